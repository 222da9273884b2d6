/*
 * Holds the shared string keys, table and column names, request codes and numeric settings used
 * across the reader, most of them as compile-time constants. A few fields are plain mutable
 * statics instead. ROOTFOLDER is changed through setRootFolder and read through getROOTFOLDER.
 * ALLBOOKROOTPATH is built once at class load from DATA and ROOTFOLDER, then overwritten by
 * setProjectBookPath with the absolute book folder that the SDK initializer creates. The class has
 * no instance fields, so every value is shared process-wide.
 */
package com.rentalio.commons.Constants;

public class Constants {
	// *************** SDK RELATEDBEGIN ***************

	public static final String TAG = "KitabooSDK";
	/**
	 * SDKPreferences opens a different preferences file under its own name, so keys saved through
	 * it are not found in this one.
	 */
	public static final String SHELF_PREFS_NAME = "kitabooSDKPreference";
	public static  String CUSTOME_URL_TOKEN=""; 
	/**
	 * Relative folder ending in a slash. getProjectBookPath adds it after the external files
	 * directory and a '/', so with a directory of /x/files the book root becomes
	 * /x/files/.cloudreaderbooks/, and without the trailing slash the path would have no closing
	 * separator.
	 */
	public static       String ROOTFOLDER = ".cloudreaderbooks/";
	/**
	 * Prefix joined in front of ROOTFOLDER for the initial ALLBOOKROOTPATH; while it is empty,
	 * that path is just ROOTFOLDER.
	 */
	public static String DATA = "";  
	/**
	 * Computed once when the class loads, so later changes to DATA or ROOTFOLDER do not reach it.
	 * It changes only by direct assignment, as setProjectBookPath does during SDK initialization.
	 */
	public static       String ALLBOOKROOTPATH = DATA + ROOTFOLDER;
	// // *************** SDK RELATEDBEGIN ***************
	
	
	
	public static final String CONTAINER = "container";
	public static final String XML_ROOT_BIN = "assets/xml-bin/";
	/**
	 * Equals XML_ROOT_BIN followed by DB_NAME, written out in full, so all three must be kept in
	 * step if one changes.
	 */
	public static final String ALL_SQLITE_PATH = "assets/xml-bin/xml.sqlite";

	public static final String DB_NAME = "xml.sqlite";
	/**
	 * Not final, unlike DB_NAME, so other code can assign a different value at runtime.
	 */
	public static String RENTALIO_ENCRYPTION_KEY_FOR_DB = "DB_KEY_PLACEHOLD";
	/**
	 * Static final primitives and strings are inlined into the classes that read them, so changing
	 * such a value needs those classes recompiled too.
	 */
	public static final boolean IS_DEBUG_ENABLED = true;

	public static final String META_DATA_PAGES = "metaDataPages";
	public static final String META_INF = "META-INF";

	public static final String TIMESTAMP = "timestamp";
	/**
	 * Same string as BOOK_MODE, so the two names are interchangeable as keys.
	 */
	public static final String MODE = "mode";
	public static final String FOLIOID = "folioID";
	public static final String PAGEID = "pageID";
	public static final String USER_INPUT = "userinput";
	// Table Name
	public static final String ACTIVITY_USER_INPUT_TABLE = "ActivityUserInput";

	public static final int DICTIONARY_POP_UP_HEIGHT = 280;

	public static final int DICTIONARY_POP_UP_HEIGHT_ALLOWED = 20;

	public static final String USERS_AND_BOOKS_MAPPING_TABLE = "UsersAndBooksMapping";
	public static final String USERS_TABLE = "Users";
	public static final String BOOKS_TABLE = "Books";
	public static final String CATEGORIES_AND_BOOKS_MAPPING_TABLE = "CategoriesAndBooksMapping"; // Table
	// Name
	public static final String CATEGORIES_TABLE = "Categories"; // Table

	public static final int THUMB_INSAMPLE_SIZE = 3;
	public static final int PAGE_QUALIY_INDPI = 10;
	/**
	 * Never assigned here, so it reads 0.0f until some code sets it.
	 */
	public static float MAX_SCALE;
	/**
	 * Not final, so HIGHLIGHT_RECT and HIGHLIGHT_UNDERLINE are not compile-time constants and
	 * cannot serve as switch case labels.
	 */
	public static int HIGHLIGHT_RECT = 0;
	public static int HIGHLIGHT_UNDERLINE = 1;
	public static final String thumbsDir = "thumbnailcache";
	public static final int VIEWPAGE_OFFSETSCREENLIMIT = 1;
	public static final String COVERPAGE_FILE_NAME = "cover_page.png";

	// UGC ############

	public static final String USER_CLIENT_AUTH = "clientAuth";
	public static final String UGC_PARAM_BOOK_ID = "bookID";
	public static final String UGC_PARAM_BOOK_LIST = "ugcBookList";
	public static final String UGC_PARAM_BOOK_VERSION = "bookVersion";
	public static final String UGC_PARAM_LIST = "ugcList";
	public static final String UGC_PARAM_STATUS = "status";
	// BookPlayer ## Columns
	public static final String LINK_ID = "linkID";
	public static final String LINKID = "linkID";
	public static final String USER_ID = "UserID";
	public static final String USERS_NAME = "UserName";
	public static final String PASSWORD = "Password";
	public static final String USERS_EMAIL = "EMail";
	public static final String USERS_CLIENT_ID = "ClientID";
	public static final String USERS_IS_BOOKPLAYER_SEEN = "IsBookPlayerSeen";
	public static final String USERS_IS_BOOKREADALOUD_SEEN = "IsBookReadAloudSeen";
	public static final String USERS_IS_BOOKSHELF_SEEN = "IsBookShelfSeen";
	public static final String USERS_TYPE = "Type";
	public static final String USERS_TOKEN = "Token";
	public static final String USERS_LOGO_URL = "LogoURL";
	public static final String PROFILE_IMAGE_EXTENSION = ".jpg";
	public static final String PROFILE_IMAGE_EXTENSION_OLD = ".png";
	public static final String PROFILE_PICS_FOLDER = "ProfilePics";
	public static final String USERS_PROFILE_PIC = "ProfilePic";
	public static final String USERS_FIRST_NAME = "FirstName";
	public static final String USERS_LAST_NAME = "LastName";
	public static final String USERS_COLOR_CODE = "ColorCode";
	public static final String USERS_IS_LOGEDIN = "IsLogin";
	public static final String USERS_SETTINGDATA = "SettingsData";
	/**
	 * A negative ID, distinct from the 0 that the model's getUserID returns when no user ID is
	 * stored or it cannot be parsed.
	 */
	public static final long PREPACKED_USERID = -1;

	// Activity Ipput page ## Columns
	public static final String SCO_ID = "scormID";
	public static final String CMI = "cmiCore";
	public static final String SCORM_PARAM_LIST = "scormDataList";
	public static final String ISSUBMIT = "issubmit";
	public static final String ISSYN = "issync";
	public static final String IS_Show_Folio = "showFolio";
	public static final String ISSUBMITTED = "issubmitted";
	public static final String ISDONECLICKED = "doneClicked";

	// Teacher Constants
	public static final String BOOK_MODE = "mode";
	public static final String IS_CLASS_ASSOCIATED = "isClassAsscocoated";
	public static final String BOOKLIST_CLASS_ROLENAME_TAG = "roleName";
	public static final String BOOKLIST_CLASS_ROLEID_TAG = "roleID";
	/**
	 * Same "classID" string as BOOKLIST_CLASS_ID_TAG further down.
	 */
	public static final String CLASS_ID = "classID";
	public static final String BOOK_CLASS_LIST = "BookClassLIST";

	/**
	 * The stored role values are "INSTRUCTOR" and "LEARNER", not the field names, and string
	 * comparison is case-sensitive against values such as the "Teacher" of RESOURCES_ROLE.
	 */
	public static final String TEACHER = "INSTRUCTOR";
	public static final String STUDENT = "LEARNER";
	public static final String ROLE_NAME = "RoleName";
	public static final String RESOURCES_ROLE = "Teacher";

	public static final String LAST_SYNCED_ON = "lastSyncedOn";

	public static final long FILESIZE = 1024;

	// Book Settings
	public static final String FLEXIBLE_ICON_URL_HITAREA = "flexibleicon.png";

	public static final String BOOK_LAST_VISITED_PAGE = "BookLastVisitedPage";
	public static final String BOOK_VISIT_COUNT = "BookVisitCount";

	public static final String BOOK_JSON = "pagedata";

	// Book Type
	public static final String PORTO = "porto";
	public static final String BOOKTYPE = "BookType";
	// User Type
	public static final String TEACHER_SUPPORTED = "teacherExclusiveSupported";

	// BookPlayer Static Constants
		public static final int REQUEST_ALERTWINDOW_HTMLWRAP = 6;
		/**
		 * These int codes overlap other groups in this class. 1003 is also ERROR_CODE_UNKNOWN,
		 * 1001 is BOOKPLAYER_REQUEST_CODE and ERROR_CODE_CONNECTIONTIMEOUT, and 1 and 2 recur as
		 * the storage request codes, so a bare int cannot show which group it came from.
		 */
		public static final int BOOKPLAYER_OPEN_PDF_REQUESTCODE = 1003;
		public static final int BOOKPLAYER_PROCESS_LINKTYPE_REQUESTCODE = 1004;
		public static final int REQ_START_STANDALONE_PLAYER = 1;
		public static final int REQ_RESOLVE_SERVICE_MISSING = 2;
		
public static final String BOOK_COLLECTION_ID = "bookCollectionId";
	
	public static final String BOOK_COLLECTION_TITLE = "bookCollectionTitle";
	
	public static final String BOOK_COLLECTION_THUMBNAIL = "bookCollectionThumbnail";
	public static final String BOOK_TOTAL_PAGES = "bookPageCount";
	public static final String IS_ENCRYPT = "isEncrypt";

	/**
	 * Neither final nor copied, so any caller can replace the array or its elements. The entries
	 * are Android's standard read and write external storage permission names.
	 */
	public static String[] PERMISSIONS_STORAGE = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * Updates only ROOTFOLDER. The book folder follows the change only if it is made before SDK
	 * initialization calls getProjectBookPath, and ALLBOOKROOTPATH keeps its old value until
	 * setProjectBookPath runs again.
	 */
	public static void setRootFolder(String rootFolder) {
		Constants.ROOTFOLDER = rootFolder;
	}

	/**
	 * getProjectBookPath reads this getter during SDK initialization, so the value in effect at
	 * that moment decides where the book folder is created.
	 */
	public static String getROOTFOLDER() {
		return ROOTFOLDER;
	}

	/**
	 * These three codes are distinct from one another, but 1 and 2 are also
	 * REQ_START_STANDALONE_PLAYER and REQ_RESOLVE_SERVICE_MISSING.
	 */
	public static final int REQUEST_EXTERNAL_STORAGE_DOWNLOAD = 1;
	public static final int REQUEST_EXTERNAL_STORAGE_OPEN = 2;
	public static final int REQUEST_EXTERNAL_STORAGE_DELETE = 3;

	public static final String VIDEO_DECRIPTION_ERROR=  "Error: Video";
	
    /** ISBN Service Query Param */
    public static final String ISBN = "ISBN";
    public static final String UBID = "UBid";
    
    public static final String BOOK_SOURCE = "Source";
    public static final String COPYRIGHT_YEAR = "CopyrightYear";
    
    public static final String BOOKPREVIEWURL = "PreviewUrl";
    public static final String BOOK_TITLE = "Title";
    public static final String AUTHOR_NAME = "Author";
    public static final String PUBLISHER_NAME = "PublisherName";
    public static final String DESCRIPTION = "Description";
    public static final String BOOK_STATE = "bookState";
    public static final String BOOK_DICT_ID = "BookDictID";
    public static final String MAX_NUM_HIGHLIGHTS = "MaxNumOfHighlights";
    public static final String MAX_WORDS_IN_HIGHLIGHT = "MaxNumWords";
    public static final String BOOK_PEN_TOOL_SIZE = "BookPenToolSize";
    public static final String BOOK_READ_ITEM_ID = "BookReadItemID";
    public static final String Interest_Level = "InterestLevel";
    public static final String AR_Level = "ARLevel";
    public static final String Lexile_Measure = "LexileMeasure";
    public static final String Series_Title = "SeriesTitle";
	 public static final String ISSYNCED = "isSynced";
	 public static final String BOOK_ASSET_TYPE = "BookAssetType";
	 public static final String BOOK_DOWNLOADED = "BookDownloaded";
	 public static final String BOOK_FILE_SIZE = "BookFileSize";
	 public static final String BOOK_CHAPTER_ACCESS_LIST = "BookChapterAccessList";
	 public static final String BOOK_THUMBNAIL = "bookThumbnail";
	 public static final String PREVIOUSBOOKVERSION = "PreviousVersion";
	 public static final String UPDATEDBOOKVERSION = "UpdatedVersion";
	 public static final String BOOK_FILE_PATH = "filepath";
	 public static final String DEVICE_ID = "deviceID";
	 public static final String DEVICE_TYPE = "deviceType";
	 public static final String BOOK_USER_CLASS_ASSOCIATION = "BookUserClassAssociated";
	 public static final String PREPACKEDBOOK = "Prepacked";
		public static final String BOOKLIST_FORMAT_ARRAY_TAG = "formats";
		public static final String BOOKID = "BookId";
		public static final String CATEGORY_NAME = "CategoryName";
		public static final String CATEGORY_ID = "CategoryID";
        public static final String BOOK_UGC_CHANGED_STATUS = "BookUgcChangedStatus";
	    public static final String BOOKLIST_CLASS_ID_TAG = "classID";
	    public static final String BOOKLIST_CLASS_LASTPAGEFOLIOID_TAG = "lastPageFolio";
	    public static final String BOOKLIST_CLASS_SUSPENDDATA_TAG = "suspendData";
	    public static final String BOOKLIST_CLASS_ARRAY_TAG = "classList";
	    public static final String PREFS_NAME = "UnzipBooks";
	    /**
	     * The extensions include the leading dot, so they can be matched directly against the end
	     * of a file name.
	     */
	    public static final String FILE_TYPE_ZIP = ".zip";
	    public static final String FILE_TYPE_TAR = ".tar";
	    public static final String AUDIO_BOOK_TYPE = "Auto Read Aloud";
	    public static final String BOOKMARK_CHAPTER_NAME = "bookmarkChapterName";
	    public static final String BOOKMARK_CHAPTER_ID = "bookmarkChapterID";
	    public static final String NO_SEARCH_RESULT = "noSearchResult";
/**
 * Unlike its neighbours, this field is not final and can be reassigned by any caller.
 */
public static       String PLAYER_TYPE="player_type";
	    /**
	     * 1 for accepted and 0 for rejected; a value that is neither matches neither constant.
	     */
	    public final static int SHARE_DATA_ACCEPTED = 1;
	    public final static int SHARE_DATA_REJECTED = 0;
	  
	
    public static final String LINK_URL = "url";
    public static final String LINK_TYPE = "type";
    public static final String LINK_LAYER = "layer";
    public static final String LINK_PROPERTIES = "properties";
    public static final String LINK_BOX = "box";
    public static final String LINK_ALPHA = "alpha";
    public static final String LINK_GROUP_NAME = "groupName";
    public static final String LINK_TOOL_TIP = "tooltip";
    public static final String LINK_ICON_URL = "iconURL";
    public static final String LINK_FOLIO_NUMBER = "folioNumber";
    public static final String LINK_TABLE = "Link";
    public static final String LINK_UGC_ID = "ugcid";

    /**
     * Long-form UGC item statuses. The one-letter modes below are N for new, M for modified and D
     * for deleted.
     */
    public static final String UGC_ITEM_NEW = "NEW";
    public static final String UGC_ITEM_UPDATE = "UPDATE";
    public static final String UGC_ITEM_DELETE = "DELETE";
    public static final String UGC_ITEM_MODE_NEW = "N";
    public static final String UGC_ITEM_MODE_MODIFIED = "M";
    public static final String UGC_ITEM_MODE_DELETED = "D";
    /**
     * UGC types are numeric strings rather than ints, so they must be compared with equals against
     * text values, and "1" through "6" each name one kind.
     */
    public static final String UGC_TYPE_NOTE = "1";
    public static final String UGC_TYPE_HIGHLIGHT = "2";
    public static final String UGC_TYPE_DRAWING = "3";
    public static final String UGC_TYPE_BOOKMARK = "4";
    public static final String UGC_TYPE_FFT = "5";
    public static final String UGC_PROTRACTOR_TYPE = "6";

    public static final String DATE_TIME = "dateTime";

    /** ReadAloud Play State */
    public static final int READ_ALOUD_PLAY_STATE = 1;
    /** ReadAloud pause State */
    public static final int READ_ALOUD_PAUSE_STATE = 2;
    /** ReadAloud Stop State */
    public static final int READ_ALOUD_STOP_STATE = 3;
    /**
     * Error codes 1001 to 1003 share values with the book player request codes above.
     */
    public static final int ERROR_CODE_CONNECTIONTIMEOUT = 1001;
    public static final int ERROR_CODE_SOCKETTIMEOUT = 1002;
    public static final int ERROR_CODE_UNKNOWN = 1003;
    public static final String FFT_ID = "fftID";
    /**
     * SMALL Int value for pen tool size
     */
    public static final int PENTOOL_SIZE_SMALL = 3;
    /**
     * MEDIUM Int value for pen tool size
     */
    public static final int PENTOOL_SIZE_MEDIUM = 12;
    /**
     * BIG Int value for pen tool size
     */
    public static final int PENTOOL_SIZE_BIG = 24;
    /**
     * Default color for pen tool
     */
    public static final String PENTOOL_COLOR_DEFAULT = "010002";
    /**
     * Value for single comma seperator
     */
    public static final String COMMA_SEPERATOR = ",";
    public static final String  DIRECTION="direction";
    /**
     * Six hex digits with no '#' prefix, the same layout as PENTOOL_COLOR_DEFAULT and the green
     * assessment colour.
     */
    public final static String PENTOOL_ASSESSMENTS_COLOR_RED = "ff0000";

    public static final String  LOCALE="locale";
    /** Pen tool color for assessments mode green */
    public final static String PENTOOL_ASSESSMENTS_COLOR_GREEN = "93c50c";


	public static final String DEFAULT_TIME_STAMP = "1970-01-01 00:00:01";
	  /** ENCRYPTION MODE */
	 public static final String ENCRYPTION_MODE="encryptionMode";

	public static final int 	READ_ALOUD_START_MEDIA_PLAYER=4;// will use to start mediaplayer on front as well as enabled iis bit
	
	public static final int BOOKPLAYER_REQUEST_CODE = 1001;

	public static final int THUMBNAIL_OPEN_REQUESTCODE = 2018;
	
	
	    public static final int AUDIO_TYPE_AUDIO_SYNC = 0;
	    public static final int AUDIO_TYPE_READALOUD = 1;
		public static final int BOOKPLAYER_ANALYTICS_TIMESPENT_UPPER_LIMIT = 600;
		
		  public static final String UGC_METADATA_PARAM_REVIEW_MODE = "Review";
		    public static final String UGC_METADATA_PARAM_LINK_ID = "LinkID";
		    public static final String UGC_METADATA_PARAM_X_POS = "x";
		    public static final String UGC_METADATA_PARAM_Y_POS = "y";
		  
	    

		/**
		 * Same "x" and "y" strings as UGC_METADATA_PARAM_X_POS and UGC_METADATA_PARAM_Y_POS.
		 */
		public static final String _X = "x";
		public static final String _Y = "y";
		
		public static final String PROFILE_PIC_DATA = "profilePicData";
		public static final String PROFILE_PIC_MESSAGE = "profilePicMessage";
		
		
		public static final String BOOK_COLLECTION_TYPE = "bookCollectionType";
		public static final String CREATED_BY_ME = "createdbyme";
		
}
