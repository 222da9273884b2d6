/*
 * Defines the schema of the app's single local SQLite database and hands out one shared helper
 * that opens it. Column and table names are public constants so other code can build queries with
 * them. Fixed CREATE statements cover user settings, bookmarks, highlights, pen tool data, page
 * tracking, activity input and SCORM rows, while ten more tables take their names and column lists
 * from string resources. The private constructor fills ALL_TABLES from those resources before any
 * database is opened. The first getDBObject call then lets the framework run onCreate, which
 * builds every table and fills a 99-row lookup table named dual.
 */
package com.rentalio.database.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because this extends SQLiteOpenHelper, the framework decides when onCreate or onUpgrade runs.
 * That happens on the first getWritableDatabase or getReadableDatabase call, when it compares
 * DATABASE_VERSION with the version stored in the file.
 */
public class BookReaderDbHelper extends SQLiteOpenHelper {
    /**
     * The file name passed to the framework; changing it makes the helper open a different, empty
     * file and run onCreate again, while the old file stays on disk.
     */
    private static final String DATABASE_NAME = "BookReader.db";
    /**
     * The version is written into the database file; raising it makes the framework call onUpgrade
     * on the next open. Tables built only in onCreate keep their old shape, because onCreate does
     * not run again for an existing file.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Created lazily by getInstance and then reused for the life of the process, together with the
     * Context captured on that first call.
     */
    private static BookReaderDbHelper bookReaderDbHelper = null;

    // constants for ActivityUserInput table
    public static final String ACTIVITY_USER_INPUT_TABLE = "ActivityUserInput";
    /**
     * The autoincrement primary key of the Pentool table, although it is grouped with the
     * ActivityUserInput constants.
     */
    public static final String PENTOOL_ID = "pentoolID";
    /**
     * The column name "UserID" is used by the settings, activity input, pentool, highlight and
     * bookmark tables. PageTracking uses PAGE_TRACKING_USERID ("userID") instead, which SQLite
     * treats as the same identifier, since identifiers there are case-insensitive.
     */
    public static final String USER_ID = "UserID";
    public static final String USER_INPUT = "userinput";
    public static final String LINK_ID = "linkID";
    public static final String DATE_TIME = "dateTime";
    /**
     * Holds the same string "mode" as BOOKMARK_MODE and HIGHLIGHT_TABLE_MODE, so any of the three
     * names the mode column in each table that has one.
     */
    public static final String MODE = "mode";
    /**
     * ISSYNC and ISSYNCED both hold "isSynced"; the CREATE statements use ISSYNCED, so either
     * constant names the same column.
     */
    public static final String ISSYNC = "isSynced";
    public static final String LINK_UGC_ID = "ugcid";
    public static final String ISSUBMIT = "issubmit";
    /**
     * The autoincrement primary key of ActivityUserInput.
     */
    public static final String FFT_ID = "fftID";

    //constants for Scorm_Activity Table
    public static final String SCORM_ACTIVITY_TABLE = "ActivityScorm";
    /**
     * SCORM_ID holds "scoid", the autoincrement key of ActivityScorm, while SCO_ID holds
     * "scormId", a plain column. Queries must go by the string each constant holds.
     */
    public static final String SCORM_ID = "scoid";
    public static final String SCO_ID = "scormId";
    /**
     * ActivityScorm uses this "bookId" column, while the other tables with a book column use
     * BOOKID ("BookId").
     */
    public static final String BOOK_ID = "bookId";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_ID = "deviceID";
    /**
     * The cmicore value is stored per row of ActivityScorm, next to the device, class and book it
     * was recorded for.
     */
    public static final String CMI = "cmicore";
    public static final String CLASS_ID = "classID";
    public static final String ISSYNCED = "isSynced";

    // constants for Users_Setting Table
    public static final String USERS_SETTING_TABLE = "UsersSettings";

    /**
     * The THEAM_ and *_ENABLE constants name UsersSettings columns. Those created as varchar hold
     * text, and those created as integer(1) hold small integers. SQLite does not enforce the sizes
     * in brackets, so longer values are stored as given.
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
    /**
     * At varchar(50), pentool_colors is wider than the other text settings; only the two logo URL
     * columns are larger, at varchar(100).
     */
    public static final String THEAM_READER_SETTING_PENTOOL_COLORS = "pentool_colors";
    public static final String THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE = "book_download_size_popup";

    /**
     * Because USER_ID is the primary key, the table holds at most one row per user. An insert with
     * an existing id fails with a constraint error unless the caller chooses a replace or ignore
     * conflict strategy.
     */
    private static final String CREATE_USER_SETTING_TABLE = "CREATE TABLE IF NOT EXISTS " + USERS_SETTING_TABLE +
            " ("
            + USER_ID + " integer PRIMARY KEY NOT NULL, "
            + THEAM_CLIENT_LOGO_URL + " varchar(100), "
            + THEAM_INSTITUTE_LOGO_URL + " varchar(100), "
            + THEAM_BOOKSHELF_HEADER + " varchar(10), "
            + THEAM_BOOKSHELF_DOWNLOADED_AREA + " varchar(10), "
            + THEAM_BOOKSHELF_BACK + " varchar(10), "
            + THEAM_BOOKSHELF_FOOTER + " varchar(10), "
            + THEAM_BOOKSHELF_FONT_COLOR + " varchar(10), "
            + THEAM_BOOKSHELF_ICONS_COLOR + " varchar(10), "
            + THEAM_BOOKSHELF_SUB_HEADER + " varchar(10), "
            + THEAM_BOOKSHELF_USER_TEXT + " varchar(10), "
            + THEAM_BOOKSHELF_POWEREDBYKITABOO + " varchar(10), "
            + THEAM_READER_MENU_NOTE + " varchar(10), "
            + THEAM_READER_PANEL_SELECTION + " varchar(10), "
            + THEAM_READER_MENU_SELECTION + " varchar(10), "
            + THEAM_READER_PANEL_HEADER + " varchar(10), "
            + THEAM_READER_MENU_ICON_COLOR + " varchar(10), "
            + THEAM_READER_TAB_SELECTION + " varchar(10), "
            + THEAM_READER_FONT + " varchar(10), "
            + THEAM_READER_FOOTER + " varchar(10),"
            + THEAM_READER_SECOND_COLOMN + " varchar(10),"
            + THEAM_READER_POWEREDBYKITABOO + " varchar(10),"
            + THEAM_READER_BOOKMARK + " varchar(10),"
            + THEAM_READER_MENU_ICON_SELECT + " varchar(10),"
            + THEAM_READER_SETTING_NOTE_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_HIGHLIGHT_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_SHARING_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_PENTOOL_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_SEARCH_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_ANALYTICS_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_TEACHER_REVIEW_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_STUDENT_REVIEW_ENALBLE + " integer(1),"
            + THEAM_READER_SETTING_AUTOLOGOFF_ENABLE + " integer(1),"
            + THEAM_READER_SETTING_HIGHLIGHT_STUDENT_STUDENT_ENABLE + " integer(1),"
            + THEAM_READER_SETTING_HIGHLIGHT_TEACHER_STUDENT_ENABLE + " integer(1),"
            + THEAM_READER_SETTING_NOTE_STUDENT_STUDENT_ENABLE + " integer(1),"
            + THEAM_READER_SETTING_NOTE_TEACHER_STUDENT_ENABLE + " integer(1),"
            + NEW_BOOKSHELF_ENABLE + " integer(1),"
            + OLD_BOOKSHELF_ENABLE + " integer(1),"
            + BOOKMARK_ENABLE + " integer(1),"
            + THEAM_READER_SETTING_PENTOOL_COLORS + " varchar(50),"
            + THEAM_READER_SETTING_BOOK_SIZE_POPUP_ENALBLE + " integer(1));";

    // constants for Scorm_Activity Table
    private static final String CREATE_SCORM_ACTIVITY_TABLE = "CREATE TABLE if not exists "
            + SCORM_ACTIVITY_TABLE
            + " ("
            + SCORM_ID
            + " integer primary key autoincrement, "
            + SCO_ID
            + " String, "
            + BOOK_ID
            + " String, "
            + DEVICE_TYPE
            + " String, "
            + DEVICE_ID
            + " String, "
            + CLASS_ID
            + " String, " + CMI + " String, " + ISSYNCED + " boolean );";
    /**
     * Hard-coded name of the bookmark table; the resource BM_TBL_NAME also names a table in
     * onSetCreateQuery. Both creates use IF NOT EXISTS, so if the two names match, the statement
     * that runs first decides the columns.
     */
    public static final String BOOKMARK_TABLE = "Bookmark";
    public static final String BOOKMARK_ID = "bookmarkid";
    public static final String PAGEID = "pageID";
    public static final String BOOKMARK_NAME = "bookmarkname";
    public static final String BOOKMARK_DATE = "bookmarkdate";
    /**
     * A datetime column shared by the Bookmark, Highlight, Pentool, PageTracking and
     * ActivityUserInput tables.
     */
    public static final String LAST_SYNCED_ON = "lastSyncedOn";
    public static final String BOOKMARK_UGC_ID = "bookmarkUgcid";
    /**
     * The last column of the Pentool table, declared integer.
     */
    public static final String IS_PENTOOL = "isPentool";
    public static final String IS_ENCRYPT = "isEncrypt";



    public static final String BOOKMARK_CHAPTER_ID = "bookmarkchapterid";

    public static final String BOOKMARK_CHAPTER_NAME = "bookmarkchaptername";

    /**
     * The "BookId" integer column appears in ActivityUserInput, Pentool, Highlight, Bookmark and
     * PageTracking.
     */
    public static final String BOOKID = "BookId";

    public static final String BOOKMARK_MODE = "mode";

    /**
     * An integer column present in ActivityUserInput and Pentool.
     */
    public static final String CREATED_BY_ME = "createdbyme";

    /**
     * A text column present in the same five tables as BOOKID.
     */
    public static final String FOLIOID = "folioID";

    // constants for Pentool table
    public static final String PENTOOL_TABLE = "Pentool";
    /**
     * Both path columns, this one and PROTRACTOR_PATH_ARRAY, are declared text, so any path data
     * must be serialized to a string before it is stored.
     */
    public static final String PENTOOL_PATH_ARRAY = "pentoolPath";
    public static final String PENTOOL_UGC_ID = "pentoolUgcID";
    public static final String ISDONECLICKED = "doneClicked";
    public static final String PROTRACTOR_PATH_ARRAY = "protractorpath";

    // constants for ACTIVITY_USER_INPUT_TABLE created table.
    private static final String CREATE_ACTIVITY_INJECTION_USER_INPUT_TABLE = "create table if not exists "
            + ACTIVITY_USER_INPUT_TABLE + " (" + FFT_ID
            + " integer primary key autoincrement, " + LINK_ID + " integer, "
            + USER_INPUT + " text, " + DATE_TIME + " text, " + MODE
            + " text," + ISSYNCED + " boolean, "
            + LAST_SYNCED_ON + " datetime, " + LINK_UGC_ID + " integer, "
            + USER_ID + " integer, " + ISSUBMIT + " integer," + PAGEID + " integer, " + BOOKID
            + " integer, " + FOLIOID + " text, " + CREATED_BY_ME + " integer);";

    /**
     * Several column names here carry different declared types than in other tables: USER_ID is
     * text here but integer in ActivityUserInput, ISSYNCED is integer here but boolean there, and
     * ISSUBMIT is boolean here but integer there. Code that reads them must follow the type of the
     * table it queries.
     */
    private static final String CREATE_PENTOOL_TABLE = "create table if not exists "
            + PENTOOL_TABLE
            + " ("
            + PENTOOL_ID
            + " integer primary key autoincrement, "
            + PAGEID
            + " integer, "
            + PENTOOL_PATH_ARRAY
            + " text, "
            + USER_ID
            + " text, "
            + DATE_TIME
            + " text, "
            + LAST_SYNCED_ON
            + " datetime, "
            + PENTOOL_UGC_ID
            + " text, "
            + ISSYNCED
            + " integer,"
            + MODE
            + " text,"
            + CREATED_BY_ME
            + " integer,"
            + ISSUBMIT
            + " boolean, "
            + BOOKID
            + " integer, "
            + ISDONECLICKED
            + " integer, "
            + PROTRACTOR_PATH_ARRAY
            + " text, " + FOLIOID + " text, " + IS_PENTOOL + " integer);";

    /**
     * Holds one map per resource-defined table, with keys "TABLE_NAME" and "FIELD_NAME". The
     * constructor fills it and onCreate reads it, so list order is creation order. Because
     * getInstance builds a single helper, the list is filled once per process.
     */
    private List<Map<String, String>> ALL_TABLES = new ArrayList<Map<String, String>>();

    /**
     * Kept because onUpgrade receives no Context and still needs string resources.
     */
    private Context mContext;

    /**
     * The name of the hard-coded highlight table; it is separate from the resource
     * HIGHLIGHT_TBL_NAME table that onUpgrade rebuilds, unless the two strings happen to match.
     */
    public static final String HIGHTLIGHT_TABLE = "Highlight";

    public static final String HIGHLIGHT_TABLE_HIGHLIGHT_ID = "highlightID";
    public static final String HIGHLIGHT_TABLE_STARTWORD_INDEX = "startWordIndex";
    /**
     * Both word-index columns are integers stored with PAGEID on the same row.
     */
    public static final String HIGHLIGHT_TABLE_ENDWORD_INDEX = "endWordIndex";
    public static final String HIGHLIGHT_TABLE_DATA = "stickyData";
    public static final String HIGHLIGHT_TABLE_CHAPTER_NAME = "chapterName";
    public static final String HIGHLIGHT_TABLE_DATE_TIME = "dateTime";
    public static final String HIGHLIGHT_TABLE_UGC_ID = "ugcID";
    public static final String HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT = "highlightedText";
    public static final String HIGHLIGHT_TABLE_MODE = "mode";
    public static final String HIGHLIGHT_TABLE_CREATED_BY = "createdBy";
    public static final String HIGHLIGHT_TABLE_SHARED_WITH = "sharedWith";
    public static final String HIGHLIGHT_TABLE_COMMENTED_BY = "commentedBy";
    public static final String HIGHLIGHT_TABLE_ACTION_TAKEN = "actionTaken";
    public static final String HIGHLIGHT_TABLE_IMPORTANT = "important";
    /**
     * The x and y positions are stored as integers, so any fractional coordinate is lost on
     * insert.
     */
    public static final String HIGHLIGHT_TABLE_X_POSTION = "xPosition";
    public static final String HIGHLIGHT_TABLE_Y_POSTION = "yPosition";
    public static final String HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS = "sharedDataSyncStatus";
    public static final String HIGHLIGHT_TABLE_HIGHLIGHT_COLOR = "color";
    public static final String HIGHLIGHT_NOTE_SHARED = "isNoteShared";
    public static final String MAX_NUM_HIGHLIGHTS = "MaxNumOfHighlights";
    public static final String MAX_WORDS_IN_HIGHLIGHT = "MaxNumWords";

    // constants for Highlight created table.
    private static final String CREATE_HIGHLIGHT_TABLE = "CREATE TABLE if not exists "
            + HIGHTLIGHT_TABLE
            + " ("
            + HIGHLIGHT_TABLE_HIGHLIGHT_ID
            + " integer PRIMARY KEY AUTOINCREMENT, "
            + PAGEID
            + " integer, "
            + HIGHLIGHT_TABLE_STARTWORD_INDEX
            + " integer, "
            + HIGHLIGHT_TABLE_ENDWORD_INDEX
            + " integer, "
            + HIGHLIGHT_TABLE_DATA
            + " text, "
            + HIGHLIGHT_TABLE_CHAPTER_NAME
            + " text, "
            + HIGHLIGHT_TABLE_DATE_TIME
            + " text, "
            + HIGHLIGHT_TABLE_UGC_ID
            + " integer, "
            + USER_ID
            + " text, "
            + HIGHLIGHT_TABLE_HIGHLIGHTED_TEXT
            + " text, "
            + ISSYNCED
            + " integer, "
            + HIGHLIGHT_TABLE_MODE
            + " text, "
            + HIGHLIGHT_TABLE_CREATED_BY
            + " text, "
            + LAST_SYNCED_ON
            + " datetime, "
            + HIGHLIGHT_TABLE_SHARED_WITH
            + " text, "
            + HIGHLIGHT_TABLE_COMMENTED_BY
            + " text, "
            + HIGHLIGHT_TABLE_ACTION_TAKEN
            + " text, "
            + HIGHLIGHT_TABLE_IMPORTANT
            + " integer, "
            + HIGHLIGHT_TABLE_X_POSTION
            + " integer, "
            + HIGHLIGHT_TABLE_Y_POSTION
            + " integer, "
            + HIGHLIGHT_TABLE_SHARED_DATA_SYNC_STATUS
            + " integer, "
            + HIGHLIGHT_TABLE_HIGHLIGHT_COLOR
            + " text, "
            + BOOKID
            + " integer, "
            + FOLIOID
            + " text, "
            + HIGHLIGHT_NOTE_SHARED
            + " bool);";

    // constants for Bookmark created table.
    protected static final String CREATE_BOOKMARK_TABLE = "create table if not exists "
            + BOOKMARK_TABLE
            + " ("
            + BOOKMARK_ID
            + " integer primary key autoincrement, "
            + PAGEID
            + " integer, "
            + BOOKMARK_NAME
            + " text, "
            + BOOKMARK_DATE
            + " text, "
            + LAST_SYNCED_ON
            + " datetime, "
            + BOOKMARK_UGC_ID
            + " text, "
            + USER_ID
            + " text ,"
            + BOOKMARK_CHAPTER_ID
            + " integer,"
            + BOOKMARK_CHAPTER_NAME
            + " text,"
            + ISSYNCED
            + " integer,"
            + BOOKMARK_MODE
            + " text, "
            + BOOKID
            + " integer, "
            +FOLIOID+" text);";



    // Constants for Page Tracking
    public static final String PAGE_TRACKING_TABLE = "PageTracking";

    /**
     * The autoincrement primary key of PageTracking.
     */
    public static final String PAGE_TRACKING_ID = "pageTrackingID";
    public static final String PAGE_TRACKING_USERID = "userID";
    public static final String PAGE_TRACKING_TIME_SPENT = "timeSpent";
    public static final String PAGE_TRACKING_RESOURCE = "resource";
    /**
     * Each *_COUNT constant names an integer column of PageTracking, one counter per kind of note
     * or highlight event.
     */
    public static final String PAGE_TRACKING_NOTE_CREATED_COUNT = "noteCreatedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT = "impHighlightCreatedCount";
    public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT = "normHighlightCreatedCount";
    public static final String PAGE_TRACKING_NOTE_SHARED_COUNT = "noteSharedCount";
    public static final String PAGE_TRACKING_NOTE_RECEIVED_COUNT = "noteReceivedCount";
    public static final String PAGE_TRACKING_NOTE_DELETED_COUNT = "noteDeletedCount";
    public static final String PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT = "highlightSharedCount";
    public static final String PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT = "highlightReceivedCount";
    public static final String PAGE_TRACKING_CHAPTER_NAME = "ChapterName";
    public static final String PAGE_TRACKING_CHAPTER_ID = "ChapterID";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT = "imphighlightSharedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT = "imphighlightReceivedCount";
    public static final String PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT = "impHighLightDeletedCount";
    public static final String PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT = "normalHighLightDeleteCount";

    /**
     * Stored as text, like the other timestamps in this schema, so its format is whatever the
     * writer chooses.
     */
    public static final String PAGE_TRACKING_OPEN_TIMESTAMP = "OpenTimeStamp";

    // constants for Page Tracking created table.
    private static final String CREATE_PAGE_TRACKING_TABLE = "create table if not exists "
            + PAGE_TRACKING_TABLE
            + " ("
            + PAGE_TRACKING_ID
            + " integer primary key autoincrement, "
            + PAGE_TRACKING_USERID
            + " integer, "
            + PAGEID
            + " integer, "
            + FOLIOID
            + " text, "
            + LAST_SYNCED_ON
            + " datetime, "
            + PAGE_TRACKING_RESOURCE
            + " text, "
            + PAGE_TRACKING_TIME_SPENT
            + " integer,"
            + PAGE_TRACKING_NOTE_CREATED_COUNT
            + " integer,"
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_CREATED_COUNT
            + " integer,"
            + PAGE_TRACKING_NORMAL_HIGHLIGHT_CREATED_COUNT
            + " integer, "
            + PAGE_TRACKING_NOTE_SHARED_COUNT
            + " integer,"
            + PAGE_TRACKING_NOTE_RECEIVED_COUNT
            + " integer,"
            + PAGE_TRACKING_NOTE_DELETED_COUNT
            + " integer,"
            + PAGE_TRACKING_HIGHLIGHT_SHARED_COUNT
            + " integer, "
            + PAGE_TRACKING_HIGHLIGHT_RECEIVED_COUNT
            + " integer, "
            + PAGE_TRACKING_CHAPTER_NAME
            + " text, "
            + PAGE_TRACKING_CHAPTER_ID
            + " integer, "
            + PAGE_TRACKING_OPEN_TIMESTAMP
            + " text, "
            + BOOKID
            + " integer, "
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_SHARED_COUNT
            + " integer, "
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_RECEIVED_COUNT
            + " integer, "
            + PAGE_TRACKING_IMPORTANT_HIGHLIGHT_DELETED_COUNT
            + " integer, "
            + PAGE_TRACKING_NORMAL_HIGHLIGHT_DELETED_COUNT
            + " integer);";

    /**
     * Private so instances come only from getInstance. The super call only records the name and
     * version; the file is not opened until a database is requested.
     */
    private BookReaderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mContext = context;

        // This has to run before onCreate can use ALL_TABLES, and calling it here guarantees that,
        // because onCreate runs only after the helper exists.
        onSetCreateQuery(context);
    }

    /**
     * Returns the cached helper. The context argument is used only on the first call, so that
     * caller's Context is the one kept in mContext and used for resources later.
     */
    public static BookReaderDbHelper getInstance(Context context) {
        if (bookReaderDbHelper == null) {
            bookReaderDbHelper = new BookReaderDbHelper(context);
        }

        return bookReaderDbHelper;
    }

    /**
     * Builds ten name/column-list pairs from string resources and appends them in a fixed order.
     * Each FIELD_NAME string is placed as-is between the parentheses of a CREATE TABLE. It must
     * therefore be a full column list, for example "id integer primary key, title text" becomes
     * "CREATE TABLE IF NOT EXISTS Book ( id integer primary key, title text );".
     */
    private void onSetCreateQuery(Context context) {
        Map<String, String> map_book = new HashMap<String, String>();

        map_book.put("TABLE_NAME",
                context.getResources().getString(R.string.BOOK_TBL_NAME));
        map_book.put("FIELD_NAME",
                context.getResources().getString(R.string.BOOK_TBL_FIELDS));

        // Adding to ALL_TABLES after each map keeps the list order equal to the order the tables
        // are created in onCreate.
        ALL_TABLES.add(map_book);

        Map<String, String> map_toc = new HashMap<String, String>();

        map_toc.put("TABLE_NAME",
                context.getResources().getString(R.string.TOC_TBL_NAME));
        map_toc.put("FIELD_NAME",
                context.getResources().getString(R.string.TOC_TBL_FIELDS));

        ALL_TABLES.add(map_toc);

        Map<String, String> map_bookmark = new HashMap<String, String>();

        map_bookmark.put("TABLE_NAME",
                context.getResources().getString(R.string.BM_TBL_NAME));
        map_bookmark.put("FIELD_NAME",
                context.getResources().getString(R.string.BM_TBL_FIELDS));

        ALL_TABLES.add(map_bookmark);

        Map<String, String> map_overlay_position = new HashMap<String, String>();

        map_overlay_position.put("TABLE_NAME",
                context.getResources().getString(R.string.OVERLAY_TBL_NAME));
        map_overlay_position.put("FIELD_NAME",
                context.getResources().getString(R.string.OVERLAY_TBL_FIELDS));

        ALL_TABLES.add(map_overlay_position);

        Map<String, String> map_resources = new HashMap<String, String>();

        map_resources.put("TABLE_NAME",
                context.getResources().getString(R.string.RESOURCES_TBL_NAME));
        map_resources.put("FIELD_NAME",
                context.getResources()
                        .getString(R.string.RESOURCES_TBL_FIELDS));

        ALL_TABLES.add(map_resources);

        Map<String, String> map_glossary = new HashMap<String, String>();

        map_glossary.put("TABLE_NAME",
                context.getResources().getString(R.string.GLOSSARY_TBL_NAME));
        map_glossary.put("FIELD_NAME",
                context.getResources().getString(R.string.GLOSSARY_TBL_FIELDS));

        ALL_TABLES.add(map_glossary);

        Map<String, String> map_highlight = new HashMap<String, String>();

        // The table named by HIGHLIGHT_TBL_NAME is the only one onUpgrade drops and rebuilds from
        // these same resources.
        map_highlight.put("TABLE_NAME", context.getResources().getString(
                R.string.HIGHLIGHT_TBL_NAME));
        map_highlight.put("FIELD_NAME", context.getResources().getString(
                R.string.HIGHLIGHT_TBL_FIELDS));

        ALL_TABLES.add(map_highlight);

        // Hashmap for Page Tracking Table
        Map<String, String> map_pageTracking = new HashMap<String, String>();
        map_pageTracking.put("TABLE_NAME", context.getResources().getString(
                R.string.PAGE_TRACKING_TABLE));
        map_pageTracking.put("FIELD_NAME", context.getResources().getString(
                R.string.PAGE_TRACKING_DATA_FIELDS));
        ALL_TABLES.add(map_pageTracking);

        // Hashmap for Spine Table
        Map<String, String> map_spine = new HashMap<String, String>();
        map_spine.put("TABLE_NAME",
                context.getResources().getString(R.string.SPINE_TABLE));
        map_spine.put("FIELD_NAME",
                context.getResources().getString(R.string.SPINE_DATA_FIELDS));
        ALL_TABLES.add(map_spine);

        // Hashmap for search Table
        Map<String, String> map_search = new HashMap<String, String>();

        map_search.put("TABLE_NAME",
                context.getResources().getString(R.string.SEARCH_TBL_NAME));
        map_search.put("FIELD_NAME",
                context.getResources().getString(R.string.SEARCH_TBL_FIELDS));

        ALL_TABLES.add(map_search);

    }

    /**
     * The framework runs this only when the database file has no tables yet, which is before any
     * caller gets a database object.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // execute all tables
        db.execSQL(CREATE_USER_SETTING_TABLE);
        // Hard-coded tables are created before the resource tables. If a resource table's name
        // matches one of these, IF NOT EXISTS skips it and the hard-coded columns win.
        db.execSQL(CREATE_BOOKMARK_TABLE);
        db.execSQL(CREATE_HIGHLIGHT_TABLE);
        db.execSQL(CREATE_PENTOOL_TABLE);
        db.execSQL(CREATE_PAGE_TRACKING_TABLE);
        db.execSQL(CREATE_ACTIVITY_INJECTION_USER_INPUT_TABLE);
        db.execSQL(CREATE_SCORM_ACTIVITY_TABLE);

        // Walks ALL_TABLES in the order onSetCreateQuery added the maps, issuing one CREATE TABLE
        // IF NOT EXISTS per entry.
        for (int i = 0; i < ALL_TABLES.size(); i++) {
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + ALL_TABLES.get(i).get("TABLE_NAME") + " ( "
                    + ALL_TABLES.get(i).get("FIELD_NAME") + " );");
        }

        // Dropping dual also drops its index idx_rownum, so the plain CREATE TABLE and CREATE
        // UNIQUE INDEX that follow cannot fail on objects that already exist.
        db.execSQL("DROP TABLE IF EXISTS " + "dual" + ";");
        db.execSQL("CREATE TABLE " + "dual (idx INTEGER PRIMARY KEY, rownum TEXT);");
        // The unique index allows each rownum text only once; inserting a duplicate value would
        // raise a constraint error.
        db.execSQL("CREATE UNIQUE INDEX idx_rownum ON " + "dual (rownum);");

        // Groups the 99 inserts into one transaction, so they are written together or rolled back
        // together.
        db.beginTransaction();

        try {
            // fill dual with two-digit row numbers 01..99
            for (int i = 1; i < 100; i++) {
                // Pads by prepending "0" and trimming it again for two-digit numbers. For i = 7
                // the value stays "07"; for i = 23 it is "023", i > 9 holds, and substring(1)
                // gives "23". The rows run from (1,'01') to (99,'99').
                String formattedValue = "0" + i;
                if (i > 9) {
                    formattedValue = formattedValue
                            .substring(1);
                }
                // Only the loop counter and its formatted string go into the statement, so no
                // quoting of outside input is involved.
                db.execSQL("INSERT INTO " + "dual (idx, rownum)" + " VALUES ("
                        + i + "," + "'" + formattedValue + "');");
            }

            // Reached only after all 99 inserts succeed; it marks the work so endTransaction
            // commits it.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is printed but not rethrown. onCreate then returns normally, and the
            // inserts are not marked successful, so endTransaction rolls them back.
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the transaction opened above is
            // always ended.
            db.endTransaction();
        }

    }

    /**
     * The framework calls this only when DATABASE_VERSION is higher than the stored version, so
     * the guard below holds on every such call. It drops and recreates just the resource table
     * named HIGHLIGHT_TBL_NAME, which loses every row in it. All other tables keep their data and
     * columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // queries to upgrade database
            db.execSQL("DROP TABLE IF EXISTS "
                    + mContext.getResources().getString(R.string.HIGHLIGHT_TBL_NAME)
                    + ";");
            // Uses the same HIGHLIGHT_TBL_FIELDS resource as onSetCreateQuery, so an upgraded
            // database gets the same highlight columns as a fresh install.
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + mContext.getResources().getString(R.string.HIGHLIGHT_TBL_NAME)
                    + " ( "
                    + mContext.getResources().getString(R.string.HIGHLIGHT_TBL_FIELDS)
                    + " );");
        }
    }

    /**
     * Passing 1 returns the writable database, and any other value, including 0, returns the
     * readable one. The framework normally returns the same object for both, giving a read-only
     * one only when it cannot open the file for writing. The method is synchronized on the helper,
     * so concurrent callers open the database one at a time.
     */
    public synchronized SQLiteDatabase getDBObject(int isWritableDB) {
        return (isWritableDB == 1) ? this.getWritableDatabase() : this
                .getReadableDatabase();
    }
}
