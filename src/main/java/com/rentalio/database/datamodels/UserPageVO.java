package com.rentalio.database.datamodels;

import com.rentalio.commons.datamodel.HighlightVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.epubreader.interfaces.IPageTrackingVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The Class UserPageVO.
 */
public class UserPageVO implements IPageTrackingVO {

    /** The m page ID. */
    private int mPageID;

    /** The m folio id. */
    private String mFolioID;

    /** The m is book marked. */
    private boolean mIsBookMarked = false;

    /** The m pen collection. */
    private ArrayList<PentoolVO> mPenColl;

    /** The m highlight collection. */
    private ArrayList<HighlightVO> mHighlightColl;

    /** The m link collection. */
    private ArrayList<LinkVO> mLinkColl;

    /** The m word collection. */
    private ArrayList<WordRectVO> mWordColl;

    /** The m bool mark. */
    private BookMarkVO mBoolmark;

    /** The m chapter name. */
    private String mChapterName = "";

    /** The m chapter id. */
    private int mChapterID = 0;

    /** The m time spent. */
    private String mTimeSpent = "0";

    /** The m access timestamp. */
    private String mAccessTimestamp = "0";

    /** The m total notes created. */
    private int mTotalNotesCreated = 0;

    /** The m total imp hightlight created. */
    private int mTotalImpHightlightCreated = 0;

    /** The m total normal hightlight created. */
    private int mTotalNormalHightlightCreated = 0;

    /** The m total notes shared. */
    private int mTotalNotesShared = 0;

    /** The m total notes received. */
    private int mTotalNotesReceived = 0;

    /** The m total highlights shared. */
    private int mTotalHighlightsShared = 0;

    /** The m total highlights received. */
    private int mTotalHighlightsReceived = 0;

    /** The m total imp highlights shared. */
    private int mTotalImpHighlightsShared = 0;

    /** The m total imp highlights received. */
    private int mTotalImpHighlightsReceived = 0;

    /** The m start time on page. */
    private String mStartTimeOnPage = "";

    /** The m resources opened list. */
    private ArrayList<LinkVO> mResourcesOpenedList = new ArrayList<LinkVO>();

    /**
     * Starts at 0 like the other counters. The setter stores the value as given.
     */
    private int mTotalNotesDeleted = 0;
    private int mTotalImpHightlightDeleted = 0;
    private int mTotalNormalHightlightDeleted = 0;

    /**
     * Has no default, so it is null until setDateTime runs. mAccessTimestamp and mTimeSpent, by
     * contrast, start as "0".
     */
    private String mDateTime;

    /**
     * A JSON string kept separately from mResourcesOpenedList. This class never converts one into
     * the other.
     */
    private String mResourcesJsonList;

    /**
     * Gets the start time on page.
     *
     * @return the start time on page
     */
    public String getStartTimeOnPage() {
        // Starts as an empty string, not null, until setStartTimeOnPage runs.
        return mStartTimeOnPage;
    }

    /**
     * Sets the start time on page.
     *
     * @param mStartTimeOnPage
     *            the new start time on page
     */
    public void setStartTimeOnPage(String mStartTimeOnPage) {
        this.mStartTimeOnPage = mStartTimeOnPage;
    }

    /**
     * Every collection starts empty and the bookmark starts as a new BookMarkVO. Getters therefore
     * return non-null values until a setter stores null.
     */
    public UserPageVO() {
        mPenColl = new ArrayList<PentoolVO>();
        mLinkColl = new ArrayList<LinkVO>();
        mHighlightColl = new ArrayList<HighlightVO>();
        mWordColl = new ArrayList<WordRectVO>();
        mBoolmark = new BookMarkVO();
    }

    /**
     * Gets the book mark.
     *
     * @return the book mark
     */
    public BookMarkVO getBookMark() {
        // Returns the BookMarkVO built in the constructor unless setBookMarks replaced it.
        return mBoolmark;
    }

    /**
     * Gets the page id.
     *
     * @return the page id
     */
    public int getPageID() {
        return mPageID;
    }

    /**
     * Sets the page id.
     *
     * @param iPageID
     *            the new page id
     */
    public void setPageID(int iPageID) {
        this.mPageID = iPageID;
    }

    /**
     * Sets the link collection.
     *
     * @param linkColl
     *            the new link collection
     */
    public void setLinkCollection(ArrayList<LinkVO> linkColl) {
        // Stores the caller's list without copying. Unlike the word and highlight setters, it does
        // no sorting or linking.
        this.mLinkColl = linkColl;
    }

    /**
     * Gets the link collection.
     *
     * @return the link collection
     */
    public ArrayList<LinkVO> getLinkCollection() {
        return this.mLinkColl;
    }

    /**
     * Gets the folio id.
     *
     * @return the folio id
     */
    public String getFolioID() {
        return mFolioID;
    }

    /**
     * Sets the folio id.
     *
     * @param iFolioID
     *            the new folio id
     */
    public void setFolioID(String iFolioID) {
        this.mFolioID = iFolioID;
    }

    /**
     * Checks if is book marked.
     *
     * @return true, if is book marked
     */
    public boolean isBookMarked() {
        // This flag is kept apart from mBoolmark, and setting one never updates the other.
        return mIsBookMarked;
    }

    /**
     * Sets the book marked.
     *
     * @param mBookMarked
     *            the new book marked
     */
    public void setBookMarked(boolean mBookMarked) {
        this.mIsBookMarked = mBookMarked;
    }

    /**
     * Gets the pen coll.
     *
     * @return the pen coll
     */
    public ArrayList<PentoolVO> getPenColl() {
        return this.mPenColl;
    }

    /**
     * Sets the pen coll.
     *
     * @param penColl
     *            the new pen coll
     */
    public void setPenColl(ArrayList<PentoolVO> penColl) {
        this.mPenColl = penColl;
    }

    /**
     * Gets the word coll.
     *
     * @return the word coll
     */
    public ArrayList<WordRectVO> getWordColl() {
        return this.mWordColl;
    }

    /**
     * Sets the word coll.
     *
     * @param wordColl
     *            the new word coll
     */
    public void setWordColl(ArrayList<WordRectVO> wordColl) {
        this.mWordColl = wordColl;
        // Sorts by word id, ascending, in place. Because the field holds the caller's list, the
        // caller's list is reordered too. setHighlightColl later walks this order when attaching
        // words to highlights.
        Collections.sort(this.mWordColl, new Comparator<WordRectVO>() {

            @Override
            public int compare(WordRectVO lhs, WordRectVO rhs) {
                return (lhs.getWordID() - rhs.getWordID());
            }
        });
    }

    /**
     * Gets the highlight coll.
     *
     * @return the highlight coll
     */
    public ArrayList<HighlightVO> getHighlightColl() {
        return this.mHighlightColl;
    }

    /**
     * Sets the highlight coll.
     *
     * @param highlightColl
     *            the new highlight coll
     */
    public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
        // Stores the caller's list itself, and the loop below then edits the HighlightVO objects
        // inside it.
        this.mHighlightColl = highlightColl;

        // Links each highlight to the words whose id lies in its inclusive range from
        // getStartIndex to getEndIndex. For example, a highlight from 3 to 5 over words with ids 1
        // to 6 gets words 3, 4 and 5. Only words already in mWordColl are matched, so setWordColl
        // must run first. With the default empty word list, no word is attached.
        for (HighlightVO obj : highlightColl) {
            for (WordRectVO vo : this.mWordColl) {

                if (vo.getWordID() >= obj.getStartIndex() && vo.getWordID() <= obj.getEndIndex()) {
                    // Appends without clearing, so calling this again with the same highlights
                    // adds the matching words a second time. Words arrive in mWordColl order,
                    // which is ascending by id after setWordColl.
                    obj.getWordRectVos().add(vo);
                }

            }
        }

    }

    /**
     * Sets the book marks.
     *
     * @param objBookmark
     *            the new book marks
     */
    public void setBookMarks(BookMarkVO objBookmark) {
        this.mBoolmark = objBookmark;
    }

    /**
     * Gets the chapter name.
     *
     * @return the chapter name
     */
    public String getChapterName() {
        return mChapterName;
    }

    /**
     * Sets the chapter name.
     *
     * @param iChapterName
     *            the new chapter name
     */
    public void setChapterName(String iChapterName) {
        this.mChapterName = iChapterName;
    }

    /**
     * Gets the chapter id.
     *
     * @return the chapter id
     */
    public int getChapterID() {
        return mChapterID;
    }

    /**
     * Sets the chapter id.
     *
     * @param iChapterID
     *            the new chapter id
     */
    public void setChapterID(int iChapterID) {
        this.mChapterID = iChapterID;
    }

    /**
     * Gets the time spent.
     *
     * @return the time spent
     */
    @Override
    public String getTimeSpent() {
        // A string holding a number, starting as "0". It is never parsed in this class.
        return mTimeSpent;
    }

    /**
     * Sets the time spent.
     *
     * @param mTimeSpent
     *            the new time spent
     */
    public void setTimeSpent(String mTimeSpent) {
        this.mTimeSpent = mTimeSpent;
    }

    /**
     * Gets the access timestamp.
     *
     * @return the access timestamp
     */
    @Override
    public String getAccessTimestamp() {
        return mAccessTimestamp;
    }

    /**
     * Sets the access timestamp.
     *
     * @param mAccessTimestamp
     *            the new access timestamp
     */
    public void setAccessTimestamp(String mAccessTimestamp) {
        this.mAccessTimestamp = mAccessTimestamp;
    }

    /**
     * Gets the resources opened.
     *
     * @return the resources opened
     */
    @Override
    public ArrayList<LinkVO> getResourcesOpened() {
        return mResourcesOpenedList;
    }

    /**
     * Gets the total notes created.
     *
     * @return the total notes created
     */
    @Override
    public int getTotalNotesCreated() {
        return mTotalNotesCreated;
    }

    /**
     * Gets the total imp hightlight created.
     *
     * @return the total imp hightlight created
     */
    @Override
    public int getTotalImpHightlightCreated() {
        return mTotalImpHightlightCreated;
    }

    /**
     * Gets the total normal hightlight created.
     *
     * @return the total normal hightlight created
     */
    @Override
    public int getTotalNormalHightlightCreated() {
        return mTotalNormalHightlightCreated;
    }

    /**
     * Gets the total notes shared.
     *
     * @return the total notes shared
     */
    @Override
    public int getTotalNotesShared() {
        return mTotalNotesShared;
    }

    /**
     * Gets the total notes received.
     *
     * @return the total notes received
     */
    @Override
    public int getTotalNotesReceived() {
        return mTotalNotesReceived;
    }

    /**
     * Gets the total highlights shared.
     *
     * @return the total highlights shared
     */
    @Override
    public int getTotalHighlightsShared() {
        return mTotalHighlightsShared;
    }

    /**
     * Gets the total highlights received.
     *
     * @return the total highlights received
     */
    @Override
    public int getTotalHighlightsReceived() {
        return mTotalHighlightsReceived;
    }

    /**
     * Gets the total imp highlights shared.
     *
     * @return the total imp highlights shared
     */
    @Override
    public int getTotalImpHighlightsShared() {
        return mTotalImpHighlightsShared;
    }

    /**
     * Gets the total imp highlights received.
     *
     * @return the total imp highlights received
     */
    @Override
    public int getTotalImpHighlightsReceived() {
        return mTotalImpHighlightsReceived;
    }

    /**
     * Sets the resources opened.
     *
     * @param mResourcesOpenedList the new resources opened
     */
    public void setResourcesOpened(ArrayList<LinkVO> mResourcesOpenedList) {
        this.mResourcesOpenedList = mResourcesOpenedList;
    }

    /**
     * Sets the total notes created.
     *
     * @param mTotalNotesCreated the new total notes created
     */
    public void setTotalNotesCreated(int mTotalNotesCreated) {
        this.mTotalNotesCreated = mTotalNotesCreated;
    }

    /**
     * Sets the total imp hightlight created.
     *
     * @param mTotalImpHightlightCreated
     *            the new total imp hightlight created
     */
    public void setTotalImpHightlightCreated(int mTotalImpHightlightCreated) {
        this.mTotalImpHightlightCreated = mTotalImpHightlightCreated;
    }

    /**
     * Sets the total normal hightlight created.
     *
     * @param mTotalNormalHightlightCreated
     *            the new total normal hightlight created
     */
    public void setTotalNormalHightlightCreated(int mTotalNormalHightlightCreated) {
        this.mTotalNormalHightlightCreated = mTotalNormalHightlightCreated;
    }

    /**
     * Sets the total notes shared.
     *
     * @param mTotalNotesShared the new total notes shared
     */
    public void setTotalNotesShared(int mTotalNotesShared) {
        this.mTotalNotesShared = mTotalNotesShared;
    }

    /**
     * Sets the total notes received.
     *
     * @param mTotalNotesReceived
     *            the new total notes received
     */
    public void setTotalNotesReceived(int mTotalNotesReceived) {
        this.mTotalNotesReceived = mTotalNotesReceived;
    }

    /**
     * Sets the total highlights shared.
     *
     * @param mTotalHighlightsShared
     *            the new total highlights shared
     */
    public void setTotalHighlightsShared(int mTotalHighlightsShared) {
        this.mTotalHighlightsShared = mTotalHighlightsShared;
    }

    /**
     * Sets the total highlights received.
     *
     * @param mTotalHighlightsReceived
     *            the new total highlights received
     */
    public void setTotalHighlightsReceived(int mTotalHighlightsReceived) {
        this.mTotalHighlightsReceived = mTotalHighlightsReceived;
    }

    @Override
    public String getDateTime() {
        return mDateTime;
    }

    public void setDateTime(String mDateTime) {
        this.mDateTime = mDateTime;
    }

    public String getResourcesJsonList() {
        return mResourcesJsonList;
    }

    public void setResourcesJsonList(String mResourcesJsonJson) {
        this.mResourcesJsonList = mResourcesJsonJson;
    }

    public int getTotalNotesDeleted() {
        return mTotalNotesDeleted;
    }

    public void setTotalNotesDeleted(int mTotalNotesDeleted) {
        this.mTotalNotesDeleted = mTotalNotesDeleted;
    }

    public int getTotalImpHightlightDeleted() {
        return mTotalImpHightlightDeleted;
    }

    public void setTotalImpHightlightDeleted(int mTotalImpHightlightDeleted) {
        this.mTotalImpHightlightDeleted = mTotalImpHightlightDeleted;
    }

    public int getTotalNormalHightlightDeleted() {
        return mTotalNormalHightlightDeleted;
    }

    public void setTotalNormalHightlightDeleted(int mTotalNormalHightlightDeleted) {
        this.mTotalNormalHightlightDeleted = mTotalNormalHightlightDeleted;
    }

    @Override
    public String toString() {
        // Returns only the page id as text, so page 12 prints as "12".
        return "" + mPageID;
    }
}
