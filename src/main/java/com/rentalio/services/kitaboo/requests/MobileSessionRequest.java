/*
 * Opens a mobile session by POSTing, with no body, to the mobileSession service for a device and
 * client ID, sending keyClockSessionToken as a header. Redirection is off, and
 * updateRedirectionUrl does nothing. When the reply's responseCode is "200", fillData builds a
 * UserVO from it. Along the way, getUserVoFromResponse stores the returned user token and client
 * ID in the shared static Constants.CUSTOME_URL_TOKEN and CUSTOME_CLIENT_ID. fillError handles
 * timeout tokens and JSON error bodies the same way as the login request.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.MobileSessionResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileSessionRequest implements IServiceRequest {

	private NewRestClient mClient;

	private MobileSessionResponse mResponseObj;

	/**
	 * @param context
	 * @param deviceID
	 * @param clientID
	 * @param keyClockSessionToken
	 */
	public MobileSessionRequest(Context context, String deviceID, String clientID, String keyClockSessionToken) {

		String newUrl = "";

		// Example: device "d1" with client "abc" gives root +
		// "services/api/reader/user/d1/ANDROID/mobileSession?clientID=abc". The root is read now,
		// so a root changed afterwards does not reach a request that is already built.
		newUrl = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/mobileSession?clientID=%2$s", deviceID, clientID);

		mClient = new NewRestClient(newUrl, context);

		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
		mClient.addHeader("keyClockSessionToken", keyClockSessionToken);

	}

	@Override
	public NewRestClient getClient() {

		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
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
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

	@Override
	public void fillData(String responseAsString) {
		mResponseObj = new MobileSessionResponse();
		// Any failure here, including a missing responseCode, is dropped without logging, and
		// whatever was already set stays.
		try {
			JSONObject response = new JSONObject(responseAsString);

			String response_code = response.getString("responseCode");
			mResponseObj.setSuccess(response_code.equalsIgnoreCase("200"));
			// The user is parsed only for a 200 code; any other code leaves the user unset.
			if (mResponseObj.isSuccess()) {

				mResponseObj.setUserVO(getUserVoFromResponse(response));
				
			}
		} catch (Exception e) {
		}
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public void fillError(String responseAsString) {
		mResponseObj = new MobileSessionResponse();
		// Every token uses exception code 1. The distinct 1001, 1002 or 1003 appears only in the
		// "connectionerror" map entry.
		if (responseAsString.equalsIgnoreCase("ConnectTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hashMap));

		} else if (responseAsString.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hashMap));

		} else if (responseAsString.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hashMap));
		} else {
			try {
				JSONObject errorResponse = new JSONObject(responseAsString);

				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(errorResponse));
			} catch (Exception e) {
				e.printStackTrace();
				// Text that is not JSON falls back to the "Exception" branch, one level deep.
				fillError("Exception");
			}
		}
	}

	private UserVO getUserVoFromResponse(JSONObject response) {
		UserVO userVO = new UserVO();

		try {
			// The statics are written before the user object is read, so they keep the new token
			// and client ID even if parsing the user fails afterwards.
			if (response.has("userToken")) {
				Constants.CUSTOME_URL_TOKEN = response.getString("userToken");
				userVO.setToken(Constants.CUSTOME_URL_TOKEN);
			}

			if (response.has("clientID")) {
				Constants.CUSTOME_CLIENT_ID = response.getString("clientID");
				userVO.setClientID(Constants.CUSTOME_CLIENT_ID);
			}

			// Every user field is optional; an absent one is simply not set on the UserVO.
			if (response.has("user")) {
				JSONObject user = response.getJSONObject("user");

				if (user.has("id")) {
					userVO.setUserID(user.getLong("id"));
				}

				if (user.has("clientUserType")) {
					userVO.setClientUserType(user.getString("clientUserType"));
				}
				if (user.has("firstName")) {
					userVO.setFirstName(user.getString("firstName"));
				}

				if (user.has("lastName")) {
					userVO.setLastName(user.getString("lastName"));
				}

				if (user.has("userName")) {
					userVO.setUserName(user.getString("userName"));
				}

				if (user.has("email")) {
					userVO.setEMail(user.getString("email"));
				}

				if (user.has("roles")) {

					JSONArray roles = user.getJSONArray("roles");

					for (int role_index = 0; role_index < roles.length(); role_index++) {
						// The cast throws ClassCastException for an element that is not an object.
						// It is not caught here, so it reaches fillData, whose catch drops it, and
						// the user is never stored.
						JSONObject role = (JSONObject) roles.get(role_index);
						// Each role overwrites the previous id and name, so the last role in the
						// array wins.
						if (role.has("id")) {
							userVO.setRoleID(role.getString("id"));
						}

						if (role.has("name")) {
							userVO.setRoleName(role.getString("name"));
						}

						if (role.has("desc")) {
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return userVO;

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
			// responseCode, and the catch still recovers responseMsg through optString.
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
