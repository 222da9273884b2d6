package com.rentalio.database.manager.sub;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;

public class BookShelfDBManager {
    /**
     * Removes the single link between bookId and categoryID. The book row itself is left
     * untouched.
     */
    public void deleteBookFromCategoryBookMappingTable(long UserId, long bookId,
                                                       long categoryID) {
        SQLiteDatabase db = openDatabase();
        try {
            String delete_category_book_mapping = "DELETE FROM CategoriesAndBooksMapping WHERE "
                    + "BookId=" + bookId + " AND CategoryID=" + categoryID;
            db.execSQL(delete_category_book_mapping);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }
    /**
     * Swaps the display positions of two categories. The names are exchanged between the two ids,
     * and the book mappings are exchanged to match, so each name keeps its books. Synchronized on
     * this manager, so it cannot interleave with dragbookFromCategory on the same instance.
     */
    public synchronized boolean swapCategories(IUserCategory category1, IUserCategory category2, long userId) {

        boolean update_Successful = false;
        long categoryID1 = category1.getCategoryId();
        String category1Name = category1.getCatagoryName();

        long categoryID2 = category2.getCategoryId();
        String category2Name = category2.getCatagoryName();
        try {
            SQLiteDatabase db = openDatabase();
            // Writes category1's name onto categoryID2's row. The next statement does the reverse,
            // so the ids stay in place and only the names trade places.
            String Update_Category_1 = "UPDATE Categories"
                    + " set CategoryName=?"
                    + " WHERE CategoryID='"
                    + categoryID2 + "'" + " AND "
                    + "UserID=" + userId + ";";

            String Update_Category_2 = "UPDATE Categories"
                    + " set CategoryName=?"
                    + " WHERE CategoryID='"
                    + categoryID1 + "'" + " AND "
                    + "UserID=" + userId + ";";

            // The mapping rows are swapped through the temporary id 'xx'
            String Update_Mapping1 = "UPDATE CategoriesAndBooksMapping"
                    + " set CategoryID="
                    + "'xx'" + " WHERE "
                    + "CategoryID='" + categoryID2 + "'" + ";";

            String Update_Mapping2 = "UPDATE CategoriesAndBooksMapping"
                    + " set CategoryID="
                    + "'" + categoryID2 + "'" + " WHERE "
                    + "CategoryID='" + categoryID1 + "'" + ";";

            String Update_Mapping3 = "UPDATE CategoriesAndBooksMapping"
                    + " set CategoryID="
                    + "'" + categoryID1 + "'" + " WHERE "
                    + "CategoryID='xx'" + ";";

            db.execSQL(Update_Category_1, new Object[]{category1Name});
            db.execSQL(Update_Category_2, new Object[]{category2Name});
            // Order matters. For categories 5 and 7, rows of 7 become 'xx', rows of 5 become 7,
            // then 'xx' becomes 5. Moving 5 to 7 first would mix those rows with the existing 7
            // rows, and they could no longer be told apart.
            db.execSQL(Update_Mapping1);
            db.execSQL(Update_Mapping2);
            db.execSQL(Update_Mapping3);

            // True only when all five statements complete. An exception returns false, and
            // statements already run stay applied.
            update_Successful = true;
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }

        return update_Successful;
    }
    /**
     * Moves only this book's mapping row from its current category to toCategoryId. The book's own
     * getCategoryID is the source, so it must match the stored row or nothing changes. True means
     * the statement ran, not that a row matched.
     */
    public synchronized boolean dragbookFromCategory(IBook book1, Long toCategoryId) {
        boolean update_Successful = false;
        try {
            SQLiteDatabase db = openDatabase();
            String Update_Mapping1 = "UPDATE CategoriesAndBooksMapping"
                    + " set CategoryID="
                    + toCategoryId + " WHERE "
                    + "CategoryID"
                    + "='"
                    + book1.getCategoryID()
                    + "'"
                    + " AND BookId = " + book1.getBookID();

            db.execSQL(Update_Mapping1);
            update_Successful = true;
        } catch (Exception e) {

        } finally {
            closeDatabase();
        }

        return update_Successful;
    }
    /**
     * Returns the stored UserID when a row exists. Returns -1 when there is no row or the query
     * throws.
     */
    public long isUserExists(long userId) {
        long mUserId = -1;
        SQLiteDatabase db = openDatabase();
        String IsUserExits = "SELECT * FROM Users WHERE UserID=" + userId;
        Cursor res = null;
        try {
            res = db.rawQuery(IsUserExits, null);
            if (res != null && res.moveToFirst()) {
                mUserId = res.getLong(res.getColumnIndex("UserID"));
            }
        } catch (Exception e) {

        } finally {
            if (res != null && !res.isClosed())
                res.close();
            closeDatabase();
        }
        return mUserId;
    }
    /**
     * True when at least one user row has IsLogin = 1.
     */
    public boolean isCheckLogin() {
        boolean islogedIN = false;
        SQLiteDatabase db = openDatabase();
        String IsUserExits = "SELECT * FROM Users where IsLogin = 1";
        Cursor res = null;
        try {
            res = db.rawQuery(IsUserExits, null);
            if (res != null) {
                if (res.moveToFirst()) {
                    islogedIN = true;
                }
            }
        } catch (Exception e) {

        } finally {
            if (res != null && !res.isClosed())
                res.close();
            closeDatabase();
        }

        return islogedIN;
    }
    /**
     * Builds the user from rows with IsLogin = 1. If several rows match, the last row's values
     * win. With no row, an empty UserVO is returned, never null.
     */
    public IUser getLogInUserVO() {
        SQLiteDatabase db = openDatabase();
        String GetLoggedInUser = "SELECT * FROM Users WHERE IsLogin=1";
        Cursor res = null;
        UserVO loginUser = new UserVO();
        try {
            res = db.rawQuery(GetLoggedInUser, null);
            if (res.moveToFirst()) {
                do {
                    loginUser
                            .setUserID(res.getLong(res
                                    .getColumnIndex("UserID")));
                    loginUser
                            .setFirstName(res.getString(res
                                    .getColumnIndex("FirstName")));
                    loginUser
                            .setLastName(res.getString(res
                                    .getColumnIndex("LastName")));
                    loginUser
                            .setDisplayName(null);
                    loginUser
                            .setEMail(res.getString(res
                                    .getColumnIndex("EMail")));
                    loginUser
                            .setUserName(res.getString(res
                                    .getColumnIndex("UserName")));
                    loginUser
                            .setUserPassword(Utils.DeCryptPassword(
                                    res.getString(res
                                            .getColumnIndex("Password")),
                                    Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB));
                    loginUser
                            .setRoleName(res.getString(res
                                    .getColumnIndex("RoleName")));
                    loginUser
                            .setClientID(res.getString(res
                                    .getColumnIndex("ClientID")));
                    loginUser
                            .setColor(res.getString(res
                                    .getColumnIndex("ColorCode")));
                    loginUser
                            .setLogoUrl(res.getString(res
                                    .getColumnIndex("LogoURL")));
                    loginUser
                            .setProfilePic(res.getString(res
                                    .getColumnIndex("ProfilePic")));
                    loginUser
                            .setToken(res.getString(res
                                    .getColumnIndex("Token")));

                    loginUser
                            .setClientAuthToken(res.getString(res
                                    .getColumnIndex("clientAuth")));
                    loginUser.setClientUserType(res.getString(res
                            .getColumnIndex("clientUserType")));

                } while (res.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (res != null && !res.isClosed())
                res.close();
            closeDatabase();
        }

        return loginUser;
    }
    /**
     * Reads the row stored under UserID -1. Like getLogInUserVO it returns an empty UserVO when no
     * row exists, but it does not read clientUserType.
     */
    public IUser getDummyUserVO() {
        SQLiteDatabase db = openDatabase();
        String GetLoggedInUser = "SELECT * FROM Users WHERE UserID=-1";
        Cursor res = null;
        UserVO loginUser = new UserVO();
        try {
            res = db.rawQuery(GetLoggedInUser, null);

            if (res.moveToFirst()) {
                do {
                    loginUser
                            .setUserID(res.getLong(res
                                    .getColumnIndex("UserID")));
                    loginUser
                            .setFirstName(res.getString(res
                                    .getColumnIndex("FirstName")));
                    loginUser
                            .setLastName(res.getString(res
                                    .getColumnIndex("LastName")));
                    loginUser.setDisplayName(null);
                    loginUser
                            .setEMail(res.getString(res
                                    .getColumnIndex("EMail")));
                    loginUser
                            .setUserName(res.getString(res
                                    .getColumnIndex("UserName")));
                    loginUser
                            .setUserPassword(Utils.DeCryptPassword(
                                    res.getString(res
                                            .getColumnIndex("Password")),
                                    Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB));
                    loginUser
                            .setRoleName(res.getString(res
                                    .getColumnIndex("RoleName")));
                    loginUser
                            .setClientID(res.getString(res
                                    .getColumnIndex("ClientID")));
                    loginUser
                            .setColor(res.getString(res
                                    .getColumnIndex("ColorCode")));
                    loginUser
                            .setLogoUrl(res.getString(res
                                    .getColumnIndex("LogoURL")));
                    loginUser
                            .setProfilePic(res.getString(res
                                    .getColumnIndex("ProfilePic")));
                    loginUser
                            .setToken(res.getString(res
                                    .getColumnIndex("Token")));

                    loginUser
                            .setClientAuthToken(res.getString(res
                                    .getColumnIndex("clientAuth")));

                } while (res.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (res != null && !res.isClosed())
                res.close();
            closeDatabase();
        }

        return loginUser;
    }
    /**
     * True when at least one row has this UserID. The loop only sets the flag.
     */
    public boolean isUserExist(long UserId) {
        SQLiteDatabase db = openDatabase();
        Cursor res = null;
        boolean islogedIN = false;
        try {
            String IsUserExits = "SELECT * FROM Users where UserID = " + UserId;

            res = db.rawQuery(IsUserExits, null);
            if (res.moveToFirst()) {
                do {

                    islogedIN = true;
                } while (res.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (res != null && !res.isClosed())
                res.close();
            closeDatabase();
        }

        return islogedIN;
    }
    /**
     * Defaults to 1 when there is no mapping row or the query fails.
     */
    public int getPenToolSize(final int userId, final int bookId) {
        int nPenSize = 1;
        SQLiteDatabase db = openDatabase();
        Cursor subCursor = null;
        try {
            String qry = "SELECT " + "BookPenToolSize " + " FROM "
                    + "UsersAndBooksMapping" + " WHERE "
                    + "UserID" + " = " + userId
                    + " AND " + "BookId" + " = " + bookId
                    + ";";

            subCursor = db.rawQuery(qry, null);
            if (subCursor.moveToFirst()) {
                nPenSize = subCursor.getInt(0);
            }

        } catch (Exception e) {

        } finally {
            if (subCursor != null && !subCursor.isClosed()) {
                subCursor.close();
            }
            closeDatabase();
        }
        // A stored 0 is also reported as 1, so callers never get a zero size.
        return nPenSize == 0 ? 1 : nPenSize;
    }
    /**
     * Defaults to 1 when there is no row or the query fails. The same column also stores the text
     * positions written by setLastVisitedPageIDForEpub.
     */
    public int getLastVisitedPageID(final int userId, final int bookId) {
        int nPageIndex = 1;
        SQLiteDatabase db = openDatabase();
        Cursor subCursor = null;
        try {
            String qry = "SELECT "
                    + "BookLastVisitedPage "
                    + " FROM "
                    + "UsersAndBooksMapping"
                    + " WHERE "
                    + "UserID"
                    + " = "
                    + userId
                    + " AND "
                    + "BookId"
                    + " = "
                    + bookId + ";";
            subCursor = db.rawQuery(qry, null);

            if (subCursor.moveToFirst()) {
                nPageIndex = subCursor.getInt(0);
            }
        } catch (Exception e) {

        } finally {
            if (subCursor != null && !subCursor.isClosed()) {
                subCursor.close();
            }
            closeDatabase();
        }
        return nPageIndex;
    }
    /**
     * Reads BookLastVisitedPage as text, so the epub position comes back as stored. Returns ""
     * when there is no row or the query fails.
     */
    public String getLastVisitedPageIDForEpub(int userId, int bookId) {
        String strCFIPosition = "";

        SQLiteDatabase db = openDatabase();
        Cursor subCursor = null;
        try {
            String qry = "SELECT "
                    + "BookLastVisitedPage "
                    + " FROM "
                    + "UsersAndBooksMapping"
                    + " WHERE "
                    + "UserID"
                    + " = "
                    + userId
                    + " AND "
                    + "BookId"
                    + " = "
                    + bookId + ";";

            subCursor = db.rawQuery(qry, null);

            if (subCursor.moveToFirst()) {
                strCFIPosition = subCursor.getString(0);
            }
        } catch (Exception e) {

        } finally {
            if (subCursor != null && !subCursor.isClosed()) {
                subCursor.close();
            }
            closeDatabase();
        }
        return strCFIPosition;
    }
    /**
     * Updates only an existing UsersAndBooksMapping row and never inserts one. True means the
     * statement ran, even if no row matched.
     */
    public boolean setLastVisitedPageID(int pageID, int userID, int bookID) {
        boolean bResult = false;

        SQLiteDatabase db = openDatabase();

        try {
            String qry = "UPDATE "
                    + "UsersAndBooksMapping"
                    + " SET "
                    + "BookLastVisitedPage"
                    + " = " + pageID + " WHERE "
                    + "UserID"
                    + "=" + userID + " AND "
                    + "BookId" + " = " + bookID
                    + ";";

            db.execSQL(qry);
            bResult = true;
        } catch (Exception e) {
            bResult = false;
        } finally {
            closeDatabase();
        }

        return bResult;
    }
    /**
     * Same contract as setLastVisitedPageID. True does not mean a row was changed.
     */
    public boolean setPenToolSize(int nSize, int userID, int bookID) {
        boolean bResult = false;

        SQLiteDatabase db = openDatabase();

        try {

            String qry = "UPDATE "
                    + "UsersAndBooksMapping"
                    + " SET "
                    + "BookPenToolSize"
                    + " = " + nSize + " WHERE "
                    + "UserID"
                    + "=" + userID + " AND "
                    + "BookId" + " = " + bookID
                    + ";";

            db.execSQL(qry);
            bResult = true;
        } catch (Exception e) {
            bResult = false;
        } finally {
            closeDatabase();
        }

        return bResult;
    }
    /**
     * The position is bound as a parameter rather than concatenated, so quotes inside it do not
     * break the statement.
     */
    public boolean setLastVisitedPageIDForEpub(String strPageID, int userID,
                                               int bookID) {
        boolean bResult = false;

        SQLiteDatabase db = openDatabase();

        try {
            String qry = "UPDATE "
                    + "UsersAndBooksMapping"
                    + " SET "
                    + "BookLastVisitedPage"
                    + " = ? WHERE "
                    + "UserID"
                    + "=" + userID + " AND "
                    + "BookId" + " = " + bookID
                    + ";";

            db.execSQL(qry, new Object[]{strPageID});
            bResult = true;
        } catch (Exception e) {
            bResult = false;
        } finally {
            closeDatabase();
        }

        return bResult;
    }
    /**
     * Returns null when no book has this id or the query fails.
     */
    public String getBookISBNForUGC(long bookId) {

        String strIsbn = null;
        Cursor res = null;
        SQLiteDatabase db = openDatabase();
        try {

            String sql = "SELECT ISBN FROM "
                    + "Books" + " WHERE "
                    + "BookId" + "=" + bookId;

            res = db.rawQuery(sql, null);

            if (res.moveToFirst()) {
                strIsbn = res.getString(res
                        .getColumnIndex("ISBN"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (res != null && !res.isClosed())
                res.close();
            closeDatabase();
        }

        return strIsbn;
    }
    /**
     * The boolean is written as the quoted text 'true' or 'false', so readers of audioMute must
     * compare against those strings.
     */
    public boolean updateUserSetting(long lUserId, boolean isAudioMute) {
        boolean bResult = false;
        SQLiteDatabase db = openDatabase();
        try {
            String updateQry = "UPDATE " + "UsersSettings"
                    + " set " + "audioMute" + "="
                    + "'" + isAudioMute + "' WHERE "
                    + "UserID" + "=" + lUserId;
            db.execSQL(updateQry);
            bResult = true;
        } catch (Exception e) {
            bResult = false;
        } finally {
            closeDatabase();
        }
        return bResult;
    }
}
