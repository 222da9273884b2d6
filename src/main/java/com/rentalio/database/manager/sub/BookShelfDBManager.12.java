package com.rentalio.database.manager.sub;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.SimpleArrayMap;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads per-user book and category rows from the local SQLite tables and turns them into
 * UserBookVO objects.
 */
public class BookShelfDBManager {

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
}
