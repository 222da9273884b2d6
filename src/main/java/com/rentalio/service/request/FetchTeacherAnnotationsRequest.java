/*
 * Builds a GET request for teacher annotations on one book and flattens every "ugcList" entry
 * under "pageUgc" into FetchTeacherAnnotationVO objects. fillData stores the success flag and the
 * list from getUGCFetchResponseList in a fresh FetchTeacherAnnotationsResponse. fillError builds
 * the same type carrying a ServiceException, and getData returns whichever was built last. Unlike
 * the student request, the list is flat rather than grouped per folio, and one malformed entry
 * discards the whole list.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchTeacherAnnotationsResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchTeacherAnnotationsRequest implements IServiceRequest {

	/**
	 * Created once in the constructor and returned unchanged by getClient.
	 */
	private RestClient mClient;

	/**
	 * Null until fillData or fillError runs; each of those calls replaces it.
	 */
	private FetchTeacherAnnotationsResponse mResponseObj;

	public FetchTeacherAnnotationsRequest(Context mContext, long bookId, String lastSyncDate, String bookVersion,
			String userToken) {
		String LOGIN_URL = "";
		// The path segments are the device id, ANDROID and bookId, followed by lastSyncDate as the
		// timestamp query value and then bookVersion.
		LOGIN_URL = ServiceConstant.SERVICE_SERVER_ROOT

				+ String.format(
						"services/api/reader/collab/%1$s/ANDROID/%2$s/" + "fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s",
						Utils.getDeviceId(mContext), bookId, lastSyncDate, bookVersion);
		mClient = new RestClient(LOGIN_URL, mContext);
		// JSON Content-Type and Accept headers are sent along with the user token.
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
		mClient.addHeader("usertoken", userToken);
	}

	@Override
	public RestClient getClient() {
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() {

		return SERVICETYPES.FETCHTEACHERANNOTATIONREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {

			JSONObject mainJson = new JSONObject(response);

			// A missing responseCode or a body that is not JSON is caught and counts as failure.
			String statusCode = mainJson.getString("responseCode");
			return statusCode.equalsIgnoreCase("200") ? true : false;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String response) {
		mResponseObj = new FetchTeacherAnnotationsResponse();

		try {
			JSONObject mainJson = new JSONObject(response);
			mResponseObj.setSuccess(mainJson.getString("responseCode").equalsIgnoreCase("200") ? true : false);
			// The body is parsed a second time to build the list; a null list is stored when any
			// entry is malformed.
			mResponseObj.setListOfAnnotataion(getUGCFetchResponseList(new JSONObject(response)));

		} catch (Exception e) {
		}

	}

	@Override
	public IServiceResponse getData() {

		return mResponseObj;
	}

	@Override
	public void fillError(String error) {
		mResponseObj = new FetchTeacherAnnotationsResponse();

		// The exact names ConnectTimeoutException, SocketTimeoutException and Exception each get
		// code 1 and a "connectionerror" code; any other text is read as a JSON error body.
		if (error.equalsIgnoreCase("ConnectTimeoutException")) {

			mResponseObj.setSuccess(false);
			HashMap<String, Integer> invalidFields2 = new HashMap<String, Integer>();
			invalidFields2.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION",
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

				// Success is forced to false here, whatever responseCode the error body carries.
				mResponseObj.setSuccess(false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(mainJson));

			} catch (Exception e) {
				mResponseObj.setSuccess(false);
				HashMap<String, Integer> invalidFields2 = new HashMap<String, Integer>();
				invalidFields2.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION",
						getRequestType(), invalidFields2));
			}
		}

	}

	/**
	 * Never returns null. With "invalidFields" present and an integer responseCode, the full
	 * detail is used; otherwise the fallback takes responseCode (default 1) and responseMsg
	 * (default "") with an empty field map. For example {"responseCode":401} has no invalidFields,
	 * so getJSONObject throws and the result is code 401 with message "".
	 */
	private ServiceException getExeptionFromRespose(JSONObject mainJson) {

		HashMap invalidFields2;
		try {
			invalidFields2 = (HashMap) ServiceConstant.jsontoMap(mainJson.getJSONObject("invalidFields"));
			return new ServiceException(mainJson.getInt("responseCode"),
					mainJson.has("responseMsg") ? mainJson.getString("responseMsg") : "", this.getRequestType(),
					invalidFields2);
		} catch (Exception e) {
			return new ServiceException(mainJson.optInt("responseCode", 1), mainJson.optString("responseMsg", ""),
					this.getRequestType(), new HashMap<String, Integer>());
		}

	}

	@SuppressWarnings("static-access")
	private ArrayList<FetchTeacherAnnotationVO> getUGCFetchResponseList(JSONObject mainUgcJSONObject) {
		JSONArray pageUgcArray = null;
		ArrayList<FetchTeacherAnnotationVO> listOfUGC = new ArrayList<FetchTeacherAnnotationVO>();

		// Defaults to "0" when the reply has no top-level "timeStamp" key, written in camel case;
		// the same value is stamped on every entry.
		String timeStamp = "0";

		try {
			if (mainUgcJSONObject.has("timeStamp")) {
				timeStamp = mainUgcJSONObject.getString("timeStamp");
			}

			pageUgcArray = mainUgcJSONObject.getJSONArray("pageUgc");

			for (int pageIndex = 0; pageIndex < pageUgcArray.length(); pageIndex++) {

				JSONObject pageUgcJsonObject = pageUgcArray.getJSONObject(pageIndex);

				JSONArray ugcListJSONArray = pageUgcJsonObject.getJSONArray("ugcList");

				for (int ugcIndex = 0; ugcIndex < ugcListJSONArray.length(); ugcIndex++) {
					JSONObject ugcJSONObject = ugcListJSONArray.getJSONObject(ugcIndex);

					String UGCID = "";
					String LocalID = "";
					String UGCData = "";
					String Type = "";
					String MetaData = "";
					String PageID = "";
					String important = "";
					String status = "";
					long CreatedBy_id = 0;

					// Empty JSON objects are skipped and are not treated as malformed.
					if (ugcJSONObject.length() > 0) {

						// id, localId, ugcData, type, metadata, important, createdBy.id and
						// folioID are all required; if any one is missing, the exception turns the
						// whole result into null.
						UGCID = ugcJSONObject.getString("id");
						LocalID = ugcJSONObject.getString("localId");
						UGCData = ugcJSONObject.getString("ugcData");
						Type = ugcJSONObject.getString("type");
						MetaData = ugcJSONObject.getString("metadata");
						// The page id is always "0" and is not read from the entry.
						PageID = "0";
						important = ugcJSONObject.getString("important");
						// status is the only optional field; it stays "" when absent.
						if (ugcJSONObject.has("status")) {
							status = ugcJSONObject.getString("status");
						}
						CreatedBy_id = ugcJSONObject.getJSONObject("createdBy").getLong("id");

						FetchTeacherAnnotationVO classUGCObj = new FetchTeacherAnnotationVO(UGCID, LocalID, UGCData,
								Type, MetaData, PageID, important, timeStamp, CreatedBy_id, status,
								ugcJSONObject.getString("folioID"));

						listOfUGC.add(classUGCObj);
					}
				}

			}

		} catch (JSONException e) {
			// A parse failure is signalled by a null list, not an empty one.
			listOfUGC = null;
			e.printStackTrace();
		} catch (Exception e) {
			listOfUGC = null;
			e.printStackTrace();
		}

		// Every PageID is "0", so each comparison returns 0 and the stable sort keeps reply order.
		if (listOfUGC != null && listOfUGC.size() > 0) {

			Collections.sort(listOfUGC, new Comparator<FetchTeacherAnnotationVO>() {
				@Override
				public int compare(FetchTeacherAnnotationVO lhs, FetchTeacherAnnotationVO rhs) {
					return Integer.parseInt(lhs
							.getPageID()) < Integer.parseInt(rhs.getPageID()) ? -1 : Integer.parseInt(lhs
									.getPageID()) > Integer.parseInt(rhs.getPageID()) ? 1 : 0;
				}
			});

		}
		return listOfUGC;

	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}
}
