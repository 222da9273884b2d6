/*
 * Models one text highlight that can be drawn on a page and sorted by date. Position comes from
 * chapter, page and start/end indices, plus a list of word rectangles; it also carries colour,
 * note text, sharing state and the creating user. As an IDrawableVO it always reports type
 * HIGHLIGHT, with no size or icon. Its Y position comes from the first word rectangle when there
 * is one. Sorting parses the stored date text, and when parsing fails it uses a cached fallback
 * time.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class HighlightVO implements IDrawableVO, Comparable<HighlightVO> {

	private long mLocalID;
	private long mUgcID;
	private int mPageID;
	private int mChapterIndex;
	private int mStartIndex;
	private int mEndIndex;
	private String mColor;
	private String mChapterName;
	private String mChapterPath;
	private String mHighlightedText;
	private String mFolioID;
	private String mNoteData;
	private boolean mIsImportant;

	private boolean mIsTempHighlight;

	private String mDateTime;
	/**
	 * Set lazily by getSortedDate and then reused, so one highlight keeps a single fallback moment
	 * across comparisons.
	 */
	private Date mFallbackDate;
	private UserVO mCreatedByUserVO;
	private HashSet<Integer> mUserShareColl;
	private boolean mIsSynced;

	private boolean mIsSharedDataChanged;
	private String mActionTakenStatus;
	/**
	 * -1 until set, meaning no index is selected.
	 */
	private int mCurrSelectedIndex;

	private int mNumOfPagesInChapter;

	private ArrayList<WordRectVO> mWordRectVos;

	private float mXPos;
	private float mYPos;

	private String mMode;

	private boolean isMultiLink;
	
	private boolean isNoteShared;
	
	private boolean firstHighlightNote;
	

	/**
	 * Start and end indices of -1 mark a highlight with no range yet. The word list and share set
	 * start empty, so getY, getHighlightedData and getUserShareColl work before any setter runs.
	 */
	public HighlightVO() {
		mStartIndex = -1;
		mEndIndex = -1;
		mUgcID = 0;
		mActionTakenStatus = "Y";
		mPageID = 0;
		mWordRectVos = new ArrayList<WordRectVO>();
		mXPos = 0;
		mYPos = 0;
		mCurrSelectedIndex = -1;

		mNumOfPagesInChapter = 0;
		mIsTempHighlight = false;
		isMultiLink = false;
		isNoteShared = false;
		firstHighlightNote = false;

		mUserShareColl = new HashSet<Integer>();
	}


	/* Joins the text of all highlighted words, separated by spaces */
	public String getHighlightedData() {
		// Builds the result by appending each word plus a space, then trimming. For example, words
		// "red" and "fox" give "red fox". A highlight with no words gives an empty result.
		String mNoteHighlightData ="";
		if(getWordRectVos() !=null){
			for (WordRectVO mWordRectVO :getWordRectVos() ) {
				mNoteHighlightData=mNoteHighlightData+mWordRectVO.getWordText()+" ";
			}
		}
		return mNoteHighlightData.trim();
	}
	

	public boolean isFirstHighlightNote() {
		return firstHighlightNote;
	}

	public void setFirstHighlightNote(boolean firstHighlightNote) {
		this.firstHighlightNote = firstHighlightNote;
	}

	public boolean isNoteShared() {
		return isNoteShared;
	}

	public void setNoteShared(boolean isNoteShared) {
		this.isNoteShared = isNoteShared;
	}

	/**
	 * @return the isMultiLink
	 */
	public boolean isMultiLink() {
		return isMultiLink;
	}

	/**
	 * @param isMultiLink
	 *            the isMultiLink to set
	 */
	public void setMultiLink(boolean isMultiLink) {
		this.isMultiLink = isMultiLink;
	}

	public String getNoteData() {
		return mNoteData;
	}

	public void setNoteData(String mNoteData) {
		this.mNoteData = mNoteData;
	}

	public boolean isImportant() {
		return mIsImportant;
	}

	public void setImportant(boolean mIsImportant) {
		this.mIsImportant = mIsImportant;
	}

	public int getStartIndex() {
		return mStartIndex;
	}

	public void setStartIndex(int startIndex) {
		this.mStartIndex = startIndex;
	}

	public int getEndIndex() {
		return mEndIndex;
	}

	public void setEndIndex(int endIndex) {
		this.mEndIndex = endIndex;
	}

	public long getLocalID() {
		return mLocalID;
	}

	public void setLocalID(long mLocalID) {
		this.mLocalID = mLocalID;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}

	

	public HashSet<Integer> getUserShareColl() {
		// When a null set was stored through the setter, each call returns a fresh empty set that
		// is not kept, so items added to it are lost.
		if(mUserShareColl == null) {
			return new HashSet<Integer>();
		}
		return mUserShareColl;
	}

	public void setUserShareColl(HashSet<Integer> mUserShareColl) {
		this.mUserShareColl = mUserShareColl;
	}

	public String getActionTakenStatus() {
		return mActionTakenStatus;
	}

	public void setActionTakenStatus(String mActionTakenStatus) {
		this.mActionTakenStatus = mActionTakenStatus;
	}

	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int mPageID) {
		this.mPageID = mPageID;
	}

	/**
	 * Returns the stored list itself, so changes made through it are what getY and
	 * getHighlightedData see next.
	 */
	public ArrayList<WordRectVO> getWordRectVos() {
		return mWordRectVos;
	}

	/**
	 * getY calls isEmpty on this list without a null check, so a list, not null, is expected here.
	 */
	public void setWordRectVos(ArrayList<WordRectVO> mWordRectVos) {
		this.mWordRectVos = mWordRectVos;
	}

	public int getCurrSelectedIndex() {
		return mCurrSelectedIndex;
	}

	public void setCurrSelectedIndex(int mCurrSelectedIndex) {
		this.mCurrSelectedIndex = mCurrSelectedIndex;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	/**
	 * Only the stored value is used. Unlike getY, nothing is derived from the words.
	 */
	@Override
	public float getX() {
		return mXPos;
	}

	@Override
	public void setX(float x) {
		mXPos = x;

	}

	@Override
	public float getY() {
		// While words exist, the value given to setY is ignored. The first word's rectangle top is
		// cast to int, so a top of 120.7 is reported as 120.0.
		if (!mWordRectVos.isEmpty()) {
			return (int) mWordRectVos.get(0).getRect().top;
		}
		return mYPos;
	}

	@Override
	public void setY(float y) {
		mYPos = y;
	}

	/**
	 * The size setters discard their input and the getters report 0, so this drawable has no size
	 * of its own.
	 */
	@Override
	public void setWidth(int width) {

	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public void setHeight(int height) {

	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public void setColor(String color) {
		mColor = color;

	}

	@Override
	public String getColor() {
		return mColor;
	}

	@Override
	public LinkVO.LinkType getType() {
		return LinkVO.LinkType.HIGHLIGHT;
	}

	@Override
	public void setIconUrl(String iconUrl) {

	}

	/**
	 * The matching setter discards its input, so the icon URL is always empty.
	 */
	@Override
	public String getIconUrl() {
		return "";
	}

	@Override
	public boolean isInline() {
		return false;
	}

	public boolean isSharedDataChanged() {
		return mIsSharedDataChanged;
	}

	public void setSharedDataChanged(boolean mIsSharedDataChanged) {
		this.mIsSharedDataChanged = mIsSharedDataChanged;
	}

	public String getHighlightedText() {
		return mHighlightedText;
	}

	public void setHighlightedText(String mHighlightedText) {
		this.mHighlightedText = mHighlightedText;
	}

	public boolean IsTempHighlight() {
		return mIsTempHighlight;
	}

	public void setTempHighlight(boolean IsTempHighlight) {
		this.mIsTempHighlight = IsTempHighlight;
	}

	public int getChapterIndex() {
		return mChapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.mChapterIndex = chapterIndex;
	}

	public String getChapterPath() {
		return mChapterPath;
	}

	public void setChapterPath(String chapterPath) {
		this.mChapterPath = chapterPath;
	}

	public int getNumOfPagesInChapter() {
		return mNumOfPagesInChapter;
	}

	public void setNumOfPagesInChapter(int numOfPagesInChapter) {
		this.mNumOfPagesInChapter = numOfPagesInChapter;
	}

	public UserVO getCreatedByUserVO() {
		return mCreatedByUserVO;
	}

	public void setCreatedByUserVO(UserVO mCreatedByUserVO) {
		this.mCreatedByUserVO = mCreatedByUserVO;
	}

	/**
	 * Parses text in the "yyyy-MM-dd HH:mm:ss" pattern using the default time zone, and prints
	 * both the input and the result to standard output. Text that does not match throws
	 * ParseException to the caller.
	 */
	private Date sortedDate(String strDate) throws ParseException {
		System.out.println("Sorted : " + strDate);
		Date date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.parse(strDate);
		System.out.println("Date : " + date1);
		return date1;

	}

	/**
	 * Text that is missing or can't be parsed falls back to the current time, so such a highlight
	 * sorts as newest. The fallback moment is taken on first use and kept for later calls.
	 */
	public Date getSortedDate() {
		// The date text is parsed again on every call; only the fallback is cached.
		if (mDateTime != null) {
			try {
				return sortedDate(mDateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The fallback is used both for null text and for text that failed to parse.
		if (mFallbackDate == null) {
			mFallbackDate = new Date();
		}
		return mFallbackDate;
	}

	// Newest first
	@Override
	public int compareTo(HighlightVO another) {
		// The arguments are swapped to get descending order. If this highlight is dated 10:00 and
		// the other 11:00, the result is positive, so this one sorts after the newer one. The call
		// may also set either side's fallback date.
		return another.getSortedDate().compareTo(getSortedDate());
	}

	@Override
	public boolean isFlexible() {
		return false;
	}

}
