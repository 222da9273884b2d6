/*
 * Carries the user a validated token resolves to; the constructor passes VALID_USER_TOKEN to the
 * base class, and the user stays null until setUserVO is called.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;

/**
 * The user a token from a link belongs to.
 */
public class ValidateUserTokenResponse extends BaseServiceResponse {

	private UserVO mUserVO;

	public ValidateUserTokenResponse() {
		super(Constants.SERVICETYPES.VALID_USER_TOKEN);
	}

	public UserVO getUserVO() {
		return mUserVO;
	}

	public void setUserVO(UserVO userVO) {
		mUserVO = userVO;
	}
}
