package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.IUgc;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.service.datamodel.UGCFetchResponseObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local UGC, activity-answer and analytics storage, and their sync state with the server. An
 * isSynced of 1 means the server copy is current, and mode "N", "M" or "D" marks rows as new,
 * modified or deleted.
 */
public class DatabaseManager implements EpubConstants {
	private DatabaseHelper dbObject;

	/**
	 * This is true when the text parses as either a JSON object or a JSON array.
	 */
	private boolean isJson(String Json) {
		try {
			new JSONObject(Json);
		} catch (JSONException ex1) {
			try {
				new JSONArray(Json);
			} catch (JSONException ex2) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This is true once the delete runs without throwing, even if no row matched the local ID.
	 */
	public synchronized boolean deleteUGCData(IUgc ugc) {
		boolean isStatus = false;
		SQLiteDatabase db = dbObject.getWritableDatabase();
		try {
			String[] bookIDArray = { "" + ugc.getLocalID() };
			db.delete("UGCData", "localId=?", bookIDArray);
			isStatus = true;
		} catch (Exception e) {
		} finally {
			db.close();
		}
		return isStatus;
	}

	/**
	 * This returns only unsynced rows as JSON for upload. The result is empty when there are no
	 * rows or when any error occurs.
	 */
	public JSONArray getUGCData(long userID, long bookId) {
		JSONArray itemList = new JSONArray();

		SQLiteDatabase db = dbObject.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM UGCData WHERE UserID=" + userID
							+ " AND bookID=" + bookId + " AND isSynced=0", null);

			if (cursor.moveToFirst()) {
				do {
					JSONObject item = new JSONObject();

					String ugcData = cursor.getString(cursor
							.getColumnIndex("ugcData"));

					String metaData = cursor.getString(cursor
							.getColumnIndex("metadata"));

					int localId = cursor.getInt(cursor
							.getColumnIndex("localId"));

					int id = cursor.getInt(cursor
							.getColumnIndex("id"));

					int type = cursor.getInt(cursor
							.getColumnIndex("type"));

					String createdOn = cursor.getString(cursor
							.getColumnIndex("createdOn"));
					String folioID = cursor.getString(cursor
							.getColumnIndex("folioID"));

					int imp = cursor.getInt(cursor
							.getColumnIndex("important"));
					String important;
					// The stored 1/0 flag is turned back into the "Y"/"N" form the server uses.
					if (imp == 1)
						important = "Y";
					else
						important = "N";

					String status = cursor.getString(cursor
							.getColumnIndex("status"));

					int pageId = cursor.getInt(cursor
							.getColumnIndex("pageId"));

					item.put("id", id);
					item.put("localId", localId);
					item.put("ugcData", ugcData);
					item.put("type", type);
					item.put("createdOn", createdOn);
					item.put("metadata", metaData);
					item.put("folioID", folioID);
					item.put("pageId", pageId);
					item.put("status", status);
					item.put("important", important);
					itemList.put(item);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		}
		return itemList;
	}

	/**
	 * The local row is given its server id and marked synced. The result is the number of rows
	 * changed, or -1 on an exception.
	 */
	public long updateServerIDForUGCData(String createdOn, String localID,
			String serverID, String lastSyncedOn) {
		long updatedROwID = -1;
		SQLiteDatabase db = dbObject.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("id", serverID);
			values.put("lastSyncedOn", lastSyncedOn);
			values.put("isSynced", 1);
			updatedROwID = db
					.updateWithOnConflict(
							"UGCData",
							values,
							"localId=?",
							new String[] { localID },
							SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
		}
		return updatedROwID;
	}

	/**
	 * Only rows that are both marked deleted ("D") and already synced are removed, so a deletion
	 * the server has not yet seen stays queued.
	 */
	public void deleteMarkedUGCData(long userID, long bookId) {
		SQLiteDatabase db = dbObject.getWritableDatabase();
		try {
			db.execSQL("DELETE FROM UGCData WHERE UserID=" + userID
					+ " AND isSynced=1 AND bookID=" + bookId
					+ " AND mode='D'");
			db.execSQL("DELETE FROM Bookmark WHERE UserID=" + userID
					+ " AND isSynced=1 AND BookId=" + bookId
					+ " AND mode='D'");
		} catch (Exception e) {
		} finally {
			db.close();
		}

	}

	public boolean updateUGCDataFromServer(UserVO userVO,
			ArrayList<UGCFetchResponseObject> ugcList, long bookID) {
		boolean isDataUpdated = false;
		String metaData = "", status = "";
		ContentValues values = null;

		// Each server item is handled in its own try block, so one bad item is logged and skipped
		// while the rest are still written. The method returns true if at least one item got
		// through without an exception, and false for an empty list.
		for (UGCFetchResponseObject singleObject : ugcList) {
			try {
				status = singleObject.getStatus();
				int ugcId = Integer.parseInt(singleObject.getUGCID());

				// A server item is matched to a local row by UserID and the server id. DELETE
				// removes an existing row and does nothing when no row exists.
				boolean isRecordExist = isRecordExist("SELECT * FROM UGCData WHERE UserID="
						+ userVO.getUserID() + " AND id=" + ugcId);

				SQLiteDatabase db = dbObject.getWritableDatabase();
				values = new ContentValues();
				String where = null;
				String[] whereArg = null;
				if (status.equalsIgnoreCase("NEW")
						|| status.equalsIgnoreCase("UPDATE")) {

					if (singleObject.getType().equals("3")) {
						boolean isSubmitted = singleObject.issubmited();
						values.put("createdbyme", 1);
						// setting is Pentool true

						values.put("isPentool", 1);
						values.put("issubmit",
								(isSubmitted) ? 1 : 0);
					}

					if (singleObject.getType().equalsIgnoreCase("5")) {

						values.put("userinput",
								singleObject.getUGCData());
						values.put("isSynced", 1);
						values.put("issubmit", singleObject
								.issubmited() ? 1 : 0);
					}

					values.put("type",
							Integer.parseInt(singleObject.getType()));
					if (!singleObject.getPageID().isEmpty())
						values.put("pageId",
								singleObject.getPageID());
					values.put(
							"important",
							(singleObject.getImportant().equals("Y")) ? 1 : 0);
					values.put("id", singleObject.getUGCID());
					values.put("bookID", bookID);
					values.put("createdOn",
							singleObject.getCreatedOn());
					// This second put overwrites the string pageId from above with its integer
					// value. A page ID that is not numeric makes parseInt throw, and the whole
					// item is skipped by the per-item catch.
					if (!singleObject.getPageID().isEmpty())
						values.put("pageId",
								Integer.parseInt(singleObject.getPageID()));
					values.put("folioID",
							singleObject.getFolioID());

					String decodedUrl;
					String ugdData = singleObject.getUGCData();
					if (!TextUtils.isEmpty(ugdData)) {
						decodedUrl = URLDecoder.decode(ugdData, "UTF-8");

						if (decodedUrl.length() > 0)
							values.put("ugcData", Utils
									.escapeString(decodedUrl.toString()));
					}
					values.put("isSynced", 1);
					values.put("lastSyncedOn",
							singleObject.getTimestamp());

					metaData = singleObject.getMetaData();
					if (metaData != null && metaData.length() > 0) {
						metaData = URLDecoder.decode(metaData, "UTF-8");

						// Type 5 metadata is kept as the linkID without parsing it. Every other
						// type must decode to a JSON object; otherwise JSONException skips the
						// item.
						if (singleObject.getType().equalsIgnoreCase("5"))
							values.put("linkID",
									Utils.escapeString(metaData));
						else {
							JSONObject metaJsonObject = new JSONObject(
									metaData);
							// A createdOn inside the metadata overrides the createdOn the server
							// sent at the top level.
							if (metaJsonObject.has("createdOn")) {
								values.put("createdOn",
										metaJsonObject.getString("createdOn"));
							}
							if (singleObject.getType().equalsIgnoreCase("4")) {
								JSONObject METADATA_JSON = new JSONObject(
										metaData);
								// Only the text before the first comma is kept as the chapter
								// name. For example, "Intro, Part 1" is stored as "Intro".
								values.put(
										"bookmarkChapterName",
										METADATA_JSON.getString("ChapterName")
												.split(",")[0]);
								values.put(
										"bookmarkChapterID",
										METADATA_JSON
												.getString("ChapterId"));
							}
							values.put("metadata",
									Utils.escapeString(metaData));
						}
					}
					whereArg = new String[] { ugcId + "", userVO.getUserID()
							+ "" };
					where = "id=? AND UserID=?";
				}
				// An existing row is marked as modified ("M"). A new row is inserted as "N" with
				// actionTaken "Y" and sharedWith empty.
				if (isRecordExist) {
					if (status.equalsIgnoreCase("DELETE")) {
						db.execSQL("DELETE FROM UGCData WHERE id=" + ugcId);
					} else {
						values.put("mode", "M");

						values.put("status",
								getStatus("M"));

						db.updateWithOnConflict("UGCData",
								values, where, whereArg,
								SQLiteDatabase.CONFLICT_IGNORE);
					}
				} else {
					if (!status.equalsIgnoreCase("DELETE")) {

						values.put("status",
								getStatus("N"));
						values.put("UserID", userVO
								.getUserID());

						values.put("id", ugcId);

						values.put("mode", "N");
						values.put("actionTaken", "Y");

						values.put("createdBy",
								createdByUserIDJsonData(userVO));
						values.put("sharedWith", "");
						values.put("sharedDataSyncStatus", 1);

						db.insertWithOnConflict(
								"UGCData",
								null,
								values,
								SQLiteDatabase.CONFLICT_IGNORE);
					}
				}
				isDataUpdated = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isDataUpdated;
	}

	/**
	 * This returns true when there is an unsynced type 5 answer that still needs submitting
	 * (excluding the placeholder 'Select'). When the book has activities and was not
	 * pre-submitted, it also returns true for any unsubmitted pen-tool row not marked deleted.
	 */
	public boolean checkForActivitySubmitData(long userID, boolean hasActivity,
			long bookId, boolean isPreSubmittedBook) {
		SQLiteDatabase db = dbObject.getReadableDatabase();
		String strQuery_ANSWER_FFT_QUERY = "SELECT * FROM UGCData WHERE issubmit = 0 "
				+ " AND isSynced = 0 " + " AND UserID = " + userID
				+ " AND bookID = " + bookId
				+ " AND type = 5 AND userinput != 'Select' ";

		String strQueryCreatedByMeAnsweredOrNot = "SELECT * FROM UGCData WHERE issubmit = 0 "
				+ " AND UserID=" + userID + " AND mode != 'D' "
				+ " AND type = 3 AND isPentool = 1 AND bookID=" + bookId
				+ " ORDER BY createdOn;";
		boolean booleanFlag = false;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(strQuery_ANSWER_FFT_QUERY, null);
			if (cursor.moveToFirst()) {
				booleanFlag = true;
				// The cursor is only walked to its end; the flag has already been decided by
				// moveToFirst.
				while (cursor.moveToNext()) {
				}

			}
			if (hasActivity && !isPreSubmittedBook) {
				cursor = db.rawQuery(strQueryCreatedByMeAnsweredOrNot, null);
				if (cursor.moveToFirst()) {
					booleanFlag = true;
					while (cursor.moveToNext())
						;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		return booleanFlag;
	}

	public boolean updateAnnotationDataFromServer(long userID,
			ArrayList<FetchTeacherAnnotationVO> list, long bookId) {
		boolean booleanStatus = false;
		try {

			// Only types 3 and 5 are stored; other types are ignored. An exception that escapes a
			// helper ends the loop, leaves the earlier items written, and makes this return false.
			for (FetchTeacherAnnotationVO object : list) {
				if (object.getType().equalsIgnoreCase("3")) {
					updatePentoolDataFromServerForAnnotation(userID, object,
							bookId);
				} else if (object.getType().equalsIgnoreCase("5"))
					updateFFTDataFromServerForAnnotation(userID, object, bookId);
			}
			booleanStatus = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return booleanStatus;
	}

	private long updatePentoolDataFromServerForAnnotation(long userID,
			FetchTeacherAnnotationVO singleObject, long bookID) {
		UserVO userVO = new UserVO();
		userVO.setUserID(userID);
		String str_metaData = "", str_status = "";
		ContentValues values = null;
		long row_ID = -1;
		int int_ugcData = -1;
		try {
			str_status = singleObject.getStatus();
			int_ugcData = Integer.parseInt(singleObject.getUGCID());

			boolean is_recordExist = isRecordExist("SELECT * FROM UGCData WHERE UserID="
					+ userVO.getUserID() + " AND id=" + int_ugcData);

			SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
			values = new ContentValues();
			String where = null;
			String[] whereArg = null;
			if (str_status.equalsIgnoreCase("NEW")
					|| str_status.equalsIgnoreCase("UPDATE")) {
				if (singleObject.getType().equals("3")) {
					// Teacher pen-tool annotations are always stored as submitted, whatever the
					// server item says.
					boolean isSubmitted = true;
					values.put("createdbyme", 1);
					// setting is Pentool true

					values.put("isPentool", 1);
					values.put("issubmit",
							(isSubmitted) ? 1 : 0);
				}
				values.put("type",
						Integer.parseInt(singleObject.getType()));
				if (!singleObject.getPageID().isEmpty())
					values.put("pageId",
							singleObject.getPageID());
				values.put("important",
						(singleObject.getImportant().equals("Y")) ? 1 : 0);
				values.put("id", singleObject.getUGCID());
				values.put("bookID", bookID);
				// The server timestamp stands in for createdOn here. A createdOn in the metadata
				// below replaces it.
				values.put("createdOn",
						singleObject.getTimestamp());
				if (!singleObject.getPageID().isEmpty())
					values.put("pageId",
							Integer.parseInt(singleObject.getPageID()));
				values.put("folioID", singleObject.getFolioID());

				String decodedUrl;
				String ugdData = singleObject.getUGCData();
				if (!TextUtils.isEmpty(ugdData)) {
					decodedUrl = URLDecoder.decode(ugdData, "UTF-8");

					if (decodedUrl.length() > 0)
						values.put("ugcData",
								Utils.escapeString(decodedUrl.toString()));
				}
				values.put("isSynced", 1);
				values.put("lastSyncedOn",
						singleObject.getTimestamp());
				str_metaData = singleObject.getMetaData();
				if (str_metaData != null && str_metaData.length() > 0) {
					str_metaData = URLDecoder.decode(str_metaData, "UTF-8");

					JSONObject metaJsonObject = new JSONObject(str_metaData);
					if (metaJsonObject.has("createdOn")) {
						values.put("createdOn",
								metaJsonObject.getString("createdOn"));
					}
					values.put("metadata",
							Utils.escapeString(str_metaData.toString()));
				}
				whereArg = new String[] { int_ugcData + "",
						userVO.getUserID() + "" };
				where = "id=? AND UserID=?";
			}

			if (is_recordExist) {
				if (!str_status.equalsIgnoreCase("DELETE")) {
					values.put("mode", "M");
					values.put("status",
							getStatus("M"));
					row_ID = sqLiteDatabase.updateWithOnConflict(
							"UGCData", values, where,
							whereArg, SQLiteDatabase.CONFLICT_IGNORE);
				} else {
					sqLiteDatabase.execSQL("DELETE FROM UGCData WHERE id="
							+ int_ugcData);
				}
			} else {
				if (!str_status.equalsIgnoreCase("DELETE")) {
					values.put("status",
							getStatus("N"));
					values.put("UserID", userVO.getUserID());
					values.put("id", int_ugcData);
					values.put("mode", "N");
					values.put("actionTaken", "Y");
					values.put("createdBy",
							createdByUserIDJsonData(userVO));
					values.put("sharedWith", "");
					values.put("sharedDataSyncStatus", 1);

					row_ID = sqLiteDatabase.insertWithOnConflict(
							"UGCData", null, values,
							SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For an insert this holds the new row ID, for an update the number of rows changed, and
		// -1 when nothing was written or an exception occurred.
		return row_ID;
	}

	/**
	 * Free-form answers live in ActivityUserInput and are keyed by the server ugcid plus UserID,
	 * not by UGCData's id.
	 */
	private long updateFFTDataFromServerForAnnotation(long userId,
			FetchTeacherAnnotationVO teacherCommentVo, long bookId) {
		long rowId = -1;

		boolean isRecordExist = isRecordExistForAnnotatation(userId,
				teacherCommentVo.getUGCID(), "5");

		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pageID", teacherCommentVo.getPageID());
		values.put("folioID", teacherCommentVo.getFolioID());
		values.put("userinput",
				teacherCommentVo.getUGCData());
		values.put("dateTime", teacherCommentVo.getTimestamp());
		values.put("ugcid",
				teacherCommentVo.getUGCID());
		values.put("isSynced", 1);
		values.put("lastSyncedOn",
				teacherCommentVo.getTimestamp());
		// The row counts as the user's own only when the user created the server item.
		values.put("createdbyme",
				(userId == teacherCommentVo.getCreatedByID() ? 1 : 0));
		values.put("BookId", bookId);

		// If the metadata fails to decode or parse, linkID is simply left out and the row is still
		// written.
		try {
			String metaData = null;
			JSONObject jsonObject = null;
			if (teacherCommentVo.getMetaData() != null) {
				if (teacherCommentVo.getMetaData().length() > 0) {
					metaData = URLDecoder.decode(teacherCommentVo.getMetaData(),
							"UTF-8");
					jsonObject = new JSONObject(metaData);
				}

			}
			values.put("linkID",
					getJSONValueIfFound(jsonObject, "LinkID"));
		} catch (UnsupportedEncodingException e1) {
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String where = "ugcid=? AND UserID=?";
		String[] args = new String[] { teacherCommentVo.getUGCID(), String.valueOf(userId) };

		if (isRecordExist) {
			if (!teacherCommentVo.getStatus().equalsIgnoreCase("DELETE")) {
				values.put("mode", "M");
				// Both update and insert clear issubmit, so an answer that came from the server
				// has to be submitted again.
				values.put("issubmit", 0);
				rowId = sqLiteDatabase.updateWithOnConflict(
						"ActivityUserInput", values,
						where, args, SQLiteDatabase.CONFLICT_IGNORE);
			} else {
				sqLiteDatabase.delete("ActivityUserInput",
						where, args);
			}
		} else {
			if (!teacherCommentVo.getStatus().equalsIgnoreCase("DELETE")) {
				values.put("UserID", userId);
				values.put("mode", "N");
				values.put("issubmit", 0);
				rowId = sqLiteDatabase.insertWithOnConflict(
						"ActivityUserInput", null,
						values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
		sqLiteDatabase.close();
		return rowId;
	}

	public boolean updateUerAndBookMappingIsSubmitted(int value, long bookId,
			long userID, String timestamp) {
		SQLiteDatabase db = dbObject.getWritableDatabase();
		try {
			String query2 = "SELECT * FROM UGCData WHERE UserID=" + userID
					+ " AND type = 3" + " AND isPentool = 1" + " AND bookID="
					+ bookId + " ORDER BY createdOn;";
			// the timestamp is bound as an argument
			String pentoolSubQuery = "UPDATE UsersAndBooksMapping SET issubmitted = "
					+ value + ",timestamp = ? WHERE UserID = " + userID
					+ " AND BookId = " + bookId;
			String makeRowNull = "UPDATE UGCData SET issubmitted = " + value
					+ ",timestamp = '" + timestamp + "' WHERE UserID = "
					+ userID + " AND BookId = " + bookId;

			// Only the UsersAndBooksMapping update is executed, with the timestamp bound as an
			// argument.
			db.execSQL(pentoolSubQuery, new Object[] { timestamp });

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Pen-tool rows become submitted and are also marked unsynced, so they are uploaded again.
	 * Type 5 rows are only flagged as submitted.
	 */
	public boolean updateIsSubmitted(long userID, long bookId, String timestamp) {

		String query = " UPDATE UGCData SET issubmit= 1 ,isSynced= 0 where UserID= "
				+ userID + " AND BookId= " + bookId
				+ " AND issubmit= 0  AND type = 3";
		String query1 = " update UGCData SET issubmit=1 where UserID= "
				+ userID + " AND type = 5 AND BookId= " + bookId;
		SQLiteDatabase db = dbObject.getReadableDatabase();
		try {
			SQLiteStatement sqLiteStatement = db.compileStatement(query);
			if (sqLiteStatement != null) {
				sqLiteStatement.execute();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		}
		// This second update runs only if the first one succeeded; otherwise false is returned
		// early.
		try {
			SQLiteStatement sqLiteStatement1 = db.compileStatement(query1);
			if (sqLiteStatement1 != null) {
				sqLiteStatement1.execute();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * The analytics row is upserted per user and book. insertOrThrow raises on a constraint
	 * conflict, and that is logged and swallowed.
	 */
	public void saveAnalyticsData(long bookId, long userId, String analyticsData) {
		ContentValues contentValues = null;
		boolean isRecordExist = isRecordExist("SELECT * FROM ANALYTICS WHERE UserID="
				+ userId + " AND bookID = " + bookId);
		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		try {
			contentValues = new ContentValues();
			String where = null;
			String[] whereArg = null;
			if (!isRecordExist) {
				contentValues.put("bookID", bookId);
				contentValues.put("UserID", userId);
				contentValues
						.put("analyticdata", analyticsData);
				sqLiteDatabase.insertOrThrow("ANALYTICS",
						null, contentValues);
			} else {
				contentValues
						.put("analyticdata", analyticsData);
				whereArg = new String[] { userId + "", bookId + "" };
				where = "UserID=? AND bookID=?";
				sqLiteDatabase.updateWithOnConflict(
						"ANALYTICS", contentValues, where,
						whereArg, SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
	}

	/**
	 * This gives the first matching row's analytics data, or an empty string when there is none or
	 * an error occurs.
	 */
	public String getAnalytics(long userID, long bookid) {
		SQLiteDatabase db = dbObject.getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM ANALYTICS WHERE UserID="
					+ userID + " AND bookID=" + bookid, null);
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndex("analyticdata"));
			}
		} catch (Exception e) {
		}
		return "";
	}

	public void deleteAnalyticsData(long bookId, long userId) {
		SQLiteDatabase db = null;
		try {
			String where = null;
			String[] whereArg = null;
			whereArg = new String[] { userId + "", bookId + "" };
			where = "UserID=? AND bookID=?";
			db = dbObject.getWritableDatabase();
			db.delete("ANALYTICS", where, whereArg);
		} catch (Exception e) {
			// The finally block still closes the database after this return.
			return;
		} finally {
			db.close();
		}

	}

}
