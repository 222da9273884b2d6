/*
 * Mutable holder with only a success flag and an error, reported under a fixed request type; it
 * carries no settings data back.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Outcome of saving the user's share and receive lists.
 */
public class HighlightSettingServiceResponse implements IServiceResponse {

	/**
	 * Starts false, so an unset reply reads as failed.
	 */
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.HIGHLIGHTSETTING;
	}

	public void setSuccess(boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	/**
	 * Null until setErrorMessage runs.
	 */
	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		_errorMessage = errorMessage;
	}
}
