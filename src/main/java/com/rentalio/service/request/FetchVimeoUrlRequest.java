/*
 * Asks Vimeo's player config endpoint for one video and pulls out a direct progressive stream URL,
 * pairing it with a playback position given by the caller. The constructor builds the GET client
 * from the header list. fillData parses a successful body, and fillError turns a transport marker
 * or error body into a failed response. getData returns the FetchVimeoUrlResponse created by
 * whichever of the two ran last, and null before either has run.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchVimeoUrlRequest implements IServiceRequest {

	private RestClient _client;
	private FetchVimeoUrlResponse _responseObj;
	private Context _context;
	/**
	 * Parsed once in the constructor and copied into the response only on the success path of
	 * fillData.
	 */
	private int currentDuration = 0;

	public FetchVimeoUrlRequest(Context context, String vimeoUrl, String token, ArrayList<NameValuePair> headerList) {

		_context = context;
		// first entry holds the video id, second the current duration
		vimeoUrl = String.format("https://player.vimeo.com/video/%1$s/config", headerList.get(0).getValue());
		currentDuration = Integer.parseInt(headerList.get(1).getValue());
		_client = new RestClient(vimeoUrl, context);
		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
	}

	@Override
	public RestClient getClient() {
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.VIMEO_URL_REQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String jsonResponse) {
		// A body counts as successful only when it is a JSON object with a top-level request key;
		// text that is not JSON gives false.
		JSONObject responseObj;
		try {
			responseObj = new JSONObject(jsonResponse);
			return responseObj.has("request");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {
	}

	@Override
	public void fillData(String jsonResponse) {
		_responseObj = new FetchVimeoUrlResponse();
		JSONObject obj, mainObj;

		try {

			obj = new JSONObject(jsonResponse);

			// isRequestSuccessful parses the body a second time; the 200/404 strings only steer
			// the branch below.
			String response = (isRequestSuccessful(jsonResponse)) ? "200" : "404";

			if (response.equalsIgnoreCase("200")) {

				// Success is set before the path is walked, and if any key below is missing the
				// catch resets it to false. When request is absent, no setter runs at all.
				_responseObj.setSuccess(true);

				// get url
				_responseObj.setDuration(currentDuration);
				mainObj = obj.getJSONObject("request");
				mainObj = mainObj.getJSONObject("files");
				// Only the first progressive entry is read; an empty array throws and ends as a
				// failure.
				JSONArray array = mainObj.getJSONArray("progressive");
				mainObj = array.getJSONObject(0);
				_responseObj.setURL(mainObj.getString("url"));
			}

		} catch (JSONException e) {
			_responseObj.setSuccess(false);
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String jsonResponse) {
		_responseObj = new FetchVimeoUrlResponse();

		// The literal strings ConnectTimeoutException, SocketTimeoutException and Exception are
		// matched case-insensitively as transport markers, and each records its own code under the
		// connectionerror key.
		if (jsonResponse.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			ServiceException _exception = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(),
					_errorFields);
			_responseObj.setErrorMessage(_exception);

		} else if (jsonResponse
				.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			ServiceException _exception = new ServiceException(
					1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), _errorFields);
			_responseObj.setErrorMessage(_exception);

		} else if (jsonResponse.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> _errorFields = new HashMap<String, Integer>();
			_errorFields.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			ServiceException _exception = new ServiceException(
					1,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), _errorFields);
			_responseObj.setErrorMessage(_exception);

		} else {
			// Any other text is read as a server error body; if it is not JSON, a generic unknown
			// error with an empty field map is stored.
			try {
				JSONObject arrObj = new JSONObject(jsonResponse);

				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(getExeptionFromRespose(arrObj));
			} catch (JSONException e) {
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1,
						"SERVER_UNKNOWNEXCEPTION", getRequestType(),
						new HashMap<String, Integer>()));
			}
		}
	}

	/**
	 * Builds a ServiceException from invalidFields (optional, converted by jsontoMap), responseMsg
	 * (optional, empty by default) and responseCode (required). Any failure, such as a missing or
	 * non-numeric responseCode, is swallowed and null is returned, so fillError can store a null
	 * error message.
	 */
	private ServiceException getExeptionFromRespose(JSONObject arrObj) {

		HashMap<String, Integer> _errorFields;
		String responseMsg = "";

		try {

			JSONObject fields = arrObj.optJSONObject("invalidFields");
			_errorFields = fields != null ? (HashMap<String, Integer>) ServiceConstant
					.jsontoMap(fields) : new HashMap<String, Integer>();

			if (arrObj.has("responseMsg"))
				responseMsg = arrObj.getString("responseMsg");
			return new ServiceException(arrObj.getInt("responseCode"),
					responseMsg, getRequestType(), _errorFields);
		} catch (Exception e) {
		}
		return null;
	}
}
