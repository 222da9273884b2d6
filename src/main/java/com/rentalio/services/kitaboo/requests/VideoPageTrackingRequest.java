/*
 * Posts one tracking record for a book, with an empty page list and the current time as both open
 * and access time. The book id is kept so the response can report which book the reply belongs to.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.PageTrackingServiceResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records that the user watched a video book: one tracking entry for the book, opened and
 * accessed now, sent to the same tracking path the reader uses.
 */
public class VideoPageTrackingRequest extends BaseServiceRequest<PageTrackingServiceResponse> {

	private long mBookId;

	public VideoPageTrackingRequest(Context context, String deviceID, String userToken, long bookId) {
		super(context, String.format(ServiceConstants.SERVICE_TRACKING, deviceID),
				Constants.SERVICETYPES.PAGETRACKINGREQUEST, RequestMethod.POST, userToken);
		mBookId = bookId;
		try {
			// One timestamp is taken and used for both fields, so they always match; Locale.US
			// keeps the digits ASCII, and the device's default time zone applies.
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			JSONObject tracking = new JSONObject();
			tracking.put("bookID", bookId);
			tracking.put("bookOpenTimestamp", now);
			tracking.put("accessTimestamp", now);
			tracking.put("pageTracking", new JSONArray());
			// The body is {"trackings":[record]}, a one-element array; on a JSON error it is not
			// added at all.
			mClient.addBody("", new JSONObject().put("trackings", new JSONArray().put(tracking)).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected PageTrackingServiceResponse newResponse() {
		PageTrackingServiceResponse response = new PageTrackingServiceResponse();
		// Copies the id into each new response so that whoever handles it knows which book was
		// tracked.
		response.setBookID(mBookId);
		return response;
	}
}
