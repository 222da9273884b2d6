/*
 * Requests the signed-in user's settings with a GET on the device's themes path. It hands the
 * whole reply, as text, to ServiceUtility to build the settings object.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.FetchUserSettingResponse;
import com.rentalio.utility.ServiceUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's settings, read as the reader reads the same reply.
 */
public class FetchUserSettingRequest extends BaseServiceRequest<FetchUserSettingResponse> {

	/**
	 * Kept for parse, which passes it to ServiceUtility along with the reply.
	 */
	private final Context mContext;

	public FetchUserSettingRequest(Context context, String deviceID, String userToken) {
		super(context, String.format(ServiceConstants.SERVICE_USER_THEMES, deviceID), Constants.SERVICETYPES.USER_SETTING_REQUEST, RequestMethod.GET, userToken);
		mContext = context;
	}

	@Override
	protected FetchUserSettingResponse newResponse() {
		return new FetchUserSettingResponse();
	}

	@Override
	protected void parse(JSONObject reply, FetchUserSettingResponse response) throws JSONException {
		// The parsed JSONObject is serialised back to a string because the utility takes the reply
		// as text.
		response.setSettingVO(ServiceUtility.getUserSettingFromResponse(mContext, reply.toString()));
	}
}
