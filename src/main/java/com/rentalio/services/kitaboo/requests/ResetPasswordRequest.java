/*
 * Builds a POST request that asks the server to reset the password for a user name on a device,
 * then reads the reply into a ResetPasswordServiceResponse. The constructor puts the device ID
 * into the URL path and the user name into a JSON body, both on a NewRestClient that getClient
 * exposes. fillData keeps only a success flag, while fillError turns a transport failure or a JSON
 * error body into a ServiceException. Each of these replaces the response that getData returns, so
 * getData gives null until one of them runs. Redirection is allowed: updateRedirectionUrl points
 * the client at a server root taken from the reply.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.ResetPasswordServiceResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest implements IServiceRequest{

	private ResetPasswordServiceResponse _responseObj;
	private NewRestClient _client;
	/**
	 * Kept so that updateRedirectionUrl can rebuild the same path on a new root.
	 */
	private String _deviceID;

	public ResetPasswordRequest(final Context context, String deviceID, String userName) {
		_deviceID = deviceID;
		String url = ServiceConstants.SERVICE_SERVER_ROOT +String.format("services/api/reader/user/%1$s/ANDROID/resetPassword",_deviceID);
		_client = new NewRestClient(url,context);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		// Body example: the user name "u1" gives {"user":{"userName":"u1"}}.
		_client.addBody("",getrequestJson(userName));
	}
	
	private String getrequestJson(String userName){
		JSONObject bodycontentjson = new JSONObject();
		JSONObject userObj = new JSONObject();
		try {
			userObj.put("userName", userName);
			bodycontentjson.put("user",userObj);
		}catch (Exception e) {
		}
		return bodycontentjson.toString();
	}
	
	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.RESET_PASSWORD_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// A numeric 200 also reads as "200". A missing code or a reply that is not JSON counts
			// as failure.
			String responsecode = obj.getString("responseCode");
			return responsecode.equalsIgnoreCase("200");
		} catch (JSONException je) {
			return false;
		}
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			JSONObject jObject = new JSONObject(getClient().getResponse());
			if (jObject.has("responseMsg")) {
				String url = jObject.getString("responseMsg");
				// The "responseMsg" value becomes the new server root, and the reset path with the
				// device ID is appended to it. Without "responseMsg" the URL is unchanged.
				_client.setUrl(url + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword",_deviceID));
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void fillData(String response) {
		_responseObj = new ResetPasswordServiceResponse();
		try {
			JSONObject jObj = new JSONObject(response);
			String responsecode = jObj.getString("responseCode");
			// Only the success flag is kept; nothing else from the reply goes into the response
			// object.
			_responseObj.setSuccess(responsecode.equalsIgnoreCase("200"));
		} catch (JSONException je) {
			_responseObj.setSuccess(false);
		}catch (Exception e) {
		}
		
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String f) {
		_responseObj = new ResetPasswordServiceResponse();
		// The fixed strings map to code 1 with a "connectionerror" entry of 1001, 1002 or 1003.
		// Any other text is parsed as a JSON error body.
		if (f.equalsIgnoreCase("ConnectTimeoutException")) {

			_responseObj.setSuccess(false);
			java.util.HashMap<String, Integer> dict = new java.util.HashMap<String, Integer>();
			dict.put("connectionerror",
					1001);
			_responseObj.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION",
					getRequestType(), dict));

		} else if (f.equalsIgnoreCase("SocketTimeoutException")) {

			_responseObj.setSuccess(false);
			java.util.HashMap<String, Integer> dict = new java.util.HashMap<String, Integer>();
			dict.put("connectionerror",
					1002);
			_responseObj.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), dict));
		} else if (f.equalsIgnoreCase("Exception")) {

			_responseObj.setSuccess(false);
			java.util.HashMap<String, Integer> dict = new java.util.HashMap<String, Integer>();
			dict.put("connectionerror",1003);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(), dict));
			
		} else {
			try {
				JSONObject jObj = new JSONObject(f);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jObj));
			} catch (JSONException je) {
				// Text that is not JSON falls back to the unknown-exception branch, which gives
				// code 1 and 1003.
				fillError("Exception");
			}catch (Exception e) {
			}
		}
	}

	/**
	 * A missing or unreadable "responseCode" gives code 0, and a missing "invalidFields" object an
	 * empty map.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {
			JSONObject invalidFields = jsonObject.optJSONObject("invalidFields");
			HashMap newHashTable = invalidFields != null ? (HashMap) ServiceUtility.jsontoMap(invalidFields) : new HashMap();
			// Returns null if the invalid fields cannot be converted or the message cannot be
			// read. Example: {"responseCode":400,"responseMsg":"x"} gives code 400, the message
			// "x" and an empty map.
			return new ServiceException(jsonObject.optInt("responseCode"),jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "",getRequestType(), newHashTable);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean canRedirect() {
		// Reports that this request supports redirection.
		return true;
	}


}
