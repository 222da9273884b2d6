package com.rentalio.database.manager.sub;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.rentalio.database.R;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.ArrayList;

/**
 * Writes book shelf entries into the Books table.
 */
public class BookShelfDBManager {
    private Context mContext;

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
}
