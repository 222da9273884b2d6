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
import com.rentalio.epubreader.datamodel.PageVO;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.UserVO;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.datamodel.PageTrackingVO;
import android.graphics.Point;
import com.rentalio.customui.datamodel.PentoolVO;
import android.graphics.Color;
import com.rentalio.commons.utils.HexValidator;
import com.rentalio.epubreader.R;
import com.rentalio.customui.datamodel.FetchTeacherAnnotationVO;
import com.rentalio.commons.interfaces.IUgc;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import android.support.v4.util.SimpleArrayMap;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.database.datamodels.UserClassVO;
import java.util.concurrent.CopyOnWriteArrayList;
import com.rentalio.database.datamodel.ScormVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.views.ScalableEditText;

/**
 * Implements EpubConstants so its constants are in scope. Apart from the helper and the context,
 * the manager keeps no state between calls: every method builds its own query, values and cursor.
 */
public class DatabaseManager implements EpubConstants {
	/**
	 * Helper that hands out the SQLiteDatabase handles used below. Several methods close it or the
	 * handle they got from it, and getAnalayticsTrackingPages locks on it, so it is shared by the
	 * whole manager.
	 */
	private DatabaseHelper dbObject = null;
	/**
	 * Context from the first getInstance call. It is used for resources (highlight colors and the
	 * ltpm_client flag) and to construct ScalableEditText and ScormVO objects while reading rows.
	 */
	Context mContext;
	/**
	 * The single instance. It is created lazily in getInstance and never replaced, so the context
	 * it holds comes from the first call.
	 */
	private static DatabaseManager mManager;

	/**
	 * Private, so instances come from getInstance. getDBObject(1) is called at once to open the
	 * helper. A SQLiteException there is printed, and the manager is still built with the same
	 * helper.
	 */
	private DatabaseManager(Context context) {
		this.mContext = context;
		dbObject = new DatabaseHelper(mContext);
		try {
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
		// The method is synchronized, so two threads cannot both see null and build two managers.
		// A context passed after the first call is ignored.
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
		// Returns the row id from insertOrThrow, or stays 0 when the insert throws, so callers can
		// test for a positive id. The row stores the BookVO's id, type, descriptive fields, cover
		// bytes and file path.
		long lastUserRead = 0;
		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		try {
			ContentValues contentValue = new ContentValues();
			// Fields of {@code Book}
			contentValue.put("_id", bookVO.getBookID());
			// The type is stored as the enum constant's name. getBookInfo maps EPUB, TEXT and HTML
			// back; a book saved with another type name reads back with BookVO's default type.
			contentValue.put("book_type", bookVO.getBookType().name());
			// A null title is stored as an empty string. The other fields go in as given, so a
			// null author or publisher becomes SQL NULL.
			contentValue.put("book_title", bookVO.getBookTitle() == null ? "" : bookVO.getBookTitle());
			contentValue.put("book_author", bookVO.getAuthorName());
			contentValue.put("book_publisher", bookVO.getPublisher());
			contentValue.put("book_isbn", bookVO.getBookISBN());
			contentValue.put("book_language", bookVO.getLanguage());
			contentValue.put("book_image", bookVO.getCoverImg());
			contentValue.put("book_path", bookVO.getBookFilePath());
			// insertOrThrow raises on a constraint violation, for example a second row with the
			// same _id. The catch prints it and the method returns 0.
			lastUserRead = sqLiteDatabase.insertOrThrow("BOOK", null,
					contentValue);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Every method that closes in finally releases only its own reference (DatabaseHelper);
			// the handle stays open for the others.
			sqLiteDatabase.close();
		}
		return lastUserRead;
	}

	/**
	 * Looks up the BOOK row by exact file path. With no match it returns a new, empty BookVO
	 * rather than null, so callers tell a miss by its default fields, e.g. an id of 0 if BookVO
	 * starts that way.
	 */
	public BookVO getBookInfo(String filePath) {

		// Column names must match what insertBookInfo wrote. getColumnIndex returns -1 for a name
		// missing from this list, and the cursor getters then fail.
		String[] columns = { "_id", "book_type",
				"book_title", "book_author", "book_publisher",
				"book_isbn", "book_language", "book_image",
				"book_path" };
		String selection = "book_path=?";
		String[] selectionArgs = { filePath };
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("BOOK", columns, selection,
				selectionArgs, null, null, null);
		BookVO bookVO = new BookVO();
		// Only the first matching row is read. If two books share a path, the rest are ignored.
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
			// The stored cover bytes are resized to 120 by 160 before being set, so the returned
			// object carries the resized image and not the stored blob.
			bookVO.setCoverImg(FileUtil.resizingByteArrayImage(bookImage,
					120, 160));
			bookVO.setBookFilePath(bookPath);
			String bType = cursor.getString(cursor
					.getColumnIndex("book_type"));
			// Only these three names are mapped back. Any other stored name leaves the type unset
			// on the new BookVO.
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
		// A book counts as set up when at least one BOOK row has this exact path. The log line
		// also reports how many rows matched.
		boolean state = false;
		String selection = "book_path=?";
		String[] selectionArgs = { filePath };
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("BOOK", null, selection,
				selectionArgs, null, null, null);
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
		// Nothing is written, and no database is opened, when the contents or their chapter list
		// is null.
		if (contents != null && contents.getChapterList() != null) {
			ArrayList<TableOfContent.Chapter> chapters = contents
					.getChapterList();
			SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
			try {
				for (int i = 0; i < chapters.size(); i++) {
					TableOfContent.Chapter chapter = chapters.get(i);
					// Chapters without an overlay sequence are skipped. For the rest, the sequence
					// gives the order in which overlayInfo entries are fetched and written, so
					// rows go in sequence order.
					if (chapter.overlaySequence != null) {

						for (int j = 0; j < chapter.overlaySequence.size(); j++) {

							// Each key from the sequence is passed to overlayInfo.get. If the
							// lookup yields null, the getters below throw, the outer catch prints
							// it, and the loop ends for all remaining chapters.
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
							// No transaction wraps the loop. Rows inserted before a failure stay
							// in the table, and the ones after it are never written.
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
		// Writes one TOC row per chapter, in list order. Nothing happens when the contents or
		// chapter list is null.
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
					// Concatenating with an empty string turns a null title into the text "null"
					// instead of SQL NULL.
					contentValue.put("toc_title", "" + chapter.getTitle());
					contentValue.put("toc_url", chapter.getUrl());
					contentValue.put("toc_anchor", chapter.getAnchor());
					contentValue.put("toc_overlaypath",
							chapter.getOverlayPath());
					contentValue.put("toc_idref", chapter.getIdref());
					contentValue.put("toc_header", chapter.header);
					// Each chapter is a separate insert. A failure stops the loop through the
					// catch, and earlier rows stay.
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

		// One Resources row per entry, all tagged with bookid. Iterating a null list throws inside
		// the try, so it is printed and the database closed without writing anything.
		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		ResourceVO resourcevo;
		try {
			for (ResourceVO tempresourceVO : resources) {
				resourcevo = tempresourceVO;
				ContentValues contentValue = new ContentValues();
				// The book id goes into a column named bm_book_id, the same name the glossary rows
				// use.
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

	/**
	 * One Glossary row per entry, tagged with bookid in bm_book_id. A null list or a failing row
	 * is caught and printed, and rows already written stay.
	 */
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

	/**
	 * Resolves each spine idref to its manifest href and writes one Spine row per match, in spine
	 * order. The ids are compared ignoring case, and the whole manifest is scanned for each spine
	 * entry. Example: spine [c1, c2] with manifest c1→a.xhtml and c2→b.xhtml inserts a.xhtml, then
	 * b.xhtml.
	 */
	public synchronized void insertSpine(BookVO vo, long id) {

		// Read before the try, so a null BookVO or spine list throws to the caller instead of
		// being caught.
		ArrayList<String> temp = vo.getSpineList();

		SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
		try {
			for (int j = 0; j < temp.size(); j++) {

				for (int a = 0; a < vo.getManifestList().size(); a++) {
					String idRef = vo.getManifestList().get(a).id;
					String href = vo.getManifestList().get(a).href;

					// An idref with no manifest match writes nothing, and two manifest items with
					// the same id give two rows. A null manifest id throws, and the catch ends the
					// loop.
					if (idRef.equalsIgnoreCase(temp.get(j))) {
						ContentValues contentValue = new ContentValues();
						// Spine rows reuse the toc_book_id column name for the book id.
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
		// Writes one row to the older Highlight table and returns its row id. It returns -1 when
		// CONFLICT_IGNORE skips the row or an exception is printed. The creator, share list and
		// note position are all copied from the HighlightVO.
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
			// New rows start with an empty lastSyncedOn, an empty JSON array in commentedBy, and
			// sharedDataSyncStatus 0.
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
			// With CONFLICT_IGNORE, a clash on a unique key yields -1 rather than an exception.
			insertStatus = sqLiteDatabase.insertWithOnConflict(
					"Highlight", null, contentValue,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertStatus;
	}

	public long insertBookMarkOLD(BookMarkVO vo, long userID, long bookID) {
		// Inserts into the older Bookmark table with isSynced 0 and an empty lastSyncedOn. It
		// returns the row id, or -1 on a conflict or an error, and the error is not printed.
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
		// Turns this user's unsynced Bookmark rows for one book into a JSON array of type 4 items.
		// The chapter name and id go into a metadata object that is serialized and escaped into a
		// string field. A JSON or other exception ends the loop, and the items built so far are
		// returned.
		JSONArray jsonArray = new JSONArray();
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM Bookmark WHERE user_id=" + userID
					+ " AND hl_book_id=" + bookID + " AND isSynced=0";
			cursor = sqLiteDatabase.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {

					String mode = cursor.getString(cursor.getColumnIndex(
							"mode"));
					// getStatus gives NEW, UPDATE or DELETE. For an unknown mode it gives null,
					// and org.json's put with a null value removes the key, so that item is sent
					// without a status field.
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
					// The chapter id, read as an int, is sent under pageId. The stored pageID
					// column is not read here.
					myObj.put("pageId", cursor.getInt(
							cursor.getColumnIndex("chapter_id")));
					myObj.put("folioID", cursor.getString(cursor.getColumnIndex(
							"folioID")));
					myObj.put("type", "4");
					myObj.put("ugcData", cursor.getString(cursor.getColumnIndex
							("bookmarkname")));
					myObj.put("createdOn", cursor.getString(cursor.getColumnIndex
							("bookmarkdate")));
					myObj.put("status", mode);
					// metadata is sent as an escaped JSON string, not a nested object, so the
					// receiver has to parse it again.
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

	/**
	 * Returns the user's non-deleted Bookmark rows for a book in ascending bookmarkdate order. A
	 * row whose ugcID text does not parse as an int, including NULL, is dropped by the inner catch
	 * instead of being added half filled.
	 */
	public ArrayList<BookMarkVO> getAllbookmarks(long userID, long bookID) {

		ArrayList<BookMarkVO> bookMarkList = new ArrayList<BookMarkVO>();
		String query = "SELECT * FROM Bookmark WHERE user_id = " + userID
				+ " AND hl_book_id =" + bookID
				+ " AND mode != 'D' ORDER BY bookmarkdate ASC;";

		Cursor cursor = null;
		try {
			cursor = dbObject.getWritableDatabase().rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					try {

						BookMarkVO bookmarkVO = new BookMarkVO();

						bookmarkVO.setLocalID(cursor.getInt(cursor.getColumnIndex(
								"bookmarkid")));
						bookmarkVO.setBookmarkTitle(cursor.getString(cursor
								.getColumnIndex("bookmarkname")));
						// Integer.parseInt throws for a NULL or non-numeric ugcID, which sends
						// control to the inner catch and skips this bookmark.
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

		// Groups UGCData type 4 bookmarks by chapter, one UserChapterVO per distinct
		// bookmarkChapterName. Each group is numbered 1, 2, 3 in query order and holds that
		// chapter's bookmarks sorted by page. Groups are then sorted by chapter id, so the numbers
		// follow query order, not the final order. Example: chapters B (id 5) then A (id 2) get
		// positions 1 and 2 and end up ordered A, B.
		ArrayList<UserChapterVO> usersBookMarkList = new ArrayList<UserChapterVO>();
		ArrayList<BookMarkVO> bookMarkList = new ArrayList<BookMarkVO>();
		String query = "SELECT DISTINCT bookmarkChapterName FROM UGCData WHERE UserID="
				+ userID + " AND type=4 AND bookID=" + bookID
				+ " AND mode != 'D'";

		Cursor cursor = null;
		try {
			cursor = dbObject.getWritableDatabase().rawQuery(query, null);

			if (cursor.moveToFirst()) {
				int counter = 1;
				do {

					UserChapterVO userChapterVO = new UserChapterVO();
					String chapterName = cursor.getString(cursor
							.getColumnIndex("bookmarkChapterName"));
					userChapterVO.setChapterName(chapterName);
					userChapterVO.setPostion(counter);
					userChapterVO.setBookMarkList(getBookMarkByChapterID(bookMarkList,
							chapterName, userID, bookID));
					// Two more queries run per chapter, so a book with N bookmarked chapters costs
					// 2N+1 queries.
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

		// Sorting inside synchronized(this) holds the manager's lock, so it waits for any
		// synchronized method already running on another thread.
		synchronized (this) {
			// Sort bookmarked chapters by chapter ID
			Collections.sort(usersBookMarkList, new Comparator<UserChapterVO>()
			{
				@Override
				public int compare(UserChapterVO chapterVO, UserChapterVO t1) {
					// Ascending by chapter id. Collections.sort is stable, so groups with the same
					// id keep their query order.
					return Integer.compare(chapterVO.getChapterID(),t1.getChapterID());
				}
			});
		}

		return usersBookMarkList;
	}

	



	/**
	 * Lists the user's non-deleted type 4 UGCData rows for a book, newest first by createdOn. Ids,
	 * mode, sync flag, folio, date and title come from columns. Chapter id, chapter name, an
	 * optional start/end position and a display page number come from the unescaped metadata JSON.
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
				// The title is stored escaped in ugcData and is unescaped here, matching how
				// insertBookMark writes it.
				bookmark.setBookmarkTitle(Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData"))));
				String metaData = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("metadata")));
				// A NULL metadata becomes [], which JSONObject cannot parse. The catch below
				// prints that, and the bookmark is still added with its column values only.
				if(metaData == null)
					metaData = "[]";
				try
				{
					JSONObject metadataJson = new JSONObject(metaData);
					if (metadataJson.length() > 0)
					{
						// Without a ChapterId key, the pageId column value is used as the chapter
						// id.
						if (metadataJson.has("ChapterId")) {
							bookmark.setChapterID(metadataJson.getInt("ChapterId"));
								
						} else {
							bookmark.setChapterID(cfiBookmarkpageId);
						}
						// A position is kept only when both start and end are present. It is
						// repacked into a new JSON string holding just those two keys.
						if (metadataJson.has("start") && metadataJson.has("end")) {
							JSONObject startandEndobj = new JSONObject();
							startandEndobj.put("start", metadataJson.getString("start"));
							startandEndobj.put("end", metadataJson.getString("end"));
							bookmark.setBookMarkPath(startandEndobj.toString());
							
						}
						if (metadataJson.has("ChapterName")) {
							bookmark.setChaptername(metadataJson.getString("ChapterName"));
						}
						// The fixed-layout page number is one more than the chapter id. Example:
						// ChapterId 4 gives "5".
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
	/**
	 * Returns one PageVO per distinct (chapter_name, chapter_id, folioID) among the user's
	 * non-deleted rows in the older Bookmark table, numbered from 1 in query order. No bookmarks
	 * are attached to the pages. Errors are swallowed and the pages read so far are returned.
	 */
	public ArrayList<PageVO> getAllBookMarkFixedLayout(long mUserID, long mBookID) {
		ArrayList<PageVO> pageVoList = new ArrayList<PageVO>();
		ArrayList<BookMarkVO> bookmarkArray = new ArrayList<BookMarkVO>();

		final String selectQuery = "SELECT " + " DISTINCT chapter_name,chapter_id,folioID FROM Bookmark"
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
	 * Builds chapter pages from distinct (chapter_name, chapter_id) pairs in the older Bookmark
	 * table. Each page's bookmarks come from UGCData type 4 rows whose bookmarkChapterName equals
	 * that name. Example: two chapters with 2 and 3 bookmarks give [All (5), chapter 1 (2),
	 * chapter 2 (3)], with the positions 1 and 2 kept on the chapter pages.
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
					pvo.setPostion(i++);
					// The call also appends every bookmark it reads to bookmarkArray, which
					// becomes the All page. That list keeps read order, because only the
					// per-chapter list is sorted by page.
					pvo.setBookmarkVo(getBookMarkByChapterID(bookmarkArray, chapterName, mUserID, mBookID));
					pageVoList.add(pvo);
				} while (cursor.moveToNext());
			}
		
			// "All" entry collects the bookmarks of every chapter
			if(bookmarkArray.size() > 0) {	
			PageVO pvo = new PageVO();
			pvo.setChapterName("All");
			pvo.setBookmarkVo(bookmarkArray);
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
	 * Returns the bookmarkChapterID of the type 4 rows with this chapter name. If several distinct
	 * ids share the name, the last row read wins. It returns 0 when nothing matches or on error.
	 */
	private int getBookMarkChapterID(String chapterTitle, long mUserID, long mBookID)
	{
		int chapterID = 0 ;
		Cursor cursor = null;
		String selectQuery = "SELECT DISTINCT bookmarkChapterID FROM ugcData WHERE UserID=" + mUserID
					+ " AND type=4" + " AND bookID=" +  mBookID + " AND bookmarkChapterName= ?" + " AND mode != 'D'";
		try {
			// The name is bound as an argument. String.valueOf turns a null title into the text
			// "null", which then matches only a row stored with that text.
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
	 * Reads the non-deleted type 4 rows for one chapter name. Each bookmark is added both to the
	 * returned list and to the caller's bookmarkArray, so the caller's list grows on every call.
	 * Only the returned list is sorted, by page id ascending.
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
							// A NULL or non-numeric server id sets the UGC id to 0 instead of
							// dropping the row.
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
			
			// Sorting under the manager's lock, like getAllBookMark. Pages 3, 1, 2 come back as 1,
			// 2, 3, and equal pages keep query order.
			synchronized(this){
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
	 * Updates older Bookmark rows matched by user, chapter, book and folio id rather than by local
	 * id, so every row sharing those four values changes. The title, date and mode are replaced
	 * and isSynced is reset to 0. It returns the number of rows changed, or -1 on error.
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
	
			// All four arguments are bound as strings. A null folio id becomes the text "null".
			String[] Values = { "" + mUserID, "" + bookMark1.getChapterID(), "" + mBookID, "" + bookMark1.getFolioID() };
			retValue = database.updateWithOnConflict("Bookmark", updateValues, WhereClause, Values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception ex) {
	
		}
		return retValue;
	}
	

	/**
	 * True when at least one non-deleted older Bookmark row exists for the chapter. Any error also
	 * gives false.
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
	 * Removes matching rows from the older Bookmark table outright, rather than marking them with
	 * mode D. It returns true whenever execSQL raised nothing, even if no row matched.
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
	 * Rewrites the older Highlight row chosen by user and local _id, including its user id, server
	 * id, creator, comments and share list. It returns rows changed, or -1 on error.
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
			// Stores 1 when the highlight reports no shared-data change, and 0 when it does.
			updateValues.put("sharedDataSyncStatus", highlightVO.isSharedDataChanged() == false? 1 : 0);
			updateValues.put("color", highlightVO.getColor());
			updateValues.put("folioID", highlightVO.getFolioID());
			updateValues.put("isNoteShared", highlightVO.isNoteShared());
			
			// The row is identified by local id. The folio, chapter and word range are overwritten
			// with whatever the object carries.
			String WhereClause = "user_id=? AND _id=?" ;
	
			String[] Values = { "" + mUserID, "" + highlightVO.getLocalID()};
			retValue = database.updateWithOnConflict("Highlight", updateValues, WhereClause, Values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception ex) {
	
		}
		return retValue;
	}
	
	

		
		public synchronized ArrayList<HighlightVO> getHighlightByChapterOLD(long mBookID, long mUserID, String mFolioID)
		{
			SQLiteDatabase database = dbObject.getReadableDatabase();
			// Excludes deleted rows and rows whose actionTaken is N. getHighlightCount counts
			// exactly those N rows, so the two together cover every non-deleted highlight.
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
		
	/**
	 * Loads every non-deleted type 2 UGCData row of the user and book, oldest first, through
	 * prepareHighlightUGC. Unlike getHighlightByChapter, it neither filters on actionTaken nor
	 * restricts the folio.
	 */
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
	
	public synchronized int getHighlightCount(long mUserID, long mBookID)
	{
		SQLiteDatabase database = dbObject.getReadableDatabase();
		
		// COUNT yields one row, so the loop below runs once. A value that does not parse leaves
		// the count at 0.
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

	/*************** Feature- UGC *****************/

	public synchronized HighlightVO getHighlightByUGCID(long aUgcId) {
		// Returns the first UGCData row with this server id as a HighlightVO, or null when there
		// is none or on error. The query does not filter by type or user, so any row with the id
		// is parsed as a highlight.
		HighlightVO bookHighlightVO = null;
		SQLiteDatabase sqlDB = dbObject.getReadableDatabase();
		String highlightSelectQuery = "SELECT * FROM UGCData WHERE id=" + aUgcId + ";";
		ArrayList<HighlightVO> highlightList = new ArrayList<HighlightVO>();
		Cursor cursor = null;
		try {
			cursor = sqlDB.rawQuery(highlightSelectQuery, null);
			highlightList = prepareHighlightUGC(cursor);
			// The loop runs at most once. It only guards against an empty list before taking
			// element 0.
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
	 * Finds older Highlight rows with exactly this start and end word in one chapter. If several
	 * rows share the range, all of them are returned, oldest first.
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

	/**
	 * Maps each row of an older Highlight cursor to a HighlightVO, starting from the first row
	 * whatever the cursor position. createdBy, sharedWith and commentedBy are parsed in separate
	 * tries, so a bad value leaves just that part empty.
	 */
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

					// Any value other than 1, including NULL read as 0, means not important.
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

					// A stored 1 sets SharedDataChanged to true, and anything else sets it to
					// false.
					dataLoadStatus = aCursor.getInt(aCursor.getColumnIndex("sharedDataSyncStatus"));
					if (dataLoadStatus == 1) {
						bookHighlightVO.setSharedDataChanged(true);
					} else {
						bookHighlightVO.setSharedDataChanged(false);
					}

					/****createdBy data Parsing  *********/
					String sJson = aCursor.getString(aCursor.getColumnIndex("createdBy"));

					// NULL becomes [], which JSONObject rejects. The inner catch then leaves the
					// creator unset.
					if (sJson==null) {
						sJson = "[]";
					}
					try {
						JSONObject servicesJson = new JSONObject(sJson);
						if (servicesJson.length() > 0) {
							UserVO uVO = new UserVO();
							// The UserVO is attached before its fields are read. A missing id or
							// name key therefore leaves an attached user with default fields.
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

						// The expected form is {"receivers":[{"id":7},...]}. An empty column
						// becomes [], which fails as an object before the share list is cleared,
						// so the list keeps its default contents.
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

					if (sCommentedBy == null || sCommentedBy.equalsIgnoreCase("")) {
						sCommentedBy = "[]";
					}
					try {
						// Comments form a JSON array of objects with Text, Date, UserID and
						// DisplayName. The list is cleared first, so a failure midway keeps the
						// comments parsed before it.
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
		// Builds type 2 JSON items from this user's unsynced rows in the older Highlight table.
		// ugcData and metadata are each serialized and escaped into strings, and pageId is sent as
		// 0.
		JSONArray jsonArray = new JSONArray();
		String createdOnDate = "", status = "", title = "";
		SQLiteDatabase sqLiteDatabase = dbObject.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = sqLiteDatabase.rawQuery("SELECT * FROM Highlight"
					+ " WHERE user_id=" + aUserId + " AND hl_book_id=" + aBookID + " AND isSynced=0", null);
			if (cursor.moveToFirst()) {
				do {
				/* Mode */
					String mode = cursor.getString(cursor.getColumnIndex("mode"));
					status = getStatus(mode);
				/* UGCData */
					JSONObject ugcData = new JSONObject();
					title = cursor.getString(cursor.getColumnIndex("user_data"));
					// The note part (x, y, Text and Comments) is added only when user_data is
					// non-empty. Otherwise ugcData is sent as an empty object.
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
						// commentedBy must hold a JSON array. A NULL or invalid value throws here
						// and ends the loop, returning the items built so far.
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

					// Read as an integer, so a text color is converted by SQLite's numeric rules,
					// and text without leading digits reads as 0.
					metadata.put("color", cursor.getInt(cursor
							.getColumnIndex("color")));

					/* Highlight Object */
					JSONObject highlight = new JSONObject();
					highlight.put("id", cursor.getString(cursor
							.getColumnIndex("ugcID")));
					highlight.put("localId", cursor.getString(cursor
							.getColumnIndex("_id")));
					highlight.put("pageId", 0);
					highlight.put(
							"folioID",
							cursor.getString(cursor
									.getColumnIndex("folioID")));
					highlight.put("type", "2");
					highlight.put("ugcData", Utils.escapeString(ugcData.toString()));
					highlight.put("createdOn", createdOnDate);
					highlight.put("status", status);
					highlight.put("metadata", Utils.escapeString(metadata.toString()));
					isDataFlag = Utils.Donullcheck(cursor.getString(cursor
							.getColumnIndex("important")));
					// The flag is sent twice: as IsImportant 1 or 0 inside metadata, and as Y or N
					// here.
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
	 * Maps a local mode letter to the status word used in sync data, ignoring case. Null, empty,
	 * the text NULL and N give NEW; M gives UPDATE; D gives DELETE. Any other value returns null.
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
			// The story is URL-decoded as UTF-8 and must parse as a JSON object with an integer
			// ChapterId. Otherwise the exception reaches the caller before anything is written.
			String jsonStoryString = URLDecoder.decode(aStory, "UTF-8");
			JSONObject jStoryObject = new JSONObject(jsonStoryString);

			jCFI = jStoryObject;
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

		if (aMode.equalsIgnoreCase("NEW")
				|| aMode.equalsIgnoreCase("UPDATE")) {
			// Bookmarks written from sync get pageID -1.
			values.put("pageID", "-1");
			values.put("bookmarkname", aTitle);
			values.put("bookmarkdate", aBookmarkdate);

			values.put("hl_book_id", aBookId);
			values.put("chapter_id", chapterId);
			values.put("folioID", aFolioId);
			values.put("ugcID", aUgcid);
			values.put("isSynced", 1);
			values.put("lastSyncedOn", aLastSyncedOn);
			// Replaces the chapter_id put above with the ChapterId text from the story, or with an
			// empty string when there was no story. Example: story {"ChapterId":3} stores "3".
			values.put("chapter_id", getJSONValueIfFound(jCFI, "ChapterId"));
			values.put("chapter_name",
					getJSONValueIfFound(jCFI, "ChapterName"));

			// Rows are matched by server id and user, not by local id.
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
				// The delete reports 1 without checking how many rows were removed.
				updateBMStatus = 1;
			} else {
				// An existing row is marked M when it is updated from sync.
				values.put("mode", "M");
				updateBMStatus = sqlDB.updateWithOnConflict("Bookmark",
						values, updateWhere, args,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
		} else {
                      /* No existing row so insert new row at local */
			values.put("user_id", aUserId);
			values.put("ugcID", aUgcid);
			values.put("mode", "N");

			updateBMStatus = sqlDB.insertWithOnConflict(
					"Bookmark", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}

		return updateBMStatus;
	}

	/**
	 * Serializes id, firstName, lastName and userName into a JSON object string. userName is taken
	 * from the display name. It returns [] if building the object throws, for example when aUserVO
	 * is null.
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
	 * Runs a caller-built query and reports whether it returns any row. The text is executed as
	 * given, with no bound arguments. Any error counts as not found.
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

	private boolean isRecordExistForAnnotatation(long aUserID, String aUgcID,
												 String aAnnoType) {
		boolean isRecordAvailableInDB = false;
		SQLiteDatabase sqlDB = dbObject.getReadableDatabase();
		// The template's third and fifth slots become the user id and a ? placeholder, and the id
		// column depends on the type: 4 bookmarkUgcid, 3 and 6 pentoolUgcID, 5 linkID, 2 ugcID.
		// Example: type 5 and user 12 give SELECT * FROM UGCData WHERE UserID=12 AND linkID=?. Any
		// other type runs the unformatted template, which fails and gives false.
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

	private boolean isBookMarkRecordExist(long aUserId, String aUgcId,
										  String aAnnoType) {
		// Checks the older Bookmark table for this user and server id. For any type other than 4
		// no query runs and false is returned.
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

	private String getJSONValueIfFound(JSONObject aJsonObject, String aKey)
			throws JSONException {
		// Returns the key's value as a string. getString converts numbers, so ChapterId 3 comes
		// back as "3". It returns an empty string when the object or key is null or the key is
		// absent.
		String value = "";

		if (aJsonObject == null || aKey == null) {
			return value;
		}
		value = aJsonObject.has(aKey) ? aJsonObject.getString(aKey) : "";

		return value;
	}

	public String getLastSyncedDateTime(long aUserId, long aBookId) {

		// Returns the newest lastSyncedOn among the user's UGCData rows for the book, ordered by
		// SQLite's DATETIME, or an empty string when none is stored. A value DATETIME cannot parse
		// becomes NULL and sorts last in descending order.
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

	public static String getCreatedByUserJsonData(HighlightVO aHighlightVO) {
		// Builds the createdBy JSON from the highlight's creator. A null creator makes the first
		// getter throw, and [] is returned. Unlike createdByUserIDJsonData, userName comes from
		// getUserName.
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

	private String getCommenByUsersJsonData(HighlightVO aHighlightVO) {
		// Serializes the comments as a JSON array of {UserID, DisplayName, Text, Date}.
		// prepareHighlight and prepareHighlightUGC read back the same keys. It returns [] when
		// serialization throws.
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

	private String getSharedWithUsersJsonData(HighlightVO aHighlightVO) {
		// Builds {"receivers":[{"id":n},...]} from the share collection. Example: users 7 and 9
		// give {"receivers":[{"id":7},{"id":9}]}. If the collection throws, for instance when it
		// is null, the result is "{}" without a receivers key.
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

	public boolean updateActionTakenForHighlights(long aUgcId,
												  String aActionTaken, long aUserID, long aBookID) {
		SQLiteStatement statmnt = null;
		String query = "";
		// For y, sets actionTaken on the UGCData row with this server id, book and user, keeping
		// the letter's case as passed. For r, deletes the row with this server id and user. Any
		// other letter leaves the query empty.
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
			// True once execute returns. A SQLiteException is printed and gives false.
			return true;
		} catch (SQLiteException sqlExtp) {
			sqlExtp.printStackTrace();
			return false;
		}
	}

	public boolean updateCollabDataFromServer(long sessionUserId,
			ArrayList<FecthCollaborationDataVO> collaborationFetchedVOList,
			long bookId) {

		// Merges collaboration items fetched from the server into UGCData for this user. Each
		// item's server id is checked against the user's type 2 rows. NEW and UPDATE fill values;
		// an existing row is then updated with mode M, a missing row inserted with mode N, and
		// DELETE removes an existing row. A failing item is printed and skipped, and the result is
		// true if any item finished.
		boolean isDataUpdated = false;

		for (FecthCollaborationDataVO collaborationVO : collaborationFetchedVOList) {

			try {
				String mode = collaborationVO.getStatus();
				// A non-numeric UGC id throws here and skips the item.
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

				boolean recordExist = isRecordExist(selectQuery.toString());

				String whereClause = null;
				String whereArg[] = null;
				SQLiteDatabase db = dbObject.getWritableDatabase();
				ContentValues values = new ContentValues();
				// Do not insert or update the
				// data if mode is DELETE
				if (mode.equalsIgnoreCase("NEW")
						|| mode.equalsIgnoreCase("UPDATE")) {

					// Type 3 items are stored as pen strokes created by this user.
					if (collaborationVO.getType().equals("3")) {
						values.put("createdbyme", 1);
						values.put(
								"isPentool",
								1);
					}
					values.put("type",
							Integer.parseInt(collaborationVO.getType()));
					// The second put below overwrites this one with the parsed integer. A
					// non-numeric page id therefore throws there and skips the whole item.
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
						values.put("pageId", Integer.parseInt(collaborationVO.getPageID()));
					}
					values.put("folioID",
							collaborationVO.getFolioID());
					values.put("actionTaken",collaborationVO.getActionTaken());
					
					String ugcData = collaborationVO.getUGCData();
					if (!TextUtils.isEmpty(ugcData)) {
						ugcData = URLDecoder.decode(ugcData, "UTF-8");
							JSONObject ugcDataObj = new JSONObject(ugcData);
							// An empty JSON object stores no ugcData and forces actionTaken to Y.
							// A non-empty one is stored escaped. Text that is not a JSON object
							// throws and skips the item.
							if (ugcDataObj.length() > 0) {
								values.put(
										"ugcData",
										Utils.escapeString(ugcData.toString()));
							}else{
								values.put("actionTaken", "Y");
								}
					}
					values.put("isSynced", 1);

					values.put("lastSyncedOn",
							collaborationVO.getTimestamp());

					// Add metadate to database
					String metaData = collaborationVO.getMetaData();
					if (metaData != null && metaData.length() > 0) {
						metaData = URLDecoder.decode(metaData, "UTF-8");
						JSONObject metaObj = new JSONObject(metaData);
						// A createdOn inside the metadata replaces the one taken from the item
						// itself.
						if (metaObj.has("createdOn")) {
							values.put(
									"createdOn",
									metaObj.getString("createdOn"));
						}
						values.put("metadata",
								Utils.escapeString(metaData.toString()));
					}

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
						// Deletes by server id without a user filter. This only runs when the
						// user's type 2 row with that id was found.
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

						// New rows start with an empty sharedWith and sharedDataSyncStatus 0.
						// getAllNoteDataForCollabService skips them until
						// updateCollabMappingDataFromServer fills sharedWith.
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
				isDataUpdated = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isDataUpdated;
	}

	public long updateCollabMappingDataFromServer(long sessionUserId,
			String ugcId, ArrayList<Integer> uniqueUsersList) {
		// Replaces the sharedWith JSON of the UGCData row matched by user and server id with the
		// given receivers. It returns rows changed, or -1 on error.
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

	private String getSharedWithUsersData(ArrayList<Integer> uniqueUsersList) {
		// Same {"receivers":[{"id":n}]} format as getSharedWithUsersJsonData. A null list throws
		// inside the try and yields "{}".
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

	public JSONArray getAllNoteDataForCollabService(long sessionUserId,
			long bookId) {
		// Collects synced type 2 rows of the book whose sharedDataSyncStatus is 0 and whose
		// sharedWith is non-empty, one {ugcID, receivers} object per row. A sharedWith that is not
		// a JSON object with a receivers array throws, and the collected list is returned as it
		// stands.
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

	public boolean updateHighlightAfterCollabs(
			ArrayList<Long> listOfSentCollabHighlightId) {

		// Joins the ids into a comma list for an IN clause and sets sharedDataSyncStatus to 1 on
		// those rows. Example: [12, 15] gives UPDATE ugcData SET sharedDataSyncStatus = 1 WHERE id
		// in(12,15). An empty list runs nothing and returns true.
		StringBuilder finalHighlightId = new StringBuilder();
		String builtString = "";
		for (Long highlightQuePkId : listOfSentCollabHighlightId) {
			finalHighlightId.append(highlightQuePkId);
			finalHighlightId.append(",");
		}
		if (finalHighlightId.length() > 0) {
			// Drops the trailing comma added after the last id.
			builtString = finalHighlightId.substring(0,
					finalHighlightId.length() - 1).trim();

		}
		if (!builtString.equals("")) {

			StringBuilder updateHighlightQueue = new StringBuilder();

			updateHighlightQueue.append(" UPDATE ");
			// SQLite matches table names without regard to case, so ugcData is the UGCData table.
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
	
	 public boolean addUpdatePageTrackingData(long sessionUserId, long sessionGroupId, PageVO curerntPage, long bookId,String openTimeStamp) {
		  // Upserts the page-tracking row for (user, book, folio). The counts and chapter data on
		  // the page overwrite the stored ones rather than adding to them. timeSpent is reset to 0
		  // and lastSyncedOn set to the current time from Utils.getDateTime.
		  Cursor cursor = null;
		  boolean status = true;
		  try {
		   cursor = dbObject.getWritableDatabase().rawQuery("SELECT " + "pageTrackingID" + " FROM " + "PageTrackingTable" + " WHERE " + "userID" + " = " + sessionUserId + " AND " + "BookId" + " = " + bookId + " AND " + "folioID" + " = ?", new String[] { "" + curerntPage.getFolioID() });

		   ContentValues values = new ContentValues();

		   values.put("userID", sessionUserId);
		   // Concatenation stores the folio id as text, so null becomes "null". The lookup above
		   // and the update below bind it the same way.
		   values.put("folioID", curerntPage.getFolioID()+"");
		   values.put("BookId", bookId);
		   values.put("lastSyncedOn", Utils.getDateTime());
		   values.put("resource", "");
		   values.put("timeSpent", 0);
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

		   // The lookup's row count picks update or insert. Any existing row for the key leads to
		   // an update of all rows with that key.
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

		 public ArrayList<PageTrackingVO> getAnalayticsTrackingPages(long sessionuserId, long curentBookId) {
		  // Holds the helper's monitor for the whole read, which excludes other blocks
		  // synchronized on dbObject. The synchronized methods lock the manager instead, so they
		  // are not held off.
		  synchronized (dbObject) {
		  ArrayList<PageTrackingVO> analayticsPageList = new ArrayList<PageTrackingVO>();
		  // Every tracking row of the user and book, with no folio filter, one PageTrackingVO
		  // each.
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

		 public boolean deletePageTrackingData(long seesionUserId, long currentBookId) {
		  // Removes every tracking row of the user and book. It returns false only on a
		  // SQLiteException.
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
    
	public synchronized long insertEncryptedSearch(long bookId, SearchItemVO searchItemVO) {
		// Stores one chapter's search text per (book, chapter name). When the chapter is already
		// present, nothing is written and 0 is returned. Page and display numbers are stored as 0.
		SQLiteDatabase database = dbObject.getWritableDatabase();
	    ContentValues contentValues = new ContentValues();
	    long rowId = 0;
	    boolean isSearchExist = false;
	    
		isSearchExist = isSearchExistForBook(dbObject.getReadableDatabase(), bookId,searchItemVO.getChapterName());
	    if(!isSearchExist)
	    {
		    contentValues.put("bookID", bookId);
		    contentValues.put("pageNum", 0);
		    contentValues.put("displayNum", 0);
		    contentValues.put("tocName", searchItemVO.getTocTitle());
		    contentValues.put("pageName", searchItemVO.getChapterName());
		    // Text containing the $:$ marker is passed through the two ConversionUtils conversions
		    // before storage. Other text is stored unchanged.
		    if (searchItemVO.get_pageTextData().contains("$:$"))
		    {
		    	contentValues.put("pageText", ConversionUtils.convertBlowFishToBaseString(ConversionUtils.convertStringTOBlowfish(searchItemVO.get_pageTextData())));	
		    }
		    else
		    {
		    	contentValues.put("pageText", searchItemVO.get_pageTextData());
		    }
		    
		    // No try surrounds this, so an insert failure propagates to the caller.
		    rowId = database.insertOrThrow("Search", null, contentValues);
		    database.close();
	    }
	   
	    return rowId;
		}
	public boolean isSearchExistForBook(SQLiteDatabase database, long bookId,
								String chapterName) {
		// The chapter name is bound as an argument. Any error counts as absent.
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
		// Returns every Search row of the book. The EPUB chapter title and id are copies of
		// tocName and pageName.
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
	public ArrayList<SearchItemVO> getAllSearchListEpub(long bookId) {
		// Same mapping as getAllSearchList, but DISTINCT merges rows identical in all six columns,
		// so a chapter stored twice appears once.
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
	
	public boolean updatePenmarks(long userId, String folioID, long bookID) {
		// Sets doneClicked to 1 on every UGCData row of the user on this folio and book, whatever
		// its type. getNonSyncedPenCollections then no longer returns those rows.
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
		// For local edits, the first character of the color is dropped when it contains #. The
		// update below writes the pen data as metadata together with date, id, mode and status,
		// and resets isSynced to 0.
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
			// Rows are matched by server id, user and book. It returns rows changed, or -1 on
			// error.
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
		// Finds pages of the book that contain searchText and returns one snippet per match found.
		// A % or _ in the search text acts as a LIKE wildcard, but the contains check below drops
		// rows without the literal text. Both sides are lower-cased for that check.
		ArrayList<SearchItemVO> searchVOList = new ArrayList<SearchItemVO>();
		String query = "SELECT * FROM Search WHERE BookId = " + bookId
				+ " AND pageText LIKE ?";
		Cursor cursor = null;
		try {
			cursor = dbObject.getReadableDatabase().rawQuery(query,
					new String[] { "%" + searchText + "%" });
			if (cursor.moveToFirst()) {
				do {					
					String temptxt = cursor.getString(cursor
							.getColumnIndex("pageText")).toLowerCase();
					if (temptxt.contains(searchText.toLowerCase()))
					{
						temptxt = cursor.getString(cursor
								.getColumnIndex("pageText"));
						String remainingText = temptxt;
					    while (remainingText.toLowerCase().contains(searchText.toLowerCase()))
					    {
					    	SearchItemVO vo = new SearchItemVO();
					    	vo.set_pageNumber(cursor.getString(cursor
									.getColumnIndex("pageNum")));
					    	// Each snippet is cut by getTrimmedData with 50 characters either
					    	// side. The page number, display number and names are copied from the
					    	// row.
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
					    	// What is left after removing the snippet is the text that follows it.
					    	// When that is empty, the loop stops.
					    	nextText = nextText.replace(data.toLowerCase(), "");
					    	if (nextText.isEmpty())
					    	{
					    		break;
					    	}
					    	// The search continues from where the remaining text first appears in
					    	// the lower-cased page.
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
	
	private String getTrimmedData(String displayText, String searchText, int leftLength, int rightLength)
	{
		// Returns the search term with up to leftLength characters before it and leftLength after
		// it. rightLength is only the threshold at or below which the whole text is returned. The
		// term is inserted as the caller typed it. Example: 120 characters with the match at index
		// 70 give characters 20 to 69, the term, then up to 50 following characters.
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
	
	public long addPenMarkers(PentoolVO penToolVO,
			long bookId, long userId, boolean isFromServer) {
		// The same color trimming as updatePenMarkers, applied to local strokes before the insert.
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
			// Inserts a type 3 row with the stroke JSON in metadata, empty ugcData, and
			// doneClicked and issubmit at 0. It returns the row id, or -1 on conflict or error.
			ContentValues values = new ContentValues();
			values.put("ugcData", "");
			values.put("pageId", penToolVO.getPageID());
			values.put("metadata",
					penToolVO.getpentoolData());
			values.put("UserID", userId);
			values.put("createdOn", penToolVO.getDateTime());
			values.put("id", penToolVO.getUGCID());
			values.put("isSynced", 0);
			values.put("type", "3");
			// isPentool and createdbyme come from the stroke's flags as 1 or 0.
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
		// Builds a stroke from the older pen-tool columns (pentoolPath, pentoolId, dateTime,
		// pentoolUgcID). A missing column or a failing read returns null.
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
			// Overrides the submitted flag set from createdbyme above, so issubmit decides it.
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
					// A row with createdbyme 0 clears the CreatedbyME flag on the stroke.
					if (penToolVO != null && cur.getInt(cur.getColumnIndex("createdbyme")) == 0) {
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
					if (pentoolVO != null && cur.getInt(cur.getColumnIndex("createdbyme")) == 0) {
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
					if (pentoolVO != null && cur.getInt(cur.getColumnIndex("createdbyme")) == 0) {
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

	private PentoolVO preparePentoolVO(Cursor cur) {
		// Parses metadata as the stroke JSON, then sets ids, page, date, mode and flags from
		// columns. A failing column read returns null, so callers drop that row.
		PentoolVO penToolVO = new PentoolVO();
		try {

			// convertToPentoolCollObj catches its own errors, so bad stroke JSON still gives a
			// stroke here, with empty drawing data.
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

	private PentoolVO convertToPentoolCollObj(String pentoolJSON) {
		// Expects {LineWidth, LineColor, PathPoints:[{x,y},...], LineStyle, toolData}. Every key
		// is read before any field is set, so a missing LineWidth, PathPoints or LineStyle returns
		// an empty stroke. Example:
		// {"LineWidth":3,"LineColor":"ff0000","LineStyle":0,"PathPoints":[{"x":1,"y":2}]} gives
		// thickness 3, color ff0000 and one point (1,2).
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

	private ArrayList<Point> setPointsFromJson(PentoolVO pentoolVO,
			JSONArray xypoints) {
		// Each element must be an object with integer x and y. The first bad element ends the
		// loop.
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
		// Writes a bookmark as a type 4 UGCData row and returns the row id, or -1 on conflict or
		// any error. The chapter name and id are stored twice: in their own columns, and in the
		// escaped metadata JSON with an optional start/end position.
		SQLiteDatabase db = dbObject.getWritableDatabase();
		long bookmarkID = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id", bookmarkVO.getUGCID());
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
			// important is stored as an empty string for bookmarks.
			values.put("important", "");
			
			values.put("bookmarkChapterName", bookmarkVO.getChaptername());
			values.put("bookmarkChapterID", bookmarkVO.getChapterID());
			JSONObject json = new JSONObject();
			
			// A null bookmark path throws and the method returns -1. A non-empty path must parse
			// as a JSON object, and only its start and end keys are copied.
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
			
			values.put("metadata", Utils.escapeString(json.toString()));
			// The title is stored escaped in ugcData. getBookMarkOnPage and getAllBookMarkForToc
			// unescape it.
			values.put("ugcData",
					Utils.escapeString(bookmarkVO.getBookmarkTitle()));
			bookmarkID = db.insertWithOnConflict("UGCData", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			return -1;
		}
		return bookmarkID;
	}
	
	public long updateBookMark(final BookMarkVO bookmarkVO,
			final long userId, final long bookId) {
		// Updates the row matched by user, local id, book and folio, writing the title, date, mode
		// and status and setting isSynced to 0. It returns rows changed, or -1 on error.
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
	
	public ArrayList<BookMarkVO> getBookMarkOnPage(
			long userID, String folioID, long bookID) {
		// Returns the user's non-deleted bookmarks on one folio, oldest first. Fields come from
		// columns and then from the metadata JSON. A row that throws outside the metadata block is
		// skipped.
		ArrayList<BookMarkVO> bookMarkList = new ArrayList<BookMarkVO>();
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
						
						int chapterID=cursor.getInt(cursor.getColumnIndex("pageId"));
						bookMarkVO.setBookmarkPageID(chapterID);
						
						bookMarkVO.setDateTime(cursor.getString(cursor.getColumnIndex("createdOn")));
						bookMarkVO.setBookmarkTitle(Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData"))));
						
						// Empty metadata skips parsing. NULL becomes [], which fails as an object
						// and is caught with the row kept.
						String metadata = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("metadata")));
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
										JSONObject boookmarkPosJasonData=new JSONObject();
										boookmarkPosJasonData.put("start", jsonObj.getString("start"));
										boookmarkPosJasonData.put("end", jsonObj.getString("end"));
										String bookmarkpos=boookmarkPosJasonData.toString();
										bookMarkVO.setBookMarkPath(bookmarkpos);
									}
									
									// Example: ChapterId 0 gives page number "1".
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

						// When this resource flag is true, the bookmarkChapterName and
						// bookmarkChapterID columns replace whatever the metadata gave.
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
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return bookMarkList;
	}
	
	public synchronized long insertHighlight(HighlightVO highlightVO, long bookID,long userID) {
		// Stores a highlight as a type 2 UGCData row and returns the row id, or -1 on conflict or
		// error. Word range, text, chapter, importance and color go into escaped metadata JSON.
		SQLiteDatabase db =  dbObject.getWritableDatabase();
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			values.put("id", highlightVO.getUGCID());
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
			metadata=Utils.escapeString(metadata);
			values.put("metadata",metadata);
			JSONObject highlightNoteJasonData = new JSONObject();
			// The note object (x, y, Text, Comments) is filled only for non-empty note text, so a
			// plain highlight stores {}. A null note makes isEmpty throw, and the method returns
			// -1.
			if (!highlightVO.getNoteData().isEmpty()) {
				try{
					highlightNoteJasonData.put("x", highlightVO.getX());
					highlightNoteJasonData.put("y", highlightVO.getY());
					highlightNoteJasonData.put("Text", highlightVO.getNoteData());
					// Comments are stored as a JSON array string inside the note object.
					// prepareHighlightUGC reads it with getString and parses it again.
					highlightNoteJasonData.put("Comments",getCommenByUsersJsonData(highlightVO));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String ugcData = highlightNoteJasonData.toString();
			ugcData=Utils.escapeString(ugcData);
			values.put("ugcData", ugcData);

			values.put("sharedWith",getSharedWithUsersJsonData(highlightVO));
			// 0 when the shared data changed, 1 otherwise.
			values.put("sharedDataSyncStatus", highlightVO.isSharedDataChanged() ? 0 : 1);
			values.put("lastSyncedOn", "");
			values.put("actionTaken", highlightVO.getActionTakenStatus());
			JSONArray commentedByJsonArr = new JSONArray();
			// A new highlight starts with an empty commentedBy array. Its comments are held inside
			// the note object instead.
			values.put("commentedBy", commentedByJsonArr.toString());

			result = db.insertWithOnConflict("UGCData", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public long updateHighlight(HighlightVO highlightVO,long userID) {

		// Rewrites every column of the highlight's row found by user and local id, including
		// server id and type, and sets isSynced to 0. Unlike insertHighlight, it also writes the
		// comments into commentedBy. It returns rows changed, or -1 on error.
		SQLiteDatabase db = dbObject.getWritableDatabase();
		int result = -1;
		try {
			ContentValues values = new ContentValues();

			values.put("id", highlightVO.getUGCID());
			values.put("type", Integer.parseInt("2"));
			values.put("pageId", highlightVO.getPageID());
			values.put("folioID", highlightVO.getFolioID());
			values.put("createdOn", highlightVO.getDateTime());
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

	public  synchronized  ArrayList<HighlightVO> getHighlightByChapter(long bookID, long userID, String folioID) {
		// The user's non-deleted type 2 rows on one folio, oldest first, excluding actionTaken N,
		// mapped through prepareHighlightUGC.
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

	public ArrayList<HighlightVO> prepareHighlightUGC(Cursor cursor)
	{
		// Maps UGCData highlight rows to HighlightVO objects, starting from the first row.
		// createdBy, metadata, ugcData and sharedWith are each parsed in their own try, so one bad
		// field leaves the others. Every row is added, even when its parsing stopped early.
		ArrayList<HighlightVO> notesList=new ArrayList<HighlightVO>();
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				HighlightVO highlightVO = new HighlightVO();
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
					if(createdByJson==null){
						createdByJson="[]";
					}
					try{
						JSONObject createdByJsonObj= new JSONObject(createdByJson);
						if (createdByJsonObj.length() > 0)
						{
							UserVO user=new UserVO();
							highlightVO.setCreatedByUserVO(user);
							// Null-safe reads: a missing id leaves the default, and missing names
							// become empty strings before the display name is joined.
							if(!createdByJsonObj.isNull("id"))user.setUserID(createdByJsonObj.getLong("id"));
							user.setFirstName(createdByJsonObj.isNull("firstName") ? "" : createdByJsonObj.getString("firstName"));
							user.setLastName(createdByJsonObj.isNull("lastName") ? "" : createdByJsonObj.getString("lastName"));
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
							if (jsonObj.has("IsImportant")) {
								highlightVO.setImportant(jsonObj.getInt("IsImportant") == 1 ? true:false);
							}
							if (jsonObj.has("ChapterId")) {
								highlightVO.setChapterId(jsonObj.getInt("ChapterId"));
							} else {
								// Without ChapterId in metadata, the pageId column value is used
								// as the chapter id.
								highlightVO.setChapterId(pageId);
							}

							// backgroundColor wins over color. A hex value accepted by
							// HexValidator gets a leading # when missing; for example "ffcc00"
							// becomes "#ffcc00". A JSON value is read for its backgroundColor key,
							// one level deeper if that key holds JSON itself. Anything else, an
							// empty value or no key falls back to the important or normal color
							// resource.
							if (jsonObj.has("color") || jsonObj.has("backgroundColor")) {
								try {
									String color = "";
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
							// Read last, so a missing ChapterName throws into the catch after the
							// other metadata fields are already set.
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
					// The note object needs x, y, Text and Comments. x and y may be stored as
					// numbers or text, since both are read with getString and parsed as floats.
					if(cursor.getString(cursor.getColumnIndex("ugcData"))!=null && !cursor.getString(cursor.getColumnIndex("ugcData")).isEmpty()) {
						 metadata = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData")));
						if(metadata==null){
							metadata="[]";
						}
						JSONObject jsonObj = new JSONObject(metadata);
						if (jsonObj.length() > 0) {
							highlightVO.setX(Float.parseFloat(jsonObj.getString("x")));
							highlightVO.setY(Float.parseFloat(jsonObj.getString("y")));
							highlightVO.setNoteData(jsonObj.getString("Text"));
							String commentsUGCString=jsonObj.getString("Comments");
							if(commentsUGCString==null || commentsUGCString.equalsIgnoreCase("")){
								commentsUGCString="[]";
							}
							try {
								JSONArray commentsJsonArr = new JSONArray(commentsUGCString);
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
					// Same receivers format as the older table. An empty value becomes [], which
					// fails as an object and leaves the share list unchanged.
					String sharedWithUGCString=cursor.getString(cursor.getColumnIndex("sharedWith"));
					if(sharedWithUGCString==null || sharedWithUGCString.equalsIgnoreCase("")){
						sharedWithUGCString="[]";
					}
					try{
						JSONObject sharedWithJsonObj= new JSONObject(sharedWithUGCString);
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

	private boolean isJson(String Json) {
		// True when the text parses as a JSON object or array. Example: "ffcc00" gives false,
		// while {"backgroundColor":"#fff"} gives true.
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

	public synchronized boolean deleteUGCData(IUgc ugc) {
		// Deletes the UGCData row with this local id outright, for any type or user. It returns
		// true when no exception occurred.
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

	public JSONArray getUGCData(long userID, long bookId) {
		// Exports every unsynced UGCData row of the user and book as a JSON item, with the ugcData
		// and metadata text exactly as stored. The status column is sent as stored, not recomputed
		// from mode.
		JSONArray itemList = new JSONArray();

		SQLiteDatabase db = dbObject.getReadableDatabase();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(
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
					// 1 is sent as Y, anything else as N.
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
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return itemList;
	}

	public long updateServerIDForUGCData(String createdOn, String localID,
			String serverID, String lastSyncedOn) {
		// Stores the server id and sync time on the row with this local id and sets isSynced to 1.
		// It returns rows changed, or -1 on error.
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

	public void deleteMarkedUGCData(long userID, long bookId) {
		// Purges rows that are both deleted (mode D) and synced, from UGCData and the older
		// Bookmark table. Deleted rows that are not yet synced are kept.
		SQLiteDatabase db = dbObject.getWritableDatabase();
		try {
			db.execSQL("DELETE FROM UGCData WHERE UserID=" + userID
					+ " AND isSynced=1 AND bookID=" + bookId
					+ " AND mode='D'");
			db.execSQL("DELETE FROM Bookmark WHERE user_id=" + userID
					+ " AND isSynced=1 AND hl_book_id=" + bookId
					+ " AND mode='D'");
		} catch (Exception e) {
		} finally {
			db.close();
		}

	}

	public boolean updateUGCDataFromServer(UserVO userVO,
			ArrayList<UGCFetchResponseObject> ugcList, long bookID) {
		// Merges fetched UGC items into UGCData for the user, matching by server id across all
		// types. An existing row is updated with mode M, or deleted for DELETE; a missing one is
		// inserted with mode N. A failing item is printed and skipped, and the result is true if
		// any item completed.
		boolean isDataUpdated = false;
		String metaData = "", status = "";
		ContentValues values = null;

		for (UGCFetchResponseObject singleObject : ugcList) {
			try {
				status = singleObject.getStatus();
				int ugcId = Integer.parseInt(singleObject.getUGCID());

				// Example: user 12 and item 345 check SELECT * FROM UGCData WHERE UserID=12 AND
				// id=345, whatever the row's type.
				boolean isRecordExist = isRecordExist("SELECT * FROM UGCData WHERE UserID="
						+ userVO.getUserID() + " AND id=" + ugcId);

				SQLiteDatabase db = dbObject.getWritableDatabase();
				values = new ContentValues();
				String where = null;
				String[] whereArg = null;
				if (status.equalsIgnoreCase("NEW")
						|| status.equalsIgnoreCase("UPDATE")) {

					// Pen strokes are marked as this user's, flagged as pen-tool, and carry the
					// server's submitted state.
					if (singleObject.getType().equals("3")) {
						boolean isSubmitted = singleObject.issubmited();
						values.put("createdbyme", 1);
						// setting is Pentool true

						values.put("isPentool", 1);
						values.put("issubmit",
								(isSubmitted) ? 1 : 0);
					}

					// Fill-in answers keep the raw, undecoded ugcData in userinput.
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

						// For type 5, the decoded metadata is stored in linkID instead of
						// metadata.
						if (singleObject.getType().equalsIgnoreCase("5"))
							values.put("linkID",
									Utils.escapeString(metaData));
						else {
							JSONObject metaJsonObject = new JSONObject(
									metaData);
							if (metaJsonObject.has("createdOn")) {
								values.put("createdOn",
										metaJsonObject.getString("createdOn"));
							}
							if (singleObject.getType().equalsIgnoreCase("4")) {
								JSONObject METADATA_JSON = new JSONObject(
										metaData);
								// Only the part before the first comma is kept. Example: "Intro,
								// Part 1" stores "Intro".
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
				if (isRecordExist) {
					if (status.equalsIgnoreCase("DELETE")) {
						// Deletes by server id without a user filter, once the user's row was
						// found.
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
						// New rows get actionTaken Y, so getHighlightByChapter, which excludes N,
						// shows them.
						values.put("actionTaken", "Y");

						values.put("createdBy",
								createdByUserIDJsonData(userVO));
						values.put("sharedWith", "");
						// New rows from this path are marked 1, so getAllNoteDataForCollabService
						// does not pick them up.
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

	public boolean checkForActivitySubmitData(long userID, boolean hasActivity,
			long bookId, boolean isPreSubmittedBook) {
		// True when the user has unsubmitted, unsynced type 5 answers other than Select for the
		// book. When the book has activities and is not pre-submitted, unsubmitted non-deleted pen
		// strokes also count.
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
				while (cursor.moveToNext()) {
				}

			}
			if (hasActivity && !isPreSubmittedBook) {
				cursor.close();
				// The second query replaces the first cursor, and the flag only ever moves from
				// false to true.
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
		// Sends each fetched item by type: 3 to the pen-tool merge into UGCData, 5 to the fill-in
		// merge into ActivityUserInput. Other types are ignored. It returns true unless an
		// exception escapes a helper.
		boolean booleanStatus = false;
		try {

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
		// Same merge rules as updateUGCDataFromServer for a single pen-stroke item. It returns the
		// updated row count or new row id, or -1 when nothing was written or an error was printed.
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
					// Items from this path are always stored as submitted.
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
				// The item's timestamp is used as createdOn, unless the metadata carries its own
				// createdOn below.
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
		return row_ID;
	}

	private long updateFFTDataFromServerForAnnotation(long userId,
			FetchTeacherAnnotationVO teacherCommentVo, long bookId) {
		// Merges a fill-in answer into ActivityUserInput, keyed by ugcid and user. An existing row
		// is updated with mode M or deleted; a missing one is inserted with mode N. issubmit goes
		// to 0 in both writes.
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
		// 1 when the item's creator is this user, else 0.
		values.put("createdbyme",
				(userId == teacherCommentVo.getCreatedByID() ? 1 : 0));
		values.put("BookId", bookId);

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
			// The LinkID from the decoded metadata, or an empty string when there is none or the
			// metadata is absent.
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
		// Sets issubmitted to the given value, and stores the bound timestamp, on the user's
		// mapping row for the book. It returns false on error.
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

			db.execSQL(pentoolSubQuery, new Object[] { timestamp });

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	public boolean updateIsSubmitted(long userID, long bookId, String timestamp) {

		// Marks unsubmitted pen strokes as submitted and unsynced, then marks every type 5 answer
		// of the book as submitted.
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
			// A failure here returns before the second statement runs.
			return false;
		}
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

	public void saveAnalyticsData(long bookId, long userId, String analyticsData) {
		ContentValues contentValues = null;
		// Keeps one ANALYTICS row per user and book: the first call inserts the text, later calls
		// replace it.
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

	public String getAnalytics(long userID, long bookid) {
		// Returns the stored analytics text, or an empty string when there is none or on error.
		SQLiteDatabase db = dbObject.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("SELECT * FROM ANALYTICS WHERE UserID="
					+ userID + " AND bookID=" + bookid, null);
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndex("analyticdata"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return "";
	}

	public void deleteAnalyticsData(long bookId, long userId) {
		// Removes the ANALYTICS row of the user and book. Errors return silently.
		SQLiteDatabase db = null;
		try {
			String where = null;
			String[] whereArg = null;
			whereArg = new String[] { userId + "", bookId + "" };
			where = "UserID=? AND bookID=?";
			db = dbObject.getWritableDatabase();
			db.delete("ANALYTICS", where, whereArg);
		} catch (Exception e) {
			return;
		} finally {
			db.close();
		}

	}

	public boolean insertUserSettings(UserSettingVO aUserSetiingVO,long aUserID) {
		// CONFLICT_REPLACE replaces a row that clashes on a unique key with these values. Pen
		// colors are stored as their String.valueOf text, which getUserSettings parses back as a
		// JSON array.
		SQLiteDatabase _database = dbObject.getReadableDatabase();
		try {
			ContentValues _cv = new ContentValues();
			_cv.put("UserID", aUserID);
			_cv.put("pentool_colors",String.valueOf(aUserSetiingVO.getPenColors()));
			_cv.put("client_logoURL", aUserSetiingVO.getBookshelfClientLogoUrl());
			_cv.put("institute_logoURL", aUserSetiingVO.getBookshelfInstituteLogoUrl());
			_cv.put("bookshelf_back", aUserSetiingVO.getBookShelfBookshelfBack());
			_cv.put("bookshelf_downloaded_Area", aUserSetiingVO.getBookShelfDownloadedArea());
			_cv.put("bookshelf_font_color", aUserSetiingVO.getBookShelfFontColor());
			_cv.put("bookshelf_footer", aUserSetiingVO.getBookShelfFooter());
			_cv.put("bookshelf_header", aUserSetiingVO.getBookShelfHeader());
			_cv.put("bookshelf_icons_color", aUserSetiingVO.getBookShelfIconsColor());
			_cv.put("bookshelf_poweredByKitaboo", aUserSetiingVO.getBookShelfPoweredByKitaboo());
			_cv.put("bookshelf_sub_header", aUserSetiingVO.getBookShelfSubHeader());
			_cv.put("usertxt", aUserSetiingVO.getBookShelfUsertxt());
			_cv.put("new_bookshelf_enable", aUserSetiingVO.getIsmNewBookShelfEnable());
			_cv.put("old_bookshelf_enable", aUserSetiingVO.getIsmOldBookShelfEnable());
			_cv.put("bookmark_enable", aUserSetiingVO.getIsmBookmarkEnable());
			_cv.put("analytic_enable", aUserSetiingVO.getIsAnalyticsEnabled());
			_cv.put("auto_logoff_enable", aUserSetiingVO.getIsAutoLogOffEnabled());
			_cv.put("highlight_enable", aUserSetiingVO.getIsHighlightEnabled());
			_cv.put("note_enable", aUserSetiingVO.getIsNoteEnabled());
			_cv.put("pentool_enable", aUserSetiingVO.getIsPenEnabled());
			_cv.put("search_enable", aUserSetiingVO.getIsSearchEnabled());
			_cv.put("teacher_review_enable", aUserSetiingVO.getIsTeacherPenToolReviewEnabled());
			_cv.put("student_review_enable", aUserSetiingVO.getIsStudentReviewEnabled());
			_cv.put("sharing_enable", aUserSetiingVO.getIsUgcShareEnabled());
			_cv.put("reader_menu_icons_color", aUserSetiingVO.getReaderMenuIconsColor());
			_cv.put("reader_panel_selection", aUserSetiingVO.getReaderPanelSelection());
			_cv.put("reader_menu_selection", aUserSetiingVO.getReaderMenuSelection());
			_cv.put("reader_panel_header", aUserSetiingVO.getReaderPanelHeader());
			_cv.put("reader_menu_note", aUserSetiingVO.getReaderMenuNote());
			_cv.put("reader_tab_selection", aUserSetiingVO.getReaderTabSelection());
			_cv.put("reader_font", aUserSetiingVO.getReaderFont());
			_cv.put("reader_footer", aUserSetiingVO.getReaderFooter());
			_cv.put("reader_second_coloumn", aUserSetiingVO.getReaderSecondColoumn());
			_cv.put("reader_poweredByKitaboo", aUserSetiingVO.getReaderPoweredByKitaboo());
			_cv.put("reader_bookmark", aUserSetiingVO.get_reader_bookmark_selected_color());
			_cv.put("reader_menu_icon_select", aUserSetiingVO.getReaderMenuIconSelect());
			_cv.put("highlight_s_s_enable", aUserSetiingVO.isHighlightStudentStudentEnable());
			_cv.put("highlight_t_s_enable", aUserSetiingVO.isHighlightTeacherStudentEnable());
			_cv.put("note_s_s_enable", aUserSetiingVO.isNoteStudentStudentEnable());
			_cv.put("note_t_s_enable", aUserSetiingVO.isNoteTeacherStudentEnable());
			_database.insertWithOnConflict("UsersSettings", null, _cv,SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			_database.close();
		}
		return true;
	}

	public UserSettingVO getUserSettings(long aUserID) {
		// Returns a default UserSettingVO when the user has no row. If a read fails, the fields
		// set before the failure remain. A flag is true only when its column is exactly 1.
		UserSettingVO _UserSettingVO = new UserSettingVO();
		SQLiteDatabase _database = dbObject.getReadableDatabase();
		Cursor  _cursor = null;
		try {
			_cursor = _database.rawQuery(
					"SELECT * " + " FROM " + "UsersSettings"+ " WHERE "+ "UserID" + "=" + aUserID, null);
			if (_cursor.moveToFirst()) {
				_UserSettingVO.setBookshelfClientLogoUrl(_cursor.getString(_cursor.getColumnIndex("client_logoURL")));
				_UserSettingVO.setBookshelfInstituteLogoUrl(_cursor.getString(_cursor.getColumnIndex("institute_logoURL")));
				// pentool_colors must parse as a JSON array. Otherwise the later fields keep their
				// defaults.
				_UserSettingVO.setPenColors(new JSONArray(_cursor.getString(_cursor.getColumnIndex("pentool_colors"))));
				_UserSettingVO.setBookShelfBookshelfBack(_cursor.getString(_cursor.getColumnIndex("bookshelf_back")));
				_UserSettingVO.setBookShelfDownloadedArea(_cursor.getString(_cursor.getColumnIndex("bookshelf_downloaded_Area")));
				_UserSettingVO.setBookShelfFontColor(_cursor.getString(_cursor.getColumnIndex("bookshelf_font_color")));
				_UserSettingVO.setBookShelfFooter(_cursor.getString(_cursor.getColumnIndex("bookshelf_footer")));
				_UserSettingVO.setBookShelfHeader(_cursor.getString(_cursor.getColumnIndex("bookshelf_header")));
				_UserSettingVO.setBookShelfIconsColor(_cursor.getString(_cursor.getColumnIndex("bookshelf_icons_color")));
				_UserSettingVO.setBookShelfPoweredByKitaboo(_cursor.getString(_cursor.getColumnIndex("bookshelf_poweredByKitaboo")));
				_UserSettingVO.setBookShelfSubHeader(_cursor.getString(_cursor.getColumnIndex("bookshelf_sub_header")));
				_UserSettingVO.setBookShelfUsertxt(_cursor.getString(_cursor.getColumnIndex("usertxt")));
				_UserSettingVO.setIsAnalyticsEnabled(_cursor.getInt(_cursor.getColumnIndex("analytic_enable"))==1? true:false);
				_UserSettingVO.setIsAutoLogOffEnabled(_cursor.getInt(_cursor.getColumnIndex("auto_logoff_enable"))==1? true:false);
				_UserSettingVO.setmNewBookShelfEnable(_cursor.getInt(_cursor.getColumnIndex("new_bookshelf_enable"))==1? true:false);
				_UserSettingVO.setmOldBookShelfEnable(_cursor.getInt(_cursor.getColumnIndex("old_bookshelf_enable"))==1? true:false);
				_UserSettingVO.setmBookmarkEnable(_cursor.getInt(_cursor.getColumnIndex("bookmark_enable"))==1? true:false);
				_UserSettingVO.setIsHighlightEnabled(_cursor.getInt(_cursor.getColumnIndex("highlight_enable"))==1? true:false);
				_UserSettingVO.setIsNoteEnabled(_cursor.getInt(_cursor.getColumnIndex("note_enable"))==1? true:false);
				_UserSettingVO.setIsPenEnabled(_cursor.getInt(_cursor.getColumnIndex("pentool_enable"))==1? true:false);
				_UserSettingVO.setIsSearchEnabled(_cursor.getInt(_cursor.getColumnIndex("search_enable"))==1? true:false);
				_UserSettingVO.setIsTeacherPenToolReviewEnabled(_cursor.getInt(_cursor.getColumnIndex("teacher_review_enable"))==1? true:false);
				_UserSettingVO.setIsStudentReviewEnabled(_cursor.getInt(_cursor.getColumnIndex("student_review_enable"))==1? true:false);
				_UserSettingVO.setIsUgcShareEnabled(_cursor.getInt(_cursor.getColumnIndex("sharing_enable"))==1? true:false);
				_UserSettingVO.setHighlightStudentStudentEnable(_cursor.getInt(_cursor.getColumnIndex("highlight_s_s_enable"))==1? true:false);
				_UserSettingVO.setHighlightTeacherStudentEnable(_cursor.getInt(_cursor.getColumnIndex("highlight_t_s_enable"))==1? true:false);
				_UserSettingVO.setNoteStudentStudentEnable(_cursor.getInt(_cursor.getColumnIndex("note_s_s_enable"))==1? true:false);
				_UserSettingVO.setNoteTeacherStudentEnable(_cursor.getInt(_cursor.getColumnIndex("note_t_s_enable"))==1? true:false);
				_UserSettingVO.setReaderMenuIconsColor(_cursor.getString(_cursor.getColumnIndex("reader_menu_icons_color")));
				_UserSettingVO.setReaderPanelSelection(_cursor.getString(_cursor.getColumnIndex("reader_panel_selection")));
				_UserSettingVO.setReaderMenuSelection(_cursor.getString(_cursor.getColumnIndex("reader_menu_selection")));
				_UserSettingVO.setReaderPanelHeader(_cursor.getString(_cursor.getColumnIndex("reader_panel_header")));
				_UserSettingVO.setReaderMenuNote(_cursor.getString(_cursor.getColumnIndex("reader_menu_note")));
				_UserSettingVO.setReaderTabSelection(_cursor.getString(_cursor.getColumnIndex("reader_tab_selection")));
				_UserSettingVO.setReaderFont(_cursor.getString(_cursor.getColumnIndex("reader_font")));
				_UserSettingVO.setReaderFooter(_cursor.getString(_cursor.getColumnIndex("reader_footer")));
				_UserSettingVO.setReaderSecondColoumn(_cursor.getString(_cursor.getColumnIndex("reader_second_coloumn")));
				_UserSettingVO.setReaderPoweredByKitaboo(_cursor.getString(_cursor.getColumnIndex("reader_poweredByKitaboo")));
				_UserSettingVO.set_reader_bookmark_selected_color(_cursor.getString(_cursor.getColumnIndex("reader_bookmark")));
				_UserSettingVO.setReaderMenuIconSelect(_cursor.getString(_cursor.getColumnIndex("reader_menu_icon_select")));
			}

		} catch (Exception e) {
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
			}
			_database.close();
		}
		return _UserSettingVO;
	}

	public boolean insertOrUpdateBooks(ArrayList<IBook> aInsertOrUpdatebookList) {
		// Syncs the Books table with a server list: stored ids are updated in place, others
		// inserted, in one transaction with two precompiled statements. Every element must be a
		// BookVO, since the first pass casts it. Example: stored ids {1, 2} and a list of books 2
		// and 3 update book 2, insert book 3 and leave book 1 alone.
		Log.e("BOOKSHELF", "insert book size "
				+ aInsertOrUpdatebookList.size());
		
		SQLiteDatabase _database = dbObject.getWritableDatabase();
		SimpleArrayMap<Long, Boolean> _bookIdFlagMap = new SimpleArrayMap <Long, Boolean>();
		

		Cursor _cursor = null;

		try {
			_cursor = _database.rawQuery("SELECT BookId FROM Books",
					null);

			if (_cursor.moveToFirst()) {
				do {
					// BookId is read as text and parsed. A non-numeric value ends the scan through
					// the catch.
					_bookIdFlagMap.put(Long.parseLong(_cursor
							.getString(_cursor.getColumnIndex("BookId"))),
							true);

				} while (_cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (_cursor != null && !_cursor.isClosed()) {
				_cursor.close();
				_cursor = null;
			}
		}

		BookVO _bookvo;
		ArrayList<IBook> _newBooklist = new ArrayList<IBook>();
		ArrayList<IBook> _updateBooklist = new ArrayList<IBook>();

		for (IBook serverBook : aInsertOrUpdatebookList) {
			_bookvo = (BookVO) serverBook;

			boolean _isUpdated = false;
			// These lists only feed the log counts. The write loop below checks the map again.
			for (int j = 0; j < _bookIdFlagMap.size(); j++) {
				Long _dbBookId = _bookIdFlagMap.keyAt(j);
			
				if (_bookvo.getBookID() == _dbBookId) {
					_updateBooklist.add(_bookvo);
					_isUpdated=true;
					break;
				} 
			}
			if(_isUpdated==false)
				_newBooklist.add(_bookvo);
		}

		Log.e("BOOKSHELF", "insert book size " + _newBooklist.size());

		Log.e("BOOKSHELF", "update book size " + _updateBooklist.size());

		_database.beginTransaction();
		
		// The insert binds 34 columns in the order listed. PreviousVersion and UpdatedVersion both
		// receive getUpdatedBookVersion.
		android.database.sqlite.SQLiteStatement statement = _database
				.compileStatement("INSERT INTO Books (BookId,ISBN,Title,Description,Author,Prepacked,PreviewUrl,bookThumbnail,PreviousVersion,UpdatedVersion,BookType,BookDictID,BookReadItemID,BookAssetType,Source,mode,filepath,bookPageCount,bookCollectionType,bookCollectionId,bookCollectionTitle,bookCollectionThumbnail,MaxNumOfHighlights,MaxNumWords,CopyrightYear,SeriesTitle,direction,locale,ARLevel,LexileMeasure,showFolio,InterestLevel,PublisherName,metaDataPages) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");



		// The update sets 32 columns, leaving out bookThumbnail and UpdatedVersion, and binds the
		// id again as parameter 33 for the WHERE clause.
		android.database.sqlite.SQLiteStatement updateStatement = _database
				.compileStatement("UPDATE Books SET BookId = ? ,ISBN = ? ,Title = ? ,Description = ? ,Author = ? ,Prepacked = ? ,PreviewUrl = ? ,PreviousVersion = ? ,BookType = ? ,BookDictID = ? ,BookReadItemID = ? ,BookAssetType = ? ,Source = ? ,mode = ? ,filepath = ? ,bookPageCount = ? ,bookCollectionType = ? ,bookCollectionId = ? ,bookCollectionTitle = ? ,bookCollectionThumbnail = ? ,MaxNumOfHighlights = ? ,MaxNumWords = ?,CopyrightYear = ?,SeriesTitle = ?,direction = ?,locale = ?,ARLevel = ?,LexileMeasure = ?,showFolio = ?,InterestLevel = ?,PublisherName = ?,metaDataPages = ? WHERE BookId = ?");
		
		
		try {

			for(IBook serverBook : aInsertOrUpdatebookList){

			

				// A book id absent from the map is inserted. A stored one is updated when its flag
				// is true, which every stored id has.
				if (_bookIdFlagMap.get(serverBook.getBookID()) == null) {
					// insert book

					statement.bindLong(1, serverBook.getBookID());
					// bindString rejects null, so the fields bound without a null check (ISBN,
					// title, description, thumbnail, versions and others) must be non-null.
					// Otherwise the loop ends and false is returned.
					statement.bindString(2,
							serverBook.getBookISBN());
					statement.bindString(3,
							serverBook.getBookTitle());
					statement.bindString(4,
							serverBook.getDescription());
					statement.bindString(5,
							serverBook.getAuthorName() != null ? serverBook
									.getAuthorName() : "");
					statement.bindLong(6,
							serverBook.IsPrepackedBook() ? 1
									: 0);
					statement.bindString(7,
							serverBook.getPreviewUri() != null ? serverBook.getPreviewUri(): "");
					statement.bindString(8, serverBook.getThumbURI());
					statement.bindString(9, serverBook.getUpdatedBookVersion());
					statement.bindString(10, serverBook.getUpdatedBookVersion());
					statement.bindString(11,serverBook.getBookType().toString());
					statement.bindString(12,serverBook.getDictionaryId()!=null?serverBook.getDictionaryId():"");
					statement.bindString(13,serverBook
							.getReadItemId()!=null?serverBook
							.getReadItemId():"");
					statement.bindString(14, serverBook.getBookAssetType()!=null?serverBook.getBookAssetType():"");
					statement.bindString(15, serverBook
							.getBookSource()!=null?serverBook
							.getBookSource():"");
					statement.bindString(16, serverBook.getBookMode()!=null?serverBook.getBookMode():"");
					statement.bindString(17, serverBook
							.getBookFilePath()!=null?serverBook
							.getBookFilePath():"");
					statement.bindLong(18, serverBook.getBookPages());
					statement.bindString(19, serverBook
							.getBookAssetType()!=null?serverBook
							.getBookAssetType():"");
					statement.bindLong(20, serverBook.getBookCollectionID());
					statement.bindString(21, serverBook
							.getBookCollectionTitle()!=null?serverBook
							.getBookCollectionTitle():"");
					statement.bindString(22, serverBook
							.getBookCollectionThumbnail()!=null?serverBook
							.getBookCollectionThumbnail():"");
					statement.bindLong(23, serverBook.getMaxHighlight());
					statement.bindLong(24, serverBook.getMaxWords());
					statement.bindString(25, serverBook.getCopyRightYear());
					statement.bindString(26, serverBook.getSeriesTitle());
					statement.bindString(27, serverBook.getDirection());
					statement.bindString(28, serverBook.getLanguage());
					statement.bindString(29, serverBook
							.getARLevel()!=null?serverBook
							.getARLevel():"");
					statement.bindString(30, serverBook.getLexileMeasure());
					statement.bindLong(31, serverBook.isShowFolio()?1:0);
					statement.bindString(32, serverBook.getInterestLevel());
					statement.bindString(33, serverBook.getPublisherName());
					statement.bindString(34, serverBook.getMetaDataPages());
					statement.execute();
					// Clearing the bindings keeps one book's values from carrying into the next
					// execute.
					statement.clearBindings();

				} else {
					if (_bookIdFlagMap.get(serverBook.getBookID())) {
						// update book

						updateStatement.bindLong(1, serverBook.getBookID());
						updateStatement.bindString(2,serverBook.getBookISBN());
						updateStatement.bindString(3,serverBook.getBookTitle());
						updateStatement.bindString(4,serverBook.getDescription());
						updateStatement.bindString(5,
								serverBook.getAuthorName()!=null?serverBook.getAuthorName():"");
						updateStatement.bindLong(6,serverBook.IsPrepackedBook()?1:0);
						updateStatement.bindString(7,
								serverBook.getPreviewUri()!=null?serverBook.getPreviewUri():"");

						updateStatement.bindString(8, serverBook.getUpdatedBookVersion());
						updateStatement.bindString(9,serverBook.getBookType().toString());
						updateStatement.bindString(10,serverBook.getDictionaryId()!=null?serverBook.getDictionaryId():"");
						updateStatement.bindString(11,serverBook.getReadItemId()!=null?serverBook.getReadItemId():"");
						updateStatement.bindString(12, serverBook.getBookAssetType()!=null?serverBook.getBookAssetType():"");
						updateStatement.bindString(13, serverBook.getBookSource()!=null?serverBook.getBookSource():"");
						updateStatement.bindString(14, serverBook.getBookMode()!=null?serverBook.getBookMode():"");
						updateStatement.bindString(15, serverBook.getBookFilePath()!=null?serverBook.getBookFilePath():"");
						updateStatement.bindLong(16, serverBook.getBookPages());
						updateStatement.bindString(17, serverBook.getBookAssetType()!=null?serverBook.getBookAssetType():"");
						updateStatement.bindLong(18, serverBook.getBookCollectionID());
						updateStatement.bindString(19, serverBook.getBookCollectionTitle()!=null?serverBook.getBookCollectionTitle():"");
						updateStatement.bindString(20, serverBook.getBookCollectionThumbnail()!=null?serverBook.getBookCollectionThumbnail():"");
						updateStatement.bindLong(21, serverBook.getMaxHighlight());
						updateStatement.bindLong(22, serverBook.getMaxWords());
						updateStatement.bindString(23, serverBook.getCopyRightYear());
						updateStatement.bindString(24, serverBook.getSeriesTitle());
						updateStatement.bindString(25, serverBook.getDirection());
						updateStatement.bindString(26, serverBook.getLanguage());
						updateStatement.bindString(27, serverBook.getARLevel()!=null?serverBook.getARLevel():"");
						updateStatement.bindString(28, serverBook.getLexileMeasure());
						updateStatement.bindLong(29, serverBook.isShowFolio()?1:0);
						updateStatement.bindString(30, serverBook.getInterestLevel());
						updateStatement.bindString(31, serverBook.getPublisherName());
						updateStatement.bindString(32, serverBook.getMetaDataPages());
						
                        updateStatement.bindLong(33, serverBook.getBookID());
						updateStatement.execute();
						updateStatement.clearBindings();
						
						
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		finally
		{
			// The transaction is marked successful in finally, so books written before an
			// exception are committed.
			_database.setTransactionSuccessful();
		    _database.endTransaction();
			_database.close();
			statement.close();
			updateStatement.close();
		}

		return true;
	}

	public boolean updateBookStateIntoUserMappingTable(long aUserItemID,
			long aBookID, BookState aState) {

		// Stores the state's name in the mapping row of the user and book. A null state is stored
		// as an empty string, which getAllBooksByUserID reads as no state.
		SQLiteDatabase _database = dbObject.getWritableDatabase();

		SQLiteStatement _updateStatement = null;
		boolean _isUpdated=true;
		
		try {

			_updateStatement = _database
					.compileStatement("UPDATE UsersAndBooksMapping SET bookState = ?  WHERE UserID = ? AND BookId = ?");
			
			
			
			_updateStatement.bindString(1, aState!=null?aState.toString():"");
			_updateStatement.bindLong(2, aUserItemID);
			_updateStatement.bindLong(3, aBookID);

			_updateStatement.execute();
			_updateStatement.clearBindings();

		} catch (Exception e) {
			e.printStackTrace();
			_isUpdated=false;
		} finally {
			_database.close();
			_updateStatement.close();
		}
		
		return _isUpdated;
	}

    /**
     * Joins the mapping, Users and Books tables for one user and returns a BookVO per mapped book.
     * Catalogue fields come from Books; download, class, chapter-access and state data come from
     * the mapping. Nullable columns are copied only when not NULL, so BookVO keeps its defaults
     * for them.
     */
    @SuppressWarnings("deprecation")
    public ArrayList<IBook> getAllBooksByUserID(long userID)
    {
        ArrayList<IBook> arrBooks = new ArrayList<IBook>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT");
        sb.append(" Books.BookId");
        sb.append(",Books.ISBN");
        sb.append(",Books.Title");
        sb.append(",Books.Description");
        sb.append(",Books.Author");
        sb.append(",Books.Prepacked");
        sb.append(",Books.isEncrypt");
        sb.append(",Books.PreviousVersion");
        sb.append(",Books.UpdatedVersion");
        sb.append(",Books.PreviewUrl");
        sb.append(",Books.bookThumbnail");
        sb.append(",Books.MaxNumOfHighlights");
        sb.append(",Books.MaxNumWords");
        sb.append(",Books.BookType");
        sb.append(",Books.BookDictID");
        sb.append(",Books.BookReadItemID");
        sb.append(",Books.BookFileSize");
        sb.append(",Books.BookAssetType");
        sb.append(",Books.mode");
        sb.append(",Books.Source");
        sb.append(",Books.filepath");
        sb.append(",Books.bookPageCount");
        sb.append(",Books.bookCollectionType");
        sb.append(",Books.bookCollectionTitle");
        sb.append(",Books.bookCollectionId");
        sb.append(",Books.bookCollectionThumbnail");
        sb.append(",Books.CopyrightYear");
        sb.append(",Books.SeriesTitle");
        sb.append(",Books.direction");
        sb.append(",Books.locale");
        sb.append(",Books.ARLevel");
        sb.append(",Books.LexileMeasure");
        sb.append(",Books.showFolio");
        sb.append(",Books.InterestLevel");
        sb.append(",Books.PublisherName");
        sb.append(",Books.metaDataPages");
        sb.append(",UsersAndBooksMapping.BookUserClassAssociated");
        sb.append(",UsersAndBooksMapping.BookDownloaded");
        sb.append(",UsersAndBooksMapping.BookUgcChangedStatus");
        sb.append(",UsersAndBooksMapping.BookClassLIST");
        sb.append(",UsersAndBooksMapping.BookChapterAccessList");
        sb.append(",UsersAndBooksMapping.bookState");
        sb.append(" FROM UsersAndBooksMapping");
        sb.append(" INNER JOIN Users ON (UsersAndBooksMapping.UserID = Users.UserID)");
        sb.append(" INNER JOIN Books ON (UsersAndBooksMapping.BookId = Books.BookId)");
        sb.append(" WHERE Users.UserID=").append(userID);
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = myDataBase.rawQuery(sb.toString(), null);
            // moveToNext on a fresh cursor moves to the first row, just as moveToFirst does.
            if (cursor.moveToNext())
            {
                do
                {
                    BookVO bookObj = new BookVO();
                    // An empty bookState, written when the state is null, leaves the state unset.
                    // Any other text must be an exact BookState constant name; valueOf throws
                    // otherwise, the catch below then stops reading, and only the books added so
                    // far are returned.
                    String bookState = cursor.getString(cursor.getColumnIndex("bookState"));
                    if (!TextUtils.isEmpty(bookState))
                    {
                        bookObj.setCurrentState(BookState.valueOf(bookState));
                    }
                    bookObj.setBookID(cursor.getLong(cursor.getColumnIndex("BookId")));
                    bookObj.setBookISBN(cursor.getString(cursor.getColumnIndex("ISBN")));
                    bookObj.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    bookObj.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                    bookObj.setAuthorName(cursor.getString(cursor.getColumnIndex("Author")));
                    bookObj.setDictionaryId(cursor.getString(cursor.getColumnIndex("BookDictID")));
                    bookObj.setReadItemId(cursor.getString(cursor.getColumnIndex("BookReadItemID")));
                    bookObj.setBookFileSize(cursor.getString(cursor.getColumnIndex("BookFileSize")));
                    // The category id is fixed at 0 for books read here.
                    bookObj.setCategoryID(0L);
                    bookObj.setPreviewUri(cursor.getString(cursor.getColumnIndex("PreviewUrl")));
                    bookObj.setThumbURI(cursor.getString(cursor.getColumnIndex("bookThumbnail")));
                    bookObj.setBookDownloaded(cursor.getInt(cursor.getColumnIndex("BookDownloaded")) > 0);
                    bookObj.setBookEncrypt(cursor.getInt(cursor.getColumnIndex("isEncrypt")) > 0);
                    bookObj.setUgcChangedStatus(cursor.getInt(cursor.getColumnIndex("BookUgcChangedStatus")) > 0);
                    bookObj.setPrepackedBook(cursor.getInt(cursor.getColumnIndex("Prepacked")) > 0);
                    bookObj.setPreviousBookVersion(cursor.getString(cursor.getColumnIndex("PreviousVersion")));
                    bookObj.setUpdatedBookVersion(cursor.getString(cursor.getColumnIndex("UpdatedVersion")));
                    bookObj.setClassAssociated(cursor.getInt(cursor.getColumnIndex("BookUserClassAssociated")) > 0);
                    // Checks for a local package file using the ISBN and book id.
                    bookObj.setPhysicalPackageAvailable(com.rentalio.commons.utils.Utils.checkPhysicalZipFile(bookObj.getBookISBN(),"" + bookObj.getBookID()));
                    // A NULL BookType makes getEbookType throw, which ends the read the same way
                    // an invalid bookState does.
                    bookObj.setBookType(getEbookType(cursor.getString(cursor.getColumnIndex("BookType"))));
                    bookObj.setClassJsonList(cursor.getString(cursor.getColumnIndex("BookClassLIST")));
                    bookObj.setBookChapterAccess(cursor.getString(cursor.getColumnIndex("BookChapterAccessList")));
                    if (!cursor.isNull(cursor.getColumnIndex("BookAssetType")))
                    {
                        bookObj.setBookAssetType(cursor.getString(cursor.getColumnIndex("BookAssetType")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("filepath")))
                    {
                        bookObj.setBookFilePath(cursor.getString(cursor.getColumnIndex("filepath")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("mode")))
                    {
                        bookObj.setBookMode(cursor.getString(cursor.getColumnIndex("mode")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("Source")))
                    {
                        bookObj.setBookSource(cursor.getString(cursor.getColumnIndex("Source")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookPageCount")))
                    {
                        bookObj.setBookPages(cursor.getInt(cursor.getColumnIndex("bookPageCount")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionId")))
                    {
                        bookObj.setBookCollectionID(cursor.getInt(cursor.getColumnIndex("bookCollectionId")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionType")))
                    {
                        bookObj.setBookCollectionType(cursor.getString(cursor.getColumnIndex("bookCollectionType")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionTitle")))
                    {
                        bookObj.setBookCollectionTitle(cursor.getString(cursor.getColumnIndex("bookCollectionTitle")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("bookCollectionThumbnail")))
                    {
                        bookObj.setBookCollectionThumbnail(cursor.getString(cursor.getColumnIndex("bookCollectionThumbnail")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("CopyrightYear")))
                    {
                        bookObj.setCopyRightYear(cursor.getString(cursor.getColumnIndex("CopyrightYear")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("SeriesTitle")))
                    {
                        bookObj.setSeriesTitle(cursor.getString(cursor.getColumnIndex("SeriesTitle")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("direction")))
                    {
                        bookObj.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("locale")))
                    {
                        bookObj.setLanguage(cursor.getString(cursor.getColumnIndex("locale")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("ARLevel")))
                    {
                        bookObj.setARLevel(cursor.getString(cursor.getColumnIndex("ARLevel")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("LexileMeasure")))
                    {
                        bookObj.setLexileMeasure(cursor.getString(cursor.getColumnIndex("LexileMeasure")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("showFolio")))
                    {
                        bookObj.setShowFolio(cursor.getInt(cursor.getColumnIndex("showFolio"))>0);
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("InterestLevel")))
                    {
                        bookObj.setInterestLevel(cursor.getString(cursor.getColumnIndex("InterestLevel")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("PublisherName")))
                    {
                        bookObj.setPublisherName(cursor.getString(cursor.getColumnIndex("PublisherName")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("metaDataPages")))
                    {
                        bookObj.setMetaDataPages(cursor.getString(cursor.getColumnIndex("metaDataPages")));
                    }

                    // Parses BookClassLIST into the class list last, after the scalar fields.
                    setClassData(cursor, bookObj);
                    arrBooks.add(bookObj);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
            myDataBase.close();
        }
        return arrBooks;
    }

    public long insertUser(final IUser user)
    {
        // Inserts a new user, or updates an existing one through updateUser. It returns the stored
        // UserID for an existing user or the new row id, and -1 on failure.
        long                   rowID          = -1;
        boolean                insertNewUser  = false;
        boolean                updateExsiting = false;
        final long rowUserID = isUserExists(user.getUserID());
        if (rowUserID != -1)
        {
            if (rowUserID != -1)
            {
                updateExsiting = true;
                rowID = rowUserID;
            }
        }
        else
        {
            insertNewUser = true;
        }
        if (insertNewUser)
        {
            SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
            try
            {
                ContentValues values = new ContentValues();

                values.put("UserID", user.getUserID());
                // The password is encrypted with the constant database key before storage.
                // updateUser does the same.
                values.put("Password", com.rentalio.commons.utils.Utils.EnCryptPassword(user.getPassword(), Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB));
                values.put("ClientID", user.getClientID());
                values.put("ColorCode", user.getColor());
                values.put("LogoURL", user.getLogoUrl());
                values.put("ProfilePic", user.getProfilePic());
                values.put("FirstName", user.getFirstName());
                values.put("LastName", user.getLastName());
                values.put("EMail", user.getEMail());
                values.put("UserName", user.getUserName());
                values.put("RoleName", user.getRoleName());
                values.put("Token", user.getToken());
                values.put("clientAuth", user.getClientAuth());
                // A user id of -1 is stored with IsLogin false, any other id with true.
                if (user.getUserID() == -1)
                {
                    values.put("IsLogin", false);
                }
                else
                {
                    values.put("IsLogin", true);
                }
                // CONFLICT_REPLACE replaces any row that clashes on a unique key.
                rowID = myDataBase.insertWithOnConflict("Users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            finally
            {
                dbObject.close();
            }
        }
        else if (updateExsiting)
        {
            if (rowID != -1)
            {
                updateUser(rowID, user);
            }
        }
        return rowID;
    }

    public long isUserExists(long userID)
    {
        // Returns the stored UserID when a Users row has this id, else -1. The helper is closed
        // afterwards.
        long rowID = -1;
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        final String sql = "SELECT * FROM Users WHERE UserID=" + userID;
        Cursor cursor = null;
        try
        {
            cursor = myDataBase.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst())
            {
                rowID = cursor.getLong(cursor.getColumnIndex("UserID"));
            }
        }
        catch (Exception exception)
        {
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
            dbObject.close();
        }

        return rowID;
    }

    public boolean updateUser(long rowId, IUser user)
    {
        // Overwrites the Users row with this id: names, email, encrypted password, role, client,
        // branding, token and client auth. IsLogin is set to 1. It returns false on error.
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        boolean updationStatus = false;
        try
        {
            final String query = "UPDATE Users SET "
                    + "FirstName = ?, "
                    + "LastName = ?, "
                    + "EMail = ?, "
                    + "UserName = ?, "
                    + "Password = ?, "
                    + "RoleName = ?, "
                    + "ClientID = ?, "
                    + "ColorCode = ?, "
                    + "LogoURL = ?, "
                    + "ProfilePic = ?, "
                    + "Token = ?, "
                    + "clientAuth = ?, "
                    + "IsLogin = 1 WHERE UserID = " + rowId;

            // Values are bound as text, so missing values are still stored as "null"
            myDataBase.execSQL(query, new Object[] {
                    String.valueOf(user.getFirstName()),
                    String.valueOf(user.getLastName()),
                    String.valueOf(user.getEMail()),
                    String.valueOf(user.getUserName()),
                    String.valueOf(com.rentalio.commons.utils.Utils.EnCryptPassword(user.getPassword(), Constants.RENTALIO_ENCRYPTION_KEY_FOR_DB)),
                    String.valueOf(user.getRoleName()),
                    String.valueOf(user.getClientID()),
                    String.valueOf(user.getColor()),
                    String.valueOf(user.getLogoUrl()),
                    String.valueOf(user.getProfilePic()),
                    String.valueOf(user.getToken()),
                    String.valueOf(user.getClientAuth())
            });
            updationStatus = true;
        }
        catch (Exception exception)
        {

        }
        finally
        {
            dbObject.close();
        }
        return updationStatus;
    }


    public boolean insertUserBookMapping(long userID, ArrayList<IBook> bookList)
    {
        // The loop iterates a copy taken at call time, so it is not affected by later changes to
        // bookList.
        CopyOnWriteArrayList<IBook> mCopyOnWriteArrayListBookList = new CopyOnWriteArrayList<IBook>(bookList);
        SimpleArrayMap<Long, Boolean> arrSimpleArrayList = new SimpleArrayMap<Long, Boolean>();
        // Upserts one mapping row per book for the user in a transaction. BookLastVisitedPage
        // comes from the first class's lastPageSync. BookPenToolSize comes from its suspendData,
        // mapped 25→1, 50→2, 75→4, 100→6, while missing or literal data values become 1. It
        // returns true in all cases.
        SQLiteDatabase myDataBase = dbObject.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT");
            sb.append(" Books.BookId");
            sb.append(" FROM UsersAndBooksMapping");
            sb.append(" INNER JOIN Users ON (UsersAndBooksMapping.UserID=Users.UserID)");
            sb.append(" INNER JOIN Books ON (UsersAndBooksMapping.BookId=Books.BookId)");
            sb.append(" WHERE Users.UserID=").append(userID);
            cursor = myDataBase.rawQuery(sb.toString(), null);
            if (cursor.moveToFirst())
            {
                do
                {
                    arrSimpleArrayList.put(cursor.getLong(cursor.getColumnIndex("BookId")), true);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        myDataBase.beginTransaction();
        SQLiteStatement stmtInsert = myDataBase.compileStatement("INSERT INTO UsersAndBooksMapping"
                + " (UserID"
                + ",BookId"
                + ",BookUserClassAssociated"
                + ",BookDownloaded"
                + ",BookUgcChangedStatus"
                + ",BookClassLIST"
                + ",BookChapterAccessList"
                + ",BookLastVisitedPage"
                + ",BookPenToolSize"
                + ",bookState"
                + ") VALUES(?, ?, ?, ?, ?, ?, ?, ? , ?, ?)");

        SQLiteStatement stmtUpdate = myDataBase.compileStatement("UPDATE UsersAndBooksMapping SET"
                + " UserID = ? "
                + ",BookId = ? "
                + ",BookUserClassAssociated = ? "
                + ",BookDownloaded = ? "
                + ",BookUgcChangedStatus = ? "
                + ",BookClassLIST = ? "
                + ",BookChapterAccessList = ? "
                + ",BookLastVisitedPage = ? "
                + ",BookPenToolSize = ? "
                + ",bookState = ? "
                + " WHERE UserID = ? AND BookId = ?");
        // Carried across books: a book without class data reuses the previous book's values
        String currentPage = "1";
        String suspendData = null;
        try
        {
            for (IBook bookObj : mCopyOnWriteArrayListBookList)
            {
                BookVO obj = (BookVO) bookObj;
                // Books already mapped for the user take the update path, the rest the insert
                // path.
                if (arrSimpleArrayList.get(obj.getBookID()) != null && arrSimpleArrayList.get(obj.getBookID()))
                {
                    stmtUpdate.bindLong(1, userID);
                    stmtUpdate.bindLong(2, bookObj.getBookID());
                    stmtUpdate.bindLong(3, bookObj.IsClassAssociated() ? 1 : 0);
                    stmtUpdate.bindLong(4, bookObj.isBookDownloaded() ? 1 : 0);
                    stmtUpdate.bindLong(5, 0);
                    stmtUpdate.bindString(6, bookObj.getClassJsonList() != null ? bookObj.getClassJsonList() : "");
                    stmtUpdate.bindString(7, bookObj.getBookChapterAccess() != null ? bookObj.getBookChapterAccess() : "");
                    if (bookObj.getClassList().size() > 0) {
                        if(bookObj.getClassList().get(0).getLastPageSync()!=null)
                            currentPage = bookObj.getClassList().get(0).getLastPageSync();
                    }
                    if (bookObj.getClassList().size() > 0) {
                        if(bookObj.getClassList().get(0).getSuspendData()!=null)
                            suspendData = bookObj.getClassList().get(0).getSuspendData();
                    }
                    if(suspendData != null && !suspendData.equalsIgnoreCase("data"))
                    {
                        int mDecimalPercent = 0;
                        try {
                            // Example: "50.0" gives 50 and is stored as "2". "30" is kept as "30".
                            mDecimalPercent = Double.valueOf(suspendData).intValue();
                        }catch (NumberFormatException ex)
                        {
                            // On the update path, text that is not a number becomes "1". On the
                            // insert path below, it is kept as it was.
                            suspendData= "1";
                            ex.printStackTrace();
                        }

                        if(mDecimalPercent==25)
                        {
                            suspendData = "1";
                        }
                        else if(mDecimalPercent==50)
                        {
                            suspendData = "2";
                        }
                        else if(mDecimalPercent==75)
                        {
                            suspendData = "4";
                        }
                        else if(mDecimalPercent==100)
                        {
                            suspendData = "6";
                        }
                    }
                    else
                    {
                        suspendData = "1";
                    }
                    stmtUpdate.bindString(8, currentPage);
                    stmtUpdate.bindString(9, suspendData);
                    stmtUpdate.bindString(10, ((BookVO) bookObj).getCurrentState() != null ? ((BookVO) bookObj).getCurrentState().toString() : "");
                    stmtUpdate.bindLong(11, userID);
                    stmtUpdate.bindLong(12, bookObj.getBookID());
                    stmtUpdate.execute();
                    stmtUpdate.clearBindings();
                }
                else
                {
                    stmtInsert.bindLong(1, userID);
                    stmtInsert.bindLong(2, obj.getBookID());
                    stmtInsert.bindLong(3, obj.IsClassAssociated() ? 1 : 0);
                    stmtInsert.bindLong(4, obj.isBookDownloaded() ? 1 : 0);
                    stmtInsert.bindLong(5, 0);
                    stmtInsert.bindString(6, obj.getClassJsonList() != null ? obj.getClassJsonList() : "");
                    stmtInsert.bindString(7, obj.getBookChapterAccess() != null ? obj.getBookChapterAccess() : "");
                    if (obj.getClassList().size() > 0) {
                        if(obj.getClassList().get(0).getLastPageSync()!=null)
                            currentPage = obj.getClassList().get(0).getLastPageSync();
                    }
                    if (obj.getClassList().size() > 0) {
                        if(obj.getClassList().get(0).getSuspendData()!=null)
                            suspendData = obj.getClassList().get(0).getSuspendData();
                    }
                    if(suspendData != null && !suspendData.equalsIgnoreCase("data"))
                    {
                        int mDecimalPercent = 0;
                        try {
                            mDecimalPercent = Double.valueOf(suspendData).intValue();
                        }catch (NumberFormatException ex)
                        {
                            ex.printStackTrace();
                        }
                        if(mDecimalPercent==25)
                        {
                            suspendData = "1";
                        }
                        else if(mDecimalPercent==50)
                        {
                            suspendData = "2";
                        }
                        else if(mDecimalPercent==75)
                        {
                            suspendData = "4";
                        }
                        else if(mDecimalPercent==100)
                        {
                            suspendData = "6";
                        }
                    }
                    else
                    {
                        suspendData = "1";
                    }
                    stmtInsert.bindString(8, currentPage);
                    stmtInsert.bindString(9, suspendData);
                    stmtInsert.bindString(10, obj.getCurrentState() != null ? obj.getCurrentState().toString() : "");
                    stmtInsert.execute();
                    stmtInsert.clearBindings();
                }
            }
            // Reached only when every book was written. An exception skips it, and endTransaction
            // rolls back all rows from this call, while the method still returns true.
            myDataBase.setTransactionSuccessful();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            myDataBase.endTransaction();
            dbObject.close();
        }
        return true;
    }

    private void setClassData(Cursor cursor, BookVO book)
    {
        // Parses BookClassLIST, with NULL read as [], into UserClassVO entries, copying classID,
        // roleID, roleName, lastPageFolio and suspendData when present. The existing class list is
        // cleared first and replaced only when at least one entry was parsed.
        try
        {
            String jsonString = cursor.getString(cursor.getColumnIndex("BookClassLIST"));
            if (jsonString == null)
            {
                jsonString = "[]";
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            if (book.getClassList() != null)
            {
                book.getClassList().clear();
            }
            ArrayList<IClass> arrUserClasses = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                UserClassVO userClassVO = new UserClassVO();
                if (jsonArray.getJSONObject(i).has("classID"))
                {
                    userClassVO.setID(jsonArray.getJSONObject(i).getString("classID"));
                }
                if (jsonArray.getJSONObject(i).has("roleID"))
                {
                    userClassVO.setRoleID(jsonArray.getJSONObject(i).getString("roleID"));
                }
                if (jsonArray.getJSONObject(i).has("roleName"))
                {
                    userClassVO.setRoleName(jsonArray.getJSONObject(i).getString("roleName"));
                }
                if(jsonArray.getJSONObject(i).has("lastPageFolio"))
                {
                    userClassVO.setLastPageSyncID(jsonArray.getJSONObject(i).getString("lastPageFolio"));
                }
                if(jsonArray.getJSONObject(i).has("suspendData"))
                {
                    userClassVO.setSuspendData(jsonArray.getJSONObject(i).getString("suspendData"));
                }
                arrUserClasses.add(userClassVO);
            }

            if (arrUserClasses.size() > 0)
            {
                book.setClassList(arrUserClasses);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private BOOK_TYPE getEbookType(String str_ebookType)
    {
        // Maps DEFAULT, EPUB and FIXED_EPUB_IMAGE, ignoring case. Any other name returns DEFAULT,
        // and null throws.
        if (str_ebookType.equalsIgnoreCase(BOOK_TYPE.DEFAULT.toString()))
        {
            return BOOK_TYPE.DEFAULT;
        }
        else if (str_ebookType.equalsIgnoreCase(BOOK_TYPE.EPUB.toString()))
        {
            return BOOK_TYPE.EPUB;
        }
        else if (str_ebookType.equalsIgnoreCase(BOOK_TYPE.FIXED_EPUB_IMAGE.toString()))
        {
            return BOOK_TYPE.FIXED_EPUB_IMAGE;
        }
        else
        {
            return BOOK_TYPE.DEFAULT;
        }
    }

    public boolean deleteBookByBookID(long bookId, long userId)
    {
        // Removes the Books row with this id. Mapping and UGC rows are not touched.
        boolean result = false;
        SQLiteDatabase sqLiteDatabase = dbObject.getWritableDatabase();
        try
        {
            String deleteQuery = "DELETE from Books where BookId = " + bookId + ";";
            sqLiteDatabase.execSQL(deleteQuery);
            result = true;
        }
        catch (Exception exception)
        {
        } finally
        {
            dbObject.close();
        }
        return result;
    }


    public long manupulateFIBToDB(LinkVO linkVO, long userID, long bookId) {
        // Stores a fill-in answer as a type 5 UGCData row keyed by link, user and book. It always
        // returns 0, so callers cannot learn the outcome from the result.
        long returnValue = 0;

        try {
            ContentValues values = new ContentValues();

            values.put("userinput", linkVO.getUserAnswer());
            values.put("ugcData", linkVO.getUserAnswer());
            values.put("linkID", linkVO.getLinkID());
            values.put("pageId", linkVO.getPageID());
            // metadata holds the escaped link id, and the answer goes into both userinput and
            // ugcData.
            values.put("metadata", Utils.escapeString(linkVO.getLinkID() + ""));

            values.put("UserID", userID);
            values.put("createdOn", linkVO.getDateTime());
            values.put("id", linkVO.getUGCID());
            values.put("isSynced", linkVO.getSyncStatus() ? 1 : 0);
            values.put("type", "5");
            values.put("mode", linkVO.getMode());
            values.put("issubmit", 0);
            values.put("bookID", bookId);
            values.put("status", getStatus(linkVO.getMode()));
            values.put("folioID", linkVO.getFolioID());

            try {
                // The blank's row takes the answer; a blank without one gets a row for a non-empty
                // answer. The update applies every value above, including id, so issubmit goes back
                // to 0 on each overwrite; the row keeps the time it was last synced.
                if (dbObject.getWritableDatabase().update("UGCData",values,"linkID = ? AND UserID = ? AND BookId = ?",
                            new String[]{linkVO.getLinkID() + "",userID + "" ,bookId + ""}) == 0
                        && !linkVO.getUserAnswer().isEmpty()) {
                    // lastSyncedOn is set only when a new row is inserted.
                    values.put("lastSyncedOn", "");
                    dbObject.getWritableDatabase().insert("UGCData", null, values);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (Exception e) {
        }


        return returnValue;
    }


    public void loadUserinputdata(LinkVO linkVO, long id, long bookId) {
        Cursor cursor = null;
        // Fills the LinkVO from the user's non-deleted type 5 row for its link. If several rows
        // match, the last one wins. With none, the object stays unchanged.
        String str = "SELECT * FROM UGCData WHERE "
                + "linkID = " + linkVO.getLinkID() + " AND " +
                "UserID = " + id
                + " AND bookID = " + bookId
                + " AND type = 5"  //type 5 holds FIB activity data
                + " AND mode != 'D' ;";

        try {
            cursor = dbObject.getReadableDatabase().rawQuery(str, null);
            if (cursor.moveToFirst()) {
                do {
                    linkVO.setUserAnswer(cursor.getString(cursor.getColumnIndex("ugcData")));
                    linkVO.setDateTime(cursor.getString(cursor.getColumnIndex("createdOn")));
                    linkVO.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                    // isSynced is read as text and compared to "1".
                    linkVO.setSyncStatus(cursor.getString(cursor.getColumnIndex("isSynced")).equalsIgnoreCase("1"));
                    linkVO.setUGCID(cursor.getInt(cursor.getColumnIndex("id")));

                    if(cursor.getInt(cursor.getColumnIndex("issubmit")) == 1){
                        linkVO.setSubmitted(true);
                    } else {
                        linkVO.setSubmitted(false);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }


    public boolean checkForActivitySubmitData(long userId, long bookID, boolean isMultiFolio) {
        // True when any unsubmitted type 5 answer other than Select exists for the user and book,
        // synced or not.
        String str = "SELECT * FROM UGCData WHERE issubmit = 0 "
                + " AND type = 5" +
                " AND UserID = " + userId +
                " AND BookId = " + bookID +
                " AND userinput != 'Select' ";

        Cursor cursor = null;
        boolean isDataAvailable = false;
        try {
            cursor = dbObject.getReadableDatabase().rawQuery(str, null);
            if (cursor.moveToFirst()) {
                do {
                    // The first row is enough, so the loop exits at once.
                    isDataAvailable = true;
                    break;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return isDataAvailable;
    }


    public boolean deleteFibData(long userId, long bookId, int mode, String preFolioId) {
        boolean insert_status = false;
        // Deletes the user's type 5 rows on one folio whose issubmit equals mode. It returns false
        // on error.
        String str = "DELETE FROM UGCData WHERE UserID = " + "'" + userId + "'" + " AND issubmit = " +
                "'" + mode + "'" + " AND type = " + "'" + 5 + "'" + " AND folioID = ? AND BookId = " + bookId + ";";
        try {

            dbObject.getWritableDatabase().execSQL(str, new Object[]{String.valueOf(preFolioId)});
            insert_status = true;
        } catch (Exception e) {
            insert_status = false;
            e.printStackTrace();
        }
        return insert_status;

    }

    //--------------------------------------------------------------Text Box--------------------------------------------------------------------

    public synchronized long insertTextAnnotation(ScalableEditText mScalableEditText, long bookID, long userID) {
        // Stores a text box as a type 7 UGCData row. Chapter data goes into escaped metadata JSON;
        // frame, font, text, colors and alignment go into escaped ugcData JSON. It returns the row
        // id, or -1 on conflict or error.
        long returnId = -1;
        SQLiteDatabase database = dbObject.getWritableDatabase();
        try {
            int type = Integer.parseInt("7");
            ContentValues values = new ContentValues();
            values.put("id", mScalableEditText.getUGCID());
            values.put("type", type);
            values.put("pageId", mScalableEditText.getPageID());
            values.put("folioID", mScalableEditText.getFolioID());
            values.put("createdOn", mScalableEditText.getDateTime());
            values.put("isSynced", mScalableEditText.isIsSynced() ? 1 : 0);
            values.put("mode", mScalableEditText.getMode());
            values.put("UserID", userID);
            values.put("bookID", bookID);
            values.put("status", getStatus(mScalableEditText.getMode()));

            JSONObject objMetaData = new JSONObject();
            try {
                objMetaData.put("createdOn", mScalableEditText.getDateTime());
                objMetaData.put("ChapterName", mScalableEditText.getChapterName());
                objMetaData.put("ChapterId", mScalableEditText.getChapterId());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            values.put("metadata", Utils.escapeString(objMetaData.toString()));

            JSONObject obj = new JSONObject();
            obj.put("textAnnotationFrame", mScalableEditText.getAnnotationFrame());
            obj.put("fontName", mScalableEditText.getFontName());
            obj.put("Text", mScalableEditText.getmEnteredText());
            obj.put("text_color", mScalableEditText.getEdittextTextColor());
            obj.put("background_color", mScalableEditText.getEdittextBackgroundColor());
            // Alignment is stored as the enum's text, which prepareTextAnnotationUGC compares
            // against the three known names.
            obj.put("text_alignment", mScalableEditText.getCustomTextAlignment().toString());

            values.put("ugcData", Utils.escapeString(obj.toString()));
            values.put("lastSyncedOn", "");
            values.put("actionTaken", mScalableEditText.getActionTakenStatus());

            returnId = database.insertWithOnConflict("UGCData", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnId;
    }


    public long updateTextAnnotationData(ScalableEditText mScalableEditText, long userId) {
        // Rewrites the text box row found by user and local id, using the same JSON layout as the
        // insert, and sets isSynced to 0. It returns rows changed, or -1 on error.
        long returnId = -1;
        SQLiteDatabase database = dbObject.getWritableDatabase();
        try {

            int type = Integer.parseInt("7");

            ContentValues values = new ContentValues();
            values.put("id", mScalableEditText.getUGCID());
            values.put("type", type);
            values.put("pageId", mScalableEditText.getPageID());
            values.put("folioID", mScalableEditText.getFolioID());
            values.put("createdOn", mScalableEditText.getDateTime());
            values.put("isSynced", 0);
            values.put("mode", mScalableEditText.getMode());
            values.put("UserID", userId);
            values.put("status", getStatus(mScalableEditText.getMode()));

            JSONObject objMetaData = new JSONObject();

            try {
                objMetaData.put("createdOn", mScalableEditText.getDateTime());
                objMetaData.put("ChapterName", mScalableEditText.getChapterName());
                objMetaData.put("ChapterId", mScalableEditText.getChapterId());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            values.put("metadata", Utils.escapeString(objMetaData.toString()));

            JSONObject obj = new JSONObject();
            obj.put("textAnnotationFrame", mScalableEditText.getAnnotationFrame());
            obj.put("fontName", mScalableEditText.getFontName());
            obj.put("Text", mScalableEditText.getmEnteredText());
            obj.put("text_color", mScalableEditText.getEdittextTextColor());
            obj.put("background_color", mScalableEditText.getEdittextBackgroundColor());
            obj.put("text_alignment", mScalableEditText.getCustomTextAlignment().toString());

            values.put("ugcData", Utils.escapeString(obj.toString()));
            values.put("lastSyncedOn", "");
            values.put("actionTaken", mScalableEditText.getActionTakenStatus());

            returnId = database.updateWithOnConflict("UGCData",
                    values, "UserID=? AND localId=?", new String[]{userId + "", mScalableEditText.getLocalID() + ""}, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnId;
    }


    public synchronized ArrayList<ScalableEditText> getTextAnnotaionByChapter(long bookId, long userId, String folioId) {

        // The user's non-deleted type 7 rows on one folio, oldest first, excluding actionTaken N.
        SQLiteDatabase database = dbObject.getReadableDatabase();
        Cursor cursor = null;

        String str = "SELECT * FROM UGCData WHERE UserID="
                + userId + " AND mode != 'D'" + " AND actionTaken"
                + " != 'N' AND type = 7 AND folioID"
                + "= ? AND bookID"
                + "=" + bookId + " ORDER BY createdOn;";

        ArrayList<ScalableEditText> arrOFScalableEditText = new ArrayList<>();
        try {
            cursor = database.rawQuery(str, new String[]{String.valueOf(folioId)});
            arrOFScalableEditText = prepareTextAnnotationUGC(cursor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return arrOFScalableEditText;
    }

    private ArrayList<ScalableEditText> prepareTextAnnotationUGC(Cursor cursor) {
        // Creates a ScalableEditText with mContext for every row and fills it from columns and the
        // two JSON fields. A row is added even when parsing stopped early.
        ArrayList<ScalableEditText> arrOFScalableEditText = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ScalableEditText mScalableEditText = new ScalableEditText(mContext);

                try {
                    mScalableEditText.setLocalID(cursor.getInt(cursor.getColumnIndex("localId")));
                    mScalableEditText.setUgcID(cursor.getInt(cursor.getColumnIndex("id")));
                    mScalableEditText.setMode(cursor.getString(cursor.getColumnIndex("mode")));
                    mScalableEditText.setIsSynced(cursor.getInt(cursor.getColumnIndex("isSynced")) == 1);
                    mScalableEditText.setFolioID(cursor.getString(cursor.getColumnIndex("folioID")));
                    mScalableEditText.setPageID(cursor.getInt(cursor.getColumnIndex("pageId")));
                    mScalableEditText.setActionTakenStatus(cursor.getString(cursor.getColumnIndex("actionTaken")));

                    String MetaDataOBJString = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("metadata")));
                    if (MetaDataOBJString == null)
                        MetaDataOBJString = "[]";

                    try {
                        JSONObject metadataOBJ = new JSONObject(MetaDataOBJString);
                        if (metadataOBJ.length() > 0) {
                            if (metadataOBJ.has("createdOn"))
                                mScalableEditText.setDateTime(metadataOBJ.getString("createdOn"));
                            if (metadataOBJ.has("ChapterName"))
                                mScalableEditText.setChapterName(metadataOBJ.getString("ChapterName"));
                            if (metadataOBJ.has("ChapterId"))
                                mScalableEditText.setChapterId(metadataOBJ.getInt("ChapterId"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A NULL ugcData throws at isEmpty, leaving the view with column and metadata
                    // fields only.
                    if (!cursor.getString(cursor.getColumnIndex("ugcData")).isEmpty()) {
                        String jsonArrayData = Utils.unescapeString(cursor.getString(cursor.getColumnIndex("ugcData")));
                        if (jsonArrayData == null)
                            jsonArrayData = "[]";

                        JSONObject obj = new JSONObject(jsonArrayData);
                        if (obj.length() > 0) {
                            mScalableEditText.setAnnotationFrame(obj.getJSONObject("textAnnotationFrame"));
                            mScalableEditText.setFontName(obj.getString("fontName"));
                            mScalableEditText.setmEnteredText(obj.getString("Text"));
                            // Colors stored without a leading # get one added. Example: "ff0000"
                            // becomes "#ff0000".
                            if (obj.getString("text_color").startsWith("#")) {
                                mScalableEditText.setEdittextTextColor(obj.getString("text_color"));
                            } else {
                                mScalableEditText.setEdittextTextColor("#" + obj.getString("text_color"));
                            }
                            if (obj.getString("background_color").startsWith("#")) {
                                mScalableEditText.setEdittextBackgroundColor(obj.getString("background_color"));
                            } else {
                                mScalableEditText.setEdittextBackgroundColor("#" + obj.getString("background_color"));
                            }

                            // The stored name is compared ignoring case. Any unknown alignment
                            // falls back to LEFT_ALIGN.
                            if (obj.getString("text_alignment").equalsIgnoreCase(TextAlignment.LEFT_ALIGN.toString())) {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.LEFT_ALIGN);
                            } else if (obj.getString("text_alignment").equalsIgnoreCase(TextAlignment.CENTRE_ALIGN.toString())) {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);
                            } else if (obj.getString("text_alignment").equalsIgnoreCase(TextAlignment.RIGHT_ALIGN.toString())) {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
                            } else {
                                mScalableEditText.setCustomTextAlignment(TextAlignment.LEFT_ALIGN);
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                arrOFScalableEditText.add(mScalableEditText);

            } while (cursor.moveToNext());
        }
        return arrOFScalableEditText;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // --------------------------------------------------------------Scorm Responses
    ////////////////////////////////////////////////////////////////////////////////////////
    public long insertScormData(ScormVO scormObject)
    {
        // Stores one SCORM record with cmicore as JSON text. It returns the row id, or -1 on
        // conflict or error.
        long mId               = -1;
        final long mSCO_ID     = scormObject.getmSCO_ID();
        final String mCMI_CORE = scormObject.getmCMICORE().toString();
        final String mCLASS_ID = scormObject.getmCLASS_ID();
        final long mBOOK_ID    = scormObject.getmBOOK_ID();
        final String mDEVICE_ID = scormObject.getmDEVICE_ID();
        final String mDEVICE_TYPE = scormObject.getmDEVICE_TYPE();
        scormObject.ismIsSync();

        SQLiteDatabase mDatabase = dbObject.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("scormId", mSCO_ID);
            values.put("cmicore", mCMI_CORE);
            values.put("classID", mCLASS_ID);
            values.put("bookId", mBOOK_ID);
            values.put("deviceID", mDEVICE_ID);
            values.put("deviceType", mDEVICE_TYPE);
            values.put("isSynced", scormObject.ismIsSync() ? 1 : 0);

            mId = mDatabase.insertWithOnConflict("ActivityScorm", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return mId;
    }

    //Deletes the stored SCORM record with the given id
    public boolean updateScormData(long mSCO_ID)
    {
        // Deletes the record with this scormId whatever its sync state. It returns true when no
        // exception occurred.
        SQLiteDatabase mSQLiteDatabase = dbObject.getWritableDatabase();
        boolean is_valueUpdated = false;
        try {
            mSQLiteDatabase.execSQL("DELETE from ActivityScorm where scormId = " + mSCO_ID + ";");
            is_valueUpdated = true;
        } catch (Exception e) {
            is_valueUpdated = false;
        }
        return is_valueUpdated;
    }

    public ScormVO getOfflineScormData()
    {
        new JSONArray();
        Cursor mCursor = null;
        ScormVO mScormVo = null;
        SQLiteDatabase mSQLiteDatabase = dbObject.getReadableDatabase();

        // Returns null when no record has isSynced 0. If cmicore is not a JSON object, the
        // returned ScormVO has only its id and class set.
        String mQuery = "SELECT * FROM ActivityScorm WHERE isSynced =  0 " + " ;";
        try {
            mCursor = mSQLiteDatabase.rawQuery(mQuery, null);
            if (mCursor.moveToFirst())
            {
                //only the first unsynced record is returned
                mScormVo  = new ScormVO(mContext);
                mScormVo.setmSCO_ID(mCursor.getLong(mCursor.getColumnIndex("scormId")));
                mScormVo.setmCLASS_ID(mCursor.getString(mCursor.getColumnIndex("classID")));
                JSONObject mJsonObject = new JSONObject(mCursor.getString(mCursor.getColumnIndex("cmicore")));
                mScormVo.setmCMICORE(mJsonObject);
                mScormVo.setmBOOK_ID(mCursor.getLong(mCursor.getColumnIndex("bookId")));
                mScormVo.setmDEVICE_ID(mCursor.getString(mCursor.getColumnIndex("deviceID")));
                mScormVo.setmDEVICE_TYPE(mCursor.getString(mCursor.getColumnIndex("deviceType")));

            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (mCursor != null && !mCursor.isClosed())
                mCursor.close();
        }
        return mScormVo;
    }
}
