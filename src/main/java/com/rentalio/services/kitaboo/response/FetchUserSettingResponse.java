package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

/**
 * The signed-in user's settings as the server keeps them (the fetchUserSetting reply).
 */
public class FetchUserSettingResponse extends BaseServiceResponse {

	private UserSettingVO mSettingVO;

	public FetchUserSettingResponse() {
		super(Constants.SERVICETYPES.USER_SETTING_REQUEST);
	}

	public UserSettingVO getSettingVO() {
		return mSettingVO;
	}

	public void setSettingVO(UserSettingVO settingVO) {
		mSettingVO = settingVO;
	}
}
