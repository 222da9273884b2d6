/*
 * Builds a GET request for students' annotations on one folio and turns the JSON reply into a list
 * of UserPageVO objects, one per folio, each carrying pen strokes and link answers. fillData and
 * fillError each create a fresh response in mResponseObj, which getData returns; before either has
 * run, getData returns null. fillData hands the parsed root to getAnnotationFromResponse. That
 * method walks each "pageUgc" group's "ugcList" and calls setpentoolpropertys and getpoints for
 * pen entries and parseFIB for link entries. Transport failures arrive as plain exception names
 * and server errors arrive as JSON, and fillError turns both into a ServiceException.
 */
package com.rentalio.service.request;

import android.content.Context;
import android.graphics.Point;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchStudentDataServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchStudentAnnotationRequest implements IServiceRequest {

	/**
	 * Replaced on every fillData or fillError call, so a request object reports only its latest
	 * outcome.
	 */
	private FetchStudentDataServiceResponse mResponseObj;
	/**
	 * Built once in the constructor with the full URL and the user token header; getClient hands
	 * out this same instance.
	 */
	private RestClient mClient;
	/**
	 * Key of the top-level array of per-folio annotation groups that getAnnotationFromResponse
	 * reads.
	 */
	private final String PAGE_UGC = "pageUgc";
	/**
	 * Kept so getAnnotationFromResponse can construct LinkVO objects, whose constructor takes a
	 * Context.
	 */
	Context mContext;

	public FetchStudentAnnotationRequest(Context context, long folioId, long userId, String bookVersion, String userkey,
			String timeStamp) {

		// The path segments are, in order, the device id, ANDROID, folioId and userId, with
		// timeStamp and bookVersion as query values; for example folioId 42 and userId 7 give
		// ".../ANDROID/42/7/fetchStudentAnnotations?timestamp=...".
		String FETCHUGC = ServiceConstant.SERVICE_SERVER_ROOT

				+ String.format(
						"services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s",
						Utils.getDeviceId(context), folioId, userId, timeStamp, bookVersion);
		mContext = context;
		mClient = new RestClient(FETCHUGC, context);

		// The user key travels only as the "usertoken" header and is not part of the URL.
		mClient.addHeader("usertoken", userkey);

	}

	@Override
	public RestClient getClient() {

		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() {

		return SERVICETYPES.FETCHSTUDENTANNOTATIONS;
	}

	@Override
	public RequestMethod getRequestMethod() {

		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String responseString) {

		try {

			JSONObject mainJson = new JSONObject(responseString);

			// responseCode is read as text, so success is a case-insensitive match on "200"; a
			// missing key or a body that is not JSON lands in the catch and reports failure.
			String statusCode = mainJson.getString("responseCode");

			return statusCode.equalsIgnoreCase("200") ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void fillData(String responseString) {

		mResponseObj = new FetchStudentDataServiceResponse();

		try {
			JSONObject mainJson = new JSONObject(responseString);
			// If responseCode is missing, the exception is swallowed and neither the success flag
			// nor the page list is set.
			mResponseObj.setSuccess(mainJson.getString("responseCode").equalsIgnoreCase("200") ? true : false);
			// getAnnotationFromResponse catches its own errors, so this call yields a list, which
			// may be partial or empty.
			mResponseObj.setUserpageList(getAnnotationFromResponse(mainJson));

		} catch (Exception e) {
		}

	}

	@Override
	public IServiceResponse getData() {

		return mResponseObj;
	}

	@Override
	public void fillError(String error) {

		mResponseObj = new FetchStudentDataServiceResponse();

		// The exact names ConnectTimeoutException, SocketTimeoutException and Exception, matched
		// in any letter case, each map to code 1 with a "connectionerror" entry holding the
		// matching ServiceConstant code; any other text is treated as a JSON error body.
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

				// A JSON error body whose responseCode is "200" still sets success to true here;
				// the error detail comes from getExeptionFromRespose and may be null.
				mainJson = new JSONObject(error);
				mResponseObj.setSuccess(mainJson.getString("responseCode").equalsIgnoreCase("200") ? true : false);
				mResponseObj.setErrorMessage(getExeptionFromRespose(mainJson));
			} catch (Exception e) {
				mResponseObj.setSuccess(false);
				// Reached when the error text is not JSON or has no responseCode; unlike the
				// timeout cases, the field map stays empty.
				mResponseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}

	}

	/**
	 * Returns null when "responseCode" is not an integer. A missing "invalidFields" gives an empty
	 * map and "responseMsg" is optional and defaults to "".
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

	/**
	 * This API will parse entire response and give you UserPageVO list
	 * @param responseJosnObject
	 * @return array list
	 */
	public ArrayList<UserPageVO> getAnnotationFromResponse(JSONObject responseJosnObject) {
		// Pages are collected in reply order. An exception outside the per-entry try blocks, such
		// as a missing "pageUgc", "ugcList", "createdBy" or "type", returns the pages gathered so
		// far and skips the sort.
		ArrayList<UserPageVO> mResponseUserPage = new ArrayList<UserPageVO>();
		try {
			JSONArray userPageArray = responseJosnObject.getJSONArray(PAGE_UGC);
			for (int user = 0; user < userPageArray.length(); user++) {
				JSONObject jsonObject = (JSONObject) userPageArray.get(user);

				UserPageVO oUserPageVO= new UserPageVO();
				String folioId = "";
				if (jsonObject.has("folioID")) {
					folioId = jsonObject.getString("folioID");
				}

				// A group with no "folioID", or an empty one, is skipped whole and none of its
				// entries are read.
				if (!folioId.equals("")) {
					oUserPageVO.setFolioID(folioId);
				} else {
					continue;
				}

				JSONArray ugcArray = jsonObject.getJSONArray("ugcList");
				ArrayList<PentoolVO> oPentoolVOs= new ArrayList<PentoolVO>();
				ArrayList<LinkVO> oLinkVOs= new ArrayList<LinkVO>();


				for (int ugcIndex = 0; ugcIndex < ugcArray.length(); ugcIndex++) {
					JSONObject jsonObject2 = ugcArray.getJSONObject(ugcIndex);

					// Throws when the entry has no creator
					jsonObject2.getJSONObject("createdBy");
					int type = jsonObject2.getInt("type");
					// Type 3 entries become pen strokes and type 5 entries become link answers;
					// entries of any other type are read past and ignored.
					if (type == 3) {
						PentoolVO oPentoolVO= new PentoolVO();
						try {
							// A missing field anywhere in this try drops just this stroke, along
							// with the fields already set on it.
							oPentoolVO.setPageId("0");
							oPentoolVO.setFolioID(jsonObject2.getString("folioID"));
							oPentoolVO.setDateTime(jsonObject2.getString("createdOn"));
							oPentoolVO.setUgcID(Utils.Donullcheck(jsonObject2.getString("id")));
							setpentoolpropertys(oPentoolVO,Utils.unescapeString(jsonObject2.getString("metadata")));
							oPentoolVO.setSyncStatus(true);
							// An entry whose status is DELETE in any letter case is left out; a
							// missing "status" key throws and also drops the entry.
							if (!jsonObject2.getString("status").equalsIgnoreCase("DELETE")) {
								oPentoolVOs.add(oPentoolVO);
							}
						} catch (Exception e) {

						}

					} else if (type == 5) {
						LinkVO linkVo = new LinkVO(mContext);
						try {
							linkVo.setPageID(0);
							linkVo.setFolioID(jsonObject2.getString("folioID"));
							linkVo.setDateTime(jsonObject2.getString("createdOn"));
							linkVo.setUGCID(Utils.Donullcheck(jsonObject2.getString("id")));
							linkVo.setUserAnswer(jsonObject2.getString("ugcData"));
							linkVo.setSyncStatus(true);
							// parseFIB throws when metadata is neither JSON with a LinkID nor a
							// bare integer, and the catch below then drops this link.
							parseFIB(linkVo, jsonObject2.getString("metadata"));
							if (!jsonObject2.getString("status").equalsIgnoreCase("DELETE")) {
								oLinkVOs.add(linkVo);
							}
						} catch (Exception e) {
						}

					}

				}
				
				// Each group that passes the folioID check is added even when both of its lists
				// are empty, for example when every entry was deleted.
				oUserPageVO.setPenColl(oPentoolVOs);
				oUserPageVO.setLinkCollection(oLinkVOs);
				mResponseUserPage.add(oUserPageVO);

			}
		} catch (Exception ex) {
			return mResponseUserPage;
		}

		// Sorts ascending by getPageID; Collections.sort is stable, so groups with equal page ids
		// keep their reply order.
		if (mResponseUserPage.size() > 0) {

			Collections.sort(mResponseUserPage, new Comparator<UserPageVO>() {
				@Override
				public int compare(UserPageVO lhs, UserPageVO rhs) {
					return lhs.getPageID() < rhs
							.getPageID() ? -1 : lhs
									.getPageID() > rhs.getPageID()
											? 1 : 0;
				}
			});

		}
		
		return mResponseUserPage;
	}
	
	/**
	 * Reads LineStyle and LineWidth as numeric strings, LineColor as text and PathPoints as a
	 * string holding a JSON array, and sets them in that order. A failure stops at that field and
	 * leaves the later fields unset, while the caller still keeps the stroke. For example, a
	 * non-numeric LineWidth keeps the style but leaves thickness, color and points unset.
	 */
	private void setpentoolpropertys(PentoolVO oPentoolVO, String metadata) {
		try {
			JSONObject mJosnObject = new JSONObject(Utils.unescapeString(metadata));
			oPentoolVO.setStyle(Integer.parseInt(mJosnObject.getString("LineStyle")));
			oPentoolVO.setThickness(Integer
					.parseInt(mJosnObject.getString("LineWidth")));
			oPentoolVO.setColor(mJosnObject.getString("LineColor"));
			oPentoolVO.setPointarray(getpoints(new JSONArray(mJosnObject.getString("PathPoints"))));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Accepts two metadata shapes: a JSON object whose "LinkID" is numeric text, such as
	 * {"LinkID":"12"}, or a bare integer string such as "12"; both give link id 12. If neither
	 * parses, the NumberFormatException from the fallback reaches the caller.
	 */
	private void parseFIB(LinkVO oLinkVO, String metadata) {

		try {
			JSONObject mJsonObject = new JSONObject(Utils.unescapeString(metadata));
			oLinkVO.setLinkID(Integer
					.parseInt((mJsonObject.getString("LinkID"))));

		} catch (Exception e) {
			e.printStackTrace();
			oLinkVO.setLinkID(Integer
					.parseInt((metadata)));

		}

	}

	/**
	 * Builds one Point per element that has integer "x" and "y"; an element missing either is
	 * skipped, so [{"x":1,"y":2},{"x":3}] yields only (1,2).
	 */
	private ArrayList<Point> getpoints(JSONArray jsonArray) {

		ArrayList<Point> points = new ArrayList<Point>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Point point = new Point();
			try {
				point.set(jsonArray.getJSONObject(i).getInt("x"), jsonArray
						.getJSONObject(i).getInt("y"));
				points.add(point);
			} catch (Exception e) {

			}
		}

		return points;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

	}

}
