package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;
import com.rentalio.commons.utils.HexValidator;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes rows of the UGCData table. The readers shown skip rows whose mode is 'D', and
 * the column "type" separates highlights (2) from the rows read by getBookMarkOnPage (4).
 */
public class DatabaseManager implements EpubConstants {
	/**
	 * Both readers pull colours, flags and chapter fields from resources through this context, so
	 * it must be set before either is called.
	 */
	Context mContext;

	private DatabaseHelper dbObject;
	
	public ArrayList<BookMarkVO> getBookMarkOnPage(
			long userID, String folioID, long bookID) {
		ArrayList<BookMarkVO> bookMarkList = new ArrayList<BookMarkVO>();
		// Only folioID is bound as a parameter. The ids are longs, so concatenating them cannot
		// change the query text.
		String selectQuery = "SELECT * FROM UGCData"
				+ " WHERE UserID=" + userID+ " AND mode != 'D' AND type = 4 AND folioID= ? AND bookID=" + bookID
				+ " ORDER BY createdOn;";

		Cursor cursor = null;
		// looping through all rows and adding to list
		try {
			SQLiteDatabase db =  dbObject.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(folioID)});
			if (cursor.moveToFirst()) {
				do {
					try {
						BookMarkVO bookMarkVO = new BookMarkVO();
						bookMarkVO.setBookmarkPageID(cursor.getInt(cursor.getColumnIndex("pageId")));
						bookMarkVO.setLocalID(cursor
								.getInt(cursor.getColumnIndex("localId")));
						bookMarkVO.setUGCID(cursor.getInt(cursor
								.getColumnIndex("id")));
						bookMarkVO.setMode(cursor.getString(cursor
								.getColumnIndex("mode")));
						bookMarkVO.setSyncStatus(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);

						bookMarkVO.setFolioID(cursor.getString(cursor
								.getColumnIndex("folioID")));
						
						// pageId is kept as the chapter id to use when the metadata has no
						// "ChapterId".
						int chapterID=cursor.getInt(cursor.getColumnIndex("pageId"));
						bookMarkVO.setBookmarkPageID(chapterID);
						
						bookMarkVO.setDateTime(cursor.getString(cursor.getColumnIndex("createdOn")));
						bookMarkVO.setBookmarkTitle(Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData"))));
						
						String metadata = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("metadata")));
						// A null metadata becomes "[]", which is not a JSON object. The parse
						// below then throws into the inner catch, and the chapter id, page number
						// and path stay unset for that row.
						if(metadata==null){
							metadata="[]";
						}
						
						try {
							if(!metadata.isEmpty()) {
								final JSONObject jsonObj = new JSONObject(metadata);
								if (jsonObj.length() > 0) {
									if (jsonObj.has("ChapterId")) {
										bookMarkVO.setChapterID(jsonObj.getInt("ChapterId"));
									} else {
										bookMarkVO.setChapterID(chapterID);
									}
									
									if(jsonObj.has("start") && jsonObj.has("end"))
									{
										// The path keeps only "start" and "end", stored as
										// strings, and is set only when both keys are present.
										JSONObject boookmarkPosJasonData=new JSONObject();
										boookmarkPosJasonData.put("start", jsonObj.getString("start"));
										boookmarkPosJasonData.put("end", jsonObj.getString("end"));
										String bookmarkpos=boookmarkPosJasonData.toString();
										bookMarkVO.setBookMarkPath(bookmarkpos);
									}
									
									// The page number is one more than the chapter id, so
									// ChapterId 0 gives "1".
									int pageno=bookMarkVO.getChapterID()+1;
									bookMarkVO.setPageNoFixedEpub(String.valueOf(pageno));
									if (jsonObj.has("ChapterName")) {
										bookMarkVO.setChaptername(jsonObj.getString("ChapterName"));
									}
								}
							}
							
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						// This runs after the metadata parse, so for this client the dedicated
						// columns replace any chapter name or id taken from the JSON.
						if(mContext.getResources().getBoolean(R.bool.ltpm_client)){
							//set chapter name and chapter id directly
							bookMarkVO.setChaptername(cursor.getString(cursor.getColumnIndex("bookmarkChapterName")));
							bookMarkVO.setChapterID(cursor.getInt(cursor.getColumnIndex("bookmarkChapterID")));
						}

						bookMarkList.add(bookMarkVO);	
					} catch (Exception e) {
						// a row that cannot be read is skipped
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// If the query or the cursor fails, the rows read so far are still returned.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return bookMarkList;
	}
	
	/**
	 * Returns the new row id, or -1 when the insert throws or the conflict is ignored.
	 */
	public synchronized long insertHighlight(HighlightVO highlightVO, long bookID,long userID) {
		SQLiteDatabase db =  dbObject.getWritableDatabase();
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id", highlightVO.getUGCID());
			// Type 2 is what getHighlightByChapter selects on, so the two must change together.
			values.put("type", Integer.parseInt("2"));
			values.put("pageId", highlightVO.getPageID());
			values.put("folioID", highlightVO.getFolioID());
			values.put("createdOn", highlightVO.getDateTime());
			values.put("isSynced", highlightVO.getSyncStatus() ? 1 : 0);
			values.put("important", highlightVO.isImportant());
			values.put("createdBy", getCreatedByUserJsonData(highlightVO));
			values.put("mode", highlightVO.getMode());
			values.put("UserID", userID);
			values.put("bookID", bookID);
			values.put("status", getStatus(highlightVO.getMode()));
			values.put("color", highlightVO.getColor());
			values.put("isNoteShared", highlightVO.isNoteShared());
			
			JSONObject highlightJasonData = new JSONObject();
			try{
				highlightJasonData.put("createdOn", highlightVO.getDateTime());
				highlightJasonData.put("ChapterName", highlightVO.getChapterName());
				highlightJasonData.put("ChapterId", highlightVO.getChapterId());
				highlightJasonData.put("HighlightedText",highlightVO.getHighlightedText());
				highlightJasonData.put("StartWordIndex",highlightVO.getStartWordId());
				highlightJasonData.put("EndWordIndex",highlightVO.getEndWordId());
				highlightJasonData.put("IsImportant", highlightVO.isImportant() ? 1 : 0);
				highlightJasonData.put("backgroundColor", highlightVO.getColor());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String metadata = highlightJasonData.toString();
			// The readers unescape metadata and ugcData, so every write must escape them the same
			// way.
			metadata=Utils.escapeString(metadata);
			values.put("metadata",metadata);
			JSONObject highlightNoteJasonData = new JSONObject();
			// With no note text ugcData is stored as "{}". The reader treats an empty object as
			// "no note" and leaves x, y and comments unset.
			if (!highlightVO.getNoteData().isEmpty()) {
				try{
					highlightNoteJasonData.put("x", highlightVO.getX());
					highlightNoteJasonData.put("y", highlightVO.getY());
					highlightNoteJasonData.put("Text", highlightVO.getNoteData());
					highlightNoteJasonData.put("Comments",getCommenByUsersJsonData(highlightVO));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String ugcData = highlightNoteJasonData.toString();
			ugcData=Utils.escapeString(ugcData);
			values.put("ugcData", ugcData);

			values.put("sharedWith",getSharedWithUsersJsonData(highlightVO));
			values.put("sharedDataSyncStatus", highlightVO.isSharedDataChanged() ? 0 : 1);
			values.put("lastSyncedOn", "");
			values.put("actionTaken", highlightVO.getActionTakenStatus());
			JSONArray commentedByJsonArr = new JSONArray();
			// A new highlight always starts with an empty commentedBy array.
			values.put("commentedBy", commentedByJsonArr.toString());

			result = db.insertWithOnConflict("UGCData", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The row is matched on UserID and localId. UserID and bookID themselves are not rewritten.
	 * Returns the number of rows changed, so 0 means no match, or -1 if building the values
	 * throws.
	 */
	public long updateHighlight(HighlightVO highlightVO,long userID) {

		SQLiteDatabase db = dbObject.getWritableDatabase();
		int result = -1;
		try {
			ContentValues values = new ContentValues();

			values.put("id", highlightVO.getUGCID());
			values.put("type", Integer.parseInt("2"));
			values.put("pageId", highlightVO.getPageID());
			values.put("folioID", highlightVO.getFolioID());
			values.put("createdOn", highlightVO.getDateTime());
			// Any edit marks the row as unsynced, whatever the highlight's own sync flag says.
			values.put("isSynced", 0);
			values.put("important", highlightVO.isImportant());
			values.put("createdBy", getCreatedByUserJsonData(highlightVO));
			values.put("mode", highlightVO.getMode());
			values.put("status", getStatus(highlightVO.getMode()));
			values.put("color", highlightVO.getColor());
			values.put("isNoteShared", highlightVO.isNoteShared());
			JSONObject highlightJasonData = new JSONObject();
			try{
				highlightJasonData.put("createdOn", highlightVO.getDateTime());
				highlightJasonData.put("ChapterName", highlightVO.getChapterName());
				highlightJasonData.put("ChapterId", highlightVO.getChapterId());
				highlightJasonData.put("HighlightedText",highlightVO.getHighlightedText());
				highlightJasonData.put("StartWordIndex",highlightVO.getStartWordId());
				highlightJasonData.put("EndWordIndex",highlightVO.getEndWordId());
				highlightJasonData.put("IsImportant", highlightVO.isImportant() ? 1 : 0);
				highlightJasonData.put("backgroundColor", highlightVO.getColor());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String metadata = highlightJasonData.toString();
			metadata=Utils.escapeString(metadata);
			values.put("metadata",metadata);
			JSONObject highlightNoteJasonData = new JSONObject();
			if (!highlightVO.getNoteData().isEmpty()) {
				try{
					highlightNoteJasonData.put("x", highlightVO.getX());
					highlightNoteJasonData.put("y", highlightVO.getY());
					highlightNoteJasonData.put("Text", highlightVO.getNoteData());
					highlightNoteJasonData.put("Comments",getCommenByUsersJsonData(highlightVO));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String ugcData = highlightNoteJasonData.toString();
			ugcData=Utils.escapeString(ugcData);
			values.put("ugcData", ugcData);
			values.put("sharedWith",getSharedWithUsersJsonData(highlightVO));
			values.put("sharedDataSyncStatus", highlightVO.isSharedDataChanged() ? 0 : 1);
			values.put("lastSyncedOn", "");
			values.put("actionTaken", highlightVO.getActionTakenStatus());
			values.put("commentedBy", getCommenByUsersJsonData(highlightVO));

			result = db.updateWithOnConflict("UGCData", values, "UserID=? AND localId=?",
					new String[]{"" + userID, "" + highlightVO.getLocalID()}, SQLiteDatabase.CONFLICT_IGNORE);

		} catch (Exception e) {
			return -1;
		}
		return result;
	}

	/**
	 * Besides deleted rows, rows whose actionTaken is 'N' are also left out. An empty list comes
	 * back if the query fails.
	 */
	public  synchronized  ArrayList<HighlightVO> getHighlightByChapter(long bookID, long userID, String folioID) {
		SQLiteDatabase db =  dbObject.getReadableDatabase();

		String selectQuery = "SELECT * FROM UGCData"
				+ " WHERE UserID=" + userID + " AND mode != 'D' AND actionTaken != 'N' AND type = 2 AND folioID= ? AND bookID=" + bookID
				+ " ORDER BY createdOn;";

		ArrayList<HighlightVO> notesList = new ArrayList<HighlightVO>();
		Cursor cursor = null;
		// looping through all rows and adding to list
		try {
			cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(folioID)});
			notesList = prepareHighlightUGC(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return notesList;
	}

	/**
	 * The caller owns the cursor and must close it. Reading always restarts from the first row.
	 */
	public ArrayList<HighlightVO> prepareHighlightUGC(Cursor cursor)
	{
		ArrayList<HighlightVO> notesList=new ArrayList<HighlightVO>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				HighlightVO highlightVO = new HighlightVO();
				// A row whose parsing throws part-way is still added with the fields set so far,
				// because the add sits outside this try.
				try {
					highlightVO.setLocalID(cursor.getInt(cursor.getColumnIndex("localId")));
					highlightVO.setUGCID(cursor.getInt(cursor.getColumnIndex("id")));
					highlightVO.setMode(cursor.getString(cursor.getColumnIndex("mode")));
					highlightVO.setSyncStatus(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
					highlightVO.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
					int pageId = cursor.getInt(cursor.getColumnIndex("pageId"));
					highlightVO.setPageID(pageId);
					highlightVO.setActionTakenStatus(cursor.getString(cursor.getColumnIndex("actionTaken")));
					highlightVO.setNoteShared(cursor.getInt(cursor.getColumnIndex("isNoteShared"))>0);
					 String createdByJson = cursor.getString(cursor.getColumnIndex("createdBy"));
					// A missing createdBy becomes "[]", which fails as an object. The creator then
					// stays unset.
					if(createdByJson==null){
						createdByJson="[]";
					}
					try{
						JSONObject createdByJsonObj= new JSONObject(createdByJson);
						if (createdByJsonObj.length() > 0)
						{
							UserVO user=new UserVO();
							highlightVO.setCreatedByUserVO(user);
							if(!createdByJsonObj.isNull("id"))user.setUserID(createdByJsonObj.getLong("id"));
							user.setFirstName(createdByJsonObj.isNull("firstName") ? "" : createdByJsonObj.getString("firstName"));
							user.setLastName(createdByJsonObj.isNull("lastName") ? "" : createdByJsonObj.getString("lastName"));
							// A missing name part becomes "", so first "Ann" and no last name give
							// "Ann ".
							user.setDisplayName(user.getFirstName()+" "+user.getLastName());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


					String metadata = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("metadata")));
					if(metadata==null){
						metadata="[]";
					}
					try{
						JSONObject jsonObj = new JSONObject(metadata);
						if (jsonObj.length() > 0) {
							if (jsonObj.has("createdOn")) {
								highlightVO.setDateTime(jsonObj.getString("createdOn"));
							}
							if (jsonObj.has("HighlightedText")) {
								highlightVO.setHighlightedText(jsonObj.getString("HighlightedText"));
							}
							if (jsonObj.has("StartWordIndex")) {
								highlightVO.setStartWordId(jsonObj.getInt("StartWordIndex"));
							}
							if (jsonObj.has("EndWordIndex")) {
								highlightVO.setEndWordId(jsonObj.getInt("EndWordIndex"));
							}
							// IsImportant must be read before the colour block, because every
							// colour fallback below picks the important or normal colour from it.
							if (jsonObj.has("IsImportant")) {
								highlightVO.setImportant(jsonObj.getInt("IsImportant") == 1 ? true:false);
							}
							// With no "ChapterId" the row's pageId stands in, matching the
							// bookmark reader.
							if (jsonObj.has("ChapterId")) {
								highlightVO.setChapterId(jsonObj.getInt("ChapterId"));
							} else {
								highlightVO.setChapterId(pageId);
							}

							if (jsonObj.has("color") || jsonObj.has("backgroundColor")) {
								try {
									String color = "";
									// "backgroundColor" wins when both keys exist.
									if (jsonObj.has("backgroundColor")) {
										color = jsonObj.getString("backgroundColor");
									} else if (jsonObj.has("color")){
										color = jsonObj.getString("color");
									}
									if (!color.isEmpty()) {
										boolean jsonValue = isJson(color);
										if (!jsonValue) {
											try {
												HexValidator hexVal = new HexValidator();
												if (hexVal.validate(color)) {
													// A hex value that passes validation gets a leading
													// '#', so "FFAA00" is stored as "#FFAA00".
													if (!color.contains("#")) {
														color = "#" + color;
													}
													highlightVO.setColor(color);
													highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
													// throws on a color Android cannot parse, falling back to the defaults below
													Color.parseColor(color);
												} else {
													if (highlightVO.isImportant()) {
														highlightVO.setColor(mContext.getResources().getString(R.string.updated_important_color));
														highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
													} else {
														highlightVO.setColor(mContext.getResources().getString(R.string.updated_normal_color));
														highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
													}
												}
											} catch (Exception e) {
												if (highlightVO.isImportant()) {
													highlightVO.setColor(mContext.getResources().getString(R.string.updated_important_color));
													highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
												} else {
													highlightVO.setColor(mContext.getResources().getString(R.string.updated_normal_color));
													highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
												}
											}
										} else {
											if (jsonValue) {
												JSONObject jsonObject = new JSONObject(color);
												// A JSON colour may nest a second "backgroundColor"
												// object, and only that one inner level is
												// unwrapped.
												boolean isJsonKey = isJson(jsonObject.get("backgroundColor").toString());
												if (isJsonKey) {
													highlightVO.setColor(jsonObject.getJSONObject("backgroundColor").get("backgroundColor").toString());
												} else {
													highlightVO.setColor(jsonObject.get("backgroundColor").toString());
												}
												highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
											} else {
												if (highlightVO.isImportant()) {
													highlightVO.setColor(mContext.getResources().getString(R.string.updated_important_color));
													highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
												} else {
													highlightVO.setColor(mContext.getResources().getString(R.string.updated_normal_color));
													highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
												}
											}
										}
									} else {
										if (highlightVO.isImportant()) {
											highlightVO.setColor(mContext.getResources().getString(R.string.updated_important_color));
											highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
										} else {
											highlightVO.setColor(mContext.getResources().getString(R.string.updated_normal_color));
											highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
										}
									}

								} catch (Exception e) {
									Log.e("highlight multi color", highlightVO.getColor());
								}
							} else {
								if (highlightVO.isImportant()) {
									highlightVO.setColor(mContext.getResources().getString(R.string.updated_important_color));
									highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
								} else {
									highlightVO.setColor(mContext.getResources().getString(R.string.updated_normal_color));
									highlightVO.setTextColor(mContext.getResources().getString(R.string.highlight_text_color));
								}
							}
							// This getString throws when "ChapterName" is absent. It comes last,
							// so the fields above are already set when that happens.
							highlightVO.setChapterName(jsonObj.getString("ChapterName"));
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

					int sharedDataSyncStatus=cursor.getInt(cursor.getColumnIndex("sharedDataSyncStatus"));
					if(sharedDataSyncStatus==1)
					{
						highlightVO.setSharedDataChanged(true);
					}
					else
					{
						highlightVO.setSharedDataChanged(false);
					}


					cursor.getInt(cursor.getColumnIndex("type"));
					// The null and empty checks on ugcData come before unescaping, so rows with no
					// note skip this block.
					if(cursor.getString(cursor.getColumnIndex("ugcData"))!=null && !cursor.getString(cursor.getColumnIndex("ugcData")).isEmpty()) {
						 metadata = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData")));
						if(metadata==null){
							metadata="[]";
						}
						JSONObject jsonObj = new JSONObject(metadata);
						if (jsonObj.length() > 0) {
							// getString also returns numbers as text, so x and y written as
							// numbers read back through parseFloat. A missing key throws to the
							// row-level catch and skips the sharedWith parse.
							highlightVO.setX(Float.parseFloat(jsonObj.getString("x")));
							highlightVO.setY(Float.parseFloat(jsonObj.getString("y")));
							highlightVO.setNoteData(jsonObj.getString("Text"));
							String commentsUGCString=jsonObj.getString("Comments");
							if(commentsUGCString==null || commentsUGCString.equalsIgnoreCase("")){
								commentsUGCString="[]";
							}
							try {
								JSONArray commentsJsonArr = new JSONArray(commentsUGCString);
								// The comment list is cleared only after the array parses, so a
								// bad "Comments" value leaves the list as it was.
								highlightVO.getCommentVos().clear();
								for (int i1 = 0; i1 < commentsJsonArr.length(); i1++) {
									JSONObject commentsObj = commentsJsonArr.getJSONObject(i1);
									CommentsVO commentsVO = new CommentsVO();
									commentsVO.setCommentData(commentsObj.getString("Text"));
									commentsVO.setDateTime(commentsObj.getString("Date"));
									commentsVO.setUserID(commentsObj.getLong("UserID"));
									commentsVO.setDisplayName(commentsObj.getString("DisplayName"));
									highlightVO.getCommentVos().add(commentsVO);
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					String sharedWithUGCString=cursor.getString(cursor.getColumnIndex("sharedWith"));
					// An empty value becomes "[]", which has no "receivers" object, so the
					// shared-with list is left unchanged.
					if(sharedWithUGCString==null || sharedWithUGCString.equalsIgnoreCase("")){
						sharedWithUGCString="[]";
					}
					try{
						JSONObject sharedWithJsonObj= new JSONObject(sharedWithUGCString);
						// sharedWith is expected as an object holding "receivers", an array of
						// objects with an integer "id".
						JSONArray receivers=sharedWithJsonObj.getJSONArray("receivers");
						highlightVO.getUserShareColl().clear();
						for (int i1 = 0; i1 < receivers.length(); i1++) {
							JSONObject sharedWithObj = receivers.getJSONObject(i1);
							highlightVO.getUserShareColl().add(sharedWithObj.getInt("id"));
						}
					} catch (Exception e) {
						try {
							new JSONArray(sharedWithUGCString);
						} catch (Exception e1) {

						}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				notesList.add(highlightVO);
			} while (cursor.moveToNext());
		}
		return  notesList;
	}

}
