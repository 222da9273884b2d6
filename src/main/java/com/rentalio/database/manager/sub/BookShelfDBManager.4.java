package com.rentalio.database.manager.sub;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds SCORM records and book-shelf category groups from the local SQLite tables. Methods that
 * query pair openDatabase() with closeDatabase().
 */
public class BookShelfDBManager
{
	private Context mContext;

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
						else if (noOfBooksAccordingToCategory < noOfBooksPerCategory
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
						String bookCategoryName = (String) (bookCategoryNameTable.get(categoryID));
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

   
}
