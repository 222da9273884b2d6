/*
 * Mutable holder for one table-of-contents entry: its name, start and end page numbers and a
 * progress value, all kept as strings, so any numeric comparison or range math needs parsing by
 * the caller.
 */
package com.rentalio.database.datamodels;

public class BookTOCObject {

	private String startpageNo;
	private String endpageNo;
	private String tocname;
	private String progress;

	public String getStartpageNo() {
		return startpageNo;
	}

	public void setStartpageNo(String startpageNo) {
		this.startpageNo = startpageNo;
	}

	public String getTocname() {
		return tocname;
	}

	public void setTocname(String tocname) {
		this.tocname = tocname;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getEndpageNo() {
		return endpageNo;
	}

	public void setEndpageNo(String endpageNo) {
		this.endpageNo = endpageNo;
	}
	
	
}
