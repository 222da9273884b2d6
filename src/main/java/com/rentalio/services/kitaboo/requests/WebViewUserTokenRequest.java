/*
 * Signs in the user from the sign-in web page's redirect with a GET. The device and client ids
 * fill the path, and the token goes to the base as the user token and is repeated as a query
 * value. parse reads the user's session from the reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.WebViewUserTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in the user the sign-in web page redirected with (token, user id, status and bookshelf version).
 */
public class WebViewUserTokenRequest extends BaseServiceRequest<WebViewUserTokenResponse> {

	public WebViewUserTokenRequest(Context context, String deviceID, String clientID, String userToken, String userId, String status, String bookshelfVersion) {
		super(context, String.format(ServiceConstants.WEBVIEW_USER_LOGIN, deviceID, clientID), Constants.SERVICETYPES.LOGINFROMWEBVIEW, RequestMethod.GET, userToken);
		// Each value is added as given, under the lower-case names usertoken, userid, status and
		// bookshelfversion.
		mClient.addQueryParams("usertoken", userToken);
		mClient.addQueryParams("userid", userId);
		mClient.addQueryParams("status", status);
		mClient.addQueryParams("bookshelfversion", bookshelfVersion);
	}

	@Override
	protected WebViewUserTokenResponse newResponse() {
		return new WebViewUserTokenResponse();
	}

	@Override
	protected void parse(JSONObject reply, WebViewUserTokenResponse response) throws JSONException {
		response.setUserVO(getUserVO(reply));
	}
}
