package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * The user with a new token, and the type of the request that failed on the old one, to be sent again.
 */
public class RefreshUserTokenResponse extends BaseServiceResponse {

	private UserVO mUserVO;
	private String mCallbackRequestType;

	public RefreshUserTokenResponse() {
		super(Constants.SERVICETYPES.REFRESH_USER_TOKEN);
	}

	public UserVO getUserVO() {
		return mUserVO;
	}

	public void setUserVO(UserVO userVO) {
		mUserVO = userVO;
	}

	public String getCallbackRequestType() {
		return mCallbackRequestType;
	}

	public void setCallbackRequestType(String callbackRequestType) {
		mCallbackRequestType = callbackRequestType;
	}
}
