package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.SimpleArrayMap;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.database.datamodels.UserClassVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

@SuppressWarnings("SpellCheckingInspection")
public class DatabaseManager implements EpubConstants
{
    private DatabaseHelper dbObject = null;

    /**
     * Returns the books mapped to the user through UsersAndBooksMapping. The list is empty when
     * there are no rows. When a row fails, the books read before it are kept.
     */
    @SuppressWarnings("deprecation")
    public ArrayList<IBook> getAllBooksByUserID(long userID)
    {
        ArrayList<IBook> arrBooks = new ArrayList<IBook>();
        // Columns are later looked up by their bare name, so each selected name must be unique
        // across Books and UsersAndBooksMapping.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" Books.BookId");
        sb.append(",Books.ISBN");
        sb.append(",Books.Title");
        sb.append(",Books.Description");
        sb.append(",Books.Author");
        sb.append(",Books.Prepacked");
        sb.append(",Books.isEncrypt");
        sb.append(",Books.PreviousVersion");
        sb.append(",Books.UpdatedVersion");
        sb.append(",Books.PreviewUrl");
        sb.append(",Books.bookThumbnail");
        sb.append(",Books.MaxNumOfHighlights");
        sb.append(",Books.MaxNumWords");
        sb.append(",Books.BookType");
        sb.append(",Books.BookDictID");
        sb.append(",Books.BookReadItemID");
        sb.append(",Books.BookFileSize");
        sb.append(",Books.BookAssetType");
        sb.append(",Books.mode");
        sb.append(",Books.Source");
        sb.append(",Books.filepath");
        sb.append(",Books.bookPageCount");
        sb.append(",Books.bookCollectionType");
        sb.append(",Books.bookCollectionTitle");
        sb.append(",Books.bookCollectionId");
        sb.append(",Books.bookCollectionThumbnail");
        sb.append(",Books.CopyrightYear");
        sb.append(",Books.SeriesTitle");
        sb.append(",Books.direction");
        sb.append(",Books.locale");
        sb.append(",Books.ARLevel");
        sb.append(",Books.LexileMeasure");
        sb.append(",Books.showFolio");
        sb.append(",Books.InterestLevel");
        sb.append(",Books.PublisherName");
        sb.append(",Books.metaDataPages");
        sb.append(",UsersAndBooksMapping.BookUserClassAssociated");
        sb.append(",UsersAndBooksMapping.BookDownloaded");
        sb.append(",UsersAndBooksMapping.BookUgcChangedStatus");
        sb.append(",UsersAndBooksMapping.BookClassLIST");
        sb.append(",UsersAndBooksMapping.BookChapterAccessList");
        sb.append(",UsersAndBooksMapping.bookState");
        sb.append(" FROM UsersAndBooksMapping");
        sb.append(" INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)");
        sb.append(" INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)");
        sb.append(" WHERE Users.UserID=").append(userID);
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = myDataBase.rawQuery(sb.toString(), null);
            // moveToNext from the initial position lands on the first row. The do-while then
            // handles every row exactly once.
            if (cursor.moveToNext())
            {
                do
                {
                    BookVO bookObj = new BookVO();
                    // bookState must hold an exact BookState constant name. valueOf throws on any
                    // other text, including the empty string written when the state is null. The
                    // catch below then stops reading, and only the books added so far are
                    // returned.
                    bookObj.setCurrentState(BookState.valueOf(cursor.getString(cursor.getColumnIndex("bookState"))));
                    bookObj.setBookID(cursor.getLong(cursor.getColumnIndex("BookId")));
                    bookObj.setBookISBN(cursor.getString(cursor.getColumnIndex("ISBN")));
                    bookObj.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    bookObj.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    bookObj.setAuthorName(cursor.getString(cursor.getColumnIndex("Author")));
                    bookObj.setDictionaryId(cursor.getString(cursor.getColumnIndex("BookDictID")));
                    bookObj.setReadItemId(cursor.getString(cursor.getColumnIndex("BookReadItemID")));
                    bookObj.setBookFileSize(cursor.getString(cursor.getColumnIndex("BookFileSize")));
                    // The category is not stored in these tables, so it is always set to 0.
                    bookObj.setCategoryID(0L);
                    bookObj.setPreviewUri(cursor.getString(cursor.getColumnIndex("PreviewUrl")));
                    bookObj.setThumbURI(cursor.getString(cursor.getColumnIndex("bookThumbnail")));
                    // Integer flag columns count as true for any positive value.
                    bookObj.setBookDownloaded(cursor.getInt(cursor.getColumnIndex("BookDownloaded")) > 0);
                    bookObj.setBookEncrypt(cursor.getInt(cursor.getColumnIndex("isEncrypt")) > 0);
                    bookObj.setUgcChangedStatus(cursor.getInt(cursor.getColumnIndex("BookUgcChangedStatus")) > 0);
                    bookObj.setPrepackedBook(cursor.getInt(cursor.getColumnIndex("Prepacked")) > 0);
                    bookObj.setPreviousBookVersion(cursor.getString(cursor.getColumnIndex("PreviousVersion")));
                    bookObj.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndex("UpdatedVersion")));
                    bookObj.setClassAssociated(cursor.getInt(cursor.getColumnIndex("BookUserClassAssociated")) > 0);
                    // Reads the ISBN and ID back from the object, so both setters above must run
                    // first.
                    bookObj.setPhysicalPackageAvailable(com.rentalio.commons.utils.Utils.checkPhysicalZipFile(bookObj.getBookISBN(),"" + bookObj.getBookID()));
                    // A null BookType throws inside getEbookType and ends reading like any other
                    // row error.
                    bookObj.setBookType(getEbookType(cursor.getString(cursor.getColumnIndex("BookType"))));
                    bookObj.setClassJsonList(cursor.getString(cursor.getColumnIndex("BookClassLIST")));
                    bookObj.setBookChapterAccess(cursor.getString(cursor.getColumnIndex("BookChapterAccessList")));
                    // Optional columns are applied only when not NULL, so BookVO keeps its own
                    // default for a NULL column.
                    if (!cursor.isNull(cursor.getColumnIndex("BookAssetType")))
                    {
                        bookObj.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("filepath")))
                    {
                        bookObj.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("mode")))
                    {
                        bookObj.setBookMode(cursor.getString(cursor.getColumnIndex("mode")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("Source")))
                    {
                        bookObj.setBookSource(cursor.getString(cursor.getColumnIndex("Source")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookPageCount")))
                    {
                        bookObj.setBookPages(cursor.getInt(cursor.getColumnIndex("bookPageCount")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionId")))
                    {
                        bookObj.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionType")))
                    {
                        bookObj.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionTitle")))
                    {
                        bookObj.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionThumbnail")))
                    {
                        bookObj.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("CopyrightYear")))
                    {
                        bookObj.setCopyRightYear(cursor.getString(cursor.getColumnIndex("CopyrightYear")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("SeriesTitle")))
                    {
                        bookObj.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("direction")))
                    {
                        bookObj.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("locale")))
                    {
                        bookObj.setLanguage(cursor.getString(cursor.getColumnIndex("locale")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("ARLevel")))
                    {
                        bookObj.setARLevel(cursor.getString(cursor.getColumnIndex("ARLevel")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("LexileMeasure")))
                    {
                        bookObj.setLexileMeasure(cursor.getString(cursor.getColumnIndex("LexileMeasure")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("showFolio")))
                    {
                        bookObj.setShowFolio(cursor.getInt(cursor.getColumnIndex("showFolio"))>0);
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("InterestLevel")))
                    {
                        bookObj.setInterestLevel(cursor.getString(cursor.getColumnIndex("InterestLevel")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("PublisherName")))
                    {
                        bookObj.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("metaDataPages")))
                    {
                        bookObj.setMetaDataPages(cursor.getString(cursor.getColumnIndex("metaDataPages")));
                    }

                    // The class list is rebuilt from the same BookClassLIST column that
                    // setClassJsonList received above.
                    setClassData(cursor, bookObj);
                    arrBooks.add(bookObj);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            myDataBase.close();
        }
        return arrBooks;
    }

    /**
     * Returns the stored UserID when the user already exists. Otherwise it returns the row ID of
     * the new insert, or -1 if the insert fails. An existing user is updated rather than inserted.
     */
    public long insertUser(final IUser user)
    {
        long                   rowID          = -1;
        boolean                insertNewUser  = false;
        boolean                updateExsiting = false;
        final long rowUserID = isUserExists(user.getUserID());
        if (rowUserID != -1)
        {
            if (rowUserID != -1)
            {
                updateExsiting = true;
                rowID = rowUserID;
            }
        }
        else
        {
            insertNewUser = true;
        }
        if (insertNewUser)
        {
            SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();

                values.put("UserID", user.getUserID());
                values.put("Password", com.rentalio.commons.utils.Utils.EnCryptPassword(user.getPassword(), Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB));
                values.put("ClientID", user.getClientID());
                values.put("ColorCode", user.getColor());
                values.put("LogoURL", user.getLogoUrl());
                values.put("ProfilePic", user.getProfilePic());
                values.put("FirstName", user.getFirstName());
                values.put("LastName", user.getLastName());
                values.put("EMail", user.getEMail());
                values.put("UserName", user.getUserName());
                values.put("RoleName", user.getRoleName());
                values.put("Token", user.getToken());
                values.put("clientAuth", user.getClientAuth());
                // A user ID of -1 is stored as logged out. Any other ID is stored as logged in.
                if (user.getUserID() == -1)
                {
                    values.put("IsLogin", false);
                }
                else
                {
                    values.put("IsLogin", true);
                }
                // CONFLICT_REPLACE deletes any row that clashes on a unique constraint before
                // inserting, instead of failing.
                rowID = myDataBase.insertWithOnConflict("Users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                dbObject.close();
            }
        }
        else if (updateExsiting)
        {
            if (rowID != -1)
            {
                updateUser(rowID, user);
            }
        }
        return rowID;
    }

    /**
     * Returns the matching UserID, or -1 when there is no match or the query throws. A stored
     * UserID of -1 therefore looks the same as a missing user.
     */
    public long isUserExists(long userID)
    {
        long rowID = -1;
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        final String sql = "SELECT * FROM Users WHERE UserID=" + userID;
        Cursor cursor = null;
        try
        {
            cursor = myDataBase.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst())
            {
                rowID = cursor.getLong(cursor.getColumnIndex("UserID"));
            }
        }
        catch (Exception exception)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            dbObject.close();
        }

        return rowID;
    }

    /**
     * rowId is matched against the UserID column. Every update also sets IsLogin to 1.
     */
    public boolean updateUser(long rowId, IUser user)
    {
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        boolean updationStatus = false;
        try
        {
            final String query = "UPDATE Users SET "
                    + "FirstName = ?, "
                    + "LastName = ?, "
                    + "EMail = ?, "
                    + "UserName = ?, "
                    + "Password = ?, "
                    + "RoleName = ?, "
                    + "ClientID = ?, "
                    + "ColorCode = ?, "
                    + "LogoURL = ?, "
                    + "ProfilePic = ?, "
                    + "Token = ?, "
                    + "clientAuth = ?, "
                    + "IsLogin = 1 WHERE UserID = " + rowId;

            // Values are bound as text, so missing values are still stored as "null"
            myDataBase.execSQL(query, new Object[] {
                    String.valueOf(user.getFirstName()),
                    String.valueOf(user.getLastName()),
                    String.valueOf(user.getEMail()),
                    String.valueOf(user.getUserName()),
                    String.valueOf(com.rentalio.commons.utils.Utils.EnCryptPassword(user.getPassword(), Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB)),
                    String.valueOf(user.getRoleName()),
                    String.valueOf(user.getClientID()),
                    String.valueOf(user.getColor()),
                    String.valueOf(user.getLogoUrl()),
                    String.valueOf(user.getProfilePic()),
                    String.valueOf(user.getToken()),
                    String.valueOf(user.getClientAuth())
            });
            // execSQL reports no row count, so true means only that no exception was thrown, even
            // when no row had this UserID.
            updationStatus = true;
        }
        catch (Exception exception)
        {

        }
        finally
        {
            dbObject.close();
        }
        return updationStatus;
    }


    public boolean insertUserBookMapping(long userID, ArrayList<IBook> bookList)
    {
        // The loop runs over a snapshot copy, so changes to the caller's list during the loop do
        // not affect it.
        CopyOnWriteArrayList<IBook> mCopyOnWriteArrayListBookList = new CopyOnWriteArrayList<IBook>(bookList);
        SimpleArrayMap<Long, Boolean> arrSimpleArrayList = new SimpleArrayMap<Long, Boolean>();
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT");
            sb.append(" Books.BookId");
            sb.append(" FROM UsersAndBooksMapping");
            sb.append(" INNER JOIN Users ON (UsersAndBooksMapping.UserID=Users.UserID)");
            sb.append(" INNER JOIN Books ON (UsersAndBooksMapping.BookId=Books.BookId)");
            sb.append(" WHERE Users.UserID=").append(userID);
            cursor = myDataBase.rawQuery(sb.toString(), null);
            if (cursor.moveToFirst())
            {
                do
                {
                    arrSimpleArrayList.put(cursor.getLong(cursor.getColumnIndex("BookId")), true);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        // All inserts and updates run in one transaction. Each statement is compiled once and
        // rebound for every book, and clearBindings keeps one book's values from reaching the
        // next.
        myDataBase.beginTransaction();
        SQLiteStatement stmtInsert = myDataBase.compileStatement("INSERT INTO UsersAndBooksMapping"
                + " (UserID"
                + ",BookId"
                + ",BookUserClassAssociated"
                + ",BookDownloaded"
                + ",BookUgcChangedStatus"
                + ",BookClassLIST"
                + ",BookChapterAccessList"
                + ",BookLastVisitedPage"
                + ",BookPenToolSize"
                + ",bookState"
                + ") VALUES(?, ?, ?, ?, ?, ?, ?, ? , ?, ?)");

        SQLiteStatement stmtUpdate = myDataBase.compileStatement("UPDATE UsersAndBooksMapping SET"
                + " UserID = ? "
                + ",BookId = ? "
                + ",BookUserClassAssociated = ? "
                + ",BookDownloaded = ? "
                + ",BookUgcChangedStatus = ? "
                + ",BookClassLIST = ? "
                + ",BookChapterAccessList = ? "
                + ",BookLastVisitedPage = ? "
                + ",BookPenToolSize = ? "
                + ",bookState = ? "
                + " WHERE UserID = ? AND BookId = ?");
        // Carried across books: a book without class data reuses the previous book's values
        String currentPage = "1";
        String suspendData = null;
        try
        {
            for (IBook bookObj : mCopyOnWriteArrayListBookList)
            {
                // Every element must be a BookVO. Any other IBook fails the cast and ends the
                // loop.
                BookVO obj = (BookVO) bookObj;
                // Books already mapped to this user are updated and the rest are inserted.
                // SimpleArrayMap.get returns null for an absent key, so the null test comes before
                // unboxing the Boolean.
                if (arrSimpleArrayList.get(obj.getBookID()) != null && arrSimpleArrayList.get(obj.getBookID()))
                {
                    stmtUpdate.bindLong(1, userID);
                    stmtUpdate.bindLong(2, bookObj.getBookID());
                    stmtUpdate.bindLong(3, bookObj.IsClassAssociated() ? 1 : 0);
                    stmtUpdate.bindLong(4, bookObj.isBookDownloaded() ? 1 : 0);
                    // The UGC changed flag is reset to 0 on every insert and update.
                    stmtUpdate.bindLong(5, 0);
                    stmtUpdate.bindString(6, bookObj.getClassJsonList() != null ? bookObj.getClassJsonList() : "");
                    stmtUpdate.bindString(7, bookObj.getBookChapterAccess() != null ? bookObj.getBookChapterAccess() : "");
                    // Only the first class in the list supplies the last page and suspend data. A
                    // null field keeps the value carried over from the previous book.
                    if (bookObj.getClassList().size() > 0) {
                        if(((IClass) bookObj.getClassList().get(0)).getLastPageSync()!=null)
                            currentPage = ((IClass) bookObj.getClassList().get(0)).getLastPageSync();
                    }
                    if (bookObj.getClassList().size() > 0) {
                        if(((IClass) bookObj.getClassList().get(0)).getSuspendData()!=null)
                            suspendData = ((IClass) bookObj.getClassList().get(0)).getSuspendData();
                    }
                    // A null value or "data" in any case is stored as "1". Otherwise the value is
                    // parsed and truncated to an int, and only 25, 50, 75 and 100 are remapped.
                    // For example, "75.9" becomes "4", while "30" stays "30".
                    if(suspendData != null && !suspendData.equalsIgnoreCase("data"))
                    {
                        int mDecimalPercent = 0;
                        try {
                            mDecimalPercent = Double.valueOf(suspendData).intValue();
                        }catch (NumberFormatException ex)
                        {
                            suspendData= "1";
                            ex.printStackTrace();
                        }

                        if(mDecimalPercent==25)
                        {
                            suspendData = "1";
                        }
                        else if(mDecimalPercent==50)
                        {
                            suspendData = "2";
                        }
                        else if(mDecimalPercent==75)
                        {
                            suspendData = "4";
                        }
                        else if(mDecimalPercent==100)
                        {
                            suspendData = "6";
                        }
                    }
                    else
                    {
                        suspendData = "1";
                    }
                    stmtUpdate.bindString(8, currentPage);
                    stmtUpdate.bindString(9, suspendData);
                    // The enum's text is stored so that getAllBooksByUserID can read it back with
                    // BookState.valueOf.
                    stmtUpdate.bindString(10, ((BookVO) bookObj).getCurrentState() != null ? ((BookVO) bookObj).getCurrentState().toString() : "");
                    stmtUpdate.bindLong(11, userID);
                    stmtUpdate.bindLong(12, bookObj.getBookID());
                    stmtUpdate.execute();
                    stmtUpdate.clearBindings();
                }
                else
                {
                    stmtInsert.bindLong(1, userID);
                    stmtInsert.bindLong(2, obj.getBookID());
                    stmtInsert.bindLong(3, obj.IsClassAssociated() ? 1 : 0);
                    stmtInsert.bindLong(4, obj.isBookDownloaded() ? 1 : 0);
                    stmtInsert.bindLong(5, 0);
                    stmtInsert.bindString(6, obj.getClassJsonList() != null ? obj.getClassJsonList() : "");
                    stmtInsert.bindString(7, obj.getBookChapterAccess() != null ? obj.getBookChapterAccess() : "");
                    if (obj.getClassList().size() > 0) {
                        if(((IClass) obj.getClassList().get(0)).getLastPageSync()!=null)
                            currentPage = ((IClass) obj.getClassList().get(0)).getLastPageSync();
                    }
                    if (obj.getClassList().size() > 0) {
                        if(((IClass) obj.getClassList().get(0)).getSuspendData()!=null)
                            suspendData = ((IClass) obj.getClassList().get(0)).getSuspendData();
                    }
                    // Unlike the update branch, a value that does not parse keeps its raw text
                    // here, because mDecimalPercent stays 0 and none of the cases below match.
                    if(suspendData != null && !suspendData.equalsIgnoreCase("data"))
                    {
                        int mDecimalPercent = 0;
                        try {
                            mDecimalPercent = Double.valueOf(suspendData).intValue();
                        }catch (NumberFormatException ex)
                        {
                            ex.printStackTrace();
                        }
                        if(mDecimalPercent==25)
                        {
                            suspendData = "1";
                        }
                        else if(mDecimalPercent==50)
                        {
                            suspendData = "2";
                        }
                        else if(mDecimalPercent==75)
                        {
                            suspendData = "4";
                        }
                        else if(mDecimalPercent==100)
                        {
                            suspendData = "6";
                        }
                    }
                    else
                    {
                        suspendData = "1";
                    }
                    stmtInsert.bindString(8, currentPage);
                    stmtInsert.bindString(9, suspendData);
                    stmtInsert.bindString(10, obj.getCurrentState() != null ? obj.getCurrentState().toString() : "");
                    stmtInsert.execute();
                    stmtInsert.clearBindings();
                }
            }
            myDataBase.setTransactionSuccessful();
            myDataBase.endTransaction();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            dbObject.close();
        }
        // Returns true in every case, including when a statement throws.
        return true;
    }

    /**
     * Rebuilds the book's class list from the BookClassLIST JSON array. A NULL column is treated
     * as an empty array. Each key in an entry is optional, and a missing key leaves that field
     * unset.
     */
    private void setClassData(Cursor cursor, BookVO book)
    {
        try
        {
            String jsonString = cursor.getString(cursor.getColumnIndex("BookClassLIST"));
            if (jsonString == null)
            {
                jsonString = "[]";
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            // The existing list is cleared first, so an empty array leaves the book with an empty
            // list rather than stale classes.
            if (book.getClassList() != null)
            {
                book.getClassList().clear();
            }
            ArrayList<IClass> arrUserClasses = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                UserClassVO userClassVO = new UserClassVO();
                if (jsonArray.getJSONObject(i).has("classID"))
                {
                    userClassVO.setID(jsonArray.getJSONObject(i).getString("classID"));
                }
                if (jsonArray.getJSONObject(i).has("roleID"))
                {
                    userClassVO.setRoleID(jsonArray.getJSONObject(i).getString("roleID"));
                }
                if (jsonArray.getJSONObject(i).has("roleName"))
                {
                    userClassVO.setRoleName(jsonArray.getJSONObject(i).getString("roleName"));
                }
                if(jsonArray.getJSONObject(i).has("lastPageFolio"))
                {
                    userClassVO.setLastPageSyncID(jsonArray.getJSONObject(i).getString("lastPageFolio"));
                }
                if(jsonArray.getJSONObject(i).has("suspendData"))
                {
                    userClassVO.setSuspendData(jsonArray.getJSONObject(i).getString("suspendData"));
                }
                arrUserClasses.add(userClassVO);
            }

            // The list is replaced only when at least one entry was parsed.
            if (arrUserClasses.size() > 0)
            {
                book.setClassList(arrUserClasses);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Matches case-insensitively against the enum's text. Any unrecognised value falls back to
     * DEFAULT, and a null value throws.
     */
    private BOOK_TYPE getEbookType(String str_ebookType)
    {
        if (str_ebookType.equalsIgnoreCase(BOOK_TYPE.DEFAULT.toString()))
        {
            return BOOK_TYPE.DEFAULT;
        }
        else if (str_ebookType.equalsIgnoreCase(BOOK_TYPE.EPUB.toString()))
        {
            return BOOK_TYPE.EPUB;
        }
        else if (str_ebookType.equalsIgnoreCase(BOOK_TYPE.FIXED_EPUB_IMAGE.toString()))
        {
            return BOOK_TYPE.FIXED_EPUB_IMAGE;
        }
        else
        {
            return BOOK_TYPE.DEFAULT;
        }
    }

    /**
     * Returns true when the statement runs without an exception, whether or not any row was
     * deleted.
     */
    public boolean deleteBookByBookID(long bookId, long userId)
    {
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
        try
        {
            String deleteQuery = "DELETE from Books where UserID=" + userId + " and BookId = " + bookId + ";";
            sqLiteDatabase.execSQL(deleteQuery);
            result = true;
        }
        catch (Exception exception)
        {
        } finally
        {
            dbObject.close();
        }
        return result;
    }
}
