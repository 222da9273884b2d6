package com.rentalio.service.connector;

import com.rentalio.service.Interface.IServiceAdapterResponseListener;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.util.ArrayList;

/**
 * Contract for one service call: run it synchronously or asynchronously, and notify registered
 * listeners.
 */
public interface IService {
	abstract boolean executeSync(IServiceRequest request);
	
	abstract void fetchData();
	
	abstract void addListener(IServiceAdapterResponseListener listner);
	
	abstract ArrayList<IServiceAdapterResponseListener> getAllListeners();

	/** Stops the given response listener, when it is this call's, from hearing this call. */
	abstract void removeResponseListener(IServiceResponseListener listener);

}
