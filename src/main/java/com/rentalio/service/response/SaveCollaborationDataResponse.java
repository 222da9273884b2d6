/*
 * Carries the result of saving collaboration data: a success flag, the list of ugc IDs, an error,
 * and a server timestamp kept as text. The request type is fixed to SAVE_COLLAB_DATA_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class SaveCollaborationDataResponse implements IServiceResponse {
	private boolean isSuccess = false;
	/**
	 * Starts as an empty list, so getUgcID returns an empty list rather than null until setUgcID
	 * replaces it. The setter stores the caller's list itself.
	 */
	private ArrayList<Long> ugcID = new ArrayList<Long>();
	private ServiceException _errorMessage;
	private String timestamp;
	
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}
	
	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	public ArrayList<Long> getUgcID() {
		return ugcID;
	}

	public void setUgcID(ArrayList<Long> ugcID) {
		this.ugcID = ugcID;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException error) {
		this._errorMessage = error;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
