/*
 * Reports the result of marking a device licence as consumed, with a success flag and an optional
 * ServiceException that the caller sets.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class BookLicenceComsumeResponse implements IServiceResponse {

	private boolean _isSuccess = false;
	/**
	 * Has no access modifier, so other classes in this package can read and write it directly as
	 * well as through the setter.
	 */
	ServiceException _errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST;
	}

	public void setSuccess(boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException errormessage) {
		_errorMessage = errormessage;
	}
}
