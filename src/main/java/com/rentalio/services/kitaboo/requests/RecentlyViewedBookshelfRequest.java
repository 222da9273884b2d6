/*
 * Fetches the user's recently viewed books with a GET. Every book in the parsed list is flagged as
 * recently viewed before the response is passed on.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.RecentlyViewedBookshelfResponse;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The books the user opened last.
 */
public class RecentlyViewedBookshelfRequest extends BaseServiceRequest<RecentlyViewedBookshelfResponse> {

	public RecentlyViewedBookshelfRequest(Context context, String deviceID, String userToken) {
		super(context, String.format(ServiceConstants.SERVICE_RECENTLY_VIEWED_BOOKSHELF, deviceID), Constants.SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST, RequestMethod.GET, userToken);
	}

	@Override
	protected RecentlyViewedBookshelfResponse newResponse() {
		return new RecentlyViewedBookshelfResponse();
	}

	@Override
	protected void parse(JSONObject reply, RecentlyViewedBookshelfResponse response) throws JSONException {
		response.setBooksObj(getBookList(reply));
		// The flag is set on the list the response already holds, so this loop must follow
		// setBooksObj. Each element must be a UserBookVO, or the cast throws ClassCastException.
		for (IBook book : response.getmBookArrayList()) {
			((UserBookVO) book).setIsRecentlyViewed(true);
		}
	}
}
