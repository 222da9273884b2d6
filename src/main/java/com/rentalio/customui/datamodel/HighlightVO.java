/*
 * Holds one text highlight with its optional note, sharing and comment data, and supplies it to
 * navigation, sync and drawing code through INavigation, IUgc and IDrawableVO. The selected text
 * is kept as a list of WordRectVO entries. setWordRectVos also rebuilds mHighlightedText from that
 * list, and getY reads its position from the first entry. Link-related members return null or
 * false, and width and height are fixed at 0. Highlights sort newest first by parsing mDateTime in
 * getSortedDate, which uses a cached current time when that date is missing or unreadable.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.interfaces.IUgc;
import com.rentalio.epubreader.interfaces.INavigation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Holds highlight data.
 */
public class HighlightVO implements INavigation, IUgc, IDrawableVO,
		Comparable<HighlightVO> {
 
	/**
	 * This field and the three word and chapter positions below start at -1 until a setter assigns
	 * them.
	 */
	private int mCurrSelectedIndex = -1;
	private int mStartWordId = -1;
	private int mEndWordId = -1;
	private int mChapterId = -1;
	private String mColor = "";
	private String mJsonColorFormat;
	private String mTextColor = "";
	private String mChapterName = "";
	private String mHighlightedText = "";
	private String mHighlightedTextObject = "";
	private String mNoteData = "";
	private String mDateTime = "";
	/**
	 * Only getSortedDate sets this, the first time mDateTime is null or unreadable. It never
	 * resets, so a later unreadable date returns the same earlier moment even if mDateTime was
	 * readable in between.
	 */
	private Date mFallbackDate;
	private String mMode;
	private boolean mIsSynced;
	private boolean mIsSharedDataChanged;
	private String mFolioID;
	/**
	 * Local id behind getLocalID and setLocalID; it stays -1 until set.
	 */
	private long id = -1;

	private boolean mIsImportant = false;
	private long mUgcID = 0;
	private float mXPos = 0;
	private float mYPos = 0;
	private int mPageID;
	private boolean isNoteShared = false;
	private UserVO mCreatedByUserVO;
	private ArrayList<CommentsVO> mCommentVos;
	private HashSet<Integer> mUserShareColl;
	private String mActionTakenStatus = "Y";
	private ArrayList<WordRectVO> mWordRectVos;
	private boolean firstHighlightNote = false;

	private boolean isChangeStyleAction = false;
	private boolean mIsTempHighlight = false;

	private String mNoteicon;
	private String mNoteiconColor = "#000000";

	/**
	 * Instance fields initialise in declaration order, so this copies mColor's starting value ""
	 * and does not follow later setColor calls.
	 */
	private String mNoteBtnBgColor = mColor;

	/**
	 * Creates the three collections empty, so their getters return non-null lists unless a setter
	 * later stores null.
	 */
	public HighlightVO() {

		mWordRectVos = new ArrayList<WordRectVO>();
		mUserShareColl = new HashSet<Integer>();
		mCommentVos = new ArrayList<CommentsVO>();
	}

	public String getNoteiconColor() {
		return mNoteiconColor;
	}

	public void setNoteiconColor(String noteiconColor) {
		mNoteiconColor = noteiconColor;
	}

	public String getNoteBtnBgColor() {
		return mNoteBtnBgColor;
	}

	public void setNoteBtnBgColor(String noteBtnBgColor) {
		mNoteBtnBgColor = noteBtnBgColor;
	}

	public String getNoteicon() {
		return mNoteicon;
	}

	public void setNoteicon(String noteicon) {
		this.mNoteicon = noteicon;
	}

	@Override
	public long getLocalID() {
		return id;
	}

	@Override
	public void setLocalID(long id) {
		this.id = id;

	}

	@Override
	public String getDateTime() {
		return mDateTime;
	}

	@Override
	public void setDateTime(String timeStamp) {
		this.mDateTime = timeStamp;
	}

	public String getNoteData() {
		return mNoteData;
	}

	public void setNoteData(String noteData) {
		this.mNoteData = noteData;
	}

	public String getHighlightedText() {
		return mHighlightedText;

	}

	public void setHighlightedText(String highlightedText) {
		this.mHighlightedText = highlightedText;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String chapterName) {
		this.mChapterName = chapterName;
	}

	@Override
	public int getChapterId() {
		return mChapterId;
	}

	public void setChapterId(int chapterId) {
		this.mChapterId = chapterId;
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
	public void setColor(String color) {
		this.mColor = color;

	}

	public void setJsonColorFormat(String jsonFormat) {
		this.mJsonColorFormat = jsonFormat;
	}

	public String getJsonColor() {
		return mJsonColorFormat;
	}

	public String getTextColor() {
		return mTextColor;
	}

	public void setTextColor(String textColor) {
		mTextColor = textColor;
	}

	public boolean IsTempHighlight() {
		return mIsTempHighlight;
	}

	public void setTempHighlight(boolean isTempHighlight) {
		mIsTempHighlight = isTempHighlight;
	}

	public boolean isImportant() {
		return mIsImportant;
	}

	public void setImportant(boolean isImportant) {
		this.mIsImportant = isImportant;
	}

	@Override
	public float getX() {
		return mXPos;
	}

	@Override
	public void setX(float xPos) {
		mXPos = xPos;

	}

	@Override
	public float getY() {
		// Prefers the top of the first word rectangle, cast to int, so a top of 12.7 gives 12.0.
		// mYPos, set through setY, is used only when the list is null or empty.
		if (mWordRectVos != null && !mWordRectVos.isEmpty()) {
			WordRectVO wordRectVo = mWordRectVos.get(0);
			return (int) wordRectVo.getRect().top;
		}
		return mYPos;
	}

	@Override
	public void setY(float yPos) {
		mYPos = yPos;

	}

	@Override
	public long getUGCID() {
		return mUgcID;
	}

	public void setUGCID(long ugcID) {
		this.mUgcID = ugcID;
	}

	/**
	 * Width and height are always 0, and their setters discard the value.
	 */
	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public void setWidth(int width) {

	}

	@Override
	public void setHeight(int height) {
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

	public boolean isSharedDataChanged() {
		return mIsSharedDataChanged;
	}

	public void setSharedDataChanged(boolean isSharedDataChanged) {
		this.mIsSharedDataChanged = isSharedDataChanged;
	}

	@Override
	public String getFolioID() {
		return mFolioID;
	}

	@Override
	public void setFolioID(String folioID) {
		this.mFolioID = folioID;
	}

	public boolean isNoteShared() {
		return isNoteShared;
	}

	public void setNoteShared(boolean isNoteShared) {
		this.isNoteShared = isNoteShared;
	}

	public String getActionTakenStatus() {
		return mActionTakenStatus;
	}

	public void setActionTakenStatus(String actionTakenStatus) {
		mActionTakenStatus = actionTakenStatus;
	}

	public HashSet<Integer> getUserShareColl() {
		// A null set yields a new empty set on each call, so items added to the returned set are
		// not kept.
		if (mUserShareColl == null)
			return new HashSet<Integer>();
		return mUserShareColl;
	}

	/**
	 * Joins each word's text with one space and trims the result, so words a and b give "a b".
	 * Unlike mHighlightedText as set by setWordRectVos, this has no trailing space.
	 */
	public String getHighlightedData() {

		String value = "";
		if (getWordRectVos() != null) {
			for (WordRectVO wordRectVO : getWordRectVos()) {
				value = value + wordRectVO.getWordText() + " ";
			}
		}

		return value.trim();
	}

	public void setUserShareColl(HashSet<Integer> userShareColl) {
		this.mUserShareColl = userShareColl;
	}

	public ArrayList<CommentsVO> getCommentVos() {

		// Same null handling as getUserShareColl: a fresh empty list that is not stored.
		if (mCommentVos == null)
			return new ArrayList<CommentsVO>();
		return mCommentVos;
	}

	public void setCommentVos(ArrayList<CommentsVO> commentVos) {
		this.mCommentVos = commentVos;

	}

	public UserVO getCreatedByUserVO() {
		return mCreatedByUserVO;
	}

	public void setCreatedByUserVO(UserVO createdByUserVO) {
		this.mCreatedByUserVO = createdByUserVO;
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

	@Override
	public boolean isInline() {
		return false;
	}

	@Override
	public boolean isFlexible() {
		return false;
	}

	@Override
	public String getIconUrl() {
		return null;
	}

	@Override
	public void setIconUrl(String url) {
	}

	@Override
	public int getStartWordId() {
		return mStartWordId;
	}

	public void setStartWordId(int startWordId) {
		this.mStartWordId = startWordId;
	}

	@Override
	public int getEndWordId() {
		return mEndWordId;
	}

	public void setEndWordId(int endWordId) {
		this.mEndWordId = endWordId;
	}

	/**
	 * getmCurrSelectedIndex and getCurrSelectedIndex, with their setters, read and write the same
	 * field.
	 */
	public int getmCurrSelectedIndex() {
		return mCurrSelectedIndex;
	}

	public void setmCurrSelectedIndex(int mCurrSelectedIndex) {
		this.mCurrSelectedIndex = mCurrSelectedIndex;
	}

	/**
	 * @return the mWordRectVos
	 */
	public ArrayList<WordRectVO> getWordRectVos() {
		return mWordRectVos;
	}

	/**
	 * @param mWordRectVos
	 *            the mWordRectVos to set
	 */
	public void setWordRectVos(ArrayList<WordRectVO> mWordRectVos) {
		// Stores the list by reference and overwrites mHighlightedText with each word's text plus
		// a space, so words a and b give "a b " and a null list gives "". Any value set earlier
		// through setHighlightedText is replaced, so call that setter afterwards to keep a custom
		// text.
		this.mWordRectVos = mWordRectVos;
		String value = "";
		if (mWordRectVos != null) {
			for (WordRectVO wordRectVO : mWordRectVos) {
				value = value + wordRectVO.getWordText() + " ";
			}
		}
		mHighlightedText = value;
		
	}

	public boolean isFirstHighlightNote() {
		return firstHighlightNote;
	}

	public void setFirstHighlightNote(boolean firstHighlightNote) {
		this.firstHighlightNote = firstHighlightNote;
	}

	public boolean isChangeStyleAction() {
		return isChangeStyleAction;
	}

	public void setChangeStyleAction(boolean isChangeStyleAction) {
		this.isChangeStyleAction = isChangeStyleAction;
	}

	/**
	 * @return the page
	 */
	public int getPageID() {
		return mPageID;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPageID(int page) {
		this.mPageID = page;
	}

	/**
	 * Uses the same pattern and parsing as in BookMarkVO, printing the input and the result. A
	 * non-matching start throws ParseException.
	 */
	private Date sortedDate(String string) throws ParseException {
		System.out.println("Sorted : " + string);

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date parsedDate = dateFormat.parse(string);
		System.out.println("Date : " + parsedDate);

		return parsedDate;
	}

	/**
	 * Falls back to the current time when mDateTime is missing or does not parse, unlike
	 * BookMarkVO, which returns null. Such highlights therefore sort as the newest. The fallback
	 * moment is taken on first use and kept for later calls.
	 */
	public Date getSortedDate() {
		if (mDateTime != null) {
			try {
				return sortedDate(mDateTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (mFallbackDate == null) {
			mFallbackDate = new Date();
		}
		return mFallbackDate;
	}

	@Override
	public int compareTo(HighlightVO another) {
		// Reverses natural order so later dates come first. Both dates are parsed again on every
		// comparison, and since getSortedDate never returns null, no null check is needed here.
		return (another.getSortedDate()).compareTo(getSortedDate());
	}

	public int getCurrSelectedIndex() {
		return mCurrSelectedIndex;
	}

	public void setCurrSelectedIndex(int mCurrSelectedIndex) {
		this.mCurrSelectedIndex = mCurrSelectedIndex;
	}

	public String getmHighlightedTextObject() {
		return mHighlightedTextObject;
	}

	public void setmHighlightedTextObject(String mHighlightedTextObject) {
		this.mHighlightedTextObject = mHighlightedTextObject;
	}

	
}
