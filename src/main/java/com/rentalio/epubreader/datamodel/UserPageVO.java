package com.rentalio.epubreader.datamodel;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.interfaces.IPageTrackingVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This is an Value Object(VO) class for UserPage.
 */
public class UserPageVO implements IPageTrackingVO {

    private int mPageID;           // Unique ID for each UserPage
    private boolean mIsBookMarked = false;
    private String mChapterName = "";
    private int mChapterID = 0;
    /**
     * Time values are kept as strings. Time spent and access timestamp start as "0" and the start
     * time as an empty string, never null.
     */
    private String mTimeSpent = "0";
    private String mAccessTimestamp = "0";
    private int mTotalNotesCreated = 0;
    private int mTotalImpHightlightCreated = 0;
    private int mTotalNormalHightlightCreated = 0;
    private int mTotalNotesShared = 0;
    private int mTotalNotesReceived = 0;
    private int mTotalHighlightsShared = 0;
    private int mTotalHighlightsReceived = 0;
    /**
     * Folio ID, date-time and the resources JSON stay null until set.
     */
    private String mFolioID;
    private String mDateTime;
    private String mStartTimeOnPage = "";
    private int mTotalImpHighlightsShared = 0;
    private int mTotalImpHighlightsReceived = 0;
    private int mTotalNotesDeleted = 0;
    private String mResourcesJsonList;

    public String getStartTimeOnPage() {
        return mStartTimeOnPage;
    }

    public void setStartTimeOnPage(final String startTimeOnPage) {
        this.mStartTimeOnPage = startTimeOnPage;
    }

    /**
     * Collections start empty. Getters return the live lists, so callers that add to them modify
     * this page.
     */
    private ArrayList<PentoolVO> mPenColl = new ArrayList<PentoolVO>();
    private ArrayList<LinkVO> mLinkColl = new ArrayList<LinkVO>();
    private ArrayList<HighlightVO> mHighlightColl = new ArrayList<HighlightVO>();
    private ArrayList<WordRectVO> mWordColl = new ArrayList<WordRectVO>();
    /**
     * A non-null empty bookmark exists from construction. It is separate from mIsBookMarked, which
     * only setBookMarked changes.
     */
    private BookMarkVO mBoolmark = new BookMarkVO();
    private ArrayList<LinkVO> mResourcesOpenedList = new ArrayList<LinkVO>();

    /**
     *
     * @return the bookmark
     */
    public BookMarkVO getBookMark() {
        return this.mBoolmark;
    }

    /**
     * Getter method for mPageID global class variable
     *
     * @return the mPageID
     */
    public int getPageID() {
        return this.mPageID;
    }

    /**
     * Setter method for mPageID global class variable
     *
     * @param pageID
     *            the mPageID to set
     */
    public void setPageID(final int pageID) {
        this.mPageID = pageID;
    }

    /**
     * Setter method for mLinkColl global class variable
     *
     * @param mlinkColl
     *            the mLinkColl to set
     */
    public void setLinkCollection(final ArrayList<LinkVO> mlinkColl) {
        this.mLinkColl = mlinkColl;
    }

    /**
     * Getter method for mLinkColl global class variable
     *
     * @return the mLinkColl
     */
    public ArrayList<LinkVO> getLinkCollection() {
        return this.mLinkColl;
    }

    /**
     * Getter method for folioID global class variable
     *
     * @return the folioID
     */
    public String getFolioID() {
        return this.mFolioID;
    }

    /**
     * Setter method for folioID global class variable
     *
     * @param folioID
     *            the folioID to set
     */
    public void setFolioID(final String folioID) {
        this.mFolioID = folioID;
    }

    /**
     * Getter method for mIsBookMarked global class variable
     *
     * @return the mIsBookMarked
     */
    public boolean isBookMarked() {
        return this.mIsBookMarked;
    }

    /**
     * Setter method for mIsBookMarked global class variable
     *
     * @param isBookMarked
     *            the mIsBookMarked to set
     */
    public void setBookMarked(final boolean isBookMarked) {
        this.mIsBookMarked = isBookMarked;
    }

    /**
     * Getter method for mPenColl global class variable
     *
     * @return the mPenColl
     */
    public ArrayList<PentoolVO> getPenColl() {
        return this.mPenColl;
    }

    /**
     * Setter method for mPenColl global class variable
     *
     * @param penColl
     *            the mPenColl to set
     */
    public void setPenColl(final ArrayList<PentoolVO> penColl) {
        this.mPenColl = penColl;
    }

    /**
     * Getter method for mWordColl global class variable
     *
     * @return the mWordColl
     */
    public ArrayList<WordRectVO> getWordColl() {
        return this.mWordColl;
    }


    /**
     * Setter method for mWordColl global class variable
     *
     * @param wordColl
     *            the mWordColl to set
     */
    public void setWordColl(final ArrayList<WordRectVO> wordColl) {
        // Keeps the caller's list and sorts it in place, so the caller's list is reordered too.
        // Example: word IDs 7, 3, 5 become 3, 5, 7.
        this.mWordColl = wordColl;
        Collections.sort(this.mWordColl, new Comparator<WordRectVO>() {
            @Override
            public int compare(final WordRectVO o1, final WordRectVO o2) {
                return (o1.getWordID() - o2.getWordID());
            }
        });
    }

    /**
     * Getter method for mHighlightColl global class variable
     *
     * @return the mHighlightColl
     */
    public ArrayList<HighlightVO> getHighlightColl() {
        return this.mHighlightColl;
    }

    /**
     * Setter method for mHighlightColl global class variable
     *
     * @param HighlightColl
     *            the mHighlightColl to set
     */
    public void setHighlightColl(final ArrayList<HighlightVO> HighlightColl) {
        // Call setWordColl first, because highlights are matched against the current word
        // collection. If that collection is empty, no word rects are attached.
        this.mHighlightColl = HighlightColl;

        // A null argument throws NullPointerException here, after the field has already been set
        // to null.
        for (final HighlightVO hlVO : HighlightColl) {

            for (final WordRectVO wVO : this.mWordColl) {

                // Both ends are inclusive. A highlight from word 3 to word 5, over words 2 to 6,
                // receives words 3, 4 and 5.
                if ((wVO.getWordID() >= hlVO.getStartWordId()) && (wVO.getWordID() <= hlVO.getEndWordId())) {
                    // Appends to the highlight's existing list, so calling this again with the
                    // same highlights adds each matching word a second time.
                    hlVO.getWordRectVos().add(wVO);
                }
            }

        }
    }

    /**
     * This method set the book mark
     *
     * @param boolmark
     */
    public void setBookMarks(final BookMarkVO boolmark) {
        this.mBoolmark = boolmark;
    }

    /**
     * @return the mChapterName
     */
    public String getChapterName() {
        return this.mChapterName;
    }

    /**
     * @param chapterName
     *            the mChapterName to set
     */
    public void setChapterName(final String chapterName) {
        this.mChapterName = chapterName;
    }

    /**
     * @return the mChapterID
     */
    public int getChapterID() {
        return this.mChapterID;
    }

    /**
     * @param chapterID
     *            the mChapterID to set
     */
    public void setChapterID(final int chapterID) {
        this.mChapterID = chapterID;
    }

    /**
     * @return the mTimeSpent
     */
    @Override
    public String getTimeSpent() {
        return this.mTimeSpent;
    }

    /**
     * @param timespent
     *            the mTimeSpent to set
     */
    public void setTimeSpent(final String timespent) {
        this.mTimeSpent = timespent;
    }

    /**
     * @return the mAccessTimestamp
     */
    @Override
    public String getAccessTimestamp() {
        return this.mAccessTimestamp;
    }

    /**
     * @param recentlyAccessedTimeStamp
     *            the mAccessTimestamp to set
     */
    public void setAccessTimestamp(final String recentlyAccessedTimeStamp) {
        this.mAccessTimestamp = recentlyAccessedTimeStamp;
    }

    @Override
    public ArrayList<LinkVO> getResourcesOpened() {
        return this.mResourcesOpenedList;
    }

    @Override
    public int getTotalNotesCreated() {
        return this.mTotalNotesCreated;
    }

    @Override
    public int getTotalImpHightlightCreated() {
        return this.mTotalImpHightlightCreated;
    }

    @Override
    public int getTotalNormalHightlightCreated() {
        return this.mTotalNormalHightlightCreated;
    }

    @Override
    public int getTotalNotesShared() {
        return this.mTotalNotesShared;
    }

    @Override
    public int getTotalNotesReceived() {
        return this.mTotalNotesReceived;
    }

    @Override
    public int getTotalHighlightsShared() {
        return this.mTotalHighlightsShared;
    }

    @Override
    public int getTotalHighlightsReceived() {
        return this.mTotalHighlightsReceived;
    }

    @Override
    public int getTotalImpHighlightsShared() {
        return this.mTotalImpHighlightsShared;
    }

    @Override
    public int getTotalImpHighlightsReceived() {
        return this.mTotalImpHighlightsReceived;
    }

    public void setResourcesOpened(final ArrayList<LinkVO> resourcesOpenedList) {
        // Replaces the list that getResourcesOpened returns. Later changes to the passed list show
        // through there.
        this.mResourcesOpenedList = resourcesOpenedList;
    }

    public void setTotalNotesCreated(final int mTotalNotesCreated) {
        this.mTotalNotesCreated = mTotalNotesCreated;
    }

    public void setTotalImpHightlightCreated(final int mTotalImpHightlightCreated) {
        this.mTotalImpHightlightCreated = mTotalImpHightlightCreated;
    }

    public void setTotalNormalHightlightCreated(final int mTotalNormalHightlightCreated) {
        this.mTotalNormalHightlightCreated = mTotalNormalHightlightCreated;
    }

    public void setTotalNotesShared(final int mTotalNotesShared) {
        this.mTotalNotesShared = mTotalNotesShared;
    }

    public void setTotalNotesReceived(final int mTotalNotesReceived) {
        this.mTotalNotesReceived = mTotalNotesReceived;
    }

    public void setTotalHighlightsShared(final int mTotalHighlightsShared) {
        this.mTotalHighlightsShared = mTotalHighlightsShared;
    }

    public void setTotalHighlightsReceived(final int mTotalHighlightsReceived) {
        this.mTotalHighlightsReceived = mTotalHighlightsReceived;
    }

    @Override
    public String getDateTime() {
        return this.mDateTime;
    }

    public void setDateTime(final String datetime) {
        this.mDateTime = datetime;
    }

    public String getResourcesJsonList() {
        return this.mResourcesJsonList;
    }

    public void setResourcesJsonList(final String resourcesJsonList) {
        this.mResourcesJsonList = resourcesJsonList;
    }

    public int getTotalNotesDeleted() {
        return this.mTotalNotesDeleted;
    }

    public void setTotalNotesDeleted(final int totalNotesDeleted) {
        this.mTotalNotesDeleted = totalNotesDeleted;
    }

    @Override
    public String toString() {
        // Returns only the page ID, e.g. "12" for page 12, so two pages with the same ID print the
        // same.
        return "" + this.mPageID;
    }
}
