/*
 * Holds one book's record as plain mutable fields: a numeric ID, ISBN text, an encryption flag and
 * two file paths, one for a database and one for a PDF. Nothing is checked or defaulted, so the
 * strings start as null and the flag as false.
 */
package com.rentalio.commons.datamodel;

public class BookInfo {

	private long bookID;
	private String isbnNO;
	private boolean isEncryted;
	private String bookDbPath;
	private String bookPdfPath;
	
	public long getBookID() {
		return bookID;
	}
	
	public void setBookID(long bookID) {
		this.bookID = bookID;
	}
	
	public String getIsbnNO() {
		return isbnNO;
	}
	
	public void setIsbnNO(String isbnNO) {
		this.isbnNO = isbnNO;
	}
	
	public boolean isEncryted() {
		return isEncryted;
	}
	
	public void setEncryted(boolean isEncryted) {
		this.isEncryted = isEncryted;
	}
	
	public String getBookDbPath() {
		return bookDbPath;
	}
	
	public void setBookDbPath(String bookDbPath) {
		this.bookDbPath = bookDbPath;
	}
	
	public String getBookPdfPath() {
		return bookPdfPath;
	}
	
	public void setBookPdfPath(String bookPdfPath) {
		this.bookPdfPath = bookPdfPath;
	}
}
