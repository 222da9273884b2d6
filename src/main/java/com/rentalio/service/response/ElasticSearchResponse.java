/*
 * Carries an Elastic search result. setSearchResult turns a JSONObject into text, and Gson then
 * maps that text onto an ElasticSearchResult that getSearchResult returns. A success flag and an
 * optional ServiceException complete the response.
 */
package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchPojo.ElasticSearchResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ElasticSearchResponse implements IServiceResponse
{

	private ElasticSearchResult searchResultJson;
	private boolean isSuccess = false;
	private ServiceException _erroeMessage;

	public ElasticSearchResult getSearchResult()
	{
		return searchResultJson;
	}

	public void setSearchResult(JSONObject searchResultJson)
	{
		// Replaces the result with a new Gson mapping on each call. The text is built by
		// getSearchResultStrFromJson.
		this.searchResultJson = new Gson().fromJson(
				getSearchResultStrFromJson(searchResultJson),
				ElasticSearchResult.class);
	}

	private String getSearchResultStrFromJson(JSONObject searchResultJson)
	{
		String str = "";
		try
		{

			// Encodes the JSON text as UTF-8 bytes and decodes them back, which gives the same
			// text as toString. A null argument throws NullPointerException here, and only
			// IOException is caught.
			String jsonString = searchResultJson.toString();
			InputStream fis = new ByteArrayInputStream(jsonString.getBytes("UTF-8"));
			// For a ByteArrayInputStream, available() is the full remaining length, so one read
			// fills the buffer with every byte.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			str = new String(buffer, "UTF-8");
		} catch (IOException ex)
		{
			// If an IOException occurs, the stack trace is printed and the method returns the
			// empty string set above.
			ex.printStackTrace();
		}

		return str;
	}

	@Override
	public SERVICETYPES getResponseRequestType()
	{
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
	}

	@Override
	public ServiceException getErrorMessage()
	{
		return this._erroeMessage;
	}

	public void setSuccess(boolean isSuccess)
	{
		this.isSuccess = isSuccess;
	}

	@Override
	public boolean isSuccess()
	{
		return this.isSuccess;
	}
	
	public void setErrorMessage(ServiceException errorMessage)
	{
		_erroeMessage = errorMessage;
	}

}
