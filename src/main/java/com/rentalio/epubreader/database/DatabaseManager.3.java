package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the Highlight, UGCData and Bookmark tables through dbObject. Most methods
 * swallow exceptions and return an empty or default result instead of throwing.
 */
public class DatabaseManager implements EpubConstants {

	private DatabaseHelper dbObject;

	/*************** Feature- UGC *****************/

	public synchronized HighlightVO getHighlightByUGCID(long aUgcId) {
		HighlightVO bookHighlightVO = null;
		SQLiteDatabase sqlDB = dbObject.getReadableDatabase();
		String highlightSelectQuery = "SELECT * FROM UGCData WHERE id=" + aUgcId + ";";
		ArrayList<HighlightVO> highlightList = new ArrayList<HighlightVO>();
		Cursor cursor = null;
		try {
			cursor = sqlDB.rawQuery(highlightSelectQuery, null);
			highlightList = prepareHighlightUGC(cursor);
			// Only the first row is used. The result stays null when no row matches or the query
			// throws.
			for (int i = 0; i < highlightList.size(); i++) {
				bookHighlightVO = highlightList.get(0);
				break;
			}
		} catch (Exception exp) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return bookHighlightVO;

	}

	/**
	 * Returns only rows not marked with mode 'D', oldest first by created_date_time.
	 */
	public synchronized ArrayList<HighlightVO> getHighlightByID(int aStartWordId, int aEndWordId, long aBookId, long aUserID, int aChaptId) {
		SQLiteDatabase sqlDB = dbObject.getReadableDatabase();
		String highlightSelectQuery = "SELECT * FROM Highlight WHERE user_id=" + aUserID
				+ " AND start_word_id=" + aStartWordId + " AND end_word_id="
				+ aEndWordId + " AND chapter_id=" + aChaptId + " AND mode"
				+ " != 'D'" + " AND hl_book_id=" + aBookId + " ORDER BY created_date_time"
				+ ";";
		ArrayList<HighlightVO> highlightList = new ArrayList<HighlightVO>();
		Cursor cursor = null;
		try {
			cursor = sqlDB.rawQuery(highlightSelectQuery, null);
			highlightList = prepareHighlight(cursor);
		} catch (Exception exp) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return highlightList;
	}

	public ArrayList<HighlightVO> prepareHighlight(Cursor aCursor) {
		ArrayList<HighlightVO> highlightList = new ArrayList<HighlightVO>();
		if (aCursor.moveToFirst()) {
			do {
				HighlightVO bookHighlightVO = new HighlightVO();
				try {
					bookHighlightVO
							.setLocalID(aCursor.getInt(aCursor.getColumnIndex("_id")));
					bookHighlightVO.setChapterId(
							aCursor.getInt(aCursor.getColumnIndex("chapter_id")));
					bookHighlightVO.setFolioID(
							aCursor.getString(aCursor.getColumnIndex("folioID")));
					bookHighlightVO.setPageID(
							aCursor.getInt(aCursor.getColumnIndex("pageID")));
					bookHighlightVO.setChapterName(
							aCursor.getString(aCursor.getColumnIndex("chapter_name")));
					bookHighlightVO.setUGCID(
							aCursor.getInt(aCursor.getColumnIndex("ugcID")));

					// Any stored value other than 1 reads as not important.
					int isImportantStatus = aCursor.getInt(aCursor.getColumnIndex("important"));
					if (isImportantStatus == 1) {
						bookHighlightVO.setImportant(true);
					}else{
						bookHighlightVO.setImportant(false);
					}

					bookHighlightVO
							.setMode(aCursor.getString(aCursor.getColumnIndex("mode")));
					bookHighlightVO.setX(aCursor.getInt(aCursor.getColumnIndex("xPosition")));
					bookHighlightVO.setY(aCursor.getInt(aCursor.getColumnIndex("yPosition")));
					bookHighlightVO
							.setColor(aCursor.getString(aCursor.getColumnIndex("color")));
					bookHighlightVO.setStartWordId(
							aCursor.getInt(aCursor.getColumnIndex("start_word_id")));
					bookHighlightVO.setEndWordId(
							aCursor.getInt(aCursor.getColumnIndex("end_word_id")));
					bookHighlightVO.setHighlightedText(
							aCursor.getString(aCursor.getColumnIndex("highlight_text")));
					bookHighlightVO
							.setNoteData(aCursor.getString(aCursor.getColumnIndex("user_data")));
					bookHighlightVO.setDateTime(
							aCursor.getString(aCursor.getColumnIndex("created_date_time")));
					bookHighlightVO
							.setActionTakenStatus(aCursor.getString(aCursor
									.getColumnIndex("actionTaken")));
					int dataLoadStatus = aCursor.getInt(aCursor.getColumnIndex("isSynced"));

					if (dataLoadStatus == 1) {
						bookHighlightVO.setSyncStatus(true);
					} else {
						bookHighlightVO.setSyncStatus(false);
					}

					dataLoadStatus = aCursor.getInt(aCursor.getColumnIndex("sharedDataSyncStatus"));
					if (dataLoadStatus == 1) {
						bookHighlightVO.setSharedDataChanged(true);
					} else {
						bookHighlightVO.setSharedDataChanged(false);
					}

					/****createdBy data Parsing  *********/
					String sJson = aCursor.getString(aCursor.getColumnIndex("createdBy"));

					// A missing value becomes "[]". That is not a JSON object, so the parse throws
					// into the empty catch and no created-by user is set.
					if (sJson==null) {
						sJson = "[]";
					}
					try {
						JSONObject servicesJson = new JSONObject(sJson);
						if (servicesJson.length() > 0) {
							UserVO uVO = new UserVO();
							bookHighlightVO.setCreatedByUserVO(uVO);
							uVO.setUserID(servicesJson.getLong("id"));
							uVO.setFirstName(servicesJson.getString("firstName"));
							uVO.setLastName(servicesJson.getString("lastName"));
							uVO.setDisplayName(uVO.getFirstName() + " " + uVO.getLastName());
						}
					} catch (Exception exp) {}

           /****UserShare data Parsing  *********/
					try {
						String sUserShare = aCursor.getString(aCursor.getColumnIndex("sharedWith"));

						// As above, "[]" fails as a JSON object. The throw comes before the clear,
						// so the share list keeps whatever the new HighlightVO started with.
						if (sUserShare == null || sUserShare.equalsIgnoreCase("")) {
							sUserShare = "[]";
						}

						JSONObject servicesJson = new JSONObject(sUserShare);
						JSONArray userShareArray = servicesJson.getJSONArray("receivers");
						bookHighlightVO.getUserShareColl().clear();
						for (int index = 0; index < userShareArray.length(); index++) {
							servicesJson = userShareArray.getJSONObject(index);
							bookHighlightVO.getUserShareColl().add(servicesJson.getInt("id"));
						}
					} catch (Exception exp) {}

			/****UserComment data Parsing  *********/
					String sCommentedBy = aCursor.getString(aCursor.getColumnIndex("commentedBy"));

					// Here "[]" does parse, as an empty array, so the comment list ends up cleared
					// and empty.
					if (sCommentedBy == null || sCommentedBy.equalsIgnoreCase("")) {
						sCommentedBy = "[]";
					}
					try {
						JSONArray servicesJSONArray = new JSONArray(sCommentedBy);
						bookHighlightVO.getCommentVos().clear();
						for (int index = 0; index < servicesJSONArray.length(); index++) {

							JSONObject servicesJson = servicesJSONArray.getJSONObject(index);
							CommentsVO commentsVO = new CommentsVO();
							commentsVO.setCommentData(servicesJson.getString("Text"));
							commentsVO.setDateTime(servicesJson.getString("Date"));
							commentsVO.setUserID(servicesJson.getLong("UserID"));
							commentsVO.setDisplayName(servicesJson.getString("DisplayName"));
							bookHighlightVO.getCommentVos().add(commentsVO);
						}
					} catch (Exception exp) {}
				}catch(Exception exp){
					exp.printStackTrace();
				}

				// A partly filled highlight is still added to the list
				highlightList.add(bookHighlightVO);

			} while (aCursor.moveToNext());
		}
		return highlightList;
	}

	/**
	 * Reports true whenever delete does not throw, even if no row had that _id. The database
	 * handle is closed afterwards.
	 */
	public synchronized boolean deleteHighlightOLD(HighlightVO aHighlightVO)
	{
		SQLiteDatabase sqlDB = dbObject.getWritableDatabase();
		boolean isDataDeleted = false;
		try
		{
			sqlDB.delete("Highlight", "_id=?",
					new String[]
							{ "" + aHighlightVO.getLocalID() });
			isDataDeleted = true;
		}
		catch (Exception exp)
		{
		}
		finally
		{
			sqlDB.close();
		}
		return isDataDeleted;
	}

	/*************** Feature- UGC *****************/

	public JSONArray getAllHighlightForUGC(long aUserId, long aBookID) {
		JSONArray jsonArray = new JSONArray();
		String createdOnDate = "", status = "", title = "";
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Only rows still marked isSynced=0 are exported.
			cursor = sqLiteDatabase.rawQuery("SELECT * FROM Highlight"
					+ " WHERE user_id=" + aUserId + " AND hl_book_id=" + aBookID + " AND isSynced=0", null);
			if (cursor.moveToFirst()) {
				do {
				/* Mode */
					String mode = cursor.getString(cursor.getColumnIndex("mode"));
					// getStatus gives null for unknown modes. JSONObject.put with a null value
					// removes the key, so such rows carry no "status".
					status = getStatus(mode);
				/* UGCData */
					JSONObject ugcData = new JSONObject();
					title = cursor.getString(cursor.getColumnIndex("user_data"));
					// ugcData stays "{}" unless the highlight has note text.
					if (!TextUtils.isEmpty(title)) {
						ugcData.put(
								"x",
								cursor.getString(cursor
										.getColumnIndex("xPosition")));
						ugcData.put(
								"y",
								cursor.getString(cursor
										.getColumnIndex("yPosition")));
						ugcData.put("Text", title);
						// If commentedBy is null or not a JSON array, the JSONException ends the
						// loop. The array built so far is returned.
						ugcData.put("Comments", new JSONArray(cursor.getString(cursor
								.getColumnIndex("commentedBy"))));
					}
                /* Metadata */
					JSONObject metadata = new JSONObject();
					createdOnDate = cursor.getString(cursor
							.getColumnIndex("created_date_time"));
					metadata.put("createdOn", createdOnDate);
					title = cursor.getString(cursor
							.getColumnIndex("chapter_name"));
					metadata.put("ChapterName", title);
					title = cursor.getString(cursor
							.getColumnIndex("highlight_text"));
					metadata.put("HighlightedText", title);
					metadata.put("StartWordIndex", cursor.getInt(cursor
							.getColumnIndex("start_word_id")));
					metadata.put("EndWordIndex", cursor.getInt(cursor
							.getColumnIndex("end_word_id")));

					title = cursor.getString(cursor
							.getColumnIndex("important"));
					int isDataFlag = Utils.Donullcheck(title);
					metadata.put("IsImportant",isDataFlag);

					metadata.put("color", cursor.getInt(cursor
							.getColumnIndex("color")));

					/* Highlight Object */
					JSONObject highlight = new JSONObject();
					highlight.put("id", cursor.getString(cursor
							.getColumnIndex("ugcID")));
					highlight.put("localId", cursor.getString(cursor
							.getColumnIndex("_id")));
					// Exported highlights always carry pageId 0 and type "2".
					// isRecordExistForAnnotatation matches type "2" against the ugcID column.
					highlight.put("pageId", 0);
					highlight.put(
							"folioID",
							cursor.getString(cursor
									.getColumnIndex("folioID")));
					highlight.put("type", "2");
					// ugcData and metadata are sent as escaped strings, not as nested JSON
					// objects.
					highlight.put("ugcData", Utils.escapeString(ugcData.toString()));
					highlight.put("createdOn", createdOnDate);
					highlight.put("status", status);
					highlight.put("metadata", Utils.escapeString(metadata.toString()));
					isDataFlag = Utils.Donullcheck(cursor.getString(cursor
							.getColumnIndex("important")));
					// "Y" is sent only when Donullcheck returns exactly 1.
					if (isDataFlag==1) {
						highlight.put("important", "Y");
					}else{
						highlight.put("important", "N");
					}
					jsonArray.put(highlight);
				} while (cursor.moveToNext());
			}
		} catch (JSONException exp) {
		} catch (Exception exp) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonArray;
	}

	/**
	 * Maps the stored mode to a sync status. Null, empty, the text "NULL" and "N" all give NEW; M
	 * gives UPDATE; D gives DELETE. Any other mode gives null.
	 */
	private String getStatus(String aMode) {
		String status = null;
		if (aMode == null || aMode.isEmpty() || aMode.equalsIgnoreCase("NULL")
				|| aMode.equalsIgnoreCase("N")) {
			status = "NEW";
		} else if (aMode.equalsIgnoreCase("M")) {
			status = "UPDATE";
		} else if (aMode.equalsIgnoreCase("D")) {
			status = "DELETE";
		}
		return status;
	}

	/**
	 * Updates the local bookmark record when a bookmark UGC is synced from the
	 * cloud. The story is a URL-encoded JSON string holding the chapter data.
	 * Returns the update/insert result, or 1 for a deleted record.
	 */
	private long updateBookmarkFromUGCData(long aUserId, String aUserDetails,
										   String aUgcid, String aTitle, String aBookmarkdate, String aStory,
										   String aMode, String aLastSyncedOn, long aBookId, String aFolioId)
			throws UnsupportedEncodingException, JSONException {
		long updateBMStatus = 0;
		JSONObject jCFI = null;
		int chapterId = 0;
		if (aStory != null && aStory.length() > 0) {
			String jsonStoryString = URLDecoder.decode(aStory, "UTF-8");
			JSONObject jStoryObject = new JSONObject(jsonStoryString);

			jCFI = jStoryObject;
			// A story without ChapterId throws a JSONException out to the caller before any write.
			chapterId = jCFI.getInt("ChapterId");
		}

				/* Check if this comes as due to a previous insert or a new insert */
		boolean isBookmarkAvailableInDB = isBookMarkRecordExist(aUserId,
                aUgcid, "4");

		/* Proceed with local insert after confirm */
		SQLiteDatabase sqlDB = dbObject.getWritableDatabase();
		ContentValues values = new ContentValues();
		String updateWhere = null;
		String[] args = null;

		// mode is compared without a null check, so it must be non-null here.
		if (aMode.equalsIgnoreCase("NEW")
				|| aMode.equalsIgnoreCase("UPDATE")) {
			values.put("pageID", "-1");
			values.put("bookmarkname", aTitle);
			values.put("bookmarkdate", aBookmarkdate);

			values.put("hl_book_id", aBookId);
			values.put("chapter_id", chapterId);
			values.put("folioID", aFolioId);
			values.put("ugcID", aUgcid);
			values.put("isSynced", 1);
			values.put("lastSyncedOn", aLastSyncedOn);
			// This put replaces the int chapter_id above with the JSON value as a string. For
			// example, ChapterId 12 is stored as "12", and with no story it becomes "".
			values.put("chapter_id", getJSONValueIfFound(jCFI, "ChapterId"));
			values.put("chapter_name",
					getJSONValueIfFound(jCFI, "ChapterName"));

			// The update matches on UGC id and user. The delete below matches on UGC id alone.
			updateWhere = "ugcID=? AND user_id=?";
			args = new String[] { "" + aUgcid, String.valueOf(aUserId) };
		}

		/*
		 * If record found at local: delete it for DELETE, else update it;
		 * otherwise insert a new record
		 */
		if (isBookmarkAvailableInDB) {
			if (aMode.equalsIgnoreCase("DELETE")) {
				/* Delete local record during SYNC */
				sqlDB.execSQL("DELETE FROM Bookmark WHERE ugcID=?",
						new Object[] { aUgcid });
				updateBMStatus = 1;
			} else {
				values.put("mode", "M");
				// Returns the number of rows changed.
				updateBMStatus = sqlDB.updateWithOnConflict("Bookmark",
						values, updateWhere, args,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
                      /* No existing row so insert new row at local */
			values.put("user_id", aUserId);
			values.put("ugcID", aUgcid);
			values.put("mode", "N");

			// Returns the new row id, or -1 when the insert fails.
			updateBMStatus = sqlDB.insertWithOnConflict(
					"Bookmark", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}

		return updateBMStatus;
	}

	/**
	 * Writes the display name under "userName". The parser in prepareHighlight reads only id,
	 * firstName and lastName. Any failure yields "[]".
	 */
	public static String createdByUserIDJsonData(UserVO aUserVO) {
		String createdByUserIDData = "[]";
		JSONObject jsonObjectForUserID = null;
		try {
			jsonObjectForUserID = new JSONObject();
			jsonObjectForUserID.put("id", aUserVO.getUserID());
			jsonObjectForUserID.put("firstName", aUserVO.getFirstName());
			jsonObjectForUserID.put("lastName", aUserVO.getLastName());
			jsonObjectForUserID.put("userName", aUserVO.getDisplayName());
			createdByUserIDData = jsonObjectForUserID.toString();
		} catch (Exception eExp) {
		}
		return createdByUserIDData;
	}

	/**
	 * True when the query returns at least one row. A failing query counts as no record.
	 */
	private boolean isRecordExist(String query) {
		SQLiteDatabase sqlDB = dbObject.getReadableDatabase();
		boolean isRecordAvailableInDB = false;
		Cursor cursor = null;
		try {
			cursor = sqlDB.rawQuery(query, null);
			isRecordAvailableInDB = cursor.moveToFirst();
		} catch (Exception exp) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isRecordAvailableInDB;
	}

	/**
	 * Annotation codes map to UGCData columns, and "3" and "6" both use pentoolUgcID. With any
	 * other code the format placeholders stay in the SQL, the query throws, and the result is
	 * false. The database handle is closed afterwards.
	 */
	private boolean isRecordExistForAnnotatation(long aUserID, String aUgcID,
												 String aAnnoType) {
		boolean isRecordAvailableInDB = false;
		SQLiteDatabase sqlDB = dbObject.getReadableDatabase();
		// The user id is formatted into the SQL while the UGC id is bound as an argument.
		String query = "SELECT * FROM %1$s WHERE %2$s=%3$s AND %4$s=%5$s";
		Cursor cursor = null;
		try {
			// The UGC id is bound as a query argument
			if (aAnnoType.equalsIgnoreCase("4")) {
				query = String.format(query, "UGCData",
						"UserID", aUserID,
						"bookmarkUgcid", "?");
			} else if (aAnnoType.equalsIgnoreCase("3")) {
				query = String.format(query, "UGCData",
						"UserID", aUserID,
						"pentoolUgcID", "?");
			} else if (aAnnoType.equalsIgnoreCase("5")) {
				query = String.format(query, "UGCData",
						"UserID", aUserID,
						"linkID", "?");
			} else if (aAnnoType.equalsIgnoreCase("2")) {
				query = String.format(query, "UGCData",
						"UserID", aUserID, "ugcID",
						"?");
			} else if (aAnnoType.equalsIgnoreCase("6")) {
				query = String.format(query, "UGCData",
						"UserID", aUserID, "pentoolUgcID",
						"?");
			}
			cursor = sqlDB.rawQuery(query, new String[] { aUgcID });
			isRecordAvailableInDB = cursor.moveToFirst();
		} catch (Exception exp) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			sqlDB.close();
		}
		return isRecordAvailableInDB;
	}

	/**
	 * Only type "4" is looked up; every other type returns false.
	 */
	private boolean isBookMarkRecordExist(long aUserId, String aUgcId,
										  String aAnnoType) {
		String bookQuery = "SELECT * FROM Bookmark"
				+ " WHERE user_id=" + aUserId + " AND "
				+ "ugcID=?";
		boolean isBookmarkAvailableInDB = false;
		SQLiteDatabase sqlDB = dbObject.getReadableDatabase();
		Cursor cursor = null;
		try {
			if (aAnnoType.equalsIgnoreCase("4")) {
				cursor = sqlDB.rawQuery(bookQuery, new String[] { aUgcId });
				isBookmarkAvailableInDB = cursor.moveToFirst();
			}
		} catch (Exception exp) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isBookmarkAvailableInDB;
	}

	/**
	 * Returns "" for a null object, a null key or a missing key. getString turns non-string values
	 * into text, so 12 becomes "12".
	 */
	private String getJSONValueIfFound(JSONObject aJsonObject, String aKey)
			throws JSONException {
		String value = "";

		if (aJsonObject == null || aKey == null) {
			return value;
		}
		value = aJsonObject.has(aKey) ? aJsonObject.getString(aKey) : "";

		return value;
	}

	/**
	 * Returns the newest lastSyncedOn for the user and book, or "" when there is none. Values
	 * DATETIME cannot read sort as NULL, which comes last in descending order.
	 */
	public String getLastSyncedDateTime(long aUserId, long aBookId) {

		SQLiteDatabase sqlDB = dbObject.getWritableDatabase();
		String returnString = "";
		Cursor cursor = null;
		try {

			cursor = sqlDB.rawQuery("SELECT lastSyncedOn FROM "
					+ "UGCData WHERE UserID"
					+ " = " + aUserId + " AND BookId = " + aBookId
					+ " ORDER BY DATETIME(lastSyncedOn) DESC LIMIT 1",
					null);
			String lastSyncedOn = null;
			if (cursor.moveToFirst()) {
				lastSyncedOn = cursor.getString(cursor
						.getColumnIndex("lastSyncedOn"));
			}

			if (lastSyncedOn != null && lastSyncedOn.length() > 0) {

				returnString = lastSyncedOn;

				String insertedLast = "";

				if (insertedLast != null && insertedLast.length() > 0) {

					SimpleDateFormat inertedFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					if (inertedFormat.parse(insertedLast).compareTo(
							inertedFormat.parse(lastSyncedOn)) > 0) {

						returnString = insertedLast;
					}

				}

			}

		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return returnString;
	}

	/**
	 * Returns "[]" when the highlight has no created-by user, because the failed get is caught.
	 * Keys match what prepareHighlight parses from createdBy.
	 */
	public static String getCreatedByUserJsonData(HighlightVO aHighlightVO) {
		String createdByUserData = "[]";
		JSONObject jsonObjectForUser = null;
		try {
			jsonObjectForUser = new JSONObject();
			jsonObjectForUser.put("id",
					aHighlightVO.getCreatedByUserVO().getUserID());
			jsonObjectForUser.put("firstName",
					aHighlightVO.getCreatedByUserVO().getFirstName());
			jsonObjectForUser.put("lastName",
					aHighlightVO.getCreatedByUserVO().getLastName());
			jsonObjectForUser.put("userName",
					aHighlightVO.getCreatedByUserVO().getUserName());
			createdByUserData = jsonObjectForUser.toString();
		} catch (Exception eExp) {
		}
		return createdByUserData;
	}

	/**
	 * Keys "UserID", "DisplayName", "Text" and "Date" must match those read back in
	 * prepareHighlight. Any failure yields "[]".
	 */
	private String getCommenByUsersJsonData(HighlightVO aHighlightVO) {
		String commentByUserData = null;
		JSONObject jsonObjectForUser = null;
		try {
			JSONArray jsonObjectForComment = new JSONArray();
			for (CommentsVO commentsVO : aHighlightVO.getCommentVos()) {
				jsonObjectForUser = new JSONObject();
				jsonObjectForUser.put("UserID", commentsVO.getUserID());
				jsonObjectForUser.put("DisplayName",
						commentsVO.getDisplayName());
				jsonObjectForUser.put("Text", commentsVO.getCommentData());
				jsonObjectForUser.put("Date", commentsVO.getDateTime());
				jsonObjectForComment.put(jsonObjectForUser);
			}
			commentByUserData = jsonObjectForComment.toString();
		} catch (Exception eExp) {
			eExp.printStackTrace();
			commentByUserData = "[]";
		}
		return commentByUserData;
	}

	/**
	 * Builds {"receivers":[{"id":n},...]}, the shape prepareHighlight reads from sharedWith. An
	 * empty collection gives {"receivers":[]}.
	 */
	private String getSharedWithUsersJsonData(HighlightVO aHighlightVO) {
		JSONObject jsonObjectForUser = null;
		try {
			jsonObjectForUser = new JSONObject();

			JSONArray jsonArray = new JSONArray();
			for (Integer it : aHighlightVO.getUserShareColl()) {
				JSONObject jsonObjectForParent = new JSONObject();
				jsonObjectForParent.put("id", it.intValue());
				jsonArray.put(jsonObjectForParent);
			}
			jsonObjectForUser.put("receivers", jsonArray);
		} catch (Exception eExp) {
		}
		return jsonObjectForUser.toString();
	}

	/**
	 * "y" (any case) stores the given text as actionTaken. "r" deletes the UGC row for that user.
	 * Returns true whenever the statement runs, even if no row matched.
	 */
	public boolean updateActionTakenForHighlights(long aUgcId,
												  String aActionTaken, long aUserID, long aBookID) {
		SQLiteStatement statmnt = null;
		String query = "";
		if (aActionTaken.equalsIgnoreCase("y")) {
			query = " UPDATE UGCData SET "
					+ "actionTaken=" + "'" + aActionTaken + "'"
					+ " WHERE id= " + aUgcId + " AND "
					+ "bookID= " + aBookID + " AND UserID= "
					+ aUserID + ";";
		} else if (aActionTaken.equalsIgnoreCase("r")) {
			query = "DELETE FROM UGCData WHERE "
					+ "UserID=" + aUserID + " AND "
					+ "id = " + aUgcId + ";";

		}
		try {
			statmnt = dbObject.getWritableDatabase()
					.compileStatement(query);
			if (statmnt != null) {
				statmnt.execute();
			}
			return true;
		} catch (SQLiteException sqlExtp) {
			sqlExtp.printStackTrace();
			return false;
		}
	}
	/*************** Feature- UGC *****************/
}
