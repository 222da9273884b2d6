/*
 * Tags a reply as RESET_PASSWORD_REQUEST through the base class; it carries no data of its own.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * Outcome of a reset-password call.
 */
public class ResetPasswordServiceResponse extends BaseServiceResponse {

	public ResetPasswordServiceResponse() {
		super(Constants.SERVICETYPES.RESET_PASSWORD_REQUEST);
	}
}
