/*
 * Builds a POST request that sends a user's profile picture data with first and last name, and
 * turns the server's reply into an UploadProfilePicResponse. The constructor fully prepares the
 * NewRestClient with the URL, JSON headers, user token and body. After the call, fillData or
 * fillError each create a fresh response object, which getData then returns, so getData gives null
 * before either has run. A reply counts as a success only when its responseCode string equals
 * "200", ignoring case.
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
import com.rentalio.services.kitaboo.response.UploadProfilePicResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfilePicRequest implements IServiceRequest {

	private final String USER = "user";
	private final String PROFILE_PIC = "profilePicURL";
	private final String PROFILE_PIC_DATA = "profilePicData";
	private final String FIRSTNAME = "firstName";
	private final String LASTNAME = "lastName";
	
	private Context mContext;
	private NewRestClient mRestClient;
	private UploadProfilePicResponse mUploadProfilePicResponse;
	
	public UploadProfilePicRequest(Context context, String usertoken, String userid, String profilePicString, String firstname, String lastname) {
		mContext = context;
		// The user id fills the %1$s slot, so userid "42" gives
		// "services/api/reader/user/42/ANDROID/uploadProfilePic" appended to the server root.
		String url = ServiceConstants.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/uploadProfilePic", userid);
		mRestClient = new NewRestClient(url, mContext);
		mRestClient.addHeader("Content-Type", "application/json");
		mRestClient.addHeader("Accept", "application/json");
		mRestClient.addHeader("usertoken", usertoken);
		// The JSON built by getJson is the body content, added under an empty key.
		mRestClient.addBody("", getJson(profilePicString, firstname, lastname));
	}

	/**
	 * This method returns json string for Upload Profile Pic.
	 * @param String profilePicString
	 * @param String firstname
	 * @param String lastname
	 * @return String
	 */
	private String getJson(String profilePicString, String firstname, String lastname) {
		// Produces {"user":{"profilePicData":…,"firstName":…,"lastName":…}}; if a put throws,
		// whatever was filled so far is still serialized.
		String strJson = "";
		JSONObject resultJson = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("profilePicData",profilePicString);
			jsonObject.put("firstName",firstname);
			jsonObject.put("lastName",lastname);
			resultJson.put("user",jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (resultJson != null) {
			strJson = resultJson.toString();
		}
		return strJson;
	}
	
	@Override
	public NewRestClient getClient() {
		return mRestClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.UPLOAD_PROFILE_PIC;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			// A reply that is not JSON or lacks responseCode throws here and ends in false.
			JSONObject json = new JSONObject(response);
			String responseCode = json.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String response) {
		mUploadProfilePicResponse = new UploadProfilePicResponse();
		try {
			JSONObject json;
			json = new JSONObject(response);
			// Any failed step stops the rest, so fields before it stay set on the new response and
			// later ones stay unset.
			boolean isSuccess = json.getString("responseCode").equalsIgnoreCase("200");
			mUploadProfilePicResponse.setSuccess(isSuccess);
			// The reply is expected to echo a user object holding profilePicURL, firstName and
			// lastName.
			JSONObject userVo = json.getJSONObject("user");
			mUploadProfilePicResponse.setProfilePicUrl(userVo.getString(PROFILE_PIC));
			mUploadProfilePicResponse.setFirstName(userVo.getString(FIRSTNAME));
			mUploadProfilePicResponse.setLastName(userVo.getString(LASTNAME));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData() {
		return mUploadProfilePicResponse;
	}

	@Override
	public void fillError(String error) {
		mUploadProfilePicResponse = new UploadProfilePicResponse();
		// Three plain error names, compared ignoring case, map to codes under "connectionerror":
		// ConnectTimeoutException 1001, SocketTimeoutException 1002, Exception 1003; any other
		// text is parsed as a JSON error body.
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1001);
			ServiceException exception = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(),
					map);
			mUploadProfilePicResponse.setErrorMessage(exception);
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1002);
			ServiceException exception = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), map);
			mUploadProfilePicResponse.setErrorMessage(exception);

		} else if (error.equalsIgnoreCase("Exception")) {
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", 1003);
			ServiceException exception = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(),
					map);
			mUploadProfilePicResponse.setErrorMessage(exception);
		} else {
			JSONObject json_data;
			try {
				json_data = new JSONObject(error);
				mUploadProfilePicResponse.setSuccess(false);
				ServiceException mexception = getExeptionFromRespose(json_data);
				mUploadProfilePicResponse.setErrorMessage(mexception);

			} catch (JSONException e) {
				e.printStackTrace();
				// Text that is neither a known name nor JSON falls back to the unknown-error
				// branch (1003); the recursion stops there because "Exception" matches that
				// branch.
				fillError("Exception");
			}
		}
	}

	/**
	 * Builds the exception from responseCode (0 when absent), responseMsg ("" when absent) and the
	 * invalidFields map. A missing invalidFields object gives an empty map. Any other exception on
	 * the way leaves the result null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jobj) {
		ServiceException mexception = null;
		try {
			JSONObject invalidFields = jobj.optJSONObject("invalidFields");
			HashMap invalidHashMap = invalidFields != null ? (HashMap) ServiceUtility.jsontoMap(invalidFields) : new HashMap();
			mexception = new ServiceException(jobj.optInt("responseCode"), jobj.has("responseMsg")?jobj.getString("responseMsg"):"",
				getRequestType(), invalidHashMap);
		} catch (Exception e) {
		}
		return mexception;
	}
	
	@Override
	public boolean canRedirect() {
		// Reports that this request does not redirect; updateRedirectionUrl below has no body.
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}
}
