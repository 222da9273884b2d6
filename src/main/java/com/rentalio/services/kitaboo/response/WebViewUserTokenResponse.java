package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * The user a web-view sign-in (token and user id from the sign-in page's redirect) belongs to.
 */
public class WebViewUserTokenResponse extends BaseServiceResponse {

	private UserVO mUserVO;

	public WebViewUserTokenResponse() {
		super(Constants.SERVICETYPES.LOGINFROMWEBVIEW);
	}

	public void setUserVO(UserVO userVO) {
		mUserVO = userVO;
	}

	public UserVO getUserVoFromResponse() {
		return mUserVO;
	}

	/**
	 * Stamps the user with the time of this sign-in.
	 */
	public void setLoginTime(long loginTime) {
		mUserVO.setLoginTime(loginTime);
	}
}
