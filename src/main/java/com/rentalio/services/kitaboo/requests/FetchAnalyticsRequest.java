/*
 * Builds a GET request for a book's class analytics and turns the JSON reply into a
 * FetchAnalyticsServiceResponse. The constructor sets the URL and usertoken header on a
 * NewRestClient that getClient hands out. After the call, fillData parses a reply body, or
 * fillError maps a failure text, into a new response object that getData returns. Parsing runs
 * from fillData to getclassAnalytics to getstudentAnalytics, and each swallows its own exceptions,
 * so bad JSON gives partial or empty data instead of a throw. Times arrive in seconds and are
 * stored as whole minutes, rounded up.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchAnalyticsRequest implements IServiceRequest {

	private NewRestClient _client;
	/**
	 * Null until fillData or fillError runs; each of them replaces it, so getData returns only the
	 * result of the latest call.
	 */
	private FetchAnalyticsServiceResponse _responseObj;

	public FetchAnalyticsRequest(Context context, String orgID, long classID,
			String ebookID, String authToken) {

		String requestUrl = ServiceConstants.SERVICE_SERVER_ROOT
				+ "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics";
		// classID is a long, so %2$s prints it in plain decimal; for example org "o1", class 42
		// and book "b7" give the path analytics/o1/ANDROID/42/b7/fetchBookClassAnalytics.
		requestUrl = String.format(requestUrl, orgID, classID, ebookID);
		_client = new NewRestClient(requestUrl, context);
		_client.addHeader("usertoken", authToken);
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FETCHANALYTICSREQUEST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public boolean isRequestSuccessful(String jsonObj) {
		try {
			JSONObject obj = new JSONObject(jsonObj);
			// responseCode is read as a string and compared ignoring case; a missing key or a body
			// that is not JSON throws JSONException and counts as failure.
			return obj.getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void updateRedirectionUrl() {

	}

	@Override
	public void fillData(String data) {

		_responseObj = new FetchAnalyticsServiceResponse();

		try {
			JSONObject jsonResponse = new JSONObject(data);
			// A missing responseCode throws here, before the list is set, and the empty catch then
			// leaves the response with the list setter never called.
			_responseObj.setSuccess(jsonResponse.getString("responseCode")
					.equalsIgnoreCase("200"));
			ArrayList<AnalyticsDataVo> lisOftClassStudentData = getclassAnalytics(jsonResponse);
			_responseObj.setListOfdata(lisOftClassStudentData);
		} catch (Exception exception) {
		}
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	/**
	 * Returns a list with at most one entry, the class totals, with each student's entry attached
	 * through setUserColl. A missing analytics or classAnalytics object sends control to the
	 * catch, which returns the empty list.
	 */
	public ArrayList<AnalyticsDataVo> getclassAnalytics(JSONObject jsonResponse) {
		ArrayList<AnalyticsDataVo> lisOftClassStudentData = new ArrayList<>();
		try {

			JSONObject analytics = jsonResponse.getJSONObject("analytics");
			JSONObject classAnalytics = analytics
					.getJSONObject("classAnalytics");

			AnalyticsDataVo analyticsDataVo = new AnalyticsDataVo();
			analyticsDataVo.setName(getStringJSONValueIfFound(classAnalytics,
					"name", ""));
			analyticsDataVo.setID(getStringJSONValueIfFound(classAnalytics,
					"id", ""));
			analyticsDataVo.setTotalPages(getStringJSONValueIfFound(
					classAnalytics, "totalPages", "0"));
			analyticsDataVo.setbookOpened(getStringJSONValueIfFound(
					classAnalytics, "bookOpened", "0"));
			analyticsDataVo.setbookAssigned(getStringJSONValueIfFound(
					classAnalytics, "bookAssigned", "0"));
			analyticsDataVo.settotalSession(getStringJSONValueIfFound(
					classAnalytics, "totalSession", "0"));
			analyticsDataVo.setnoteCreated(getStringJSONValueIfFound(
					classAnalytics, "noteCreated", "0"));
			analyticsDataVo.setnoteShared(getStringJSONValueIfFound(
					classAnalytics, "noteShared", "0"));
			// The int from Utils.Donullcheck is taken as seconds, and getTimeInMinutes rounds it
			// up to whole minutes.
			analyticsDataVo
					.settotalTime(getTimeInMinutes(Utils.Donullcheck(getStringJSONValueIfFound(
							classAnalytics, "totalTime", "0"))));
			analyticsDataVo
					.setavgSessionTime(getTimeInMinutes(Utils.Donullcheck(getStringJSONValueIfFound(
							classAnalytics, "avgSessionTime", "0"))));
			analyticsDataVo.sethighLightCreated(getStringJSONValueIfFound(
					classAnalytics, "highLightCreated", "0"));
			analyticsDataVo.sethighLightShared(getStringJSONValueIfFound(
					classAnalytics, "highLightShared", "0"));
			analyticsDataVo.setpagesRead(getStringJSONValueIfFound(
					classAnalytics, "pagesRead", "0"));
			analyticsDataVo
					.setavgPageReadPerSession(getStringJSONValueIfFound(
							classAnalytics, "avgPageReadPerSession", "0"));
			analyticsDataVo.setresourcesViewed(getStringJSONValueIfFound(
					classAnalytics, "resourcesViewed", "0"));
			analyticsDataVo.setresourcesCreated(getStringJSONValueIfFound(
					classAnalytics, "resourcesCreated", "0"));
			// A missing or non-array studentAnalytics gives an empty student list, so the class
			// entry filled above is still added.
			JSONArray studentAnalytics = analytics.optJSONArray("studentAnalytics");
			analyticsDataVo
					.setUserColl(getstudentAnalytics(studentAnalytics != null ? studentAnalytics : new JSONArray()));
			// Reached only when every step above succeeded, so a class entry is never added
			// half-filled.
			lisOftClassStudentData.add(analyticsDataVo);

		} catch (Exception e) {
		}
		return lisOftClassStudentData;
	}

	public ArrayList<AnalyticsDataVo> getstudentAnalytics(
			JSONArray studentAnalytics) {

		ArrayList<AnalyticsDataVo> studentAnalyticsVo = new ArrayList<>();
		// The try sits inside the loop, so one bad element is skipped while the rest are still
		// read; an element that is not a JSONObject fails the cast and is skipped.
		for (int i = 0; i < studentAnalytics.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) studentAnalytics.get(i);
				AnalyticsDataVo analyticsDataVo = new AnalyticsDataVo();
				analyticsDataVo.setName(getStringJSONValueIfFound(jsonObject,
						"name", ""));
				// Students get a numeric id through setUserId, while the class keeps a string
				// through setID; a missing id gives the empty default, Long.parseLong throws
				// NumberFormatException, and that student is dropped.
				analyticsDataVo.setUserId(Long.parseLong(getStringJSONValueIfFound(jsonObject,
						"id", "")));
				analyticsDataVo.setTotalPages(getStringJSONValueIfFound(
						jsonObject, "totalPages", "0"));
				analyticsDataVo.setbookOpened(getStringJSONValueIfFound(
						jsonObject, "bookOpened", "0"));
				analyticsDataVo.setbookAssigned(getStringJSONValueIfFound(
						jsonObject, "bookAssigned", "0"));
				analyticsDataVo.settotalSession(getStringJSONValueIfFound(
						jsonObject, "totalSession", "0"));
				analyticsDataVo.setnoteCreated(getStringJSONValueIfFound(
						jsonObject, "noteCreated", "0"));
				analyticsDataVo.setnoteShared(getStringJSONValueIfFound(
						jsonObject, "noteShared", "0"));
				analyticsDataVo
						.settotalTime(getTimeInMinutes(Utils.Donullcheck(getStringJSONValueIfFound(
								jsonObject, "totalTime", "0"))));
				analyticsDataVo.setavgSessionTime(getTimeInMinutes(Utils
						.Donullcheck((getStringJSONValueIfFound(jsonObject,
								"avgSessionTime", "0")))));
				analyticsDataVo.sethighLightCreated(getStringJSONValueIfFound(
						jsonObject, "highLightCreated", "0"));
				analyticsDataVo.sethighLightShared(getStringJSONValueIfFound(
						jsonObject, "highLightShared", "0"));
				analyticsDataVo.setpagesRead(getStringJSONValueIfFound(
						jsonObject, "pagesRead", "0"));
				analyticsDataVo
						.setavgPageReadPerSession(getStringJSONValueIfFound(
								jsonObject, "avgPageReadPerSession", "0"));
				analyticsDataVo.setresourcesViewed(getStringJSONValueIfFound(
						jsonObject, "resourcesViewed", "0"));
				analyticsDataVo.setresourcesCreated(getStringJSONValueIfFound(
						jsonObject, "resourcesCreated", "0"));
				studentAnalyticsVo.add(analyticsDataVo);
			} catch (Exception e) {
			}

		}
		return studentAnalyticsVo;
	}

	private String getStringJSONValueIfFound(JSONObject jsonObj, String name,
			String sDefault) {

		// A null object or name returns the empty string, not sDefault, so the callers' "0"
		// defaults do not apply in that case.
		if (jsonObj == null || name == null)
			return "";

		try {
			if (jsonObj.has(name)) {
				return jsonObj.getString(name);
			}
		} catch (JSONException e) {

		}

		// Reached when the key is absent or getString throws.
		return sDefault;
	}

	private int getIntJSONValueIfFound(JSONObject jsonObj, String name,
			int sDefault) {

		// As with the string version, a null object or name gives 0 and ignores sDefault.
		if (jsonObj == null || name == null)
			return 0;

		try {
			if (jsonObj.has(name)) {
				return jsonObj.getInt(name);
			}
		} catch (JSONException e) {

		}

		return sDefault;
	}

	/**
	 * data must be non-null, because the first check calls equalsIgnoreCase on it. The three fixed
	 * texts, matched ignoring case, become ServiceExceptions with connectionerror codes 1001, 1002
	 * and 1003.
	 */
	public void fillError(String data) {

		_responseObj = new FetchAnalyticsServiceResponse();
		if (data.equalsIgnoreCase("ConnectTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMapData = new HashMap<>();
			hashMapData.put("connectionerror", 1001);
			ServiceException service = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION",
					getRequestType(), hashMapData);
			_responseObj.setErrorMessage(service);
		} else if (data.equalsIgnoreCase("SocketTimeoutException")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMapData = new HashMap<>();
			hashMapData.put("connectionerror", 1002);
			ServiceException service = new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",
					getRequestType(), hashMapData);
			_responseObj.setErrorMessage(service);
		} else if (data.equalsIgnoreCase("Exception")) {
			_responseObj.setSuccess(false);
			HashMap<String, Integer> hashMapData = new HashMap<>();
			hashMapData.put("connectionerror", 1003);
			ServiceException service = new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION",
					getRequestType(), hashMapData);
			_responseObj.setErrorMessage(service);
		} else {
			// Text that is not JSON is reported as an unknown exception.
			try {
				JSONObject errorObj = new JSONObject(data);
				_responseObj.setSuccess(false);
				// success is false even when getExeptionFromRespose returns null, so an
				// unrecognised JSON body still reads as a failure.
				_responseObj.setErrorMessage(getExeptionFromRespose(errorObj));
			} catch (Exception e) {
				// The recursion goes only one level: the literal "Exception" matches the 1003
				// branch, so it cannot loop.
				fillError("Exception");
			}
		}
	}

	/**
	 * Returns null when the body has neither invalidFields nor responseMsg. A missing or non-int
	 * responseCode gives code 0.
	 */
	private ServiceException getExeptionFromRespose(JSONObject respnose) {
		ServiceException service = null;
		try {
			if (respnose.has("invalidFields")) {
				JSONObject temp = respnose.getJSONObject("invalidFields");
				@SuppressWarnings({ "unchecked", "rawtypes" })
				HashMap hashMapData = (HashMap) ServiceUtility
						.jsontoMap(temp);
				// The invalidFields object becomes the exception's map through
				// ServiceUtility.jsontoMap, and the message falls back to the empty string when
				// responseMsg is absent.
				service = new ServiceException(
						respnose.optInt("responseCode"),
						respnose.has("responseMsg") ? respnose
								.getString("responseMsg") : "",
						getRequestType(), hashMapData);
			} else if (respnose.has("responseMsg")) {
				service = new ServiceException(
						respnose.optInt("responseCode"),
						respnose.has("responseMsg") ? respnose
								.getString("responseMsg") : "",
						getRequestType(), null);
			}
		} catch (Exception e) {
			// After a failure here the method returns whatever service held, which is null if the
			// constructor call had not completed.
			e.printStackTrace();
		}
		return service;
	}

	public int getTimeInMinutes(int timeInSec) {
		// Dividing by 60.0 keeps the fraction so that ceil rounds up: 61 s gives 2, 60 gives 1 and
		// 0 gives 0; negatives round toward zero, so -61 gives -1.
		return (int) Math.ceil((timeInSec / 60.0));
	}
}
