/*
 * Builds and reads back one POST call that reports a collaboration decision for a single ugc item
 * to the reader collab service. The constructor fixes the URL, the JSON body and the headers on a
 * RestClient. It exposes that client through getClient, together with getRequestMethod and
 * getRequestType, for whatever runs the call. After the call, fillData or fillError each builds a
 * fresh response object, and getData returns it; getData gives null before either has run.
 * Redirection is switched off, so updateRedirectionUrl does nothing.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * The service is used to accept the collaboration list . 
 * for the accept we need the collaboration books id and status to update the collaboration data 
 *
 */
public class AcceptCollaborationDataRequest implements IServiceRequest
{
	Context _context;
	private final String UGCID_TAG = "ugcID";
	private final String STATUS_TAG = "status";
	private final String ACCEPT_UGC_LIST_TAG = "acceptUgcList";
	
	/**
	 * Kept so that fillData can copy the sent id and status into a successful response; the reply
	 * itself is not read for them.
	 */
	private long _ugcID;
	private int _status;	
	
	RestClient _client;
	private AcceptCollaborationDataResponse _responseObj;
	/**
	 * it will take ugc ID and status to accpet the collaboration data 
	 * @param context is the current view context
	 * @param ugcID is the ugc id of the collaboration data
	 * @param status is the collaboration status
	 * @param collabId is the path value placed in the service url
	 * @param userToken is the user token to authenticate the request
	 */
	public AcceptCollaborationDataRequest(Context context, long ugcID,int status, String collabId, String userToken)
	{
		_context = context;
		// collabId is the only variable path value; the platform segment is fixed as ANDROID.
		String urlStr =ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/acceptCollabData", collabId);
		_client = new RestClient(urlStr, _context);
		_ugcID = ugcID;
		_status = status;
		// The body is serialized once here, so later changes to _ugcID or _status do not reach the
		// request.
		String jsonString=getJSonLoginString(ugcID, status);
		_client.addBody("application/json", jsonString);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addHeader("usertoken", userToken);
	}
/**
 * This method will create the proper json data as per request
 * @param ugcId
 * @param status
 * @return
 */
	private String getJSonLoginString(long ugcId, int status) 
	{
		JSONObject jsonobj=null;
		try
		{
			// For ugcID 42 and status 1 the result holds acceptUgcList with a one-element array
			// whose object has ugcID 42 and status 1.
			jsonobj=new JSONObject();
			JSONArray jsonArr=new JSONArray();
			
			JSONObject jsonObjInner=new JSONObject();
			jsonObjInner.put(UGCID_TAG, ugcId);
			jsonObjInner.put(STATUS_TAG, status);
			
			jsonArr.put(jsonObjInner);
			jsonobj.put(ACCEPT_UGC_LIST_TAG, jsonArr);
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonobj.toString();
	}

	@Override
	public RestClient getClient()
	{
		return _client;
	}

	@Override
	public com.rentalio.service.networkcall.SERVICETYPES getRequestType()
	{
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);
			// getString coerces a numeric code, so both 200 and "200" count as success. A missing
			// key or a non-JSON reply goes to the catch and gives false.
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
	public RequestMethod getRequestMethod() {
		
		return RequestMethod.POST;
	}

	@Override
	public void fillData(String response) {

		_responseObj = new AcceptCollaborationDataResponse();
		try
		{
			JSONObject jsonobj = new JSONObject(response);

			String responseCode = jsonobj
					.getString("responseCode");
			_responseObj.setSuccess(responseCode
					.equalsIgnoreCase("200"));

			// Only a 200 reply gets the id and status. Any parse failure leaves the object as far
			// as it was filled, with nothing set past that point.
			if (_responseObj.isSuccess()) 
			{
				_responseObj.setStatus(_status);
				_responseObj.setUgcID(_ugcID);
			}
		}
		catch (Exception e) 
		{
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
		_responseObj = new AcceptCollaborationDataResponse();
		// The first three branches match transport-failure marker strings, compared without case.
		// Each stores its error constant both as the exception code and under connectionerror in
		// the map.
		if (response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT,"SERVER_CONNECTIONEXCEPTION", getRequestType(), hashMap));
		}
		else if (response.equalsIgnoreCase("SocketTimeoutException")) 
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(ServiceConstant.ERROR_CODE_SOCKETTIMEOUT,"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hashMap));
		} 
		else if (response.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(ServiceConstant.ERROR_CODE_UNKNOWN,"SERVER_UNKNOWNEXCEPTION", getRequestType(), hashMap));
		} 
		else
		{
			// Any other text is treated as a server JSON error body. Text that is not JSON falls
			// back to the unknown error.
			try 
			{
				JSONObject jsonObject = new JSONObject(response);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject));
			} 
			catch (Exception e) 
			{
				_responseObj.setSuccess(false);
				HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
				hashMap.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
				_responseObj.setErrorMessage(new ServiceException(ServiceConstant.ERROR_CODE_UNKNOWN,"SERVER_UNKNOWNEXCEPTION", getRequestType(), hashMap));
			}
		}

	}

	private ServiceException getExeptionFromRespose(JSONObject jsonObject)
	{
		try 
		{
			// getJSONObject throws when invalidFields is missing or is not an object, which sends
			// control to the lenient fallback below.
			JSONObject invalidField = jsonObject.getJSONObject("invalidFields");
			HashMap dataMap = ((HashMap) ServiceConstant.jsontoMap(invalidField));

			String errorDesc = "";
			if (jsonObject.has("responseMsg")) 
			{
				errorDesc = jsonObject.getString("responseMsg");
			}
			return new ServiceException(jsonObject.getInt("responseCode"), errorDesc,
					getRequestType(), dataMap);
		}
		catch (Exception e) 
		{
			// The fallback reads leniently. A reply with responseCode 400, responseMsg Bad and no
			// invalidFields gives code 400, message Bad and an empty map; a missing code gives 0
			// and a missing message an empty string.
			return new ServiceException(jsonObject.optInt("responseCode"), jsonObject.optString("responseMsg"),
					getRequestType(), new HashMap<String, Integer>());
		}
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}
}
