/*
 * Holds one process-wide store of reader state shared across the reading screens: page geometry,
 * zoom and fling flags, the current interaction mode, pen and highlight settings, navigation
 * history, assessment pages and the open PDF document. Callers reach it through getInstance, which
 * lazily builds the single instance together with the static page, web view and page-status
 * collections. reset and destroy drop the instance, so the next getInstance builds a fresh one
 * with fresh collections. Mode, refresh and pen-toolbar changes go out to listener lists held
 * through SoftReference, while highlight, pen-marker, annotation and video events each go to a
 * single listener slot. History navigation needs updatePageHistory, the previous/next readers and
 * setHistoryStackPosition used together, since updatePageHistory never moves the position itself.
 */
package com.rentalio.commons.notifier;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.listener.PentoolControlListener;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.listener.YoutubeChangeListener;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.Views.PageView;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Page;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class GlobalDataManager implements IDestroyable {

    /**
     * The single shared instance. It is public and static, so any code can read it or set it to
     * null, and getInstance builds a new object only while it is null.
     */
    public static GlobalDataManager mInstance = null;
    private PDFDoc mCore;
    private RecyclerView recyclerView;
    private NavigationAndRefreshListener mListener;
    private boolean mIsFlingEnabled = true;
    private boolean mIsZoomInProgress;
    private float mCurrScale = 1.0f;
    private boolean mIsAnyPopupVisible = false;
    private boolean mIsReviewMode = false;
    private UserVO mUserVO;
    private KitabooFixedBook mBookData;
    private int mContainerWidth;
    private int mContainerHeight;
    private int mCurrentPagePosition;
    private PlayerState mState = PlayerState.NAVIGATION;
    private int mScreenOrientation;
    private boolean mPenDeleteMode;
    /**
     * Each state listener is held through a SoftReference, so a listener the garbage collector has
     * cleared is skipped during broadcasts rather than called.
     */
    private ArrayList<SoftReference<PlayerStateChangedListener>> mPlayerStateListenerColl = new ArrayList<SoftReference<PlayerStateChangedListener>>();
    /**
     * Pen toolbar listeners, also soft-referenced; addPentoolListener is the only method that
     * touches this list besides the broadcast, so entries are never removed by this class.
     */
    private ArrayList<SoftReference<PentoolControlListener>> mPentoolListenerColl = new ArrayList<>();
    /**
     * Visited page numbers, oldest first. mHistoryStackPosition counts the entries at or behind
     * the current page, so the current page sits at index position - 1 and forward history starts
     * at index position.
     */
    private LinkedList<Integer> mHistoryStack = new LinkedList<>();
    private int mHistoryStackPosition;
    private boolean mAutoPlay = false;
    private String mSearchText = "";
    private EBookType mBookType = EBookType.DEFAULT;
    private int mHighlightType;
    private static String accountType;
    private static HashMap<String, WebView> holder;
    private static ArrayList<WebView> webViews;
    private HighlightManagerListener mHighlightListner;
    private ArrayList<PentoolVO> mSelectedPenPathVos = new ArrayList<>();
    private PenMarkerEventListner mPenMarkerListener;
    /**
     * Default pen sizes: 12 for the medium size and 3 for the pen, each replaced only through its
     * setter.
     */
    private int mMediumPenSize = 12;
    private int mPenSize = 3;
    //Annotation Listener
    private TextAnnotationCallback mAnnotationListener;
    /**
     * These static collections are created inside getInstance when a new instance is built, so
     * they are null until the first getInstance call and are shared by whichever instance is
     * current.
     */
    private static HashMap<String, PageView> mCollectionOfPageViewFixedEpub;
    private static HashMap<Integer, PageVO> pageData;
    private static HashMap<Integer, Boolean> pageStatus;
    private ArrayList<TableOfContentVO> epubFixedTocdata;
    private ArrayList<TableOfContentVO> epubTocdata;
    private ArrayList<TableOfContentVO> pdfTocdata;
    private YoutubeChangeListener mYoutubeChangeListener;
    private long mTocSelectLinkId = 0;
    private boolean mIsAutoFling = false;
    public int i = 0;
    private boolean isHistoryNavigationRecordRequired = true;
    private LinkVO mLastClickedLinkVo;
    private boolean mIsAnyClickClicked = false;
    private int currentTouchedPagePosition;
    private boolean pagesLoading = false;
    private int pageHeight;
    private boolean orientationChanged = false;
    private int pageWidth;
    private boolean clickedFromTOCItem;
    private boolean highlightItemClicked;
    /**
     * Backs getPenColor and setPenColor and starts as the literal shown.
     */
    private String getSelectedPenPathVos = "010002";
    private boolean _NoteStudentStudentEnable;
    private boolean _isNoteTeacherStudentEnable;
    private boolean _isHighlightStudentStudentEnable;
    private boolean _isHighlightTeacherStudentEnable;
    private Pair<Long, RectF> mCurrAudioSyncRect;
    private boolean mIsPenToolOpen;
    private ArrayList<UserPageVO> mAssessmentpages = new ArrayList<>();
    private LinkedList<SoftReference<RefreshListener>> mRefreshListenerColl = new LinkedList<>();
    private int pagePos;
    private boolean newTeacherReviewModeOn = false;
    private MotionEvent currentTouchedPoint;
    private boolean isDoneClicked;
    private boolean startOrientation;
    private int currentElasticSearchPositionReflow;
    private boolean elasticSearchActive;
    private int lastSelectedPenColor;
    /**
     * A separate flag from orientationChanged with its own accessor pair, so setting one leaves
     * the other untouched.
     */
    private boolean orientationchanged;
    private String searchInput;

    public boolean isOrientationChanged() {
        return orientationChanged;
    }

    public void setOrientationChanged(boolean orientationChanged) {
        this.orientationChanged = orientationChanged;
    }

    /**
     * Static accessor for the static map declared below; it returns null if getInstance has never
     * run.
     */
    public static HashMap<Integer, PageView> getPageViews() {
        return pageViews;
    }

    private static HashMap<Integer, PageView> pageViews;

    public static ArrayList<WebView> getWebViews(){
        return webViews;
    }

    public HashMap<String, WebView> getPageHolder() {
        return holder;
    }

    public HashMap<Integer, PageVO> getPageData() {
        return pageData;
    }

    public HashMap<String, PageView> getPageViewCollectionFixedEpub() {
        return mCollectionOfPageViewFixedEpub;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isDoneClicked() {
        return isDoneClicked;
    }

    public void setDoneClicked(boolean isDoneClicked) {
        this.isDoneClicked = isDoneClicked;
    }

    public int getLastSelectedPenColor() {
        return lastSelectedPenColor;
    }

    public void setLastSelectedPenColor(int lastSelectedPenColor) {
        this.lastSelectedPenColor = lastSelectedPenColor;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public HashMap<Integer, Boolean> getPageStatus() {
        return pageStatus;
    }

    /**
     * Writes into the static pageStatus map, so getInstance must have run first; a repeated tag
     * overwrites its earlier flag.
     */
    public void setPageStatus(int tag, boolean isLoaded) {
        pageStatus.put(tag, isLoaded);
    }

    private boolean isClassAssociated = false;

    public boolean isClassAssociated() {
        return isClassAssociated;
    }

    public void setClassAssociated(boolean classAsociated) {
        this.isClassAssociated = classAsociated;
    }

    private boolean isCorrectAnswer = true;
    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        this.isCorrectAnswer = correctAnswer;
    }

    public boolean is_NoteStudentStudentEnable() {
        return _NoteStudentStudentEnable;
    }

    public void set_NoteStudentStudentEnable(boolean _NoteStudentStudentEnable) {
        this._NoteStudentStudentEnable = _NoteStudentStudentEnable;
    }

    public boolean is_isNoteTeacherStudentEnable() {
        return _isNoteTeacherStudentEnable;
    }

    public void set_isNoteTeacherStudentEnable(boolean _isNoteTeacherStudentEnable) {
        this._isNoteTeacherStudentEnable = _isNoteTeacherStudentEnable;
    }

    public boolean is_isHighlightStudentStudentEnable() {
        return _isHighlightStudentStudentEnable;
    }

    public void set_isHighlightStudentStudentEnable(boolean _isHighlightStudentStudentEnable) {
        this._isHighlightStudentStudentEnable = _isHighlightStudentStudentEnable;
    }

    public boolean is_isHighlightTeacherStudentEnable() {
        return _isHighlightTeacherStudentEnable;
    }

    public void set_isHighlightTeacherStudentEnable(boolean _isHighlightTeacherStudentEnable) {
        this._isHighlightTeacherStudentEnable = _isHighlightTeacherStudentEnable;
    }

    /**
     * accountType is static and is touched by neither getInstance, reset nor destroy, so its value
     * carries over to a newly built instance.
     */
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        GlobalDataManager.accountType = accountType;
    }

    public NavigationAndRefreshListener getmListener() {
        return mListener;
    }

    public void setmListener(NavigationAndRefreshListener mListener) {
        this.mListener = mListener;
    }

    public ArrayList<TableOfContentVO> getEpubFixedTocdata() {
        return epubFixedTocdata;
    }

    public void setEpubFixedTocdata(ArrayList<TableOfContentVO> epubFixedTocdata) {
        this.epubFixedTocdata = epubFixedTocdata;
    }

    public ArrayList<TableOfContentVO> getPdfTocdata() {
        return pdfTocdata;
    }

    public void setPdfTocdata(ArrayList<TableOfContentVO> pdfTocdata) {
        this.pdfTocdata = pdfTocdata;
    }


    /**
     * Only one listener is kept: a second call replaces the first, and
     * removeCloseYoutubeChangeListener empties the slot.
     */
    public void addCloseYoutubeChangeListener(YoutubeChangeListener listener) {
        mYoutubeChangeListener = listener;
    }

    /**
     * Does nothing when no listener is registered.
     */
    public void notifyCloseYoutubeChange() {
        if (mYoutubeChangeListener != null)
            mYoutubeChangeListener.closeYoutubePlayer();
    }

    public void removeCloseYoutubeChangeListener() {
        mYoutubeChangeListener = null;
    }

    public boolean isHistoryNavigationRecordRequired() {
        return isHistoryNavigationRecordRequired;
    }

    public void setHistoryNavigationRecordRequired(boolean historyNavigationRecordRequired) {
        isHistoryNavigationRecordRequired = historyNavigationRecordRequired;
    }

    /**
     * Keeps the caller's list reference itself, so later edits the caller makes to that list show
     * up here, and destroy's clear empties the caller's list too.
     */
    public void setAssessmentData(ArrayList<UserPageVO> assessmentpages) {
        this.mAssessmentpages = assessmentpages;
    }

    public ArrayList<UserPageVO> getAssessmentPenMarks() {
        return mAssessmentpages;
    }

    /**
     * Scans the assessment pages in order and returns the first whose folio ID equals folioId.
     * When none match it returns a new empty UserPageVO rather than null, so a miss cannot be
     * detected with a null check. getFolioID is called on each entry before equals, so folioId may
     * be null but each stored entry's folio ID must not be.
     */
    public UserPageVO getAssessmentPenMark(String folioId) {
        for (int i = 0; i < mAssessmentpages.size(); i++) {
            if (mAssessmentpages.get(i).getFolioID().equals(folioId))
                return mAssessmentpages.get(i);
        }

        return new UserPageVO();
    }

    /**
     * Same lookup as getAssessmentPenMark, written with an enhanced for loop: the first match wins
     * and a miss yields a new empty UserPageVO.
     */
    public UserPageVO getAssessment(String folioId) {
        for (UserPageVO userPageVO : mAssessmentpages) {
            if (userPageVO.getFolioID().equals(folioId))
                return userPageVO;
        }

        return new UserPageVO();
    }

    /**
     * Builds the instance lazily, and only in that same branch replaces all six static maps and
     * lists with empty ones. Views, web views and page flags stored before a reset or destroy are
     * therefore dropped from these collections once the next instance is created.
     */
    public static GlobalDataManager getInstance() {
        if (mInstance == null) {
            mInstance = new GlobalDataManager();
            pageStatus=new HashMap<Integer, Boolean>();
            pageData=new HashMap<Integer, PageVO>();
            holder=new HashMap<String, WebView>();
            webViews=new ArrayList<WebView>();
            pageViews = new HashMap<Integer, PageView>();
            mCollectionOfPageViewFixedEpub=new HashMap<String, PageView>();
        }
        return mInstance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private GlobalDataManager() {}

    /**
     * Only clears the static reference. The current object and the static collections stay as they
     * are until the next getInstance replaces the collections. The instance argument is not read.
     */
    public void reset(GlobalDataManager instance) {
        mInstance = null;
    }

    /**
     * Records pageNumber as the newest entry. mHistoryStackPosition must not exceed the stack
     * size, because the trimming loop removes from the tail until the size equals it. The position
     * is not changed here, so the caller updates it through setHistoryStackPosition. Example:
     * stack [3, 7, 9] at position 2 drops 9 and then appends 12, giving [3, 7, 12]; a call with 7
     * instead would append nothing.
     */
    public void updatePageHistory(int pageNumber) {
        // Drop forward history beyond the current position before recording a new page
        while (mHistoryStackPosition != mHistoryStack.size())
            mHistoryStack.removeLast();
        // Skips the add when pageNumber equals the last entry, so consecutive duplicates are never
        // stored. The Integer is unboxed here, so values are compared, not references.
        if (mHistoryStack.size() != 0) {
            if (mHistoryStack.get(mHistoryStack.size() - 1) != pageNumber)
                mHistoryStack.add(pageNumber);
        } else {
            mHistoryStack.add(pageNumber);
        }
    }

    /**
     * Reads the entry two below the position, which is the page before the current one at position
     * - 1, then steps the position back by one. Example: stack [3, 7, 12] at position 3 returns 7
     * and leaves position 2. With position below 2 the read throws, the catch returns -1 and the
     * position stays unchanged, so -1 means there is no earlier page.
     */
    public int getPreviousHistoryPage() {
        try {
            int previousPage = mHistoryStack.get(mHistoryStackPosition - 2);
            mHistoryStackPosition = mHistoryStackPosition - 1;
            return previousPage;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reads the entry at the position, the first page ahead of the current one, then advances.
     * Example: [3, 7, 12] at position 2 returns 12 and leaves position 3. At position 3 the read
     * throws, -1 comes back and the position stays unchanged.
     */
    public int getNextHistoryPage() {
        try {
            int nextPage = mHistoryStack.get(mHistoryStackPosition);
            mHistoryStackPosition = mHistoryStackPosition + 1;
            return nextPage;
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isAutoPlay() {
        return mAutoPlay;
    }

    public void setAutoPlay(boolean mAutoPlay) {
        this.mAutoPlay = mAutoPlay;
    }

    public long getTocSelectLinkId() {
        return mTocSelectLinkId;
    }

    public void setTocSelectLinkId(long mTocSelectLinkId) {
        this.mTocSelectLinkId = mTocSelectLinkId;
    }

    public int getHighlightType() {
        return mHighlightType;
    }

    public void setHighlightType(int mHighlightType) {
        this.mHighlightType = mHighlightType;
    }

    public void setPagesLoading(boolean state) {
        this.pagesLoading = state;
    }

    public boolean arePagesLoading() {
        return pagesLoading;
    }

    public void setFlingEnabled(boolean state) {
        mIsFlingEnabled = state;
    }

    public boolean isZoomInProgress() {
        return mIsZoomInProgress;
    }

    public void setZoomInProgress(boolean value) {
        mIsZoomInProgress = value;
    }


    /**
     * True only while the mode is NAVIGATION; every other PlayerState counts as non-default.
     */
    public boolean isInDefaultMode() {
        return mState == PlayerState.NAVIGATION;
    }


    /**
     * Returns true in every mode and has no setter.
     */
    public boolean isZoomEnabled() {
        return true;
    }

    public boolean isFlingEnabled() {
        return mIsFlingEnabled;
    }

    public float getScale() {
        return mCurrScale;
    }

    public void setScale(float scale) {
        mCurrScale = scale;
    }

    public int getPagesContainerWidth() {
        return mContainerWidth;
    }

    public int getPagesContainerHeight() {
        return mContainerHeight;
    }

    public void setPagesContainerWidth(int pagesContainerWidth) {
        mContainerWidth = pagesContainerWidth;
    }

    public void setPagesContainerHeight(int pagesContainerHeight) {
        mContainerHeight = pagesContainerHeight;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    public void setLocalBookData(KitabooFixedBook mBookData) {
        this.mBookData = mBookData;
    }

    /**
     * Creates an empty KitabooFixedBook on first read when none was set, so this never returns
     * null. Later reads return that same object until setLocalBookData replaces it.
     */
    public KitabooFixedBook getLocalBookData() {
        if (mBookData == null)
            mBookData = new KitabooFixedBook();
        return mBookData;
    }

    /**
     * Returns the live list, so edits made by callers change what the previous/next readers
     * return.
     */
    public LinkedList<Integer> getHistoryStack() {
        return mHistoryStack;
    }

    @Override
    public void destroy() {
        // The list fields can be replaced through setters, including with null, hence the check
        // before each clear.
        if (mSelectedPenPathVos != null)
            mSelectedPenPathVos.clear();
        if (mPlayerStateListenerColl != null)
            mPlayerStateListenerColl.clear();
        if (mAssessmentpages != null)
            mAssessmentpages.clear();
        if (mRefreshListenerColl != null)
            mRefreshListenerColl.clear();
        if (pageViews != null)
            pageViews.clear();
        if (mCollectionOfPageViewFixedEpub != null)
            mCollectionOfPageViewFixedEpub.clear();
        if (holder != null)
            holder.clear();
        if (webViews != null)
            webViews.clear();
        mHistoryStack = null;
        mInstance = null;

    }

    /**
     * Interaction modes. NAVIGATION is the starting value of mState and the one isInDefaultMode
     * tests for.
     */
    public enum PlayerState {
        NAVIGATION,
        HIGHLIGHT,
        PEN_ENABLE,
        BOOKMARK,
        ASSESSMENT,
        PEN_DISABLE,
        STICKYNOTE,
        SEARCH,
        AUDIOMODE,
        MODE_TEXT_ANNOTATION,
        ELASTIC
    }

    public PlayerState getCurrMode() {
        return mState;
    }


    /**
     * playerStateChanged carries no argument, so listeners learn the new mode only by calling
     * getCurrMode. That is why the field is written before the broadcast; setting the same mode
     * again still notifies every live listener.
     */
    public void setCurrMode(PlayerState state) {
        mState = state;
        broadcastStateChange();
    }

    /**
     * Sends playerPageRefresh to the same state listeners without changing the mode.
     */
    public void refreshAssestOnPage() {
        broadcastPageRefresh();
    }

    /**
     * Sends playerHighlightRefresh to the state listeners, again leaving the mode as it is.
     */
    public void refreshHighLightOnPage() {
        broadcastHighLightRefresh();
    }

    public int getCurrentPagePosition() {
        return mCurrentPagePosition;
    }

    public void setCurrentPagePosition(int currentPage) {
        mCurrentPagePosition = currentPage;
    }


    public boolean isInPenDeleteMode() {
        return mPenDeleteMode;
    }

    public void setPenDeleteMode(boolean status) {
        mPenDeleteMode = status;
    }


    /**
     * Walks the list by index and skips entries whose referent has been cleared. The try encloses
     * the whole loop, so an exception from one listener is printed and ends the pass, and
     * listeners later in the list are not notified.
     */
    private void broadcastStateChange() {
        try {
            for (int i = 0; i < mPlayerStateListenerColl.size(); i++) {
                PlayerStateChangedListener l = mPlayerStateListenerColl.get(i).get();
                if (l != null)
                    l.playerStateChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as broadcastStateChange but calls playerPageRefresh; one throwing listener
     * likewise stops the rest.
     */
    private void broadcastPageRefresh() {
        try {
            for (int i = 0; i < mPlayerStateListenerColl.size(); i++) {
                PlayerStateChangedListener l = mPlayerStateListenerColl.get(i).get();
                if (l != null)
                    l.playerPageRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk again, calling playerHighlightRefresh on each live listener.
     */
    private void broadcastHighLightRefresh() {
        try {
            for (int i = 0; i < mPlayerStateListenerColl.size(); i++) {
                PlayerStateChangedListener l = mPlayerStateListenerColl.get(i).get();
                if (l != null)
                    l.playerHighlightRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes a SoftReference built by the caller, unlike addRefreshListeners, which wraps the
     * listener itself. Adding the same listener twice makes it receive each broadcast twice.
     */
    public void addPageStateChangedListener(SoftReference<PlayerStateChangedListener> listener) {
        mPlayerStateListenerColl.add(listener);
    }

    /**
     * Matches by identity on the referent and removes only the first match. An entry whose
     * referent was cleared no longer matches a live listener and stays in the list.
     */
    public void removePageStateChangedListener(PlayerStateChangedListener listener) {
        try {
            for (int i = 0; i < mPlayerStateListenerColl.size(); i++) {
                if (mPlayerStateListenerColl.get(i).get() == listener) {
                    mPlayerStateListenerColl.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public Pair<Long, RectF> getCurrAudioSyncRect() {
        return mCurrAudioSyncRect;
    }

    /**
     * Stores the pair before broadcasting, because refresh listeners receive no argument and must
     * read the new value through getCurrAudioSyncRect. A null pair is stored and broadcast the
     * same way.
     */
    public void setCurrAudioSyncRect(Pair<Long, RectF> mCurrAudioSyncRect) {
        try {
            this.mCurrAudioSyncRect = mCurrAudioSyncRect;
            broadcastRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the listener in a SoftReference, so unless the caller keeps its own reference the
     * listener may be cleared and then skipped by broadcastRefresh.
     */
    public void addRefreshListeners(RefreshListener l) {
        mRefreshListenerColl.add(new SoftReference<RefreshListener>(l));
    }

    /**
     * Removes the first entry whose live referent is l and skips cleared entries, so a duplicate
     * registration leaves one copy behind.
     */
    public void removeRefreshListeners(RefreshListener l) {
        try {
            for (int i = 0; i < mRefreshListenerColl.size(); i++) {
                if (mRefreshListenerColl.get(i).get() != null)
                    if (mRefreshListenerColl.get(i).get() == l) {
                        mRefreshListenerColl.remove(i);
                        break;
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Public, so any caller can force a refresh of all live listeners. The try wraps the loop, so
     * a listener that throws stops the remaining ones for this pass.
     */
    public void broadcastRefresh() {
        try {
            for (int i = 0; i < mRefreshListenerColl.size(); i++) {
                if (mRefreshListenerColl.get(i).get() != null)
                    mRefreshListenerColl.get(i).get().refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isReviewMode() {
        return mIsReviewMode;
    }


    public void setisReviewMode(boolean mIsReviewMode) {
        this.mIsReviewMode = mIsReviewMode;
    }

    public int getHistoryStackPosition() {
        return mHistoryStackPosition;
    }

    public void setHistoryStackPosition(int mHistoryStackPosition) {
        this.mHistoryStackPosition = mHistoryStackPosition;
    }

    public boolean isAutoFling() {
        return mIsAutoFling;
    }

    public void setAutoFling(boolean mIsAutoFling) {
        this.mIsAutoFling = mIsAutoFling;
    }


    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String mSearchText) {
        this.mSearchText = mSearchText;
    }

    public boolean IsAnyPopupVisible() {
        return mIsAnyPopupVisible;
    }

    public void setAnyPopupVisible(boolean isVisible) {
        mIsAnyPopupVisible = isVisible;
    }

    public void setLastClickedLinkVo(LinkVO mLastClickedLinkVo) {
        this.mLastClickedLinkVo = mLastClickedLinkVo;
    }

    public LinkVO getLastClickedLinkVo() {
        return mLastClickedLinkVo;
    }

    public EBookType getBookType() {
        return mBookType;
    }

    public void setBookType(EBookType mBookType) {
        this.mBookType = mBookType;
    }

    public UserVO getUserVO() {
        return mUserVO;
    }

    public void setUserVO(UserVO mUserVO) {
        this.mUserVO = mUserVO;
    }

    /**
     * A single slot: each highlight broadcast below forwards to this listener and does nothing
     * while it is unset.
     */
    public void setHighlightmanagerListener(HighlightManagerListener mHighlightListner) {
        this.mHighlightListner = mHighlightListner;
    }

    public void broadcastHighlightDrawListner(HighlightVO vos) {
        if (mHighlightListner != null)
            mHighlightListner.highlightDrawCompleted(vos);
    }

    public void broadcastOnNoteDragListener(HighlightVO vos) {
        if (mHighlightListner != null)
            mHighlightListner.onNoteDragged(vos);
    }

    private void broadcastHighlightView() {
    }

    public void broadcastPagetextselectedListner(Rect rect, String text) {
        if (mHighlightListner != null)
            mHighlightListner.onPagetextSelected(rect, text);
    }

    public void broadcastHighlighttaped(HighlightVO hVO) {
        if (mHighlightListner != null)
            mHighlightListner.onHighlightTaped(hVO);
    }

    public void broadcastNotetaped(HighlightVO VO) {
        if (mHighlightListner != null)
            mHighlightListner.onNoteTaped(VO);
    }

    public void broadcastLongpressNotetaped(View v) {
        if (mHighlightListner != null)
            mHighlightListner.onStickynoteLongpress(v);
    }

    public void closeStickyNoteOverLay(float x, float y) {
        if (mHighlightListner != null)
            mHighlightListner.closeStickyNoteOverLay(x, y);
    }

	public void closeDictionary()
	{
		if(mHighlightListner!=null)
			mHighlightListner.closeDictionary();
	}
    /**
     * Forwards only when a pen-marker listener is set and penVos is non-null; a null selection is
     * dropped without notice.
     */
    public void broadcastPenSelectedListner(PentoolVO penVos) {
        if (mPenMarkerListener != null && penVos != null)
            mPenMarkerListener.onPenSelectedForDeletion(penVos);
    }

    public ArrayList<PentoolVO> getSelectedPenPathVos() {
        return mSelectedPenPathVos;
    }

    /**
     * Replaces the list reference, so destroy later clears whichever list was last passed in here.
     */
    public void setSelectedPenPathVos(ArrayList<PentoolVO> mSelectedPenPathVos) {
        this.mSelectedPenPathVos = mSelectedPenPathVos;
    }

    public void broadcastPenDrawListner(PentoolVO pentoolVo) {
        if (mPenMarkerListener != null && pentoolVo != null) {
            mPenMarkerListener.onPenDrawCompleted(pentoolVo);
        }
    }


    public void broadcastPenUndoListner(PentoolVO pentoolVo) {
        if (mPenMarkerListener != null && pentoolVo != null) {
            mPenMarkerListener.onPenUndoCompleted(pentoolVo);
        }
    }

    /**
     * Returns the color string held in the getSelectedPenPathVos field.
     */
    public String getPenColor() {
        return getSelectedPenPathVos;
    }

    public void setPenColor(String newColor) {
        getSelectedPenPathVos = newColor;
    }

    public int getPenSize() {
        return mPenSize;
    }

    public void setPenSize(int mPenSize) {
        this.mPenSize = mPenSize;
    }


    public void setMediumPenSize(int penSize) {
        mMediumPenSize = penSize;
    }

    public int getMediumPenSize() {
        return mMediumPenSize;
    }

    public void setPenMarkerEventListner(PenMarkerEventListner listener) {
        mPenMarkerListener = listener;
    }

    /**
     * Stores the flag first because broadcastPentoolListeners reads it to choose between
     * openPentoolbar and closePentoolbar for every live listener. Setting the same value again
     * repeats the calls.
     */
    public void setPentoolBarOpen(boolean isOpen) {
        mIsPenToolOpen = isOpen;
        broadcastPentoolListeners();
    }

    /**
     * Unlike the other broadcasts this loop has no try, so an exception from a listener propagates
     * to the caller of setPentoolBarOpen.
     */
    void broadcastPentoolListeners() {
        for (int i = 0; i < mPentoolListenerColl.size(); i++) {
            PentoolControlListener l = mPentoolListenerColl.get(i).get();
            if (l != null) {
                if (mIsPenToolOpen)
                    l.openPentoolbar();
                else
                    l.closePentoolbar();
            }
        }
    }

    public boolean getPentoolBarOpen() {
        return mIsPenToolOpen;
    }

    public void addPentoolListener(PentoolControlListener l) {
        mPentoolListenerColl.add(new SoftReference<PentoolControlListener>(l));
    }

    public boolean IsAnyLinkClicked() {
        return mIsAnyClickClicked;
    }

    public void setAnyLinkClicked(boolean value) {
        mIsAnyClickClicked = value;
    }

    /**
     * Holds the document that getPageSize reads, so it must be set before getPageSize is called.
     */
    public void setPDFDoc(PDFDoc core) {
        mCore = core;
    }

    public PDFDoc getPdfDoc() {
        return mCore;
    }

    /**
     * Takes a zero-based page index, with -1 treated as the first page, and converts it to the
     * one-based number PDFDoc expects: index 4 reads page 5, and both -1 and 0 read page 1. A
     * PDFNetException is printed and yields PointF(0, 0), so a zero size marks a failed lookup.
     * Other exceptions are not caught here.
     */
    public PointF getPageSize(int i) {
        if (i == -1)
            i = 0;
        // PDFDoc page numbers start at 1
        i = i + 1;
        try {
            Page pg = getPdfDoc().getPage(i);
            return new PointF((float) pg.getPageWidth(), (float) pg.getPageHeight());
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return new PointF();
    }

    /**
     * One annotation listener slot; a later call replaces the earlier listener.
     */
    public void addTextAnnotationListener(TextAnnotationCallback mAnnotationListener) {
        this.mAnnotationListener = mAnnotationListener;
    }

    /**
     * Calls the listener without a null check, so addTextAnnotationListener must have run first;
     * onAnnotationLongPressed and removeView below have the same precondition.
     */
    public void callAnnotationTouchEvent(MotionEvent event) {
        mAnnotationListener.touchEventCalled(event);
    }

    /**
     * Kept apart from mCurrentPagePosition, so a touched page and the current page can differ.
     */
    public void setCurrentTouchedPagePosition(int pageIndex) {
        this.currentTouchedPagePosition = pageIndex;
    }

    public int getCurrentTouchedPagePosition() {
        return currentTouchedPagePosition;
    }

    public void onAnnotationLongPressed(ScalableEditText editText) {
        mAnnotationListener.onAnnotationLongPressed(editText);
    }

    public void removeView() {
        mAnnotationListener.removeView();
    }

    public void setClickedFromTOCItem(boolean clickedFromTOCItem) {
        this.clickedFromTOCItem = clickedFromTOCItem;
    }

    public boolean isClickedFromTOCItem() {
        return clickedFromTOCItem;
    }

    public void setHighlightItemClicked(boolean highlightItemClicked) {
        this.highlightItemClicked = highlightItemClicked;
    }

    public boolean isHighlightItemClicked() {
        return highlightItemClicked;
    }

    /**
     * Stores the event reference itself, not a copy.
     */
    public void setCurrentTouchedPoint(MotionEvent event) {
        this.currentTouchedPoint = event;
    }

    public MotionEvent getCurrentTouchedPoint() {
        return currentTouchedPoint;
    }

    /**
     * Writes searchInput, a separate field from mSearchText, so setSearchText and getSearchText do
     * not see this value.
     */
    public void setSearchInput(String mSearchText) {
        searchInput = mSearchText;
    }

    public String getSearchInput() {
        return searchInput;
    }


    public void setStartOrientation(boolean startOrientation) {
        this.startOrientation = startOrientation;
    }

    public boolean isStartOrientation() {
        return startOrientation;
    }

    public void setCurrentElasticSearchPositionReflow(int currentElasticSearchPositionReflow) {
        this.currentElasticSearchPositionReflow = currentElasticSearchPositionReflow;
    }

    public int getCurrentElasticSearchPositionReflow() {
        return currentElasticSearchPositionReflow;
    }

    public void setElasticSearchActive(boolean elasticSearchActive) {
        this.elasticSearchActive = elasticSearchActive;
    }

    public boolean isElasticSearchActive() {
        return elasticSearchActive;
    }

    public boolean isOrientationchanged() {
        return orientationchanged;
    }

    public void setOrientationchanged(boolean orientationchanged) {
        this.orientationchanged = orientationchanged;
    }

    public boolean isNewTeacherReviewModeOn() { return newTeacherReviewModeOn; }

    public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
        this.newTeacherReviewModeOn = newTeacherReviewModeOn;
    }
}
