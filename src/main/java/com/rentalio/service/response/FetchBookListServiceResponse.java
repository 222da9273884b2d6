/*
 * Reports the same BOOKLISTREQUEST type as BookListServiceResponse. It carries a list of IBook
 * entries and also the raw JSONObject of book data, plus a success flag and an optional
 * ServiceException.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

import org.json.JSONObject;

public class FetchBookListServiceResponse implements IServiceResponse {

	private ArrayList<IBook> arrBooksVo;
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;
	/**
	 * Set separately from arrBooksVo. Nothing here derives one from the other, so either one can
	 * be null while the other is filled.
	 */
	private JSONObject mBooksData;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOKLISTREQUEST;
	}

	public ArrayList<IBook> getUserBooksVo() {
		return arrBooksVo;
	}

	public void setUserBooksVo(ArrayList<IBook> booksVo) {
		this.arrBooksVo = booksVo;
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
		return _errorMessage;
	}
	
	public void setErrorMessage(ServiceException errorMessage)
	{
		_errorMessage = errorMessage;
	}
	
	public JSONObject getUserBooksData() {
		return mBooksData;
	}

	public void setUserBooksData(JSONObject booksData) {
		this.mBooksData = booksData;
	}

	
}
