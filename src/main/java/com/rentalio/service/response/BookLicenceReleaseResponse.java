/*
 * Reports the result of releasing a device licence. It holds only a success flag, which starts
 * false, and an optional ServiceException.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class BookLicenceReleaseResponse implements IServiceResponse {

	/**
	 * Defaults to false, so a response whose flag is never set reads as a failure.
	 */
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this._isSuccess = isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}
	
	public void setErrorMessage(ServiceException errorMessage)
	{
		this._errorMessage = errorMessage;
	}

}
