/*
 * Holds the recently viewed books reply: the base class gets the RECENTLY_VIEWED_BOOKLIST_REQUEST
 * type, and setBooksObj fills the list that getmBookArrayList returns by reference, null until
 * set.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * Books the user opened last, newest first.
 */
public class RecentlyViewedBookshelfResponse extends BaseServiceResponse {

	private ArrayList<IBook> mBookArrayList;

	public RecentlyViewedBookshelfResponse() {
		super(Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST);
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

	public void setBooksObj(ArrayList<IBook> booksObj) {
		mBookArrayList = booksObj;
	}
}
