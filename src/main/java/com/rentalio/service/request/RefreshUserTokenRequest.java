/*
 * Builds and interprets a GET request that asks the server to validate a user token and return the
 * user's details. The constructor fixes the URL, a JSON content type and an Authorization header
 * computed by OAuthGenerator over that same URL, and getClient hands out the configured
 * RestClient. isRequestSuccessful and fillData both treat a responseCode of "200" as success,
 * while fillError turns transport failure names or a server error body into a ServiceException.
 * fillData and fillError each replace mResponseObj, so getData returns null until one of them has
 * run, and a successful fillData also writes the returned token into the static
 * Constants.CUSTOME_URL_TOKEN.
 */
package com.rentalio.service.request;

import android.content.Context;
import android.net.Uri;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.OAuthGenerator;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.utility.ServiceUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to send token details request
 * 
 *
 */

public class RefreshUserTokenRequest implements IServiceRequest {

	private RestClient mClient;
	/**
	 * Copied unchanged into the response by fillData, but only when the body parsed and had a
	 * responseCode.
	 */
	private String callbackRequestType = "";
	private RefreshUserTokenResponse mResponseObj;
	
	public RefreshUserTokenRequest(Context applicationContext,
			String userName, String callbackRequestType,String userToken) {
		
		// The token is trimmed once here, so the token in the query and the token the header is
		// signed over are always the same token.
		userToken = userToken.trim();
		// Both parts are encoded with Uri.encode, so a token such as "a&b c" cannot add query
		// parameters; a null userToken has already thrown a NullPointerException at trim.
		final String escapedUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s",
						Uri.encode(userName),Uri.encode(userToken));

		mClient = new RestClient(escapedUrl, applicationContext);
		this.callbackRequestType = callbackRequestType;
		mClient.addHeader("Content-Type", "application/json");
		try {
			// The signature covers escapedUrl exactly, so any change to the URL format must be
			// made before this call or the header will no longer match the request.
			String authHeader = OAuthGenerator.getAuthHeader(userToken,applicationContext.getResources().getString(R.string.authorization_consumer_key),
					applicationContext.getResources().getString(R.string.authorization_secret_key),
					escapedUrl,null, OAuthGenerator.HTTP_METHOD.METHOD_GET);
			
			mClient.addHeader("Authorization",authHeader);
		} catch (Exception e) {
			// If signing fails, the trace is printed and the client is left without an
			// Authorization header.
			e.printStackTrace();
		}
	}

	@Override
	public RestClient getClient() {
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.REFRESH_USER_TOKEN;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		// A body that is not JSON or has no responseCode gives false; Android's org.json getString
		// coerces a numeric 200 to "200", so either form passes.
		boolean isSuccess=false;
		try {
			JSONObject json=new JSONObject(response);
			
			if(json.getString("responseCode").equalsIgnoreCase("200")) {
				isSuccess = true;
			}
		} catch (JSONException e) {
			isSuccess=false;
			e.printStackTrace();
		}
		return isSuccess;
	}


	@Override
	public void fillData(String response) {
		// Any exception here is swallowed, leaving the new response with only the fields set
		// before the failure.
		mResponseObj = new RefreshUserTokenResponse();
		UserVO mCustomeUserVo;
		try {
			JSONObject json=new JSONObject(response);

			if(json.getString("responseCode").equalsIgnoreCase("200")) {
				mResponseObj.setSuccess(true);
			}
			else {
				mResponseObj.setSuccess(false);

			}

			mResponseObj.setCallbackRequestType(callbackRequestType);
			// User details are read only on success, so a failed response carries no UserVO.
			if(mResponseObj.isSuccess()) {
	    		mCustomeUserVo=getUserVoFromResponse(json);
	    		mResponseObj.setUserVO(mCustomeUserVo);
	    	}

		} catch (Exception e) {

		}
	}

	@Override
	public IServiceResponse getData() {
		return this.mResponseObj;
	}

		

	@Override
	public void fillError(String response) {
		// The three sentinel names are matched case-insensitively before any JSON parsing; each
		// gives error code 1 with a "connectionerror" entry in the map.
		this.mResponseObj=new RefreshUserTokenResponse();
		
		/** Case for connection related error i.e Connection Exception occurred. **/
		if(response.equalsIgnoreCase("ConnectTimeoutException")){
			mResponseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",this.getRequestType(),map));

			return ;
		}

		/** Case for connection related error i.e. Socket Timeout Error occured.**/
		if(response.equalsIgnoreCase("SocketTimeoutException")){
			mResponseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",this.getRequestType(),map));
			return ;
		}

		/** Case for general purpose i.e Exception occury**/
		if(response.equalsIgnoreCase("Exception")){
			mResponseObj.setSuccess(false);
			final HashMap<String,Integer> map = new HashMap<String,Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mResponseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",this.getRequestType(),map));
			return ;
		}


		/** Case in which server send error. **/
		try {
			final JSONObject json = new JSONObject(response);
			mResponseObj.setSuccess(false);
			// getExeptionFromRespose can return null, so a JSON body of an unknown shape leaves
			// the error message null.
			mResponseObj.setErrorMessage(getExeptionFromRespose(json));
		} catch (Exception e) {
			e.printStackTrace();
			mResponseObj.setSuccess(false);
			// A body that is not JSON, or any other exception here, falls back to the
			// unknown-exception error with an empty map.
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
		}
	}

	/**
	 * Two error shapes are read: responseCode with responseMsg and invalidFields (empty map when
	 * absent), or reason with code. Any other shape, or a missing code, yields null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject json) {
		try {
			// invalidFields is tested first, so a body that has both invalidFields and reason is
			// read through this branch and needs responseCode; for example
			// {"invalidFields":{},"reason":"x","code":4} yields null because responseCode is
			// missing.
			if(json.has("invalidFields")){
				HashMap map = (HashMap) ServiceUtility.jsontoMap(json.getJSONObject("invalidFields"));
				
				String msg = json.has("responseMsg")?json.getString("responseMsg"):"";
				return  new ServiceException(json.getInt("responseCode"),msg,this.getRequestType(),map);
			}else if(json.has("reason")){
				String reason = json.has("reason")?json.getString("reason"):"";
				// This branch reads code instead of responseCode and passes a null map, unlike the
				// other two branches.
				return  new ServiceException(json.getInt("code"),reason,this.getRequestType(),null);
			}else if(json.has("responseCode")){
				String msg = json.has("responseMsg")?json.getString("responseMsg"):"";
				return  new ServiceException(json.getInt("responseCode"),msg,this.getRequestType(),new HashMap());
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	
	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
		
	}
	
	/**
	 * This method called when we have to 
	 * fill the user details from json string.
	 *
	 */
	
	private UserVO getUserVoFromResponse(JSONObject json) {
		UserVO mCustomeUserVo = new UserVO();
		
		try {
			if(json.has("userToken")) {
				// The token goes into static shared state as well as the UserVO, so other code
				// reading Constants.CUSTOME_URL_TOKEN sees the refreshed value.
				Constants.CUSTOME_URL_TOKEN = json.getString("userToken");
				mCustomeUserVo.setToken(Constants.CUSTOME_URL_TOKEN);
			}
			if(json.has("user")) {
				// The parameter is reassigned to the nested user object, so id is read from
				// {"user":{"id":...}} and not from the top level.
				json = json.getJSONObject("user");
				if(json.has("id")) {
					mCustomeUserVo.setUserID(json.getLong("id"));
				}
			}
		} catch (JSONException e) {
			// On a JSON error the partly filled UserVO is still returned, for example with a token
			// but no user ID.
			e.printStackTrace();
		}
		return mCustomeUserVo;
	}

}
