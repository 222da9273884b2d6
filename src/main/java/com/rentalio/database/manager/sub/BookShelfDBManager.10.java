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
 * Reads a user's bookshelf from the local SQLite tables into IBook objects.
 */
public class BookShelfDBManager {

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
						bookVO.setCategoryName(cursor.getString(cursor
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
}
