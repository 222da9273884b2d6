/*
 * Builds one POST call that sends a link's URL as a JSON body, with the access token in the "x-at"
 * header, and turns the server's reply into an ExternalSecureUrlResponse. The constructor fully
 * prepares the RestClient, while isRequestSuccessful, fillData and fillError work only on reply
 * text. Both fill methods replace _responseObj, which getData returns, so getData gives null until
 * fillData, or fillError with non-null text, has run. Server replies are judged by a
 * "responseCode" of "200", and three fixed failure names are mapped to ServiceException codes.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a secured form of a link's URL. The request is POSTed and the response's
 * "secUrl" is exposed through getData().
 */
public class ExternalSecureUrlRequest implements  IServiceRequest{

	/**
	 * Set up once in the constructor with URL, headers and body; getClient hands out this same
	 * instance.
	 */
	RestClient _client;
	/**
	 * Replaced by every fillData call and every non-null fillError call, and null before either
	 * has run.
	 */
	ExternalSecureUrlResponse _responseObj;
	Context _context;

	public ExternalSecureUrlRequest(Context context, String accessToken,LinkVO obj)
	{
		_context = context;
		String body="";

		// If the JSON body cannot be built, the exception is only printed and the request is still
		// set up, with body left at its initial value.
		try {
			body=	getJSonExternallinkData(obj).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The endpoint path is fixed, so neither the link nor the token ends up in the URL.
		_client = new RestClient(ServiceConstant.SERVICE_SERVER_ROOT + "reading/acid/81/raid/13/external-resource/url", _context);
		_client.addHeader("x-at", accessToken);
		_client.addBody("",body);
		_client.addHeader("Content-Type","application/json");
		_client.addHeader("Accept", "application/json");

	}

	public RestClient getClient() {
		return _client;
	}
	@Override
	public boolean canRedirect() {
		return false;
	}
	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
	}
	@Override
	public boolean isRequestSuccessful(String responseString)
	{
		// A null reply counts as a failure rather than raising an exception.
		if(responseString!=null)
		{
			try {
				JSONObject jObject = new JSONObject(responseString);
				// getString coerces a numeric code to text, so both 200 and "200" pass; a missing
				// key throws and counts as a failure.
				String reponseCode = jObject.getString("responseCode");
				return reponseCode.equalsIgnoreCase("200");
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}



	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public void fillData(String responseString) {
		_responseObj = new ExternalSecureUrlResponse();
		JSONObject obj;
		try 
		{
			obj = new JSONObject(responseString);
			String jsonObjcet= obj.getString("responseCode");
			// Success and URL are set only for "200", and any other code or bad JSON leaves the
			// new response as built. If "secUrl" is missing, getString throws after success is
			// already true, so the response reports success with no URL.
			if(jsonObjcet.equalsIgnoreCase("200"))
			{
				_responseObj.setSuccess(true);
				_responseObj.setURL(obj.getString("secUrl"));
			}


		} catch (JSONException e1)
		{
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String errorMsg) 
	{
		// With null text nothing is replaced, so getData keeps returning whatever it held before.
		if(errorMsg!=null)
		{
			_responseObj = new ExternalSecureUrlResponse();

			// The three failure names are matched case-insensitively, and each gives code 1 with
			// one "connectionerror" entry holding its own error constant.
			if(errorMsg.equalsIgnoreCase("ConnectTimeoutException"))
			{
				_responseObj.setSuccess(false);

				HashMap<String, Integer> errorType = new HashMap<String, Integer>();
				errorType.put("connectionerror",ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);

				_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getRequestType(),errorType));
			}
			else if(errorMsg.equalsIgnoreCase("SocketTimeoutException"))
			{
				_responseObj.setSuccess(false);
				HashMap<String, Integer> errorType = new HashMap<String, Integer>();
				errorType.put("connectionerror",ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);

				_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),errorType));
			}
			else if(errorMsg.equalsIgnoreCase("Exception"))
			{
				_responseObj.setSuccess(false);
				HashMap<String, Integer> errorType = new HashMap<String, Integer>();
				errorType.put("connectionerror",ServiceConstant.ERROR_CODE_UNKNOWN);
				_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(),errorType));
			}
			else
			{
				// Any other text is read as a JSON error body. If it is not JSON, the new response
				// gets an unknown-exception error.
				try {
					JSONObject obj = new JSONObject(errorMsg);
					_responseObj.setSuccess(false);
					_responseObj.setErrorMessage(getExeptionFromRespose(obj));
				} catch (JSONException e) {
					_responseObj.setSuccess(false);
					_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
				}
			}
		}

	}

	private ServiceException getExeptionFromRespose(JSONObject obj)
	{
		ServiceException exception = null;
		try
		{
			// This returns null if "responseCode" is not an int; a missing "invalidFields" gives an empty map.
			JSONObject fields = obj.optJSONObject("invalidFields");
			HashMap<String, Integer> errorList = fields != null ? (HashMap<String, Integer>) ServiceConstant.jsontoMap(fields) : new HashMap<String, Integer>();
			exception = new ServiceException(obj.getInt("responseCode"), obj.has("responseMsg") ? obj.getString("responseMsg") : "", getRequestType(),errorList);
		}
		catch(Exception e)
		{
		}
		// fillError stores this result as it is, so a reply whose "responseCode" is not an int
		// leaves a null error message on the response.
		return exception;

	}
	/**
	 * The result is already text, so the constructor's extra toString call leaves it unchanged.
	 */
	private String getJSonExternallinkData(LinkVO  obj) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();


		jsonObject.put("originalUrl", obj.getUrl());

		return jsonObject.toString();
	}



	@Override
	public void updateRedirectionUrl() {

	}


}
