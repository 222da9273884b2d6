/*
 * Builds a GET request that fetches UGC for one book and flattens every "ugcList" entry under
 * "bookUgcList" into UGCFetchResponseObject records. fillData parses the list only when
 * responseCode is "200" and stores it in a fresh UGCSyncResponse. fillError builds the same type
 * with a ServiceException, and getData returns whichever was built last. Of each entry's keys,
 * only "id" is required: other fields default to "", the reply's top-level "timestamp" is copied
 * onto every record, and records keep reply order.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchUGCRequest implements IServiceRequest {

	/**
	 * Null until fillData or fillError runs; each of those calls replaces it.
	 */
	private UGCSyncResponse mResponseObj;

	private RestClient mClient = null;
	/**
	 * The full request URL, kept after it is handed to the RestClient.
	 */
	private String mUrl;

	public FetchUGCRequest(Context mContext, String ApiKey, long mBookID, long mUserID, String mBookVersion,
			String timeStamp) {
		// services/api/reader/ugc/{deviceId}/{deviceType}/
		// {folioId}/{userId}/fetchUGC?timestamp={timestamp}&bookVersion={bookVersion}

		mUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s",
						Utils.getDeviceId(mContext), mBookID, "-1", timeStamp, mBookVersion);

		// The URL's user segment is the literal "-1", and the device id, mBookID, timeStamp and
		// mBookVersion fill the other slots; the key goes in the usertoken header.
		mClient = new RestClient(mUrl, mContext);

		mClient.addHeader("usertoken", ApiKey);
	}

	@Override
	public RestClient getClient() {
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.FETCHUGCREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String responseString) {

		try {

			JSONObject mainJson = new JSONObject(responseString);

			// Text that is not JSON, or a missing responseCode, is caught and reported as failure.
			String statusCode = mainJson.getString("responseCode");
			return statusCode.equalsIgnoreCase("200") ? true : false;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String responseString) {
		mResponseObj = new UGCSyncResponse();

		try {
			JSONObject mainJson = new JSONObject(responseString);

			// If responseCode is missing, the exception is printed and neither the success flag
			// nor the list is set.
			mResponseObj.setSuccess(mainJson.getString("responseCode").equalsIgnoreCase("200") ? true : false);

			// For a non-200 body the list is left unset rather than set to an empty list.
			if (mResponseObj.isSuccess()) {
				mResponseObj.setListOfData(getUGCFetchResponseList(mainJson));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<UGCFetchResponseObject> getUGCFetchResponseList(JSONObject mainUgcJSONObject) {

		JSONArray pageUgcArray = null;
		ArrayList<UGCFetchResponseObject> listOfUGC = new ArrayList<UGCFetchResponseObject>();

		// This reply uses a lower-case "timestamp" key; when it is missing, every record's
		// timestamp stays "".
		String timeStamp = "";

		try {

			if (mainUgcJSONObject.has("timestamp")) {
				timeStamp = mainUgcJSONObject.getString("timestamp");
			}

			// A missing "bookUgcList", or a group without "ugcList", throws, and the whole result
			// becomes null.
			pageUgcArray = mainUgcJSONObject.getJSONArray("bookUgcList");
			for (int pageIndex = 0; pageIndex < pageUgcArray.length(); pageIndex++) {

				JSONObject pageUgcJsonObject = pageUgcArray.getJSONObject(pageIndex);

				JSONArray ugcListJSONArray = pageUgcJsonObject.getJSONArray("ugcList");

				for (int ugcIndex = 0; ugcIndex < ugcListJSONArray.length(); ugcIndex++) {
					JSONObject ugcJSONObject = ugcListJSONArray.getJSONObject(ugcIndex);

					String UGCID = "";
					String LocalID = "";
					String Type = "";
					String UGCData = "";
					String MetaData = "";
					String PageID = "";
					String Status = "";
					String importantID = "";
					String CreatedOn = "";

					// Empty objects are skipped; every other entry produces a record or fails the
					// whole list.
					if (ugcJSONObject.length() > 0) {

						UGCFetchResponseObject classUGCObj = new UGCFetchResponseObject();

						// "id" is the only key read without a has check, so an entry lacking it
						// turns the whole list into null.
						UGCID = ugcJSONObject.getString("id");
						LocalID = ugcJSONObject.has("localId") ? ugcJSONObject.getString("localId") : "";
						UGCData = ugcJSONObject.has("ugcData") ? ugcJSONObject.getString("ugcData") : "";
						Type = ugcJSONObject.has("type") ? ugcJSONObject.getString("type") : "";
						CreatedOn = ugcJSONObject.has("createdOn") ? ugcJSONObject.getString("createdOn") : "";
						MetaData = ugcJSONObject.has("metadata") ? ugcJSONObject.getString("metadata") : "";
						// Unlike teacher annotations, the page id comes from the entry's "pageId"
						// when that key is present.
						PageID = ugcJSONObject.has("pageId") ? ugcJSONObject.getString("pageId") : "";
						Status = ugcJSONObject.has("status") ? ugcJSONObject.getString("status") : "";
						importantID = ugcJSONObject.has("important") ? ugcJSONObject.getString("important") : "";

						classUGCObj.setUGCID(UGCID);
						classUGCObj.setLocalID(LocalID);
						classUGCObj.setUGCData(UGCData);
						classUGCObj.setType(Type);
						classUGCObj.setCreatedOn(CreatedOn);
						classUGCObj.setMetaData(MetaData);
						classUGCObj.setPageID(PageID);
						classUGCObj.setStatus(Status);
						classUGCObj.setImportant(importantID);
						classUGCObj.setFolioID(ugcJSONObject.has("folioID") ? ugcJSONObject.getString("folioID") : "");

						// Submit status is only read for types 3 and 5
						if (classUGCObj.getType().equalsIgnoreCase("3") || classUGCObj.getType().equalsIgnoreCase("5")) {
							// A missing "submitted" key gives false; for types other than 3 and 5
							// the record keeps its default.
							classUGCObj.setsubmited(
									ugcJSONObject.has("submitted") ? ugcJSONObject.getBoolean("submitted") : false);
						}

						// Add the timeStamp across the list of data.
						classUGCObj.setTimestamp(timeStamp);

						listOfUGC.add(classUGCObj);
					}
				}

			}

		} catch (JSONException e) {
			// A parse failure yields null, not an empty list, and fillData stores that null as it
			// is.
			listOfUGC = null;
			e.printStackTrace();
		} catch (Exception e) {
			listOfUGC = null;
			e.printStackTrace();
		}

		return listOfUGC;
	}

	@Override
	public IServiceResponse getData() {

		return mResponseObj;
	}

	@Override
	public void fillError(String error) {
		mResponseObj = new UGCSyncResponse();

		// The exact names ConnectTimeoutException, SocketTimeoutException and Exception each get
		// code 1 and a "connectionerror" code; any other text is read as a JSON error body.
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields2 = new HashMap<String, Integer>();
			invalidFields2.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION",
					getRequestType(), invalidFields2));

		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields2 = new HashMap<String, Integer>();
			invalidFields2.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), invalidFields2));

		} else if (error.equalsIgnoreCase("Exception")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields2 = new HashMap<String, Integer>();
			invalidFields2.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
					getRequestType(), invalidFields2));

		} else {

			try {
				JSONObject mainJson;

				mainJson = new JSONObject(error);
				// Success is forced to false for any JSON error body; the detail comes from
				// getExeptionFromRespose and may be null.
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(mainJson));
			} catch (Exception e) {
				e.printStackTrace();
				// Error text that is not JSON gets code 1 and the unknown-error "connectionerror"
				// entry.
				mResponseObj.setSuccess(false);
				HashMap<String, Integer> invalidFields2 = new HashMap<String, Integer>();
				invalidFields2.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
						getRequestType(), invalidFields2));
			}
		}

	}

	/**
	 * Returns null when "responseCode" is not an integer. A missing "invalidFields" gives an empty
	 * map and "responseMsg" defaults to "".
	 */
	private ServiceException getExeptionFromRespose(JSONObject mainJson) {

		HashMap invalidFields2;
		try {
			JSONObject fields = mainJson.optJSONObject("invalidFields");
			invalidFields2 = fields != null ? (HashMap) ServiceConstant.jsontoMap(fields) : new HashMap();
			return new ServiceException(mainJson.getInt("responseCode"),
					mainJson.has("responseMsg") ? mainJson.getString("responseMsg") : "", this.getRequestType(),
					invalidFields2);
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}
}
