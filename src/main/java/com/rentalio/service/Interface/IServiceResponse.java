package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Parsed result of one service call: which request it answers, whether it succeeded, and the
 * error when it did not.
 */
public interface IServiceResponse
{
	public SERVICETYPES getResponseRequestType();

	public boolean isSuccess();

	public ServiceException getErrorMessage();
}
