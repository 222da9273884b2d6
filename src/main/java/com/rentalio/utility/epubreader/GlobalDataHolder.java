package com.rentalio.utility.epubreader;

import com.rentalio.customui.datamodel.INavigation;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.PageVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.database.datamodels.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserSettingVO;
import com.rentalio.epubreader.customview.EpubPageView;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;

import java.util.ArrayList;

/**
 * The Class GlobalDataHolder.
 */
public class GlobalDataHolder {

	/** The toc list. */
	public ArrayList<TableOfContent> mTableOfContents = new ArrayList<TableOfContent>();

	/**
	 * Public like mTableOfContents, so it can be replaced directly as well as through
	 * setResources().
	 */
	public ArrayList<ResourceVO> mResources = new ArrayList<ResourceVO>();

	/** The global instance. */
	public static GlobalDataHolder mInstance = null;

	/** The last visited page. */
	private String lastVisitedPage = "";

	/** The m path encrypts. */
	private ArrayList<String> mPathEncrypts = new ArrayList<String>();

	/** The page collection. */
	private ArrayList<PageVO> mPageCollection;

	/** The restore loaction. */
	private String restoreLoaction;

	/** The web client width. */
	private int webClientWidth;

	/** The web client height. */
	private int webClientHeight;

	/** The m current page vo. */
	private PageVO mCurrentPageVO;

	private String mOpenTimeStamp;

	private int mSharedNewNoteCount;

	private UserVO mUser;

	private String mNewEPubFixedBaseUrl;

	private int mCurrentPagePosition;

	/** The current view. */
	private EpubPageView currentView;

	/** The m search text. */
	private String mSearchText = "";

	/**
	 * Private, so the only instance comes from getInstance().
	 */
	private GlobalDataHolder() {
	}

	public EpubPageView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(EpubPageView pCurrentView) {
		this.currentView = pCurrentView;
	}

	/**
	 * Gets the web client width.
	 * 
	 * @return the web client width
	 */
	public int getWebClientWidth() {
		return webClientWidth;
	}

	/**
	 * Sets the web client width.
	 * 
	 * @param pWebClientWidth
	 *            the new web client width
	 */
	public void setWebClientWidth(int pWebClientWidth) {
		this.webClientWidth = pWebClientWidth;
	}

	/**
	 * Gets the web client height.
	 * 
	 * @return the web client height
	 */
	public int getWebClientHeight() {
		return webClientHeight;
	}

	/**
	 * Sets the web client height.
	 * 
	 * @param pWebClientHeight
	 *            the new web client height
	 */
	public void setWebClientHeight(int pWebClientHeight) {
		this.webClientHeight = pWebClientHeight;
	}

	/**
	 * Gets the m path encrypts.
	 * 
	 * @return the m path encrypts
	 */
	public ArrayList<String> getmPathEncrypts() {
		// Returns the held list itself, so changes made by a caller are seen by every user of the
		// holder.
		return mPathEncrypts;
	}

	/**
	 * Sets the m path encrypts.
	 * 
	 * @param pMPathEncrypts
	 *            the new m path encrypts
	 */
	public void setmPathEncrypts(ArrayList<String> pMPathEncrypts) {
		mPathEncrypts = pMPathEncrypts;
	}

	/**
	 * Gets the page collection.
	 * 
	 * @return the page collection
	 */
	public ArrayList<PageVO> getPageCollection() {
		return mPageCollection;
	}

	/**
	 * Sets the page collection.
	 * 
	 * @param pMPageCollection
	 *            the new page collection
	 */
	public void setPageCollection(ArrayList<PageVO> pMPageCollection) {
		mPageCollection = pMPageCollection;
	}

	/**
	 * Gets the last visited page.
	 * 
	 * @return the last visited page
	 */
	public String getLastVisitedPage() {
		return lastVisitedPage;
	}

	/**
	 * Sets the last visited page.
	 * 
	 * @param pLastVisitedPage
	 *            the new last visited page
	 */
	public void setLastVisitedPage(String pLastVisitedPage) {
		lastVisitedPage = pLastVisitedPage;
	}

	// sets restore location of page
	/**
	 * Sets the page location.
	 * 
	 * @param pCfi
	 *            the new page location
	 */
	public void setPageLocation(String pCfi) {
		restoreLoaction = pCfi;
	}

	/**
	 * Gets the page location.
	 * 
	 * @return the page location
	 */
	// gets restore location of page

	public String getPageLocation() {
		return restoreLoaction;
	}

	/**
	 * Gets the current page vo.
	 * 
	 * @return the current page vo
	 */
	public PageVO getCurrentPageVO() {
		return mCurrentPageVO;
	}

	/**
	 * Sets the current page vo.
	 * 
	 * @param pPageVO
	 *            the new current page vo
	 */
	public void setCurrentPageVO(PageVO pPageVO) {
		mCurrentPageVO = pPageVO;
	}

	/**
	 * Gets the open time stamp.
	 * 
	 * @return the open time stamp
	 */
	public String getOpenTimeStamp() {
		return mOpenTimeStamp;
	}

	/**
	 * Sets the open time stamp.
	 * 
	 * @param openTimeStamp
	 *            the new open time stamp
	 */
	public void setOpenTimeStamp(String openTimeStamp) {
		this.mOpenTimeStamp = openTimeStamp;
	}

	public ArrayList<ResourceVO> getResources() {
		return mResources;
	}

	public void setResources(ArrayList<ResourceVO> pResourceVOs) {
		mResources = pResourceVOs;
	}

	private NavigationAndRefreshListener mListener;

	private BookVO mBookVO;

	private boolean mIsClassAssociated;

	private ArrayList<UserClassVO> mClassList;

	public void setNavigationListener(NavigationAndRefreshListener pListener) {
		this.mListener = pListener;
	}

	public int getSharedNewNoteCount() {
		return mSharedNewNoteCount;
	}

	public void setSharedNewNoteCount(int pSharedNewNoteCount) {
		this.mSharedNewNoteCount = pSharedNewNoteCount;
	}

	private UserSettingVO mUserSettingVO;

	public UserSettingVO getUserSettings() {
		return mUserSettingVO;
	}

	public void setUserSettings(UserSettingVO pUserSettingVO) {
		this.mUserSettingVO = pUserSettingVO;
	}

	/**
	 * Never returns null: a missing list, including one cleared with setClassList(null), is
	 * replaced by a new empty list. getUserVO(long) reads the field directly and does not get this
	 * default.
	 */
	public ArrayList<UserClassVO> getClassList() {
		if (mClassList == null)
			mClassList = new ArrayList<UserClassVO>();
		return mClassList;
	}

	public void setClassList(ArrayList<UserClassVO> pClassList) {
		this.mClassList = pClassList;
	}

	public boolean isClassAssociated() {
		return mIsClassAssociated;
	}

	public void setClassAssociated(boolean pIsClassAssociated) {
		mIsClassAssociated = pIsClassAssociated;
	}

	public ArrayList<TableOfContent> getTableOfContents() {
		return mTableOfContents;
	}

	public void setTableOfContents(ArrayList<TableOfContent> pTableOfContents) {
		this.mTableOfContents = pTableOfContents;
	}

	/**
	 * Separate from mUser: setUser() and setUserVO() store different fields, and neither affects
	 * the other's getter.
	 */
	private UserVO mUserVO;

	/**
	 * Creates the instance on the first call and returns that same one until destroy() clears the
	 * static reference.
	 */
	public static GlobalDataHolder getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalDataHolder();
		}
		return mInstance;
	}

	/**
	 * Starts as an empty BookInfo, so getBookInfo() returns an object even before setBookInfo() is
	 * called.
	 */
	private BookInfo mBook = new BookInfo();

	/**
	 * Sets the book info.
	 * 
	 * @param book
	 *            the new book info
	 */
	public void setBookInfo(BookInfo book) {
		mBook = book;
	}

	/**
	 * Gets the book info.
	 * 
	 * @return the book info
	 */
	public BookInfo getBookInfo() {
		return mBook;
	}

	public UserVO getUserVO() {
		return mUserVO;
	}

	public void setUserVO(UserVO pUserVO) {
		mUserVO = pUserVO;
	}

	public BookVO getBookVO() {
		return mBookVO;
	}

	public void setBookVO(BookVO mBookVO) {
		this.mBookVO = mBookVO;
	}

	private int mScreenOrientation;

	public int getScreenOrientation() {
		return mScreenOrientation;
	}

	public void setScreenOrientation(int pScreenOrientation) {
		mScreenOrientation = pScreenOrientation;
	}

	private int mContainerWidth, mContainerHeight;

	public int getPagesContainerWidth() {
		return mContainerWidth;
	}

	public int getPagesContainerHeight() {
		return mContainerHeight;
	}

	public void setPagesContainerWidth(int pWidth) {
		mContainerWidth = pWidth;
	}

	public void setPagesContainerHeight(int pHeight) {
		mContainerHeight = pHeight;
	}

	/**
	 * Returns the last student in mClassList whose ID matches, because the break leaves only the
	 * inner loop. Returns null when none matches. Any exception, including one from a null class
	 * list, is swallowed, and the match found so far, or null, is returned.
	 */
	public IUser getUserVO(long pUserID) {
		IUser user = null;
		try {
			for (UserClassVO klass : mClassList) {
				for (IUser estudent : klass.getStudentList()) {
					if (estudent.getUserID() == pUserID) {
						user = estudent;
						break;
					}
				}
			}
		} catch (Exception e) {

		}
		return user;
	}

	/**
	 * Needs setNavigationListener() to have been called first, otherwise this throws
	 * NullPointerException.
	 */
	public void navigate(INavigation pNav) {
		mListener.pageChangeListener(pNav);
	}

	/**
	 * Same precondition as navigate().
	 */
	public void broadcastRefresh() {
		mListener.broadcastRefresh();
	}

	/**
	 * Returns the first page whose chapter index equals pageindex, otherwise the first page of the
	 * collection. Throws if the collection was never set or is empty.
	 */
	public PageVO getVisiblePageVO(int pageindex) {
		for (PageVO pvo : mPageCollection) {
			if (pvo.getChapterindex() == pageindex) 
			{
				return pvo;
			}
		}
		return mPageCollection.get(0);
	}

	/**
	 * Gets the search text.
	 * 
	 * @return the search text
	 */
	public String getSearchText() {
		return mSearchText;
	}

	/**
	 * Sets the search text.
	 * 
	 * @param pSeachText
	 *            the new search text
	 */
	public void setSearchText(String pSeachText) {
		this.mSearchText = pSeachText;
	}

	private boolean ispaginationenable = false;

	// Intentionally does nothing; the pagination flag is not changed here.
	public void isPaginationEnable(boolean isPaginationEnable) {
	}

	/**
	 * Always false, because nothing in this class assigns the flag after its declaration.
	 */
	public boolean ispaginationenable() {

		return ispaginationenable;
	}

	private boolean isEPubFixedLayout = false;

	public boolean isEPubFixedLayout() {
		return this.isEPubFixedLayout;
	}

	public void setEPubFixedLayout(boolean isFixedLayout) {
		this.isEPubFixedLayout = isFixedLayout;
	}

	public UserVO getUser() {
		return mUser;
	}

	public void setUser(UserVO mUser) {
		this.mUser = mUser;
	}

	public String getNewEPubFixedBaseUrl() {
		return mNewEPubFixedBaseUrl;
	}

	public void setNewEPubFixedBaseUrl(String mNewEPubFixedBaseUrl) {
		this.mNewEPubFixedBaseUrl = mNewEPubFixedBaseUrl;
	}

	/**
	 * Gets the current page vo.
	 * 
	 * @return the current page vo
	 */
	public PageVO getCurrentPageVOFixedEpub() {
		// Shares mCurrentPageVO with getCurrentPageVO(), so both getters return whatever either
		// setter stored last.
		return mCurrentPageVO;
	}

	/**
	 * Sets the current page vo.
	 * 
	 * @param pPageVO
	 *            the new current page vo
	 */
	public void setCurrentPageVOFixedEpub(PageVO pPageVO) {
		mCurrentPageVO = pPageVO;
	}

	/**
	 * Gets the current page position.
	 * 
	 * @return the current page position
	 */
	// Gets current Page Position for Fixed Layout
	public int getCurrentPagePosition() {
		return mCurrentPagePosition;
	}

	/**
	 * Sets the current page position.
	 * 
	 * @param pPositon
	 *            the new current page position
	 */
	public void setCurrentPagePosition(int pPositon) {
		mCurrentPagePosition = pPositon;
	}

	/**
	 * Clears only the static reference. The next getInstance() builds a new holder with default
	 * values, while callers that kept the old reference still see the old state.
	 */
	public void destroy() {
		mInstance = null;
	}
}
