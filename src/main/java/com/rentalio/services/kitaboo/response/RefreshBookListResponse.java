/*
 * Holds the outcome of a book list refresh: a success flag that starts false, a ServiceException,
 * and the list of IBook set by setBooksObj.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

import java.util.ArrayList;

public class RefreshBookListResponse implements IServiceResponse
{

	private ArrayList<IBook> mBookArrayList;
	private boolean isSuccess = false;
	private ServiceException _erroeMessage;
	
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.REFRESH_BOOKLIST;
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean status) {
		this.isSuccess = status;
		
	}

	@Override
	public ServiceException getErrorMessage() {
		return _erroeMessage;
	}

	public void setErrorMessage(ServiceException exception) {
		this._erroeMessage = exception;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through
	 * getmBookArrayList, which returns null until this runs.
	 */
	public void setBooksObj(ArrayList<IBook> bookArrayList) {
		mBookArrayList = bookArrayList;
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

}
