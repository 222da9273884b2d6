package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.rentalio.database.datamodel.HighlightVO;
import com.rentalio.database.datamodel.LinkVO;
import com.rentalio.database.datamodel.UserPageVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import java.util.ArrayList;
import org.json.JSONObject;

public class BookShelfDBManager {
    private Context mContext;

    /**
     * Writes the highlight back over the row with this user and local ID. The result is the number
     * of rows changed, not a row ID: 0 when no row matches, -1 when anything throws.
     */
    public long updateHighlight(HighlightVO highlightObj,long userId, IDBActionCompleteListener listener) {
        SQLiteDatabase db = openDatabase();
        long id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("chapterName", highlightObj.getChapterName());
            values.put("actionTaken", highlightObj.getActionTakenStatus());
            values.put("createdBy", getCreatedByUserJsonData(highlightObj));
            values.put("stickyData", highlightObj.getNoteData());
            values.put("dateTime", highlightObj.getDateTime());

            values.put("endWordIndex", highlightObj.getEndIndex());
            values.put("startWordIndex", highlightObj.getStartIndex());
            values.put("isSynced", highlightObj.getSyncStatus()?1:0);
            values.put("important",highlightObj.isImportant());
            values.put("mode",highlightObj.getMode());
            values.put("highlightedText",highlightObj.getHighlightedData());
            values.put("UserID",userId);
            values.put("pageID",highlightObj.getPageID());
            values.put("ugcID",highlightObj.getUGCID());
            values.put("sharedWith", getSharedWithUsersJsonData(highlightObj));
            values.put("commentedBy", getCommenByUsersJsonData(highlightObj));
            values.put("xPosition",highlightObj.getX());
            values.put("yPosition",highlightObj.getY());
            // Stored inverted: 0 marks shared data that has changed, 1 marks it as unchanged.
            values.put("sharedDataSyncStatus", highlightObj.isSharedDataChanged() ? 0 : 1);
            values.put("color", highlightObj.getColor());
            values.put("folioID", highlightObj.getFolioID());
            values.put("isNoteShared",highlightObj.isNoteShared());

            String whereClause = "UserID=? AND highlightID=?";
            String[] whereArgs = new String[]{userId+"",highlightObj.getLocalID()+""};
            id = db.updateWithOnConflict("Highlight", values, whereClause, whereArgs,
                    SQLiteDatabase.CONFLICT_IGNORE);
            // The page refresh is requested only when a row really changed. An exception thrown by
            // the listener is caught below and also turns the result into -1.
            if (id > 0) {
                // Update Annotation View;
                listener.shouldRefreshPage();
            }

        } catch (Exception e) {
            id = -1;
        } finally {
            closeDatabase();
        }
        return id;
    }

    /**
     * Any failure while reading the creator, such as a missing creator object, returns the "[]"
     * fallback instead of a JSON object.
     */
    public static String getCreatedByUserJsonData(HighlightVO vo) {

        String jsonObject = "[]";
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", vo.getCreatedByUserVO().getUserID());
            obj.put("firstName", vo.getCreatedByUserVO().getFirstName());
            obj.put("lastName", vo.getCreatedByUserVO().getLastName());
            obj.put("userName", vo.getCreatedByUserVO().getUserName());
            jsonObject = obj.toString();
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Removes every category row of the user. Returns true whenever the statement runs, even if no
     * row matched.
     */
    public boolean removeUserCategoryMapping(long userId) {
        SQLiteDatabase db = openDatabase();
        boolean isRemoveUserCategory = false;
        try {
            String sql = "DELETE from Categories where UserID=" + userId + ";";
            db.execSQL(sql);
            isRemoveUserCategory = true;
        } catch (Exception e) {
            isRemoveUserCategory = false;
        } finally {
            closeDatabase();
        }
        return isRemoveUserCategory;
    }

    /**
     * Fills legObj in place and keeps it unchanged when no row matches. Rows in mode 'D' are
     * skipped, which hides input that deleteFibData marked as deleted. If several rows match, the
     * last one read wins.
     */
    public void loadUserinputdata(LinkVO legObj,long userId, long bookId) {
        String sql = "SELECT * FROM ActivityUserInput WHERE linkID = " + legObj.getLinkID() + " AND UserID = " + userId + " AND BookId = " + bookId + " AND mode != 'D' ;";
        SQLiteDatabase db = openDatabase();
        Cursor cur = null;
        try {
            cur = db.rawQuery(sql, null);
            boolean mCurState = cur.moveToFirst();
            while (mCurState) {
                legObj.setUserAnswer(cur.getString(cur.getColumnIndex("userinput")));
                legObj.setDateTime(cur.getString(cur.getColumnIndex("dateTime")));
                legObj.setMode(cur.getString(cur.getColumnIndex("mode")));
                // A null isSynced throws here, so the loop ends and this row's later fields stay
                // unset.
                legObj.setSyncStatus(cur.getString(cur.getColumnIndex("isSynced")).equalsIgnoreCase("1") ? true : false);
                legObj.setUGCID(cur.getInt(cur.getColumnIndex("ugcid")));
                int isSubmit = cur.getInt(cur.getColumnIndex("issubmit"));
                if (isSubmit == 1) {
                    legObj.setSubmitted(true);
                } else {
                    legObj.setSubmitted(false);
                }
                mCurState = cur.moveToNext();
            }

        } catch (Exception e) {
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            closeDatabase();
        }
    }

    /**
     * True when the user has unsubmitted input for the book. Activity rows whose input is still
     * 'Select' do not count.
     */
    public boolean checkForActivitySubmitData(long userId, long bookId) {
        String activitysql = "SELECT * FROM ActivityUserInput WHERE issubmit = 0  AND UserID = " + userId + " AND BookId = " + bookId + " AND userinput != 'Select' ";
        String pentoolsql = "SELECT * FROM Pentool WHERE issubmit = 0  AND UserID = "+ userId +" AND BookId = "+bookId;
       String sql= null;
        SQLiteDatabase db = openDatabase();
        Cursor cur = null;
        boolean isActivitySubmitData = false;
        try {
            sql = activitysql;
            cur = db.rawQuery(activitysql, null);
            boolean mCurState = cur.moveToFirst();
            while (mCurState) {
                isActivitySubmitData = true;
                mCurState = cur.moveToNext();
            }

            // Pen tool data only counts for class associated users
            if(Utils.getSharedPreferenceBooleanValue(mContext, "isClassAsscocoated", false) && ! isActivitySubmitData)
            {
                // The first cursor is closed before the variable is reused, because the finally
                // block only reaches the last cursor.
                cur.close();
                sql = pentoolsql;
                cur = db.rawQuery(sql, null);
                mCurState = cur.moveToFirst();
                while (mCurState) {
                    isActivitySubmitData = true;
                    mCurState = cur.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            closeDatabase();
        }

        return isActivitySubmitData;
    }

    /**
     * Only books marked as downloaded are returned. The list is empty when there are no rows, and
     * it holds only the rows read so far if a read throws.
     */
    public ArrayList<IBook> getAllBooksByUserIDForSyncing(long userID) {
        ArrayList<IBook> mBookIDs = new ArrayList<>();
        String sql = "SELECT * FROM UsersAndBooksMapping WHERE UsersAndBooksMapping.UserID="
                + userID + " AND UsersAndBooksMapping.BookDownloaded = 1;";

        SQLiteDatabase db = openDatabase();
        try {
            Cursor cur = db.rawQuery(sql, null);
            // moveToNext on a fresh cursor steps onto the first row, so no row is skipped.
            boolean mCurState = cur.moveToNext();
            while (mCurState) {
                UserBookVO bookVO = new UserBookVO();
                bookVO.setBookID(cur.getLong(cur.getColumnIndex("BookId")));
                bookVO.setBookDownloaded(cur.getInt(cur.getColumnIndex("BookDownloaded")) > 0 ? true : false);
                bookVO.setUgcChangedStatus(cur.getInt(cur.getColumnIndex("BookUgcChangedStatus")) > 0 ? true : false);
                bookVO.setClassAssociated(cur.getInt(cur.getColumnIndex("BookUserClassAssociated")) > 0 ? true : false);
                setClassData(cur, bookVO);
                mBookIDs.add(bookVO);
                mCurState = cur.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return mBookIDs;
    }
    /**
     * The four deletes run as separate statements. If one throws, the earlier deletes stay done
     * and the method returns false.
     */
    public boolean deleteBookUGCData(long userId, long bookId) {
        String bookMarksql = "DELETE FROM Bookmark WHERE UserID = '" + userId + "' AND BookId = "
                + bookId + ";";
        String highlightSql = "DELETE FROM Highlight WHERE UserID = '" + userId + "' AND BookId = "
                + bookId + ";";
        String pentoolsql = "DELETE FROM Pentool WHERE UserID = '" + userId + "' AND BookId = "
                + bookId + ";";
        String activitysql = "DELETE FROM ActivityUserInput WHERE UserID = '" + userId + "' AND BookId = "
                + bookId + ";";
        SQLiteDatabase db = openDatabase();
        boolean isUGCDeleted = false;
        try {
            db.execSQL(bookMarksql);
            db.execSQL(highlightSql);
            db.execSQL(pentoolsql);
            db.execSQL(activitysql);
            isUGCDeleted = true;
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return isUGCDeleted;
    }


    /**
     * When nothing is submitted, unsynced and unsubmitted input for the folio is removed outright.
     * Otherwise each link is handled on its own, and the database is opened and closed once per
     * link. The result is true if any statement succeeded, and false when no link qualifies.
     */
    public boolean deleteFibData(long mUserId, long bookId, int isSubmitted,
                                 String folioId, UserPageVO mpageObj) {
        SQLiteDatabase db = null;
        boolean isDataSuccessfullyDeleted = false;
        String sql = null;
        if (isSubmitted == 0) {
            sql = "DELETE FROM ActivityUserInput WHERE UserID = '" + mUserId + "' AND " +
                    "issubmit = '" + isSubmitted + "' AND isSynced = ' 0 ' AND folioID = ?" +
                    " AND BookId = " + bookId + ";";
            db = openDatabase();
            try {
                // String.valueOf on a null folioId binds the text "null", so such a call matches
                // only rows stored with that text.
                db.execSQL(sql, new Object[]{String.valueOf(folioId)});
                isDataSuccessfullyDeleted = true;
            } catch (Exception e) {
                if (Constants.IS_DEBUG_ENABLED) e.printStackTrace();
                isDataSuccessfullyDeleted = false;
            }
            closeDatabase();
        } else {
            for (LinkVO mLegObj : mpageObj.getLinkCollection()) {
                if (mLegObj.getUGCID() != 0) {
                    // Rows that carry a ugcid are not removed. They are marked mode 'D' and
                    // unsynced, which keeps them out of loadUserinputdata while the deletion waits
                    // to sync.
                    sql = "UPDATE  ActivityUserInput SET mode='D',isSynced = 0  WHERE UserID = '" + mUserId + "' AND " +
                            "folioID = ? AND ugcid = '" + mLegObj.getUGCID() + "' AND BookId = " + bookId + ";";

                    db = openDatabase();
                    try {
                        db.execSQL(sql, new Object[]{String.valueOf(folioId)});
                        isDataSuccessfullyDeleted = true;
                    } catch (Exception e) {
                        if (Constants.IS_DEBUG_ENABLED) e.printStackTrace();
                    }
                    closeDatabase();
                } else if (mLegObj.IsSubmitted()) {
                    // This statement does not filter by link, so it removes every submitted row of
                    // the folio. Running it again for later links finds nothing more.
                    sql = "DELETE FROM ActivityUserInput WHERE UserID = '" + mUserId + "' AND " +
                            "issubmit = '" + isSubmitted + "' AND folioID = ? AND BookId = " + bookId + ";";

                    db = openDatabase();
                    try {
                        db.execSQL(sql, new Object[]{String.valueOf(folioId)});
                        isDataSuccessfullyDeleted = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    closeDatabase();
                }
            }
        }

        return isDataSuccessfullyDeleted;
    }



    public boolean updateUserToken(IUser user) {
        boolean isUserTokenUpdated = false;
        SQLiteDatabase db = openDatabase();
        try {
            // The stored token keeps its trailing space
            db.execSQL("UPDATE Users SET Token = ? WHERE UserID = "
                    + user.getUserID(), new Object[]{user.getToken() + " "});
            isUserTokenUpdated = true;
            // The in-memory user gets the token without the added space, and only after the
            // database write succeeded.
            UserController.getInstance(mContext).getUserVO().setToken(user.getToken());
        } catch (Exception e) {
            isUserTokenUpdated = false;
        } finally {
            closeDatabase();
        }
        return isUserTokenUpdated;
    }

    /**
     * False when the user has no settings row or the read fails. With several rows, the last one
     * decides.
     */
    public boolean checkOldBookshelfEnabled(long userId) {
        SQLiteDatabase db = openDatabase();
        boolean isOldBookShelfEnabled= false;
        int old_bookshelf_enable;
        String sql = "SELECT old_bookshelf_enable FROM UsersSettings WHERE UserID = "+userId;
        try {
            Cursor cur = db.rawQuery(sql, null);

            boolean mCurState = cur.moveToNext();
            while (mCurState) {
                old_bookshelf_enable = cur.getInt(cur.getColumnIndex("old_bookshelf_enable"));
                isOldBookShelfEnabled = (old_bookshelf_enable == 1);
                mCurState = cur.moveToNext();
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

        return isOldBookShelfEnabled;
    }

    /**
     * Returns false when the user row is missing or the read fails. The flag counts as seen only
     * when it is exactly 1.
     */
    public boolean checkBookShelfHelpScreenSeen(long userId) {
        SQLiteDatabase db = openDatabase();
        int isBookShelfSeen;
        boolean isHelpScreenSeen = false;
        String sql = "SELECT IsBookShelfSeen FROM Users WHERE UserID = "+userId;
        try {

            Cursor cur = db.rawQuery(sql, null);
            boolean mCurState = cur.moveToNext();
            while (mCurState) {
                isBookShelfSeen = cur.getInt(cur.getColumnIndex("IsBookShelfSeen"));
                isHelpScreenSeen = (isBookShelfSeen == 1);
                mCurState = cur.moveToNext();
            }
        } catch (Exception e) {
        } finally {

            closeDatabase();
        }
        return isHelpScreenSeen;
    }

    /**
     * Same rule as the bookshelf flag: only a stored 1 counts as seen.
     */
    public boolean checkBookPlayerHelpScreenSeen(long userId) {
        SQLiteDatabase db = openDatabase();
        int isBookPlayerSeen;
        boolean isHelpScreenSeen = false;
        String sql = "SELECT IsBookPlayerSeen FROM Users WHERE UserID = "+userId;

        try {

            Cursor cur = db.rawQuery(sql, null);
            boolean mCurState = cur.moveToNext();
            while (mCurState) {
                isBookPlayerSeen =  cur.getInt(cur.getColumnIndex("IsBookPlayerSeen"));
                isHelpScreenSeen = (isBookPlayerSeen == 1);
                mCurState = cur.moveToNext();
            }
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
        return isHelpScreenSeen;
    }
    /**
     * Same rule as the other help flags: only a stored 1 counts as seen.
     */
    public boolean checkBookReadAloudHelpScreenSeen(long userId) {
        SQLiteDatabase db = openDatabase();
        int isBookReadAloudSeen;
        boolean isHelpScreenSeen = false;
        String sql = "SELECT IsBookReadAloudSeen FROM Users WHERE UserID = "+userId;

        try {

            Cursor cur = db.rawQuery(sql, null);
            boolean mCurState = cur.moveToNext();
            while (mCurState) {
                isBookReadAloudSeen =  cur.getInt(cur.getColumnIndex("IsBookReadAloudSeen"));
                isHelpScreenSeen = (isBookReadAloudSeen == 1);
                mCurState = cur.moveToNext();
            }
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }
        return isHelpScreenSeen;
    }

    public void setBookShelfHelpScreen(long userId) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            // The boolean is stored as 1, which is the value checkBookShelfHelpScreenSeen tests
            // for.
            values.put("IsBookShelfSeen", true);
            String whereClause = "UserID=?";
            String[] whereArgs = new String[]{userId+""};
            // This only updates. When no row has this UserID, nothing is written and the flag
            // keeps reading false.
            db.updateWithOnConflict("Users", values, whereClause, whereArgs,SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    public void setBookPlayerHelpScreen(long userId) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            // Stored as 1, the value checkBookPlayerHelpScreenSeen tests for. Users without a row
            // are left unchanged.
            values.put("IsBookPlayerSeen", true);
            String whereClause = "UserID=?";
            String[] whereArgs = new String[]{userId+""};
            db.updateWithOnConflict("Users", values, whereClause, whereArgs,SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDatabase();
        }
    }
    public void setBookReadAloudHelpScreen(long userId) {
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            // Stored as 1, the value checkBookReadAloudHelpScreenSeen tests for. Users without a
            // row are left unchanged.
            values.put("IsBookReadAloudSeen", true);
            String whereClause = "UserID=?";
            String[] whereArgs = new String[]{userId+""};
            db.updateWithOnConflict("Users", values, whereClause, whereArgs,SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            closeDatabase();
        }
    }

    public boolean updateBookAsFavourite(long bookId) {
        SQLiteDatabase db = null;
        String sql = null;
        boolean isDataSuccessfullyUpdated = false;
        Cursor cur = null;
        try {
            sql = "UPDATE Books SET favourite= 1 WHERE BookId = " + bookId;
            db = openDatabase();
            cur = db.rawQuery(sql, null);
            // The update runs when the cursor is stepped
            boolean mCurState;
            // The flag is set before the first step, so the method returns true once the statement
            // is prepared, even when no book has this ID.
            do {
                isDataSuccessfullyUpdated = true;
                mCurState = cur.moveToNext();
            } while (mCurState);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            closeDatabase();
        }

        return isDataSuccessfullyUpdated;
    }

    /**
     * Returns 0 when the book is missing or the read fails, the same value as a book that is not a
     * favourite.
     */
    public int getBookFavouriteState(long bookId) {
        SQLiteDatabase db = null;
        String sql = null;

        Cursor cur = null;
        int isFavourite = 0;
        try {
            sql = "SELECT favourite FROM Books WHERE BookId = " + bookId;
            db = openDatabase();
            cur = db.rawQuery(sql, null);
            boolean mCurState = cur.moveToFirst();
            while (mCurState) {
                isFavourite = cur.getInt(cur.getColumnIndex("favourite"));
                mCurState = cur.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            closeDatabase();
        }
        return isFavourite;
    }

    public boolean updateBookAsUnFavourite(long bookId) {
        SQLiteDatabase db = null;
        String sql = null;
        boolean isDataSuccessfullyUpdated = false;
        Cursor cur = null;
        try {
            sql = "UPDATE Books SET favourite= 0 WHERE BookId = " + bookId;
            db = openDatabase();
            cur = db.rawQuery(sql, null);
            // The update runs when the cursor is stepped
            boolean mCurState;
            // As in updateBookAsFavourite, true only means the statement ran. It is returned even
            // when no book has this ID.
            do {
                isDataSuccessfullyUpdated = true;
                mCurState = cur.moveToNext();
            } while (mCurState);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
            closeDatabase();
        }

        return isDataSuccessfullyUpdated;
    }

}
