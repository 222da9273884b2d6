/*
 * Sends the user's highlight sharing choices to the reader service as a POST and reports whether
 * the server accepted them. The constructor flattens every class's share and receive user sets
 * into two JSON arrays, attaches them with a usertoken header, and targets a URL keyed by device
 * id and user id. fillData maps responseCode 200 to success. fillError turns a transport marker or
 * server error body into a failed response carrying a ServiceException. getData returns the
 * response built by whichever ran last.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.HighlightSettingServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightSettingRequest implements IServiceRequest {

	private RestClient mClient;
	private HighlightSettingServiceResponse mResponseObj;
	/**
	 * Body keys, sent exactly as spelled here, including recieveList.
	 */
	private final String HIGHLIGHT_SHARED_SETTING_TAG = "shareList";
	private final String HIGHLIGHT_RECEIVED_SETTING_TAG = "recieveList";

	public HighlightSettingRequest(Context context, String userToken,
			long userID, ArrayList<IClass> mClassList) {

		// Device id fills the first slot and userID the second, e.g. device abc and user 42 give
		// services/api/reader/user/abc/ANDROID/42/saveHighlightSetting after the server root.
		String requestUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting",
						Utils.getDeviceId(context), userID);

		mClient = new RestClient(requestUrl, context);
		mClient.addBody("", getJSonLoginString(mClassList));
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
		mClient.addHeader("usertoken", userToken);

	}

	/**
	 * Every element of mClassList must be a UserClassVO or the cast throws ClassCastException. Ids
	 * are appended class by class, so an id present in two classes appears twice in the array.
	 * Within one class the HashSet keeps each id once but gives no fixed order. An empty list
	 * yields two empty arrays.
	 */
	private String getJSonLoginString(ArrayList<IClass> mClassList) {
		JSONObject mainObject = null;
		JSONArray sharedArray = null;
		JSONArray reciveArray = null;

		try {
			mainObject = new JSONObject();
			sharedArray = new JSONArray();
			reciveArray = new JSONArray();

			// shared settings
			for (IClass sharedClass : mClassList) {
				HashSet<Integer> sharedUserList = ((UserClassVO) sharedClass)
						.getShareUserList();
				for (Integer userId : sharedUserList) {
					sharedArray.put(userId.intValue());
				}
			}

			// received settings
			for (IClass reciveClass : mClassList) {
				HashSet<Integer> reciveUserList = ((UserClassVO) reciveClass)
						.getRecieveUserList();
				for (Integer userId : reciveUserList) {
					reciveArray.put(userId.intValue());
				}
			}
			mainObject.put(HIGHLIGHT_RECEIVED_SETTING_TAG, reciveArray);
			mainObject.put(HIGHLIGHT_SHARED_SETTING_TAG, sharedArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainObject.toString();
	}

	@Override
	public RestClient getClient() {
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.HIGHLIGHTSETTING;
	}

	@Override
	public boolean isRequestSuccessful(String jsonResponse) {
		JSONObject mainObj;
		try {
			mainObj = new JSONObject(jsonResponse);

			// getString coerces a numeric code, so 200 and "200" both match; a missing
			// responseCode lands in the catch and gives false.
			if (mainObj
					.getString("responseCode")
					.equalsIgnoreCase("200")) {
				return true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		// NOP
	}

	@Override
	public void fillData(String jsonResponse) {
		JSONObject mainObject;

		mResponseObj = new HighlightSettingServiceResponse();

		try {
			mainObject = new JSONObject(jsonResponse);
			// A missing responseCode or a body that is not JSON is swallowed, leaving the new
			// response without setSuccess called.
			String responseCode = mainObject
					.getString("responseCode");

			if (responseCode
					.equalsIgnoreCase("200")) {
				mResponseObj.setSuccess(true);
			} else {
				mResponseObj.setSuccess(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public void fillError(String jsonResponse) {
		mResponseObj = new HighlightSettingServiceResponse();

		// Transport failures arrive as the literal marker strings below, compared
		// case-insensitively, each recorded under connectionerror with its own error code.
		if (jsonResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			ServiceException _exception = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(),
					_errorFields);
			mResponseObj.setErrorMessage(_exception);

		} else if (jsonResponse
				.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			ServiceException _exception = new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), _errorFields);
			mResponseObj.setErrorMessage(_exception);

		} else if (jsonResponse.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			ServiceException _exception = new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), _errorFields);
			mResponseObj.setErrorMessage(_exception);

		} else {
			// Otherwise the text is read as a server error body; text that is not JSON falls back
			// to a generic unknown error with an empty field map.
			try {

				JSONObject mainObj = new JSONObject(jsonResponse);

				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(mainObj));
			} catch (Exception e) {
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}
	}

	/**
	 * Null input, a missing or non-integer responseCode, or a failing invalidFields conversion all
	 * return null after the trace is printed; responseMsg is empty by default.
	 */
	private ServiceException getExeptionFromRespose(JSONObject _mainObject) {

		HashMap<String, Integer> _errorFields;
		String responseMsg = "";
		if (_mainObject != null) {
			try {
				if (_mainObject.has("invalidFields"))
					_errorFields = (HashMap<String, Integer>) ServiceConstant
							.jsontoMap(_mainObject.getJSONObject("invalidFields"));
				else
					_errorFields = new HashMap<String, Integer>();
				if (_mainObject.has("responseMsg"))
					responseMsg = _mainObject
							.getString("responseMsg");
				return new ServiceException(
						_mainObject.getInt("responseCode"),
						responseMsg, getRequestType(), _errorFields);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
