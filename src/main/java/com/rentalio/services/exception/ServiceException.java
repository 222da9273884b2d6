package com.rentalio.services.exception;

import com.rentalio.kitaboo.constants.Constants;

import java.util.HashMap;

/**
 * Failure of one cloud service call: the server's (or the client's) error code and message, the
 * request type that failed, and the server's invalidFields map (field name to error code).
 */
public class ServiceException extends Exception {

	private int _errorCode;
	private Constants.SERVICETYPES _requestType;
	private HashMap<String, Integer> _invalidFields;

	public ServiceException(int errorCode, String message, Constants.SERVICETYPES requestType, HashMap<String, Integer> invalidFields) {
		super(message);
		_errorCode = errorCode;
		_requestType = requestType;
		_invalidFields = invalidFields;
	}

	public Constants.SERVICETYPES getResponseRequestType() {
		return _requestType;
	}

	public HashMap<String, Integer> getInvalidFields() {
		return _invalidFields;
	}
}
