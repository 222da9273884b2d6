/*
 * Holds the outcome of a category fetch: a success flag, a ServiceException, a list of
 * UserCategoryVO and a BooksPerCategoryVO. setCategoryResult turns a JSONObject into text and lets
 * Gson map it onto BooksPerCategoryVO, which getFetchCategoryResult returns.
 */
package com.rentalio.services.kitaboo.response;

import com.google.gson.Gson;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchCategoryResponse implements IServiceResponse 
{

	private ArrayList<UserCategoryVO> categoryObjList;
	private JSONArray categoryArray;
	private BooksPerCategoryVO categoryResultJson;
	private boolean isSuccess = false;
	private ServiceException _erroeMessage;
	
	@Override
	public Constants.SERVICETYPES getResponseRequestType() {
		return Constants.SERVICETYPES.FETCH_CATEGORY_REQUREST;
	}

	public BooksPerCategoryVO getFetchCategoryResult()
	{
		return categoryResultJson;
	}
	
	public void setCategoryResult(JSONObject categoryResult)
	{
		// The object is converted to a string first because Gson reads JSON text here, not an
		// org.json object.
		this.categoryResultJson = new Gson().fromJson(getCategoryResultStrFromJson(categoryResult), BooksPerCategoryVO.class);
	}
	
	private String getCategoryResultStrFromJson(JSONObject categoryResultJson)
	{
		String categoryResultStr = "";
		try {
			// The string is encoded with the platform default charset, then read back and decoded
			// as UTF-8; an IOException gives "".
			String mJSONString = categoryResultJson.toString();		
			InputStream istream = new ByteArrayInputStream(mJSONString.getBytes());
			// For a ByteArrayInputStream, available() is the whole remaining length, so one read
			// fills the buffer.
			byte[] buffer = new byte[istream.available()];
			istream.read(buffer);
			istream.close();
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return categoryResultStr;
	}
	
	public void setSuccess(boolean status) {
		this.isSuccess = status;
		
	}

	@Override
	public boolean isSuccess() {
		return isSuccess;
	}

	@Override
	public ServiceException getErrorMessage() {
		return _erroeMessage;
	}

	public void setErrorMessage(ServiceException exception) {
		this._erroeMessage = exception;
	}

	public void setCategoryObjList(ArrayList<UserCategoryVO> categoryObjList) {
		this.categoryObjList = categoryObjList;
	}

	public ArrayList<UserCategoryVO> getCategoryObjList() {
		return categoryObjList;
	}
	
	
	
}
