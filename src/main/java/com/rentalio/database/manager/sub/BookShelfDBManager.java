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
import com.rentalio.database.R;
import android.content.ContentValues;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import java.util.Hashtable;
import org.json.JSONArray;
import org.json.JSONObject;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.enums.BookState;
import java.util.Iterator;
import android.database.SQLException;
import java.util.Map;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.commons.utils.AlphanumComparator;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import java.util.Collections;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import android.util.Pair;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import android.graphics.Point;
import android.text.TextUtils;
import com.rentalio.customui.datamodel.PentoolVO;
import org.json.JSONException;
import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.database.datamodels.UGCFetchResponseObject;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import android.database.sqlite.SQLiteException;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.database.datamodels.PageTrackingVO;
import java.util.Date;
import com.rentalio.database.datamodels.UserPageVO;
import com.rentalio.kitaboo.constants.listener.IDBActionCompleteListener;
import com.rentalio.kitaboocloud.controller.UserController;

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
        String FETCH_ALL_RECENTLY_VIEWED_BOOKS = "UPDATE UsersAndBooksMapping SET isRecentlyViewed=0;";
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

    /**
     * Writes every book in bookShelfList to Books in one transaction. Ids not yet stored are
     * inserted and the rest are updated. Returns true only if the whole list was written. An empty
     * list writes nothing and returns true. A null list throws before the database is opened.
     */
    public boolean insertBooks(ArrayList<IBook> bookShelfList, String client) {
        boolean isSuccess = false;
        Log.e("BOOKSHELF", "insert book size " + bookShelfList.size());
        SQLiteDatabase db = openDatabase();

        // Ids already in Books are read once, before the transaction starts. Only the branch where
        // is_ltpm_client is false uses them.
        SimpleArrayMap<Long, Boolean> bookIdMap = new SimpleArrayMap<>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT BookId FROM Books", null);
            if (c.moveToFirst()) {
                do {
                    // Long.parseLong throws on a null or non-numeric BookId. The catch below then
                    // ends the scan, so the map holds only the ids read so far, and books with ids
                    // not reached are treated as new and inserted.
                    bookIdMap.put(Long.parseLong(c.getString(c.getColumnIndex("BookId"))),
                            true);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        // The transaction starts after the id scan, so that read is not part of it.
        db.beginTransaction();

        // Values are bound by position, 54 in all. A column added here must also be bound in both
        // insert blocks at the same index, and in the UPDATE if existing rows should get it.
        String stmtInsertBook = "INSERT INTO Books (BookId,ISBN,Title,Description,Author,Prepacked,PreviewUrl,bookThumbnail,PreviousVersion,UpdatedVersion,BookType,BookDictID,BookReadItemID,BookAssetType,Source,mode,filepath,bookPageCount,bookCollectionType,bookCollectionId,bookCollectionTitle,bookCollectionThumbnail,MaxNumOfHighlights,MaxNumWords,CopyrightYear,SeriesTitle,direction,locale,ARLevel,LexileMeasure,showFolio,InterestLevel,PublisherName,metaDataPages,CategoryName,SubCategoryName,series,referenceID,audioPreviewUrl,skillLevel,publisher,BookParentCategoryName,bookCode,ebookID,hasPreview,hasPrint,favourite,bookActive,testMode,reflow,publisherLogo,keywords,assignedOn,isEncrypt) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?, ?, ?, ?, ?, ?)";
        // This UPDATE has 52 SET parameters plus the WHERE id as 53, against 54 in the INSERT. It
        // has no bookThumbnail or UpdatedVersion, so PreviousVersion is insert index minus one (9
        // there, 8 here). From BookType on, every index is insert index minus two: BookType is 11
        // there and 9 here, and BookParentCategoryName is 42 there and 40 here.
        String stmtUpdateBook = "UPDATE Books SET BookId = ? ,ISBN = ? ,Title = ? ,Description = ? ,Author = ? ,Prepacked = ? ,PreviewUrl = ? ,PreviousVersion = ? ,BookType = ? ,BookDictID = ? ,BookReadItemID = ? ,BookAssetType = ? ,Source = ? ,mode = ? ,filepath = ? ,bookPageCount = ? ,bookCollectionType = ? ,bookCollectionId = ? ,bookCollectionTitle = ? ,bookCollectionThumbnail = ? ,MaxNumOfHighlights = ? ,MaxNumWords = ?,CopyrightYear = ?,SeriesTitle = ?,direction = ?,locale = ?,ARLevel = ?,LexileMeasure = ?,showFolio = ?,InterestLevel = ?,PublisherName = ?,metaDataPages = ?,CategoryName = ?,SubCategoryName = ?,series = ?,referenceID = ?,audioPreviewUrl = ?,skillLevel = ?,publisher = ?,BookParentCategoryName = ?,bookCode = ?,ebookID = ?,hasPreview = ?,hasPrint = ?,favourite = ?,bookActive = ?,testMode = ?,reflow = ?,publisherLogo = ?,keywords = ?,assignedOn = ?,isEncrypt = ? WHERE BookId = ?";

        // Both statements are compiled once, reused for every book and closed in the finally
        // block.
        SQLiteStatement insertBook = db.compileStatement(stmtInsertBook);
        SQLiteStatement updateBook = db.compileStatement(stmtUpdateBook);

        try {
            // When is_ltpm_client is true, each book is matched by BookId together with
            // CategoryName and SubCategoryName. That takes one query per book instead of using the
            // id map.
            if (mContext.getResources().getBoolean(R.bool.is_ltpm_client)) {
                for (IBook book : bookShelfList) {
                    int bookExist = -1;
                    try {
                        String query = "SELECT BookId FROM Books WHERE SubCategoryName = ? AND CategoryName = ? AND BookId = ?;";
                        // String.valueOf sends a null name as the text "null", while the insert
                        // below stores a null subcategory as an empty string.
                        c = openDatabase().rawQuery(query, new String[]{
                                String.valueOf(book.getSubCategoryName()),
                                String.valueOf(book.getCategoryName()),
                                String.valueOf(book.getBookID())});
                        if (c.moveToFirst()) {
                            do {
                                // If several rows match, the last one read wins. The value is only
                                // compared with -1.
                                bookExist = c.getInt(c.getColumnIndex("BookId"));
                            } while (c.moveToNext());
                        }
                    } catch (Exception e) {
                        // If the lookup fails, bookExist stays -1 and the book goes to the insert.
                        e.printStackTrace();
                    } finally {
                        if (c != null && !c.isClosed()) {
                            c.close();
                        }
                    }
                    // -1 means no row matched all three of BookId, CategoryName and
                    // SubCategoryName. A stored row with this BookId under other category names
                    // also leaves -1, so an insert is run for it.
                    if (bookExist == -1) {
                        insertBook.bindLong(1, book.getBookID());
                        // bindString throws IllegalArgumentException on null. Getters with a ""
                        // fallback are safe to be null, but a null from any other string getter
                        // (ISBN, title, thumbnail, version, category and so on) aborts the whole
                        // loop at this book.
                        insertBook.bindString(2, book.getBookISBN());
                        insertBook.bindString(3, book.getBookTitle());
                        insertBook.bindString(4, book.getDescription());
                        insertBook.bindString(5, book.getAuthorName());
                        // Booleans are stored as 1 or 0.
                        insertBook.bindLong(6, (book.IsPrepackedBook() ? 1 : 0));
                        insertBook.bindString(7, book.getPreviewUri() != null ? book.getPreviewUri() : "");
                        insertBook.bindString(8, book.getThumbURI());
                        // A new row gets the same version in both PreviousVersion and
                        // UpdatedVersion.
                        insertBook.bindString(9, book.getUpdatedBookVersion());
                        insertBook.bindString(10, book.getUpdatedBookVersion());
                        insertBook.bindString(11, book.getBookType().toString());
                        insertBook.bindString(12, book.getDictionaryId() != null ? book.getDictionaryId() : "");
                        insertBook.bindString(13, book.getReadItemId() != null ? book.getReadItemId() : "");

                        insertBook.bindString(14, book.getBookAssetType() != null ? book.getBookAssetType() : "");
                        insertBook.bindString(15, book.getBookSource() != null ? book.getBookSource() : "");
                        insertBook.bindString(16, book.getBookMode() != null ? book.getBookMode() : "");
                        insertBook.bindString(17, book.getBookFilePath() != null ? book.getBookFilePath() : "");
                        insertBook.bindLong(18, book.getBookPages());
                        insertBook.bindString(19, book.getBookCollectionType() != null ? book.getBookCollectionType() : "");
                        insertBook.bindLong(20, book.getBookCollectionID());
                        insertBook.bindString(21, book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : "");
                        insertBook.bindString(22, book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : "");
                        insertBook.bindLong(23, book.getMaxHighlight());
                        insertBook.bindLong(24, book.getMaxWords());

                        insertBook.bindString(25, book.getCopyRightYear());
                        insertBook.bindString(26, book.getSeriesTitle());
                        insertBook.bindString(27, book.getDirection());
                        insertBook.bindString(28, book.getLanguage());
                        insertBook.bindString(29, book.getARLevel() != null ? book.getARLevel() : "");
                        insertBook.bindString(30, book.getLexileMeasure());
                        insertBook.bindLong(31, (book.isShowFolio() ? 1 : 0));
                        insertBook.bindString(32, book.getInterestLevel());
                        insertBook.bindString(33, book.getPublisherName());
                        insertBook.bindString(34, book.getMetaDataPages());

                        insertBook.bindString(35, book.getCategoryName());
                        insertBook.bindString(36, book.getSubCategoryName() != null ? book.getSubCategoryName() : "");
                        insertBook.bindString(37, book.getClientSeries() != null ? book.getClientSeries() : "");
                        insertBook.bindString(38, book.getClientReferenceId() != null ? book.getClientReferenceId() : "");
                        insertBook.bindString(39, book.getClientAudioPreviewUrl() != null ? book.getClientAudioPreviewUrl() : "");
                        insertBook.bindString(40, book.getClientSkillLevel() != null ? book.getClientSkillLevel() : "");
                        insertBook.bindString(41, book.getClientPublisher() != null ? book.getClientPublisher() : "");
                        // Every book gets the trimmed client argument as BookParentCategoryName,
                        // not a value from the book. A null client throws here.
                        insertBook.bindString(42, client.trim());

                        insertBook.bindLong(43, book.getBookCode());
                        insertBook.bindLong(44, book.getEbookID());
                        insertBook.bindLong(45, book.isHasPreview() ? 1 : 0);
                        insertBook.bindLong(46, book.isHasPrint() ? 1 : 0);
                        // isFavourite returns a String and is stored as text, with "" for null.
                        insertBook.bindString(47, book.isFavourite() != null ? book.isFavourite() : "");
                        insertBook.bindLong(48, book.isBookActive() ? 1 : 0);

                        insertBook.bindString(49, book.getTestMode());
                        insertBook.bindString(50, book.getReflow());
                        insertBook.bindString(51, book.getPublisherLogo());
                        insertBook.bindString(52, book.getKeywords());
                        insertBook.bindString(53, book.getAssignedOn());
                        insertBook.bindLong(54, book.isBookEncrypt() ? 1 : 0);

                        insertBook.execute();
                        // The statement is reused for the next book, so its bindings are cleared
                        // after each execute.
                        insertBook.clearBindings();
                    } else {
                        updateBook.bindLong(1, book.getBookID());
                        updateBook.bindString(2, book.getBookISBN());
                        updateBook.bindString(3, book.getBookTitle());
                        updateBook.bindString(4, book.getDescription());
                        updateBook.bindString(5, book.getAuthorName());
                        updateBook.bindLong(6, (book.IsPrepackedBook() ? 1 : 0));
                        updateBook.bindString(7, book.getPreviewUri() != null ? book.getPreviewUri() : "");
                        // An update writes the incoming version into PreviousVersion and keeps the
                        // stored UpdatedVersion and bookThumbnail.
                        updateBook.bindString(8, book.getUpdatedBookVersion());
                        updateBook.bindString(9, book.getBookType().toString());
                        updateBook.bindString(10, book.getDictionaryId() != null ? book.getDictionaryId() : "");
                        updateBook.bindString(11, book.getReadItemId() != null ? book.getReadItemId() : "");

                        updateBook.bindString(12, book.getBookAssetType() != null ? book.getBookAssetType() : "");
                        updateBook.bindString(13, book.getBookSource() != null ? book.getBookSource() : "");
                        updateBook.bindString(14, book.getBookMode() != null ? book.getBookMode() : "");
                        updateBook.bindString(15, book.getBookFilePath() != null ? book.getBookFilePath() : "");
                        updateBook.bindLong(16, book.getBookPages());
                        updateBook.bindString(17, book.getBookCollectionType() != null ? book.getBookCollectionType() : "");
                        updateBook.bindLong(18, book.getBookCollectionID());
                        updateBook.bindString(19, book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : "");
                        updateBook.bindString(20, book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : "");
                        updateBook.bindLong(21, book.getMaxHighlight());
                        updateBook.bindLong(22, book.getMaxWords());

                        updateBook.bindString(23, book.getCopyRightYear());
                        updateBook.bindString(24, book.getSeriesTitle());
                        updateBook.bindString(25, book.getDirection());
                        updateBook.bindString(26, book.getLanguage());
                        updateBook.bindString(27, book.getARLevel() != null ? book.getARLevel() : "");
                        updateBook.bindString(28, book.getLexileMeasure());
                        updateBook.bindLong(29, (book.isShowFolio() ? 1 : 0));
                        updateBook.bindString(30, book.getInterestLevel());
                        updateBook.bindString(31, book.getPublisherName());
                        updateBook.bindString(32, book.getMetaDataPages());

                        updateBook.bindString(33, book.getCategoryName());
                        updateBook.bindString(34, book.getSubCategoryName() != null ? book.getSubCategoryName() : "");
                        updateBook.bindString(35, book.getClientSeries() != null ? book.getClientSeries() : "");
                        updateBook.bindString(36, book.getClientReferenceId() != null ? book.getClientReferenceId() : "");
                        updateBook.bindString(37, book.getClientAudioPreviewUrl() != null ? book.getClientAudioPreviewUrl() : "");
                        updateBook.bindString(38, book.getClientSkillLevel() != null ? book.getClientSkillLevel() : "");
                        updateBook.bindString(39, book.getClientPublisher() != null ? book.getClientPublisher() : "");
                        updateBook.bindString(40, client.trim());

                        updateBook.bindLong(41, book.getBookCode());
                        updateBook.bindLong(42, book.getEbookID());
                        updateBook.bindLong(43, book.isHasPreview() ? 1 : 0);
                        updateBook.bindLong(44, book.isHasPrint() ? 1 : 0);
                        updateBook.bindString(45, book.isFavourite() != null ? book.isFavourite() : "");
                        updateBook.bindLong(46, book.isBookActive() ? 1 : 0);

                        updateBook.bindString(47, book.getTestMode());
                        updateBook.bindString(48, book.getReflow());
                        updateBook.bindString(49, book.getPublisherLogo());
                        updateBook.bindString(50, book.getKeywords());
                        updateBook.bindString(51, book.getAssignedOn());
                        updateBook.bindLong(52, book.isBookEncrypt() ? 1 : 0);

                        // WHERE
                        updateBook.bindLong(53, book.getBookID());
                        updateBook.execute();
                        updateBook.clearBindings();
                    }
                }
            } else {
                for (IBook book : bookShelfList) {
                    // An id that is absent from the map gives null and is inserted. Entries are
                    // only ever true, so every id found by the first scan is updated. The map is
                    // not extended after an insert, so a list holding the same id twice runs the
                    // insert for both entries.
                    if (bookIdMap.get(book.getBookID()) == null) {
                        insertBook.bindLong(1, book.getBookID());
                        insertBook.bindString(2, book.getBookISBN());
                        insertBook.bindString(3, book.getBookTitle());
                        insertBook.bindString(4, book.getDescription());
                        insertBook.bindString(5, book.getAuthorName());
                        insertBook.bindLong(6, (book.IsPrepackedBook() ? 1 : 0));
                        insertBook.bindString(7, book.getPreviewUri() != null ? book.getPreviewUri() : "");
                        insertBook.bindString(8, book.getThumbURI());
                        insertBook.bindString(9, book.getUpdatedBookVersion());
                        insertBook.bindString(10, book.getUpdatedBookVersion());
                        insertBook.bindString(11, book.getBookType().toString());
                        insertBook.bindString(12, book.getDictionaryId() != null ? book.getDictionaryId() : "");
                        insertBook.bindString(13, book.getReadItemId() != null ? book.getReadItemId() : "");

                        insertBook.bindString(14, book.getBookAssetType() != null ? book.getBookAssetType() : "");
                        insertBook.bindString(15, book.getBookSource() != null ? book.getBookSource() : "");
                        insertBook.bindString(16, book.getBookMode() != null ? book.getBookMode() : "");
                        insertBook.bindString(17, book.getBookFilePath() != null ? book.getBookFilePath() : "");
                        insertBook.bindLong(18, book.getBookPages());
                        insertBook.bindString(19, book.getBookCollectionType() != null ? book.getBookCollectionType() : "");
                        insertBook.bindLong(20, book.getBookCollectionID());
                        insertBook.bindString(21, book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : "");
                        insertBook.bindString(22, book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : "");
                        insertBook.bindLong(23, book.getMaxHighlight());
                        insertBook.bindLong(24, book.getMaxWords());

                        insertBook.bindString(25, book.getCopyRightYear());
                        insertBook.bindString(26, book.getSeriesTitle());
                        insertBook.bindString(27, book.getDirection());
                        insertBook.bindString(28, book.getLanguage());
                        insertBook.bindString(29, book.getARLevel() != null ? book.getARLevel() : "");
                        insertBook.bindString(30, book.getLexileMeasure());
                        insertBook.bindLong(31, (book.isShowFolio() ? 1 : 0));
                        insertBook.bindString(32, book.getInterestLevel());
                        insertBook.bindString(33, book.getPublisherName());
                        insertBook.bindString(34, book.getMetaDataPages());

                        insertBook.bindString(35, book.getCategoryName());
                        insertBook.bindString(36, book.getSubCategoryName() != null ? book.getSubCategoryName() : "");
                        insertBook.bindString(37, book.getClientSeries() != null ? book.getClientSeries() : "");
                        insertBook.bindString(38, book.getClientReferenceId() != null ? book.getClientReferenceId() : "");
                        insertBook.bindString(39, book.getClientAudioPreviewUrl() != null ? book.getClientAudioPreviewUrl() : "");
                        insertBook.bindString(40, book.getClientSkillLevel() != null ? book.getClientSkillLevel() : "");
                        insertBook.bindString(41, book.getClientPublisher() != null ? book.getClientPublisher() : "");
                        // Every book gets the trimmed client argument as BookParentCategoryName,
                        // not a value from the book. A null client throws here.
                        insertBook.bindString(42, client.trim());

                        insertBook.bindLong(43, book.getBookCode());
                        insertBook.bindLong(44, book.getEbookID());
                        insertBook.bindLong(45, book.isHasPreview() ? 1 : 0);
                        insertBook.bindLong(46, book.isHasPrint() ? 1 : 0);
                        insertBook.bindString(47, book.isFavourite() != null ? book.isFavourite() : "");
                        insertBook.bindLong(48, book.isBookActive() ? 1 : 0);

                        insertBook.bindString(49, book.getTestMode());
                        insertBook.bindString(50, book.getReflow());
                        insertBook.bindString(51, book.getPublisherLogo());
                        insertBook.bindString(52, book.getKeywords());
                        insertBook.bindString(53, book.getAssignedOn());
                        insertBook.bindLong(54, book.isBookEncrypt() ? 1 : 0);

                        insertBook.execute();
                        insertBook.clearBindings();
                    } else if (bookIdMap.get(book.getBookID())) {
                        updateBook.bindLong(1, book.getBookID());
                        updateBook.bindString(2, book.getBookISBN());
                        updateBook.bindString(3, book.getBookTitle());
                        updateBook.bindString(4, book.getDescription());
                        updateBook.bindString(5, book.getAuthorName());
                        updateBook.bindLong(6, (book.IsPrepackedBook() ? 1 : 0));
                        updateBook.bindString(7, book.getPreviewUri() != null ? book.getPreviewUri() : "");
                        // An update writes the incoming version into PreviousVersion and keeps the
                        // stored UpdatedVersion and bookThumbnail.
                        updateBook.bindString(8, book.getUpdatedBookVersion());
                        updateBook.bindString(9, book.getBookType().toString());
                        updateBook.bindString(10, book.getDictionaryId() != null ? book.getDictionaryId() : "");
                        updateBook.bindString(11, book.getReadItemId() != null ? book.getReadItemId() : "");

                        updateBook.bindString(12, book.getBookAssetType() != null ? book.getBookAssetType() : "");
                        updateBook.bindString(13, book.getBookSource() != null ? book.getBookSource() : "");
                        updateBook.bindString(14, book.getBookMode() != null ? book.getBookMode() : "");
                        updateBook.bindString(15, book.getBookFilePath() != null ? book.getBookFilePath() : "");
                        updateBook.bindLong(16, book.getBookPages());
                        updateBook.bindString(17, book.getBookCollectionType() != null ? book.getBookCollectionType() : "");
                        updateBook.bindLong(18, book.getBookCollectionID());
                        updateBook.bindString(19, book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : "");
                        updateBook.bindString(20, book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : "");
                        updateBook.bindLong(21, book.getMaxHighlight());
                        updateBook.bindLong(22, book.getMaxWords());

                        updateBook.bindString(23, book.getCopyRightYear());
                        updateBook.bindString(24, book.getSeriesTitle());
                        updateBook.bindString(25, book.getDirection());
                        updateBook.bindString(26, book.getLanguage());
                        updateBook.bindString(27, book.getARLevel() != null ? book.getARLevel() : "");
                        updateBook.bindString(28, book.getLexileMeasure());
                        updateBook.bindLong(29, (book.isShowFolio() ? 1 : 0));
                        updateBook.bindString(30, book.getInterestLevel());
                        updateBook.bindString(31, book.getPublisherName());
                        updateBook.bindString(32, book.getMetaDataPages());

                        updateBook.bindString(33, book.getCategoryName());
                        updateBook.bindString(34, book.getSubCategoryName() != null ? book.getSubCategoryName() : "");
                        updateBook.bindString(35, book.getClientSeries() != null ? book.getClientSeries() : "");
                        updateBook.bindString(36, book.getClientReferenceId() != null ? book.getClientReferenceId() : "");
                        updateBook.bindString(37, book.getClientAudioPreviewUrl() != null ? book.getClientAudioPreviewUrl() : "");
                        updateBook.bindString(38, book.getClientSkillLevel() != null ? book.getClientSkillLevel() : "");
                        updateBook.bindString(39, book.getClientPublisher() != null ? book.getClientPublisher() : "");
                        updateBook.bindString(40, client.trim());

                        updateBook.bindLong(41, book.getBookCode());
                        updateBook.bindLong(42, book.getEbookID());
                        updateBook.bindLong(43, book.isHasPreview() ? 1 : 0);
                        updateBook.bindLong(44, book.isHasPrint() ? 1 : 0);
                        updateBook.bindString(45, book.isFavourite() != null ? book.isFavourite() : "");
                        updateBook.bindLong(46, book.isBookActive() ? 1 : 0);

                        updateBook.bindString(47, book.getTestMode());
                        updateBook.bindString(48, book.getReflow());
                        updateBook.bindString(49, book.getPublisherLogo());
                        updateBook.bindString(50, book.getKeywords());
                        updateBook.bindString(51, book.getAssignedOn());
                        updateBook.bindLong(52, book.isBookEncrypt() ? 1 : 0);

                        // WHERE
                        updateBook.bindLong(53, book.getBookID());
                        updateBook.execute();
                        updateBook.clearBindings();
                    }
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            // setTransactionSuccessful runs in this finally block even when the loop threw. Every
            // book written before the failing one is committed, books after it are never written,
            // and the method still returns false.
            db.setTransactionSuccessful();
            db.endTransaction();
            closeDatabase();
            insertBook.close();
            updateBook.close();
        }
        return isSuccess;
    }
	
	public boolean updateCollectionCountIfTypeGrpColl(long userID,long bookID,long collectionCount){
		
		SQLiteDatabase sqLiteDatabase = openDatabase();
		try {
			// The update is keyed by bookId only, so it applies to every user mapped to that book.
			sqLiteDatabase.execSQL("UPDATE Books SET collectionCountIfGroupColl="
					+ collectionCount + " WHERE bookId=" + bookID);
		} catch (Exception e) {
			return false;
		} finally {
			closeDatabase();
		}

		return true;
	}
	
	public long getTotalNoOfCollCountOfBook(long userID,long bookID){
		
		Cursor cursor=null;
		long collectionCount=-1;
		SQLiteDatabase sqLiteDatabase = openDatabase();
		try {
			// The joins yield a row only when the book has at least one user mapping and one
			// category mapping. Otherwise -1 comes back, the same as on error.
			String query = "SELECT Books.collectionCountIfGroupColl FROM UsersAndBooksMapping INNER JOIN Books ON (Books.BookId = UsersAndBooksMapping.BookId) INNER JOIN CategoriesAndBooksMapping ON (Books.BookId = CategoriesAndBooksMapping.BookId) WHERE Books.bookId="
					+ bookID;
			
			cursor = sqLiteDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				// getInt narrows the stored value to int before it widens back to long.
				collectionCount=cursor.getInt(cursor.getColumnIndex("collectionCountIfGroupColl"));
			}
		} catch (Exception e) {
			
			// Errors give -1, the same as "no row", so callers cannot tell the two apart.
			return -1;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return collectionCount;
	}
	
	/**
	 * Inserts books that are not yet stored and updates the ones whose id is already present.
	 */
	public boolean insertBooks(ArrayList<IBook> books){
		
		Log.e("BOOKSHELF", "insert book size " + books.size());
		SQLiteDatabase sqLiteDatabase = openDatabase();
		boolean bookInsertionStatus = true;
		SimpleArrayMap<Long, Boolean> bookIdMap = new SimpleArrayMap<>();

		Cursor cursor = null;
		try {
			// Existing ids are loaded once so each incoming book is sorted into insert or update
			// by a map lookup rather than a query per book. Only true is ever stored, so a null
			// lookup means the id is new.
			cursor = sqLiteDatabase.rawQuery("SELECT BookId FROM Books", null);
			if(cursor.moveToFirst()) {
				do {
					bookIdMap.put(Long.parseLong(cursor.getString(cursor
							.getColumnIndex("BookId"))), true);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}


			sqLiteDatabase.beginTransaction();

			// There are 35 columns and 35 placeholders. Bind indexes below follow this column
			// order, so adding a column means shifting every later index.
			SQLiteStatement sqlInsert = sqLiteDatabase
					.compileStatement("INSERT INTO Books (BookId,ISBN,Title,Description,Author,Prepacked,PreviewUrl,"
							+ "bookThumbnail,PreviousVersion,UpdatedVersion,BookType,BookDictID,BookReadItemID,"
							+ "BookAssetType,Source,mode,filepath,bookPageCount,bookCollectionType,bookCollectionId,"
							+ "bookCollectionTitle,bookCollectionThumbnail,MaxNumOfHighlights,MaxNumWords,"
							+ "CopyrightYear,SeriesTitle,direction,locale,ARLevel,LexileMeasure,showFolio,"
							+ "InterestLevel,PublisherName,metaDataPages,CategoryName"
							+ ") VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?"
							+ ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)");
			// There are 34 placeholders: 33 SET values, then the id for WHERE. bookThumbnail and
			// UpdatedVersion are not listed, so an existing row keeps them. Index 8 writes the
			// updated version into PreviousVersion.
			SQLiteStatement sqlUpdate = sqLiteDatabase.compileStatement("" +
					"UPDATE Books SET BookId = ? "
					+",ISBN = ? "
					+",Title = ? "
					+",Description = ? "
					+",Author = ? "
					+",Prepacked = ? "
					+",PreviewUrl = ? "
					+",PreviousVersion = ? "
					+",BookType = ? "
					+",BookDictID = ? "
					+",BookReadItemID = ? "
					+",BookAssetType = ? "
					+",Source = ? "
					+",mode = ? "
					+",filepath = ? "
					+",bookPageCount = ? "
					+",bookCollectionType = ? "
					+",bookCollectionId = ? "
					+",bookCollectionTitle = ? "
					+",bookCollectionThumbnail = ? "
					+",MaxNumOfHighlights = ? "
					+",MaxNumWords = ?"
					+",CopyrightYear = ?"
					+",SeriesTitle = ?"
					+",direction = ?"
					+",locale = ?"
					+",ARLevel = ?"
					+",LexileMeasure = ?"
					+",showFolio = ?"
					+",InterestLevel = ?"
					+",PublisherName = ?"
					+",metaDataPages = ?"
					+",CategoryName = ?"
					+" WHERE BookId = ?");

			try{
				for (IBook book : books) {
					if (bookIdMap.get(book.getBookID()) == null) {
						sqlInsert.bindLong(1, book.getBookID());
						sqlInsert.bindString(2, book.getBookISBN());
						sqlInsert.bindString(3, book.getBookTitle());
						sqlInsert.bindString(4, book.getDescription());
						sqlInsert.bindString(5, book.getAuthorName());
						// Booleans are stored as 1 or 0.
						sqlInsert.bindLong(6, book.IsPrepackedBook() ? 1 : 0);
						// bindString rejects null. Fields without a guard here must come back
						// non-null, or the exception ends the loop for all remaining books.
						sqlInsert.bindString(7, (book.getPreviewUri()!=null?book.getPreviewUri():""));
						sqlInsert.bindString(8, book.getThumbURI());
						// The insert writes the updated version into both PreviousVersion and
						// UpdatedVersion.
						sqlInsert.bindString(9, book.getUpdatedBookVersion());
						sqlInsert.bindString(10, book.getUpdatedBookVersion());
						sqlInsert.bindString(11, book.getBookType().toString());
						sqlInsert.bindString(12, (book.getDictionaryId() != null ? book.getDictionaryId() : ""));
						sqlInsert.bindString(13, (book.getReadItemId() != null ? book.getReadItemId() : ""));
						sqlInsert.bindString(14, (book.getBookAssetType() != null ? book.getBookAssetType() : ""));
						sqlInsert.bindString(15, (book.getBookSource() != null ? book.getBookSource() : ""));
						sqlInsert.bindString(16, (book.getBookMode() != null ? book.getBookMode() : ""));
						sqlInsert.bindString(17, (book.getBookFilePath() != null ? book.getBookFilePath() : ""));
						sqlInsert.bindLong(18, book.getBookPages());
						// bookCollectionType is filled from the asset type, the same value as
						// BookAssetType at index 14.
						sqlInsert.bindString(19, (book.getBookAssetType() != null ? book.getBookAssetType() : ""));
						sqlInsert.bindLong(20, book.getBookCollectionID());
						sqlInsert.bindString(21, (book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : ""));
						sqlInsert.bindString(22, (book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : ""));
						sqlInsert.bindLong(23, book.getMaxHighlight());
						sqlInsert.bindLong(24, book.getMaxWords());
						sqlInsert.bindString(25, book.getCopyRightYear());
						sqlInsert.bindString(26, book.getSeriesTitle());
						sqlInsert.bindString(27, book.getDirection());
						sqlInsert.bindString(28, book.getLanguage());
						sqlInsert.bindString(29, (book.getARLevel() != null ? book.getARLevel() : ""));
						sqlInsert.bindString(30, book.getLexileMeasure());
						sqlInsert.bindLong(31,book.isShowFolio() ? 1 : 0);
						sqlInsert.bindString(32,book.getInterestLevel());
						sqlInsert.bindString(33,book.getPublisherName());
						sqlInsert.bindString(34,book.getMetaDataPages());
						sqlInsert.bindString(35,book.getCategoryName());

						sqlInsert.execute();
						// The compiled statement is reused for every book. Clearing bindings keeps
						// one book's values from carrying into the next execute.
						sqlInsert.clearBindings();
					}else if(bookIdMap.get(book.getBookID())) {
						sqlUpdate.bindLong(1, book.getBookID());
						sqlUpdate.bindString(2, book.getBookISBN());
						sqlUpdate.bindString(3, book.getBookTitle());
						sqlUpdate.bindString(4, book.getDescription());
						sqlUpdate.bindString(5, book.getAuthorName());
						sqlUpdate.bindLong(6, book.IsPrepackedBook() ? 1 : 0);
						sqlUpdate.bindString(7, (book.getPreviewUri()!=null?book.getPreviewUri():""));
						sqlUpdate.bindString(8, book.getUpdatedBookVersion());
						sqlUpdate.bindString(9, book.getBookType().toString());
						sqlUpdate.bindString(10, (book.getDictionaryId() != null ? book.getDictionaryId() : ""));
						sqlUpdate.bindString(11, (book.getReadItemId() != null ? book.getReadItemId() : ""));
						sqlUpdate.bindString(12, (book.getBookAssetType() != null ? book.getBookAssetType() : ""));
						sqlUpdate.bindString(13, (book.getBookSource() != null ? book.getBookSource() : ""));
						sqlUpdate.bindString(14, (book.getBookMode() != null ? book.getBookMode() : ""));
						sqlUpdate.bindString(15, (book.getBookFilePath() != null ? book.getBookFilePath() : ""));
						sqlUpdate.bindLong(16, book.getBookPages());
						sqlUpdate.bindString(17, (book.getBookAssetType() != null ? book.getBookAssetType() : ""));
						sqlUpdate.bindLong(18, book.getBookCollectionID());
						sqlUpdate.bindString(19, (book.getBookCollectionTitle() != null ? book.getBookCollectionTitle() : ""));
						sqlUpdate.bindString(20, (book.getBookCollectionThumbnail() != null ? book.getBookCollectionThumbnail() : ""));
						sqlUpdate.bindLong(21, book.getMaxHighlight());
						sqlUpdate.bindLong(22, book.getMaxWords());
						sqlUpdate.bindString(23, book.getCopyRightYear());
						sqlUpdate.bindString(24, book.getSeriesTitle());
						sqlUpdate.bindString(25, book.getDirection());
						sqlUpdate.bindString(26, book.getLanguage());
						sqlUpdate.bindString(27, (book.getARLevel() != null ? book.getARLevel() : ""));
						sqlUpdate.bindString(28, book.getLexileMeasure());
						sqlUpdate.bindLong(29,book.isShowFolio() ? 1 : 0);
						sqlUpdate.bindString(30,book.getInterestLevel());
						sqlUpdate.bindString(31,book.getPublisherName());
						sqlUpdate.bindString(32,book.getMetaDataPages());
						sqlUpdate.bindString(33,book.getCategoryName());
						sqlUpdate.bindLong(34,book.getBookID());
						sqlUpdate.execute();
						sqlUpdate.clearBindings();
					}
				}
			}catch (Exception ex){
				bookInsertionStatus = false;
				ex.printStackTrace();
			}finally {
				// This runs even after an exception, so books handled before the failing one stay
				// written.
				sqLiteDatabase.setTransactionSuccessful();
				sqLiteDatabase.endTransaction();
				closeDatabase();
				sqlInsert.close();
				sqlUpdate.close();
			}

		return bookInsertionStatus;
	}

	public boolean updateBookInfo(IBook iBook){
		boolean status = false;
		SQLiteDatabase sqLiteDatabase = openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("PreviousVersion", iBook.getPreviousBookVersion());
			values.put("UpdatedVersion", iBook.getUpdatedBookVersion());
			values.put("BookFileSize", iBook.getBookFileSize());
			String whereClause = "BookId=?";
			// Status turns true even when no row has this BookId, because the affected-row count
			// is not checked.
			sqLiteDatabase.updateWithOnConflict(
					"Books", values, whereClause, new String[] {iBook.getBookID() + "" }, SQLiteDatabase.CONFLICT_IGNORE);
			status = true;

		}catch (Exception exception){
			exception.printStackTrace();
		}finally {
			closeDatabase();
		}

		return status;
	}

	public ArrayList<IUserCategory> getUserBooksWithCategory(long userID) {
		ArrayList<IUserCategory> arrayList = new ArrayList<>();
		ArrayList<IUserCategory> iUserCategoryList = getAllCategoriesForUser(userID);

		IUserCategory userCategory;
		ArrayList<IBook> bookArrayList;
		// This costs one query per category. A category with no books is still added, with an
		// empty book list.
		for (int index = 0; index < iUserCategoryList.size(); index++) {
			userCategory = iUserCategoryList.get(index);
			UserCategoryVO category = new UserCategoryVO();
			category.setCategoryName(userCategory.getCatagoryName());
			category.setCategoryId(userCategory.getCategoryId());
			bookArrayList = this.getBookByCategoryID(userID, userCategory.getCategoryId());
			for (int i = 0; i < bookArrayList.size(); i++) {
				category.addBook(bookArrayList.get(i));
			}
			arrayList.add(category);
		}

		return arrayList;
	}

	public Hashtable<Long, Long> getBooksWithCategory(long userID) {
		Hashtable<Long, Long> hashtable = new Hashtable<>();
		SQLiteDatabase sQLiteDatabase = this.openDatabase();
		try {
			Cursor cursor = sQLiteDatabase.rawQuery("SELECT Books.BookId,Categories.CategoryID FROM CategoriesAndBooksMapping INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID) INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId) WHERE Categories.UserID=" + userID, null);
			// A fresh cursor sits before the first row, so moveToNext here behaves like
			// moveToFirst.
			if (cursor.moveToNext()) {
				do {
					// A book mapped to several categories keeps only the CategoryID of the last
					// row read.
					hashtable.put(Long.parseLong(cursor.getString(cursor.getColumnIndex("BookId"))), Long.parseLong(cursor.getString(cursor.getColumnIndex("CategoryID"))));
				}
				while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			this.closeDatabase();
		}

		return hashtable;
	}

	public ArrayList<IBook> getBookByCategoryID(long userID, long categoryID) {
		ArrayList<IBook> arrayList = new ArrayList<>();

		String query = "SELECT   UsersAndBooksMapping.UBid,  CategoriesAndBooksMapping.CBid,  Books.BookId,  Books.Isbn,  Books.Title,  Books.Description,  Books.Author, Books.BookDictID, Books.BookReadItemID,CategoriesAndBooksMapping.CBid,UsersAndBooksMapping.UBid,CategoriesAndBooksMapping.CategoryID FROM  UsersAndBooksMapping  INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)  AND (Users.UserID = "
				+ userID + ")  INNER JOIN Categories ON (Users.UserID = Categories.UserID)  AND (Categories.CategoryID = "
				+ categoryID
				+ ")  INNER JOIN CategoriesAndBooksMapping ON (Categories.CategoryID = CategoriesAndBooksMapping.CategoryID)  INNER JOIN Books ON (CategoriesAndBooksMapping.BookId = Books.BookId)  AND (UsersAndBooksMapping.BookId = Books.BookId)";

		SQLiteDatabase sqLiteDatabase = this.openDatabase();
		try {
			Cursor cursor = sqLiteDatabase.rawQuery(query, null);
			if (cursor.moveToNext()) {

				do {
					UserBookVO userBookVO = new UserBookVO();
					// Columns are read by position, so reordering the SELECT list changes which
					// values land in the VO.
					userBookVO.setBookID(cursor.getLong(2));
					userBookVO.setBookISBN(cursor.getString(3));
					// The query selects no thumbnail, so it is set empty, and every returned book
					// is flagged downloaded.
					userBookVO.setThumbURI("");
					userBookVO.setBookTitle(cursor.getString(4));
					userBookVO.setDictionaryId(cursor.getString(7));
					userBookVO.setReadItemId(cursor.getString(8));
					userBookVO.setBookDownloaded(true);
					userBookVO.setCategoryID(cursor.getLong(11));
					arrayList.add(userBookVO);
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			closeDatabase();
		}
		return arrayList;
	}

	public boolean deleteBookByBookID(long bookID, long userID) {
		boolean flag = false;
		SQLiteDatabase sQLiteDatabase = this.openDatabase();
		try {
			// Both ids must match for a row to be removed.
			sQLiteDatabase.execSQL("DELETE from Books where UserID=" + userID + " and BookId = " + bookID + ";");
			flag = true;
		} catch (Exception ex) {

		}finally {
			closeDatabase();
		}
		return flag;
	}

	public long insertScorm(ScormVO scormVO)
	{
		long scormID = scormVO.getmSCO_ID();
		String cmiCore = scormVO.getmCMICORE().toString();
		String classID = scormVO.getmCLASS_ID();
		long bookID = scormVO.getmBOOK_ID();
		String deviceID = scormVO.getmDEVICE_ID();
		String deviceType = scormVO.getmDEVICE_TYPE();
		// Whenever any unsynced row exists, nothing is inserted and that row's sid is returned
		// instead. The string passed in does not change the lookup.
		long unsyncedScormId = getUnsyncedScormId(String.valueOf(scormVO.ismIsSync()));
		if(unsyncedScormId == -1)
		{
			long returnValue = -1;
			SQLiteDatabase sQLiteDatabase = openDatabase();
			try
			{
				ContentValues initialValues = new ContentValues();

				initialValues.put("scormId", scormID);
				initialValues.put("cmicore", cmiCore);
				initialValues.put("classID", classID);
				initialValues.put("BookId", bookID);
				initialValues.put("deviceID", deviceID);
				initialValues.put("deviceType", deviceType);
				initialValues.put("isSynced", scormVO.ismIsSync()?1:0);
				// With CONFLICT_IGNORE a constraint clash returns -1 instead of throwing. Callers
				// get -1 for a clash and for a caught exception alike.
				returnValue = sQLiteDatabase.insertWithOnConflict(
						"ActivityScorm", null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				closeDatabase();
			}

			return returnValue;
		}else
		{
			return unsyncedScormId;
		}
	}

	/**
	 * Returns the sid of the first scorm row not yet synced, or -1 if there is none.
	 */
	private long getUnsyncedScormId(String isSynced)
	{
		Cursor scormCursor = null;
		long unsyncedScormId = -1;
		try {
			SQLiteDatabase sQLiteDatabase = openDatabase();
			String queryForCursor = "SELECT * FROM ActivityScorm WHERE isSynced=0;";
			scormCursor = sQLiteDatabase.rawQuery(queryForCursor, null);

			if (scormCursor.moveToNext()) {
				// sid is read with getInt and widened to long.
				unsyncedScormId = scormCursor.getInt(scormCursor.getColumnIndex("sid"));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (scormCursor != null && !scormCursor.isClosed()) {
				scormCursor.close();
			}
			closeDatabase();
		}

		return unsyncedScormId;


	}

	public boolean updateScorm(long bookID){
		boolean flag = false;
		SQLiteDatabase sQLiteDatabase = this.openDatabase();
		try {
			// Every scorm row for the book is removed, synced or not.
			sQLiteDatabase.execSQL("DELETE from ActivityScorm where BookId = " + bookID + ";");
			flag = true;
		} catch (Exception ex) {

		}finally {
			closeDatabase();
		}
		return flag;
	}

	/**
	 * Returns the scorms stored in the database that match all of the given values.
	 */
	public JSONArray getOfflineAllScorms(Context context,long scormID, JSONObject cmiCore, String classID, String deviceID,String deviceType, long bookID,boolean isSynced)
	{
		JSONArray jsonArrayOfScormIds = new JSONArray();
		Cursor scormCursor = null;
		SQLiteDatabase sQLiteDatabase = openDatabase();
		try {

			String queryForCursor = "SELECT * FROM ActivityScorm WHERE scormId = '"+scormID+"' AND cmicore = ? AND "
					+"classID = ? AND deviceID = ? AND deviceType = ? AND bookId = '"+bookID+"' AND isSynced = "+isSynced;

			scormCursor = sQLiteDatabase.rawQuery(queryForCursor, new String[] {String.valueOf(cmiCore),
					String.valueOf(classID), String.valueOf(deviceID), String.valueOf(deviceType)});

			if (scormCursor.moveToFirst()) {
				do
				{
					JSONObject scormObject = new JSONObject();
					scormObject.put("scormID",scormCursor.getLong(scormCursor.getColumnIndex("scormId")));
					scormObject.put("classID",scormCursor.getString(scormCursor.getColumnIndex("classID")));
					// The stored cmicore text is parsed back into an object. Text that is not a
					// JSON object throws, and the array returned holds only the rows built before
					// it.
					scormObject.put("cmiCore",new JSONObject(scormCursor.getString(scormCursor.getColumnIndex("cmicore"))));
					scormObject.put("bookID",scormCursor.getLong(scormCursor.getColumnIndex("bookId")));
					scormObject.put("deviceID",scormCursor.getString(scormCursor.getColumnIndex("deviceID")));
					scormObject.put("deviceType",scormCursor.getString(scormCursor.getColumnIndex("deviceType")));


					jsonArrayOfScormIds.put(scormObject);
				} while (scormCursor.moveToNext());
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (scormCursor != null) {
				scormCursor.close();
			}
			closeDatabase();
		}
		return jsonArrayOfScormIds;
	}

	/*
	 * Returns the SCORM records from the DB that are not synced yet.
	 */
	public ArrayList<ScormVO> getOfflineScormVos()
	{
		JSONArray resultJsonArray = new JSONArray();
		SQLiteDatabase mDatabase = openDatabase();
		ArrayList<ScormVO> arrayList = new ArrayList<ScormVO>();
		Cursor mCursor = null;
		try
		{
			StringBuffer query = new StringBuffer();

			// Only records with isSynced = 0 are read; an empty result gives an empty list.
			query.append("SELECT * FROM ").append("ActivityScorm")
					.append(" WHERE isSynced =  0 ").append(" ;");

			mCursor = mDatabase.rawQuery(query.toString(), null);
			if (mCursor.moveToFirst())
			{
				do
				{
					mCursor.getColumnIndex("isSynced");

					// mContext is handed to every ScormVO built here.
					ScormVO vo = new ScormVO(mContext);
					int scormIdIndex = mCursor.getColumnIndex("scormId");
					vo.setmSCO_ID(mCursor.getLong(scormIdIndex));

					int classIdIndex = mCursor.getColumnIndex("classID");
					String classId = mCursor.getString(classIdIndex);
					vo.setmCLASS_ID(classId);

					int cmicoreIndex = mCursor.getColumnIndex("cmicore");
					// cmicore must hold a JSON object. A value that does not parse ends the loop,
					// and only the records before it are returned.
					JSONObject cmicore = new JSONObject(
							mCursor.getString(cmicoreIndex));
					vo.setmCMICORE(cmicore);

					int bookIdIndex = mCursor.getColumnIndex("bookId");
					vo.setmBOOK_ID(mCursor.getLong(bookIdIndex));

					int deviceIdIndex = mCursor
							.getColumnIndex("deviceID");
					vo.setmDEVICE_ID(mCursor.getString(deviceIdIndex));

					int deviceTypeIndex = mCursor
							.getColumnIndex("deviceType");
					String deviceType = mCursor.getString(deviceTypeIndex);
					vo.setmDEVICE_TYPE(deviceType);

					arrayList.add(vo);
				}
				while (mCursor.moveToNext());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// Runs on success or failure, so the cursor is closed and closeDatabase is called even
			// when a row fails to parse.
			if (mCursor != null && !mCursor.isClosed())
			{
				mCursor.close();
				mCursor = null;
			}
			closeDatabase();
		}

		return arrayList;
	}

	public void getScormDetails()
	{

		StringBuffer query = new StringBuffer();
		query.append("SELECT * FROM ").append("ActivityScorm");
		SQLiteDatabase mDatabase = openDatabase();
		Cursor c = mDatabase.rawQuery(query.toString(), null);
		if (c.getCount() != 0)
		{
			String columnNames = "";

			c.moveToFirst();

			do
			{
				columnNames = "";
				for (int i = 0; i < c.getColumnCount(); i++)
				{
					// Each logged row starts with " || " and joins every column value in column
					// order.
					columnNames += " || " + c.getString(i);
				}
				Log.d("LOG_TAG_HERE", columnNames);
			}
			while (c.moveToNext());
		}
		closeDatabase();
	}

	/**
	 * Splits the given books into fixed-size display groups without filtering them by category.
	 */
	public ArrayList<UserCategoryVO> getRecentlyViewedNDownloadedBooksInCategoryVO(
			ArrayList<IBook> books, int noOfBooksPerCategory)
	{

		ArrayList<UserCategoryVO> userCategoryList = new ArrayList<UserCategoryVO>();
		try
		{
			ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();
 
			int noOfBooksAccordingToCategory = 0;

			for (int i = 0; i < books.size(); i++)
			{
				noOfBooksAccordingToCategory++;
				// Every element must be a UserBookVO. Any other IBook throws ClassCastException,
				// which is caught below, and the groups finished so far are returned.
				userBooks.add((UserBookVO) books.get(i));

				// Books are cut in list order into groups of noOfBooksPerCategory, and each group
				// is named after the category of its last book. Example: 7 books with 3 per group
				// give groups of 3, 3 and 1. With noOfBooksPerCategory of 0 or less, neither
				// branch ever runs and the result is empty.
				if (noOfBooksAccordingToCategory == noOfBooksPerCategory)
				{
					// The group is full, so add it as one category entry
					UserCategoryVO userCategoryVO = new UserCategoryVO();
					userCategoryVO.setCategoryName(books.get(i).getCategoryName());
					userCategoryVO.setCategoryId(books.get(i).getCategoryID());
					userCategoryVO.setBooks(userBooks);
					userCategoryList.add(userCategoryVO);

					userBooks = new ArrayList<UserBookVO>();
					noOfBooksAccordingToCategory = 0;
				}
				else if (noOfBooksAccordingToCategory < noOfBooksPerCategory
						&& i == books.size() - 1)
				{
					// The remaining books, fewer than
					// noOfBooksPerCategory, are added as the last entry
					UserCategoryVO userCategoryVO = new UserCategoryVO();
					userCategoryVO.setCategoryName(books.get(i).getCategoryName());
					userCategoryVO.setCategoryId(books.get(i).getCategoryID());
					userCategoryVO.setBooks(userBooks);
					userCategoryList.add(userCategoryVO);

					userBooks = new ArrayList<UserBookVO>();
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return userCategoryList;
	}

	/**
	 * @param userCategories
	 * @param books
	 * @param noOfBooksPerCategory
	 */
	public ArrayList<UserCategoryVO> getCategoryWiseBookshelfCategoryVO(
			ArrayList<IUserCategory> userCategories, ArrayList<IBook> books,
			int noOfBooksPerCategory)
	{

		ArrayList<UserCategoryVO> userCategoryList = new ArrayList<UserCategoryVO>();
		try
		{
			for (IUserCategory userCategory : userCategories)
			{
				ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();

				int noOfBooksAccordingToCategory = 0;

				for (int i = 0; i < books.size(); i++)
				{
					// Names match after trimming and ignoring case. A null name on either side
					// throws, and the entries built so far are returned.
					if (userCategory.getCatagoryName().trim()
							.equalsIgnoreCase(books.get(i).getCategoryName().trim()))
					{
						userBooks.add((UserBookVO) books.get(i));
						noOfBooksAccordingToCategory++;

						// Each full group becomes its own entry, so one category can appear
						// several times, each entry with the same name, ID and NumberOfBooks.
						// Example: 4 matching books with 2 per group give two entries of 2 books.
						if (noOfBooksAccordingToCategory == noOfBooksPerCategory)
						{
							// The group is full, so add it as one category entry
							UserCategoryVO userCategoryVO = new UserCategoryVO();
							userCategoryVO.setCategoryName(userCategory
									.getCatagoryName());
							userCategoryVO.setCategoryId(userCategory.getCategoryId());
							userCategoryVO.setNumberOfBooks(userCategory.getNumberOfBooks());
							userCategoryVO.setBooks(userBooks);

							userCategoryList.add(userCategoryVO);

							userBooks = new ArrayList<UserBookVO>();
							noOfBooksAccordingToCategory = 0;
						}
					}
					if (noOfBooksAccordingToCategory > 0
							&& noOfBooksAccordingToCategory < noOfBooksPerCategory
							&& i == books.size() - 1)
					{

						// The remaining books, fewer than
						// noOfBooksPerCategory, are added as the last entry
						UserCategoryVO userCategoryVO = new UserCategoryVO();
						userCategoryVO.setCategoryName(userCategory
								.getCatagoryName());
						userCategoryVO.setCategoryId(userCategory.getCategoryId());
						userCategoryVO.setNumberOfBooks(userCategory.getNumberOfBooks());
						userCategoryVO.setBooks(userBooks);
						userCategoryList.add(userCategoryVO);

						userBooks = new ArrayList<UserBookVO>();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return userCategoryList;
	}
	
	/**
	 * @param userCategories
	 * @param books
	 */
	public ArrayList<UserCategoryVO> getAllBooksByCategoryVoOfUserID(
			ArrayList<IUserCategory> userCategories,
			ArrayList<IBook> books)
	{

		ArrayList<UserCategoryVO> userCategoryList = new ArrayList<UserCategoryVO>();
		try
		{
			for (IUserCategory userCategory : userCategories)
			{
				ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();

				for (int i = 0; i < books.size(); i++)
				{
					if (userCategory.getCatagoryName().trim()
							.equalsIgnoreCase(books.get(i).getCategoryName().trim()))
					{
						userBooks.add((UserBookVO) books.get(i));
					}

				}
				
				// Categories with no matching book are left out. A book matches every category
				// with the same name, so repeated category names give repeated entries.
				if (userBooks.size() > 0) {
					
					// All books of this category are collected, so add the entry
					UserCategoryVO userCategoryVO = new UserCategoryVO();
					userCategoryVO.setCategoryName(userCategory
							.getCatagoryName());
					userCategoryVO.setCategoryId(userCategory.getCategoryId());
					userCategoryVO.setNumberOfBooks(userCategory
							.getNumberOfBooks());
					userCategoryVO.setBooks(userBooks);
					userCategoryList.add(userCategoryVO);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return userCategoryList;
	}
	
	 /**
	     * Groups the books by sub-category for the library.
	     * **/
	    public ArrayList<UserCategoryVO> getSubCategoryBooksByCategoryVoOfUserID(
				String userID, ArrayList<IBook> books,
				ArrayList<IUserCategory> subCategories)
		{

			ArrayList<UserCategoryVO> userSubCategoryList = new ArrayList<UserCategoryVO>();
			try {

				for (IUserCategory userSubCategory : subCategories)
				{
					ArrayList<UserBookVO> userBooks = new ArrayList<UserBookVO>();
					 ArrayList<IBook> subCategoryBooks = new ArrayList<IBook>();

					for (int i = 0; i < books.size(); i++) {
						if (userSubCategory.getSubCategoryName().trim()
								.equalsIgnoreCase(
										books.get(i).getSubCategoryName().trim())) {
							userBooks.add((UserBookVO)books  .get(i));
						}

					}

					// Books match on sub-category name only. The entry takes its category name and
					// ID from the sub-category object.
					if (userBooks.size() > 0) {

						// All books of this sub-category are collected, so add the entry
						UserCategoryVO userCategoryVO = new UserCategoryVO();
						userCategoryVO.setCategoryName(userSubCategory
								.getCatagoryName());
						userCategoryVO.setSubCategoryName(userSubCategory
								.getSubCategoryName());
						userCategoryVO.setCategoryId(userSubCategory
								.getCategoryId());
						userCategoryVO.setNumberOfBooks(userSubCategory
								.getNumberOfBooks());
						userCategoryVO.setBooks(userBooks);
						userSubCategoryList.add(userCategoryVO);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return userSubCategoryList;
		}
	    public ArrayList<IBook> getAllBooksBySubCategoryNameANDUserID(long userID, String categoryName, String subCatName)
	    {
	    	ArrayList<IBook> books = new ArrayList<IBook>();	
	      
	    	StringBuilder query = new StringBuilder();
			// The sub-category ID comes from isUserSubCategoryExist while this string is built,
			// before openDatabase() below, and is written into the SQL exactly as returned.
			// categoryName and subCatName are trimmed outside the try block, so a null for either
			// throws out to the caller.
			query.append("SELECT DISTINCT ")
					.append("Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,Books.Prepacked,")
					.append("Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,")
					.append("Books.MaxNumOfHighlights,Books.MaxNumWords,Books.BookType,Books.BookDictID,Books.BookReadItemID,")
					.append("Books.BookFileSize,Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,")
					.append("Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,Books.bookCollectionThumbnail,")
					.append("Books.CopyrightYear,Books.SeriesTitle,Books.direction,Books.locale,Books.ARLevel,Books.LexileMeasure,")
					.append("Books.showFolio,Books.InterestLevel,Books.PublisherName,Books.metaDataPages,Books.CategoryName,")
					.append("Books.SubCategoryName,Books.audioPreviewUrl,Books.skillLevel,Books.series,Books.publisher,")
					.append("Books.referenceID,Books.favourite,")
					.append("UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,")
					.append("UsersAndBooksMapping.BookUgcChangedStatus,UsersAndBooksMapping.BookClassLIST,")
					.append("UsersAndBooksMapping.BookChapterAccessList")
					.append(" FROM ")
					.append("UsersAndBooksMapping INNER JOIN Books")
					.append(" ON (Books.BookId = UsersAndBooksMapping.BookId)")
					.append(" INNER JOIN CategoriesAndBooksMapping")
					.append(" ON (Books.BookId = CategoriesAndBooksMapping.BookId)")
					.append(" WHERE ")
					.append("UsersAndBooksMapping.UserID=").append(userID)
					.append(" AND CategoriesAndBooksMapping.SubCategoryID=" + isUserSubCategoryExist(userID, categoryName.trim(), subCatName.trim()));

			UserBookVO bookVO = null;

			SQLiteDatabase mDatabase = openDatabase();

			try
			{
				Cursor cursor = mDatabase.rawQuery(query.toString(), null);
				// On a fresh cursor, moveToNext moves to the first row, just as moveToFirst would.
				if (cursor.moveToNext())
				{
					do
					{

						bookVO = new UserBookVO();

						// Rows from other sub-categories are skipped. Inside a do-while, continue
						// jumps to the while condition, so moveToNext still advances the cursor.
						// The name is compared ignoring case but without trimming. A NULL
						// SubCategoryName throws, which ends the loop and also skips the category
						// step below, so only the books read so far are returned.
						if(!cursor.getString(cursor.getColumnIndex("SubCategoryName")).equalsIgnoreCase(subCatName))
							continue;


						// Books read here always start as NOT_STARTED.
						bookVO.setCurrentState(BookState.NOT_STARTED);
						int book_idIndex = cursor.getColumnIndex("BookId");
						bookVO.setBookID(cursor.getLong(book_idIndex));

						int isbnIndex = cursor.getColumnIndex("ISBN");
						bookVO.setBookISBN(cursor.getString(isbnIndex));

						int titleIndex = cursor.getColumnIndex("Title");
						bookVO.setBookTitle(cursor.getString(titleIndex));

						int descriptionIndex = cursor.getColumnIndex("Description");
						bookVO.setDescription(cursor.getString(descriptionIndex));

						int authorIndex = cursor.getColumnIndex("Author");
						bookVO.setAuthorName(cursor.getString(authorIndex));

						int dictionaryIDIndex = cursor.getColumnIndex("BookDictID");
						bookVO.setDictionaryId(cursor.getString(dictionaryIDIndex));

						int readItemIdIndex = cursor.getColumnIndex("BookReadItemID");
						bookVO.setReadItemId(cursor.getString(readItemIdIndex));

						int bookSizeIndex = cursor.getColumnIndex("BookFileSize");
						bookVO.setBookFileSize(cursor.getString(bookSizeIndex));

						bookVO.setCategoryID(0);// The real category is set below from the category mapping

						int previewURLIndex = cursor.getColumnIndex("PreviewUrl");
						bookVO.setPreviewUri(cursor.getString(previewURLIndex));

						int thumbURLIndex = cursor.getColumnIndex("bookThumbnail");
						bookVO.setThumbURI(cursor.getString(thumbURLIndex));

						int isBookDownloadedIndex = cursor.getColumnIndex("BookDownloaded");
						boolean isDownloadCompleted = cursor.getInt(isBookDownloadedIndex) > 0;
						bookVO.setBookDownloaded(isDownloadCompleted);

						int isBookEncryptIndex = cursor.getColumnIndex("isEncrypt");
						bookVO.setBookEncrypt(cursor.getInt(isBookEncryptIndex) > 0);

						int ugcStatusChangedIndex = cursor.getColumnIndex("BookUgcChangedStatus");
						boolean ugcStatusChanged = cursor.getInt(ugcStatusChangedIndex) > 0;
						bookVO.setUgcChangedStatus(ugcStatusChanged);

						int isPrePackedIndex = cursor.getColumnIndex("Prepacked");
						boolean isPrePackedBook = cursor.getInt(isPrePackedIndex) > 0;
						bookVO.setPrepackedBook(isPrePackedBook);

						int previousVersionIndex = cursor.getColumnIndex("PreviousVersion");
						String previousBookVersion = cursor.getString(previousVersionIndex);
						bookVO.setPreviousBookVersion(previousBookVersion);

						int updatedVersionIndex = cursor.getColumnIndex("UpdatedVersion");
						String updatedBookVersion = cursor.getString(updatedVersionIndex);
						bookVO.setUpdatedBookVersion(updatedBookVersion);

						int bookClassAssociatedIndex = cursor.getColumnIndex("BookUserClassAssociated");
						boolean isClassAssociated = cursor.getInt(bookClassAssociatedIndex) > 0;
						bookVO.setClassAssociated(isClassAssociated);

						// Check whether the book's package file is present on the device
						bookVO.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(bookVO.getBookISBN(), "" + bookVO.getBookID()));

						int bookTypeIndex = cursor.getColumnIndex("BookType");
						bookVO.setBookType(getEbookType(cursor.getString(bookTypeIndex)));

						int bookClassListIndex = cursor.getColumnIndex("BookClassLIST");
						bookVO.setClassJsonList(cursor.getString(bookClassListIndex));

						int bookChapterAccessListIndex = cursor.getColumnIndex("BookChapterAccessList");
						bookVO.setBookChapterAccess(cursor.getString(bookChapterAccessListIndex));

						// Optional columns are applied only when not NULL, so a NULL keeps the
						// value object's default.
						if (!cursor.isNull(cursor.getColumnIndex("BookAssetType")))
						{
							bookVO.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("filepath")))
						{
							bookVO.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("mode")))
						{
							bookVO.setBookMode(cursor.getString(cursor.getColumnIndex("mode")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("Source")))
						{
							bookVO.setBookSource(cursor.getString(cursor.getColumnIndex("Source")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("bookPageCount")))
						{
							bookVO.setBookPages(cursor.getInt(cursor.getColumnIndex("bookPageCount")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("bookCollectionId")))
						{
							bookVO.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("bookCollectionType")))
						{
							bookVO.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("bookCollectionTitle")))
						{
							bookVO.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("bookCollectionThumbnail")))
						{
							bookVO.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("CopyrightYear")))
						{
							bookVO.setCopyRightYear(cursor.getString(cursor.getColumnIndex("CopyrightYear")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("SeriesTitle")))
						{
							bookVO.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("direction")))
						{
							bookVO.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("locale")))
						{
							bookVO.setLanguage(cursor.getString(cursor.getColumnIndex("locale")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("ARLevel")))
						{
							bookVO.setARLevel(cursor.getString(cursor.getColumnIndex("ARLevel")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("LexileMeasure")))
						{
							bookVO.setLexileMeasure(cursor.getString(cursor.getColumnIndex("LexileMeasure")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("showFolio")))
						{
							boolean showFolio = false;
							// Any positive value counts as true.
							if (cursor.getInt(cursor.getColumnIndex("showFolio")) > 0)
							{
								showFolio = true;
							}
							bookVO.setShowFolio(showFolio);
						}
						if (!cursor.isNull(cursor.getColumnIndex("InterestLevel")))
						{
							bookVO.setInterestLevel(cursor.getString(cursor.getColumnIndex("InterestLevel")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("PublisherName")))
						{
							bookVO.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("metaDataPages")))
						{
							bookVO.setMetaDataPages(cursor.getString(cursor.getColumnIndex("metaDataPages")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("CategoryName")))
						{
							bookVO.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
						}

						if (!cursor.isNull(cursor.getColumnIndex("SubCategoryName")))
						{
							bookVO.setSubCategoryName(cursor.getString(cursor.getColumnIndex("SubCategoryName")));
						}
					// Client fields
						if (!cursor.isNull(cursor.getColumnIndex("audioPreviewUrl")))
						{
							bookVO.setClientAudioPreviewUrl(cursor.getString(cursor.getColumnIndex("audioPreviewUrl")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("skillLevel")))
						{
							bookVO.setClientSkillLevel(cursor.getString(cursor.getColumnIndex("skillLevel")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("series")))
						{
							bookVO.setClientSeries(cursor.getString(cursor.getColumnIndex("series")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("publisher")))
						{
							bookVO.setClientPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("referenceID")))
						{
							bookVO.setClientReferenceId(cursor.getString(cursor.getColumnIndex("referenceID")));
						}
						if (!cursor.isNull(cursor.getColumnIndex("favourite")))
						{
							bookVO.setFavourite(cursor.getString(cursor.getColumnIndex("favourite")));
						}
						setClassData(cursor, bookVO);
						books.add(bookVO);
					}
					while (cursor.moveToNext());
				}

            /* Set CategoryIDs associated with Book */

				Hashtable<Integer, Integer> bookCategoryTable = new Hashtable<Integer, Integer>();
				Hashtable<Integer, String> bookCategoryNameTable = new Hashtable<Integer, String>();

				// The same builder is reused for the second query.
				query.setLength(0);

				query.append("SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName")
						.append(" FROM CategoriesAndBooksMapping")
						.append(" INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID)")
						.append(" INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId)")
						.append(" WHERE Categories.UserID");

				// This query covers every book in the user's categories, not only the rows read
				// above. The loop below matches the two by book ID.
				Cursor bookCategoryCursor = mDatabase.rawQuery(query.append("=").append(userID).toString(), null);

				if (bookCategoryCursor.moveToNext())
				{
					do
					{
						// Hashtable.put replaces earlier values. A book mapped to several
						// categories therefore keeps the CategoryID of the last row the cursor
						// returns for it. The name table below keeps the first name seen for each
						// category.
						bookCategoryTable.put(Integer.parseInt(bookCategoryCursor.getString(bookCategoryCursor.getColumnIndex("BookId"))), Integer.parseInt(bookCategoryCursor.getString(bookCategoryCursor.getColumnIndex("CategoryID"))));
						if (!bookCategoryNameTable.containsKey(Integer.parseInt(bookCategoryCursor.getString(bookCategoryCursor.getColumnIndex("CategoryID")))))
						{
							bookCategoryNameTable.put(Integer.parseInt(bookCategoryCursor.getString(bookCategoryCursor.getColumnIndex("CategoryID"))), bookCategoryCursor.getString(bookCategoryCursor.getColumnIndex("CategoryName")));
						}
					}
					while (bookCategoryCursor.moveToNext());
				}

				for (IBook lBook : books)
				{
					// The tables are keyed by int, so book and category IDs must fit in an int. A
					// value that parseInt cannot read throws above, and then no book gets its
					// category set.
					Integer categoryID = (bookCategoryTable.get((int) lBook.getBookID()));
					if (categoryID != null)
					{
						String bookCategoryName = bookCategoryNameTable.get(categoryID);
						// Only positive IDs are applied. Otherwise the book keeps CategoryID 0
						// from above and the CategoryName read from Books.
						if (categoryID != null && categoryID > 0)
						{
							lBook.setCategoryID(categoryID.longValue());
							lBook.setCategoryName(bookCategoryName);
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				closeDatabase();
			}

			// After an exception, the books read before it are returned, possibly with their
			// category still unset.
			return books;
	    	
	    }

	/**
	 * Lists the user's books in the named category, then sets each book's category id and name
	 * from the user's category mappings. Never returns null: with no rows or on any exception, the
	 * list built so far is returned, possibly empty.
	 */
	public ArrayList<IBook> getAllBooksByCategoryNameANDUserID(long user_id, String categoryName) {
		ArrayList<IBook> aBookInfo = new ArrayList<IBook>();
		// The category name is trimmed before isUserCategoryExist turns it into the id used here.
		// DISTINCT collapses repeated rows produced by the joins.
		String query = "SELECT DISTINCT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,Books.Prepacked,Books.isEncrypt,"
				+ "Books.PreviousVersion,Books.UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,"
				+ "Books.MaxNumOfHighlights,Books.MaxNumWords,Books.BookType,Books.BookDictID," + "Books.BookReadItemID,Books.BookFileSize,"
				+ "Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,"

				+ "Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,Books.bookCollectionThumbnail,"
				+ "Books.CopyrightYear,Books.SeriesTitle,Books.direction,Books.locale,Books.ARLevel,Books.LexileMeasure,"
				+ "Books.showFolio,Books.InterestLevel,Books.PublisherName,Books.metaDataPages,Books.CategoryName,Books.SubCategoryName,"

				+ "Books.audioPreviewUrl,Books.skillLevel,Books.series,Books.publisher,Books.referenceID,Books.favourite,"

				+ "UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,UsersAndBooksMapping.BookUgcChangedStatus,"
				+ "UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList,UsersAndBooksMapping.timestamp "
				+

				"FROM UsersAndBooksMapping INNER JOIN Books ON (Books.BookId = UsersAndBooksMapping.BookId) INNER JOIN CategoriesAndBooksMapping ON (Books.BookId = CategoriesAndBooksMapping.BookId) "
				+ "WHERE UsersAndBooksMapping.UserID=" + user_id + " AND CategoriesAndBooksMapping.CategoryID=" + isUserCategoryExist(user_id, categoryName.trim());

		Cursor c = null;
		SQLiteDatabase mDatabase = openDatabase();
		try {

			c = mDatabase.rawQuery(query, null);

			// An empty result skips the loop and leaves the list empty.
			if (c.moveToNext()) {
				do {
					UserBookVO userBookVO = new UserBookVO();
					// Every book read here starts as NOT_STARTED.
					userBookVO.setCurrentState(BookState.NOT_STARTED);
					userBookVO.setBookID(c.getLong(c.getColumnIndex("BookId")));
					userBookVO.setBookISBN(c.getString(c.getColumnIndex("ISBN")));
					userBookVO.setBookTitle(c.getString(c.getColumnIndex("Title")));
					userBookVO.setDescription(c.getString(c.getColumnIndex("Description")));
					userBookVO.setAuthorName(c.getString(c.getColumnIndex("Author")));
					userBookVO.setDictionaryId(c.getString(c.getColumnIndex("BookDictID")));
					userBookVO.setReadItemId(c.getString(c.getColumnIndex("BookReadItemID")));
					userBookVO.setBookFileSize(c.getString(c.getColumnIndex("BookFileSize")));

					// Placeholder only; the category pass below replaces it when a positive
					// category id is found for this book.
					userBookVO.setCategoryID(0L);
					userBookVO.setPreviewUri(c.getString(c.getColumnIndex("PreviewUrl")));
					userBookVO.setThumbURI(c.getString(c.getColumnIndex("bookThumbnail")));

					// Flags are stored as integers; any value above 0 counts as true.
					userBookVO.setBookDownloaded(c.getInt(c.getColumnIndex("BookDownloaded")) > 0 ? true : false);
					userBookVO.setBookEncrypt(c.getInt(c.getColumnIndex("isEncrypt")) > 0 ? true : false);
					userBookVO.setUgcChangedStatus(c.getInt(c.getColumnIndex("BookUgcChangedStatus")) > 0 ? true : false);
					userBookVO.setPrepackedBook(c.getInt(c.getColumnIndex("Prepacked")) > 0 ? true : false);
					userBookVO.setPreviousBookVersion(c.getString(c.getColumnIndex("PreviousVersion")));
					userBookVO.setUpdatedBookVersion(c.getString(c.getColumnIndex("UpdatedVersion")));

					userBookVO.setClassAssociated(c.getInt(c.getColumnIndex("BookUserClassAssociated")) > 0 ? true : false);

					// Relies on ISBN and book id already being set above; the id is passed as
					// text.
					userBookVO.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(userBookVO.getBookISBN(), "" + userBookVO.getBookID()));

					userBookVO.setBookType(getEbookType(c.getString(c.getColumnIndex("BookType"))));

					userBookVO.setClassJsonList(c.getString(c.getColumnIndex("BookClassLIST")));
					userBookVO.setBookChapterAccess(c.getString(c.getColumnIndex("BookChapterAccessList")));

					// Nullable columns are copied only when present, so a NULL leaves the value
					// object's own default rather than overwriting it.
					if (!c.isNull(c.getColumnIndex("BookAssetType")))
						userBookVO.setBookAssetType(c.getString(c.getColumnIndex("BookAssetType")));

					if (!c.isNull(c.getColumnIndex("filepath")))
						userBookVO.setBookFilePath(c.getString(c.getColumnIndex("filepath")));

					if (!c.isNull(c.getColumnIndex("mode")))
						userBookVO.setBookMode(c.getString(c.getColumnIndex("mode")));

					if (!c.isNull(c.getColumnIndex("Source")))
						userBookVO.setBookSource(c.getString(c.getColumnIndex("Source")));

					if (!c.isNull(c.getColumnIndex("bookPageCount")))
						userBookVO.setBookPages(c.getInt(c.getColumnIndex("bookPageCount")));

					if (!c.isNull(c.getColumnIndex("bookCollectionId")))
						userBookVO.setBookCollectionID(c.getInt(c.getColumnIndex("bookCollectionId")));

					if (!c.isNull(c.getColumnIndex("bookCollectionType")))
						userBookVO.setBookCollectionType(c.getString(c.getColumnIndex("bookCollectionType")));

					if (!c.isNull(c.getColumnIndex("bookCollectionTitle")))
						userBookVO.setBookCollectionTitle(c.getString(c.getColumnIndex("bookCollectionTitle")));

					if (!c.isNull(c.getColumnIndex("bookCollectionThumbnail")))
						userBookVO.setBookCollectionThumbnail(c.getString(c.getColumnIndex("bookCollectionThumbnail")));

					if (!c.isNull(c.getColumnIndex("CopyrightYear")))
						userBookVO.setCopyRightYear(c.getString(c.getColumnIndex("CopyrightYear")));

					if (!c.isNull(c.getColumnIndex("SeriesTitle")))
						userBookVO.setSeriesTitle(c.getString(c.getColumnIndex("SeriesTitle")));

					if (!c.isNull(c.getColumnIndex("direction")))
						userBookVO.setDirection(c.getString(c.getColumnIndex("direction")));

					if (!c.isNull(c.getColumnIndex("locale")))
						userBookVO.setLanguage(c.getString(c.getColumnIndex("locale")));

					if (!c.isNull(c.getColumnIndex("ARLevel")))
						userBookVO.setARLevel(c.getString(c.getColumnIndex("ARLevel")));

					if (!c.isNull(c.getColumnIndex("LexileMeasure")))
						userBookVO.setLexileMeasure(c.getString(c.getColumnIndex("LexileMeasure")));

					if (!c.isNull(c.getColumnIndex("showFolio")))
						userBookVO.setShowFolio(c.getInt(c.getColumnIndex("showFolio")) > 0 ? true : false);

					if (!c.isNull(c.getColumnIndex("InterestLevel")))
						userBookVO.setInterestLevel(c.getString(c.getColumnIndex("InterestLevel")));

					if (!c.isNull(c.getColumnIndex("PublisherName")))
						userBookVO.setPublisherName(c.getString(c.getColumnIndex("PublisherName")));

					if (!c.isNull(c.getColumnIndex("metaDataPages")))
						userBookVO.setMetaDataPages(c.getString(c.getColumnIndex("metaDataPages")));

					if (!c.isNull(c.getColumnIndex("CategoryName")))
						userBookVO.setCategoryName(c.getString(c.getColumnIndex("CategoryName")));

					if (!c.isNull(c.getColumnIndex("SubCategoryName")))
						userBookVO.setSubCategoryName(c.getString(c.getColumnIndex("SubCategoryName")));

					if (!c.isNull(c.getColumnIndex("audioPreviewUrl")))
						userBookVO.setClientAudioPreviewUrl(c.getString(c.getColumnIndex("audioPreviewUrl")));

					if (!c.isNull(c.getColumnIndex("skillLevel")))
						userBookVO.setClientSkillLevel(c.getString(c.getColumnIndex("skillLevel")));

					if (!c.isNull(c.getColumnIndex("series")))
						userBookVO.setClientSeries(c.getString(c.getColumnIndex("series")));

					if (!c.isNull(c.getColumnIndex("publisher")))
						userBookVO.setClientPublisher(c.getString(c.getColumnIndex("publisher")));

					if (!c.isNull(c.getColumnIndex("referenceID")))
						userBookVO.setClientReferenceId(c.getString(c.getColumnIndex("referenceID")));

					if (!c.isNull(c.getColumnIndex("favourite")))
						userBookVO.setFavourite(c.getString(c.getColumnIndex("favourite")));

					if (!c.isNull(c.getColumnIndex("timestamp")))
						userBookVO.setBookTimestamp(c.getString(c.getColumnIndex("timestamp")));

					// Called while the cursor still sits on this row, so it must stay before
					// moveToNext.
					setClassData(c, userBookVO);

					aBookInfo.add(userBookVO);

				} while (c.moveToNext());
			}

			// book id -> category id, and category id -> category name, for this user's categories
			Hashtable<Integer, Integer> bkCat = new Hashtable<Integer, Integer>();
			Hashtable<Integer, String> bkCatName = new Hashtable<Integer, String>();

			Cursor c1 = mDatabase.rawQuery(
					"SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName FROM CategoriesAndBooksMapping INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID) INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId) WHERE Categories.UserID=" + user_id,
					null);

			if (c1.moveToNext()) {
				do {
					// A book mapped to several of the user's categories ends up with the category
					// from the last row read. A non-numeric id makes parseInt throw, which skips
					// all remaining category assignment.
					bkCat.put(Integer.parseInt(c1.getString(c1.getColumnIndex("BookId"))), Integer.parseInt(c1.getString(c1.getColumnIndex("CategoryID"))));

					// The first name read for a category id is the one kept.
					if (!bkCatName.containsKey(Integer.parseInt(c1.getString(c1.getColumnIndex("CategoryID"))))) {
						bkCatName.put(Integer.parseInt(c1.getString(c1.getColumnIndex("CategoryID"))), c1.getString(c1.getColumnIndex("CategoryName")));
					}

				} while (c1.moveToNext());
			}

			Iterator<IBook> iterator = aBookInfo.iterator();

			while (iterator.hasNext()) {
				IBook bookVO = iterator.next();
				// The map keys are ints, so the long book id is narrowed to int for the lookup.
				Integer catID = bkCat.get((int) bookVO.getBookID());
				if (catID != null) {
					String name = bkCatName.get(catID);

					// Only a positive id replaces the 0 set while reading rows, so a book without
					// a matching mapping keeps 0 and its stored CategoryName.
					if (catID != null && catID.intValue() > 0) {

						bookVO.setCategoryID(catID.longValue());
						bookVO.setCategoryName(name);
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed; the caller gets whatever was collected before the failure.
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, after both queries have been read.
			closeDatabase();
		}
		return aBookInfo;
	}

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
                    bookVO.setBookEncrypt(cursorResults.getInt(cursorResults.getColumnIndex("isEncrypt")) > 0);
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
                    bookVO.setBookEncrypt(cursorResults.getInt(cursorResults.getColumnIndex("isEncrypt")) > 0);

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

	/**
	 * Builds the shelf query for one user. The parent-category condition is added only when
	 * parentBookName has non-blank text.
	 */
	private String getQueryTOGetAllBooksWithOrWithoutPassingParentBookName(long userId, String piBookCategory,
			String parentBookName) {
		String s_query = "";

		// Trimming first means a whitespace-only parent name counts as blank and drops the parent
		// filter. A null parentBookName or piBookCategory throws NullPointerException here.
		if (!parentBookName.trim().isEmpty()) {
			// Doubling single quotes keeps a name such as O'Brien inside the SQL string literal.
			// UPPER on both sides makes the match case-insensitive. Only mappings with
			// isRecentlyViewed = 0 and isFromElasticSearch = 0 are returned.
			s_query = "SELECT " + "Books.BookId," + "Books.ISBN," + "Books.Title," + "Books.Description,"
					+ "Books.Author," + "Books.Prepacked," 
					+ "Books.isEncrypt,"
					+ "Books.PreviousVersion,"
					+ "Books.UpdatedVersion,"
					+ "Books.PreviewUrl,"
					+ "Books.bookThumbnail," + "Books.MaxNumOfHighlights," + "Books.MaxNumWords," + 
					"Books.BookType," + "Books.BookDictID," + "Books.BookReadItemID,Books.BookFileSize," + "" +
					"Books.BookAssetType,"
					+ "Books.mode,"
					+ "Books.Source,"
					+ "Books.filepath,"
					+ "Books.bookPageCount,"
					+ "Books.bookCollectionType,"
					+ "Books.bookCollectionTitle,"
					+ "Books.bookCollectionId,"
					+ "Books.bookCollectionThumbnail,"
					+ "Books.CopyrightYear,"
					+ "Books.SeriesTitle,"
					+ "Books.direction,"
					+ "Books.locale,"
					+ "Books.ARLevel,"
					+ "Books.LexileMeasure,"
					+ "Books.showFolio,"
					+ "Books.InterestLevel,"
					+ "Books.PublisherName,"
					+ "Books.metaDataPages,"
					+ "Books.CategoryName,"
					+ "Books.audioPreviewUrl,"
					+ "Books.skillLevel,"
					+ "Books.series,"
					+ "Books.publisher,"
					+ "Books.referenceID,"
					+ "Books.favourite,"
					+ "UsersAndBooksMapping.BookUserClassAssociated,"
					+ "UsersAndBooksMapping.BookDownloaded," + "UsersAndBooksMapping.BookUgcChangedStatus,"
					+ "UsersAndBooksMapping.BookClassLIST," + ""
					+ "UsersAndBooksMapping.BookChapterAccessList" + " "+ "FROM UsersAndBooksMapping "
					+ "INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID) "
					+ "INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId) " + "WHERE Users.UserID=" + userId
					+ " AND UsersAndBooksMapping.isRecentlyViewed = 0 AND UsersAndBooksMapping.isFromElasticSearch = 0"
					+ " AND UPPER(Books.CategoryName) = UPPER('" + piBookCategory.trim().replace("'", "''") + "')"
					+" AND UPPER(Books.BookParentCategoryName) = UPPER('" + parentBookName.trim().replace("'", "''") + "');";
		}
 else {
			// Same columns and mapping filters as above, matching on category only.
			s_query = "SELECT " + "Books.BookId," + "Books.ISBN," + "Books.Title," + "Books.Description,"
					+ "Books.Author," + "Books.Prepacked," 
					+ "Books.isEncrypt,"
					+ "Books.PreviousVersion,"
					+ "Books.UpdatedVersion,"
					+ "Books.PreviewUrl,"
					+ "Books.bookThumbnail," + "Books.MaxNumOfHighlights," + "Books.MaxNumWords,"  + "" +
					"Books.BookType," + "Books.BookDictID," + "Books.BookReadItemID,Books.BookFileSize," + 
					"Books.BookAssetType,"
					+ "Books.mode,"
					+ "Books.Source,"
					+ "Books.filepath," +
					"Books.bookPageCount,"
					+ "Books.bookCollectionType,"
					+ "Books.bookCollectionTitle,"
					+ "Books.bookCollectionId,"
					+ "Books.bookCollectionThumbnail,"
					+ "Books.CopyrightYear,"
					+ "Books.SeriesTitle,"
					+ "Books.direction,"
					+ "Books.locale,"
					+ "Books.ARLevel,"
					+ "Books.LexileMeasure,"
					+ "Books.showFolio,"
					+ "Books.InterestLevel,"
					+ "Books.PublisherName,"
					+ "Books.metaDataPages,"
					+ "Books.CategoryName,"

					+ "Books.audioPreviewUrl,"
					+ "Books.skillLevel,"
					+ "Books.series,"
					+ "Books.publisher,"
					+ "Books.referenceID,"
					+ "Books.favourite,"
					
					+ "UsersAndBooksMapping.BookUserClassAssociated,"
					+ "UsersAndBooksMapping.BookDownloaded," + "UsersAndBooksMapping.BookUgcChangedStatus,"
					+ "UsersAndBooksMapping.BookClassLIST," + ""
					+ "UsersAndBooksMapping.BookChapterAccessList" + " "+ "FROM UsersAndBooksMapping "
					+ "INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID) "
					+ "INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId) " + "WHERE Users.UserID=" + userId
					+ " AND UsersAndBooksMapping.isRecentlyViewed = 0 AND UsersAndBooksMapping.isFromElasticSearch = 0"
					+ " AND UPPER(Books.CategoryName) = UPPER('" + piBookCategory.trim().replace("'", "''") + "');";
		}
		return s_query;
	}
	
	/**
	 * Loads a user's books for one category and parent category, then attaches each book's
	 * category ID and name from the Categories tables. Unlike the builder above, this query always
	 * filters on the parent name, even when it is blank, and does not exclude recently viewed or
	 * elastic-search mappings. The result is never null. If an exception is thrown, the books read
	 * so far are still returned.
	 */
	public ArrayList<IBook> getAllBooksByUserIDHavingPerticulerParentName(long user_ID, String bookCategory, String parentName) {
		ArrayList<IBook> bookList = new ArrayList<IBook>();
		String s_query = "";

		// Adds favourite and timestamp to the shared column list. The loop below finds every
		// column by name, so a column dropped from this list is no longer found there.
		s_query = "SELECT " + "Books.BookId," + "Books.ISBN," + "Books.Title," + "Books.Description," + "Books.Author,"
				+ "Books.Prepacked,"+
				"Books.isEncrypt,"
				+ "Books.PreviousVersion,"
				+ "Books.UpdatedVersion,"
				+ "Books.PreviewUrl,"
				+ "Books.bookThumbnail," + "Books.MaxNumOfHighlights," + "Books.MaxNumWords," +
				"Books.BookType," + "Books.BookDictID," + "Books.BookReadItemID,Books.BookFileSize,"+
				"Books.BookAssetType,"
				+ "Books.mode,"
				+ "Books.Source,"
				+ "Books.filepath,"
				+ "Books.bookPageCount,"
				+ "Books.bookCollectionType,"
				+ "Books.bookCollectionTitle,"
				+ "Books.bookCollectionId,"
				+ "Books.bookCollectionThumbnail,"
				+ "Books.CopyrightYear,"
				+ "Books.SeriesTitle,"
				+ "Books.direction,"
				+ "Books.locale,"
				+ "Books.ARLevel,"
				+ "Books.LexileMeasure,"
				+ "Books.showFolio,"
				+ "Books.InterestLevel,"
				+ "Books.PublisherName,"
				+ "Books.metaDataPages,"
				+ "Books.CategoryName,"

				+ "Books.audioPreviewUrl,"
				+ "Books.skillLevel,"
				+ "Books.series,"
				+ "Books.publisher,"
				+ "Books.referenceID,"
				
				+ "Books.favourite,"
				
				
				+ "UsersAndBooksMapping.BookUserClassAssociated,"
				+ "UsersAndBooksMapping.BookDownloaded," + "UsersAndBooksMapping.BookUgcChangedStatus,"
				+ "UsersAndBooksMapping.BookClassLIST,"
				+ "UsersAndBooksMapping.BookChapterAccessList,"
				+ "UsersAndBooksMapping.timestamp "
				+ "FROM UsersAndBooksMapping "

				+ "INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID) "
				+ "INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId) " + "WHERE Users.UserID=" + user_ID
				+ " AND UPPER(Books.CategoryName) = UPPER('" + bookCategory.trim().replace("'", "''") + "')"
				+ " AND UPPER(Books.BookParentCategoryName) = UPPER('" + parentName.trim().replace("'", "''") + "');";
		
		SQLiteDatabase database = openDatabase();

		try {
			Cursor cs = database.rawQuery(s_query, null);
			UserBookVO userbookVO = null;

			// On a fresh cursor this moves to the first row. False means no rows, and the list
			// stays empty.
			if (cs.moveToNext()) {
				do {
					userbookVO = new UserBookVO();
					// Every book starts as NOT_STARTED with category ID 0. The real category is
					// applied after the second query.
					userbookVO.setCurrentState(BookState.NOT_STARTED);
					userbookVO.setBookID(cs.getLong(cs.getColumnIndex("BookId")));
					userbookVO.setBookISBN(cs.getString(cs.getColumnIndex("ISBN")));
					userbookVO.setBookTitle(cs.getString(cs.getColumnIndex("Title")));
					userbookVO.setDescription(cs.getString(cs.getColumnIndex("Description")));
					userbookVO.setAuthorName(cs.getString(cs.getColumnIndex("Author")));
					userbookVO.setDictionaryId(cs.getString(cs.getColumnIndex("BookDictID")));
					userbookVO.setReadItemId(cs.getString(cs.getColumnIndex("BookReadItemID")));
					userbookVO.setBookFileSize(cs.getString(cs.getColumnIndex("BookFileSize")));
					userbookVO.setCategoryID(0L);
					userbookVO.setPreviewUri(cs.getString(cs.getColumnIndex("PreviewUrl")));
					userbookVO.setThumbURI(cs.getString(cs.getColumnIndex("bookThumbnail")));
					// Any positive stored value counts as true, and 0 or below as false. The same
					// rule applies to the flags that follow.
					userbookVO.setBookDownloaded(
							cs.getInt(cs.getColumnIndex("BookDownloaded")) > 0 ? true : false);
					userbookVO.setBookEncrypt(
							cs.getInt(cs.getColumnIndex("isEncrypt")) > 0 ? true : false);
					userbookVO.setUgcChangedStatus(
							cs.getInt(cs.getColumnIndex("BookUgcChangedStatus")) > 0 ? true : false);
					userbookVO.setPrepackedBook(
							cs.getInt(cs.getColumnIndex("Prepacked")) > 0 ? true : false);
					
					userbookVO.setPreviousBookVersion(cs.getString(cs.getColumnIndex("PreviousVersion")));
					
					userbookVO.setUpdatedBookVersion(cs.getString(cs.getColumnIndex("UpdatedVersion")));

					userbookVO.setClassAssociated(cs.getInt(
							cs.getColumnIndex("BookUserClassAssociated")) > 0 ? true : false);

					// Looks for the package on disk by ISBN and book ID, so both must be set
					// before this line.
					userbookVO.setPhysicalPackageAvailable(
							Utils.checkPhysicalZipFile(userbookVO.getBookISBN(), "" + userbookVO.getBookID()));

					userbookVO.setBookType(getEbookType(cs.getString(cs.getColumnIndex("BookType"))));

					userbookVO.setClassJsonList(cs.getString(cs.getColumnIndex("BookClassLIST")));

					userbookVO.setBookChapterAccess(
							cs.getString(cs.getColumnIndex("BookChapterAccessList")));
					
					// Optional columns are copied only when non-NULL, so the value object's own
					// defaults remain for missing data.
					if (!cs.isNull(cs.getColumnIndex("BookAssetType"))){
						userbookVO.setBookAssetType(cs.getString(cs.getColumnIndex("BookAssetType")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("filepath"))){
						userbookVO.setBookFilePath(cs.getString(cs.getColumnIndex("filepath")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("mode"))){
						userbookVO.setBookMode(cs.getString(cs.getColumnIndex("mode")));
					}

					if (!cs.isNull(cs.getColumnIndex("Source"))){
						userbookVO.setBookSource(cs.getString(cs.getColumnIndex("Source")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("bookPageCount"))){
						userbookVO.setBookPages(cs.getInt(cs.getColumnIndex("bookPageCount")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("bookCollectionId"))){
						userbookVO.setBookCollectionID(cs.getInt(cs.getColumnIndex("bookCollectionId")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("bookCollectionType"))){
						userbookVO.setBookCollectionType(cs.getString(cs.getColumnIndex("bookCollectionType")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("bookCollectionTitle"))){
						userbookVO.setBookCollectionTitle(cs.getString(cs.getColumnIndex("bookCollectionTitle")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("bookCollectionThumbnail"))){
						userbookVO.setBookCollectionThumbnail(cs.getString(cs.getColumnIndex("bookCollectionThumbnail")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("CopyrightYear"))){
						userbookVO.setCopyRightYear(cs.getString(cs.getColumnIndex("CopyrightYear")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("SeriesTitle"))){
						userbookVO.setSeriesTitle(cs.getString(cs.getColumnIndex("SeriesTitle")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("direction"))){
						userbookVO.setDirection(cs.getString(cs.getColumnIndex("direction")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("locale"))){
						userbookVO.setLanguage(cs.getString(cs.getColumnIndex("locale")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("ARLevel"))){
						userbookVO.setARLevel(cs.getString(cs.getColumnIndex("ARLevel")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("LexileMeasure"))){
						userbookVO.setLexileMeasure(cs.getString(cs.getColumnIndex("LexileMeasure")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("showFolio"))){
						userbookVO.setShowFolio(cs.getInt(cs.getColumnIndex("showFolio"))>0);
					}
					
					if (!cs.isNull(cs.getColumnIndex("InterestLevel"))){
						userbookVO.setInterestLevel(cs.getString(cs.getColumnIndex("InterestLevel")));
					}

					
					if (!cs.isNull(cs.getColumnIndex("PublisherName"))){
						userbookVO.setPublisherName(cs.getString(cs.getColumnIndex("PublisherName")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("metaDataPages"))){
						userbookVO.setMetaDataPages(cs.getString(cs.getColumnIndex("metaDataPages")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("CategoryName"))){
						userbookVO.setCategoryName(cs.getString(cs.getColumnIndex("CategoryName")));
					}

					if (!cs.isNull(cs.getColumnIndex("audioPreviewUrl"))){
						userbookVO.setClientAudioPreviewUrl(cs.getString(cs.getColumnIndex("audioPreviewUrl")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("skillLevel"))){
						userbookVO.setClientSkillLevel(cs.getString(cs.getColumnIndex("skillLevel")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("series"))){
						userbookVO.setClientSeries(cs.getString(cs.getColumnIndex("series")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("publisher"))){
						userbookVO.setClientPublisher(cs.getString(cs.getColumnIndex("publisher")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("referenceID"))){
						userbookVO.setClientReferenceId(cs.getString(cs.getColumnIndex("referenceID")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("favourite"))){
						userbookVO.setFavourite(cs.getString(cs.getColumnIndex("favourite")));
					}
					
					if (!cs.isNull(cs.getColumnIndex("timestamp"))){
						userbookVO.setBookTimestamp(cs.getString(cs.getColumnIndex("timestamp")));
					}

					setClassData(cs, userbookVO);

					bookList.add(userbookVO);
				} while (cs.moveToNext());
			}

			// This second pass reads every category mapping for the user, not only the books
			// loaded above.
			Hashtable<Integer, Integer> categoryList = new Hashtable<Integer, Integer>(); // bookId,categoryID
			Hashtable<Integer, String> categoryName = new Hashtable<Integer, String>(); // categoryID,Category

			s_query = "SELECT " + "Books.BookId," + "Categories.CategoryID," + "Categories.CategoryName " + "FROM "
					+ "CategoriesAndBooksMapping "

					+ "INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID) "
					+ "INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId) "

					+ "WHERE Categories.UserID=" + user_ID;

			cs = database.rawQuery(s_query, null);

			if (cs.moveToNext()) {
				do {
					// put overwrites, so a book mapped to several categories keeps the last row
					// returned. IDs are parsed from text, so a non-numeric value throws
					// NumberFormatException and ends the load through the catch below.
					categoryList.put(
							Integer.parseInt(cs.getString(cs.getColumnIndex("BookId"))),
							Integer.parseInt(cs.getString(cs.getColumnIndex("CategoryID"))));
					
					// The first name seen for a category ID is kept.
					if (!categoryName.containsKey(
							Integer.parseInt(cs.getString(cs.getColumnIndex("CategoryID"))))) {
						categoryName.put(
								Integer.parseInt(cs.getString(cs.getColumnIndex("CategoryID"))),
								cs.getString(cs.getColumnIndex("CategoryName")));
					}
				} while (cs.moveToNext());
			}

			for (IBook book : bookList) {
				// Book IDs are narrowed to int to match the map keys. An ID beyond int range wraps
				// and finds no entry.
				Integer category = categoryList.get(Long.valueOf(book.getBookID()).intValue());

				if (category != null) {
					String name = categoryName.get(category);

					// A category ID of 0 or below leaves category ID 0 and the CategoryName read
					// from the Books row.
					if (category != null && category > 0) {
						book.setCategoryID(category.longValue());
						book.setCategoryName(name);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after an exception, so the database is closed before
			// returning.
			closeDatabase();
		}
		return bookList;
	}

    /**
     * Returns all books of the given user that were recently viewed but are not yet synced,
     * newest first, with their category filled in where one is mapped.
     *
     * @param userID id of the user
     * @return the unsynced recently viewed books
     */
    public ArrayList<IBook> getAllUnSyncedRecentlyViewedBooksByUserID(long userID) {

    	ArrayList<IBook> listbooks = new ArrayList<IBook>();
    	
    	StringBuffer getBooksByUserIDQryStringBuffer = new StringBuffer();
    	
    	// Values are read back by bare column name, so every column used below must be selected
    	// here, and each name must stay unique across the joined tables. A missing column gives
    	// index -1, and the read fails into the catch.
    	getBooksByUserIDQryStringBuffer.append("SELECT Books.BookId,")
    	.append("Books.ISBN,")
    	.append("Books.Title,")
    	.append("Books.Description,")
    	.append("Books.Author,")
    	.append("Books.Prepacked,").
    	append("Books.isEncrypt,")
    	.append("Books.PreviousVersion,")
    	.append("Books.UpdatedVersion,")
    	.append("Books.PreviewUrl,")
    	.append("Books.bookThumbnail,")
    	.append("Books.MaxNumOfHighlights,")
    	.append("Books.MaxNumWords,")
		.append("Books.BookType,")
		.append("Books.BookDictID,")
		.append("Books.BookReadItemID,")
		.append("Books.BookFileSize,")
		.append("Books.BookAssetType,")
		.append("Books.mode,")
		.append("Books.Source,")
		.append("Books.filepath,")
		.append("Books.bookPageCount,")
		.append("Books.bookCollectionType,")
		.append("Books.bookCollectionTitle,")
		.append("Books.bookCollectionId,")
		.append("Books.bookCollectionThumbnail,")
		.append("Books.CopyrightYear,")
		.append("Books.SeriesTitle,")
		.append("Books.direction,")
		.append("Books.locale,")
		.append("Books.ARLevel,")
		.append("Books.LexileMeasure,")
		.append("Books.showFolio,")
		.append("Books.InterestLevel,")
		.append("Books.PublisherName,")
        .append("Books.metaDataPages,")
        .append("Books.CategoryName,")
        .append("Books.audioPreviewUrl,")
        .append("Books.skillLevel,")
        .append("Books.series,")
        .append("Books.publisher,")
        .append("Books.referenceID,")
		.append("Books.favourite,")
    	.append("UsersAndBooksMapping.BookUserClassAssociated,")
    	.append("UsersAndBooksMapping.BookDownloaded,")
    	.append("UsersAndBooksMapping.BookUgcChangedStatus,")
    	.append("UsersAndBooksMapping.BookClassLIST,")
    	.append("UsersAndBooksMapping.BookChapterAccessList,")
    	.append("UsersAndBooksMapping.RecentlyViewedTimestamp")
    	.append(" FROM UsersAndBooksMapping")
    	.append(" INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)")
    	.append(" INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)")
    	.append(" WHERE Users.UserID=").append(userID)
    	.append(" AND ").append("UsersAndBooksMapping.isRecentlyViewed").append("=1 AND ")
		.append("UsersAndBooksMapping.isRecentlyViewedSynced").append("=0 ORDER BY ")
		.append("UsersAndBooksMapping.RecentlyViewedTimestamp").append(" DESC; ");
    	
    	SQLiteDatabase db = openDatabase();
    	
		try {
			Cursor cursor = db.rawQuery(getBooksByUserIDQryStringBuffer.toString(),null);;
			
			// On a fresh cursor this moves to the first row; with no matching rows it is false and
			// the list stays empty.
			if (cursor.moveToNext()) {
				
				do {
					UserBookVO kitabooBook = new UserBookVO();
					// Every book read here starts in the NOT_STARTED state, whatever its download
					// flag.
					kitabooBook.setCurrentState(BookState.NOT_STARTED);
					kitabooBook.setBookID(cursor.getLong(cursor.getColumnIndex("BookId")));
					kitabooBook.setBookISBN(cursor.getString(cursor.getColumnIndex("ISBN")));
					kitabooBook.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
					kitabooBook.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
					kitabooBook.setAuthorName(cursor.getString(cursor.getColumnIndex("Author")));
					kitabooBook.setDictionaryId(cursor.getString(cursor.getColumnIndex("BookDictID")));
					kitabooBook.setReadItemId(cursor.getString(cursor.getColumnIndex("BookReadItemID")));
					kitabooBook.setBookFileSize(cursor.getString(cursor.getColumnIndex("BookFileSize")));
					// Placeholder until the category pass below; it stays 0 for books with no
					// mapped category.
					kitabooBook.setCategoryID(0L);
					kitabooBook.setPreviewUri(cursor.getString(cursor.getColumnIndex("PreviewUrl")));
					kitabooBook.setThumbURI(cursor.getString(cursor.getColumnIndex("bookThumbnail")));
					// Only values above zero count as true; zero and negative values give false.
					kitabooBook.setBookDownloaded(cursor.getInt(cursor.getColumnIndex("BookDownloaded")) > 0 ? true : false);
					kitabooBook.setBookEncrypt(cursor.getInt(cursor.getColumnIndex("isEncrypt")) > 0 ? true : false);
					kitabooBook.setUgcChangedStatus(cursor.getInt(cursor.getColumnIndex("BookUgcChangedStatus")) > 0 ? true : false);
					kitabooBook.setPrepackedBook(cursor.getInt(cursor.getColumnIndex("Prepacked")) > 0 ? true : false);
					kitabooBook.setPreviousBookVersion(cursor.getString(cursor.getColumnIndex("PreviousVersion")));
					kitabooBook.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndex("UpdatedVersion")));
					kitabooBook.setClassAssociated(cursor.getInt(cursor.getColumnIndex("BookUserClassAssociated")) > 0 ? true : false);
					// Relies on ISBN and book id being set above; the id is passed as its decimal
					// string, e.g. 1024 becomes "1024".
					kitabooBook.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(kitabooBook.getBookISBN(), kitabooBook.getBookID()+""));
					kitabooBook.setBookType(getEbookType(cursor.getString(cursor.getColumnIndex("BookType"))));
					kitabooBook.setClassJsonList(cursor.getString(cursor.getColumnIndex("BookClassLIST")));
					kitabooBook.setBookChapterAccess(cursor.getString(cursor.getColumnIndex("BookChapterAccessList")));
					
					// Nullable columns are copied only when present, so a NULL leaves the book's
					// default value in place rather than passing null to the setter.
					if(!cursor.isNull(cursor.getColumnIndex("BookAssetType"))) {
						kitabooBook.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("filepath"))) {
						kitabooBook.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("mode"))) {
						kitabooBook.setBookMode(cursor.getString(cursor.getColumnIndex("mode")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("Source"))) {
						kitabooBook.setBookSource(cursor.getString(cursor.getColumnIndex("Source")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("bookPageCount"))) {
						kitabooBook.setBookPages(cursor.getInt(cursor.getColumnIndex("bookPageCount")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("bookCollectionId"))) {
						kitabooBook.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("bookCollectionType"))) {
						kitabooBook.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("bookCollectionTitle"))) {
						kitabooBook.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("bookCollectionThumbnail"))) {
						kitabooBook.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("CopyrightYear"))) {
						kitabooBook.setCopyRightYear(cursor.getString(cursor.getColumnIndex("CopyrightYear")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("SeriesTitle"))) {
						kitabooBook.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("direction"))) {
						kitabooBook.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("locale"))) {
						kitabooBook.setLanguage(cursor.getString(cursor.getColumnIndex("locale")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("ARLevel"))) {
						kitabooBook.setARLevel(cursor.getString(cursor.getColumnIndex("ARLevel")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("LexileMeasure"))) {
						kitabooBook.setLexileMeasure(cursor.getString(cursor.getColumnIndex("LexileMeasure")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("showFolio"))) {
						kitabooBook.setShowFolio(cursor.getInt(cursor.getColumnIndex("showFolio")) > 0 ? true : false);
					}
					if(!cursor.isNull(cursor.getColumnIndex("InterestLevel"))) {
						kitabooBook.setInterestLevel(cursor.getString(cursor.getColumnIndex("InterestLevel")));
					}
					if(!cursor.isNull(cursor.getColumnIndex("PublisherName"))) {
						kitabooBook.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
					}
                    if(!cursor.isNull(cursor.getColumnIndex("metaDataPages"))) {
                        kitabooBook.setMetaDataPages(cursor.getString(cursor.getColumnIndex("metaDataPages")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("CategoryName"))) {
                        kitabooBook.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("audioPreviewUrl"))) {
                        kitabooBook.setClientAudioPreviewUrl(cursor.getString(cursor.getColumnIndex("audioPreviewUrl")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("skillLevel"))) {
                        kitabooBook.setClientSkillLevel(cursor.getString(cursor.getColumnIndex("skillLevel")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("series"))) {
                        kitabooBook.setClientSeries(cursor.getString(cursor.getColumnIndex("series")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("publisher"))) {
                        kitabooBook.setClientPublisher(cursor.getString(cursor.getColumnIndex("publisher")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("referenceID"))) {
                        kitabooBook.setClientReferenceId(cursor.getString(cursor.getColumnIndex("referenceID")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("RecentlyViewedTimestamp"))) {
                        kitabooBook.setRecentlyViewTimeStamp(cursor.getString(cursor.getColumnIndex("RecentlyViewedTimestamp")));
                    }
                    if(!cursor.isNull(cursor.getColumnIndex("favourite"))) {
						kitabooBook.setFavourite(cursor.getString(cursor.getColumnIndex("favourite")));
					}

					// Runs while the cursor is still on the current row, so it must stay before
					// the next moveToNext.
					setClassData(cursor, kitabooBook);
	
					listbooks.add(kitabooBook);
				} while (cursor.moveToNext());
			}
			
			// hash maps BookId to CategoryID; category maps CategoryID to its name.
			Hashtable<Integer, Integer> hash = new Hashtable<>();
			Hashtable<Integer, String> category = new Hashtable<>();
			
			StringBuffer getCategoryAndBookQueryString = new StringBuffer();

			
			// Filters on the category's owner, not on the book mapping, so only this user's
			// categories are considered.
			getCategoryAndBookQueryString.append("SELECT Books.BookId,")
			.append("Categories.CategoryID,")
			.append("Categories.CategoryName")
			.append(" FROM CategoriesAndBooksMapping")
			.append(" INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID)")
			.append(" INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId)")
			.append(" WHERE Categories.UserID=")
			.append(userID);
			
			
			Cursor cursor1 = db.rawQuery(getCategoryAndBookQueryString.toString(), null);
			if (cursor1.moveToNext()) {

				do {
					// One category per book: when a book is mapped to several categories, the last
					// row read overwrites earlier ones. A BookId or CategoryID that is not a
					// numeric int throws here. The catch below then returns the books already
					// read, without any categories applied.
					hash.put(Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("BookId"))), Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("CategoryID"))));
					// The first name seen for a category id is kept; later rows with the same id
					// do not replace it.
					if (!category.containsKey(Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("CategoryID"))))) {
						category.put(Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("CategoryID"))), cursor1.getString(cursor1.getColumnIndex("CategoryName")));
					}
				} while (cursor1.moveToNext());
			}
			
			/*Iterate for each book and check for the category it belongs to*/
			for(IBook ibook : listbooks){

				// Book ids are longs but the map is keyed by int, so the id is narrowed here; an
				// id outside int range looks up a different key.
				Integer catId = hash.get((int)ibook.getBookID());
				String catname = null;
				if(catId != null ){
					catname = category.get(catId);
				}
				
				// Only positive category ids are applied. Otherwise the book keeps category id 0
				// from the row loop and the CategoryName read from the Books table.
				if(catId !=null && catId > 0){
					ibook.setCategoryID(catId.longValue());
					ibook.setCategoryName(catname);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and on failure, pairing with openDatabase above.
			closeDatabase();
		}
    	return listbooks;
    }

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

	/**
	 * Returns every book mapped to the given user, with category ID and name filled in by a second
	 * query. Never returns null: on an empty result or any exception the list holds whatever books
	 * were built before, possibly none.
	 */
	public ArrayList<IBook> updatetedGetAllBooksByUserID(long _userID_) {
		
		ArrayList<IBook> list = new ArrayList<IBook>();
		
		// The inner join on CategoriesAndBooksMapping drops books that have no category mapping at
		// all. DISTINCT collapses the repeated rows a book would otherwise produce for each
		// category it sits in, since no category column is selected.
		final String raw_query = "SELECT DISTINCT "
				+ "Books.BookId,"
				+ "Books.ISBN,"
				+ "Books.Title,"
				+ "Books.Description,"
				+ "Books.Author,"
				+ "Books.Prepacked,"
				+ "Books.isEncrypt,"
				
				+ "Books.PreviousVersion,"
				+ "Books.UpdatedVersion,"
				
				+ "Books.PreviewUrl,"
				+ "Books.bookThumbnail,"
				+ "Books.MaxNumOfHighlights,"
				+ "Books.MaxNumWords,"
				+ "Books.BookType,"
				
				+ "Books.BookDictID,"
				
				// FOR READER ITEMID
				+ "Books.BookReadItemID,"
				
				// FILE SIZE
				+ "Books.BookFileSize,"
				+ "Books.BookAssetType,"
				+ "Books.favourite,"
				+ "Books.mode,"
				+ "Books.Source,"
				+ "Books.filepath,"
				+ "Books.bookPageCount,"
				+ "Books.bookCollectionType,"
				+ "Books.bookCollectionTitle,"
				+ "Books.bookCollectionId,"
				+ "Books.bookCollectionThumbnail,"
				+ "Books.CopyrightYear,"
				+ "Books.SeriesTitle,"
				
				+ "Books.direction,"
				+ "Books.locale,"
				
				+ "Books.ARLevel,"
				+ "Books.LexileMeasure,"
				+ "Books.showFolio,"
				+ "Books.InterestLevel,"
				+ "Books.PublisherName,"
				+ "Books.metaDataPages,"
				+ "Books.CategoryName,"
				+ "Books.SubCategoryName,"
				+ "Books.audioPreviewUrl,"
				+ "Books.skillLevel,"
				+ "Books.series,"
				+ "Books.publisher,"
				+ "Books.referenceID,"

				+ "UsersAndBooksMapping.BookUserClassAssociated,"
				+ "UsersAndBooksMapping.BookDownloaded,"
				+ "UsersAndBooksMapping.BookUgcChangedStatus,"
				+ "UsersAndBooksMapping.BookClassLIST,"
				+ "UsersAndBooksMapping.BookChapterAccessList,"
				+ "UsersAndBooksMapping.timestamp"

				+ " FROM UsersAndBooksMapping INNER JOIN "
				+ "Users ON (UsersAndBooksMapping.UserID = Users.UserID) INNER JOIN "
				+ "CategoriesAndBooksMapping"
				+ " ON ("

				+ "CategoriesAndBooksMapping.bookId = Books.bookId"
				+ ") INNER JOIN Books ON ("

				+ "UsersAndBooksMapping.BookId = Books.BookId"
				+ ")" +

				" WHERE Users.UserID="
				+ _userID_;

		Cursor cursor = null;
		SQLiteDatabase DB = openDatabase();

		try {
			cursor = DB.rawQuery(raw_query, null);

			// On a fresh cursor moveToNext lands on the first row, so an empty result skips the
			// loop and leaves the list empty.
			if (cursor.moveToNext()) {

					UserBookVO bookVO;
				do {

					bookVO = new UserBookVO();
					// Every book starts as NOT_STARTED; this method reads no stored state for it.
					bookVO.setCurrentState(BookState.NOT_STARTED);

					bookVO.setBookID(cursor.getLong(cursor
							.getColumnIndex("BookId")));

					bookVO.setBookISBN(cursor.getString(cursor
							.getColumnIndex("ISBN")));

					bookVO.setBookTitle(cursor.getString(cursor
							.getColumnIndex("Title")));

					bookVO.setDescription(cursor.getString(cursor
							.getColumnIndex("Description")));

					bookVO.setAuthorName(cursor.getString(cursor
							.getColumnIndex("Author")));

					bookVO.setDictionaryId(cursor.getString(cursor
							.getColumnIndex("BookDictID")));

					// FOR READER ITEMID
					bookVO.setReadItemId(cursor.getString(cursor
							.getColumnIndex("BookReadItemID")));

					// FILE SIZE
					bookVO.setBookFileSize(cursor.getString(cursor
							.getColumnIndex("BookFileSize")));

					// CATEGORY ID
					bookVO.setCategoryID(0);

					// PREVIEW URI
					bookVO.setPreviewUri(cursor.getString(cursor
							.getColumnIndex("PreviewUrl")));

					// THUMB URI
					bookVO.setThumbURI(cursor.getString(cursor
							.getColumnIndex("bookThumbnail")));

					// IS BOOK DOWNLOADED
					bookVO.setBookDownloaded(cursor.getInt(cursor
							.getColumnIndex("BookDownloaded")) > 0);
					// IS BOOK ENCRYPTED
					bookVO.setBookEncrypt(cursor.getInt(cursor
							.getColumnIndex("isEncrypt")) > 0);
					// UGC
					bookVO.setUgcChangedStatus(cursor.getInt(cursor
									.getColumnIndex("BookUgcChangedStatus")) > 0);

					// Integer flag columns count as true only when greater than zero, so a
					// negative stored value reads as false.
					bookVO.setPrepackedBook(cursor.getInt(cursor
							.getColumnIndex("Prepacked")) > 0);

					bookVO.setPreviousBookVersion(cursor.getString(cursor
							.getColumnIndex("PreviousVersion")));
					bookVO.setUpdatedBookVersion(cursor.getString(cursor
							.getColumnIndex("UpdatedVersion")));
					// IS BOOK TAGGED WITH A CLASS.
					bookVO.setClassAssociated(cursor.getInt(cursor
							.getColumnIndex("BookUserClassAssociated")) > 0);
					// IS THIS A PHYSICALLY PACKAGED
					bookVO.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(bookVO.getBookISBN(), bookVO.getBookID()+""));
					// BOOK TYPE
					bookVO.setBookType(getEbookType(cursor.getString(cursor
							.getColumnIndex("BookType"))));
					// CLASS LIST OF A BOOK.
					bookVO.setClassJsonList(cursor.getString(cursor
							.getColumnIndex("BookClassLIST")));
					// CHAPTER LIST ACCESS FOR A BOOK.
					bookVO.setBookChapterAccess(cursor.getString(cursor
							.getColumnIndex("BookChapterAccessList")));

					// Optional columns are copied only when not NULL, so a NULL leaves the
					// UserBookVO default in place instead of overwriting it.
					if (!cursor.isNull(cursor
							.getColumnIndex("BookAssetType"))) {
						bookVO.setBookAssetType(cursor.getString(cursor
								.getColumnIndex("BookAssetType")));

					}

					if (!cursor.isNull(cursor
							.getColumnIndex("filepath"))) {
						bookVO.setBookFilePath(cursor.getString(cursor
								.getColumnIndex("filepath")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("mode"))) {
						bookVO.setBookMode(cursor.getString(cursor
								.getColumnIndex("mode")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("Source"))) {
						bookVO.setBookSource(cursor.getString(cursor
								.getColumnIndex("Source")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("bookPageCount"))) {
						bookVO.setBookPages(cursor.getInt(cursor
								.getColumnIndex("bookPageCount")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("bookCollectionId"))) {
						bookVO.setBookCollectionID(cursor.getInt(cursor
								.getColumnIndex("bookCollectionId")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("bookCollectionType"))) {
						bookVO.setBookCollectionType(cursor.getString(cursor
								.getColumnIndex("bookCollectionType")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("bookCollectionTitle"))) {
						bookVO.setBookCollectionTitle(cursor.getString(cursor
								.getColumnIndex("bookCollectionTitle")));

					}

					if (!cursor
							.isNull(cursor
									.getColumnIndex("bookCollectionThumbnail"))) {
						bookVO.setBookCollectionThumbnail(cursor.getString(cursor
								.getColumnIndex("bookCollectionThumbnail")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("CopyrightYear"))) {
						bookVO.setCopyRightYear(cursor.getString(cursor
								.getColumnIndex("CopyrightYear")));

					}
					if (!cursor
							.isNull(cursor.getColumnIndex("SeriesTitle"))) {
						bookVO.setSeriesTitle(cursor.getString(cursor
								.getColumnIndex("SeriesTitle")));
					}

					if (!cursor
							.isNull(cursor.getColumnIndex("direction"))) {
						bookVO.setDirection(cursor.getString(cursor
								.getColumnIndex("direction")));
					}

					if (!cursor
							.isNull(cursor.getColumnIndex("locale"))) {
						bookVO.setLanguage(cursor.getString(cursor
								.getColumnIndex("locale")));
					}

					if (!cursor
							.isNull(cursor.getColumnIndex("ARLevel"))) {
						bookVO.setARLevel(cursor.getString(cursor
								.getColumnIndex("ARLevel")));
					}
					if (!cursor
							.isNull(cursor
									.getColumnIndex("LexileMeasure"))) {
						bookVO.setLexileMeasure(cursor.getString(cursor
								.getColumnIndex("LexileMeasure")));
					}
					if (!cursor.isNull(cursor
							.getColumnIndex("showFolio"))) {
						bookVO.setShowFolio(cursor.getInt(cursor
								.getColumnIndex("showFolio")) > 0);
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("InterestLevel"))) {
						bookVO.setInterestLevel(cursor.getString(cursor
								.getColumnIndex("InterestLevel")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("PublisherName"))) {
						bookVO.setPublisherName(cursor.getString(cursor
								.getColumnIndex("PublisherName")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("metaDataPages"))) {
						bookVO.setMetaDataPages(cursor.getString(cursor
								.getColumnIndex("metaDataPages")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("CategoryName"))) {
						bookVO.setCategoryName(cursor.getString(cursor
								.getColumnIndex("CategoryName")));
					}					
					
					if (!cursor.isNull(cursor
							.getColumnIndex("SubCategoryName"))) {
						bookVO.setSubCategoryName(cursor.getString(cursor
								.getColumnIndex("SubCategoryName")));
					}
					
					if (!cursor.isNull(cursor
							.getColumnIndex("audioPreviewUrl"))) {
						bookVO.setClientAudioPreviewUrl(cursor.getString(cursor
								.getColumnIndex("audioPreviewUrl")));
					}
					if (!cursor.isNull(cursor
							.getColumnIndex("favourite"))) {
						bookVO.setFavourite(cursor
								.getString(cursor
										.getColumnIndex("favourite")));
					}
					if (!cursor.isNull(cursor
							.getColumnIndex("skillLevel"))) {
						bookVO.setClientSkillLevel(cursor.getString(cursor
								.getColumnIndex("skillLevel")));
					}
					if (!cursor.isNull(cursor
							.getColumnIndex("series"))) {
						bookVO.setClientSeries(cursor.getString(cursor
								.getColumnIndex("series")));
					}

					if (!cursor.isNull(cursor
							.getColumnIndex("publisher"))) {
						bookVO.setClientPublisher(cursor.getString(cursor
								.getColumnIndex("publisher")));
					}
					
					if (!cursor
							.isNull(cursor.getColumnIndex("referenceID"))) {
						bookVO.setClientReferenceId(cursor.getString(cursor
								.getColumnIndex("referenceID")));
					}
					
					if (!cursor
							.isNull(cursor.getColumnIndex("timestamp"))) {
						bookVO.setBookTimestamp(cursor.getString(cursor
								.getColumnIndex("timestamp")));
					}
					


					// Runs while the cursor still points at this book's row.
					setClassData(cursor, bookVO);


					list.add((IBook)bookVO);
					
				} while (cursor.moveToNext());
			}
			
			/*
			 * THIS SECTION OF CODE IS FOR ALLOTTING CATEGORY IDS TO THE IBOOK OBJECTS
			 */
			
			Hashtable<Integer, Integer> bookIDsAndCategoryIDs = new Hashtable<Integer, Integer>();
			Hashtable<Integer, String> CategoryIDsAndCategoryNames = new Hashtable<Integer, String>();

			String innerJoinQuery = "SELECT Books.BookId,Categories.CategoryID,"
										+ "Categories.CategoryName"
										+ " FROM CategoriesAndBooksMapping" 
										+ " INNER JOIN "
										+ "Categories" 
										+ " ON ("
										
										+ "CategoriesAndBooksMapping.CategoryID"
										+ "=Categories.CategoryID)"
										+ " INNER JOIN "
										+ "Books" 
										+ " ON ("
										
										+ "CategoriesAndBooksMapping.BookId"
										+ "=Books.BookId"
										
										+ ")" 
			
			
			
			+ " WHERE Categories.UserID="+ _userID_;
			
			// Reuses the cursor variable for the category lookup. The book list is already
			// complete here, so a failure from this point on only leaves category IDs at 0.
			cursor = DB.rawQuery(innerJoinQuery, null);
			
			if ( cursor.moveToNext() ) 
			{
			
				do {
					
					// IDs come back as strings and go through parseInt, so a NULL or non-numeric
					// value throws and ends the lookup in the catch block. A book in several
					// categories keeps the category of the last row, because put overwrites the
					// earlier entry.
					bookIDsAndCategoryIDs.put( Integer.parseInt ( cursor.getString( cursor.getColumnIndex( "BookId" ) ) ), Integer.parseInt ( cursor.getString( cursor.getColumnIndex( "CategoryID" ) ) ) );
				
					// Keeps the first name seen for each category ID.
					if ( !CategoryIDsAndCategoryNames.containsKey( Integer.parseInt ( cursor.getString( cursor.getColumnIndex( "CategoryID" ) ) ) ) ) {
						
						CategoryIDsAndCategoryNames.put(Integer.parseInt ( cursor.getString( cursor.getColumnIndex( "CategoryID" ) ) ) , cursor.getString( cursor.getColumnIndex( "CategoryName" )));
					}
					
				} while (cursor.moveToNext());
				
			}
			
			
			for ( IBook book : list ) 
			{
				
				// The long book ID is cast to int to match the Integer keys. An ID beyond the int
				// range wraps and finds no category.
				Integer catID = bookIDsAndCategoryIDs.get((int) book.getBookID());
				
				if ( catID != null )
				{
					String categoryName = CategoryIDsAndCategoryNames.get(catID);
					
					// Only positive category IDs are applied. Otherwise the book keeps category ID
					// 0 and the name read by the first query.
					if ( catID != null && catID > 0) {
						
						book.setCategoryID(catID.longValue());
						book.setCategoryName(categoryName);
					}
					
				}
				
				
				
			}
			

		} catch (Exception exp) {

			// Exceptions are only logged, so callers cannot tell a failed read from a short shelf.
			exp.printStackTrace();

		} finally {

			// Runs on success and failure alike, closing the database opened above.
			closeDatabase();
		}

		return list;
	}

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
                    // A mapping row is inserted only when this category and book pair is not
                    // stored yet, so fetching the same books again adds no second row.
                    catMapStatement.bindLong(1, id);
                    catMapStatement.bindLong(2, book.getBookID());
                    // The caller's book objects change here, before the transaction is marked
                    // successful.
                    book.setCategoryID(id);
                    if (isCategoryAndBookMapingExists(id, book.getBookID()) == -1) {
                        catMapStatement.execute();
                    }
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

	/**
	 * Returns the CategoryID of the first category of this user whose name matches ignoring case,
	 * or -1 when there is none or the query throws. Only the name is bound as a parameter; the
	 * numeric user ID is concatenated into the SQL.
	 */
	public long isUserCategoryExistNew(SQLiteDatabase database, long userID, String categoryName) {
		long existingCatID = -1L;
		Cursor cur = null;
		try {
			cur = database.rawQuery("SELECT * FROM Categories WHERE UserID=" + userID
					+ " AND UPPER(CategoryName) = UPPER(?);", new String[] { categoryName });

			if (cur.moveToFirst()) {
				// CategoryID is read with getInt, so it is narrowed to int before being widened
				// back to the long return value.
				existingCatID = cur.getInt(cur.getColumnIndex("CategoryID"));
			}
		} catch (Exception ex) {
			return -1L;
		} finally {
			if (cur != null && cur.isClosed() == false) {
				cur.close();
			}
		}

		return existingCatID;
	}

	/**
	 * Same lookup as above, but a sub-category matches only when both its own name and its
	 * CategoryName match, each ignoring case. Returns -1 when nothing matches or on any exception.
	 */
	public long isUserSubCategoryExistNew(SQLiteDatabase database, long userID, String subCategoryName,
			String catName) {
		long existingSubCatID = -1L;
		Cursor cur = null;
		try {
			cur = database.rawQuery("SELECT * FROM SubCategories WHERE UserID=" + userID
					+ " AND UPPER(SubCategoryName) = UPPER(?) AND UPPER(CategoryName) = UPPER(?);",
					new String[] { subCategoryName, catName });

			if (cur.moveToFirst()) {
				existingSubCatID = cur.getInt(cur.getColumnIndex("SubCategoryID"));
			}
		} catch (Exception ex) {
			return -1L;
		} finally {
			if (cur != null && cur.isClosed() == false) {
				cur.close();
			}
		}
		return existingSubCatID;
	}

	/**
	 * Builds books for the user from UsersAndBooksMapping joined with Users and Books, then fills
	 * in category ID and name from a second query. If an exception occurs, the books gathered so
	 * far are still returned.
	 */
	public ArrayList<IBook> getAllBooksByUserIDAfterExpiry(long userId, ArrayList<IBook> alreaydonwloadedBook,
			String catName) {
		// Keyed by book ID, so duplicate books in the given list collapse into one entry.
		SimpleArrayMap<Long, Boolean> alreadyDownlodedList = new SimpleArrayMap<Long, Boolean>();
		for (IBook book : alreaydonwloadedBook) {
			alreadyDownlodedList.put(book.getBookID(), Boolean.TRUE);
		}
		ArrayList<IBook> bookHolderList = new ArrayList<IBook>();
		UserBookVO bookHolder = null;
		String query = "SELECT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,Books.Prepacked,"
				+ "Books.PreviousVersion,Books.UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,"
				+ "Books.MaxNumOfHighlights,Books.MaxNumWords,Books.BookType,Books.BookDictID,Books.BookReadItemID,"
				+ "Books.BookFileSize,Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,"
				+ "Books.SubCategoryName,Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,"
				+ "Books.bookCollectionThumbnail,Books.CopyrightYear,Books.SeriesTitle,Books.direction,Books.locale,"
				+ "Books.ARLevel,Books.LexileMeasure,Books.showFolio,Books.InterestLevel,Books.PublisherName,"
				+ "Books.metaDataPages,UsersAndBooksMapping.BookUserClassAssociated,"
				+ "UsersAndBooksMapping.BookDownloaded,UsersAndBooksMapping.BookUgcChangedStatus,"
				+ "UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList,"
				+ "UsersAndBooksMapping.timestamp FROM UsersAndBooksMapping"
				+ " INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)"
				+ " INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)"
				+ " WHERE Users.UserID=" + userId;

		// Opened here and closed in the finally block, so the database is released on every path.
		SQLiteDatabase sqliteDB = openDatabase();
		Cursor getCursor = null;
		try {
			getCursor = sqliteDB.rawQuery(query, null);
			// A fresh cursor sits before the first row, so moveToNext acts as moveToFirst and the
			// do-while then visits every row.
			if (getCursor.moveToNext()) {
				do {
					// only books present in the given list with a false flag are read
					if (alreadyDownlodedList.get(getCursor.getLong(getCursor.getColumnIndex("BookId"))) != null) {
						if (!alreadyDownlodedList.get(getCursor.getLong(getCursor.getColumnIndex("BookId")))) {

							bookHolder = new UserBookVO();
							bookHolder.setCurrentState(BookState.NOT_STARTED);
							bookHolder.setBookID(getCursor.getLong(getCursor.getColumnIndex("BookId")));
							bookHolder.setBookISBN(getCursor.getString(getCursor.getColumnIndex("ISBN")));
							bookHolder.setBookTitle(getCursor.getString(getCursor.getColumnIndex("Title")));
							bookHolder.setDescription(
									getCursor.getString(getCursor.getColumnIndex("Description")));
							bookHolder.setAuthorName(getCursor.getString(getCursor.getColumnIndex("Author")));

							bookHolder.setDictionaryId(
									getCursor.getString(getCursor.getColumnIndex("BookDictID")));
							bookHolder.setReadItemId(
									getCursor.getString(getCursor.getColumnIndex("BookReadItemID")));
							bookHolder.setBookFileSize(
									getCursor.getString(getCursor.getColumnIndex("BookFileSize")));
							// Placeholder value; the category pass below overwrites it only when a
							// positive category ID is found.
							bookHolder.setCategoryID(0l);
							bookHolder.setPreviewUri(getCursor.getString(getCursor.getColumnIndex("PreviewUrl")));
							bookHolder.setThumbURI(getCursor.getString(getCursor.getColumnIndex("bookThumbnail")));
							// Stored integers above 0 become true; 0 or negative values become
							// false.
							bookHolder.setBookDownloaded(getCursor
									.getInt(getCursor.getColumnIndex("BookDownloaded")) > 0
											? true : false);
							bookHolder.setUgcChangedStatus(getCursor
									.getInt(getCursor.getColumnIndex("BookUgcChangedStatus")) > 0
											? true : false);

							bookHolder.setPrepackedBook(
									getCursor.getInt(getCursor.getColumnIndex("Prepacked")) > 0 ? true
											: false);

							bookHolder.setPreviousBookVersion(
									getCursor.getString(getCursor.getColumnIndex("PreviousVersion")));
							bookHolder.setUpdatedBookVersion(
									getCursor.getString(getCursor.getColumnIndex("UpdatedVersion")));

							bookHolder.setClassAssociated(
									getCursor.getInt(getCursor.getColumnIndex("BookUserClassAssociated")) > 0
											? true : false);
							// Reads back the ISBN and book ID set above, so it must stay after
							// those setters.
							bookHolder.setPhysicalPackageAvailable(
									Utils.checkPhysicalZipFile(bookHolder.getBookISBN(), bookHolder.getBookID() + ""));
							bookHolder.setBookType(getEbookType(getCursor.getString(getCursor.getColumnIndex("BookType"))));
							bookHolder.setClassJsonList(
									getCursor.getString(getCursor.getColumnIndex("BookClassLIST")));
							bookHolder.setBookChapterAccess(
									getCursor.getString(getCursor.getColumnIndex("BookChapterAccessList")));
							// Optional columns are guarded so that a NULL leaves the holder's
							// default instead of overwriting it.
							if (!getCursor.isNull(getCursor.getColumnIndex("BookAssetType"))) {
								bookHolder.setBookAssetType(
										getCursor.getString(getCursor.getColumnIndex("BookAssetType")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("filepath"))) {
								bookHolder.setBookFilePath(
										getCursor.getString(getCursor.getColumnIndex("filepath")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("mode"))) {
								bookHolder.setBookMode(
										getCursor.getString(getCursor.getColumnIndex("mode")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("Source"))) {
								bookHolder.setBookSource(
										getCursor.getString(getCursor.getColumnIndex("Source")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("bookPageCount"))) {
								bookHolder.setBookPages(
										getCursor.getInt(getCursor.getColumnIndex("bookPageCount")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionId"))) {
								bookHolder.setBookCollectionID(getCursor
										.getInt(getCursor.getColumnIndex("bookCollectionId")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionType"))) {
								bookHolder.setBookCollectionType(getCursor
										.getString(getCursor.getColumnIndex("bookCollectionType")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionTitle"))) {
								bookHolder.setBookCollectionTitle(getCursor
										.getString(getCursor.getColumnIndex("bookCollectionTitle")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionThumbnail"))) {
								bookHolder.setBookCollectionThumbnail(getCursor
										.getString(getCursor.getColumnIndex("bookCollectionThumbnail")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("CopyrightYear"))) {
								bookHolder.setCopyRightYear(getCursor
										.getString(getCursor.getColumnIndex("CopyrightYear")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("SeriesTitle"))) {
								bookHolder.setSeriesTitle(
										getCursor.getString(getCursor.getColumnIndex("SeriesTitle")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("direction"))) {
								bookHolder.setDirection(
										getCursor.getString(getCursor.getColumnIndex("direction")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("locale"))) {
								bookHolder.setLanguage(getCursor.getString(getCursor.getColumnIndex("locale")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("ARLevel"))) {
								bookHolder.setARLevel(getCursor.getString(getCursor.getColumnIndex("ARLevel")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("LexileMeasure"))) {
								bookHolder.setLexileMeasure(
										getCursor.getString(getCursor.getColumnIndex("LexileMeasure")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("showFolio"))) {
								bookHolder.setShowFolio(
										getCursor.getInt(getCursor.getColumnIndex("showFolio")) > 0 ? true
												: false);
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("InterestLevel"))) {
								bookHolder.setInterestLevel(
										getCursor.getString(getCursor.getColumnIndex("InterestLevel")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("PublisherName"))) {
								bookHolder.setPublisherName(
										getCursor.getString(getCursor.getColumnIndex("PublisherName")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("metaDataPages"))) {
								bookHolder.setMetaDataPages(
										getCursor.getString(getCursor.getColumnIndex("metaDataPages")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("SubCategoryName"))) {
								bookHolder.setSubCategoryName(
										getCursor.getString(getCursor.getColumnIndex("SubCategoryName")));
							}

							if (!getCursor.isNull(getCursor.getColumnIndex("timestamp"))) {
								bookHolder.setBookTimestamp(
										getCursor.getString(getCursor.getColumnIndex("timestamp")));
							}

							// Reads from the current cursor row, so it must run before the cursor
							// advances.
							setClassData(getCursor, bookHolder);
							bookHolderList.add(bookHolder);
						}
					}
				} while (getCursor.moveToNext());
			}

			// book id -> category id
			Hashtable<Integer, Integer> bookCatAssociatedList = new Hashtable<Integer, Integer>();

			// category id -> category name
			Hashtable<Integer, String> categoriesHolderList = new Hashtable<Integer, String>();

			// Limited to categories owned by this user, so books mapped to other users' categories
			// get no category here.
			Cursor getBookCategoryAssociation = sqliteDB.rawQuery(
					"SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName FROM CategoriesAndBooksMapping"
							+ " INNER JOIN Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID)"
							+ " INNER JOIN Books ON (CategoriesAndBooksMapping.BookId=Books.BookId)"
							+ " WHERE Categories.UserID=" + userId, null);

			if (getBookCategoryAssociation.moveToNext()) {
				do {
					// A book linked to several categories keeps the last pair returned, because
					// later puts replace earlier ones. A non-numeric ID makes parseInt throw,
					// which ends the method through the outer catch with no categories applied.
					bookCatAssociatedList.put(
							Integer.parseInt(getBookCategoryAssociation
									.getString(getBookCategoryAssociation.getColumnIndex("BookId"))),
							Integer.parseInt(getBookCategoryAssociation.getString(
									getBookCategoryAssociation.getColumnIndex("CategoryID"))));

					// The first name seen for a category ID is kept.
					if (!categoriesHolderList
							.containsKey(Integer.parseInt(getBookCategoryAssociation.getString(getBookCategoryAssociation
									.getColumnIndex("CategoryID"))))) {
						categoriesHolderList.put(Integer.parseInt(getBookCategoryAssociation.getString(
								getBookCategoryAssociation.getColumnIndex("CategoryID"))),
								getBookCategoryAssociation.getString(
										getBookCategoryAssociation.getColumnIndex("CategoryName")));
					}
				} while (getBookCategoryAssociation.moveToNext());
			}

			for (IBook book : bookHolderList) {
				// The map keys are Integer, so the long book ID is narrowed with intValue; a Long
				// key would never match. IDs must fit in an int: 4294967297 narrows to 1 and would
				// look up book 1's category.
				Integer catID = bookCatAssociatedList.get(Long.valueOf(book.getBookID()).intValue());

				if (catID != null) {
					String categoryName = categoriesHolderList.get(catID);
					// Only positive category IDs are applied; otherwise the book keeps category 0
					// and no name.
					if (catID != null && catID > 0) {
						book.setCategoryID(catID.longValue());
						book.setCategoryName(categoryName);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeDatabase();
		}

		return bookHolderList;
	}

	/**
	 * Filters on Books.ebookID, not BookId. Always returns a non-null holder: if no row matches,
	 * it stays unfilled. If several rows match, each one overwrites the same holder and the last
	 * row wins. On an exception, the partly filled holder is returned.
	 */
	public UserBookVO getBooksByUserAndeBookID(long userId, long ebookId) {
		UserBookVO bookHolder = new UserBookVO();
		String query = "SELECT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,Books.Prepacked,"
				+ "Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,"
				+ "Books.MaxNumOfHighlights,Books.MaxNumWords,Books.BookType,Books.BookDictID,Books.BookReadItemID,"
				+ "Books.BookFileSize,Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,"
				+ "Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,"
				+ "Books.bookCollectionThumbnail,Books.CopyrightYear,Books.SeriesTitle,Books.direction,Books.locale,"
				+ "Books.ARLevel,Books.LexileMeasure,Books.showFolio,Books.InterestLevel,Books.PublisherName,"
				+ "Books.metaDataPages,Books.CategoryName,Books.audioPreviewUrl,Books.skillLevel,Books.series,"
				+ "Books.publisher,Books.referenceID,Books.favourite,UsersAndBooksMapping.BookUserClassAssociated,"
				+ "UsersAndBooksMapping.BookDownloaded,UsersAndBooksMapping.BookUgcChangedStatus,"
				+ "UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList,"
				+ "UsersAndBooksMapping.timestamp FROM UsersAndBooksMapping"
				+ " INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)"
				+ " INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)"
				+ " WHERE Users.UserID=" + userId + " AND Books.ebookID=" + ebookId;

		SQLiteDatabase sqliteDB = openDatabase();
		Cursor getCursor = null;
		try {
			getCursor = sqliteDB.rawQuery(query, null);
			if (getCursor.moveToNext()) {
				do {
					bookHolder.setCurrentState(BookState.NOT_STARTED);
					bookHolder.setBookID(getCursor.getLong(getCursor.getColumnIndex("BookId")));
					bookHolder.setBookISBN(getCursor.getString(getCursor.getColumnIndex("ISBN")));
					bookHolder.setBookTitle(getCursor.getString(getCursor.getColumnIndex("Title")));
					bookHolder.setDescription(getCursor.getString(getCursor.getColumnIndex("Description")));
					bookHolder
							.setAuthorName(getCursor.getString(getCursor.getColumnIndex("Author")));

					bookHolder.setDictionaryId(getCursor.getString(getCursor.getColumnIndex("BookDictID")));
					bookHolder.setReadItemId(
							getCursor.getString(getCursor.getColumnIndex("BookReadItemID")));
					bookHolder
							.setBookFileSize(getCursor.getString(getCursor.getColumnIndex("BookFileSize")));
					bookHolder.setCategoryID(0l);
					bookHolder.setPreviewUri(getCursor.getString(getCursor.getColumnIndex("PreviewUrl")));
					bookHolder.setThumbURI(getCursor.getString(getCursor.getColumnIndex("bookThumbnail")));
					bookHolder.setBookDownloaded(
							getCursor.getInt(getCursor.getColumnIndex("BookDownloaded")) > 0
									? true : false);
					// isEncrypt is selected only by this query, so only books loaded here carry
					// the encryption flag.
					bookHolder.setBookEncrypt(
							getCursor.getInt(getCursor.getColumnIndex("isEncrypt")) > 0 ? true : false);
					bookHolder.setUgcChangedStatus(
							getCursor.getInt(getCursor.getColumnIndex("BookUgcChangedStatus")) > 0
									? true : false);

					bookHolder.setPrepackedBook(
							getCursor.getInt(getCursor.getColumnIndex("Prepacked")) > 0 ? true : false);

					bookHolder.setPreviousBookVersion(
							getCursor.getString(getCursor.getColumnIndex("PreviousVersion")));
					bookHolder
							.setUpdatedBookVersion(getCursor.getString(getCursor.getColumnIndex("UpdatedVersion")));

					bookHolder.setClassAssociated(
							getCursor.getInt(getCursor.getColumnIndex("BookUserClassAssociated")) > 0
									? true : false);
					// Must stay after setBookISBN and setBookID because it reads both values back.
					bookHolder.setPhysicalPackageAvailable(
							Utils.checkPhysicalZipFile(bookHolder.getBookISBN(), bookHolder.getBookID() + ""));
					bookHolder.setBookType(getEbookType(getCursor.getString(getCursor.getColumnIndex(
							"BookType"))));
					bookHolder.setClassJsonList(
							getCursor.getString(getCursor.getColumnIndex("BookClassLIST")));

					bookHolder.setBookChapterAccess(
							getCursor.getString(getCursor.getColumnIndex("BookChapterAccessList")));

					if (!getCursor.isNull(getCursor.getColumnIndex("BookAssetType"))) {
						bookHolder.setBookAssetType(
								getCursor.getString(getCursor.getColumnIndex("BookAssetType")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("filepath"))) {
						bookHolder.setBookFilePath(
								getCursor.getString(getCursor.getColumnIndex("filepath")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("mode"))) {
						bookHolder.setBookMode(getCursor.getString(getCursor.getColumnIndex("mode")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("Source"))) {
						bookHolder.setBookSource(
								getCursor.getString(getCursor.getColumnIndex("Source")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("bookPageCount"))) {
						bookHolder.setBookPages(
								getCursor.getInt(getCursor.getColumnIndex("bookPageCount")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionId"))) {
						bookHolder.setBookCollectionID(
								getCursor.getInt(getCursor.getColumnIndex("bookCollectionId")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionType"))) {
						bookHolder.setBookCollectionType(
								getCursor.getString(getCursor.getColumnIndex("bookCollectionType")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionTitle"))) {
						bookHolder.setBookCollectionTitle(
								getCursor.getString(getCursor.getColumnIndex("bookCollectionTitle")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("bookCollectionThumbnail"))) {
						bookHolder.setBookCollectionThumbnail(
								getCursor.getString(getCursor.getColumnIndex("bookCollectionThumbnail")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("CopyrightYear"))) {
						bookHolder.setCopyRightYear(
								getCursor.getString(getCursor.getColumnIndex("CopyrightYear")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("SeriesTitle"))) {
						bookHolder.setSeriesTitle(
								getCursor.getString(getCursor.getColumnIndex("SeriesTitle")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("direction"))) {
						bookHolder.setDirection(
								getCursor.getString(getCursor.getColumnIndex("direction")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("locale"))) {
						bookHolder.setLanguage(getCursor.getString(getCursor.getColumnIndex("locale")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("ARLevel"))) {
						bookHolder.setARLevel(getCursor.getString(getCursor.getColumnIndex("ARLevel")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("LexileMeasure"))) {
						bookHolder.setLexileMeasure(
								getCursor.getString(getCursor.getColumnIndex("LexileMeasure")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("showFolio"))) {
						bookHolder.setShowFolio(
								getCursor.getInt(getCursor.getColumnIndex("showFolio")) > 0 ? true : false);
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("InterestLevel"))) {
						bookHolder.setInterestLevel(
								getCursor.getString(getCursor.getColumnIndex("InterestLevel")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("PublisherName"))) {
						bookHolder.setPublisherName(
								getCursor.getString(getCursor.getColumnIndex("PublisherName")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("metaDataPages"))) {
						bookHolder.setMetaDataPages(
								getCursor.getString(getCursor.getColumnIndex("metaDataPages")));
					}

					// The category name comes from the Books table here, while the category ID
					// stays 0.
					if (!getCursor.isNull(getCursor.getColumnIndex("CategoryName"))) {
						bookHolder.setCategoryName(
								getCursor.getString(getCursor.getColumnIndex("CategoryName")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("audioPreviewUrl"))) {
						bookHolder.setClientAudioPreviewUrl(
								getCursor.getString(getCursor.getColumnIndex("audioPreviewUrl")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("skillLevel"))) {
						bookHolder.setClientSkillLevel(
								getCursor.getString(getCursor.getColumnIndex("skillLevel")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("series"))) {
						bookHolder.setClientSeries(getCursor.getString(getCursor.getColumnIndex("series")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("publisher"))) {
						bookHolder.setClientPublisher(
								getCursor.getString(getCursor.getColumnIndex("publisher")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("referenceID"))) {
						bookHolder.setClientReferenceId(
								getCursor.getString(getCursor.getColumnIndex("referenceID")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("favourite"))) {
						bookHolder.setFavourite(getCursor.getString(getCursor.getColumnIndex("favourite")));
					}

					if (!getCursor.isNull(getCursor.getColumnIndex("timestamp"))) {
						bookHolder.setBookTimestamp(
								getCursor.getString(getCursor.getColumnIndex("timestamp")));
					}

					// Must run while the cursor is still on the row just read.
					setClassData(getCursor, bookHolder);
				} while (getCursor.moveToNext());
			}
		} catch (Exception ex) {
			// Failures are silent unless debug output is enabled.
			if (Constants.IS_DEBUG_ENABLED) {
				ex.printStackTrace();
			}
		}
		// The database is closed after the try block, once any exception has already been caught.
		closeDatabase();

		return bookHolder;
	}

    // Returns a fresh UserBookVO when no row matches, never null. Callers must check the book ID
    // to tell a miss from a hit. Any exception is printed only in debug builds, and the fields
    // filled before it stay set.
    public UserBookVO getBooksByUserAndBookID(long userID, long bookID) {
        UserBookVO kBook = new UserBookVO();
        String SQL_QUERY = "SELECT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,Books"
                + ".Prepacked,Books.isEncrypt,Books.PreviousVersion,Books" + ".UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,Books.BookType,Books.BookDictID,Books.BookReadItemID,Books.BookFileSize,Books.bookCollectionId,UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,UsersAndBooksMapping.BookUgcChangedStatus,UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList," + "UsersAndBooksMapping.timestamp" + " FROM " + "UsersAndBooksMapping INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)" + " INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)" + " WHERE Users.UserID=" + userID + " AND UsersAndBooksMapping.BookId=" + bookID;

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
            String classListJson = c.getString(c.getColumnIndex("BookClassLIST"));
            final String ClassSegmentJSONArrayEmpty = "[]";
            String classListJsonOrEmpty = (classListJson == null) ? ClassSegmentJSONArrayEmpty : classListJson;
            JSONArray roleResponseClassJsonArray = new JSONArray(classListJsonOrEmpty);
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
                String categoryName1 = ((IUserCategory) o1).getCatagoryName();
                String categoryName2 = ((IUserCategory) o2).getCatagoryName();
                return super.compare(categoryName1, categoryName2);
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

	/**
	 * Returns the CBid of the matching mapping row, or -1 when there is none or the query fails.
	 * It is not a boolean.
	 */
	public int isCategoryAndBookMapingExists(long categoryId, long bookId) {
		Cursor cursor = null;
		int cbId = -1;
		String sql = "SELECT * FROM CategoriesAndBooksMapping WHERE BookId="+bookId+
				" AND CategoryID="+categoryId
				+";";
		try{
			cursor  = openDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				cbId = cursor.getInt(cursor.getColumnIndex("CBid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return cbId;
	}

	/**
	 * Counts the book's highlights whose xPosition is 0, or returns 0 when the query fails.
	 */
	public int getHighlightCount(long bookId) {
		Cursor cursor = null;
		String sql =
				"SELECT count(highlightID) FROM Highlight WHERE BookId='"+bookId+"'"
						+" AND xPosition= 0;";
		int count = 0;
		try {
			cursor = openDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				// A count query yields a single row, so the loop keeps that one value.
				do {
					try {
						count = Integer.parseInt(cursor.getString(0));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} while (cursor.moveToNext());
				return count;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return count;
	}

	/**
	 * Counts rows marked as downloaded for this book across all users, or returns 0 on failure.
	 */
	public int getBookMapingCount(long bookId) {
		Cursor cursor = null;
		String sql = "SELECT count(BookDownloaded) FROM UsersAndBooksMapping WHERE BookId='" + bookId + "'"
				+" AND BookDownloaded= 1;";
		int count = 0;
		try {
			cursor = openDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					try {
						count = Integer.parseInt(cursor.getString(0));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} while (cursor.moveToNext());
				return count;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return count;
	}

	/**
	 * Returns the first matching CBid, or -1 when there is no match or the query throws.
	 */
	public long getCategoryAndBookMapingID(long categoryId, long bookId) {
		SQLiteDatabase sqLiteDatabase = openDatabase();
		Cursor cursor = null;
		long  cbid = -1;
		String sql = "SELECT * FROM CategoriesAndBooksMapping WHERE CategoryID="+categoryId
				+" AND BookId='"+bookId+"';";
		try{
			cursor  = sqLiteDatabase.rawQuery(sql, null);
			// The break makes this loop run at most once.
			while (cursor.moveToFirst()) {
				cbid = cursor.getInt(cursor.getColumnIndex("CBid"));
				break;
			}
		} catch (Exception e)
		{
			return -1;
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return cbid;
	}

	/**
	 * Sets recently-viewed flags for each book of the user in one transaction. The result is
	 * always true, and failures are only printed.
	 */
	public boolean updateRecentlyViewSyncStatusIntoUserMapping(long userId, ArrayList<IBook> books,boolean isSync) {
		try {
			SQLiteDatabase sqLiteDatabase = openDatabase();
			sqLiteDatabase.beginTransaction();
			SQLiteStatement update= sqLiteDatabase.compileStatement
					("UPDATE UsersAndBooksMapping SET isRecentlyViewed = ?,isRecentlyViewedSynced = ?,RecentlyViewedTimestamp = ? " +
							"WHERE UserID = ? AND BookId = ?");
			for (IBook book : books) {
				update.bindLong(1, book.isRecentlyViewed() ? 1 : 0);
				update.bindLong(2, isSync ? 1 : 0);
				Calendar mCalendar = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				String recentlyViewedTimeStamp = dateFormat.format(mCalendar.getTime());
				// The book's own timestamp takes precedence, and the current time is used only
				// when it has none.
				if(book.getRecentlyViewTimeStamp() != null){
					recentlyViewedTimeStamp = book.getRecentlyViewTimeStamp();
				}
				update.bindString(3, recentlyViewedTimeStamp);
				update.bindLong(4, userId);
				update.bindLong(5, book.getBookID());
				update.execute();
				// Clear the bindings so that no value from this book carries over to the next.
				update.clearBindings();
			}
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
		}catch (Exception ex){
			ex.printStackTrace();
		}finally {
			closeDatabase();
		}
		return true;
	}

	/**
	 * Writes the user's books into UsersAndBooksMapping. The result is always true, and failures
	 * are only printed.
	 */
	public boolean insertUserBookMapping(long userId,ArrayList<IBook> books, boolean isSync) {
		// Iterate over a copy, so changes to the caller's list during the loop do not affect this
		// pass.
		CopyOnWriteArrayList<IBook> bookArayList = new CopyOnWriteArrayList<IBook>(books);
		SQLiteDatabase sqLiteDatabase = openDatabase();
		SimpleArrayMap<Long,Boolean> map = new SimpleArrayMap<Long, Boolean>();
		Cursor cursor = null;
		try {
			// Collect the ids of books already mapped to this user. The map serves as a set for
			// choosing update or insert.
			String sql = "SELECT Books.BookId FROM UsersAndBooksMapping INNER JOIN Users ON " +
					"(UsersAndBooksMapping.UserID=Users.UserID)" +
					" INNER JOIN Books ON (UsersAndBooksMapping.BookId=Books.BookId)" +
					" WHERE Users.UserID=" + userId;
			cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					map.put(cursor.getLong(cursor.getColumnIndex("BookId")), true);
				} while (cursor.moveToNext());
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// All inserts and updates share one transaction and are committed only if the loop
		// finishes without throwing.
		sqLiteDatabase.beginTransaction();
		SQLiteStatement insertStatement = sqLiteDatabase.compileStatement("INSERT INTO "
				+ "UsersAndBooksMapping (UserID,BookId"
				+ ",BookUserClassAssociated"
				+ ",BookDownloaded,BookUgcChangedStatus,BookClassLIST,"
				+ "BookChapterAccessList"
				+ ",BookLastVisitedPage,BookPenToolSize"
				+ ",isRecentlyViewed,isRecentlyViewedSynced"
				+ ",RecentlyViewedTimestamp"
				+ ",isFromElasticSearch"
				+ ",timestamp"
				+ ") VALUES(?, ?, ?, ?, ?, ?, ?, ? , ?, ?, ?,?,?,?)");

		SQLiteStatement updateStatement;
		// In sync mode only the recently-viewed fields and the timestamp are rewritten. Download,
		// class, chapter and page data stay as stored.
		if (!isSync){
			updateStatement = sqLiteDatabase.compileStatement
					("UPDATE UsersAndBooksMapping SET " +
							"UserID = ? ," +
							"BookId = ? ," +
							"BookUserClassAssociated = ? ," +
							"BookDownloaded = ? ," +
							"BookUgcChangedStatus = ? ," +
							"BookClassLIST = ? ," +
							"BookChapterAccessList = ? ," +
							"BookLastVisitedPage = ? ," +
							"BookPenToolSize = ? ," +
							"isRecentlyViewed = ?," +
							"RecentlyViewedTimestamp = ?," +
							"timestamp = ? " +
							"WHERE UserID = ? AND BookId" +
							" = ?");
		}else{
			updateStatement = sqLiteDatabase.compileStatement("UPDATE UsersAndBooksMapping SET "
					+ "isRecentlyViewed = ?,"
					+ "RecentlyViewedTimestamp = ?,"
					+ "timestamp = ? " +
					"WHERE UserID = ? AND BookId = ?");
		}
		// These are the defaults used when a book's first class gives no page or suspend data.
		// Both are declared outside the loop, so a value set for one book stays until a later book
		// replaces it.
		String pageId = "1";
		String suspendData = null;
		try {
			for (IBook book : bookArayList) {
				UserBookVO userBookVO = ((UserBookVO) book);
				// Books already mapped to this user are updated and all others are inserted. The
				// cast requires every entry to be a UserBookVO.
				if (map.get(userBookVO.getBookID()) != null && map.get(userBookVO.getBookID())) {
					if (!isSync) {
						updateStatement.bindLong(1, userId);
						updateStatement.bindLong(2, book.getBookID());
						updateStatement.bindLong(3, book.IsClassAssociated() ? 1 : 0);
						updateStatement.bindLong(4, book.isBookDownloaded() ? 1 : 0);
						updateStatement.bindLong(5, 0);
						updateStatement.bindString(6, book.getClassJsonList() != null ? book.getClassJsonList() : "");
						updateStatement.bindString(7, book.getBookChapterAccess() != null ? book.getBookChapterAccess() : "");

						if(book.getClassList().size()>0) {
							if (book.getClassList().get(0).getLastPageSync() != null) {
								pageId = book.getClassList().get(0).getLastPageSync();
							}
						}

						if (book.getClassList().size() > 0) {
							if (book.getClassList().get(0).getSuspendData() != null) {
								suspendData = book.getClassList().get(0).getSuspendData();
							}
						}

						// Map the suspend percentage to its stored pen tool size value
						if (suspendData != null && !suspendData.equalsIgnoreCase("data")) {
							int percentage = 0;
							try {
								percentage = Double.valueOf(suspendData).intValue();
							} catch (NumberFormatException e) {
								e.printStackTrace();
								suspendData = "1";
							}
							// Only the whole numbers 25, 50, 75 and 100 are remapped, to "1", "2",
							// "4" and "6". For example, "75.0" becomes "4", while "60" is stored
							// as "60". Text that fails to parse falls back to "1".
							if (percentage == 25) {
								suspendData = "1";
							} else if (percentage == 50) {
								suspendData = "2";
							} else if (percentage == 75) {
								suspendData = "4";
							} else if (percentage == 100) {
								suspendData = "6";
							}
						} else {
							suspendData = "1";
						}

						updateStatement.bindString(8, pageId);
						updateStatement.bindString(9, suspendData);

						updateStatement.bindLong(10, userBookVO.isRecentlyViewed() ? 1 : 0);

						Calendar mCalendar = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						String recentlyViewedTimeStamp = dateFormat.format(mCalendar.getTime());
						if(userBookVO.getRecentlyViewTimeStamp() != null){
							recentlyViewedTimeStamp = userBookVO.getRecentlyViewTimeStamp();
						}
						updateStatement.bindString(11, recentlyViewedTimeStamp);
						updateStatement.bindString(12,(userBookVO.getBookTimestamp()!= null?userBookVO.getBookTimestamp():""));
						updateStatement.bindLong(13, userId);
						updateStatement.bindLong(14, book.getBookID());
					}else{
						updateStatement.bindLong(1, userBookVO.isRecentlyViewed() ? 1 : 0);
						Calendar mCalendar = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						String recentlyViewedTimeStamp = dateFormat.format(mCalendar.getTime());
						if(userBookVO.getRecentlyViewTimeStamp() != null){
							recentlyViewedTimeStamp = userBookVO.getRecentlyViewTimeStamp();
						}
						updateStatement.bindString(2, recentlyViewedTimeStamp);
						// Unlike the other binds, a null book timestamp is not replaced with ""
						// here, and bindString does not accept null.
						updateStatement.bindString(3,userBookVO.getBookTimestamp());
						updateStatement.bindLong(4, userId);
						updateStatement.bindLong(5, book.getBookID());
					}
					updateStatement.execute();
					updateStatement.clearBindings();
				} else {
					insertStatement.bindLong(1, userId);
					insertStatement.bindLong(2, userBookVO.getBookID());
					insertStatement.bindLong(3, userBookVO.IsClassAssociated() ? 1 : 0);
					insertStatement.bindLong(4, userBookVO.isBookDownloaded() ? 1 : 0);
					insertStatement.bindLong(5, 0);
					insertStatement.bindString(6, userBookVO.getClassJsonList() != null ? userBookVO.getClassJsonList() : "");
					insertStatement.bindString(7, userBookVO.getBookChapterAccess() != null ? userBookVO.getBookChapterAccess() : "");

					if(userBookVO.getClassList().size()>0) {
						if (userBookVO.getClassList().get(0).getLastPageSync() != null) {
							pageId = userBookVO.getClassList().get(0).getLastPageSync();
						}
					}

					if (userBookVO.getClassList().size() > 0) {
						if (userBookVO.getClassList().get(0).getSuspendData() != null) {
							suspendData = userBookVO.getClassList().get(0).getSuspendData();
						}
					}

					if (suspendData != null && !suspendData.equalsIgnoreCase("data")) {
						int percentage = 0;
						try {
							percentage = Double.valueOf(suspendData).intValue();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// This is the same mapping as the update path, except that text that fails
						// to parse is kept unchanged. Its percentage stays 0 and matches no case.
						if (percentage == 25) {
							suspendData = "1";
						} else if (percentage == 50) {
							suspendData = "2";
						} else if (percentage == 75) {
							suspendData = "4";
						} else if (percentage == 100) {
							suspendData = "6";
						}
					} else {
						suspendData = "1";
					}

					insertStatement.bindString(8, pageId);
					insertStatement.bindString(9, suspendData);

					insertStatement.bindLong(10, userBookVO.isRecentlyViewed() ? 1 : 0);
					// New rows are stored with isRecentlyViewedSynced set to 1 and
					// BookUgcChangedStatus set to 0, whatever isSync is.
					insertStatement.bindLong(11, 1);
					Calendar mCalendar = Calendar.getInstance();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					String recentlyViewedTimeStamp = dateFormat.format(mCalendar.getTime());
					if(userBookVO.getRecentlyViewTimeStamp() != null){
						recentlyViewedTimeStamp = userBookVO.getRecentlyViewTimeStamp();
					}
					insertStatement.bindString(12, recentlyViewedTimeStamp);
					insertStatement.bindLong(13, userBookVO.isFromElasticSearch() ? 1 : 0);

					insertStatement.bindString(14,(userBookVO.getBookTimestamp()!= null?userBookVO.getBookTimestamp():""));

					insertStatement.execute();
					insertStatement.clearBindings();

				}
			}

			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();

		} catch (Exception ee) {
			ee.printStackTrace();
		} finally {
			closeDatabase();
		}
		return true;
	}

	/**
	 * Columns are read by position from SELECT *, so the SubCategories column order must match the
	 * four setters below. A null categoryName is bound as the text "null" by String.valueOf.
	 */
	public ArrayList<IUserCategory> getAllSubCategoriesForUser(long userId,String categoryName) {
		ArrayList<IUserCategory> arrList = new ArrayList<IUserCategory>();
		SQLiteDatabase sqLiteDatabase = openDatabase();
		Cursor cursor = null;
		String sql = "SELECT * FROM SubCategories WHERE UserID="+userId
				+" AND CategoryName=?;";
		try{
			cursor  = sqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(categoryName)});
			// This loop runs at most once because of the break. An empty result leaves the list
			// empty.
			while (cursor.moveToFirst()) {
				do{
					UserCategoryVO userCategoryVO = new UserCategoryVO();
					userCategoryVO.setCategoryId(cursor.getLong(0));
					userCategoryVO.setCategoryName(cursor.getString(1));
					userCategoryVO.setSubCategoryName(cursor.getString(2));
					userCategoryVO.setNumberOfBooks(cursor.getLong(3));
					arrList.add(userCategoryVO);
				}while(cursor.moveToNext());

				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return arrList;
	}

	/**
	 * Returns an empty list when the user has no categories or the query fails.
	 */
	public ArrayList<IUserCategory> getAllCategoriesForUser(long userId) {
		ArrayList<IUserCategory> arrList = new ArrayList<IUserCategory>();
		SQLiteDatabase sqLiteDatabase = openDatabase();
		Cursor cursor = null;
		try{
			cursor  = sqLiteDatabase.query("Categories", new String[]{"CategoryID","CategoryName","numberOfBooks"},
					"UserID=?",new String[]{userId+""}, null, null, null);
			while (cursor.moveToFirst()) {
				do{
					UserCategoryVO userCategoryVO = new UserCategoryVO();
					userCategoryVO.setCategoryId(cursor.getLong(0));
					userCategoryVO.setCategoryName(cursor.getString(1));
					userCategoryVO.setNumberOfBooks(cursor.getLong(2));
					arrList.add(userCategoryVO);
				}while(cursor.moveToNext());

				break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			closeDatabase();
		}
		return arrList;
	}

	/**
	 * True only means execSQL did not throw. It is true even if no row matched.
	 */
	public boolean updateCategoryName( long categoryId,long userId,String categoryName) {
		boolean isUpdated = false;
		SQLiteDatabase sqLiteDatabase = openDatabase();
		String sql = "UPDATE Categories set CategoryName=?"+
				" WHERE CategoryID="+categoryId+" AND UserID="+userId+";";
		try {
			sqLiteDatabase.execSQL(sql, new Object[]{String.valueOf(categoryName)});
			isUpdated = true;
		} catch (Exception e) {
		}finally {
			closeDatabase();
		}

		return isUpdated;
	}

	/**
	 * True only means execSQL did not throw. It is true even if no row matched cbId and bookId.
	 */
	public boolean updateCategoryOfBook(long cbId, long bookId, long categoryId) {
		boolean isUpdated = false;
		SQLiteDatabase sqLiteDatabase = openDatabase();
		String sql = "UPDATE CategoriesAndBooksMapping set CategoryID="+categoryId+
				" WHERE CBid="+cbId+" AND BookId="+bookId+";";
		try {
			sqLiteDatabase.execSQL(sql);
			isUpdated = true;
		} catch (Exception e) {
		}finally {
			closeDatabase();
		}

		return isUpdated;
	}

	/**
	 * Only the Categories row is removed, and rows in CategoriesAndBooksMapping are left as they
	 * are. True only means execSQL did not throw.
	 */
	public boolean deleteCategory(final Context context, final long categoryId, final long userId) {
		boolean isDeleted = false;
		SQLiteDatabase sqLiteDatabase = openDatabase();
		String sql = "DELETE FROM Categories WHERE CategoryID="+categoryId
				+" AND UserID="+userId+";";

		try {
			sqLiteDatabase.execSQL(sql);
			isDeleted = true;
		} catch (Exception e) {
		}finally {
			closeDatabase();
		}

		return isDeleted;
	}
    /**
     * Removes the single link between bookId and categoryID. The book row itself is left
     * untouched.
     */
    public void deleteBookFromCategoryBookMappingTable(long bookId, long UserId,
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

                settingVO.setReaderMenuIconSelect(cursor.getString(cursor
                        .getColumnIndex("reader_menu_icon_select")));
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
        int updatedRows = database.updateWithOnConflict(tbl_name, cValues,
                whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
        if (Constants.IS_DEBUG_ENABLED) Log.d("TAG_ALEX", "" + updatedRows);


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
                String whereClause = "UserID" + "=? AND " + "pageID" + "=? AND " + "BookId" + "=?";
                String whereArgs[] = {"" + mUserID, "" + bookMarkVO.getBookmarkPageID(), "" + bookID};

                // If the existence query fails, the cursor stays null and the bookmark is treated
                // as new.
                try {
                    cursor = database.rawQuery(str, null);
                } catch (Exception e) {
                }

                if (cursor != null && cursor.moveToFirst()) {
                    isExist = true;
                    // an existing bookmark keeps its id
                    rowID = cursor.getLong(cursor.getColumnIndex("bookmarkid"));
                }
                if (isExist) {
                    // This update is matched on UserID, pageID and BookId, as the existence
                    // check above is.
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

    /**
     * Returns true once execSQL returns, whether or not any row matched. Returns false only when
     * the delete throws.
     */
    public boolean deleteBookMark(int pageID, long UserID, long BookId) {
        boolean blnFlag = false;
        SQLiteDatabase db = openDatabase();
        try {
            String strRawQuery = "DELETE from Bookmark where UserID=" + UserID + " and pageID = " + pageID + " and BookId = " + BookId + ";";
            db.execSQL(strRawQuery);
            blnFlag = true;
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return blnFlag;
    }

    /**
     * Returns Pentool rows of both kinds (isPentool 1 and 0) whose doneClicked is 0. Returns an
     * empty list when the query fails.
     */
    public ArrayList<PentoolVO> getNonSyncedPenCollections(long UserID, long BookID) {
        ArrayList<PentoolVO> pentoolCollection = new ArrayList<PentoolVO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID = " + UserID + " AND BookId = " + BookID + " AND doneClicked = 0 ", null);
            if (cursor.moveToFirst()) {
                do {
                    PentoolVO obj = preparePentoolVO(cursor);
                    // This only clears the flag. For a non-zero column the flag keeps the value
                    // PentoolVO starts with.
                    boolean isCreatedByME = cursor.getInt(cursor.getColumnIndex("createdbyme")) != 0;
                    if (!isCreatedByME) {
                        obj.setCreatedbyME(false);
                    }
                    if (obj != null)
                        pentoolCollection.add(obj);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolCollection;
    }

    public ArrayList<PentoolVO> getMarkersOnPage(long UserID, String folioID, long bookId) {
        ArrayList<PentoolVO> pentoolCollection = new ArrayList<PentoolVO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            // In SQL, mode != 'D' is NULL when mode is NULL, so rows with a NULL mode are left out
            // along with rows marked deleted.
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID = " + UserID + " AND folioID = ? AND BookId = " + bookId + " AND mode != 'D';", new String[]{folioID});
            if (cursor.moveToFirst()) {
                do {
                    PentoolVO obj = preparePentoolVO(cursor);
                    boolean isCreatedByME = cursor.getInt(cursor.getColumnIndex("createdbyme")) != 0;
                    if (!isCreatedByME) {
                        obj.setCreatedbyME(false);
                    }
                    if (obj != null)
                        pentoolCollection.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolCollection;
    }

    public ArrayList<PentoolVO> getProtractorOnPage(long UserID, String folioID, long bookId) {
        ArrayList<PentoolVO> pentoolCollection = new ArrayList<PentoolVO>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = openDatabase();
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID = " + UserID + " AND folioID = ?" + " AND BookId = " + bookId + " AND mode != 'D' AND isPentool = " + 0, new String[]{folioID});
            if (cursor.moveToFirst()) {
                do {
                    PentoolVO obj = preparePentoolVO(cursor);
                    boolean isCreatedByME = cursor.getInt(cursor.getColumnIndex("createdbyme")) != 0;
                    if (!isCreatedByME) {
                        obj.setCreatedbyME(false);
                    }
                    if (obj != null)
                        pentoolCollection.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolCollection;
    }

    /**
     * Pen data comes from the JSON in pentoolPath, and the columns fill in the rest. Returns null
     * when any read throws.
     */
    private PentoolVO preparePentoolVO(Cursor cursor) {
        PentoolVO obj = new PentoolVO();
        try {

            String data = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("pentoolPath")));
            PentoolVO info = convertToPentoolCollObj(data);
            info.setLocalID(cursor.getInt(cursor.getColumnIndex("pentoolID")));
            info.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
            // The page id is read as an int and stored as its decimal string.
            info.setPageId("" + cursor.getInt(cursor.getColumnIndex("pageID")));
            info.setDateTime(cursor.getString(cursor.getColumnIndex("dateTime")));
            info.setUgcID(Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("pentoolUgcID"))));
            info.setMode(cursor.getString(cursor.getColumnIndex("mode")));
            boolean isCreatedByMe = cursor.getInt(cursor.getColumnIndex("createdbyme")) == 1;
            info.setIsSubmitted(isCreatedByMe);
            if (cursor.getInt(cursor.getColumnIndex("isPentool")) == 1) {//Pentool
                info.setmPentool(true);
            } else {//Protractor
                info.setmPentool(false);
            }
            // Any value other than 1 counts as not synced.
            if (cursor.getInt(cursor.getColumnIndex("isSynced")) == 1) {
                info.setSyncStatus(true);
            } else {
                info.setSyncStatus(false);
            }

            if (cursor.getInt(cursor.getColumnIndex("issubmit")) == 1) {
                info.setIsSubmitted(true);
            } else {
                info.setIsSubmitted(false);
            }

            if (cursor.getInt(cursor.getColumnIndex("isPentool")) == 1) {
                info.setmPentool(true);
            } else {
                info.setmPentool(false);
            }
            obj = info;

        } catch (Exception e) {
            obj = null;
        }
        return obj;
    }

    /**
     * Expects text like
     * {"LineWidth":2,"LineColor":"...","PathPoints":[{"x":1,"y":2}],"LineStyle":0}, with
     * "toolData" optional. All required keys are read before any setter runs, so one missing key
     * or bad JSON returns a PentoolVO with nothing set. Never returns null.
     */
    private PentoolVO convertToPentoolCollObj(String data) {
        int lineWidth = 0, penType = 0;
        String lineColor = "";
        JSONArray arr = null;
        PentoolVO pentoolVO = new PentoolVO();
        try {
            JSONObject jsonObj = new JSONObject(data);
            // getInt coerces numbers, so a LineWidth of 2.7 becomes 2 and the string "3" becomes
            // 3.
            lineWidth = jsonObj.getInt("LineWidth");
            lineColor = jsonObj.optString("LineColor");
            arr = jsonObj.getJSONArray("PathPoints");
            penType = jsonObj.getInt("LineStyle");
            pentoolVO.setmToolData(jsonObj.optString("toolData"));
            pentoolVO.setColor(lineColor);
            pentoolVO.setThickness(lineWidth);
            pentoolVO.setStyle(penType);
            pentoolVO.setPointarray(setPointsFromJson(pentoolVO, arr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pentoolVO;
    }

    /**
     * Builds one Point per element, with x and y coerced to int. A non-object element or a missing
     * coordinate stops the loop and keeps the points read so far. With 5 elements where the 4th
     * lacks "y", 3 points are returned.
     */
    private ArrayList<Point> setPointsFromJson(PentoolVO pentoolVO,
                                               JSONArray arr) {
        ArrayList<Point> points = new ArrayList<Point>();
        try {
            JSONObject jsonObj = null;
            for (int i = 0; i < arr.length(); i++) {
                jsonObj = (JSONObject) arr.get(i);
                Point pt = new Point();
                pt.x = jsonObj.getInt("x");
                pt.y = jsonObj.getInt("y");
                points.add(pt);
            }
        } catch (Exception e) {
        }
        return points;
    }


    /**
     * Retrieves all not synced bookmarks of user from bookmark table.
     *
     * @param UserID user identifier
     * @param BookId book identifier
     * @return Array of JSONObjects of bookmarks.
     */
    public JSONArray getAllBookmarksForUGC(long UserID, long BookId) {
        JSONArray bookmarkList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Exports every unsynced bookmark as an item of type "4". The metadata JSON is escaped
            // into a string. A NULL column leaves its key out of the item.
            cursor = db.rawQuery("SELECT * FROM Bookmark WHERE UserID=" + UserID + " AND BookId=" + BookId + " AND isSynced=0", null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject metaData = new JSONObject();
                    metaData.put("ChapterName", cursor.getString(cursor.getColumnIndex("bookmarkchaptername")));
                    metaData.put("ChapterId", Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("bookmarkchapterid"))));
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("bookmarkUgcid")));
                    object.put("localId", cursor.getString(cursor.getColumnIndex("bookmarkid")));
                    object.put("pageId", cursor.getInt(cursor.getColumnIndex("pageID")));
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "4");
                    object.put("ugcData", cursor.getString(cursor.getColumnIndex("bookmarkname")));
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("bookmarkdate")));
                    object.put("status", status);
                    object.put("metadata", Utils.escapeString(metaData.toString()));
                    bookmarkList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return bookmarkList;
    }

    /**
     * Retrieves all not synced Highlights of user from Highlight table.
     *
     * @param UserID user identifier
     * @param BookId book identifier
     * @return Array of JSONObjects of highlights.
     */
    public JSONArray getAllHighlightForUGC(long UserID, long BookId) {
        JSONArray highlightList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM Highlight WHERE UserID=" + UserID + " AND BookId=" + BookId + " AND isSynced=0", null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject data = new JSONObject();
                    // Sticky-note fields are sent only when stickyData has text. Otherwise ugcData
                    // is an empty JSON object.
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("stickyData")))) {
                        data.put("x", cursor.getString(cursor.getColumnIndex("xPosition")));
                        data.put("y", cursor.getString(cursor.getColumnIndex("yPosition")));
                        data.put("Text", cursor.getString(cursor.getColumnIndex("stickyData")));
                        // commentedBy must hold JSON array text. Otherwise the JSONException ends
                        // the whole export at this row, and only the items built before it are
                        // returned.
                        data.put("Comments", new JSONArray(cursor.getString(cursor.getColumnIndex("commentedBy"))));
                    }

                    JSONObject metaData = new JSONObject();
                    metaData.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    metaData.put("ChapterName", cursor.getString(cursor.getColumnIndex("chapterName")));
                    metaData.put("HighlightedText", cursor.getString(cursor
                            .getColumnIndex("highlightedText")));
                    metaData.put("StartWordIndex", cursor.getInt(cursor.getColumnIndex("startWordIndex")));
                    metaData.put("EndWordIndex", cursor.getInt(cursor.getColumnIndex("endWordIndex")));
                    metaData.put("IsImportant", Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("important"))));
                    metaData.put("color", cursor.getInt(cursor.getColumnIndex("color")));

                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("ugcID")));
                    object.put("localId", cursor.getString(cursor.getColumnIndex("highlightID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "2");
                    object.put("ugcData", Utils.escapeString(data.toString()));
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", Utils.escapeString(metaData.toString()));

                    // important is "Y" only when the checked value equals 1, and "N" otherwise.
                    if (Utils.Donullcheck(cursor.getString(cursor.getColumnIndex("important"))) == 1) {
                        object.put("important", "Y");
                    } else {
                        object.put("important", "N");
                    }
                    highlightList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return highlightList;
    }

    /**
     * Retrieves all not synced Pentool of user from Pentool table.
     *
     * @param UserID       user identifier
     * @param FolioID      folio identifier
     * @param BookId       book identifier
     * @param fetchCurrent is not used.
     * @return Array of JSONObjects of pentools.
     */
    public JSONArray getAllPentoolDataForUGC(long UserID, boolean fetchCurrent, String FolioID, long BookId) {
        JSONArray pentoolList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Exports unsynced pen rows (isPentool=1) as type "3". The stored pentoolPath is sent
            // as metadata as it stands, unlike the escaped metadata of bookmarks and highlights.
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID=" + UserID + " AND isSynced=0 AND isPentool=1 AND BookId=" + BookId, null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("pentoolUgcID")));
                    object.put("localId", cursor.getInt(cursor.getColumnIndex("pentoolID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "3");
                    object.put("ugcData", "");
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", cursor.getString(cursor.getColumnIndex("pentoolPath")));
                    pentoolList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return pentoolList;
    }

    /**
     * Retrieves all not synced protractors of user from Pentool table.
     *
     * @param UserID       user identifier
     * @param FolioID      folio identifier
     * @param BookId       book identifier
     * @param fetchCurrent is not used.
     * @return Array of JSONObjects of protractors.
     */
    public JSONArray getAllProtractorDataForUGC(long UserID, boolean fetchCurrent, String FolioID, long BookId) {
        JSONArray protractorList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Same item shape as the pentool export, but for isPentool=0 rows and with type "6".
            cursor = db.rawQuery("SELECT * FROM Pentool WHERE UserID=" + UserID + " AND isSynced=0 AND isPentool=0 AND BookId=" + BookId, null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("pentoolUgcID")));
                    object.put("localId", cursor.getInt(cursor.getColumnIndex("pentoolID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "6");
                    object.put("ugcData", "");
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", cursor.getString(cursor.getColumnIndex("pentoolPath")));
                    protractorList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return protractorList;
    }

    /**
     * Retrieves all not synced FFT of user from ActivityUserInput table.
     *
     * @param UserID       user identifier
     * @param fetchCurrent not used
     * @param FolioID      folio identifier
     * @param BookId       book identifier
     * @return Array of JSONObjects of fft.
     */
    public JSONArray getAllFFTDataForUGC(long UserID, boolean fetchCurrent, String FolioID, long BookId) {
        JSONArray fftList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Exports unsynced ActivityUserInput rows as type "5". ugcData is the raw userinput
            // text, and metadata holds LinkID with Review always false.
            cursor = db.rawQuery("SELECT * FROM ActivityUserInput WHERE UserID= " + UserID + " AND isSynced= 0 AND BookId= " + BookId, null);
            if (cursor.moveToFirst()) {
                do {
                    String status = getStatus(cursor.getString(cursor.getColumnIndex("mode")));
                    JSONObject metaData = new JSONObject();
                    metaData.put("LinkID", cursor.getString(cursor.getColumnIndex("linkID")));
                    metaData.put("Review", false);
                    JSONObject object = new JSONObject();
                    object.put("id", cursor.getString(cursor.getColumnIndex("ugcid")));
                    object.put("localId", cursor.getLong(cursor.getColumnIndex("fftID")));
                    object.put("pageId", 0);
                    object.put("folioID", cursor.getString(cursor.getColumnIndex("folioID")));
                    object.put("type", "5");
                    object.put("ugcData", cursor.getString(cursor.getColumnIndex("userinput")));
                    object.put("createdOn", cursor.getString(cursor.getColumnIndex("dateTime")));
                    object.put("status", status);
                    object.put("metadata", Utils.escapeString(metaData.toString()));
                    fftList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return fftList;
    }

    public JSONArray getAllNoteDataForCollabService(long UserID, long BookId) {
        JSONArray noteList = new JSONArray();
        SQLiteDatabase db = openDatabase();
        Cursor cursor = null;
        try {
            // Lists only highlights already synced whose sharing is not yet sent. sharedWith must
            // be a JSON object with a "receivers" array, or the list stops at that row.
            cursor = db.rawQuery("SELECT * FROM Highlight WHERE UserID=" + UserID + " AND " +
                    "isSynced = 1 AND BookId = " + BookId + " AND sharedDataSyncStatus = 0;", null);
            if (cursor.moveToFirst()) {
                do {

                    String ugcID;
                    JSONArray receieverArray;
                    ugcID = cursor.getString(cursor.getColumnIndex("ugcID"));
                    String commentData = cursor.getString(cursor.getColumnIndex("sharedWith"));
                    if (TextUtils.isEmpty(commentData)) {
                        // Inside a do-while, continue jumps to the loop condition, so moveToNext
                        // still runs and a row with no sharedWith text is skipped rather than
                        // ending the loop.
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("ugcID", ugcID);
                    JSONObject jsonObject = new JSONObject(commentData);
                    receieverArray = jsonObject.getJSONArray("receivers");
                    object.put("receivers", receieverArray);
                    noteList.put(object);
                } while (cursor.moveToNext());
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return noteList;
    }

    /**
     * Maps a stored mode code to the sync status sent to the server, ignoring case. Null, empty,
     * "NULL" and "N" give "NEW", "M" gives "UPDATE" and "D" gives "DELETE". Any other code, such
     * as "X", gives null, and JSONObject.put with a null value leaves the "status" key out of the
     * item.
     */
    private String getStatus(String value) {
        String mode = "";
        if (value != null && !value.isEmpty() && !value.equalsIgnoreCase("NULL") && !value.equalsIgnoreCase("N"))
            if (value.equalsIgnoreCase("M")) {
                mode = "UPDATE";
            } else if (value.equalsIgnoreCase("D")) {
                mode = "DELETE";
            } else {
                mode = null;
            }
        else {
            mode = "NEW";
        }
        return mode;
    }

    /**
     * Inverse of getStatus: NEW to N, UPDATE to M, DELETE to D, anything else to null. status must
     * not be null.
     */
    private String getMode(String status) {
        String mode = "";
        if (status.equalsIgnoreCase("NEW")) {
            mode = "N";
        } else if (status.equalsIgnoreCase("UPDATE")) {
            mode = "M";
        } else if (status.equalsIgnoreCase("DELETE")) {
            mode = "D";
        } else {
            mode = null;
        }
        return mode;
    }

    /**
     * Updates Server Identifier in database to tally with UGC Server.
     *
     * @param typeOfUGC            identifies type of UGC
     * @param clientID             client ID
     * @param serverID             server ID
     * @param lastSyncedOnDateTime last sync DateTime
     * @param lastUpdatedOn        not used
     * @return number of updated rows, or -1 if nothing was updated.
     */
    public long updateServerIDForUGCData(String typeOfUGC, String clientID,
                                         String serverID, String lastSyncedOnDateTime, long lastUpdatedOn) {
        // Stays -1 only for an unrecognised or null typeOfUGC, or when the update throws. A
        // clientID that matches no row gives 0, the row count from updateWithOnConflict.
        long success = -1;
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            // These type codes match the "type" values written by the getAll...ForUGC methods: 2
            // highlight, 3 pentool, 4 bookmark, 5 FFT, 6 protractor. Types 3 and 6 share the
            // Pentool table and also set createdbyme to 1.
            if (typeOfUGC.equalsIgnoreCase("2")) {
                values.put("ugcID", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Highlight", values, "highlightID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("3")) {
                values.put("createdbyme", 1);
                values.put("pentoolUgcID", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Pentool", values, "pentoolID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("4")) {
                values.put("bookmarkUgcid", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Bookmark", values, "bookmarkid" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("5")) {
                values.put("ugcid", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("ActivityUserInput", values, "fftID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            } else if (typeOfUGC.equalsIgnoreCase("6")) {
                values.put("createdbyme", 1);
                values.put("pentoolUgcID", serverID);
                values.put("lastSyncedOn", lastSyncedOnDateTime);
                values.put("isSynced", 1);
                success = db.updateWithOnConflict("Pentool", values, "pentoolID" + "=?", new String[]{clientID}, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
        return success;
    }

    /**
     * Deletes synced UGC that is marked as deleted from the different tables.
     *
     * @param userID user identifier
     * @param bookId book identifier
     */
    public void deleteMarkedUGCData(long userID, long bookId) {
        SQLiteDatabase db = openDatabase();
        try {
            // Only rows that are both synced and marked 'D' are removed. Unsynced deletes stay, so
            // they are still sent with status "DELETE". The four statements are not in one
            // transaction, so a failure keeps the deletes already done and skips the rest.
            db.execSQL("DELETE FROM Highlight WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
            db.execSQL("DELETE FROM Bookmark WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
            db.execSQL("DELETE FROM Pentool WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
            db.execSQL("DELETE FROM ActivityUserInput WHERE UserID=" + userID + " AND isSynced=1 AND BookId=" + bookId + " AND mode='D'");
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }

    }

	/**
	 * used to call method to insert update or delete highlight, penTool, FFT,
	 * Bookmark data in local database
	 * 
	 * @param user
	 *            IUser instance
	 * @param fetchUgcResponseList
	 *            UGCFetchResponseObject instance
	 * @param bookId
	 *            book id
	 * @return true if all items were processed, otherwise false
	 */
	public boolean updateUGCDataFromServer(IUser user,
			ArrayList<UGCFetchResponseObject> fetchUgcResponseList, long bookId) {

		// Any exception stops the loop and returns false. Items handled earlier stay written,
		// since each one is stored separately. Unknown types are skipped and still count as
		// success.
		boolean isUpdated = false;
		try {
			for (Iterator<UGCFetchResponseObject> iterator = fetchUgcResponseList
					.iterator(); iterator.hasNext();) {
				UGCFetchResponseObject responseObject = iterator.next();

				// Type codes: "2" highlight, "3" pentool, "4" bookmark, "5" FFT, "6" protractor.
				if (responseObject.getType().equalsIgnoreCase("2")) {
					// The server timestamp is passed twice, as the row's time and as the last-sync
					// time.
					updateHighlightFromUGCData(user,
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getImportant(),
							responseObject.getTimestamp(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("3")) {
					updatePentoolFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(),
							responseObject.issubmited(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("4")) {
					updateBookmarkFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("5")) {
					updateFFTFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(),
							responseObject.issubmited(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("6")) {
					updateProtractorFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(),
							responseObject.issubmited(), bookId,
							responseObject.getFolioID());

				}
			}

			isUpdated = true;
		} catch (Exception e) {
			isUpdated = false;
		}

		return isUpdated;
	}

	/**
	 * used to insert update or delete highlight data in local database
	 * 
	 * @param user
	 *            IUser instance
	 * @param localId
	 *            local highlight id
	 * @param ugcId
	 *            server hightlight id
	 * @param ugcData
	 *            userData in JSON format
	 * @param timestamp
	 *            timestamp from server
	 * @param metaData
	 *            meta-data in JSON format
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param important
	 *            Y or N if highlight is important or not
	 * @param dateTime
	 *            last sync timestamp
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateHighlightFromUGCData(IUser user, String localId,
			String ugcId, String ugcData, String timestamp, String metaData,
			String status, String important, String dateTime, long bookId,
			String folioId) throws UnsupportedEncodingException, JSONException {

		// The existence check opens and closes the database on its own, so it runs before this
		// method opens its handle.
		boolean isRecordExist = isRecordExist(user.getUserID(), ugcId, "2");

		SQLiteDatabase db = openDatabase();

		String url;
		long resultId = -1;
		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		// For DELETE nothing is put into values and the where clause stays null. The delete below
		// uses its own condition.
		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {

			values.put("pageID", 0); // static value
			values.put("ugcID", ugcId);
			values.put("BookId", bookId);
			values.put("folioID", folioId);

			// An empty ugcData leaves the position and comment columns unset. An empty JSON object
			// "{}" sets them to 0, 0, "" and an empty array "[]".
			if (!TextUtils.isEmpty(ugcData)) {
				// ugcData and metaData arrive URL-encoded and are decoded as UTF-8 before parsing.
				// Malformed JSON throws to the caller, which ends the whole batch.
				url = URLDecoder.decode(ugcData, "UTF-8");
				JSONObject ugcDataObject = new JSONObject(url);

				if (ugcDataObject.length() > 0) {
					values.put("xPosition",
							getJSONValueIfFound(ugcDataObject, "x"));
					values.put("yPosition",
							getJSONValueIfFound(ugcDataObject, "y"));
					values.put("stickyData",
							getJSONValueIfFound(ugcDataObject, "Text"));
					values.put("commentedBy",
							getJSONValueIfFound(ugcDataObject, "Comments"));
				} else {
					values.put("xPosition", 0);
					values.put("yPosition", 0);
					values.put("stickyData", "");

					JSONArray jsonArray = new JSONArray();

					values.put("commentedBy", jsonArray.toString());
				}
			}

			values.put("isSynced", 1);
			values.put("lastSyncedOn", dateTime);

			JSONObject jObj = null;

			if (metaData != null && metaData.length() > 0) {
				url = URLDecoder.decode(metaData, "UTF-8");
				jObj = new JSONObject(url);
			}

			// The createdOn time in the metadata wins over the server timestamp.
			values.put("dateTime", jObj != null && jObj.has("createdOn") ? jObj
					.getString("createdOn") : timestamp);
			values.put("chapterName",
					getJSONValueIfFound(jObj, "ChapterName"));
			values.put("highlightedText",
					getJSONValueIfFound(jObj, "HighlightedText"));
			values.put("startWordIndex",
					getJSONValueIfFound(jObj, "StartWordIndex"));
			values.put("endWordIndex",
					getJSONValueIfFound(jObj, "EndWordIndex"));
			// This column comes from the metadata IsImportant value, not from the important
			// argument.
			values.put("important",
					getJSONValueIfFound(jObj, "IsImportant"));

			// Without a color in the meta-data the important flag decides the
			// color; otherwise the default highlight color is used.
			if (getJSONValueIfFound(jObj, "color").equalsIgnoreCase("")) {
				if (important.equalsIgnoreCase("Y")) {
					values.put(
							"color",
							mContext.getResources().getString(
									R.string.highlight_impotant_color));
				} else {
					values.put("color",
							getJSONValueIfFound(jObj, "color"));
				}
			} else {
				values.put("color",
						mContext.getResources().getString(
								R.string.highlight_color_1));
			}

			whereClause = "ugcID=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(user.getUserID()) };

		}

		if (isRecordExist) {
			if (!status.equalsIgnoreCase("DELETE")) {
				values.put("mode", "M");
				// updateWithOnConflict returns the number of changed rows, not a row id, so
				// resultId means different things in the two branches. With CONFLICT_IGNORE a
				// conflicting insert returns -1 instead of throwing.
				resultId = db.updateWithOnConflict("Highlight",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				// Deletion matches ugcID alone, so rows with that ugcID are removed for every
				// user.
				db.delete("Highlight", "ugcID=?", new String[] { ugcId });
			}
		} else {
			if (!status.equalsIgnoreCase("DELETE")) {
				// These columns are set only when the row is first created; later updates keep
				// them.
				values.put("UserID", user.getUserID());
				values.put("ugcID", ugcId);
				values.put("mode", "N");
				values.put("actionTaken", "Y");
				values.put("createdBy", createdByUserIDJsonData(user));
				values.put("sharedWith", "");
				values.put("sharedDataSyncStatus", 1);
				resultId = db.insertWithOnConflict("Highlight",
						null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to get value from JSONObject and return it
	 * 
	 * @param jObj
	 *            JSONObject instance
	 * @param key
	 *            key value whose value you want to return
	 * @return JSONObject value
	 * @throws JSONException
	 */
	private String getJSONValueIfFound(JSONObject jObj, String key)
			throws JSONException {
		// A null object, a null key or a missing key all give "", so absent metadata lands as
		// empty strings, not nulls.
		if (jObj != null && key != null) {
			return jObj.has(key) ? jObj.getString(key) : "";
		} else {
			return "";
		}
	}

	/**
	 * used to check if highlight, pentool or FFT pre exist during update data
	 * or not
	 * 
	 * @param userId
	 *            user id
	 * @param id
	 *            unique id of highlight, pentool or FFT etc.
	 * @param type
	 *            type highlight, pentool, FFT, bookmark etc.
	 * @return true if exist otherwise false
	 */
	private boolean isRecordExist(final long userId, final String id,
			final String type) {
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		boolean isRecordExist = false;

		// Table names, column names and the numeric userId are formatted into the SQL text; only
		// the id is bound as an argument. Types "3" and "6" both read the Pentool table, so a pen
		// and a protractor sharing a ugcId match each other.
		String sqlQuery = "SELECT * FROM %1$s WHERE %2$s=%3$s AND %4$s=?";

		// Any failure, including an unknown type that leaves the placeholders unformatted, is
		// swallowed and reported as "not found". That sends callers down their insert path.
		try {
			if (type.equalsIgnoreCase("4")) { // Bookmark Type
				sqlQuery = String.format(sqlQuery, "Bookmark",
						"UserID", userId, "bookmarkUgcid");
			} else if (type.equalsIgnoreCase("3")
					|| type.equalsIgnoreCase("6")) { // Pentool and protractor Type
				sqlQuery = String.format(sqlQuery, "Pentool",
						"UserID", userId, "pentoolUgcID");
			} else if (type.equalsIgnoreCase("5")) { // FFT Type
				sqlQuery = String.format(sqlQuery,
						"ActivityUserInput",
						"UserID", userId,
						"linkID");
			} else if (type.equalsIgnoreCase("2")) { // Highlight Type
				sqlQuery = String.format(sqlQuery, "Highlight",
						"UserID", userId, "ugcID");
			}

			cursor = db.rawQuery(sqlQuery, new String[] { id });

			if (cursor.moveToFirst()) {
				isRecordExist = true;
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			closeDatabase();
		}

		return isRecordExist;
	}

	/**
	 * used to update pentool data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local pentool id
	 * @param ugcId
	 *            server pentool id
	 * @param ugcData
	 *            userData in JSON format
	 * @param dateTime
	 *            timestamp from server
	 * @param metaData
	 *            pen tool path
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param timestamp
	 *            last sync timestamp
	 * @param isSubmitted
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updatePentoolFromUGCData(final long userId,
			final String localId, final String ugcId, final String ugcData,
			final String dateTime, final String metaData, final String status,
			final String timestamp, final boolean isSubmitted,
			final long bookId, final String folioId) {

		boolean isRecordExist = isRecordExist(userId, ugcId, "3");

		SQLiteDatabase db = openDatabase();

		// Starts at 0 rather than -1. A delete reports a fixed 1 rather than the deleted row
		// count.
		long resultId = 0;

		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("pageID", 0); // Static Value
			values.put("dateTime", dateTime);
			values.put("isSynced", 1);
			values.put("lastSyncedOn", timestamp);
			values.put("createdbyme", 1);
			// isPentool 1 marks pen rows; protractors share the Pentool table with isPentool 0.
			values.put("isPentool", 1);
			values.put("issubmit", isSubmitted ? 1 : 0);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("pentoolPath", metaData);

			whereClause = "pentoolUgcID=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(userId) };
		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				db.delete("Pentool", "pentoolUgcID=?", new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict("Pentool",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
			values.put("UserID", userId);
			values.put("pentoolUgcID", ugcId);
			values.put("issubmit", isSubmitted ? 1 : 0);
			values.put("mode", "N");
			values.put("createdbyme", 1);
			values.put("isPentool", 1);
			values.put("doneClicked", 0);

			resultId = db.insertWithOnConflict("Pentool", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to update protractor data, kept in the pentool table, in local
	 * database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local protractor id
	 * @param ugcId
	 *            server protractor id
	 * @param userInput
	 *            userData in JSON format
	 * @param timestamp
	 *            timestamp from server
	 * @param metaData
	 *            protractor path
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param syncTimestamp
	 *            last sync timestamp
	 * @param isSubmitted
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateProtractorFromUGCData(final long userId,
			final String localId, final String ugcId, final String userInput,
			final String timestamp, final String metaData,
			final String status, final String syncTimestamp,
			final boolean isSubmitted, final long bookId, final String folioId) {

		boolean isRecordExist = isRecordExist(userId, ugcId, "6");

		SQLiteDatabase db = openDatabase();

		long resultId = 0;

		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("pageID", 0); // Static Value
			values.put("dateTime", timestamp);
			values.put("isSynced", 1);
			values.put("lastSyncedOn", syncTimestamp);
			values.put("createdbyme", 1);
			// isPentool 0 marks a protractor row in the shared Pentool table.
			values.put("isPentool", 0);
			values.put("issubmit", isSubmitted ? 1 : 0);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("pentoolPath", metaData);

			whereClause = "pentoolUgcID=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(userId) };
		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				db.delete("Pentool", "pentoolUgcID=?", new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict("Pentool",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
			values.put("UserID", userId);
			values.put("pentoolUgcID", ugcId);
			values.put("issubmit", isSubmitted ? 1 : 0);
			values.put("mode", "N");
			values.put("createdbyme", 1);
			values.put("isPentool", 0);
			values.put("doneClicked", 0);

			resultId = db.insertWithOnConflict("Pentool", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to update bookmark data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local bookmark id
	 * @param ugcId
	 *            server bookmark id
	 * @param ugcData
	 *            bookmark name
	 * @param timestamp
	 *            timestamp from server
	 * @param metaData
	 *            meta-data in JSON format
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param syncTimestamp
	 *            last sync timestamp
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateBookmarkFromUGCData(final long userId,
			final String localId, final String ugcId, final String ugcData,
			final String timestamp, final String metaData,
			final String status, final String syncTimestamp,
			final long bookId, final String folioId)
			throws UnsupportedEncodingException, JSONException {

		boolean isRecordExist = isRecordExist(userId, ugcId, "4");

		SQLiteDatabase db = openDatabase();

		long resultId = 0;
		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("pageID", folioId);
			// The bookmark name is stored as received, without URL decoding; only metaData is
			// decoded.
			values.put("bookmarkname", ugcData);
			values.put("bookmarkdate", timestamp);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("isSynced", 1);
			values.put("lastSyncedOn", syncTimestamp);

			JSONObject jObj = null;
			String url;
			if (metaData != null && metaData.length() > 0) {
				url = URLDecoder.decode(metaData, "UTF-8");
				jObj = new JSONObject(url);
			}

			values.put("bookmarkchapterid",
					getJSONValueIfFound(jObj, "ChapterId"));
			values.put("bookmarkchaptername",
					getJSONValueIfFound(jObj, "ChapterName"));

			whereClause = "bookmarkUgcid=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(userId) };

		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				db.delete("Bookmark", "bookmarkUgcid=?", new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict("Bookmark",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);

			}
		} else {
			values.put("UserID", userId);
			values.put("bookmarkUgcid", ugcId);
			values.put("mode", "N");
			resultId = db.insertWithOnConflict("Bookmark", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();
		return resultId;
	}

	/**
	 * used to update FFT data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local FFT id
	 * @param ugcId
	 *            server FFT id
	 * @param userInput
	 *            userData in JSON format
	 * @param dateTime
	 *            timestamp from server
	 * @param metaData
	 *            meta-data in JSON format
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param timestamp
	 *            last sync timestamp
	 * @param isSubmitted
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateFFTFromUGCData(final long userId, final String localId,
			final String ugcId, final String userInput, final String dateTime,
			final String metaData, final String status, final String timestamp,
			boolean isSubmitted, final long bookId, final String folioId)
			throws UnsupportedEncodingException, JSONException {

		String url;
		JSONObject jObj = null;

		if (metaData != null && metaData.length() > 0) {
			url = URLDecoder.decode(metaData, "UTF-8");
			jObj = new JSONObject(url);

			// An activity under review is not treated as submitted
			isSubmitted = jObj.has("Review") && jObj.optBoolean("Review") ? false
					: isSubmitted;
		}

		// FFT rows are found by the LinkID in the metadata, not by ugcId. With no metadata or no
		// LinkID the lookup searches for an empty linkID.
		boolean isRecordExist = isRecordExist(userId,
				getJSONValueIfFound(jObj, "LinkID"), "5");

		SQLiteDatabase db = openDatabase();

		long resultId = 0;
		ContentValues values = new ContentValues();

		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("userinput", userInput);
			values.put("dateTime", dateTime);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("linkID",
					getJSONValueIfFound(jObj, "LinkID"));
			values.put("isSynced", 1);
			values.put("lastSyncedOn", timestamp);
			values.put("issubmit", isSubmitted ? 1 : 0);

			whereClause = "linkID=? AND UserID=?";
			whereArgs = new String[] {
					getJSONValueIfFound(jObj, "LinkID"),
					String.valueOf(userId) };

		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				// Deletion matches the ugcid column, while the existence check above matched
				// linkID.
				db.delete("ActivityUserInput", "ugcid=?",
						new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict(
						"ActivityUserInput", values,
						whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
			// pageID is set to 0 only for new rows; updates leave it as stored.
			values.put("UserID", userId);
			values.put("ugcid", ugcId);
			values.put("mode", "N");
			values.put("pageID", 0);
			resultId = db.insertWithOnConflict(
					"ActivityUserInput", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to update collaboration data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param collabData
	 *            FecthCollaborationDataVO instance
	 * @param bookId
	 *            book id
	 * @return true if updated successfully otherwise false
	 */
	public boolean updateCollabDataFromServer(long userId,
			ArrayList<FecthCollaborationDataVO> collabData, long bookId) {

		// One handle serves the whole batch. It is closed after the loop, also when an exception
		// ends the loop early.
		SQLiteDatabase db = openDatabase();
		boolean isUpdated = false;

		try {

			Iterator<FecthCollaborationDataVO> iterator = collabData.iterator();

			String whereClause;
			String[] whereArgs;

			FecthCollaborationDataVO collaborationDataVO;

			whereClause = null;
			whereArgs = null;

			while (iterator.hasNext()) {
				collaborationDataVO = iterator.next();

				boolean isRecordExist = isRecordExist(userId,
						collaborationDataVO.getUGCID(), "2");

				ContentValues values = new ContentValues();

				if (collaborationDataVO.getStatus().equalsIgnoreCase("NEW")
						|| collaborationDataVO.getStatus().equalsIgnoreCase(
								"UPDATE")) {
					values.put("pageID",
							collaborationDataVO.getPageID());
					values.put("createdBy",
							collaborationDataVO.getCreatedBy());
					values.put("isSynced", 1);
					values.put("lastSyncedOn",
							collaborationDataVO.getTimestamp());
					// Replaced further down by the metadata IsImportant value once metadata
					// parsing gets that far.
					values.put("important",
							collaborationDataVO.getImportant());
					values.put("actionTaken",
							collaborationDataVO.getActionTaken());

					values.put("BookId", bookId);
					values.put("folioID",
							collaborationDataVO.getFolioID());

					// Parse failures of ugcData or metaData are only logged. The item is still
					// written with whatever columns were filled before the failure, and the batch
					// goes on.
					try {
						if (!TextUtils.isEmpty(collaborationDataVO
								.getUGCData())) {

							String url = URLDecoder.decode(
									collaborationDataVO.getUGCData(), "UTF-8");

							JSONObject ugcDataObject = new JSONObject(url);

							if (ugcDataObject.length() > 0) {
								values.put(
										"xPosition",
										getJSONValueIfFound(ugcDataObject, "x"));
								values.put(
										"yPosition",
										getJSONValueIfFound(ugcDataObject, "y"));
								values.put(
										"stickyData",
										getJSONValueIfFound(ugcDataObject,
												"Text"));
								values.put("commentedBy",
										getJSONValueIfFound(ugcDataObject,
												"Comments"));
							} else {
								values.put("xPosition", 0);
								values.put("yPosition", 0);
								values.put("stickyData", "");

								JSONArray jsonArray = new JSONArray();

								values.put("commentedBy",
										jsonArray.toString());
								// An empty ugcData object also forces actionTaken to "Y",
								// overriding the server value set above.
								values.put("actionTaken", "Y");
							}

						}

						JSONObject jObj = null;
						String url;
						if (collaborationDataVO.getMetaData() != null
								&& collaborationDataVO.getMetaData().length() > 0) {
							url = URLDecoder.decode(
									collaborationDataVO.getMetaData(), "UTF-8");
							jObj = new JSONObject(url);
						}

						values.put(
								"dateTime",
								jObj != null && jObj.has("createdOn") ? jObj
										.getString("createdOn")
										: collaborationDataVO.getTimestamp());
						values.put("chapterName",
								getJSONValueIfFound(jObj, "ChapterName"));
						values.put("highlightedText",
								getJSONValueIfFound(jObj, "HighlightedText"));
						values.put("startWordIndex",
								getJSONValueIfFound(jObj, "StartWordIndex"));
						values.put("endWordIndex",
								getJSONValueIfFound(jObj, "EndWordIndex"));
						values.put("important",
								getJSONValueIfFound(jObj, "IsImportant"));
					} catch (UnsupportedEncodingException e) {
						Log.e("TAG", " msg: " + e.getMessage());
					} catch (JSONException e) {
						Log.e("TAG", " msg: " + e.getMessage());
					}

					whereClause = "ugcID=? AND UserID=?";
					whereArgs = new String[] { collaborationDataVO.getUGCID(),
							String.valueOf(userId) };

				}

				if (isRecordExist) {
					if (collaborationDataVO.getStatus().equalsIgnoreCase(
							"DELETE")) {
						db.delete("Highlight", "ugcID=?",
								new String[] { collaborationDataVO.getUGCID() });

					} else {
						values.put("mode", "M");
						db.updateWithOnConflict("Highlight",
								values, whereClause, whereArgs,
								SQLiteDatabase.CONFLICT_IGNORE);
					}
				} else {

					values.put("UserID", userId);
					values.put("ugcID",
							collaborationDataVO.getUGCID());
					values.put("mode", "N");
					values.put("sharedWith", "");
					// Collaboration rows start with sharedDataSyncStatus 0, where highlights from
					// the UGC sync start at 1.
					values.put("sharedDataSyncStatus", 0);

					db.insertWithOnConflict("Highlight", null,
							values, SQLiteDatabase.CONFLICT_IGNORE);

				}
			}

			// True even if some items had parse errors, since those were caught per item.
			isUpdated = true;
		} catch (Exception e) {

			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}

			isUpdated = false;
		}

		closeDatabase();

		return isUpdated;
	}

	/**
	 * used to update teacher annontation data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param annotationVOs
	 *            ArrayList<FetchTeacherAnnotationVO> instance
	 * @param bookId
	 *            book id
	 * @return true if updated successfully otherwise false
	 */
	public boolean updateAnnotationDataFromServer(long userId,
			ArrayList<FetchTeacherAnnotationVO> annotationVOs, long bookId) {
		boolean isUpdated = false;
		try {
			for (Iterator<FetchTeacherAnnotationVO> iterator = annotationVOs
					.iterator(); iterator.hasNext();) {
				FetchTeacherAnnotationVO annotationVO = iterator.next();

				// Only pentool ("3") and FFT ("5") annotations are stored. Other types are skipped
				// without failing the batch.
				if (annotationVO.getType().equalsIgnoreCase("3")) {
					updatePentoolDataFromServerForAnnotation(userId,
							annotationVO, bookId);
				}
				else if (annotationVO.getType().equalsIgnoreCase("5")) {
					updateFFTDataFromServerForAnnotation(userId,
							annotationVO, bookId);
				}
				
			}

			isUpdated = true;
		} catch (Exception e) {

			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}

			isUpdated = false;
		}

		return isUpdated;
	}

	/**
	 * used to update teacher annontation pentool data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param annotationVO
	 *            FetchTeacherAnnotationVO instance
	 * @param bookId
	 *            book id
	 * @return rowId, or -1 if the pentool was deleted or not inserted
	 */
	private long updatePentoolDataFromServerForAnnotation(final long userId,
			final FetchTeacherAnnotationVO annotationVO, final long bookId) {

		// Stays -1 when the annotation is deleted or when a DELETE arrives for a row that is not
		// stored.
		long result = -1;

		boolean isRecordExist = isRecordExist(userId, annotationVO.getUGCID(),
				"3");

		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();

		values.put("pageID", annotationVO.getPageID());
		values.put("folioID", annotationVO.getFolioID());
		values.put("pentoolUgcID", annotationVO.getUGCID());
		values.put("UserID", userId);
		values.put("isSynced", 1);
		values.put("lastSyncedOn", annotationVO.getTimestamp());
		// createdbyme is 1 only when the annotation's creator is this user.
		values.put("createdbyme",
				userId == annotationVO.getCreatedByID() ? 1 : 0);
		values.put("pentoolPath", annotationVO.getMetaData());

		values.put("BookId", bookId);

		String whereClause = "pentoolUgcID=? AND UserID=?";
		String[] whereArgs = { annotationVO.getUGCID(), String.valueOf(userId) };

		// Unlike the UGC path, deletion here matches both pentoolUgcID and UserID.
		if (isRecordExist) {

			if (!annotationVO.getStatus().equalsIgnoreCase("DELETE")) {
				values.put("mode", "M");
				result = db.updateWithOnConflict("Pentool",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				// Delete pentool
				db.delete("Pentool", whereClause, whereArgs);
			}
		} else {
			// dateTime and issubmit are set only on insert; an update keeps the stored ones.
			if (!annotationVO.getStatus().equalsIgnoreCase("DELETE")) {
				// Insert Pentool

				values.put("dateTime", annotationVO.getTimestamp());
				values.put("mode", "N");
				values.put("issubmit", 1);

				result = db.insertWithOnConflict("Pentool", null,
						values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}

		closeDatabase();

		return result;
	}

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
                        trackingVO.setChapterID(cursor.getString(cursor.getColumnIndex("ChapterID")));
                        trackingVO.setChapterName(cursor.getString(cursor.getColumnIndex("ChapterName")));
                        // The "" prefix means a NULL OpenTimeStamp is stored as the text "null",
                        // not as null.
                        trackingVO.setOpenTimeStamp("" + cursor.getString(cursor.getColumnIndex("OpenTimeStamp")));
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

    /**
     * Adds the page tracking row of a page, or adds the new time spent to an existing one.
     */
    public boolean addUpdatePageTrackingData(long userId, long startTimeofPage,
                                             UserPageVO userPageObject, long bookId,
                                             String openTimeStamp) {

        // The lookup of timeSpent and the write that follows must not interleave with another call
        // of this method, or one of the added times would be lost.
        synchronized (mBbObject) {
            boolean isSuccessfull = false;
            Object queryReuslt = null;
            Cursor cur = null;
            SQLiteDatabase database = openDatabase();
            try {
                try{
                    cur = database
                            .rawQuery(
                                    "SELECT pageTrackingID,timeSpent FROM PageTracking WHERE userID = "
                                            + userId
                                            + " AND BookId = "
                                            + bookId
                                            + " AND folioID = ?",
                                    new String[]{String.valueOf(userPageObject
                                            .getFolioID())});
                    queryReuslt = cur;

                    ContentValues cv = new ContentValues();
                    cv.put("userID", userId);
                    cv.put("pageID", userPageObject.getPageID());
                    cv.put("folioID", userPageObject.getFolioID());
                    cv.put("BookId", bookId);
                    cv.put("lastSyncedOn", userPageObject.getDateTime());
                    cv.put("resource", getResourcesJsonData(userPageObject));
                    cv.put("ChapterID", userPageObject.getChapterID());
                    cv.put("ChapterName",
                            userPageObject.getChapterName());
                    cv.put("OpenTimeStamp", openTimeStamp);
                    cv.put("impHighLightDeletedCount", userPageObject
                            .getTotalImpHightlightDeleted());
                    cv.put("normalHighLightDeleteCount",
                            userPageObject
                                    .getTotalNormalHightlightDeleted());
                    cv.put("impHighlightCreatedCount", userPageObject
                            .getTotalImpHightlightCreated());
                    cv.put("imphighlightReceivedCount",
                            userPageObject
                                    .getTotalImpHighlightsReceived());
                    cv.put("imphighlightSharedCount", userPageObject
                            .getTotalImpHighlightsShared());
                    cv.put("normHighlightCreatedCount",
                            userPageObject
                                    .getTotalNormalHightlightCreated());
                    cv.put("highlightReceivedCount", userPageObject
                            .getTotalHighlightsReceived());
                    cv.put("highlightSharedCount",
                            userPageObject.getTotalHighlightsShared());
                    cv.put("noteCreatedCount",
                            userPageObject.getTotalNotesCreated());
                    cv.put("noteReceivedCount",
                            userPageObject.getTotalNotesReceived());
                    cv.put("noteSharedCount",
                            userPageObject.getTotalNotesShared());
                    cv.put("noteDeletedCount",
                            userPageObject.getTotalNotesDeleted());

                    // queryReuslt is non-null only once rawQuery returned, so it also guards the
                    // cursor close in the finally block. It is reused below to hold the new total,
                    // which keeps it non-null.
                    if (queryReuslt != null && cur.getCount() > 0) {
                        int previousTimeSpent = 0;
                        if (cur.moveToFirst()) {
                            previousTimeSpent = cur.getInt(cur
                                    .getColumnIndex("timeSpent"));
                        }
                        // The stored value is a running total: a stored 30 plus a getTimeSpent()
                        // of "15" gives 45. A non-numeric time throws, nothing is written and the
                        // method returns false.
                        previousTimeSpent = previousTimeSpent
                                + Integer.parseInt(userPageObject.getTimeSpent());
                        queryReuslt = previousTimeSpent;
                        cv.put("timeSpent", previousTimeSpent);

                        // Matches the same user, book and folio as the lookup above, so the row
                        // that was read is the one updated.
                        database.updateWithOnConflict("PageTracking", cv,
                                "userID=? AND folioID=? AND BookId=?",
                                new String[]{"" + userId,
                                        userPageObject.getFolioID(),
                                        "" + bookId},
                                SQLiteDatabase.CONFLICT_IGNORE);


                    } else {
                        // On first insert the time is stored as the given string, without parsing.
                        cv.put("timeSpent", userPageObject.getTimeSpent());
                        // With CONFLICT_IGNORE a conflicting row makes the insert a no-op, yet the
                        // method still returns true.
                        database.insertWithOnConflict(
                                "PageTracking", null, cv,
                                SQLiteDatabase.CONFLICT_IGNORE);

                    }

                    isSuccessfull = true;

                }catch(Exception e){

                    if (Constants.IS_DEBUG_ENABLED)
                        e.printStackTrace();

                }
            } finally {
                if (queryReuslt != null && !cur.isClosed()) {
                    cur.close();
                }
                closeDatabase();
            }// end of finally

            return isSuccessfull;
        }// end of sysnch

    }

    /**
     * Builds {"resources":[{"id":..,"title":..,"category":..,"type":..}]} from the opened links.
     * id and title are forced to strings, so a null id or tooltip is stored as "null".
     */
    private String getResourcesJsonData(UserPageVO userObj) {
        // Returned only when building the JSON throws, for example when getResourcesOpened() is
        // null; note this fallback is an array while the normal result is an object.
        String resource = "[]";
        try {
            JSONObject jsonObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (LinkVO link : userObj.getResourcesOpened()) {
                JSONObject obj = new JSONObject();
                obj.put("id", "" + link.getLinkID());
                obj.put("title", "" + link.getTooltip());
                obj.put("category", link.getType());
                obj.put("type", link.getmResourceClickMode());
                jsonArray.put(obj);
            }
            jsonObj.put("resources", jsonArray);
            resource = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resource;
    }

    /**
     * Deletes the PageTracking rows of a user's book
     *
     * @param userID
     * @param bookId
     */
    public boolean deletePageTrackingData(long userID, long bookId) {

        String query = "DELETE FROM PageTracking WHERE userID = " + userID
                + " AND BookId = " + bookId + ";";
        boolean objResult = false;

        SQLiteStatement statement;

        try {
            statement = openDatabase().compileStatement(query);
            if (statement != null) {

                // True even when no row matched; only an SQLiteException gives false.
                statement.execute();
            }
            objResult = true;
        } catch (SQLiteException e) {
            if (Constants.IS_DEBUG_ENABLED)
                e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return objResult;
    }

    /**
     * Builds {"receivers":[{"id":5},{"id":9}]} for ids 5 and 9, the shape prepareUserHighlighVO
     * reads back from sharedWith. A null list makes the loop throw after obj was created, so the
     * result is "{}".
     */
    private String getSharedWithUsersData(ArrayList<Integer> objVOList) {
        JSONObject obj = null;
        try {

            obj = new JSONObject();

            JSONArray objArray = new JSONArray();

            for (Integer vo : objVOList) {
                JSONObject userObj = new JSONObject();
                userObj.put("id", vo.intValue());
                objArray.put(userObj);
            }

            obj.put("receivers", objArray);

        } catch (Exception e) {

        }
        return obj.toString();

    }

    public boolean deleteHighlight(HighlightVO highlightObj, long userId,
                                   long bookId, IDBActionCompleteListener completeListener) {
        boolean objResult = false;

        SQLiteDatabase database = openDatabase();
        try {
            int status = database.delete("Highlight",
                    "UserID=? AND highlightID=?",
                    new String[]{String.valueOf(userId),
                            String.valueOf(highlightObj.getLocalID())});

            // The page is refreshed only when a row was actually removed. The listener must be
            // non-null in that case, or the method returns false after the delete.
            if (status > 0) {
                completeListener.shouldRefreshPage();
            }
            // True also when no row matched the user and local id.
            objResult = true;
        } catch (Exception e) {

            return false;
        } finally {
            closeDatabase();
        }
        return objResult;

    }// end method

    public long addPenMarkers(PentoolVO objData, long userId, long bookid) {

        SQLiteDatabase database = openDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("pageID", objData.getPageID());
            values.put("pentoolPath", objData.getpentoolData());
            values.put("UserID", userId);
            values.put("dateTime", objData.getDateTime());
            values.put("pentoolUgcID", objData.getUGCID());
            values.put("isSynced", 0);
            values.put("isPentool", objData.ismPentool() ? 1 : 0);
            values.put("mode", objData.getMode());
            values.put("issubmit", 0);
            values.put("lastSyncedOn", "");
            values.put("BookId", bookid);
            values.put("createdbyme", objData.isCreatedbyME() ? 1 : 0);
            values.put("folioID", objData.getFolioID());
            values.put("doneClicked", 0);
            // Returns the new row id, or -1 when the insert throws. New marks start unsynced, not
            // submitted and not done.
            return database.insertWithOnConflict("Pentool", null,
                    values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }
    }

    /**
     * To update penmarks
     *
     * @param userID
     * @param folioId
     * @param bookId
     * @return
     */

    public boolean updatePenmarks(long userID, String folioId, long bookId) {


        SQLiteDatabase database = openDatabase();

        try {
            // Marks every pen mark of the user on this folio and book as done. bookId matches the
            // BookId column because SQLite column names are case-insensitive.
            String sql = "UPDATE Pentool SET doneClicked=" + 1
                    + " WHERE UserID=" + userID + " AND folioID=?"
                    + " AND bookId=" + bookId;

            database.execSQL(sql, new Object[]{folioId});

        } catch (Exception e) {

            return false;
        } finally {
            closeDatabase();
        }

        return true;
    }

    /**
     * Update PenMarkers in db
     *
     * @param pentoolVO
     * @param userID
     * @return
     */
    public long updatePenMarkers(PentoolVO pentoolVO, long userID) {
        SQLiteDatabase database = openDatabase();
        long status = -1;
        try {
            ContentValues values = new ContentValues();

            values.put("dateTime", pentoolVO.getDateTime());
            values.put("pentoolUgcID", pentoolVO.getUGCID());
            values.put("isSynced", 0);
            values.put("mode", pentoolVO.getMode());
            values.put("issubmit", 0);
            // Rows are matched by UGC id, not local id. The row is flagged unsynced and
            // unsubmitted again; returns the number of rows changed, or -1 on an exception.
            status = database.updateWithOnConflict(
                    "Pentool",
                    values,
                    "pentoolUgcID=? AND UserID=?",
                    new String[]{String.valueOf(pentoolVO.getUGCID()),
                            String.valueOf(userID)},
                    SQLiteDatabase.CONFLICT_IGNORE);
            return status;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeDatabase();
        }
    }// end of updatePenMarkers

    /**
     * Moves a pen mark of one user to another user in db
     *
     * @param prevUserID
     * @param pentoolId
     * @param userID
     * @return
     */
    public long updatePenMarkers(long prevUserID, long pentoolId, long userID) {
        SQLiteDatabase database = openDatabase();
        long status = -1;
        try {
            ContentValues values = new ContentValues();

            values.put("issubmit", "0");
            values.put("UserID", userID);
            // Moves the row only while it still belongs to prevUserID; returns the number of rows
            // changed, or -1 when the update throws.
            status = database.updateWithOnConflict(
                    "Pentool",
                    values,
                    "pentoolID=? AND UserID=?",
                    new String[]{String.valueOf(pentoolId),
                            String.valueOf(prevUserID)},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {

        }
        // Runs after the swallowed exception too, so the database is closed on every path.
        closeDatabase();
        return status;
    }

    /**
     * Delete penmarks From db
     *
     * @param pentoolVO
     * @param userID
     * @return
     */
    public boolean deletePenMarkers(PentoolVO pentoolVO, long userID) {
        boolean objResult = false;

        SQLiteDatabase database = openDatabase();

        try {
            // The local id of the mark is matched against the pentoolID column.
            database.execSQL("DELETE from Pentool where UserID=" + userID
                    + " and pentoolID = " + pentoolVO.getLocalID() + ";");
            objResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return objResult;

    }

    public BookMarkVO getBookMarkOnPage(long userId, String folioId, long bookId) {
        // Never returns null: with no matching row the caller gets an empty BookMarkVO. With
        // several rows the last one wins, as each overwrites the same object.
        BookMarkVO objResult = new BookMarkVO();
        SQLiteDatabase database = openDatabase();
        Cursor objCursor = null;

        String query = "SELECT * FROM Bookmark WHERE UserID = " + userId
                + " AND folioID = ? AND BookId =" + bookId
                + " AND mode != 'D';";
        try {
            objCursor = database.rawQuery(query, new String[]{String.valueOf(folioId)});

            if (objCursor.moveToFirst()) {
                do {
                    try {
                        objResult
                                .setLocalID(objCursor
                                        .getInt(objCursor
                                                .getColumnIndex("bookmarkid")));
                        objResult
                                .setBookmarkTitle(objCursor
                                        .getString(objCursor
                                                .getColumnIndex("bookmarkname")));

                        // A null or non-numeric bookmarkUgcid throws here, and the fields after it
                        // are not set for that row.
                        objResult
                                .setUGCID(Integer
                                        .parseInt(objCursor
                                                .getString(objCursor
                                                        .getColumnIndex("bookmarkUgcid"))));
                        objCursor
                                .getString(objCursor
                                        .getColumnIndex("folioID"));

                        // The folio id is taken from the argument, not from the row.
                        objResult.setFolioID(folioId);

                        objResult.setBookmarkPageID(objCursor
                                .getInt(objCursor
                                        .getColumnIndex("pageID")));

                        objResult.setChapterID(objCursor.getInt(objCursor
                                .getColumnIndex("bookmarkchapterid")));
                        objResult.setChaptername(objCursor
                                .getString(objCursor
                                        .getColumnIndex("bookmarkchaptername")));
                        objResult
                                .setMode(objCursor.getString(objCursor
                                        .getColumnIndex("mode")));
                        objResult.setDateTime(objCursor
                                .getString(objCursor
                                        .getColumnIndex("bookmarkdate")));

                    } catch (Exception e) {

                    }
                } while (objCursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            if (objCursor != null && !objCursor.isClosed()) {
                objCursor.close();
            }
            closeDatabase();
        }
        return objResult;
    }

    public ArrayList<HighlightVO> getHighlighDataOnPage(long userId,
                                                        String pageKey, long bookId) {
        // Only rows with actionTaken 'Y' are returned, oldest dateTime first; rows whose mode is
        // 'D' are left out.
        String query = "SELECT * FROM Highlight WHERE UserID = " + userId
                + " AND folioID = ?"
                + " AND actionTaken = 'Y' AND BookId = " + bookId
                + " AND mode != 'D'  order by dateTime;";
        SQLiteDatabase database = openDatabase();
        ArrayList<HighlightVO> objResult = new ArrayList<HighlightVO>();
        Cursor objCursor = null;

        try {
            objCursor = database.rawQuery(query, new String[]{String.valueOf(pageKey)});

            if (objCursor.moveToFirst()) {
                do {
                    try {
                        // prepareUserHighlighVO catches its own errors, so a broken row is still
                        // added, partly filled.
                        objResult.add(prepareUserHighlighVO(objCursor, userId));
                    } catch (Exception e) {

                    }
                } while (objCursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            if (objCursor != null && !objCursor.isClosed()) {
                objCursor.close();

            }
            closeDatabase();
        }
        return objResult;
    }

    public ArrayList<HighlightVO> getUserHighlighData(long userId, long bookId) {
        // Unlike the per-page query, this one does not filter on actionTaken.
        String query = "SELECT * FROM Highlight WHERE UserID = " + userId
                + " AND mode != 'D' AND BookId = " + bookId
                + "  order by dateTime;";
        SQLiteDatabase database = openDatabase();
        ArrayList<HighlightVO> objResult = new ArrayList<HighlightVO>();
        Cursor objCursor = null;

        try {
            objCursor = database.rawQuery(query, null);

            if (objCursor.moveToFirst()) {
                do {
                    try {
                        objResult.add(prepareUserHighlighVO(objCursor, userId));
                    } catch (Exception e) {

                    }
                } while (objCursor.moveToNext());
            }
        } catch (Exception e) {


        } finally {
            if (objCursor != null && !objCursor.isClosed()) {
                objCursor.close();

            }
            closeDatabase();
        }
        return objResult;
    }

    /**
     * @param objCursor
     * @param userId
     * @return
     */
    private HighlightVO prepareUserHighlighVO(Cursor objCursor, long userId) {
        HighlightVO objResult = new HighlightVO();
        try {
            objResult
                    .setLocalID(objCursor.getLong(objCursor
                            .getColumnIndex("highlightID")));

            objResult.setFolioID(objCursor.getString(objCursor
                    .getColumnIndex("folioID")));

            objResult.setPageID(objCursor.getInt(objCursor
                    .getColumnIndex("pageID")));

            objResult.setStartWordId(objCursor.getInt(objCursor
                    .getColumnIndex("startWordIndex")));

            objResult.setEndWordId(objCursor.getInt(objCursor
                    .getColumnIndex("endWordIndex")));

            objResult.setNoteData(objCursor.getString(objCursor
                    .getColumnIndex("stickyData")));

            objResult.setDateTime(""
                    + objCursor.getString(objCursor
                    .getColumnIndex("dateTime")));

            objResult.setUGCID(objCursor.getLong(objCursor
                    .getColumnIndex("ugcID")));

            objResult.setY(objCursor.getInt(objCursor
                    .getColumnIndex("yPosition")));

            objResult.setX(objCursor.getInt(objCursor
                    .getColumnIndex("xPosition")));

            objResult.setChapterName(objCursor.getString(objCursor
                    .getColumnIndex("chapterName")));

            objResult.setActionTakenStatus(objCursor.getString(objCursor
                    .getColumnIndex("actionTaken")));

            objResult.setHighlightedText(objCursor.getString(objCursor
                    .getColumnIndex("highlightedText")));

            objResult.setNoteShared(objCursor.getInt(objCursor
                    .getColumnIndex("isNoteShared")) > 0);

            // This colour is always replaced by the important-flag block below whenever the
            // important column is non-null, so the stored colour never reaches the caller in that
            // case.
            objResult.setColor(TextUtils.isEmpty(objCursor.getString(objCursor
                    .getColumnIndex("color"))) ? mContext.getResources()
                    .getString(R.string.highlight_impotant_color) : objCursor
                    .getString(objCursor.getColumnIndex("color")));


            if (objCursor.getInt(objCursor.getColumnIndex("isSynced")) == 1) {
                objResult.setSyncStatus(true);
            } else {
                objResult.setSyncStatus(false);
            }

            if (objCursor.getInt(objCursor
                    .getColumnIndex("sharedDataSyncStatus")) == 1) {
                objResult.setSharedDataChanged(true);
            } else {
                objResult.setSharedDataChanged(false);
            }

            // A null important column makes equals throw, so the outer catch ends the mapping here
            // and mode, createdBy, sharedWith and comments are left unset on the returned object.
            if (objCursor.getString(objCursor.getColumnIndex("important"))
                    .equals("1")) {
                objResult.setImportant(true);
                objResult.setColor(mContext.getResources().getString(
                        R.string.highlight_impotant_color));
            } else {
                objResult.setImportant(false);
                objResult.setColor(mContext.getResources().getString(
                        R.string.highlight_color_1));
            }

            objResult.setMode(objCursor.getString(objCursor
                    .getColumnIndex("mode")));

            try {
                String createdbValue = objCursor.getString(objCursor
                        .getColumnIndex("createdBy"));

                // A null column becomes "[]", which is not a JSON object, so the constructor
                // throws and no creator is set.
                if (createdbValue == null) {
                    createdbValue = "[]";
                }

                JSONObject createdByJSON = new JSONObject(createdbValue);
                if (createdByJSON.length() > 0) {
                    com.rentalio.customui.datamodel.UserVO vo = new com.rentalio.customui.datamodel.UserVO();
                    // The user object is attached before its fields are read, so a missing key
                    // leaves a partly filled creator on the highlight.
                    objResult.setCreatedByUserVO(vo);
                    vo.setUserID(createdByJSON.getLong("id"));
                    vo.setFirstName(createdByJSON.getString("firstName"));
                    vo.setLastName(createdByJSON.getString("lastName"));
                    // Display name is "first last", for example "Ann" and "Lee" give "Ann Lee".
                    vo.setDisplayName(vo.getFirstName() + " "
                            + vo.getLastName());
                }

            } catch (Exception e) {

            }


            try {
                String sharedWithSring = objCursor.getString(objCursor
                        .getColumnIndex("sharedWith"));

                // "[]" is not an object either, so a null column ends up in the catch with
                // getUserShareColl() left as it was.
                if (sharedWithSring == null) {
                    sharedWithSring = "[]";
                }

                JSONObject sharedWithJSON = new JSONObject(sharedWithSring);
                JSONArray receiversObjArray = sharedWithJSON
                        .getJSONArray("receivers");
                // Cleared only after the receivers array parsed, so a bad value keeps the previous
                // list.
                objResult.getUserShareColl().clear();
                for (int i = 0; i < receiversObjArray.length(); i++) {

                    JSONObject userObject = receiversObjArray.getJSONObject(i);
                    objResult.getUserShareColl().add(userObject.getInt("id"));
                }

            } catch (Exception e) {

            }

            // Comment parsing is outside any inner try: one entry missing Text, Date, UserID or
            // DisplayName stops the loop, keeping the comments added before it and skipping the
            // rest.
            String commentedBy = objCursor.getString(objCursor
                    .getColumnIndex("commentedBy"));

            if (commentedBy == null) {
                commentedBy = "[]";
            }

            // Each entry must be an object with the keys Text, Date, UserID and DisplayName.
            JSONArray comentsArray = new JSONArray(commentedBy);

            objResult.getCommentVos().clear();
            for (int i = 0; i < comentsArray.length(); i++) {
                JSONObject commentObject = comentsArray.getJSONObject(i);
                CommentsVO commentVO = new CommentsVO();
                commentVO.setCommentData(commentObject.getString("Text"));
                commentVO.setDateTime(commentObject.getString("Date"));
                commentVO.setUserID(commentObject.getLong("UserID"));
                commentVO.setDisplayName(commentObject.getString("DisplayName"));
                objResult.getCommentVos().add(commentVO);
            }

        } catch (Exception e) {

        }

        return objResult;
    }

    public long addHighlight(
            HighlightVO highlightObj, long userId, long bookId) {
        SQLiteDatabase database = openDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("chapterName", highlightObj.getChapterName());
            cv.put("actionTaken", highlightObj.getActionTakenStatus());
            cv.put("createdBy",
                    getCreatedByUserJsonData(highlightObj));
            cv.put("lastSyncedOn", "");
            cv.put("stickyData", highlightObj.getNoteData());
            cv.put("dateTime", highlightObj.getDateTime());
            cv.put("endWordIndex", highlightObj.getEndWordId());
            cv.put("startWordIndex", highlightObj.getStartWordId());
            cv.put("isSynced", highlightObj.getSyncStatus() ? 1 : 0);
            // The boolean is stored as 1 or 0, so prepareUserHighlighVO reads it back as the
            // string "1" for an important highlight.
            cv.put("important", highlightObj.isImportant());
            cv.put("mode", highlightObj.getMode());
            cv.put("highlightedText", highlightObj.getHighlightedData());
            cv.put("UserID", userId);
            cv.put("pageID", highlightObj.getPageID());
            cv.put("ugcID", highlightObj.getUGCID());
            cv.put("xPosition", highlightObj.getX());
            cv.put("yPosition", highlightObj.getY());
            cv.put("sharedWith", getSharedWithUsersJsonData(highlightObj));
            // New highlights start with an empty comment array, the shape prepareUserHighlighVO
            // expects.
            cv.put("commentedBy", new JSONArray().toString());
            cv.put("BookId", bookId);
            cv.put("folioID", highlightObj.getFolioID());
            cv.put("isNoteShared", highlightObj.isNoteShared());
            // A start index of -1 stores sharedDataSyncStatus 0; any other index stores 1.
            if (highlightObj.getStartWordId() != -1) {
                cv.put("sharedDataSyncStatus", 1);
            } else {
                cv.put("sharedDataSyncStatus", 0);
            }
            cv.put("color", highlightObj.getColor());
            // Returns the new row id, or -1 when building the values or inserting throws.
            return database.insertWithOnConflict(
                    "Highlight", null, cv,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            return -1;
        } finally {
            closeDatabase();
        }

    }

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

            values.put("endWordIndex", highlightObj.getEndWordId());
            values.put("startWordIndex", highlightObj.getStartWordId());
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
    /**
     * Get the list of all the favourite books of a user
     *
     * @param userID id of the user whose favourite books are read
     * @return favourite books list
     */
    public ArrayList<IBook> getAllFavouriteBookList(long userID) {
        ArrayList<IBook> bookList = new ArrayList<IBook>();
        StringBuilder sbInner1Query = new StringBuilder();
        // userID is a long, so it is appended straight into the SQL as a number. Only rows with
        // favourite=1 are read, most recently viewed first. That order carries into the returned
        // list and into the groups built from it.
        sbInner1Query
                .append("SELECT Books.BookId,Books.ISBN,Books.Title,Books.Description,Books.Author,"
                        + "Books.Prepacked,Books.isEncrypt,Books.PreviousVersion,Books.UpdatedVersion,Books.PreviewUrl,Books.bookThumbnail,Books.MaxNumOfHighlights,Books.MaxNumWords,")
                        .append("Books.BookType,Books.BookDictID,Books.BookReadItemID,Books.BookFileSize,Books.BookAssetType,Books.mode,Books.Source,Books.filepath,Books.bookPageCount,Books.bookCollectionType,Books.bookCollectionTitle,Books.bookCollectionId,Books.bookCollectionThumbnail,Books.CopyrightYear,Books.SeriesTitle,Books.direction,Books.locale,Books.ARLevel,Books.LexileMeasure,Books.showFolio,Books.InterestLevel,Books.PublisherName,Books.metaDataPages,")
                .append(
                        "Books.CategoryName,Books.audioPreviewUrl,Books.skillLevel,Books.series,Books.publisher,Books.referenceID,Books.favourite,")
                .append("UsersAndBooksMapping.BookUserClassAssociated,UsersAndBooksMapping.BookDownloaded,")
                .append("UsersAndBooksMapping.BookUgcChangedStatus,")
                .append("UsersAndBooksMapping.BookClassLIST,UsersAndBooksMapping.BookChapterAccessList,")
                .append("UsersAndBooksMapping.timestamp ").append("FROM UsersAndBooksMapping")
                .append(" INNER JOIN ").append("Users ON (UsersAndBooksMapping.UserID = Users.UserID)")
                .append(" INNER JOIN ")
                .append("Books ON (UsersAndBooksMapping.BookId = Books.BookId)")
                .append(" WHERE Users.UserID=").append(userID)
                .append(" AND Books.favourite=1")
                .append(" ORDER BY UsersAndBooksMapping.RecentlyViewedTimestamp DESC; ");

        // The database is closed in the finally block whether or not a query fails.
        SQLiteDatabase database = openDatabase();

        Cursor c1 = null;
        try {

            c1 = database.rawQuery(sbInner1Query.toString(), null);
            // With no favourite rows the loop is skipped, but the category query below still runs
            // and the returned list is empty.
            if (c1.moveToNext()) {
                UserBookVO book;
                do {
                    book = new UserBookVO();
                    // Each book starts as NOT_STARTED with category 0. The category is replaced
                    // further down only when a mapping with an id above zero exists.
                    book.setCurrentState(BookState.NOT_STARTED);
                    book.setBookID(c1
                            .getLong(c1.getColumnIndex("BookId")));
                    book.setBookISBN(c1.getString(c1
                            .getColumnIndex("ISBN")));
                    book.setBookTitle(c1.getString(c1
                            .getColumnIndex("Title")));
                    book.setDescription(c1.getString(c1
                            .getColumnIndex("Description")));
                    book.setAuthorName(c1.getString(c1
                            .getColumnIndex("Author")));
                    book.setDictionaryId(c1.getString(c1
                            .getColumnIndex("BookDictID")));
                    book.setReadItemId(c1.getString(c1
                            .getColumnIndex("BookReadItemID")));
                    book.setBookFileSize(c1.getString(c1
                            .getColumnIndex("BookFileSize")));
                    book.setCategoryID(0);
                    book.setPreviewUri(c1.getString(c1
                            .getColumnIndex("PreviewUrl")));

                    book.setThumbURI(c1.getString(c1
                            .getColumnIndex("bookThumbnail")));

                    // Integer flag columns count as true for any value above zero.
                    book.setBookDownloaded(c1.getInt(c1
                            .getColumnIndex("BookDownloaded")) > 0);
                    book.setBookEncrypt(c1.getInt(c1
                            .getColumnIndex("isEncrypt")) > 0);
                    book.setUgcChangedStatus(c1.getInt(c1
                            .getColumnIndex("BookUgcChangedStatus")) > 0);
                    book.setPrepackedBook(c1.getInt(c1
                            .getColumnIndex("Prepacked")) > 0);
                    book.setPreviousBookVersion(c1.getString(c1
                            .getColumnIndex("PreviousVersion")));
                    book.setUpdatedBookVersion(c1.getString(c1
                            .getColumnIndex("UpdatedVersion")));
                    book.setClassAssociated(c1.getInt(c1
                            .getColumnIndex("BookUserClassAssociated")) > 0);
                    // This must follow setBookISBN and setBookID because it reads both back from
                    // the book.
                    book.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(book.getBookISBN(), book.getBookID()+""));
                    book.setBookType(this.getEbookType(c1.getString(c1
                            .getColumnIndex("BookType"))));
                    book.setClassJsonList(c1.getString(c1.getColumnIndex("BookClassLIST")));
                    book.setBookChapterAccess(c1.getString(c1.getColumnIndex("BookChapterAccessList")));
                    // Nullable columns are checked first, so a NULL never calls the setter and the
                    // field keeps its default.
                    if (!c1.isNull(c1.getColumnIndex("BookAssetType"))) {
                        book.setBookAssetType(c1.getString(c1
                                .getColumnIndex("BookAssetType")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("filepath"))) {
                        book.setBookFilePath(c1.getString(c1
                                .getColumnIndex("filepath")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("mode"))) {
                        book.setBookMode(c1.getString(c1
                                .getColumnIndex("mode")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("Source"))) {
                        book.setBookSource(c1.getString(c1
                                .getColumnIndex("Source")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("bookPageCount"))) {
                        book.setBookPages(c1.getInt(c1
                                .getColumnIndex("bookPageCount")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionId"))) {
                        book.setBookCollectionID(c1.getInt(c1
                                .getColumnIndex("bookCollectionId")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionType"))) {
                        book.setBookCollectionType(c1.getString(c1
                                .getColumnIndex("bookCollectionType")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionTitle"))) {
                        book.setBookCollectionTitle(c1.getString(c1
                                .getColumnIndex("bookCollectionTitle")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("bookCollectionThumbnail"))) {
                        book.setBookCollectionThumbnail(c1.getString(c1
                                .getColumnIndex("bookCollectionThumbnail")));
                    }
                    if (!c1.isNull(c1.getColumnIndex("CopyrightYear"))) {
                        book.setCopyRightYear(c1.getString(c1
                                .getColumnIndex("CopyrightYear")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("SeriesTitle"))) {
                        book.setSeriesTitle(c1.getString(c1
                                .getColumnIndex("SeriesTitle")));
                    }

                    if (!c1.isNull(c1
                            .getColumnIndex("direction"))) {
                        book.setDirection(c1.getString(c1
                                .getColumnIndex("direction")));
                    }
                    if (!c1.isNull(c1
                            .getColumnIndex("locale"))) {
                        book.setLanguage(c1.getString(c1
                                .getColumnIndex("locale")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("ARLevel"))) {
                        book.setARLevel(c1.getString(c1
                                .getColumnIndex("ARLevel")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("LexileMeasure"))) {
                        book.setLexileMeasure(c1.getString(c1
                                .getColumnIndex("LexileMeasure")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("showFolio"))) {
                        book.setShowFolio(c1.getInt(c1.getColumnIndex("showFolio")) > 0);
                    }
                    if   (!c1.isNull(c1
                            .getColumnIndex("InterestLevel"))) {
                        book.setInterestLevel(c1.getString(c1
                                .getColumnIndex("InterestLevel")));
                    }
                    if   (!c1.isNull(c1
                            .getColumnIndex("PublisherName"))) {
                        book.setPublisherName(c1.getString(c1
                                .getColumnIndex("PublisherName")));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("metaDataPages"))) {
                        book.setMetaDataPages(c1.getString(c1
                                .getColumnIndex("metaDataPages")));
                    }

                    // This name from the Books table is overwritten by the category mapping below
                    // whenever that mapping gives an id above zero.
                    if  (!c1.isNull(c1
                            .getColumnIndex("CategoryName"))) {
                        book.setCategoryName((c1.getString(c1
                                .getColumnIndex("CategoryName"))));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("audioPreviewUrl"))) {
                        book.setClientAudioPreviewUrl((c1.getString(c1
                                .getColumnIndex("audioPreviewUrl"))));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("skillLevel"))) {
                        book.setClientSkillLevel((c1.getString(c1
                                .getColumnIndex("skillLevel"))));
                    }

                    if  (!c1.isNull(c1
                            .getColumnIndex("series"))) {
                        book.setClientSeries((c1.getString(c1
                                .getColumnIndex("series"))));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("publisher"))) {
                        book.setClientPublisher((c1.getString(c1
                                .getColumnIndex("publisher"))));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("referenceID"))) {
                        book.setClientReferenceId((c1.getString(c1
                                .getColumnIndex("referenceID"))));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("favourite"))) {
                        book.setFavourite(c1.getString(c1
                                .getColumnIndex("favourite")));
                    }
                    if  (!c1.isNull(c1
                            .getColumnIndex("timestamp"))) {
                        book.setBookTimestamp((c1.getString(c1.getColumnIndex("timestamp"))));
                    }


                    //setting class data from database
                    setClassData(c1, book);

                    // The book is added only after setClassData has read the current row, before
                    // the cursor moves on.
                    bookList.add(book);

                } while (c1.moveToNext());
            }

            //map each book of the user to its category id and each category id to its name
            Hashtable<Integer, Integer> bookCategoriesMap = new Hashtable<Integer, Integer>();
            Hashtable<Integer, String> categoriesMap = new Hashtable<Integer, String>();

            StringBuilder sb = new StringBuilder();
            sb
                    .append("SELECT Books.BookId,Categories.CategoryID,Categories.CategoryName")
                    .append(" FROM CategoriesAndBooksMapping INNER JOIN ")
                    .append("Categories ON (CategoriesAndBooksMapping.CategoryID=Categories.CategoryID)")
                    .append(" INNER JOIN ").append("Books ON (CategoriesAndBooksMapping.BookId=Books.BookId)")
                    .append(" WHERE Categories.UserID=").append(userID);

            Cursor c = database.rawQuery(sb.toString(), null);
            while (c.moveToNext()) {
                // If a book appears in several categories, the row read last wins.
                // Integer.parseInt throws on a non-numeric value. The outer catch then ends the
                // method, and the books read so far are returned without mapped categories.
                bookCategoriesMap
                        .put(Integer.parseInt(c.getString(c
                                        .getColumnIndex(
                                                "BookId"))),
                                Integer.parseInt(c.getString(c
                                        .getColumnIndex(
                                                "CategoryID"))));
                // The first name seen for each category id is kept; later rows for the same id are
                // ignored.
                if (!categoriesMap.containsKey(Integer.parseInt(c.getString(c
                        .getColumnIndex("CategoryID"))))) {
                    categoriesMap.put(Integer.parseInt(c.getString(c
                                    .getColumnIndex("CategoryID"))),
                            c.getString(c.getColumnIndex("CategoryName")));
                }
            }

            for (IBook book : bookList) {
                // The lookup key is the book id cast to int, to match the keys parsed with
                // Integer.parseInt above.
                Integer catId = bookCategoriesMap.get((int) book
                        .getBookID());
                if (catId != null) {
                    String catName = categoriesMap.get(catId);
                    // A category id of zero or below leaves the book at category 0, with whatever
                    // name came from the Books table.
                    if (catId != null && catId > 0) {
                        book.setCategoryID(catId);
                        book.setCategoryName(catName);
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure returns the books collected up to that point, which may be fewer than
            // the rows selected.
            ex.printStackTrace();
        } finally {
            closeDatabase();
        }
        return bookList;

    }
    //splits the favourite books into groups of booksPerCategory books, the last group may be smaller
    public ArrayList<UserCategoryVO> getFavouriteBooklist(ArrayList<IBook> favoriate_books_list,
                                                          int booksPerCategory) {
        // Rules: an empty input list gives an empty result. booksPerCategory of zero or below also
        // gives an empty result, because count starts at 1 and is never equal to or below it.
        // Example: 7 books with 3 per group give groups of 3, 3 and 1.
        ArrayList<UserCategoryVO> userCategories = new ArrayList<UserCategoryVO>();
        int count = 0;

        try {
            ArrayList<UserBookVO> booklist = new ArrayList<UserBookVO>();
            for (int i = 0; i < favoriate_books_list.size(); i++) {

                count++;
                // Every element must be a UserBookVO. A failed cast is caught below and only the
                // groups completed before it are returned.
                booklist.add((UserBookVO) favoriate_books_list.get(i));
                UserCategoryVO vo;
                if (count == booksPerCategory) {
                    vo = new UserCategoryVO();
                    // A group takes its category name and id from its last book, not its first.
                    vo.setCategoryName(favoriate_books_list.get(i)
                            .getCategoryName());
                    vo.setCategoryId(favoriate_books_list.get(i)
                            .getCategoryID());
                    vo.setBooks(booklist);
                    userCategories.add(vo);

                    // A fresh list is started so the group just stored keeps its own books.
                    booklist = new ArrayList<UserBookVO>();
                    count = 0;
                } else if (count < booksPerCategory
                        && i == (favoriate_books_list.size() - 1)) {

                    vo = new UserCategoryVO();
                    vo.setCategoryName(favoriate_books_list.get(i)
                            .getCategoryName());
                    vo.setCategoryId(favoriate_books_list.get(i)
                            .getCategoryID());
                    vo.setBooks(booklist);
                    userCategories.add(vo);

                    booklist = new ArrayList<UserBookVO>();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return userCategories;
    }

    private void setPageIDFromFolio(HighlightVO vo){
    }

    /**
     * Hands back what the bookmark write threw, as an unchecked exception: runtime exceptions and
     * errors as they are, anything else wrapped.
     */
    private static RuntimeException rethrow$(Throwable thrown) {
        if (thrown instanceof Error) {
            throw (Error) thrown;
        }
        if (thrown instanceof RuntimeException) {
            return (RuntimeException) thrown;
        }
        return new RuntimeException(thrown);
    }
}
