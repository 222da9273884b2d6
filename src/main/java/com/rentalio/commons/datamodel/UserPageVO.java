/*
 * Holds the data for one page, identified by folio, page and chapter IDs: a bookmark flag,
 * activity counters, and lists of links, word rectangles, highlights and pen strokes. Most members
 * are plain accessors that store or return the given list objects without copying them. Two
 * setters do real work. setWordColl sorts the words by word ID. setHighlightColl attaches to each
 * highlight the words whose IDs fall in its range, reading the word list as it stands at that
 * moment. So setWordColl must be called before setHighlightColl, or highlights get only what the
 * list held then (empty by default).
 */
package com.rentalio.commons.datamodel;

import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserPageVO{

	private String mFolioID;
	private int mPageID;
	private int mChapterID;
	private String mChapterName;
	private String mResourcesJsonList;
	private boolean mIsBookMarked=false;
	private String mDateTime;
	private String mTimeSpent="0";
	private String mAccessTimestamp = "0";
	private int mTotalNotesCreated = 0;
	private int mTotalImpHightlightCreated = 0;
	private int mTotalNormalHightlightCreated = 0;
	private int mTotalNotesShared = 0;
	private int mTotalNotesReceived = 0;
	private int mTotalHighlightsShared = 0;
	private int mTotalHighlightsReceived = 0;
	private int mTotalImpHighlightsShared = 0;
	private int mTotalImpHighlightsReceived = 0;
	private int mTotalNotesDeleted=0;
	private ArrayList<LinkVO> mLinkColl = new ArrayList<LinkVO>();
	private ArrayList<WordRectVO> mWordColl = new ArrayList<WordRectVO>();
	/**
	 * Unlike the other lists this one starts null, so getHighlightColl returns null until
	 * setHighlightColl is called.
	 */
	private ArrayList<HighlightVO> mHighlightColl;
	private ArrayList<LinkVO> mResourcesOpenedList = new ArrayList<LinkVO>();
	private ArrayList<PentoolVO> mPenColl= new ArrayList<PentoolVO>();
	
	public int getPageID() {
		return mPageID;
	}
	public void setPageID(int mPageID) {
		this.mPageID = mPageID;
	}
	public void setLinkCollection(ArrayList<LinkVO> mLinkColl) {
		this.mLinkColl = mLinkColl;
	}
	public void setPenColl(ArrayList<PentoolVO> mPenColl) {
		this.mPenColl = mPenColl;
	}
	public ArrayList<LinkVO> getLinkCollection() {
		return mLinkColl;
	}
	public String getFolioID() {
		return mFolioID;
	}
	public void setFolioID(String mFolioID) {
		this.mFolioID = mFolioID;
	}
	public boolean isBookMarked() {
		return mIsBookMarked;
	}
	public void setBookMarked(boolean mIsBookMarked) {
		this.mIsBookMarked = mIsBookMarked;
	}
	public ArrayList<WordRectVO> getWordColl() {
		return mWordColl;
	}
	/**
	 * This method is used to set words collection and then sort words by word id
	 * @param wordColl
	 */
	public void setWordColl(ArrayList<WordRectVO> wordColl) {
		// The caller's list itself is stored and sorted in place, so the caller sees the new order
		// too; ascending word ID, e.g. IDs 7, 2, 5 become 2, 5, 7.
		this.mWordColl = wordColl;
		Collections.sort(mWordColl,new Comparator<WordRectVO>() {
	        @Override
	        public int compare(WordRectVO wordRectVO1, WordRectVO wordRectVO2)
	        {
	            return wordRectVO1.getWordID()-wordRectVO2.getWordID();
	        }
	    });
	}
	public String getChapterName() {
		return mChapterName;
	}
	public void setChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}
	public int getChapterID() {
		return mChapterID;
	}
	public void setChapterID(int mChapterID) {
		this.mChapterID = mChapterID;
	}
	public void setResourcesOpened(ArrayList<LinkVO> mResourcesOpenedList) {
		this.mResourcesOpenedList = mResourcesOpenedList;
		
	}
	public void setTotalNotesCreated(int notesCreated) {
		mTotalNotesCreated = notesCreated;
		
	}
	public void setTotalImpHightlightCreated(int mTotalImpHightlightCreated) {
		this.mTotalImpHightlightCreated = mTotalImpHightlightCreated;
	}
	public void setTotalNormalHightlightCreated(int mTotalNormalHightlightCreated) {
		this.mTotalNormalHightlightCreated = mTotalNormalHightlightCreated;
	}
	public void setTotalNotesShared(int mTotalNotesShared) {
		this.mTotalNotesShared = mTotalNotesShared;
	}
	public void setTotalNotesReceived(int mTotalNotesReceived) {
		this.mTotalNotesReceived = mTotalNotesReceived;
	}
	public void setTotalHighlightsShared(int mTotalHighlightsShared) {
		this.mTotalHighlightsShared = mTotalHighlightsShared;
	}
	public void setTotalHighlightsReceived(int mTotalHighlightsReceived) {
		this.mTotalHighlightsReceived = mTotalHighlightsReceived;
	}
	public void setDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}
	public String getResourcesJsonList() {
		return mResourcesJsonList;
	}
	public void setResourcesJsonList(String resourcesJsonList) {
		this.mResourcesJsonList =resourcesJsonList;
	}
	public int getTotalNotesDeleted() {
		return mTotalNotesDeleted;
	}
	public void setTotalNotesDeleted(int mTotalNotesDeleted) {
		this.mTotalNotesDeleted = mTotalNotesDeleted;
	}
	@Override
	public String toString() {
		// The string form is the page ID alone, e.g. page 42 gives "42".
		return "" + mPageID;
	}
	public ArrayList<HighlightVO> getHighlightColl() {
		return mHighlightColl;
	}
	/**
	 * This method is used to set highlights vo collection and sync words to highlights
	 * @param highlightColl
	 */
	public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
		this.mHighlightColl = highlightColl;
		
		// Each highlight is checked against every word, and a word is added when start index <=
		// word ID <= end index, both ends inclusive; e.g. range 3..5 over words 1..6 adds words 3,
		// 4 and 5. Words are appended to the highlight's existing word list, which is not cleared
		// first.
		for (HighlightVO currentHighlightVO : highlightColl) {
			
			for (WordRectVO lWordRectVO : mWordColl) {
				
				if(lWordRectVO.getWordID()>= currentHighlightVO.getStartIndex() && lWordRectVO.getWordID() <= currentHighlightVO.getEndIndex()){
					
					currentHighlightVO.getWordRectVos().add(lWordRectVO);
					
				}
			}
		}
	}
	
	public ArrayList<PentoolVO> getPenColl() {
		return mPenColl;
	}
	
	public void clearPentoolData() {
		
		// Empties the existing list object rather than replacing it, so a list obtained earlier
		// from getPenColl is emptied as well; the null check covers a null passed to setPenColl.
		if(mPenColl != null && mPenColl.size()>0)
			mPenColl.clear();
	}
	
}
