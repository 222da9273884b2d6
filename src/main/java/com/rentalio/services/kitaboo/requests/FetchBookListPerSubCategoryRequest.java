/*
 * Builds a GET for the books of one sub-category and turns the reply's book list into the
 * response. The device id fills the path, and the category and sub-category go into the query.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BookListPerSubCategoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's books in a sub-category of a category.
 */
public class FetchBookListPerSubCategoryRequest extends BaseServiceRequest<BookListPerSubCategoryResponse> {

	public FetchBookListPerSubCategoryRequest(Context context, String deviceID, String userToken, String subCategory, String category) {
		super(context, String.format(ServiceConstants.SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY, deviceID), Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST, RequestMethod.GET, userToken);
		// The query names follow the arguments, not their order: subCategory is the fourth
		// argument and category the fifth.
		mClient.addQueryParams("subCategory", subCategory);
		mClient.addQueryParams("category", category);
	}

	@Override
	protected BookListPerSubCategoryResponse newResponse() {
		return new BookListPerSubCategoryResponse();
	}

	@Override
	protected void parse(JSONObject reply, BookListPerSubCategoryResponse response) throws JSONException {
		// Only the book list is read, and it comes from the inherited getBookList applied to the
		// whole reply.
		response.setBooksObj(getBookList(reply));
	}
}
