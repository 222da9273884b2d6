package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.Pair;

import com.rentalio.database.R;
import com.rentalio.database.datamodel.BookMarkVO;
import com.rentalio.database.datamodel.UserChapterVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import java.util.ArrayList;

/**
 * Data access for per-user settings, user-to-book mappings and bookmarks. Each public method opens
 * the database and closes it before returning, and most failures are caught and turned into a
 * default or false result instead of being thrown.
 */
public class BookShelfDBManager {
    /**
     * Used only to look up the label of the combined "all bookmarks" entry in getAllBookMark.
     */
    private Context mContext;

    /**
     * Writes all of the user's settings as one row of UsersSettings. Any exception is caught and
     * printed, so the caller cannot tell whether the write succeeded.
     */
    public void insertUserSettings(UserSettingVO settingVO, long mUserID) {

        SQLiteDatabase database = openDatabase();
        ContentValues values;

        try {
            values = new ContentValues();

            values.put("UserID", mUserID);
            values.put("pentool_colors", String.valueOf(settingVO.getPenColors()));
            values.put("client_logoURL", settingVO.getBookshelfClientLogoUrl());
            values.put("institute_logoURL", settingVO.getBookshelfInstituteLogoUrl());

            values.put("privacy_policy", settingVO.getmPrivacyPolicyLinkUrl());
            values.put("terms_conditions", settingVO.getmTermsAndConditionsLinkUrl());
            values.put("audioMute", settingVO.getIsAudioMute());

            values.put("bookshelf_back", settingVO.getBookShelfBookshelfBack());
            values.put("bookshelf_downloaded_Area", settingVO.getBookShelfDownloadedArea());
            values.put("bookshelf_font_color", settingVO.getBookShelfFontColor());
            values.put("bookshelf_footer", settingVO.getBookShelfFooter());
            values.put("bookshelf_header", settingVO.getBookShelfHeader());
            values.put("bookshelf_icons_color", settingVO.getBookShelfIconsColor());
            values.put("bookshelf_poweredByKitaboo", settingVO.getBookShelfPoweredByKitaboo());
            values.put("bookshelf_sub_header", settingVO.getBookShelfSubHeader());
            values.put("usertxt", settingVO.getBookShelfUsertxt());



            values.put("new_bookshelf_enable", settingVO.getIsmNewBookShelfEnable());
            values.put("old_bookshelf_enable", settingVO.getIsmOldBookShelfEnable());
            values.put("bookmark_enable", settingVO.getIsmBookmarkEnable());

            values.put("analytic_enable", settingVO.getIsAnalyticsEnabled());
            values.put("auto_logoff_enable", settingVO.getIsAutoLogOffEnabled());
            values.put("highlight_enable", settingVO.getIsHighlightEnabled());
            values.put("note_enable", settingVO.getIsNoteEnabled());
            values.put("pentool_enable", settingVO.getIsPenEnabled());
            values.put("search_enable", settingVO.getIsSearchEnabled());
            values.put("teacher_review_enable", settingVO.getIsTeacherPenToolReviewEnabled());
            values.put("student_review_enable", settingVO.getIsStudentReviewEnabled());
            values.put("sharing_enable", settingVO.getIsUgcShareEnabled());

            values.put("reader_menu_icons_color", settingVO.getReaderMenuIconsColor());
            values.put("reader_panel_selection", settingVO.getReaderPanelSelection());
            values.put("reader_menu_selection", settingVO.getReaderMenuSelection());
            values.put("reader_panel_header", settingVO.getReaderPanelHeader());
            values.put("reader_menu_note", settingVO.getReaderMenuNote());
            values.put("reader_tab_selection", settingVO.getReaderTabSelection());
            values.put("reader_font", settingVO.getReaderFont());

            values.put("reader_footer", settingVO.getReaderFooter());
            values.put("reader_second_coloumn", settingVO.getReaderSecondColoumn());
            values.put("reader_poweredByKitaboo", settingVO.getReaderPoweredByKitaboo());
            values.put("reader_bookmark", settingVO.get_reader_bookmark_selected_color());
            values.put("reader_menu_icon_select", settingVO.getReaderMenuIconSelect());

            values.put("highlight_s_s_enable",
                    settingVO.isHighlightStudentStudentEnable());
            values.put("highlight_t_s_enable",
                    settingVO.isHighlightTeacherStudentEnable());
            values.put("note_s_s_enable", settingVO.isNoteStudentStudentEnable());
            values.put("note_t_s_enable", settingVO.isNoteTeacherStudentEnable());

            // With CONFLICT_REPLACE, an existing row that clashes on a unique or primary key is
            // deleted and this row is inserted in its place. Columns left out of the values
            // therefore fall back to their defaults, not to their earlier values.
            database.insertWithOnConflict("UsersSettings", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * Reads the settings row of the user. If there is no row, a fresh UserSettingVO with its own
     * defaults is returned, never null.
     */
    public UserSettingVO getUserSettings(final long mUserID) {

        UserSettingVO settingVO = new UserSettingVO();
        SQLiteDatabase database = openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT *  FROM " + "UsersSettings"
                    + " WHERE " + "UserID" + "=" + mUserID, null);

            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                settingVO
                        .setIsAudioMute(cursor
                                .getString(cursor
                                        .getColumnIndex("audioMute")));
                settingVO
                        .setPrivacyPolicyLinkUrl(cursor
                                .getString(cursor
                                        .getColumnIndex("privacy_policy")));
                settingVO
                        .setTermsAndConditionsLinkUrl(cursor
                                .getString(cursor
                                        .getColumnIndex("terms_conditions")));
                settingVO
                        .setBookshelfClientLogoUrl(cursor
                                .getString(cursor
                                        .getColumnIndex("client_logoURL")));
                settingVO
                        .setBookshelfInstituteLogoUrl(cursor
                                .getString(cursor
                                        .getColumnIndex("institute_logoURL")));

                settingVO.setBookShelfBookshelfBack(cursor.getString(cursor
                        .getColumnIndex("bookshelf_back")));

                settingVO.setBookShelfDownloadedArea(cursor.getString(cursor
                        .getColumnIndex("bookshelf_downloaded_Area")));

                settingVO.setBookShelfFontColor(cursor.getString(cursor
                        .getColumnIndex("bookshelf_font_color"))

                );

                settingVO.setBookShelfFooter(cursor.getString(cursor
                        .getColumnIndex("bookshelf_footer")));
                settingVO.setBookShelfHeader(cursor.getString(cursor
                        .getColumnIndex("bookshelf_header")));
                settingVO.setBookShelfIconsColor(cursor.getString(cursor
                        .getColumnIndex("bookshelf_icons_color")));
                settingVO.setBookShelfPoweredByKitaboo(cursor.getString(cursor
                        .getColumnIndex("bookshelf_poweredByKitaboo")));
                settingVO.setBookShelfSubHeader(cursor.getString(cursor
                        .getColumnIndex("bookshelf_sub_header")));
                settingVO.setBookShelfUsertxt(cursor.getString(cursor
                        .getColumnIndex("usertxt")));



                // Flags are stored as integers, and only 1 counts as enabled. A NULL column reads
                // as 0, and a value such as 2 reads as disabled.
                settingVO.setIsAnalyticsEnabled(cursor.getInt(cursor
                        .getColumnIndex("analytic_enable")) == 1);

                settingVO.setIsAutoLogOffEnabled(cursor.getInt(cursor
                        .getColumnIndex("auto_logoff_enable")) == 1);



                settingVO.setmNewBookShelfEnable(cursor.getInt(cursor
                        .getColumnIndex("new_bookshelf_enable")) == 1);
                settingVO.setmOldBookShelfEnable(cursor.getInt(cursor
                        .getColumnIndex("old_bookshelf_enable")) == 1);
                settingVO.setmBookmarkEnable(cursor.getInt(cursor
                        .getColumnIndex("bookmark_enable")) == 1);

                settingVO.setIsHighlightEnabled(cursor.getInt(cursor
                        .getColumnIndex("highlight_enable")) == 1);

                settingVO.setIsNoteEnabled(cursor.getInt(cursor
                        .getColumnIndex("note_enable")) == 1);

                settingVO.setIsPenEnabled(cursor.getInt(cursor
                        .getColumnIndex("pentool_enable")) == 1);

                settingVO.setIsSearchEnabled(cursor.getInt(cursor
                        .getColumnIndex("search_enable")) == 1);

                settingVO.setIsTeacherPenToolReviewEnabled(cursor
                        .getInt(cursor
                                .getColumnIndex("teacher_review_enable")) == 1);

                settingVO.setIsStudentReviewEnabled(cursor.getInt(cursor
                        .getColumnIndex("student_review_enable")) == 1);

                settingVO.setIsUgcShareEnabled(cursor.getInt(cursor
                        .getColumnIndex("sharing_enable")) == 1);

                settingVO.setHighlightStudentStudentEnable(cursor
                        .getInt(cursor
                                .getColumnIndex("highlight_s_s_enable")) == 1);

                settingVO.setHighlightTeacherStudentEnable(cursor
                        .getInt(cursor
                                .getColumnIndex("highlight_t_s_enable")) == 1);

                settingVO.setNoteStudentStudentEnable(cursor.getInt(cursor
                        .getColumnIndex("note_s_s_enable")) == 1);

                settingVO.setNoteTeacherStudentEnable(cursor.getInt(cursor
                        .getColumnIndex("note_t_s_enable")) == 1);


                settingVO.setReaderMenuIconsColor(cursor.getString(cursor
                        .getColumnIndex("reader_menu_icons_color")));

                settingVO.setReaderPanelSelection(cursor.getString(cursor
                        .getColumnIndex("reader_panel_selection")));

                settingVO.setReaderMenuSelection(cursor.getString(cursor
                        .getColumnIndex("reader_menu_selection")));

                settingVO.setReaderPanelHeader(cursor.getString(cursor
                        .getColumnIndex("reader_panel_header")));

                settingVO.setReaderMenuNote(cursor.getString(cursor
                        .getColumnIndex("reader_menu_note")));

                settingVO.setReaderTabSelection(cursor.getString(cursor
                        .getColumnIndex("reader_tab_selection")));

                settingVO.setReaderFont(cursor.getString(cursor
                        .getColumnIndex("reader_font")));

                settingVO.setReaderFooter(cursor.getString(cursor
                        .getColumnIndex("reader_footer")));

                settingVO.setReaderSecondColoumn(cursor.getString(cursor
                        .getColumnIndex("reader_second_coloumn")));

                settingVO.setReaderPoweredByKitaboo(cursor.getString(cursor
                        .getColumnIndex("reader_poweredByKitaboo")));


                settingVO.set_reader_bookmark_selected_color(cursor.getString(cursor
                        .getColumnIndex("reader_bookmark")));
            }

        } catch (Exception e) {
            // the settings read so far are returned
        } finally {
            // Runs after a partial read as well, so the cursor and database are released on every
            // path.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }

        return settingVO;
    }

    /**
     * Sets the submitted status and time stamp of one user-book mapping. True only means the
     * statement ran; if no row matches, nothing changes and true is still returned.
     */
    public boolean updateUerAndBookMappingIsSubmitted(int status, long bookID, long userId, String timeStamp) {

        SQLiteDatabase database = openDatabase();

        try {
            // quotes in the time stamp are escaped for the SQL literal
            String updateQuery = "UPDATE " + "UsersAndBooksMapping"
                    + " SET issubmitted" + " = " + status + "," + "timestamp" +
                    " = " + "'" + String.valueOf(timeStamp).replace("'", "''") + "'" + " WHERE " + "UserID" +
                    " = " + userId + " AND " + "BookId" + " = " + bookID;

            // execSQL reports no affected-row count. A null time stamp becomes the text "null"
            // through String.valueOf.
            database.execSQL(updateQuery);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * Returns (false, "0") when there is no mapping row or the query fails. A NULL timestamp
     * column gives a null second value.
     */
    public Pair<Boolean, String> isSubmittedByUser(long bookId, long userID) {
        Boolean submitted = false;
        String timeStamp = "0";
        SQLiteDatabase database = openDatabase();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + "UsersAndBooksMapping"
                    + " WHERE " + "UserID" + " = " + userID + " AND " + "BookId" + " = "
                    + bookId, null);

            if (cursor.moveToFirst()) {
                // Only 1 counts as submitted.
                submitted = cursor.getInt(cursor.getColumnIndex("issubmitted")) == 1;
                timeStamp = cursor.getString(cursor.getColumnIndex("timestamp"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            closeDatabase();
        }
        return new Pair<Boolean, String>(submitted, timeStamp);
    }

    /**
     * Replaces the stored password of the user with its encrypted form. True means the statement
     * ran, not that a row with that UserID existed.
     */
    public boolean updateUser(IUser pUser) {

        try {
            String sql = " UPDATE " + "Users" + " SET " + "Password"
                    + " = '"
                    + Utils.EnCryptPassword(pUser.getPassword(),
                    Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB) + "'"
                    + " WHERE " + "UserID" + "= " + pUser.getUserID() + ";";

            SQLiteDatabase database = openDatabase();

            SQLiteStatement stmt = database.compileStatement(sql);

            if (stmt != null) {
                // compileStatement throws on invalid SQL, so that error goes to the catch and the
                // method returns false.
                stmt.execute();
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();

            return false;
        } finally {
            closeDatabase();
        }
        return true;
    }

    /**
     * Removes the mapping of the user to the given books and the books' category mappings.
     *
     * @param pUserID    the user
     * @param pArrayList the books to remove
     * @return false if the deletion failed
     */
    public boolean removeUserBookMapping(long pUserID, ArrayList<IBook> pArrayList) {
        try {
            String deleteSQLBook = "";
            StringBuilder stingBuilder = new StringBuilder();
            for (IBook book : pArrayList) {

                // Builds a comma list of ids, for example books 12 and 40 give "12,40," before the
                // trailing comma is cut off.
                stingBuilder.append(book.getBookID() + ",");

            }
            // An empty list leaves deleteSQLBook as "", so both statements get "in()". SQLite
            // accepts an empty IN list, which matches nothing, so an empty list deletes nothing.
            if (stingBuilder.length() > 0)
                deleteSQLBook = stingBuilder.substring(0,
                        stingBuilder.length() - 1);
            String deleteSQL = "DELETE FROM UsersAndBooksMapping WHERE "
                    + "UserID" + " = "
                    + pUserID + " AND "
                    + "BookId" + " in("
                    + deleteSQLBook + ");";

            // Only category mappings in categories owned by this user are removed. The same book
            // in another user's category is untouched.
            String joinQuery = "DELETE FROM CategoriesAndBooksMapping WHERE "
                    + "CBid" + " in(SELECT c." + "CBid"
                    + " FROM CategoriesAndBooksMapping c,Categories d WHERE "
                    + "d." + "UserID" + " = " + pUserID + " AND c."
                    + "CategoryID" + " = d."
                    + "CategoryID" + " AND c." + "BookId" + " in("
                    + deleteSQLBook + "));";

            SQLiteDatabase myDB = openDatabase();
            SQLiteStatement stmt = myDB.compileStatement(deleteSQL);

            if (stmt != null)
                stmt.execute();

            // The database is closed and reopened between the two statements. If an exception is
            // thrown in this method, closeDatabase is not called.
            closeDatabase();

            myDB = openDatabase();
            stmt = myDB.compileStatement(joinQuery);
            if (stmt != null)
                stmt.execute();

            closeDatabase();
            return true;
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Updates only an existing user-book mapping and never inserts one. If there is no row for the
     * pair, nothing changes.
     */
    public void setBookDownloaded(long bookID, long userID, boolean downloaded) {

        SQLiteDatabase database = openDatabase();

        String tbl_name = "UsersAndBooksMapping";

        ContentValues cValues = new ContentValues();

        String whereClause = "UserID" + "=? AND " + "BookId" + "=?";
        String whereArgs[] = {"" + userID, "" + bookID};
        // ContentValues stores the boolean as an integer, 1 for true and 0 for false.
        cValues.put("BookDownloaded", downloaded);

        // Returns the number of rows changed. It is only logged here and not returned to the
        // caller.
        int long1 = database.updateWithOnConflict(tbl_name, cValues,
                whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
        if (Constants.IS_DEBUG_ENABLED) Log.d("TAG_ALEX", "" + long1);


        closeDatabase();
    }

    /**
     * Same update-only rule as setBookDownloaded, applied to the UGC-changed flag.
     */
    public void setBookUgcChangedStatus(long bookID, long userID,
                                        boolean ugcChanged) {

        SQLiteDatabase database = openDatabase();

        String tbl_name = "UsersAndBooksMapping";

        ContentValues cValues = new ContentValues();

        String whereClause = "UserID" + "=? AND " + "BookId" + "=?";
        String whereArgs[] = {"" + userID, "" + bookID};
        cValues.put("BookUgcChangedStatus", ugcChanged);

        database.updateWithOnConflict(tbl_name, cValues,
                whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);


        closeDatabase();
    }

    /**
     * Gets the bookmarks of the user in the book, grouped by chapter. When there are any,
     * an extra entry holding all bookmarks is put first.
     *
     * @param userId the user
     * @param bookID the book
     * @return ArrayList of UserChapterVO
     */
    public ArrayList<UserChapterVO> getAllBookMark(long userId, long bookID) {

        ArrayList<UserChapterVO> bookMarkList = new ArrayList<>();
        ArrayList<BookMarkVO> allBookMarkVOList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            cursor = database.rawQuery("SELECT DISTINCT "
                            + "bookmarkchaptername" + " FROM "
                            + "Bookmark" + " WHERE " + "UserID" + "=" + userId
                            + " AND " + "BookId" + "="
                            + bookID + " AND "

                            + "mode" + " != 'D'", null
            );
            // Chapters get positions 1, 2, 3, … in the order the query returns them. Position 0 is
            // kept for the combined entry added below.
            int count = 0;

            // Rows whose mode is 'D' are left out here and in every bookmark read below.
            if (cursor.moveToFirst()) {

                do {
                    UserChapterVO vObject = new UserChapterVO();
                    String chapterName = cursor
                            .getString(cursor
                                    .getColumnIndex("bookmarkchaptername"));
                    vObject.setChapterName(chapterName);
                    vObject.setPostion(count + 1);
                    // This helper opens and closes the database itself, while the outer cursor is
                    // still being iterated.
                    vObject.setBookMarkList(getBookMarkByChapterID(
                            allBookMarkVOList, chapterName, userId, bookID));
                    bookMarkList.add(vObject);
                    count++;
                } while (cursor.moveToNext());

            }

            // The combined entry is added only when at least one bookmark was found, so a book
            // without bookmarks gives an empty list. It holds the same BookMarkVO objects as the
            // chapter entries.
            if (allBookMarkVOList.size() > 0) {
                UserChapterVO vObject = new UserChapterVO();
                vObject.setChapterName(mContext.getResources().getString(
                        R.string.ugc_data_all));
                vObject.setPostion(0);

                vObject.setBookMarkList(allBookMarkVOList);
                bookMarkList.add(0, vObject);
            }

        } catch (Exception e) {
            // the chapters read so far are returned
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bookMarkList;

    }

    /**
     * Gets all bookmarks under the chapter and also adds them to allBookmarkList.
     *
     * @param allBookmarkList     list collecting the bookmarks of all chapters
     * @param chapterIdentityName the chapter name
     * @param userId              the user
     * @param bookID              the book
     * @return ArrayList of BookMarkVO
     */
    private ArrayList<BookMarkVO> getBookMarkByChapterID(
            ArrayList<BookMarkVO> allBookmarkList,
            String chapterIdentityName, long userId, long bookID) {
        ArrayList<BookMarkVO> bookMarkList = new ArrayList<BookMarkVO>();

        Cursor cursor = null;
        try {
            // A chapter name that is null reaches the query as the text 'null', so NULL chapter
            // names match no rows.
            SQLiteDatabase database = openDatabase();
            // quotes in the chapter name are escaped for the SQL literal
            cursor = database.rawQuery("SELECT * FROM " + "Bookmark"
                            + " WHERE " + "UserID" + "=" + userId + " AND "
                            + "BookId" + "=" + bookID + " AND "
                            + "bookmarkchaptername" + " = '"
                            + String.valueOf(chapterIdentityName).replace("'", "''") + "' AND "

                            + "mode" + " != 'D'", null
            );

            if (cursor.moveToFirst()) {

                do {
                    BookMarkVO bookMarkVO = new BookMarkVO();
                    bookMarkVO
                            .setBookmarkTitle(cursor.getString(cursor
                                    .getColumnIndex("bookmarkname")));

                    // The pageID column is never read here, so every bookmark returned by this
                    // method has page id 0.
                    bookMarkVO.setBookmarkPageID(0);
                    bookMarkVO.setFolioID(cursor.getString(cursor
                            .getColumnIndex("folioID")));
                    bookMarkVO.setDateTime(cursor.getString(cursor
                            .getColumnIndex("bookmarkdate")));

                    // A bookmarkUgcid that is NULL, not numeric, or outside the int range gives a
                    // UGC id of 0.
                    try {
                        bookMarkVO
                                .setUGCID(Integer
                                        .parseInt(cursor
                                                .getString(cursor
                                                        .getColumnIndex("bookmarkUgcid"))));

                    } catch (Exception e) {
                        bookMarkVO.setUGCID(0L);

                    }

                    bookMarkVO
                            .setLocalID(cursor.getInt(cursor
                                    .getColumnIndex("bookmarkid")));

                    bookMarkList.add(bookMarkVO);
                    // The same object goes into both lists, so a change to it shows in the chapter
                    // list and in the combined list.
                    allBookmarkList.add(bookMarkVO);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bookMarkList;
    }

    /**
     * True when the user has at least one bookmark not in mode 'D' in the given chapter of the
     * book. False when there is none or the query fails.
     */
    public boolean isBookMarkInChapter(int pChapterId, long userID, long bookID) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();


            cursor = database.rawQuery(
                    "SELECT * FROM " + "Bookmark" + " WHERE "
                            + "UserID" + "=" + userID
                            + " AND " + "BookId" + "=" + bookID + " AND "
                            + "bookmarkchapterid" + " = " + pChapterId
                            + " AND "

                            + "mode" + " != 'D'", null
            );

            if (cursor.moveToFirst()) {
                return true;
            }

        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
            closeDatabase();
        }
        return false;
    }

    /**
     * Inserts the bookmark, or updates it when the user already has one on the same page of this
     * book. Returns the row id, or -1 on failure.
     */
    public long addBookMark(BookMarkVO bookMarkVO, long mUserID, long bookID) {
        try {

            ContentValues cVals = null;
            SQLiteDatabase database = openDatabase();

            Cursor cursor = null;
            long rowID = 0;
            boolean isExist = false;

            try {
                String str = "";
                cVals = new ContentValues();
                cVals.put("bookmarkname",
                        bookMarkVO.getBookmarkTitle());
                cVals.put("pageID",
                        bookMarkVO.getBookmarkPageID());
                cVals.put("UserID", mUserID);
                cVals.put("bookmarkdate",
                        bookMarkVO.getDateTime());
                cVals.put("bookmarkchapterid",
                        bookMarkVO.getChapterID());

                cVals.put("bookmarkchaptername",
                        bookMarkVO.getChaptername());
                // Every write marks the row unsynced and clears lastSyncedOn.
                cVals.put("isSynced", 0);
                cVals.put("mode", bookMarkVO.getMode());
                cVals.put("bookmarkUgcid", bookMarkVO.getUGCID());
                cVals.put("lastSyncedOn", "");
                cVals.put("BookId", bookID);
                cVals.put("folioID", bookMarkVO.getFolioID());

                str = "SELECT * FROM " + "Bookmark" + " WHERE "
                        + "UserID" + " = " + mUserID
                        + " AND " + "pageID" + " = " + bookMarkVO.getBookmarkPageID() +
                        " AND " + "BookId" + " = " + bookID + " ;";
                String whereClause = "UserID" + "=? AND " + "pageID" + "=?";
                String whereArgs[] = {"" + mUserID, "" + bookMarkVO.getBookmarkPageID()};

                // If the existence query fails, the cursor stays null and the bookmark is treated
                // as new.
                try {
                    cursor = database.rawQuery(str, null);
                } catch (Exception e) {
                }

                if (cursor != null && cursor.getCount() > 0) {
                    isExist = true;
                    // an existing bookmark keeps its id
                    rowID = cursor.getLong(cursor.getColumnIndex("bookmarkid"));
                }
                if (isExist) {
                    // This update is matched on UserID and pageID only. BookId, used by the
                    // existence check above, is not part of the WHERE clause.
                    database.updateWithOnConflict("Bookmark", cVals, whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
                } else {
                    // With CONFLICT_IGNORE, an insert that clashes with a constraint adds nothing
                    // and returns -1.
                    rowID = database.insertWithOnConflict("Bookmark", null, cVals,
                            SQLiteDatabase.CONFLICT_IGNORE);

                }

            } catch (Exception e) {
                return -1;
            } finally {

                if (cursor != null && !cursor.isClosed())
                    cursor.close();
                closeDatabase();
            }

            return rowID;

        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Changes only the name, date and mode of the bookmark on the given page, and marks it
     * unsynced. Returns the number of rows changed: 0 when none matched, -1 on error.
     */
    public long updateBookMark(BookMarkVO pObj, long userID, long bookID) {
        SQLiteDatabase mDatabase = openDatabase();
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("bookmarkname", pObj.getBookmarkTitle());
            values.put("bookmarkdate", pObj.getDateTime());
            values.put("mode", pObj.getMode());
            values.put("isSynced", 0);
            String whereClause = "UserID" + "=? AND " + "pageID" + "=? AND " + "BookId" + "=?";
            String whereArgs[] = {"" + userID, "" + pObj.getBookmarkPageID(), "" + bookID};

            result = mDatabase.updateWithOnConflict("Bookmark", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);


        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED)
                Log.d("BookMaark", e.getMessage());

            result = -1;
        } finally {


            closeDatabase();

        }


        return result;

    }

    /**
     * Removes the row outright instead of setting mode 'D', so nothing is left for a later sync to
     * find. True means the statement ran, even if no row matched.
     */
    public boolean deleteBookMark(BookMarkVO bookMarkVO, long mUserID, long bookID) {

        SQLiteDatabase database = openDatabase();
        boolean retValue = false;
        String deleteBookMarkQuery;
        try {

            deleteBookMarkQuery = "DELETE from " + "Bookmark"
                    + " where " + "UserID" + "=" + mUserID
                    + " and " + "pageID" + " = "
                    + bookMarkVO.getBookmarkPageID() + " and " + "BookId" + " = " + bookID + ";";
            database.execSQL(deleteBookMarkQuery);

            retValue = true;
        } catch (Exception ex) {
            retValue = false;
        } finally {
            closeDatabase();
        }
        return retValue;

    }






}
