/*
 * Fetches one book by its ebook id and reads it through the shared book-list reader, so the reply
 * must carry the book inside a bookList, like the other list calls.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details of the book a search result names.
 */
public class ElasticSearchFetchBookRequest extends BaseServiceRequest<ElasticSearchFetchBookByBookIdResponse> {

	public ElasticSearchFetchBookRequest(Context context, String deviceID, String userToken, long ebookId) {
		super(context, String.format(ServiceConstants.SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID, deviceID, ebookId), Constants.SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST, RequestMethod.GET, userToken);
	}

	@Override
	protected ElasticSearchFetchBookByBookIdResponse newResponse() {
		return new ElasticSearchFetchBookByBookIdResponse();
	}

	@Override
	protected void parse(JSONObject reply, ElasticSearchFetchBookByBookIdResponse response) throws JSONException {
		response.setBooksObj(getBookList(reply));
		// getBookList builds only UserBookVO objects, so this cast holds. Marking the books
		// afterwards sets them apart from books loaded by the regular list calls, which
		// getBookList leaves unmarked.
		for (IBook book : response.getmBookArrayList()) {
			((UserBookVO) book).setIsFromElasticSearch(true);
		}
	}
}
