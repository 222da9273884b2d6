/*
 * LocalBookVO keeps the state of one opened book: metadata, the page lists, the current and
 * previous page IDs, search highlight rectangles, read-aloud mode flags and soft-referenced
 * listeners. setAllPageColl stores the page list and derives its page-ID list from it.
 * setPageViewerPageColl supplies the grouped pages that every folio and page-ID lookup scans, so
 * it must be set before those lookups run. Navigation listeners are told about page changes using
 * mPreviousPageID and mCurrPageID. destroy empties and drops both page lists. Every interface
 * member from getARLevel to the end returns a fixed null, 0 or false, and its setters ignore their
 * arguments.
 */
package com.rentalio.commons.datamodel;

import android.widget.RelativeLayout;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.listener.NavigationListener;
import com.rentalio.commons.listener.PopUpVisibilityListener;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 
 * <code><pre>
 * CLASS:
 * 	Book VO represents all the attribute of book that can be used while loading/creating an instance of book
 * RESPONSIBILITIES:
 * 	Store page informations like page id, page number etc.
 * 	Store search highlight and read aloud state of the book.
 * </pre></code>
 */
public class LocalBookVO implements IBook, IDestroyable {

    private String mReadItemId;
    private String mOpenTimeStamp;
    private long mBookID;
    private long mDocketId;
    private RelativeLayout mView;
    private long mCategoryID;
    private int mSharedNewNoteCount = 0;
    /**
     * Ordered page list; a position in it is the index that getPageIndexFromPageID returns and
     * getPageIDFromPageIndex reads.
     */
    private ArrayList<PDFPage> mPageColl;
    /**
     * Page IDs taken from mPageColl in the same order when setAllPageColl runs. It is a snapshot,
     * so later changes to mPageColl are not reflected here unless the list is set again.
     */
    private ArrayList<Integer> mPageCollPageID;
    /**
     * Groups of pages. getVisiblePages returns the whole group that holds a page, and
     * getCurrPageNoByPageID returns that group's position in this list. Every folio lookup scans
     * it group by group, in order.
     */
    private ArrayList<UserPageVO[]> mPageViewerColl;
    private String mIsbn;
    private String mTitle;
    private String mDescription;
    private String mThumbURI;
    private String mAuthorName;
    private String mLastSyncDate;
    private BOOK_TYPE mBookType;
    private String mCollectionType;
    private int mCollectionID;
    private String mCollectionTitle;
    private String mCollectionThumbnail;
    private int mPageCount;
    /**
     * Used as the new page in broadcastNavigationListeners. setCurrentPageByDisplayNum also writes
     * it, deriving it from a folio string.
     */
    private int mCurrPageID;
    private String mCurrFolioID;
    private boolean mIsDragging;
    private boolean mIsLetMeRead;
    private boolean mIsAssessmentToolOpen;
    private boolean mIsDrawerOpen;
    private boolean mIsPenToolOpen;
    private boolean mIsToolbarOpen;
    /**
     * Only one of mIsReadAloudAutoPlay, mIsLetMeRead and mIsReadToMe is true at a time, and that
     * holds only when they are changed through setReadAloudType. NONE leaves all three false.
     */
    public enum ReadAloudType {

        NONE, LETMEREAD, AUTOPLAY, READTOME
    }

    private String mPreviewURI;
    private boolean mUgcChangedStatus;
    private String mStartTimeOnPage;
    /**
     * -1 until setPreviousPageID is called, and passed as the old page to navigation listeners.
     */
    private int mPreviousPageID = -1;
    private int mTempCurrentPageID = -1;
    private boolean mIsReadAloudAutoPlay;
    private boolean mIsReadToMe;
    private String mAudioBookType = "";
    private boolean mIsReadAloudAudioPlaying;
    /**
     * Snapshot taken by setPreviousReadAloudType and restored by setLastReadAloudType, so a mode
     * can be paused and resumed.
     */
    private ReadAloudType mPreviousReadAloudType = ReadAloudType.NONE;
    private boolean mIsReadAloudReadMeModeCalledFromOnCompletion;

    // audio links of the current page used by read aloud
    private ArrayList<LinkVO> mReadAloudCurrentPageAudioLinkList = new ArrayList<>();

    // To keep track count of audio currently played of particular page
    public int mCurrentPageReadAloudAudioPlayedLinkCount = 0;
    
    private boolean mSwipeView = false;

    /**
     * Soft references let the listener objects be reclaimed under memory pressure. Cleared entries
     * are skipped when notifying but stay in the list, and adding the same listener twice makes it
     * be notified twice.
     */
    private ArrayList<SoftReference<NavigationListener>> mNavListener = new ArrayList<>();
    private ArrayList<SoftReference<PopUpVisibilityListener>> mPopUpVisibilityListener = new ArrayList<>();

    public RelativeLayout getView() {
        return mView;
    }

    public void setView(RelativeLayout mView) {
        this.mView = mView;
    }

    public boolean isSwipeView() {
        return mSwipeView;
    }

    public void setSwipeView(boolean mSwipeView) {
        this.mSwipeView = mSwipeView;
    }

    @Override
    public void setDictionaryId(String dictionaryId) {
        mDictionaryId = dictionaryId;
    }

    @Override
    public String getDictionaryId() {
        return mDictionaryId;
    }
    
    @Override
    public void setBookChapterAccess(String mChapterAccess){
        this.mChapterAccess = mChapterAccess;
    }

    @Override
    public String getBookChapterAccess(){
        return mChapterAccess;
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

    @Override
    public void setReadItemId(String ReadItemId) {
        mReadItemId = ReadItemId;
    }

    @Override
    public String getReadItemId() {
        return mReadItemId;
    }

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setCorrectAnswer(boolean isCorrectAnswer) {
        this.isCorrectAnswer = isCorrectAnswer;
    }

    @Override
    public ArrayList<? extends IPage> getAllPageColl() {
        return mPageColl;
    }

    /**
     * The ID list is built before mPageColl is replaced, so if that step throws on a null list,
     * the old pages stay in place. A null argument throws because getPagePageID iterates over it.
     */
    public void setAllPageColl(ArrayList<PDFPage> mPageColl) {
        setPageCollPageID(getPagePageID(mPageColl));
        this.mPageColl = mPageColl;
    }

    public ArrayList<Integer> getPageCollPageID() {
        return mPageCollPageID;
    }

    public void setPageCollPageID(ArrayList<Integer> mPageCollPageID) {
        this.mPageCollPageID = mPageCollPageID;
    }

    public ArrayList<UserPageVO[]> getPageViewerPageColl() {
        return mPageViewerColl;
    }

    public void setPageViewerPageColl(ArrayList<UserPageVO[]> mPageViewerColl) {
        this.mPageViewerColl = mPageViewerColl;
    }

    // ////////////////////////////////////////

    private ArrayList<Integer> getPagePageID(ArrayList<PDFPage> pageColl) {
        // Copies each page's ID in list order; for example pages with IDs 5, 7 and 9 give [5, 7,
        // 9]. The input must not be null.
        ArrayList<Integer> pagePageID = new ArrayList<Integer>();
        for (PDFPage mPDFPage : pageColl) {
            pagePageID.add(mPDFPage.getPageID());
        }

        return pagePageID;
    }

    // ////////////////////////////////////////

    @Override
    public String getBookISBN() {
        return mIsbn;
    }

    public void setBookISBN(String ISBN) {
        mIsbn = ISBN;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getBookTitle() {
        return mTitle;
    }

    @Override
    public String getAuthorName() {
        return mAuthorName;

    }

    public void setAuthorName(String authorName) {
        mAuthorName = authorName;

    }

    @Override
    public long getBookID() {
        return mBookID;
    }

    public void setBookID(long id) {
        mBookID = id;

    }

    public String getLastSyncDate() {
        return mLastSyncDate;

    }

    public long getDocketID() {
        return mDocketId;
    }

    public void setDocketID(long docketId) {
        mDocketId = docketId;
    }

    public String getOpenTimeStamp() {
        return mOpenTimeStamp;
    }

    public void setOpenTimeStamp(String timeStamp) {
        mOpenTimeStamp = timeStamp;
    }

    @Override
    public BOOK_TYPE getBookType() {
        return mBookType;
    }

    public String getLandscapeThumbURI() {
        return mThumbURI;
    }

    public void setThumbURI(String thumbURI) {
        mThumbURI = thumbURI;
    }

    @Override
    public long getCategoryID() {
        return mCategoryID;
    }

    @Override
    public void setCategoryID(long categoryID) {
        mCategoryID = categoryID;
    }

    @Override
    public void setBookTitle(String bookTitle) {
        mTitle = bookTitle;
    }

    public int getCurrentPageID() {
        return mCurrPageID;
    }

    public void setCurrentPageID(int pageID) {
        mCurrPageID = pageID;
    }

    /**
     * Returns the folio of the first page whose ID matches. It returns "" when no page matches and
     * null when the matching page has no folio. Unlike getCurrPageDisplayNumByPageID, it assumes
     * mPageViewerColl is not null.
     */
    public String getCurrDisplayNumByPageId(int pageID) {
        for (int index = 0; index < mPageViewerColl.size(); index++) {
            UserPageVO[] currentPages = mPageViewerColl.get(index);

            for (int innerIndex = 0; innerIndex < currentPages.length; innerIndex++) {
                UserPageVO page = currentPages[innerIndex];

                if (page.getPageID() == pageID) {
                    return page.getFolioID();

                }
            }

        }

        return "";
    }

    /**
     * Compares the trimmed folio with displayNum, case-sensitively and without trimming
     * displayNum. A folio " 12 " matches "12", but "12" does not match " 12". Pages with a null
     * folio are skipped, and -1 means no match.
     */
    public int getCurrPageNoByDisplayNum(String displayNum) {
        for (int index = 0; index < mPageViewerColl.size(); index++) {
            UserPageVO[] currentPages = mPageViewerColl.get(index);

            for (int innerIndex = 0; innerIndex < currentPages.length; innerIndex++) {
                UserPageVO page = currentPages[innerIndex];

                if (page.getFolioID() != null
                        && page.getFolioID().trim().equals(displayNum)) {
                    return page.getPageID();

                }
            }

        }

        return -1;
    }
    
    /**
     * A page ID that is not found yields 0, the same as a match at the first position, so callers
     * cannot tell a miss from page one.
     */
    public int getPageIndexFromPageID(int pageID) {
        int i = 0;
        for(i=0;i<mPageColl.size();i++)
        {
            PDFPage page = mPageColl.get(i);
            if(page.getPageID()==pageID)
            {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * The argument is used as a zero-based position in mPageColl, not as an ID. A position outside
     * the list throws IndexOutOfBoundsException.
     */
    public PDFPage getPageIDFromPageIndex(int pageID) {
        
        return mPageColl.get(pageID);
    }

    /**
     * Compares ignoring case against "" + folio, so a null folio becomes the text "null". A match
     * whose page ID is 0 is passed over and the scan goes on to later pages. displayNum must not
     * be null.
     */
    public int getCurrPageIDByDisplayNum(String displayNum) {
        for (int index = 0; index < mPageViewerColl.size(); index++) {
            UserPageVO[] currentPages = mPageViewerColl.get(index);

            for (int innerIndex = 0; innerIndex < currentPages.length; innerIndex++) {
                UserPageVO page = currentPages[innerIndex];
                String oldFolioID = ""
                        + page.getFolioID();

                if (displayNum
                        .equalsIgnoreCase(""
                                + page.getFolioID())) {
                    if (page.getPageID() != 0) {
                        return page.getPageID();
                    }

                }
            }

        }

        return -1;
    }

    /**
     * Same search as getCurrDisplayNumByPageId, but returns "" when mPageViewerColl is null, so it
     * can still be called after destroy.
     */
    public String getCurrPageDisplayNumByPageID(int pageID) {
        if (mPageViewerColl != null) {
            for (int index = 0; index < mPageViewerColl.size(); index++) {
                UserPageVO[] currentPages = mPageViewerColl.get(index);

                for (int innerIndex = 0; innerIndex < currentPages.length; innerIndex++) {
                    UserPageVO page = currentPages[innerIndex];
                    if (page.getPageID() == pageID) {
                        return page.getFolioID();

                    }
                }

            }
        }

        return "";
    }

    /**
     * Returns the position of the group holding the page, not the page's place inside that group.
     * For example, if group 3 holds pages 7 and 8, both IDs give 3. It returns -1 when the page is
     * not found.
     */
    public int getCurrPageNoByPageID(int pageID) {
        for (int index = 0; index < mPageViewerColl.size(); index++) {
            UserPageVO[] currentPages = mPageViewerColl.get(index);

            for (int innerIndex = 0; innerIndex < currentPages.length; innerIndex++) {
                UserPageVO page = currentPages[innerIndex];
                if (page.getPageID() == pageID) {
                    return index;

                }
            }

        }

        return -1;
    }

    @Override
    public void destroy() {

        // clear empties the same list objects that the getters handed out, so callers still
        // holding them see them empty.
        if (mPageColl != null) {
            mPageColl.clear();
        }

        if (mPageViewerColl != null) {
            mPageViewerColl.clear();

        }

        // After this, lookups that iterate mPageViewerColl or mPageColl without a null check throw
        // NullPointerException. Only the lookups that check for null first stay usable.
        mPageColl = null;
        mPageViewerColl = null;
    }

    // /////////////////////////////////////////////////////
    // Search Highlight Start
    // ////////////////////////////////////////////////////////
    private ArrayList<WordRectVO> mSearchRects = new ArrayList<>();
    /**
     * Rectangles for the second of two pages shown together, kept apart from those for the first
     * page (mSearchRects) and paired with mSearchSecondPageID.
     */
    private ArrayList<WordRectVO> mSearchSecondPageRects = new ArrayList<>();

    public ArrayList<WordRectVO> getSearchSecondPageRects() {
        return mSearchSecondPageRects;
    }

    public void setSearchHighlightSecondPageRects(
            ArrayList<WordRectVO> searchPageRects) {
        mSearchSecondPageRects = searchPageRects;
    }

    /**
     * Replaces the list reference rather than copying it, and null is accepted and returned as is
     * by getSearchRects.
     */
    public void setSearchHighlightRects(ArrayList<WordRectVO> searchRects) {
        mSearchRects = searchRects;
    }

    /**
     * Empties both lists in place, skipping either one if a setter left it null; the search page
     * IDs are left unchanged.
     */
    public void cleareSearchHighlightsRects() {
        if (mSearchRects != null) {
            mSearchRects.clear();
        }

        if (mSearchSecondPageRects != null) {
            mSearchSecondPageRects.clear();
        }
    }

    public ArrayList<WordRectVO> getSearchRects() {
        return mSearchRects;
    }

    private int mSearchSecondPageID;
    private int mSearchPageID;

    public int getSearchSecondPageID() {
        return mSearchSecondPageID;
    }

    public void setSearchSecondPageID(int searchSecondPageID) {
        mSearchSecondPageID = searchSecondPageID;
    }

    public int getSerachPageID() {
        return mSearchPageID;
    }

    public void setSerachPageID(int searchPageID) {
        mSearchPageID = searchPageID;
    }

    /**
     * Returns the group that holds the page, so all pages shown with it can be handled together.
     * It returns null when the page is not found or the list is unset.
     */
    public UserPageVO[] getVisiblePages(int currentPageID) {
        if (mPageViewerColl != null) {
            for (int index = 0; index < mPageViewerColl.size(); index++) {
                UserPageVO[] currentPages = mPageViewerColl.get(index);

                for (int innerIndex = 0; innerIndex < currentPages.length; innerIndex++) {
                    UserPageVO page = currentPages[innerIndex];

                    if (page.getPageID() == currentPageID) {
                        return currentPages;

                    }
                }

            }
        }

        return null;
    }

    /**
     * Same scan as getVisiblePages, but returns only the matching page instead of its group.
     */
    public UserPageVO getVisiblePageByPageID(int currentPageID) {
        if (mPageViewerColl != null) {
            for (int index = 0; index < mPageViewerColl.size(); index++) {
                UserPageVO[] currentPages = mPageViewerColl.get(index);

                for (int innerIndex = 0; innerIndex < currentPages.length; innerIndex++) {
                    UserPageVO page = currentPages[innerIndex];

                    if (page.getPageID() == currentPageID) {
                        return page;

                    }
                }

            }
        }

        return null;
    }

    public void setPrepackedBook(boolean IsPrepackedBook) {
        mIsPrepackedBook = IsPrepackedBook;
    }

    private int mCurrentTeacherAssesment = 0;
    private int mCurrentTeacherAssesmentPageID = 0;
    private boolean mIsPrepackedBook = false;
    private boolean mIsClassAssociated = false;
    /**
     * Both versions start at "1.0" and are only changed through their setters, so they are equal
     * until one is set.
     */
    private String mPreviousBookVersion = "1.0";
    private String mUpdatedBookVersion = "1.0";
    public boolean mIsPhysicalPackageAvailable = false;

    @Override
    public boolean IsPrepackedBook() {
        return mIsPrepackedBook;
    }

    @Override
    public boolean IsClassAssociated() {
        return mIsClassAssociated;
    }

    public void setClassAssociated(boolean IsClassAssociated) {
        mIsClassAssociated = IsClassAssociated;
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public void setDragging(boolean isDragging) {
        this.mIsDragging = isDragging;
    }

    public void setPreviousBookVersion(String PreviousBookVersion) {
        mPreviousBookVersion = PreviousBookVersion;
    }

    public void setUpdatedBookVersion(String UpdatedBookVersion) {
        mUpdatedBookVersion = UpdatedBookVersion;
    }

    @Override
    public String getPreviousBookVersion() {
        return mPreviousBookVersion;
    }

    @Override
    public String getUpdatedBookVersion() {
        return mUpdatedBookVersion;
    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        return mIsPhysicalPackageAvailable;
    }

    public void setPhysicalPackageAvailable(boolean IsPhysicalPackageAvailable) {
        mIsPhysicalPackageAvailable = IsPhysicalPackageAvailable;
    }

    @Override
    public String getCategoryName() {
        return mCategoryName;
    }

    private String mDictionaryId;
    private String mChapterAccess;
    private boolean isTeacherExclusive = false;
    /**
     * Starts true, and is separate from isBookEncrypt, which always returns false.
     */
    private boolean isBookEncripted = true;


    private String mCategoryName;
    private boolean isCorrectAnswer = true;

    @Override
    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    @Override
    public String getPreviewUri() {
        return mPreviewURI;
    }

    @Override
    public void setPreviewUri(String previewUri) {
        mPreviewURI = previewUri;
    }

    public boolean IsUgcChanged() {
        return mUgcChangedStatus;
    }

    public void setUgcChangedStatus(boolean status) {
        mUgcChangedStatus = status;
    }

    public String getStartTimeOnPage() {
        return mStartTimeOnPage;
    }

    public void setStartTimeOnPage(String startTimeOnPage) {
        mStartTimeOnPage = startTimeOnPage;
    }

    public void setPreviousPageID(int pageID) {
        mPreviousPageID = pageID;
    }

    public int getTempCurrentPageID() {
        return mTempCurrentPageID;
    }

    public void setTempCurrentPageID(int pageID) {
        mTempCurrentPageID = pageID;
    }

    public boolean isIsReadAloudAutoPlay() {
        return mIsReadAloudAutoPlay;
    }

   

    public boolean isReadToMe() {
        return mIsReadToMe;
    }

    public boolean isLetMeRead() {
        return mIsLetMeRead;
    }

    /**
     * All three flags are cleared first so that only the requested mode remains set. For example,
     * going from AUTOPLAY to READTOME leaves only mIsReadToMe true.
     */
    public void setReadAloudType(ReadAloudType type) {
        mIsReadAloudAutoPlay = false;
        mIsReadToMe = false;
        mIsLetMeRead = false;

        switch (type) {
        case AUTOPLAY:
            mIsReadAloudAutoPlay = true;
            break;

        case LETMEREAD:
            mIsLetMeRead = true;
            break;

        case READTOME:
            mIsReadToMe = true;
            break;

        default:
            break;
        }
    }

    public ReadAloudType getPreviousReadAloudType() {
        return mPreviousReadAloudType;
    }

    @Override
    public void setBookPages(int pages) {
        mPageCount = pages;
    }

    @Override
    public int getBookPages() {
        return mPageCount;
    }

    public void setBookCollectionType(String collectionType) {
        mCollectionType = collectionType;
    }

    public String getBookCollectionType() {
        return mCollectionType;
    }

    @Override
    public void setBookCollectionID(int collectionID) {
        mCollectionID = collectionID;
    }

    @Override
    public int getBookCollectionID() {
        return mCollectionID;
    }

    public void setBookCollectionTitle(String collectionTitle) {
        mCollectionTitle = collectionTitle;
    }

    @Override
    public String getBookCollectionTitle() {
        return mCollectionTitle;
    }

    @Override
    public EBookType getReaderType() {
        return eBookType;
    }

    @Override
    public void setBookCollectionThumbnail(String bothPath) {
        mCollectionThumbnail = bothPath;
    }

    @Override
    public String getBookCollectionThumbnail() {
        return mCollectionThumbnail;
    }

    /**
     * Always reports false, and the matching setter ignores its argument.
     */
    public boolean IsPhysicalPackageMissing() {
         return false;
    }

    public void setIsPhysicalPackageMissing(boolean IsPhysicalPackageMissing) {
         
    }
    
    /**
     * With isReset false, the current mode is saved, checking LETMEREAD, then READTOME, then
     * AUTOPLAY. If no flag is set, the saved value is left as it was rather than set to NONE.
     */
    public void setPreviousReadAloudType(boolean isReset){
        if(isReset){
            mPreviousReadAloudType = ReadAloudType.NONE;
            
        }else{
            if(mIsLetMeRead){
                mPreviousReadAloudType = ReadAloudType.LETMEREAD;
                
            }else if(mIsReadToMe){
                mPreviousReadAloudType = ReadAloudType.READTOME;
                
            }else if(mIsReadAloudAutoPlay){
                mPreviousReadAloudType = ReadAloudType.AUTOPLAY;
            }
        }
    }
    
    /**
     * Applies the saved mode through setReadAloudType. For example, saving while in LETMEREAD,
     * switching to AUTOPLAY, then calling this brings back LETMEREAD.
     */
    public void setLastReadAloudType(){
        setReadAloudType(mPreviousReadAloudType);
        
    }

    public String getAudioBookType() {
        return mAudioBookType;
    }

    public void setAudioBookType(String mAudioBookType) {
        this.mAudioBookType = mAudioBookType;
    }

    public boolean isReadAloudAudioPlaying() {
        return mIsReadAloudAudioPlaying;
    }

    public void setReadAloudAudioPlaying(boolean isAudioPlaying) {
        mIsReadAloudAudioPlaying = isAudioPlaying;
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
     * true adds one and false resets to zero. The field is also public, so it can be changed
     * without this method.
     */
    public void setCurrentPageReadAloudAudioPlayedLinkCount(boolean isIncrement) {
        if(isIncrement){
            ++mCurrentPageReadAloudAudioPlayedLinkCount;
        }else{
            mCurrentPageReadAloudAudioPlayedLinkCount = 0;
        }
    }

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }

    private EBookType eBookType;
    private boolean isAutoScroll = false;
    private boolean isExternalMarkUpClicked=false;
	private boolean mSearchModeEnable = false;


    public void setCurrentPageByDisplayNum(String folioID,boolean goWhenCached) {
        // Parses the folio as a number and subtracts one, so "12" gives page ID 11. A non-numeric
        // folio such as "xii" throws NumberFormatException before either field changes. No
        // listeners are notified here.
        mCurrPageID = Integer.parseInt(folioID) - 1;
        mCurrFolioID = folioID;
    }

    // Notifies every still referenced navigation listener about the page change
    void broadcastNavigationListeners(boolean pageChangeFlag) {
        // The try wraps the whole loop, so an exception from one listener stops the listeners
        // after it from being notified; the exception is printed.
        try {
            for (int i = 0; i < mNavListener.size(); i++) {
                NavigationListener listener = mNavListener.get(i).get();
                if (listener != null) {
                    // The flag is passed on to the listener unchanged.
                    listener.onPageChanged(mPreviousPageID, mCurrPageID, pageChangeFlag);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNavigationListener(NavigationListener listener) {
        mNavListener.add(new SoftReference<>(listener));
    }

    public void addPopUpVisibilityListener(PopUpVisibilityListener listener) {
        mPopUpVisibilityListener.add(new SoftReference<>(listener));
    }

    /**
     * Cleared soft references are skipped; each live listener is asked to close its pop-up in the
     * order it was added.
     */
    public void closePopUp() {
        if (mPopUpVisibilityListener != null) {
            for (int i = 0; i < mPopUpVisibilityListener.size(); i++) {
                PopUpVisibilityListener listener = mPopUpVisibilityListener.get(i).get();
                if (listener != null) {
                    listener.closePopUp();
                }
            }
        }
    }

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
    // Teacher Assigned book
    private final String INSTRUCTOR_TAG = "instructors";
    private ArrayList<IClass> mClassList;
    private String mClassJsonList;

    @Override
    public ArrayList<IClass> getClassList() {
        return mClassList;
    }

    /**
     * From here to the end each getter returns null, 0 or false and each setter discards its
     * value. Values given to those setters are therefore lost.
     */
    @Override
    public String getARLevel() {
        return null;
    }

    @Override
    public void setARLevel(String arLevel) {

    }

    @Override
    public String getBookFilePath() {
        return null;
    }

    @Override
    public void setBookFilePath(String filePath) {

    }

    @Override
    public String getBookFileSize() {
        return null;
    }

    @Override
    public void setBookFileSize(String fileSize) {

    }

    @Override
    public String getBookMode() {
        return null;
    }

    @Override
    public void setBookMode(String mode) {

    }

    @Override
    public String getBookSource() {
        return null;
    }

    @Override
    public void setBookSource(String source) {

    }

    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        return null;
    }

    @Override
    public String getClassJsonList() {
        return null;
    }

    @Override
    public void setClassJsonList(String classJsonList) {

    }

    @Override
    public String getCopyRightYear() {
        return null;
    }

    @Override
    public void setCopyRightYear(String copyRightYear) {

    }

    @Override
    public String getDirection() {
        return null;
    }

    @Override
    public void setDirection(String direction) {

    }

    @Override
    public String getInterestLevel() {
        return null;
    }

    @Override
    public void setInterestLevel(String interestLevel) {

    }

    @Override
    public String getLanguage() {
        return null;
    }

    @Override
    public void setLanguage(String language) {

    }

    @Override
    public String getLexileMeasure() {
        return null;
    }

    @Override
    public void setLexileMeasure(String lexileMeasure) {

    }

    @Override
    public ArrayList<LinkVO> getLinkColl() {
        return null;
    }

    @Override
    public int getMaxHighlight() {
        return 0;
    }

    @Override
    public void setMaxHighlight(int maxHighlight) {

    }

    @Override
    public int getMaxWords() {
        return 0;
    }

    @Override
    public void setMaxWords(int maxWords) {

    }

    @Override
    public String getMetaDataPages() {
        return null;
    }

    @Override
    public void setMetaDataPages(String metaDataPages) {

    }

    public String getPotraitThmburl() {
        return null;
    }

    @Override
    public String getPublisherName() {
        return null;
    }

    @Override
    public void setPublisherName(String publisherName) {

    }

    @Override
    public ArrayList<SearchItemVO> getSearchlist() {
        return null;
    }

    @Override
    public String getSeriesTitle() {
        return null;
    }

    @Override
    public void setSeriesTitle(String seriesTitle) {

    }

    /**
     * Returns null even though setThumbURI stores a URI; that stored value is read only through
     * getLandscapeThumbURI.
     */
    @Override
    public String getThumbURI() {
        return null;
    }

    @Override
    public ArrayList<TableOfContentVO> getTocdata() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getallthumbanail() {
        return null;
    }

    @Override
    public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return null;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return null;
    }

    @Override
    public boolean isBookEncrypt() {
        return false;
    }

    @Override
    public void setBookEncrypt(boolean isEncrypt) {

    }

    @Override
    public boolean isShowFolio() {
        return false;
    }

    @Override
    public void setShowFolio(boolean showFolio) {

    }

    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
        return null;
    }

    @Override
    public boolean isBookDownloading() {
        return false;
    }

	@Override
	public BookState getCurrentState() {
		return null;
	}

	@Override
	public void setCurrentState(BookState state) {
		
	}
    

    @Override
    public boolean isBookDownloaded() {
        return false;
    }

 

    @Override
    public String getBookAssetType() {
        return null;
    }

    @Override
    public void setBookAssetType(String assetType) {

    }

    public void setBookCollections(ArrayList<IBook> collection) {
        
    }

    public ArrayList<IBook> getBookCollections() {
        return null;
    }

}
