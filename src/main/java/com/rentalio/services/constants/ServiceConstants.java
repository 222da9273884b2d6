/*
 * Holds the fixed strings the client uses to reach its remote services: a base server address,
 * relative endpoint path templates, absolute web page addresses, and key names for reply and
 * request fields. The path templates carry positional placeholders such as %1$s and %2$s, the form
 * read by String.format, so a caller supplies values in index order and gets a concrete relative
 * path. The server root ends with a slash and the relative paths start without one, so plain
 * concatenation of the two yields a single separator. Every member is static, so no instance is
 * needed and all callers share the same values.
 */
package com.rentalio.services.constants;

/**
 * Only the server root is declared without final, so any code can reassign it at runtime and every
 * later read in the process sees the new value; all other members are compile-time constants.
 * Positional placeholders bind by index, not by order of appearance: with too few arguments
 * String.format throws MissingFormatArgumentException, while extra arguments are ignored.
 */
public class ServiceConstants {
	
	//**************************** Server *******************************

		//Server root URL
		public static String SERVICE_SERVER_ROOT ="https://cloud.reader-platform.example/DistributionServices/";
		
		//Server exceptions
		
		// Connection exception code
		public static final String SERVER_CONNECTIONEXCEPTION = "ConnectTimeoutException";
		
		//Socket Time out exception
		public static final String SERVER_SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";
		
		// Unkown exceptions
		public static final String SERVER_UNKNOWNEXCEPTION = "Exception";
		
		/**
		 * Keys for fields in a server reply, matched by exact spelling and case; the message field
		 * is "responseMsg", not "responseMessage", and the list of bad fields is "invalidFields",
		 * so changing any value here changes which field a lookup by that key finds.
		 */
		public static final String RESPONSECODE_TAG = "responseCode";
		public static final String RESPONSEMESSAGE_TAG = "responseMsg";
		public static final String INVALIDFIELD_TAG = "invalidFields";
		public static final String REASON_TAG = "reason";
		public static final String CODE_TAG = "code";
		
		
		//****************************************** Servcie **********************************************/
		
		//User login
		public static final String SERVICE_USER_LOGIN_WITH_CLIENTID = "services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s";
		
		//User login
		public static final String SERVICE_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/authenticateUser";
		
		//Forgot Password 
		public static final String SERVICE_FORGOT_PASSWORD = "storeNew/services/kitaboo/forgotPassword";
		
		//Forgot Password using client URL
		public static final String SERVICE_FORGOT_PASSWORD_URL = "services/api/reader/user/%1$s/ANDROID/getClientUrl?clientID=%2$s&type=%3$s";
		
		//Reset Password
		public static final String SERVICE_RESET_PASSWORD = "services/api/reader/user/%1$s/ANDROID/resetPassword";
		
		//Change Password
		public static final String SERVICE_CHNAGE_PASSWORD = "services/api/reader/user/%1$s/ANDROID/changePassword";
		
		//User registration
		public static final String SERVICE_USER_REGISTRATION = "services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s";
		
		// Verify access code
		public static final String SERVICE_ACCESSCODE_VERIFY = "services/api/reader/license/%1$s/ANDROID/validateAccessCode";
		
		//User book list
		public static final String SERVICE_USER_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/fetchBookList";
		
		//Refresh user book list
		public static final String SERVICE_USER_REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/ANDROID/refreshBookList?clientID=%2$s";
		
		//Fetch categories
		public static final String SERVICE_FETCH_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/categories";
		
		//Recently viewed books
		public static final String SERVICE_RECENTLY_VIEWED_BOOKSHELF = "services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewed";

		//Favourites books
		public static final String SERVICE_FAVOURITE_BOOKLIST = "services/api/reader/user/%1$s/ANDROID/fetchFavouriteBooks";
		
		//Fetch books per category
		public static final String SERVICE_FETCH_BOOKLIST_PER_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/categoryBookList";
		
		//Mark book as favourite
		public static final String SERVICE_MARK_AS_FAVOURITE_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/markAsFavourite";
		
		//Unmark book as favourite
		public static final String SERVICE_UnMARK_AS_FAVOURITE_BOOK_REQUEST = "services/api/reader/user/%1$s/ANDROID/unMarkAsFavourite?bookid=%2$s";
		
		//Image upload
		public static final String SERVICE_UPLOAD_IMAGE = "services/api/reader/user/%1$s/ANDROID/uploadProfilePic";

		//Refresh User Token
		public static final String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";

		//Secure URL
		public static final String SERVICE_SECURE_URL = "services/api/reader/secure/%1$s/ANDROID/getSecureURL?";
		
		//session history all reader
		public static final String SAVE_SESSION_HISTORY = "services/api/reader/distribution/%1$s/ANDROID/saveUserSettings";
		
		//session history for multiple books
		public static final String SAVE_SESSION_HISTORY_FORMUTIPLEBOOKS_REQUEST= "services/api/reader/distribution/%1$s/Android/saveSessionHistoryForMutipleBooks";
		
		//fetch collab share Data
		public static final String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s";
		
		//release collection
		public static final String KITABOO_MARK_COLLECTION_RELEASE_SERVICE = "services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection";
		
		//fetch collab data
		public static final String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
		
		//save collab Data
		public static final String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";

		//save student annotations
		public static final String SERVICE_SAVET_STUDENT_ANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations";

		//Users existing themes
		public static final String SERVICE_USER_THEMES = "services/api/reader/user/%1$s/ANDROID/fetchUserSetting";

		//Save UGC
		public static final String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";

		//Fetch UGC
		public static final String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";
		
		//fetch scorm data for book
		public static final String SERVICE_SCORM_FETCH = "services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook?classID=%4$s";
		
		//save scorm data for book
		public static final String SERVICE_SCORM_SAVE = "services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook";
		
		//validate user token
		public static final String SERVICE_VALID_USER_TOKEN = "services/api/reader/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";
		
		//save book analytices data
		public static final String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";
		
		//fetch class list
		public static final String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";

		//fetch class-wise students
		public static final String SERVICE_FETCH_CLASSES_STUDENT_WISE = "distribution/services/ugc/fetchClassWiseStudents";
		
		//fetch book class analytics
		public static final String SERVICE_ANALYTICS_FETCH_ANALYTICS = "services/api/reader/analytics/%1$s/ANDROID/%2$s/%3$s/fetchBookClassAnalytics";
		
		//share Recieve Setting Service
		public static final String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";
		
		// Student submited Data
		public static final String SERVICE_FETCH_STUDENT_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s&bookVersion=%5$s";

		//Elastic Search- FEtch Book By BookID List
		public static final String SERVICE_ELASTIC_SEARCH_FETCH_BOOK_BY_BOOKID = "services/api/reader/distribution/%1$s/Android/book/details?bookID=%2$s&type=BOOK";
		
		/**
		 * Takes one argument: String.format with "abc" gives
		 * "services/api/reader/collab/abc/ANDROID/acceptCollabData". Unlike the collab save and
		 * fetch templates above, it has no second placeholder segment between ANDROID and the
		 * action name.
		 */
		public static final String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";

		// Instructor Annotations Data
		public static final String SERVICE_FETCH_INSTRUCTOR_SUBMITED_DATA = "services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s&bookVersion=%4$s";
		
		//Save instructor data
		public static final String SERVICE_SAVETEACHERANNOTATIONS = "services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/saveTeacherAnnotations";
		
		// Fetch books per sub category
		public static final String SERVICE_FETCH_BOOKLIST_PER_SUB_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v1/subcategoryBookList";
		
		// sub Category service 
		public static final String SERVICE_FETCH_SUB_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/v2/subcategoryList";
		
		// Fetch book from collection, service
		public static final String SERVICE_FETCH_BOOKS_FOR_COLLECTION = "services/api/reader/books/%1$s/ANDROID/books/fetchCategoriesCollectionsBooks";
		
		/****************** API *********************************************************************************************/
		
		/*
		 * Service For deleteALLBooks
		 */
		public static final String SERVICE_DELETE_ALL_BOOKS = "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";
		
		/**
		 * Mark consumption webService.
		 * 
		 */
		public static final String KITABOO_MARK_DEVICE_CONSUMED_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed";
		
		/**
		 * Mark release service
		 */
		public static final String KITABOO_MARK_DEVICE_RELEASE_SERVICE = "services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice";
		
		
		/**
		 * Mark submit service
		 */
		public static final String KITABOO_MARKUP_SUBMIT_SERVICES = "distribution/services/ugc/markSubmitted";
		
		/**
		 * Book Tracking tracking service
		 */
		public static final String KITABOO_BOOK_TRACKING_SERVICE = "distribution/services/tracking/TrackingWebService";
		
		/**
		 * Webservice Save Comment service
		 */
		public static final String KITABOO_SAVE_COMMENT_SERVICE = "distribution/services/ugc/saveComments";
		
		/** 
		 * Webservice Save UGC service
		 */
		public static final String KITABOO_SAVE_UGC_SERVICE = "distribution/services/ugc/saveUGC";
		
		/** 
		 * Fetch BookLastModified data Check url
		 */
		public static final String REFRESH_BOOK_LIST = "services/api/reader/distribution/%1$s/Android/v1/refreshBookList?t=%2$s";
		
		/**
		 * download all Books
		 */
		
		public static final String SERVICE_DOWNLOAD_ALL_BOOKS = "services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBook?state=offline";
		
		/**
		 * Secure Url
		 */
		public static final String SERVICE_CLIENT_SECURE_URL = "services/api/reader/distribution/%1$s/ANDROID/getClientSecureURL?URL=%2$s&clientID=%3$s";
		
		/**
		 * Download Books
		 */
		public static final String SERVICE_USER_BOOK_DOWNLOAD = "services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=offline";
		
		/**
		 * Staging URLs
		 */
		public static final String LTPM_WEBVIEW_USER_PROFILE_URL = "https://staging.music-portal.example/profile?mobile=true"; 
		
		/**
		 * Like the profile address above, these web-view addresses are absolute and carry no
		 * placeholders, so they are used as written rather than joined to the server root or
		 * formatted.
		 */
		public static final String LTPM_WEBVIEW_LOGIN_URL = "https://staging.music-portal.example/login/mobile";
		
		/**
		 * Uses the host without the staging prefix that its neighbours carry, so changing the
		 * staging host in the other addresses leaves this one untouched.
		 */
		public static final String LTPM_WEBVIEW_ADD_SENCE_UPGRADE = "https://music-portal.example/upgrade";
		
		public static final String LTPM_WEBVIEW_LOGOUT_URL = "https://staging.music-portal.example/logout/mobile";
		
		/**
		 * Absolute address of a JSON document on a separate host; nothing in this class reads or
		 * formats it.
		 */
		public static final String LTPM_ADSENSE_TIME_INTERVAL_URL = "https://adsense-config.example/adsense-staging.json";
		
		public static final String LTPM_ADSENSE_URL_FREE = "https://staging.music-portal.example/ads";
		
		public static final String LTPM_ADSENSE_URL_TRAIL = "https://staging.music-portal.example/trial";
		
 		/**
 		 * Takes two arguments: formatting with "abc" and "42" gives
 		 * "services/api/reader/user/abc/ANDROID/mobileSession?clientID=42". The second value lands
 		 * in a query string and String.format does no escaping, so a value containing "&" or
 		 * spaces must be encoded by the caller first.
 		 */
 		public static final String MOBIL_SESSION_USER_LOGIN = "services/api/reader/user/%1$s/ANDROID/mobileSession?clientID=%2$s";
		
		/**
		 * Differs from the category template above only by lacking the "v2/" segment, so the two
		 * reach different paths on the same root, each with one argument.
		 */
		public static final String LTPM_SERVICE_FETCH_CATEGORY = "services/api/reader/books/%1$s/ANDROID/books/categories";

		public static final String LTPM_WEBVIEW_ACCOUNT_INFORMATION_URL = "https://staging.music-portal.example/account?mobile=true";
		
		public static final String LTPM_WEBVIEW_HELP_URL = "https://staging.music-portal.example/help";
		
		/**
		 * The two policy pages sit on a host other than the server root and end in a slash; no
		 * formatting is applied to either.
		 */
		public static final String LTPM_WEBVIEW_PRIVACY_POLICY_URL = "https://reader-platform.example/privacy-policy/";
		
		public static final String LTPM_WEBVIEW_TERMS_CONDITIONS_URL = "https://reader-platform.example/terms-and-conditions/";
		
		/**
		 * Web view user validation
		 */
		public static final String WEBVIEW_USER_LOGIN = "services/api/reader/user/%1$s/PC/validation/webViewUser?clientID=%2$s";
		
		// SSO login url
		public static final String SUMMIT_LOGIN_URL ="https://lms.school-network.example/local/schoolnetwork/sso.php";
		
		// API for glossary proxy QC
		public static final String SERVICE_PORTO_GLOSSARY_QC = "http://q-proxy-glossary.publisher-qc.example/"; 
		
		// API for glossary proxy production
		public static final String SERVICE_PORTO_GLOSSARY_PRODUCTION = "https://proxy-glossary.publisher-school.example/"; 
		
		/**
		 * Relative to whichever glossary base above is chosen; both bases end with "/" and this
		 * path starts without one. Two arguments fill the last two segments, so "en" and "cat"
		 * give ".../dictionary/en/cat"; the numeric segments before them are literal text.
		 */
		public static final String GLOSSARY_URL = "reading/cid/1/acid/18/raid/13/dictionary/%1$s/%2$s";
		
		
		/**
		 * Absolute address of a single script, with no placeholders and no tie to the server root.
		 */
		public static final String ANAYA_SERVER_URL ="http://ebook.edu-distribution.example/services.php";
		
		//Sign-up URL
		public static final String SPIRAL_SIGN_UP_URL ="http://www.english-course.example/";
		
		/**
		 * service for vimeo key
		 * 
		 */
		public static final String SERVICE_VIMEO_URL_CONFIG = "https://player.vimeo.com/video%1$s/config";
		
		/**
		 * Key names for parameters, some of which match query names in the templates above:
		 * "bookID" appears in the book details path and "classID" in the scorm fetch path, so
		 * renaming one side alone makes them disagree.
		 */
		public static final String SERVICE_KEY_BOOKID = "bookID";
		
		public static final String SERVICE_KEY_ENTRYID = "entryID";
		
		/**
		 * "type" matches the query parameter of the client URL template and the fixed "type=BOOK"
		 * of the book details template.
		 */
		public static final String SERVICE_KEY_TYPE = "type";

		public static final String SERVICE_KEY_VIMEOID = "vimeoID";
		
		/**
		 * Spelled with the same case as the scorm fetch query parameter; a lookup with "classId"
		 * would not match it.
		 */
		public static final String SERVICE_KEY_CLASSID = "classID";
		
		public static final String SERVICE_KEY_DURATION = "duration";

		/**
		 * Contains "%20", an already encoded space, so it must be used as written; passed to
		 * String.format, the "%" would be read as the start of a format specifier and formatting
		 * would fail.
		 */
		public static final String TERMS_AND_CONDITION_WORLD_BOOK = "https://encyclopedia.reader-platform.example/reader/PublisherPrivacy/terms%20and%20condition.html"; 
		
		/**
		 * Shares its host and folder with the terms page above; it has no encoded characters and
		 * no placeholders.
		 */
		public static final String PRIVACY_POLICY_WORLD_BOOK = "https://encyclopedia.reader-platform.example/reader/PublisherPrivacy/privacyPolicy.html";

	
}
