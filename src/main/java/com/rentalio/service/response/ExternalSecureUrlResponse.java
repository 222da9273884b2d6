/*
 * Holds one URL string, a success flag and an optional ServiceException for the external-link
 * request type. Each value stays at its default until the caller sets it.
 */
package com.rentalio.service.response;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

/**
 * Response carrying the secure URL for an external link.
 */
public class ExternalSecureUrlResponse implements IServiceResponse
{

	/**
	 * Starts as "" rather than null, so getURL returns an empty string until setURL is called.
	 */
	private String mURL = "";
	private boolean isSuccess = false;
	private ServiceException _exeptionFromRespose;

	@Override
	public SERVICETYPES getResponseRequestType()
	{
		return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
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

	@Override
	public boolean isSuccess()
	{
		return this.isSuccess;
	}

	public void setErrorMessage(ServiceException exeption)
	{
		this._exeptionFromRespose = exeption;
	}

	@Override
	public ServiceException getErrorMessage()
	{
		return _exeptionFromRespose;
	}

}
