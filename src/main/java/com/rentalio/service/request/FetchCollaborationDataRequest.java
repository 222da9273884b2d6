/*
 * Builds an authenticated GET for a book's collaboration entries changed since a given timestamp,
 * and turns the reply into a FetchCollaborationResponse. getClient supplies the RestClient built
 * in the constructor. fillData and fillError each replace the response that getData returns, so
 * getData gives null before either runs. fillData turns each non-empty ugcList entry into a
 * FecthCollaborationDataVO stamped with the reply's timestamp. fillError maps a named network
 * failure or a JSON error body to a ServiceException.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchCollaborationDataRequest implements IServiceRequest
{
	/**
	 * Created once in the constructor with the full URL and the usertoken header; getClient hands
	 * out this same instance every time.
	 */
	private RestClient mClient = null;
	/**
	 * Null until fillData or fillError runs; each of those replaces it with a new object.
	 */
	private FetchCollaborationResponse mFetchResponse;
	public FetchCollaborationDataRequest(Context context, long userId, String lastFetchTimestamp, String bookId, String userToken)
	{
		// Values go in format order: device id, user id, last fetch timestamp, then book id. For
		// example, userId 42 and bookId "b7" give
		// ".../collab/<deviceId>/ANDROID/42/.../fetchCollabData?timestamp=<ts>&bookVersion=b7".
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?" + "timestamp=%3$s&" + "bookVersion=%4$s", Utils.getDeviceId(context), userId, lastFetchTimestamp, bookId);
		mClient = new RestClient(url, context);
		// The token travels as a header, not in the query string.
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
		return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		// A missing responseCode or a body that is not JSON throws JSONException, which is logged,
		// and the method returns false.
		try
		{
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
		// A new response is made on every call, so nothing from an earlier call carries over.
		mFetchResponse = new FetchCollaborationResponse();
		// If the body is not JSON or has no responseCode, the exception is dropped and the new
		// response is left with no success flag or list set.
		try
		{
			JSONObject dataJson = new JSONObject(fillData);
			// Success depends only on responseCode; the list below is attached whatever the code
			// is.
			mFetchResponse.setSuccess(dataJson.getString("responseCode").equalsIgnoreCase("200"));
			// The helper returns null when ugcList is missing or unreadable, and that null is
			// stored as the list.
			ArrayList<FecthCollaborationDataVO> list = getFetchedCollabotationVOList(dataJson);
			mFetchResponse.setFetchCollabList(list);

		}
		catch (Exception e)
		{
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return mFetchResponse;
	}

	/**
	 * JSON Format is { "responseCode": "200", "localId": null, "timestamp":"6784873648756867.5", "ugcList": [{ "id": "abc", "ugcData": "content of Notes", "type": "NOTE","localId":"01", "createdOn": "Time in millisecond ", "createdBy": 123, "metadata": "XML string", "pageId": "2", "status": "NEW", "important": "TRUE", "actionTaken": "DELETE" }] }
	 * 
	 * @param jsonResponse
	 * @return
	 */
	@SuppressWarnings("null")
	private ArrayList<FecthCollaborationDataVO> getFetchedCollabotationVOList(JSONObject jsonResponse)
	{
		// One variable is reused for every entry; each pass assigns it a new VO before adding it.
		FecthCollaborationDataVO mFecthCollaborationVO = null;
		ArrayList<FecthCollaborationDataVO> vONotes = new ArrayList<FecthCollaborationDataVO>();
		try
		{
			String timestamp = "";
			// The reply's timestamp is copied onto every entry; without one, the local time from
			// Utils.getDateTime is used instead.
			if (jsonResponse.has("timestamp"))
			{
				timestamp = jsonResponse.getString("timestamp");
			}
			else
			{
				timestamp = Utils.getDateTime();
			}
			// A missing or non-array ugcList throws here and reaches the catch below, so the
			// method returns null rather than an empty list.
			JSONArray fetchedArray = jsonResponse.getJSONArray("ugcList");
			// An entry without pageId keeps the last page id read
			String pageId = "0";
			// An empty array skips the loop and returns an empty list.
			if (fetchedArray.length() > 0)
			{
				for (int i = 0; i < fetchedArray.length(); i++)
				{
					// A non-object element throws here, outside the inner try, so the whole result
					// becomes null.
					JSONObject notesObject = fetchedArray.getJSONObject(i);
					// Fields start as "" and optString also gives "" for absent keys, so an entry
					// with only some keys still builds a VO.
					String id = "";
					String ugcData = "";
					String type = "";
					String createdOn = "";
					String createdBy = "";
					String metaData = "";
					String status = "";
					String important = "";
					String actionTaken = "";
					String noteShared = "";
					String folioID = "";

					// An empty object {} is skipped and adds nothing.
					if (notesObject.length() > 0)
					{
						// A failure while building one entry is logged and only that entry is
						// dropped; the loop carries on.
						try
						{
							id = notesObject.optString("id");
							ugcData = notesObject.optString("ugcData");
							type = notesObject.optString("type");
							createdOn = notesObject.optString("createdOn");
							createdBy = notesObject.optString("createdBy");
							metaData = notesObject.optString("metadata");
							if (notesObject.has("pageId"))
								pageId = notesObject.optString("pageId");
							status = notesObject.optString("status");
							important = notesObject.optString("important");
							actionTaken = notesObject.optString("actionTaken");
							if (notesObject.has("noteShared"))
								noteShared = notesObject.optString("noteShared");

							if (notesObject.has("folioID"))
								folioID = notesObject.optString("folioID");

							// Fetch data
							mFecthCollaborationVO = new FecthCollaborationDataVO(id, ugcData, type, createdOn, createdBy, metaData, pageId, status, important, actionTaken, timestamp, folioID);
							vONotes.add(mFecthCollaborationVO);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return vONotes;
	}

	@Override
	public boolean canRedirect()
	{
		// Redirects are never followed for this request, so updateRedirectionUrl has nothing to
		// do.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}

	@Override
	public void fillError(String error)
	{
		mFetchResponse = new FetchCollaborationResponse();
		// error must not be null, since equalsIgnoreCase is called on it first. The three
		// exception names match in any case, e.g. "sockettimeoutexception" gives code 1,
		// SERVER_SOCKETTIMEOUTEXCEPTION and a connectionerror entry holding
		// ERROR_CODE_SOCKETTIMEOUT.
		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mFetchResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mFetchResponse.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), invalidFields));
		}
		else if (error.equalsIgnoreCase("SocketTimeoutException"))
		{
			mFetchResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mFetchResponse.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), invalidFields));
		}
		else if (error.equalsIgnoreCase("Exception"))
		{
			mFetchResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mFetchResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), invalidFields));
		}
		else
		{
			// Any other text is treated as a server error body.
			mFetchResponse.setSuccess(false);
			try
			{
				// A body that is not JSON is reported as an unknown server error.
				JSONObject object = new JSONObject(error);
				// A body that parses but lacks an int responseCode makes the helper return null,
				// so the error message is set to null.
				mFetchResponse.setErrorMessage(getExeptionFromRespose(object));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mFetchResponse.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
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
		// responseMsg is optional and defaults to "".
		int responseCode = 0;
		String responseMessage = "";
		@SuppressWarnings("unchecked")
		HashMap<String, Integer> invalidFields = null;
		try
		{
			JSONObject objLoginError = object.optJSONObject("invalidFields");
			invalidFields = objLoginError != null ? (HashMap<String, Integer>) ServiceConstant.jsontoMap(objLoginError) : new HashMap<String, Integer>();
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
