/*
 * Runs one service request on a shared thread pool and reports the outcome back on the main
 * thread. fetchData hands the stored request to an AsyncTask whose background step calls
 * executeSync. That step sends the request through its client, follows at most one server
 * redirect, and leaves the reply or an error marker in _data. When the task finishes, the adapter
 * listeners are told of success or failure first, and the completion listener second, so it can
 * drop this instance. setRequest must be called before fetchData.
 */
package com.rentalio.service.connector;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.service.Interface.IServiceAdapterResponseListener;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponseListener;

import java.lang.ref.SoftReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerInterface implements IService {

	private Context _context;
	private ArrayList<IServiceAdapterResponseListener> _listeners;
	private IServiceRequest _request;
	private RequestCompleteListener _requestCompleteListener;
	
	/**
	 * Handed to adapter listeners on each broadcast; once removeResponseListener clears it, they
	 * receive null instead.
	 */
	private IServiceResponseListener _responselistner;
	
	/**
	 * Holds the last reply body or an error marker set in executeSync; starting as "Exception"
	 * makes a read before any call look like a failure.
	 */
	private String _data = "Exception";

	public String get_data() {
		return _data;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	public ServerInterface(Context context, RequestCompleteListener listner, IServiceResponseListener serviceListner) {
		_context = context;
		_requestCompleteListener = listner;
		_responselistner = serviceListner;
		
		_listeners = new ArrayList<IServiceAdapterResponseListener>();
	}

	public void setRequest(IServiceRequest request) {
		_request = request;
	}

	@Override
	public void fetchData() {
		// Uses the shared pool executor rather than AsyncTask's default serial one, so several
		// requests can run at the same time.
		new ExecuteService().executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, _request);
	}

	@Override
	public void addListener(IServiceAdapterResponseListener listner) {
		_listeners.add(listner);
	}

	/**
	 * doInBackground runs off the main thread; onPostExecute runs on the main thread, so listeners
	 * may update the UI.
	 */
	private class ExecuteService extends AsyncTask<IServiceRequest, Void, Boolean> {
		@Override
		protected Boolean doInBackground(IServiceRequest... params) {
			return executeSync(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result) {
				broadcastSuccessToListeners(_data);
			} else {
				broadcastFailureToListeners(_data);
			}

			// Called after the broadcasts, so the completion listener can forget this instance
			// only once adapter listeners have heard the result.
			_requestCompleteListener.requestDidFinishLoading(ServerInterface.this, result);
		}
	}

	/**
	 * Runs the request on the calling thread and returns whether it succeeded. The request itself
	 * judges the reply and takes it through isRequestSuccessful, then fillData or fillError.
	 * Exceptions are caught here, so callers only ever see false, and fillError receives a marker
	 * naming the exception type.
	 */
	public boolean executeSync(IServiceRequest request) {
		boolean result = false;
		
		try{
			Log.e("Sending",request.getClient().getUrl());
			request.getClient().execute(request.getRequestMethod());
			_data = request.getClient().getResponse();
			
			// Only one redirect is followed; if the second reply also asks for redirection, it is
			// still taken as the final answer.
			if(request.canRedirect() && hasRedirection(_data)) {
				request.updateRedirectionUrl();
				request.getClient().execute(request.getRequestMethod());
				_data = request.getClient().getResponse();
			}
			
			result = request.isRequestSuccessful(_data);
			
			if(result) {
				request.fillData(_data);
			} else {
				request.fillError(_data);
			}
			
		} catch (ConnectTimeoutException e) {
			// In both timeout branches result keeps its initial false.
			_data = "ConnectTimeoutException";
			if(request != null) {
				request.fillError(_data);
			}
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			_data = "SocketTimeoutException";
			if(request != null) {
				request.fillError(_data);
			}
			e.printStackTrace();
		} catch (Exception e) {
			_data = "Exception";
			result = false;
			if(request != null) {
				request.fillError(_data);
			}
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * True only for JSON whose responseCode equals "300" in any letter case and whose responseMsg
	 * is non-empty, e.g. {"responseCode":"300","responseMsg":"x"}. Non-JSON text or a missing key
	 * throws JSONException and gives false.
	 */
	private boolean hasRedirection(String data) {
		try {
			if (data != null) {
				JSONObject jsonData = new JSONObject(data);
				if (jsonData.getString("responseCode")
						.equalsIgnoreCase("300")
						&& !jsonData.getString("responseMsg")
						.isEmpty()) {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	private void broadcastSuccessToListeners(String data) {
		for(IServiceAdapterResponseListener listener : _listeners) {
			// Each listener gets a SoftReference to the stored request, so the request may be
			// collected if nothing else holds it strongly.
			listener.requestCompleted(new SoftReference<IServiceRequest>(_request), _responselistner);
		}
	}
	
	private void broadcastFailureToListeners(String data) {
		for(IServiceAdapterResponseListener listener : _listeners) {
			listener.requestErrorOccured(new SoftReference<IServiceRequest>(_request), _responselistner);
		}
	}
	
	@Override
	public ArrayList<IServiceAdapterResponseListener> getAllListeners() {
		// Returns the live list, so changes made by the caller affect later broadcasts.
		return _listeners;
	}

	@Override
	public void removeResponseListener(IServiceResponseListener listener) {
		// Compared by identity, so an equal but different listener is left in place.
		if(_responselistner == listener) {
			_responselistner = null;
		}
	}
}
