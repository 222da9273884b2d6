/*
 * Builds a GET that releases a book licence from a device, with the licence key, a device type of
 * ANDROID or PC, and the user ID in the path, plus a usertoken header. isRequestSuccessful and
 * fillData treat a responseCode of "200" as success. fillError maps transport failure names to a
 * ServiceException with the literal codes 1001, 1002 or 1003 under "connectionerror", and maps
 * server JSON bodies through getExeptionFromRespose. The request never redirects, and getData
 * returns null until fillData or fillError has created a response.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookLicenceReleaseResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveBookLicenceReleaseRequest implements IServiceRequest{

	private RestClient              _client;
	private BookLicenceReleaseResponse _responseObj;
	private Context _context;
	/**
	 * Holds the request URL built once in the constructor.
	 */
	private String url;
	
	public SaveBookLicenceReleaseRequest(Context applicationContext, String userToken,String bookLicenceKey,long userId,String deviceType)
	{
		_context=applicationContext;
		// Only a case-insensitive "ANDROID" keeps that type; any other value is sent as PC, for
		// example "ios" gives PC and "android" gives ANDROID. A null deviceType throws a
		// NullPointerException here.
		if(deviceType.equalsIgnoreCase("ANDROID"))
		{
			// userId+"" writes the long in decimal, and no part is URL-encoded; for example "K1"
			// and 42 give ".../license/K1/ANDROID/42/releaseDevice".
			url = ServiceConstant.SERVICE_SERVER_ROOT+
				String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", 
						bookLicenceKey,"ANDROID",userId+"");
		}
		else{
			url = ServiceConstant.SERVICE_SERVER_ROOT+
					String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", 
							bookLicenceKey,"PC",userId+"");
		}
		_client= new RestClient(url,applicationContext);
		
		this._client.addHeader("Content-Type", "application/json");
		this._client.addHeader("Accept", "application/json");
		// The user token is sent as a plain header and is not part of the URL.
		this._client.addHeader("usertoken",userToken);
	}
	
	
	@Override
	public RestClient getClient() 
	{
		return this._client;
	}

	@Override
	public SERVICETYPES getRequestType() 
	{
		return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response) 
	{
		boolean isSuccess=false;

		try {
			// A body that is not JSON or has no responseCode gives false and prints the trace.
			JSONObject json=new JSONObject(response);
			if(json.getString("responseCode").equalsIgnoreCase("200"))
			{
				isSuccess = true;
			}

		} 
		catch (JSONException e) 
		{
			isSuccess=false;
			e.printStackTrace();
		}

		return isSuccess;
	}

	@Override
	public RequestMethod getRequestMethod() 
	{
		return RequestMethod.GET;
	}

	@Override
	public void fillData(String response) 
	{
		// A new response object is created on each call, so flags from an earlier response do not
		// carry over.
		this._responseObj = new BookLicenceReleaseResponse();
		
		try {
			final JSONObject json=new JSONObject(response);

			if(json.getString("responseCode").equalsIgnoreCase("200"))
			{
				_responseObj.setSuccess(true);
			}
			else
			{
				_responseObj.setSuccess(false);
			}

		} catch (JSONException e) 
		{
			// On a JSON error the success flag keeps the new response's default value.
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData() 
	{
		return this._responseObj;
	}

	@Override
	public void fillError(String response) 
	{
		// Sentinel names are compared case-insensitively before any JSON parsing, and each one
		// returns early.
		this._responseObj=new BookLicenceReleaseResponse();
		
		/** Case for connection related error i.e Connection Exception occurred. **/
		if(response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",this.getRequestType(),map));
			return ;
		}

		/** Case for connection related error i.e. Socket Timeout Error occured.**/
		if(response.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", 1002);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",this.getRequestType(),map));
			return ;
		}

		/** Case for general purpose i.e Exception occury**/
		if(response.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", 1003);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",this.getRequestType(),map));
			return ;
		}


		/** Case in which server send error. **/
		try {
			final JSONObject json = new JSONObject(response);
			_responseObj.setSuccess(false);
			// A body that is not JSON is only printed, leaving the error message unset.
			_responseObj.setErrorMessage(getExeptionFromRespose(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private ServiceException getExeptionFromRespose(JSONObject json) 
	{
		try
		{
			// Needs both invalidFields and responseCode; if either is absent, null is returned and
			// becomes the error message.
			HashMap map = (HashMap) ServiceConstant.jsontoMap(json.getJSONObject("invalidFields"));
			String msg = json.has("responseMsg")?json.getString("responseMsg"):"";
			return  new ServiceException(json.getInt("responseCode"),msg,this.getRequestType(),map);
		}
		catch (Exception e)
		{
			return null;
		}

	}
	@Override
	public boolean canRedirect()
	{
		// Because this returns false, updateRedirectionUrl is left empty.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{
		
	}
}
