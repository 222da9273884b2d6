package com.rentalio.services.listener;

import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;

/**
 * Told on the main thread when a cloud call the caller started has finished or failed. The
 * exception may be null when the reply could not be read.
 */
public interface IServiceResponseListener
{
	public void requestCompleted(IServiceResponse response);

	public void requestErrorOccured(ServiceException exception);
}
