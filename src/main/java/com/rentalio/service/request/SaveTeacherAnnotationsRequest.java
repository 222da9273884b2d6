/*
 * Wraps a POST of teacher annotations for one book and user, and maps the server's JSON reply or
 * error text into a SaveTeacherAnnotationResponse. The constructor sets only the URL and headers.
 * The body must be supplied through setData before the client is sent. fillData and fillError each
 * replace mResponseObj, which getData returns, so getData gives null until one of them has run.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveTeacherAnnotationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTeacherAnnotationsRequest implements IServiceRequest
{

	private SaveTeacherAnnotationResponse mResponseObj;
	private RestClient mClient;

	/**
	 * The device id, bookID and userId fill the path in that order.
	 */
	public SaveTeacherAnnotationsRequest(Context mContext,long bookID,long userId,String utoken)
	{
		// services/api/reader/collab/{deviceId}/ANDROID/{bookId}/{userId}/saveTeacherAnnotations
		String url =  ServiceConstant.SERVICE_SERVER_ROOT+
				String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations",
				Utils.getDeviceId(mContext),
				bookID,userId);
		mClient = new RestClient(url,mContext);
		// The headers are set unconditionally here, so the request carries them whether or not
		// setData is ever called.
		mClient.addHeader("usertoken",utoken);
		mClient.addHeader("Content-Type","application/json");
		mClient.addHeader("Accept","application/json");
	}
	
	/**
	 * Passes the given string through as the body, under an empty key, without checking that it is
	 * JSON. The constructor always assigns mClient, so the null check only matters if construction
	 * failed partway.
	 */
	public void setData (String data) {
		if (mClient != null) {
			mClient.addBody ("", data);
		}
	}

	@Override
	public RestClient getClient()
	{
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.SAVETEACHERANNOTATIONS;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		JSONObject json;
		boolean isRequestSuccessful = false;
		try
		{
			// A reply that is not JSON or has no responseCode gives false rather than throwing.
			json = new JSONObject(response);
			isRequestSuccessful = json.getString("responseCode").equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isRequestSuccessful;
	}

	@Override
	public void fillData(String response)
	{
		// Only the success flag is filled. If the reply is not JSON or lacks responseCode,
		// setSuccess is never called on the new response object.
		mResponseObj = new SaveTeacherAnnotationResponse();
		JSONObject mainObj = null;
		try
		{
			mainObj = new JSONObject(response);
			
			mResponseObj.setSuccess(mainObj.getString("responseCode").equalsIgnoreCase("200"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return mResponseObj;
	}

	@Override
	public void fillError(String error)
	{
		mResponseObj = new SaveTeacherAnnotationResponse();
		// Three fixed transport tokens, compared ignoring case, become errors with code 1 and a
		// connectionerror entry. Any other text is parsed as a JSON error body. Text that is not
		// JSON gets code 1 with an empty map.
		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",getRequestType(), ma));
		}
		else if (error.equalsIgnoreCase("SocketTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), ma));
		}
		else if (error.equalsIgnoreCase("Exception"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",getRequestType(), ma));
		}
		else
		{
			JSONObject mainObj;
			try
			{
				mainObj = new JSONObject(error);
				mResponseObj.setSuccess(false);
				// getExeptionFromRespose can return null, so success false may come with a null
				// error message.
				mResponseObj.setErrorMessage(getExeptionFromRespose(mainObj));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}

		}

	}

	private ServiceException getExeptionFromRespose(JSONObject error)
	{
		// Stays null unless "responseCode" reads as an integer; a missing "invalidFields" gives an
		// empty map and a missing "responseMsg" becomes "".
		ServiceException exception = null;
		try
		{

			JSONObject fieldException = error.optJSONObject("invalidFields");
			HashMap<String, Integer> hashMap = fieldException != null
					? (HashMap<String, Integer>) ServiceConstant.jsontoMap(fieldException)
					: new HashMap<String, Integer>();
			exception = new ServiceException(error.getInt("responseCode"),error.has("responseMsg") ? error.getString("responseMsg")
							: "", getRequestType(), hashMap);
		}
		catch (Exception ex)
		{

		}
		return exception;

	}

	@Override
	public boolean canRedirect()
	{
		// Redirects are refused, so updateRedirectionUrl below is left empty.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}

}
