/*
 * Carries the book list fetched for one book id from a search result, tagged with its request
 * type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * The book a search result names, with its details.
 */
public class ElasticSearchFetchBookByBookIdResponse extends BaseServiceResponse {

	/**
	 * The same list object given to setBooksObj; null until it is set.
	 */
	private ArrayList<IBook> mBookArrayList;

	public ElasticSearchFetchBookByBookIdResponse() {
		super(Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST);
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

	public void setBooksObj(ArrayList<IBook> booksObj) {
		mBookArrayList = booksObj;
	}
}
