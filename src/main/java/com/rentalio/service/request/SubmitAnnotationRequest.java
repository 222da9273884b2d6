/*
 * Builds a GET request to a collaboration endpoint and turns the server's JSON reply into a
 * SubmitAnnotationResponse. The endpoint is keyed by this device's id and an activity id, and the
 * user token goes in a header. Success is judged only by a responseCode of "200". fillData and
 * fillError each replace the response object, and getData returns whichever was built last, or
 * null before either runs. Transport failures arrive as exception names and become
 * ServiceExceptions carrying a connection error code; any other error text is read as a JSON error
 * body.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SubmitAnnotationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.epubreader.Utility.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds one client and one response object, and its URL is fixed at construction.
 */
public class SubmitAnnotationRequest implements IServiceRequest
{
	private RestClient _client;
	private SubmitAnnotationResponse _responseObj;
	public SubmitAnnotationRequest(Context context,long activityId,String userToken)
	{
		// The device id fills the first slot and the activity id the second; for example, activity
		// 42 gives .../collab/<deviceId>/ANDROID/42/submitAnnotations.
		String serviceLink = String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations",
				Utils.getDeviceId(context), activityId);
		// SERVICE_SERVER_ROOT is read once here, so a later change to it does not alter this
		// request's URL.
		String url = ServiceConstant.SERVICE_SERVER_ROOT + serviceLink;
		_client = new RestClient(url, context);
		_client.addHeader("usertoken", userToken);

	}
	@Override
	public RestClient getClient()
	{
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.SAVETSTUDENTANNOTATIONS;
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
			// A reply that is not a JSON object, or that lacks responseCode, counts as failure
			// instead of throwing.
			JSONObject json=new JSONObject(response);
			String response_code=json.getString("responseCode");
			return response_code.equalsIgnoreCase("200");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void fillData(String response) 
	{
		_responseObj=new SubmitAnnotationResponse();
		try {
			JSONObject jsonObj= new JSONObject(response);
			// Only the success flag is taken from the reply; if the body fails to parse, this
			// method sets no success flag on the new object.
			_responseObj.setSuccess(jsonObj.getString("responseCode").equalsIgnoreCase("200"));
		} catch (JSONException e) {
			e.printStackTrace();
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
		_responseObj=new SubmitAnnotationResponse();

		// Transport failures are recognised by exception-name strings compared ignoring case, so
		// "sockettimeoutexception" also takes the second branch. Each branch uses code 1 with a
		// connectionerror entry holding the matching ServiceConstant code.
		if(response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields=new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		}
		else if(response.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields=new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));
		}
		else if(response.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields=new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		}
		else 
		{
			try {
				// Any other text is taken as the server's JSON error body, and its responseCode
				// and invalidFields are carried into the exception. That exception is null when
				// responseCode is absent.
				JSONObject jsonObj= new JSONObject(response);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObj));
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
				_responseObj.setSuccess(false);
				// Non-JSON text falls back to the unknown-exception error with an empty field map,
				// so this branch always sets a ServiceException.
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}

	}

	/**
	 * Returns null if responseCode is missing. A missing invalidFields gives an empty map and a
	 * missing responseMsg becomes "".
	 */
	private ServiceException getExeptionFromRespose(JSONObject jObj)
	{

		try 
		{
			JSONObject jsonObjec=jObj.optJSONObject("invalidFields");
			int responseCode=jObj.getInt("responseCode");
			String responseMsg=jObj.has("responseMsg")?jObj.getString("responseMsg"):"";
			// The cast assumes jsontoMap returns a HashMap; a ClassCastException or a non-integer
			// responseCode is caught below and yields null.
			HashMap<String,Integer> invalidFields=jsonObjec!=null?(HashMap<String, Integer>) ServiceConstant.jsontoMap(jsonObjec):new HashMap<String, Integer>();
			ServiceException exception=new ServiceException(responseCode, responseMsg, getRequestType(), invalidFields);
			return exception;
		} 
		catch (Exception e) 
		{
			return null;
		}

	}
	@Override
	public boolean canRedirect() 
	{
		// Returning false means no redirect handling, which is why updateRedirectionUrl is empty.
		return false;
	}
	@Override
	public void updateRedirectionUrl() {
	}

}
