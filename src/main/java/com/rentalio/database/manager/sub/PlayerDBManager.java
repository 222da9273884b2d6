package com.rentalio.database.manager.sub;

import android.content.Context;
import android.database.Cursor;

import com.rentalio.bookreader.database.BookPackageDbHelper;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.database.datamodels.UserPageVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reading-side manager of one book package database (the book's xml.sqlite with its Page,
 * Chapter, ToC, Link, PdfExtract, Search and AudioSync tables). Each instance opens the file it is
 * created for, through its own BookPackageDbHelper, and closeDB closes it.
 */
public class PlayerDBManager {

	private BookPackageDbHelper mPackageDb;
	private IBook mLocalBook;

	public PlayerDBManager(Context context, String dbName) {
		mPackageDb = new BookPackageDbHelper(context, dbName);
	}

	public void setLocalBookFromDB(IBook localBook) {
		mLocalBook = localBook;
	}

	/**
	 * Links of the page with the given folio, read for the book with the given id.
	 */
	public ArrayList<LinkVO> loadLinksData(String pageId, long bookId, long userId, boolean isSynced) {
		return mPackageDb.loadLinksData(pageId, false, "", bookId);
	}

	public ArrayList<TableOfContentVO> getTableofContents() {
		return mPackageDb.getTableofContents();
	}

	public ArrayList<UserChapterVO> getAllTableofResources(boolean isTeacherModeOn, boolean includeTeacherView) {
		return mPackageDb.getAllTableofResources(isTeacherModeOn, includeTeacherView, null);
	}

	/**
	 * Every page of the package in page order, with its folio (display number) and chapter.
	 */
	public ArrayList<UserPageVO> getAllPages(IBook book) {
		ArrayList<UserPageVO> pages = new ArrayList<UserPageVO>();
		Cursor cursor = null;
		try {
			cursor = mPackageDb.getReadableDatabase().rawQuery("SELECT Page." + BookPackageDbHelper.PAGE_ID
					+ ", Page." + BookPackageDbHelper.DISPLAY_NAME + ", Chapter." + BookPackageDbHelper.CHAPTER_ID
					+ ", Chapter." + BookPackageDbHelper.TITLE + " FROM Page INNER JOIN Chapter ON Page."
					+ BookPackageDbHelper.CHAPTER_ID + " = Chapter." + BookPackageDbHelper.CHAPTER_ID
					+ " ORDER BY Page." + BookPackageDbHelper.PAGE_ID, null);
			while (cursor.moveToNext()) {
				UserPageVO page = new UserPageVO();
				page.setPageID(cursor.getInt(0));
				page.setFolioID(cursor.getString(1));
				page.setChapterID(cursor.getInt(2));
				page.setChapterName(cursor.getString(3));
				pages.add(page);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pages;
	}

	/**
	 * Page id to folio (display number) of every page of the package.
	 */
	public HashMap<Integer, String> getFolioAndPageIDMapping() {
		HashMap<Integer, String> folioIdPageIDMap = new HashMap<Integer, String>();
		Cursor cursor = null;
		try {
			cursor = mPackageDb.getReadableDatabase().rawQuery("SELECT " + BookPackageDbHelper.PAGE_ID + ", "
					+ BookPackageDbHelper.DISPLAY_NAME + " FROM Page", null);
			while (cursor.moveToNext()) {
				folioIdPageIDMap.put(cursor.getInt(0), cursor.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return folioIdPageIDMap;
	}

	public ArrayList<SearchItemVO> getSearchList(String searchText) {
		return mPackageDb.getSearchList(searchText);
	}

	/**
	 * Number of rows of the package's search text table.
	 */
	public long getSearchBlowfistText() {
		long count = 0;
		Cursor cursor = null;
		try {
			cursor = mPackageDb.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM "
					+ BookPackageDbHelper.SEARCH_TABLE, null);
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	public ArrayList<WordRectVO> getAllWordsOnPage(int pageId) {
		return mPackageDb.getAllWordsOnPage(pageId);
	}

	public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(String searchString, int pageId) {
		return mPackageDb.getPdfExtractForSearchHighlightRecord(searchString, pageId);
	}

	/**
	 * Word sync entries of the audio link with the given id.
	 */
	public ArrayList<AudioSyncWordInfo> getAllSyncInfoForLinkID(long linkId) {
		ArrayList<AudioSyncWordInfo> linkSync = new ArrayList<AudioSyncWordInfo>();
		for (AudioSyncWordInfo info : mPackageDb.getAllSyncInfoForLinkID()) {
			if (info.linkId == linkId) {
				linkSync.add(info);
			}
		}
		return linkSync;
	}

	/**
	 * Line sync entries of the audio link with the given id; they are kept in the same AudioSync
	 * table as the word entries.
	 */
	public ArrayList<AudioSyncWordInfo> getAllSyncLineInfoForLinkID(long linkId) {
		return getAllSyncInfoForLinkID(linkId);
	}

	public void closeDB() {
		mPackageDb.close();
	}
}
