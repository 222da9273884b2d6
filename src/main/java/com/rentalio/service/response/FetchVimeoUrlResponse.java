/*
 * Holds a video URL and an integer duration for the Vimeo URL request, plus a success flag and an
 * optional ServiceException. All values are set by the caller.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class FetchVimeoUrlResponse implements IServiceResponse
{

	/**
	 * Starts as "" rather than null, so getURL returns an empty string before setURL.
	 */
	private String mURL = "";
	/**
	 * Stays 0 until setDuration is called. Nothing in this class converts or checks the value.
	 */
	private int mDuration = 0;
	private boolean isSuccess = false;
	private ServiceException _exeptionFromRespose;

	@Override
	public SERVICETYPES getResponseRequestType()
	{
		return SERVICETYPES.VIMEO_URL_REQUEST;
	}

	@Override
	public boolean isSuccess()
	{
		return this.isSuccess;
	}

	public String getURL()
	{
		return mURL;
	}

	public void setURL(String urList)
	{
		this.mURL = urList;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}

	public void setDuration(int duration)
	{
		this.mDuration = duration;
	}

	public int getDuration()
	{
		return this.mDuration;
	}

	@Override
	public ServiceException getErrorMessage()
	{
		return _exeptionFromRespose;
	}

	public void setErrorMessage(ServiceException exeption)
	{
		this._exeptionFromRespose = exeption;
	}

}
