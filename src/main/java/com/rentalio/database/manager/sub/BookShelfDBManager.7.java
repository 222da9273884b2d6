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
 * Builds the query for a user's books filtered by category and parent category,
 * and loads those books with their category details from the local database.
 */
public class BookShelfDBManager {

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
	
	
}
