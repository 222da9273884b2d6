/*
 * Builds a POST that uploads the collaboration data for one book's notes and turns the server's
 * reply into a SaveCollaborationDataResponse. The constructor reads the user's note rows for the
 * book from DatabaseManager and drops receivers whose id is zero or missing. Only when that leaves
 * a non-empty body does it attach the body, the usertoken and the JSON headers to the RestClient.
 * After the call, isRequestSuccessful, fillData and fillError read the server text. fillData and
 * fillError each replace _responseObj, which getData returns, so getData gives null until one of
 * them has run.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.SaveCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveCollaborationDataRequest implements IServiceRequest
{
	/**
	 * Created in the constructor and read again in fillData, which takes the raw reply text from
	 * it.
	 */
	private RestClient _client = null;
	private Context				_context;
	private SaveCollaborationDataResponse _responseObj;

	/**
	 * The device id from Utils and the bookId fill the path. The userId only chooses which
	 * database rows go into the body.
	 */
	public SaveCollaborationDataRequest (Context context,long bookId,long userId, String usertoken)
	{
		_context = context;
		// services/api/reader/collab/{deviceID}/ANDROID/{bookID}/saveCollabData
		String url =  ServiceConstant.SERVICE_SERVER_ROOT+
							String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData",
								Utils.getDeviceId(context),
								bookId);

		_client = new RestClient(url,context);

		// Stays empty when getJSONString throws. A null return (no note rows) is handled by the
		// same check below.
		String JsonString = "";
		try
		{
			JsonString = getJSONString(bookId, userId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// With no body, no headers are added either, not even usertoken. The client is still built
		// and getClient still returns it.
		if(JsonString != null && JsonString.length() >0){
			_client.addBody("", JsonString);
			_client.addHeader("usertoken",usertoken);
			_client.addHeader("Content-Type","application/json");
			_client.addHeader("Accept","application/json");
		}
	}
	
	/**
	 * Returns null when the database has no note rows. Otherwise it returns a single object
	 * {"collabData": [...]} whose entries come from removeUnusedID.
	 */
	public String getJSONString(long bookId, long userId) throws JSONException
	{

		String responseString = null;
		JSONObject rootObject = new JSONObject ();
		
		DatabaseManager dataBase = DatabaseManager.getInstance(_context);

		JSONArray  alldata = dataBase.getAllNoteDataForCollabService(userId,bookId);
		
		// The receivers are filtered before the emptiness check below, so the filtering runs on
		// the raw rows.
		JSONArray  collaborationtempdDataArray = removeUnusedID(alldata);
		
		if(alldata != null && alldata.length()>0)
		{
			rootObject.put("collabData", collaborationtempdDataArray);
			responseString = rootObject.toString();
		}
		return responseString;
	}

	// Keeps only receivers with a non-zero id for each note
	private JSONArray removeUnusedID(JSONArray alldata)
	{
		// Each entry is rebuilt with only ugcID and receivers, so any other keys of a row are not
		// sent. For example, receivers [{id:5},{id:0},{}] become [{id:5}], because a missing id
		// counts as 0.
		JSONArray collabJsonArry = 	new JSONArray();
		
		try
		{
			for (int i = 0; i < alldata.length(); i++)
			{
				JSONObject collabJsonObj = 	new JSONObject();
				
				JSONObject data = alldata.getJSONObject(i);
				
				// A row without ugcID is still sent, with an empty string as its id.
				String noteIdStr = "";  
				if(data.has("ugcID"))
					noteIdStr = data.getString("ugcID");
				
				// getJSONArray throws when a row has no receivers array. The catch below then ends
				// the loop and returns only the entries built before that row.
				JSONArray receiversArray = data.getJSONArray("receivers");
				
				JSONArray updatedArray = new JSONArray();
				for (int k = 0; k < receiversArray.length(); k++)
				{
					JSONObject ujsonObj = receiversArray.getJSONObject(k);
					int userid = 0;
					if(ujsonObj.has("id"))
						userid = ujsonObj.getInt("id");
					
					if(userid != 0)
						updatedArray.put(ujsonObj);
				}
				
				collabJsonObj.put("ugcID", noteIdStr);
				collabJsonObj.put("receivers", updatedArray);
				
				collabJsonArry.put(collabJsonObj);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return collabJsonArry;
	}

	@Override
	public RestClient getClient() {
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		JSONObject json;
		boolean isValidResponse = false;
		try {
			json = new JSONObject (response);
			isValidResponse = json.getString("responseCode").equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isValidResponse;
	}

	@Override
	public void fillData(String response) {
		
		_responseObj = new SaveCollaborationDataResponse();
		JSONObject mainObj;
		try {
			mainObj = new JSONObject(response);
			// The success flag is stored first, so if a later step throws, the flag stays set and
			// the timestamp or id list may be missing.
			_responseObj.setSuccess(mainObj.getString("responseCode").equalsIgnoreCase("200"));
			if (_responseObj.isSuccess()) {
				_responseObj.setTimestamp(mainObj.getString("timestamp").toString());
				
				// The ugcID list is parsed from _client.getResponse(), not from the response
				// parameter.
				String resString = _client.getResponse();
				JSONObject ugcidObj = new JSONObject(resString);
				if(ugcidObj.has("collabData"))
				{
					JSONArray ugcDataArr = new JSONObject(resString).getJSONArray("collabData");
					ArrayList<Long> ugcIDList = new ArrayList<Long>();
					
					for(int i=0; i < ugcDataArr.length(); i++)
					{
						JSONObject collabObj = ugcDataArr.getJSONObject(i);
						// Ids are added in the server's order. A ugcID that cannot be read as a
						// number throws, and setUgcID is then never called.
						long ugcID = collabObj.getLong("ugcID");
	
						ugcIDList.add(ugcID );
					}
					_responseObj.setUgcID(ugcIDList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String error) {
		// The three tokens, matched ignoring case, become 1001, 1002 and 1003 under
		// "connectionerror". Any other text is parsed as a JSON error body; if it is not JSON the
		// response gets an unknown-exception error.
		_responseObj = new SaveCollaborationDataResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",getRequestType(),ma));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),ma));
		} else if (error.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String,Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",getRequestType(),ma));
		} else {
			JSONObject mainObj;
			try {
				mainObj = new JSONObject(error);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(mainObj));
			} catch (JSONException e) {
				e.printStackTrace();
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}

		}

	}
	
	private ServiceException getExeptionFromRespose(JSONObject error) {
		// Stays null unless the body has an integer-coercible "responseCode"; "invalidFields" is
		// optional and defaults to an empty map, "responseMsg" is optional and defaults to "".
		ServiceException exception = null;
		try {

			JSONObject fieldException = error.optJSONObject("invalidFields");
			HashMap<String, Integer> hashMap = fieldException != null ? (HashMap<String, Integer>) ServiceConstant
							.jsontoMap(fieldException) : new HashMap<String, Integer>();
			exception = new ServiceException(error.getInt("responseCode"),
					error.has("responseMsg") ? error.getString("responseMsg"): "", getRequestType(), hashMap);
		} catch (Exception ex) {

		}
		return exception;

	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}

}
