/*
 * Sends a collection's book ids as a raw JSON array in a POST body and reads back the books
 * affected. The isDelete flag picks the path, the request type and the response class together.
 * parse casts by the same flag, so the cast always matches the object newResponse made.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadAllBooksResponse;
import com.rentalio.services.kitaboo.response.DownloadDeleteBookResponseVo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download-all and delete-all of a collection: both send the collection's book ids to the same
 * bulk path; the reply's "books" lists each book with its archive URL.
 */
public class BulkDownloadBookRequest extends BaseServiceRequest<BaseServiceResponse> {

	private boolean mIsDelete;

	public BulkDownloadBookRequest(Context context, String deviceID, String userToken, JSONArray bookIds, boolean isDelete) {
		super(context, String.format(isDelete ? ServiceConstants.SERVICE_DELETE_ALL_BOOKS : ServiceConstants.SERVICE_DOWNLOAD_ALL_BOOKS, deviceID),
				isDelete ? Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST : Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST,
				RequestMethod.POST, userToken);
		// Set after super returns, but read only later, by newResponse and parse, so the value is
		// in place by the time either runs.
		mIsDelete = isDelete;
		mClient.addBody("", bookIds.toString());
	}

	@Override
	protected BaseServiceResponse newResponse() {
		return mIsDelete ? new DeleteAllBooksResponse() : new DownloadAllBooksResponse();
	}

	@Override
	protected void parse(JSONObject reply, BaseServiceResponse response) throws JSONException {
		ArrayList<DownloadDeleteBookResponseVo> books = new ArrayList<DownloadDeleteBookResponseVo>();
		// books is required: a reply without it makes fillData report failure code 1003. A missing
		// bookUrl reads as an empty string, while a missing bookId throws in the same way.
		JSONArray items = reply.getJSONArray("books");
		for (int index = 0; index < items.length(); index++) {
			JSONObject item = items.getJSONObject(index);
			books.add(new DownloadDeleteBookResponseVo(item.getLong("bookId"), item.optString("bookUrl")));
		}
		if (mIsDelete) {
			((DeleteAllBooksResponse) response).setDeleteAllBooksResponseObj(books);
		} else {
			((DownloadAllBooksResponse) response).setDownloadAllBooksResponseObj(books);
		}
	}
}
