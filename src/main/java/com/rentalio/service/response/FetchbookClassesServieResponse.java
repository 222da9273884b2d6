/*
 * Mutable holder for the classes-of-a-book reply: a success flag, an error and a list of IClass
 * entries, reported under a fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.customui.interfaces.IClass;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

/**
 * Classes the book is assigned in, with their learners, instructors and sharing settings.
 */
public class FetchbookClassesServieResponse implements IServiceResponse {

	/**
	 * False by default, so an unset reply reads as failed.
	 */
	private boolean _isSuccess = false;
	private ServiceException _errorMessage;
	private ArrayList<IClass> _classesList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
	}

	public void setSuccess(boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess() {
		return _isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		_errorMessage = errorMessage;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show in this response; it
	 * is null, not empty, until setClassesList runs.
	 */
	public ArrayList<IClass> getClassesList() {
		return _classesList;
	}

	public void setClassesList(ArrayList<IClass> classesList) {
		_classesList = classesList;
	}
}
