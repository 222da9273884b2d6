package com.rentalio.database.manager.sub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class BookShelfDBManager {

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

}
