/*
 * Callback contract that hands a finished or failed service request, held by a soft reference,
 * back together with the caller's response listener.
 */
package com.rentalio.service.Interface;

import java.lang.ref.SoftReference;

public interface IServiceAdapterResponseListener {

	public void requestCompleted(SoftReference<IServiceRequest> request, IServiceResponseListener listener);
	
	public void requestErrorOccured(SoftReference<IServiceRequest> request, IServiceResponseListener listener);
}
