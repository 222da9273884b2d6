package com.rentalio.database.manager.sub;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads a user's books from the local SQLite database in two passes. The first pass builds one
 * UserBookVO per book row. The second pass attaches each book's category from
 * CategoriesAndBooksMapping.
 */
public class BookShelfDBManager {

    /**
     * This method will return all downloaded books assigned to USER Based on UserID,
     * each filled in with its category where one is mapped
     */
    public ArrayList<IBook> getAllDownloadedBooksByUserID(long aUserID)
    {
        // The list is created before the try, so the method never returns null, even when the
        // query fails.
        ArrayList<IBook> listOfBooks = new ArrayList<IBook>();

        // DISTINCT collapses duplicate rows the joins can produce. The inner join on Users drops
        // mapping rows whose user is missing from Users. Only mappings with BookDownloaded=1 are
        // listed. The user id is a long, so concatenating it into the SQL adds only digits and an
        // optional minus sign.
        String query = "SELECT DISTINCT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,Books.Prepacked,Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,Books.MaxNumOfHighlights,Books.MaxNumWords,Books.BookType,Books.BookDictID,Books.BookReadItemID,Books.BookFileSize,Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,Books.bookCollectionThumbnail,Books.CopyrightYear,Books.SeriesTitle,Books.direction,Books.locale,Books.ARLevel,Books.LexileMeasure,Books.showFolio,Books.InterestLevel,Books.PublisherName,Books.metaDataPages,Books.CategoryName,Books.audioPreviewUrl,Books.skillLevel,Books.series,Books.publisher,Books.referenceID,Books.favourite,UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,UsersAndBooksMapping.BookUgcChangedStatus,UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList,UsersAndBooksMapping.timestamp FROM UsersAndBooksMapping INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID) INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId) WHERE Users.UserID="
                + aUserID + " AND UsersAndBooksMapping.BookDownloaded=1";

        SQLiteDatabase database = openDatabase();
        Cursor cursorResults = null;
        try {
            cursorResults = database.rawQuery(query, null);

            // On a fresh cursor moveToNext moves to the first row. It returns false for an empty
            // result, so no book is built and the list stays empty.
            if (cursorResults.moveToNext()) {
                do {
                    UserBookVO bookVO = new UserBookVO();
                    // Every book starts as NOT_STARTED, whatever was stored for it.
                    bookVO.setCurrentState(BookState.NOT_STARTED);
                    bookVO.setBookID(cursorResults.getLong(cursorResults.getColumnIndex("BookId")));
                    bookVO.setBookISBN(cursorResults.getString(cursorResults.getColumnIndex("ISBN")));
                    bookVO.setBookTitle(cursorResults.getString(cursorResults.getColumnIndex("Title")));
                    bookVO.setDescription(cursorResults.getString(cursorResults.getColumnIndex("Description")));
                    bookVO.setAuthorName(cursorResults.getString(cursorResults.getColumnIndex("Author")));
                    bookVO.setDictionaryId(cursorResults.getString(cursorResults.getColumnIndex("BookDictID")));
                    bookVO.setReadItemId(cursorResults.getString(cursorResults.getColumnIndex("BookReadItemID")));
                    bookVO.setBookFileSize(cursorResults.getString(cursorResults.getColumnIndex("BookFileSize")));
					// 0 is the default meaning no category. The second query replaces it only when
					// the book has a mapping with a positive id.
					bookVO.setCategoryID(0);
                    bookVO.setPreviewUri(cursorResults.getString(cursorResults.getColumnIndex("PreviewUrl")));
                    bookVO.setThumbURI(cursorResults.getString(cursorResults.getColumnIndex("bookThumbnail")));
                    // Stored integer flags become booleans: any value above 0 is true, and 0 or a
                    // negative value is false.
                    bookVO.setBookDownloaded(cursorResults.getInt(cursorResults.getColumnIndex("BookDownloaded")) > 0);
                    int bextInt = cursorResults.getInt(cursorResults.getColumnIndex("isEncrypt"));
                    bookVO.setBookEncrypt(bextInt > 0);
                    bookVO.setUgcChangedStatus((cursorResults.getInt(cursorResults.getColumnIndex("BookUgcChangedStatus"))) > 0);
                    bookVO.setPrepackedBook((cursorResults.getInt(cursorResults.getColumnIndex("Prepacked"))) > 0);
                    bookVO.setPreviousBookVersion(cursorResults.getString(cursorResults.getColumnIndex("PreviousVersion")));
                    bookVO.setUpdatedBookVersion(cursorResults.getString(cursorResults.getColumnIndex("UpdatedVersion")));
                    bookVO.setClassAssociated((cursorResults.getInt(cursorResults.getColumnIndex("BookUserClassAssociated"))) > 0);
                    // This must come after the id and ISBN are set, since both are passed in. The
                    // id is passed as text, so 42 becomes "42".
                    bookVO.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(bookVO.getBookISBN(), bookVO.getBookID() + ""));
                    bookVO.setBookType(getEbookType(cursorResults.getString(cursorResults.getColumnIndex("BookType"))));
                    bookVO.setClassJsonList(cursorResults.getString(cursorResults.getColumnIndex("BookClassLIST")));
                    bookVO.setBookChapterAccess(cursorResults.getString(cursorResults.getColumnIndex("BookChapterAccessList")));
                    // Optional columns are copied only when not NULL, so the value object keeps
                    // its own default otherwise. Every column name read here must appear in the
                    // SELECT. getColumnIndex returns -1 for a missing name, and reading index -1
                    // throws, which stops the loop through the catch.
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("BookAssetType"))) {
                        bookVO.setBookAssetType(cursorResults.getString(cursorResults.getColumnIndex("BookAssetType")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("filepath"))) {
                        bookVO.setBookFilePath(cursorResults.getString(cursorResults.getColumnIndex("filepath")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("mode"))) {
                        bookVO.setBookMode(cursorResults.getString(cursorResults.getColumnIndex("mode")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("Source"))) {
                        bookVO.setBookSource(cursorResults.getString(cursorResults.getColumnIndex("Source")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("bookPageCount"))) {
                        bookVO.setBookPages(cursorResults.getInt(cursorResults.getColumnIndex("bookPageCount")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionId"))) {
                        bookVO.setBookCollectionID(cursorResults.getInt(cursorResults.getColumnIndex("bookCollectionId")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionType"))) {
                        bookVO.setBookCollectionType(cursorResults.getString(cursorResults.getColumnIndex("bookCollectionType")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionTitle"))) {
                        bookVO.setBookCollectionTitle(cursorResults.getString(cursorResults.getColumnIndex("bookCollectionTitle")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionThumbnail"))) {
                        bookVO.setBookCollectionThumbnail(cursorResults.getString(cursorResults.getColumnIndex("bookCollectionThumbnail")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("CopyrightYear"))) {
                        bookVO.setCopyRightYear(cursorResults.getString(cursorResults.getColumnIndex("CopyrightYear")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("SeriesTitle"))) {
                        bookVO.setSeriesTitle(cursorResults.getString(cursorResults.getColumnIndex("SeriesTitle")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("direction"))) {
                        bookVO.setDirection(cursorResults.getString(cursorResults.getColumnIndex("direction")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("locale"))) {
                        bookVO.setLanguage(cursorResults.getString(cursorResults.getColumnIndex("locale")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("ARLevel"))) {
                        bookVO.setARLevel(cursorResults.getString(cursorResults.getColumnIndex("ARLevel")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("LexileMeasure"))) {
                        bookVO.setLexileMeasure(cursorResults.getString(cursorResults.getColumnIndex("LexileMeasure")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("showFolio"))) {
                        bookVO.setShowFolio(cursorResults.getInt(cursorResults.getColumnIndex("showFolio")) > 0);
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("InterestLevel"))) {
                        bookVO.setInterestLevel(cursorResults.getString(cursorResults.getColumnIndex("InterestLevel")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("PublisherName"))) {
                        bookVO.setPublisherName(cursorResults.getString(cursorResults.getColumnIndex("PublisherName")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("metaDataPages"))) {
                        bookVO.setMetaDataPages(cursorResults.getString(cursorResults.getColumnIndex("metaDataPages")));
                    }
                    if (!cursorResults.isNull(cursorResults.getColumnIndex("CategoryName"))) {
                        // This name comes from the Books table. A category mapping with a positive
                        // id found later replaces it.
                        bookVO.setCategoryName(cursorResults.getString(cursorResults.getColumnIndex("CategoryName")));
                    }

                    if (!cursorResults.isNull(cursorResults.getColumnIndex("audioPreviewUrl"))) {
                        bookVO.setClientAudioPreviewUrl(cursorResults.getString(cursorResults.getColumnIndex("audioPreviewUrl")));
                    }

                    if (!cursorResults.isNull(cursorResults.getColumnIndex("skillLevel"))) {
                        bookVO.setClientSkillLevel(cursorResults.getString(cursorResults.getColumnIndex("skillLevel")));
                    }

                    if (!cursorResults.isNull(cursorResults.getColumnIndex("series"))) {
                        bookVO.setClientSeries(cursorResults.getString(cursorResults.getColumnIndex("series")));
                    }

                    if (!cursorResults.isNull(cursorResults.getColumnIndex("publisher"))) {
                        bookVO.setClientPublisher(cursorResults.getString(cursorResults.getColumnIndex("publisher")));
                    }

                    if (!cursorResults.isNull(cursorResults.getColumnIndex("referenceID"))) {
                        bookVO.setClientReferenceId(cursorResults.getString(cursorResults.getColumnIndex("referenceID")));
                    }

                    if (!cursorResults.isNull(cursorResults.getColumnIndex("favourite"))) {
                        bookVO.setFavourite(cursorResults.getString(cursorResults.getColumnIndex("favourite")));
                    }

                    if (!cursorResults.isNull(cursorResults.getColumnIndex("timestamp"))) {
                        bookVO.setBookTimestamp(cursorResults.getString(cursorResults.getColumnIndex("timestamp")));
                    }

                    // Fills the remaining class-related fields from the same row before the book
                    // is added to the list.
                    setClassData(cursorResults, bookVO);
                    listOfBooks.add(bookVO);
                } while (cursorResults.moveToNext());
            }

            // Hashtable accepts no null keys or values, so every category row must carry a name. A
            // null name throws on put and skips the whole category step.
            Hashtable<Integer, Integer> bookCategoryId = new Hashtable<Integer, Integer>();
            Hashtable<Integer, String> categoryIdAndName = new Hashtable<Integer, String>();

            // This fetches every category mapping for the user, not just for the books listed
            // above. Rows for other books fill the maps but match no book.
            query = "SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName FROM CategoriesAndBooksMapping INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID) INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId) WHERE Categories.UserID="
                    + aUserID;
            cursorResults = database.rawQuery(query, null);
            if (cursorResults.moveToNext()) {
                do {
                    // Both ids are read as text and parsed as int. A non-numeric value, or one
                    // outside the int range, throws NumberFormatException. That ends the method
                    // through the catch below, leaving every book with category 0.
                    int bookID = Integer.parseInt(cursorResults.getString(cursorResults.getColumnIndex("BookId")));
                    int categoryID = Integer.parseInt(cursorResults.getString(cursorResults.getColumnIndex("CategoryID")));
                    String categoryName = cursorResults.getString(cursorResults.getColumnIndex("CategoryName"));
                    // A book mapped to several categories keeps the category of the last row
                    // returned. For a category id seen more than once, only the first name read is
                    // kept.
                    bookCategoryId.put(bookID, categoryID);
                    if (!categoryIdAndName.containsKey(categoryID)) {
                        categoryIdAndName.put(categoryID, categoryName);
                    }

                } while (cursorResults.moveToNext());
            }

            // Books with no mapping for this user keep category 0 and the name read from Books.
            Integer bookCategoryIdentity = 0;
            String categoryNAme = "";
            for (IBook book : listOfBooks) {
                // The long book id is narrowed to int to match the map keys. An id that does not
                // fit in an int wraps, so it matches a different key or none. For example,
                // 4294967297L becomes 1.
                bookCategoryIdentity = bookCategoryId.get (Long.valueOf(book.getBookID()).intValue());
                if (bookCategoryIdentity != null) {
                    categoryNAme = categoryIdAndName.get(bookCategoryIdentity);

                    // Category ids of 0 or below count as no category. Such books keep the 0 set
                    // while reading rows, along with the CategoryName from Books.
                    if (bookCategoryIdentity != null && bookCategoryIdentity > 0) {

                        book.setCategoryID(bookCategoryIdentity);
                        book.setCategoryName(categoryNAme);
                    }
                }

            }

        }catch (Exception exception){
            exception.printStackTrace();
        }finally {
            // Runs on every path, including after an exception, so the database opened above is
            // always closed.
            closeDatabase();
        }
        return listOfBooks;
    }

	/**
     * This method will return the books assigned to USER Based on UserID, loaded with the query
     * built by getQueryTOGetAllBooksWithOrWithoutPassingParentBookName, each filled in with its
     * category where one is mapped
     */
    public ArrayList<IBook> getAllBooksByUserIDExceptRecentlyViewedANDElasticSearchBooks(long aUserID, String aCategoryID, String source)
    {
        // The list is created before the try, so the method never returns null, even when the
        // query fails.
        ArrayList<IBook> listOfBooks = new ArrayList<IBook>();

        // The query comes from getQueryTOGetAllBooksWithOrWithoutPassingParentBookName. It must
        // select every column read in the loop, including the UsersAndBooksMapping flags. Unlike
        // the downloaded-books method, this loop does not read timestamp.
        String query = getQueryTOGetAllBooksWithOrWithoutPassingParentBookName(aUserID, aCategoryID, source);

        SQLiteDatabase database = openDatabase();
        Cursor cursorResults = null;
        try {
            cursorResults = database.rawQuery(query, null);

            // moveToNext on a fresh cursor moves to the first row. It returns false for an empty
            // result, which leaves the list empty.
            if (cursorResults.moveToNext()) {

                do {
                    UserBookVO bookVO = new UserBookVO();
                    bookVO.setCurrentState(BookState.NOT_STARTED);
                    bookVO.setBookID(cursorResults.getLong(cursorResults.getColumnIndex("BookId")));
                    bookVO.setBookISBN(cursorResults.getString(cursorResults.getColumnIndex("ISBN")));
                    bookVO.setBookTitle(cursorResults.getString(cursorResults.getColumnIndex("Title")));
                    bookVO.setDescription(cursorResults.getString(cursorResults.getColumnIndex("Description")));
                    bookVO.setAuthorName(cursorResults.getString(cursorResults.getColumnIndex("Author")));
                    bookVO.setDictionaryId(cursorResults.getString(cursorResults.getColumnIndex("BookDictID")));
                    bookVO.setReadItemId(cursorResults.getString(cursorResults.getColumnIndex("BookReadItemID")));
                    bookVO.setBookFileSize(cursorResults.getString(cursorResults.getColumnIndex("BookFileSize")));
                    bookVO.setCategoryID(0);
                    bookVO.setPreviewUri(cursorResults.getString(cursorResults.getColumnIndex("PreviewUrl")));
                    bookVO.setThumbURI(cursorResults.getString(cursorResults.getColumnIndex("bookThumbnail")));
                    // Integer flags become booleans. Any value above 0 is true, and 0 or a
                    // negative value is false.
                    bookVO.setBookDownloaded(cursorResults.getInt(cursorResults.getColumnIndex("BookDownloaded")) > 0);
                    int bextInt = cursorResults.getInt(cursorResults.getColumnIndex("isEncrypt"));
                    bookVO.setBookEncrypt(bextInt > 0);

                    bookVO.setUgcChangedStatus((cursorResults.getInt(cursorResults.getColumnIndex("BookUgcChangedStatus"))) > 0);
                    bookVO.setPrepackedBook((cursorResults.getInt(cursorResults.getColumnIndex("Prepacked"))) > 0);
                    bookVO.setPreviousBookVersion(cursorResults.getString(cursorResults.getColumnIndex("PreviousVersion")));
                    bookVO.setUpdatedBookVersion(cursorResults.getString(cursorResults.getColumnIndex("UpdatedVersion")));
                    bookVO.setClassAssociated((cursorResults.getInt(cursorResults.getColumnIndex("BookUserClassAssociated"))) > 0);
                    // This must follow setBookID and setBookISBN, since both are passed in. The id
                    // is passed as text, so 42 becomes "42".
                    bookVO.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(bookVO.getBookISBN(), bookVO.getBookID() + ""));
                    bookVO.setBookType(getEbookType(cursorResults.getString(cursorResults.getColumnIndex("BookType"))));
                    bookVO.setClassJsonList(cursorResults.getString(cursorResults.getColumnIndex("BookClassLIST")));
                    bookVO.setBookChapterAccess(cursorResults.getString(cursorResults.getColumnIndex("BookChapterAccessList")));

                    // Optional columns are copied only when not NULL. A name missing from the
                    // built query gives index -1, which throws and stops reading rows through the
                    // catch.
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("BookAssetType"))){
                        bookVO.setBookAssetType(cursorResults.getString(cursorResults.getColumnIndex("BookAssetType")));
                    }
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("filepath"))){
                        bookVO.setBookFilePath(cursorResults.getString(cursorResults.getColumnIndex("filepath")));
                    }
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("mode"))){
                        bookVO.setBookMode(cursorResults.getString(cursorResults.getColumnIndex("mode")));
                    }
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("Source"))){
                        bookVO.setBookSource(cursorResults.getString(cursorResults.getColumnIndex("Source")));
                    }
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("bookPageCount"))){
                        bookVO.setBookPages(cursorResults.getInt(cursorResults.getColumnIndex("bookPageCount")));
                    }

                    if(!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionId"))){
                        bookVO.setBookCollectionID(cursorResults.getInt(cursorResults.getColumnIndex("bookCollectionId")));
                    }
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionType"))){
                        bookVO.setBookCollectionType(cursorResults.getString(cursorResults.getColumnIndex("bookCollectionType")));
                    }
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionTitle"))){
                        bookVO.setBookCollectionTitle(cursorResults.getString(cursorResults.getColumnIndex("bookCollectionTitle")));
                    }
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("bookCollectionThumbnail"))){
                        bookVO.setBookCollectionThumbnail(cursorResults.getString(cursorResults.getColumnIndex("bookCollectionThumbnail")));
                    }
                    //Copy right Year
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("CopyrightYear"))){
                        bookVO.setCopyRightYear(cursorResults.getString(cursorResults.getColumnIndex("CopyrightYear")));
                    }

                    //Series Title
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("SeriesTitle"))){
                        bookVO.setSeriesTitle(cursorResults.getString(cursorResults.getColumnIndex("SeriesTitle")));
                    }
                    //Direction
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("direction"))){
                        bookVO.setDirection(cursorResults.getString(cursorResults.getColumnIndex("direction")));
                    }
                    //Locale
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("locale"))){
                        bookVO.setLanguage(cursorResults.getString(cursorResults.getColumnIndex("locale")));
                    }
                    //ARLevel
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("ARLevel"))){
                        bookVO.setARLevel(cursorResults.getString(cursorResults.getColumnIndex("ARLevel")));
                    }
                    //Lexile Measure
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("LexileMeasure"))){
                        bookVO.setLexileMeasure(cursorResults.getString(cursorResults.getColumnIndex("LexileMeasure")));
                    }
                    //	Show Folio
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("showFolio"))){
                        bookVO.setShowFolio(cursorResults.getInt(cursorResults.getColumnIndex("showFolio")) > 0);
                    }
                    //Interest Level
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("InterestLevel"))){
                        bookVO.setInterestLevel(cursorResults.getString(cursorResults.getColumnIndex("InterestLevel")));
                    }
                    //Publisher Name
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("PublisherName"))){
                        bookVO.setPublisherName(cursorResults.getString(cursorResults.getColumnIndex("PublisherName")));
                    }
                    //Meta Data Pages
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("metaDataPages"))){
                        bookVO.setMetaDataPages(cursorResults.getString(cursorResults.getColumnIndex("metaDataPages")));
                    }
                    //CategoryName
                    if(!cursorResults.isNull(cursorResults.getColumnIndex("CategoryName"))){
                        bookVO.setCategoryName(cursorResults.getString(cursorResults.getColumnIndex("CategoryName")));
                    }

                    if(!cursorResults.isNull(cursorResults.getColumnIndex("audioPreviewUrl"))){
                        bookVO.setClientAudioPreviewUrl(cursorResults.getString(cursorResults.getColumnIndex("audioPreviewUrl")));
                    }

                    if(!cursorResults.isNull(cursorResults.getColumnIndex("skillLevel"))){
                        bookVO.setClientSkillLevel(cursorResults.getString(cursorResults.getColumnIndex("skillLevel")));
                    }

                    if(!cursorResults.isNull(cursorResults.getColumnIndex("series"))){
                        bookVO.setClientSeries(cursorResults.getString(cursorResults.getColumnIndex("series")));
                    }

                    if(!cursorResults.isNull(cursorResults.getColumnIndex("publisher"))){
                        bookVO.setClientPublisher(cursorResults.getString(cursorResults.getColumnIndex("publisher")));
                    }

                    if(!cursorResults.isNull(cursorResults.getColumnIndex("referenceID"))){
                        bookVO.setClientReferenceId(cursorResults.getString(cursorResults.getColumnIndex("referenceID")));
                    }

                    if(!cursorResults.isNull(cursorResults.getColumnIndex("favourite"))){
                        bookVO.setFavourite(cursorResults.getString(cursorResults.getColumnIndex("favourite")));
                    }

                    setClassData(cursorResults, bookVO);
                    listOfBooks.add(bookVO);
                } while (cursorResults.moveToNext());
            }

            // Hashtable accepts no null keys or values. A category row with a NULL name throws on
            // put and skips the category step.
            Hashtable<Integer, Integer> bookCategoryId = new Hashtable<Integer, Integer>();
            Hashtable<Integer, String> categoryIdAndName = new Hashtable<Integer, String>();

            query = "SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName FROM CategoriesAndBooksMapping INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID) INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId) WHERE Categories.UserID="
                    + aUserID;
            cursorResults = database.rawQuery(query, null);
            if (cursorResults.moveToNext()) {
                do {
                    // Ids are parsed as int from text. Non-numeric or out-of-range values throw
                    // and end the method through the catch.
                    int bookID = Integer.parseInt(cursorResults.getString(cursorResults.getColumnIndex("BookId")));
                    int categoryID = Integer.parseInt(cursorResults.getString(cursorResults.getColumnIndex("CategoryID")));
                    String categoryName = cursorResults.getString(cursorResults.getColumnIndex("CategoryName"));
                    // A book in several categories keeps the last one returned. Each category id
                    // keeps the first name read for it.
                    bookCategoryId.put(bookID, categoryID);
                    if (!categoryIdAndName.containsKey(categoryID)) {
                        categoryIdAndName.put(categoryID, categoryName);
                    }

                } while (cursorResults.moveToNext());
            }

            Integer bookCategoryIdentity = 0;
            String categoryNAme = "";
            for (IBook book : listOfBooks) {
                // The long id is narrowed to int before lookup. An id beyond the int range wraps,
                // so 4294967297L is looked up as 1.
                bookCategoryIdentity = bookCategoryId.get (Long.valueOf(book.getBookID()).intValue());
                if (bookCategoryIdentity != null) {
                    categoryNAme = categoryIdAndName.get(bookCategoryIdentity);

                    // Ids of 0 or below are ignored, so the book keeps category 0 and its name
                    // from Books.
                    if (bookCategoryIdentity != null && bookCategoryIdentity > 0) {

                        book.setCategoryID(bookCategoryIdentity);
                        book.setCategoryName(categoryNAme);
                    }
                }

            }
        }catch (Exception exception){
            // Exceptions are only printed. The list built so far is returned, possibly without
            // categories.
            exception.printStackTrace();
        }finally {
            // Closes the database on every path, including after an exception.
            closeDatabase();
        }
        return listOfBooks;
    }
}
