/*
 * Pages through the user's books in one category with a GET that sends category, from and to as
 * query parameters. For example, from 20 and to 40 asks for twenty books, positions 20 to 39.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BooklistPerCategoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page (from inclusive, to exclusive) of the user's books in a category.
 */
public class FetchBookListPerCategoryRequest extends BaseServiceRequest<BooklistPerCategoryResponse> {

	public FetchBookListPerCategoryRequest(Context context, String deviceID, String userToken, String category, int from, int to) {
		super(context, String.format(ServiceConstants.SERVICE_FETCH_BOOKLIST_PER_CATEGORY, deviceID), Constants.SERVICETYPES.FETCH_BOOKLIST_PER_CATEGORY_REQUREST, RequestMethod.GET, userToken);
		mClient.addQueryParams("category", category);
		mClient.addQueryParams("from", String.valueOf(from));
		mClient.addQueryParams("to", String.valueOf(to));
	}

	@Override
	protected BooklistPerCategoryResponse newResponse() {
		return new BooklistPerCategoryResponse();
	}

	@Override
	protected void parse(JSONObject reply, BooklistPerCategoryResponse response) throws JSONException {
		// A reply without a bookList parses to an empty list, not to a failure.
		response.setBooksObj(getBookList(reply));
	}
}
