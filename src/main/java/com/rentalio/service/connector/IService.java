package com.rentalio.service.connector;

import com.rentalio.service.Interface.IServiceAdapterResponseListener;
import com.rentalio.service.Interface.IServiceRequest;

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

}
