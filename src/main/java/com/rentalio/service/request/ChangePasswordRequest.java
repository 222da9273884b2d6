/*
 * Sends a POST that changes the user's password by presenting the current one, and turns the reply
 * into a ChangePasswordResponse. The constructor puts the URL built from the pin, the headers and
 * the JSON body on the RestClient that getClient exposes. After the call, fillData reads only the
 * response code. fillError maps transport markers or a server error body to a ServiceException.
 * Redirection is disabled.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ChangePasswordResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is used to change the user password
 * 
 */
public class ChangePasswordRequest implements IServiceRequest
{
	private Context _context; 
	private  RestClient _client;
	private ChangePasswordResponse _responseObj;

	/**
	 * it is used to change the use password with current password 
	 * @param context is the current view context
	 * @param pin is the user pin placed in the service url 
	 * @param userToken is the user token to authenticate the request 
	 * @param userName is the user name 
	 * @param currentPassword is the old password
	 * @param newPassword is the new password 
	 */
	public ChangePasswordRequest(Context context, String pin, String userToken,
			String userName, String currentPassword, String newPassword )
	{
		_context = context;
		// pin fills the path segment that comes before ANDROID.
		String urlStr = ServiceConstant.SERVICE_SERVER_ROOT + String
		.format("services/api/reader/user/%1$s/ANDROID/changePassword", pin,_context.getResources().getString(R.string.clientid));
		_client = new RestClient(urlStr, _context);
		_client.addHeader("usertoken", userToken);
		_client.addHeader("Content-Type","application/json");
		_client.addHeader("Accept","application/json");
		// The body goes with an empty content-type argument; the JSON type is declared through the
		// Content-Type header set above.
		_client.addBody("", getChangePasswordJson(userName, currentPassword, newPassword));
		
	}

	@Override
	public RestClient getClient()
	{
		return _client;
	}
	/**
	 * it is used to get the json data for the request
	 * @param userName is the user name 
	 * @param currentPassword is the old password
	 * @param newPassword is the new password 
	 * @return json data 
	 */
	private String getChangePasswordJson(String userName,String currentPassword, String newPassword) 
	{
		// Produces an object with user holding userName and password, the current password, plus
		// newPassword at the top level. The old and new passwords sit at different depths.
		JSONObject userJson = new JSONObject();
		JSONObject json = new JSONObject();
		try
		{
			userJson.put("userName", userName);
			userJson.put("password",currentPassword);
			json.put("user", userJson);
			json.put("newPassword", newPassword);

		}
		catch (Exception e)
		{
		}
		return json.toString();
		
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.CHANGE_PASSEORD_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try 
		{
			JSONObject  jsonObj = new JSONObject(response);
			// getString coerces a numeric code, so 200 and "200" both succeed. A missing key or a
			// non-JSON reply returns false.
			String responseCode = jsonObj.getString("responseCode");
			return responseCode.equalsIgnoreCase("200");
		} 
		catch (JSONException e) 
		{
		}
		return false;
	}

	@Override
	public void fillData(String response) 
	{
		_responseObj= new ChangePasswordResponse();
		try 
		{
			// Success rests on the code alone; no other field of the reply is read. A reply that
			// is not JSON or that lacks responseCode sets success to false.
			JSONObject  jsonobj = new JSONObject(response);
			String  responseCode = jsonobj.getString("responseCode");
			_responseObj.setSuccess(responseCode.equalsIgnoreCase("200"));
		} 
		catch (JSONException e) 
		{
			_responseObj.setSuccess(false);
		}
		
		
	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}

	@Override
	public void fillError(String response)
	{
		_responseObj = new ChangePasswordResponse();
		// All three transport markers use 1 as the exception code. The specific error constant is
		// kept only in the connectionerror entry of the map.
		if( response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION", getRequestType(),hashMap));
		}
		else if( response.equalsIgnoreCase("SocketTimeoutException") )
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),hashMap));
		}
		else if( response.equalsIgnoreCase("Exception")  )
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION", getRequestType(),hashMap));
		}
		else
		{
			// Other text is parsed as a server error body. If it is not JSON, the error becomes
			// the unknown one with an empty map.
			try 
			{
				JSONObject  jsonObject = new JSONObject(response);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject))	;
			} 
			catch (JSONException e)
			{
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}
		
	}
private ServiceException getExeptionFromRespose(JSONObject jsonObject)
{
	try 
	{
		// optJSONObject yields null for a missing invalidFields, which becomes an empty map
		// instead of an exception.
		JSONObject invalidField = jsonObject.optJSONObject("invalidFields");
		HashMap	dataMap	= invalidField != null ? ((HashMap) ServiceUtility.jsontoMap(invalidField)) : new HashMap();
		
		String errorDesc = "";
		if (jsonObject.has("responseMsg"))
		{
			errorDesc = jsonObject.getString("responseMsg");	
		}
		// getInt also accepts a numeric string such as "401". When responseCode is missing or not
		// a number, the method returns null, and fillError then stores null as the error.
		return new ServiceException(jsonObject.getInt("responseCode") , errorDesc, getRequestType(), dataMap);
	} 
	catch (Exception e)
	{
	}
	return null;
	
}

	@Override
	public boolean canRedirect() {
		// Returning false reports that this request is not redirected, so updateRedirectionUrl
		// below is left empty.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{
		
	}
}
