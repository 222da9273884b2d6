/*
 * Reports the result of a page tracking request with a success flag, an optional ServiceException
 * and the id of the tracked book.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class PageTrackingServiceResponse implements IServiceResponse
{
	/**
	 * Defaults to false, so a response whose flag is never set reads as a failure.
	 */
	private boolean mIsSucces = false;
	private ServiceException mErrorMessage;
	/**
	 * Stays 0 until setBookID is called. Nothing here checks that the id is valid.
	 */
	private long mBookID;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.service.Interface.IServiceResponse#getResponseRequestType()
	 */
	@Override
	public SERVICETYPES getResponseRequestType()
	{
		return SERVICETYPES.PAGETRACKINGREQUEST;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.service.Interface.IServiceResponse#isSuccess()
	 */
	@Override
	public boolean isSuccess()
	{
		return mIsSucces;
	}

	public void setSuccess(boolean isSucces)
	{
		this.mIsSucces = isSucces;
	}

	@Override
	public ServiceException getErrorMessage()
	{
		return mErrorMessage;
	}

	public void setErrorMessage(ServiceException errormessage)
	{
		this.mErrorMessage = errormessage;
	}

	public long getBookID()
	{
		return mBookID;
	}

	public void setBookID(long bookID)
	{
		this.mBookID = bookID;
	}

}
