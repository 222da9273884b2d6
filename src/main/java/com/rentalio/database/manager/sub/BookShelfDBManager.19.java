package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import com.rentalio.database.datamodel.CommentsVO;
import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.PageTrackingVO;
import com.rentalio.database.handler.BookShelfDBHandler;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes per-user, per-book reader data (tracking, activity input, highlights, pen
 * marks). Each public method opens the database and calls closeDatabase() when done. Only
 * getAnalayticsTrackingPages synchronizes on mBbObject.
 */
public class BookShelfDBManager {

    private Context mContext;
    private BookShelfDBHandler mBbObject;

    /**
     * Serializes the user as a JSON object with keys id, firstName, lastName and userName. Any
     * failure returns the literal "[]", an array string, instead of an object.
     */
    public static String createdByUserIDJsonData(IUser user) {
        try {
            JSONObject userObject = new JSONObject();
            userObject.put("id", user.getUserID());
            userObject.put("firstName", user.getFirstName());
            userObject.put("lastName", user.getLastName());
            userObject.put("userName", user.getDisplayName());
            return userObject.toString();
        } catch (Exception ex) {
            return "[]";
        }
    }

    /**
     * Builds one JSON object per comment with keys UserID, DisplayName, Text and Date. Any
     * exception discards the partial array and returns "[]".
     */
    private String getCommenByUsersJsonData(HighlightVO annotationVO) {
        try {
            JSONArray commentJsonArray = new JSONArray();
            for (CommentsVO comment : annotationVO.getCommentVos()) {
                JSONObject commentObj = new JSONObject();
                commentObj.put("UserID", comment.getUserID());
                commentObj.put("DisplayName", comment.getDisplayName());
                commentObj.put("Text", comment.getCommentData());
                commentObj.put("Date", comment.getDateTime());
                commentJsonArray.put(commentObj);
            }
            return commentJsonArray.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "[]";
    }

    /**
     * Produces {"receivers":[{"id":4},{"id":7}]} for shared user ids 4 and 7. An exception is
     * swallowed, so whatever was built before it is still returned.
     */
    private String getSharedWithUsersJsonData(HighlightVO annotationVO) {
        JSONObject sharedObj = null;
        try {
            sharedObj = new JSONObject();
            JSONArray sharedArray = new JSONArray();
            JSONObject receiverObj;
            for (Integer sharedWithUserId : annotationVO.getUserShareColl()) {
                receiverObj = new JSONObject();
                receiverObj.put("id", sharedWithUserId.intValue());
                sharedArray.put(receiverObj);
            }
            sharedObj.put("receivers", sharedArray);

        } catch (Exception e) {
        }
        // sharedObj is assigned before anything that can throw, so it is non-null here.
        return sharedObj.toString();
    }

    public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(long mUserID, long mBookID) {
        String strquery = "";
        Cursor cursor = null;
        ArrayList<PageTrackingVO> arrPageTrackingVO = new ArrayList<PageTrackingVO>();
        // Holds mBbObject for the whole read, including closeDatabase(), so concurrent callers of
        // this method wait until the cursor is released.
        synchronized (mBbObject) {
            try {
                strquery = "SELECT * FROM PageTracking WHERE userID = " + mUserID + " AND BookId = " + mBookID;
                cursor = openDatabase().rawQuery(strquery, null);
                if (cursor.moveToFirst()) {
                    do {
                        PageTrackingVO trackingVO = new PageTrackingVO();
                        trackingVO.setPageID(cursor.getInt(cursor.getColumnIndex("pageID")));
                        trackingVO.setDisplayNum(cursor.getString(cursor.getColumnIndex("folioID")));
                        trackingVO.setDateTime(cursor.getString(cursor.getColumnIndex("lastSyncedOn")));
                        trackingVO.setmChapterID(cursor.getString(cursor.getColumnIndex("ChapterID")));
                        trackingVO.setmChapterName(cursor.getString(cursor.getColumnIndex("ChapterName")));
                        // The "" prefix means a NULL OpenTimeStamp is stored as the text "null",
                        // not as null.
                        trackingVO.setmOpenTimeStamp("" + cursor.getString(cursor.getColumnIndex("OpenTimeStamp")));
                        trackingVO.setTimeSpent(cursor.getString(cursor.getColumnIndex("timeSpent")));
                        trackingVO.setResourcesOpened(getResourcesOpened(cursor.getString(cursor.getColumnIndex("resource"))));
                        trackingVO.setTotalImpHighlightDeleted(cursor.getInt(cursor.getColumnIndex("impHighLightDeletedCount")));
                        trackingVO.setTotalNormalHighlightDeleted(cursor.getInt(cursor.getColumnIndex("normalHighLightDeleteCount")));
                        trackingVO.setTotalImpHightlightCreated(cursor.getInt(cursor.getColumnIndex("impHighlightCreatedCount")));
                        trackingVO.setTotalImpHighlightsShared(cursor.getInt(cursor.getColumnIndex("imphighlightSharedCount")));
                        trackingVO.setTotalImpHighlightsReceived(cursor.getInt(cursor.getColumnIndex("imphighlightReceivedCount")));
                        trackingVO.setTotalNormalHightlightCreated(cursor.getInt(cursor.getColumnIndex("normHighlightCreatedCount")));
                        trackingVO.setTotalHighlightsShared(cursor.getInt(cursor.getColumnIndex("highlightSharedCount")));
                        trackingVO.setTotalHighlightsReceived(cursor.getInt(cursor.getColumnIndex("highlightReceivedCount")));
                        trackingVO.setTotalNotesCreated(cursor.getInt(cursor.getColumnIndex("noteCreatedCount")));
                        trackingVO.setTotalNotesShared(cursor.getInt(cursor.getColumnIndex("noteSharedCount")));
                        trackingVO.setTotalNotesDeleted(cursor.getInt(cursor.getColumnIndex("noteDeletedCount")));
                        trackingVO.setTotalNotesReceived(cursor.getInt(cursor.getColumnIndex("noteReceivedCount")));

                        // Any exception while reading rows ends the loop, and the rows collected
                        // so far are still returned.
                        arrPageTrackingVO.add(trackingVO);
                    } while (cursor.moveToNext());
                }

            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                closeDatabase();
            }
            return arrPageTrackingVO;
        }
    }

    /**
     * Expects {"resources":[{id,type,category,title}, ...]}. The title goes into the url field. A
     * JSON error stops parsing, and the resources parsed before it are returned.
     */
    private ArrayList<LinkVO> getResourcesOpened(final String jsonData) {
        ArrayList<LinkVO> arrResources = new ArrayList<LinkVO>();
        JSONArray jArr;
        try {
            JSONObject jObject = new JSONObject(jsonData);
            jArr = jObject.getJSONArray("resources");
            for (int i = 0; i < jArr.length(); i++) {
                LinkVO activity = new LinkVO(mContext);
                final JSONObject temJSONObject = jArr.getJSONObject(i);

                // Activity injection resources are not tracked
                if (!temJSONObject.getString("category").equalsIgnoreCase(LinkVO.LinkType.ACTIVITY_INJECTION.toString())) {
                    activity.setLinkID(temJSONObject.getLong("id"));
                    activity.setResourceViewMode(temJSONObject.getString("type"));
                    activity.setType(temJSONObject.getString("category"));
                    activity.setUrl(temJSONObject.getString("title"));

                    arrResources.add(activity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrResources;
    }

    /**
     * Upserts the user's answer keyed by linkID, UserID and BookId. The return value is always 0,
     * and all exceptions are swallowed.
     */
    public long manupulateFIBToDB(LinkVO linkVO, long mUserid, long mBookId) {
        try {
            String query = "SELECT * FROM ActivityUserInput "
                    + "WHERE linkID = " + linkVO.getLinkID()
                    + " AND UserID = " + mUserid
                    + " AND BookId = " + mBookId
                    + " ;";

            ContentValues values = new ContentValues();
            values.put("linkID", linkVO.getLinkID());
            values.put("userinput", linkVO.getUserAnswer());
            values.put("dateTime", linkVO.getDateTime());
            values.put("ugcid", Long.valueOf(linkVO.getUGCID()));
            values.put("isSynced", linkVO.getSyncStatus()
                    ? 1 : 0);
            values.put("mode", linkVO.getMode());
            values.put("UserID", mUserid);
            values.put("pageID", Integer.valueOf(linkVO.getPageID()));
            values.put("BookId", mBookId);
            // Every write resets issubmit to 0, so an edited answer has to be submitted again.
            values.put("issubmit", 0);
            values.put("folioID", linkVO.getFolioID());

            SQLiteDatabase db = openDatabase();
            Cursor fibCursor = null;

            try {
                fibCursor = db.rawQuery(query, null);

                // A new row is inserted only when the answer is non-empty. An existing row is
                // updated even with an empty answer.
                if (fibCursor.getCount() <= 0) {
                    if (!linkVO.getUserAnswer().isEmpty()) {
                        db.insert("ActivityUserInput", null, values);
                    }
                } else {
                    db.update("ActivityUserInput",
                            values,
                            "linkID = ? AND UserID = ? AND BookId = ?",
                            new String[]{
                                    "" + linkVO.getLinkID(),
                                    "" + mUserid,
                                    "" + mBookId
                            });
                }
            } catch (Exception e) {
            } finally {
                if (fibCursor != null)
                    fibCursor.close();
                closeDatabase();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * This is the method to get the last synced Date Time from DB.
     *
     * @param mUserID User whose records are checked.
     * @param mBookID Book whose records are checked.
     * @return Returns the last synced date from all the tables.
     */
    public String getLastSyncedDateTime(long mUserID, long mBookID) {
        // Stays empty when none of the four tables has a lastSyncedOn value for this user and
        // book.
        String strLastSyncedDate = "";
        String strQuery = "";
        String strLastSyncedOn = null;
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase();

        try {
            String[] tableNames = new String[]{"Bookmark", "Highlight", "Pentool", "ActivityUserInput"};

            for (int i = 0; i < tableNames.length; i++) {
                // Query to select the LastSyncDate from the corresponding table
                strQuery = "SELECT lastSyncedOn FROM " + tableNames[i] +
                        " WHERE UserID = " + mUserID +
                        " AND BookId = " + mBookID +
                        " ORDER BY DATETIME(lastSyncedOn) DESC LIMIT 1";

                // Each table query returns at most one value, that table's latest lastSyncedOn.
                cursor = db.rawQuery(strQuery, null);

                // Comparing the dates from Table's date to Old date
                if (cursor.moveToFirst()) {
                    strLastSyncedOn = cursor.getString(cursor.getColumnIndex("lastSyncedOn"));
                }

                // strLastSyncedOn is not cleared between tables. A table with no rows therefore
                // re-compares the previous value, which leaves the result unchanged.
                if (strLastSyncedOn != null && strLastSyncedOn.length() > 0) {
                    if (strLastSyncedDate != null && strLastSyncedDate.length() > 0) {
                        // Values must match yyyy-MM-dd HH:mm:ss. A parse failure ends the loop,
                        // and the latest value found up to that point is returned.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dateFromDB = df.parse(strLastSyncedDate);
                        Date dateNow = df.parse(strLastSyncedOn);

                        // <= 0 keeps the later of the two. On a tie both strings parse to the same
                        // instant.
                        if (dateFromDB.compareTo(dateNow) <= 0) {
                            strLastSyncedDate = strLastSyncedOn;
                        }
                    } else {
                        strLastSyncedDate = strLastSyncedOn;
                    }
                }
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        } finally {
            if (cursor != null)
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            closeDatabase();
        }
        return strLastSyncedDate;
    }


    /**
     * Marks the user's pentool and activity input records of the book as submitted.
     *
     * @param mUserID User whose records are updated.
     * @param mBookID Book whose records are updated.
     */
    public boolean updateIsSubmitted(long mUserID, long mBookID) {
        // Applies to all of the user's rows for the book, synced or not. updateSubmittedAnnotation
        // limits this to isSynced=1.
        String pentoolQry = " update Pentool SET issubmit=1 where UserID= " + mUserID + " AND BookId= " + mBookID;
        String fibQry = " update ActivityUserInput SET issubmit=1 where UserID= " + mUserID + " AND BookId= " + mBookID;
        SQLiteStatement stmt;
        SQLiteDatabase db = openDatabase();

        // The Pentool update runs first. If it fails, false is returned and ActivityUserInput is
        // not touched. The two updates are not in one transaction.
        try {
            stmt = db.compileStatement(pentoolQry);
            if (stmt != null)
                stmt.execute();

        } catch (SQLiteException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
            return false;
        }

        try {
            stmt = db.compileStatement(fibQry);
            if (stmt != null)
                stmt.execute();

        } catch (SQLiteException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * Update the issubmit column of the synced records in Pentool and ActivityUserInput.
     */
    public boolean updateSubmittedAnnotation(long userId, long bookId) {
        String pentoolQry = "UPDATE Pentool SET issubmit=1 WHERE UserID=" + userId + " AND BookId=" + bookId + " AND isSynced=1";
        String fibQry = "UPDATE ActivityUserInput SET issubmit=1 WHERE UserID=" + userId + " AND BookId=" + bookId + " AND isSynced=1";

        SQLiteStatement stmt;
        SQLiteDatabase db = openDatabase();

        // As in updateIsSubmitted, a Pentool failure returns false before ActivityUserInput is
        // updated.
        try {
            stmt = db.compileStatement(pentoolQry);
            if (stmt != null)
                stmt.execute();

        } catch (SQLiteException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
            return false;
        }

        try {
            stmt = db.compileStatement(fibQry);
            if (stmt != null)
                stmt.execute();

        } catch (SQLiteException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * This will get the count of highlights of the user and book on which no action was taken yet.
     */
    public int getNewNoteShareData(long userId, long bookId) {
        int totalCount = 0;
        Cursor cursor = null;

        try {
            // COUNT(actionTaken) skips NULLs, and != 'Y' is not true for NULL either, so rows with
            // no actionTaken are never counted.
            String query = "SELECT COUNT(actionTaken) FROM Highlight WHERE UserID=" + userId + " AND BookId=" + bookId + " AND actionTaken != 'Y';";
            cursor = openDatabase().rawQuery(query, null);

            // The aggregate yields exactly one row, so this loop reads a single value. An
            // unparsable value leaves the count at 0.
            if (cursor.moveToFirst()) {
                do {
                    try {
                        totalCount = Integer.parseInt(cursor.getString(0));
                    } catch (Exception e) {
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return totalCount;
    }


    /**
     * This will update or delete collaboration data based on the action selected by user.
     */
    public boolean updateActionTakenForHighlights(long noteId, String actionTaken, long userId) {
        String updateStatusForAcceptReject = "";
        // Only "y" and "r", in any case, build a statement. "y" stores actionTaken exactly as
        // passed, so its case is preserved. "r" deletes the user's highlight row outright.
        if (actionTaken.equalsIgnoreCase("y")) {
            updateStatusForAcceptReject = " UPDATE Highlight SET actionTaken='" + actionTaken
                    + "' WHERE ugcID= " + noteId + " AND UserID= " + userId + ";";
        } else if (actionTaken.equalsIgnoreCase("r")) {
            updateStatusForAcceptReject = "DELETE FROM Highlight WHERE UserID=" + userId
                    + " AND ugcID = " + noteId + ";";
        }

        SQLiteStatement stmt;

        try {
            stmt = openDatabase().compileStatement(updateStatusForAcceptReject);
            if (stmt != null)
                stmt.execute();

        } catch (SQLiteException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }

    /**
     * This will update highlights data table after sharing highlight.
     *
     * @param noteIdCollList list having ugcids which has to set as sync with server.
     * @return boolean value true if updated else false.
     */
    public boolean updateHighlightAfterCollabs(final ArrayList<Long> noteIdCollList) {

        // iterate through collection and add it to db query to make a single update query
        StringBuilder sbNoteData = new StringBuilder();
        String strNoteIDs = "";

        for (Long noteId : noteIdCollList) {
            sbNoteData.append(noteId + ",");
        }

        if (sbNoteData.length() > 0) {
            strNoteIDs = sbNoteData.substring(0, sbNoteData.length() - 1).trim();
        }

        // An empty list runs no query and still reports success.
        if (!strNoteIDs.equals("")) {
            // The IN filter matches ugcID only, so rows of every user with these ids are marked.
            String fibQry = " UPDATE Highlight SET sharedDataSyncStatus = 1 WHERE ugcID in(" + strNoteIDs + ");";
            SQLiteStatement stmt;

            try {
                stmt = openDatabase().compileStatement(fibQry);

                if (stmt != null) {
                    stmt.execute();
                }

            } catch (SQLiteException e) {
                if (Constants.IS_DEBUG_ENABLED)
                    e.printStackTrace();
                return false;
            } finally {
                closeDatabase();
            }
        }

        return true;
    }

    /**
     * This is the method to check whether pentool marks are available for syncing.
     *
     * @param user    logged in user object
     * @param mBookId book id
     */
    public boolean isPenMarksAvailableForSyn(IUser user, long mBookId) {
        // Pen marks in mode 'D' are excluded, so unsynced deletions alone never report true.
        String query = "SELECT * FROM Pentool WHERE isSynced = 0  AND UserID = "
                + user.getUserID() + " AND BookId = " + mBookId + " AND mode != 'D'";

        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(query, null);
            // At least one matching row is enough. Query errors report false.
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            closeDatabase();
        }
        return false;
    }

    /**
     * Stores an activity annotation fetched from the server in the ActivityUserInput table.
     */
    private long updateFFTDataFromServerForAnnotation(long userId,
                                                      final FetchTeacherAnnotationVO fetchTeacherAnnotVo,
                                                      final long bookId) {
        // Stays -1 when a DELETE arrives for an entry that does not exist locally, and when the
        // existing row is deleted.
        long rowCount = -1;
        final boolean isEntryExist = isRecordExist(userId, fetchTeacherAnnotVo.getUGCID(), "5");
        final SQLiteDatabase db = openDatabase();

        final ContentValues uesrInputVals = new ContentValues();
        uesrInputVals.put("pageID", fetchTeacherAnnotVo.getPageID());
        uesrInputVals.put("folioID", fetchTeacherAnnotVo.getFolioID());
        uesrInputVals.put("userinput",
                fetchTeacherAnnotVo.getUGCData());
        uesrInputVals.put("dateTime",
                fetchTeacherAnnotVo.getTimestamp());
        uesrInputVals.put("ugcid", fetchTeacherAnnotVo.getUGCID());
        uesrInputVals.put("isSynced", 1);
        uesrInputVals.put("lastSyncedOn",
                fetchTeacherAnnotVo.getTimestamp());
        // Stored as 1 only when the annotation's creator is the current user.
        uesrInputVals.put("createdbyme", userId == fetchTeacherAnnotVo.getCreatedByID() ? 1 : 0);
        uesrInputVals.put("BookId", bookId);

        try {
            final JSONObject metaDataObj;
            // Metadata arrives URL-encoded JSON. Decoding or parsing failures are swallowed, and
            // linkID is then left out of the values.
            if (fetchTeacherAnnotVo.getMetaData() != null
                    && fetchTeacherAnnotVo.getMetaData().length() > 0) {
                final String decodedValue = URLDecoder.decode(fetchTeacherAnnotVo.getMetaData(), "UTF-8");
                metaDataObj = new JSONObject(decodedValue);
            } else {
                metaDataObj = null;
            }
            uesrInputVals.put("linkID",
                    getJSONValueIfFound(metaDataObj, "LinkID"));
        } catch (UnsupportedEncodingException | JSONException uee) {
        }

        // Rows are matched by ugcid and UserID only, not by BookId.
        final String whereClause = "ugcid=?"
                + " AND " + "UserID=?";
        final String[] arrWhereVals = new String[]{fetchTeacherAnnotVo.getUGCID(), String.valueOf(userId)};

        // An existing entry is updated in mode M, and a new one is inserted in mode N. In both
        // cases issubmit is reset to 0.
        if (isEntryExist) {
            if (!fetchTeacherAnnotVo.getStatus()
                    .equalsIgnoreCase("DELETE")) {
                uesrInputVals.put("mode", "M");
                uesrInputVals.put("issubmit", 0);
            } else {
                // The database is closed before this early return, because the common
                // closeDatabase() below is skipped.
                db.delete("ActivityUserInput", whereClause, arrWhereVals);
                closeDatabase();
                return rowCount;
            }
            // Returns the number of rows changed. With CONFLICT_IGNORE, a constraint conflict
            // leaves the row as it was.
            rowCount = db.updateWithOnConflict("ActivityUserInput",
                    uesrInputVals,
                    whereClause,
                    arrWhereVals,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } else {

            if (!fetchTeacherAnnotVo.getStatus()
                    .equalsIgnoreCase("DELETE")) {
                // UserID is set only on insert, because on update the where clause already fixes
                // it.
                uesrInputVals.put("UserID", userId);
                uesrInputVals.put("mode", "N");
                uesrInputVals.put("issubmit", 0);
                // Returns the new row id, or -1 when the insert is ignored on conflict.
                rowCount = db.insertWithOnConflict("ActivityUserInput",
                        null,
                        uesrInputVals,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        }

        closeDatabase();
        return rowCount;
    }

    /**
     * This will update collaboration mapping values from the server to sqlite db
     * collaboration mapping details will be in json string format
     */
    public long updateCollabMappingDataFromServer(long userId, final String ugcid, final ArrayList<Integer> sharedWithCollab) {
        // Returns the number of Highlight rows updated for this user and ugcID. Returns 0 when
        // none match and -1 when an exception occurs.
        long rowCount = -1;
        final SQLiteDatabase db = openDatabase();
        ContentValues contValues = null;

        try {
            // Collaboration Details
            contValues = new ContentValues();
            contValues.put("sharedWith", getSharedWithUsersData(sharedWithCollab));

            rowCount = db.updateWithOnConflict("Highlight",
                    contValues,
                    "UserID=?"
                            + " AND " + "ugcID=?",
                    new String[]{"" + userId, ugcid},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            rowCount = -1;
        } finally {
            closeDatabase();
        }

        return rowCount;
    }
}
