package com.rentalio.service.response;

import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * Teacher annotation result.
 */
public class FetchTeacherAnnotationsResponse implements IServiceResponse {

	private ArrayList<FetchTeacherAnnotationVO> _listOfAnnotataion;
	private boolean isSuccess = false;
	private ServiceException _errormessage;

	public FetchTeacherAnnotationsResponse() {
		// The field is still null here, but the empty argument skips clear(), so no
		// NullPointerException occurs.
		setListOfAnnotataion(new ArrayList<FetchTeacherAnnotationVO>());
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHTEACHERANNOTATIONREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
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

	public ArrayList<FetchTeacherAnnotationVO> getListOfAnnotataion() {
		return _listOfAnnotataion;
	}

	public void setListOfAnnotataion(
			ArrayList<FetchTeacherAnnotationVO> listOfAnnotataion) {
		// The old list is emptied in place only when the new one is non-empty and a different list,
		// so earlier holders of it see it cleared. A null argument throws.
		if (listOfAnnotataion.size() > 0 && listOfAnnotataion != _listOfAnnotataion) {
			_listOfAnnotataion.clear();
		}

		this._listOfAnnotataion = listOfAnnotataion;
	}

	
}
