/*
 * Carries one page of a category's books, tagged with its request type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * One page of the books of a category.
 */
public class BooklistPerCategoryResponse extends BaseServiceResponse {

	/**
	 * The same list object given to setBooksObj, not a copy; null until it is set.
	 */
	private ArrayList<IBook> mBookArrayList;

	public BooklistPerCategoryResponse() {
		super(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST);
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

	public void setBooksObj(ArrayList<IBook> booksObj) {
		mBookArrayList = booksObj;
	}
}
