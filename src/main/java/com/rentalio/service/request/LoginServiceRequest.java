/*
 * Authenticates a user by POSTing their user name and password to the reader service and turns the
 * reply into a LoginResponse with profile, role, client and token details. The URL is keyed by
 * device id and an optional client id. The same URL rule is applied again on redirect: canRedirect
 * is true, and updateRedirectionUrl reads a new server root from the last response, stores it in
 * the shared ServiceConstant.SERVICE_SERVER_ROOT and rebuilds the URL. fillData falls back to
 * fillError when required fields are missing, and getData returns the latest response.
 */
package com.rentalio.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginServiceRequest implements IServiceRequest {

	private RestClient _client;
	private LoginResponse _responseObj;
	/**
	 * Kept because fillData reuses the user name as both name and email, and setServiceUrl needs
	 * the client and device ids when it rebuilds the URL.
	 */
	private String _userName;
	private String _password;
	private String _clientID;
	private String _deviceID;

	public LoginServiceRequest(Context context, String username,
			String password, String deviceID, String clientID) {
		_userName = username;
		_password = password;
		_clientID = clientID;
		_deviceID = deviceID;
		String url = "";
		// An empty or null client id still yields the query key with an empty value, ending in
		// authenticateUser?clientID=.
		if (TextUtils.isEmpty(_clientID)) {
			url = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s",
							deviceID, "");
		} else {
			url = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s",
							deviceID, _clientID);
		}
		_client = new RestClient(url, context);
		// If the JSON body cannot be built, the request still goes out with an empty body.
		String parmas = "";
		try {
			parmas = getJSonLoginString(username, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		_client.addBody("", parmas);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");

	}

	/**
	 * Nests the two credentials under a user object, e.g.
	 * {"user":{"userName":"a","password":"b"}}.
	 */
	private String getJSonLoginString(String username, String password)
			throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject jsonChild = new JSONObject();
		jsonChild.put("userName", username);
		jsonChild.put("password", password);
		json.put("user", jsonChild);
		return json.toString();
	}

	@Override
	public RestClient getClient() {
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.LOGINREQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String jsonResponse) {
		JSONObject mainObj;
		try {
			mainObj = new JSONObject(jsonResponse);
			// getString coerces numbers, so 200 and "200" both count; a missing responseCode
			// returns false.
			if (mainObj.getString("responseCode").equalsIgnoreCase("200")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return false;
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

	/**
	 * Reads the raw body of the last call from the client, so it only works after that call has
	 * run. The responseMsg value becomes the new server root in a static field, which changes the
	 * base of every URL built from SERVICE_SERVER_ROOT afterwards, not only this one. Without
	 * responseMsg nothing changes.
	 */
	@Override
	public void updateRedirectionUrl() {
		JSONObject obj;
		try {
			obj = new JSONObject(getClient().getResponse());
			if (obj.has("responseMsg")) {
				ServiceConstant.SERVICE_SERVER_ROOT = obj
						.getString("responseMsg");
				setServiceUrl();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same URL rule as the constructor, built on the current root and applied to the existing
	 * client rather than a new one.
	 */
	private void setServiceUrl() {
		String url = "";
		if (TextUtils.isEmpty(_clientID)) {
			url = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s",
							_deviceID, "");
		} else {
			url = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s",
							_deviceID, _clientID);
		}
		_client.setUrl(url);
	}

	@Override
	public void fillData(String jsonResponse) {

		JSONObject mainObject;
		_responseObj = new LoginResponse();
		JSONArray roleArr;
		try {
			mainObject = new JSONObject(jsonResponse);

			// Success is decided first, but a missing user, id, firstName, roles, clientID or
			// userToken throws into the catch, which replaces this object with a failed one.
			_responseObj.setSuccess(mainObject.getString("responseCode").equalsIgnoreCase("200"));

			// USER OBJECT
			JSONObject userObject = mainObject.getJSONObject("user");

			// USER ID
			_responseObj.setUserid(userObject.getInt("id"));

			// The user name sent in the request is echoed back rather than read from the reply.
			_responseObj.setUserName(_userName);

			// profilePicURL is left unset when absent, while a missing lastName becomes an empty
			// string.
			if (userObject.has("profilePicURL"))
				_responseObj.setProfilePicUrl(userObject
						.getString("profilePicURL"));

			_responseObj.setFirstName(userObject.getString("firstName"));
			if (userObject.has("lastName"))
				_responseObj.setLastName(userObject.getString("lastName"));
			else
				_responseObj.setLastName("");
			// Email id
			_responseObj.setEmailID(_userName);

			// Client Auth Token
			if (mainObject.has("clientAuthToken")) {
				_responseObj.setClientAuthToken(mainObject
						.getString("clientAuthToken"));
			}

			// ROLES : the last role in the list is kept
			roleArr = userObject.getJSONArray("roles");
			// With roles [A, B], B's id and name end up in the response. The description is
			// overwritten only when a role has desc, so a B without desc keeps A's description. An
			// empty array sets no role fields.
			for (int i = 0; i < roleArr.length(); i++) {
				JSONObject roleObj = roleArr.getJSONObject(i);
				_responseObj.setRoleID(roleObj.getString("id"));
				_responseObj.setRoleName((roleObj.getString("name")));
				if (roleObj.has("desc"))
					_responseObj.setRoleDescription(roleObj.getString("desc"));
			}

			// CLIENT ID
			_responseObj.setClientID(mainObject
					.getString("clientID"));

			// USER TOKEN
			_responseObj.setUserToken(mainObject
					.getString("userToken"));
		} catch (Exception e) {
			e.printStackTrace();
			// Discards the partly filled response and stores a generic unknown error in its place.
			fillError("Exception");
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String jsonResponse) {

		_responseObj = new LoginResponse();

		// The three literal marker strings are matched case-insensitively, and each records its
		// own code under connectionerror.
		if (jsonResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			ServiceException _exception = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(),
					_errorFields);
			_responseObj.setErrorMessage(_exception);

		} else if (jsonResponse
				.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			ServiceException _exception = new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), _errorFields);
			_responseObj.setErrorMessage(_exception);

		} else if (jsonResponse.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			ServiceException _exception = new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), _errorFields);
			_responseObj.setErrorMessage(_exception);

		} else {
			// Other text is parsed as a server error body; a string that is not JSON yields a
			// generic unknown error with no fields.
			try {

				JSONObject arrObj = new JSONObject(jsonResponse);

				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(arrObj));
			} catch (Exception e) {
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}
	}

	/**
	 * Returns null when responseCode is missing or non-numeric or invalidFields cannot be
	 * converted, so the stored error message can be null; responseMsg is empty by default.
	 */
	private ServiceException getExeptionFromRespose(JSONObject _mainObject) {

		HashMap<String, Integer> _errorFields;
		String responseMsg = "";

		try {

			if (_mainObject.has("invalidFields"))
				_errorFields = (HashMap<String, Integer>) ServiceConstant
						.jsontoMap(_mainObject.getJSONObject("invalidFields"));
			else
				_errorFields = new HashMap<String, Integer>();

			if (_mainObject.has("responseMsg"))
				responseMsg = _mainObject.getString("responseMsg");
			return new ServiceException(_mainObject.getInt("responseCode"),
					responseMsg, getRequestType(), _errorFields);
		} catch (Exception e) {
		}
		return null;
	}
}
