/*
 * Carries a list of IBook entries for a book list request, along with a success flag and an
 * optional ServiceException. Every value stays at its default until the caller fills it through
 * the setters.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class BookListServiceResponse implements IServiceResponse {

	/**
	 * Null until setUserBooksVo runs. The getter returns this same list object, so changes made by
	 * a caller show up here.
	 */
	private ArrayList<IBook> arrBooksVo;
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;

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
	
}
