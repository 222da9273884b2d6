/*
 * Builds a GET that trades the current token for a fresh session. The trimmed token is URI-encoded
 * into the path and also signed into an OAuth Authorization header with consumer and secret keys
 * from resources. The caller's request type is copied into each response, and parse reads the
 * user's session from the reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.net.Uri;

import com.rentalio.epubreader.Utility.OAuthGenerator;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.R;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.RefreshUserTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token refresh after a 103: the expired token goes out OAuth-signed and comes back as a new
 * session; the type of the request that failed travels along so the caller can send it again.
 */
public class RefreshUserTokenRequest extends BaseServiceRequest<RefreshUserTokenResponse> {

	/**
	 * The caller's request type, returned untouched on every response.
	 */
	private String mCallbackRequestType;

	public RefreshUserTokenRequest(Context context, String deviceID, String callbackRequestType, String userToken) {
		super(context, String.format(ServiceConstants.SERVICE_REFRESH_USER_TOKEN, deviceID, Uri.encode(userToken.trim())),
				Constants.SERVICETYPES.REFRESH_USER_TOKEN, RequestMethod.GET, null);
		mCallbackRequestType = callbackRequestType;
		try {
			// Signs the URL the client already holds, so this must run after super has built it;
			// if signing throws, the request carries no Authorization header.
			mClient.addHeader("Authorization", OAuthGenerator.getAuthHeader(userToken.trim(),
					context.getResources().getString(R.string.authorization_consumer_key),
					context.getResources().getString(R.string.authorization_secret_key),
					mClient.getUrl(), null, OAuthGenerator.HTTP_METHOD.METHOD_GET));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected RefreshUserTokenResponse newResponse() {
		RefreshUserTokenResponse response = new RefreshUserTokenResponse();
		response.setCallbackRequestType(mCallbackRequestType);
		return response;
	}

	@Override
	protected void parse(JSONObject reply, RefreshUserTokenResponse response) throws JSONException {
		response.setUserVO(getUserVO(reply));
	}
}
