/*
 * Sends an access code to the server as a POST on a path built from the device id, with the user's
 * token in the headers. The response carries only the outcome, because this request adds no parse
 * of its own.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems an access code for the signed-in user.
 */
public class AccessCodeRequest extends BaseServiceRequest<AccessCodeServiceResponse> {

	public AccessCodeRequest(Context context, String deviceID, String userToken, String accessCode) {
		super(context, String.format(ServiceConstants.SERVICE_ACCESSCODE_VERIFY, deviceID), Constants.SERVICETYPES.ACCESSCODEREQUEST, RequestMethod.POST, userToken);
		try {
			// The body is a JSON object with the single key accessCode holding the code as given.
			mClient.addBody("", new JSONObject().put("accessCode", accessCode).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected AccessCodeServiceResponse newResponse() {
		return new AccessCodeServiceResponse();
	}

}
