/*
 * Posts the caller's settings text, unchanged, on the path SAVE_SESSION_HISTORY formatted with the
 * device id. The reply gives back the audio mode.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the user's settings, e.g. {"userSyncSettings":{"audioMute":"true"}}; the reply tells the audio mode now in force.
 */
public class SaveUserSettingRequest extends BaseServiceRequest<SaveUserSettingResponse> {

	public SaveUserSettingRequest(Context context, String deviceID, String userToken, String settings) {
		super(context, String.format(ServiceConstants.SAVE_SESSION_HISTORY, deviceID), Constants.SERVICETYPES.SAVE_USER_SETTING, RequestMethod.POST, userToken);
		// settings must already be JSON text; nothing here checks or wraps it.
		mClient.addBody("", settings);
	}

	@Override
	protected SaveUserSettingResponse newResponse() {
		return new SaveUserSettingResponse();
	}

	@Override
	protected void parse(JSONObject reply, SaveUserSettingResponse response) throws JSONException {
		// optBoolean gives false when audioMode is missing from the reply.
		response.setAudioMode(reply.optBoolean("audioMode"));
	}
}
