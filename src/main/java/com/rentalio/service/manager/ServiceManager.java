package com.rentalio.service.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.rentalio.service.Interface.IServiceAdapterResponseListener;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.connector.IService;
import com.rentalio.service.connector.RequestCompleteListener;
import com.rentalio.service.connector.ServerInterface;

import java.util.ArrayList;

public class ServiceManager implements RequestCompleteListener {
	
	/**
	 * Priority Queue is the array list of all those server interface where it is reqd to ensure that these server
	 * interface has higher priority over all other 
	 */
	private ArrayList<IService> _priorityQueue;
	
	/**
	 * getInstance is not synchronized, and the context from the first call is kept for every later
	 * call.
	 */
	private static ServiceManager _instance;
	public static int tmp = 0;
	private Context _context;
	/**
	 * This is private constructor of ServiceManager Class
	 * @param context
	 * intialises application level context
	 */
	private ServiceManager(Context context) {
		_context = context;

		_priorityQueue = new ArrayList<IService>();
	}
	
	/**
	 * This method allows singleton instance for ServiceManager Class
	 * @param context
	 * @return
	 */
	public static ServiceManager getInstance(Context context) {
		
		if (_instance == null)
			_instance = new ServiceManager(context);
		return _instance;
	}
	
	/**
	 * This method adds the request to the priority queue and starts fetching its data
	 * @param request
	 * IServiceRequest is type of request which needs to be synced 
	 * @param listener
	 * IServiceAdapterResponseListener to receive a callback on getting a response from url
	 * @param serviceListener
	 * IServiceResponseListener listener reference to be notified to update itself on data fetch
	 */
	public void addtoPriorityQueue(IServiceRequest request, IServiceAdapterResponseListener listener, IServiceResponseListener serviceListener) {
		ServerInterface si = new ServerInterface(_context, this, serviceListener);
		si.setRequest(request);
		si.addListener(listener);
		
		// Queued before fetchData so that the completion callback always finds the instance to
		// remove.
		synchronized (_priorityQueue) {
			_priorityQueue.add(si);
		}
		
		si.fetchData();
	}
	
	/**
	 * This method syncs request immediately
	 * @param request
	 * IServiceRequest is type of request which needs to be synced 
	 * @param listener
	 * IServiceAdapterResponseListener to receive a callback on getting a response from url
	 * @param serviceListener
	 * IServiceResponseListener listener reference to be notified to update itself on data fetch
	 */
	public void executeImmediately(IServiceRequest request, IServiceAdapterResponseListener listener, IServiceResponseListener serviceListener) {
		// Not added to the priority queue, so removeListenerFromQueue never reaches this request's
		// listeners.
		ServerInterface si = new ServerInterface(_context, this, serviceListener);
		si.setRequest(request);
		si.addListener(listener);
		Log.d("TESTSYNC", " RT: " + request.getRequestType() + " SR: " + request.getClient().getUrl());
		si.fetchData();
		
	}
	
	@Override
	public void requestDidFinishLoading(IService request, boolean status) {
		// Also called for immediate requests, which are never queued; contains then returns false
		// and nothing is removed.
		if(_priorityQueue.contains(request)) {
			synchronized (_priorityQueue) {
				_priorityQueue.remove(request);
			}
		}
	}

	public void addToBackgroundQueue(long lastSyncedTempStoreTimeStamp, long lastSyncedCTOTimeStamp) {
		Bundle settingsBundle = new Bundle();
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		settingsBundle.putLong("BOOKID", lastSyncedTempStoreTimeStamp);
	}

	/**
	 * Takes the response listener off every queued service that would answer it, so none of them
	 * calls it back.
	 */
	public void removeListenerFromQueue(IServiceResponseListener listener) {
		for(IService serviceInterface : _priorityQueue) {
			serviceInterface.removeResponseListener(listener);
		}
	}
}
