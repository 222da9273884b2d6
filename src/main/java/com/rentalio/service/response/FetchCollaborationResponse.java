/*
 * Carries a list of FecthCollaborationDataVO records for the collaboration fetch type, plus a
 * success flag and an optional ServiceException.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class FetchCollaborationResponse implements IServiceResponse {

	private boolean isSuccess = false;
	private ServiceException _errormessage;
	private ArrayList<FecthCollaborationDataVO> _mfetchCollabList;

	/**
	 * Starts with an empty list, so getFetchCollabList is non-null until a caller passes null to
	 * the setter.
	 */
	public FetchCollaborationResponse() {
		_mfetchCollabList = new ArrayList<FecthCollaborationDataVO>();
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
	}

	public ArrayList<FecthCollaborationDataVO> getFetchCollabList() {
		return _mfetchCollabList;
	}

	public void setFetchCollabList(
			ArrayList<FecthCollaborationDataVO> fetchCollabList) {
		// Replaces the list reference outright. The earlier list is neither cleared nor merged,
		// and callers that still hold it keep its contents.
		this._mfetchCollabList = fetchCollabList;
	}

	@Override
	public boolean isSuccess() {
		return this.isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errormessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		_errormessage = errorMessage;
	}

	

}
