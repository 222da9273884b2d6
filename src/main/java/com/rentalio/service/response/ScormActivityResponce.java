/*
 * Carries the result of a SCORM list request: a success flag, an error and the list of ScormVO
 * records, reporting SCORMLISTREQUEST as its type.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class ScormActivityResponce implements IServiceResponse {

	private boolean _isSuccess =false;

	/**
	 * Has no initial value, so get_listOfData returns null until setListOfData is called, unlike
	 * the success flag, which defaults to false.
	 */
	private ArrayList<ScormVO>_listOfData;
	private ServiceException _error;

	public ArrayList<ScormVO> get_listOfData() {
		return _listOfData;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SCORMLISTREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;

	}

	public void setSuccess(boolean isSuccess) {
		this._isSuccess = isSuccess;

	}

	@Override
	public ServiceException getErrorMessage() {

		return _error;

	}
	public void setErrorMessage (ServiceException error) 
	{
		_error = error;
	}

	public void setListOfData(ArrayList<ScormVO>listOfData) {
		_listOfData = listOfData;
	}

}
