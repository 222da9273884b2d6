package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.rentalio.database.R;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PentoolVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.database.handler.BookShelfDBHandler;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes a user's per-book reading data: page tracking, pen marks, bookmarks and
 * highlights. Every public method opens the database and closes it again before returning.
 */
public class BookShelfDBManager {

    /**
     * Also used as the lock for the page tracking read-then-write.
     */
    private BookShelfDBHandler mBbObject;
    private Context mContext;

    /**
     * Adds the page tracking row of a page, or adds the new time spent to an existing one.
     */
    public boolean addUpdatePageTrackingData(long userId, long startTimeofPage,
                                             UserPageVO userPageObject, long bookId,
                                             String openTimeStamp) {

        // The lookup of timeSpent and the write that follows must not interleave with another call
        // of this method, or one of the added times would be lost.
        synchronized (mBbObject) {
            boolean isSuccessfull = false;
            Object queryReuslt = null;
            Cursor cur = null;
            SQLiteDatabase database = openDatabase();
            try {
                try{
                    cur = database
                            .rawQuery(
                                    "SELECT pageTrackingID,timeSpent FROM PageTracking WHERE userID = "
                                            + userId
                                            + " AND BookId = "
                                            + bookId
                                            + " AND folioID = ?",
                                    new String[]{String.valueOf(userPageObject
                                            .getFolioID())});
                    queryReuslt = cur;

                    ContentValues cv = new ContentValues();
                    cv.put("userID", userId);
                    cv.put("pageID", userPageObject.getPageID());
                    cv.put("folioID", userPageObject.getFolioID());
                    cv.put("BookId", bookId);
                    cv.put("lastSyncedOn", userPageObject.getDateTime());
                    cv.put("resource", getResourcesJsonData(userPageObject));
                    cv.put("ChapterID", userPageObject.getChapterID());
                    cv.put("ChapterName",
                            userPageObject.getChapterName());
                    cv.put("OpenTimeStamp", openTimeStamp);
                    cv.put("impHighLightDeletedCount", userPageObject
                            .getTotalImpHightlightDeleted());
                    cv.put("normalHighLightDeleteCount",
                            userPageObject
                                    .getTotalNormalHightlightDeleted());
                    cv.put("impHighlightCreatedCount", userPageObject
                            .getTotalImpHightlightCreated());
                    cv.put("imphighlightReceivedCount",
                            userPageObject
                                    .getTotalImpHighlightsReceived());
                    cv.put("imphighlightSharedCount", userPageObject
                            .getTotalImpHighlightsShared());
                    cv.put("normHighlightCreatedCount",
                            userPageObject
                                    .getTotalNormalHightlightCreated());
                    cv.put("highlightReceivedCount", userPageObject
                            .getTotalHighlightsReceived());
                    cv.put("highlightSharedCount",
                            userPageObject.getTotalHighlightsShared());
                    cv.put("noteCreatedCount",
                            userPageObject.getTotalNotesCreated());
                    cv.put("noteReceivedCount",
                            userPageObject.getTotalNotesReceived());
                    cv.put("noteSharedCount",
                            userPageObject.getTotalNotesShared());
                    cv.put("noteDeletedCount",
                            userPageObject.getTotalNotesDeleted());

                    // queryReuslt is non-null only once rawQuery returned, so it also guards the
                    // cursor close in the finally block. It is reused below to hold the new total,
                    // which keeps it non-null.
                    if (queryReuslt != null && cur.getCount() > 0) {
                        int previousTimeSpent = 0;
                        if (cur.moveToFirst()) {
                            previousTimeSpent = cur.getInt(cur
                                    .getColumnIndex("timeSpent"));
                        }
                        // The stored value is a running total: a stored 30 plus a getTimeSpent()
                        // of "15" gives 45. A non-numeric time throws, nothing is written and the
                        // method returns false.
                        previousTimeSpent = previousTimeSpent
                                + Integer.parseInt(userPageObject.getTimeSpent());
                        queryReuslt = previousTimeSpent;
                        cv.put("timeSpent", previousTimeSpent);

                        // Matches the same user, book and folio as the lookup above, so the row
                        // that was read is the one updated.
                        database.updateWithOnConflict("PageTracking", cv,
                                "userID=? AND folioID=? AND BookId=?",
                                new String[]{"" + userId,
                                        userPageObject.getFolioID(),
                                        "" + bookId},
                                SQLiteDatabase.CONFLICT_IGNORE);


                    } else {
                        // On first insert the time is stored as the given string, without parsing.
                        cv.put("timeSpent", userPageObject.getTimeSpent());
                        // With CONFLICT_IGNORE a conflicting row makes the insert a no-op, yet the
                        // method still returns true.
                        database.insertWithOnConflict(
                                "PageTracking", null, cv,
                                SQLiteDatabase.CONFLICT_IGNORE);

                    }

                    isSuccessfull = true;

                }catch(Exception e){

                    if (Constants.IS_DEBUG_ENABLED)
                        e.printStackTrace();

                }
            } finally {
                if (queryReuslt != null && !cur.isClosed()) {
                    cur.close();
                }
                closeDatabase();
            }// end of finally

            return isSuccessfull;
        }// end of sysnch

    }

    /**
     * Builds {"resources":[{"id":..,"title":..,"category":..,"type":..}]} from the opened links.
     * id and title are forced to strings, so a null id or tooltip is stored as "null".
     */
    private String getResourcesJsonData(UserPageVO userObj) {
        // Returned only when building the JSON throws, for example when getResourcesOpened() is
        // null; note this fallback is an array while the normal result is an object.
        String resource = "[]";
        try {
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (LinkVO link : userObj.getResourcesOpened()) {
                JSONObject obj = new JSONObject();
                obj.put("id", "" + link.getLinkID());
                obj.put("title", "" + link.getTooltip());
                obj.put("category", link.getType());
                obj.put("type", link.getmResourceClickMode());
                jsonArray.put(obj);
            }
            jsonObj.put("resources", jsonArray);
            resource = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resource;
    }

    /**
     * Deletes the PageTracking rows of a user's book
     *
     * @param userID
     * @param bookId
     */
    public boolean deletePageTrackingData(long userID, long bookId) {

        String query = "DELETE FROM PageTracking WHERE userID = " + userID
                + " AND BookId = " + bookId + ";";
        boolean objResult = false;

        SQLiteStatement statement;

        try {
            statement = openDatabase().compileStatement(query);
            if (statement != null) {

                // True even when no row matched; only an SQLiteException gives false.
                statement.execute();
            }
            objResult = true;
        } catch (SQLiteException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return objResult;
    }

    /**
     * Builds {"receivers":[{"id":5},{"id":9}]} for ids 5 and 9, the shape prepareUserHighlighVO
     * reads back from sharedWith. A null list makes the loop throw after obj was created, so the
     * result is "{}".
     */
    private String getSharedWithUsersData(ArrayList<Integer> objVOList) {
        JSONObject obj = null;
        try {

            obj = new JSONObject();

            JSONArray objArray = new JSONArray();

            for (Integer vo : objVOList) {
                JSONObject userObj = new JSONObject();
                userObj.put("id", vo.intValue());
                objArray.put(userObj);
            }

            obj.put("receivers", objArray);

        } catch (Exception e) {

        }
        return obj.toString();

    }

    public boolean deleteHighlight(HighlightVO highlightObj, long userId,
                                   long bookId, IDBActionCompleteListener completeListener) {
        boolean objResult = false;

        SQLiteDatabase database = openDatabase();
        try {
            int status = database.delete("Highlight",
                    "UserID=? AND highlightID=?",
                    new String[]{String.valueOf(userId),
                            String.valueOf(highlightObj.getLocalID())});

            // The page is refreshed only when a row was actually removed. The listener must be
            // non-null in that case, or the method returns false after the delete.
            if (status > 0) {
                completeListener.shouldRefreshPage();
            }
            // True also when no row matched the user and local id.
            objResult = true;
        } catch (Exception e) {

            return false;
        } finally {
            closeDatabase();
        }
        return objResult;

    }// end method

    public long addPenMarkers(PentoolVO objData, long userId, long bookid) {

        SQLiteDatabase database = openDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("pageID", objData.getPageID());
            values.put("pentoolPath", objData.getpentoolData());
            values.put("UserID", userId);
            values.put("dateTime", objData.getDateTime());
            values.put("pentoolUgcID", objData.getUGCID());
            values.put("isSynced", 0);
            values.put("isPentool", objData.ismPentool() ? 1 : 0);
            values.put("mode", objData.getMode());
            values.put("issubmit", 0);
            values.put("lastSyncedOn", "");
            values.put("BookId", bookid);
            values.put("createdbyme", objData.isCreatedbyME() ? 1 : 0);
            values.put("folioID", objData.getFolioID());
            values.put("doneClicked", 0);
            // Returns the new row id, or -1 when the insert throws. New marks start unsynced, not
            // submitted and not done.
            long status = database.insertWithOnConflict("Pentool", null,
                    values, SQLiteDatabase.CONFLICT_IGNORE);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }
    }

    /**
     * To update penmarks
     *
     * @param userID
     * @param folioId
     * @param bookId
     * @return
     */

    public boolean updatePenmarks(long userID, String folioId, long bookId) {


        SQLiteDatabase database = openDatabase();

        try {
            // Marks every pen mark of the user on this folio and book as done. bookId matches the
            // BookId column because SQLite column names are case-insensitive.
            String sql = "UPDATE Pentool SET doneClicked=" + 1
                    + " WHERE UserID=" + userID + " AND folioID=?"
                    + " AND bookId=" + bookId;

            database.execSQL(sql, new Object[]{folioId});

        } catch (Exception e) {

            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }

    /**
     * Update PenMarkers in db
     *
     * @param pentoolVO
     * @param userID
     * @return
     */
    public long updatePenMarkers(PentoolVO pentoolVO, long userID) {
        SQLiteDatabase database = openDatabase();
        long status = -1;
        try {
            ContentValues values = new ContentValues();

            values.put("dateTime", pentoolVO.getDateTime());
            values.put("pentoolUgcID", pentoolVO.getUGCID());
            values.put("isSynced", 0);
            values.put("mode", pentoolVO.getMode());
            values.put("issubmit", 0);
            // Rows are matched by UGC id, not local id. The row is flagged unsynced and
            // unsubmitted again; returns the number of rows changed, or -1 on an exception.
            status = database.updateWithOnConflict(
                    "Pentool",
                    values,
                    "pentoolUgcID=? AND UserID=?",
                    new String[]{String.valueOf(pentoolVO.getUGCID()),
                            String.valueOf(userID)},
                    SQLiteDatabase.CONFLICT_IGNORE);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }
    }// end of updatePenMarkers

    /**
     * Moves a pen mark of one user to another user in db
     *
     * @param prevUserID
     * @param pentoolId
     * @param userID
     * @return
     */
    public long updatePenMarkers(long prevUserID, long pentoolId, long userID) {
        SQLiteDatabase database = openDatabase();
        long status = -1;
        try {
            ContentValues values = new ContentValues();

            values.put("issubmit", "0");
            values.put("UserID", userID);
            // Moves the row only while it still belongs to prevUserID; returns the number of rows
            // changed, or -1 when the update throws.
            status = database.updateWithOnConflict(
                    "Pentool",
                    values,
                    "pentoolID=? AND UserID=?",
                    new String[]{String.valueOf(pentoolId),
                            String.valueOf(prevUserID)},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {

        }
        // Runs after the swallowed exception too, so the database is closed on every path.
        closeDatabase();
        return status;
    }

    /**
     * Delete penmarks From db
     *
     * @param pentoolVO
     * @param userID
     * @return
     */
    public boolean deletePenMarkers(PentoolVO pentoolVO, long userID) {
        boolean objResult = false;

        SQLiteDatabase database = openDatabase();

        try {
            // The local id of the mark is matched against the pentoolID column.
            database.execSQL("DELETE from Pentool where UserID=" + userID
                    + " and pentoolID = " + pentoolVO.getLocalID() + ";");
            objResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return objResult;

    }

    public BookMarkVO getBookMarkOnPage(long userId, String folioId, long bookId) {
        // Never returns null: with no matching row the caller gets an empty BookMarkVO. With
        // several rows the last one wins, as each overwrites the same object.
        BookMarkVO objResult = new BookMarkVO();
        SQLiteDatabase database = openDatabase();
        Cursor objCursor = null;

        String query = "SELECT * FROM Bookmark WHERE UserID = " + userId
                + " AND folioID = ? AND BookId =" + bookId
                + " AND mode != 'D';";
        try {
            objCursor = database.rawQuery(query, new String[]{String.valueOf(folioId)});

            if (objCursor.moveToFirst()) {
                do {
                    try {
                        objResult
                                .setLocalID(objCursor
                                        .getInt(objCursor
                                                .getColumnIndex("bookmarkid")));
                        objResult
                                .setBookmarkTitle(objCursor
                                        .getString(objCursor
                                                .getColumnIndex("bookmarkname")));

                        // A null or non-numeric bookmarkUgcid throws here, and the fields after it
                        // are not set for that row.
                        objResult
                                .setUGCID(Integer
                                        .parseInt(objCursor
                                                .getString(objCursor
                                                        .getColumnIndex("bookmarkUgcid"))));
                        objCursor
                                .getString(objCursor
                                        .getColumnIndex("folioID"));

                        // The folio id is taken from the argument, not from the row.
                        objResult.setFolioID(folioId);

                        objResult.setBookmarkPageID(objCursor
                                .getInt(objCursor
                                        .getColumnIndex("pageID")));

                        objResult.setChapterID(objCursor.getInt(objCursor
                                .getColumnIndex("bookmarkchapterid")));
                        objResult.setChaptername(objCursor
                                .getString(objCursor
                                        .getColumnIndex("bookmarkchaptername")));
                        objResult
                                .setMode(objCursor.getString(objCursor
                                        .getColumnIndex("mode")));
                        objResult.setDateTime(objCursor
                                .getString(objCursor
                                        .getColumnIndex("bookmarkdate")));

                    } catch (Exception e) {

                    }
                } while (objCursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            if (objCursor != null && !objCursor.isClosed()) {
                objCursor.close();
            }
            closeDatabase();
        }
        return objResult;
    }

    public ArrayList<HighlightVO> getHighlighDataOnPage(long userId,
                                                        String pageKey, long bookId) {
        // Only rows with actionTaken 'Y' are returned, oldest dateTime first; rows whose mode is
        // 'D' are left out.
        String query = "SELECT * FROM Highlight WHERE UserID = " + userId
                + " AND folioID = ?"
                + " AND actionTaken = 'Y' AND BookId = " + bookId
                + " AND mode != 'D'  order by dateTime;";
        SQLiteDatabase database = openDatabase();
        ArrayList<HighlightVO> objResult = new ArrayList<HighlightVO>();
        Cursor objCursor = null;

        try {
            objCursor = database.rawQuery(query, new String[]{String.valueOf(pageKey)});

            if (objCursor.moveToFirst()) {
                do {
                    try {
                        // prepareUserHighlighVO catches its own errors, so a broken row is still
                        // added, partly filled.
                        objResult.add(prepareUserHighlighVO(objCursor, userId));
                    } catch (Exception e) {

                    }
                } while (objCursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            if (objCursor != null && !objCursor.isClosed()) {
                objCursor.close();

            }
            closeDatabase();
        }
        return objResult;
    }

    public ArrayList<HighlightVO> getUserHighlighData(long userId, long bookId) {
        // Unlike the per-page query, this one does not filter on actionTaken.
        String query = "SELECT * FROM Highlight WHERE UserID = " + userId
                + " AND mode != 'D' AND BookId = " + bookId
                + "  order by dateTime;";
        SQLiteDatabase database = openDatabase();
        ArrayList<HighlightVO> objResult = new ArrayList<HighlightVO>();
        Cursor objCursor = null;

        try {
            objCursor = database.rawQuery(query, null);

            if (objCursor.moveToFirst()) {
                do {
                    try {
                        objResult.add(prepareUserHighlighVO(objCursor, userId));
                    } catch (Exception e) {

                    }
                } while (objCursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            if (objCursor != null && !objCursor.isClosed()) {
                objCursor.close();

            }
            closeDatabase();
        }
        return objResult;
    }

    /**
     * @param objCursor
     * @param userId
     * @return
     */
    private HighlightVO prepareUserHighlighVO(Cursor objCursor, long userId) {
        HighlightVO objResult = new HighlightVO();
        try {
            objResult
                    .setLocalID(objCursor.getLong(objCursor
                            .getColumnIndex("highlightID")));

            objResult.setFolioID(objCursor.getString(objCursor
                    .getColumnIndex("folioID")));

            objResult.setPageID(objCursor.getInt(objCursor
                    .getColumnIndex("pageID")));

            objResult.setStartIndex(objCursor.getInt(objCursor
                    .getColumnIndex("startWordIndex")));

            objResult.setEndIndex(objCursor.getInt(objCursor
                    .getColumnIndex("endWordIndex")));

            objResult.setNoteData(objCursor.getString(objCursor
                    .getColumnIndex("stickyData")));

            objResult.setDateTime(""
                    + objCursor.getString(objCursor
                    .getColumnIndex("dateTime")));

            objResult.setUGCID(objCursor.getLong(objCursor
                    .getColumnIndex("ugcID")));

            objResult.setY(objCursor.getInt(objCursor
                    .getColumnIndex("yPosition")));

            objResult.setX(objCursor.getInt(objCursor
                    .getColumnIndex("xPosition")));

            objResult.setChapterName(objCursor.getString(objCursor
                    .getColumnIndex("chapterName")));

            objResult.setActionTakenStatus(objCursor.getString(objCursor
                    .getColumnIndex("actionTaken")));

            objResult.setHighlightedText(objCursor.getString(objCursor
                    .getColumnIndex("highlightedText")));

            objResult.setNoteShared(objCursor.getInt(objCursor
                    .getColumnIndex("isNoteShared")) > 0);

            // This colour is always replaced by the important-flag block below whenever the
            // important column is non-null, so the stored colour never reaches the caller in that
            // case.
            objResult.setColor(TextUtils.isEmpty(objCursor.getString(objCursor
                    .getColumnIndex("color"))) ? mContext.getResources()
                    .getString(R.string.highlight_impotant_color) : objCursor
                    .getString(objCursor.getColumnIndex("color")));


            if (objCursor.getInt(objCursor.getColumnIndex("isSynced")) == 1) {
                objResult.setSyncStatus(true);
            } else {
                objResult.setSyncStatus(false);
            }

            if (objCursor.getInt(objCursor
                    .getColumnIndex("sharedDataSyncStatus")) == 1) {
                objResult.setSharedDataChanged(true);
            } else {
                objResult.setSharedDataChanged(false);
            }

            // A null important column makes equals throw, so the outer catch ends the mapping here
            // and mode, createdBy, sharedWith and comments are left unset on the returned object.
            if (objCursor.getString(objCursor.getColumnIndex("important"))
                    .equals("1")) {
                objResult.setImportant(true);
                objResult.setColor(mContext.getResources().getString(
                        R.string.highlight_impotant_color));
            } else {
                objResult.setImportant(false);
                objResult.setColor(mContext.getResources().getString(
                        R.string.highlight_color_1));
            }

            objResult.setMode(objCursor.getString(objCursor
                    .getColumnIndex("mode")));

            try {
                String createdbValue = objCursor.getString(objCursor
                        .getColumnIndex("createdBy"));

                // A null column becomes "[]", which is not a JSON object, so the constructor
                // throws and no creator is set.
                if (createdbValue == null) {
                    createdbValue = "[]";
                }

                JSONObject createdByJSON = new JSONObject(createdbValue);
                if (createdByJSON.length() > 0) {
                    UserVO vo = new UserVO();
                    // The user object is attached before its fields are read, so a missing key
                    // leaves a partly filled creator on the highlight.
                    objResult.setCreatedByUserVO(vo);
                    vo.setUserID(createdByJSON.getLong("id"));
                    vo.setFirstName(createdByJSON.getString("firstName"));
                    vo.setLastName(createdByJSON.getString("lastName"));
                    // Display name is "first last", for example "Ann" and "Lee" give "Ann Lee".
                    vo.setDisplayName(vo.getFirstName() + " "
                            + vo.getLastName());
                }

            } catch (Exception e) {

            }


            try {
                String sharedWithSring = objCursor.getString(objCursor
                        .getColumnIndex("sharedWith"));

                // "[]" is not an object either, so a null column ends up in the catch with
                // getUserShareColl() left as it was.
                if (sharedWithSring == null) {
                    sharedWithSring = "[]";
                }

                JSONObject sharedWithJSON = new JSONObject(sharedWithSring);
                JSONArray receiversObjArray = sharedWithJSON
                        .getJSONArray("receivers");
                // Cleared only after the receivers array parsed, so a bad value keeps the previous
                // list.
                objResult.getUserShareColl().clear();
                for (int i = 0; i < receiversObjArray.length(); i++) {

                    JSONObject userObject = receiversObjArray.getJSONObject(i);
                    objResult.getUserShareColl().add(userObject.getInt("id"));
                }

            } catch (Exception e) {

            }

            // Comment parsing is outside any inner try: one entry missing Text, Date, UserID or
            // DisplayName stops the loop, keeping the comments added before it and skipping the
            // rest.
            String commentedBy = objCursor.getString(objCursor
                    .getColumnIndex("commentedBy"));

            if (commentedBy == null) {
                commentedBy = "[]";
            }

            // Each entry must be an object with the keys Text, Date, UserID and DisplayName.
            JSONArray comentsArray = new JSONArray(commentedBy);

            objResult.getCommentVos().clear();
            for (int i = 0; i < comentsArray.length(); i++) {
                JSONObject commentObject = comentsArray.getJSONObject(i);
                CommentsVO commentVO = new CommentsVO();
                commentVO.setCommentData(commentObject.getString("Text"));
                commentVO.setDateTime(commentObject.getString("Date"));
                commentVO.setUserID(commentObject.getLong("UserID"));
                commentVO.setDisplayName(commentObject.getString("DisplayName"));
                objResult.getCommentVos().add(commentVO);
            }

        } catch (Exception e) {

        }

        return objResult;
    }

    public long addHighlight(
            HighlightVO highlightObj, long userId, long bookId) {
        SQLiteDatabase database = openDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("chapterName", highlightObj.getChapterName());
            cv.put("actionTaken", highlightObj.getActionTakenStatus());
            cv.put("createdBy",
                    getCreatedByUserJsonData(highlightObj));
            cv.put("lastSyncedOn", "");
            cv.put("stickyData", highlightObj.getNoteData());
            cv.put("dateTime", highlightObj.getDateTime());
            cv.put("endWordIndex", highlightObj.getEndIndex());
            cv.put("startWordIndex", highlightObj.getStartIndex());
            cv.put("isSynced", highlightObj.getSyncStatus() ? 1 : 0);
            // The boolean is stored as 1 or 0, so prepareUserHighlighVO reads it back as the
            // string "1" for an important highlight.
            cv.put("important", highlightObj.isImportant());
            cv.put("mode", highlightObj.getMode());
            cv.put("highlightedText", highlightObj.getHighlightedData());
            cv.put("UserID", userId);
            cv.put("pageID", highlightObj.getPageID());
            cv.put("ugcID", highlightObj.getUGCID());
            cv.put("xPosition", highlightObj.getX());
            cv.put("yPosition", highlightObj.getY());
            cv.put("sharedWith", getSharedWithUsersJsonData(highlightObj));
            // New highlights start with an empty comment array, the shape prepareUserHighlighVO
            // expects.
            cv.put("commentedBy", new JSONArray().toString());
            cv.put("BookId", bookId);
            cv.put("folioID", highlightObj.getFolioID());
            cv.put("isNoteShared", highlightObj.isNoteShared());
            // A start index of -1 stores sharedDataSyncStatus 0; any other index stores 1.
            if (highlightObj.getStartIndex() != -1) {
                cv.put("sharedDataSyncStatus", 1);
            } else {
                cv.put("sharedDataSyncStatus", 0);
            }
            cv.put("color", highlightObj.getColor());
            // Returns the new row id, or -1 when building the values or inserting throws.
            long status = database.insertWithOnConflict(
                    "Highlight", null, cv,
                    SQLiteDatabase.CONFLICT_IGNORE);
            return status;
        } catch (Exception e) {
            return -1;
        } finally {
            closeDatabase();
        }

    }

}
