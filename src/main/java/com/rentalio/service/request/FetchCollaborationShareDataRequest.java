/*
 * Builds an authenticated GET for share lists changed since a timestamp, and turns the reply into
 * a FetchCollaborationShareDataResponse. getClient supplies the RestClient from the constructor;
 * fillData or fillError then build a new response that getData returns, null before either runs.
 * fillData turns each non-empty ugcSharelist entry into a FetchedResponseObjectVO holding its
 * ugcID and a list of user ids. fillError maps a named network failure or a JSON error body to a
 * ServiceException.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.database.datamodels.FetchedResponseObjectVO;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationShareDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCollaborationShareDataRequest implements IServiceRequest
{
	private RestClient _client = null;

	private FetchCollaborationShareDataResponse _responseObj;

	public FetchCollaborationShareDataRequest(Context context, long userId, String timeStamp, String userToken)
	{
		// The query key here is timeStamp with a capital S. Format order is device id, user id,
		// timestamp; userId 42 gives
		// ".../user/<deviceId>/ANDROID/42/fetchCollabShareData?timeStamp=<ts>".
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?" + "timeStamp=%3$s", Utils.getDeviceId(context), userId, timeStamp);
		_client = new RestClient(url, context);
		// JSON content-type and accept headers are sent along with the usertoken header.
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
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
		return SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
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
			// A missing responseCode or a non-JSON body is logged and gives false.
			JSONObject obj = new JSONObject(response);
			return obj.getString("responseCode").equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String fillData)
	{
		_responseObj = new FetchCollaborationShareDataResponse();
		// A non-JSON body or a missing responseCode is dropped silently, leaving the new response
		// with no success flag or list set.
		try
		{
			JSONObject dataJson = new JSONObject(fillData);
			// Success depends only on responseCode; the list may still be null or empty.
			_responseObj.setSuccess(dataJson.getString("responseCode").equalsIgnoreCase("200"));
			_responseObj.setFetchCollaborationShareDataList(getFetchCollaborationShareData(dataJson));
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

	/**
	 * Reads each "ugcSharelist" entry as its "ugcID" and the user ids of its "shareList".
	 * 
	 * @param dataJson
	 * @return
	 */
	@SuppressWarnings("null")
	private ArrayList<FetchedResponseObjectVO> getFetchCollaborationShareData(JSONObject dataJson)
	{
		// Any failure outside the per-entry shareList read returns null for the whole result, not
		// a partial list.
		try
		{
			ArrayList<FetchedResponseObjectVO> listToReturn = new ArrayList<FetchedResponseObjectVO>();
			// A reply without ugcSharelist gives an empty list, not null.
			if (dataJson.has("ugcSharelist"))
			{
				JSONArray shareArray = dataJson.getJSONArray("ugcSharelist");
				for (int i = 0; i < shareArray.length(); i++)
				{
					JSONObject shareObject = shareArray.getJSONObject(i);
					// Empty objects are skipped; a non-empty one without ugcID throws in getString
					// and makes the whole result null.
					if (shareObject.length() > 0)
					{
						ArrayList<Integer> shareUSerID = new ArrayList<Integer>();
						String sharedWith = shareObject.getString("ugcID");
						try
						{
							// A missing or bad shareList is logged and the entry is still added
							// with the ids read so far. For example, [5, 9, "x"] keeps 5 and 9,
							// then getLong fails on "x".
							JSONArray array = shareObject.getJSONArray("shareList");
							for (int j = 0; j < array.length(); j++)
							{
								// Each id is read as a long and narrowed to int, which keeps only
								// its low 32 bits.
								shareUSerID.add((int) array.getLong(j));
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						listToReturn.add(new FetchedResponseObjectVO(sharedWith, shareUSerID));
					}
				}
			}
			return listToReturn;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean canRedirect()
	{
		// Redirects are never followed, so updateRedirectionUrl does nothing.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}

	@Override
	public void fillError(String error)
	{
		_responseObj = new FetchCollaborationShareDataResponse();
		// error must not be null. The three exception names match in any case and each gives code
		// 1 and a connectionerror entry with its ServiceConstant code; any other text is read as a
		// JSON error body.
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
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));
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
				// A body that is not JSON is reported as an unknown server error.
				JSONObject object = new JSONObject(error);
				// The success flag is set in both this branch and the catch, so it is false
				// whether or not the body parses.
				_responseObj.setSuccess(false);
				// If responseCode is absent or not an int, the helper returns null and the error
				// message is null.
				_responseObj.setErrorMessage(getExeptionFromRespose(object));
			}
			catch (Exception e)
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
		// responseMsg is optional.
		int responseCode = 0;
		String responseMessage = "";
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> invalidFields = null;
		try
		{
			JSONObject objLoginError = object.optJSONObject("invalidFields");
			invalidFields = objLoginError != null ? (HashMap<String, Integer>) ServiceConstant.jsontoMap(objLoginError) : new HashMap<String, Integer>();
			// The code must read as an int; otherwise the catch below returns null.
			responseCode = object.getInt("responseCode");
			responseMessage = object.has("responseMsg") ? object.getString("responseMsg") : "";
			return new ServiceException(responseCode, responseMessage, getRequestType(), invalidFields);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
