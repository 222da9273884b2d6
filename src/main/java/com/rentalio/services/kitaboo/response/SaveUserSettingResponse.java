package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * Outcome of saving the user's settings; tells whether audio is muted now.
 */
public class SaveUserSettingResponse extends BaseServiceResponse {

	private boolean mAudioMode;

	public SaveUserSettingResponse() {
		super(Constants.SERVICETYPES.SAVE_USER_SETTING);
	}

	public boolean isAudioMode() {
		return mAudioMode;
	}

	public void setAudioMode(boolean audioMode) {
		mAudioMode = audioMode;
	}
}
