package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.AlphanumComparator;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

@SuppressWarnings({ "unused", "deprecation" })
public class BookShelfDBManager {

    // Returns a fresh UserBookVO when no row matches, never null. Callers must check the book ID
    // to tell a miss from a hit. Any exception is printed only in debug builds, and the fields
    // filled before it stay set.
    public UserBookVO getBooksByUserAndBookID(long userID, long bookID) {
        UserBookVO kBook = new UserBookVO();
        String SQL_QUERY = "SELECT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,Books"
                + ".Prepacked,Books.isEncrypt,Books.PreviousVersion,Books" + ".UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,Books.BookType,Books.BookDictID,Books.BookReadItemID,Books.BookFileSize,UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,UsersAndBooksMapping.BookUgcChangedStatus,UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList," + "UsersAndBooksMapping.timestamp" + " FROM " + "UsersAndBooksMapping INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)" + " INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)" + " WHERE Users.UserID=" + userID + " AND UsersAndBooksMapping.BookId=" + bookID;

        SQLiteDatabase db = openDatabase();
        try {
            Cursor c = db.rawQuery(SQL_QUERY, null);
            // Every matching row overwrites the same object. If the mapping holds more than one
            // row for this user and book, the last row's values are the ones kept.
            while (c.moveToNext()) {
                kBook.setCurrentState(BookState.NOT_STARTED);

                kBook.setBookID(c.getLong(c.getColumnIndex("BookId")));
                kBook.setBookISBN(c.getString(c.getColumnIndex("ISBN")));
                kBook.setBookTitle(c.getString(c.getColumnIndex("Title")));
                kBook.setDescription(c.getString(c.getColumnIndex("Description")));
                kBook.setAuthorName(c.getString(c.getColumnIndex("Author")));
                kBook.setDictionaryId(c.getString(c.getColumnIndex("BookDictID")));
                kBook.setReadItemId(c.getString(c.getColumnIndex("BookReadItemID")));
                kBook.setBookFileSize(c.getString(c.getColumnIndex("BookFileSize")));
                kBook.setCategoryID(c.getInt(c.getColumnIndex("bookCollectionId")));
                kBook.setPreviewUri(c.getString(c.getColumnIndex("PreviewUrl")));
                kBook.setThumbURI(c.getString(c.getColumnIndex("bookThumbnail")));
                // for checking if book is downloaded or not:
                int isBookDownloaded = c.getInt(c.getColumnIndex("BookDownloaded"));
                // BookDownloaded is stored as an integer. Any positive value counts as downloaded;
                // zero, negative or NULL (read as 0) counts as not downloaded.
                if (isBookDownloaded > 0) {
                    kBook.setBookDownloaded(true);
                } else {
                    kBook.setBookDownloaded(false);
                }
                int isBookEncrypt = c.getInt(c.getColumnIndex("isEncrypt"));
                kBook.setBookEncrypt(isBookEncrypt > 0);
                int bookUgcChangedStatus = c.getInt(c.getColumnIndex("BookUgcChangedStatus"));
                kBook.setUgcChangedStatus(bookUgcChangedStatus > 0);

                int isBookPrepacked = c.getInt(c.getColumnIndex("Prepacked"));
                kBook.setPrepackedBook(isBookPrepacked > 0);
                kBook.setPreviousBookVersion(c.getString(c.getColumnIndex("PreviousVersion")));
                kBook.setUpdatedBookVersion(c.getString(c.getColumnIndex("UpdatedVersion")));

                // Class Associated
                int value = c.getInt(c.getColumnIndex("BookUserClassAssociated"));
                boolean result = value > 0;
                kBook.setClassAssociated(result);

                // Check physical file present or not
                boolean isPhysicalPackagePresent = Utils.checkPhysicalZipFile(kBook.getBookISBN(),
                        kBook.getBookID() + "");
                kBook.setPhysicalPackageAvailable(isPhysicalPackagePresent);
                // getEbookType throws on a NULL BookType. The outer catch then stops filling this
                // book, so class data and the timestamp are not set.
                kBook.setBookType(getEbookType(c.getString(c.getColumnIndex("BookType"))));
                kBook.setClassJsonList(c.getString(c.getColumnIndex("BookClassLIST")));
                kBook.setBookChapterAccess(c.getString(c.getColumnIndex("BookChapterAccessList")));
                // The timestamp is set only when the column is not NULL, so a NULL leaves the
                // object's default value in place.
                if (!c.isNull(c.getColumnIndex("timestamp"))) {
                    kBook.setBookTimestamp(c.getString(c.getColumnIndex("timestamp")));
                }
                // BookClassLIST is parsed again here into class objects. The raw JSON string set
                // just above is kept alongside the parsed list.
                setClassData(c, kBook);
            }
        } catch (Exception e) {
            if (Constants.IS_DEBUG_ENABLED) {
                e.printStackTrace();
            }
        }
        closeDatabase();
        return kBook;
    }

    // Builds the book's class list from the BookClassLIST JSON array in the current cursor row. A
    // NULL column is treated as "[]". Errors are printed and swallowed.
    private void setClassData(Cursor c, UserBookVO kBook) {
        try {
            String nativePageData = c.getString(c.getColumnIndex("BookClassLIST"));
            final String ClassSegmentJSONArrayEmpty = "[]";
            String roleResponseHeaderSegment0 = (nativePageData == null) ? ClassSegmentJSONArrayEmpty : nativePageData;
            JSONArray roleResponseClassJsonArray = new JSONArray(roleResponseHeaderSegment0);
            // The clear runs only after the JSON has parsed. A malformed string therefore leaves
            // the previous list untouched, while an empty array leaves it cleared.
            kBook.getClassList().clear();
            ArrayList<IClass> arrClassList = new ArrayList<IClass>();
            for (int i = 0; i < roleResponseClassJsonArray.length(); i++) {
                UserClassVO userClassVO = new UserClassVO();
                // Each key is optional. A missing key leaves that field at its UserClassVO
                // default, and every array entry still adds one class.
                if (roleResponseClassJsonArray.getJSONObject(i).has("classID"))
                    userClassVO.setID(roleResponseClassJsonArray.getJSONObject(i).getString("classID"));

                if (roleResponseClassJsonArray.getJSONObject(i).has("roleID"))
                    userClassVO.setRoleID(roleResponseClassJsonArray.getJSONObject(i).getString("roleID"));

                if (roleResponseClassJsonArray.getJSONObject(i).has("roleName"))
                    userClassVO.setRoleName(roleResponseClassJsonArray.getJSONObject(i).getString("roleName"));

                if (roleResponseClassJsonArray.getJSONObject(i).has("lastPageFolio"))
                    userClassVO.setLastPageSyncID(roleResponseClassJsonArray.getJSONObject(i)
                            .getString("lastPageFolio"));

                if (roleResponseClassJsonArray.getJSONObject(i).has("suspendData"))
                    userClassVO.setSuspendData(roleResponseClassJsonArray.getJSONObject(i).getString("suspendData"));


                arrClassList.add(userClassVO);
            }
            // The list is replaced only when at least one entry was parsed. An empty array keeps
            // the cleared list that already exists.
            if (arrClassList.size() > 0) {
                kBook.setClassList(arrClassList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Matching is case-insensitive against each enum's toString(). Any unrecognised value falls
    // back to DEFAULT. A null status throws NullPointerException.
    private EBookType getEbookType(String status) {

        if (status.equalsIgnoreCase(EBookType.DEFAULT.toString())) {
            return EBookType.DEFAULT;
        } else if (status.equalsIgnoreCase(EBookType.EPUB.toString())) {
            return EBookType.EPUB;
        } else if (status.equalsIgnoreCase(EBookType.FIXED_EPUB_IMAGE.toString())) {
            return EBookType.FIXED_EPUB_IMAGE;
        } else if (status.equalsIgnoreCase(EBookType.Author_REFLOW_EPUB3.toString())) {
            return EBookType.Author_REFLOW_EPUB3;
        } else if (status.equalsIgnoreCase(EBookType.REFLOW_EPUB3.toString())) {
            return EBookType.REFLOW_EPUB3;
        }

        return EBookType.DEFAULT;
    }


    /**
     * This method is used to Insert New user in Database
     *
     * @param iUserVO
     *         {@link IUser}.
     */
    public long insertUser(IUser iUserVO) {
        // -1 means no Users row exists for this ID. An existing user is updated in place and its
        // ID is returned whether or not the update succeeds.
        long user_id = isUserExists(iUserVO.getUserID());
        if(user_id != -1){
            if (user_id == -1) {
                return user_id;
            } else {
                boolean isIdUpdated= updateUser(user_id,iUserVO);
                if (isIdUpdated)
                    return user_id;
            }
        }else {
            // In case the user does not exist in the DB
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("UserID", iUserVO.getUserID());
                // The password is encrypted with the same key in updateUser, so both paths store
                // it in the same form.
                values.put("Password", Utils.EnCryptPassword(iUserVO.getPassword(), Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB));
                values.put("ClientID", iUserVO.getClientID());
                // The insert path stores an empty string in place of a null clientUserType. The
                // update path binds the raw value.
                values.put("clientUserType", iUserVO.getClientUserType() != null ? iUserVO.getClientUserType() : "");
                values.put("ColorCode", iUserVO.getColor());
                values.put("LogoURL", iUserVO.getLogoUrl());
                values.put("ProfilePic", iUserVO.getProfilePic());
                values.put("FirstName", iUserVO.getFirstName());
                values.put("LastName", iUserVO.getLastName());
                values.put("EMail", iUserVO.getEMail());
                values.put("UserName", iUserVO.getUserName());
                values.put("RoleName", iUserVO.getRoleName());
                values.put("Token", iUserVO.getToken());
                values.put("clientAuth", iUserVO.getClientAuth());

                // set login flag
                if (iUserVO.getUserID() == -1) {
                    values.put("IsLogin", false);
                } else {
                    values.put("IsLogin", true);
                }
                // CONFLICT_REPLACE deletes any row that conflicts on a unique key and inserts this
                // one. The new row ID is returned, or -1 if the insert fails.
                return db.insertWithOnConflict("Users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
        return user_id;
    }

    // Always sets IsLogin to 1. Returns true whenever no exception occurs, even if no row has this
    // UserID.
    public boolean updateUser(long mUserID, IUser iUserVO) {
        SQLiteDatabase db = openDatabase();
        try {
            String SQL_QUERY = "UPDATE Users SET " + "FirstName = ?, " + "LastName = ?, " + "EMail = ?, "
                    + "UserName = ?, " + "Password = ?, " + "RoleName = ?, " + "ClientID = ?, " + "ColorCode = ?, "
                    + "LogoURL = ?, " + "ProfilePic = ?, " + "Token = ?, " + "clientAuth = ?, "
                    + "clientUserType = ?, " + "IsLogin = 1 " + " WHERE UserID = " + mUserID;

            // Values are bound by position. This array must follow the placeholder order in
            // SQL_QUERY exactly: FirstName first, clientUserType last.
            db.execSQL(SQL_QUERY, new Object[] { iUserVO.getFirstName(), iUserVO.getLastName(), iUserVO.getEMail(),
                    iUserVO.getUserName(),
                    Utils.EnCryptPassword(iUserVO.getPassword(), Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB),
                    iUserVO.getRoleName(), iUserVO.getClientID(), iUserVO.getColor(), iUserVO.getLogoUrl(),
                    iUserVO.getProfilePic(), iUserVO.getToken(), iUserVO.getClientAuth(),
                    iUserVO.getClientUserType() });
            return true;
        } catch (Exception ignored) {
        } finally {
            closeDatabase();
        }
        return false;
    }

    /**
     * This method is used to logout User data by UserID from Database
     *
     * @param mUserID
     *         user id.
     *
     * @return true if the user was logged out, else false.
     */
    public boolean logoutUserByID(long mUserID) {
        SQLiteDatabase db = openDatabase();
        try {
            // Returns true even when no row matches the ID. False means only that the statement
            // threw.
            String SQL_QUERY = "UPDATE Users SET " + "IsLogin=0" + " WHERE UserID=" + mUserID;
            db.execSQL(SQL_QUERY);
            return true;
        } catch (Exception ignored) {
        } finally {
            closeDatabase();
        }
        return false;
    }
    /**
     * This method is used to logout all users in Database
     *
     *
     * @return true if the users were logged out, else false.
     */
    public boolean logoutAllUsers(){
        SQLiteDatabase db = openDatabase();
        try {
            // No WHERE clause, so the login flag is cleared on every stored user.
            String SQL_QUERY = "UPDATE Users SET IsLogin=0";
            db.execSQL(SQL_QUERY);
            return true;
        } catch (Exception ignored) {
        } finally {
            closeDatabase();
        }

        return false;
    }

    /**
     * Insert Category fetched from JSON to the Database With reference to User Table
     *
     * @param categories
     *         : Collections come from web service. This collection contains User's category list
     * @param userId
     *         : User Id of the current logged in User object, It is user as a primary key
     *
     *
     * @description : Sorts the categories by name and inserts each one that is not yet stored for the user
     */
    public void insertCategories(ArrayList<UserCategoryVO> categories, long userId) {
        // Sorts the caller's list in place with alphanumeric ordering on category name, so rows
        // are inserted in that order.
        Collections.sort(categories, new AlphanumComparator() {

            @Override
            public int compare(Object o1, Object o2) {
                String duplicateFileNameO1 = ((IUserCategory) o1).getCatagoryName();
                String duplicateFileNameO2 = ((IUserCategory) o2).getCatagoryName();
                return super.compare(duplicateFileNameO1, duplicateFileNameO2);
            }
        });
        SQLiteDatabase sqLiteDatabase = openDatabase();
        try {
            // All inserts share one transaction. The existence check below is handed this same
            // open handle rather than opening its own.
            sqLiteDatabase.beginTransaction();
            String BOOK_CATOGORIES_SQL_QUERY = "INSERT INTO Categories " + "(CategoryName,numberOfBooks,UserID)"
                    + " VALUES" + "(?,?,?)";

            SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement(BOOK_CATOGORIES_SQL_QUERY);
            for (UserCategoryVO userCategoryVO : categories) {

                String mCatagoryRawName = userCategoryVO.getCatagoryName();
                // Null or empty names are skipped and never inserted.
                if (mCatagoryRawName == null || mCatagoryRawName.isEmpty())
                    continue;

                final StringBuilder catName = new StringBuilder(mCatagoryRawName);
                long mCategoryId = -1;
                // A row is inserted only when the lookup returns -1. Categories that already exist
                // keep their stored numberOfBooks; that count is not updated here.
                if ((mCategoryId = isUserCategoryExistNew(sqLiteDatabase, userId, catName.toString())) == -1) {
                    sqLiteStatement.bindString(1, catName.toString());
                    sqLiteStatement.bindLong(2, userCategoryVO.getNumberOfBooks());
                    sqLiteStatement.bindLong(3, userId);
                    sqLiteStatement.executeInsert();
                    // Bindings are cleared so the next row does not carry values over from this
                    // one.
                    sqLiteStatement.clearBindings();
                } else {
                    // nothing to handle now
                }
            }
            // endTransaction commits only because the transaction was marked successful first.
            // Without that call it rolls back every insert. Only SQLException is caught here.
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            sqLiteStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    // Stores each sub-category under the single parent name CategoryNameArg. It uses the same
    // skip-empty and insert-if-absent rules as insertCategories, but the list is not sorted.
    public void insertSubCategories(ArrayList<UserCategoryVO> lstCategories, long lUserID,
            String CategoryNameArg) {

        SQLiteDatabase sqLiteDatabase = openDatabase();
        try {
            sqLiteDatabase.beginTransaction();
            String BOOK_CATOGORIES_SQL_QUERY = "INSERT INTO SubCategories "
                    + "(CategoryName,SubCategoryName,numberOfBooks,UserID)" + " VALUES" + "(?,?,?,?)";

            SQLiteStatement sqLiteStatement = sqLiteDatabase.compileStatement(BOOK_CATOGORIES_SQL_QUERY);
            for (UserCategoryVO userCategoryVO : lstCategories) {

                String mCatagoryRawName = userCategoryVO.getSubCategoryName();
                if (mCatagoryRawName == null || mCatagoryRawName.isEmpty())
                    continue;

                final StringBuilder catName = new StringBuilder(mCatagoryRawName);
                long mCategoryId = -1;
                if ((mCategoryId = isUserSubCategoryExistNew(sqLiteDatabase, lUserID, catName.toString(),
                        CategoryNameArg)) == -1) {
                    sqLiteStatement.bindString(1, CategoryNameArg);
                    sqLiteStatement.bindString(2, catName.toString());
                    sqLiteStatement.bindLong(3, userCategoryVO.getNumberOfBooks());
                    sqLiteStatement.bindLong(4, lUserID);
                    sqLiteStatement.executeInsert();
                    sqLiteStatement.clearBindings();
                } else {
                    // nothing to handle now
                }
            }
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            sqLiteStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    // Returns the existing ID when a category with this name (case-insensitive) exists for the
    // user. Otherwise it inserts a row with only name and user, returning the new row ID or -1.
    public long insertCategory(String mCategoryName, long mUserId) {
        long mCategoryId = -1;
        if ((mCategoryId = isUserCategoryExist(mUserId, mCategoryName)) == -1) {
            // In case the category does not exist in the DB
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("CategoryName", mCategoryName);
                values.put("UserID", mUserId);
                return db.insertWithOnConflict("Categories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
        return mCategoryId;
    }

    // Names are compared case-insensitively through UPPER on both sides. With no match, a VO with
    // default values is returned; with several matches, only the first is used.
    public UserCategoryVO getCategoryObjForCategory(long mUserId, String cat_name) {
        String SQL_QUERY = "SELECT CategoryID,CategoryName,numberOfBooks" + " FROM Categories" + " WHERE UPPER" +
                "(CategoryName) = UPPER(?)" + " AND UserID=" + mUserId + ";";
        Cursor cursorForCatg = null;
        UserCategoryVO oUserCategoryVO = new UserCategoryVO();
        SQLiteDatabase db = openDatabase();
        try {
            cursorForCatg = db.rawQuery(SQL_QUERY, new String[] { cat_name });
            if (cursorForCatg.moveToFirst()) {
                oUserCategoryVO.setCategoryId(cursorForCatg.getInt(cursorForCatg.getColumnIndex("CategoryID")));
                oUserCategoryVO.setCategoryName(cursorForCatg.getString(cursorForCatg.getColumnIndex("CategoryName")));
                oUserCategoryVO.setNumberOfBooks(cursorForCatg.getInt(cursorForCatg.getColumnIndex("numberOfBooks")));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursorForCatg != null && !cursorForCatg.isClosed()) {
                cursorForCatg.close();
            }
            closeDatabase();
        }
        return oUserCategoryVO;
    }

    /**
     * This method returns the number of books associated with subcategory
     *
     * @param mUserId
     *         User Id Of current User
     * @param CategoryName
     *         Category Name
     * @param SubCategoryName
     *         sub category name
     *
     * @return number of books
     */
    public int getTotalNoOfBooksForSubCategory(long mUserId, String CategoryName, String SubCategoryName) {
        // Returns 0 both when no row matches and when the query fails.
        String SQL_QUERY =
                "SELECT numberOfBooks" + " FROM SubCategories" + " WHERE UPPER" + "(CategoryName) = UPPER(?)"
                        + " AND UPPER" + "(SubCategoryName) = UPPER(?)"
                        + " AND UserID=" + mUserId + ";";
        Cursor cursorForCatg = null;
        int totalNoOfBooks = 0;
        SQLiteDatabase db = openDatabase();
        try {
            cursorForCatg = db.rawQuery(SQL_QUERY, new String[] { CategoryName, SubCategoryName });
            if (cursorForCatg.moveToFirst()) {
                totalNoOfBooks = cursorForCatg.getInt(cursorForCatg.getColumnIndex("numberOfBooks"));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursorForCatg != null && !cursorForCatg.isClosed()) {
                cursorForCatg.close();
            }
            closeDatabase();
        }
        return totalNoOfBooks;
    }

    /**
     * This method returns the number of books associated with category
     *
     * @param mUserId
     *         User Id of current user
     * @param cat_name
     *         category name
     *
     * @return numberof books associated with category
     */
    public int getTotalNoOfBooksForCategory(long mUserId, String cat_name) {
        // Returns 0 both when no row matches and when the query fails.
        String SQL_QUERY = "SELECT numberOfBooks" + " FROM Categories" + " WHERE UPPER" + "(CategoryName) = UPPER(?)"
                + " AND UserID=" + mUserId + ";";
        Cursor cursorForCatg = null;
        int totalNoOfBooks = 0;
        SQLiteDatabase db = openDatabase();
        try {
            cursorForCatg = db.rawQuery(SQL_QUERY, new String[] { cat_name });
            if (cursorForCatg.moveToFirst()) {
                totalNoOfBooks = cursorForCatg.getInt(cursorForCatg.getColumnIndex("numberOfBooks"));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursorForCatg != null && !cursorForCatg.isClosed()) {
                cursorForCatg.close();
            }
            closeDatabase();
        }
        return totalNoOfBooks;
    }

    // If a mapping already exists for all five values, its CBid is returned and nothing is
    // inserted.
    public long insertSubCategoryBookMapping(long CategoryID, long subCategoryID, long BookID,
            String CategoryName, String SubCategoryName) {
        int COBID = -1;
        if ((COBID = isSubCategoryAndBookMapingExists(CategoryID, subCategoryID, BookID, CategoryName,
                SubCategoryName)) != -1) {
            // Book is already mapped
            return COBID;
        }
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("SubCategoryID", subCategoryID);
            values.put("CategoryID", CategoryID);
            values.put("BookId", BookID);
            values.put("CategoryName", CategoryName);
            values.put("SubCategoryName", SubCategoryName);

            return db.insertWithOnConflict("CategoriesAndBooksMapping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return COBID;
    }

    // Matches on book ID, both IDs and both names (names case-insensitive). Returns the first
    // row's CBid, or -1 when there is no match or an error occurs.
    public int isSubCategoryAndBookMapingExists(long CategoryID, long subCategoryID, long BookID,
            String CategoryName, String SubCategoryName) {
        String SQL_QUERY = "SELECT * FROM CategoriesAndBooksMapping WHERE BookId=" + BookID + " AND UPPER" +
                "(CategoryName) = UPPER(?)" + " AND UPPER" + "(SubCategoryName) = UPPER(?)"
                + " AND CategoryID=" + CategoryID + " AND SubCategoryID=" + subCategoryID +
                ";";

        Cursor c = null;
        int result = -1;
        try {
            c = openDatabase().rawQuery(SQL_QUERY, new String[] { CategoryName, SubCategoryName });
            if (c.moveToNext()) {
                result = c.getInt(c.getColumnIndex("CBid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            closeDatabase();
        }
        return result;
    }

    // Returns -1 both when no row matches and when the query fails, so callers cannot tell the two
    // apart.
    public long isUserSubCategoryExist(long mUserId, String CatagoryName, String SubCategoryName) {
        String SQL_QUERY = "SELECT * FROM SubCategories WHERE UserID=" + mUserId + " AND UPPER" +
                "(CategoryName) = UPPER(?)" + " AND UPPER" + "(SubCategoryName) = UPPER(?);";
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        long result = -1;
        try {
            c = db.rawQuery(SQL_QUERY, new String[] { CatagoryName, SubCategoryName });
            if (c.moveToFirst()) {
                result = c.getInt(c.getColumnIndex("SubCategoryID"));
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            closeDatabase();
        }
        return result;

    }

    // Case-insensitive name match scoped to the user. Returns -1 both when not found and on error.
    public long isUserCategoryExist(long mUserId, String CatagoryName) {
        String SQL_QUERY = "SELECT * FROM Categories WHERE UserID=" + mUserId + " AND UPPER" + "(CategoryName) = UPPER(?);";
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        long result = -1;
        try {
            c = db.rawQuery(SQL_QUERY, new String[] { CatagoryName });
            if (c.moveToFirst()) {
                result = c.getInt(c.getColumnIndex("CategoryID"));
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            closeDatabase();
        }
        return result;
    }

    /**
     * @param mCategoryId
     *         : Unique ID Of the collection
     * @param BookID
     *         : Unique ID of the Book
     *
     * @return : the row id of the mapping between the book and the collection
     */
    public long insertCategoryBookMapping(long mCategoryId, long BookID) {
        // The existence check uses only the category ID and the book ID; category names play no
        // part here.
        int COBID = -1;
        if ((COBID = isCategoryAndBookMapingExists(mCategoryId, BookID)) != -1) {
            // Book is already mapped
            return COBID;
        }
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("CategoryID", mCategoryId);
            values.put("BookId", BookID);
            return db.insertWithOnConflict("CategoriesAndBooksMapping", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return COBID;
    }

    public boolean isCollectionAlreadyPresentInDBForThisBook(String mBookCollectionName) {
        Cursor c = null;
        boolean result = false;
        try {
            String SQL_QUERY = "SELECT Books.BookId FROM Books WHERE UPPER(BookParentCategoryName) = UPPER(?);";
            // The argument is trimmed before a case-insensitive comparison. A null argument throws
            // inside the try, so the method returns false.
            c = openDatabase().rawQuery(SQL_QUERY, new String[] { mBookCollectionName.trim() });
            if (c.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            closeDatabase();
        }
        return result;
    }


}
