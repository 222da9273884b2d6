package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.PageVO;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONObject;

/**
 * Reads and writes bookmarks and highlights. Bookmarks come from UGCData rows with type 4 or from
 * the Bookmark table, highlights from UGCData rows with type 2 or from the Highlight table. Rows
 * whose mode is 'D' are skipped by every read here.
 */
public class DatabaseManager implements EpubConstants {

	
	private DatabaseHelper dbObject;

	



	/**
	 * Returns this user's bookmarks for the book, newest first. A row whose metadata cannot be
	 * read as a JSON object is still returned, just without chapter id, path, chapter name or page
	 * number.
	 */
	public ArrayList<BookMarkVO> getAllBookMarkForToc(long mUserID, long mBookID)
	{
		ArrayList<BookMarkVO> bookmarkArray = new ArrayList<BookMarkVO>();
		ArrayList<BookMarkVO> bookmarksgroupByChapter = new ArrayList<BookMarkVO>();
		
		String selectQuery = "SELECT * FROM UGCData WHERE UserID=" + mUserID
		+ " AND mode != 'D' AND type = 4" + " AND bookID=" + mBookID
		+ " ORDER BY createdOn DESC;";
	
		Cursor cursor = null;
	
		try {
		cursor = dbObject.getWritableDatabase().rawQuery(selectQuery, null);
		if (cursor.moveToFirst())
		{
			do
			{
				BookMarkVO bookmark = new BookMarkVO();
				
				bookmark.setBookmarkPageID(cursor.getInt(cursor.getColumnIndex("pageId")));
				bookmark.setLocalID(cursor.getInt(cursor.getColumnIndex("localId")));
				bookmark.setUGCID(cursor.getInt(cursor.getColumnIndex("id")));
				bookmark.setMode(cursor.getString(cursor.getColumnIndex("mode")));
				bookmark.setSyncStatus(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
				bookmark.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
				int cfiBookmarkpageId = cursor.getInt(cursor.getColumnIndex("pageId"));
				bookmark.setBookmarkPageID(cfiBookmarkpageId);
				bookmark.setDateTime(cursor.getString(cursor.getColumnIndex("createdOn")));
				bookmark.setBookmarkTitle(Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData"))));
				String metaData = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("metadata")));
				if(metaData == null)
					metaData = "[]";
				try
				{
					JSONObject metadataJson = new JSONObject(metaData);
					if (metadataJson.length() > 0)
					{
						// Without a ChapterId in the metadata, the page id stands in for the
						// chapter id, so the page number below is then derived from it.
						if (metadataJson.has("ChapterId")) {
							bookmark.setChapterID(metadataJson.getInt("ChapterId"));
								
						} else {
							bookmark.setChapterID(cfiBookmarkpageId);
						}
						// The path is only set when both ends are present. It is stored as a JSON
						// string, for example {"start":"a","end":"b"}.
						if (metadataJson.has("start") && metadataJson.has("end")) {
							JSONObject startandEndobj = new JSONObject();
							startandEndobj.put("start", metadataJson.getString("start"));
							startandEndobj.put("end", metadataJson.getString("end"));
							bookmark.setBookMarkPath(startandEndobj.toString());
							
						}
						if (metadataJson.has("ChapterName")) {
							bookmark.setChaptername(metadataJson.getString("ChapterName"));
						}
						// The chapter id is zero-based and the displayed page is one-based, so
						// chapter 0 shows as "1".
						bookmark.setPageNoFixedEpub(String.valueOf(bookmark.getChapterID() + 1));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			
				bookmarkArray.add(bookmark);
				
				
			} while (cursor.moveToNext());
		}
	}catch (Exception ex) {
		ex.printStackTrace();
	} finally {
		if (cursor != null && !cursor.isClosed()) {
	
			cursor.close();
		}
		
	}
	return bookmarkArray;
}
	public ArrayList<PageVO> getAllBookMarkFixedLayout(long mUserID, long mBookID) {
		ArrayList<PageVO> pageVoList = new ArrayList<PageVO>();
		ArrayList<BookMarkVO> bookmarkArray = new ArrayList<BookMarkVO>();

		final String selectQuery = "SELECT " + " DISTINCT chapter_name,chapter_id FROM Bookmark"
				+ " WHERE user_id=" + mUserID + " AND hl_book_id=" + mBookID + " AND mode != 'D'";

		Cursor cursor = null;

		try {
			cursor = dbObject.getWritableDatabase().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				int i = 1;
				do {
					PageVO pvo = new PageVO();
					pvo.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
					pvo.setChapterID(cursor.getInt(cursor.getColumnIndex("chapter_id")));
					pvo.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
					pvo.setPostion(i++);

					pageVoList.add(pvo);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null) {

				cursor.close();
			}
		}

		return pageVoList;

	}
	
	/**
	 * Builds one entry per distinct chapter name, with positions counting from 1 in cursor order.
	 * Each entry holds that chapter's bookmarks sorted by page id.
	 */
	public ArrayList<PageVO> modifygetAllBookMark(long mUserID, long mBookID) {
		ArrayList<PageVO> pageVoList = new ArrayList<PageVO>();
		ArrayList<BookMarkVO> bookmarkArray = new ArrayList<BookMarkVO>();

		final String selectQuery = "SELECT " + " DISTINCT chapter_name,chapter_id FROM Bookmark"
				+ " WHERE user_id=" + mUserID + " AND hl_book_id=" + mBookID + " AND mode != 'D'";

		Cursor cursor = null;

		try {
			cursor = dbObject.getWritableDatabase().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				int i = 1;
				do {
					PageVO pvo = new PageVO();
					String chapterName = cursor.getString(cursor.getColumnIndex("chapter_name"));
					pvo.setChapterName(chapterName);
					pvo.setChapterID(cursor.getInt(cursor.getColumnIndex("chapter_id")));
					pvo.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
					pvo.setPostion(i++);
					// Also appends every bookmark it reads to bookmarkArray. That list feeds the
					// "All" entry below, in read order and not sorted by page.
					pvo.setBookmarkVo(getBookMarkByChapterID(bookmarkArray, chapterName, mUserID, mBookID));
					pageVoList.add(pvo);
				} while (cursor.moveToNext());
			}
		
			// "All" entry collects the bookmarks of every chapter
			if(bookmarkArray.size() > 0) {	
			PageVO pvo = new PageVO();
			pvo.setChapterName("All");
			pvo.setBookmarkVo(bookmarkArray);
			// "All" goes first and has no position set. It is only added when at least one chapter
			// returned a bookmark.
			pageVoList.add(0, pvo);
			}
		} catch (Exception ex) {

		} finally {
			if (cursor != null) {

				cursor.close();
			}
		}

		return pageVoList;

	}
			
	/**
	 * Returns the chapter id of the last matching row, or 0 when none match or the query fails.
	 */
	private int getBookMarkChapterID(String chapterTitle, long mUserID, long mBookID)
	{
		int chapterID = 0 ;
		Cursor cursor = null;
		String selectQuery = "SELECT DISTINCT bookmarkChapterID FROM ugcData WHERE UserID=" + mUserID
					+ " AND type=4" + " AND bookID=" +  mBookID + " AND bookmarkChapterName= ?" + " AND mode != 'D'";
		try {
			cursor = dbObject.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(chapterTitle)});
			if(cursor.moveToFirst())
			{
				do
				{
					BookMarkVO bookmark = new BookMarkVO();
					chapterID =  cursor.getInt(cursor.getColumnIndex("bookmarkChapterID"));
					bookmark.setChapterID(chapterID);
					
				} while (cursor.moveToNext());
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return chapterID;
	}
	/**
	 * The caller owns bookmarkArray, and this method adds to it; the returned list is a separate
	 * one. The title is a bound parameter, and a null title is bound as the text "null".
	 */
	private ArrayList<BookMarkVO> getBookMarkByChapterID(ArrayList<BookMarkVO> bookmarkArray, String chapterTitle, long mUserID, long mBookID)
				{
			ArrayList<BookMarkVO> bookmarkVOList = new ArrayList<BookMarkVO>();
			Cursor cursor = null;
			String selectQuery = "SELECT * FROM ugcData WHERE UserID=" + mUserID
						+ " AND bookID=" +  mBookID + " AND bookmarkChapterName= ?" + " AND type=4" + " AND mode != 'D'";
			try {
				cursor = dbObject.getWritableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(chapterTitle)});
				if(cursor.moveToFirst())
				{
					do
					{
						BookMarkVO bookmark = new BookMarkVO();
						bookmark.setBookmarkTitle(Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData"))));
						bookmark.setBookmarkPageID(cursor.getInt(cursor.getColumnIndex("pageId")));
						bookmark.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
						bookmark.setDateTime(cursor.getString(cursor.getColumnIndex("createdOn")));
						bookmark.setChapterID(cursor.getInt(cursor.getColumnIndex("bookmarkChapterID")));
						try {
							// The id column is read as text. A null or non-numeric id gives a UGC
							// id of 0 instead of dropping the bookmark.
							bookmark.setUGCID(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
						} catch (Exception e) {
							bookmark.setUGCID(0L);
						}
						bookmark.setLocalID(cursor.getInt(cursor.getColumnIndex("localId")));
						bookmarkVOList.add(bookmark);
						bookmarkArray.add(bookmark);
					} while (cursor.moveToNext());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			synchronized(this){
				// Sorts ascending by page id, so for example pages 12, 3, 7 come back as 3, 7, 12.
				Collections.sort(bookmarkVOList, new Comparator<BookMarkVO>() {

					@Override
					public int compare(BookMarkVO lhs, BookMarkVO rhs) {
						return Integer.compare(lhs.getBookmarkPageID(), rhs.getBookmarkPageID());
					}
				});
				return bookmarkVOList;
			}
	}
	
	/**
	 * Clears isSynced on the row matching user, chapter, book and folio. Returns the number of
	 * rows changed, or -1 if the update threw.
	 */
	public long updateBookMarkOLD(BookMarkVO bookMark1, long mUserID, long mBookID)
	{
		long retValue = -1;
		SQLiteDatabase database = dbObject.getWritableDatabase();
		
		try {
			ContentValues updateValues = new ContentValues();
	
			updateValues.put("bookmarkname", bookMark1.getBookmarkTitle());
			updateValues.put("bookmarkdate", bookMark1.getDateTime());
			updateValues.put("mode", bookMark1.getMode());
			updateValues.put("isSynced", 0);
			String WhereClause = "user_id=? AND chapter_id=? AND hl_book_id=? AND folioID=? ";
	
			String[] Values = { "" + mUserID, "" + bookMark1.getChapterID(), "" + mBookID, "" + bookMark1.getFolioID() };
			retValue = database.updateWithOnConflict("Bookmark", updateValues, WhereClause, Values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception ex) {
	
		}
		return retValue;
	}
	

	/**
	 * True as soon as one non-deleted bookmark row exists for the chapter. Any query error gives
	 * false.
	 */
	public boolean isBookMarkInChapter(int chapterID, long mUserID, long mBookID)
	{
		String selectcolumn = "SELECT * FROM Bookmark WHERE user_id=" + mUserID + " AND hl_book_id=" + mBookID
				+ " AND chapter_id = " + chapterID + " AND mode != 'D'";
		boolean retValue = false;
		Cursor cursor = null;
		try {
	
		cursor = dbObject.getWritableDatabase().rawQuery(selectcolumn, null);
		if (cursor.moveToFirst())
		{
			retValue = true;
		}
	}	catch (Exception e) {
		retValue = false;
	} finally {
		if (cursor != null) {
			cursor.close();
		}
	}
	return retValue;
}

	
	/**
	 * Removes the row outright rather than setting mode 'D'. Returns true whenever the statement
	 * ran, even if nothing matched, and closes the database either way.
	 */
	public boolean deleteBookMarkOLD(BookMarkVO bookMark1, long mUserID, long mBookID)
	{
		boolean retValue = false;
		SQLiteDatabase database = dbObject.getWritableDatabase();
		try {
		database.execSQL("DELETE from Bookmark where user_id=" + mUserID
				+ " and chapter_id = " + bookMark1.getChapterID() + " and hl_book_id = " + mBookID
				+ " and folioID = ?;", new Object[]{String.valueOf(bookMark1.getFolioID())});
		retValue = true;
	} catch (Exception e) {
	} finally {
		database.close();
	
	}
	return retValue;
}

	/**
	 * Matches on the local _id and the user. Returns rows changed, or -1 on failure.
	 */
	public long updateHighlightOLD(HighlightVO highlightVO, long mUserID)
	{
		long retValue = -1;
		SQLiteDatabase database = dbObject.getWritableDatabase();
		
		try {
			ContentValues updateValues = new ContentValues();
			
			updateValues.put("chapter_name", highlightVO.getChapterName());
			updateValues.put("actionTaken", highlightVO.getActionTakenStatus());
			updateValues.put("createdBy", getCreatedByUserJsonData(highlightVO));
	
			updateValues.put("user_data", highlightVO.getNoteData());
			updateValues.put("created_date_time", highlightVO.getDateTime());
			updateValues.put("end_word_id", highlightVO.getEndWordId());
			updateValues.put("start_word_id", highlightVO.getStartWordId());
			updateValues.put("isSynced", highlightVO.getSyncStatus() ? 1 : 0);
			updateValues.put("important", highlightVO.isImportant());
			updateValues.put("mode", highlightVO.getMode());
			updateValues.put("highlight_text", highlightVO.getHighlightedText());
			updateValues.put("user_id", mUserID);
			updateValues.put("ugcID", highlightVO.getUGCID());
			updateValues.put("sharedWith", getSharedWithUsersJsonData(highlightVO));
			updateValues.put("commentedBy", getCommenByUsersJsonData(highlightVO));
			updateValues.put("xPosition", highlightVO.getX());
			updateValues.put("yPosition", highlightVO.getY());
			// Stored inverted: 1 when the shared data has not changed, 0 when it has.
			updateValues.put("sharedDataSyncStatus", highlightVO.isSharedDataChanged() == false? 1 : 0);
			updateValues.put("color", highlightVO.getColor());
			updateValues.put("folioID", highlightVO.getFolioID());
			updateValues.put("isNoteShared", highlightVO.isNoteShared());
			
			String WhereClause = "user_id=? AND _id=?" ;
	
			String[] Values = { "" + mUserID, "" + highlightVO.getLocalID()};
			retValue = database.updateWithOnConflict("Highlight", updateValues, WhereClause, Values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception ex) {
	
		}
		return retValue;
	}
	
	

		
		/**
		 * Leaves out rows whose actionTaken is 'N'; those are the rows getHighlightCount counts.
		 */
		public synchronized ArrayList<HighlightVO> getHighlightByChapterOLD(long mBookID, long mUserID, String mFolioID)
		{
			SQLiteDatabase database = dbObject.getReadableDatabase();
			String fetchquery = "SELECT * FROM Highlight WHERE user_id=" + mUserID
					+ " AND mode != 'D'"
					+ " AND actionTaken != 'N'" + " AND folioID= ?"
					+ " AND hl_book_id=" + mBookID + " ORDER BY created_date_time;";
	
			ArrayList<HighlightVO> mListContentValues = new ArrayList<HighlightVO>();
			Cursor cursor = null;
		
			try {
			cursor = database.rawQuery(fetchquery, new String[]{String.valueOf(mFolioID)});
			mListContentValues = prepareHighlight(cursor);
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return mListContentValues;
	}
		
	public synchronized ArrayList<HighlightVO> getHighlight(long mUserID, long mBookID)
	{
		SQLiteDatabase database = dbObject.getReadableDatabase();
	
		String fetchquery = "SELECT * FROM UGCData WHERE UserID=" + mUserID
				+ " AND mode != 'D'" + " AND type = 2" + " AND bookID="
				+ mBookID + " ORDER BY createdOn;";
	
		ArrayList<HighlightVO> mListHighlightVO = new ArrayList<HighlightVO>();
		Cursor cursor = null;
	
		try {
			cursor = database.rawQuery(fetchquery, null);
			mListHighlightVO = prepareHighlightUGC(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return mListHighlightVO;
	}
	
	/**
	 * Counts Highlight rows with actionTaken 'N' whatever their mode. Returns 0 if the query or
	 * the number parse fails.
	 */
	public synchronized int getHighlightCount(long mUserID, long mBookID)
	{
		SQLiteDatabase database = dbObject.getReadableDatabase();
		
		String fetchquery = "SELECT COUNT(actionTaken) FROM Highlight WHERE user_id="
				+ mUserID + " AND hl_book_id=" + mBookID + " AND actionTaken = 'N';";
		Cursor c = null;
		int noteCount = 0;
		try {
			c = database.rawQuery(fetchquery, null);
		if (c.moveToFirst())
			{
					do
					{
			
						try {
							noteCount = Integer.parseInt(c.getString(0));
						} catch (Exception e) {
						}
			
			
				} while (c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
	}
		return noteCount;
	}

}
