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
 * Builds bookshelf book objects for a user from the local SQLite tables.
 */
public class BookShelfDBManager {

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

}
