package com.rentalio.kitaboo.constants;

import android.os.Environment;

/**
 * Constants of the cloud bookshelf. It extends the reader SDK's Constants, so the storage state
 * both layers use (DATA, ROOTFOLDER, ALLBOOKROOTPATH, the database key, ...) is one and the same
 * field. Fields that are not final are filled in at start-up (SplashScreenActivity) or by the
 * services.
 */
public class Constants extends com.rentalio.commons.Constants.Constants {

	/** Preference keys in the "myPrefs" preferences. */
	public static final String BOOKSHELF_TYPE = "bookShelf_type";
	public static final String customBookID = "custom_book_id";
	public static final String SELECTED_CATEGORY_POSITION = "selected_category_position";

	/** Intent extras handed to the bookshelf after a login through a launch URL. */
	public static final String FROM_CUSTUME_USER = "from_custome_user";
	public static final String CUSTOME_BOOK_ID = "custome_book_id";

	/** Client id given by a mobile-session login. */
	public static String CUSTOME_CLIENT_ID = "";

	/** The category every user's books fall into until they are sorted into others. */
	public static final String DEFAULT_BOOK_CATEGORY = "All Books";

	/** Server error code of an expired user token. */
	public static final Integer SESSION_EXPIRE_ERRORCODE = 103;

	/** True while the user data of the shelf is being synced with the server. */
	public static boolean DATASYNCING = false;

	/** Storage root of the device, where the camera pictures (DCIM) and the data of older app versions lie. */
	public static String CAMDATA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static String OLDDATA = CAMDATA;

	/** The client logo cached for the signed-in user; set once the user is known. */
	public static final String CLIENT_LOGO_PATH_PREFIX = "clientlogo_";
	public static String CLIENT_LOGO_PATH = "";

	/**
	 * Broadcast actions: the package name followed by the tag. SplashScreenActivity builds them at
	 * start-up.
	 */
	public static final String DOWNLOAD_BROADCAST_ACTION_TAG = ".DOWNLOAD_BROADCAST_ACTION";
	public static final String DOWNLOAD_BROADCAST_START_OR_STOP_TAG = ".DOWNLOAD_BROADCAST_START_OR_STOP";
	public static final String UNZIP_BROADCAST_ACTION_TAG = ".UNZIP_BROADCAST_ACTION";
	public static final String UNZIP_BROADCAST_START_OR_STOP_TAG = ".UNZIP_BROADCAST_START_OR_STOP";
	public static final String BROADCAST_START_UGC_SYNC_TAG = ".BROADCAST_START_UGC_SYNC";
	public static final String HOME_BROADCAST_ACTION_TAG = ".HOME_BROADCAST_ACTION";
	public static String DOWNLOAD_BROADCAST_ACTION = DOWNLOAD_BROADCAST_ACTION_TAG;
	public static String DOWNLOAD_BROADCAST_START_OR_STOP = DOWNLOAD_BROADCAST_START_OR_STOP_TAG;
	public static String UNZIP_BROADCAST_ACTION = UNZIP_BROADCAST_ACTION_TAG;
	public static String UNZIP_BROADCAST_START_OR_STOP = UNZIP_BROADCAST_START_OR_STOP_TAG;
	public static String BROADCAST_START_UGC_SYNC = BROADCAST_START_UGC_SYNC_TAG;
	public static String HOME_BROADCAST_ACTION = HOME_BROADCAST_ACTION_TAG;

	/** The user-data sync database: the package name with '_' for '.', in the book root. */
	public static String UGC_SYNC_DB_FILE_NAME = "";
	public static String UGC_SYNC_DB_FILE_PATH = "";

	/**
	 * The kind of each call of the cloud service layer; responses and errors carry it back so the
	 * listener can tell the calls apart.
	 */
	public enum SERVICETYPES {
		LOGINREQUEST,
		LOGINFROMWEBVIEW,
		MOBIL_SESSION_USER_LOGIN,
		REGISTRATIONREQUEST,
		FORGOT_PASSWORD_REQUEST_URL,
		RESET_PASSWORD_REQUEST,
		VALID_USER_TOKEN,
		REFRESH_USER_TOKEN,
		USER_SETTING_REQUEST,
		SAVE_USER_SETTING,
		UPLOAD_PROFILE_PIC,
		ACCESSCODEREQUEST,
		FETCH_CATEGORY_REQUREST,
		FETCH_SUB_CATEGORY_REQUEST,
		FETCH_BOOKLIST_PER_CATEGORY_REQUREST,
		FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST,
		FETCH_BOOKS_FOR_COLLECTION,
		REFRESH_BOOKLIST,
		RECENTLY_VIEWED_BOOKLIST_REQUEST,
		FAVOURITE_BOOK_LIST,
		MARK_AS_FAVOURITE,
		UNMARK_AS_FAVOURITE,
		ELASTIC_SEARCH_FETCH_BOOK_REQUEST,
		DOWNLOADREQUEST,
		DOWNLOAD_ALL_BOOKS_REQUEST,
		DELETE_ALL_BOOKS_REQUEST,
		MARK_DEVICE_RELEASE_REQUEST,
		MARK_COLLECTION_RELEASE_REQUEST,
		FETCHBOOKCLASSES,
		FETCHANALYTICSREQUEST,
		MARK_DEVICE_CONSUMED_REQUEST,
		SAVE_SESSION_HISTORY_REQUEST,
		PAGETRACKINGREQUEST
	}
}
