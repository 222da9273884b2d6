/*
 * Gives the process one shared SQLiteOpenHelper at schema version 1, and the constants below name
 * its tables and columns. Callers get the helper through getInstance and then open a connection
 * with getDBObject. onCreate and onUpgrade are empty, so the helper creates and migrates no tables
 * and works with whatever the opened database file already holds.
 */
package com.rentalio.database.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KitabooFixedPackageDbHelper extends SQLiteOpenHelper {

    //Fixed package links
    public static final String ID = "id";
    public static final String LINK_TABLE = "Link";
    public static final String SEARCH_TABLE = "Search";
    public static final String PDF_EXTRACT_TABLE = "PdfExtract";
    public static final String LINK_TYPE = "type";
    public static final String LINK_URL = "url";
    public static final String LINK_ICON_URL = "iconURL";
    public static final String LINK_TOOL_TIP = "tooltip";
    public static final String DISPLAY_NAME = "displayNum";
    public static final String LINK_FOLIO_NUMBER = "folioNumber";
    public static final String LINK_BOX = "box";
    public static final String LINK_PROPERTIES = "properties";
    public static final String LINK_LAYER = "layer";
    public static final String LINK_GROUP_NAME = "groupName";
    public static final String LINK_ALPHA = "alpha";
    public static final String LINK_ID = "linkID";
    public static final String PAGE_ID = "pageID";
    public static final String PDF_WORD_TEXT = "wordText";
    public static final String CHAPTER_ID = "chapterID";
    public static final String TITLE = "title";
    /**
     * Holds the same column name as PAGE_ID.
     */
    public static final String PAGEID = "pageID";
    public static final String X = "x";
    public static final String Y = "y";

    private static KitabooFixedPackageDbHelper sInstance;
    /**
     * Passed to the base class as the schema version; with onUpgrade empty, raising it runs no
     * migration.
     */
    private static final int DATABASE_VERSION = 1;

    private KitabooFixedPackageDbHelper(Context context, String databaseName){
        // Passing null as the factory makes SQLite use its default cursor factory.
        super(context, databaseName, null, DATABASE_VERSION);

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }


    /**
     * Only the first call builds the helper, so that call's databaseName fixes the database file
     * for the whole process; later calls return the same helper whatever name they pass. The
     * method is synchronized so two threads cannot both see sInstance as null and build two
     * helpers.
     */
    public static synchronized KitabooFixedPackageDbHelper getInstance(Context context, String databaseName) {

        if (sInstance == null) {
            // Uses the application context so the long-lived singleton keeps no reference to a
            // shorter-lived context such as an Activity.
            sInstance = new KitabooFixedPackageDbHelper(context.getApplicationContext(),databaseName);
        }
        return sInstance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }





    /**
     * Ignores isWritable and always passes 1, so it always returns the writable database, typed as
     * Object.
     */
    public Object getDBObject(boolean isWritable) {
        return getDBObject(1);
    }


    // A flag of 1 opens the writable database, any other value the readable one.
    public synchronized SQLiteDatabase getDBObject(int flag) {
        SQLiteDatabase instance = null;
        if (flag == 1)
            instance = this.getWritableDatabase();
        else
            instance = this.getReadableDatabase();

        return instance;
    }

}
