package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.text.TextUtils;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the Highlight, Bookmark, Pentool and ActivityUserInput tables for one user and
 * book. Every method calls closeDatabase in finally. Exceptions are swallowed: readers return
 * whatever they built before the failure, and writers return their failure value. UserID, BookId
 * and pageID are numeric, so concatenation only inserts numerals; folioID strings are bound as
 * arguments.
 */
public class BookShelfDBManager {

    /**
     * Returns true once execSQL returns, whether or not any row matched. Returns false only when
     * the delete throws.
     */
    public boolean deleteBookMark(int pageID, long UserID, long BookId) {
        boolean blnFlag = false;
        SQLiteDatabase db = openDatabase();
        try {
            String strRawQuery = "DELETE from Bookmark where UserID=" + UserID + " and pageID = " + pageID + " and BookId = " + BookId + ";";
            db.execSQL(strRawQuery);
            blnFlag = true;
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return blnFlag;
    }

    /**
     * Returns Pentool rows of both kinds (isPentool 1 and 0) whose doneClicked is 0. Returns an
     * empty list when the query fails.
     */
    public ArrayList<PentoolVO> getNonSyncedPenCollections(long UserID, long BookID) {
        ArrayList<PentoolVO> pentoolCollection = new ArrayList<PentoolVO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID = " + UserID + " AND BookId = " + BookID + " AND doneClicked = 0 ", null);
            if (cursor.moveToFirst()) {
                do {
                    PentoolVO obj = preparePentoolVO(cursor);
                    // This only clears the flag. For a non-zero column the flag keeps the value
                    // PentoolVO starts with.
                    boolean isCreatedByME = cursor.getInt(cursor.getColumnIndex("createdbyme")) != 0;
                    if (!isCreatedByME) {
                        obj.setCreatedbyME(false);
                    }
                    if (obj != null)
                        pentoolCollection.add(obj);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolCollection;
    }

    public ArrayList<PentoolVO> getMarkersOnPage(long UserID, String folioID, long bookId) {
        ArrayList<PentoolVO> pentoolCollection = new ArrayList<PentoolVO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            // In SQL, mode != 'D' is NULL when mode is NULL, so rows with a NULL mode are left out
            // along with rows marked deleted.
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID = " + UserID + " AND folioID = ? AND BookId = " + bookId + " AND mode != 'D';", new String[]{folioID});
            if (cursor.moveToFirst()) {
                do {
                    PentoolVO obj = preparePentoolVO(cursor);
                    boolean isCreatedByME = cursor.getInt(cursor.getColumnIndex("createdbyme")) != 0;
                    if (!isCreatedByME) {
                        obj.setCreatedbyME(false);
                    }
                    if (obj != null)
                        pentoolCollection.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolCollection;
    }

    public ArrayList<PentoolVO> getProtractorOnPage(long UserID, String folioID, long bookId) {
        ArrayList<PentoolVO> pentoolCollection = new ArrayList<PentoolVO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID = " + UserID + " AND folioID = ?" + " AND BookId = " + bookId + " AND mode != 'D'; ANDisPentool " + 0, new String[]{folioID});
            if (cursor.moveToFirst()) {
                do {
                    PentoolVO obj = preparePentoolVO(cursor);
                    boolean isCreatedByME = cursor.getInt(cursor.getColumnIndex("createdbyme")) != 0;
                    if (!isCreatedByME) {
                        obj.setCreatedbyME(false);
                    }
                    if (obj != null)
                        pentoolCollection.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolCollection;
    }

    /**
     * Pen data comes from the JSON in pentoolPath, and the columns fill in the rest. Returns null
     * when any read throws.
     */
    private PentoolVO preparePentoolVO(Cursor cursor) {
        PentoolVO obj = new PentoolVO();
        try {

            String data = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("pentoolPath")));
            PentoolVO info = convertToPentoolCollObj(data);
            info.setLocalID(cursor.getInt(cursor.getColumnIndex("pentoolID")));
            info.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            // The page id is read as an int and stored as its decimal string.
            info.setPageId("" + cursor.getInt(cursor.getColumnIndex("pageID")));
            info.setDateTime(cursor.getString(cursor.getColumnIndex("dateTime")));
            info.setUgcID(Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("pentoolUgcID"))));
            info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
            boolean isCreatedByMe = cursor.getInt(cursor.getColumnIndex("createdbyme")) == 1;
            info.setIsSubmitted(isCreatedByMe);
            if (cursor.getInt(cursor.getColumnIndex("isPentool")) == 1) {//Pentool
                info.setmPentool(true);
            } else {//Protractor
                info.setmPentool(false);
            }
            // Any value other than 1 counts as not synced.
            if (cursor.getInt(cursor.getColumnIndex("isSynced")) == 1) {
                info.setSyncStatus(true);
            } else {
                info.setSyncStatus(false);
            }

            if (cursor.getInt(cursor.getColumnIndex("issubmit")) == 1) {
                info.setIsSubmitted(true);
            } else {
                info.setIsSubmitted(false);
            }

            if (cursor.getInt(cursor.getColumnIndex("isPentool")) == 1) {
                info.setmPentool(true);
            } else {
                info.setmPentool(false);
            }
            obj = info;

        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Expects text like
     * {"LineWidth":2,"LineColor":"...","PathPoints":[{"x":1,"y":2}],"LineStyle":0}, with
     * "toolData" optional. All required keys are read before any setter runs, so one missing key
     * or bad JSON returns a PentoolVO with nothing set. Never returns null.
     */
    private PentoolVO convertToPentoolCollObj(String data) {
        int lineWidth = 0, penType = 0;
        String lineColor = "";
        JSONArray arr = null;
        PentoolVO pentoolVO = new PentoolVO();
        try {
            JSONObject jsonObj = new JSONObject(data);
            // getInt coerces numbers, so a LineWidth of 2.7 becomes 2 and the string "3" becomes
            // 3.
            lineWidth = jsonObj.getInt("LineWidth");
            lineColor = jsonObj.optString("LineColor");
            arr = jsonObj.getJSONArray("PathPoints");
            penType = jsonObj.getInt("LineStyle");
            pentoolVO.setmToolData(jsonObj.optString("toolData"));
            pentoolVO.setColor(lineColor);
            pentoolVO.setThickness(lineWidth);
            pentoolVO.setStyle(penType);
            pentoolVO.setPointarray(setPointsFromJson(pentoolVO, arr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pentoolVO;
    }

    /**
     * Builds one Point per element, with x and y coerced to int. A non-object element or a missing
     * coordinate stops the loop and keeps the points read so far. With 5 elements where the 4th
     * lacks "y", 3 points are returned.
     */
    private ArrayList<Point> setPointsFromJson(PentoolVO pentoolVO,
                                               JSONArray arr) {
        ArrayList<Point> points = new ArrayList<Point>();
        try {
            JSONObject jsonObj = null;
            for (int i = 0; i < arr.length(); i++) {
                jsonObj = (JSONObject) arr.get(i);
                Point pt = new Point();
                pt.x = jsonObj.getInt("x");
                pt.y = jsonObj.getInt("y");
                points.add(pt);
            }
        } catch (Exception e) {
        }
        return points;
    }


    /**
     * Retrieves all not synced bookmarks of user from bookmark table.
     *
     * @param UserID user identifier
     * @param BookId book identifier
     * @return Array of JSONObjects of bookmarks.
     */
    public JSONArray getAllBookmarksForUGC(long UserID, long BookId) {
        JSONArray bookmarkList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Exports every unsynced bookmark as an item of type "4". The metadata JSON is escaped
            // into a string. A NULL column leaves its key out of the item.
            cursor = db.rawQuery("SELECT * FROM Bookmark WHERE UserID=" + UserID + " AND BookId=" + BookId + " AND isSynced=0", null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject metaData = new JSONObject();
                    metaData.put("ChapterName", cursor.getString(cursor.getColumnIndex("bookmarkchaptername")));
                    metaData.put("ChapterId", Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("bookmarkchapterid"))));
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("bookmarkUgcid")));
                    object.put("localId", cursor.getString(cursor.getColumnIndex("bookmarkid")));
                    object.put("pageId", cursor.getInt(cursor.getColumnIndex("pageID")));
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "4");
                    object.put("ugcData", cursor.getString(cursor.getColumnIndex("bookmarkname")));
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("bookmarkdate")));
                    object.put("status", status);
                    object.put("metadata", Utils.escapeString(metaData.toString()));
                    bookmarkList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bookmarkList;
    }

    /**
     * Retrieves all not synced Highlights of user from Highlight table.
     *
     * @param UserID user identifier
     * @param BookId book identifier
     * @return Array of JSONObjects of highlights.
     */
    public JSONArray getAllHighlightForUGC(long UserID, long BookId) {
        JSONArray highlightList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Highlight WHERE UserID=" + UserID + " AND BookId=" + BookId + " AND isSynced=0", null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject data = new JSONObject();
                    // Sticky-note fields are sent only when stickyData has text. Otherwise ugcData
                    // is an empty JSON object.
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("stickyData")))) {
                        data.put("x", cursor.getString(cursor.getColumnIndex("xPosition")));
                        data.put("y", cursor.getString(cursor.getColumnIndex("yPosition")));
                        data.put("Text", cursor.getString(cursor.getColumnIndex("stickyData")));
                        // commentedBy must hold JSON array text. Otherwise the JSONException ends
                        // the whole export at this row, and only the items built before it are
                        // returned.
                        data.put("Comments", new JSONArray(cursor.getString(cursor.getColumnIndex("commentedBy"))));
                    }

                    JSONObject metaData = new JSONObject();
                    metaData.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    metaData.put("ChapterName", cursor.getString(cursor.getColumnIndex("chapterName")));
                    metaData.put("HighlightedText", cursor.getString(cursor
                            .getColumnIndex("highlightedText")));
                    metaData.put("StartWordIndex", cursor.getInt(cursor.getColumnIndex("startWordIndex")));
                    metaData.put("EndWordIndex", cursor.getInt(cursor.getColumnIndex("endWordIndex")));
                    metaData.put("IsImportant", Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("important"))));
                    metaData.put("color", cursor.getInt(cursor.getColumnIndex("color")));

                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("ugcID")));
                    object.put("localId", cursor.getString(cursor.getColumnIndex("highlightID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "2");
                    object.put("ugcData", Utils.escapeString(data.toString()));
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", Utils.escapeString(metaData.toString()));

                    // important is "Y" only when the checked value equals 1, and "N" otherwise.
                    if (Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("important"))) == 1) {
                        object.put("important", "Y");
                    } else {
                        object.put("important", "N");
                    }
                    highlightList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return highlightList;
    }

    /**
     * Retrieves all not synced Pentool of user from Pentool table.
     *
     * @param UserID       user identifier
     * @param FolioID      folio identifier
     * @param BookId       book identifier
     * @param fetchCurrent is not used.
     * @return Array of JSONObjects of pentools.
     */
    public JSONArray getAllPentoolDataForUGC(long UserID, boolean fetchCurrent, String FolioID, long BookId) {
        JSONArray pentoolList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Exports unsynced pen rows (isPentool=1) as type "3". The stored pentoolPath is sent
            // as metadata as it stands, unlike the escaped metadata of bookmarks and highlights.
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID=" + UserID + " AND isSynced=0 AND isPentool=1 AND BookId=" + BookId, null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("pentoolUgcID")));
                    object.put("localId", cursor.getInt(cursor.getColumnIndex("pentoolID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "3");
                    object.put("ugcData", "");
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", cursor.getString(cursor.getColumnIndex("pentoolPath")));
                    pentoolList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolList;
    }

    /**
     * Retrieves all not synced protractors of user from Pentool table.
     *
     * @param UserID       user identifier
     * @param FolioID      folio identifier
     * @param BookId       book identifier
     * @param fetchCurrent is not used.
     * @return Array of JSONObjects of protractors.
     */
    public JSONArray getAllProtractorDataForUGC(long UserID, boolean fetchCurrent, String FolioID, long BookId) {
        JSONArray protractorList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Same item shape as the pentool export, but for isPentool=0 rows and with type "6".
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID=" + UserID + " AND isSynced=0 AND isPentool=0 AND BookId=" + BookId, null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("pentoolUgcID")));
                    object.put("localId", cursor.getInt(cursor.getColumnIndex("pentoolID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "6");
                    object.put("ugcData", "");
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", cursor.getString(cursor.getColumnIndex("pentoolPath")));
                    protractorList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return protractorList;
    }

    /**
     * Retrieves all not synced FFT of user from ActivityUserInput table.
     *
     * @param UserID       user identifier
     * @param fetchCurrent not used
     * @param FolioID      folio identifier
     * @param BookId       book identifier
     * @return Array of JSONObjects of fft.
     */
    public JSONArray getAllFFTDataForUGC(long UserID, boolean fetchCurrent, String FolioID, long BookId) {
        JSONArray fftList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Exports unsynced ActivityUserInput rows as type "5". ugcData is the raw userinput
            // text, and metadata holds LinkID with Review always false.
            cursor = db.rawQuery("SELECT * FROM ActivityUserInput WHERE UserID= " + UserID + " AND isSynced= 0 AND BookId= " + BookId, null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject metaData = new JSONObject();
                    metaData.put("LinkID", cursor.getString(cursor.getColumnIndex("linkID")));
                    metaData.put("Review", false);
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("ugcid")));
                    object.put("localId", cursor.getLong(cursor.getColumnIndex("fftID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "5");
                    object.put("ugcData", cursor.getString(cursor.getColumnIndex("userinput")));
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", Utils.escapeString(metaData.toString()));
                    fftList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return fftList;
    }

    public JSONArray getAllNoteDataForCollabService(long UserID, long BookId) {
        JSONArray noteList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Lists only highlights already synced whose sharing is not yet sent. sharedWith must
            // be a JSON object with a "receivers" array, or the list stops at that row.
            cursor = db.rawQuery("SELECT * FROM Highlight WHERE UserID=" + UserID + " AND " +
                    "isSynced = 1 AND BookId = " + BookId + " AND sharedDataSyncStatus = 0;", null);
            if (cursor.moveToFirst()) {
                do {

                    String ugcID;
                    JSONArray receieverArray;
                    ugcID = cursor.getString(cursor.getColumnIndex("ugcID"));
                    String commentData = cursor.getString(cursor.getColumnIndex("sharedWith"));
                    if (TextUtils.isEmpty(commentData)) {
                        // Inside a do-while, continue jumps to the loop condition, so moveToNext
                        // still runs and a row with no sharedWith text is skipped rather than
                        // ending the loop.
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("ugcID", ugcID);
                    JSONObject jsonObject = new JSONObject(commentData);
                    receieverArray = jsonObject.getJSONArray("receivers");
                    object.put("receivers", receieverArray);
                    noteList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return noteList;
    }

    /**
     * Maps a stored mode code to the sync status sent to the server, ignoring case. Null, empty,
     * "NULL" and "N" give "NEW", "M" gives "UPDATE" and "D" gives "DELETE". Any other code, such
     * as "X", gives null, and JSONObject.put with a null value leaves the "status" key out of the
     * item.
     */
    private String getStatus(String value) {
        String mode = "";
        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("NULL") && !value.equalsIgnoreCase("N"))
            if (value.equalsIgnoreCase("M")) {
                mode = "UPDATE";
            } else if (value.equalsIgnoreCase("D")) {
                mode = "DELETE";
            } else {
                mode = null;
            }
        else {
            mode = "NEW";
        }
        return mode;
    }

    /**
     * Inverse of getStatus: NEW to N, UPDATE to M, DELETE to D, anything else to null. status must
     * not be null.
     */
    private String getMode(String status) {
        String mode = "";
        if (status.equalsIgnoreCase("NEW")) {
            mode = "N";
        } else if (status.equalsIgnoreCase("UPDATE")) {
            mode = "M";
        } else if (status.equalsIgnoreCase("DELETE")) {
            mode = "D";
        } else {
            mode = null;
        }
        return mode;
    }

    /**
     * Updates Server Identifier in database to tally with UGC Server.
     *
     * @param typeOfUGC            identifies type of UGC
     * @param clientID             client ID
     * @param serverID             server ID
     * @param lastSyncedOnDateTime last sync DateTime
     * @param lastUpdatedOn        not used
     * @return number of updated rows, or -1 if nothing was updated.
     */
    public long updateServerIDForUGCData(String typeOfUGC, String clientID,
                                         String serverID, String lastSyncedOnDateTime, long lastUpdatedOn) {
        // Stays -1 only for an unrecognised or null typeOfUGC, or when the update throws. A
        // clientID that matches no row gives 0, the row count from updateWithOnConflict.
        long success = -1;
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            // These type codes match the "type" values written by the getAll...ForUGC methods: 2
            // highlight, 3 pentool, 4 bookmark, 5 FFT, 6 protractor. Types 3 and 6 share the
            // Pentool table and also set createdbyme to 1.
            if (typeOfUGC.equalsIgnoreCase("2")) {
                values.put("ugcID", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Highlight", values, "highlightID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("3")) {
                values.put("createdbyme", 1);
                values.put("pentoolUgcID", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Pentool", values, "pentoolID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("4")) {
                values.put("bookmarkUgcid", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Bookmark", values, "bookmarkid" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("5")) {
                values.put("ugcid", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("ActivityUserInput", values, "fftID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("6")) {
                values.put("createdbyme", 1);
                values.put("pentoolUgcID", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Pentool", values, "pentoolID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return success;
    }

    /**
     * Deletes synced UGC that is marked as deleted from the different tables.
     *
     * @param userID user identifier
     * @param bookId book identifier
     */
    public void deleteMarkedUGCData(long userID, long bookId) {
        SQLiteDatabase db = openDatabase();
        try {
            // Only rows that are both synced and marked 'D' are removed. Unsynced deletes stay, so
            // they are still sent with status "DELETE". The four statements are not in one
            // transaction, so a failure keeps the deletes already done and skips the rest.
            db.execSQL("DELETE FROM Highlight WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
            db.execSQL("DELETE FROM Bookmark WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
            db.execSQL("DELETE FROM Pentool WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
            db.execSQL("DELETE FROM ActivityUserInput WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

    }

}
