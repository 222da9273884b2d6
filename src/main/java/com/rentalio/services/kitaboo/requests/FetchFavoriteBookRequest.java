/*
 * Requests the signed-in user's favourite books with a GET that carries the user token, and turns
 * the reply into a FetchFavoriteBookResponse. The constructor fixes the URL and headers on one
 * NewRestClient. isRequestSuccessful checks the reply's responseCode, and then fillData or
 * fillError builds a fresh response object that getData hands back. fillData keeps only each
 * favourite's ebook ID, marked as a favourite, through getBookListVo. fillError maps the client's
 * timeout and failure tokens, or a JSON error body, to a ServiceException.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchFavoriteBookResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service for fetching list of books that are added as favorite
 */
public class FetchFavoriteBookRequest implements IServiceRequest {

	private final String BOOKLIST_ID_TAG = "id";
	/**
	 * Key of the array of favourite entries; each entry wraps its data in a "book" object.
	 */
	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_CLIENT_METADATA = "clientBookMetaData";

	private final String BOOKLIST_CLIENT_SERIES = "series";
	private final String BOOKLIST_CLIENT_REFERENCE_ID = "reference-id";
	private final String BOOKLIST_CLIENT_AUDIO_PREVIEW_URL = "audio-preview-url";
	private final String BOOKLIST_CLIENT_SKILL_LEVEL = "skill-level";
	private final String BOOKLIST_CLIENT_PUBLISHER = "publisher";

	private final String BOOKLIST_CLIENT_PUBLISHER_new = "Publisher";

	private final String BOOKLIST_BOOK_TAG = "book";

	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";

	private final String BOOKLIST_SUB_CATEGORY_TAG = "sub_category";
	private final String BOOKLIST_SUB_CATEGORY_NAME = "name";

	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";

	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;

	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";

	private final String BOOKLST_META_DETA = "clientBookMetaData";

	private final String BOOKLIST_ASSET_TYPE = "assetType";

	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";

	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";

	private final String BOOK_FORMAT_NAME = "name";

	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";

	private final String BOOK_CODE = "bookCode";
	/**
	 * Key inside an entry's book object; when present it marks that entry as a favourite and
	 * supplies its ID.
	 */
	private final String EBOOK_ID = "ebookID";

	private final String HAS_PREVIEW = "hasPreview";
	private final String HAS_PRINT = "hasPrint";
	private final String FAVOURITE = "favourite";

	private final String BOOK_ACTIVE = "bookActive";
	private final String LANGUAGE = "language";

	private final String TEST_MODE = "testMode";
	private final String REFLOW = "reflow";
	private final String PUBLISHER_LOGO = "publisherLogo";
	private final String KEYWORDS = "keywords";

	private final String ASSIGNED_ON = "assignedOn";

	/**
	 * Built once by the constructor; afterwards only updateRedirectionUrl changes its URL.
	 */
	private NewRestClient mClient;

	/**
	 * Replaced by every fillData or fillError call, and null until the first of them runs.
	 */
	private FetchFavoriteBookResponse responseObj;

	private Context _mContext;
	private String mDeviceID;
	private String mClientID;

	/**
	 * @param context
	 * @param mDeviceID device identifier used in the service path
	 * @param userToken token sent in the "usertoken" header
	 */
	public FetchFavoriteBookRequest(Context context, String mDeviceID, String userToken) {

		this.mDeviceID = mDeviceID;
		this._mContext = context;

		// The shared root is read when the request is built, so a root changed later only reaches
		// requests built after that change.
		String newUrl = ServiceConstants.SERVICE_SERVER_ROOT;

		// Example: device ID "d1" gives root +
		// "services/api/reader/user/d1/ANDROID/fetchFavouriteBooks".
		newUrl = newUrl + String.format("services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks", mDeviceID);

		mClient = new NewRestClient(newUrl, context);
		mClient.addHeader("usertoken", userToken);

		mClient.addHeader("Content-Type", "application/json");
		mClient.addHeader("Accept", "application/json");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.services.interfaces.IServiceRequest#getClient()
	 */
	@Override
	public NewRestClient getClient() {

		return mClient;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestType()
	 */
	@Override
	public Constants.SERVICETYPES getRequestType() {
		return Constants.SERVICETYPES.FAVOURITE_BOOK_LIST;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.rentalio.services.interfaces.IServiceRequest#getRequestMethod()
	 */
	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String responseAsString) {
		boolean isSuccess = false;

		try {
			// A body that is not JSON, or that lacks responseCode, throws and leaves the result
			// false. getString also returns a numeric code as text, so 200 and "200" both pass.
			JSONObject response = new JSONObject(responseAsString);
			String response_code = response.getString("responseCode");
			if (response_code.equalsIgnoreCase("200")) {
				isSuccess = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void updateRedirectionUrl() {

		try {

			// The replacement root comes from responseMsg of the last response the client holds
			// and is joined directly to the service path, so it must end with its own separator.
			// Unlike the login request, the shared server root is left unchanged.
			JSONObject response = new JSONObject(getClient().getResponse());
			if (response.has("responseMsg")) {
				String redirectedURL = response.getString("responseMsg");

				String newUrl = redirectedURL + String.format("services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks", mDeviceID);

				mClient.setUrl(newUrl);

			}

		} catch (JSONException e) {
			// On a parse failure the old URL stays, and the trace is printed only when
			// Constants.IS_DEBUG_ENABLED is set.
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void fillData(String responseAsString) {

		// A new object per call, so nothing from an earlier reply survives.
		responseObj = new FetchFavoriteBookResponse();

		try {
			JSONObject response = new JSONObject(responseAsString);
			// The book list is parsed before responseCode is read, so when responseCode is missing
			// the list is still stored but setSuccess is never called.
			responseObj.setBooksObj(getBookListVo(response));

			String response_code = response.getString("responseCode");
			responseObj.setSuccess(response_code.equalsIgnoreCase("200"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Function to get List of books from JSON object applicable for request
	 * 
	 * @param response
	 * @return ArrayList<IBook> : Book List
	 */
	private ArrayList<IBook> getBookListVo(JSONObject response) {
		ArrayList<IBook> bookList = new ArrayList<IBook>();

		try {
			if (response.has(BOOKLIST_MAIN_TAG)) {
				// getString returns the array's JSON text, which is parsed again. A bookList value
				// that is not an array throws here and yields an empty list.
				JSONArray book_array = new JSONArray(response.getString(BOOKLIST_MAIN_TAG));
				for (int book_index = 0; book_index < book_array.length(); book_index++) {
					UserBookVO currentBook = new UserBookVO();
					JSONObject jsonObject = book_array.getJSONObject(book_index);

					// Every entry needs a "book" object. One without it throws, which ends the
					// loop, and the books read so far are returned.
					JSONObject currentBookObj = jsonObject.getJSONObject(BOOKLIST_BOOK_TAG);
					// Example: [{"book":{"ebookID":42}},{"book":{}}] gives two books: the first
					// has ID 42 and favourite "1", the second has neither but is still added.
					if (currentBookObj.has(EBOOK_ID)) {
						currentBook.setFavourite("1");
						currentBook.setBookID(currentBookObj.getLong(EBOOK_ID));
					}
					bookList.add(currentBook);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bookList;
	}

	@Override
	public IServiceResponse getData() {

		return responseObj;
	}

	@Override
	public void fillError(String responseAsString) {
		responseObj = new FetchFavoriteBookResponse();

		// Tokens are matched without case. Each gets its own code, 1001, 1002 or 1003, used both
		// as the exception code and under "connectionerror" in the field map.
		if (responseAsString.equalsIgnoreCase("ConnectTimeoutException")) {

			responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1001);
			responseObj.setErrorMessage(new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getRequestType(), hashMap));

		} else if (responseAsString.equalsIgnoreCase("SocketTimeoutException")) {
			responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1002);
			responseObj.setErrorMessage(new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), hashMap));

		} else if (responseAsString.equalsIgnoreCase("Exception")) {
			responseObj.setSuccess(false);
			HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
			hashMap.put("connectionerror", 1003);
			responseObj.setErrorMessage(new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getRequestType(), hashMap));
		} else {
			// Text that is not JSON is reported as an unknown exception.
			try {
				JSONObject errorResponse = new JSONObject(responseAsString);

				responseObj.setSuccess(false);
				responseObj.setErrorMessage(getExeptionFromRespose(errorResponse));
			} catch (Exception e) {
				e.printStackTrace();
				// The recursive call lands in the "Exception" branch, so it stops after one level
				// with code 1003.
				fillError("Exception");
			}
		}
	}

	/**
	 * Uses error code 0 when responseCode is missing or not an integer. A missing responseMsg
	 * leaves the message empty, and a missing invalidFields leaves the map null.
	 */
	private ServiceException getExeptionFromRespose(JSONObject errorResponse) {
		ServiceException exception = null;

		HashMap<String, Integer> invalidFields = null;
		String errorMessage = "";
		int errorCode = 0;

		try {
			// invalidFields is read before responseCode, so a map that is already built survives a
			// failing responseCode, and the catch still recovers responseMsg through optString.
			if (errorResponse.has("invalidFields")) {
				invalidFields = ServiceUtility.jsontoMap(errorResponse.getJSONObject("invalidFields"));
			}
			errorCode = errorResponse.getInt("responseCode");
			if (errorResponse.has("responseMsg")) {

				errorMessage = errorResponse.getString("responseMsg");
			}

			exception = new ServiceException(errorCode, errorMessage, getRequestType(), invalidFields);

		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = errorResponse.optString("responseMsg", errorMessage);
			exception = new ServiceException(errorCode, errorMessage, getRequestType(), invalidFields);
		}

		return exception;
	}
}
