/*
 * Fetches a user's stored settings with a GET to a per-device endpoint, sending a user token as a
 * header, and wraps the result in a UserSetttingResponse. On success, fillData hands the raw reply
 * to ServiceUtility to build the settings object, then copies its pen colours onto the response.
 * fillError turns transport-failure names or a JSON error body into a ServiceException.
 * Redirection is supported: updateRedirectionUrl reads a new server root from the client's last
 * response, stores it in the shared ServiceConstant root, and rebuilds this request's URL. getData
 * returns the latest built response, or null before fillData or fillError runs.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UserSetttingResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingRequest implements IServiceRequest
{
	private RestClient mClient;
	private UserSetttingResponse mResponseObj;
	private JSONArray penColors;
	/**
	 * Holds the pen colours taken from the parsed settings; the same array is also set on the
	 * response.
	 */
	private JSONArray penColorsFromServer;
	private Context mContext;
	/**
	 * Kept so that setServiceUrl can rebuild the same path after a redirect.
	 */
	private String mDeviceID;

	public UserSettingRequest(Context context, String userToken, String deviceID)
	{
		mContext = context;
		mDeviceID = deviceID;
		String urlLink = String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting",
				deviceID);
		String url = ServiceConstant.SERVICE_SERVER_ROOT + urlLink;
		mClient = new RestClient(url, context);
		mClient.addHeader("usertoken", userToken);

	}

	@Override
	public RestClient getClient() 
	{
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() 
	{
		return SERVICETYPES.USER_SETTING_REQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response) 
	{
		try 
		{
			JSONObject json = new JSONObject(response);
			String response_code = json.getString("responseCode");
			return response_code.equalsIgnoreCase("200");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}
	
	@Override
	public void updateRedirectionUrl() 
	{
		
		try {
			// On redirect the server sends the new root URL in responseMsg
			JSONObject jsonObject=new JSONObject(getClient().getResponse());
			if(jsonObject.has("responseMsg"))
			{
				String url=jsonObject.getString("responseMsg");
				// Writing SERVICE_SERVER_ROOT is a global change: requests built afterwards use
				// the new root, while requests already built keep their old URL unless they
				// rebuild it, as this one does next.
				ServiceConstant.SERVICE_SERVER_ROOT=url;
				setServiceUrl();
			}
		} catch (JSONException e) 
		{
			
		}
	}
	
	private void setServiceUrl()
	{
		// This must produce the same path as the constructor, with only the root changed. For
		// example, a new root R gives R +
		// services/api/reader/user/<deviceID>/ANDROID/fetchUserSetting.
		String urlLink = String.format("services/api/reader/user/%1$s/ANDROID/fetchUserSetting",
				mDeviceID);
		String url = ServiceConstant.SERVICE_SERVER_ROOT + urlLink;
		mClient.setUrl(url);
	}

	@Override
	public void fillData(String response)
	{
		mResponseObj = new UserSetttingResponse();
		

		try {
			JSONObject jObj = new JSONObject(response);
			// Success depends only on responseCode, and settings are parsed only when it equals
			// "200" ignoring case.
			mResponseObj.setSuccess(jObj.getString("responseCode")
					.equalsIgnoreCase("200"));

			if (mResponseObj.isSuccess()) {
				// The whole reply string, not jObj, is passed on, so the settings parser reads the
				// raw text itself.
				mResponseObj.setSettingVO(ServiceUtility.getUserSettingFromResponse(
						mContext, response));
				// Any exception here or above is swallowed silently, leaving only the fields
				// already set on the response.
				penColorsFromServer = mResponseObj.getSettingVO().getPenColors();
				mResponseObj.setPenColors(penColorsFromServer);

			}

		} catch (Exception e) {

		}
	}

	@Override
	public IServiceResponse getData()
	{
		return mResponseObj;
	}

	@Override
	public void fillError(String response)
	{
		mResponseObj = new UserSetttingResponse();

		// Transport failures arrive as exception-name strings, matched ignoring case. Each one
		// gives code 1 and a connectionerror entry with the matching ServiceConstant code.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj
					.setErrorMessage(new ServiceException(1,
							"SERVER_CONNECTIONEXCEPTION", getRequestType(),
							invalidFields));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					invalidFields));
		} else if (response.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mResponseObj.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		} else {
			try {
				JSONObject jsonObj = new JSONObject(response);
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(jsonObj));
			} catch (Exception e) {
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}
	}

	/**
	 * Returns null when responseCode is missing. A missing invalidFields object gives an empty
	 * map and a missing responseMsg becomes "".
	 */
	private ServiceException getExeptionFromRespose(JSONObject jObj) {

		try {
			JSONObject jsonObjec = jObj.optJSONObject("invalidFields");
			int responseCode = jObj.getInt("responseCode");
			String responseMsg = jObj.has("responseMsg") ? jObj
					.getString("responseMsg") : "";
			HashMap<String, Integer> invalidFields = jsonObjec != null ? ServiceUtility
					.jsontoMap(jsonObjec) : new HashMap<String, Integer>();
			return new ServiceException(responseCode,
					responseMsg, getRequestType(), invalidFields);
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	public boolean canRedirect() 
	{
		// Signals that redirection is supported; updateRedirectionUrl is the matching step that
		// rewrites the server root and this request's URL.
		return true;
	}
}
