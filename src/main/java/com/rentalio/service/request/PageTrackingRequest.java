/*
 * Uploads reading analytics for a book to the reader service by POSTing tracking JSON supplied by
 * the caller, and reports whether the server accepted it. The book id is not sent; it is stamped
 * onto every response that fillData or fillError creates. fillData maps responseCode 200 to
 * success. fillError maps transport markers and server error bodies to a failed response with a
 * ServiceException. getData returns the response created last.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.PageTrackingServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTrackingRequest implements IServiceRequest {

	private Context mContext;
	private RestClient mClient;
	private PageTrackingServiceResponse mResponseObj;

	/**
	 * Copied into each response object, both success and failure.
	 */
	private long mBookid;

	public PageTrackingRequest(Context context, long bookId, String usertoken,
			String userID, String mTrackingData) {

		mContext = context;
		mBookid = bookId;

		// The URL uses only userID, e.g. user 42 gives
		// services/api/reader/analytics/42/ANDROID/saveTrackingData after the server root.
		String requestUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/analytics/%1$s/ANDROID/saveTrackingData", userID);

		mClient = new RestClient(requestUrl, context);

		// With null or empty tracking data, neither the body nor any header is added, including
		// the user token, so the POST goes out with neither.
		if (mTrackingData != null && mTrackingData.length() > 0) {
			mClient.addBody("", mTrackingData);
			mClient.addHeader("usertoken", usertoken);
			mClient.addHeader("Content-Type", "application/json");
			mClient.addHeader("Accept", "application/json");
		}
	}

	@Override
	public RestClient getClient() {
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.PAGETRACKINGREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String jsonResponse) {
		try {
			// getString coerces a numeric code, so 200 and "200" both succeed; a missing
			// responseCode throws JSONException and returns false.
			JSONObject obj = new JSONObject(jsonResponse);
			if (obj != null) {
				if (obj.getString("responseCode")
						.equalsIgnoreCase("200")) {

					return true;
				}
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	@Override
	public void fillData(String jsonResponse) {

		JSONObject _mainObject;
		mResponseObj = new PageTrackingServiceResponse();
		// Set before parsing, so the book id stays on the response even when the body is not JSON
		// or lacks responseCode and the exception is swallowed without setSuccess being called.
		mResponseObj.setBookID(mBookid);

		try {

			_mainObject = new JSONObject(jsonResponse);

			String responseCode = _mainObject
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
		mResponseObj = new PageTrackingServiceResponse();
		mResponseObj.setBookID(mBookid);

		// Literal transport marker strings are compared case-insensitively, each stored under
		// connectionerror with its own error code.
		if (jsonResponse.equalsIgnoreCase("ConnectTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			ServiceException _exception = new ServiceException(
					1,
					"SERVER_CONNECTIONEXCEPTION",
					getRequestType(), _errorFields);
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
			// Other text is treated as a server error body; when it is not JSON, a generic unknown
			// error with an empty field map is stored.
			try {
				JSONObject arrObj = new JSONObject(jsonResponse);
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(arrObj));
			} catch (Exception e) {
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}
	}

	/**
	 * Prints and swallows any lookup failure and returns null, so a JSON error body without a
	 * numeric responseCode leaves the error message null; responseMsg is empty by default.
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
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Redirects are not followed, and updateRedirectionUrl below has an empty body.
	 */
	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
	}

}
