/*
 * Holds the outcome of a book download request: a success flag, an optional ServiceException, the
 * book URL and a raw size string. The caller fills these through the setters, and getFileSize
 * turns the stored byte count into megabytes on each read.
 */
package com.rentalio.service.response;

import com.rentalio.commons.renderClient.Utils;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;

public class BookDownloadServiceResponse implements IServiceResponse
{

	private ServiceException mErrormsg;
	/**
	 * Starts as an empty string, not null, so getBookURL returns "" until setBookURL runs.
	 */
	private String mBookURL = "";
	private boolean _isSuccess = false;
	private String fileSize = "";

	@Override
	public SERVICETYPES getResponseRequestType()
	{
		return SERVICETYPES.DOWNLOADREQUEST;
	}

	@Override
	public ServiceException getErrorMessage()
	{
		return mErrormsg;
	}

	public void setErrorMessage(ServiceException errormsg)
	{
		this.mErrormsg = errormsg;
	}

	public String getBookURL()
	{
		return mBookURL;
	}
	
	public void setBookURL(String bookURL)
	{
		this.mBookURL = bookURL;
	}

	@Override
	public boolean isSuccess()
	{
		return _isSuccess;
	}

	public void setSuccess(boolean isSuccess)
	{
		this._isSuccess = isSuccess;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * @return the file size converted from bytes to megabytes, rounded to two decimals
	 */
	public String getFileSize() {
		// An empty size returns "" at once and is never parsed.
		if (fileSize.isEmpty()) {
			return "";
		} else {
			// Divides the byte count by 1048576 (1024*1024); for example "3145728" gives 3.0 and
			// "1572864" gives 1.5 before rounding. A non-numeric string makes Double.valueOf throw
			// NumberFormatException.
			double size = Double.valueOf(fileSize)/(1024*1024);
			return String.valueOf(Utils.round(size, 2));
		}
		
	}
}
