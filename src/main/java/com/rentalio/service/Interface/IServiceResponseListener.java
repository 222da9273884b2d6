package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

/**
 * Told on the main thread when a call the caller started has finished or failed. The exception
 * may be null when the reply could not be read.
 */
public interface IServiceResponseListener
{
	public void requestCompleted(IServiceResponse response);

	public void requestErrorOccured(ServiceException exception);
}
