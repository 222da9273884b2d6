/*
 * Models one epub page for both the INavigation and IPage contracts: it carries the page's
 * WebView, markup links, pen strokes, bookmarks, identifiers, chapter details and per-page note
 * and highlight counts. Counter setters raise isUGCUpdated, which isUGCUpdate reports, while
 * position, timestamp and identifier setters leave it alone. Several names reach the same field:
 * getChapterId and getChapterID both read chapterID, and getBookmarkPath and getmBookMarkPath both
 * read mBookMarkPath. The anchor, base URL, href and word-range methods read no field and return
 * null or 0.
 */
package com.rentalio.epubreader.datamodel;

import android.webkit.WebView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.interfaces.INavigation;

import java.util.ArrayList;

/**
 * PageVO contains all the attributes related to a page for an epub.
 * 
 * 
 * 
 */
public class PageVO implements INavigation, IPage
{
	/**
	 * Holds a reference to the view showing this page, so that view stays reachable for as long as
	 * this page object is held.
	 */
	private WebView webView;

    /**
     * Null until setMarkupsList runs; getMarkupsList returns this same list reference, not a copy.
     */
    private ArrayList<LinkVO> mlinkVOS;
    
    /**
     * Both timestamps are strings that start at "0" and are never parsed in this class.
     */
    private String mOpenTimeStamp ="0";
    
    private String mAccessTimestamp ="0";
    
    /**
     * Each counter starts at 0, and its setter replaces the stored value rather than adding to it.
     */
    private int mTotalNormalHightlightCreated = 0;
	private int mTotalNormalHightlightDeleted = 0;
	private int mTotalImpHightlightCreated = 0;
	private int mTotalImpHightlightDeleted = 0;
	private int mTotalHighlightsShared = 0;
	private int mTotalHighlightsReceived = 0;
	private int mTotalImpHighlightsShared = 0;
	private int mTotalImpHighlightsReceived = 0;
	private int mTotalNotesCreated  = 0;
	private int mTotalNotesShared = 0;
	private int mTotalNotesReceived = 0;
	private int mTotalNotesDeleted = 0;
	
	/**
	 * Once set, this flag is never cleared by this class. It is raised by the created, shared,
	 * received and deleted setters, and by setTotalImpHighlightsShared. The position setter and
	 * the timestamp setters leave it unchanged.
	 */
	private boolean isUGCUpdated = false;
	
	/**
	 * Zero-based spine index, 0 until setPostion is called, and separate from pageID.
	 */
	private int _mPostion;

	/**
	 * getWebView.
	 * @return WebView
	 */
	public WebView getWebView() {
		return webView;
	}

	/**
	 * setWebView.
	 * @param webView WebView object.
	 */
	public void setWebView(WebView webView) {
		// Replacing the view drops this page's hold on the previous one; passing null releases it.
		this.webView = webView;
	}
	
	/**
     * getPostion - To return page's position in spine(0, 1, 2, ...)
     * 
     * @return {@link int}
     */
	public int getPostion(){
		return _mPostion;
	}
	
	/**
     * setPostion - To set page's position in spine(0, 1, 2, ...)
     * 
     * @param postion
     */
	public void setPostion(int postion){
		// Stores any int, including negatives, without checking it against the spine length.
		this._mPostion = postion;
	}


	/**
	 * getTotalNotesCreated
	 * 
	 * @return int
	 */
	public int getTotalNotesCreated() {
		return mTotalNotesCreated;
	}

	/**
	 * getTotalImpHightlightCreated
	 * @return
	 */
	public int getTotalImpHightlightCreated() {
		return mTotalImpHightlightCreated;
	}

	/**
	 * getTotalNormalHightlightCreated
	 * @return
	 */
	public int getTotalNormalHightlightCreated() {
		return mTotalNormalHightlightCreated;
	}

	/**
	 * getTotalNotesShared
	 * @return
	 */
	public int getTotalNotesShared() {
		return mTotalNotesShared;
	}

	/**
	 * getTotalNotesReceived
	 * @return
	 */
	public int getTotalNotesReceived() {
		return mTotalNotesReceived;
	}

	/**
	 * getTotalHighlightsShared
	 * @return
	 */
	public int getTotalHighlightsShared() {
		return mTotalHighlightsShared;
	}

	/**
	 * getTotalHighlightsReceived
	 * @return
	 */
	public int getTotalHighlightsReceived() {
		return mTotalHighlightsReceived;
	}

	public int getTotalImpHighlightsShared() {
		return mTotalImpHighlightsShared;
	}
	
	/**
	 * Uses the fully qualified customui PentoolVO, which is a different class from the PentoolVO
	 * declared in this package; the list starts empty, not null.
	 */
	private ArrayList<com.rentalio.customui.datamodel.PentoolVO> mPenColl = new ArrayList<com.rentalio.customui.datamodel.PentoolVO>();

	public ArrayList<com.rentalio.customui.datamodel.PentoolVO> getmPenColl() {
		return mPenColl;
	}

	public void setmPenColl(ArrayList<com.rentalio.customui.datamodel.PentoolVO> mPenColl) {
		// Replaces the list reference rather than copying it, and accepts null, after which
		// getmPenColl returns null.
		this.mPenColl = mPenColl;
	}

	/**
	 * setTotalImpHighlightsShared
	 * @param shared
	 */
	public void setTotalImpHighlightsShared(int shared) {
		mTotalImpHighlightsShared = shared;
		// Passing the value already stored still raises the flag, because no comparison is made
		// before setting it.
		isUGCUpdated = true;
	}

	/**
	 * getTotalImpHighlightsReceived
	 * @return
	 */
	public int getTotalImpHighlightsReceived() {
		return mTotalImpHighlightsReceived;
	}

	/**
	 * setTotalNotesCreated
	 * @param notesCreated
	 */
	public void setTotalNotesCreated(int notesCreated) {
		isUGCUpdated = true;
		mTotalNotesCreated = notesCreated;
	}

	/**
	 * setTotalImpHightlightCreated
	 * @param impHightlightCreated
	 */
	public void setTotalImpHightlightCreated(int impHightlightCreated) {
		isUGCUpdated = true;
		mTotalImpHightlightCreated = impHightlightCreated;
	}

	/**
	 * setTotalNormalHightlightCreated
	 * @param  normalHightlightCreated
	 */
	public void setTotalNormalHightlightCreated(int normalHightlightCreated) {
		isUGCUpdated = true;
		mTotalNormalHightlightCreated = normalHightlightCreated;
	}

	/**
	 * setTotalNotesShared
	 * @param  notesShared
	 */
	public void setTotalNotesShared(int notesShared) {
		isUGCUpdated = true;
		mTotalNotesShared = notesShared;
	}

	/**
	 * setTotalNotesReceived
	 * @param  notesReceived
	 */
	public void setTotalNotesReceived(int notesReceived) {
		isUGCUpdated = true;
		mTotalNotesReceived = notesReceived;
	}

	/**
	 * setTotalHighlightsShared
	 * @param  highlightsShared
	 */
	public void setTotalHighlightsShared(int highlightsShared) {
		isUGCUpdated = true;
		mTotalHighlightsShared = highlightsShared;
	}

	/**
	 * setTotalHighlightsReceived
	 * @param  highlightsReceived
	 */
	public void setTotalHighlightsReceived(int highlightsReceived) {
		isUGCUpdated = true;
		mTotalHighlightsReceived = highlightsReceived;
	}

	/**
	 * getTotalImpHightlightDeleted
	 * @return
	 */
	public int getTotalImpHightlightDeleted() {
		return mTotalImpHightlightDeleted;
	}

	/**
	 * getTotalNormalHightlightDeleted
	 * @return
	 */
	public int getTotalNormalHightlightDeleted() {
		return mTotalNormalHightlightDeleted;
	}

	/**
	 * setTotalImpHightlightDeleted
	 * @param totalImpHightlightDeleted
	 */
	public void setTotalImpHightlightDeleted(int totalImpHightlightDeleted) {
		isUGCUpdated = true;
		mTotalImpHightlightDeleted = totalImpHightlightDeleted;
	}

	/**
	 * setTotalNormalHightlightDeleted
	 * @param totalNormalHightlightDeleted
	 */
	public void setTotalNormalHightlightDeleted(int totalNormalHightlightDeleted) {
		isUGCUpdated = true;
		mTotalNormalHightlightDeleted = totalNormalHightlightDeleted;
	}

	/**
	 * getTotalNotesDeleted
	 * @return
	 */
	public int getTotalNotesDeleted() {
		return mTotalNotesDeleted;
	}

	/**
	 * setTotalNotesDeleted
	 * @param totalNotesDeleted
	 */
	public void setTotalNotesDeleted(int totalNotesDeleted) {
		isUGCUpdated = true;
		mTotalNotesDeleted = totalNotesDeleted;
	}

	/**
	 * isUGCUpdate
	 * @return
	 */
	public boolean isUGCUpdate() {
		// Returns true once any counter setter has run on this instance, e.g. calling
		// setTotalNotesCreated(0) on a fresh page still makes this true.
		return isUGCUpdated;
	}

	/**
	 * getOpenTimeStamp
	 * @return
	 */
	@Override
	public String getOpenTimeStamp() {
		return mOpenTimeStamp;
	}
	
	 /**
     * setOpenTimeStamp
     * @param timeStamp
     */
	public void setOpenTimeStamp(String timeStamp) {
		mOpenTimeStamp = timeStamp;
	}

	/**
	 * getAccessTimestamp
	 * @return
	 */
	public String getAccessTimestamp() {
		return 	mAccessTimestamp ;
	}

	/**
	 * setAccessTimestamp
	 * @param accessTimestamp
	 */
	public void setAccessTimestamp(String accessTimestamp) {
		mAccessTimestamp = accessTimestamp;
	}
	
    /**
     * Public and null until setBookmarkVo runs, so callers can read or replace it directly without
     * going through the accessors.
     */
    public ArrayList<BookMarkVO> mBookmarkVo;
    /**
     * getBookmarkVo
     * 
     * @return ArrayList<BookMarkVO>
     */
    public ArrayList<BookMarkVO> getBookmarkVo()
    {
        return mBookmarkVo;
    }

    
    /**
     * setBookmarkVo
     * 
     * @param mBookmarkVo
     */
    public void setBookmarkVo(ArrayList<BookMarkVO> mBookmarkVo)
    {
        this.mBookmarkVo = mBookmarkVo;
    }
    
    /**
     * Single backing field for both getChapterId and getChapterID, written only by setChapterID,
     * and 0 until set.
     */
    private int chapterID;

    /*
     * (non-Javadoc)
     * @see com.rentalio.customui.interfaces.INavigation#getChapterId()
     */
    @Override
    public int getChapterId()
    {
        return chapterID;
    }

    /**
     * Defaults to an empty string, not null; setmBookMarkPath feeds both getmBookMarkPath and the
     * overridden getBookmarkPath.
     */
    private String mBookMarkPath ="";
    
	/**
	 * getmBookMarkPath
	 * @return
	 */
	public String getmBookMarkPath() {
		return mBookMarkPath;
	}

	 /**
     * setmBookMarkPath
     * @param mBookMarkPath
     */
	public void setmBookMarkPath(String mBookMarkPath) {
		this.mBookMarkPath = mBookMarkPath;
	}

	
    //set PageID
	private int pageID;
    /**
     * An int here, while PageTrackingVO keeps its page ID as a string, so moving the value between
     * them needs a conversion.
     */
    @Override
    public void setPageID(int mPageID)
    {
        pageID = mPageID;

    }

    /**
     * Get PageID.
     * @return
     */
    @Override
    public int getPageID()
    {
        // Returns 0 until setPageID runs, since the int field has no other initializer.
        return pageID;

    }

    //Set Folio
   private String folioID;
    @Override
    public void setFolioID(String mFolioID)
    {
        folioID = mFolioID;

    }

    @Override
    public String getFolioID()
    {
        return folioID;

    }

    //Set Chapter ID.
    
    @Override
    public void setChapterID(int chapID)
    {
        chapterID = chapID;

    }

    @Override
    public int getChapterID()
    {
        return chapterID;

    }

    //Set Chapter Name. 
    
    private String chaptername;
    
    /**
     * chaptername and chaptertittle are separate fields, so setting one does not change the other.
     */
    @Override
    public void setChapterName(String chptername)
    {
        chaptername = chptername;

    }

    @Override
    public String getChapterName()
    {
        return chaptername;
    }

    //Chapter Title.
    
    private String chaptertittle;
    
    public void setChaptertittle(String chapttittle)
    {
        chaptertittle = chapttittle;

    }

    @Override
    public String getChaptertittle()
    {
        return chaptertittle;

    }
    
    @Override
    public String getBookmarkPath()
    {
        // Same value as getmBookMarkPath, so both return "" for a page whose bookmark path was
        // never set.
        return mBookMarkPath;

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
    public int getEndWordId()
    {
        return 0;
    }

    @Override
    public String getHref()
    {
        return null;
    }

    @Override
    public int getStartWordId()
    {

        return 0;
    }

    @Override
    public ArrayList<LinkVO> getMarkupsList()
    {
        return mlinkVOS;
    }

    /**
     * Keeps the caller's list itself, so any later changes the caller makes to that list show
     * through getMarkupsList.
     */
    @Override
    public void setMarkupsList(ArrayList<LinkVO> mLinkVOS)
    {
       this.mlinkVOS=mLinkVOS;
    }



}
