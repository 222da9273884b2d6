package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * Outcome of sending the reading tracking of a book.
 */
public class PageTrackingServiceResponse extends BaseServiceResponse {

	private long mBookID;

	public PageTrackingServiceResponse() {
		super(Constants.SERVICETYPES.PAGETRACKINGREQUEST);
	}

	public long getBookID() {
		return mBookID;
	}

	public void setBookID(long bookID) {
		mBookID = bookID;
	}
}
