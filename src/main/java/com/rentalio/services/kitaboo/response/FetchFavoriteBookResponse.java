/*
 * Carries the user's favourite books, tagged with its request type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * The user's favourite books.
 */
public class FetchFavoriteBookResponse extends BaseServiceResponse {

	/**
	 * The same list object given to setBooksObj; null until it is set.
	 */
	private ArrayList<IBook> mBookArrayList;

	public FetchFavoriteBookResponse() {
		super(Constants.SERVICETYPES.FAVOURITE_BOOK_LIST);
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

	public void setBooksObj(ArrayList<IBook> booksObj) {
		mBookArrayList = booksObj;
	}
}
