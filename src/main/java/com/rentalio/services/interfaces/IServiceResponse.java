package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;

/**
 * Parsed result of one cloud service call: which request it answers, whether it succeeded, and the
 * error when it did not.
 */
public interface IServiceResponse
{
	public Constants.SERVICETYPES getResponseRequestType();

	public boolean isSuccess();

	public ServiceException getErrorMessage();
}
