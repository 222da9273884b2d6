/*
 * Builds a GET request to a fetchBookClassInfo endpoint for this device and a book, sends the user
 * token as a header, and turns the JSON reply into a list of class objects. fillData and fillError
 * each replace _responseObj with a new response, which getData returns, so getData gives null
 * until one of them has run. Parsing walks every classInfo entry of every bookClassList item and
 * builds a UserClassVO with sharing flags, learners and instructors. The entry whose id equals
 * mUserId is not added as a member; its shareList and recieveList ids are copied onto the class
 * instead.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBookClassRequest implements IServiceRequest
{
	/**
	 * Keys read from the response body. CLASS_ID_TAG and USER_ID_TAG are both "id" but are read
	 * from different objects, a class and a nested user.
	 */
	private final String BOOK_ClASS_LIST_TAG = "bookClassList";
	private final String CLASS_INFO_TAG = "classInfo";
	private final String CLASS_ID_TAG = "id";
	private final String CLASS_NAME_TAG = "name";
	private final String LEARNERS_TAG = "learners";
	private final String USER_TAG = "user";
	private final String USER_ID_TAG = "id";
	private final String USER_NAME_TAG = "userName";
	private final String USER_FIRSTNAME_TAG = "firstName";
	private final String USER_LAST_NAME_TAG = "lastName";
	private final String USER_SHARED_LIST_TAG = "shareList";
	private final String USER_RECEIVED_LIST_TAG = "recieveList";
	private final String INSTRUCTOR_TAG = "instructors";
	private final String SHARING_SETTING = "sharingSetting";

	/**
	 * Keys inside a class's sharingSetting object. Each value is read as a string and compared
	 * case-insensitively with "true", so "false" or any other text clears the flag.
	 */
	private final String NOTE_STUDENT_STUDENT = "NOTES-Learner-Learner Sharing";
	private final String NOTE_STUDENT_TEACHER = "NOTES-Learner-Instructor Sharing";
	private final String NOTE_TEACHER_STUDENT = "NOTES-Instructor-Learner Sharing";
	private final String HIGHLIGHT_STUDENT_STUDENT = "HIGHLIGHT-Learner-Learner Sharing";
	private final String HIGHLIGHT_STUDENT_TEACHER = "HIGHLIGHT-Learner-Instructor Sharing";
	private final String HIGHLIGHT_TEACHER_STUDENT = "HIGHLIGHT-Instructor-Learner Sharing";
	/**
	 * _client is created once in the constructor and returned by getClient.
	 */
	private RestClient _client = null;
	private FetchbookClassesServieResponse _responseObj;
	/**
	 * The caller's user id, matched against each learner and instructor id during parsing.
	 */
	private long mUserId;
	private long mBookId;

	public FetchBookClassRequest(Context context, long pUserId, long pBookId, String pUserToken)
	{
		// The root is joined directly to the path, so it must supply any separating slash. For
		// book 42 the path ends in ".../distribution/<deviceId>/ANDROID/42/fetchBookClassInfo".
		String lURL = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo", Utils.getDeviceId(context), pBookId);
		mUserId = pUserId;
		mBookId = pBookId;

		_client = new RestClient(lURL, context);
		_client.addHeader("usertoken", pUserToken);
	}

	@Override
	public RestClient getClient()
	{
		return _client;
	}

	@Override
	public SERVICETYPES getRequestType()
	{
		return SERVICETYPES.FETCHBOOKCLASSES;
	}

	@Override
	public boolean canRedirect()
	{
		// Redirects are refused, so updateRedirectionUrl is left empty.
		return false;
	}

	@Override
	public void updateRedirectionUrl()
	{
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String pResponseString)
	{
		JSONObject lJsonobject;
		try
		{
			lJsonobject = new JSONObject(pResponseString);
			// A body that is not JSON or has no "responseCode" throws JSONException, which is
			// caught below so the method returns false.
			return lJsonobject.getString("responseCode").equalsIgnoreCase("200") ? true : false;
		}
		catch (JSONException lEx)
		{
			lEx.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String pResponseString)
	{
		// A new response is built on every call. If parsing throws, the exception is swallowed and
		// the object keeps only what was set before the failure.
		_responseObj = new FetchbookClassesServieResponse();

		JSONObject lJsonobject;
		try
		{
			lJsonobject = new JSONObject(pResponseString);
			_responseObj.setSuccess(lJsonobject.getString("responseCode").equalsIgnoreCase("200") ? true : false);
			// getClassesVoList catches its own errors, so a malformed class ends the walk and the
			// classes finished before it are still stored.
			_responseObj.setClassesList(getClassesVoList(lJsonobject, mUserId));

		}
		catch (Exception lEx)
		{
		}
	}

	@Override
	public IServiceResponse getData()
	{
		return _responseObj;
	}

	@Override
	public void fillError(String pResponseString)
	{
		_responseObj = new FetchbookClassesServieResponse();
		// pResponseString must not be null. The three fixed strings are exception names, not JSON,
		// matched case-insensitively. Each becomes a ServiceException with code 1 and a
		// "connectionerror" entry holding the matching error constant.
		if (pResponseString.equalsIgnoreCase("ConnectTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> lInvalidFieldMap = new HashMap<String, Integer>();
			lInvalidFieldMap.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);

			ServiceException Ex = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), lInvalidFieldMap);
			_responseObj.setErrorMessage(Ex);
		}
		else if (pResponseString.equalsIgnoreCase("SocketTimeoutException"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> lInvalidFieldMap = new HashMap<String, Integer>();
			lInvalidFieldMap.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);

			ServiceException Ex = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), lInvalidFieldMap);
			_responseObj.setErrorMessage(Ex);
		}
		else if (pResponseString.equalsIgnoreCase("Exception"))
		{
			_responseObj.setSuccess(false);
			HashMap<String, Integer> lInvalidFieldMap = new HashMap<String, Integer>();
			lInvalidFieldMap.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);

			ServiceException Ex = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), lInvalidFieldMap);
			_responseObj.setErrorMessage(Ex);
		}
		else
		{
			JSONObject lJsonobject;
			try
			{
				// Any other text is treated as a JSON error body. If it cannot be parsed, the
				// catch below reports an unknown error with an empty field map.
				lJsonobject = new JSONObject(pResponseString);
				_responseObj.setSuccess(false);
				// This may be null when the body lacks a numeric "responseCode".
				_responseObj.setErrorMessage(getExeptionFromRespose(lJsonobject));
			}
			catch (Exception lEx)
			{
				_responseObj.setSuccess(false);
				_responseObj.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), new HashMap<String, Integer>()));
			}
		}
	}

	private ServiceException getExeptionFromRespose(JSONObject pJsonObject)
	{
		try
		{
			// "invalidFields" is optional. When present it is converted by jsontoMap and cast to
			// HashMap; when absent an empty map is used. A missing "responseMsg" becomes "", while
			// a missing or non-numeric "responseCode" makes getInt throw and the method return
			// null.
			JSONObject lFields = pJsonObject.optJSONObject("invalidFields");
			HashMap<String, Integer> lInvalidFieldMap = lFields != null ? (HashMap<String, Integer>) ServiceConstant.jsontoMap(lFields) : new HashMap<String, Integer>();
			return new ServiceException(pJsonObject.getInt("responseCode"), pJsonObject.has("responseMsg") ? pJsonObject.getString("responseMsg") : "", getRequestType(),
					lInvalidFieldMap);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Walks bookClassList, then each item's classInfo array, keeping order. For example, two items
	 * holding one and three classes give four UserClassVO objects. A missing required key aborts
	 * the whole walk.
	 */
	private ArrayList<IClass> getClassesVoList(JSONObject pJsonobject, long pUserId)
	{
		ArrayList<IClass> lUserClassList = new ArrayList<IClass>();
		try
		{
			JSONArray lBookClassArray = pJsonobject.getJSONArray(BOOK_ClASS_LIST_TAG);

			for (int i = 0; i < lBookClassArray.length(); i++)
			{
				JSONObject classesObject = lBookClassArray.getJSONObject(i);
				JSONArray lClassArray = classesObject.getJSONArray(CLASS_INFO_TAG);
				for (int j = 0; j < lClassArray.length(); j++)
				{
					// The outer item is no longer needed once its classInfo array is read, so the
					// variable is reused for the class object.
					classesObject = lClassArray.getJSONObject(j);
					UserClassVO lClass = new UserClassVO();
					lClass.setID(classesObject.getString(CLASS_ID_TAG));
					lClass.setName(classesObject.getString(CLASS_NAME_TAG));
					// When sharingSetting exists, any key it lacks leaves that flag at the
					// UserClassVO default. When it is absent altogether, the flags come from the
					// GlobalDataManager singleton instead.
					if (classesObject.has(SHARING_SETTING))
					{
						JSONObject lObject = classesObject.getJSONObject(SHARING_SETTING);
						if(lObject.has(NOTE_STUDENT_STUDENT))
						{
							lClass.setNoteStudentStudentSharing(lObject.getString(NOTE_STUDENT_STUDENT).equalsIgnoreCase("true"));
						}
						
						if(lObject.has(NOTE_STUDENT_TEACHER))
						{
							lClass.setNoteStudentTeacherSharing(lObject.getString(NOTE_STUDENT_TEACHER).equalsIgnoreCase("true"));
						}
						
						if(lObject.has(NOTE_TEACHER_STUDENT))
						{
							lClass.setNoteTeacherStudentSharing(lObject.getString(NOTE_TEACHER_STUDENT).equalsIgnoreCase("true"));
						}
						
						if(lObject.has(HIGHLIGHT_STUDENT_STUDENT))
						{
							lClass.setHighLightStudentStudentSharing(lObject.getString(HIGHLIGHT_STUDENT_STUDENT).equalsIgnoreCase("true"));
						}
						
						if(lObject.has(HIGHLIGHT_STUDENT_TEACHER))
						{
							lClass.setHighLightStudentTeacherSharing(lObject.getString(HIGHLIGHT_STUDENT_TEACHER).equalsIgnoreCase("true"));
						}
						if(lObject.has(HIGHLIGHT_TEACHER_STUDENT))
						{
							lClass.setHighLightTeacherStudentSharing(lObject.getString(HIGHLIGHT_TEACHER_STUDENT).equalsIgnoreCase("true"));
						}
					}
					else
					{
						lClass.setNoteStudentStudentSharing(GlobalDataManager.getInstance().is_NoteStudentStudentEnable());
						lClass.setNoteStudentTeacherSharing(GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable());
						lClass.setNoteTeacherStudentSharing(GlobalDataManager.getInstance().is_isNoteTeacherStudentEnable());
						lClass.setHighLightStudentStudentSharing(GlobalDataManager.getInstance().is_isHighlightStudentStudentEnable());
						lClass.setHighLightStudentTeacherSharing(GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable());
						lClass.setHighLightTeacherStudentSharing(GlobalDataManager.getInstance().is_isHighlightTeacherStudentEnable());
					}

					// "learners" and "instructors" are both required. If either is missing,
					// getJSONArray throws and this class is dropped along with all later ones.
					JSONArray lLearnerArray = classesObject.getJSONArray(LEARNERS_TAG);
					for (int k = 0; k < lLearnerArray.length(); k++)
					{
						JSONObject lUserObject = lLearnerArray.getJSONObject(k);
						// User fields sit under a nested "user" object, while shareList and
						// recieveList sit beside it on the outer entry. That is why the outer
						// entry is fetched again from the array below.
						lUserObject = lUserObject.getJSONObject(USER_TAG);
						UserVO lUser = new UserVO();
						lUser.setUserID(lUserObject.getLong(USER_ID_TAG));
						lUser.setUserName(lUserObject.getString(USER_NAME_TAG));
						lUser.setFirstName(lUserObject.getString(USER_FIRSTNAME_TAG));
						lUser.setLastName(lUserObject.getString(USER_LAST_NAME_TAG));
						// With firstName "A" and lastName "B", the display name becomes "A B".
						lUser.setDisplayName(lUser.getFirstName() + " " + lUser.getLastName());
						lUser.setRoleName("LEARNER");

						// The current user's own entry carries its share/receive lists instead of being listed
						if (pUserId == lUser.getUserID())
						{
							// Each list has its own try, so a missing shareList does not stop
							// recieveList from being read. A non-integer element stops its list
							// partway and keeps the ids added before it. Ids are stored as int,
							// although user ids are read as long.
							try
							{
								JSONArray lUserSharedList = lLearnerArray.getJSONObject(k).getJSONArray(USER_SHARED_LIST_TAG);
								for (int l = 0; l < lUserSharedList.length(); l++)
								{
									lClass.getShareUserList().add(lUserSharedList.getInt(l));
								}

							}
							catch (Exception lEx)
							{

							}

							try
							{
								JSONArray lUserReceivedList = lLearnerArray.getJSONObject(k).getJSONArray(USER_RECEIVED_LIST_TAG);
								for (int l = 0; l < lUserReceivedList.length(); l++)
								{
									lClass.getRecieveUserList().add(lUserReceivedList.getInt(l));
								}
							}
							catch (Exception lEx)
							{

							}
						}
						else
						{
							lClass.getStudentList().add(lUser);
						}
					}

					// Instructors go through the same steps as learners, with the role set to
					// "INSTRUCTOR" and the same check for the caller's own entry.
					JSONArray lTeacherArray = classesObject.getJSONArray(INSTRUCTOR_TAG);
					for (int k = 0; k < lTeacherArray.length(); k++)
					{
						JSONObject lUserObject = lTeacherArray.getJSONObject(k);
						lUserObject = lUserObject.getJSONObject(USER_TAG);
						UserVO lUser = new UserVO();
						lUser.setUserID(lUserObject.getLong(USER_ID_TAG));
						lUser.setUserName(lUserObject.getString(USER_NAME_TAG));
						lUser.setFirstName(lUserObject.getString(USER_FIRSTNAME_TAG));
						lUser.setLastName(lUserObject.getString(USER_LAST_NAME_TAG));
						lUser.setDisplayName(lUser.getFirstName() + " " + lUser.getLastName());
						lUser.setRoleName("INSTRUCTOR");

						if (pUserId == lUser.getUserID())
						{
							try
							{
								JSONArray lUserSharedList = lTeacherArray.getJSONObject(k).getJSONArray(USER_SHARED_LIST_TAG);
								for (int l = 0; l < lUserSharedList.length(); l++)
								{
									lClass.getShareUserList().add(lUserSharedList.getInt(l));
								}

							}
							catch (Exception lEx)
							{

							}

							try
							{
								JSONArray lUserReceivedList = lTeacherArray.getJSONObject(k).getJSONArray(USER_RECEIVED_LIST_TAG);
								for (int l = 0; l < lUserReceivedList.length(); l++)
								{
									lClass.getRecieveUserList().add(lUserReceivedList.getInt(l));
								}
							}
							catch (Exception lEx)
							{

							}
						}
						else
						{
							lClass.getStudentList().add(lUser);
						}
					}
					// A class is added only after both of its member arrays are fully read, so a
					// class that fails partway never appears in the list.
					lUserClassList.add(lClass);
				}
			}
		}
		catch (Exception lEx)
		{
			// The error is only printed. The caller gets the classes collected so far, possibly an
			// empty list, and never null.
			lEx.printStackTrace();
		}
		return lUserClassList;
	}

}
