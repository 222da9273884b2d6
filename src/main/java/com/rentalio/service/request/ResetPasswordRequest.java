/*
 * Builds a POST that asks the server to reset a user's password, sending {"user":{"userName":...}}
 * to a path that contains the device ID. isRequestSuccessful and fillData treat a responseCode of
 * "200" as success, while fillError maps transport failure names or a server error body to a
 * ServiceException. canRedirect returns true, and updateRedirectionUrl reads the client's last
 * response and, when it has a responseMsg, uses that string as a new server root for the same
 * reset path. fillData and fillError each replace _responseObj, so getData returns null before
 * either has run.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ResetPasswordServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to send password reset request
 * 
 *
 */

public class ResetPasswordRequest implements IServiceRequest {

	private RestClient _client;
	private ResetPasswordServiceResponse _responseObj;
	/**
	 * Kept so that updateRedirectionUrl can rebuild the same path under a new root.
	 */
	private String _deviceID;

	public ResetPasswordRequest(Context applicationContext, String deviceID, String  username) {

		_deviceID=deviceID;
		// The device ID is placed in the path as given, without URL encoding.
		final String escapedUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", _deviceID);

		_client = new RestClient(escapedUrl, applicationContext);
		this._client.addHeader("Content-Type", "application/json");
		this._client.addHeader("Accept", "application/json");
		// The JSON from getrequestJson is the whole request body; the empty first argument is
		// passed through to RestClient unchanged.
		this._client.addBody("", getrequestJson(username));

	}

	/**
	 * For example, "ann" gives {"user":{"userName":"ann"}}; org.json's put with a null value
	 * removes the key, so a null username gives {"user":{}}.
	 */
	private String getrequestJson(String username) {
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("userName",username);
			jsonRoot.put("user",jsonObj);
		} catch (Exception e) {
		}
		return jsonRoot.toString();
	}
	@Override
	public RestClient getClient() {
		return this._client;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.RESET_PASSWORD_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		// A body that is not JSON or has no responseCode gives false.
		boolean isSuccess=false;
		try {
			JSONObject json=new JSONObject(response);
			if(json.getString("responseCode").equalsIgnoreCase("200")) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			isSuccess=false;
		}
		return isSuccess;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
		// Reads the response already held by the client, so this depends on a request having
		// completed first.
		JSONObject json= new JSONObject(this.getClient().getResponse());
		
		if(json.has("responseMsg")) {
			
			String redirectionUrl = json.getString("responseMsg");
			
			_client.setUrl(redirectionUrl+String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", _deviceID));
		}
		} catch (JSONException e) {
			// When the body is not JSON, or has no responseMsg, the URL stays unchanged.
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void fillData(String response) {
		_responseObj=new ResetPasswordServiceResponse();
		try {
			JSONObject json=null;
			try {
				// A body that is not JSON, or has no responseCode, is caught by the inner handler
				// and recorded as a failure rather than swallowed.
				json=new JSONObject(response);

				if(json.getString("responseCode").equalsIgnoreCase("200")) {
					_responseObj.setSuccess(true);
				}
				else {
					_responseObj.setSuccess(false);
			    }
			 } catch (JSONException e) {
				_responseObj.setSuccess(false);
			 }

		} catch (Exception e) {

		}
	}

	@Override
	public IServiceResponse getData() {
		return this._responseObj;
	}

	@Override
	public void fillError(String response) {
		// The three sentinel names are matched case-insensitively first; each gives error code 1
		// with a "connectionerror" entry in the map.
		this._responseObj=new ResetPasswordServiceResponse();
		/** Case for connection related error i.e Connection Exception occurred. **/
		if(response.equalsIgnoreCase("ConnectTimeoutException")){
			_responseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",this.getRequestType(),map));

			return ;
		}

		/** Case for connection related error i.e. Socket Timeout Error occured.**/
		if(response.equalsIgnoreCase("SocketTimeoutException")){
			_responseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",this.getRequestType(),map));
			return ;
		}

		/** Case for general purpose i.e Exception occury**/
		if(response.equalsIgnoreCase("Exception")){
			_responseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",this.getRequestType(),map));
			return ;
		}


		/** Case in which server send error. **/
		try {
			JSONObject json=null;
			try {
				// An unparseable body gives a failure with an unknown-exception error.
				json = new JSONObject(response);
			 } catch (JSONException e) {
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
				return;
			 }

			_responseObj.setSuccess(false);
			// Any JSON body counts as a server error here, and a missing responseCode leaves the
			// error message null.
			_responseObj.setErrorMessage(getExeptionFromRespose(json));
		} catch (Exception e) {
		}
	}

	/**
	 * Requires responseCode; if it is missing, this returns null, so the error message may be
	 * null. A missing invalidFields object gives an empty map.
	 */
	private ServiceException getExeptionFromRespose(JSONObject json) {
		try {
			// optJSONObject returns null both when the key is absent and when its value is not an
			// object, and either case gives an empty map.
			JSONObject invalidFields = json.optJSONObject("invalidFields");
			HashMap map = invalidFields != null ? (HashMap) ServiceUtility.jsontoMap(invalidFields) : new HashMap();
			String msg = json.has("responseMsg")?json.getString("responseMsg"):"";
			return  new ServiceException(json.getInt("responseCode"),msg,this.getRequestType(),map);
		} catch (Exception e) {
			return null;
		}
	}

}
