/*
 * Mutable holder for a secure-URL reply: a success flag, an error and the URL string, each set by
 * its setter and returned as stored under a fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Secure URL for a Kaltura or survey link, taken from the reply's responseMsg.
 */
public class FetchClientSecureUrlResponse implements IServiceResponse {

	/**
	 * False by default, so an unset reply reads as failed.
	 */
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;
	private String _url;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SECURE_URL_REQUEST;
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

	public void setErrorMessage(ServiceException errorMessage) {
		_errorMessage = errorMessage;
	}

	/**
	 * Null until setURL is called; no check is made that the text is a URL.
	 */
	public String getURL() {
		return _url;
	}

	public void setURL(String URL) {
		_url = URL;
	}
}
