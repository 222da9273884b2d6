/*
 * Opens and builds the reader's SQLite schema. The constructor reads table name and column-list
 * pairs from string resources into ALL_TABLES, and the framework calls onCreate later, on the
 * first get of a database. onCreate creates those tables, then the fixed Books,
 * UsersAndBooksMapping, Users and ActivityScorm tables, and fills a lookup table "dual" with the
 * numbers 1 to 99. onUpgrade only adds tables and columns that are missing, so existing rows stay.
 * The get overrides take an extra reference on the shared database, so each caller closes only its
 * own use.
 */
package com.rentalio.epubreader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*****************************************************************************
 * This is creating tables while setup/install and building all queries for each table
 ******************************************************************************/
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept so onUpgrade, which receives no Context, can read table names and column lists from
	 * resources.
	 */
	private Context _mContext;
	private static final String DATABASE_NAME = "epubreader.db";
	/**
	 * Raising this makes the framework call onUpgrade on databases stored with a lower version.
	 * Opening a database stored with a higher version calls onDowngrade.
	 */
	private static final int DATABASE_VERSION = 28;

	/**
	 * Each entry maps "TABLE_NAME" to a table name and "FIELD_NAME" to its column list. onCreate
	 * creates the tables in the order onSetCreateQuery adds them.
	 */
	private List<Map<String, String>> ALL_TABLES;

	//scorm
	public static final String SCORM_ACTIVITY_TABLE = "ActivityScorm";
	/**
	 * Column names of ActivityScorm as declared in CREATE_SCORM_ACTIVITY_TABLE. SCORM_ID names the
	 * autoincrement key "scoid", and SCO_ID names the "scormId" column.
	 */
	public static final String SCORM_ID = "scoid";
	public static final String SCO_ID = "scormId";
	public static final String DEVICE_TYPE = "deviceType";
	public static final String DEVICE_ID = "deviceID";
	public static final String CLASS_ID = "classID";
	public static final String CMI = "cmicore";
	public static final String ISSYNC = "isSynced";
	public static final String BOOK_ID = "bookId";

	/**
	 * The super constructor does not open the file. onSetCreateQuery therefore fills ALL_TABLES
	 * before any onCreate can read it.
	 */
	public DatabaseHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		ALL_TABLES = new ArrayList<Map<String, String>>();
		_mContext = ctx;
		onSetCreateQuery(ctx);
	}

	/**
	 * Only delegates to SQLiteOpenHelper, whose default onDowngrade throws. Opening a database
	 * written by a higher version fails.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds one statement per entry. For example, name "X" and fields "a TEXT" give "CREATE
		// TABLE IF NOT EXISTS X ( a TEXT );". IF NOT EXISTS leaves an existing table and its rows
		// untouched.
		for (int i = 0; i < ALL_TABLES.size(); i++) {
			String strDropTableQuery = "CREATE TABLE IF NOT EXISTS "
					+ ALL_TABLES.get(i).get("TABLE_NAME") + " ( "
					+ ALL_TABLES.get(i).get("FIELD_NAME") + " );";
			db.execSQL(strDropTableQuery);
		}
		// table "dual" holds the numbers 01 to 99
		db.execSQL("DROP TABLE IF EXISTS dual;");
		// The statement has no IF NOT EXISTS, so the drop just above is what lets it succeed when
		// a "dual" table is already present.
		String strTableDual = "CREATE TABLE dual (idx INTEGER PRIMARY KEY, rownum TEXT);";
		db.execSQL(strTableDual);
		// The unique index makes a second row with the same rownum fail its insert.
		String strTableDualIndex = "CREATE UNIQUE INDEX idx_rownum ON dual (rownum);";
		db.execSQL(strTableDualIndex);

		// Runs without IF NOT EXISTS, so it throws if a table named Books already exists. It
		// declares the same columns as CREATE_BOOKS_TABLE, so a column change must be made in both
		// strings.
		String strTableBookTable = "CREATE TABLE Books (BookId integer PRIMARY KEY NOT NULL, ISBN varchar(50), Title varchar(255), Description varchar(455), Author varchar(255), PreviewUrl varchar(255), Prepacked bool, PreviousVersion varchar(10) DEFAULT ('0.0'), UpdatedVersion varchar(10) DEFAULT ('0.0'), BookType varchar(10) DEFAULT ('default'), BookDictID varchar(255), BookReadItemID varchar(255), BookFileSize varchar(10), BookAssetType varchar(50), Source varchar(50), mode varchar(50), filepath varchar(255),bookPageCount integer, bookCollectionType varchar(100), bookCollectionId integer, bookCollectionTitle varchar(255), bookCollectionThumbnail varchar(100), bookThumbnail varchar(255) ,MaxNumOfHighlights integer ,MaxNumWords integer ,isEncrypt bool ,CopyrightYear varchar(255) , SeriesTitle varchar(255) , direction varchar(255) , locale varchar(255) , ARLevel varchar(255) , LexileMeasure varchar(255) , showFolio bool , InterestLevel varchar(255) , PublisherName varchar(255) , metaDataPages varchar(255) );";
		db.execSQL(strTableBookTable);

		// SQLite checks foreign-key parents when rows change, not at CREATE, so this table can
		// reference Users before Users exists.
		String strTableUsebBookMapping = "CREATE TABLE UsersAndBooksMapping (UBid integer PRIMARY KEY AUTOINCREMENT NOT NULL,UserID integer,BookId integer,issubmitted integer DEFAULT(0),timestamp varchar(20),BookVisitCount integer,BookLastVisitedPage text,BookUserClassAssociated bool,BookDownloaded bool,BookUgcChangedStatus bool,BookClassLIST text,BookChapterAccessList text,BookPenToolSize text,bookState text,FOREIGN KEY (BookId)REFERENCES Books(BookId) ON DELETE NO ACTION ON UPDATE NO ACTION,FOREIGN KEY (UserID)REFERENCES Users(UserID) ON DELETE NO ACTION ON UPDATE NO ACTION);";
		db.execSQL(strTableUsebBookMapping);

		String strTableUser = "CREATE TABLE Users (UserID integer PRIMARY KEY NOT NULL,FirstName varchar(50),LastName varchar(50),EMail varchar(255),UserName varchar(255),Password varchar(50),RoleName varchar(50),ClientID varchar(20),ColorCode varchar(20),LogoURL varchar(50),ProfilePic varchar(50),Token TEXT,IsLogin bool,SettingsData TEXT,clientAuth TEXT,IsBookShelfSeen bool, IsBookPlayerSeen bool, IsBookReadAloudSeen bool );";
		db.execSQL(strTableUser);

		// This is the same IF NOT EXISTS statement that onUpgrade runs, so a new install and an
		// upgraded one get the same ActivityScorm table.
		String strTableScormTable = CREATE_SCORM_ACTIVITY_TABLE;
		db.execSQL(strTableScormTable);

		// All 99 inserts share one transaction. If any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every insert back. dual is then left empty while
		// onCreate still returns normally.
		db.beginTransaction();

		try {
			for (int i = 1; i < 100; i++) {
				// Pads to two characters. For i = 7 this gives "07". For i = 42 it gives "042",
				// and substring(1) turns that into "42".
				String strIndex = "0" + i;
				if (i > 9) strIndex = strIndex.substring(1);
				// idx is written as a number and rownum as quoted text, so rows run from (1,'01')
				// to (99,'99').
				String strInserData = "INSERT INTO dual (idx, rownum) VALUES (" + i + ",'" + strIndex + "');";
				db.execSQL(strInserData);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The framework calls onUpgrade only when the stored version is lower, so this branch runs
		// on every upgrade. Each step does nothing when its table or column already exists, so an
		// upgrade from any older version applies all of them.
		if (newVersion > oldVersion) {
			// create scorm table if missing
			db.execSQL(CREATE_SCORM_ACTIVITY_TABLE);
			// The bookmark table is created from BM_TBL_FIELDS only where it is missing, so the
			// bookmarks saved before the upgrade stay.
			String strTableBMDrop = "CREATE TABLE IF NOT EXISTS " + _mContext.getResources().getString(R.string.BM_TBL_NAME) + " ( " + _mContext.getResources().getString(R.string.BM_TBL_FIELDS) + " );";
			db.execSQL(strTableBMDrop);

			// Add UGC columns that are missing in databases created by older versions
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "linkID", "varchar(10)");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "userinput", "varchar(50)");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "dateTime", "varchar(50)");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "bookmarkChapterName", "varchar(10)");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "bookmarkChapterID", "varchar(10)");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "textAnnotationFrame", "TEXT");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "fontName", "TEXT");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "Text", "TEXT");
			insertColumnIfNotAvailableinTable(db, _mContext.getResources().getString(R.string.UGCDATA_TABLE), "fontSize", "INTEGER");
		}

	}

	/**
	 * Adds a column by probing for it. Any exception from the probe leads to the ALTER, not only a
	 * missing column. If the table itself is missing, the ALTER throws and that exception leaves
	 * onUpgrade.
	 */
	private void insertColumnIfNotAvailableinTable(SQLiteDatabase db, String strTableName, String strColumnName, String strColumnType) {
		// selecting a missing column throws, in which case the column is added
		try {
			// rawQuery compiles the SELECT at once, so an unknown column throws here. The cursor
			// is closed unread because only the compile matters.
			db.rawQuery("SELECT " + strColumnName + " FROM " + strTableName + ";", null).close();
		} catch (Exception e) {
			e.printStackTrace();
			String strQuery = "ALTER TABLE " + strTableName + " ADD COLUMN " + strColumnName + " " + strColumnType + ";";
			db.execSQL(strQuery);
		}
	}

	/**
	 * Adds 14 name and field pairs from string resources. A new table added here reaches only
	 * fresh installs through onCreate; existing databases get it only if onUpgrade also creates
	 * it.
	 */
	private void onSetCreateQuery(Context context) {

		Map<String, String> bookTable = new HashMap<String, String>();
		bookTable.put("TABLE_NAME", context.getResources().getString(R.string.BOOK_TBL_NAME));
		bookTable.put("FIELD_NAME", context.getResources().getString(R.string.BOOK_TBL_FIELDS));
		ALL_TABLES.add(bookTable);

		Map<String, String> tocTable = new HashMap<String, String>();
		tocTable.put("TABLE_NAME", context.getResources().getString(R.string.TOC_TBL_NAME));
		tocTable.put("FIELD_NAME", context.getResources().getString(R.string.TOC_TBL_FIELDS));
		ALL_TABLES.add(tocTable);

		Map<String, String> bookMark = new HashMap<String, String>();
		bookMark.put("TABLE_NAME", context.getResources().getString(R.string.BM_TBL_NAME));
		bookMark.put("FIELD_NAME", context.getResources().getString(R.string.BM_TBL_FIELDS));
		ALL_TABLES.add(bookMark);

		Map<String, String> overlayTable = new HashMap<String, String>();
		overlayTable.put("TABLE_NAME", context.getResources().getString(R.string.OVERLAY_TBL_NAME));
		overlayTable.put("FIELD_NAME", context.getResources().getString(R.string.OVERLAY_TBL_FIELDS));
		ALL_TABLES.add(overlayTable);

		Map<String, String> resourcesTable = new HashMap<String, String>();
		resourcesTable.put("TABLE_NAME", context.getResources().getString(R.string.RESOURCES_TBL_NAME));
		resourcesTable.put("FIELD_NAME", context.getResources().getString(R.string.RESOURCES_TBL_FIELDS));
		ALL_TABLES.add(resourcesTable);

		Map<String, String> glossaryTable = new HashMap<String, String>();
		glossaryTable.put("TABLE_NAME", context.getResources().getString(R.string.GLOSSARY_TBL_NAME));
		glossaryTable.put("FIELD_NAME", context.getResources().getString(R.string.GLOSSARY_TBL_FIELDS));
		ALL_TABLES.add(glossaryTable);

		Map<String, String> hightLightTable = new HashMap<String, String>();
		hightLightTable.put("TABLE_NAME", context.getResources().getString(R.string.HIGHLIGHT_TBL_NAME));
		hightLightTable.put("FIELD_NAME", context.getResources().getString(R.string.HIGHLIGHT_TBL_FIELDS));
		ALL_TABLES.add(hightLightTable);

		Map<String, String> pageTrackingDataTable = new HashMap<String, String>();
		pageTrackingDataTable.put("TABLE_NAME", context.getResources().getString(R.string.PAGE_TRACKING_TABLE));
		pageTrackingDataTable.put("FIELD_NAME", context.getResources().getString(R.string.PAGE_TRACKING_DATA_FIELDS));
		ALL_TABLES.add(pageTrackingDataTable);

		Map<String, String> spineDataTable = new HashMap<String, String>();
		spineDataTable.put("TABLE_NAME", context.getResources().getString(R.string.SPINE_TABLE));
		spineDataTable.put("FIELD_NAME", context.getResources().getString(R.string.SPINE_DATA_FIELDS));
		ALL_TABLES.add(spineDataTable);

		Map<String, String> searchTable = new HashMap<String, String>();
		searchTable.put("TABLE_NAME", context.getResources().getString(R.string.SEARCH_TBL_NAME));
		searchTable.put("FIELD_NAME", context.getResources().getString(R.string.SEARCH_TBL_FIELDS));
		ALL_TABLES.add(searchTable);

		Map<String, String> penTool = new HashMap<String, String>();
		penTool.put("TABLE_NAME", context.getResources().getString(R.string.PENTOOL_TABLE));
		penTool.put("FIELD_NAME", context.getResources().getString(R.string.PENTOOL_TBL_FIELDS));
		ALL_TABLES.add(penTool);

		Map<String, String> ugcTable = new HashMap<String, String>();
		ugcTable.put("TABLE_NAME", context.getResources().getString(R.string.UGCDATA_TABLE));
		ugcTable.put("FIELD_NAME", context.getResources().getString(R.string.UGCDATA_TBL_FIELDS));
		ALL_TABLES.add(ugcTable);

		Map<String, String> analyticsTable = new HashMap<String, String>();
		analyticsTable.put("TABLE_NAME", context.getResources().getString(R.string.ANALYTICS_TABLE));
		analyticsTable.put("FIELD_NAME",
				context.getResources().getString(R.string.ANALYTICS_TBL_FIELDS));
		ALL_TABLES.add(analyticsTable);

		Map<String, String> userSettingTable = new HashMap<String, String>();
		userSettingTable.put("TABLE_NAME", context.getResources().getString(R.string.USER_SETTING_TABLE));
		userSettingTable.put("FIELD_NAME",
				context.getResources().getString(R.string.USER_SETTING_TBL_FIELDS));
		ALL_TABLES.add(userSettingTable);


	}

	/**
	 * The reader's threads share one database and each closes it when its work is done, so each
	 * get holds a reference of its own: a close releases only the caller's, and the database stays
	 * open for the threads still using it.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// While the database is open, the framework hands back the same cached instance on each
		// call. acquireReference raises its count, so the caller's close() takes back just this
		// one reference.
		SQLiteDatabase db = super.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Same reference pattern as the writable get. The framework usually returns the writable
		// instance here, and a read-only one only when the writable open fails.
		SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}

	/**
	 * A value of 1 selects the writable database, and any other value, such as 0 or 2, selects the
	 * readable one. Each call holds one reference through the overrides, so callers close once per
	 * call.
	 */
	public synchronized SQLiteDatabase getDBObject(int WRITEABLE_MODE) {
		SQLiteDatabase sqLiteDatabase;
		if (WRITEABLE_MODE == 1)
			sqLiteDatabase = getWritableDatabase();
		else
			sqLiteDatabase = getReadableDatabase();
		return sqLiteDatabase;
	}


	/**
	 * Holds the same Books columns that onCreate executes inline. Versions are text defaulting to
	 * '0.0', and BookType defaults to 'default'.
	 */
	private static final String CREATE_BOOKS_TABLE = "CREATE TABLE Books (" +
			"BookId integer PRIMARY KEY NOT NULL, " +
			"ISBN varchar(50), " +
			"Title varchar(255), " +
			"Description varchar(455), " +
			"Author varchar(255), " +
			"PreviewUrl varchar(255), " +
			"Prepacked bool, " +
			"PreviousVersion varchar(10) DEFAULT ('0.0'), " +
			"UpdatedVersion varchar(10) DEFAULT ('0.0'), " +
			"BookType varchar(10) DEFAULT ('default'), " +
			"BookDictID varchar(255), " +
			"BookReadItemID varchar(255), " +
			"BookFileSize varchar(10), " +
			"BookAssetType varchar(50), " +
			"Source varchar(50), " +
			"mode varchar(50), " +
			"filepath varchar(255)," +
			"bookPageCount integer, " +
			"bookCollectionType varchar(100), " +
			"bookCollectionId integer, " +
			"bookCollectionTitle varchar(255), " +
			"bookCollectionThumbnail varchar(100), " +
			"bookThumbnail varchar(255) ," +
			"MaxNumOfHighlights integer ," +
			"MaxNumWords integer ," +
			"isEncrypt bool ," +
			"CopyrightYear varchar(255) , " +
			"SeriesTitle varchar(255) , " +
			"direction varchar(255) , " +
			"locale varchar(255) , " +
			"ARLevel varchar(255) , " +
			"LexileMeasure varchar(255) , " +
			"showFolio bool , " +
			"InterestLevel varchar(255) , " +
			"PublisherName varchar(255) , " +
			"metaDataPages varchar(255) " +
			");";

	/**
	 * Each row links one user to one book. UBid is the autoincrement key, and issubmitted defaults
	 * to 0.
	 */
	private static final String CREATE_USER_BOOK_MAPPING_TABLE = "CREATE TABLE UsersAndBooksMapping (" +
			"UBid integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"UserID integer," +
			"BookId integer," +
			"issubmitted integer DEFAULT(0)," +
			"timestamp varchar(20)," +
			"BookVisitCount integer," +
			"BookLastVisitedPage text," +
			"BookUserClassAssociated bool," +
			"BookDownloaded bool," +
			"BookUgcChangedStatus bool," +
			"BookClassLIST text," +
			"BookChapterAccessList text," +
			"BookPenToolSize text," +
			"bookState text," +
			"FOREIGN KEY (BookId)REFERENCES Books(BookId) ON DELETE NO ACTION ON UPDATE NO ACTION," +
			"FOREIGN KEY (UserID)REFERENCES Users(UserID) ON DELETE NO ACTION ON UPDATE NO ACTION" +
			");";

	/**
	 * Users is keyed by UserID. Token, SettingsData and clientAuth are TEXT, and the Is... columns
	 * are bool flags.
	 */
	private static final String CREATE_USER_TABLE = "CREATE TABLE Users (" +
			"UserID integer PRIMARY KEY NOT NULL," +
			"FirstName varchar(50)," +
			"LastName varchar(50)," +
			"EMail varchar(255)," +
			"UserName varchar(255)," +
			"Password varchar(50)," +
			"RoleName varchar(50)," +
			"ClientID varchar(20)," +
			"ColorCode varchar(20)," +
			"LogoURL varchar(50)," +
			"ProfilePic varchar(50)," +
			"Token TEXT," +
			"IsLogin bool," +
			"SettingsData TEXT," +
			"clientAuth TEXT," +
			"IsBookShelfSeen bool, " +
			"IsBookPlayerSeen bool, " +
			"IsBookReadAloudSeen bool " +
			");";

	/**
	 * IF NOT EXISTS lets both onCreate and onUpgrade run this string without error on an existing
	 * table. SQLite gives the declared type String NUMERIC affinity, so text that looks like a
	 * number, such as '42', is stored as the integer 42.
	 */
	private static final String CREATE_SCORM_ACTIVITY_TABLE = "CREATE TABLE if not exists ActivityScorm (" +
			"scoid integer primary key autoincrement, " +
			"scormId String, " +
			"bookId String, " +
			"deviceType String, " +
			"deviceID String, " +
			"classID String, " +
			"cmicore String, " +
			"isSynced boolean " +
			");";
	/**
	 * Creates ActivityUserInput only when it is missing, keyed by the autoincrement fftID, with
	 * per-row isSynced and lastSyncedOn sync fields.
	 */
	private static final String CREATE_ACTIVITY_INJECTION_USER_INPUT_TABLE = "create table if not exists ActivityUserInput (fftID integer primary key autoincrement, linkID integer, userinput text, dateTime text, mode text,isSynced boolean, lastSyncedOn datetime, ugcid integer, UserID integer, issubmit integer,pageID integer, BookId integer, folioID text, createdbyme integer);";

}
