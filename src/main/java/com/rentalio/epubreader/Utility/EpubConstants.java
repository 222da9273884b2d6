/*
 * Holds the table and column names, JSON keys, numeric codes and relative REST path templates that
 * the reader's storage, network and UI code share. They sit on an interface that extends
 * BaseColumns, so every field is implicitly public static final. Primitive and String fields set
 * from constant expressions are inlined into the classes that read them, so changing one requires
 * recompiling those classes. The two Uri fields are not inlined; they are built when the interface
 * is first initialized.
 */
package com.rentalio.epubreader.Utility;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Extending BaseColumns adds _ID ("_id") and _COUNT, so HL_ID below names the same column as _ID.
 */
public interface EpubConstants extends BaseColumns {

    /**
     * Content URIs built from this authority resolve only against a provider registered under the
     * same authority string.
     */
    String AUTHORITY = "com.zhiyin.pidtech.epubreader";

    /**
     * TB_BOOKMARK and BOOKMARK_TABLE both hold "Bookmark", and TB_BOOK_HIGHLIGHT and
     * HIGHTLIGHT_TABLE both hold "Highlight", so either constant of a pair reaches the same table.
     */
    String TB_BOOK = "BOOK";
    String TB_SPINE = "Spine";
    String TB_SEARCH = "Search";
    String TB_TOC = "TOC";
    String TB_CHAPTEROVERLAY = "Overlay";
    String TB_BOOKMARK = "Bookmark";
    String TB_BOOK_HIGHLIGHT = "Highlight";
    String TB_BOOK_GLOSSARY = "Glossary";
    String TB_BOOK_RESOURCES = "Resources";

    String BOOKMARK_TABLE = "Bookmark";
    String HIGHTLIGHT_TABLE = "Highlight";
    String PAGE_TRACKING_TABLE = "PageTrackingTable";

    /**
     * PAGE_TRACKING_BOOK_ID further down has the same value, "BookId", as BOOKID.
     */
    String USER_ID = "UserID";
    String BOOKMARK_UGC_ID = "bookmarkUgcid";
    String BOOKID = "BookId";
    String FOLIOID = "folioID";
    String PAGEID = "pageID";

    String BOOKMARK_ID = "bookmarkid";
    String BOOKMARK_NAME = "bookmarkname";
    String BOOKMARK_DATE = "bookmarkdate";
    String BOOKMARK_MODE = "mode";
    String BOOKMARK_CHAPTER_ID = "bookmarkchapterid";
    String BOOKMARK_CHAPTER_NAME = "bookmarkchaptername";


    /**
     * HL_MODE and BOOKMARK_MODE are both "mode", so code that builds a projection over both tables
     * must alias one of them.
     */
    String HL_ID = "_id";
    String HL_USER_ID = "user_id";
    String HL_BOOK_ID = "hl_book_id";
    String HL_UGC_ID = "ugcID";
    String HL_CHAPTER_ID = "chapter_id";
    String HL_START_WORD_ID = "start_word_id";
    String HL_END_WORD_ID = "end_word_id";
    String HL_HIGHLIGHT_TEXT = "highlight_text";
    String HL_MODE = "mode";
    String HL_COMMENTED_BY = "commentedBy";
    String HL_IMPORTANT = "important";
    String HL_CREATED_DATE_TIME = "created_date_time";
    String HL_X_POSTION = "xPosition";
    String HL_Y_POSTION = "yPosition";
    String HL_COLOR = "color";
    String HL_NOTE_DATA = "user_data";
    String HL_CHAPTER_NAME = "chapter_name";

    /**
     * These hold per-highlight sharing state alongside the highlight columns above.
     */
    String HL_ACTION_TAKEN = "actionTaken";
    String HL_NOTE_SHARED = "isNoteShared";
    String HL_CREATED_BY = "createdBy";
    String HL_SHARED_WITH = "sharedWith";
    String HL_SHARED_DATA_SYNC_STATUS = "sharedDataSyncStatus";

    /**
     * Column names are case-sensitive literals, so renaming one breaks existing databases that use
     * the old name.
     */
    String CL_BOOK_TITLE = "book_title";
    String CL_BOOK_PATH = "book_path";
    String CL_BOOK_TYPE = "book_type";
    String CL_BOOK_ISBN = "book_isbn";
    String CL_BOOK_PUBLISHER = "book_publisher";
    String CL_BOOK_LANGUAGE = "book_language";
    String CL_BOOK_AUTHOR = "book_author";
    String CL_BOOK_IMAGE = "book_image";
    String CL_BOOK_CUR_CHAP = "book_curChapter";
    String CL_BOOK_CUR_PAGE = "book_curPage";
    String CL_BOOK_CUR_PCNT = "book_curPercentage";

    String CL_BOOK_RESOURCES_CAPTION = "resources_caption";
    String CL_BOOK_RESOURCES_TYPE = "resources_type";
    String CL_BOOK_RESOURCES_HREF = "resources_href";

    String CL_OVERLAY_BOOK_ID = "overlay_book_id";
    String CL_OVERLAY_CHAPTERIDREF = "overlay_chapter_idref";
    String CL_OVERLAY_PARID = "overlay_parid";
    String CL_OVERLAY_TEXT = "overlay_text";
    String CL_OVERLAY_AUDIO = "overlay_audio";
    String CL_OVERLAY_CLIPSTART = "overlay_clipstart";
    String CL_OVERLAY_CLIPEND = "overlay_clipend";

    String CL_BOOK_GLOSSATY_ID = "glossary_id";
    String CL_BOOK_GLOSSATY_TERM = "term";
    String CL_BOOK_GLOSSATY_DEFINATION = "definition";
    String CL_BOOK_GLOSSATY_TRANSLATION = "translation";
    String CL_BOOK_GLOSSATY_PRONUNCIATION = "pronunciation";
    String CL_BOOK_GLOSSATY_IMAGE = "image";
    String CL_BOOK_GLOSSATY_VIDEO = "video";
    String CL_BOOK_GLOSSATY_AUDION = "audio";
    String CL_BOOK_GLOSSATY_URL = "url";

    /**
     * Spelled as it stands; the column it names is "spine_url".
     */
    String CL_SPINE_ULR = "spine_url";

    String CL_TOC_BOOK_ID = "toc_book_id";
    String CL_TOC_HEADER = "toc_header";
    String CL_TOC_TITLE = "toc_title";
    String CL_TOC_ANCHOR = "toc_anchor";
    String CL_TOC_URL = "toc_url";
    String CL_TOC_IDREF = "toc_idref";
    String CL_TOC_SEQ = "toc_seq";
    String CL_TOC_OVERLAYPATH = "toc_overlaypath";

    String CL_BM_BOOK_ID = "bm_book_id";
    String CL_BM_PERCENTAGE = "bm_percentage";
    String CL_BM_CHAPTER = "bm_chapter";

    String BOOK_COLLECTION_TITLE = "book_collection_title";

    String BOOK_NAME = "book_name";
    String BOOK_ID = "book_id";
    String BOOK_THUMB_URL = "book_thumb_url";

    /**
     * It has a leading slash, so appending it directly to a directory gives a subdirectory, for
     * example "/data/book" + BOOK_DIR_DECRYPT gives "/data/book/decrypt".
     */
    String BOOK_DIR_DECRYPT = "/decrypt";

    // Tracking Table Highlight Column

    String PAGE_TRACKING_TIME_SPENT = "timeSpent";

    /**
     * The counter columns that follow split created, deleted, shared and received events by normal
     * versus important highlights and by notes.
     */
    String PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT = "normHighlightCreatedCount";
    String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT = "impHighlightCreatedCount";
    String PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT = "normalHighLightDeletedCount";
    String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT = "impHighLightDeletedCount";

    String PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT = "highlightSharedCount";
    String PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT = "highlightReceivedCount";

    String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT = "imphighlightSharedCount";
    String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT = "imphighlightReceivedCount";

    String PAGE_TRACKING_NOTE_CREATED_COUNT = "noteCreatedCount";
    String PAGE_TRACKING_NOTE_DELETED_COUNT = "noteDeletedCount";

    String PAGE_TRACKING_NOTE_SHARED_COUNT = "noteSharedCount";
    String PAGE_TRACKING_NOTE_RECEIVED_COUNT = "noteReceivedCount";

    String PAGE_TRACKING_ID = "pageTrackingID";
    String PAGE_TRACKING_USERID = "userID";
    String PAGE_TRACKING_BOOK_ID = "BookId";
    String PAGE_TRACKING_CHAPTER_ID = "ChapterID";
    String PAGE_TRACKING_CHAPTER_NAME = "ChapterName";
    String PAGE_TRACKING_OPEN_TIMESTAMP = "OpenTimeStamp";
    String PAGE_TRACKING_RESOURCE = "resource";


    /**
     * Fixed timestamp one second after the Unix epoch, in "yyyy-MM-dd HH:mm:ss" form. It contains
     * a space, which must be URL-encoded if it is passed as a timestamp query value in the
     * templates below.
     */
    String DEFAULT_TIME_STAMP = "1970-01-01 00:00:01";
    String DOCKET_ID = "docket_id";
    int DEFAULT_MODE = 1;
    int EDIT_MODE = 2;
    String SHELF_PREFS_NAME = "myPrefs";
    String BOOKSHELF_TYPE = "bookShelf_type";
    String PLAYER_TYPE = "player_type";
    String PLAYER_TYPE_TAB = "tabenterprise";
    String PLAYER_TYPE_MOBILE = "mobile";
    String MEDIA_PATH = "media_path";

    /**
     * The codes 100 to 103 are consecutive and distinct from the 300 and 400 ranges below, so a
     * single switch can tell them apart.
     */
    int ALL_DATA = 100;
    int SHOW_NEXT = 101;
    int SHOW_PREV = 102;
    int HIDE_BOTH = 103;

    /**
     * The highlight action codes lie between 400 and 411 and do not overlap NOTES_DATA (301) or
     * the 200-range sharing codes.
     */
    int DRAW_HIGHLIGHT = 400;
    int DRAW_ALL_HIGHLIGHTS = 401;
    int SELECTE_DRAWN_HIGHLIGHT = 402;
    int EDIT_HIGHLIGHT = 403;
    int CLEAR_HIGHLIGHT = 404;
    int GET_HIGHLIGHTED_TEXT = 405;
    int GET_SELECTION_RANGE_FOR_NOTE = 407;
    int GET_SELECTION_RANGE = 408;
    int SHOW_HIGHLIGHT_POPUP = 409;
    int DISMISS_HIGHLIGHT_POPUP = 410;
    int GET_SELECTION_TEXT = 411;

    int NOTES_DATA = 301;

    /**
     * These are positional String.format templates; each %n$s takes the nth argument. For example,
     * String.format(SERVICE_SAVE_UGC, "42") gives "services/api/reader/ugc/42/ANDROID/saveUGC".
     * The paths have no host or leading slash, so callers must prefix a base URL.
     */
    String SERVICE_FETCH_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s";
    String SERVICE_SAVE_COLLAB = "services/api/reader/collab/%1$s/ANDROID/%2$s/saveCollabData";
    String SERVICE_FETCH_UGC = "services/api/reader/ugc/%1$s/ANDROID/%2$s/%3$s/fetchUGC?timestamp=%4$s&bookVersion=%5$s";
    String SERVICE_SAVE_UGC = "services/api/reader/ugc/%1$s/ANDROID/saveUGC";
    String SERVICE_SHARE_RECIEVE_SETTING_SERVICE = "services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting";
    String KITABOO_UPLOAD_SHARE_ACCEPT_REJECT_SERVICE = "services/api/reader/collab/%1$s/ANDROID/acceptCollabData";

    String SERVICE_FETCH_CLASSES = "services/api/reader/distribution/%1$s/ANDROID/%2$s/fetchBookClassInfo";
    /**
     * String.format does not URL-encode anything, so the token and any timestamp must be encoded
     * before they are passed in.
     */
    String SERVICE_REFRESH_USER_TOKEN = "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s";
	
    /**
     * This field is a boxed Integer, so it is not a compile-time constant. Comparing it with an
     * int unboxes it, but comparing it with another Integer should use equals.
     */
    Integer SESSION_EXPIRE_ERRORCODE = 103;


    String LAST_SYNCED_ON = "lastSyncedOn";
    String ISSYNCED = "isSynced";


    String SERVICE_TRACKING = "services/api/reader/analytics/%1$s/ANDROID/saveTrackingData";
    String SERVICE_FETCH_COLLAB_SHAREDATA = "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timestamp=%3$s";

    /**
     * These keys must match the server's UGC JSON exactly, including case.
     */
    String UGC_PARAM_UGC_DATA = "ugcData";
    String UGC_PARAM_STATUS = "status";
    String UGC_PARAM_ID = "id";
    String UGC_PARAM_LOCAL_ID = "localId";
    String UGC_PARAM_BOOK_ID = "bookID";
    String UGC_PARAM_BOOK_VERSION = "bookVersion";
    String UGC_PARAM_FOLIO_ID = "folioID";
    String UGC_PARAM_PAGE_ID = "pageId";
    String UGC_PARAM_TYPE = "type";
    String UGC_PARAM_IMPORTANT = "important";
    String UGC_PARAM_META_DATA = "metadata";
    String UGC_PARAM_BOOK_LIST = "ugcBookList";
    String UGC_PARAM_LIST = "ugcList";
    String UGC_PARAM_CREATED_ON = "createdOn";

    /**
     * The metadata keys are capitalized, unlike the top-level UGC keys, except for "color", "x"
     * and "y".
     */
    String UGC_METADATA_PARAM_END_WORD_INDEX = "EndWordIndex";
    String UGC_METADATA_PARAM_START_WORD_INDEX = "StartWordIndex";
    String UGC_METADATA_PARAM_HIGHLIGHTED_TEXT = "HighlightedText";
    String UGC_METADATA_PARAM_COLOR = "color";
    String UGC_METADATA_PARAM_COMMENTED_BY = "Comments";
    String UGC_METADATA_PARAM_IMPORTANT = "IsImportant";
    String UGC_METADATA_PARAM_NOTE_TEXT = "Text";
    String UGC_METADATA_PARAM_CHAPTER_ID = "ChapterId";
    String UGC_METADATA_PARAM_CHAPTER_NAME = "ChapterName";
    String UGC_METADATA_PARAM_X_POS = "x";
    String UGC_METADATA_PARAM_Y_POS = "y";

    String UGC_BOOK_ID = "bookID";
    /**
     * There are two parallel sets of change markers: the single letters N, M and D, and the words
     * NEW, UPDATE and DELETE. They are different strings, so one set cannot be compared against
     * the other.
     */
    String UGC_ITEM_MODE_NEW = "N";
    String UGC_ITEM_MODE_MODIFIED = "M";
    String UGC_ITEM_MODE_DELETED = "D";
    String UGC_ITEM_NEW = "NEW";
    String UGC_ITEM_UPDATE = "UPDATE";
    String UGC_ITEM_DELETE = "DELETE";

    String STUDENT = "LEARNER";
    String TEACHER = "INSTRUCTOR";

    /**
     * The UGC type codes are strings, not ints, so they must be compared with equals.
     */
    String UGC_TYPE_HIGHLIGHT = "2";
    String UGC_TYPE_BOOKMARK = "4";

    String LASTVISITED_PAGE_FILE_NAME = "lastvisited_page.png";
    String COVERPAGE_FILE_NAME = "cover_page.png";

    String SERVER_SOCKETTIMEOUTEXCEPTION = "SocketTimeoutException";

    String SERVER_CONNECTIONEXCEPTION = "ConnectTimeoutException";

    String SERVER_UNKNOWNEXCEPTION = "Exception";

    /**
     * The numbering is shared: BOOKPLAYER_REQUEST_CODE below is also 1001, and
     * UGCDATA_REQUEST_CODE is also 1003.
     */
    int ERROR_CODE_CONNECTIONTIMEOUT = 1001; // Server connection timeout.
    int ERROR_CODE_SOCKETTIMEOUT = 1002; // json data receive timeout.
    int ERROR_CODE_UNKNOWN = 1003; // any unknown exception from server side.

    int BOOKPLAYER_REQUEST_CODE = 1001;

    int UGCDATA_REQUEST_CODE = 1003;

    String HIGHLIGHT_CREATEDBY_ID_TAG = "id";
    String HIGHLIGHT_CREATEDBY_USERNAME_TAG = "userName";
    String HIGHLIGHT_CREATEDBY_FIRSTNAME_TAG = "firstName";
    String HIGHLIGHT_CREATEDBY_LASTNAME_TAG = "lastName";
    String HIGHLIGHT_SHARED_BY_DATA_TAG = "collabData";
    String HIGHLIGHT_SHARED_BY_DATA_UGCID_TAG = "ugcID";
    String HIGHLIGHT_SHARED_BY_DATA_USER_ID_TAG = "id";
    String HIGHLIGHT_SHARED_BY_DATA_RECEIVERS_TAG = "receivers";

    String PAGE_TRACKING_RESOURCE_TAG = "resources";
    String PAGE_TRACKING_RESOURCE_ID_TAG = "id";
    String PAGE_TRACKING_RESOURCE_CATEGORY_TAG = "category";
    String PAGE_TRACKING_RESOURCE_TITLE_TAG = "title";
    String PAGE_TRACKING_RESOURCE_TYPE_TAG = "type";

    /**
     * Because these are compile-time constants, branches on them are resolved at compile time in
     * the classes that read them.
     */
    boolean IS_DEBUG_ENABLED = true;
    boolean ISACTIVITY_OPEN = true;

    /**
     * 200 marks shared data, and 201 and 202 refine it by whether an action was taken.
     */
    int SHARED_WITH_ME = 200;
    int SHARED_WITH_ME_ACTION_TAKEN_YES = 201;
    int SHARED_WITH_ME_ACTION_TAKEN_NO = 202;

    Uri CONTENT_URI_BOOK = Uri.parse("content://" + AUTHORITY + "/" + TB_BOOK);
    Uri CONTENT_URI_TOC = Uri.parse("content://" + AUTHORITY + "/" + TB_TOC);

    /**
     * ALL_SQLITE_PATH equals XML_ROOT_BIN + DB_NAME but is written as a separate literal, so a
     * change to either part must be repeated here by hand.
     */
    String ALL_SQLITE_PATH = "assets/xml-bin/xml.sqlite";
    String DB_NAME = "xml.sqlite";
    String XML_ROOT_BIN = "assets/xml-bin/";

    String CODE_TAG = "code";
    String RESPONSECODE_TAG = "responseCode";
    String RESPONSEMESSAGE_TAG = "responseMsg";
    String INVALIDFIELD_TAG = "invalidFields";
    String REASON_TAG = "reason";

    /**
     * This is the name of the SharedPreferences file. Changing it, or the key below, makes
     * previously saved values unreachable.
     */
    String SHARE_PREFS = "epub_preferrences";
    String SHARE_PREFS_UNZIPDIR_KEY = "unzip_dir_path";

    /**
     * Accepted is 1 and rejected is 0, matching a boolean-style int flag.
     */
    int SHARE_DATA_ACCEPTED = 1;
    int SHARE_DATA_REJECTED = 0;

    String PORTO = "porto";
    String PORTO_CLIENT_ID = "UG9ydG9BZGFwdGVy";
    String ISBN = "isbn";


    String FLEXIBLE_ICON_URL_HITAREA = "flexibleicon.png";

    /**
     * SEARCH_BOOKID and UGC_PARAM_BOOK_ID are the same string, "bookID".
     */
    String SEARCH_BOOKID = "bookID";
    String SEARCH_PAGENUM = "pageNum";
    String SEARCH_PAGETEXT = "pageText";
    String SEARCH_PAGENAME = "pageName";
    String SEARCH_DISPLAY_NUM = "displayNum";
    String SEARCH_TOCNAME = "tocName";
    String NO_SEARCH_RESULT = "noSearchResult";

    /**
     * The colours are packed ARGB ints, so opaque colours are negative. For example, -16777216 is
     * 0xFF000000 (opaque black), 0 is fully transparent, and -4681130 is 0xFFB89256.
     */
    int NOTE_DELETE_IC_NORMAL = -1;
    String NOTE_DELETE_IC_TEXT = "C";
    int NOTE_IMPORTANT_IC_SELECTED_FC = -16777216;
    int NOTE_IMPORTANT_IC_SELECTED_BGC = 0;
    String NOTE_IMPORTANT_IC_TEXT = "D";
    int NOTE_IMPORTANT_IC_UNSELECTED_FC = -16777216;
    int NOTE_IMPORTANT_IC_UNSELECTED_BGC = 0;
    int NOTE_HIGHLIGHT_TEXT_COLOUR = -4681130;

    /**
     * This is the same action string as Intent.ACTION_CONFIGURATION_CHANGED.
     */
    String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";


}
