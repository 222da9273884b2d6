package com.rentalio.database.manager.sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.rentalio.database.R;
import com.rentalio.database.datamodel.FecthCollaborationDataVO;
import com.rentalio.database.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UGCFetchResponseObject;
import com.rentalio.kitaboocloud.interfaces.IUser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Stores user-generated content and annotations received from the server
 * (highlights, pen tools, protractors, bookmarks, activity inputs and
 * collaboration data) in the local database.
 */
public class BookShelfDBManager {

	private Context mContext;

	/**
	 * used to call method to insert update or delete highlight, penTool, FFT,
	 * Bookmark data in local database
	 * 
	 * @param user
	 *            IUser instance
	 * @param fetchUgcResponseList
	 *            UGCFetchResponseObject instance
	 * @param bookId
	 *            book id
	 * @return true if all items were processed, otherwise false
	 */
	public boolean updateUGCDataFromServer(IUser user,
			ArrayList<UGCFetchResponseObject> fetchUgcResponseList, long bookId) {

		// Any exception stops the loop and returns false. Items handled earlier stay written,
		// since each one is stored separately. Unknown types are skipped and still count as
		// success.
		boolean isUpdated = false;
		try {
			for (Iterator<UGCFetchResponseObject> iterator = fetchUgcResponseList
					.iterator(); iterator.hasNext();) {
				UGCFetchResponseObject responseObject = iterator.next();

				// Type codes: "2" highlight, "3" pentool, "4" bookmark, "5" FFT, "6" protractor.
				if (responseObject.getType().equalsIgnoreCase("2")) {
					// The server timestamp is passed twice, as the row's time and as the last-sync
					// time.
					updateHighlightFromUGCData(user,
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getImportant(),
							responseObject.getTimestamp(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("3")) {
					updatePentoolFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(),
							responseObject.issubmited(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("4")) {
					updateBookmarkFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("5")) {
					updateFFTFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(),
							responseObject.issubmited(), bookId,
							responseObject.getFolioID());

				} else if (responseObject.getType().equalsIgnoreCase("6")) {
					updateProtractorFromUGCData(user.getUserID(),
							responseObject.getLocalID(),
							responseObject.getUGCID(),
							responseObject.getUGCData(),
							responseObject.getTimestamp(),
							responseObject.getMetaData(),
							responseObject.getStatus(),
							responseObject.getTimestamp(),
							responseObject.issubmited(), bookId,
							responseObject.getFolioID());

				}
			}

			isUpdated = true;
		} catch (Exception e) {
			isUpdated = false;
		}

		return isUpdated;
	}

	/**
	 * used to insert update or delete highlight data in local database
	 * 
	 * @param user
	 *            IUser instance
	 * @param localId
	 *            local highlight id
	 * @param ugcId
	 *            server hightlight id
	 * @param ugcData
	 *            userData in JSON format
	 * @param timestamp
	 *            timestamp from server
	 * @param metaData
	 *            meta-data in JSON format
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param important
	 *            Y or N if highlight is important or not
	 * @param dateTime
	 *            last sync timestamp
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateHighlightFromUGCData(IUser user, String localId,
			String ugcId, String ugcData, String timestamp, String metaData,
			String status, String important, String dateTime, long bookId,
			String folioId) throws UnsupportedEncodingException, JSONException {

		// The existence check opens and closes the database on its own, so it runs before this
		// method opens its handle.
		boolean isRecordExist = isRecordExist(user.getUserID(), ugcId, "2");

		SQLiteDatabase db = openDatabase();

		String url;
		long resultId = -1;
		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		// For DELETE nothing is put into values and the where clause stays null. The delete below
		// uses its own condition.
		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {

			values.put("pageID", 0); // static value
			values.put("ugcID", ugcId);
			values.put("BookId", bookId);
			values.put("folioID", folioId);

			// An empty ugcData leaves the position and comment columns unset. An empty JSON object
			// "{}" sets them to 0, 0, "" and an empty array "[]".
			if (!TextUtils.isEmpty(ugcData)) {
				// ugcData and metaData arrive URL-encoded and are decoded as UTF-8 before parsing.
				// Malformed JSON throws to the caller, which ends the whole batch.
				url = URLDecoder.decode(ugcData, "UTF-8");
				JSONObject ugcDataObject = new JSONObject(url);

				if (ugcDataObject.length() > 0) {
					values.put("xPosition",
							getJSONValueIfFound(ugcDataObject, "x"));
					values.put("yPosition",
							getJSONValueIfFound(ugcDataObject, "y"));
					values.put("stickyData",
							getJSONValueIfFound(ugcDataObject, "Text"));
					values.put("commentedBy",
							getJSONValueIfFound(ugcDataObject, "Comments"));
				} else {
					values.put("xPosition", 0);
					values.put("yPosition", 0);
					values.put("stickyData", "");

					JSONArray jsonArray = new JSONArray();

					values.put("commentedBy", jsonArray.toString());
				}
			}

			values.put("isSynced", 1);
			values.put("lastSyncedOn", dateTime);

			JSONObject jObj = null;

			if (metaData != null && metaData.length() > 0) {
				url = URLDecoder.decode(metaData, "UTF-8");
				jObj = new JSONObject(url);
			}

			// The createdOn time in the metadata wins over the server timestamp.
			values.put("dateTime", jObj != null && jObj.has("createdOn") ? jObj
					.getString("createdOn") : timestamp);
			values.put("chapterName",
					getJSONValueIfFound(jObj, "ChapterName"));
			values.put("highlightedText",
					getJSONValueIfFound(jObj, "HighlightedText"));
			values.put("startWordIndex",
					getJSONValueIfFound(jObj, "StartWordIndex"));
			values.put("endWordIndex",
					getJSONValueIfFound(jObj, "EndWordIndex"));
			// This column comes from the metadata IsImportant value, not from the important
			// argument.
			values.put("important",
					getJSONValueIfFound(jObj, "IsImportant"));

			// Without a color in the meta-data the important flag decides the
			// color; otherwise the default highlight color is used.
			if (getJSONValueIfFound(jObj, "color").equalsIgnoreCase("")) {
				if (important.equalsIgnoreCase("Y")) {
					values.put(
							"color",
							mContext.getResources().getString(
									R.string.highlight_impotant_color));
				} else {
					values.put("color",
							getJSONValueIfFound(jObj, "color"));
				}
			} else {
				values.put("color",
						mContext.getResources().getString(
								R.string.highlight_color_1));
			}

			whereClause = "ugcID=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(user.getUserID()) };

		}

		if (isRecordExist) {
			if (!status.equalsIgnoreCase("DELETE")) {
				values.put("mode", "M");
				// updateWithOnConflict returns the number of changed rows, not a row id, so
				// resultId means different things in the two branches. With CONFLICT_IGNORE a
				// conflicting insert returns -1 instead of throwing.
				resultId = db.updateWithOnConflict("Highlight",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				// Deletion matches ugcID alone, so rows with that ugcID are removed for every
				// user.
				db.delete("Highlight", "ugcID=?", new String[] { ugcId });
			}
		} else {
			if (!status.equalsIgnoreCase("DELETE")) {
				// These columns are set only when the row is first created; later updates keep
				// them.
				values.put("UserID", user.getUserID());
				values.put("ugcID", ugcId);
				values.put("mode", "N");
				values.put("actionTaken", "Y");
				values.put("createdBy", createdByUserIDJsonData(user));
				values.put("sharedWith", "");
				values.put("sharedDataSyncStatus", 1);
				resultId = db.insertWithOnConflict("Highlight",
						null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to get value from JSONObject and return it
	 * 
	 * @param jObj
	 *            JSONObject instance
	 * @param key
	 *            key value whose value you want to return
	 * @return JSONObject value
	 * @throws JSONException
	 */
	private String getJSONValueIfFound(JSONObject jObj, String key)
			throws JSONException {
		// A null object, a null key or a missing key all give "", so absent metadata lands as
		// empty strings, not nulls.
		if (jObj != null && key != null) {
			return jObj.has(key) ? jObj.getString(key) : "";
		} else {
			return "";
		}
	}

	/**
	 * used to check if highlight, pentool or FFT pre exist during update data
	 * or not
	 * 
	 * @param userId
	 *            user id
	 * @param id
	 *            unique id of highlight, pentool or FFT etc.
	 * @param type
	 *            type highlight, pentool, FFT, bookmark etc.
	 * @return true if exist otherwise false
	 */
	private boolean isRecordExist(final long userId, final String id,
			final String type) {
		SQLiteDatabase db = openDatabase();
		Cursor cursor = null;
		boolean isRecordExist = false;

		// Table names, column names and the numeric userId are formatted into the SQL text; only
		// the id is bound as an argument. Types "3" and "6" both read the Pentool table, so a pen
		// and a protractor sharing a ugcId match each other.
		String sqlQuery = "SELECT * FROM %1$s WHERE %2$s=%3$s AND %4$s=?";

		// Any failure, including an unknown type that leaves the placeholders unformatted, is
		// swallowed and reported as "not found". That sends callers down their insert path.
		try {
			if (type.equalsIgnoreCase("4")) { // Bookmark Type
				sqlQuery = String.format(sqlQuery, "Bookmark",
						"UserID", userId, "bookmarkUgcid");
			} else if (type.equalsIgnoreCase("3")
					|| type.equalsIgnoreCase("6")) { // Pentool and protractor Type
				sqlQuery = String.format(sqlQuery, "Pentool",
						"UserID", userId, "pentoolUgcID");
			} else if (type.equalsIgnoreCase("5")) { // FFT Type
				sqlQuery = String.format(sqlQuery,
						"ActivityUserInput",
						"UserID", userId,
						"linkID");
			} else if (type.equalsIgnoreCase("2")) { // Highlight Type
				sqlQuery = String.format(sqlQuery, "Highlight",
						"UserID", userId, "ugcID");
			}

			cursor = db.rawQuery(sqlQuery, new String[] { id });

			if (cursor.moveToFirst()) {
				isRecordExist = true;
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			closeDatabase();
		}

		return isRecordExist;
	}

	/**
	 * used to update pentool data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local pentool id
	 * @param ugcId
	 *            server pentool id
	 * @param ugcData
	 *            userData in JSON format
	 * @param dateTime
	 *            timestamp from server
	 * @param metaData
	 *            pen tool path
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param timestamp
	 *            last sync timestamp
	 * @param isSubmitted
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updatePentoolFromUGCData(final long userId,
			final String localId, final String ugcId, final String ugcData,
			final String dateTime, final String metaData, final String status,
			final String timestamp, final boolean isSubmitted,
			final long bookId, final String folioId) {

		boolean isRecordExist = isRecordExist(userId, ugcId, "3");

		SQLiteDatabase db = openDatabase();

		// Starts at 0 rather than -1. A delete reports a fixed 1 rather than the deleted row
		// count.
		long resultId = 0;

		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("pageID", 0); // Static Value
			values.put("dateTime", dateTime);
			values.put("isSynced", 1);
			values.put("lastSyncedOn", timestamp);
			values.put("createdbyme", 1);
			// isPentool 1 marks pen rows; protractors share the Pentool table with isPentool 0.
			values.put("isPentool", 1);
			values.put("issubmit", isSubmitted ? 1 : 0);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("pentoolPath", metaData);

			whereClause = "pentoolUgcID=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(userId) };
		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				db.delete("Pentool", "pentoolUgcID=?", new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict("Pentool",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
			values.put("UserID", userId);
			values.put("pentoolUgcID", ugcId);
			values.put("issubmit", isSubmitted ? 1 : 0);
			values.put("mode", "N");
			values.put("createdbyme", 1);
			values.put("isPentool", 1);
			values.put("doneClicked", 0);

			resultId = db.insertWithOnConflict("Pentool", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to update protractor data, kept in the pentool table, in local
	 * database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local protractor id
	 * @param ugcId
	 *            server protractor id
	 * @param userInput
	 *            userData in JSON format
	 * @param timestamp
	 *            timestamp from server
	 * @param metaData
	 *            protractor path
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param syncTimestamp
	 *            last sync timestamp
	 * @param isSubmitted
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateProtractorFromUGCData(final long userId,
			final String localId, final String ugcId, final String userInput,
			final String timestamp, final String metaData,
			final String status, final String syncTimestamp,
			final boolean isSubmitted, final long bookId, final String folioId) {

		boolean isRecordExist = isRecordExist(userId, ugcId, "6");

		SQLiteDatabase db = openDatabase();

		long resultId = 0;

		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("pageID", 0); // Static Value
			values.put("dateTime", timestamp);
			values.put("isSynced", 1);
			values.put("lastSyncedOn", syncTimestamp);
			values.put("createdbyme", 1);
			// isPentool 0 marks a protractor row in the shared Pentool table.
			values.put("isPentool", 0);
			values.put("issubmit", isSubmitted ? 1 : 0);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("pentoolPath", metaData);

			whereClause = "pentoolUgcID=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(userId) };
		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				db.delete("Pentool", "pentoolUgcID=?", new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict("Pentool",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
			values.put("UserID", userId);
			values.put("pentoolUgcID", ugcId);
			values.put("issubmit", isSubmitted ? 1 : 0);
			values.put("mode", "N");
			values.put("createdbyme", 1);
			values.put("isPentool", 0);
			values.put("doneClicked", 0);

			resultId = db.insertWithOnConflict("Pentool", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to update bookmark data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local bookmark id
	 * @param ugcId
	 *            server bookmark id
	 * @param ugcData
	 *            bookmark name
	 * @param timestamp
	 *            timestamp from server
	 * @param metaData
	 *            meta-data in JSON format
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param syncTimestamp
	 *            last sync timestamp
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateBookmarkFromUGCData(final long userId,
			final String localId, final String ugcId, final String ugcData,
			final String timestamp, final String metaData,
			final String status, final String syncTimestamp,
			final long bookId, final String folioId)
			throws UnsupportedEncodingException, JSONException {

		boolean isRecordExist = isRecordExist(userId, ugcId, "4");

		SQLiteDatabase db = openDatabase();

		long resultId = 0;
		ContentValues values = new ContentValues();
		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("pageID", folioId);
			// The bookmark name is stored as received, without URL decoding; only metaData is
			// decoded.
			values.put("bookmarkname", ugcData);
			values.put("bookmarkdate", timestamp);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("isSynced", 1);
			values.put("lastSyncedOn", syncTimestamp);

			JSONObject jObj = null;
			String url;
			if (metaData != null && metaData.length() > 0) {
				url = URLDecoder.decode(metaData, "UTF-8");
				jObj = new JSONObject(url);
			}

			values.put("bookmarkchapterid",
					getJSONValueIfFound(jObj, "ChapterId"));
			values.put("bookmarkchaptername",
					getJSONValueIfFound(jObj, "ChapterName"));

			whereClause = "bookmarkUgcid=? AND UserID=?";
			whereArgs = new String[] { ugcId, String.valueOf(userId) };

		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				db.delete("Bookmark", "bookmarkUgcid=?", new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict("Bookmark",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);

			}
		} else {
			values.put("UserID", userId);
			values.put("bookmarkUgcid", ugcId);
			values.put("mode", "N");
			resultId = db.insertWithOnConflict("Bookmark", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();
		return resultId;
	}

	/**
	 * used to update FFT data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param localId
	 *            local FFT id
	 * @param ugcId
	 *            server FFT id
	 * @param userInput
	 *            userData in JSON format
	 * @param dateTime
	 *            timestamp from server
	 * @param metaData
	 *            meta-data in JSON format
	 * @param status
	 *            NEW /UPDATE/DELETE
	 * @param timestamp
	 *            last sync timestamp
	 * @param isSubmitted
	 * @param bookId
	 *            book id
	 * @param folioId
	 *            folio id
	 * @return rowId
	 */
	private long updateFFTFromUGCData(final long userId, final String localId,
			final String ugcId, final String userInput, final String dateTime,
			final String metaData, final String status, final String timestamp,
			boolean isSubmitted, final long bookId, final String folioId)
			throws UnsupportedEncodingException, JSONException {

		String url;
		JSONObject jObj = null;

		if (metaData != null && metaData.length() > 0) {
			url = URLDecoder.decode(metaData, "UTF-8");
			jObj = new JSONObject(url);

			// An activity under review is not treated as submitted
			isSubmitted = jObj.has("Review") && jObj.optBoolean("Review") ? false
					: isSubmitted;
		}

		// FFT rows are found by the LinkID in the metadata, not by ugcId. With no metadata or no
		// LinkID the lookup searches for an empty linkID.
		boolean isRecordExist = isRecordExist(userId,
				getJSONValueIfFound(jObj, "LinkID"), "5");

		SQLiteDatabase db = openDatabase();

		long resultId = 0;
		ContentValues values = new ContentValues();

		String whereClause = null;
		String[] whereArgs = null;

		if (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("UPDATE")) {
			// Insert or update data value
			values.put("userinput", userInput);
			values.put("dateTime", dateTime);

			values.put("BookId", bookId);
			values.put("folioID", folioId);

			values.put("linkID",
					getJSONValueIfFound(jObj, "LinkID"));
			values.put("isSynced", 1);
			values.put("lastSyncedOn", timestamp);
			values.put("issubmit", isSubmitted ? 1 : 0);

			whereClause = "linkID=? AND UserID=?";
			whereArgs = new String[] {
					getJSONValueIfFound(jObj, "LinkID"),
					String.valueOf(userId) };

		}

		if (isRecordExist) {
			if (status.equalsIgnoreCase("DELETE")) {
				// Deletion matches the ugcid column, while the existence check above matched
				// linkID.
				db.delete("ActivityUserInput", "ugcid=?",
						new String[] { ugcId });

				resultId = 1;
			} else {
				values.put("mode", "M");
				resultId = db.updateWithOnConflict(
						"ActivityUserInput", values,
						whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
			// pageID is set to 0 only for new rows; updates leave it as stored.
			values.put("UserID", userId);
			values.put("ugcid", ugcId);
			values.put("mode", "N");
			values.put("pageID", 0);
			resultId = db.insertWithOnConflict(
					"ActivityUserInput", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}

		closeDatabase();

		return resultId;
	}

	/**
	 * used to update collaboration data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param collabData
	 *            FecthCollaborationDataVO instance
	 * @param bookId
	 *            book id
	 * @return true if updated successfully otherwise false
	 */
	public boolean updateCollabDataFromServer(long userId,
			ArrayList<FecthCollaborationDataVO> collabData, long bookId) {

		// One handle serves the whole batch. It is closed after the loop, also when an exception
		// ends the loop early.
		SQLiteDatabase db = openDatabase();
		boolean isUpdated = false;

		try {

			Iterator<FecthCollaborationDataVO> iterator = collabData.iterator();

			String whereClause;
			String[] whereArgs;

			FecthCollaborationDataVO collaborationDataVO;

			whereClause = null;
			whereArgs = null;

			while (iterator.hasNext()) {
				collaborationDataVO = iterator.next();

				boolean isRecordExist = isRecordExist(userId,
						collaborationDataVO.getUGCID(), "2");

				ContentValues values = new ContentValues();

				if (collaborationDataVO.getStatus().equalsIgnoreCase("NEW")
						|| collaborationDataVO.getStatus().equalsIgnoreCase(
								"UPDATE")) {
					values.put("pageID",
							collaborationDataVO.getPageID());
					values.put("createdBy",
							collaborationDataVO.getCreatedBy());
					values.put("isSynced", 1);
					values.put("lastSyncedOn",
							collaborationDataVO.getTimestamp());
					// Replaced further down by the metadata IsImportant value once metadata
					// parsing gets that far.
					values.put("important",
							collaborationDataVO.getImportant());
					values.put("actionTaken",
							collaborationDataVO.getActionTaken());

					values.put("BookId", bookId);
					values.put("folioID",
							collaborationDataVO.getFolioID());

					// Parse failures of ugcData or metaData are only logged. The item is still
					// written with whatever columns were filled before the failure, and the batch
					// goes on.
					try {
						if (!TextUtils.isEmpty(collaborationDataVO
								.getUGCData())) {

							String url = URLDecoder.decode(
									collaborationDataVO.getUGCData(), "UTF-8");

							JSONObject ugcDataObject = new JSONObject(url);

							if (ugcDataObject.length() > 0) {
								values.put(
										"xPosition",
										getJSONValueIfFound(ugcDataObject, "x"));
								values.put(
										"yPosition",
										getJSONValueIfFound(ugcDataObject, "y"));
								values.put(
										"stickyData",
										getJSONValueIfFound(ugcDataObject,
												"Text"));
								values.put("commentedBy",
										getJSONValueIfFound(ugcDataObject,
												"Comments"));
							} else {
								values.put("xPosition", 0);
								values.put("yPosition", 0);
								values.put("stickyData", "");

								JSONArray jsonArray = new JSONArray();

								values.put("commentedBy",
										jsonArray.toString());
								// An empty ugcData object also forces actionTaken to "Y",
								// overriding the server value set above.
								values.put("actionTaken", "Y");
							}

						}

						JSONObject jObj = null;
						String url;
						if (collaborationDataVO.getMetaData() != null
								&& collaborationDataVO.getMetaData().length() > 0) {
							url = URLDecoder.decode(
									collaborationDataVO.getMetaData(), "UTF-8");
							jObj = new JSONObject(url);
						}

						values.put(
								"dateTime",
								jObj != null && jObj.has("createdOn") ? jObj
										.getString("createdOn")
										: collaborationDataVO.getTimestamp());
						values.put("chapterName",
								getJSONValueIfFound(jObj, "ChapterName"));
						values.put("highlightedText",
								getJSONValueIfFound(jObj, "HighlightedText"));
						values.put("startWordIndex",
								getJSONValueIfFound(jObj, "StartWordIndex"));
						values.put("endWordIndex",
								getJSONValueIfFound(jObj, "EndWordIndex"));
						values.put("important",
								getJSONValueIfFound(jObj, "IsImportant"));
					} catch (UnsupportedEncodingException e) {
						Log.e("TAG", " msg: " + e.getMessage());
					} catch (JSONException e) {
						Log.e("TAG", " msg: " + e.getMessage());
					}

					whereClause = "ugcID=? AND UserID=?";
					whereArgs = new String[] { collaborationDataVO.getUGCID(),
							String.valueOf(userId) };

				}

				if (isRecordExist) {
					if (collaborationDataVO.getStatus().equalsIgnoreCase(
							"DELETE")) {
						db.delete("Highlight", "ugcID=?",
								new String[] { collaborationDataVO.getUGCID() });

					} else {
						values.put("mode", "M");
						db.updateWithOnConflict("Highlight",
								values, whereClause, whereArgs,
								SQLiteDatabase.CONFLICT_IGNORE);
					}
				} else {

					values.put("UserID", userId);
					values.put("ugcID",
							collaborationDataVO.getUGCID());
					values.put("mode", "N");
					values.put("sharedWith", "");
					// Collaboration rows start with sharedDataSyncStatus 0, where highlights from
					// the UGC sync start at 1.
					values.put("sharedDataSyncStatus", 0);

					db.insertWithOnConflict("Highlight", null,
							values, SQLiteDatabase.CONFLICT_IGNORE);

				}
			}

			// True even if some items had parse errors, since those were caught per item.
			isUpdated = true;
		} catch (Exception e) {

			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}

			isUpdated = false;
		}

		closeDatabase();

		return isUpdated;
	}

	/**
	 * used to update teacher annontation data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param annotationVOs
	 *            ArrayList<FetchTeacherAnnotationVO> instance
	 * @param bookId
	 *            book id
	 * @return true if updated successfully otherwise false
	 */
	public boolean updateAnnotationDataFromServer(long userId,
			ArrayList<FetchTeacherAnnotationVO> annotationVOs, long bookId) {
		boolean isUpdated = false;
		try {
			for (Iterator<FetchTeacherAnnotationVO> iterator = annotationVOs
					.iterator(); iterator.hasNext();) {
				FetchTeacherAnnotationVO annotationVO = iterator.next();

				// Only pentool ("3") and FFT ("5") annotations are stored. Other types are skipped
				// without failing the batch.
				if (annotationVO.getType().equalsIgnoreCase("3")) {
					updatePentoolDataFromServerForAnnotation(userId,
							annotationVO, bookId);
				}
				else if (annotationVO.getType().equalsIgnoreCase("5")) {
					updateFFTDataFromServerForAnnotation(userId,
							annotationVO, bookId);
				}
				
			}

			isUpdated = true;
		} catch (Exception e) {

			if (Constants.IS_DEBUG_ENABLED) {
				e.printStackTrace();
			}

			isUpdated = false;
		}

		return isUpdated;
	}

	/**
	 * used to update teacher annontation pentool data in local database
	 * 
	 * @param userId
	 *            user id
	 * @param annotationVO
	 *            FetchTeacherAnnotationVO instance
	 * @param bookId
	 *            book id
	 * @return rowId, or -1 if the pentool was deleted or not inserted
	 */
	private long updatePentoolDataFromServerForAnnotation(final long userId,
			final FetchTeacherAnnotationVO annotationVO, final long bookId) {

		// Stays -1 when the annotation is deleted or when a DELETE arrives for a row that is not
		// stored.
		long result = -1;

		boolean isRecordExist = isRecordExist(userId, annotationVO.getUGCID(),
				"3");

		SQLiteDatabase db = openDatabase();
		ContentValues values = new ContentValues();

		values.put("pageID", annotationVO.getPageID());
		values.put("folioID", annotationVO.getFolioID());
		values.put("pentoolUgcID", annotationVO.getUGCID());
		values.put("UserID", userId);
		values.put("isSynced", 1);
		values.put("lastSyncedOn", annotationVO.getTimestamp());
		// createdbyme is 1 only when the annotation's creator is this user.
		values.put("createdbyme",
				userId == annotationVO.getCreatedByID() ? 1 : 0);
		values.put("pentoolPath", annotationVO.getMetaData());

		values.put("BookId", bookId);

		String whereClause = "pentoolUgcID=? AND UserID=?";
		String[] whereArgs = { annotationVO.getUGCID(), String.valueOf(userId) };

		// Unlike the UGC path, deletion here matches both pentoolUgcID and UserID.
		if (isRecordExist) {

			if (!annotationVO.getStatus().equalsIgnoreCase("DELETE")) {
				values.put("mode", "M");
				result = db.updateWithOnConflict("Pentool",
						values, whereClause, whereArgs,
						SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				// Delete pentool
				db.delete("Pentool", whereClause, whereArgs);
			}
		} else {
			// dateTime and issubmit are set only on insert; an update keeps the stored ones.
			if (!annotationVO.getStatus().equalsIgnoreCase("DELETE")) {
				// Insert Pentool

				values.put("dateTime", annotationVO.getTimestamp());
				values.put("mode", "N");
				values.put("issubmit", 1);

				result = db.insertWithOnConflict("Pentool", null,
						values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}

		closeDatabase();

		return result;
	}	

}
