/*
 * Fetches by GET the download location of one book for one device and user, and can follow a
 * redirect named by the server. Each constructor builds the URL from the device id, user pin and
 * book id plus a state query: offline for the five-argument form, online for the six-argument
 * form. Only the usertoken header is added. When redirected, updateRedirectionUrl takes a new
 * server root from the last reply, stores it in the shared ServiceConstant field and rebuilds this
 * client's URL with the remembered state. fillData yields the book URL and an optional file size
 * on success.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBookServicerequest implements IServiceRequest {
	private RestClient _client;
	private BookDownloadServiceResponse _responseObj;
	/**
	 * The three ids and _state are kept so that setServiceUrl can rebuild the same path against a
	 * new server root.
	 */
	private long _bookID;
	private String _deviceID;
	private String _userPin;
	/**
	 * Defaults to offline; only the six-argument constructor changes it to online, and
	 * setServiceUrl writes it back into the query.
	 */
	private String _state = "offline";

	public DownloadBookServicerequest(Context context, long bookID, 
			String token, String deviceID, String userPin)
	{
		_bookID = bookID;
		_deviceID = deviceID;
		_userPin = userPin;
				// For device D1, pin 77 and book 1234 the path is
				// services/api/reader/distribution/D1/77/1234/downloadBook?state=offline, under
				// the current server root.
				String urlStr = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline", _deviceID,userPin,_bookID);
		_client = new RestClient(urlStr, context);
		_client.addHeader("usertoken", token);

	}
	
	public DownloadBookServicerequest(Context context, long bookID, 
			String token, String deviceID, String userPin, String issueBook)
	{
		_bookID = bookID;
		_deviceID = deviceID;
		_userPin = userPin;
		_state = "online";
				String urlStr = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online", _deviceID,userPin,_bookID);
		_client = new RestClient(urlStr, context);
		_client.addHeader("usertoken", token);

	}

	@Override
	public RestClient getClient()
	{
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.DOWNLOADREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);
			String responseCode = jsonObj.getString("responseCode");
			return responseCode.equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public void updateRedirectionUrl()
	{
		JSONObject jsonObject;
		try 
		{
			// Reads the reply the client already holds, so this must run after a call has
			// returned. The code treats responseMsg as the new server root.
			jsonObject = new JSONObject(getClient().getResponse());
			if (jsonObject.has("responseMsg"))
			{
				String url =  jsonObject.getString("responseMsg");
				// This writes the shared static root, so every request whose URL is built after
				// this point also goes to the new server, not just this one.
				ServiceConstant.SERVICE_SERVER_ROOT = url;
				setServiceUrl();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	private void setServiceUrl()
	{
		// The root must end with a separator, because the path is appended without a leading
		// slash.
		String urlStr = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=%4$s",_deviceID,_userPin,_bookID,_state);
		_client.setUrl(urlStr);		
	}

	@Override
	public void fillData(String response)
	{
		_responseObj = new BookDownloadServiceResponse();
		try
		{
			JSONObject jsonobj = new JSONObject(response);
			String responseCode = jsonobj.getString("responseCode");
			_responseObj.setSuccess(responseCode.equalsIgnoreCase("200"));

			if (_responseObj.isSuccess())
			{
				// On success, responseMsg carries the book URL rather than a message. fileSize is
				// copied only when present and stays a string.
				_responseObj.setBookURL(jsonobj.getString("responseMsg"));
				if (jsonobj.has("fileSize")) {
					_responseObj
							.setFileSize(jsonobj
									.getString("fileSize"));
				}
			}
			
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}

	@Override
	public void fillError(String response)
	{
		_responseObj = new BookDownloadServiceResponse();
		// Transport markers carry their own error constant as the exception code. Other text is
		// parsed as a server error body, and becomes the unknown error with code 1 when it is not
		// JSON.
		if( response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT,"SERVER_CONNECTIONEXCEPTION", getRequestType(),hashMap));
		}
		else if( response.equalsIgnoreCase("SocketTimeoutException") )
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(ServiceConstant.ERROR_CODE_SOCKETTIMEOUT,"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),hashMap));
		}
		else if( response.equalsIgnoreCase("Exception")  )
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(ServiceConstant.ERROR_CODE_UNKNOWN,"SERVER_UNKNOWNEXCEPTION", getRequestType(),hashMap));
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(response);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject))	;
			}
			catch (Exception ex)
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
			// dataMap stays null when invalidFields is absent, so the exception then gets a null
			// map rather than an empty one.
			HashMap dataMap = null;
			if (jsonObject.has("invalidFields")) {
				JSONObject invalidField = jsonObject.getJSONObject("invalidFields");
				dataMap = ((HashMap) ServiceConstant
						.jsontoMap(invalidField));
			}

			String errorDesc = "";
			if (jsonObject.has("responseMsg"))
			{
				errorDesc = jsonObject.getString("responseMsg");
			}
			// A missing or non-numeric responseCode throws here; the method then returns null,
			// which fillError stores as the error.
			return new ServiceException(jsonObject.getInt("responseCode") , errorDesc, getRequestType(), dataMap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}
}
