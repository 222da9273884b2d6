package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;

/**
 * A cloud call whose reply carries only its outcome: marking and unmarking favourites, consuming
 * and releasing book and collection licences, saving the session history. The caller gives the
 * formatted path, the type, the method and, for a POST, the body.
 */
public class StatusServiceRequest extends BaseServiceRequest<BaseServiceResponse> {

	public StatusServiceRequest(Context context, String path, Constants.SERVICETYPES requestType,
			RequestMethod requestMethod, String userToken, String body) {
		super(context, path, requestType, requestMethod, userToken);
		if (body != null) {
			mClient.addBody("", body);
		}
	}

	@Override
	protected BaseServiceResponse newResponse() {
		return new BaseServiceResponse(getRequestType());
	}
}
