/*
 * Builds a JSON POST that uploads a profile picture together with the user's first and last name
 * to a per-device endpoint, sending a user token as a header. The body is assembled once in the
 * constructor, so each instance sends fixed data. On success, fillData reads the user object in
 * the reply and copies its profilePicURL and names into an UploadProfilePicResponse. fillError
 * maps transport-failure names and JSON error bodies to a ServiceException. getData returns the
 * object from the latest fillData or fillError call, or null before either. The key-name constants
 * are used both for building the request and for reading the reply.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UploadProfilePicResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfilePicRequest implements IServiceRequest {

	private UploadProfilePicResponse mUploadProfilePicResponse;
	/**
	 * These key names appear in the request body and in the reply. The request sends
	 * profilePicData, while the reply is read for profilePicURL.
	 */
	private final String USER = "user";
	private final String PROFILE_PIC = "profilePicURL";
	private final String PROFILE_PIC_DATA = "profilePicData";
	private final String FIRSTNAME = "firstName";
	private final String LASTNAME = "lastName";
	private RestClient mRestClient;
	/**
	 * Kept only to hand to the RestClient.
	 */
	private Context mContext;

	public UploadProfilePicRequest(Context context, String userToken,
			String deviceId, String profilePicData, String firstName,
			String lastName) {

		mContext = context;
		// The path carries only the device id; the token travels separately as the usertoken
		// header.
		String serviceLink = String.format("services/api/reader/user/%1$s/ANDROID/uploadProfilePic",
				deviceId);
		String url = ServiceConstant.SERVICE_SERVER_ROOT + serviceLink;
		mRestClient = new RestClient(url, mContext);
		// Content-Type and Accept declare JSON both for the body built below and for the expected
		// reply.
		mRestClient.addHeader("Content-Type", "application/json");
		mRestClient.addHeader("Accept", "application/json");
		mRestClient.addHeader("usertoken", userToken);

		// The JSON string is computed immediately, so the picture data and names are captured when
		// the request is created.
		mRestClient
				.addBody("", getJson(profilePicData, firstName, lastName));
	}

	private String getJson(String profilePicData, String firstName,
			String lastName) {

		JSONObject jsonObject = new JSONObject();

		JSONObject userObject = new JSONObject();

		try {

			// Request body: {"user": {profilePicData, firstName, lastName}}
			userObject.put(PROFILE_PIC_DATA, profilePicData);
			// With org.json, putting a null value removes the key, so a null profilePicData,
			// firstName or lastName is left out of the body rather than sent as null.
			userObject.put(FIRSTNAME, firstName);
			userObject.put(LASTNAME, lastName);

			jsonObject.put(USER, userObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the partly filled object is still serialised and sent.
		String jsonContent = "";

		if (jsonObject != null) {

			jsonContent = jsonObject.toString();
		}
		return jsonContent;

	}

	@Override
	public RestClient getClient() {

		return mRestClient;
	}

	@Override
	public SERVICETYPES getRequestType() {

		return SERVICETYPES.UPLOAD_PROFILE_PIC;
	}

	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {

		try {
			// A reply that is not JSON, or that lacks responseCode, counts as failure instead of
			// throwing.
			JSONObject json = new JSONObject(response);
			String response_code = json.getString("responseCode");
			return response_code.equalsIgnoreCase("200");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	@Override
	public void fillData(String response) {
		mUploadProfilePicResponse = new UploadProfilePicResponse();
		try {
			JSONObject jsonObj = new JSONObject(response);
			// Order matters here: success is set first, then each user field. A missing user
			// object or key throws, which leaves every later field unset while the earlier ones
			// keep their values.
			mUploadProfilePicResponse.setSuccess(jsonObj
					.getString("responseCode").equalsIgnoreCase("200"));

			JSONObject userObject = jsonObj.getJSONObject(USER);

			mUploadProfilePicResponse.setProfilePicUrl(userObject
					.getString(PROFILE_PIC));
			mUploadProfilePicResponse.setFirstName(userObject
					.getString(FIRSTNAME));
			mUploadProfilePicResponse.setLastName(userObject
					.getString(LASTNAME));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public IServiceResponse getData() {
		return mUploadProfilePicResponse;
	}

	@Override
	public void fillError(String response) {
		// ConnectTimeoutException, SocketTimeoutException and Exception, ignoring case, map to
		// codes 1001, 1002 and 1003. Any other text is treated as a JSON error body. If that body
		// is not JSON, an unknown-exception error is set.
		mUploadProfilePicResponse = new UploadProfilePicResponse();

		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mUploadProfilePicResponse
					.setErrorMessage(new ServiceException(1,
							"SERVER_CONNECTIONEXCEPTION", getRequestType(),
							invalidFields));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mUploadProfilePicResponse.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					invalidFields));
		} else if (response.equalsIgnoreCase("Exception")) {
			mUploadProfilePicResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mUploadProfilePicResponse.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		} else {
			try {
				// Any other text is read as the server's JSON error body; the resulting
				// ServiceException is null when responseCode is absent.
				JSONObject jsonObj = new JSONObject(response);
				mUploadProfilePicResponse.setSuccess(false);
				mUploadProfilePicResponse
						.setErrorMessage(getExeptionFromRespose(jsonObj));
			} catch (JSONException e) {
				e.printStackTrace();
				mUploadProfilePicResponse.setSuccess(false);
				// Non-JSON text ends with the unknown-exception error and an empty field map, so
				// this branch always sets a ServiceException.
				mUploadProfilePicResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}

	}

	/**
	 * Returns null when responseCode is missing or of the wrong type. A missing invalidFields
	 * object gives an empty map; responseMsg falls back to "".
	 */
	private ServiceException getExeptionFromRespose(JSONObject jObj) {

		try {
			JSONObject jsonObjec = jObj.optJSONObject("invalidFields");
			int responseCode = jObj.getInt("responseCode");
			String responseMsg = jObj.has("responseMsg") ? jObj
					.getString("responseMsg") : "";
			// ServiceUtility.jsontoMap is assigned without a cast. Any failure in it, or a
			// non-integer responseCode from getInt, is swallowed into a null result.
			HashMap<String, Integer> invalidFields = jsonObjec != null ? ServiceUtility
					.jsontoMap(jsonObjec) : new HashMap<String, Integer>();
			return new ServiceException(responseCode,
					responseMsg, getRequestType(), invalidFields);
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	public boolean canRedirect() {
		// Redirects are not handled, so updateRedirectionUrl below has nothing to do.
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

}
