package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * Outcome of registering a new user.
 */
public class RegistrationServiceResponse extends BaseServiceResponse {

	public RegistrationServiceResponse() {
		super(Constants.SERVICETYPES.REGISTRATIONREQUEST);
	}
}
