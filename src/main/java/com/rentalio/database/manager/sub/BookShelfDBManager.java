package com.rentalio.database.manager.sub;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import com.rentalio.database.handler.BookShelfDBHandler;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.ArrayList;

public class BookShelfDBManager {

    // NOTE: THIS IS A SINGLETON CLASS
    private static BookShelfDBManager dbManager;
    private SQLiteDatabase mDatabase;
    private BookShelfDBHandler mBbObject;
    private int mOpenCounter;
    private Context mContext;

    public BookShelfDBHandler getdbObject() {
        return mBbObject;
    }

    private BookShelfDBManager(Context context) {
        this.mContext = context;
        mBbObject = new BookShelfDBHandler(mContext);
    }

    /**
     * The context from the first call is kept for the life of the process, and contexts passed
     * later are ignored.
     */
    public static BookShelfDBManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new BookShelfDBManager(context);
        }
        return dbManager;
    }

    /**
     * Reference-counts callers sharing one connection, so every call must be paired with exactly
     * one closeDatabase(). On the first open, the count == 1 test short-circuits, so isOpen() is
     * never called on a null mDatabase.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter<0) {
            mOpenCounter = 0;
        }
        mOpenCounter++;
        // If another holder closed the handle, a fresh one is opened and the count restarts at 1,
        // dropping earlier holders from the tally.
        if (mOpenCounter == 1 || !mDatabase.isOpen()) {
            // Opening new database
            mOpenCounter=1;
            mDatabase = mBbObject.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Only the caller that brings the count back to 0 closes the handle. For example, two opens
     * followed by one close leave it open.
     */
    private synchronized void closeDatabase() {
        mOpenCounter--;
        if(mOpenCounter == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    /**
     * Failures are only printed, and the finally block still releases the shared handle.
     */
    public void disableRecentlyViewedOfAllBooks() {
        String FETCH_ALL_RECENTLY_VIEWED_BOOKS = "UPDATE Books SET isRecentlyViewed=0;";
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery(FETCH_ALL_RECENTLY_VIEWED_BOOKS, null);
            // Step through the cursor so the update is executed
            while (cursor.moveToNext()) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
    }

    /**
     * books must be non-null, because the size log below throws before the database is opened.
     * Existing BookIds are updated and all other ids are inserted, in one transaction.
     */
    public boolean insertRecentlyViewedBooks(ArrayList<IBook> books) {
        Log.e("BOOKSHELF","insert book size "+books.size());
        boolean result = true;
        SQLiteDatabase db = openDatabase();
        // Every key maps to true, so a present key always passes the == true check below.
        SimpleArrayMap<Long, Boolean> dbIds = new SimpleArrayMap<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT BookId FROM Books", null);
            if (cursor.moveToFirst()) {
                do {
                    // BookId is read as text and parsed, so a non-numeric value throws here.
                    // Reading stops there, and ids not yet read take the insert path.
                    dbIds.put(Long.parseLong(cursor.getString(cursor.getColumnIndex("BookId"))), true);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        db.beginTransaction();

        // 49 columns match 49 placeholders, so bind index N is the Nth column listed. Adding a
        // column means renumbering every later bindX call.
        SQLiteStatement insertStmt = db.compileStatement("INSERT INTO Books"
                + " (BookId,ISBN,Title,"
                + "Description,Author,Prepacked,"
                + "PreviewUrl,bookThumbnail,"
                + "PreviousVersion,UpdatedVersion,"
                + "BookType,BookDictID,"
                + "BookReadItemID,BookAssetType,"
                + "Source,mode,"
                + "filepath,bookPageCount,"
                + "bookCollectionType,bookCollectionId,"
                + "bookCollectionTitle,bookCollectionThumbnail"
                + ",MaxNumOfHighlights,MaxNumWords,"
                + "CopyrightYear,SeriesTitle,"
                + "direction,locale,"
                + "ARLevel,LexileMeasure,"
                + "showFolio,InterestLevel,"
                + "PublisherName,metaDataPages,"
                + "CategoryName,SubCategoryName"
                + ",BookParentCategoryName,"
                + "bookCode,ebookID,"
                + "hasPreview,hasPrint,"
                + "favourite,bookActive,"
                + "testMode,reflow,"
                + "publisherLogo,keywords,"
                + "assignedOn,isEncrypt)" + " VALUES("
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?," +
                "?,?,?,?,?,?,?,?, ?)");


        // 47 SET placeholders plus the WHERE BookId makes 48 parameters, so bind indexes 1 to 47
        // follow this SET order and 48 is the key. This statement leaves bookThumbnail and
        // UpdatedVersion as stored.
        SQLiteStatement stmt = db.compileStatement("UPDATE Books SET "
                + "BookId = ? "
                + ",ISBN = ? "
                + ",Title = ? "
                + ",Description = ? "
                + ",Author = ? "
                + ",Prepacked = ? "
                + ",PreviewUrl = ? "
                + ",PreviousVersion = ? "
                + ",BookType = ? "
                + ",BookDictID = ? "
                + ",BookReadItemID = ? "
                + ",BookAssetType = ? "
                + ",Source = ? "
                + ",mode = ? "
                + ",filepath = ? "
                + ",bookPageCount = ? "
                + ",bookCollectionType = ? "
                + ",bookCollectionId = ? "
                + ",bookCollectionTitle = ? "
                + ",bookCollectionThumbnail = ? "
                + ",MaxNumOfHighlights = ? "
                + ",MaxNumWords = ?"
                + ",CopyrightYear = ?"
                + ",SeriesTitle = ?"
                + ",direction = ?"
                + ",locale = ?"
                + ",ARLevel = ?"
                + ",LexileMeasure = ?"
                + ",showFolio = ?"
                + ",InterestLevel = ?"
                + ",PublisherName = ?"
                + ",metaDataPages = ?"
                + ",CategoryName = ?"
                + ",SubCategoryName = ?"
                + ",BookParentCategoryName = ?"
                + ",bookCode = ?"
                + ",ebookID = ?"
                + ",hasPreview = ?"
                + ",hasPrint = ?"
                + ",favourite = ?"
                + ",bookActive = ?"
                + ",testMode = ?"
                + ",reflow = ?"
                + ",publisherLogo = ?"
                + ",keywords = ?"
                + ",assignedOn = ?"
                + ",isEncrypt = ?"
                + " WHERE BookId = ?");

        try {
            String sortOrder;
            for (IBook book : books) {
                // The collection type must be non-null here, since a null throws and ends the loop
                // with result false. Group collections sort by collection title and everything
                // else by category, and the value goes to BookParentCategoryName.
                if(book.getBookCollectionType().equalsIgnoreCase("GROUP_COLLECTION")){
                    sortOrder = book.getBookCollectionTitle();
                } else {
                    sortOrder = book.getCategoryName();
                }

               // dbIds is not updated after an insert, so a BookId appearing twice in books takes
               // the insert path both times.
               if (dbIds.get(book.getBookID()) == null) {
                   insertStmt.bindLong(1, book.getBookID());
                   // bindString rejects null, so any getter bound here without a "" fallback must
                   // return non-null. Otherwise the whole batch stops at this book.
                   insertStmt.bindString(2, book.getBookISBN());
                   insertStmt.bindString(3, book.getBookTitle());
                   insertStmt.bindString(4, book.getDescription());
                   insertStmt.bindString(5, book.getAuthorName());
                   insertStmt.bindLong(6, book.IsPrepackedBook() ? 1 : 0);
                   insertStmt.bindString(7, book.getPreviewUri() != null ? book.getPreviewUri() : "");
                   insertStmt.bindString(8, book.getThumbURI());
                   // On first insert, PreviousVersion and UpdatedVersion both hold the incoming
                   // version.
                   insertStmt.bindString(9, book.getUpdatedBookVersion());
                   insertStmt.bindString(10, book.getUpdatedBookVersion());
                   insertStmt.bindString(11, book.getBookType().toString());
                   insertStmt.bindString(12, book.getDictionaryId() != null ? book.getDictionaryId() : "");
                   insertStmt.bindString(13, book.getReadItemId() != null ? book.getReadItemId() : "");
                   insertStmt.bindString(14, book.getBookAssetType() != null ? book.getBookAssetType() : "");
                   insertStmt.bindString(15, book.getBookSource() != null ? book.getBookSource() : "");
                   insertStmt.bindString(16, book.getBookMode() != null ? book.getBookMode() : "");
                   insertStmt.bindString(17, book.getBookFilePath() != null ? book.getBookFilePath() : "");
                   insertStmt.bindLong(18, book.getBookPages());
                   insertStmt.bindString(19, book.getBookCollectionType() != null ? book.getBookCollectionType() : "");
                   insertStmt.bindLong(20, book.getBookCollectionID());
                   insertStmt.bindString(21, book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : "");
                   insertStmt.bindString(22, book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : "");
                   insertStmt.bindLong(23, book.getMaxHighlight());
                   insertStmt.bindLong(24, book.getMaxWords());
                   insertStmt.bindString(25, book.getCopyRightYear());
                   insertStmt.bindString(26, book.getSeriesTitle());
                   insertStmt.bindString(27, book.getDirection());
                   insertStmt.bindString(28, book.getLanguage());
                   insertStmt.bindString(29, book.getARLevel() != null ? book.getARLevel() : "");
                   insertStmt.bindString(30, book.getLexileMeasure());
                   insertStmt.bindLong(31, book.isShowFolio() ? 1 : 0);
                   insertStmt.bindString(32, book.getInterestLevel());
                   insertStmt.bindString(33, book.getPublisherName());
                   insertStmt.bindString(34, book.getMetaDataPages());
                   insertStmt.bindString(35, book.getCategoryName());
                   insertStmt.bindString(36, book.getSubCategoryName() != null ? book.getSubCategoryName() : "");
                   insertStmt.bindString(37, sortOrder.trim() != null ? sortOrder.trim() : "");
                   insertStmt.bindLong(38, book.getBookCode());
                   insertStmt.bindLong(39, book.getEbookID());
                   insertStmt.bindLong(40, book.isHasPreview() ? 1 : 0);
                   insertStmt.bindLong(41, book.isHasPrint() ? 1 : 0);
                   insertStmt.bindString(42, book.isFavourite() != null ? book.isFavourite() : "");
                   insertStmt.bindLong(43, book.isBookActive() ? 1 : 0);
                   insertStmt.bindString(44, book.getTestMode());
                   insertStmt.bindString(45, book.getReflow());
                   insertStmt.bindString(46, book.getPublisherLogo());
                   insertStmt.bindString(47, book.getKeywords());
                   insertStmt.bindString(48, book.getAssignedOn());
                   insertStmt.bindLong(49, book.isBookEncrypt() ? 1 : 0);
                   insertStmt.execute();
                   // Clearing bindings keeps values from this book from carrying into the next
                   // execute.
                   insertStmt.clearBindings();
               } else {
                   if (dbIds.get(book.getBookID()) == true) {
                       stmt.bindLong(1, book.getBookID());
                       stmt.bindString(2, book.getBookISBN());
                       stmt.bindString(3, book.getBookTitle());
                       stmt.bindString(4, book.getDescription());
                       stmt.bindString(5, book.getAuthorName());
                       stmt.bindLong(6, book.IsPrepackedBook() ? 1 : 0);
                       stmt.bindString(7, book.getPreviewUri() != null ? book.getPreviewUri() : "");
                       // On update, PreviousVersion takes the incoming version while
                       // UpdatedVersion keeps its stored value. For example, stored "1"/"2" with
                       // incoming "3" becomes "3"/"2".
                       stmt.bindString(8, book.getUpdatedBookVersion());
                       stmt.bindString(9, book.getBookType().toString());
                       stmt.bindString(10, book.getDictionaryId() != null ? book.getDictionaryId() : "");
                       stmt.bindString(11, book.getReadItemId() != null ? book.getReadItemId() : "");
                       stmt.bindString(12, book.getBookAssetType() != null ? book.getBookAssetType() : "");
                       stmt.bindString(13, book.getBookSource() != null ? book.getBookSource() : "");
                       stmt.bindString(14, book.getBookMode() != null ? book.getBookMode() : "");
                       stmt.bindString(15, book.getBookFilePath() != null ? book.getBookFilePath() : "");
                       stmt.bindLong(16, book.getBookPages());
                       stmt.bindString(17, book.getBookCollectionType() != null ? book.getBookCollectionType() : "");
                       stmt.bindLong(18, book.getBookCollectionID());
                       stmt.bindString(19, book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : "");
                       stmt.bindString(20, book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : "");
                       stmt.bindLong(21, book.getMaxHighlight());
                       stmt.bindLong(22, book.getMaxWords());
                       stmt.bindString(23, book.getCopyRightYear());
                       stmt.bindString(24, book.getSeriesTitle());
                       stmt.bindString(25, book.getDirection());
                       stmt.bindString(26, book.getLanguage());
                       stmt.bindString(27, book.getARLevel() != null ? book.getARLevel() : "");
                       stmt.bindString(28, book.getLexileMeasure());
                       stmt.bindLong(29, book.isShowFolio() ? 1 : 0);
                       stmt.bindString(30, book.getInterestLevel());
                       stmt.bindString(31, book.getPublisherName());
                       stmt.bindString(32, book.getMetaDataPages());
                       stmt.bindString(33, book.getCategoryName());
                       stmt.bindString(34, book.getSubCategoryName() != null ? book.getSubCategoryName() : "");
                       stmt.bindString(35, sortOrder.trim() != null ? sortOrder.trim() : "");
                       stmt.bindLong(36, book.getBookCode());
                       stmt.bindLong(37, book.getEbookID());
                       stmt.bindLong(38, book.isHasPreview() ? 1 : 0);
                       stmt.bindLong(39, book.isHasPrint() ? 1 : 0);
                       stmt.bindString(40, book.isFavourite() != null ? book.isFavourite() : "");
                       stmt.bindLong(41, book.isBookActive() ? 1 : 0);
                       stmt.bindString(42, book.getTestMode());
                       stmt.bindString(43, book.getReflow());
                       stmt.bindString(44, book.getPublisherLogo());
                       stmt.bindString(45, book.getKeywords());
                       stmt.bindString(46, book.getAssignedOn());
                       stmt.bindLong(47, book.isBookEncrypt() ? 1 : 0);

                       stmt.bindLong(48, book.getBookID());
                       stmt.execute();
                       stmt.clearBindings();
                   }
               }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            // The transaction is marked successful even after an exception. Rows written for books
            // before the failing one are committed, and result is still false.
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDatabase();
            insertStmt.close();
            stmt.close();
        }
        return result;
    }

}
