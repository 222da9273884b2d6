/*
 * Carries the result of a UGC sync: fetched UGC entries as a list, saved UGC items keyed by a
 * Long, a success flag and an error. getResponseRequestType returns BOOKBACKGROUNDREQUEST for this
 * class. All values are set only through the setters.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;
import java.util.Hashtable;

public class UGCSyncResponse implements IServiceResponse
{
	
	private boolean _isSuccess = false;
	/**
	 * Starts empty, so getListOfData is non-null by default. setListOfData replaces the reference
	 * and also accepts null.
	 */
	private ArrayList<UGCFetchResponseObject> _listOfData = new ArrayList<UGCFetchResponseObject>();
	/**
	 * Null until setListOfUGCItems is called. Being a Hashtable, it rejects null keys and null
	 * values on put.
	 */
	private Hashtable<Long, UGCSaveObject> _listOfUGCItems;
	public Hashtable<Long, UGCSaveObject> getListOfUGCItems() {
		return _listOfUGCItems;
	}

	public void setListOfUGCItems(Hashtable<Long, UGCSaveObject> listOfUGCItems) {
		this._listOfUGCItems = listOfUGCItems;
	}

	private ServiceException _error;

	public void setListOfData(ArrayList<UGCFetchResponseObject> listOfData) {
		this._listOfData = listOfData;
	}
	
	public ArrayList<UGCFetchResponseObject> getListOfData() {
		return _listOfData;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOKBACKGROUNDREQUEST;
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
}
