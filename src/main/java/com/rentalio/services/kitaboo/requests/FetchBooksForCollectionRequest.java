/*
 * Builds a paged GET for the books of one collection in a category. It reads back the page, the
 * collection's book count and its audio flag. Paging bounds and names travel as query parameters,
 * and the device id fills the path.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.FetchBooksForCollectionResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page (from inclusive, to exclusive) of the books of a collection in a category.
 */
public class FetchBooksForCollectionRequest extends BaseServiceRequest<FetchBooksForCollectionResponse> {

	public FetchBooksForCollectionRequest(Context context, String deviceID, String userToken, String category, String collectionTitle, int from, int to) {
		super(context, String.format(ServiceConstants.SERVICE_FETCH_BOOKS_FOR_COLLECTION, deviceID), Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION, RequestMethod.GET, userToken);
		mClient.addQueryParams("category", category);
		mClient.addQueryParams("collectionTitle", collectionTitle);
		// from and to go out as decimal text, e.g. from=0 and to=20 ask for the first twenty
		// books.
		mClient.addQueryParams("from", String.valueOf(from));
		mClient.addQueryParams("to", String.valueOf(to));
	}

	@Override
	protected FetchBooksForCollectionResponse newResponse() {
		return new FetchBooksForCollectionResponse();
	}

	@Override
	protected void parse(JSONObject reply, FetchBooksForCollectionResponse response) throws JSONException {
		response.setBooksObj(getBookList(reply));
		// optLong and optBoolean fall back to 0 and false when the reply lacks these keys, so a
		// missing count or flag does not fail the parse.
		response.setCollectionCountIfGroupColl(reply.optLong("collectionCount"));
		response.setAudioMode(reply.optBoolean("audioMode"));
	}
}
