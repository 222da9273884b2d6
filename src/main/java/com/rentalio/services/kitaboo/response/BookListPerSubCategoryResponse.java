/*
 * Carries the book list of one sub-category, tagged with its request type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * Books of one sub-category of a category.
 */
public class BookListPerSubCategoryResponse extends BaseServiceResponse {

	/**
	 * The same list object given to setBooksObj, not a copy; null until it is set.
	 */
	private ArrayList<IBook> mBookArrayList;

	public BookListPerSubCategoryResponse() {
		super(Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST);
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

	public void setBooksObj(ArrayList<IBook> booksObj) {
		mBookArrayList = booksObj;
	}
}
