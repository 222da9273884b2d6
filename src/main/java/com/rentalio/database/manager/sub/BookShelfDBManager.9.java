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
 * Loads a user's recently viewed books from the local SQLite database as IBook objects.
 */
public class BookShelfDBManager {

    /**
     * Returns the user's recently viewed books, newest first, each with its category attached when
     * one exists. Returns an empty list when there are none.
     */
    public ArrayList<IBook> getAllRecentlyViewedBooksByUserID(long userID) {
        ArrayList<IBook> bookVoList = new ArrayList<IBook>();
        // Only mapping rows flagged isRecentlyViewed=1, newest RecentlyViewedTimestamp first.
        // Columns are read back by bare name, so every selected column name must stay unique
        // across the joined tables.
        String query = "SELECT "
                + "Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,"
                + "Books.Prepacked,Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion,"
                + "Books.PreviewUrl,Books.bookThumbnail,Books.MaxNumOfHighlights,Books.MaxNumWords,"
                + "Books.BookType,Books.BookDictID,Books.BookReadItemID,Books.BookFileSize,"
                + "Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,"
                + "Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,"
                + "Books.bookCollectionThumbnail,Books.CopyrightYear,Books.SeriesTitle,"
                + "Books.direction,Books.locale,Books.ARLevel,Books.LexileMeasure,Books.showFolio,"
                + "Books.InterestLevel,Books.PublisherName,Books.metaDataPages,Books.CategoryName,"
                + "Books.audioPreviewUrl,Books.skillLevel,Books.series,Books.publisher,"
                + "Books.referenceID,Books.favourite,"
                + "UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,"
                + "UsersAndBooksMapping.BookUgcChangedStatus,UsersAndBooksMapping.BookClassLIST,"
                + "UsersAndBooksMapping.BookChapterAccessList,UsersAndBooksMapping.timestamp"
                + " FROM UsersAndBooksMapping"
                + " INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)"
                + " INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)"
                + " WHERE Users.UserID=" + userID
                + " AND UsersAndBooksMapping.isRecentlyViewed=1"
                + " ORDER BY UsersAndBooksMapping.RecentlyViewedTimestamp DESC; ";
        // Opened outside the try, so an exception here reaches the caller and closeDatabase is not
        // called.
        SQLiteDatabase database = openDatabase();
        try {
            Cursor cursor = database.rawQuery(query, null);
            // On a fresh cursor moveToNext lands on the first row; an empty result leaves
            // bookVoList empty, and the category pass then changes nothing.
            if (cursor.moveToNext()) {
                do {
                    UserBookVO bookVO = new UserBookVO();
                    bookVO.setCurrentState(BookState.NOT_STARTED);
                    bookVO.setBookID(cursor.getLong(cursor.getColumnIndex("BookId")));
                    bookVO.setBookISBN(cursor.getString(cursor.getColumnIndex("ISBN")));
                    bookVO.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    bookVO.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    bookVO.setAuthorName(cursor.getString(cursor.getColumnIndex("Author")));
                    bookVO.setDictionaryId(cursor.getString(cursor.getColumnIndex("BookDictID")));
                    bookVO.setReadItemId(cursor.getString(cursor.getColumnIndex("BookReadItemID")));
                    bookVO.setBookFileSize(cursor.getString(cursor.getColumnIndex("BookFileSize")));
                    // Placeholder category; overwritten only when the second query finds a
                    // positive category for this book.
                    bookVO.setCategoryID(0L);
                    bookVO.setPreviewUri(cursor.getString(cursor.getColumnIndex("PreviewUrl")));
                    bookVO.setThumbURI(cursor.getString(cursor.getColumnIndex("bookThumbnail")));
                    // Any positive stored value counts as true; 0, negative or NULL (read as 0) is
                    // false.
                    bookVO.setBookDownloaded(cursor.getInt(cursor.getColumnIndex("BookDownloaded")) > 0);
                    bookVO.setBookEncrypt(cursor.getInt(cursor.getColumnIndex("isEncrypt")) > 0);
                    bookVO.setUgcChangedStatus(cursor.getInt(cursor.getColumnIndex("BookUgcChangedStatus")) > 0);
                    bookVO.setPrepackedBook(cursor.getInt(cursor.getColumnIndex("Prepacked")) > 0);
                    bookVO.setPreviousBookVersion(cursor.getString(cursor.getColumnIndex("PreviousVersion")));
                    bookVO.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndex("UpdatedVersion")));
                    bookVO.setClassAssociated(cursor.getInt(cursor.getColumnIndex("BookUserClassAssociated")) > 0);
                    // Reads ISBN and ID back from bookVO, so it must stay after both setters run.
                    bookVO.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(bookVO.getBookISBN(),""+bookVO.getBookID()));
                    String _bookType = cursor.getString(cursor.getColumnIndex("BookType"));
                    bookVO.setBookType(getEbookType(_bookType));
                    bookVO.setClassJsonList(cursor.getString(cursor.getColumnIndex("BookClassLIST")));
                    bookVO.setBookChapterAccess(cursor.getString(cursor.getColumnIndex("BookChapterAccessList")));
                    // Nullable columns from here on are copied only when not NULL, so a NULL
                    // leaves whatever value UserBookVO already holds.
                    if (!cursor.isNull(cursor.getColumnIndex("BookAssetType"))) {
                        bookVO.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("filepath"))) {
                        bookVO.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                    }

                    if (!cursor.isNull(cursor.getColumnIndex("mode"))) {
                        bookVO.setBookMode(cursor.getString(cursor.getColumnIndex("mode")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("Source"))) {
                        bookVO.setBookSource(cursor.getString(cursor.getColumnIndex("Source")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookPageCount"))) {
                        bookVO.setBookPages(cursor.getInt(cursor.getColumnIndex("bookPageCount")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionId"))) {
                        bookVO.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionType"))) {
                        bookVO.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionTitle"))) {
                        bookVO.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionThumbnail"))) {
                        bookVO.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("CopyrightYear"))) {
                        bookVO.setCopyRightYear(cursor.getString(cursor.getColumnIndex("CopyrightYear")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("SeriesTitle"))) {
                        bookVO.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("direction"))) {
                        bookVO.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("locale"))) {
                        bookVO.setLanguage(cursor.getString(cursor.getColumnIndex("locale")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("ARLevel"))) {
                        bookVO.setARLevel(cursor.getString(cursor.getColumnIndex("ARLevel")));
                    }

                    if (!cursor.isNull(cursor.getColumnIndex("LexileMeasure"))) {
                        bookVO.setLexileMeasure(cursor.getString(cursor.getColumnIndex("LexileMeasure")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("showFolio"))) {
                        // Any positive value shows folios; 0 or negative hides them.
                        bookVO.setShowFolio(cursor.getInt(cursor.getColumnIndex("showFolio")) > 0?true:false);
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("InterestLevel"))) {
                        bookVO.setInterestLevel(cursor.getString(cursor.getColumnIndex("InterestLevel")));
                    }

                    if (!cursor.isNull(cursor.getColumnIndex("PublisherName"))) {
                        bookVO.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
                    }

                    if (!cursor.isNull(cursor.getColumnIndex("metaDataPages"))) {
                        bookVO.setMetaDataPages(cursor.getString(cursor.getColumnIndex("metaDataPages")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("CategoryName"))) {
                        bookVO.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("audioPreviewUrl"))) {
                        bookVO.setClientAudioPreviewUrl(cursor.getString(cursor.getColumnIndex("audioPreviewUrl")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("skillLevel"))) {
                        bookVO.setClientSkillLevel(cursor.getString(cursor.getColumnIndex("skillLevel")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("series"))) {
                        bookVO.setClientSeries(cursor.getString(cursor.getColumnIndex("series")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("publisher"))) {
                        bookVO.setClientPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("referenceID"))) {
                        bookVO.setClientReferenceId(cursor.getString(cursor.getColumnIndex("referenceID")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("favourite"))) {
                        bookVO.setFavourite(cursor.getString(cursor.getColumnIndex("favourite")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("timestamp"))) {
                        bookVO.setBookTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    }
                    // Runs after every column is copied and before the book is added to the list.
                    setClassData(cursor, bookVO);
                    bookVoList.add(bookVO);
                } while (cursor.moveToNext());
            }
            // Book id -> category id, and category id -> category name, for this user's categories
            Hashtable<Integer, Integer> mapOfBookCategory = new Hashtable<Integer, Integer>();
            Hashtable<Integer, String> mapOfCategories = new Hashtable<Integer, String>();
            String query1 = "SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName"
                    + " FROM CategoriesAndBooksMapping"
                    + " INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID)"
                    + " INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId)"
                    + " WHERE Categories.UserID=" + userID;

            // Covers categories owned by this user, matching the Users filter of the first query.
            Cursor cursor1 = database.rawQuery(query1, null);
            if (cursor1.moveToNext()) {
                do {
                    // put overwrites, so a book in several of this user's categories keeps
                    // whichever row comes last; the query has no ORDER BY, so that order is up to
                    // SQLite. A non-numeric BookId or CategoryID makes parseInt throw, which ends
                    // the method with categories only partly applied.
                    mapOfBookCategory.put(Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("BookId"))),
                            Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("CategoryID"))));
                    // Only the first name seen for a category ID is kept.
                    if (!mapOfCategories.containsKey(Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("CategoryID"))))) {
                        mapOfCategories.put(Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("CategoryID"))), cursor1.getString(cursor1.getColumnIndex("CategoryName")));
                    }
                } while (cursor1.moveToNext());
            }

            for (IBook book : bookVoList) {
                // Keys in mapOfBookCategory are Integer, so the long book ID must be narrowed to
                // int before lookup; a boxed Long would never equal an Integer key and no book
                // would get a category. IDs outside int range would not match their row.
                Integer categoryId = mapOfBookCategory.get(Long.valueOf(book.getBookID()).intValue());
                if (categoryId != null) {
                    String categoryName = mapOfCategories.get(categoryId);
                    // Only positive category IDs are applied; zero or negative leaves the default
                    // 0 from the row mapping and no category name.
                    if (categoryId != null && categoryId.intValue() > 0) {
                        book.setCategoryID(categoryId.longValue());
                        book.setCategoryName(categoryName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and after a caught failure alike.
            closeDatabase();
        }
        return bookVoList;
    }


}
