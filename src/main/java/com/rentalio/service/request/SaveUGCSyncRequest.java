/*
 * Uploads the locally stored UGC for one book and maps the server's per-book reply of assigned ids
 * into a UGCSyncResponse. The constructor reads the rows from DatabaseManager through
 * getJSONUGCSyncString. Only when there is at least one row does it add the body, the usertoken
 * and the JSON headers. mBookVersion goes into the body, and mbookID is the starting value when
 * the reply is parsed. fillData and fillError each replace mResponseObj, which getData returns.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.SaveUGCResponseItem;
import com.rentalio.service.datamodel.UGCSaveObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveUGCSyncRequest implements IServiceRequest
{
	private Context 	mContext;
	private long 		mbookID;
	private UGCSyncResponse mResponseObj;
	private RestClient mClient = null;
    private String 	mBookVersion;

	/**
	 * src is sent as the usertoken header. The path carries only the device id, so the book is
	 * identified only inside the body.
	 */
	public SaveUGCSyncRequest(Context context, long bookID, String booKVersion, long userID,String src,boolean uploadDB,String deviceType)
	{
		mContext = context;
		mbookID  = bookID;
		mBookVersion = booKVersion;

		// services/api/reader/ugc/{deviceId}/ANDROID/saveUGC
		String url =  ServiceConstant.SERVICE_SERVER_ROOT+String.format("services/api/reader/ugc/%1$s/ANDROID/saveUGC",Utils.getDeviceId(mContext));
		mClient = new RestClient(url,context);

		String JsonString = null;

		try
		{
			JsonString = getJSONUGCSyncString(bookID, userID,uploadDB,deviceType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// When there are no UGC rows or building the body failed, neither the body nor any header
		// is added.
		if(JsonString != null && JsonString.length() >0){
			mClient.addBody("", JsonString);
			mClient.addHeader("usertoken",src);
			mClient.addHeader("Content-Type","application/json");
			mClient.addHeader("Accept","application/json");
		}
	}

	/**
	 * Returns null when the database has no UGC rows for this user and book. Otherwise it returns
	 * {"ugcBookList":[{"bookID":..., "bookVersion":..., "ugcList":[rows]}]} with exactly one book.
	 * The bookID goes in as a string, for example 42 becomes "42".
	 */
	public String getJSONUGCSyncString(long bookID, long userID, boolean isUpload,String deviceType) throws JSONException
	{
		JSONObject rootObject = new JSONObject ();
		JSONArray  bookJsonDataArray = new JSONArray();

		JSONObject  bookJsonData = new JSONObject();
		JSONArray  collaborationdData = new JSONArray();
		DatabaseManager dataBase = DatabaseManager.getInstance(mContext);

		// ugcData is used without a null check, so getUGCData must return an array, possibly
		// empty.
		JSONArray  ugcData = dataBase.getUGCData(userID,bookID);

		if(ugcData.length()>0)
		{
			JSONArray  alldata;
			try
			{
				// collaborationdData is empty, so the result holds the ugcData rows in their
				// order. Any failure here reaches the constructor as a JSONException.
				alldata = concatArray (collaborationdData,ugcData);
			}
			catch (Exception e)
			{
				throw new JSONException("JSON EXCEPTION");
			}

			bookJsonData.put("bookID", ""+bookID);
			bookJsonData.put("bookVersion",mBookVersion);
			bookJsonData.put("ugcList", alldata);
			
			bookJsonDataArray.put(bookJsonData);
			rootObject.put("ugcBookList", bookJsonDataArray);

			return rootObject.toString();
		}
		return null;
	}

	/**
	 * Copies every element of each array, in argument order, into a new array and leaves the
	 * inputs unchanged. Called with no arguments, it returns an empty array.
	 */
	private JSONArray concatArray(JSONArray...arr) throws JSONException {
		JSONArray result = new JSONArray();
		for (JSONArray jArr : arr)
			for (int i=0; i < jArr.length(); i++)
				result.put(jArr.get(i));
		return result;
	}

	@Override
	public RestClient getClient()
	{
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.BOOKBACKGROUNDREQUEST;
		
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response)
	{
		JSONObject json;
		boolean isRequestSuccessful = false;
		try {
			json = new JSONObject(response);
			isRequestSuccessful = json.getString("responseCode").equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isRequestSuccessful;
	}
	
	@Override
	public void fillData(String response) {
		mResponseObj = new UGCSyncResponse();
		JSONObject mainObj = null;
		try
		{
			mainObj = new JSONObject(response);
			mResponseObj.setSuccess(mainObj.getString("responseCode").equalsIgnoreCase("200"));
			// Every exception is swallowed, including one from a reply that is not JSON. The
			// response may then lack a success value, and its item map may be null.
			mResponseObj.setListOfUGCItems(getUgcDataList(mainObj));
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return mResponseObj;
	}

	/**
	 * Maps each bookID in bookUgcList to a UGCSaveObject that holds one SaveUGCResponseItem per
	 * non-empty ugcList entry. Each item carries the reply's top-level timestamp. Any missing key
	 * or wrong type returns null instead of a partial map. If a bookID repeats, the map keeps only
	 * its last entry.
	 */
	private Hashtable<Long, UGCSaveObject> getUgcDataList(JSONObject mainObj)
	{
		Hashtable<Long, UGCSaveObject>  ugcItemMap = new  Hashtable<Long, UGCSaveObject>();
		ArrayList<UGCSaveObject> bookList = new  ArrayList<UGCSaveObject>();
		
        // This starting value is overwritten by every entry before it is used. An empty
        // bookUgcList therefore yields an empty map.
        long responseBookId = mbookID;
		
		try
		{
			String timeStamp = mainObj.getString("timestamp");
			JSONArray awsBookArray = mainObj.getJSONArray("bookUgcList");

			for (int i = 0; i <awsBookArray.length(); i++)
			{
				JSONObject awsBookDatObj = awsBookArray.getJSONObject(i);
				responseBookId = awsBookDatObj.getLong("bookID");
				JSONArray awsBookItemArray = awsBookDatObj.getJSONArray("ugcList");
				
				UGCSaveObject  booUgcItem = new UGCSaveObject(responseBookId);
				
				for(int j =0; j < awsBookItemArray.length(); j++)
				{
					JSONObject awsBookItem = awsBookItemArray.getJSONObject(j);
					
					// Empty objects in ugcList are skipped. A non-empty one must have id, localId
					// and type, or the whole parse returns null.
					if(awsBookItem.length() > 0)
					{
						String serviceID = awsBookItem.getString("id");
						String localID = awsBookItem.getString("localId");
						String type = awsBookItem.getString("type");
						
						SaveUGCResponseItem responseItem = new SaveUGCResponseItem(serviceID,localID,type,timeStamp);
						
						booUgcItem.addUGCItem(responseItem);
					}
				}
				bookList.add(booUgcItem);
				ugcItemMap.put(responseBookId, booUgcItem);
			}
			
			return ugcItemMap;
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
	public void fillError(String error) {
		// Tokens map to 1001, 1002 and 1003; any other text is parsed as JSON, and a non-JSON
		// error body gives an unknown-exception error.
		mResponseObj = new UGCSyncResponse();
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String,Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",getRequestType(),ma));
		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			mResponseObj.setSuccess(false);
			HashMap<String,Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),ma));
		} else if (error.equalsIgnoreCase("Exception")) {
			mResponseObj.setSuccess(false);
			HashMap<String,Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",getRequestType(),ma));
		} else {
			JSONObject mainObj;
			try {
				mainObj = new JSONObject(error);
				mResponseObj.setSuccess(false);
				// getExeptionFromRespose can return null, so a JSON error body without a numeric
				// responseCode leaves the error message null.
				mResponseObj.setErrorMessage(getExeptionFromRespose(mainObj));
			} catch (Exception e) {
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}

		}
	}

	private ServiceException getExeptionFromRespose(JSONObject error) {
		// Stays null unless "responseCode" reads as an integer; a missing "invalidFields" object
		// gives an empty map and "responseMsg" defaults to "".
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
		// Redirects are refused, so updateRedirectionUrl below does nothing.
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

}
