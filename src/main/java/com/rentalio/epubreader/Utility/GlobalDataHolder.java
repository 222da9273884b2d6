/*
 * Keeps one process-wide holder of reader state: the open book, its table of contents, resources
 * and page collection, the current page and position, user, class and setting objects, view and
 * container sizes, search text, and pending jump targets for highlights, table-of-contents entries
 * and bookmarks. getInstance creates the holder on first use, and destroy drops it so that the
 * next getInstance starts over with a new BookVO and empty search text. Most members are plain
 * getters and setters over this shared state. navigate and broadcastRefresh forward to the
 * listener given to setNavigationListener, so that listener must be set before either is called.
 */
package com.rentalio.epubreader.Utility;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.customview.EpubPageView;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.UserClassVO;
import com.rentalio.epubreader.datamodel.UserSettingVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;

import java.util.ArrayList;

public class GlobalDataHolder {

    // epub

    public ArrayList<TableOfContentVO> mTableOfContents = new ArrayList<TableOfContentVO>();
    public ArrayList<ResourceVO> mResources = new ArrayList<ResourceVO>();

    private PageVO mCurrentPageVO;
    private String mPath;
    private NavigationAndRefreshListener mListener;
    private int mCurrentPagePosition;
    private int mSharedNewNoteCount;
    private BookVO mBookVO;
    private String restoreLoaction;
    /**
     * Public and static, so any code can read or clear it directly without going through
     * getInstance or destroy.
     */
    public static GlobalDataHolder mInstance;
    private String mOpenTimeStamp;
    private ArrayList<PageVO> mPageCollection;
    private UserVO mUserVO;
    private EpubPageView currentView;
    private int webClientWidth;
    private int webClientHeight;
    private UserSettingVO mUserSettingVO;
    private ArrayList<UserClassVO> mClassList;
    private boolean mIsClassAssociated;


    private int mScreenOrientation;
    private int mContainerWidth;
    private int mContainerHeight;

    private String mSearchText;
    private boolean ispaginationenable = false;

    public boolean isEPubFixedLayout() {
        return isEPubFixedLayout;
    }

    public void setEPubFixedLayout(boolean isEPubFixedLayout) {
        this.isEPubFixedLayout = isEPubFixedLayout;
    }

    private boolean isEPubFixedLayout;

    public UserVO getUser() {
        return mUser;
    }

    public void setUser(UserVO mUser) {
        this.mUser = mUser;
    }

    /**
     * Held separately from mUserVO, so getUser and getUserVO() return two independent fields that
     * can differ.
     */
    private UserVO mUser;

    public String getNewEPubFixedBaseUrl() {
        return mNewEPubFixedBaseUrl;
    }

    public void setNewEPubFixedBaseUrl(String mNewEPubFixedBaseUrl) {
        this.mNewEPubFixedBaseUrl = mNewEPubFixedBaseUrl;
    }

    // highlight
    private String lastVisitedPage="";
    private String highlightJumpAnchor="";
    private String jumpToTOCAnchor="";
    
    /**
     * Unlike the anchors above, this starts null until setHighlightJumpPageIndex is called.
     */
    private String highlightJumpPageIndex;

    private boolean isFirstWebview;

    private BookMarkVO bookmarkToNavigate;

    private String mNewEPubFixedBaseUrl;

    public ArrayList<String> getmPathEncrypts() {
        return mPathEncrypts;
    }

    public void setmPathEncrypts(ArrayList<String> mPathEncrypts) {
        this.mPathEncrypts = mPathEncrypts;
    }

    /**
     * Starts empty; the setter swaps in the caller's list reference, so later changes the caller
     * makes to that list show up here.
     */
    private ArrayList<String> mPathEncrypts = new ArrayList<String>();

    public EpubPageView getCurrentView() {
        return currentView;
    }

    public void setCurrentView(EpubPageView currentView) {
        this.currentView = currentView;
    }

    public int getWebClientWidth() {
        return webClientWidth;
    }

    public void setWebClientWidth(int webClientWidth) {
        this.webClientWidth = webClientWidth;
    }

    public int getWebClientHeight() {
        return webClientHeight;
    }

    public void setWebClientHeight(int webClientHeight) {
        this.webClientHeight = webClientHeight;
    }

    /**
     * Private, so only getInstance creates the holder; each new holder starts with a fresh BookVO
     * and an empty search text.
     */
    private GlobalDataHolder() {
        mBookVO = new BookVO();
        mSearchText = "";
    }

    public ArrayList<PageVO> getPageCollection() {
        return mPageCollection;
    }

    public void setPageCollection(ArrayList<PageVO> pageCollection) {
        this.mPageCollection = pageCollection;
    }

    public String getLastVisitedPage() {
        return lastVisitedPage;
    }

    public void setLastVisitedPage(String lastVisitedPage) {
        this.lastVisitedPage = lastVisitedPage;
    }

    public void setPageLocation(String location) {
        restoreLoaction = location;
    }

    public String getPageLocation() {
        return restoreLoaction;
    }

    public PageVO getCurrentPageVO() {
        return mCurrentPageVO;
    }

    /**
     * Besides storing the page, this hands it to SDKManager as the current reflowable page;
     * setCurrentPageVOFixedEpub writes the same field without that call.
     */
    public void setCurrentPageVO(PageVO mCurrentPageVO) {
        this.mCurrentPageVO = mCurrentPageVO;
        SDKManager.getInstance().setCurrentReflowablePageVO(mCurrentPageVO);
    }

    public String getOpenTimeStamp() {
        return mOpenTimeStamp;
    }

    public void setOpenTimeStamp(String mOpenTimeStamp) {
        this.mOpenTimeStamp = mOpenTimeStamp;
    }

    public ArrayList<ResourceVO> getResources() {
        return mResources;
    }

    public void setResources(ArrayList<ResourceVO> mResources) {
        this.mResources = mResources;
    }


    public void setNavigationListener(NavigationAndRefreshListener mListener) {
        this.mListener = mListener;
    }


    public int getSharedNewNoteCount() {
        return mSharedNewNoteCount;
    }

    public void setSharedNewNoteCount(int mSharedNewNoteCount) {
        this.mSharedNewNoteCount = mSharedNewNoteCount;
    }


    public UserSettingVO getUserSettings() {
        return mUserSettingVO;
    }

    public void setUserSettings(UserSettingVO mUserSettingVO) {
        this.mUserSettingVO = mUserSettingVO;
    }

    /**
     * Creates and keeps an empty list on first call, so this getter never returns null even before
     * setClassList.
     */
    public ArrayList<UserClassVO> getClassList() {
        if (mClassList == null) {
            mClassList = new ArrayList<UserClassVO>();
        }
        return mClassList;
    }

    public void setClassList(ArrayList<UserClassVO> mClassList) {
        this.mClassList = mClassList;
    }

    public boolean isClassAssociated() {
        return mIsClassAssociated;
    }

    public void setClassAssociated(boolean mIsClassAssociated) {
        this.mIsClassAssociated = mIsClassAssociated;
    }

    public ArrayList<TableOfContentVO> getTableOfContents() {
        return mTableOfContents;
    }

    public void setTableOfContents(ArrayList<TableOfContentVO> mTableOfContents) {
        this.mTableOfContents = mTableOfContents;
    }

    /**
     * Creates the holder lazily on first call and returns the same object until destroy clears it.
     */
    public static GlobalDataHolder getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalDataHolder();
        }
        return mInstance;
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

    public void setBookVO(BookVO pBookVO) {
        mBookVO = pBookVO;
    }


    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void setScreenOrientation(int mScreenOrientation) {
        this.mScreenOrientation = mScreenOrientation;
    }

    public int getPagesContainerWidth() {
        return mContainerWidth;
    }

    public int getPagesContainerHeight() {
        return mContainerHeight;
    }

    public void setPagesContainerWidth(int mWidth) {
        this.mContainerWidth = mWidth;
    }

    public void setPagesContainerHeight(int mHeight) {
        this.mContainerHeight = mHeight;
    }

    /**
     * Scans every class's student list for a matching user id. The break leaves only the inner
     * loop, so if the id appears in more than one class, the match from the last such class is
     * returned. Any exception, such as from a null mClassList before classes are set, is swallowed
     * and null is returned.
     */
    public UserVO getUserVO(long pUserId) {
        UserVO lUserVO = null;

        try {
            for (UserClassVO lUserClassVO : mClassList) {
                for (UserVO u : lUserClassVO.getStudentList()) {
                    if (u.getUserID() == pUserId) {
                        lUserVO = u;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
        }

        return lUserVO;
    }

    /**
     * Passes the navigation request straight to the listener from setNavigationListener; calling
     * this before a listener is set throws a NullPointerException.
     */
    public void navigate(INavigation pNavigation) {
        mListener.pageChangeListener(pNavigation);
    }

    /**
     * Like navigate, this depends on setNavigationListener having been called first.
     */
    public void broadcastRefresh() {
        mListener.broadcastRefresh();
    }

    /**
     * Returns the first page whose chapter id equals the index. For pages with chapter ids 3, 5,
     * 5, index 5 gives the second page and index 9 gives the first page. A null or empty
     * collection throws instead.
     */
    public PageVO getVisiblePageVO(int currentChapterIndex) {
        for (PageVO lPageVO : mPageCollection) {
            if (lPageVO.getChapterID() == currentChapterIndex) {
                return lPageVO;
            }
        }

        // Falls back to the first page when no chapter matches
        return mPageCollection.get(0);
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String pSearchText) {
        mSearchText = pSearchText;
    }

    public boolean ispaginationenable() {
        return ispaginationenable;
    }

    public void isPaginationEnable(boolean ispaginationenable) {
    }

    /**
     * Reads the same field as getCurrentPageVO; only the setters differ, in whether SDKManager is
     * updated.
     */
    public PageVO getCurrentPageVOFixedEpub() {
        return mCurrentPageVO;

    }

    public void setCurrentPageVOFixedEpub(PageVO currentPageVO) {
        this.mCurrentPageVO = currentPageVO;
    }

    public int getCurrentPagePosition() {
        return mCurrentPagePosition;
    }

    public void setCurrentPagePosition(int currentPageIndex) {
        this.mCurrentPagePosition = currentPageIndex;
    }

    /**
     * Clears only the static reference; holders already obtained keep their state, while the next
     * getInstance builds a new one.
     */
    public void destroy() {
        mInstance = null;
    }

    public boolean isFirstWebview() {
        return isFirstWebview;
    }

    public void setFirstWebview(boolean isFirstWebview) {
        this.isFirstWebview = isFirstWebview;
    }

    public String getFixedEpubPath() {
        return mPath;
    }

    public void setFixedEpubPath(String path) {
        mPath = path;
    }

    public void setHighlightJumpAnchor(String anchor) {
        highlightJumpAnchor = anchor;
    }

    public String getHighlightJumpAnchor() {
        return highlightJumpAnchor;
    }

    /**
     * Stores the given string unchanged as the table-of-contents jump anchor, whatever form the
     * caller passes.
     */
    public void setJumpToTOCAnchor(String spineItemIndex) {
        jumpToTOCAnchor = spineItemIndex;
    }

    public String getJumpToTOCAnchor() {
        return jumpToTOCAnchor;
    }

    public void setHighlightJumpPageIndex(String pageIndex) {
        highlightJumpPageIndex = pageIndex;
    }

    public String getHighlightJumpPageIndex() {
        return highlightJumpPageIndex;
    }

    /**
     * Holds a bookmark for later navigation; nothing here clears it, so it stays set until
     * replaced or until destroy drops the holder.
     */
    public void setBookmarkToNavigate(BookMarkVO bookMarkVO) {
        bookmarkToNavigate = bookMarkVO;
    }

    public BookMarkVO getBookmarkToNavigate() {
        return bookmarkToNavigate;
    }
}
