/*
 * Asks the server for one book's download address in a given format. The path takes the device id,
 * the format and the book id, in that order. On success the URL is read from responseMsg, and a
 * missing fileSize becomes an empty string.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.BookDownloadServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where to download a book in a format (ANDROID for fixed-layout books): the reply's responseMsg is the archive URL, fileSize its size.
 */
public class DownloadBookRequest extends BaseServiceRequest<BookDownloadServiceResponse> {

	public DownloadBookRequest(Context context, String deviceID, String userToken, long bookId, String format) {
		super(context, String.format(ServiceConstants.SERVICE_USER_BOOK_DOWNLOAD, deviceID, format, bookId), Constants.SERVICETYPES.DOWNLOADREQUEST, RequestMethod.GET, userToken);
	}

	@Override
	protected BookDownloadServiceResponse newResponse() {
		return new BookDownloadServiceResponse();
	}

	@Override
	protected void parse(JSONObject reply, BookDownloadServiceResponse response) throws JSONException {
		// A reply without responseMsg throws here, and fillData turns that into failure 1003.
		response.setBookURL(reply.getString("responseMsg"));
		response.setFileSize(reply.optString("fileSize"));
	}
}
