/*
 * Builds the GET request for the user's book list, either a full fetch or a refresh variant, and
 * turns the JSON reply into BookVO objects. The constructor fixes the URL and token header on a
 * RestClient. isRequestSuccessful checks a raw reply's code. fillData parses a success reply, and
 * fillError maps a failure into a ServiceException; getData returns whichever response object was
 * built last. Parsing walks each entry of the bookList array in getBookListVo, then
 * compareBookList removes repeated IDs and orders the books by title. A redirect reply rewrites
 * the shared static server root and rebuilds this request's URL.
 */
package com.rentalio.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.database.datamodels.UserClassVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.service.Interface.IServiceRequest;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.RequestMethod;
import com.rentalio.service.networkcall.RestClient;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.FetchBookListServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.utility.epubreader.LrImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchBookListServiceRequest implements IServiceRequest {
	/**
	 * The public tags name keys inside each entry of a book's classList array. The private tags
	 * below name keys on the nested book object, its clientBookMetaData object or the outer
	 * bookList entry.
	 */
	public static final String BOOKLIST_CLASS_ROLEID_TAG = "roleID";
	public static final String BOOKLIST_CLASS_SUSPENDDATA_TAG = "suspendData";
	public static final String BOOKLIST_CLASS_ROLENAME_TAG = "roleName";
	public static final String BOOKLIST_CLASS_LASTPAGEFOLIOID_TAG = "lastPageFolio";
	public static final String BOOKLIST_CLASS_ID_TAG = "classID";
	public static final String BOOKLIST_CLASS_ARRAY_TAG = "classList";
	public static final String BOOKLIST_FORMAT_ARRAY_TAG = "formats";

	private final String BOOKLIST_MAIN_TAG = "bookList";
	private final String BOOKLIST_BOOK_TAG = "book";
	private final String BOOKLIST_ID_TAG = "id";
	private final String BOOKLIST_ISBN_TAG = "isbn";
	private final String BOOKLIST_CATEGORY_TAG = "category";
	private final String BOOKLIST_TITLE_TAG = "title";
	private final String BOOKLIST_DESCRIPTION_TAG = "description";
	private final String BOOKLIST_THUMBNAIL_TAG = "thumbURL";
	private final String BOOKLIST_PAGES_TAG = "pages";
	private final String BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation";
	private final String BOOKLIST_ENCRYPTION_TAG = "encryption";
	private final String BOOKLIST_PREVIEWURL_TAG = "previewURL";
	private final String BOOKLIST_VERSION_TAG = "version";
	private final String BOOKLIST_TYPE_TAG = "type";
	/**
	 * Values of the numeric type key: 1 marks a licensed book and 2 a prepacked one.
	 */
	private final int BOOK_TYPE_PREPACKED = 2;
	private final int BOOK_TYPE_LICENCED = 1;
	private final String BOOKLIST_AUTHOR_NAME_TAG = "author";
	private final String BOOKLST_META_DETA = "clientBookMetaData";
	private final String BOOKLIST_DICT_ID = "dictionaryId";
	private final String BOOKLIST_READ_ITEM_ID = "readItemId";
	private final String BOOKLIST_CATEGORY_ID = "categoryId";
	private final String BOOKLIST_ASSET_TYPE = "assetType";
	private final String BOOKLIST_BOOK_MODE = "MODE";
	private final String BOOKLIST_BOOK_FILE_PATH = "FILE_PATH";
	private final String BOOKLIST_BOOK_SOURCE = "SOURCE";
	private final String BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType";
	private final String BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle";
	private final String BOOKLIST_BOOK_COLLECTIONID = "collectionID";
	private final String BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail";
	private final String BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList";
	private final String BOOK_ASSIGNED_ON = "assignedOn";
	private final String BOOK_FORMAT_NAME = "name";
	private final String MAX_HIGHLIGHT = "max-highlight";
	private final String MAX_WORDS = "max-selectable-words";
	private final String COPYRIGHT_YEAR = "Copyright-Year";
	private final String Series_Title = "Series-Title";
	private final String DIRECTION = "direction";
	private final String LOCALE = "locale";
	private final String AR_Level = "AR-Level";
	private final String Lexile_Measure = "Lexile-Measure";
	private final String show_Folio = "showFolio";
	private final String Interest_Level = "Interest-Level";
	private final String PUBLISHER_NAME = "Publisher";
	private final String META_DATA_PAGES = "Pages";

	/**
	 * Starts empty, so getUserBooks never returns null; it is replaced by the parsed list only
	 * when fillData sees a success code.
	 */
	private ArrayList<IBook> mOnlineBookList = new ArrayList<IBook>();
	private Context mContext;
	private RestClient mClient;
	/**
	 * Stays null until fillData or fillError runs, so getData returns null before then.
	 */
	private FetchBookListServiceResponse mRetObj;
	private String mDeviceID;
	private String mClientID;
	/**
	 * Chooses between the refreshBookList and fetchBookList endpoints, and also decides whether
	 * isRequestSuccessful clears the image cache.
	 */
	private boolean isRefresh;

	public FetchBookListServiceRequest(Context ctx, String accessToken,
			String clientID, String deviceID, boolean isRefresh) {
		String mTempUrl;
		mDeviceID = deviceID;
		mClientID = clientID;
		mContext = ctx;
		this.isRefresh = isRefresh;

		// The URL is built from the static server root at construction time, and setServiceUrl
		// repeats the same two patterns after a redirect, so both places must change together. For
		// example, device D1, client C9 and refresh give root +
		// services/api/reader/distribution/D1/ANDROID/refreshBookList?clientID=C9.
		if (isRefresh) {
			mTempUrl = ServiceConstant.SERVICE_SERVER_ROOT + String.format(
					"services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s", deviceID,
					mClientID);
		} else {
			mTempUrl = ServiceConstant.SERVICE_SERVER_ROOT + String.format(
					"services/api/reader/distribution/%1$s/ANDROID/fetchBookList", deviceID);
		}
		mClient = new RestClient(mTempUrl, ctx);
		// Every request sent through this client carries the access token in the usertoken header.
		mClient.addHeader("usertoken", accessToken);
	}

	/**
	 * Returns the list object held in the field itself, not a copy.
	 */
	public ArrayList<IBook> getUserBooks() {
		return mOnlineBookList;
	}

	@Override
	public RestClient getClient() {
		return mClient;
	}

	@Override
	public SERVICETYPES getRequestType() {
		return SERVICETYPES.BOOKLISTREQUEST;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			
			// The cache is cleared as soon as the reply parses as JSON and before the code is
			// checked, so a refresh with a non-200 code still removes it; a reply that is not JSON
			// skips the clearing.
			if(isRefresh){
				LrImageLoader lrImageLoader = new LrImageLoader(mContext);
				lrImageLoader.removeCache();
			}
			
			// Only the string 200, in any letter case, counts as success. A missing responseCode
			// throws and falls to the catch, which returns false.
			if (jsonObject.getString("responseCode").equalsIgnoreCase("200")) {
				return true;
			} else {
				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			JSONObject jsonObject = new JSONObject(getClient().getResponse());
			// The redirect target is read from responseMsg of the response held by the client. It
			// is stored in the static ServiceConstant.SERVICE_SERVER_ROOT, so every request built
			// from that root afterwards uses the new server, not only this one.
			if (jsonObject.has("responseMsg")) {
				String redirectURl = jsonObject.getString("responseMsg");
				ServiceConstant.SERVICE_SERVER_ROOT = redirectURl;
				// Rebuilds this client's URL from the new root, since the one set in the
				// constructor still points at the old server.
				setServiceUrl();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void setServiceUrl() {
		// String.format ignores surplus arguments, so the client ID passed with the fetchBookList
		// pattern goes unused.
		String mTempUrl = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(isRefresh
						? "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s"
						: "services/api/reader/distribution/%1$s/ANDROID/fetchBookList",
						mDeviceID, mClientID);
		mClient.setUrl(mTempUrl);
	}

	@Override
	public void fillData(String response) {
		// A fresh response object is made on each call. Any exception, including a reply that is
		// not JSON, is swallowed and leaves the success flag as the new object sets it.
		mRetObj = new FetchBookListServiceResponse();
		try {
			JSONObject jsonObject = new JSONObject(response);
			mRetObj.setSuccess(jsonObject.getString("responseCode")
					.equalsIgnoreCase("200") ? true : false);
			// The book list is parsed and stored only for a 200 code; on any other code
			// mOnlineBookList keeps its previous contents.
			if (mRetObj.isSuccess()) {
				mOnlineBookList = getBookListVo(jsonObject);
				mRetObj.setUserBooksData(jsonObject);
				mRetObj.setUserBooksVo(mOnlineBookList);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Turns each bookList entry into a BookVO and returns the list deduplicated and sorted by
	 * compareBookList. A missing or non-array bookList key lands in the outer catch and yields an
	 * empty list. Each entry has its own try, so one malformed book is logged and dropped while
	 * the rest are kept.
	 */
	private ArrayList<IBook> getBookListVo(JSONObject jsonObj) {
		ArrayList<IBook> bookList = new ArrayList<IBook>();
		try {
			JSONArray bookArry = jsonObj.getJSONArray(BOOKLIST_MAIN_TAG);

			for (int i = 0; i < bookArry.length(); i++) {
				try {
				BookVO bookObj = new BookVO();
				JSONArray formatsArray = null;
				JSONObject bookJsonObject = bookArry.getJSONObject(i);
				// Most fields live on the nested book object, but classAssociation, encryption and
				// previewURL are read further down from the outer entry itself.
				bookJsonObject = bookJsonObject.getJSONObject(BOOKLIST_BOOK_TAG);

				// The id, isbn, title and thumbURL keys are required: getLong or getString throws
				// when any is missing, and the whole book is skipped.
				bookObj.setBookID(bookJsonObject.getLong(BOOKLIST_ID_TAG));
				bookObj.setBookISBN(bookJsonObject.getString(BOOKLIST_ISBN_TAG));
				bookObj.setBookTitle(bookJsonObject
						.getString(BOOKLIST_TITLE_TAG));
				bookObj.setThumbURI(bookJsonObject
						.getString(BOOKLIST_THUMBNAIL_TAG));

				if (bookJsonObject.has(BOOKLIST_AUTHOR_NAME_TAG)) {
					bookObj.setAuthorName(bookJsonObject
							.getString(BOOKLIST_AUTHOR_NAME_TAG));
				}

				// Only the first format decides the book type. An empty formats array throws on
				// index 0, and a name that matches no BOOK_TYPE constant makes Enum.valueOf throw;
				// either way the book is dropped. No formats key, or no name in the first format,
				// gives DEFAULT.
				if (bookJsonObject.has(BOOKLIST_FORMAT_ARRAY_TAG)) {
					formatsArray = bookJsonObject
							.getJSONArray(BOOKLIST_FORMAT_ARRAY_TAG);
					JSONObject formatJsonObject = formatsArray.getJSONObject(0);
					if (formatJsonObject.has(BOOK_FORMAT_NAME)) {
						bookObj.setBookType(BOOK_TYPE
								.valueOf(formatJsonObject
										.getString(BOOK_FORMAT_NAME)));
					}else{
						bookObj.setBookType(BOOK_TYPE.DEFAULT);
					}
				}else{
					bookObj.setBookType(BOOK_TYPE.DEFAULT);
				}

				// Every parsed book starts as not downloaded and, further down, in the NOT_STARTED
				// state.
				bookObj.setBookDownloaded(false);

				if (bookJsonObject.has(BOOK_ASSIGNED_ON)) {
					bookObj.setAssignedOn(bookJsonObject
							.getString(BOOK_ASSIGNED_ON));
				}

				// Both the updated and the previous version are set to the same server version.
				if (bookJsonObject.has(BOOKLIST_VERSION_TAG)) {
					bookObj.setUpdatedBookVersion(bookJsonObject
							.getString(BOOKLIST_VERSION_TAG));
					bookObj.setPreviousBookVersion(bookJsonObject
							.getString(BOOKLIST_VERSION_TAG));
				}
				
				if (bookJsonObject.has(BOOKLIST_DESCRIPTION_TAG)) {
					bookObj.setDescription(bookJsonObject
							.getString(BOOKLIST_DESCRIPTION_TAG));
				}
				
				if (bookJsonObject.has(BOOKLIST_ASSET_TYPE)) {
					bookObj.setBookAssetType(bookJsonObject
							.getString(BOOKLIST_ASSET_TYPE));
				}
				
				if (bookJsonObject.has(BOOKLIST_PAGES_TAG)) {
					bookObj.setTotalPage(bookJsonObject
							.getInt(BOOKLIST_PAGES_TAG));
				}
				
				if (bookJsonObject.has(BOOKLIST_BOOK_COLLECTIONTYPE)) {
					bookObj.setBookCollectionType(bookJsonObject
							.getString(BOOKLIST_BOOK_COLLECTIONTYPE));
				}
				
				// Without collectionID the book forms its own collection, so a book with ID 42
				// gets collection ID 42.
				if (bookJsonObject.has(BOOKLIST_BOOK_COLLECTIONID)) {
					bookObj.setBookCollectionID(bookJsonObject
							.getInt(BOOKLIST_BOOK_COLLECTIONID));
				}else{
					bookObj.setBookCollectionID((int)bookObj.getBookID());
				}
				
				if (bookJsonObject.has(BOOKLIST_BOOK_COLLECTIONTITLE)) {
					bookObj.setBookCollectionTitle(bookJsonObject
							.getString(BOOKLIST_BOOK_COLLECTIONTITLE));
				}
				
				if (bookJsonObject.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)) {
					bookObj.setBookCollectionThumbnail(bookJsonObject
							.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL));
				}

				// Optional reader metadata, where each key is copied only when present.
				// max-highlight and max-selectable-words arrive as strings and go through
				// Integer.parseInt, so a non-numeric value throws and drops the whole book, as
				// does a showFolio that is neither a boolean nor a true or false string.
				if (bookJsonObject.has(BOOKLST_META_DETA)) {
					JSONObject metadataJSON = bookJsonObject
							.getJSONObject(BOOKLST_META_DETA);

					if (metadataJSON.has(MAX_HIGHLIGHT)) {
						bookObj.setMaxHighlight(Integer.parseInt(metadataJSON
								.getString(MAX_HIGHLIGHT)));
					}
					if (metadataJSON.has(MAX_WORDS)) {
						bookObj.setMaxWords(Integer.parseInt(metadataJSON
								.getString(MAX_WORDS)));
					}
					if (metadataJSON.has(BOOKLIST_DICT_ID)) {
						bookObj.setDictionaryId(metadataJSON
								.getString(BOOKLIST_DICT_ID));
					}
					if (metadataJSON.has(BOOKLIST_READ_ITEM_ID)) {
						bookObj.setReadItemId(metadataJSON
								.getString(BOOKLIST_READ_ITEM_ID));
					}
					if (metadataJSON.has(BOOKLIST_READ_ITEM_ID)) {
						bookObj.setReadItemId(metadataJSON
								.getString(BOOKLIST_READ_ITEM_ID));
					}
					if (metadataJSON.has(BOOKLIST_BOOK_MODE)) {
						bookObj.setBookMode(metadataJSON
								.getString(BOOKLIST_BOOK_MODE));
					}
					if (metadataJSON.has(BOOKLIST_BOOK_FILE_PATH)) {
						bookObj.setBookFilePath(metadataJSON
								.getString(BOOKLIST_BOOK_FILE_PATH));
					}
					if (metadataJSON.has(BOOKLIST_BOOK_SOURCE)) {
						bookObj.setBookSource(metadataJSON
								.getString(BOOKLIST_BOOK_SOURCE));
					}
					
					if (metadataJSON.has(COPYRIGHT_YEAR)) {
						bookObj.setCopyRightYear(metadataJSON
								.getString(COPYRIGHT_YEAR));
					}
					if (metadataJSON.has(Series_Title)) {
						bookObj.setSeriesTitle(metadataJSON
								.getString(Series_Title));
					}
					if (metadataJSON.has(DIRECTION)) {
						bookObj.setDirection(metadataJSON
								.getString(DIRECTION));
					}
					if (metadataJSON.has(LOCALE)) {
						bookObj.setLanguage(metadataJSON
								.getString(LOCALE));
					}
					if (metadataJSON.has(AR_Level)) {
						bookObj.setARLevel(metadataJSON
								.getString(AR_Level));
					}
					if (metadataJSON.has(Lexile_Measure)) {
						bookObj.setLexileMeasure(metadataJSON
								.getString(Lexile_Measure));
					}
					if (metadataJSON.has(show_Folio)) {
						bookObj.setShowFolio(metadataJSON
								.getBoolean(show_Folio));
					}
					if (metadataJSON.has(Interest_Level)) {
						bookObj.setInterestLevel(metadataJSON
								.getString(Interest_Level));
					}
					if (metadataJSON.has(PUBLISHER_NAME)) {
						bookObj.setPublisherName(metadataJSON
								.getString(PUBLISHER_NAME));
					}
					if (metadataJSON.has(META_DATA_PAGES)) {
						bookObj.setMetaDataPages(metadataJSON
								.getString(META_DATA_PAGES));
					}
				}
				// Type 1 clears the prepacked flag and type 2 sets it; any other number leaves the
				// flag as BookVO already has it.
				if (bookJsonObject.has(BOOKLIST_TYPE_TAG)) {
					int SourceType = bookJsonObject
							.getInt(BOOKLIST_TYPE_TAG);
					if (SourceType == BOOK_TYPE_LICENCED) {// Licensed
						bookObj.setPrepackedBook(false);
					} else if (SourceType == BOOK_TYPE_PREPACKED) {// PrePacked
						bookObj.setPrepackedBook(true);
					}
				}
				if (bookJsonObject.has(BOOKLIST_CATEGORY_TAG)) {
					bookObj.setCategoryName(bookJsonObject
							.getString(BOOKLIST_CATEGORY_TAG));
				}
				// The raw classList JSON is kept as a string alongside the parsed UserClassVO
				// list. Each class entry yields one UserClassVO even when it has none of the known
				// keys, and setClassList is called only when the array is non-empty.
				if (bookJsonObject.has(BOOKLIST_CLASS_ARRAY_TAG)) {
					JSONArray classJsonArray = bookJsonObject
							.getJSONArray(BOOKLIST_CLASS_ARRAY_TAG);
					bookObj.setClassJsonList(classJsonArray.toString());
					ArrayList<IClass> classList = new ArrayList<IClass>();

					for (int j = 0; j < classJsonArray.length(); j++) {
						UserClassVO userClassVo = new UserClassVO();
						if (classJsonArray.getJSONObject(j).has(
								BOOKLIST_CLASS_ID_TAG)) {
							userClassVo.setID(classJsonArray.getJSONObject(j)
									.getString(BOOKLIST_CLASS_ID_TAG));
						}
						if (classJsonArray.getJSONObject(j).has(
								BOOKLIST_CLASS_ROLEID_TAG)) {
							userClassVo
									.setRoleID(classJsonArray.getJSONObject(j)
											.getString(BOOKLIST_CLASS_ROLEID_TAG));
						}

						if (classJsonArray.getJSONObject(j).has(
								BOOKLIST_CLASS_ROLENAME_TAG)) {
							userClassVo
									.setRoleName(classJsonArray.getJSONObject(
											j).getString(
											BOOKLIST_CLASS_ROLENAME_TAG));
						}

						if (classJsonArray.getJSONObject(j).has(
								BOOKLIST_CLASS_LASTPAGEFOLIOID_TAG)) {
							userClassVo.setLastPageSyncID(classJsonArray
									.getJSONObject(j).getString(
											BOOKLIST_CLASS_LASTPAGEFOLIOID_TAG));
						}

						if (classJsonArray.getJSONObject(j).has(
								BOOKLIST_CLASS_SUSPENDDATA_TAG)) {
							userClassVo.setSuspendData(classJsonArray
									.getJSONObject(j).getString(
											BOOKLIST_CLASS_SUSPENDDATA_TAG));
						}

						classList.add(userClassVo);
					}

					if (classList.size() > 0) {
						bookObj.setClassList(classList);
					}
				}
				// These three keys are looked up on the outer bookList entry, not on the nested
				// book object.
				if (bookArry.getJSONObject(i).has(
						BOOKLIST_CLASSASSOCIATION_TAG)) {
					bookObj.setClassAssociated(bookArry.getJSONObject(i)
							.getBoolean(BOOKLIST_CLASSASSOCIATION_TAG));
				}
				if (bookArry.getJSONObject(i).has(BOOKLIST_ENCRYPTION_TAG)) {
					bookObj.setBookEncrypt(bookArry.getJSONObject(i)
							.getBoolean(BOOKLIST_ENCRYPTION_TAG));
				}
				if (bookArry.getJSONObject(i).has(BOOKLIST_PREVIEWURL_TAG)) {
					bookObj.setPreviewUri(bookArry.getJSONObject(i).getString(
							BOOKLIST_PREVIEWURL_TAG));
				}
				// The chapter access list is stored as its JSON text rather than parsed.
				if (bookJsonObject.has(BOOK_CHAPTER_ACCESS_LIST)) {
					bookObj.setBookChapterAccess(bookJsonObject.getJSONArray(
							BOOK_CHAPTER_ACCESS_LIST).toString());
				}
				bookObj.setCurrentState(BookState.NOT_STARTED);
				bookList.add(bookObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Deduplication and sorting run once, after all entries are read, so the returned list
			// is ordered by title.
			bookList = compareBookList(bookList);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bookList;
	}

	/**
	 * Sorts the caller's list in place by upper-cased title, deduplicates by book ID, then sorts
	 * by title again. The first sort matters because TreeSet.addAll keeps the first element it
	 * sees for an ID and drops later ones. Among books sharing an ID, the one whose title sorts
	 * first survives: titles Zoo and apple with ID 7 keep apple. The set itself orders by ID,
	 * which is why the result is re-sorted by title.
	 */
	public ArrayList<IBook> compareBookList(ArrayList<IBook> listToSort) {
		Comparator<IBook> titleComparator = new Comparator<IBook>() {
			@Override
			public int compare(IBook o1, IBook o2) {
				return o1.getBookTitle().toUpperCase()
						.compareTo(o2.getBookTitle().toUpperCase());
			}
		};
		Collections.sort(listToSort, titleComparator);

		// Drops books with a duplicate ID
		Set<IBook> listSet = new TreeSet<IBook>(new Comparator<IBook>() {

			@Override
			public int compare(IBook arg0, IBook arg1) {
				if (arg0.getBookID() == arg1.getBookID()) {
					return 0;
				} else {
					return arg0.getBookID() < arg1.getBookID() ? -1 : 1;
				}
			}

		});

		listSet.addAll(listToSort);

		ArrayList<IBook> result = new ArrayList<IBook>(listSet);
		Collections.sort(result, titleComparator);
		return result;
	}

	@Override
	public IServiceResponse getData() {
		return mRetObj;
	}

	@Override
	public void fillError(String response) {
		mRetObj = new FetchBookListServiceResponse();
		// The strings ConnectTimeoutException, SocketTimeoutException and Exception, matched
		// ignoring case, map to the connection-timeout, socket-timeout and unknown error codes
		// under the connectionerror key. Any other text is treated as a JSON error body.
		if (response.equalsIgnoreCase("ConnectTimeoutException")) {
			mRetObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_CONNECTIONTIMEOUT);
			mRetObj.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getRequestType(), map));
		} else if (response.equalsIgnoreCase("SocketTimeoutException")) {
			mRetObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_SOCKETTIMEOUT);
			mRetObj.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(),
					map));
		} else if (response.equalsIgnoreCase("Exception")) {
			mRetObj.setSuccess(false);
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
			mRetObj.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getRequestType(), map));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(response);
				mRetObj.setSuccess(false);
				ServiceException e = getExeptionFromRespose(jsonObject);
				mRetObj.setErrorMessage(e);
			} catch (Exception e) {
				mRetObj.setSuccess(false);
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				map.put("connectionerror", ServiceConstant.ERROR_CODE_UNKNOWN);
				mRetObj.setErrorMessage(new ServiceException(1,
						"SERVER_UNKNOWNEXCEPTION", getRequestType(), map));
			}
		}

	}

	/**
	 * Builds a ServiceException from responseCode, from responseMsg (empty when absent) and from
	 * invalidFields (an empty map when absent or not an object). If responseCode is missing or not
	 * an int, the exception is swallowed and null is returned, so fillError then stores a null
	 * error.
	 */
	private ServiceException getExeptionFromRespose(JSONObject jsonObject) {
		ServiceException ex = null;
		try {
			JSONObject fieldsJson = jsonObject.optJSONObject("invalidFields");
			HashMap<String, Integer> inVlidfields = fieldsJson == null ? new HashMap<String, Integer>()
					: (HashMap<String, Integer>) ServiceConstant.jsontoMap(fieldsJson);
			ex = new ServiceException(
					jsonObject.getInt("responseCode"),
					(jsonObject.has("responseMsg") ? jsonObject
							.getString("responseMsg") : ""),
					getRequestType(), inVlidfields);
		} catch (Exception e) {
		}
		return ex;
	}

	@Override
	public boolean canRedirect() {
		// Returns true unconditionally, marking this request as one that may be redirected through
		// updateRedirectionUrl.
		return true;
	}
}
