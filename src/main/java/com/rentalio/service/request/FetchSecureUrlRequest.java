/*
 * Builds an authenticated GET that asks the server for a secure URL, with caller-supplied pairs
 * appended as a query string, and wraps the reply in a FetchClientSecureUrlResponse. fillData
 * stores responseMsg as the URL only when responseCode is "200". fillError maps a named network
 * failure or a JSON error body to a ServiceException. Each fill call replaces the response that
 * getData returns, which is null before either runs.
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
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchSecureUrlRequest implements IServiceRequest
{
	RestClient _client;

	FetchClientSecureUrlResponse _responseObj;

	Context _context;

	public FetchSecureUrlRequest(Context context, String userId, String userToken, ArrayList<NameValuePair> params)
	{
		_context = context;
		// Only the user id goes into the path. The template already ends in '?', so an empty
		// parameter list leaves a bare trailing '?'.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/secure/%1$s/ANDROID/getSecureURL?", userId);
		url = url.concat(getQueryString(params));
		_client = new RestClient(url, context);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addHeader("usertoken", userToken);
	}

	/**
	 * Joins pairs as name=value with '&' between them, escaping only values through
	 * Utils.escapeString; names go in as given. Pairs (a, x) and (b, y) give "a=x&b=y" with x and
	 * y escaped. params must not be null, and an empty list gives "".
	 */
	private String getQueryString(ArrayList<NameValuePair> params)
	{
		String query = "";
		if (!params.isEmpty())
		{
			for (NameValuePair param : params)
			{
				// A separator goes before every pair but the first, since query is empty only
				// before the first pair is added.
				if (!query.isEmpty())
				{
					query = query.concat("&");
				}
				query = query.concat(param.getName() + "=" + Utils.escapeString(param.getValue()));
			}
		}
		return query;
	}

	@Override
	public RestClient getClient()
	{
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.SECURE_URL_REQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject obj = new JSONObject(response);
			// A missing responseCode or a non-JSON body is logged and gives false.
			return obj.getString("responseCode").equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public void fillData(String fillData)
	{
		// A code other than "200" leaves the new response with neither success nor a URL set. Only
		// JSONException is caught, and it is dropped silently.
		_responseObj = new FetchClientSecureUrlResponse();
		try
		{
			JSONObject dataJson = new JSONObject(fillData);
			if (dataJson.getString("responseCode").equalsIgnoreCase("200"))
			{
				_responseObj.setSuccess(true);
				// On success the URL is carried in responseMsg, not in a separate field.
				_responseObj.setURL(dataJson.getString("responseMsg"));
			}
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}

	@Override
	public boolean canRedirect()
	{
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}

	@Override
	public void fillError(String error)
	{
		_responseObj = new FetchClientSecureUrlResponse();
		// error must not be null. Matching ignores case; any text other than the three names is
		// parsed as a JSON error body.
		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		}
		else if (error.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			// A socket timeout here uses code 1001 with the SERVER_CONNECTIONEXCEPTION message,
			// while a connect timeout uses code 1.
			_responseObj.setErrorMessage(new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		}
		else if (error.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		}
		else
		{
			try
			{
				// A non-JSON body is reported as an unknown server error.
				JSONObject object = new JSONObject(error);
				_responseObj.setSuccess(false);
				// The helper returns null when responseCode is absent or not an int, and that null
				// becomes the error message.
				_responseObj.setErrorMessage(getExeptionFromRespose(object));
			}
			catch (JSONException e)
			{
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}
	}

	/**
	 * Parse the response of error and return the excpetion if any
	 * 
	 * @param object
	 * @return
	 */
	private ServiceException getExeptionFromRespose(JSONObject object)
	{
		// Returns null unless responseCode reads as an int. A missing invalidFields object gives an empty map.
		int responseCode = 0;
		String responseMessage = "";
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> invalidFields = null;
		try
		{
			JSONObject objLoginError = object.optJSONObject("invalidFields");
			invalidFields = objLoginError != null ? (HashMap<String, Integer>) ServiceConstant.jsontoMap(objLoginError) : new HashMap<String, Integer>();
			responseCode = object.getInt("responseCode");
			// responseMsg is optional and defaults to "".
			responseMessage = object.has("responseMsg") ? object.getString("responseMsg") : "";
			return new ServiceException(responseCode, responseMessage, getRequestType(), invalidFields);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
