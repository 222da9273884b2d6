package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes per-user book content in the UGCData table, where type 5 rows hold
 * fill-in-the-blank answers and type 7 rows hold text box annotations, and SCORM progress in
 * ActivityScorm. mContext is needed to build the ScalableEditText and ScormVO objects returned by
 * the read methods.
 */
public class DatabaseManager implements EpubConstants {

    private DatabaseHelper dbObject;

    Context mContext;


    /**
     * Stores a fill-in-the-blank answer as a type 5 UGCData row. A non-empty answer inserts a new
     * row. An empty answer rewrites the rows already matching this link, user and book, so
     * clearing an answer never adds a row. A null answer throws inside the inner try and nothing
     * is written.
     */
    public long manupulateFIBToDB(LinkVO linkVO, long userID, long bookId) {
        long returnValue = 0;

        try {
            ContentValues values = new ContentValues();

            values.put("userinput", linkVO.getUserAnswer());
            values.put("ugcData", linkVO.getUserAnswer());
            values.put("linkID", linkVO.getLinkID());
            values.put("pageId", linkVO.getPageID());
            values.put("metadata", Utils.escapeString(linkVO.getLinkID() + ""));

            values.put("UserID", userID);
            values.put("createdOn", linkVO.getDateTime());
            values.put("id", linkVO.getUGCID());
            values.put("isSynced", linkVO.getSyncStatus() ? 1 : 0);
            values.put("type", "5");
            values.put("mode", linkVO.getMode());
            values.put("issubmit", 0);
            values.put("lastSyncedOn", "");
            values.put("bookID", bookId);
            values.put("status", getStatus(linkVO.getMode()));
            values.put("folioID", linkVO.getFolioID());

            try {
                if(!linkVO.getUserAnswer().isEmpty()) {
                    dbObject.getWritableDatabase().insert("UGCData", null, values);
                }
                else{
                    // The update applies every value above, including id, so issubmit goes back to
                    // 0 and lastSyncedOn to empty on each overwrite.
                    dbObject.getWritableDatabase().update("UGCData",values,"linkID = ? AND UserID = ? AND BookId = ?",
                            new String[]{linkVO.getLinkID() + "",userID + "" ,bookId + ""});
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
        }


        return returnValue;
    }


    public void loadUserinputdata(LinkVO linkVO, long id, long bookId) {
        Cursor cursor = null;
        String str = "SELECT * FROM UGCData WHERE "
                + "linkID = " + linkVO.getLinkID() + " AND " +
                "UserID = " + id
                + " AND bookID = " + bookId
                + " AND type = 5"  //type 5 holds FIB activity data
                + " AND mode != 'D' ;";

        try {
            cursor = dbObject.getReadableDatabase().rawQuery(str, null);
            if (cursor.moveToFirst()) {
                // Every matching row is copied into the same linkVO, so when several rows match,
                // the last one read wins.
                do {
                    linkVO.setUserAnswer(cursor.getString(cursor.getColumnIndex("ugcData")));
                    linkVO.setDateTime(cursor.getString(cursor.getColumnIndex("createdOn")));
                    linkVO.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                    // isSynced is read as text, so only a stored value of exactly "1" counts as
                    // synced.
                    linkVO.setSyncStatus(cursor.getString(cursor.getColumnIndex("isSynced")).equalsIgnoreCase("1"));
                    linkVO.setUGCID(cursor.getInt(cursor.getColumnIndex("id")));

                    if(cursor.getInt(cursor.getColumnIndex("issubmit")) == 1){
                        linkVO.setSubmitted(true);
                    } else {
                        linkVO.setSubmitted(false);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }


    /**
     * Returns true as soon as one unsubmitted type 5 row exists for this user and book. Rows whose
     * userinput is 'Select' are excluded. So are rows with a NULL userinput, because a NULL never
     * satisfies != in SQL.
     */
    public boolean checkForActivitySubmitData(long userId, long bookID, boolean isMultiFolio) {
        String str = "SELECT * FROM UGCData WHERE issubmit = 0 "
                + " AND type = 5" +
                " AND UserID = " + userId +
                " AND BookId = " + bookID +
                " AND userinput != 'Select' ";

        Cursor cursor = null;
        boolean isDataAvailable = false;
        try {
            cursor = dbObject.getReadableDatabase().rawQuery(str, null);
            if (cursor.moveToFirst()) {
                // Only existence matters, so the loop stops after the first row.
                do {
                    isDataAvailable = true;
                    break;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return isDataAvailable;
    }


    /**
     * The mode argument is matched against the issubmit column, so 0 removes unsubmitted answers
     * and 1 removes submitted ones for that folio. Returns true whenever the statement runs, even
     * if no row matched.
     */
    public boolean deleteFibData(long userId, long bookId, int mode, String preFolioId) {
        boolean insert_status = false;
        String str = "DELETE FROM UGCData WHERE UserID = " + "'" + userId + "'" + " AND issubmit = " +
                "'" + mode + "'" + " AND type = " + "'" + 5 + "'" + " AND folioID = ? AND BookId = " + bookId + ";";
        try {

            // String.valueOf turns a null folio id into the text "null", which then matches only
            // rows stored with that literal value.
            dbObject.getWritableDatabase().execSQL(str, new Object[]{String.valueOf(preFolioId)});
            insert_status = true;
        } catch (Exception e) {
            insert_status = false;
            e.printStackTrace();
        }
        return insert_status;

    }

    //--------------------------------------------------------------Text Box--------------------------------------------------------------------

    public synchronized long insertTextAnnotation(ScalableEditText mScalableEditText, long bookID, long userID) {
        long returnId = -1;
        SQLiteDatabase database = dbObject.getWritableDatabase();
        try {
            int type = Integer.parseInt("7");
            ContentValues values = new ContentValues();
            values.put("id", mScalableEditText.getUGCID());
            values.put("type", type);
            values.put("pageId", mScalableEditText.getPageID());
            values.put("folioID", mScalableEditText.getFolioID());
            values.put("createdOn", mScalableEditText.getDateTime());
            values.put("isSynced", mScalableEditText.isIsSynced() ? 1 : 0);
            values.put("mode", mScalableEditText.getMode());
            values.put("UserID", userID);
            values.put("bookID", bookID);
            values.put("status", getStatus(mScalableEditText.getMode()));

            // A JSONException here is caught locally, so the row is still stored with whatever
            // metadata was added before the failure.
            JSONObject objMetaData = new JSONObject();
            try {
                objMetaData.put("createdOn", mScalableEditText.getDateTime());
                objMetaData.put("ChapterName", mScalableEditText.getChapterName());
                objMetaData.put("ChapterId", mScalableEditText.getChapterId());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            values.put("metadata", Utils.escapeString(objMetaData.toString()));

            // These keys must stay identical to the ones read back in prepareTextAnnotationUGC.
            // The alignment is stored as its toString form and matched there without regard to
            // case.
            JSONObject obj = new JSONObject();
            obj.put("textAnnotationFrame", mScalableEditText.getAnnotationFrame());
            obj.put("fontName", mScalableEditText.getFontName());
            obj.put("Text", mScalableEditText.getmEnteredText());
            obj.put("text_color", mScalableEditText.getEdittextTextColor());
            obj.put("background_color", mScalableEditText.getEdittextBackgroundColor());
            obj.put("text_alignment", mScalableEditText.getCustomTextAlignment().toString());

            values.put("ugcData", Utils.escapeString(obj.toString()));
            values.put("lastSyncedOn", "");
            values.put("actionTaken", mScalableEditText.getActionTakenStatus());

            returnId = database.insertWithOnConflict("UGCData", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnId;
    }


    /**
     * Rows are matched on localId rather than the server id. isSynced is forced to 0 so the edited
     * box is picked up by the next sync. bookID is not in the values, so the row keeps its book.
     * Returns the number of rows changed, or -1 if an exception was thrown.
     */
    public long updateTextAnnotationData(ScalableEditText mScalableEditText, long userId) {
        long returnId = -1;
        SQLiteDatabase database = dbObject.getWritableDatabase();
        try {

            int type = Integer.parseInt("7");

            ContentValues values = new ContentValues();
            values.put("id", mScalableEditText.getUGCID());
            values.put("type", type);
            values.put("pageId", mScalableEditText.getPageID());
            values.put("folioID", mScalableEditText.getFolioID());
            values.put("createdOn", mScalableEditText.getDateTime());
            values.put("isSynced", 0);
            values.put("mode", mScalableEditText.getMode());
            values.put("UserID", userId);
            values.put("status", getStatus(mScalableEditText.getMode()));

            JSONObject objMetaData = new JSONObject();

            try {
                objMetaData.put("createdOn", mScalableEditText.getDateTime());
                objMetaData.put("ChapterName", mScalableEditText.getChapterName());
                objMetaData.put("ChapterId", mScalableEditText.getChapterId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            values.put("metadata", Utils.escapeString(objMetaData.toString()));

            JSONObject obj = new JSONObject();
            obj.put("textAnnotationFrame", mScalableEditText.getAnnotationFrame());
            obj.put("fontName", mScalableEditText.getFontName());
            obj.put("Text", mScalableEditText.getmEnteredText());
            obj.put("text_color", mScalableEditText.getEdittextTextColor());
            obj.put("background_color", mScalableEditText.getEdittextBackgroundColor());
            obj.put("text_alignment", mScalableEditText.getCustomTextAlignment().toString());

            values.put("ugcData", Utils.escapeString(obj.toString()));
            values.put("lastSyncedOn", "");
            values.put("actionTaken", mScalableEditText.getActionTakenStatus());

            returnId = database.updateWithOnConflict("UGCData",
                    values, "UserID=? AND localId=?", new String[]{userId + "", mScalableEditText.getLocalID() + ""}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnId;
    }


    public synchronized ArrayList<ScalableEditText> getTextAnnotaionByChapter(long bookId, long userId, String folioId) {

        SQLiteDatabase database = dbObject.getReadableDatabase();
        Cursor cursor = null;

        // Skips rows in mode 'D' and rows with actionTaken 'N'. Results are ordered by createdOn,
        // so boxes come back in creation order.
        String str = "SELECT * FROM UGCData WHERE UserID="
                + userId + " AND mode != 'D'" + " AND actionTaken"
                + " != 'N' AND type = 7 AND folioID"
                + "= ? AND bookID"
                + "=" + bookId + " ORDER BY createdOn;";

        ArrayList<ScalableEditText> arrOFScalableEditText = new ArrayList<>();
        try {
            cursor = database.rawQuery(str, new String[]{String.valueOf(folioId)});
            arrOFScalableEditText = prepareTextAnnotationUGC(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return arrOFScalableEditText;
    }

    /**
     * Each row produces one ScalableEditText even when parsing fails partway. The object is added
     * with whatever fields were set before the exception.
     */
    private ArrayList<ScalableEditText> prepareTextAnnotationUGC(Cursor cursor) {
        ArrayList<ScalableEditText> arrOFScalableEditText = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ScalableEditText mScalableEditText = new ScalableEditText(mContext);

                try {
                    mScalableEditText.setLocalID(cursor.getInt(cursor.getColumnIndex("localId")));
                    mScalableEditText.setUgcID(cursor.getInt(cursor.getColumnIndex("id")));
                    mScalableEditText.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                    mScalableEditText.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
                    mScalableEditText.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
                    mScalableEditText.setPageID(cursor.getInt(cursor.getColumnIndex("pageId")));
                    mScalableEditText.setActionTakenStatus(cursor.getString(cursor.getColumnIndex("actionTaken")));

                    String MetaDataOBJString = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("metadata")));
                    // With no metadata, "[]" is not a JSON object, so the constructor below
                    // throws. The catch leaves date and chapter unset while the rest of the row
                    // still loads.
                    if (MetaDataOBJString == null)
                        MetaDataOBJString = "[]";

                    try {
                        JSONObject metadataOBJ = new JSONObject(MetaDataOBJString);
                        if (metadataOBJ.length() > 0) {
                            if (metadataOBJ.has("createdOn"))
                                mScalableEditText.setDateTime(metadataOBJ.getString("createdOn"));
                            if (metadataOBJ.has("ChapterName"))
                                mScalableEditText.setChapterName(metadataOBJ.getString("ChapterName"));
                            if (metadataOBJ.has("ChapterId"))
                                mScalableEditText.setChapterId(metadataOBJ.getInt("ChapterId"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A NULL ugcData throws here. The outer catch keeps only the fields set above.
                    if (!cursor.getString(cursor.getColumnIndex("ugcData")).isEmpty()) {
                        String jsonArrayData = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData")));
                        if (jsonArrayData == null)
                            jsonArrayData = "[]";

                        JSONObject obj = new JSONObject(jsonArrayData);
                        if (obj.length() > 0) {
                            mScalableEditText.setAnnotationFrame(obj.getJSONObject("textAnnotationFrame"));
                            mScalableEditText.setFontName(obj.getString("fontName"));
                            mScalableEditText.setmEnteredText(obj.getString("Text"));
                            // Colours may be stored with or without a leading '#'. Both forms end
                            // up prefixed, so "FF0000" becomes "#FF0000".
                            if (obj.getString("text_color").startsWith("#")) {
                                mScalableEditText.setEdittextTextColor(obj.getString("text_color"));
                            } else {
                                mScalableEditText.setEdittextTextColor("#" + obj.getString("text_color"));
                            }
                            if (obj.getString("background_color").startsWith("#")) {
                                mScalableEditText.setEdittextBackgroundColor(obj.getString("background_color"));
                            } else {
                                mScalableEditText.setEdittextBackgroundColor("#" + obj.getString("background_color"));
                            }

                            if (obj.getString("text_alignment").equalsIgnoreCase(TextAlignment.LEFT_ALIGN.toString())) {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.LEFT_ALIGN);
                            } else if (obj.getString("text_alignment").equalsIgnoreCase(TextAlignment.CENTRE_ALIGN.toString())) {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);
                            } else if (obj.getString("text_alignment").equalsIgnoreCase(TextAlignment.RIGHT_ALIGN.toString())) {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
                            } else {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.LEFT_ALIGN);
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                arrOFScalableEditText.add(mScalableEditText);

            } while (cursor.moveToNext());
        }
        return arrOFScalableEditText;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // --------------------------------------------------------------Scorm Responses
    ////////////////////////////////////////////////////////////////////////////////////////
    public long insertScormData(ScormVO scormObject)
    {
        long mId               = -1;
        final long mSCO_ID     = scormObject.getmSCO_ID();
        final String mCMI_CORE = scormObject.getmCMICORE().toString();
        final String mCLASS_ID = scormObject.getmCLASS_ID();
        final long mBOOK_ID    = scormObject.getmBOOK_ID();
        final String mDEVICE_ID = scormObject.getmDEVICE_ID();
        final String mDEVICE_TYPE = scormObject.getmDEVICE_TYPE();
        scormObject.ismIsSync();

        SQLiteDatabase mDatabase = dbObject.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("scormId", mSCO_ID);
            values.put("cmicore", mCMI_CORE);
            values.put("classID", mCLASS_ID);
            values.put("bookId", mBOOK_ID);
            values.put("deviceID", mDEVICE_ID);
            values.put("deviceType", mDEVICE_TYPE);
            values.put("isSynced", scormObject.ismIsSync() ? 1 : 0);

            mId = mDatabase.insertWithOnConflict("ActivityScorm", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return mId;
    }

    //Deletes the stored SCORM record with the given id
    public boolean updateScormData(long mSCO_ID)
    {
        SQLiteDatabase mSQLiteDatabase = dbObject.getWritableDatabase();
        boolean is_valueUpdated = false;
        try {
            // Returns true whenever the statement runs, whether or not a row with that scormId
            // existed.
            mSQLiteDatabase.execSQL("DELETE from ActivityScorm where scormId = " + mSCO_ID + ";");
            is_valueUpdated = true;
        } catch (Exception e) {
            is_valueUpdated = false;
        }
        return is_valueUpdated;
    }

    /**
     * Returns null when no unsynced row exists. If cmicore is not valid JSON, the object is still
     * returned with only scormId and classID filled in. The sync flag is never copied onto the
     * returned object.
     */
    public ScormVO getOfflineScormData()
    {
        new JSONArray();
        Cursor mCursor = null;
        ScormVO mScormVo = null;
        SQLiteDatabase mSQLiteDatabase = dbObject.getReadableDatabase();

        String mQuery = "SELECT * FROM ActivityScorm WHERE isSynced =  0 " + " ;";
        try {
            mCursor = mSQLiteDatabase.rawQuery(mQuery, null);
            if (mCursor.moveToFirst())
            {
                //only the first unsynced record is returned
                mScormVo  = new ScormVO(mContext);
                mScormVo.setmSCO_ID(mCursor.getLong(mCursor.getColumnIndex("scormId")));
                mScormVo.setmCLASS_ID(mCursor.getString(mCursor.getColumnIndex("classID")));
                JSONObject mJsonObject = new JSONObject(mCursor.getString(mCursor.getColumnIndex("cmicore")));
                mScormVo.setmCMICORE(mJsonObject);
                mScormVo.setmBOOK_ID(mCursor.getLong(mCursor.getColumnIndex("bookId")));
                mScormVo.setmDEVICE_ID(mCursor.getString(mCursor.getColumnIndex("deviceID")));
                mScormVo.setmDEVICE_TYPE(mCursor.getString(mCursor.getColumnIndex("deviceType")));

            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
        return mScormVo;
    }
}
