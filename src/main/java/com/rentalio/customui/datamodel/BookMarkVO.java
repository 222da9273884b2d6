/*
 * Holds one bookmark's reading position and sync fields behind the IUgc accessors, and orders
 * bookmarks by their date string. Most members are plain getters and setters. getSortedDate parses
 * mDateTime through sortedDate, and compareTo uses that result to put newer bookmarks first and
 * bookmarks without a readable date last. getBookmarkPageID, setDateTime and sortedDate also print
 * their values to standard output.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.interfaces.IUgc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class saves the bookmark data
 */
public class BookMarkVO implements IUgc, Comparable<BookMarkVO> {

	private int mBookmarkPageID = 0;
	private String mBookmarkTitle;
	private String mBookmarkUserID;
	private long mUgcID = 0;
	private String mMode;
	private boolean mIsSynced;
	/**
	 * Stays -1 until setLocalID is called, while mUgcID and mBookmarkPageID start at 0.
	 */
	private long mLocalid = -1;
	private String mDateTime;
	private String mChaptername;
	private int _chapterID;
	private int _wordID;
	/**
	 * Starts as an empty string, so getBookmarkPath returns "" rather than null before
	 * setBookMarkPath is called.
	 */
	private String mBookMarkPath="";
	private String mFolioID;
	private String mPageNoFixedEpub;

	public BookMarkVO() {
	}

	public String getBookmarkTitle() {
		return mBookmarkTitle;
	}

	public void setBookmarkTitle(String title) {
		this.mBookmarkTitle = title;
	}

	public String getBookmarkUserID() {
		return mBookmarkUserID;
	}

	public void setBookmarkUserID(String userId) {
		this.mBookmarkUserID = userId;
	}

	public int getBookmarkPageID() {
		System.out.println("BookMark : " + mBookmarkPageID);

		return mBookmarkPageID;
	}

	public void setBookmarkPageID(int value) {
		this.mBookmarkPageID = value;
	}

	@Override
	public long getUGCID() {
		return mUgcID;
	}

	public void setUGCID(long mUgcID) {
		this.mUgcID = mUgcID;
	}

	@Override
	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		this.mMode = mode;
	}

	@Override
	public boolean getSyncStatus() {
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean synced) {
		this.mIsSynced = synced;
	}

	@Override
	public String getDateTime() {
		return mDateTime;
	}

	@Override
	public void setDateTime(String timeStamp) {
		System.out.println("BookMark : " + timeStamp);
		this.mDateTime = timeStamp;
	}

	@Override
	public long getLocalID() {
		return mLocalid;
	}

	@Override
	public void setLocalID(long id) {
		this.mLocalid = id;
	}

	/**
	 * <p>
	 * getChaptername
	 * </p>
	 * 
	 * @return String
	 */
	public String getChaptername() {
		return mChaptername;
	}

	public void setChaptername(String chaptername) {
		this.mChaptername = chaptername;
	}

	public int getChapterID() {
		return _chapterID;
	}

	public void setChapterID(int chapterID) {
		this._chapterID = chapterID;
	}

	/**
	 * Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
	 * calls. A string whose start does not match yyyy-MM-dd HH:mm:ss throws ParseException, which
	 * getSortedDate catches and turns into null.
	 */
	private Date sortedDate(String string) throws ParseException {
		System.out.println("BookMark : " + string);
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date parsedDate = dateFormat.parse(string);
		System.out.println("Date : " + parsedDate);

		return parsedDate;
	}

	/**
	 * Returns null when mDateTime is null or does not match the pattern, after printing the parse
	 * error.
	 */
	public Date getSortedDate() {
		if (mDateTime == null) {
			return null;
		}
		try {
			return sortedDate(mDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int compareTo(BookMarkVO another) {
		Date mine = getSortedDate();
		Date theirs = another.getSortedDate();
		// Handles missing dates before comparing. The difference of the two flags gives 1 when
		// only this date is null, -1 when only the other is null, and 0 when both are null, so
		// undated bookmarks sort after dated ones.
		if (mine == null || theirs == null) {
			return (mine == null ? 1 : 0) - (theirs == null ? 1 : 0);
		}
		// Compares the other date to this one, which reverses natural order so a later timestamp
		// sorts first.
		return theirs.compareTo(mine);
	}

	public int getWordID() {
		return _wordID;
	}

	public void setWordID(int wordID) {
		this._wordID = wordID;
	}

	public void setBookMarkPath(String bookMarkPath) {
		mBookMarkPath = bookMarkPath;
	}

	public String getBookmarkPath() {
		return mBookMarkPath;
	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID) {
		this.mFolioID = folioID;
	}
	
	public String getPageNoFixedEpub() {
		return mPageNoFixedEpub;
	}

	public void setPageNoFixedEpub(String pageNoFixedEpub) {
		this.mPageNoFixedEpub = pageNoFixedEpub;
	}
}
