/*
 * Holds the reader-side state of one paginated book whose pages are PDFPage objects: catalogue
 * metadata reported through IBook, page, thumbnail and table-of-contents lists, search highlight
 * rectangles, read-aloud mode flags, single-slot listeners and a class roster used to look up
 * users. An instance is built empty and filled through setters, and most members simply store or
 * return a field. A few methods derive data: setAllPageColl builds a page-ID list that lines up
 * with the page list, getPageIndexFromPageID maps an ID back to a position, getUserVO scans the
 * roster, and the read-aloud methods keep one mode flag set and can save and restore it. destroy
 * empties and drops the roster.
 */
package com.rentalio.commons.datamodel;

import android.widget.RelativeLayout;

import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.customui.interfaces.ReadAloudCompletionListener;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * No constructor argument or setter validates its input, so any field can be null or out of range
 * until the caller sets it, and collections passed to setters are stored by reference rather than
 * copied.
 */
public class KitabooFixedBook implements IBook,IDestroyable {

	/** The m ar level. */
	private String mArLevel;
	
	/** Whether the assessment tool is open. */
	private boolean mIsAssessmentToolOpen=false;
	/**
	 * mIsPenToolOpen is used to get the status of PenToolBar.
	 */
	private boolean mIsPenToolOpen=false;
	private boolean mIsProtractorOpen;
	private boolean mIsDragging;
	private int mCollectionID;
	private String mCollectionThumbnail;
	private String mCollectionTitle;
	@Override
	public String getBookCollectionTitle() {
		return null;
	}

	private String mCollectionType;
	private boolean mShowFolio;
	private String mInterestLevel;
	private String mPublisherName;
	/** holding description of book. */ 
	private String mDescription;
	/** Book version before and after an update. */
	private String mPreviousBookVersion = "1.0";
	private String mUpdatedBookVersion = "1.0";
	/** this is book name. */
	private String mTitle;
	/** holding isEncrypt tag.*/
	private boolean mIsBookEncrypt;
	/** holding ClassAssociated tag.*/
	private boolean mIsClassAssociated;
	/** holding   bookfile size.*/
	private String mBookFileSize = "0";
	private String language;
	private String isbn;
	private boolean mIsBookDownloading;
	private boolean mIsBookDownloaded = false;
	private BOOK_TYPE bookType;
	/** file name of book. */
	private String bookPdfPath;
	/** file name of database. */
	private String bookDbPath;
	/**
	 * Set by setBooktype and returned by getReaderType; the BOOK_TYPE value returned by
	 * getBookType is a separate field, bookType.
	 */
	private EBookType Booktype;
	private EBookType mBookType;
	/**
	 * Backs getBookAllPagesColl and getallBooksPagesCollection; it is filled only by
	 * setAllBookPagesColl and is independent of the thumbnail lists below.
	 */
	private ArrayList<ThumbnailVO> bookPagesColl;
	private ArrayList<LinkVO> linkData = new ArrayList<LinkVO>();
	/** holding true if book if fixedencrypted. */
	private boolean isEncryted;
	/** book id of book. */ 
	private long bookID;
	/** isbn.no of book. */ 
	private String isbnNO;
	/** holding SearchText pageID. */
	private int mSearchPageID;
	/** holding SearchText second pageID. */
	private int mSearchSecondPageID;
	/** holding SearchText wordRect. */
	private ArrayList<WordRectVO> mSearchSecondPageRects;
	/** holding SearchText . */
	private ArrayList<SearchItemVO> mSearchlist = new ArrayList<SearchItemVO>();
	/** page holder. */
	private ArrayList<PDFPage> mPageColl;
	/**
	 * Written by both setmThumbnailColl and setThumbnailColl and read by getmThumbnailColl,
	 * getThumbnailColl and getallthumbanail, so all five accessors share this one list.
	 */
	private ArrayList<ThumbnailVO> mThumbnailColl;
	private ArrayList<ThumbnailVO> mThumbnailCollformobile;

	/** holding toc data of book. */  
	private ArrayList<TableOfContentVO> FixedTocdata = new ArrayList<TableOfContentVO>();
	/** holding current page id. */   
	private int mCurrPageID;
	private String mLastSyncDate;
	private String mCurrFolioID = "";
	

	private String mStartTimeOnPage;
	private String mOpenTimeStamp;

	private String mAudioBookType = "";

	private String mCopyRightYear;
	private String mSeriesTitle;
	private String mMetaDataPages;
	private String mDirection;
	private String mLexileMeasure;

	/** page ids of the pages in mPageColl.*/
	private ArrayList<Integer> mPageCollPageID;
	private int mSharedNewNoteCount=0;
	
	private long mCategoryID;
	
	private long mUserCategoryId;
	private String mLocale;
	private String mThumbURI;
	private String authername;
	private String mAuthorName;
	/**
	 * mCategoryName used to set category Name.
	 */
	private String mCategoryName;
	private int mCurrentTeacherAssesment=0;
	private int mCurrentTeacherAssesmentPageID=0;
	private long mBookID;
	/**
	 * Both page markers start at -1 and change only through their setters.
	 */
	private int mPreviousPageID = -1;
	private int mTempCurrentPageID = -1;

	private boolean mSwipeView=false;
	/** holding Number of Words allowed for Annotation.*/
	private int mMaxWords;
	/** holding Number of high lights allowed for Annotation.*/
	private int mMaxHighlight;
	
	private boolean isCorrectAnswer=true;
	/**
	 * Starts true and is read and written only through isBookEncripted and setBookEncripted;
	 * isEncryted and mIsBookEncrypt are separate flags with their own accessors.
	 */
	private boolean isBookEncripted=true;
	private boolean isAutoScroll=false;
	
	private RelativeLayout mView;
	private boolean isExternalMarkUpClicked=false;

	private String mAssetType;
	private String mMode;
	private String mSource;
	private String mFilePath;
	private int mPageCount;
	private boolean mSearchModeEnable=false;

	private boolean isTeacherExclusive=false;

	private boolean mValue;

	private boolean ismBookEncrypt=false;

	private boolean mUgcChangedStatus;

	/** this tag is used for physical package,true means package is available ,false means it is not available.*/
	public boolean mIsPhysicalPackageAvailable=false;
	/** holding isPrepackedBook tag.*/
	private boolean mIsPrepackedBook=false;
	/** Dicaonary Id of Book */
	private String mDictionaryId;
	/** readItemID of Book */
	private String mReadItemId;
	/** the state of book. */
	private BookState mState = BookState.NOT_STARTED;

	/** Keys of the class list json. */
	private final String BOOK_ClASS_LIST_TAG = "bookClassList";
	private final String CLASS_INFO_TAG = "classInfo";
	private final String CLASS_ID_TAG = "id";
	private final String CLASS_NAME_TAG = "name";
	private final String LEARNERS_TAG = "learners";
	private final String USER_TAG = "user";
	private final String USER_ID_TAG = "id";
	private final String USER_NAME_TAG = "userName";
	private final String USER_FIRSTNAME_TAG = "firstName";
	private final String USER_LAST_NAME_TAG = "lastName";
	private final String USER_SHARED_LIST_TAG = "shareList";
	private final String USER_RECEIVED_LIST_TAG = "recieveList";
	private final String INSTRUCTOR_TAG = "instructors";


	/**
	 * Stays null until setAudioSyncWordInfos is called, and _getAudioSyncWordInfosByLinkId needs
	 * it set before it runs.
	 */
	private ArrayList<AudioSyncWordInfo> audioSyncWordInfos;

	/**
	 * Each listener field holds one listener; registering another replaces the first, and the
	 * notify methods check for null before calling.
	 */
	private ReadAloudStateControlListener mReadAloudStateChangedListener;

	private PageLoadListener mPageLoadListener;

	/**
	 * setReadAloudType keeps at most one of the next three mode flags true; the audio-playing flag
	 * is set separately and is not touched by mode changes.
	 */
	private boolean mIsReadAloudAutoPlay;
	private boolean mIsReadToMe;
	private boolean mIsLetMeRead;
	private boolean mIsDrawerOpen;
	private boolean mIsReadAloudAudioPlaying;


	public ArrayList<AudioSyncWordInfo> _getAudioSyncWordInfos() {
		return audioSyncWordInfos;
	}

	private boolean mIsToolbarOpen;

	private ReadAloudCompletionListener mReadAloudCompletionListener;


	private ArrayList<UserChapterVO> torUserVoList;

	public void setAudioSyncWordInfos(ArrayList<AudioSyncWordInfo> audioSyncWordInfos) {
		this.audioSyncWordInfos = audioSyncWordInfos;
	}

	/**
	 * Roster searched by getUserVO and emptied by destroy; getClassList and setClassList use the
	 * separate mClassesList, so the two lists are never synchronised.
	 */
	private ArrayList<IClass> mClassList = new ArrayList<IClass>();
	private ArrayList<IClass> mClassesList;
	private String mClassJsonList;
	/**
	 * Saved mode that setLastReadAloudType reapplies; it starts as NONE, which turns every mode
	 * flag off when restored.
	 */
	private ReadAloudType mPreviousReadAloudType=ReadAloudType.NONE;
	/**
	 * mSearchRects, holding the array of WordRectVO which helps fom search functionality.
	 */
	private ArrayList<WordRectVO> mSearchRects=new ArrayList<WordRectVO>();

	/**
	 * NONE corresponds to no mode flag, while each other constant turns on exactly one of
	 * mIsLetMeRead, mIsReadAloudAutoPlay or mIsReadToMe.
	 */
	public enum ReadAloudType {
		NONE, LETMEREAD, AUTOPLAY, READTOME
	}

	/**
	 * Reapplies the mode saved by setPreviousReadAloudType(false), so the caller saves before
	 * switching modes and calls this to return; with nothing saved it applies NONE and clears all
	 * three flags.
	 */
	public void setLastReadAloudType()
	{
		setReadAloudType(mPreviousReadAloudType);
	}

	public ArrayList<LinkVO> getLinkData() {
		return linkData;
	}

	public void setLinkData(ArrayList<LinkVO> linkData) {
		this.linkData = linkData;
	}

	public ArrayList<UserChapterVO> getTorUserVoList() {
		return torUserVoList;
	}

	public void setTorUserVoList(ArrayList<UserChapterVO> torUserVoList) {
		this.torUserVoList = torUserVoList;
	}

	public void setBooktype(EBookType booktype) {
		this.Booktype = booktype;
	}

	public KitabooFixedBook() {

	}
	@Override
	public long getBookID() {
		return bookID;
	}

	@Override
	public ArrayList<TableOfContentVO> getTocdata() {
		return FixedTocdata;
	}

	@Override
	public ArrayList<SearchItemVO> getSearchlist() {
		return mSearchlist;
	}

	public void setSearchlist(ArrayList<SearchItemVO> searchlist) {
		this.mSearchlist = searchlist;
	}
	
	@Override
	public EBookType getReaderType() {
		return Booktype;
	}


	@Override
	public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
		return getBookAllPagesColl();
	}


	@Override
	public ArrayList<ThumbnailVO> getallthumbanail() {
		return getmThumbnailColl();
	}
	public void setTocdata(ArrayList<TableOfContentVO> list) {
		this.FixedTocdata = list;
	}

	public void setBookID(long mId) {
		this.bookID = mId;
	}

	public String getIsbnNO() {
		return isbnNO;
	}

	public void setIsbnNO(String isbnNO) {
		this.isbnNO = isbnNO;
	}

	public boolean isEncryted() {
		return isEncryted;
	}

	public void setEncryted(boolean isencryted) {
		this.isEncryted = isencryted;
	}

	public String getBookDbPath() {
		return bookDbPath;
	}

	public void setBookDbPath(String bookDbPath) {
		this.bookDbPath = bookDbPath;
	}

	public String getBookPdfPath() {
		return bookPdfPath;
	}

	public void setBookPdfPath(String bookPdfPath) {
		this.bookPdfPath = bookPdfPath;
	}

	public int getSerachPageID() {
		return mSearchPageID;
	}

	public void setSerachPageID(int searchPageID) {
		this.mSearchPageID = searchPageID;
	}

	@Override
	public ArrayList<? extends IPage> getAllPageColl() {
		return mPageColl;
	}
	@Override
	public ArrayList<LinkVO> getLinkColl() {
		return getLinkData();
	}
	
	@Override
	public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
	   return _getAudioSyncWordInfos();	
	}
	
	@Override
	public ArrayList<UserChapterVO> getBookTorUserVoList() {
		return getTorUserVoList();
	}

	/**
	 * The ID list is built before the page list is stored, so a null argument throws from the loop
	 * in getPagePageID and leaves both fields as they were. For pages with IDs 5, 7 and 9 the
	 * stored ID list is 5, 7, 9, in the same order as the pages.
	 */
	public void setAllPageColl(ArrayList<PDFPage> allPageColl) {

		this.setPageCollPageID(getPagePageID(allPageColl));
		this.mPageColl= allPageColl;
	}

	public void setPageCollPageID(ArrayList<Integer> pageCollPageID) {
		this.mPageCollPageID = pageCollPageID;
	}

	public ArrayList<Integer> getPageCollPageID() {
		return mPageCollPageID;
	}

	/**
	 * Copies each page's ID in list order, so position i of the result matches page i of the
	 * input; an empty input gives an empty list.
	 */
	private ArrayList<Integer> getPagePageID(ArrayList<PDFPage> allPageColl) {
		ArrayList<Integer> pageID = new ArrayList<Integer>();
		for (PDFPage singlePage:allPageColl) {
			pageID.add(Integer.valueOf(singlePage.getPageID()));
		}
		return pageID;
	}

	public int getCurrentPageID() {
		return mCurrPageID;
	}
	public boolean isIsReadAloudAutoPlay() {
		return mIsReadAloudAutoPlay;
	}

	public boolean isReadToMe() {
		return mIsReadToMe;
	}

	public ArrayList<WordRectVO> getSearchRects() {
		return mSearchRects;
	}

	/* whether the readAloud audio is playing */
	public boolean isReadAloudAudioPlaying() {
		return mIsReadAloudAudioPlaying;
	}

	public void setReadAloudAudioPlaying(boolean isReadAloudAudioPlaying) {
		this.mIsReadAloudAudioPlaying = isReadAloudAudioPlaying;
	}


	public String getStartTimeOnPage() {
		return mStartTimeOnPage;
	}

	public void setStartTimeOnPage(String mStartTimeOnPage)
	{
		this.mStartTimeOnPage = mStartTimeOnPage;
	}

	public void setOpenTimeStamp(String openTimeStamp) {
		this.mOpenTimeStamp = openTimeStamp;
	}

	public String getAudioBookType() {
		return mAudioBookType;
	}

	public void setAudioBookType(String mAudioBookType) {
		this.mAudioBookType = mAudioBookType;
	}

	@Override
	public ArrayList<ThumbnailVO> getmThumbnailColl() {
		return mThumbnailColl;
	}

	public void setmThumbnailColl(ArrayList<ThumbnailVO> mThumbnailColl) {
		this.mThumbnailColl = mThumbnailColl;
	}

	@Override
	public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
		return mThumbnailCollformobile;
	}

	public void setmThumbnailCollformobile(
			ArrayList<ThumbnailVO> mThumbnailCollformobile) {
		this.mThumbnailCollformobile = mThumbnailCollformobile;
	}

	public ArrayList<ThumbnailVO> getThumbnailColl() {
		return mThumbnailColl;
	}

	public void setThumbnailColl(ArrayList<ThumbnailVO> mThumbnailColl) {
		this.mThumbnailColl = mThumbnailColl;
	}

	/**
	 * Stores the given list itself, so the clear() in destroy also empties the caller's list.
	 */
	public void setClassListFromResponse(long userId, ArrayList<IClass> mClassListFromResponse) {
		this.mClassList = mClassListFromResponse;
	}

	/**
	 * Scans every class's student list for a user whose ID equals userID and returns the match, or
	 * null when none is found.
	 */
	public IUser getUserVO(long userID) {
		IUser searchedUser =null;
		try {
			Iterator<IClass> classIterator = mClassList.iterator();
			while (classIterator.hasNext()) {
				// The break leaves only the current class's student list; later classes are still
				// scanned, so a user enrolled in several classes is returned from the last class
				// that holds them.
				for(IUser tempUser:classIterator.next().getStudentList()){
					if (tempUser.getUserID() == userID) {
						searchedUser =tempUser;
						break;
					}

				}
			}

		} catch (Exception e) {

		}

		// Any exception during the scan, including the one thrown when destroy has set mClassList
		// to null, is caught and discarded, so the method returns whatever had been found before
		// it, usually null.
		return searchedUser;
	}

	@Override
	public void destroy () {
		if (mClassList!=null) {
			mClassList.clear();
		}
		mClassList =null;
	}

	public RelativeLayout getView() {
		return mView;
	}

	public void setView(RelativeLayout view) {
		this.mView = view;
	}

	public boolean isSwipeView() {
		return mSwipeView;
	}

	public void setSwipeView(boolean swipeView) {
		this.mSwipeView = swipeView;
	}

	public boolean isTeacherExclusive() {
		return isTeacherExclusive;
	}

	public void setTeacherExclusive(boolean isTeacherExclusive) {
		this.isTeacherExclusive = isTeacherExclusive;
	}

	public boolean isBookEncripted() {
		return isBookEncripted;
	}

	public void setBookEncripted(boolean isBookEncripted) {
		this.isBookEncripted = isBookEncripted;
	}

	public boolean isSearchModeEnable() {
		return mSearchModeEnable;
	}

	public void setSearchModeEnable(boolean searchModeEnable) {
		this.mSearchModeEnable = searchModeEnable;
	}

	public boolean isCorrectAnswer() {
		return isCorrectAnswer;
	}

	public void setCorrectAnswer(boolean isCorrectAnswer) {
		this.isCorrectAnswer = isCorrectAnswer;
	}

	public String getOpenTimeStamp() {
		return mOpenTimeStamp;
	}

	/** 
	 * @description: method for checking if toolbar is opened or not
	 * @return true if toolbar is open
	 * @throws: none
	 * <p><b>Note:</b></p> none
	 */
	public boolean isToolbarOpen() {
		return this.mIsToolbarOpen;
	}

	/** 
	 * @description: method for adding PopUpVisibilityListener
	 * param PopUpVisibilityListener
	 * @throws: none
	 * <p><b>Note:</b></p> none
	 */
	public void addPopUpVisibilityListener(PopUpVisibilityListener listener) {
		// Listeners are held through SoftReference, so one with no other strong reference can be
		// cleared by the garbage collector; adding the same listener twice stores two entries and
		// it is then closed twice.
		mPopUpVisibilityListener.add(new SoftReference<PopUpVisibilityListener>(listener) );
	}

	/** 
	 * @description: method for closing popup if any
	 * @throws: none
	 * <p><b>Note:</b></p> none
	 */
	public void closePopUp() {
		// Calls closePopUp on each listener still reachable through its reference and skips
		// cleared ones; cleared entries are never removed from the list, so it only grows.
		if(mPopUpVisibilityListener != null){
			for(int popupIndex=0;popupIndex<mPopUpVisibilityListener.size();popupIndex++){
				PopUpVisibilityListener listener = mPopUpVisibilityListener.get(popupIndex).get();
				if(listener != null) {
					listener.closePopUp();
				}
			}
		}
	}

	public void setAudioIsPlaying(boolean value){
		this.mValue = value;
	}
	public boolean getAudioIsPlaying(){
		return mValue;
	}

	private boolean mFlag;
	public void setIsTeacherActive(boolean flag) {
		this.mFlag =flag;

	}
	public boolean getIsTeacherActive() {
		return mFlag;

	}
	
	/**
	 * @return whether the pen tool bar is open
	 */
	public boolean getPentoolBarOpen(){
		return mIsPenToolOpen;
	}

	public void setCurrentPageID(int currPageID) {
		this.mCurrPageID = currPageID;
	}

	/**
	 * Initialised where it is declared, so it is already non-null before any method, including
	 * addPopUpVisibilityListener, can run.
	 */
	private ArrayList<SoftReference<PopUpVisibilityListener>> mPopUpVisibilityListener = new ArrayList<SoftReference<PopUpVisibilityListener>>();

	private ArrayList<LinkVO> mReadAloudCurrentPageAudioLinkList = new ArrayList<LinkVO>();
	/**
	 * Public and also changed through setCurrentPageReadAloudAudioPlayedLinkCount, so outside code
	 * can change the count without going through the setter.
	 */
	public int mCurrentPageReadAloudAudioPlayedLinkCount = 0;

	/**
	 * Linear search of mPageColl for the page whose ID equals clickedPageID; for pages with IDs 5,
	 * 7, 9 an input of 7 returns 1. mPageColl must already be set, since a null list throws here.
	 */
	public int getPageIndexFromPageID(int clickedPageID) {
		for(int pageCount = 0; pageCount<mPageColl.size(); pageCount++){
			if((mPageColl.get(pageCount).getPageID())==(clickedPageID))
			{
				return pageCount;
			}
		}
		// An ID that matches no page also returns 0, so with IDs 5, 7, 9 an input of 42 gives the
		// same index as page 5.
		return 0;
	}

	public int getSharedNewNoteCount() {
		return mSharedNewNoteCount;
	}

	public ArrayList<WordRectVO> getSearchSecondPageRects() {
		return mSearchSecondPageRects;
	}

	public void setSearchHighlightSecondPageRects(
			ArrayList<WordRectVO> searchSecondPageRects) {
		this.mSearchSecondPageRects = searchSecondPageRects;
	}



	public void setSearchHighlightRects(ArrayList<WordRectVO> al) {
		this.mSearchRects = al;
	}

	/**
	 * Empties the lists in place rather than replacing them, so any list a caller got from
	 * getSearchRects or getSearchSecondPageRects is emptied too; the null checks are there because
	 * both setters accept null.
	 */
	public void cleareSearchHighlightsRects() {
		if(mSearchRects!=null)
			mSearchRects.clear();
		if(mSearchSecondPageRects!=null)
			mSearchSecondPageRects.clear();


	}

	public int getSearchSecondPageID() {
		return mSearchSecondPageID;
	}

	public void setSearchSecondPageID(int searchSecondPageID) {
		this.mSearchSecondPageID = searchSecondPageID;
	}

	public int getCurrentTeacherAssesment() {
		return mCurrentTeacherAssesment;
	}

	public void setCurrentTeacherAssesment(int currentTeacherAssesment) {
		this.mCurrentTeacherAssesment = currentTeacherAssesment;
	}

	public void setPreviousPageID(int mPreviousPageID) {
		this.mPreviousPageID = mPreviousPageID;
	}

	public int getTempCurrentPageID() {
		return mTempCurrentPageID;
	}

	public void setTempCurrentPageID(int mTempCurrentPageID) {
		this.mTempCurrentPageID = mTempCurrentPageID;
	}

	
	/**
	 * @return the mIsLetMeRead, true when the read aloud type is Let Me Read.
	 */
	public boolean isLetMeRead() {
		return mIsLetMeRead;
	}
	

	/**
	 * Replaces any listener already registered rather than adding to a list.
	 */
	public void addReadAloudStateChangedListener(ReadAloudStateControlListener listener)
	{
		mReadAloudStateChangedListener = listener;
	}

	public void notifyReadAloudStateChange(int currentMode)
	{
		if(mReadAloudStateChangedListener != null)
		{
			mReadAloudStateChangedListener.ReadAloudStateChanged(currentMode);
		}
	}

	public void addPageLoadListener(PageLoadListener listener)
	{
		mPageLoadListener = listener;
	}

	public void notifyPageLoadListener()
	{
		if(mPageLoadListener != null)
		{
			mPageLoadListener.onPageLoadComplete();
		}
	}

	/**
	 * Clearing all three flags first is what keeps at most one mode active; without it, switching
	 * from LETMEREAD to READTOME would leave both true.
	 */
	public void setReadAloudType(ReadAloudType type){
		mIsReadAloudAutoPlay =false;
		mIsReadToMe = false;
		mIsLetMeRead = false;
		// NONE falls to default and leaves all three flags false.
		switch (type) {
			case LETMEREAD:
				mIsLetMeRead = true;
				break;
			case AUTOPLAY:
				mIsReadAloudAutoPlay =true;
				break;
			case READTOME:
				mIsReadToMe = true;
				break;
			default:
				break;
		}
	}

	public boolean isReadAloudReadMeModeCalledFromOnCompletion() {
		return mIsReadAloudReadMeModeCalledFromOnCompletion;
	}

	public void setIsReadAloudReadMeModeCalledFromOnCompletion(
			boolean isReadAloudReadMeModeCalledFromOnCompletion) {
		this.mIsReadAloudReadMeModeCalledFromOnCompletion = isReadAloudReadMeModeCalledFromOnCompletion;
	}


	public ArrayList<LinkVO> getReadAloudCurrentPageAudioLinkList() {
		return mReadAloudCurrentPageAudioLinkList;
	}

	public int getCurrentPageReadAloudAudioPlayedLinkCount() {
		return mCurrentPageReadAloudAudioPlayedLinkCount;
	}

	/**
	 * true adds one to the count and false resets it to zero; for example, after three calls with
	 * true the count is 3, and one call with false brings it back to 0.
	 */
	public void setCurrentPageReadAloudAudioPlayedLinkCount(boolean mIsIncrement) {
		if(mIsIncrement)
		{
			this.mCurrentPageReadAloudAudioPlayedLinkCount++;
		}
		else
		{
			this.mCurrentPageReadAloudAudioPlayedLinkCount = 0;
		}
	}

	public boolean isAutoScroll() {
		return isAutoScroll;
	}

	public void setAutoScroll(boolean isAutoScroll) {
		this.isAutoScroll = isAutoScroll;
	}

	public boolean isExternalMarkUpClicked() {
		return isExternalMarkUpClicked;
	}

	public void setExternalMarkUpClicked(boolean isExternalMarkUpClicked) {
		this.isExternalMarkUpClicked = isExternalMarkUpClicked;
	}

	private boolean mIsReadAloudReadMeModeCalledFromOnCompletion;


	/**
	 * With isReset the saved mode becomes NONE; otherwise the first active flag, checked in the
	 * order let-me-read, read-to-me, auto-play, is saved, and when no flag is set the saved mode
	 * keeps its old value.
	 */
	public void setPreviousReadAloudType(boolean isReset){
		if (isReset) {
			mPreviousReadAloudType =ReadAloudType.NONE;
		}
		else if (mIsLetMeRead) {
			mPreviousReadAloudType =ReadAloudType.LETMEREAD;
		}
		else if (mIsReadToMe) {
			mPreviousReadAloudType =ReadAloudType.READTOME;

		}
		else if (mIsReadAloudAutoPlay) {
			mPreviousReadAloudType =ReadAloudType.AUTOPLAY;

		}
	}
	@Override
	public void setCopyRightYear(String copyRightYear) {
		this.mCopyRightYear=copyRightYear;
	}

	@Override
	public String getCopyRightYear() {
		return mCopyRightYear;
	}

	@Override
	public void setSeriesTitle(String mSeriesTitle) {
		this.mSeriesTitle = mSeriesTitle;
	}

	@Override
	public String getSeriesTitle() {
		return mSeriesTitle;
	}

	@Override
	public void setDirection(String direction) {
		this.mDirection= direction;
	}
	@Override
	public String getDirection() {
		return mDirection;
	}

	@Override
	public void setARLevel(String arLevel) {
		mArLevel = arLevel;
	}
	@Override
	public String getARLevel() {
		return mArLevel;
	}

	@Override
	public void setLexileMeasure(String mLexileMeasure) {
		this.mLexileMeasure = mLexileMeasure;
	}

	@Override
	public String getLexileMeasure() {
		return mLexileMeasure;
	}

	@Override
	public void setShowFolio(boolean showFolio) {
		mShowFolio= showFolio;
	}

	@Override
	public boolean isShowFolio() {
		return mShowFolio;
	}

	@Override
	public void setInterestLevel(String mInterestLevel)
	{
		this.mInterestLevel = mInterestLevel;
	}
	@Override
	public String getInterestLevel()
	{
		return mInterestLevel;
	}

	@Override
	public void setPublisherName(String mPublisherName)
	{
		this.mPublisherName = mPublisherName;
	}
	
	@Override
	public String getPublisherName()
	{
		return mPublisherName;
	}

	@Override
	public void setMetaDataPages(String metaData)
	{
		this.mMetaDataPages = metaData;
	}
	@Override
	public String getMetaDataPages()
	{
		return mMetaDataPages;
	}


	/**
	 * getMaxWords : Returns the number of Words allowed for Annotation.
	 * @return Integer
	 */
	@Override
	public int getMaxWords() {
		return mMaxWords;
	}
	/**
	 * setMaxWords : sets the number of Words allowed for Annotation.
	 * @param mMaxWords 
	 */
	@Override
	public void setMaxWords(int mMaxWords) {
		this.mMaxWords = mMaxWords;
	}
	/**
	 * getMaxHighlight.
	 * @return int
	 */
	@Override
	public int getMaxHighlight() {
		return mMaxHighlight;
	}
	/**
	 * setMaxHighlight.
	 * @param maxLimitSelection void
	 */
	@Override
	public void setMaxHighlight(int maxLimitSelection) {
		this.mMaxHighlight = maxLimitSelection;
	}
	public void setPrepackedBook(boolean isPrepackedBook) {
		this.mIsPrepackedBook=isPrepackedBook;

	}
	
	/**
	 * check if Book is prepacked or not.
	 * @return value of mIsPrepackedBook
	 */
	@Override
	public boolean IsPrepackedBook(){
		
		return mIsPrepackedBook;
	}
	
	/**
	 * for check book is downloaded or not
	 * @return mIsBookDownloaded   it returns book is available or not available 
	 */
	@Override
	public boolean isBookDownloaded(){
		
		return mIsBookDownloaded;
		
	}
	
	/**
	 * for checking book if downloaded is done or not
	 * @param mIsBookDownloaded
	 * set mIsBookDownloaded if it is true or not
	 */
	public void setBookDownloaded(boolean mIsBookDownloaded){
		
		this.mIsBookDownloaded = mIsBookDownloaded;
		
	}
	
	@Override
	public String getDescription() {
		
		return this.mDescription;
	}

	public void setDescription(String mDescription) {
		
		this.mDescription = mDescription;
	}
	
	@Override
	public String getPreviousBookVersion()
	{
		
		return this.mPreviousBookVersion;
	}
	
	/**
	 * Both version fields start as "1.0" and change only through their setters.
	 */
	public void setPreviousBookVersion(String previousBookVersion)
	{
		
		this.mPreviousBookVersion=previousBookVersion;
		
	}
	public void setUpdatedBookVersion(String mUpdatedBookVersion)
	{
		
		this.mUpdatedBookVersion=mUpdatedBookVersion;
		
	}
	
	@Override
	public String getUpdatedBookVersion()
	{
		
		return this.mUpdatedBookVersion;
	}



	@Override
	public String getCategoryName()
	{
		return mCategoryName;
	}

	@Override
	public void setCategoryName(String CatName)
	{
		mCategoryName = CatName;
	}
	
	/**
	 * for getting Book title.
	 * @return the mTitle
	 */
	@Override
	public String getBookTitle()
	{
		return mTitle;
	}

	/**
	 * for setting book title. 
	 * @param title holding title
	 */
	@Override
	public void setBookTitle(String title)
	{
		this.mTitle = title;
	}
	/**
	 * for getting isBookEncypt data.
	 * @return the mIsBookEncrypt
	 */
	@Override
	public boolean isBookEncrypt()
	{
		return mIsBookEncrypt;
	}

	/**
	 * for setting book encrypt.
	 * 
	 * @param isEncypt
	 *            the mIsBookEncrypt to set
	 */
	@Override
	public void setBookEncrypt(boolean isEncypt)
	{
		this.mIsBookEncrypt = isEncypt;
	}
	
	public void setClassAssociated(boolean isClassAssociated)
	{
		this.mIsClassAssociated=isClassAssociated;
	}
	
 	/**
 	 * for getting IsClassAssociated data.
 	 * @return the mIsClassAssociated
 	 */
	@Override
	public boolean IsClassAssociated(){
		
		return mIsClassAssociated;
	}
	
	@Override
	public ArrayList<IClass> getClassList(){
		return mClassesList;
	}

	/**
	 * Writes the list returned by getClassList; it does not affect the roster that getUserVO
	 * searches.
	 */
	public void setClassList(ArrayList<IClass> mClassesList){
		this.mClassesList=mClassesList;
	}
	
	/**
	 * for getting language data.
	 * @return the language
	 */
	@Override
	public String getLanguage()
	{
		return language;
	}

	/**
	 * for setting language data.
	 * @param language
	 */
	@Override
	public void setLanguage(String language)
	{
		this.language = language;
	}
	
 	/**
 	 * for setting bookFileSize.
 	 * @param bookFileSize
 	 */
	@Override
	public void setBookFileSize(String bookFileSize) {
		this.mBookFileSize = bookFileSize;

	}
	
	/**
	 * for getting BookFileSize data.
	 * @return the mBookFileSize
	 */
	@Override
	public String getBookFileSize()
	{
		return mBookFileSize;
	}
	
	/**
	 * for getting Book ISBN.
	 * @return BookISBN
	 */
	@Override
	public String getBookISBN()
	{
		return isbn;
	}

	/**
	 * for setting BookISBN.
	 * @param isbn
	 */
	public void setBookISBN(String isbn)
	{
		this.isbn = isbn;
	}
	
	@Override
	public String getThumbURI()
	{
		return mThumbURI;
	}
	
	@Override
	public String getAuthorName()
	{
		// Returns the value stored by setAuthorName, not mAuthorName.
		return authername;
	}
	@Override
	public boolean isBookDownloading()
	{
		return mIsBookDownloading;
	}

	/**
	 * for getting user Category Id.
	 * @return mUserCategoryId
	 */
	@Override
	public long getCategoryID()
	{
		return mUserCategoryId;
	}
	
	@Override
	public void setCategoryID(long CatID)
	{
		mUserCategoryId=CatID;
	}
	
	@Override
	public void setDictionaryId(String dictId)
	{
		mDictionaryId = dictId;
	}
	/**
	 * for getting Book Dictionary Id.
	 * @return
	 */
	@Override
	public String getDictionaryId()
	{
		return mDictionaryId;
	}

	@Override
	public void setReadItemId(String readId)
	{
		mReadItemId = readId;
	}
	/**
	 * for getting Book readItemId.
	 * @return
	 */
	@Override
	public String getReadItemId()
	{
		return mReadItemId;
	}

	@Override
	public void setBookAssetType(String assetType)
	{
		mAssetType = assetType;
	}
	/**
	 * for getting BookAssetType.
	 * @return mAssetType
	 */
	@Override
	public String getBookAssetType()
	{
		return mAssetType;
	}
	@Override
	public void setBookMode(String mode)
	{
		mMode = mode;
	}
	/**
	 * for getting BookMode.
	 * @return
	 */
	@Override
	public String getBookMode()
	{
		return mMode;
	}
	@Override
	public void setBookSource(String src)
	{
		mSource = src;
	}
	/**
	 * for getting BookSource.
	 * @return
	 */
	@Override
	public String getBookSource()
	{
		return mSource;
	}
	@Override
	public void setBookFilePath(String path)
	{
		mFilePath = path;
	}
	/**
	 * for getting BookFilePath.
	 * @return
	 */
	@Override
	public String getBookFilePath()
	{
		return mFilePath;
	}
	@Override
	public void setBookPages(int pages)
	{
		mPageCount = pages;
	}
	/**
	 * for getting BookPages.
	 * @return
	 */
	@Override
	public int getBookPages()
	{
		return mPageCount;
	}
	
	@Override
	public void setBookCollectionID(int CollID)
	{
		mCollectionID = CollID;
	}
	
	@Override
	public int getBookCollectionID()
	{
		return mCollectionID;
	}
	@Override
	public void setBookCollectionThumbnail(String CollThumb)
	{
		mCollectionThumbnail = CollThumb;
	}
	
	@Override
	public String getBookCollectionThumbnail()
	{
		return mCollectionThumbnail;
	}


	
	public void setAuthorName(String authorName) {
		this.authername = authorName;
	}
	
	public void setThumbURI(String mThumb) {
		this.mThumbURI = mThumb;
	}
	public void setBookType(BOOK_TYPE bk_type) {
		this.bookType = bk_type;
	}
	@Override
	public BOOK_TYPE getBookType() {
		return bookType;
	}

	@Override
	public String getClassJsonList() {
		return mClassJsonList;
	}

	@Override
	public void setClassJsonList(String classJsonList) {
		this.mClassJsonList = classJsonList;
	}

	@Override
	public void setBookChapterAccess(String chapterAccess){
		this.mChapterAccess=chapterAccess;
	}
	@Override
	public String getBookChapterAccess(){
		return mChapterAccess;
	}

	
	@Override
	public BookState getCurrentState() {
		return null;
	}

	@Override
	public void setCurrentState(BookState mState) {
		
	}
	private String mChapterAccess;
	@Override
	public String getPreviewUri()
   {
   	return mPreviewURI;
   }
	@Override
	public void setPreviewUri(String PreviewUri)
   {
   	mPreviewURI=PreviewUri;
   }
	private String mPreviewURI;

	/**
	 * Does nothing while mReadAloudCompletionListener is null, so the end-of-read-aloud signal is
	 * dropped when no listener is registered.
	 */
	public void notifyReadAloudPlayingEnd(boolean endPage)
	{
		if(mReadAloudCompletionListener!=null)
			mReadAloudCompletionListener.setonReadAloudEndListener(endPage);
	}

	/**
	 * Walks the full word-sync list and keeps, in their original order, the entries whose linkId
	 * equals the argument; setAudioSyncWordInfos must have stored a non-null list first, or the
	 * size() call throws.
	 */
	public ArrayList<AudioSyncWordInfo> _getAudioSyncWordInfosByLinkId(long linkId)
	{
		ArrayList<AudioSyncWordInfo> linkIdFilteredWordAudioSync =new ArrayList<AudioSyncWordInfo>();
		for(int wordSyncCount=0;wordSyncCount< _getAudioSyncWordInfos().size();wordSyncCount++)
		{
			if(_getAudioSyncWordInfos().get(wordSyncCount).linkId== linkId)
			{
			 linkIdFilteredWordAudioSync.add(_getAudioSyncWordInfos().get(wordSyncCount));
			}
		}
		// A new list is returned each time, so changing it does not touch the stored word-sync
		// list, and when no entry matches the result is empty rather than null.
		return linkIdFilteredWordAudioSync;
	}

	public  ArrayList<ThumbnailVO> getBookAllPagesColl() {
		return bookPagesColl;
	}

	/**
	 * Stores the list read by getBookAllPagesColl and getallBooksPagesCollection; it is separate
	 * from mPageColl, which setAllPageColl fills.
	 */
	public void setAllBookPagesColl(ArrayList<ThumbnailVO> allBooksPagesFirstPgVo) {
		this.bookPagesColl=allBooksPagesFirstPgVo;
	}
	
    @Override
    public boolean IsPhysicalPackageAvailable() {
        return false;
    }

}
