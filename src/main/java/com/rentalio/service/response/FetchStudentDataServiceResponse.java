/*
 * Carries a list of UserPageVO entries for the student annotation fetch, along with a success flag
 * and an optional ServiceException.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

import java.util.ArrayList;

public class FetchStudentDataServiceResponse implements IServiceResponse
{

	private ArrayList<UserPageVO> _userpageList;
	private boolean isSuccess = false;
	private ServiceException _exeptionFromRespose;

	public FetchStudentDataServiceResponse()
	{
		// Goes through the setter with a fresh empty list, so getUserpageList returns an empty
		// list rather than null until it is replaced.
		setUserpageList(new ArrayList<UserPageVO>());
	}

	@Override
	public SERVICETYPES getResponseRequestType()
	{
		return SERVICETYPES.FETCHSTUDENTANNOTATIONS;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess()
	{
		return this.isSuccess;
	}

	@Override
	public ServiceException getErrorMessage()
	{
		return _exeptionFromRespose;
	}

	public void setErrorMessage(ServiceException exeption)
	{
		_exeptionFromRespose = exeption;
	}

	public void setUserpageList(ArrayList<UserPageVO> userPageList)
	{
		// Replaces the reference without copying or clearing the old list.
		_userpageList = userPageList;
	}

	public ArrayList<UserPageVO> getUserpageList()
	{
		return _userpageList;
	}

}
