package com.rentalio.epubreader.Utility;

/**
 * Raised when a book's files can't be read or parsed. The message can be replaced after the
 * exception is caught.
 */
public class EbookException extends Exception {

	private String mMessage;

	public EbookException(String message) {
		super(message);
		this.mMessage = message;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	@Override
	public String getMessage() {
		return mMessage;
	}
}
