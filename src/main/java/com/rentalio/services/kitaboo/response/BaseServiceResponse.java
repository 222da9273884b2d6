package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Result of a cloud call: the request type it answers, its success and its error. Calls whose
 * reply carries nothing but the outcome (favourites, licences, session history) answer with this
 * class itself; the other responses add their data to it.
 */
public class BaseServiceResponse implements IServiceResponse {

	private Constants.SERVICETYPES mRequestType;
	private boolean mIsSuccess = false;
	private ServiceException mErrorMessage;

	public BaseServiceResponse(Constants.SERVICETYPES requestType) {
		mRequestType = requestType;
	}

	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return mRequestType;
	}

	@Override
	public boolean isSuccess() {
		return mIsSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		mIsSuccess = isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return mErrorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		mErrorMessage = errorMessage;
	}
}
