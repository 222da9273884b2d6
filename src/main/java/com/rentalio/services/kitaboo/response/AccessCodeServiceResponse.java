package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * Outcome of redeeming an access code; on success the code's books are the user's.
 */
public class AccessCodeServiceResponse extends BaseServiceResponse {

	public AccessCodeServiceResponse() {
		super(Constants.SERVICETYPES.ACCESSCODEREQUEST);
	}
}
