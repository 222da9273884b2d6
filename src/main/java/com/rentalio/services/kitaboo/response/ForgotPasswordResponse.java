package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * The web page where the user resets a forgotten password.
 */
public class ForgotPasswordResponse extends BaseServiceResponse {

	private String mForgotUrl;

	public ForgotPasswordResponse() {
		super(Constants.SERVICETYPES.FORGOT_PASSWORD_REQUEST_URL);
	}

	public String getForgotUrl() {
		return mForgotUrl;
	}

	public void setForgotUrl(String forgotUrl) {
		mForgotUrl = forgotUrl;
	}
}
