/*
 * Builds a POST request that asks the server which books changed for a device since the oldest
 * local book timestamp, then turns the JSON reply into UserBookVO objects. The constructor fixes
 * the URL, headers and body on a NewRestClient that getClient exposes. Reply text passed to
 * isRequestSuccessful, fillData or fillError is read with the JSON tag constants below. fillData
 * and fillError each replace the response object that getData returns, so getData gives null until
 * one of them has run. getBookListVo parses each entry of "bookList" on its own, so one unreadable
 * book is dropped while the others are kept.
 */
package com.rentalio.services.kitaboo.requests;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.client.NewRestClient;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.services.constants.ServiceConstants;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.RefreshBookListResponse;
import com.rentalio.utility.ServiceUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshBookListRequest implements IServiceRequest {
	private final String							BOOKLIST_MAIN_TAG					= "bookList";
	private final String							BOOKLIST_BOOK_TAG					= "book";
	private final String							BOOKLIST_ID_TAG						= "id";
	private final String							BOOKLIST_ISBN_TAG					= "isbn";
	private final String							BOOKLIST_CATEGORY_TAG				= "category";
	private final String							BOOKLIST_TITLE_TAG					= "title";
	private final String							BOOKLIST_DESCRIPTION_TAG			= "description";
	private final String							BOOKLIST_THUMBNAIL_TAG				= "thumbURL";
	private final String							BOOKLIST_PAGES_TAG					= "pages";
	private final String							BOOKLIST_CLASSASSOCIATION_TAG		= "classAssociation";
	private final String							BOOKLIST_ENCRYPTION_TAG				= "encryption";
	private final String							BOOKLIST_PREVIEWURL_TAG				= "previewURL";
	private final String							BOOKLIST_VERSION_TAG				= "version";
	private final String							BOOKLIST_TYPE_TAG					= "type";
	/**
	 * Values of the book's "type" field: 1 marks a licensed book and 2 a prepacked one.
	 * getBookListVo leaves the prepacked flag untouched for any other number.
	 */
	private final int								BOOK_TYPE_PREPACKED					= 2;
	private final int								BOOK_TYPE_LICENCED					= 1;

	private final String							BOOKLIST_AUTHOR_NAME_TAG			= "author";
	/**
	 * Key of the nested metadata object that holds the highlight limit, the word limit and the
	 * audio preview URL.
	 */
	private final String							BOOKLST_META_DETA					= "clientBookMetaData";
	private final String							BOOKLIST_DICT_ID					= "dictionaryId";
	private final String							BOOKLIST_READ_ITEM_ID				= "readItemId";
	private final String							BOOKLIST_CATEGORY_ID				= "categoryId";

	private final String							BOOKLIST_ASSET_TYPE					= "assetType";

	private final String							BOOKLIST_BOOK_MODE					= "MODE";
	private final String							BOOKLIST_BOOK_FILE_PATH				= "FILE_PATH";
	private final String							BOOKLIST_BOOK_SOURCE				= "SOURCE";

	private final String							BOOKLIST_BOOK_COLLECTIONTYPE		= "collectionType";
	private final String							BOOKLIST_BOOK_COLLECTIONTITLE		= "collectionTitle";
	private final String							BOOKLIST_BOOK_COLLECTIONID			= "collectionID";
	private final String							BOOKLIST_BOOK_COLLECTIONTHUMBNAIL	= "collectionThumbnail";

	private final String							BOOK_CHAPTER_ACCESS_LIST			= "chapterAccessIdsList";

	/**
	 * Book format name.
	 */
	private final String							BOOK_FORMAT_NAME					= "name";

	/**
	 * Metadata keys for the highlight limit and word limit.
	 */

	private final String							MAX_HIGHLIGHT						= "max-highlight";
	private final String							MAX_WORDS							= "max-selectable-words";

	private final String							COPYRIGHT_YEAR						= "Copyright-Year";
	private final String							Series_Title						= "Series-Title";
	private final String							DIRECTION							= "direction";
	private final String							LOCALE								= "locale";
	private final String							AR_Level							= "AR-Level";
	private final String							Lexile_Measure						= "Lexile-Measure";
	private final String							show_Folio							= "showFolio";
	private final String							Interest_Level						= "Interest-Level";
	private final String							PUBLISHER_NAME						= "Publisher";
	private final String							META_DATA_PAGES						= "Pages";

	// Keys for collection related data.
	private final String							COLLECTION_LIST						= "collectionList";
	private final String							TOTAL_BOOKS							= "totalBooks";
	private final String							COLLECTION_ID						= "collectionID";
	private final String							COLLECTION_TITLE					= "collectionTitle";
	private final String							COLLECTION_THUMBNAIL				= "collectionThumbnail";
	private final String							OPERATION							= "operation";

	/**
	 * Built once in the constructor; only updateRedirectionUrl points it at a new URL afterwards.
	 */
	private NewRestClient							_client;
	/**
	 * Replaced by each fillData or fillError call and returned by getData, so it stays null until
	 * one of them runs.
	 */
	private RefreshBookListResponse					_responseObj;
	/**
	 * Holds the last list parsed by fillData, the same list that is handed to the response object.
	 */
	private ArrayList<IBook>						mOnlineBookList;
	/**
	 * The device ID and the timestamp are kept so that updateRedirectionUrl can rebuild the same
	 * path on a new server root.
	 */
	private String									_deviceID;
	// Oldest local book timestamp, sent as the "t" query parameter.
	private long									_refreshTimestamp;
	private Context									context;

	/**
	 * The oldest timestamp is read from index 0. An empty mLocalBookList sends 0, the time a book
	 * without a timestamp gives.
	 */
	public RefreshBookListRequest(Context context, String deviceID, List<IBook> mLocalBookList, JSONArray readItemIDArray, String userToken){
		// Book IDs go into the body in the order mLocalBookList gives them, and each book's
		// timestamp is collected for the oldest-time query.
		JSONArray localEbookIDArray = new JSONArray();
		ArrayList<Date> localTimeStampList = new ArrayList<Date>();

		for (IBook eBook : mLocalBookList) {
			localEbookIDArray.put(eBook.getBookID());
			localTimeStampList.add(eBook.getBookTimestampInDate());
		}

		// Sorting ascending puts the oldest Date at index 0.
		Collections.sort(localTimeStampList);
		this.context = context;
		_deviceID = deviceID;
		// Example: local books stamped at 1000 ms and 500 ms sort to [500, 1000], so t=500 is
		// sent.
		_refreshTimestamp = localTimeStampList.isEmpty() ? 0 : localTimeStampList.get(0).getTime();
		// The device ID fills the path, and the timestamp, a long formatted as plain decimal
		// digits, fills the "t" query parameter.
		String url = ServiceConstants.SERVICE_SERVER_ROOT +String.format("services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s",deviceID,_refreshTimestamp);

		_client = new NewRestClient(url, context);
		_client.addHeader("usertoken", userToken);

		_client.addHeader("Content-Type", "application/json");
		_client.addHeader("Accept", "application/json");
		try {
			// If building the body throws, the stack trace is printed and no body is added to the
			// client.
			_client.addBody("", getRefreshJsonString(localEbookIDArray,readItemIDArray));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Body example: IDs 7 and 9 give {"bookids":[7,9],"type":<readItemIDArray>}, so the read item
	 * IDs travel under the key "type".
	 */
	private String getRefreshJsonString(JSONArray isbnList, JSONArray readItemIDArray) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("bookids", isbnList);
		jsonObject.put("type", readItemIDArray);
		return jsonObject.toString();
	}

	@Override
	public NewRestClient getClient() {
		return _client;
	}

	@Override
	public Constants.SERVICETYPES getRequestType() {
		// This type is stamped into every ServiceException this class builds.
		return Constants.SERVICETYPES.REFRESH_BOOKLIST;
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.POST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			// Android's org.json getString turns a numeric 200 into the text "200", so both forms
			// pass. A missing code or a reply that is not JSON counts as failure.
			String responsecode = obj.getString("responseCode");
			return responsecode.equalsIgnoreCase("200");
		}catch (JSONException je) {
			je.printStackTrace();
			return false;
		}
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// Reads the client's last reply and takes its "responseMsg" as the new server root,
			// then appends the same refresh path, device ID and timestamp. With no "responseMsg"
			// the URL is left unchanged.
			JSONObject jObject = new JSONObject(getClient().getResponse());
			if (jObject.has("responseMsg")) {
				String url = jObject.getString("responseMsg");
				_client.setUrl(url+ String.format("services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s",_deviceID,_refreshTimestamp));
			}
		} catch (JSONException e) {
			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void fillData(String response) {
		_responseObj = new RefreshBookListResponse();
		try {
			JSONObject jObj = new JSONObject(response);
			String responsecode = jObj.getString("responseCode");

			// Success depends only on the text of "responseCode". The book list is parsed only
			// when that text is "200", so a failed reply keeps no books.
			_responseObj.setSuccess(responsecode.equalsIgnoreCase("200"));

			if (_responseObj.isSuccess()) {
				mOnlineBookList=getBookListVo(jObj);
				_responseObj.setBooksObj(mOnlineBookList);
			}

		} catch (JSONException je) {
			// A reply that is not JSON or has no "responseCode" ends as a plain failure with no
			// error message set.
			_responseObj.setSuccess(false);
		}
		// Any other exception (an unknown format name, a non-numeric limit) goes to the adapter,
		// which reports it as the request's error rather than a reply with no book list.
	}

	// Reads the collection details of the books; the values are not stored.
	private void getCollectionListVo(JSONObject jsonObj) {
		// A JSONException from any collection entry stops the loop, so the entries after it are
		// not read.
		String collectionArray;
		if (jsonObj.has(COLLECTION_LIST)) {
			try {
				collectionArray = jsonObj.getString(COLLECTION_LIST);
				JSONArray jsonArray = new JSONArray(collectionArray);
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject collectionObj = jsonArray.getJSONObject(i);

					if (collectionObj.has(TOTAL_BOOKS)) {
						collectionObj.getLong(TOTAL_BOOKS);
					}
					if (collectionObj.has(COLLECTION_ID)) {
						collectionObj.getLong(COLLECTION_ID);
					}
					if (collectionObj.has(COLLECTION_TITLE)) {
						collectionObj.getString(COLLECTION_TITLE);
					}
					if (collectionObj.has(COLLECTION_THUMBNAIL)) {
						collectionObj.getString(COLLECTION_THUMBNAIL);
					}
					if (collectionObj.has(OPERATION)) {
						collectionObj.getString(OPERATION);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private ArrayList<IBook> getBookListVo(JSONObject jsonObj) {
		ArrayList<IBook> bookList = new ArrayList<IBook>();
		try {
			String jsonArrayString;
			// With no "bookList" key the result is an empty list. The value is read as text and
			// parsed again, so it must be a JSON array; otherwise the outer catch returns the list
			// while it is still empty.
			if (jsonObj.has(BOOKLIST_MAIN_TAG)) {
				jsonArrayString = jsonObj.getString(BOOKLIST_MAIN_TAG);
				JSONArray jArray = new JSONArray(jsonArrayString);
				for (int i = 0; i < jArray.length(); i++) {
					try {
					UserBookVO eBook = new UserBookVO();
					// Each entry must wrap its fields in a "book" object. A missing wrapper, like any
					// field this entry cannot read, throws JSONException, which skips this book
					// only.
					JSONObject bookObj = (jArray.getJSONObject(i)).getJSONObject(BOOKLIST_BOOK_TAG);

					if (bookObj.has(BOOKLIST_ID_TAG)) {
						eBook.setId(bookObj.getLong(BOOKLIST_ID_TAG));
					}

					if (bookObj.has(BOOKLIST_ISBN_TAG)) {
						eBook.setBookISBN(bookObj.getString(BOOKLIST_ISBN_TAG));
					}

					if (bookObj.has(BOOKLIST_TITLE_TAG)) {
						eBook.setBookTitle(bookObj.getString(BOOKLIST_TITLE_TAG));
					}

					if (bookObj.has(BOOKLIST_THUMBNAIL_TAG)) {
						eBook.setThumbURI(bookObj.getString(BOOKLIST_THUMBNAIL_TAG));
					}

					if (bookObj.has(BOOKLIST_PAGES_TAG)) {
						eBook.setBookPages(bookObj.getInt(BOOKLIST_PAGES_TAG));
					}

					if (bookObj.has(BOOKLIST_AUTHOR_NAME_TAG)) {
						eBook.setAuthorName(bookObj.getString(BOOKLIST_AUTHOR_NAME_TAG));
					}

					if (bookObj.has("formats")) {
						JSONArray formatArray = bookObj.getJSONArray("formats");
						// Only the first format is read. An empty "formats" array throws here, and
						// the book is skipped.
						JSONObject formatsObject = formatArray.getJSONObject(0);
						if (formatsObject.has(BOOK_FORMAT_NAME)) {
							// The name must match an EBookType constant exactly. The text "null"
							// leaves the type unset, whereas a missing name or a missing "formats"
							// array gives DEFAULT.
							if (!formatsObject.getString(BOOK_FORMAT_NAME).equals("null")) {
								eBook.setBookType(EBookType.valueOf(formatsObject.getString(BOOK_FORMAT_NAME)));
							}
						} else {
							eBook.setBookType(EBookType.DEFAULT);
						}
					} else {
						eBook.setBookType(EBookType.DEFAULT);
					}

					if (bookObj.has(BOOKLIST_DESCRIPTION_TAG)) {
						eBook.setDescription(bookObj.getString(BOOKLIST_DESCRIPTION_TAG));
					}

					if (bookObj.has(BOOKLIST_CATEGORY_TAG)) {
						eBook.setCategoryName(bookObj.getString(BOOKLIST_CATEGORY_TAG));
					}

					if (bookObj.has(BOOKLIST_VERSION_TAG)) {
						eBook.setUpdatedBookVersion(bookObj.getString(BOOKLIST_VERSION_TAG));
						// Both version fields get the same value, so they are equal right after
						// parsing.
						eBook.setPreviousBookVersion(bookObj.getString(BOOKLIST_VERSION_TAG));
					}

					if (bookObj.has(BOOKLIST_TYPE_TAG)) {

						int bookObjType = bookObj.getInt(BOOKLIST_TYPE_TAG);
						if (bookObjType == BOOK_TYPE_LICENCED) {
							eBook.setPrepackedBook(false);
						} else if (bookObjType == BOOK_TYPE_PREPACKED) {
							eBook.setPrepackedBook(true);
						}

					}

					if (bookObj.has("classList")) {
						JSONArray classArray = bookObj.getJSONArray("classList");
						// The raw class array is kept as JSON text and also parsed. The parsed
						// list is set only when the array is non-empty, so an empty array leaves
						// it at the book's default.
						eBook.setClassJsonList(classArray.toString());
						ArrayList<IClass> classList = new ArrayList<IClass>();
						for (int j = 0; j < classArray.length(); j++) {
							UserClassVO classObj = new UserClassVO();
							// Each class entry yields one UserClassVO, even when none of the four
							// keys is present.
							if (classArray.getJSONObject(j).has("classID")) {
								classObj.setID(classArray.getJSONObject(j).getString("classID"));
							}
							if (classArray.getJSONObject(j).has("roleID")) {
								classObj.setRoleID(classArray.getJSONObject(j).getString("roleID"));
							}
							if (classArray.getJSONObject(j).has("roleName")) {
								classObj.setRoleName(classArray.getJSONObject(j).getString("roleName"));
							}
							if (classArray.getJSONObject(j).has("suspendData")) {
								classObj.setSuspendData(classArray.getJSONObject(j).getString("suspendData"));
							}
							classList.add(classObj);
						}
						if (classList.size() > 0) {
							eBook.setClassList(classList);
						}
					}

					if (bookObj.has(BOOKLIST_ASSET_TYPE)) {
						eBook.setBookAssetType(bookObj.getString(BOOKLIST_ASSET_TYPE));
					}

					if (bookObj.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
						eBook.setBookCollectionType(bookObj.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
					}
					if (bookObj.has(BOOKLIST_BOOK_COLLECTIONID)) {
						eBook.setBookCollectionID(bookObj.getInt(BOOKLIST_BOOK_COLLECTIONID));
					} else {
						// With no "collectionID" the book becomes its own collection, using the
						// value of getBookID narrowed to int; for example, ID 42 gives collection
						// 42.
						eBook.setBookCollectionID((int) eBook.getBookID());
					}
					if (bookObj.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
						eBook.setBookCollectionTitle(bookObj.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
					}
					if (bookObj.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
						eBook.setBookCollectionThumbnail(bookObj.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
					}

					if (bookObj.has(BOOKLST_META_DETA)) {

						JSONObject jsonmetadataObject = bookObj.getJSONObject((BOOKLST_META_DETA));
						if (jsonmetadataObject.has(MAX_HIGHLIGHT)) {
							// Limits are read as text and then parsed, so both "25" and a numeric
							// 25 give 25.
							eBook.setMaxHighlight(Integer.parseInt(jsonmetadataObject.getString(MAX_HIGHLIGHT)));

						}

						if (jsonmetadataObject.has(MAX_WORDS)) {
							eBook.setMaxWords(Integer.parseInt(jsonmetadataObject.getString(MAX_WORDS)));
						}

						if (jsonmetadataObject.has("audio-preview-url")) {
							eBook.setClientAudioPreviewUrl(jsonmetadataObject.getString("audio-preview-url"));
						}
					}

					if (bookObj.has("classAssociation")) {
						eBook.setClassAssociated(bookObj.getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
					}

					if (bookObj.has("encryption")) {
						eBook.setBookEncrypt(bookObj.getBoolean(BOOKLIST_ENCRYPTION_TAG));
					}

					if (bookObj.has(BOOKLIST_PREVIEWURL_TAG)) {
						eBook.setPreviewUri(bookObj.getString(BOOKLIST_PREVIEWURL_TAG));
					}

					if (bookObj.has("bookCode")) {
						// Codes are read as text and parsed to long, which also accepts a numeric
						// JSON value.
						eBook.setBookCode(Long.parseLong(bookObj.getString("bookCode")));
					}

					if (bookObj.has("ebookID")) {
						eBook.setEbookID(Long.parseLong(bookObj.getString("ebookID")));
					}

					if (bookObj.has("hasPreview")) {
						eBook.setHasPreview(bookObj.getBoolean("hasPreview"));
					}

					if (bookObj.has("hasPrint")) {
						eBook.setHasPrint(bookObj.getBoolean("hasPrint"));
					}

					if (bookObj.has("favourite")) {
						eBook.setFavourite(bookObj.getString("favourite"));
					}

					if (bookObj.has("bookActive")) {
						eBook.setBookActive(bookObj.getBoolean("bookActive"));
					}

					if (bookObj.has("testMode")) {
						eBook.setTestMode(bookObj.getString("testMode"));
					}

					if (bookObj.has("reflow")) {
						eBook.setReflow(bookObj.getString("reflow"));
					}

					if (bookObj.has("publisherLogo")) {
						eBook.setPublisherLogo(bookObj.getString("publisherLogo"));
					}
					if (bookObj.has("keywords")) {
						eBook.setKeywords(bookObj.getString("keywords"));
					}
					if (bookObj.has("assignedOn")) {
						eBook.setAssignedOn(bookObj.getString("assignedOn"));
					}

					// Every book from this reply is marked as neither recently viewed nor coming
					// from elastic search.
					eBook.setIsRecentlyViewed(false);
					eBook.setIsFromElasticSearch(false);

					bookList.add(eBook);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bookList;
	}

	@Override
	public IServiceResponse getData() {
		return _responseObj;
	}

	@Override
	public void fillError(String response) {
		_responseObj = new RefreshBookListResponse();
		// The three fixed strings stand for transport failures. Each maps to code 1 with a
		// "connectionerror" entry of 1001, 1002 or 1003. Any other text is treated as a JSON error
		// body.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {

			_responseObj.setSuccess(false);
			java.util.HashMap<String, Integer> dict = new java.util.HashMap<String, Integer>();
			dict.put("connectionerror", 1001);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getRequestType(), dict));

		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {

			_responseObj.setSuccess(false);
			java.util.HashMap<String, Integer> dict = new java.util.HashMap<String, Integer>();
			dict.put("connectionerror",1002);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getRequestType(), dict));

		} else if (response.equalsIgnoreCase("Exception")) {

			_responseObj.setSuccess(false);
			java.util.HashMap<String, Integer> dict = new java.util.HashMap<String, Integer>();
			dict.put("connectionerror",1003);
			_responseObj.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getRequestType(), dict));
			
		} else {
			try {
				JSONObject jObj = new JSONObject(response);

				_responseObj.setSuccess(false);
				// The error message may be null when the body's fields cannot be read.
				_responseObj.setErrorMessage(getExeptionFromRespose(jObj));

			} catch (JSONException je) {
				// Text that is neither one of the fixed strings nor JSON falls back to the
				// unknown-exception branch, which gives code 1 and 1003.
				fillError("Exception");
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Returns null when any part of the error body cannot be read. A missing "responseCode" gives
	 * code 0, a missing "invalidFields" object an empty map and a missing "responseMsg" an empty
	 * string.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {

		try {
			JSONObject invalidFields = jsonObject.optJSONObject("invalidFields");
			HashMap newHashTable = invalidFields != null ? (HashMap) ServiceUtility.jsontoMap(invalidFields) : new HashMap();
			// Example: {"responseCode":401,"responseMsg":"bad"} with no "invalidFields" gives code
			// 401, the message "bad" and an empty map.
			return new ServiceException(jsonObject.optInt("responseCode"),jsonObject.has("responseMsg") ? jsonObject.getString("responseMsg") : "",getRequestType(), newHashTable);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean canRedirect() {
		// Reports that this request does not support redirection; updateRedirectionUrl still
		// re-points the client if it is called.
		return false;
	}
}
