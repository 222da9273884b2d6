package com.rentalio.service.exception;

import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.HashMap;

/**
 * Failure of one service call: the server's (or the client's) error code and message, the request
 * type that failed, and the server's invalidFields map (field name to error code).
 */
public class ServiceException extends Exception {

	private int _errorCode;
	private SERVICETYPES _requestType;
	private HashMap<String, Integer> _invalidFields;

	public ServiceException(int errorCode, String message, SERVICETYPES requestType, HashMap<String, Integer> invalidFields) {
		super(message);
		_errorCode = errorCode;
		_requestType = requestType;
		_invalidFields = invalidFields;
	}

	public SERVICETYPES getResponseRequestType() {
		return _requestType;
	}

	public HashMap<String, Integer> getInvalidFields() {
		return _invalidFields;
	}
}
