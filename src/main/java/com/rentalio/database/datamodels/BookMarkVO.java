/*
 * Holds one bookmark as user content: title, user, page, folio, chapter, word position, sync state
 * and a timestamp kept as text. The timestamp is parsed on demand with the pattern yyyy-MM-dd
 * HH:mm:ss, and compareTo uses the result to sort bookmarks newest first, with missing or
 * unparsable times last. getHref, getAnchor and getBaseUrl return null, and getChapterId,
 * getStartWordId and getEndWordId return 0 whatever the stored fields hold.
 */
package com.rentalio.database.datamodels;

import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.epubreader.interfaces.IUgc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookMarkVO implements IUgc,Comparable<BookMarkVO>, INavigation {
	private String mBookmarkTitle;
	private String mBookmarkUserID;
	private int mBookmarkPageID = 0;
	private String mFolioID;
	private long mUgcID = 0;
	private String mMode;
	private boolean mIsSynced;
	private String mDateTime;
	private long _mlocalID;
	private String mChaptername;
	private int _chapterID;
	private int _wordID;
	
	

	public String getBookmarkTitle() {
		return mBookmarkTitle;
	}

	public void setBookmarkTitle(String mBookmarkTitle) {
		this.mBookmarkTitle = mBookmarkTitle;
	}

	public String getBookmarkUserID() {
		return mBookmarkUserID;
	}

	public void setBookmarkUserID(String mBookmarkUserID) {
		this.mBookmarkUserID = mBookmarkUserID;
	}

	public int getBookmarkPageID() {
		// Prints the page to standard output on every call.
		System.out.println("BookMark : "+mBookmarkPageID);
		return mBookmarkPageID;
	}

	public void setBookmarkPageID(int mBookmarkPageID) {
		this.mBookmarkPageID = mBookmarkPageID;
	}

	public long getUGCID() {
		return mUgcID;
	}

	public void setUGCID(long mUgcID) {
		this.mUgcID = mUgcID;
	}

	public String getMode() {
		return mMode;
	}

	public void setMode(String mMode) {
		this.mMode = mMode;
	}

	public boolean getSyncStatus() {
		return mIsSynced;
	}

	public void setSyncStatus(boolean mIsSynced) {
		this.mIsSynced = mIsSynced;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String mDateTime) {
		// Prints the incoming text to standard output before storing it.
		System.out.println("BookMark : "+mDateTime);
		this.mDateTime = mDateTime;
	}

	public String getFolioID() {
	return mFolioID;
	}

	public void setFolioID(String mFolioID) {
	this.mFolioID = mFolioID;
	}

	public long getLocalID() {
		return _mlocalID;
	}

	public void setLocalID(long mLocalID) {
		this._mlocalID = mLocalID;
	}

	@Override
	public String getHref() {
		return null;
	}

	@Override
	public String getAnchor() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return null;
	}

	public String getChaptername() {
		return mChaptername;
	}

	public void setChaptername(String mChaptername) {
		this.mChaptername = mChaptername;
	}
	
	public int getChapterID() {
		return _chapterID;
	}

	public void setChapterID(int mChapterID) {
		this._chapterID = mChapterID;
	}

	/**
	 * DateFormat.parse reads from the start and may ignore trailing text. A null dateTime throws
	 * NullPointerException, so getSortedDate does not pass one in.
	 */
	private Date sortedDate(String dateTime) throws ParseException {
		System.out.println("BookMark : "+dateTime);
		// A new formatter is built per call, so no SimpleDateFormat instance is shared between
		// threads; it parses in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = formatter.parse(dateTime);
		System.out.println("Date : "+date);
		return date;
	}
	
	/**
	 * Returns null when the stored text is null or does not match the pattern.
	 */
	public Date getSortedDate()
	{
		Date lastDate = null;
		if (mDateTime == null)
			return null;
		try {
			lastDate = sortedDate(mDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lastDate;
	}

	// Newest bookmarks first.
	@Override
	public int compareTo(BookMarkVO another) {
		// A date that does not parse sorts after every date that does.
		Date mine = this.getSortedDate();
		Date theirs = another.getSortedDate();
		if (mine == null || theirs == null) {
			// If this date is missing and the other is present, 1 - 0 = 1 puts this bookmark after
			// it; the reverse gives -1; if both are missing, 0 makes them equal.
			return (mine == null ? 1 : 0) - (theirs == null ? 1 : 0);
		}
		// Arguments are reversed: when this bookmark is later, theirs.compareTo(mine) is negative,
		// so this one sorts first.
		return theirs.compareTo(mine);
	}

	/**
	 * Returns a constant 0 and does not read _chapterID, unlike getChapterID.
	 */
	public int getChapterId() {
		return 0;
	}

	public int getStartWordId() {
		return 0;
	}

	public int getEndWordId() {
		return 0;
	}

	public int getWordID() {
		return _wordID;
	}

	public void setWordID(int mWordID) {
		this._wordID = mWordID;
	}
}
