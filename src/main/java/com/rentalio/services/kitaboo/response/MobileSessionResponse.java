package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * The user signed in through the single sign-on web view.
 */
public class MobileSessionResponse extends BaseServiceResponse {

	private UserVO mUserVO;

	public MobileSessionResponse() {
		super(Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN);
	}

	public UserVO getUserVO() {
		return mUserVO;
	}

	public void setUserVO(UserVO userVO) {
		mUserVO = userVO;
	}
}
