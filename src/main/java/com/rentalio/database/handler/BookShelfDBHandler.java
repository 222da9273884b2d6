/*
 * Defines the on-device SQLite schema for the bookshelf and reader. Table and column names are
 * public constants, and the CREATE statements are private strings. SQLiteOpenHelper calls onCreate
 * once for a fresh file, which runs all thirteen CREATE statements. It calls onUpgrade whenever
 * the stored version is below DATABASE_VERSION; that method walks a fixed list of columns and adds
 * each missing one through insertColumnIfNotAvailableinTable. manipulateUGCData works with
 * getDownloadedBooks to fill the folioID column of a content table from each book's page-to-folio
 * mapping, using the Context kept at construction.
 */
package com.rentalio.database.handler;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboo.constants.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite helper that creates and upgrades the bookshelf database.
 */
public class BookShelfDBHandler extends SQLiteOpenHelper {

	
	/**
	 * File name given to SQLiteOpenHelper, which opens or creates the database under this name in
	 * the app's database directory.
	 */
	public static final String DATABASE_NAME = "KitabooBookShelf.db";

	/**
	 * The same column names recur across tables. The Highlight, Books, Users and mapping CREATE
	 * strings are built from these constants, while the ActivityUserInput, Bookmark, Pentool and
	 * PageTracking strings spell the names out literally, so a rename must touch both.
	 */
	public static final String DATE_TIME = "dateTime";
	public static final String MODE = "mode";
	public static final String ISSYNC = "isSynced";
	public static final String FOLIOID = "folioID";
	public static final String USERS_TABLE = "Users";
	/**
	 * PAGE_ID and PAGEID hold the same column name. manipulateUGCData reads and filters with
	 * PAGE_ID, while the Highlight CREATE uses PAGEID.
	 */
	public static final String PAGE_ID = "pageID";
	public static final String PAGEID = "pageID";
	/**
	 * BOOK_ID and BOOKID differ only in case, and SQLite matches identifiers case-insensitively.
	 * ActivityScorm declares its column through BOOK_ID; the other tables use BOOKID or the
	 * literal BookId.
	 */
	public static final String BOOK_ID = "bookId";
	public static final String BOOKID = "BookId";
	public static final String FFT_ID = "fftID";
	public static final String LINK_ID = "linkID";
	public static final String USER_INPUT = "userinput";
	public static final String ACTIVITY_USER_INPUT_TABLE = "ActivityUserInput";
	public static final String LINK_UGC_ID = "ugcid";
	public static final String USER_ID = "UserID";
	public static final String ISSUBMIT = "issubmit";
	public static final String NOTEURL = "noteUrl";
	public static final String NOTE_UGC_ID = "noteUgcID";
	public static final String COMMA_SEPERATOR = ",";

	/**
	 * Stores per-link user input, keyed by the autoincrement fftID. onUpgrade also adds
	 * createdbyme, so a table created without it gains the column.
	 */
	private static final String CREATE_ACTIVITY_INJECTION_USER_INPUT_TABLE = "create table if not exists ActivityUserInput (fftID integer primary key autoincrement, "
			+ "linkID integer, userinput text, dateTime text, mode text,isSynced boolean, lastSyncedOn datetime, ugcid integer, "
			+ "UserID integer, issubmit integer,pageID integer, BookId integer, folioID text, createdbyme integer);";

	/**
	 * Column names for PageTracking, whose CREATE string below spells them out literally. The
	 * counters are plain integer columns with no default, so a new row reads NULL for any counter
	 * not supplied.
	 */
	public static final String PAGE_TRACKING_ID = "pageTrackingID";
	public static final String PAGE_TRACKING_TABLE = "PageTracking";
	public static final String PAGE_TRACKING_USERID = "userID";
	public static final String LAST_SYNCED_ON = "lastSyncedOn";
	public static final String PAGE_TRACKING_RESOURCE = "resource";
	public static final String PAGE_TRACKING_TIME_SPENT = "timeSpent";
	public static final String PAGE_TRACKING_NOTE_CREATED_COUNT = "noteCreatedCount";
	public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT = "impHighlightCreatedCount";
	public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT = "normHighlightCreatedCount";
	public static final String PAGE_TRACKING_NOTE_SHARED_COUNT = "noteSharedCount";
	public static final String PAGE_TRACKING_NOTE_RECEIVED_COUNT = "noteReceivedCount";
	public static final String PAGE_TRACKING_NOTE_DELETED_COUNT = "noteDeletedCount";
	public static final String PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT = "highlightSharedCount";
	public static final String PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT = "highlightReceivedCount";
	public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT="imphighlightSharedCount";
	public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT="imphighlightReceivedCount";
	public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT="normalHighLightDeleteCount";
	public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT="impHighLightDeletedCount";
	public static final String PAGE_TRACKING_CHAPTER_NAME="ChapterName";
	public static final String PAGE_TRACKING_CHAPTER_ID="ChapterID";
	public static final String PAGE_TRACKING_OPEN_TIMESTAMP="OpenTimeStamp";
	

	/**
	 * Bookmark rows key on the autoincrement bookmarkid and carry their own sync state in isSynced
	 * and mode. UserID is declared text here, while Users declares it integer.
	 */
	protected static final String CREATE_BOOKMARK_TABLE = "create table if not exists Bookmark (bookmarkid integer primary key autoincrement, "
			+ "pageID integer, bookmarkname text, bookmarkdate text, lastSyncedOn datetime, bookmarkUgcid text, "
			+ "UserID text ,bookmarkchapterid integer,bookmarkchaptername text,isSynced integer,mode text, BookId integer, folioID text);";

	/**
	 * ISSYNCED and BOOKMARK_MODE hold the same strings as ISSYNC and MODE, so either constant
	 * addresses the column.
	 */
	public static final String BOOKMARK_TABLE = "Bookmark";
	public static final String BOOKMARK_ID = "bookmarkid";
	public static final String BOOKMARK_NAME = "bookmarkname";
	public static final String BOOKMARK_DATE = "bookmarkdate";
	public static final String BOOKMARK_UGC_ID = "bookmarkUgcid";
	public static final String BOOKMARK_CHAPTER_ID = "bookmarkchapterid";
	public static final String BOOKMARK_CHAPTER_NAME = "bookmarkchaptername";
	public static final String ISSYNCED = "isSynced";
	public static final String BOOKMARK_MODE = "mode";
	
	/**
	 * PENTOOL_PATH_ARRAY and PROTRACTOR_PATH_ARRAY name text columns, so any path array is stored
	 * as a string. onUpgrade adds doneClicked and isPentool when an existing Pentool lacks them.
	 */
	public static final String PENTOOL_TABLE = "Pentool";
	public static final String PENTOOL_ID = "pentoolID";
	public static final String PENTOOL_PATH_ARRAY = "pentoolPath";
	public static final String PROTRACTOR_PATH_ARRAY =  "protractorpath";
	public static final String PENTOOL_UGC_ID = "pentoolUgcID";
	public static final String ISDONECLICKED = "doneClicked";
	public static final String IS_PENTOOL="isPentool";

	

	/**
	 * Uses IF NOT EXISTS, so running it against a database that already has Pentool does nothing
	 * and leaves the existing columns as they are.
	 */
	private static final String CREATE_PENTOOL_TABLE = "create table if not exists Pentool (pentoolID integer primary key autoincrement, pageID integer, "
			+ "pentoolPath text, UserID text, dateTime text, lastSyncedOn datetime, pentoolUgcID text, isSynced integer,mode text,createdbyme integer,issubmit boolean, BookId integer, doneClicked integer, protractorpath text, folioID text, isPentool integer);";

	/**
	 * The Highlight CREATE string below is assembled from these constants, so its column order
	 * follows the concatenation.
	 */
	public static final String HIGHTLIGHT_TABLE = "Highlight";
	public static final String HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS = "sharedDataSyncStatus";

	public static final String HIGHLIGHT_TABLE_ACTION_TAKEN = "actionTaken";
	public static final String HIGHLIGHT_TABLE_COMMENTED_BY = "commentedBy";
	public static final String HIGHLIGHT_TABLE_SHARED_WITH = "sharedWith";
	public static final String HIGHLIGHT_TABLE_CREATED_BY = "createdBy";
	public static final String HIGHLIGHT_NOTE_SHARED = "isNoteShared";
	public static final String HIGHLIGHT_TABLE_IMPORTANT = "important";
	public static final String HIGHLIGHT_TABLE_X_POSTION = "xPosition";
	public static final String HIGHLIGHT_TABLE_Y_POSTION = "yPosition";
	public static final String HIGHLIGHT_TABLE_DATE_TIME = "dateTime";
	public static final String HIGHLIGHT_TABLE_MODE = "mode";
	public static final String HIGHLIGHT_TABLE_HIGHLIGHT_COLOR = "color";
	public static final String HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT = "highlightedText";
	public static final String HIGHLIGHT_TABLE_CHAPTER_NAME = "chapterName";
	public static final String HIGHLIGHT_TABLE_DATA = "stickyData";
	public static final String HIGHLIGHT_TABLE_STARTWORD_INDEX = "startWordIndex";
	public static final String HIGHLIGHT_TABLE_ENDWORD_INDEX = "endWordIndex";
	public static final String HIGHLIGHT_TABLE_UGC_ID = "ugcID";
	
	/**
	 * Autoincrement primary key of Highlight.
	 */
	public static final String HIGHLIGHT_TABLE_HIGHLIGHT_ID = "highlightID";

	/**
	 * IS_AUDIO_MUTE is a column of UsersSettings and IS_FROM_ELASTIC_SEARCH one of
	 * UsersAndBooksMapping. Both appear in those tables' CREATE strings and in onUpgrade.
	 */
	public static final String IS_AUDIO_MUTE = "audioMute";
	public static final String IS_FROM_ELASTIC_SEARCH = "isFromElasticSearch";
	/**
	 * Version passed to SQLiteOpenHelper. When a device's stored version is lower, the framework
	 * calls onUpgrade, so a new column must be added both to its CREATE string and to that
	 * method's list.
	 */
	private static final int DATABASE_VERSION = 45;
	/**
	 * Kept from the constructor for manipulateUGCData, which needs it to reach DBController and to
	 * read each book's page mapping.
	 */
	Context mContext;
	/**
	 * With the constants expanded, the statement begins "CREATE TABLE if not exists Highlight
	 * (highlightID integer PRIMARY KEY AUTOINCREMENT, pageID integer, startWordIndex integer, ..."
	 * and ends with "BookId integer, folioID text, isNoteShared bool);".
	 */
	private static final String CREATE_HIGHLIGHT_TABLE = "CREATE TABLE if not exists Highlight (" + HIGHLIGHT_TABLE_HIGHLIGHT_ID
			+ " integer PRIMARY KEY AUTOINCREMENT, " + PAGEID + " integer, " + HIGHLIGHT_TABLE_STARTWORD_INDEX + " integer, "
			+ HIGHLIGHT_TABLE_ENDWORD_INDEX + " integer, " + HIGHLIGHT_TABLE_DATA + " text, "
			+ HIGHLIGHT_TABLE_CHAPTER_NAME + " text, " + DATE_TIME + " text, " + HIGHLIGHT_TABLE_UGC_ID + " integer, "
			+ USER_ID + " text, " + HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT + " text, " + ISSYNCED + " integer, "
			+ HIGHLIGHT_TABLE_MODE + " text, " + HIGHLIGHT_TABLE_CREATED_BY + " text, "
			+ LAST_SYNCED_ON + " datetime, " + HIGHLIGHT_TABLE_SHARED_WITH + " text, " + HIGHLIGHT_TABLE_COMMENTED_BY
			+ " text, " + HIGHLIGHT_TABLE_ACTION_TAKEN + " text, " + HIGHLIGHT_TABLE_IMPORTANT + " integer, "
			+ HIGHLIGHT_TABLE_X_POSTION + " integer, " + HIGHLIGHT_TABLE_Y_POSTION +" integer, "
			+ HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS + " integer, " + HIGHLIGHT_TABLE_HIGHLIGHT_COLOR + " text, " + 
			BOOKID + " integer, "+ FOLIOID +" text, " +HIGHLIGHT_NOTE_SHARED+" bool"+
			");";

	// Scorm Activity Table
	public static final String SCORM_ACTIVITY_TABLE = "ActivityScorm";
	/**
	 * SCORM_ID names the table's autoincrement key scoid, while SCO_ID names the separate scormId
	 * column. SID and SSYNCED both hold "sid".
	 */
	public static final String SCORM_ID = "scoid";
	public static final String SCORM_INPUT = "scormInput";
	public static final String SCO_ID = "scormId";
	public static final String SID = "sid";
	public static final String SSYNCED = "sid";
	public static final String CMI = "cmicore";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String DEVICE_ID = "deviceID";
	public static final String CLASS_ID = "classID";

	/**
	 * Declared with IF NOT EXISTS because onUpgrade runs it too. The type name String matches none
	 * of SQLite's affinity substrings, so these columns take NUMERIC affinity and text that is a
	 * well-formed number is stored as a number.
	 */
	private static final String CREATE_SCORM_ACTIVITY_TABLE = "CREATE TABLE if not exists ActivityScorm (scoid integer primary key autoincrement, " + 
			SCO_ID+ " String, " + BOOK_ID + " String, " + DEVICE_TYPE + " String, "
			+DEVICE_ID + " String, " + CLASS_ID + " String, " + CMI + " String, " + ISSYNCED + " boolean );";

	/**
	 * onUpgrade adds noteDeletedCount and the four important/normal highlight shared, received and
	 * deleted counters when an existing PageTracking lacks them.
	 */
	private static final String CREATE_PAGE_TRACKING_TABLE = "create table if not exists PageTracking (pageTrackingID integer primary key autoincrement, "
			+ "userID integer, pageID integer, folioID text, lastSyncedOn datetime, resource text, timeSpent integer,"
			+ "noteCreatedCount integer,impHighlightCreatedCount integer,normHighlightCreatedCount integer, "
			+ "noteSharedCount integer,noteReceivedCount integer,noteDeletedCount integer,"
			+ "highlightSharedCount integer, highlightReceivedCount integer, ChapterName text, ChapterID integer, "
			+ "OpenTimeStamp text, BookId integer, imphighlightSharedCount integer, imphighlightReceivedCount integer, "
			+ "impHighLightDeletedCount integer, normalHighLightDeleteCount integer" + ");";

	// Books Table
	public static final String BOOKS_TABLE = "Books";
	public static final String PREPACKED_BOOKS_TABLE = "Book";
	public static final String BOOKINDEX = "BookIndex";
	public static final String PREPACKEDBOOK = "Prepacked";
	public static final String ISPREPACKEDBOOK = "IsPrepackagedBook";
	public static final String PREVIOUSBOOKVERSION = "PreviousVersion";
	public static final String UPDATEDBOOKVERSION = "UpdatedVersion";
	public static final String BOOKDOWNLOADURL = "BookDownloadUrl";
	public static final String BOOKDOWNLOADSTATE = "BookDownloadState";
	public static final String BOOKPREVIEWURL = "PreviewUrl";
	public static final String BOOKPACKAGEPATH = "BookPackagePath";

	public static final String BOOK_TITLE = "Title";
	public static final String ISBN = "ISBN";
	public static final String AUTHOR_NAME = "Author";
	public static final String SIZE = "Size";
	public static final String BOOK_JSON = "pagedata";
	public static final String DESCRIPTION = "Description";
	public static final String BOOKTYPE = "BookType";
	public static final String BOOK_MODE = "mode";
	public static final String BOOK_DOWNLOADED = "BookDownloaded";
	public static final String BOOK_PEN_TOOL_SIZE = "BookPenToolSize";
	public static final String BOOK_VISIT_COUNT = "BookVisitCount";
	public static final String BOOK_LAST_VISITED_PAGE = "BookLastVisitedPage";
	public static final String BOOK_USER_CLASS_ASSOCIATION = "BookUserClassAssociated";
	public static final String BOOK_UGC_CHANGED_STATUS = "BookUgcChangedStatus";
	public static final String BOOK_CLASS_LIST = "BookClassLIST";
	public static final String BOOK_CHAPTER_ACCESS_LIST = "BookChapterAccessList";

	public static final String THUMBNAIL_URL = "ThumbnailURL";
	public static final String THUMBNAILPATH = "ThumbnailPath";
	public static final String THUMBNAILDOWNLOADSTATE = "ThumbnailDownloadState";
	public static final String UNZIPSTATE = "UnzipState";
	public static final String USEDNUMBERS = "UsedNumbers";

	public static final String COURSE_ID = "CourseId";
	public static final String COPYRIGHT_YEAR = "CopyrightYear";
	public static final String Series_Title = "SeriesTitle";
	public static final String DIRECTION = "direction";
	public static final String LOCALE = "locale";
	public static final String AR_Level = "ARLevel";
	public static final String Lexile_Measure = "LexileMeasure";
	public static final String IS_Show_Folio = "showFolio";
	public static final String Interest_Level = "InterestLevel";
	public static final String PUBLISHER_NAME = "PublisherName";
	public static final String META_DATA_PAGES = "metaDataPages";

	public static final String BOOK_DICT_ID = "BookDictID";
	public static final String BOOK_READ_ITEM_ID = "BookReadItemID";
	public static final String BOOK_FILE_SIZE = "BookFileSize";

	public static final String BOOK_ASSET_TYPE = "BookAssetType";
	public static final String BOOK_SOURCE = "Source";

	public static final String BOOK_FILE_PATH = "filepath";
	public static final String ISINDELETEMODE = "IsInDeleteMode";
	public static final String BOOK_TOTAL_PAGES = "bookPageCount";

	/**
	 * onUpgrade adds each of these five collection and thumbnail columns when an older Books table
	 * lacks it.
	 */
	public static final String BOOK_COLLECTION_TYPE = "bookCollectionType";
	public static final String BOOK_COLLECTION_ID = "bookCollectionId";
	public static final String BOOK_COLLECTION_TITLE = "bookCollectionTitle";
	public static final String BOOK_COLLECTION_THUMBNAIL = "bookCollectionThumbnail";
	public static final String BOOK_THUMBNAIL = "bookThumbnail";

	/**
	 * Per-book highlight limits are stored as integers with no default, so a book inserted without
	 * them reads NULL.
	 */
	public static final String MAX_WORDS_IN_HIGHLIGHT = "MaxNumWords";
	public static final String MAX_NUM_HIGHLIGHTS = "MaxNumOfHighlights";
	public static final String IS_ENCRYPT = "isEncrypt";

	/**
	 * CategoryName, SubCategoryName and BookParentCategoryName are stored on Books as plain text
	 * as well as in the category tables.
	 */
	public static final String CATEGORY_NAME = "CategoryName";
	public static final String SUB_CATEGORY_NAME = "SubCategoryName";
	public static final String BOOK_PARENT_CATEGORY_NAME = "BookParentCategoryName";

	/**
	 * BOOK_CODE through CLIENT_PUBLISHER are Books columns that onUpgrade adds when missing.
	 * bookCode and ebookID are integers; hasPreview, hasPrint and bookActive are bool.
	 */
	public static final String BOOK_CODE = "bookCode";
	public static final String EBOOK_ID = "ebookID";
	public static final String HAS_PREVIEW = "hasPreview";
	public static final String HAS_PRINT = "hasPrint";
	public static final String FAVOURITE = "favourite";
	public static final String BOOK_ACTIVE = "bookActive";
	public static final String TEST_MODE = "testMode";
	public static final String REFLOW = "reflow";
	public static final String PUBLISHER_LOGO = "publisherLogo";
	public static final String KEYWORDS = "keywords";
	public static final String ASSIGNED_ON = "assignedOn";
	public static final String COLLECTION_COUNT_IF_GROUP_COLL = "collectionCountIfGroupColl";
	public static final String CLIENT_SERIES = "series";
	public static final String CLIENT_REFERENCE_ID = "referenceID";
	public static final String CLIENT_AUDIO_PREVIEW_URL = "audioPreviewUrl";
	public static final String CLIENT_SKILL_LEVEL = "skillLevel";
	public static final String CLIENT_PUBLISHER = "publisher";

	public static final String CATAGORY = "Catagory";

	public static final String ISDUMMYVO = "IsDummyVo";

	/**
	 * Names the createdbyme column that ActivityUserInput and Pentool declare literally. onUpgrade
	 * adds it only to ActivityUserInput.
	 */
	public static final String CREATED_BY_ME = "createdbyme";

	/**
	 * BookId is NOT NULL but neither a primary key nor unique, so the schema allows two rows for
	 * one book. Three columns carry defaults: PreviousVersion and UpdatedVersion start at '0.0'
	 * and BookType at 'default'. The statement has no IF NOT EXISTS, so it can run only in
	 * onCreate. SQLite does not enforce varchar lengths, so a Title longer than 255 characters is
	 * still stored whole.
	 */
	private static final String CREATE_BOOKS_TABLE = "CREATE TABLE " + BOOKS_TABLE + " (" + BOOKID
			+ " integer NOT NULL, " + ISBN + " varchar(50), " + BOOK_TITLE + " varchar(255), " + DESCRIPTION
			+ " varchar(455), " + AUTHOR_NAME + " varchar(255), " + BOOKPREVIEWURL + " varchar(255), "
			+ PREPACKEDBOOK + " bool, " + PREVIOUSBOOKVERSION + " varchar(10) DEFAULT ('0.0'), "
			+ UPDATEDBOOKVERSION + " varchar(10) DEFAULT ('0.0'), " + BOOKTYPE + " varchar(10) DEFAULT ('default'), "
			+ BOOK_DICT_ID + " varchar(255), " + BOOK_READ_ITEM_ID + " varchar(255), " + BOOK_FILE_SIZE
			+ " varchar(10), " + BOOK_ASSET_TYPE + " varchar(50), " + BOOK_SOURCE + " varchar(50), " + MODE
			+ " varchar(50), " + BOOK_FILE_PATH + " varchar(255)," + BOOK_TOTAL_PAGES + " integer, "
			+ BOOK_COLLECTION_TYPE + " varchar(100), " + BOOK_COLLECTION_ID + " integer, " + BOOK_COLLECTION_TITLE
			+ " varchar(255), " + BOOK_COLLECTION_THUMBNAIL + " varchar(100), " + BOOK_THUMBNAIL + " varchar(255) "
			+ "," + MAX_NUM_HIGHLIGHTS + " integer ," + MAX_WORDS_IN_HIGHLIGHT + " integer ," + IS_ENCRYPT+" bool "
			+ "," + COPYRIGHT_YEAR + " varchar(255) " + ", " + Series_Title + " varchar(255) " + ", " + DIRECTION + " varchar(255) " 
			+ ", " + LOCALE + " varchar(255) " + ", " + AR_Level + " varchar(255) " + ", " + Lexile_Measure + " varchar(255) " 
			+ ", " + IS_Show_Folio + " bool " + ", " + Interest_Level + " varchar(255) " + ", " + PUBLISHER_NAME + " varchar(255) " 
			+ ", " + META_DATA_PAGES +" varchar(255)"+ ", " + CATEGORY_NAME +" varchar(255)"+ ", "
			+ SUB_CATEGORY_NAME + " varchar(255)"+ ", "+  BOOK_PARENT_CATEGORY_NAME +" varchar(255)"+", "+ 
			BOOK_CODE +" integer"+", "+EBOOK_ID+" integer"+", "+HAS_PREVIEW+" bool"+", "+HAS_PRINT+" bool"+", "+FAVOURITE+" integer"+", "+
			BOOK_ACTIVE + " bool"+", "+TEST_MODE+" varchar(255)"+", "+REFLOW+" varchar(255)"+", "+PUBLISHER_LOGO+" varchar(255)"+", "+
			KEYWORDS+" varchar(255)"+", "+ ASSIGNED_ON+" varchar(255)"+", "+ COLLECTION_COUNT_IF_GROUP_COLL +" integer"+ ", "+ 
			CLIENT_SERIES +" varchar(255)"+", "+ CLIENT_REFERENCE_ID+" varchar(255)" +", "+ CLIENT_AUDIO_PREVIEW_URL+" varchar(255)" 
			+", "+ CLIENT_SKILL_LEVEL+" varchar(255)" +", "+ CLIENT_PUBLISHER+" varchar(255) );";

	// Users Table

	public static final String USERS_FIRST_NAME = "FirstName";
	public static final String USERS_LAST_NAME = "LastName";
	public static final String USERS_EMAIL = "EMail";
	public static final String USERS_NAME = "UserName";
	public static final String PASSWORD = "Password";
	public static final String ROLE_NAME = "RoleName";
	public static final String USERS_CLIENT_ID = "ClientID";
	public static final String USERS_COLOR_CODE = "ColorCode";
	public static final String USERS_LOGO_URL = "LogoURL";
	public static final String USERS_PROFILE_PIC = "ProfilePic";
	public static final String USERS_TOKEN = "Token";
	public static final String USERS_IS_LOGEDIN = "IsLogin";
	public static final String USERS_SETTINGDATA = "SettingsData";
	public static final String USERS_TYPE = "Type";
	public static final String USER_CLIENT_USER_TYPE = "clientUserType";
	public static final String USER_CLIENT_AUTH = "clientAuth";
	public static final String USERS_IS_BOOKSHELF_SEEN = "IsBookShelfSeen";
	public static final String USERS_IS_BOOKPLAYER_SEEN = "IsBookPlayerSeen";
	public static final String USERS_IS_BOOKREADALOUD_SEEN = "IsBookReadAloudSeen";
	public static final String TIMESTAMP = "timestamp";
	/**
	 * In SQLite an integer primary key makes UserID the rowid, so a plain insert of an existing id
	 * fails rather than adding a second row. onUpgrade adds the three Is...Seen flags and
	 * clientUserType when missing.
	 */
	private static final String CREATE_USER_TABLE = "CREATE TABLE " + USERS_TABLE + " (" + USER_ID
			+ " integer PRIMARY KEY NOT NULL," + USERS_FIRST_NAME + " varchar(50)," + USERS_LAST_NAME
			+ " varchar(50)," + USERS_EMAIL + " varchar(255)," + USERS_NAME + " varchar(255)," + PASSWORD
			+ " varchar(50)," + ROLE_NAME + " varchar(50)," + USERS_CLIENT_ID + " varchar(20)," + USERS_COLOR_CODE
			+ " varchar(20)," +USER_CLIENT_USER_TYPE + " varchar(255)," + USERS_LOGO_URL + " varchar(50),"
			+ USERS_PROFILE_PIC + " varchar(50)," + USERS_TOKEN + " TEXT," + USERS_IS_LOGEDIN + " bool,"
			+ USERS_SETTINGDATA + " TEXT," + USER_CLIENT_AUTH + " TEXT,"
			+ USERS_IS_BOOKSHELF_SEEN + " bool, " + USERS_IS_BOOKPLAYER_SEEN + " bool, " + USERS_IS_BOOKREADALOUD_SEEN + " bool );";

	public static final String ACTIVITY_NAME = "activityName";

	// User Settings Table
	public static final String USERS_SETTING_TABLE = "UsersSettings";

	/**
	 * Theme and feature-flag column names for UsersSettings. Because UserID is that table's
	 * primary key, it holds at most one row per user.
	 */
	public static final String THEAM_CLIENT_LOGO_URL = "client_logoURL";
	public static final String THEAM_INSTITUTE_LOGO_URL = "institute_logoURL";
	public static final String THEAM_BOOKSHELF_HEADER = "bookshelf_header";
	public static final String THEAM_BOOKSHELF_DOWNLOADED_AREA = "bookshelf_downloaded_Area";
	public static final String THEAM_BOOKSHELF_BACK = "bookshelf_back";
	public static final String THEAM_BOOKSHELF_FOOTER = "bookshelf_footer";
	public static final String THEAM_BOOKSHELF_FONT_COLOR = "bookshelf_font_color";
	public static final String THEAM_BOOKSHELF_ICONS_COLOR = "bookshelf_icons_color";
	public static final String THEAM_BOOKSHELF_SUB_HEADER = "bookshelf_sub_header";
	public static final String THEAM_BOOKSHELF_USER_TEXT = "usertxt";
	public static final String THEAM_BOOKSHELF_POWEREDBYKITABOO = "bookshelf_poweredByKitaboo";
	public static final String THEAM_READER_MENU_NOTE = "reader_menu_note";
	public static final String THEAM_READER_PANEL_SELECTION = "reader_panel_selection";
	public static final String THEAM_READER_MENU_SELECTION = "reader_menu_selection";
	public static final String THEAM_READER_PANEL_HEADER = "reader_panel_header";
	public static final String THEAM_READER_MENU_ICON_COLOR = "reader_menu_icons_color";
	public static final String THEAM_READER_TAB_SELECTION = "reader_tab_selection";
	public static final String THEAM_READER_FONT = "reader_font";
	public static final String THEAM_READER_FOOTER = "reader_footer";
	public static final String THEAM_READER_SECOND_COLOMN = "reader_second_coloumn";
	public static final String THEAM_READER_POWEREDBYKITABOO = "reader_poweredByKitaboo";
	public static final String THEAM_READER_BOOKMARK = "reader_bookmark";
	public static final String THEAM_READER_MENU_ICON_SELECT = "reader_menu_icon_select";
	/**
	 * The *_enable columns are declared integer(1). SQLite ignores the width, so the schema does
	 * not limit these columns to 0 and 1.
	 */
	public static final String THEAM_READER_SETTING_NOTE_ENALBLE = "note_enable";
	public static final String THEAM_READER_SETTING_HIGHLIGHT_ENALBLE = "highlight_enable";
	public static final String THEAM_READER_SETTING_SHARING_ENALBLE = "sharing_enable";
	public static final String THEAM_READER_SETTING_PENTOOL_ENALBLE = "pentool_enable";
	public static final String THEAM_READER_SETTING_SEARCH_ENALBLE = "search_enable";
	public static final String THEAM_READER_SETTING_ANALYTICS_ENALBLE = "analytic_enable";
	public static final String THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE = "teacher_review_enable";
	public static final String THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE = "student_review_enable";
	public static final String THEAM_READER_SETTING_AUTOLOGOFF_ENABLE = "auto_logoff_enable";
	public static final String THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE = "highlight_s_s_enable";
	public static final String THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE = "highlight_t_s_enable";
	public static final String THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE = "note_s_s_enable";
	public static final String THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE = "note_t_s_enable";
	public static final String NEW_BOOKSHELF_ENABLE = "new_bookshelf_enable";
	public static final String OLD_BOOKSHELF_ENABLE = "old_bookshelf_enable";
	public static final String BOOKMARK_ENABLE = "bookmark_enable";
	public static final String THEAM_READER_PRIVACY_POLICY_ENALBLE = "privacy_policy";
	public static final String THEAM_READER_TERMS_CONDITIONS_ENALBLE = "terms_conditions";
	public static final String THEAM_READER_SETTING_PENTOOL_COLORS = "pentool_colors";
	public static final String THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE = "book_download_size_popup";

	/**
	 * Uses IF NOT EXISTS, unlike Users and Books. onUpgrade also adds the last eight columns,
	 * new_bookshelf_enable through terms_conditions, when they are missing.
	 */
	private static final String CREATE_USER_SETTING_TABLE = "CREATE TABLE IF NOT EXISTS " + USERS_SETTING_TABLE
			+ " (" + USER_ID + " integer PRIMARY KEY NOT NULL, " + THEAM_CLIENT_LOGO_URL + " varchar(100), "
			+ THEAM_INSTITUTE_LOGO_URL + " varchar(100), " + THEAM_BOOKSHELF_HEADER + " varchar(10), "
			+ THEAM_BOOKSHELF_DOWNLOADED_AREA + " varchar(10), " + THEAM_BOOKSHELF_BACK + " varchar(10), "
			+ THEAM_BOOKSHELF_FOOTER + " varchar(10), " + THEAM_BOOKSHELF_FONT_COLOR + " varchar(10), "
			+ THEAM_BOOKSHELF_ICONS_COLOR + " varchar(10), " + THEAM_BOOKSHELF_SUB_HEADER + " varchar(10), "
			+ THEAM_BOOKSHELF_USER_TEXT + " varchar(10), " + THEAM_BOOKSHELF_POWEREDBYKITABOO + " varchar(10), "
			+ THEAM_READER_MENU_NOTE + " varchar(10), " + THEAM_READER_PANEL_SELECTION + " varchar(10), "
			+ THEAM_READER_MENU_SELECTION + " varchar(10), " + THEAM_READER_PANEL_HEADER + " varchar(10), "
			+ THEAM_READER_MENU_ICON_COLOR + " varchar(10), " + THEAM_READER_TAB_SELECTION + " varchar(10), "
			+ THEAM_READER_FONT + " varchar(10), " + THEAM_READER_FOOTER + " varchar(10),"
			+ THEAM_READER_SECOND_COLOMN + " varchar(10)," + THEAM_READER_POWEREDBYKITABOO + " varchar(10),"
			+ THEAM_READER_BOOKMARK + " varchar(10)," + THEAM_READER_MENU_ICON_SELECT + " varchar(10),"
			+ THEAM_READER_SETTING_NOTE_ENALBLE + " integer(1)," + THEAM_READER_SETTING_HIGHLIGHT_ENALBLE
			+ " integer(1)," + THEAM_READER_SETTING_SHARING_ENALBLE + " integer(1),"
			+ THEAM_READER_SETTING_PENTOOL_ENALBLE + " integer(1)," + THEAM_READER_SETTING_SEARCH_ENALBLE
			+ " integer(1)," + THEAM_READER_SETTING_ANALYTICS_ENALBLE + " integer(1),"
			+ THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE + " integer(1),"
			+ THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE + " integer(1)," + THEAM_READER_SETTING_AUTOLOGOFF_ENABLE
			+ " integer(1)," + THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE + " integer(1),"
			+ THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE + " integer(1),"
			+ THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE + " integer(1),"
			+ THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE + " integer(1)," + NEW_BOOKSHELF_ENABLE
			+ " integer(1)," + OLD_BOOKSHELF_ENABLE + " integer(1)," + BOOKMARK_ENABLE + " integer(1),"
			+ THEAM_READER_SETTING_PENTOOL_COLORS + " varchar(50)," + THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE + " integer(1),"+IS_AUDIO_MUTE +" varchar(50)," +
			THEAM_READER_PRIVACY_POLICY_ENALBLE +" varchar(50)" +","+ THEAM_READER_TERMS_CONDITIONS_ENALBLE +" varchar(50)"+");";

	// Categories Table

	public static final String CATEGORIES_TABLE = "Categories";
	public static final String CATEGORY_ID = "CategoryID";
	public static final String NUMBER_OF_BOOKS = "numberOfBooks";
	/**
	 * Categories are stored per user through UserID. CategoryName has no unique constraint, so the
	 * same name may repeat. onUpgrade adds numberOfBooks to older tables.
	 */
	private static final String CREATE_CATAGOTY_TABLE = "CREATE TABLE " + CATEGORIES_TABLE + " (" + CATEGORY_ID
			+ " integer PRIMARY KEY AUTOINCREMENT NOT NULL, " + CATEGORY_NAME + " varchar(50)," + NUMBER_OF_BOOKS
			+ " integer," + USER_ID + " integer, " + "FOREIGN KEY (" + USER_ID + ") REFERENCES "
			+ "Users" + "(" + USER_ID + ") ON DELETE NO ACTION ON UPDATE NO ACTION " + ");";

	// SubCategories Table

	public static final String SUB_CATEGORIES_TABLE = "SubCategories";
	public static final String SUB_CATEGORY_ID = "SubCategoryID";

	/**
	 * Same shape as Categories, plus SubCategoryName. A sub-category row records its parent only
	 * by CategoryName text, not by CategoryID.
	 */
	private static final String CREATE_SUB_CATEGORY_TABLE = "CREATE TABLE " + SUB_CATEGORIES_TABLE + " ("
			+ SUB_CATEGORY_ID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL, " + CATEGORY_NAME + " varchar(50),"
			+ SUB_CATEGORY_NAME + " varchar(50)," + NUMBER_OF_BOOKS + " integer," + USER_ID + " integer, "
			+ "FOREIGN KEY (" + USER_ID + ") REFERENCES " + "Users" + "(" + USER_ID
			+ ") ON DELETE NO ACTION ON UPDATE NO ACTION " + ");";

	// CategoriesAndBooksMapping Table

	public static final String CATEGORIES_AND_BOOKS_MAPPING_TABLE = "CategoriesAndBooksMapping";
	public static final String CBID = "CBid";

	/**
	 * Links a book to a category and a sub-category by both id and name, and onUpgrade adds all
	 * four of those columns to older tables. The FOREIGN KEY clauses are only declarations unless
	 * foreign-key enforcement is switched on for the connection, which this class does not do.
	 */
	private static final String CREATE_CATEGORY_BOOK_MAPPING_TABLE = "CREATE TABLE " + CATEGORIES_AND_BOOKS_MAPPING_TABLE + " ("
			+ CBID+" integer PRIMARY KEY AUTOINCREMENT NOT NULL,"+CATEGORY_ID+" integer,"+SUB_CATEGORY_ID+" integer,"+CATEGORY_NAME+ " varchar(50),"
			+ SUB_CATEGORY_NAME + " varchar(50)," + BOOKID + " integer," + "FOREIGN KEY (" + CATEGORY_ID + ") REFERENCES "
			+ SUB_CATEGORIES_TABLE + "(" + CATEGORY_ID + ") ON DELETE NO ACTION ON UPDATE NO ACTION," 
			+ "FOREIGN KEY (" + SUB_CATEGORY_ID + ") REFERENCES "
			+ SUB_CATEGORIES_TABLE + "(" + SUB_CATEGORY_ID + ") ON DELETE NO ACTION ON UPDATE NO ACTION," 
			+ "FOREIGN KEY (" + CATEGORY_NAME + ")REFERENCES "+ CATEGORIES_TABLE+"(" +CATEGORY_NAME+") ON DELETE NO ACTION ON UPDATE NO ACTION,"
			+ "FOREIGN KEY (" + SUB_CATEGORY_NAME + ")REFERENCES "+ SUB_CATEGORIES_TABLE+"(" +SUB_CATEGORY_NAME+") ON DELETE NO ACTION ON UPDATE NO ACTION,"
			+ "FOREIGN KEY (" + BOOKID + ")REFERENCES " + BOOKS_TABLE + "(" + BOOKID
			+ ")" + "ON DELETE NO ACTION ON UPDATE NO ACTION " + ");";

	// UsersAndBooksMapping Table

	public static final String USERS_AND_BOOKS_MAPPING_TABLE = "UsersAndBooksMapping";
	/**
	 * Per-user book state columns in UsersAndBooksMapping. UBid is its autoincrement key.
	 */
	public static final String ISSUBMITTED = "issubmitted";
	public static final String IS_RECENTLY_VIEWED = "isRecentlyViewed";
	public static final String IS_RECENTLY_VIEWED_SYNCED = "isRecentlyViewedSynced";
	public static final String UBID = "UBid";
	public static final String RECENTLY_VIEWED_TIMESTAMP = "RecentlyViewedTimestamp";

	/**
	 * No unique constraint covers UserID plus BookId, so duplicate pairs are possible and only
	 * UBid is unique. issubmitted defaults to 0; visit counts, favourites and the recently-viewed
	 * flags have no default and read NULL until set. Like Books and Users, this CREATE lacks IF
	 * NOT EXISTS and runs only from onCreate.
	 */
	private static final String CREATE_USER_BOOK_MAPPING_TABLE = "CREATE TABLE " + USERS_AND_BOOKS_MAPPING_TABLE + " ("
			+ UBID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL," + USER_ID
			+ " integer," + BOOKID + " integer,"+ISSUBMITTED+" integer DEFAULT(0)," + TIMESTAMP+" varchar(20),"+ BOOK_VISIT_COUNT + " integer,"
			+ FAVOURITE + " integer," + BOOK_LAST_VISITED_PAGE + " text," + BOOK_USER_CLASS_ASSOCIATION + " bool,"
			+ BOOK_DOWNLOADED + " bool," + BOOK_UGC_CHANGED_STATUS + " bool,"
			+ BOOK_CLASS_LIST + " text," + BOOK_CHAPTER_ACCESS_LIST + " text,"+ BOOK_PEN_TOOL_SIZE +" text,"+IS_RECENTLY_VIEWED+" bool, "+IS_RECENTLY_VIEWED_SYNCED+" bool, "+
			RECENTLY_VIEWED_TIMESTAMP+" varchar(255), "+IS_FROM_ELASTIC_SEARCH+" bool"+"," 

			+ "FOREIGN KEY (" + BOOKID + ")" + "REFERENCES " + BOOKS_TABLE + "(" + BOOKID + ") ON DELETE NO ACTION ON UPDATE NO ACTION"
			+ "," + "FOREIGN KEY (" + USER_ID + ")" + "REFERENCES " + USERS_TABLE + "("
			+ USER_ID + ") ON DELETE NO ACTION ON UPDATE NO ACTION" + ");";
	/**
	 * Registers the name and version with SQLiteOpenHelper without opening anything. The file is
	 * created or upgraded on the first getReadableDatabase or getWritableDatabase call. The null
	 * factory selects the default cursors.
	 */
	public BookShelfDBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * Runs only when the database has no stored version yet. Six of these statements lack IF NOT
	 * EXISTS (Books, Users, Categories, SubCategories and both mapping tables), so the method
	 * fails if any of those tables already exists. SQLiteOpenHelper runs it inside a transaction,
	 * so a failure leaves no partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_BOOKS_TABLE);
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_CATAGOTY_TABLE);
		db.execSQL(CREATE_SUB_CATEGORY_TABLE);
		db.execSQL(CREATE_CATEGORY_BOOK_MAPPING_TABLE);
		db.execSQL(CREATE_USER_BOOK_MAPPING_TABLE);
		db.execSQL(CREATE_USER_SETTING_TABLE);
		db.execSQL(CREATE_BOOKMARK_TABLE);
		db.execSQL(CREATE_HIGHLIGHT_TABLE);
		db.execSQL(CREATE_PENTOOL_TABLE);
		db.execSQL(CREATE_PAGE_TRACKING_TABLE);
		db.execSQL(CREATE_ACTIVITY_INJECTION_USER_INPUT_TABLE);
		db.execSQL(CREATE_SCORM_ACTIVITY_TABLE);
	}
	
	/**
	 * Ignores oldVersion and newVersion and replays the whole list on every upgrade. Each call
	 * does nothing when the column already exists, so any older version ends with the same set of
	 * columns. Every table except ActivityScorm must already exist, since only that table is
	 * created here and an ALTER on a missing table throws. SQLiteOpenHelper wraps this call in a
	 * transaction, so an exception rolls back every added column and leaves the stored version
	 * unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Add every column introduced after the first schema; columns that already exist are left alone.
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_FILE_SIZE, "varchar(10)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_ASSET_TYPE, "varchar(50)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_SOURCE, "varchar(50)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, MODE, "varchar(50)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_FILE_PATH, "varchar(255)");

		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_TOTAL_PAGES, "integer");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_TYPE, "varchar(100)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_ID, "integer");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_TITLE, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_COLLECTION_THUMBNAIL, "varchar(100)");
		
		insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_NOTE_DELETED_COUNT, "integer");
		insertColumnIfNotAvailableinTable(db, ACTIVITY_USER_INPUT_TABLE, CREATED_BY_ME, "integer");
			
			insertColumnIfNotAvailableinTable(db, HIGHTLIGHT_TABLE, HIGHLIGHT_NOTE_SHARED, "bool");
			insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, BOOK_CHAPTER_ACCESS_LIST, "text");
			
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_THUMBNAIL, "varchar(255)");
			
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, CATEGORY_NAME, "varchar(255)");
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, SUB_CATEGORY_NAME, "varchar(255)");
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, CLIENT_SERIES, "varchar(255)");
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, CLIENT_REFERENCE_ID, "varchar(255)");
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, CLIENT_AUDIO_PREVIEW_URL, "varchar(255)");
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, CLIENT_SKILL_LEVEL, "varchar(255)");
			insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, CLIENT_PUBLISHER, "varchar(255)");
			
		insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, CATEGORY_NAME, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, SUB_CATEGORY_NAME, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, CATEGORY_ID, "integer");
		insertColumnIfNotAvailableinTable(db, CATEGORIES_AND_BOOKS_MAPPING_TABLE, SUB_CATEGORY_ID, "integer");
		
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_PARENT_CATEGORY_NAME, "varchar(255)");
		
		// A leading space in colType does no harm; it yields "ALTER TABLE Categories ADD COLUMN
		// numberOfBooks  integer;" with a doubled space.
		insertColumnIfNotAvailableinTable(db, CATEGORIES_TABLE, NUMBER_OF_BOOKS, " integer");
			
		insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_RECENTLY_VIEWED, " bool");
		insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_RECENTLY_VIEWED_SYNCED, " bool");
		insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, RECENTLY_VIEWED_TIMESTAMP, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, IS_FROM_ELASTIC_SEARCH, " bool");
		insertColumnIfNotAvailableinTable(db, USERS_AND_BOOKS_MAPPING_TABLE, FAVOURITE, " integer");
		
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_PRIVACY_POLICY_ENALBLE, "varchar(50)");
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_TERMS_CONDITIONS_ENALBLE, "varchar(50)");
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, IS_AUDIO_MUTE, "varchar(50)");
		
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_CODE, "integer");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, EBOOK_ID, "integer");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, HAS_PREVIEW, "bool");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, HAS_PRINT, "bool");
		// FAVOURITE is added both to Books here and to UsersAndBooksMapping above, matching the
		// two CREATE strings.
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, FAVOURITE, "integer");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, BOOK_ACTIVE, "bool");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, TEST_MODE, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, REFLOW, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PUBLISHER_LOGO, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, KEYWORDS, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, ASSIGNED_ON, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, COLLECTION_COUNT_IF_GROUP_COLL, "integer");
		
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, MAX_NUM_HIGHLIGHTS, "integer");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, MAX_WORDS_IN_HIGHLIGHT, "integer");
		
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, COPYRIGHT_YEAR, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, Series_Title, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, DIRECTION, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, LOCALE, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, AR_Level, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, Lexile_Measure, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, IS_Show_Folio, "bool");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, Interest_Level, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, PUBLISHER_NAME, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, BOOKS_TABLE, META_DATA_PAGES, "varchar(255)");
		
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, NEW_BOOKSHELF_ENABLE, "integer(1)");
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, OLD_BOOKSHELF_ENABLE, "integer(1)");
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, BOOKMARK_ENABLE, "integer(1)");
		
		insertColumnIfNotAvailableinTable(db, USERS_TABLE, USERS_IS_BOOKSHELF_SEEN, "bool");
		insertColumnIfNotAvailableinTable(db, USERS_TABLE, USER_CLIENT_USER_TYPE, "varchar(255)");
		insertColumnIfNotAvailableinTable(db, USERS_TABLE, USERS_IS_BOOKPLAYER_SEEN, "bool");
		
		insertColumnIfNotAvailableinTable(db, USERS_TABLE, USERS_IS_BOOKREADALOUD_SEEN, "bool");
		
		insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT, "integer");
		insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT, "integer");
		insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT, "integer");
		insertColumnIfNotAvailableinTable(db, PAGE_TRACKING_TABLE, PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT, "integer");
		
		insertColumnIfNotAvailableinTable(db,BOOKS_TABLE, IS_ENCRYPT, "bool");
		
		insertColumnIfNotAvailableinTable(db,PENTOOL_TABLE, ISDONECLICKED, "bool");
		
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_SETTING_PENTOOL_COLORS, "varchar(50)");
		
		insertColumnIfNotAvailableinTable(db, USERS_SETTING_TABLE, THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE, "integer(1)");
		
		insertColumnIfNotAvailableinTable(db, PENTOOL_TABLE, IS_PENTOOL, "integer");
		
		// ActivityScorm is the only table this method creates. IF NOT EXISTS makes the call do
		// nothing when the table is already there, and it must run before the next line so the
		// column probe has a table to query.
		db.execSQL(CREATE_SCORM_ACTIVITY_TABLE);
		// scormInput is not part of CREATE_SCORM_ACTIVITY_TABLE, so this adds it even to a table
		// created one line earlier, running "ALTER TABLE ActivityScorm ADD COLUMN scormInput
		// integer;".
		insertColumnIfNotAvailableinTable(db, SCORM_ACTIVITY_TABLE, SCORM_INPUT, "integer");
		
		insertColumnIfNotAvailableinTable(db,USERS_AND_BOOKS_MAPPING_TABLE, BOOK_PEN_TOOL_SIZE, "text");

	}
	
	/**
	 * For each distinct BookId in tableName, loads that book's page-to-folio map and writes the
	 * folio ID into every row with that book and page. tableName must have BookId, pageID and
	 * folioID columns, as ActivityUserInput, Bookmark, Highlight, Pentool and PageTracking do. A
	 * failure in the outer query skips only that book.
	 */
	private void manipulateUGCData(SQLiteDatabase db, String tableName){
		
		ArrayList<Integer> downloadedBooks = getDownloadedBooks(db,tableName);
		
		for(int bookId : downloadedBooks ){
			
			// For bookId 12 this is Constants.ALLBOOKROOTPATH followed by "12", the platform
			// separator and "assets/xml-bin/xml.sqlite". The root is joined directly to the id, so
			// it must end with a separator itself.
			String xmlPath = Constants.ALLBOOKROOTPATH + bookId + File.separator + "assets/xml-bin/xml.sqlite";
			// Raw HashMap: the lookup below uses a boxed Integer page id and casts the value to
			// String, so rows match only if the mapping has Integer keys and String values.
			HashMap pageIdFolioIdMap = DBController.getInstance(mContext).getManager().getFolioAndPageIDMapping(mContext, xmlPath);
			try {
				
				// Selects every row of this book. Rows that share a pageID are each visited, and
				// each visit rewrites all of them with the same value.
				String ugcQuery = "SELECT * FROM " + tableName + " WHERE " + BOOKID + " = " + bookId;
				Cursor cursor = db.rawQuery(ugcQuery, null);

				while (cursor.moveToNext()) {
					try {

						int pageId = cursor.getInt(cursor.getColumnIndex(PAGE_ID));
						// A page missing from the map gives null, and trim on it throws a
						// NullPointerException that the catch below absorbs, leaving that row's
						// folioID unchanged. trim also strips surrounding whitespace, so " ab " is
						// stored as "ab".
						String folioId = ((String) pageIdFolioIdMap.get(pageId)).trim();

						// The folio ID is bound as an argument rather than quoted into the statement.
						db.execSQL("UPDATE " + tableName + " SET " + FOLIOID + " = ? WHERE "
								+ BOOKID + " = ? AND " + PAGE_ID + " = ?;",
								new Object[] { folioId, bookId, pageId });

					} catch (Exception e) {
					}
				}
			}catch (Exception e) {
			}
		
		}
	}
	
	/**
	 * Returns the distinct BookId values of tableName in cursor order. On any failure, such as a
	 * missing table or column, it returns what it collected up to that point, possibly an empty
	 * list, instead of throwing; manipulateUGCData then does nothing for that table.
	 */
	private ArrayList<Integer> getDownloadedBooks(SQLiteDatabase db, String tableName) {

		ArrayList<Integer> bookIds = new ArrayList<Integer>();
		try {
			String bookQuery = "Select distinct " + BOOKID + " from " + tableName;
			Cursor bookCursor = db.rawQuery(bookQuery, null);
			while (bookCursor.moveToNext()) {

				try {
					// Column 0 is BookId, the only column the query selects.
					int bookid = bookCursor.getInt(0);
					bookIds.add(Integer.valueOf(bookid));

				} catch (Exception e) {

				}

			}

		} catch (Exception e) {

		}

		return bookIds;

	}
	
	/**
	 * Replaces tableName with the schema in query and discards its rows. If the DROP throws, for
	 * example because the table does not exist, the catch still runs query, so the method also
	 * works as a plain create. An exception from query itself leaves the method.
	 */
	private void recreateTable(SQLiteDatabase db,String tableName,String query) {

		try {
			String dropTableQuery = "DROP TABLE "+tableName;
			db.execSQL(dropTableQuery);
			db.execSQL(query);
		} catch (Exception e) {
			db.execSQL(query);
		}
	}
	
	/**
	 * Builds "ALTER TABLE <table> MODIFY COLUMN <column> <modification>;" and runs it. Any
	 * SQLException is printed and swallowed, so the caller carries on whether or not the statement
	 * applied.
	 */
	void alterColumnType(SQLiteDatabase db, String table,String coloumnName, String alterQueryModification) {
		try {
			String alterQuery = "ALTER TABLE " + table + " MODIFY COLUMN " + coloumnName + " " + alterQueryModification + ";";
			db.execSQL(alterQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Probes for one column and adds it if missing. Example: for (UsersSettings, audioMute,
	 * "varchar(50)") on a table without the column, the probe fails and the method runs "ALTER
	 * TABLE UsersSettings ADD COLUMN audioMute varchar(50);". Any exception from the probe leads
	 * to the ALTER, not only a missing column. An exception from the ALTER is not caught and
	 * reaches the caller.
	 */
	void insertColumnIfNotAvailableinTable(SQLiteDatabase db, String table,String coloumnName, String colType) {
		// Selecting a missing column fails, which triggers the ALTER below.
		try {
			// The cursor is closed at once, since only whether the query succeeds matters.
			db.rawQuery("SELECT " + coloumnName + " FROM " + table + ";", null).close();
		} catch (Exception e) {
			e.printStackTrace();
			// Existing rows get NULL in the new column, since none of the colType values passed
			// from onUpgrade carries a DEFAULT.
			String query = "ALTER TABLE " + table + " ADD COLUMN " + coloumnName + " " + colType + ";";
			db.execSQL(query);
		}
	}

}
