/*
 * Holds one table-of-contents row as four strings (start page, end page, name and progress) with
 * no parsing or checks, so page numbers stay text and each field is null until set.
 */
package com.rentalio.epubreader.datamodel;

//Object Class for Table of Contents
public class BookTOCObject
{
	private String startpageNo;
	private String tocname;
	private String progress;
	private String endpageNo;
	
	public String getStartpageNo()
	{
		return startpageNo;
	}
	public void setStartpageNo(String startpageNo)
	{
		this.startpageNo = startpageNo;
	}
	
	public String getTocname()
	{
		return tocname;
	}
	public void setTocname(String tocname)
	{
		this.tocname = tocname;
	}
	
	public String getProgress()
	{
		return progress;
	}
	public void setProgress(String progress)
	{
		this.progress = progress;
	}
	public String getEndpageNo()
	{
		return endpageNo;
	}
	public void setEndpageNo(String endpageNo)
	{
		this.endpageNo = endpageNo;
	}
	
	
}
