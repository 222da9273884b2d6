package com.rentalio.epubreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.FileUtil;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.ChapterOverlay;
import com.rentalio.epubreader.datamodel.GlossaryVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager implements EpubConstants {
	private DatabaseHelper dbObject;
	Context mContext;
	private static DatabaseManager mManager;

	private DatabaseManager(Context context) {
		this.mContext = context;
		dbObject = new DatabaseHelper(mContext);
		try {
			// A failure here is only printed, so the manager is still created and later calls open
			// the database again.
			dbObject.getDBObject(1);

		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}


	/**
	 * gets the instance for {@link DatabaseManager}
	 * 
	 * @param context
	 * @return {@link DatabaseManager}
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		// The first context passed is kept for the life of the instance. Contexts passed later are
		// ignored.
		if (mManager == null)
			mManager = new DatabaseManager(context);
		return mManager;
	}

	/*
	 * **================================================
	 * ========================================INSERT
	 * DATA===================
	 * ==========================================================================
	 * ===
	 */

	/**
	 * Insert book information
	 * 
	 * @param bookVO
	 * @return long value greater than 0 if value is inserted successfully
	 */
	public synchronized long insertBookInfo(BookVO bookVO) {
		// Stays 0 if the insert throws (for example a duplicate _id or a null book type), so
		// callers get 0, not -1, on failure.
		long lastUserRead = 0;
		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		try {
			ContentValues contentValue = new ContentValues();
			// Fields of {@code Book}
			contentValue.put("_id", bookVO.getBookID());
			contentValue.put("book_type", bookVO.getBookType().name());
			// Only the title is turned from null into an empty string. The other columns may hold
			// NULL.
			contentValue.put("book_title", bookVO.getBookTitle() == null ? "" : bookVO.getBookTitle());
			contentValue.put("book_author", bookVO.getAuthorName());
			contentValue.put("book_publisher", bookVO.getPublisher());
			contentValue.put("book_isbn", bookVO.getBookISBN());
			contentValue.put("book_language", bookVO.getLanguage());
			contentValue.put("book_image", bookVO.getCoverImg());
			contentValue.put("book_path", bookVO.getBookFilePath());
			lastUserRead = sqLiteDatabase.insertOrThrow("BOOK", null,
					contentValue);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Every insert method that closes in finally opens a fresh writable handle on its next
			// call.
			sqLiteDatabase.close();
		}
		return lastUserRead;
	}

	public BookVO getBookInfo(String filePath) {

		String[] columns = { "_id", "book_type",
				"book_title", "book_author", "book_publisher",
				"book_isbn", "book_language", "book_image",
				"book_path" };
		String selection = "book_path=?";
		String[] selectionArgs = { filePath };
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("BOOK", columns, selection,
				selectionArgs, null, null, null);
		// An empty BookVO, not null, is returned when no row matches the path. Callers must check
		// its fields.
		BookVO bookVO = new BookVO();
		if (cursor.moveToFirst()) {
			long bookId = cursor.getLong(cursor
					.getColumnIndex("_id"));
			String bookTitle = cursor.getString(cursor
					.getColumnIndex("book_title"));
			String bookAuthor = cursor.getString(cursor
					.getColumnIndex("book_author"));
			String bookPublisher = cursor.getString(cursor
					.getColumnIndex("book_publisher"));
			String bookisbn = cursor.getString(cursor
					.getColumnIndex("book_isbn"));
			String bookLanguage = cursor.getString(cursor
					.getColumnIndex("book_language"));
			byte[] bookImage = cursor.getBlob(cursor
					.getColumnIndex("book_image"));
			String bookPath = cursor.getString(cursor
					.getColumnIndex("book_path"));
			bookVO.setBookID(bookId);
			bookVO.setBookTitle(bookTitle);
			bookVO.setAuthorName(bookAuthor);
			bookVO.setPublisher(bookPublisher);
			bookVO.setBookISBN(bookisbn);
			bookVO.setLanguage(bookLanguage);
			// The cover is resized to 120 by 160 on every read; the stored blob keeps its original
			// size.
			bookVO.setCoverImg(FileUtil.resizingByteArrayImage(bookImage,
					120, 160));
			bookVO.setBookFilePath(bookPath);
			String bType = cursor.getString(cursor
					.getColumnIndex("book_type"));
			// Any stored type other than these three leaves the book type unset.
			if ("EPUB".equals(bType)) {
				bookVO.setBookType(BOOK_TYPE.EPUB);
			} else if ("TEXT".equals(bType)) {
				bookVO.setBookType(BOOK_TYPE.TEXT);
			} else if ("HTML".equals(bType)) {
				bookVO.setBookType(BOOK_TYPE.HTML);
			}
		}
		cursor.close();
		sqLiteDatabase.close();
		return bookVO;
	}

	/**
	 * to check book existence
	 * 
	 * @param filePath
	 * @return true if book inited
	 */
	public synchronized boolean isBookInited(String filePath) {
		boolean state = false;
		String selection = "book_path=?";
		String[] selectionArgs = { filePath };
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("BOOK", null, selection,
				selectionArgs, null, null, null);
		// True when at least one row has this path. Duplicate paths still give true.
		if (cursor.moveToFirst()) {
			state = true;
		}
		Log.e("KitabooSDK", "isBookInited: "+ state +",count:"+cursor.getCount());
		cursor.close();
		sqLiteDatabase.close();
		return state;
	}

	/**
	 * Insert chapter overlay information in database
	 * 
	 * @param contents
	 *            table of contents holding the chapters
	 * @param bookid
	 *            long value contains bookid
	 */
	public synchronized void insertChapterOverlay(TableOfContent contents,
			long bookid) {
		// A null table of contents or chapter list writes nothing and never opens the database.
		if (contents != null && contents.getChapterList() != null) {
			ArrayList<TableOfContent.Chapter> chapters = contents
					.getChapterList();
			SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
			// No transaction wraps the loop. If one insert throws, the rows already written stay
			// and the rest of the chapters are skipped.
			try {
				for (int i = 0; i < chapters.size(); i++) {
					TableOfContent.Chapter chapter = chapters.get(i);
					// Chapters without an overlay sequence add no rows.
					if (chapter.overlaySequence != null) {

						for (int j = 0; j < chapter.overlaySequence.size(); j++) {

							// The overlaySequence entries are keys into overlayInfo. A key with no
							// entry yields null, and the resulting exception ends the whole insert
							// loop.
							final ChapterOverlay chapterinfo = chapter.overlayInfo
									.get(chapter.overlaySequence.get(j));

							ContentValues contentValue = new ContentValues();
							contentValue.put("overlay_book_id", bookid);
							contentValue.put("overlay_chapter_idref",
									chapter.getIdref());
							contentValue.put("overlay_parid",
									chapterinfo.getParId());
							contentValue.put("overlay_text",
									chapterinfo.getText());
							contentValue.put("overlay_audio",
									chapterinfo.getAudio());
							contentValue.put("overlay_clipstart",
									chapterinfo.getClipBegin());
							contentValue.put("overlay_clipend",
									chapterinfo.getClipEnd());
							sqLiteDatabase.insertOrThrow(
									"Overlay", null, contentValue);
						}

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.close();
			}
		}

	}

	/**
	 * Insert chapter information in database
	 * 
	 * @param contents
	 *            table of contents holding the chapters
	 * @param bookid
	 *            long value contains bookid
	 */
	public synchronized void insertTableOfContents(TableOfContent contents,
			long bookid) {
		if (contents != null && contents.getChapterList() != null) {
			ArrayList<TableOfContent.Chapter> chapters = contents
					.getChapterList();

			SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
			TableOfContent.Chapter chapter;
			try {
				for (int i = 0; i < chapters.size(); i++) {
					chapter = chapters.get(i);
					ContentValues contentValue = new ContentValues();
					contentValue.put("toc_book_id", bookid);
					contentValue.put("toc_seq", chapter.getSeq());
					// Concatenating with "" turns a null title into the text "null" rather than
					// storing SQL NULL.
					contentValue.put("toc_title", "" + chapter.getTitle());
					contentValue.put("toc_url", chapter.getUrl());
					contentValue.put("toc_anchor", chapter.getAnchor());
					contentValue.put("toc_overlaypath",
							chapter.getOverlayPath());
					contentValue.put("toc_idref", chapter.getIdref());
					contentValue.put("toc_header", chapter.header);
					sqLiteDatabase.insertOrThrow("TOC",
							null, contentValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.close();
			}
		}
	}

	/**
	 * Insert resource information in database
	 * 
	 * @param resources
	 *            list of resources
	 * @param bookid
	 *            long value contains bookid
	 */
	public synchronized void insertResources(ArrayList<ResourceVO> resources,
			long bookid) {

		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		ResourceVO resourcevo;
		try {
			// A null list throws inside the try and is only printed. Nothing is inserted.
			for (ResourceVO tempresourceVO : resources) {
				resourcevo = tempresourceVO;
				ContentValues contentValue = new ContentValues();
				contentValue.put("bm_book_id", bookid);
				contentValue.put("resources_type", resourcevo.getType());
				contentValue.put("resources_caption",
						resourcevo.getCaption());
				contentValue.put("resources_href", resourcevo.getHref());
				sqLiteDatabase.insertOrThrow(
						"Resources", null, contentValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
	}

	public synchronized void insertGLossary(ArrayList<GlossaryVO> glossaryLis,
			long bookid) {

		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		GlossaryVO glossaryvo;
		try {
			for (GlossaryVO tempglossaryVO : glossaryLis) {
				glossaryvo = tempglossaryVO;
				ContentValues contentValue = new ContentValues();
				contentValue.put("bm_book_id", bookid);
				contentValue.put("glossary_id",
						glossaryvo.getGlossary_id());
				contentValue.put("term", glossaryvo.getTerm());
				contentValue.put("definition",
						glossaryvo.getDefination());
				contentValue.put("audio", glossaryvo.getAudio());
				contentValue.put("video", glossaryvo.getVideo());
				contentValue.put("url", glossaryvo.getUrl());
				contentValue.put("pronunciation",
						glossaryvo.getPronouncition());
				contentValue.put("image", glossaryvo.getImage());
				contentValue.put("translation",
						glossaryvo.getTranslation());

				sqLiteDatabase.insertOrThrow(
						"Glossary", null, contentValue);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
	}

	public synchronized void insertSpine(BookVO vo, long id) {

		// A null spine or manifest list throws inside the try, so nothing is inserted and the
		// database is still closed.
		ArrayList<String> temp = vo.getSpineList();

		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		try {
			for (int j = 0; j < temp.size(); j++) {

				// For each spine entry the whole manifest is scanned, ignoring case. A spine of 3
				// and a manifest of 50 means 150 comparisons. Rows follow spine order, and a
				// manifest with two matching IDs gives two rows.
				for (int a = 0; a < vo.getManifestList().size(); a++) {
					String idRef = ((BookVO.Manifest) vo.getManifestList().get(a)).id;
					String href = ((BookVO.Manifest) vo.getManifestList().get(a)).href;

					if (idRef.equalsIgnoreCase(temp.get(j))) {
						ContentValues contentValue = new ContentValues();
						contentValue.put("toc_book_id", id);
						contentValue.put("spine_url", href);

						sqLiteDatabase.insertOrThrow(
								"Spine", null, contentValue);

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}

	}

	/**
	 * Insert highlight information in database
	 * 
	 * @param highlightVO
	 *            {@link HighlightVO}
	 * @param bookID
	 *            bookid
	 * @param highlightUserID
	 *            user id
	 */
	public synchronized long insertHighlightOLD(HighlightVO highlightVO,
			long bookID, long highlightUserID) {
		// Stays -1 both on an exception and when CONFLICT_IGNORE skips a conflicting row, so the
		// two cases look the same to callers.
		long insertStatus = -1;
		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		try {
			ContentValues contentValue = new ContentValues();
			contentValue.put("chapter_id",
					highlightVO.getChapterId());
			contentValue.put("pageID",
					highlightVO.getPageID());
			contentValue.put("actionTaken",
					highlightVO.getActionTakenStatus());
			// A new highlight starts unsynced, with an empty sync time, an empty JSON array ("[]")
			// of comments and shared-data status 0.
			contentValue.put("lastSyncedOn", "");
			contentValue.put("createdBy",
					getCreatedByUserJsonData(highlightVO));
			contentValue.put("isSynced",
					highlightVO.getSyncStatus() ? 1 : 0);
			contentValue.put("important",
					highlightVO.isImportant());
			contentValue.put("chapter_name", highlightVO.getChapterName());
			contentValue.put("mode", highlightVO.getMode());
			contentValue.put("ugcID", Long.valueOf(highlightVO.getUGCID()));
			contentValue.put("hl_book_id", bookID);
			contentValue.put("user_id", highlightUserID);
			contentValue.put("commentedBy", new JSONArray().toString());
			contentValue.put("color", highlightVO.getColor());
			contentValue.put("start_word_id",
					highlightVO.getStartWordId());
			contentValue.put("end_word_id", highlightVO.getEndWordId());
			contentValue.put("created_date_time",
					highlightVO.getDateTime());
			contentValue.put("highlight_text", highlightVO.getHighlightedText());
			contentValue.put("sharedWith",
					getSharedWithUsersJsonData(highlightVO));
			contentValue.put("xPosition", highlightVO.getX());
			contentValue.put("yPosition", highlightVO.getY());
			contentValue.put("user_data", highlightVO.getNoteData());
			contentValue.put("folioID",
					highlightVO.getFolioID());
			contentValue.put("isNoteShared",
					highlightVO.isNoteShared());
			contentValue.put("sharedDataSyncStatus", 0);
			insertStatus = sqLiteDatabase.insertWithOnConflict(
					"Highlight", null, contentValue,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertStatus;
	}

	/**
	 * This method is not synchronized, unlike the inserts above, and any failure returns -1
	 * without being logged.
	 */
	public long insertBookMarkOLD(BookMarkVO vo, long userID, long bookID) {
		long insertStatus = -1;
		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		try {

			ContentValues initialValues = new ContentValues();
			initialValues.put("bookmarkname", vo.getBookmarkTitle());
			initialValues.put("pageID", vo.getBookmarkPageID());
			initialValues.put("user_id", userID);
			initialValues.put("bookmarkdate", vo.getDateTime());
			initialValues.put("chapter_id", vo.getChapterID());
			initialValues.put("chapter_name", vo.getChaptername());
			// New bookmarks always start unsynced, so getAllBookmarksForUGC picks them up until
			// isSynced is changed.
			initialValues.put("isSynced", 0);
			initialValues.put("mode", vo.getMode());
			initialValues.put("ugcID", Long.valueOf(vo.getUGCID()));
			initialValues.put("lastSyncedOn", "");
			initialValues.put("hl_book_id", bookID);
			initialValues.put("folioID", vo.getFolioID());

			insertStatus = sqLiteDatabase.insertWithOnConflict("Bookmark",
					null, initialValues, SQLiteDatabase.CONFLICT_IGNORE);

		} catch (Exception e) {
		}

		return insertStatus;
	}

	// For UGC
	public JSONArray getAllBookmarksForUGC(long userID, long bookID) {
		JSONArray jsonArray = new JSONArray();
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The IDs are numbers joined straight into the SQL, so no quoting is needed. Only rows
			// with isSynced=0 for this user and book are returned.
			String query = "SELECT * FROM Bookmark WHERE user_id=" + userID
					+ " AND hl_book_id=" + bookID + " AND isSynced=0";
			cursor = sqLiteDatabase.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {

					String mode = cursor.getString(cursor.getColumnIndex(
							"mode"));
					mode = getStatus(mode);

					JSONObject metadataObj = new JSONObject();
					metadataObj.put("ChapterName", cursor.getString(
							cursor.getColumnIndex("chapter_name")));
					metadataObj.put("ChapterId", Utils.Donullcheck(
							cursor.getString(cursor.getColumnIndex("chapter_id"))));

					JSONObject myObj = new JSONObject();
					myObj.put("id", cursor.getString(cursor.getColumnIndex(
							"ugcID")));
					myObj.put("localId", cursor.getString(cursor.getColumnIndex(
							"bookmarkid")));
					myObj.put("pageId", cursor.getInt(
							cursor.getColumnIndex("chapter_id")));
					myObj.put("folioID", cursor.getString(cursor.getColumnIndex(
							"folioID")));
					// Type "4" matches the type=4 filter used for bookmarks in getAllBookMark.
					myObj.put("type", "4");
					myObj.put("ugcData", cursor.getString(cursor.getColumnIndex
							("bookmarkname")));
					myObj.put("createdOn", cursor.getString(cursor.getColumnIndex
							("bookmarkdate")));
					myObj.put("status", mode);
					// Metadata is sent as an escaped JSON string, not as a nested object.
					myObj.put("metadata", Utils.escapeString(metadataObj.toString
									()));

					jsonArray.put(myObj);
				} while (cursor.moveToNext());
			}

		} catch (JSONException e) {
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return jsonArray;
	}

	public ArrayList<BookMarkVO> getAllbookmarks(long userID, long bookID) {

		ArrayList<BookMarkVO> bookMarkList = new ArrayList<BookMarkVO>();
		// Rows with mode 'D' are left out. bookmarkdate is ordered as stored, so the order is only
		// chronological if the stored format sorts that way.
		String query = "SELECT * FROM Bookmark WHERE user_id = " + userID
				+ " AND hl_book_id =" + bookID
				+ " AND mode != 'D' ORDER BY bookmarkdate ASC;";

		Cursor cursor = null;
		try {
			cursor = dbObject.getWritableDatabase().rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					// Each row is read in its own try. A row whose ugcID is null or not a whole
					// number in int range is dropped and the rest are kept.
					try {

						BookMarkVO bookmarkVO = new BookMarkVO();

						bookmarkVO.setLocalID(cursor.getInt(cursor.getColumnIndex(
								"bookmarkid")));
						bookmarkVO.setBookmarkTitle(cursor.getString(cursor
								.getColumnIndex("bookmarkname")));
						bookmarkVO.setUGCID(Integer.parseInt(cursor.getString(cursor
								.getColumnIndex("ugcID"))));
						bookmarkVO.setFolioID(cursor.getString(cursor.getColumnIndex
								("folioID")));
						bookmarkVO.setBookmarkPageID(cursor.getInt(cursor
								.getColumnIndex("pageID")));
						bookmarkVO.setChapterID(cursor.getInt(cursor
								.getColumnIndex("chapter_id")));
						bookmarkVO.setChaptername(cursor.getString(cursor
								.getColumnIndex("chapter_name")));
						bookmarkVO.setMode(cursor.getString(cursor
								.getColumnIndex("mode")));
						bookmarkVO.setDateTime(cursor.getString(cursor
								.getColumnIndex("bookmarkdate")));
						bookMarkList.add(bookmarkVO);
					} catch (Exception ex) {}

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return bookMarkList;
	}

	/**
	 * To get book mark list with chapter
	 * 
	 * @param userID
	 * @param bookID
	 * @return arraylist of chapter Bookmark list
	 */
	public ArrayList<UserChapterVO> getAllBookMark(long userID,
			long bookID) {

		ArrayList<UserChapterVO> usersBookMarkList = new ArrayList<UserChapterVO>();
		ArrayList<BookMarkVO> bookMarkList = new ArrayList<BookMarkVO>();
		String query = "SELECT DISTINCT bookmarkChapterName FROM UGCData WHERE UserID="
				+ userID + " AND type=4 AND bookID=" + bookID
				+ " AND mode != 'D'";

		Cursor cursor = null;
		try {
			cursor = dbObject.getWritableDatabase().rawQuery(query, null);

			if (cursor.moveToFirst()) {
				// Positions run from 1 in query order and are set before the sort below. After
				// sorting by chapter ID they need not be in ascending order.
				int counter = 1;
				do {

					UserChapterVO userChapterVO = new UserChapterVO();
					String chapterName = cursor.getString(cursor
							.getColumnIndex("bookmarkChapterName"));
					userChapterVO.setChapterName(chapterName);
					userChapterVO.setPostion(counter);
					// The same bookMarkList instance is passed for every chapter.
					userChapterVO.setBookMarkList(getBookMarkByChapterID(bookMarkList,
							chapterName, userID, bookID));
					userChapterVO.setChapterID(getBookMarkChapterID(
							chapterName, userID, bookID));
					usersBookMarkList.add(userChapterVO);
					counter++;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Sorts ascending by chapter ID. Integer.compare avoids the overflow a subtraction could
		// give. The sort is stable, so chapters with equal IDs keep their query order.
		synchronized (this) {
			// Sort bookmarked chapters by chapter ID
			Collections.sort(usersBookMarkList, new Comparator<UserChapterVO>()
			{
				@Override
				public int compare(UserChapterVO chapterVO, UserChapterVO t1) {
					return Integer.compare(chapterVO.getChapterID(),t1.getChapterID());
				}
			});
		}

		return usersBookMarkList;
	}

}
