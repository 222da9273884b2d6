/*
 * Carries a list of FetchedResponseObjectVO share entries for the collaboration share-data
 * request, along with a success flag and an optional ServiceException.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.FetchedResponseObjectVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class FetchCollaborationShareDataResponse implements IServiceResponse {

	private boolean isSuccess = false;
	/**
	 * Null until setFetchCollaborationShareDataList runs. The getter hands back this same list
	 * object, not a copy.
	 */
	private ArrayList<FetchedResponseObjectVO> _listOfdata;
	private ServiceException _errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
	}

	public void setFetchCollaborationShareDataList(
			ArrayList<FetchedResponseObjectVO> listOfData) {
		_listOfdata = listOfData;
	}

	public ArrayList<FetchedResponseObjectVO> getFetchCollaborationShareDataList() {
		return _listOfdata;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * Returns false every time, whatever the list, flag or error hold, so it cannot stand in for
	 * isSuccess.
	 */
	public boolean isValidResponse() {
		return false;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		_errorMessage = errorMessage;
	}

	

}
