/*
 * Posts a keyword search over a set of books to the elastic search service and keeps the search
 * result JSON. The constructor builds the URL from the device id and a JSON body from the paging
 * values, the query text and the books array; the RestClient exposed by getClient carries both.
 * When redirected, updateRedirectionUrl rebuilds only this client's URL from a root given in the
 * last reply. fillData parses searchResult and the response code. fillError maps transport markers
 * or a server error body to a ServiceException.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service is used to search the keywords through the elastic search service.
 * 
 */
public class ElasticSearchRequest implements IServiceRequest {
	private RestClient _client;
	private ElasticSearchResponse _responseObj;
	/**
	 * Kept so that the same search path can be rebuilt against a redirect root.
	 */
	private String _deviceID;
	
	/**
	 * startDate and size go into the body as from and size, queryString becomes searchText, and
	 * books is passed through as given.
	 */
	public ElasticSearchRequest(int startDate, int size, String queryString,JSONArray books,
			String token, String deviceID, Context context) {
		_deviceID = deviceID;
		String urlStr = ServiceConstant.SERVICE_SERVER_ROOT + String
				.format("services/api/elasticsearch/distribution/%1$s/Android/searchV2", _deviceID);
		_client = new RestClient(urlStr, context);
		_client.addHeader("usertoken", token);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		_client.addBody("",getrequestJson(startDate, size, queryString, books));

	}

	private String getrequestJson(int startDate, int size, String queryString,
			JSONArray books) {
		// searchField always lists the same six field names; only the paging values, the text and
		// the books vary per request.
		ArrayList<String > arrayList = new ArrayList<String>();
		arrayList.add("author");
		arrayList.add("ISBN");
		arrayList.add("bookTitle");
		arrayList.add("subject");
		arrayList.add("Publisher");
		arrayList.add("Book content");
		JSONArray arr=new JSONArray(arrayList);
		JSONObject jsonobj = new  JSONObject();
		try 
		{
			jsonobj.put("from", startDate);
			jsonobj.put("size", size);
			jsonobj.put("searchText", queryString);
			jsonobj.put("books",books);
			
			jsonobj.put("searchOn", "both");
			jsonobj.put("searchType", "partial");
			jsonobj.put("searchField", arr);
			// In org.json, putting a null value removes the key, so the body sent has no
			// advancedFilter entry.
			jsonobj.put("advancedFilter", null);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// For from 0, size 10, text cat and books [5], the body holds those four values plus
		// searchOn both, searchType partial and the six-name searchField array.
		return jsonobj.toString();
	}
	@Override
	public RestClient getClient() {
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			String responseCode = jsonObj.getString("responseCode");
			return responseCode.equalsIgnoreCase("200");

		} catch (JSONException e) {
		}
		return false;
	}
	@Override
	public void updateRedirectionUrl()
	{
		JSONObject jsonObject;
		try 
		{
			// Reads the client's last reply, so this only works after a call has returned.
			// responseMsg is taken as the new server root, which must end with a separator.
			jsonObject = new JSONObject(getClient().getResponse());
			if (jsonObject.has("responseMsg") ) 
			{
				String url =  jsonObject.getString("responseMsg");
				// Unlike the download request, the shared ServiceConstant root is left alone here;
				// only this client's URL changes.
				String	urlStr =url + String.format("services/api/elasticsearch/distribution/%1$s/Android/searchV2",_deviceID);
				_client.setUrl(urlStr);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	@Override
	public void fillData(String response) {
		_responseObj = new ElasticSearchResponse();
		try {
			JSONObject jsonObj = new JSONObject(response);
			// searchResult is parsed before the code is read. A reply that lacks it, or holds a
			// string that is not an object, throws and sets success to false even when the code is
			// 200. An object value is turned into text by getString and parsed back.
			_responseObj.setSearchResult(new JSONObject(jsonObj.getString("searchResult")));
			String responseCode = jsonObj.getString("responseCode");
			_responseObj.setSuccess(responseCode.equalsIgnoreCase("200"));
		}
		catch (JSONException e) 
		{
			_responseObj.setSuccess(false);
		}
		catch (Exception e) 
		{
		}
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String response) 
	{
		_responseObj = new ElasticSearchResponse();
		// The three transport markers use 1 as the exception code and keep the specific constant
		// only under connectionerror.
		if( response.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION", getRequestType(),hashMap));
		}
		else if( response.equalsIgnoreCase("SocketTimeoutException") )
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),hashMap));
		}
		else if( response.equalsIgnoreCase("Exception")  )
		{
			_responseObj.setSuccess(false);
			HashMap<String,Integer> hashMap=new HashMap<String, Integer>();
			hashMap.put("connectionerror",ServiceConstant.ERROR_CODE_UNKNOWN);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION", getRequestType(),hashMap));
		}
		else
		{
			// Other text is parsed as a server error body; non-JSON text becomes the unknown error
			// with an empty map.
			try 
			{
				JSONObject  jsonObject = new JSONObject(response);
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(jsonObject))	;
			} 
			catch (JSONException e)
			{
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
			catch (Exception e)
			{
			}
		}	}
	private ServiceException getExeptionFromRespose(JSONObject jsonObject)
	{
		try 
		{
			// A missing invalidFields gives an empty map. A missing or non-numeric responseCode
			// makes getInt throw, and the method then returns null.
			JSONObject invalidField = jsonObject.optJSONObject("invalidFields");
			HashMap	dataMap	= invalidField != null ? ((HashMap) ServiceUtility.jsontoMap(invalidField)) : new HashMap();
			
			String errorDesc = "";
			if (jsonObject.has("responseMsg"))
			{
				errorDesc = jsonObject.getString("responseMsg");	
			}
			return new ServiceException(jsonObject.getInt("responseCode") , errorDesc, getRequestType(), dataMap);
		} 
		catch (Exception e)
		{
		}
		return null;
		
	}

}
