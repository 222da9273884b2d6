/*
 * Exception that carries a type string, with two predefined type values: one for a failure to open
 * and one for password validation. The string is not passed to the superclass, so it is not the
 * exception's message.
 */
package com.rentalio.bookreader.renderer;

public class PDFException extends Exception{
	
	/**
	 * Package-private type string set by the constructor.
	 */
	String exception_type;

	public static final String E_OPEN = "doc_open_exception";
	public static final String E_SECURITY = "doc_password_validation";
	
    public PDFException (String err)
    {
    	this.exception_type = err;
	}	
}
