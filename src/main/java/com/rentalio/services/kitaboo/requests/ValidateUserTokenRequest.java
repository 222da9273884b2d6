/*
 * Sends a GET with the token trimmed and URI-encoded into the path, and reads the user's session
 * from the reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.net.Uri;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who a token (from a link that opens the app) belongs to; the reply is the user's session.
 */
public class ValidateUserTokenRequest extends BaseServiceRequest<ValidateUserTokenResponse> {

	public ValidateUserTokenRequest(Context context, String deviceID, String userToken) {
		// The base gets no user token because the token travels only in the path; a null userToken
		// argument throws at trim().
		super(context, String.format(ServiceConstants.SERVICE_VALID_USER_TOKEN, deviceID, Uri.encode(userToken.trim())), Constants.SERVICETYPES.VALID_USER_TOKEN, RequestMethod.GET, null);
	}

	@Override
	protected ValidateUserTokenResponse newResponse() {
		return new ValidateUserTokenResponse();
	}

	@Override
	protected void parse(JSONObject reply, ValidateUserTokenResponse response) throws JSONException {
		response.setUserVO(getUserVO(reply));
	}
}
