/*
 * Holds a title, user, page, IDs, mode, sync flag, timestamp text, chapter, word and folio through
 * plain setters and getters, and orders instances by their parsed timestamp. getSortedDate turns
 * the stored dateTime string into a Date and compareTo uses that, so setDateTime must get a
 * yyyy-MM-dd HH:mm:ss value before sorting for the order to mean anything. The INavigation getters
 * return fixed null or 0 and never read the chapter and word fields, which are reached only
 * through getChapterID and getWordID.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.epubreader.interfaces.IUgc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookMarkVO implements IUgc, Comparable<BookMarkVO>, INavigation
{
	private String	mBookmarkTitle;
	private String	mBookmarkUserID;
	private int		mBookmarkPageID	= 0;
	/**
	 * Zero until setUGCID is called; the local ID is kept apart in _mlocalID.
	 */
	private long	mUgcID			= 0;
	private String	mMode;
	private boolean	mIsSynced;
	private String	mDateTime;
	private long	_mlocalID;
	private String	mChaptername;
	
	private int	  	_chapterID;
	private int		_wordID;
	private String	mFolioID;
	

	public String getBookmarkTitle()
	{
		return mBookmarkTitle;
	}

	public void setBookmarkTitle(String aBookmarkTitle)
	{
		mBookmarkTitle = aBookmarkTitle;
	}

	public String getBookmarkUserID()
	{
		return mBookmarkUserID;
	}

	public void setBookmarkUserID(String aBookmarkUserID)
	{
		mBookmarkUserID = aBookmarkUserID;
	}

	public int getBookmarkPageID()
	{
		System.out.println("BookMark : " + mBookmarkPageID);
		return mBookmarkPageID;
	}

	public void setBookmarkPageID(int aBookmarkPageID)
	{
		mBookmarkPageID = aBookmarkPageID;
	}

	@Override
	public long getUGCID()
	{
		return mUgcID;
	}

	public void setUGCID(long ugcID)
	{
		mUgcID = ugcID;

	}

	@Override
	public String getMode()
	{

		return mMode;
	}

	public void setMode(String mode)
	{
		this.mMode = mode;

	}

	@Override
	public boolean getSyncStatus()
	{
		return mIsSynced;
	}

	@Override
	public void setSyncStatus(boolean isSynced)
	{
		mIsSynced = isSynced;
	}

	@Override
	public String getDateTime()
	{

		return mDateTime;
	}

	@Override
	public void setDateTime(String dateTime)
	{
		System.out.println("BookMark : " + dateTime);		

		mDateTime = dateTime;
	}

	@Override
	public long getLocalID()
	{
		return _mlocalID;
	}

	@Override
	public void setLocalID(long localID)
	{
		_mlocalID = localID;

	}

	public String getChaptername()
	{
		return mChaptername;
	}

	public void setChaptername(String aChaptername)
	{
		mChaptername = aChaptername;
	}

	@Override
	public String getHref()
	{

		return null;
	}

	@Override
	public String getAnchor()
	{

		return null;
	}

	@Override
	public String getBaseUrl()
	{

		return null;
	}

	@Override
	public int getChapterId()
	{

		return 0;
	}

	@Override
	public int getEndWordId()
	{

		return 0;
	}

	@Override
	public int getStartWordId()
	{

		return 0;
	}

	public int getChapterID()
	{
		return _chapterID;
	}

	public void setChapterID(int chapterID)
	{
		_chapterID = chapterID;
	}

	private Date sortedDate(String aNotesdateTime) throws ParseException
	{

		Date formatedDate;	
		System.out.println("BookMark : " + aNotesdateTime);			
		
		// A new SimpleDateFormat is built on each call, in the default time zone and lenient mode;
		// parse(String) can succeed on a string that only begins with the pattern and ignore the
		// trailing text.
		formatedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(aNotesdateTime);
		System.out.println("Date : " + formatedDate);			
		
		return formatedDate;
	}

	public Date getSortedDate()
	{
		// Checked first because parse on null would throw NullPointerException, which the catch
		// below does not handle; an unparseable string also ends in null.
		if (mDateTime == null)
		{
			return null;
		}
		try
		{
			return sortedDate(mDateTime);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	
		return null;
		
	}

	// Newest bookmarks first
	@Override
	public int compareTo(BookMarkVO another)
	{
		// A bookmark without a dateTime in yyyy-MM-dd HH:mm:ss form has no sorted date and is
		// placed after the dated ones.
		Date thisDate = this.getSortedDate();
		Date anotherDate = another.getSortedDate();
		if (thisDate == null || anotherDate == null)
		{
			// With this undated and another dated the result is 1 - 0 = 1, which puts this later;
			// two undated items give 0 and tie.
			return (thisDate == null ? 1 : 0) - (anotherDate == null ? 1 : 0);
		}
		// The arguments are swapped: if this is later than another,
		// anotherDate.compareTo(thisDate) is negative and this sorts first.
		return anotherDate.compareTo(thisDate);

	}

	public int getWordID()
	{
		return _wordID;
	}

	public void setWordID(int wordID)
	{
		_wordID = wordID;
	}

	@Override
	public String getFolioID()
	{
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID)
	{
		mFolioID = folioID;
	}

	

}
