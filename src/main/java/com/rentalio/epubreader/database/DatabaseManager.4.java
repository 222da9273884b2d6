package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.PageTrackingVO;
import com.rentalio.epubreader.datamodel.PageVO;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the UGCData, PageTrackingTable and Search tables through dbObject.
 */
public class DatabaseManager implements EpubConstants {

	private DatabaseHelper dbObject;

	public boolean updateCollabDataFromServer(long sessionUserId,
			ArrayList<FecthCollaborationDataVO> collaborationFetchedVOList,
			long bookId) {

		boolean isDataUpdated = false;

		for (FecthCollaborationDataVO collaborationVO : collaborationFetchedVOList) {

			try {
				String mode = collaborationVO.getStatus();
				// A non-numeric UGCID throws here; the catch below logs it and moves on to the
				// next item.
				int id = Integer.parseInt(collaborationVO.getUGCID());

				StringBuffer selectQuery = new StringBuffer();
				selectQuery.append("SELECT * FROM ");
				selectQuery.append("UGCData");
				selectQuery.append(" WHERE ");
				selectQuery.append("UserID");
				selectQuery.append("=");
				selectQuery.append(sessionUserId);
				selectQuery.append(" AND ");
				selectQuery.append("type");
				selectQuery.append(" = ");
				selectQuery.append(2);
				selectQuery.append(" AND ");
				selectQuery.append("id");
				selectQuery.append("=");
				selectQuery.append(collaborationVO.getUGCID());

				// Whether to update or insert is decided by a row for this user of type 2 with
				// this id.
				boolean recordExist = isRecordExist(selectQuery.toString());

				String whereClause = null;
				String whereArg[] = null;
				SQLiteDatabase db = dbObject.getWritableDatabase();
				ContentValues values = new ContentValues();
				// Do not insert or update the
				// data if mode is DELETE
				if (mode.equalsIgnoreCase("NEW")
						|| mode.equalsIgnoreCase("UPDATE")) {

					// Type "3" items are also flagged as pen tool items created by this user.
					if (collaborationVO.getType().equals("3")) {
						values.put("createdbyme", 1);
						values.put(
								"isPentool",
								1);
					}
					values.put("type",
							Integer.parseInt(collaborationVO.getType()));
					if (!collaborationVO.getPageID().isEmpty()) {
						values.put("pageId",
								collaborationVO.getPageID());
					}
					values.put("important",
							collaborationVO.getImportant().equals("Y") ? 1 : 0);
					values.put("createdBy",
							collaborationVO.getCreatedBy());
					values.put("id",
							collaborationVO.getUGCID());
					values.put("bookID", bookId);
					values.put("createdOn",
							collaborationVO.getCreatedOn());
					if (!collaborationVO.getPageID().isEmpty()) {
						// ContentValues keeps the last value put for a key, so pageId is stored as
						// an integer here, replacing the string put earlier.
						values.put("pageId", Integer.parseInt(collaborationVO.getPageID()));
					}
					values.put("folioID",
							collaborationVO.getFolioID());
					values.put("actionTaken",collaborationVO.getActionTaken());
					
					String ugcData = collaborationVO.getUGCData();
					if (!TextUtils.isEmpty(ugcData)) {
						ugcData = URLDecoder.decode(ugcData, "UTF-8");
							JSONObject ugcDataObj = new JSONObject(ugcData);
							// A payload that decodes to an empty JSON object is not stored;
							// instead actionTaken becomes "Y", replacing the server value put
							// above.
							if (ugcDataObj.length() > 0) {
								values.put(
										"ugcData",
										Utils.escapeString(ugcData.toString()));
							}else{
								values.put("actionTaken", "Y");
								}
					}
					// Rows written from server data are marked synced, with lastSyncedOn set to
					// the server timestamp.
					values.put("isSynced", 1);

					values.put("lastSyncedOn",
							collaborationVO.getTimestamp());

					// Add metadate to database
					String metaData = collaborationVO.getMetaData();
					if (metaData != null && metaData.length() > 0) {
						metaData = URLDecoder.decode(metaData, "UTF-8");
						JSONObject metaObj = new JSONObject(metaData);
						// A createdOn inside the metadata replaces the createdOn taken from the
						// item itself.
						if (metaObj.has("createdOn")) {
							values.put(
									"createdOn",
									metaObj.getString("createdOn"));
						}
						values.put("metadata",
								Utils.escapeString(metaData.toString()));
					}

					// Updates match on id and UserID only, not on type.
					whereClause = "id" + "=? AND "
							+ "UserID" + "=?";
					whereArg = new String[2];
					whereArg[0] = "" + id;
					whereArg[1] = "" + sessionUserId;
				}

				// If record exist then update the data
				if (recordExist) {
					// If status is DELTED then delete entry from the database
					if (mode.equalsIgnoreCase("DELETE")) {
						db.execSQL("DELETE FROM "
								+ "UGCData" + " WHERE "
								+ "id" + "=" + id);
					} else {
						// Change the mode to our sync mode.
						values.put("mode",
								"M");

						values.put("status",
								getStatus("M"));
						db.updateWithOnConflict("UGCData",
								values, whereClause, whereArg,
								SQLiteDatabase.CONFLICT_IGNORE);
					}
				}
				// If record not exist then insert new data to the database.
				else {
					if (!mode.equalsIgnoreCase("DELETE")) {
						// Set the status for the note data.
						values.put("status",
								getStatus("N"));
						// set the user id before executing query
						values.put("UserID",
								sessionUserId);
						values.put("id",
								collaborationVO.getUGCID());

						values.put("mode",
								"N");

						// Add created by on database
						values.put("createdBy",
								collaborationVO.getCreatedBy());

						// New rows start unshared: an empty sharedWith and sharedDataSyncStatus 0,
						// so they are not yet sent to the collaboration service.
						values.put(
								"sharedWith",
								"");
						values.put(
								"sharedDataSyncStatus",
								0);
						// Insert note on database
						db.insertWithOnConflict("UGCData",
								null, values, SQLiteDatabase.CONFLICT_IGNORE);

					}
				}
				// This is reached only when the item got through without an exception. The method
				// returns true if at least one item succeeded, and false for an empty list.
				isDataUpdated = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isDataUpdated;
	}

	/**
	 * Replaces the whole sharedWith value of one note and returns the number of rows changed, or
	 * -1 if the update threw.
	 */
	public long updateCollabMappingDataFromServer(long sessionUserId,
			String ugcId, ArrayList<Integer> uniqueUsersList) {
		SQLiteDatabase db = dbObject.getWritableDatabase();
		long numOfRecordsUpdated;
		try {
			ContentValues values = new ContentValues();
			values.put("sharedWith",
					getSharedWithUsersData(uniqueUsersList));

			// WHERE UserID=? AND id=?
			String WHERE = "UserID" + "=?" + " AND "
					+ "id" + "=?";
			numOfRecordsUpdated = db.updateWithOnConflict(
					"UGCData", values, WHERE, new String[] {
							sessionUserId + "", ugcId },
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			numOfRecordsUpdated = -1;
		}
		return numOfRecordsUpdated;
	}

	/**
	 * Builds the sharedWith JSON; for example, [5, 9] gives {"receivers":[{"id":5},{"id":9}]}, and
	 * an empty list gives {"receivers":[]}.
	 */
	private String getSharedWithUsersData(ArrayList<Integer> uniqueUsersList) {
		JSONObject response = null;
		try {
			response = new JSONObject();
			JSONArray receivers = new JSONArray();
			for (Integer personUserId : uniqueUsersList) {
				JSONObject singleReceiver = new JSONObject();
				singleReceiver.put("id", personUserId.intValue());
				receivers.put(singleReceiver);
			}
			response.put("receivers", receivers);
		} catch (Exception exception) {
		}

		return response.toString();
	}

	/**
	 * Collects synced type-2 notes of this book whose sharing is still pending
	 * (sharedDataSyncStatus 0), as [{"ugcID":"12","receivers":[...]}].
	 */
	public JSONArray getAllNoteDataForCollabService(long sessionUserId,
			long bookId) {
		String notesQuery = "SELECT * FROM " + "UGCData"
				+ " WHERE " + "UserID" + "="
				+ sessionUserId + " AND "
				+ "isSynced" + " = 1"
				+ " AND "
				+ "type" + " = "
				+ 2
				+ " AND "
				+ "bookID" + " = " + bookId 
				+ " AND " +"sharedDataSyncStatus"+" = 0;";

		JSONArray notesToShareWithCollabService = new JSONArray();
		Cursor c = null;
		SQLiteDatabase db = dbObject.getReadableDatabase();
		try {
			c = db.rawQuery(notesQuery, null);

			if (c.moveToFirst()) {
				do {
					String id = c.getString(c
							.getColumnIndex("id"));
					String usersToSendNote = c
							.getString(c
									.getColumnIndex("sharedWith"));

					// Rows with no sharedWith are left out of the result.
					if (!TextUtils.isEmpty(usersToSendNote)) {
						JSONObject singleNoteDetails = new JSONObject();
						singleNoteDetails.put(
								"ugcID", id);

						JSONObject usersDetails = new JSONObject(
								usersToSendNote);
						JSONArray users = usersDetails
								.getJSONArray("receivers");

						singleNoteDetails.put(
								"receivers",
								users);

						notesToShareWithCollabService
								.put(singleNoteDetails);
					}

				} while (c.moveToNext());
			}

		} catch (JSONException e) {
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return notesToShareWithCollabService;
	}

	/**
	 * Builds a comma list from the ids; for example, [4, 7] becomes "4,7" after the trailing comma
	 * is cut, giving "id in(4,7)". An empty list sends no query and still returns true.
	 */
	public boolean updateHighlightAfterCollabs(
			ArrayList<Long> listOfSentCollabHighlightId) {

		StringBuilder finalHighlightId = new StringBuilder();
		String builtString = "";
		for (Long highlightQuePkId : listOfSentCollabHighlightId) {
			finalHighlightId.append(highlightQuePkId);
			finalHighlightId.append(",");
		}
		if (finalHighlightId.length() > 0) {
			builtString = finalHighlightId.substring(0,
					finalHighlightId.length() - 1).trim();

		}
		if (!builtString.equals("")) {

			StringBuilder updateHighlightQueue = new StringBuilder();

			updateHighlightQueue.append(" UPDATE ");
			// SQLite matches table names without regard to case, so "ugcData" names the same table
			// as "UGCData" elsewhere.
			updateHighlightQueue.append("ugcData");
			updateHighlightQueue.append(" SET ");
			updateHighlightQueue
					.append("sharedDataSyncStatus");
			updateHighlightQueue.append(" = 1");
			updateHighlightQueue.append(" WHERE ");
			updateHighlightQueue.append("id");
			updateHighlightQueue.append(" in(");
			updateHighlightQueue.append(builtString);
			updateHighlightQueue.append(");");

			try {
				SQLiteDatabase db = dbObject.getWritableDatabase();
				SQLiteStatement sqlQueryStatment = db
						.compileStatement(updateHighlightQueue.toString());

				if (sqlQueryStatment != null) {
					sqlQueryStatment.execute();
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	 /**
	  * Inserts or updates the tracking row keyed by user, book and folio, and returns false if
	  * anything threw.
	  */
	 public boolean addUpdatePageTrackingData(long sessionUserId, long sessionGroupId, PageVO curerntPage, long bookId,String openTimeStamp) {
		  Cursor cursor = null;
		  boolean status = true;
		  try {
		   cursor = dbObject.getWritableDatabase().rawQuery("SELECT " + "pageTrackingID" + " FROM " + "PageTrackingTable" + " WHERE " + "userID" + " = " + sessionUserId + " AND " + "BookId" + " = " + bookId + " AND " + "folioID" + " = ?", new String[] { "" + curerntPage.getFolioID() });

		   ContentValues values = new ContentValues();

		   values.put("userID", sessionUserId);
		   values.put("folioID", curerntPage.getFolioID()+"");
		   values.put("BookId", bookId);
		   values.put("lastSyncedOn", Utils.getDateTime());
		   values.put("resource", "");
		   // Every call writes timeSpent 0 and an empty resource, on updates as well as inserts.
		   values.put("timeSpent", 0);
		   // A non-numeric chapter id throws here; the method then returns false.
		   values.put("ChapterID", Integer.valueOf(curerntPage.getChapterID()));
		   values.put("ChapterName", curerntPage.getChapterName());
		   values.put("OpenTimeStamp", openTimeStamp);

		   values.put("impHighLightDeletedCount",                     curerntPage.getTotalImpHightlightDeleted());
		   values.put("normalHighLightDeletedCount",                     curerntPage.getTotalNormalHightlightDeleted());
		   values.put("impHighlightCreatedCount",                     curerntPage.getTotalImpHightlightCreated());
		   values.put("imphighlightReceivedCount",                     curerntPage.getTotalImpHighlightsReceived());
		   values.put("imphighlightSharedCount",                     curerntPage.getTotalImpHighlightsShared());
		   values.put("normHighlightCreatedCount",                     curerntPage.getTotalNormalHightlightCreated());
		   values.put("highlightReceivedCount",                     curerntPage.getTotalHighlightsReceived());
		   values.put("highlightSharedCount",                     curerntPage.getTotalHighlightsShared());
		   values.put("noteCreatedCount",                     curerntPage.getTotalNotesCreated());
		   values.put("noteReceivedCount",                     curerntPage.getTotalNotesReceived());
		   values.put("noteSharedCount",                     curerntPage.getTotalNotesShared());
		   values.put("noteDeletedCount",                     curerntPage.getTotalNotesDeleted());

		   if (cursor != null && cursor.getCount() > 0) {
		    String whereClause = "userID"
		      + "=? AND "
		      + "folioID"
		      + "=? AND "+ "BookId"+"=?";
		   
		    String whereArgs[] = { sessionUserId + "", curerntPage.getFolioID()+"", bookId + "" };
		    dbObject.getWritableDatabase().updateWithOnConflict("PageTrackingTable", values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
		   } else {
		    dbObject.getWritableDatabase().insertWithOnConflict("PageTrackingTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		   }
		  } catch (Exception exception) {
		   exception.printStackTrace();
		   status = false;
		  } finally {
		   if (cursor != null && !cursor.isClosed()) {
		    cursor.close();
		   }
		  }
		  return status;
		 }

		 /**
		  * Locks on dbObject while reading. A failure partway through returns the rows read up to
		  * that point.
		  */
		 public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(long sessionuserId, long curentBookId) {
		  synchronized (dbObject) {
		  ArrayList<PageTrackingVO> analayticsPageList = new ArrayList<PageTrackingVO>();
		  String queryToGetPageList = "SELECT * FROM " + "PageTrackingTable" + " WHERE " + "userID" + " = " + sessionuserId + " AND " + "BookId" + " = " + curentBookId;
		  Cursor cursor = null;
		  try {
		   cursor = dbObject.getWritableDatabase().rawQuery(queryToGetPageList, null);

		   if (cursor.moveToFirst()) {
		    do {
		     PageTrackingVO curerntPage = new PageTrackingVO();
		     curerntPage.setDisplayNum(cursor.getString(cursor.getColumnIndex("folioID")));
		     curerntPage.setDateTime(cursor.getString(cursor.getColumnIndex("lastSyncedOn")));
		     curerntPage.setChapterID(cursor.getString(cursor.getColumnIndex("ChapterID")));
		     curerntPage.setChapterName(cursor.getString(cursor.getColumnIndex("ChapterName")));
		     // Concatenating with "" turns a NULL column into the text "null".
		     curerntPage.setOpenTimeStamp("" + cursor.getString(cursor.getColumnIndex("OpenTimeStamp")));
		     curerntPage.setTimeSpent(cursor.getString(cursor.getColumnIndex("timeSpent")));
		     curerntPage.setTotalImpHighlightDeleted(cursor.getInt(cursor.getColumnIndex("impHighLightDeletedCount")));
		     curerntPage.setTotalNormalHighlightDeleted(cursor.getInt(cursor.getColumnIndex("normalHighLightDeletedCount")));
		     curerntPage.setTotalImpHightlightCreated(cursor.getInt(cursor.getColumnIndex("impHighlightCreatedCount")));
		     curerntPage.setTotalImpHighlightsShared(cursor.getInt(cursor.getColumnIndex("imphighlightSharedCount")));
		     curerntPage.setTotalImpHighlightsReceived(cursor.getInt(cursor.getColumnIndex("imphighlightReceivedCount")));
		     curerntPage.setTotalNormalHightlightCreated(cursor.getInt(cursor.getColumnIndex("normHighlightCreatedCount")));
		     curerntPage.setTotalHighlightsShared(cursor.getInt(cursor.getColumnIndex("highlightSharedCount")));
		     curerntPage.setTotalHighlightsReceived(cursor.getInt(cursor.getColumnIndex("highlightReceivedCount")));
		     curerntPage.setTotalNotesCreated(cursor.getInt(cursor.getColumnIndex("noteCreatedCount")));
		     curerntPage.setTotalNotesShared(cursor.getInt(cursor.getColumnIndex("noteSharedCount")));
		     curerntPage.setTotalNotesDeleted(cursor.getInt(cursor.getColumnIndex("noteDeletedCount")));
		     curerntPage.setTotalNotesReceived(cursor.getInt(cursor.getColumnIndex("noteReceivedCount")));

		     analayticsPageList.add(curerntPage);
		    } while (cursor.moveToNext());
		   }
		  } catch (Exception e) {

		  } finally {
		   if (cursor != null && !cursor.isClosed()) {
		    cursor.close();
		   }
		  }
		  return analayticsPageList;
		 }

		 }

		 /**
		  * Removes every tracking row for this user and book. It returns true once the statement
		  * has run.
		  */
		 public boolean deletePageTrackingData(long seesionUserId, long currentBookId) {
		  boolean isDataDeleted = false;
		  StringBuilder deleteQuery = new StringBuilder();

		  deleteQuery.append("DELETE FROM ");
		  deleteQuery.append("PageTrackingTable");
		  deleteQuery.append(" WHERE ");
		  deleteQuery.append("userID");
		  deleteQuery.append(" = ");
		  deleteQuery.append(seesionUserId);
		  deleteQuery.append(" AND ");
		  deleteQuery.append("BookId");
		  deleteQuery.append(" = ");
		  deleteQuery.append(currentBookId);
		  deleteQuery.append(";");
		  try {
		   SQLiteStatement sqlQueryStatment = dbObject.getWritableDatabase().compileStatement(deleteQuery.toString());

		   if (sqlQueryStatment != null) {
		    sqlQueryStatment.execute();
		   }
		   isDataDeleted = true;
		  } catch (SQLiteException e) {
		   e.printStackTrace();
		  }
		  return isDataDeleted;
		 }
    
	/**
	 * Inserts one search row per chapter name of a book and returns its row id, or 0 when a row
	 * with that name already exists. Failures in insertOrThrow are not caught here.
	 */
	public synchronized long insertEncryptedSearch(long bookId, SearchItemVO searchItemVO) {
		SQLiteDatabase database = dbObject.getWritableDatabase();
	    ContentValues contentValues = new ContentValues();
	    long rowId = 0;
	    boolean isSearchExist = false;
	    
		isSearchExist = isSearchExistForBook(dbObject.getReadableDatabase(), bookId,searchItemVO.getChapterName());
	    if(!isSearchExist)
	    {
		    contentValues.put("bookID", bookId);
		    // Search rows are stored with pageNum and displayNum set to 0.
		    contentValues.put("pageNum", 0);
		    contentValues.put("displayNum", 0);
		    contentValues.put("tocName", searchItemVO.getTocTitle());
		    contentValues.put("pageName", searchItemVO.getChapterName());
		    // Text that holds the "$:$" marker is passed through both ConversionUtils conversions
		    // before it is stored; any other text is stored as given.
		    if (searchItemVO.get_pageTextData().contains("$:$"))
		    {
		    	contentValues.put("pageText", ConversionUtils.convertBlowFishToBaseString(ConversionUtils.convertStringTOBlowfish(searchItemVO.get_pageTextData())));	
		    }
		    else
		    {
		    	contentValues.put("pageText", searchItemVO.get_pageTextData());
		    }
		    
		    rowId = database.insertOrThrow("Search", null, contentValues);
		    database.close();
	    }
	   
	    return rowId;
		}
	/**
	 * Returns false both when there is no match and when the query throws.
	 */
	public boolean isSearchExistForBook(SQLiteDatabase database, long bookId,
								String chapterName) {
		String query = "SELECT * FROM " + "Search" + " WHERE "
				+ "bookID" + "=" + bookId + " AND " + "pageName" + " = ?;";
		Cursor cursor = null;
		boolean isSearchExist = false;

		try {
			cursor = database.rawQuery(query, new String[] { chapterName });

			if (cursor.moveToFirst()) {
				isSearchExist = true;
			}
		} catch (Exception exception) {
			isSearchExist = false;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isSearchExist;
	}
	
	public ArrayList<SearchItemVO> getAllSearchList(long bookId) {
		String searchQuery = "SELECT * FROM " + "Search" + " WHERE "
				+ "bookID" + " = " + bookId;

		ArrayList<SearchItemVO> allSearchList = new ArrayList<SearchItemVO>();

		Cursor cursor = null;

		try {
			cursor = dbObject.getWritableDatabase().rawQuery(searchQuery, null);

			if (cursor.moveToFirst()) {
				do {
					SearchItemVO searchItemVO = new SearchItemVO();

					searchItemVO.set_pageNumber(cursor.getString(cursor
							.getColumnIndex("pageNum")));
					searchItemVO.set_pageTextData(cursor.getString(cursor
							.getColumnIndex("pageText")));
					searchItemVO.set_displayNumber(cursor.getString(cursor
							.getColumnIndex("displayNum")));
					searchItemVO.setChapterName(cursor.getString(cursor.getColumnIndex("pageName")));
					searchItemVO.setTocTitle(cursor.getString(cursor
							.getColumnIndex("tocName")));
					
					// The epub chapter title and chapter id come from the same tocName and
					// pageName columns as the toc title and chapter name.
					searchItemVO.setChapterTitleEpub(cursor.getString(cursor
							.getColumnIndex("tocName")));
					searchItemVO.setChapterIdEpub(cursor.getString(cursor.getColumnIndex("pageName")));

					allSearchList.add(searchItemVO);

				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return allSearchList;
	}
	/**
	 * Same mapping as getAllSearchList, but DISTINCT over the six selected columns collapses rows
	 * that are identical in all of them.
	 */
	public ArrayList<SearchItemVO> getAllSearchListEpub(long bookId) {
		String searchQuery = "SELECT DISTINCT " + "bookID" + ", "
				+ "pageNum" + ", " + "displayNum"
				+ ", " + "tocName" + ", " + "pageName"
				+ ", " + "pageText" + " FROM " + "Search"
				+ " WHERE " + "bookID" + " = " + bookId;

		ArrayList<SearchItemVO> allSearchList = new ArrayList<SearchItemVO>();

		Cursor cursor = null;

		try {
			cursor = dbObject.getWritableDatabase().rawQuery(searchQuery, null);

			if (cursor.moveToFirst()) {
				do {
					SearchItemVO searchItemVO = new SearchItemVO();

					searchItemVO.set_pageNumber(cursor.getString(cursor
							.getColumnIndex("pageNum")));
					searchItemVO.set_pageTextData(cursor.getString(cursor
							.getColumnIndex("pageText")));
					searchItemVO.set_displayNumber(cursor.getString(cursor
							.getColumnIndex("displayNum")));
					searchItemVO.setChapterName(cursor.getString(cursor
							.getColumnIndex("pageName")));
					searchItemVO.setTocTitle(cursor.getString(cursor
							.getColumnIndex("tocName")));
					
					searchItemVO.setChapterTitleEpub(cursor.getString(cursor
							.getColumnIndex("tocName")));
					searchItemVO.setChapterIdEpub(cursor.getString(cursor
							.getColumnIndex("pageName")));

					allSearchList.add(searchItemVO);

				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return allSearchList;
	}
}
