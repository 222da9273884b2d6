package com.rentalio.database.manager.sub;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.SimpleArrayMap;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Database queries and updates that read or write book and category mappings for the shelf.
 */
public class BookShelfDBManager {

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
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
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
							if (((IClass)book.getClassList().get(0)).getLastPageSync() != null) {
								pageId = ((IClass)book.getClassList().get(0)).getLastPageSync();
							}
						}

						if (book.getClassList().size() > 0) {
							if (((IClass)book.getClassList().get(0)).getSuspendData() != null) {
								suspendData = ((IClass)book.getClassList().get(0)).getSuspendData();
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
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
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
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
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
						if (((IClass)userBookVO.getClassList().get(0)).getLastPageSync() != null) {
							pageId = ((IClass)userBookVO.getClassList().get(0)).getLastPageSync();
						}
					}

					if (userBookVO.getClassList().size() > 0) {
						if (((IClass)userBookVO.getClassList().get(0)).getSuspendData() != null) {
							suspendData = ((IClass)userBookVO.getClassList().get(0)).getSuspendData();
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
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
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
}
