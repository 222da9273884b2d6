/*
 * Fetches class-level and per-student reading analytics for one user, class and book, using a GET
 * call with a "usertoken" header, and turns the JSON reply into a FetchAnalyticsServiceResponse.
 * The constructor builds the URL and RestClient, while isRequestSuccessful, fillData and fillError
 * work only on reply text. fillData records whether "responseCode" is "200" and parses "analytics"
 * through getclassAnalytics, which nests the list from getstudentAnalytics inside the single class
 * entry. Counts are kept as strings that default to "0", and the two time fields are turned into
 * whole minutes by getTimeInMinutes. fillError maps three fixed failure names to ServiceException
 * codes and reads any other text as a JSON error body.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchAnalyticsRequest implements IServiceRequest {
	
	/**
	 * Set up once in the constructor, and getClient returns this same instance.
	 */
	private RestClient _client;
	/**
	 * Replaced on every fillData and fillError call, and null until one of them runs.
	 */
	private FetchAnalyticsServiceResponse _responseObj;
	
		public FetchAnalyticsRequest(Context context, String userName, long classId, String bookId, String usertoken)
		{
			
			 // Each value goes as text into its own path segment, without encoding. For example,
			 // userName "ann", classId 42 and bookId "b7" give
			 // ".../analytics/ann/ANDROID/42/b7/fetchBookClassAnalytics".
			 String requestURL= ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics", userName, classId, bookId);
			
			_client = new RestClient(requestURL, context);
			_client.addHeader("usertoken", usertoken);
		}

		@Override
		public boolean canRedirect() {
			return false;
		}

		@Override
		public RestClient getClient() {
			return _client;
		}

		@Override
		public SERVICETYPES getRequestType() {
			return SERVICETYPES.FETCHANALYTICSREQUEST;
		}


		@Override
		public RequestMethod getRequestMethod() {
			return RequestMethod.GET;
		}


		@Override
		public boolean isRequestSuccessful(String responseString)
		{
			JSONObject jObject;
			try {
				// Only JSONException is caught, so text that is not JSON, or a body without
				// "responseCode", counts as a failure.
				jObject = new JSONObject(responseString);
				String reponseCode = jObject.getString("responseCode");
				return reponseCode.equalsIgnoreCase("200");
			} catch (JSONException e) {
				return false;
			}
		}


		@Override
		public void fillData(String responseString)
		{
			_responseObj = new FetchAnalyticsServiceResponse();

			try
			{
				JSONObject jObject = new JSONObject(responseString);
				// get responseCode 
				String reponseCode = jObject.getString("responseCode");

				boolean success = reponseCode.equalsIgnoreCase("200");
				// The list is parsed whatever the code is, so a non-200 reply that still carries
				// "analytics" gives data together with success false. If "responseCode" is
				// missing, the exception is swallowed and the new response stays as built.
				_responseObj.setSuccess(success);
				_responseObj.setListOfdata(getclassAnalytics(jObject));

			}catch (Exception e)
			{
			}

		}

		@Override
		public IServiceResponse getData()
		{
			return _responseObj;
		}
	
	  public ArrayList<AnalyticsDataVo> getclassAnalytics(JSONObject jObject)
	    {
		  // The result holds at most one entry. It is empty if "analytics" or "classAnalytics" is
		  // missing or any step throws, because the entry is added last. A missing or non-array
		  // "studentAnalytics" gives an empty student list.
		  ArrayList<AnalyticsDataVo> templist=new ArrayList<AnalyticsDataVo>();
	    	AnalyticsDataVo classData;
	    	try
	    	{
	    		
	    		JSONObject analytics = jObject.getJSONObject("analytics");
	    		JSONObject classAnalytics = analytics.getJSONObject("classAnalytics");
	    		classData = new AnalyticsDataVo();
	    		classData.setName(getStringJSONValueIfFound(classAnalytics,"name",""));
	    		classData.setID(getStringJSONValueIfFound(classAnalytics,"id",""));
	    		classData.setTotalPages(getStringJSONValueIfFound(classAnalytics,"totalPages","0"));
	    		classData.setbookOpened(getStringJSONValueIfFound(classAnalytics,"bookOpened","0"));
	    		classData.setbookAssigned(getStringJSONValueIfFound(classAnalytics,"bookAssigned","0"));
	    		classData.settotalSession(getStringJSONValueIfFound(classAnalytics,"totalSession","0"));
	    		classData.setnoteCreated(getStringJSONValueIfFound(classAnalytics,"noteCreated","0"));
	    		classData.setnoteShared(getStringJSONValueIfFound(classAnalytics,"noteShared","0"));
	    		// Utils.Donullcheck yields the int seconds that getTimeInMinutes rounds up. If it
	    		// returns 90 here, the stored total is 2 minutes.
	    		classData.settotalTime(getTimeInMinutes(Utils.Donullcheck(getStringJSONValueIfFound(classAnalytics,"totalTime","0"))));
	    		classData.setavgSessionTime(getTimeInMinutes(Utils.Donullcheck(getStringJSONValueIfFound(classAnalytics,"avgSessionTime","0"))));
	    		classData.sethighLightCreated(getStringJSONValueIfFound(classAnalytics,"highLightCreated","0"));
	    		classData.sethighLightShared(getStringJSONValueIfFound(classAnalytics,"highLightShared","0"));
	    		classData.setpagesRead(getStringJSONValueIfFound(classAnalytics,"pagesRead","0"));
	    		classData.setavgPageReadPerSession(getStringJSONValueIfFound(classAnalytics,"avgPageReadPerSession","0"));
	    		classData.setresourcesViewed(getStringJSONValueIfFound(classAnalytics,"resourcesViewed","0"));
	    		classData.setresourcesCreated(getStringJSONValueIfFound(classAnalytics,"resourcesCreated","0"));
	    		// Students are read from "analytics", beside "classAnalytics" rather than inside
	    		// it.
	    		JSONArray  arrayuser=analytics.optJSONArray("studentAnalytics");
	    		classData.setUserColl(getstudentAnalytics(arrayuser != null ? arrayuser : new JSONArray()));
	    		templist.add(classData);
	    	}
	    	catch(Exception  e)
	    	{
	    		return templist;
	    	}
	        return templist;
	    }
	  
	  public ArrayList<AnalyticsDataVo> getstudentAnalytics(JSONArray array)
	    {
		  ArrayList<AnalyticsDataVo> templist=new ArrayList<AnalyticsDataVo>();
	    	
	    	// Entries keep the array's order. An element that is not an object, and so fails the
	    	// cast, or whose reading throws, is skipped and the loop goes on.
	    	for(int i=0;i<array.length();i++)
	    	{
	    		AnalyticsDataVo classData;
	        	try
	        	{
	            	    
	        		JSONObject studentAnalytics = (JSONObject) array.get(i);
	        		classData = new AnalyticsDataVo();
	        		classData.setName(getStringJSONValueIfFound(studentAnalytics,"name",""));
	        		classData.setID(getStringJSONValueIfFound(studentAnalytics,"id",""));
	        		classData.setTotalPages(getStringJSONValueIfFound(studentAnalytics,"totalPages","0"));
	        		classData.setbookOpened(getStringJSONValueIfFound(studentAnalytics,"bookOpened","0"));
	        		classData.setbookAssigned(getStringJSONValueIfFound(studentAnalytics,"bookAssigned","0"));
	        		classData.settotalSession(getStringJSONValueIfFound(studentAnalytics,"totalSession","0"));
	        		classData.setnoteCreated(getStringJSONValueIfFound(studentAnalytics,"noteCreated","0"));
	        		classData.setnoteShared(getStringJSONValueIfFound(studentAnalytics,"noteShared","0"));
	        		classData.settotalTime(getTimeInMinutes(Utils.Donullcheck(getStringJSONValueIfFound(studentAnalytics,"totalTime","0"))));
	        		classData.setavgSessionTime(getTimeInMinutes(Utils.Donullcheck(getStringJSONValueIfFound(studentAnalytics,"avgSessionTime","0"))));
	        		classData.sethighLightCreated(getStringJSONValueIfFound(studentAnalytics,"highLightCreated","0"));
	        		classData.sethighLightShared(getStringJSONValueIfFound(studentAnalytics,"highLightShared","0"));
	        		classData.setpagesRead(getStringJSONValueIfFound(studentAnalytics,"pagesRead","0"));
	        		classData.setavgPageReadPerSession(getStringJSONValueIfFound(studentAnalytics,"avgPageReadPerSession","0"));
	        		classData.setresourcesViewed(getStringJSONValueIfFound(studentAnalytics,"resourcesViewed","0"));
	        		classData.setresourcesCreated(getStringJSONValueIfFound(studentAnalytics,"resourcesCreated","0"));
	        		templist.add(classData);
	        	}
	        	catch(Exception  e)
	        	{
	        		continue;
	        	}
	    		
	    	}
	        return templist;
	    }
	  
	  
		/**
		 * A null object or key gives empty text even when the default is "0". A present value is
		 * coerced to text by getString, so the number 12 becomes "12", and a failing read falls
		 * back to the default.
		 */
		private String getStringJSONValueIfFound(JSONObject  jsonItem,String value,String defaultValue)
		{
			if(jsonItem==null || value==null)
			{
				return "";
			} 
			try
			{
				if(jsonItem.has(value))
				{
					defaultValue = jsonItem.getString(value);
				}
			}
			catch(JSONException e)
			{
				
			}
			return defaultValue;
		}
		
		/**
		 * Works like the string lookup, but a null object or key gives 0 rather than the given
		 * default.
		 */
		private int getIntJSONValueIfFound(JSONObject  jsonItem,String value,int defaultValue)
		{
			if(jsonItem==null || value==null)
			{
				return 0;
			} 
			try
			{
				if(jsonItem.has(value))
				{
					defaultValue = jsonItem.getInt(value);
				}
			}
			catch(JSONException e)

			{
				
			}
			return defaultValue;
		}

		@Override
		public void fillError(String errorString)
		{
			// The response is replaced before the text is checked, so each call discards the
			// previous result.
			_responseObj = new FetchAnalyticsServiceResponse();
			if(errorString.equalsIgnoreCase("ConnectTimeoutException"))
			{
				_responseObj.setSuccess(false);

				HashMap<String, Integer> errorType = new HashMap<String, Integer>();
				errorType.put("connectionerror",ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);

				_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getRequestType(),errorType));
			}
			else if(errorString.equalsIgnoreCase("SocketTimeoutException"))
			{
				_responseObj.setSuccess(false);
				HashMap<String, Integer> errorType = new HashMap<String, Integer>();
				errorType.put("connectionerror",ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);

				_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(),errorType));
			}
			else if(errorString.equalsIgnoreCase("Exception"))
			{
				_responseObj.setSuccess(false);
				HashMap<String, Integer> errorType = new HashMap<String, Integer>();
				errorType.put("connectionerror",ServiceConstant.ERROR_CODE_UNKNOWN);
				_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(),errorType));
			}
			else
			{
				// Text that is not JSON lands in the catch and becomes a generic unknown error
				// with an empty field map.
				try
				{
					JSONObject obj = new JSONObject(errorString);
					_responseObj.setSuccess(false);
					_responseObj.setErrorMessage(getExeptionFromRespose(obj));
				}
				catch(Exception e)
				{
					_responseObj.setSuccess(false);
					_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
				}
			}
		}

		/**
		 * Returns null when the body has neither "invalidFields" nor "responseMsg", or when
		 * "responseCode" is not an int, in which case the stack trace is printed. Only the
		 * "invalidFields" branch builds a field map, and the "responseMsg" branch passes null for
		 * it.
		 */
		private ServiceException getExeptionFromRespose(JSONObject obj)
		{
			ServiceException exception = null;
			try
			{
				if(obj.has("invalidFields"))
				{
					HashMap<String, Integer> errorList =(HashMap<String, Integer>) ServiceConstant.jsontoMap(obj.getJSONObject("invalidFields"));
					exception = new ServiceException(obj.getInt("responseCode"), obj.has("responseMsg") ? obj.getString("responseMsg") : "", getRequestType(),errorList);
				}
				else if(obj.has("responseMsg"))
				{

					exception = new ServiceException(obj.getInt("responseCode"), obj.has("responseMsg") ? obj.getString("responseMsg") : "", getRequestType(),null);

				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return exception;

		}
		
		// Converts seconds to whole minutes, rounding up.
		public int getTimeInMinutes(int timeInSeconds)
		{
			// For example, 61 seconds is about 1.017, which rounds up to 2; 60 gives exactly 1,
			// and 0 gives 0.
			double time=  ((double) timeInSeconds/ (double)60) ;
			double timeInCeil=Math.ceil(time);
			return (int) timeInCeil;
		}

	/**
	 * Does nothing; canRedirect returns false for this request.
	 */
	@Override
	public void updateRedirectionUrl()
	{

	}
}
