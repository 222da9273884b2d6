/*
 * Asks the server, with no user token, where the client's forgotten-password page is. The device
 * id, client id and type fill the path, and the reply's responseMsg becomes the page URL.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.ForgotPasswordResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's web page for a forgotten password; the reply's responseMsg is its URL.
 */
public class ForgotPasswordRequest extends BaseServiceRequest<ForgotPasswordResponse> {

	public ForgotPasswordRequest(Context context, String deviceID, String clientID, int type) {
		super(context, String.format(ServiceConstants.SERVICE_FORGOT_PASSWORD_URL, deviceID, clientID, type), Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL, RequestMethod.GET, null);
	}

	@Override
	protected ForgotPasswordResponse newResponse() {
		return new ForgotPasswordResponse();
	}

	@Override
	protected void parse(JSONObject reply, ForgotPasswordResponse response) throws JSONException {
		// getString throws when responseMsg is missing, so parse fails rather than storing an
		// empty URL.
		response.setForgotUrl(reply.getString("responseMsg"));
	}
}
