/*
 * Fetches the user's categories with its own REST client, so it sets up its headers, success check
 * and error mapping itself. The constructor builds the full URL and the JSON headers. fillData
 * turns the reply's categories array into UserCategoryVO items, and fillError turns connection
 * sentinels or a server error reply into a ServiceException. getData returns nothing until
 * fillData or fillError has run. Both of them replace the response object, and any malformed reply
 * yields a failed response with a generic error rather than an exception.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchCategoryResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's book categories, fetched right after sign-in: each with its id, name and number of
 * books (reply: "categories").
 */
public class FetchCategoryRequest implements IServiceRequest {

	/**
	 * Owns the client for this one request; updateRedirectionUrl also rewrites its URL.
	 */
	private NewRestClient mClient;
	/**
	 * Null until fillData or fillError builds it, and each of those calls replaces it with a fresh
	 * object.
	 */
	private FetchCategoryResponse mResponseObj;

	public FetchCategoryRequest(Context context, String deviceID, String userToken) {
		// The full URL is the server root plus the device-specific path; updateRedirectionUrl
		// relies on this root prefix when it swaps hosts.
		mClient = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT + String.format(ServiceConstants.SERVICE_FETCH_CATEGORY, deviceID), context);
		mClient.addHeader("usertoken", userToken);
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
	}

	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// Reads the reply the client last received; if that reply is not JSON, the error is
			// only printed and the URL stays unchanged.
			JSONObject reply = new JSONObject(mClient.getResponse());
			if (reply.has("responseMsg")) {
				String url = mClient.getUrl();
				// Keeps everything after the root and puts responseMsg in front, e.g. root "R",
				// URL "R/p" and responseMsg "S" give "S/p".
				mClient.setUrl(reply.getString("responseMsg") + url.substring(ServiceConstants.SERVICE_SERVER_ROOT.length()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			// Success means the text of responseCode equals "200" ignoring case; a missing key or
			// a non-JSON reply counts as failure.
			return new JSONObject(response).getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void fillData(String response) {
		mResponseObj = new FetchCategoryResponse();
		try {
			JSONObject reply = new JSONObject(response);
			// Success is set before the categories are read, so the catch below has to reset it
			// when a later step throws.
			mResponseObj.setSuccess(reply.getString("responseCode").equalsIgnoreCase("200"));
			mResponseObj.setCategoryResult(reply);
			ArrayList<UserCategoryVO> categories = new ArrayList<UserCategoryVO>();
			// A missing categories array, or an item without id or name, throws and ends in the
			// catch; only numberOfBooks is optional and becomes 0.
			JSONArray items = reply.getJSONArray("categories");
			for (int index = 0; index < items.length(); index++) {
				JSONObject item = items.getJSONObject(index);
				UserCategoryVO category = new UserCategoryVO();
				category.setCategoryId(item.getLong("id"));
				category.setCategoryName(item.getString("name"));
				category.setNumberOfBooks(item.optLong("numberOfBooks"));
				categories.add(category);
			}
			mResponseObj.setCategoryObjList(categories);
		} catch (JSONException e) {
			e.printStackTrace();
			mResponseObj.setSuccess(false);
			// Anything set before the failure, such as the raw reply, stays on the response, but
			// the response is marked failed with code 1.
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
		}
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public void fillError(String response) {
		mResponseObj = new FetchCategoryResponse();
		mResponseObj.setSuccess(false);
		HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
		// The three connection sentinels map to fixed codes 1001, 1002 and 1003 under
		// connectionerror; response must not be null here.
		if (response.equalsIgnoreCase(ServiceConstants.SERVER_CONNECTIONEXCEPTION)) {
			invalidFields.put("connectionerror", 1001);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		} else if (response.equalsIgnoreCase(ServiceConstants.SERVER_SOCKETTIMEOUTEXCEPTION)) {
			invalidFields.put("connectionerror", 1002);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));
		} else if (response.equalsIgnoreCase(ServiceConstants.SERVER_UNKNOWNEXCEPTION)) {
			invalidFields.put("connectionerror", 1003);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		} else {
			try {
				JSONObject reply = new JSONObject(response);
				if (reply.has("invalidFields")) {
					// The empty map is replaced only when the reply carries invalidFields, so
					// field errors from the server reach the exception only in that case.
					invalidFields = ServiceUtility.jsontoMap(reply.getJSONObject("invalidFields"));
				}
				// responseCode must be an integer here; if it is missing or not numeric, the catch
				// falls back to the generic code 1.
				mResponseObj.setErrorMessage(new ServiceException(reply.getInt("responseCode"),
						reply.optString("responseMsg"), getRequestType(), invalidFields));
			} catch (JSONException e) {
				e.printStackTrace();
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
			}
		}
	}
}
