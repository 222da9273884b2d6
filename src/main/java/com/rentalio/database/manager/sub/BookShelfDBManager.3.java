package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfDBManager {
	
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

		String query = "SELECT   IUsersAndBooksMapping.UBid,  CategoriesAndBooksMapping.CBid,  Books.BookId,  Books.Isbn,  Books.Title,  Books.Description,  Books.Author, Books.BookDictID, Books.BookReadItemID,CategoriesAndBooksMapping.CBid,IUsersAndBooksMapping.UBid,CategoriesAndBooksMapping.CategoryID FROM  IUsersAndBooksMapping  INNER JOIN Users ON (IUsersAndBooksMapping.UserID = Users.UserID)  AND (Users.UserID = "
				+ userID + ")  INNER JOIN Categories ON (Users.UserID = Categories.UserID)  AND (Categories.CategoryID = "
				+ categoryID
				+ ")  INNER JOIN CategoriesAndBooksMapping ON (Categories.CategoryID = CategoriesAndBooksMapping.CategoryID)  INNER JOIN Books ON (CategoriesAndBooksMapping.BookId = Books.BookId)  AND (IUsersAndBooksMapping.BookId = Books.BookId)";

		SQLiteDatabase sqLiteDatabase = this.openDatabase();
		try {
			Cursor cursor = sqLiteDatabase.rawQuery(query, null);
			if (cursor.moveToNext()) {

				do {
					UserBookVO userBookVO = new UserBookVO();
					// Columns are read by position, so reordering the SELECT list changes which
					// values land in the VO.
					userBookVO.setBookID(cursor.getLong(0));
					userBookVO.setBookISBN(cursor.getString(1));
					// The query selects no thumbnail, so it is set empty, and every returned book
					// is flagged downloaded.
					userBookVO.setThumbURI("");
					userBookVO.setBookTitle(cursor.getString(2));
					userBookVO.setDictionaryId(cursor.getString(4));
					userBookVO.setReadItemId(cursor.getString(5));
					userBookVO.setBookDownloaded(true);
					userBookVO.setCategoryID(cursor.getLong(9));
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
		long isSynced = isScormSynced(String.valueOf(scormVO.ismIsSync()));
		if(isSynced == -1)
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
			return isSynced;
		}
	}

	/**
	 * Returns the sid of the first scorm row not yet synced, or -1 if there is none.
	 */
	private long isScormSynced(String isSynced)
	{
		Cursor scormCursor = null;
		long isInserted = -1;
		try {
			SQLiteDatabase sQLiteDatabase = openDatabase();
			String queryForCursor = "SELECT * FROM ActivityScorm WHERE isSynced=0;";
			scormCursor = sQLiteDatabase.rawQuery(queryForCursor, null);

			if (scormCursor.moveToNext()) {
				// sid is read with getInt and widened to long.
				isInserted = scormCursor.getInt(scormCursor.getColumnIndex("sid"));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (scormCursor != null && !scormCursor.isClosed()) {
				scormCursor.close();
			}
			closeDatabase();
		}

		return isInserted;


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

}
