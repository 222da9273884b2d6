package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the user's content for a book: pen marks are UGCData rows with type 3,
 * bookmarks are type 4, and search runs over the Search table.
 */
public class DatabaseManager implements EpubConstants {
	private DatabaseHelper dbObject = null;
	
	/**
	 * Sets doneClicked=1 on every row of this user, folio and book. getNonSyncedPenCollections
	 * reads only doneClicked=0 rows, so these rows drop out of that list. Returns true whenever
	 * the statement runs, even if no row matched.
	 */
	public boolean updatePenmarks(long userId, String folioID, long bookID) {
		SQLiteDatabase db = dbObject.getWritableDatabase();
		boolean ifEntered = false;
		try {
			db.execSQL("UPDATE " + "UGCData"
					+ " SET doneClicked=1 WHERE UserID=" + userId
					+ " AND folioID=? AND bookID=" + bookID,
					new Object[] { folioID });
			ifEntered = true;
		} catch (Exception e) {
		}
		return ifEntered;
	}
	
	public long updatePenMarkers(PentoolVO penToolVO, long userId,
			long bookId, boolean isFromServer) {
		// Only locally created markers are changed; colors from the server are stored as given.
		if (!isFromServer) {
			if (penToolVO != null && penToolVO.getColor() != null) {
				// Remove first character if its color code.
				if (penToolVO.getColor().contains("#")) {
					penToolVO.setColor(penToolVO.getColor().substring(1));
				}
			}
		}
		SQLiteDatabase database = dbObject.getWritableDatabase();

		try {
			ContentValues updatedValues = new ContentValues();
			updatedValues.put("metadata",
					penToolVO.getpentoolData());
			updatedValues.put("createdOn", penToolVO.getDateTime());
			updatedValues.put("id", penToolVO.getUGCID());
			updatedValues
					.put("isSynced", 0);
			updatedValues.put("mode", penToolVO.getMode());
			updatedValues.put("status", getStatus(penToolVO.getMode()));
			// Returns the number of rows updated, which is 0 when no row matches id, user and book
			// together. Returns -1 on an exception.
			return database.updateWithOnConflict("UGCData", updatedValues,
					"id=? AND UserID=? AND bookID=?",
					new String[] { String.valueOf(penToolVO.getUGCID()),
							String.valueOf(userId), String.valueOf(bookId) },
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			e.printStackTrace();
			return -1L;
		} finally {
			database.close();
		}
	}
	
	public ArrayList<SearchItemVO> getSearchList(String searchText, long bookId)
	{
		ArrayList<SearchItemVO> searchVOList = new ArrayList<SearchItemVO>();
		String query = "SELECT * FROM Search WHERE BookId = " + bookId
				+ " AND pageText LIKE ?";
		Cursor cursor = null;
		try {
			cursor = dbObject.getReadableDatabase().rawQuery(query,
					new String[] { "%" + searchText + "%" });
			// SQLite LIKE ignores case only for ASCII letters, so rows are checked again below
			// with Java lower-casing.
			if (cursor.moveToFirst()) {
				do {					
					String temptxt = cursor.getString(cursor
							.getColumnIndex("pageText")).toLowerCase();
					if (temptxt.contains(searchText.toLowerCase()))
					{
						temptxt = cursor.getString(cursor
								.getColumnIndex("pageText"));
						String remainingText = temptxt;
					    // Each pass adds one result for the first match in remainingText, then
					    // moves remainingText past that snippet.
					    while (remainingText.toLowerCase().contains(searchText.toLowerCase()))
					    {
					    	SearchItemVO vo = new SearchItemVO();
					    	vo.set_pageNumber(cursor.getString(cursor
									.getColumnIndex("pageNum")));
					    	vo.set_pageTextData(getTrimmedData(remainingText, searchText, 50, 50));
					    	vo.set_displayNumber(cursor.getString(cursor
									.getColumnIndex("displayNum")));
					    	vo.setChapterName(cursor.getString(cursor
									.getColumnIndex("pageName")));
					    	vo.setTocTitle(cursor.getString(cursor
									.getColumnIndex("tocName")));
					    	searchVOList.add(vo);
					    	String data = vo.get_pageTextData();
					    	// Text following the current snippet, searched for the next match
					    	String nextText = temptxt.substring(temptxt.toLowerCase().indexOf(data.toLowerCase())).toLowerCase();
					    	nextText = nextText.replace(data.toLowerCase(), "");
					    	// Nothing left means the snippet reached the end of the page, so there
					    	// are no more matches on it.
					    	if (nextText.isEmpty())
					    	{
					    		break;
					    	}
					    	remainingText = temptxt.substring(temptxt.toLowerCase().indexOf(nextText));
					    }
					}											
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				dbObject.close();
			}
		}
		return searchVOList;
	}
	
	/**
	 * Builds a snippet from up to leftLength characters before the first match, the search text as
	 * typed, and up to leftLength characters after it. For example, a match at index 120 of a
	 * 300-character page with 50/50 gives characters 70 to 119, the search text, then the next 50
	 * characters. Text no longer than rightLength is returned whole.
	 */
	private String getTrimmedData(String displayText, String searchText, int leftLength, int rightLength)
	{
		String trimmedText = "";
		
		if(displayText.length() > rightLength)
		{
			int indx = displayText.toLowerCase().indexOf(searchText.toLowerCase());
			String left;
			if(indx != -1)
			{
				if(indx > leftLength)
				{
					left = displayText.substring(displayText.toLowerCase().indexOf(searchText.toLowerCase()) - leftLength, indx);
				}
				else
				{
					left = displayText.substring(0, indx);
				}
			}
			else
			{
				left = "";
			}
			String right = displayText.substring(displayText.toLowerCase().indexOf(searchText.toLowerCase()) + searchText.length(), displayText.length());
			if(right.length() > leftLength)
			{
				right = right.substring(0, leftLength);
			}
			trimmedText = left + searchText + right;
			trimmedText.contains(" ");
			trimmedText.contains(" ");
		}
		else
		{
			trimmedText = displayText;
		}
		return trimmedText;
	}
	
	/**
	 * Matches on user and localId only, not on book. Returns true even when no row was deleted.
	 */
	public boolean deletePenMarkers(PentoolVO penToolVO,
			long userId) {
	
		SQLiteDatabase db = dbObject.getWritableDatabase();
		boolean ifEntered = false;
		try {
			db.execSQL("DELETE from UGCData where UserID="
					+ userId + " and localId = " + penToolVO.getLocalID() + ";");
			ifEntered = true;
		} catch (Exception e) {
			e.printStackTrace();
			ifEntered = false;
		} finally {
			db.close();
		}
		return ifEntered;
	}
	
	/**
	 * Returns the new row id. Returns -1 when CONFLICT_IGNORE skips a conflicting row or when an
	 * exception occurs.
	 */
	public long addPenMarkers(PentoolVO penToolVO,
			long bookId, long userId, boolean isFromServer) {
		if (!isFromServer) {
			if (penToolVO != null && penToolVO.getColor() != null) {
				// Remove first character if its color code.
				if (penToolVO.getColor().contains("#")) {
					penToolVO.setColor(penToolVO.getColor().substring(1));
				}
			}
		}
		SQLiteDatabase db = dbObject.getWritableDatabase();
		long rowId = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("ugcData", "");
			values.put("pageId", penToolVO.getPageID());
			values.put("metadata",
					penToolVO.getpentoolData());
			values.put("UserID", userId);
			values.put("createdOn", penToolVO.getDateTime());
			values.put("id", penToolVO.getUGCID());
			// New rows always start as not synced and with doneClicked 0, so they appear in
			// getNonSyncedPenCollections.
			values.put("isSynced", 0);
			// Type 3 is what the pen-mark queries filter on.
			values.put("type", "3");
			values.put("isPentool", (penToolVO.ismPentool()) ? 1 : 0);
			values.put("doneClicked", 0);
			values.put("mode", penToolVO.getMode());
			values.put("issubmit", 0);
			values.put("lastSyncedOn", "");
			values.put("bookID", bookId);
			values.put("createdbyme", (penToolVO.isCreatedbyME()) ? 1 : 0);
			values.put("folioID", penToolVO.getFolioID());
			values.put("status", getStatus(penToolVO.getMode()));
			rowId = db.insertWithOnConflict("UGCData", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			e.printStackTrace();
			rowId = -1;
		}
		return rowId;
	}
	
	private PentoolVO preparePentoolVOOLD(Cursor cur) {
		PentoolVO penToolVO = new PentoolVO();
		try {

			penToolVO = convertToPentoolCollObj(Utils.unescapeString((cur.getString(cur
					.getColumnIndex("pentoolPath")))));
			penToolVO.setLocalID(cur.getInt(cur
					.getColumnIndex("pentoolId")));
			penToolVO.setFolioID(cur.getString(cur
					.getColumnIndex("folioID")));
			penToolVO.setPageId("" + cur.getInt(cur.getColumnIndex("pageID")));
			penToolVO.setDateTime(cur.getString(cur.getColumnIndex("dateTime")));
			penToolVO.setUgcID(Utils.Donullcheck(cur.getString(cur.getColumnIndex("pentoolUgcID"))));
			penToolVO.setMode(cur.getString(cur
					.getColumnIndex("mode")));
			if (cur.getInt(cur.getColumnIndex("createdbyme")) == 1)
				penToolVO.setIsSubmitted(true);
			else
				penToolVO.setIsSubmitted(false);
			if (cur.getInt(cur.getColumnIndex("isPentool")) == 1)
				penToolVO.setmPentool(true);
			else
				penToolVO.setmPentool(false);
			if (cur.getInt(cur
					.getColumnIndex("isSynced")) == 1) {
				penToolVO.setSyncStatus(true);
			} else {
				penToolVO.setSyncStatus(false);
			}
			if (cur.getInt(cur
					.getColumnIndex("issubmit")) == 1) {
				penToolVO.setIsSubmitted(true);
			} else {
				penToolVO.setIsSubmitted(false);
			}
			if (cur.getInt(cur.getColumnIndex("isPentool")) == 1) {
				penToolVO.setmPentool(true);
			} else {
				penToolVO.setmPentool(false);
			}
		} catch (Exception e) {
			penToolVO = null;
		}

		return penToolVO;
	}
	
	/**
	 * Selects by doneClicked=0, not by isSynced. Rows created by another user are flagged with
	 * createdbyME false.
	 */
	public ArrayList<PentoolVO> getNonSyncedPenCollections(
			long userId, long bookId) {
		ArrayList<PentoolVO> penToolVOs = new ArrayList<PentoolVO>();
		PentoolVO penToolVO;

		SQLiteDatabase db = dbObject.getReadableDatabase();
		Cursor cur = null;
		try {
			cur = db.rawQuery("SELECT * FROM " + "UGCData"
					+ " WHERE " + "UserID" + " = " + userId + " AND "
					+ "BookId" + " = " + bookId + " AND type = "
					+ "3" + " AND " + "doneClicked"
					+ " = " + "0" + " ", null);

			if (cur.moveToFirst()) {
				do {
					penToolVO = preparePentoolVO(cur);
					if (cur.getInt(cur.getColumnIndex("createdbyme")) == 0) {
						penToolVO.setCreatedbyME(false);
					}
					if (penToolVO != null) {
						penToolVOs.add(penToolVO);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return penToolVOs;
	}

	/**
	 * Skips rows whose mode is 'D' and rows that are not pen tool marks. Rows are ordered by
	 * createdOn so marks come back in the order they were made.
	 */
	public ArrayList<PentoolVO> getAllPenMarkersByPage(
			long userId, String folioID, long bookID) {
		ArrayList<PentoolVO> penToolVOs = new ArrayList<PentoolVO>();

		SQLiteDatabase db = dbObject.getReadableDatabase();
		Cursor cur = null;
		try {
			cur = db.rawQuery("SELECT * FROM " + "UGCData"
					+ " WHERE " + "UserID" + "=" + userId + " AND "
					+ "mode != 'D'" + "  AND type = "
					+ "3" + " AND folioID= ?"
					+ " AND isPentool = 1 AND bookID=" + bookID
					+ " ORDER BY createdOn;",
					new String[] { String.valueOf(folioID) });
			if (cur.moveToFirst()) {
				do {
					PentoolVO pentoolVO = preparePentoolVO(cur);
					if (cur.getInt(cur.getColumnIndex("createdbyme")) == 0) {
						pentoolVO.setCreatedbyME(false);
					}
					if (pentoolVO != null) {
						penToolVOs.add(pentoolVO);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return penToolVOs;
	}

	/**
	 * Runs the same query as getAllPenMarkersByPage and only reads rows. Nothing is deleted here.
	 */
	public ArrayList<PentoolVO> clearAllPenMarkByPage(
			long userId, String folioID, long bookID) {
		ArrayList<PentoolVO> penToolVO = new ArrayList<PentoolVO>();

		SQLiteDatabase db = dbObject.getReadableDatabase();
		Cursor cur = null;
		try {
			cur = db.rawQuery("SELECT * FROM " + "UGCData"
					+ " WHERE " + "UserID" + "=" + userId + " AND "
					+ "mode != 'D'" + "  AND type = "
					+ "3" + " AND folioID= ?"
					+ " AND isPentool = 1 AND bookID=" + bookID
					+ " ORDER BY createdOn;",
					new String[] { String.valueOf(folioID) });
			if (cur.moveToFirst()) {
				do {
					PentoolVO pentoolVO = preparePentoolVO(cur);
					if (cur.getInt(cur.getColumnIndex("createdbyme")) == 0) {
						pentoolVO.setCreatedbyME(false);
					}
					if (pentoolVO != null) {
						penToolVO.add(pentoolVO);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
		}
		return penToolVO;
	}

	/**
	 * Maps one UGCData row to a PentoolVO. Any exception while reading the row returns null.
	 */
	private PentoolVO preparePentoolVO(Cursor cur) {
		PentoolVO penToolVO = new PentoolVO();
		try {

			penToolVO = convertToPentoolCollObj(Utils.unescapeString((cur.getString(cur
					.getColumnIndex("metadata")))));
			penToolVO.setLocalID(cur.getInt(cur
					.getColumnIndex("localId")));
			penToolVO.setFolioID(cur.getString(cur
					.getColumnIndex("folioID")));
			penToolVO.setPageId("" + cur.getInt(cur.getColumnIndex("pageId")));
			penToolVO.setDateTime(cur.getString(cur.getColumnIndex("createdOn")));
			penToolVO.setUgcID(cur.getInt(cur.getColumnIndex("id")));
			penToolVO.setMode(cur.getString(cur
					.getColumnIndex("mode")));
			if (cur.getInt(cur.getColumnIndex("createdbyme")) == 1)
				penToolVO.setIsSubmitted(true);
			else
				penToolVO.setIsSubmitted(false);
			if (cur.getInt(cur.getColumnIndex("isPentool")) == 1)
				penToolVO.setmPentool(true);
			else
				penToolVO.setmPentool(false);
			if (cur.getInt(cur
					.getColumnIndex("isSynced")) == 1) {
				penToolVO.setSyncStatus(true);
			} else {
				penToolVO.setSyncStatus(false);
			}
			// issubmit is read last, so it decides isSubmitted and replaces the value set from
			// createdbyme above.
			if (cur.getInt(cur
					.getColumnIndex("issubmit")) == 1) {
				penToolVO.setIsSubmitted(true);
			} else {
				penToolVO.setIsSubmitted(false);
			}
		} catch (Exception e) {
			penToolVO = null;
		}

		return penToolVO;
	}

	/**
	 * LineWidth, PathPoints and LineStyle are required. LineColor and toolData fall back to empty
	 * strings. The setters run only after the required keys are read, so bad JSON returns a
	 * PentoolVO with default fields instead of null.
	 */
	private PentoolVO convertToPentoolCollObj(String pentoolJSON) {
		PentoolVO pentoolVO = new PentoolVO();
		try {
			JSONObject penObj = new JSONObject(pentoolJSON);
			int thickness = penObj.getInt("LineWidth");
			String color = penObj.optString("LineColor");
			JSONArray pointsObject = penObj.getJSONArray("PathPoints");

			int style = penObj.getInt("LineStyle");
			
			String toolData = penObj.optString("toolData");
			pentoolVO.setmToolData(toolData);

			pentoolVO.setColor(color);
			pentoolVO.setThickness(thickness);
			pentoolVO.setStyle(style);

			pentoolVO.setPointarray(setPointsFromJson(pentoolVO, pointsObject));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pentoolVO;
	}

	/**
	 * Each element must be an object with integer "x" and "y".
	 */
	private ArrayList<Point> setPointsFromJson(PentoolVO pentoolVO,
			JSONArray xypoints) {
		ArrayList<Point> r = new ArrayList<Point>();

		try {
			for (int i = 0; i < xypoints.length(); i++) {
				JSONObject xypointsobj = (JSONObject) xypoints.get(i);
				Point p = new Point();

				p.x = xypointsobj.getInt("x");
				p.y = xypointsobj.getInt("y");
				r.add(p);
			}
		} catch (Exception e) {
			// Keep the points parsed so far
		}
		return r;
	}
	
	/*bookmark db operations starts*/
	public long insertBookMark(final BookMarkVO bookmarkVO,
			final long userId, final long bookId) {
		SQLiteDatabase db = dbObject.getWritableDatabase();
		long bookmarkID = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id", bookmarkVO.getUGCID());
			// Type 4 marks bookmark rows; pen marks use 3.
			values.put("type", Integer.parseInt("4"));
			values.put("pageId", bookmarkVO.getBookmarkPageID());
			values.put("folioID", bookmarkVO.getFolioID());
			values.put("createdOn", bookmarkVO.getDateTime());
			values.put("isSynced", bookmarkVO.getSyncStatus() ? 1 : 0);
			
			values.put("mode", bookmarkVO.getMode());
			values.put("UserID", userId);
			values.put("bookID", bookId);
			values.put("status", getStatus(bookmarkVO.getMode()));
			values.put("lastSyncedOn", "");
			values.put("important", "");
			
			values.put("bookmarkChapterName", bookmarkVO.getChaptername());
			values.put("bookmarkChapterID", bookmarkVO.getChapterID());
			JSONObject json = new JSONObject();
			
			// From a non-empty path, only "start" and "end" are kept. ChapterName and ChapterId
			// are always added, so an empty path still yields metadata with the chapter fields.
			if(!bookmarkVO.getBookmarkPath().isEmpty())
			{
				JSONObject bookmark;
				bookmark = new JSONObject(bookmarkVO.getBookmarkPath());
				if(bookmark.length() > 0)
				{
					if(bookmark.has("start"))
					{
						json.put("start", bookmark.getString("start"));
					}
					if(bookmark.has("end"))
					{
						json.put("end", bookmark.getString("end"));
					}
				}
			}
			
			json.put("ChapterName", bookmarkVO.getChaptername());
			json.put("ChapterId", bookmarkVO.getChapterID());
			
			// metadata and ugcData are stored escaped, and readers unescape them with
			// Utils.unescapeString.
			values.put("metadata", Utils.escapeString(json.toString()));
			values.put("ugcData",
					Utils.escapeString(bookmarkVO.getBookmarkTitle()));
			bookmarkID = db.insertWithOnConflict("UGCData", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			return -1;
		}
		return bookmarkID;
	}
	
	/**
	 * Matches on user, localId, book and folioID together. Sets isSynced to 0, and returns the
	 * number of rows updated, or -1 on an exception.
	 */
	public long updateBookMark(final BookMarkVO bookmarkVO,
			final long userId, final long bookId) {
		long fileUpdateID = -1;
		SQLiteDatabase db = dbObject.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("ugcData",
					Utils.escapeString(bookmarkVO.getBookmarkTitle()));
			values.put("createdOn", bookmarkVO.getDateTime());
			values.put("mode", bookmarkVO.getMode());
			values.put("status", getStatus(bookmarkVO.getMode()));

			values.put("isSynced", 0);
			
			JSONObject json = new JSONObject();
			if(!bookmarkVO.getBookmarkPath().isEmpty())
			{
				JSONObject bookmark;
				
				// A path that is not valid JSON throws here, and the method returns -1 without
				// updating any row.
				bookmark = new JSONObject(bookmarkVO.getBookmarkPath());
				if(bookmark.length() > 0)
				{
					if(bookmark.has("start"))
					{
						json.put("start", bookmark.getString("start"));
					}
					if(bookmark.has("end"))
					{
						json.put("end", bookmark.getString("end"));
					}
				}
			}
			json.put("ChapterName", bookmarkVO.getChaptername());
			json.put("ChapterId", bookmarkVO.getChapterID());
			String updateWhereClause = "UserID=? AND localId=? AND bookID=? AND folioID=? ";
			fileUpdateID = db.updateWithOnConflict("UGCData", values,
					updateWhereClause, new String[] { "" + userId,
							"" + bookmarkVO.getLocalID(), "" + bookId, ""+bookmarkVO.getFolioID()},
					SQLiteDatabase.CONFLICT_IGNORE);

		} catch (Exception e) {
			return -1;
		}
		return fileUpdateID;
	}
}
