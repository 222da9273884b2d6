/*
 * Sends the SCORM activity state held in one ScormVO as a POST and maps the reply into a
 * ScormActivityResponce. The constructor copies values from the ScormVO into fields, builds the
 * URL from the object's own device id and book id, and serialises the object with
 * getJSONScormSyncString. It strips backslashes from that text and only then attaches the body and
 * headers. fillData and fillError each replace mResponseObj, which getData returns, so getData
 * gives null until one of them has run.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScormActivitySaveRequest implements IServiceRequest
{
	private Context mContext;
	private ScormActivityResponce mResponseObj;
	/**
	 * Held as Object, so every read in the constructor casts it back to ScormVO.
	 */
	private Object mScormObject;

	private RestClient mRestClient = null;
	private long mbookID;

	private long mScormID;
	private JSONObject mCmi;
	private String mClassID;
	private String mDeviceID;
	private String mDeviceType;
	private boolean mIsSynced;

	public ScormActivitySaveRequest(String userToken, Context context, ScormVO scormObject)
	{
		mContext = context;
		mScormObject = scormObject;
		mScormID = ((ScormVO) mScormObject).getmSCO_ID();
		mCmi = ((ScormVO) mScormObject).getmCMICORE();
		mClassID = ((ScormVO) mScormObject).getmCLASS_ID();
		mbookID = ((ScormVO) mScormObject).getmBOOK_ID();
		mDeviceID = ((ScormVO) mScormObject).getmDEVICE_ID();
		mDeviceType = ((ScormVO) mScormObject).getmDEVICE_TYPE();
		mIsSynced = ((ScormVO) mScormObject).ismIsSync();

		// services/api/reader/user/{deviceID}/{type}/{bookID}/saveScormDataForBook
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook",
						scormObject.getmDEVICE_ID(), "ANDROID",
						scormObject.getmBOOK_ID());

		mRestClient = new RestClient(url, context);

		String JsonString = null;
		try
		{
			// If serialising throws, the catches below skip addBody and every header, including
			// usertoken. getClient still returns the built client.
			JsonString = getJSONScormSyncString(scormObject);
			// remove extra backslash from string
			JsonString = JsonString.replace("\\", "");

			// At this point every backslash is gone from the text, including any inside the
			// cmi.core values.
			mRestClient.addBody("", JsonString);
			mRestClient.addHeader("Content-Type", "application/json");
			mRestClient.addHeader("Accept", "application/json");
			mRestClient.addHeader("usertoken", userToken);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Produces {"scormDataList":[{...}]} with exactly one entry. scoId is sent as a string, so SCO
	 * id 7 becomes "7". cmi.core is nested as the object returned by getmCMICORE, not as a string.
	 */
	private String getJSONScormSyncString (ScormVO scormObject) throws JSONException
	{
		JSONObject rootObject = new JSONObject ();
		JSONArray bookJsonDataArray = new JSONArray();

		JSONObject  bookJsonData = new JSONObject();

		JSONArray  scormJsonArray = new JSONArray();

		boolean isSync = scormObject.ismIsSync();

		bookJsonData.put("cmi.core", scormObject.getmCMICORE());
		bookJsonData.put("scoId",""+scormObject.getmSCO_ID());
		bookJsonData.put("classID",scormObject.getmCLASS_ID());
		bookJsonData.put("pageID",scormObject.getmPageID());
		bookJsonData.put("activityName",scormObject.getmActivityName());
		bookJsonDataArray.put(bookJsonData);
		rootObject.put("scormDataList", bookJsonDataArray);
		
		return rootObject.toString();
	}


	@Override
	public RestClient getClient()
	{
		return mRestClient;
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.SCORMLISTREQUEST;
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
		try
		{
			json = new JSONObject(response);
			// A reply that is not JSON or has no responseCode gives false.
			isRequestSuccessful = json.getString("responseCode").equalsIgnoreCase("200");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return isRequestSuccessful;
	}

	@Override
	public void fillData(String response)
	{
		mResponseObj = new ScormActivityResponce();
		JSONObject mainObj = null;
		try
		{
			mainObj = new JSONObject(response);
			// Any exception is swallowed, so a reply that is not JSON leaves the new response
			// without setSuccess having been called.
			mResponseObj.setSuccess(mainObj.getString("responseCode").equalsIgnoreCase("200"));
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

	@Override
	public void fillError(String error)
	{
		mResponseObj = new ScormActivityResponce();
		// Three fixed transport tokens, compared ignoring case, become errors with code 1 and a
		// connectionerror entry. Other text is parsed as a JSON error body. Text that is not JSON
		// gets code 1 with an empty map.
		if (error.equalsIgnoreCase("ConnectTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",getRequestType(), ma));
		}
		else if (error.equalsIgnoreCase("SocketTimeoutException"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(), ma));
		}
		else if (error.equalsIgnoreCase("Exception"))
		{
			mResponseObj.setSuccess(false);
			HashMap<String, Integer> ma = new HashMap<String, Integer>();
			ma.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",getRequestType(), ma));
		}
		else
		{
			JSONObject mainObj;
			try
			{
				mainObj = new JSONObject(error);
				mResponseObj.setSuccess(false);
				// getExeptionFromRespose returns null when responseCode is missing or not an
				// integer, and that null is stored as the error message.
				mResponseObj.setErrorMessage(getExeptionFromRespose(mainObj));
			}
			catch (Exception e)
			{
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}

		}

	}

	private ServiceException getExeptionFromRespose(JSONObject error)
	{
		// Stays null unless "responseCode" reads as an integer; a missing "invalidFields" gives an
		// empty map and a missing "responseMsg" becomes "".
		ServiceException exception = null;
		try
		{

			JSONObject fieldException = error.optJSONObject("invalidFields");
			HashMap<String, Integer> hashMap = fieldException != null
					? (HashMap<String, Integer>) ServiceConstant.jsontoMap(fieldException)
					: new HashMap<String, Integer>();
			exception = new ServiceException(error.getInt("responseCode"),error.has("responseMsg") ? error.getString("responseMsg")
							: "", getRequestType(), hashMap);
		}
		catch (Exception ex)
		{

		}
		return exception;

	}

	@Override
	public boolean canRedirect()
	{
		// Redirects are refused, so updateRedirectionUrl below does nothing.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{

	}

}
