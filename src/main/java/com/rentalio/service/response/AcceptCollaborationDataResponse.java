/*
 * Plain mutable holder for one accept-or-reject reply: setters record success, error, status and
 * ugc id, getters return them as stored, and the request type is fixed.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Outcome of accepting or rejecting a shared note; on success it carries the ugc id and the status that was sent.
 */
public class AcceptCollaborationDataResponse implements IServiceResponse {

	/**
	 * Starts false, so a reply never marked successful reads as failed.
	 */
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;
	/**
	 * Primitives: left unset, status and ugc id read 0.
	 */
	private int _status;
	private long _ugcID;

	@Override
	public SERVICETYPES getResponseRequestType() {
		// Same constant on every instance, whatever has been set.
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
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

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public long getUgcID() {
		return _ugcID;
	}

	public void setUgcID(long ugcID) {
		_ugcID = ugcID;
	}
}
