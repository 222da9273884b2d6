/*
 * Carries a list of AnalyticsDataVo records for an analytics fetch, together with a success flag
 * and an optional ServiceException. The caller sets all of them.
 */
package com.rentalio.service.response;

import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class FetchAnalyticsServiceResponse implements IServiceResponse {

	/**
	 * Null until setListOfdata runs. The getter returns this same list object, not a copy.
	 */
	private ArrayList<AnalyticsDataVo> listOfdata;
	private boolean isSuccess = false;
	private ServiceException _errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHANALYTICSREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return this.isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public ArrayList<AnalyticsDataVo> getListOfdata() {
		return listOfdata;
	}

	public void setListOfdata(ArrayList<AnalyticsDataVo> listOfdata) {
		this.listOfdata = listOfdata;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}
	
	public void setErrorMessage(ServiceException errorMessage)
	{
		_errorMessage = errorMessage;
	}
}
