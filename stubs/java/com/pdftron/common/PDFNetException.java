// Stand-in for com.pdftron.common.PDFNetException from the PDFTron PDFNet SDK, which no registry
// serves. Only the members the app uses.
package com.pdftron.common;

/** Thrown when a PDF can't be opened, read or drawn. */
public class PDFNetException extends Exception {

	public PDFNetException(String message) {
		super(message);
	}

	public PDFNetException(String message, Throwable cause) {
		super(message, cause);
	}
}
