package com.rentalio.database.manager.sub;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes a user's bookshelf rows. Each public method opens the database itself and calls
 * closeDatabase in its finally block, so callers must not hold a handle across these calls.
 */
public class BookShelfDBManager {

    /**
     * Builds one UserBookVO per book mapped to the user, then attaches category data from a second
     * query. Any exception is printed and swallowed, so the caller gets whatever was collected
     * before the failure. An empty list means either no books or a failure on the first query.
     */
    public ArrayList<IBook> getAllBooksByUserID(long userID) {
        ArrayList<IBook> arrBookList = new ArrayList<>();
        // Columns are later read by bare name through getColumnIndex, so every selected column
        // name must be unique across the joined tables. userID is a long concatenated into the
        // SQL, so it needs no quoting.
        String getBooksQuery = "SELECT Books.BookId,Books.ISBN,Books.Title," +
                "Books.Description,Books.Author,Books.Prepacked," +
                "Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion," +
                "Books.PreviewUrl,Books.bookThumbnail,Books.MaxNumOfHighlights," +
                "Books.MaxNumWords,Books.BookType,Books.BookDictID," +
                "Books.BookReadItemID,Books.BookFileSize,Books.BookAssetType," +
                "Books.mode," +
                "Books.Source,Books.filepath," +
                "Books.bookPageCount," +
                "Books.bookCollectionType," +
                "Books.bookCollectionTitle," +
                "Books.bookCollectionId," +
                "Books.bookCollectionThumbnail," +
                "Books.CopyrightYear," +
                "Books.SeriesTitle," +
                "Books.direction," +
                "Books.locale," +
                "Books.ARLevel," +
                "Books.LexileMeasure," +
                "Books.showFolio," +
                "Books.InterestLevel," +
                "Books.PublisherName," +
                "Books.metaDataPages," +
                "Books.CategoryName," +
                "Books.audioPreviewUrl," +
                "Books.skillLevel," +
                "Books.series," +
                "Books.publisher," +
                "Books.referenceID," +
                "Books.favourite," +
                "UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,UsersAndBooksMapping.BookUgcChangedStatus" +
                ",UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList,UsersAndBooksMapping.timestamp FROM UsersAndBooksMapping INNER JOIN Users" +
                " ON (UsersAndBooksMapping.UserID = Users.UserID" +
                ") INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)" +
                " WHERE Users.UserID=" + userID;

        SQLiteDatabase db = openDatabase();

        try {


            Cursor cursor = db.rawQuery(getBooksQuery, null);

            // On a fresh cursor moveToNext lands on the first row and returns false when there are
            // no rows, which leaves the list empty.
            if (cursor.moveToNext()) {
                do {
                    UserBookVO vo = new UserBookVO();

                    // Every book loaded here starts as NOT_STARTED, whatever its download flag
                    // says.
                    vo.setCurrentState(BookState.NOT_STARTED);
                    vo.setBookID(cursor.getLong(cursor.getColumnIndex("BookId")));
                    vo.setBookISBN(cursor.getString(cursor.getColumnIndex("ISBN")));
                    vo.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    vo.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    vo.setAuthorName(cursor.getString((cursor.getColumnIndex("Author"))));
                    vo.setDictionaryId(cursor.getString((cursor.getColumnIndex("BookDictID"))));
                    vo.setReadItemId(cursor.getString((cursor.getColumnIndex("BookReadItemID"))));
                    vo.setBookFileSize(cursor.getString((cursor.getColumnIndex("BookFileSize"))));
                    //========  Default Value =============
                    vo.setCategoryID(0);
                    // Category id defaults to 0 here. The category pass below replaces it only
                    // when the book has a mapping with a positive id.
                    vo.setPreviewUri(cursor.getString(cursor.getColumnIndex("PreviewUrl")));
                    vo.setThumbURI(cursor.getString(cursor.getColumnIndex("bookThumbnail")));

                    // Integer flag columns become booleans by testing for a value above 0.
                    vo.setBookDownloaded(cursor.getInt(cursor.getColumnIndex("BookDownloaded")) > 0);
                    vo.setBookEncrypt(cursor.getInt(cursor.getColumnIndex("isEncrypt")) > 0);
                    vo.setUgcChangedStatus(cursor.getInt(cursor.getColumnIndex("BookUgcChangedStatus")) > 0);
                    vo.setPrepackedBook(cursor.getInt(cursor.getColumnIndex("Prepacked")) > 0);
                    vo.setPreviousBookVersion(cursor.getString(cursor.getColumnIndex("PreviousVersion")));
                    vo.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndex("UpdatedVersion")));
                    vo.setClassAssociated(cursor.getInt(cursor.getColumnIndex("BookUserClassAssociated")) > 0);
                    // Must run after the ISBN and book id setters above, because it builds its
                    // check from both.
                    vo.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(vo.getBookISBN(), "" + vo.getBookID()));

                    String bookType = cursor.getString(cursor.getColumnIndex("BookType"));
                    vo.setBookType(getEbookType(bookType));

                    String classJsonList = cursor.getString(cursor.getColumnIndex("BookClassLIST"));
                    vo.setClassJsonList(classJsonList);

                    String bookChapterAccess = cursor.getString(cursor.getColumnIndex("BookChapterAccessList"));
                    vo.setBookChapterAccess(bookChapterAccess);

                    // Optional columns are set only when not NULL, so a NULL leaves the value
                    // object's own default in place instead of overwriting it with null or 0.
                    if(!cursor.isNull(cursor.getColumnIndex("BookAssetType")))
                        vo.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
                    if(!cursor.isNull(cursor.getColumnIndex("filepath")))
                        vo.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                    if(!cursor.isNull(cursor.getColumnIndex("mode")))
                        vo.setBookMode(cursor.getString(cursor.getColumnIndex("mode")));
                    if(!cursor.isNull(cursor.getColumnIndex("Source")))
                        vo.setBookSource(cursor.getString(cursor.getColumnIndex("Source")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookPageCount")))
                        vo.setBookPages(cursor.getInt(cursor.getColumnIndex("bookPageCount")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionId")))
                        vo.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionType")))
                        vo.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionTitle")))
                        vo.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionThumbnail")))
                        vo.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
                    if(!cursor.isNull(cursor.getColumnIndex("CopyrightYear")))
                        vo.setCopyRightYear(cursor.getString(cursor.getColumnIndex("CopyrightYear")));
                    if(!cursor.isNull(cursor.getColumnIndex("SeriesTitle")))
                        vo.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
                    if(!cursor.isNull(cursor.getColumnIndex("direction")))
                        vo.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    if(!cursor.isNull(cursor.getColumnIndex("locale")))
                        vo.setLanguage(cursor.getString(cursor.getColumnIndex("locale")));
                    if(!cursor.isNull(cursor.getColumnIndex("ARLevel")))
                        vo.setARLevel(cursor.getString(cursor.getColumnIndex("ARLevel")));
                    if(!cursor.isNull(cursor.getColumnIndex("LexileMeasure")))
                        vo.setLexileMeasure(cursor.getString(cursor.getColumnIndex("LexileMeasure")));
                    if(!cursor.isNull(cursor.getColumnIndex("showFolio")))
                        vo.setShowFolio(cursor.getInt(cursor.getColumnIndex("showFolio")) > 0 ? true : false);
                    if(!cursor.isNull(cursor.getColumnIndex("InterestLevel")))
                        vo.setInterestLevel(cursor.getString(cursor.getColumnIndex("InterestLevel")));
                    if(!cursor.isNull(cursor.getColumnIndex("PublisherName")))
                        vo.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
                    if(!cursor.isNull(cursor.getColumnIndex("metaDataPages")))
                        vo.setMetaDataPages(cursor.getString(cursor.getColumnIndex("metaDataPages")));
                    if(!cursor.isNull(cursor.getColumnIndex("CategoryName")))
                        vo.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                    if(!cursor.isNull(cursor.getColumnIndex("audioPreviewUrl")))
                        vo.setClientAudioPreviewUrl(cursor.getString(cursor.getColumnIndex("audioPreviewUrl")));
                    if(!cursor.isNull(cursor.getColumnIndex("skillLevel")))
                        vo.setClientSkillLevel(cursor.getString(cursor.getColumnIndex("skillLevel")));
                    if(!cursor.isNull(cursor.getColumnIndex("series")))
                        vo.setClientSeries(cursor.getString(cursor.getColumnIndex("series")));
                    if(!cursor.isNull(cursor.getColumnIndex("publisher")))
                        vo.setClientPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
                    if(!cursor.isNull(cursor.getColumnIndex("referenceID")))
                        vo.setClientReferenceId(cursor.getString(cursor.getColumnIndex("referenceID")));
                    if(!cursor.isNull(cursor.getColumnIndex("favourite")))
                        vo.setFavourite(cursor.getString(cursor.getColumnIndex("favourite")));
                    if(!cursor.isNull(cursor.getColumnIndex("timestamp")))
                        vo.setBookTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                    // Reads from the current cursor row, so it must stay before moveToNext.
                    setClassData(cursor, vo);




                    arrBookList.add(vo);
                } while (cursor.moveToNext());
            }

            Integer bookID;
            Integer categoryID;
            String catName;

            // Book id to category id. A book that appears in several categories keeps only the
            // last row returned, because put overwrites.
            Hashtable<Integer, Integer> htBookCatId = new Hashtable<>();
            // Category id to name. Only the first name seen for an id is kept.
            Hashtable<Integer, String> htCatIdCatName = new Hashtable<>();


            // Limited to categories owned by this user, so other users' categories never attach to
            // these books.
            String strCategoryQuery = "SELECT " +
                    "Books.BookId," +
                    "Categories.CategoryID," +
                    "Categories.CategoryName" +
                    " FROM CategoriesAndBooksMapping INNER JOIN Categories" +
                    " ON (CategoriesAndBooksMapping.CategoryID=" +
                    "Categories.CategoryID) INNER JOIN Books" +
                    " ON (CategoriesAndBooksMapping.BookId=" +
                    "Books.BookId) WHERE Categories.UserID=" + userID;

            Cursor cCateroies = db.rawQuery(strCategoryQuery, null);
            if (cCateroies.moveToNext()) {
                do {
                    // Ids are read as text and parsed. A non-numeric value or one outside int
                    // range throws NumberFormatException, which the outer catch absorbs, and the
                    // books already built are returned without category data.
                    bookID = Integer.parseInt(cCateroies.getString(cCateroies.getColumnIndex("BookId")));
                    categoryID = Integer.parseInt(cCateroies.getString(cCateroies.getColumnIndex("CategoryID")));
                    htBookCatId.put(bookID, categoryID);
                    if (!htCatIdCatName.containsKey(Integer.parseInt(cCateroies.getString(cCateroies.getColumnIndex("CategoryID"))))) {
                        catName = cCateroies.getString(cCateroies.getColumnIndex("CategoryName"));
                        htCatIdCatName.put(Integer.parseInt(cCateroies.getString(cCateroies.getColumnIndex("CategoryID"))), catName);
                    }
                } while (cCateroies.moveToNext());
            }

            for (IBook b : arrBookList) {
                // Book ids are long but the map keys are Integer, so the id is narrowed. For
                // example, 2147483648L becomes -2147483648 and finds no key.
                Integer categoryId = htBookCatId.get(Long.valueOf(b.getBookID()).intValue());
                if (categoryId != null) {
                    String categoryName = htCatIdCatName.get(categoryId);
                    // Only positive ids replace the default 0 and the name taken from the Books
                    // row.
                    if (categoryId != null && categoryId > 0) {
                        b.setCategoryID(categoryId.longValue());
                        b.setCategoryName(categoryName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return arrBookList;
    }

    /**
     * Loads one book for one user with the same column mapping as getAllBooksByUserID. It always
     * returns a non-null object. When no row matches, the object holds only constructor defaults.
     * When several rows match, later rows overwrite earlier ones, so the last row wins. No
     * category mapping pass runs here, so the category id stays 0 and the name comes only from the
     * Books row.
     */
    public UserBookVO getAllBooksByUserIDAndBookId(long userId, long bookId) {
        UserBookVO vo = new UserBookVO();
        String getBooksQuery = "SELECT Books.BookId,Books.ISBN,Books.Title," +
                "Books.Description,Books.Author,Books.Prepacked," +
                "Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion," +
                "Books.PreviewUrl,Books.bookThumbnail,Books.MaxNumOfHighlights," +
                "Books.MaxNumWords,Books.BookType,Books.BookDictID," +
                "Books.BookReadItemID,Books.BookFileSize,Books.BookAssetType," +
                "Books.mode," +
                "Books.Source,Books.filepath," +
                "Books.bookPageCount," +
                "Books.bookCollectionType," +
                "Books.bookCollectionTitle," +
                "Books.bookCollectionId," +
                "Books.bookCollectionThumbnail," +
                "Books.CopyrightYear," +
                "Books.SeriesTitle," +
                "Books.direction," +
                "Books.locale," +
                "Books.ARLevel," +
                "Books.LexileMeasure," +
                "Books.showFolio," +
                "Books.InterestLevel," +
                "Books.PublisherName," +
                "Books.metaDataPages," +
                "Books.CategoryName," +
                "Books.audioPreviewUrl," +
                "Books.skillLevel," +
                "Books.series," +
                "Books.publisher," +
                "Books.referenceID," +
                "Books.favourite," +
                "UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded"
                + ",UsersAndBooksMapping.BookUgcChangedStatus,"
                + "UsersAndBooksMapping.BookClassLIST" +
                ",UsersAndBooksMapping.BookChapterAccessList,UsersAndBooksMapping.timestamp" +
                " FROM UsersAndBooksMapping"
                + " INNER JOIN Users" +
                " ON (UsersAndBooksMapping.UserID"
                + " = Users.UserID"
                + ") INNER JOIN Books ON (UsersAndBooksMapping"
                + ".BookId = Books.BookId)"
                + " WHERE Users.UserID=" + userId + " AND " +
                "Books.bookId=" + bookId;

        SQLiteDatabase db = openDatabase();

        try {

            Cursor cursor = db.rawQuery(getBooksQuery, null);

            if (cursor.moveToNext()) {
                do {

                    // State and category id are reset on every row because the same object is
                    // reused across rows.
                    vo.setCurrentState(BookState.NOT_STARTED);
                    vo.setBookID(cursor.getLong(cursor.getColumnIndex("BookId")));
                    vo.setBookISBN(cursor.getString(cursor.getColumnIndex("ISBN")));
                    vo.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    vo.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    vo.setAuthorName(cursor.getString((cursor.getColumnIndex("Author"))));
                    vo.setDictionaryId(cursor.getString((cursor.getColumnIndex("BookDictID"))));
                    vo.setReadItemId(cursor.getString((cursor.getColumnIndex("BookReadItemID"))));
                    vo.setBookFileSize(cursor.getString((cursor.getColumnIndex("BookFileSize"))));
                    //========  Default Value =============
                    vo.setCategoryID(0);
                    vo.setPreviewUri(cursor.getString(cursor.getColumnIndex("PreviewUrl")));
                    vo.setThumbURI(cursor.getString(cursor.getColumnIndex("bookThumbnail")));

                    vo.setBookDownloaded(cursor.getInt(cursor.getColumnIndex("BookDownloaded")) > 0);
                    vo.setBookEncrypt(cursor.getInt(cursor.getColumnIndex("isEncrypt")) > 0);
                    vo.setUgcChangedStatus(cursor.getInt(cursor.getColumnIndex("BookUgcChangedStatus")) > 0);
                    vo.setPrepackedBook(cursor.getInt(cursor.getColumnIndex("Prepacked")) > 0);
                    vo.setPreviousBookVersion(cursor.getString(cursor.getColumnIndex("PreviousVersion")));
                    vo.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndex("UpdatedVersion")));
                    vo.setClassAssociated(cursor.getInt(cursor.getColumnIndex("BookUserClassAssociated")) > 0);
                    // Depends on the ISBN and book id set just above for this row.
                    vo.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(vo.getBookISBN(), "" + vo.getBookID()));

                    String bookType = cursor.getString(cursor.getColumnIndex("BookType"));
                    vo.setBookType(getEbookType(bookType));
                    String classJsonList = cursor.getString(cursor.getColumnIndex("BookClassLIST"));
                    vo.setClassJsonList(classJsonList);

                    String bookChapterAccess = cursor.getString(cursor.getColumnIndex("BookChapterAccessList"));
                    vo.setBookChapterAccess(bookChapterAccess);

                    if(!cursor.isNull(cursor.getColumnIndex("BookAssetType")))
                        vo.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
                    if(!cursor.isNull(cursor.getColumnIndex("filepath")))
                        vo.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                    if(!cursor.isNull(cursor.getColumnIndex("mode")))
                        vo.setBookMode(cursor.getString(cursor.getColumnIndex("mode")));
                    if(!cursor.isNull(cursor.getColumnIndex("Source")))
                        vo.setBookSource(cursor.getString(cursor.getColumnIndex("Source")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookPageCount")))
                        vo.setBookPages(cursor.getInt(cursor.getColumnIndex("bookPageCount")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionId")))
                        vo.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionType")))
                        vo.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionTitle")))
                        vo.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
                    if(!cursor.isNull(cursor.getColumnIndex("bookCollectionThumbnail")))
                        vo.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
                    if(!cursor.isNull(cursor.getColumnIndex("CopyrightYear")))
                        vo.setCopyRightYear(cursor.getString(cursor.getColumnIndex("CopyrightYear")));
                    if(!cursor.isNull(cursor.getColumnIndex("SeriesTitle")))
                        vo.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
                    if(!cursor.isNull(cursor.getColumnIndex("direction")))
                        vo.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    if(!cursor.isNull(cursor.getColumnIndex("locale")))
                        vo.setLanguage(cursor.getString(cursor.getColumnIndex("locale")));
                    if(!cursor.isNull(cursor.getColumnIndex("ARLevel")))
                        vo.setARLevel(cursor.getString(cursor.getColumnIndex("ARLevel")));
                    if(!cursor.isNull(cursor.getColumnIndex("LexileMeasure")))
                        vo.setLexileMeasure(cursor.getString(cursor.getColumnIndex("LexileMeasure")));
                    if(!cursor.isNull(cursor.getColumnIndex("showFolio")))
                        vo.setShowFolio(cursor.getInt(cursor.getColumnIndex("showFolio")) > 0 ? true : false);
                    if(!cursor.isNull(cursor.getColumnIndex("InterestLevel")))
                        vo.setInterestLevel(cursor.getString(cursor.getColumnIndex("InterestLevel")));
                    if(!cursor.isNull(cursor.getColumnIndex("PublisherName")))
                        vo.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
                    if(!cursor.isNull(cursor.getColumnIndex("metaDataPages")))
                        vo.setMetaDataPages(cursor.getString(cursor.getColumnIndex("metaDataPages")));
                    if(!cursor.isNull(cursor.getColumnIndex("CategoryName")))
                        vo.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                    if(!cursor.isNull(cursor.getColumnIndex("audioPreviewUrl")))
                        vo.setClientAudioPreviewUrl(cursor.getString(cursor.getColumnIndex("audioPreviewUrl")));
                    if(!cursor.isNull(cursor.getColumnIndex("skillLevel")))
                        vo.setClientSkillLevel(cursor.getString(cursor.getColumnIndex("skillLevel")));
                    if(!cursor.isNull(cursor.getColumnIndex("series")))
                        vo.setClientSeries(cursor.getString(cursor.getColumnIndex("series")));
                    if(!cursor.isNull(cursor.getColumnIndex("publisher")))
                        vo.setClientPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
                    if(!cursor.isNull(cursor.getColumnIndex("referenceID")))
                        vo.setClientReferenceId(cursor.getString(cursor.getColumnIndex("referenceID")));
                    if(!cursor.isNull(cursor.getColumnIndex("favourite")))
                        vo.setFavourite(cursor.getString(cursor.getColumnIndex("favourite")));
                    if(!cursor.isNull(cursor.getColumnIndex("timestamp")))
                        vo.setBookTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                    // Reads from the current row, so it must run before moveToNext.
                    setClassData(cursor, vo);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Failures are printed and the partially filled object is still returned.
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }

        return vo;
    }

    /**
     * For each map entry, the key is a category name and the value lists the books to put in it. A
     * category is created for the user only when it is not found. One mapping row is inserted per
     * book. Every book object passed in gets its category id set in place. All writes happen
     * inside one transaction.
     */
    public void updateOrAddCategories(Iterator<Map.Entry<String, ArrayList<IBook>>> iterator, long userId) {
        SQLiteDatabase db = openDatabase();
        SQLiteStatement catStatement;
        SQLiteStatement catMapStatement;
        try {

            // One transaction wraps the whole batch, so each insert does not commit on its own.
            db.beginTransaction();
            // Both statements are compiled once and reused for every row. clearBindings after each
            // execution keeps values from one row from carrying into the next.
            catStatement = db.compileStatement("INSERT INTO Categories (CategoryName,UserID) VALUES(?, ?)");
            catMapStatement = db.compileStatement("INSERT INTO CategoriesAndBooksMapping (CategoryID,BookId) VALUES(?, ?)");

            while (iterator.hasNext()) {
                Map.Entry<String, ArrayList<IBook>> map = iterator.next();
                // Map keys are unique, so each name is looked up once per call. Case or spacing
                // variants still count as different names.
                StringBuilder category = new StringBuilder(map.getKey());
                // A return of -1 means the user has no category with this name. The lookup uses
                // the same handle, so it sees categories inserted earlier in this transaction.
                long id = isUserCategoryExistNew(db, userId, category.toString());
                if (id == -1) {
                    catStatement.bindString(1, category.toString());
                    catStatement.bindLong(2, userId);
                    // The rowid of the new Categories row becomes the id used for the mapping rows
                    // and set on the books.
                    id = catStatement.executeInsert();
                    catStatement.clearBindings();
                }
                Iterator<IBook> mIterator = map.getValue().iterator();
                while (mIterator.hasNext()) {
                    IBook book = mIterator.next();
                    // A mapping row is inserted for each book even if the same pair already
                    // exists. Whether a duplicate is rejected depends on the table's constraints.
                    // A rejected insert throws SQLException and stops the rest of the batch.
                    catMapStatement.bindLong(1, id);
                    catMapStatement.bindLong(2, book.getBookID());
                    // The caller's book objects change here, before the transaction is marked
                    // successful.
                    book.setCategoryID(id);
                    catMapStatement.execute();
                    catMapStatement.clearBindings();
                }
            }


            // Marked successful only after every entry and book is processed. Any SQLException
            // before this point skips the commit flag.
            db.setTransactionSuccessful();
            db.endTransaction();
            catStatement.close();
            catMapStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

    }

}
