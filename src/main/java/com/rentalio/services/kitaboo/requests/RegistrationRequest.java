/*
 * Posts a new user for the client: the device and client ids fill the path and no user token is
 * passed. The sign-up fields are wrapped in a user object that forms the JSON body.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user of the client: {"user":{userName, password, observerEmail, orgId, phone,
 * locale, accessCode}}.
 */
public class RegistrationRequest extends BaseServiceRequest<RegistrationServiceResponse> {

	public RegistrationRequest(Context context, String deviceID, String clientID, String userName, String password,
			String observerEmail, String orgId, String phone, String locale, String accessCode) {
		super(context, String.format(ServiceConstants.SERVICE_USER_REGISTRATION, deviceID, clientID),
				Constants.SERVICETYPES.REGISTRATIONREQUEST, RequestMethod.POST, null);
		try {
			JSONObject user = new JSONObject();
			user.put("userName", userName);
			user.put("password", password);
			user.put("observerEmail", observerEmail);
			user.put("orgId", orgId);
			user.put("phone", phone);
			user.put("locale", locale);
			user.put("accessCode", accessCode);
			// The body is added under an empty name as raw JSON; org.json drops a key whose value
			// is null, so null arguments are left out of user.
			mClient.addBody("", new JSONObject().put("user", user).toString());
		} catch (JSONException e) {
			// If building the JSON fails, no body is added to the client.
			e.printStackTrace();
		}
	}

	@Override
	protected RegistrationServiceResponse newResponse() {
		return new RegistrationServiceResponse();
	}
}
