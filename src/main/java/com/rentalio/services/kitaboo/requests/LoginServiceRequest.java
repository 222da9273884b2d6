/*
 * Authenticates a user by POSTing the JSON body {"user":{"userName":…,"password":…}} to the
 * authenticateUser service, with the client ID as a query parameter when one is given. On
 * redirect, updateRedirectionUrl stores the server root from the response in the shared
 * ServiceConstants.SERVICE_SERVER_ROOT. setServiceUrl then rebuilds this request's URL from that
 * root, so requests built afterwards use it too. fillData copies user, role, client and token data
 * into a new LoginResponse and throws when a required field is missing. fillError turns timeout
 * tokens or a JSON error body into a ServiceException.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.LoginResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceRequest implements IServiceRequest {

	private NewRestClient _client;
	private LoginResponse _responseObj;
	private String _userName;
	private String _password;

	/**
	 * Kept with the device ID below so that setServiceUrl can rebuild the URL after a redirect.
	 */
	private String _clientID;
	private String _deviceID;

	/**
	 * @param context
	 * @param userName
	 * @param password
	 * @param deviceID
	 * @param clientID optional; appended as query parameter when not empty
	 */
	public LoginServiceRequest(Context context, String userName, String password, String deviceID, String clientID) {
		_userName = userName;
		_password = password;
		_clientID = clientID;
		_deviceID = deviceID;

		String newUrl = "";
		// Example: device "d1" with client ID "abc" gives root +
		// "services/api/reader/user/d1/ANDROID/authenticateUser?clientID=abc". A null or empty
		// client ID drops the query part.
		if (TextUtils.isEmpty(_clientID)) {
			newUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser", deviceID);
		} else {
			newUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", deviceID, _clientID);
		}
		_client = new NewRestClient(newUrl, context);

		String bodyJsonString = "";

		try {
			// If building the body fails, the body stays an empty string.
			bodyJsonString = getJSonLoginString(userName, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		_client.addBody("", bodyJsonString);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");

	}

	private String getJSonLoginString(String userName, String password) throws JSONException {

		JSONObject jsonObject = new JSONObject();
		JSONObject user = new JSONObject();

		user.put("userName", userName);
		user.put("password", password);
		jsonObject.put("user", user);

		return jsonObject.toString();
	}

	@Override
	public NewRestClient getClient() {

		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.LOGINREQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String responseAsString) {

		boolean isSuccess = false;

		try {
			JSONObject response = new JSONObject(responseAsString);
			String response_code = response.getString("responseCode");
			if (response_code.equalsIgnoreCase("200")) {
				isSuccess = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	public String getUserName() {
		return _userName;
	}

	public String getPassword() {
		return _password;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public void updateRedirectionUrl() {

		try {

			JSONObject response = new JSONObject(getClient().getResponse());
			if (response.has("responseMsg")) {
				String redirectedURL = response.getString("responseMsg");
				// The root is static and shared, so every request built after this point starts
				// from it. It is joined directly to the service path, so the value must end with
				// the separator that path expects.
				ServiceConstants.SERVICE_SERVER_ROOT = redirectedURL;

				setServiceUrl();

			}

		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Makes the same URL choice as the constructor, but from the stored device and client IDs and
	 * the current shared root.
	 */
	private void setServiceUrl() {
		String newUrl = "";

		if (TextUtils.isEmpty(_clientID)) {
			newUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser", _deviceID);
		} else {
			newUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", _deviceID, _clientID);
		}
		_client.setUrl(newUrl);
	}

	@Override
	public void fillData(String responseAsString) {
		_responseObj = new LoginResponse();
		try {
			JSONObject response = new JSONObject(responseAsString);

			String response_code = response.getString("responseCode");
			// Success is set before the user fields are parsed. A later failure goes to the adapter,
			// which reports it as the request's error, so a response with only some fields is not
			// reported as successful.
			_responseObj.setSuccess(response_code.equalsIgnoreCase("200"));

			// Required fields are "user", its integer "id", "firstName", "roles" with each role's
			// "id" and "name", and the top-level "clientID" and "userToken"; a missing one throws.
			// profilePicURL, clientAuthToken and desc are optional, and lastName falls back to "".
			JSONObject userObject = response.getJSONObject("user");

			_responseObj.setUserid(userObject.getInt("id"));
			// The username and the email both come from the name sent in the request, not from the
			// reply.
			_responseObj.setUserName(_userName);

			if (userObject.has("profilePicURL")) {
				_responseObj.setProfilePicUrl(userObject.getString("profilePicURL"));
			}

			_responseObj.setFirstName(userObject.getString("firstName"));

			if (userObject.has("lastName")) {
				_responseObj.setLastName(userObject.getString("lastName"));
			} else {
				_responseObj.setLastName("");
			}

			_responseObj.setEmailID(_userName);

			if (response.has("clientAuthToken")) {
				_responseObj.setClientAuthToken(response.getString("clientAuthToken"));
			}

			JSONArray roles = userObject.getJSONArray("roles");

			// Each role overwrites the previous values, so the last role in the array wins; an
			// empty array leaves them unset.
			for (int role_index = 0; role_index < roles.length(); role_index++) {
				JSONObject role = roles.getJSONObject(role_index);
				_responseObj.setRoleID(role.getString("id"));
				_responseObj.setRoleName(role.getString("name"));

				if (role.has("desc")) {
					_responseObj.setRoleDescription(role.getString("desc"));
				}
			}

			_responseObj.setClientID(response.getString("clientID"));
			_responseObj.setUserToken(response.getString("userToken"));

		} catch (Exception e) {
			// Wrapping keeps the cause and lets the failure leave fillData, which declares no
			// checked exception.
			throw new IllegalStateException(e);
		}

	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String responseAsString) {

		_responseObj = new LoginResponse();

		// Every token here uses exception code 1. The distinct 1001, 1002 or 1003 appears only in
		// the "connectionerror" map entry.
		if (responseAsString.equalsIgnoreCase("ConnectTimeoutException")) {

			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hashMap));

		} else if (responseAsString.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hashMap));

		} else if (responseAsString.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hashMap));
		} else {
			try {
				JSONObject errorResponse = new JSONObject(responseAsString);

				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(errorResponse));
			} catch (Exception e) {
				e.printStackTrace();
				// Text that is not JSON falls back to the "Exception" branch, one level deep.
				fillError("Exception");
			}
		}
	}

	/**
	 * Logs and uses error code 0 when responseCode is missing or not an integer.
	 */
	private ServiceException getExeptionFromRespose(JSONObject errorResponse) {
		ServiceException exception = null;

		HashMap<String, Integer> invalidFields = null;
		String errorMessage = "";
		int errorCode = 0;

		try {
			// Read before responseCode, so a map that is already built survives a failing
			// responseCode. In that case the catch still recovers responseMsg through optString.
			if (errorResponse.has("invalidFields")) {
				invalidFields = ServiceUtility.jsontoMap(errorResponse.getJSONObject("invalidFields"));
			}
			errorCode = errorResponse.getInt("responseCode");
			if (errorResponse.has("responseMsg")) {

				errorMessage = errorResponse.getString("responseMsg");
			}

			exception = new ServiceException(errorCode, errorMessage, getRequestType(), invalidFields);

		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = errorResponse.optString("responseMsg", errorMessage);
			exception = new ServiceException(errorCode, errorMessage, getRequestType(), invalidFields);
		}

		return exception;
	}

}
