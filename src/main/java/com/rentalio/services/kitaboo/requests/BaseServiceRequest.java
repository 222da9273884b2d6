/*
 * Builds each cloud request's client on the server root plus its path, and turns the reply text
 * into a typed response. A reply is judged by isRequestSuccessful. It is then read either by
 * fillData, which makes a fresh response through newResponse and hands the parsed JSON to the
 * subclass's parse, or by fillError, which makes a failed response holding a ServiceException.
 * getData returns whichever response was built last, and null before either has run. getUserVO and
 * getBookList are the shared readers for session replies and book-list replies.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.BaseServiceResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the cloud requests written for the service adapter share: the client on the server root
 * plus the request's path, the usertoken and JSON headers, success when the reply's responseCode is
 * 200, and the error handling of the other requests of this package (connection failures as codes
 * 1001 to 1003, server errors from responseCode, responseMsg and invalidFields). Each request only
 * reads its own reply into its response.
 */
public abstract class BaseServiceRequest<T extends BaseServiceResponse> implements IServiceRequest {

	/**
	 * Subclasses add their body or query parameters to this client in their constructors, after
	 * super has set the URL and the headers.
	 */
	protected NewRestClient mClient;
	/**
	 * Replaced by a new object on every fillData or fillError call, so a response taken earlier
	 * from getData is not changed by a later reply.
	 */
	protected T mResponseObj;
	/**
	 * Kept apart from the root so that updateRedirectionUrl can put the same path behind a
	 * different root.
	 */
	private String mPath;
	private Constants.SERVICETYPES mRequestType;
	private RequestMethod mRequestMethod;

	/**
	 * @param path the service path after the server root, already formatted
	 * @param userToken sent as the usertoken header; null sends none
	 */
	protected BaseServiceRequest(Context context, String path, Constants.SERVICETYPES requestType,
			RequestMethod requestMethod, String userToken) {
		mPath = path;
		mRequestType = requestType;
		mRequestMethod = requestMethod;
		mClient = new NewRestClient(ServiceConstants.SERVICE_SERVER_ROOT + path, context);
		if (userToken != null) {
			mClient.addHeader("usertoken", userToken);
		}
		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
	}

	/**
	 * A new, still empty response of this request's kind.
	 */
	protected abstract T newResponse();

	/**
	 * Reads a successful reply into the response. Replies that carry only their outcome, which
	 * fillData has already set, have nothing more to read.
	 */
	protected void parse(JSONObject reply, T response) throws JSONException {
	}

	@Override
	public NewRestClient getClient() {
		return mClient;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		return mRequestType;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return mRequestMethod;
	}

	@Override
	public boolean canRedirect() {
		// None of the requests in this package override this, so all of them report that they
		// cannot redirect.
		return false;
	}

	/**
	 * Points only this request at the root the reply's responseMsg names.
	 */
	@Override
	public void updateRedirectionUrl() {
		try {
			// Reads the last reply the client holds. If that reply is not JSON or has no
			// responseMsg, the URL stays as it is. Otherwise the new URL is the responseMsg text
			// with the path appended directly, with no separator added.
			JSONObject reply = new JSONObject(mClient.getResponse());
			if (reply.has("responseMsg")) {
				mClient.setUrl(reply.getString("responseMsg") + mPath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			// Android's getString also turns a numeric 200 into the text 200, so both forms pass.
			// A missing responseCode, or a body that is not JSON, counts as failure rather than
			// throwing.
			return new JSONObject(response).getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void fillData(String response) {
		// The response is created before parsing so that the catch below always has an object to
		// mark as failed.
		mResponseObj = newResponse();
		try {
			JSONObject reply = new JSONObject(response);
			// Success is read again here from responseCode, apart from isRequestSuccessful, and
			// parse runs whatever that code is.
			mResponseObj.setSuccess(reply.getString("responseCode").equalsIgnoreCase("200"));
			// Any JSONException from the subclass's parse, such as a required key that is missing,
			// reaches the catch and turns the whole response into failure code 1003.
			parse(reply, mResponseObj);
		} catch (JSONException e) {
			e.printStackTrace();
			mResponseObj.setSuccess(false);
			mResponseObj.setErrorMessage(connectionError(1003, "SERVER_UNKNOWNEXCEPTION"));
		}
	}

	@Override
	public IServiceResponse getData() {
		return mResponseObj;
	}

	@Override
	public void fillError(String response) {
		// Each call builds a new failed response. The reply is compared case-insensitively with
		// the three connection-failure markers before any JSON parsing, so response must not be
		// null.
		mResponseObj = newResponse();
		mResponseObj.setSuccess(false);
		if (response.equalsIgnoreCase(ServiceConstants.SERVER_CONNECTIONEXCEPTION)) {
			mResponseObj.setErrorMessage(connectionError(1001, "SERVER_CONNECTIONEXCEPTION"));
		} else if (response.equalsIgnoreCase(ServiceConstants.SERVER_SOCKETTIMEOUTEXCEPTION)) {
			mResponseObj.setErrorMessage(connectionError(1002, "SERVER_SOCKETTIMEOUTEXCEPTION"));
		} else if (response.equalsIgnoreCase(ServiceConstants.SERVER_UNKNOWNEXCEPTION)) {
			mResponseObj.setErrorMessage(connectionError(1003, "SERVER_UNKNOWNEXCEPTION"));
		} else {
			try {
				JSONObject reply = new JSONObject(response);
				// Stays null when the reply has no invalidFields, and ServiceException then
				// returns that null from getInvalidFields.
				HashMap<String, Integer> invalidFields = null;
				if (reply.has("invalidFields")) {
					invalidFields = ServiceUtility.jsontoMap(reply.getJSONObject("invalidFields"));
				}
				// A missing responseMsg becomes an empty message. A missing or non-numeric
				// responseCode makes getInt throw, and the catch below turns that into code 1003.
				String message = reply.has("responseMsg") ? reply.getString("responseMsg") : "";
				mResponseObj.setErrorMessage(new ServiceException(reply.getInt("responseCode"), message, mRequestType, invalidFields));
			} catch (JSONException e) {
				e.printStackTrace();
				mResponseObj.setErrorMessage(connectionError(1003, "SERVER_UNKNOWNEXCEPTION"));
			}
		}
	}

	/**
	 * Every connection-level failure uses error code 1 and carries its own code, 1001, 1002 or
	 * 1003, as the only invalidFields entry, under the key connectionerror. For example, a socket
	 * timeout gives the map connectionerror=1002, and that is the first entry a reader of
	 * invalidFields sees.
	 */
	private ServiceException connectionError(int code, String message) {
		HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
		invalidFields.put("connectionerror", code);
		return new ServiceException(1, message, mRequestType, invalidFields);
	}

	/**
	 * The user of a session reply: top-level userToken and clientID, and the "user" object (id,
	 * names, e-mail, picture, type and roles; the last role wins).
	 */
	protected static UserVO getUserVO(JSONObject reply) throws JSONException {
		UserVO userVO = new UserVO();
		if (reply.has("userToken")) {
			userVO.setToken(reply.getString("userToken"));
		}
		if (reply.has("clientID")) {
			userVO.setClientID(reply.getString("clientID"));
		}
		if (reply.has("clientAuthToken")) {
			userVO.setClientAuthToken(reply.getString("clientAuthToken"));
		}
		// The user object and its numeric id are required; a reply missing either makes this
		// method throw JSONException to its caller.
		JSONObject user = reply.getJSONObject("user");
		userVO.setUserID(user.getLong("id"));
		if (user.has("userName")) {
			userVO.setUserName(user.getString("userName"));
		}
		if (user.has("email")) {
			userVO.setEMail(user.getString("email"));
		}
		// optString gives an empty string for a missing name, so the display name always contains
		// the space. For example, firstName Ann with no lastName gives "Ann ".
		String firstName = user.optString("firstName");
		String lastName = user.optString("lastName");
		userVO.setFirstName(firstName);
		userVO.setLastName(lastName);
		userVO.setDisplayName(firstName + " " + lastName);
		if (user.has("profilePicURL")) {
			userVO.setProfilePic(user.getString("profilePicURL"));
		}
		if (user.has("clientUserType")) {
			userVO.setClientUserType(user.getString("clientUserType"));
		}
		if (user.has("roles")) {
			JSONArray roles = user.getJSONArray("roles");
			for (int index = 0; index < roles.length(); index++) {
				JSONObject role = roles.getJSONObject(index);
				userVO.setRoleID(role.optString("id"));
				userVO.setRoleName(role.optString("name"));
				if (role.has("desc")) {
					userVO.setRoleDesc(role.getString("desc"));
				}
			}
		}
		return userVO;
	}

	/**
	 * The books of a reply's "bookList" (an array, or a string holding one), each entry wrapping
	 * its fields in "book" as the book-list refresh reads them. A reply without a list gives an
	 * empty list.
	 */
	protected static ArrayList<IBook> getBookList(JSONObject reply) throws JSONException {
		ArrayList<IBook> bookList = new ArrayList<IBook>();
		if (!reply.has("bookList")) {
			return bookList;
		}
		// getString renders a JSON array back as text, so parsing it again accepts both an inline
		// array and an array sent as a string.
		JSONArray entries = new JSONArray(reply.getString("bookList"));
		for (int index = 0; index < entries.length(); index++) {
			JSONObject entry = entries.getJSONObject(index);
			// Every entry must wrap its fields in a book object. An entry without one throws, and
			// no list is returned at all.
			JSONObject bookObj = entry.getJSONObject("book");
			UserBookVO book = new UserBookVO();
			book.setId(bookObj.getLong("id"));
			book.setBookISBN(bookObj.optString("isbn"));
			book.setBookTitle(bookObj.optString("title"));
			book.setThumbURI(bookObj.optString("thumbURL"));
			book.setBookPages(bookObj.optInt("pages"));
			book.setAuthorName(bookObj.optString("author"));
			book.setDescription(bookObj.optString("description"));
			book.setCategoryName(bookObj.optString("category"));
			// The first format's name sets the type and must match an EBookType constant name
			// exactly. No formats, an empty formats array, or a name that reads as null all give
			// DEFAULT.
			if (bookObj.has("formats") && bookObj.getJSONArray("formats").length() > 0
					&& !bookObj.getJSONArray("formats").getJSONObject(0).optString("name", "null").equals("null")) {
				book.setBookType(EBookType.valueOf(bookObj.getJSONArray("formats").getJSONObject(0).getString("name")));
			} else {
				book.setBookType(EBookType.DEFAULT);
			}
			// The same version is stored as both the updated and the previous version, so the two
			// start out equal.
			if (bookObj.has("version")) {
				book.setUpdatedBookVersion(bookObj.getString("version"));
				book.setPreviousBookVersion(bookObj.getString("version"));
			}
			if (bookObj.has("type")) {
				// Only type 2 marks the book as prepacked; any other number marks it as not
				// prepacked, and a missing type leaves the object's default.
				book.setPrepackedBook(bookObj.getInt("type") == 2);
			}
			if (bookObj.has("classList")) {
				JSONArray classArray = bookObj.getJSONArray("classList");
				// The raw class array is kept as text even when it is empty, while the parsed list
				// is set only when it holds at least one class.
				book.setClassJsonList(classArray.toString());
				ArrayList<IClass> classList = new ArrayList<IClass>();
				for (int j = 0; j < classArray.length(); j++) {
					JSONObject classObj = classArray.getJSONObject(j);
					UserClassVO userClass = new UserClassVO();
					userClass.setID(classObj.optString("classID"));
					userClass.setRoleID(classObj.optString("roleID"));
					userClass.setRoleName(classObj.optString("roleName"));
					userClass.setSuspendData(classObj.optString("suspendData"));
					userClass.setLastPageSyncID(classObj.optString("lastPageFolio"));
					classList.add(userClass);
				}
				if (classList.size() > 0) {
					book.setClassList(classList);
				}
			}
			book.setBookAssetType(bookObj.optString("assetType"));
			book.setBookCollectionType(bookObj.optString("collectionType"));
			// Without a collectionID, the book's own id is used as its collection id, narrowed to
			// int.
			book.setBookCollectionID(bookObj.has("collectionID") ? bookObj.getInt("collectionID") : (int) bookObj.getLong("id"));
			book.setBookCollectionTitle(bookObj.optString("collectionTitle"));
			book.setBookCollectionThumbnail(bookObj.optString("collectionThumbnail"));
			if (bookObj.has("clientBookMetaData")) {
				JSONObject metaData = bookObj.getJSONObject("clientBookMetaData");
				if (metaData.has("max-highlight")) {
					// These limits arrive as strings and go through Integer.parseInt, so they must
					// hold plain decimal digits.
					book.setMaxHighlight(Integer.parseInt(metaData.getString("max-highlight")));
				}
				if (metaData.has("max-selectable-words")) {
					book.setMaxWords(Integer.parseInt(metaData.getString("max-selectable-words")));
				}
				if (metaData.has("audio-preview-url")) {
					book.setClientAudioPreviewUrl(metaData.getString("audio-preview-url"));
				}
			}
			// For classAssociation and encryption, the book-level value wins over the entry-level
			// one, which defaults to false. previewURL goes the other way: the entry's value comes
			// first.
			book.setClassAssociated(bookObj.has("classAssociation") ? bookObj.getBoolean("classAssociation") : entry.optBoolean("classAssociation"));
			book.setBookEncrypt(bookObj.has("encryption") ? bookObj.getBoolean("encryption") : entry.optBoolean("encryption"));
			book.setPreviewUri(entry.has("previewURL") ? entry.getString("previewURL") : bookObj.optString("previewURL"));
			if (bookObj.has("bookCode")) {
				// bookCode and ebookID arrive as strings holding whole numbers and are parsed to
				// long.
				book.setBookCode(Long.parseLong(bookObj.getString("bookCode")));
			}
			if (bookObj.has("ebookID")) {
				book.setEbookID(Long.parseLong(bookObj.getString("ebookID")));
			}
			book.setHasPreview(bookObj.optBoolean("hasPreview"));
			book.setHasPrint(bookObj.optBoolean("hasPrint"));
			if (bookObj.has("favourite")) {
				book.setFavourite(bookObj.getString("favourite"));
			}
			if (bookObj.has("bookActive")) {
				book.setBookActive(bookObj.getBoolean("bookActive"));
			}
			if (bookObj.has("testMode")) {
				book.setTestMode(bookObj.getString("testMode"));
			}
			if (bookObj.has("reflow")) {
				book.setReflow(bookObj.getString("reflow"));
			}
			if (bookObj.has("publisherLogo")) {
				book.setPublisherLogo(bookObj.getString("publisherLogo"));
			}
			if (bookObj.has("keywords")) {
				book.setKeywords(bookObj.getString("keywords"));
			}
			if (bookObj.has("assignedOn")) {
				book.setAssignedOn(bookObj.getString("assignedOn"));
			}
			// Every book starts as not recently viewed and not from search;
			// ElasticSearchFetchBookRequest sets the second flag afterwards.
			book.setIsRecentlyViewed(false);
			book.setIsFromElasticSearch(false);
			bookList.add(book);
		}
		return bookList;
	}
}
