/*
 * Shows a fixed-layout EPUB as a horizontally snapping RecyclerView of page views: one page per
 * item on phones and in portrait, and two-page spreads on tablets in landscape. Reader commands
 * arrive as objects on an RxBus and are dispatched on the main thread in performAction. Parser,
 * page and pen callbacks come back through the listener interfaces this class implements and are
 * mostly passed on to the host activity's player-events listener. playBook starts parsing, after
 * read-storage permission where needed; onBookParseFinish fills the adapter and installs the
 * page-change scroll listener; onDestroy saves the last page and tears down the shared singletons.
 * Mode, current page, search and pen state are shared with the page views through
 * GlobalDataManager, GlobalDataHolder and GloabalDataHolderFixedEpub.
 */
package com.rentalio.epubreader.fixedepubreader;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.bookreader.utils.AsyncTask;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.utility.epubreader.DialogUtils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.BackgroundWorker.HighlightAsyncTask;
import com.rentalio.epubreader.BackgroundWorker.PentoolAsynTask;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.Adpters.CustomRecyclerPageAdapter;
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.PageVOLandscape;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AddFixedEpubStickyNoteCallback;
import com.rentalio.epubreader.fixedepubreader.Interfaces.AsyncTaskCallBack;
import com.rentalio.epubreader.fixedepubreader.Interfaces.ProgessBarUIUpdate;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebviewCallBack;
import com.rentalio.epubreader.fixedepubreader.Parse.EpubBookParser;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubTOCData;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.fixedepubreader.Views.PageView;
import com.rentalio.epubreader.fixedepubreader.enums.ORIENTATION;
import com.rentalio.epubreader.interfaces.FetchSyncAdapterFinishListener;
import com.rentalio.renderer.utility.Utility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Fragment that acts as book parser listener, page and webview callback, highlight and pen event
 * listener and progress updater at once, so most interface methods are called by collaborators
 * rather than by this class; several of them have empty bodies and just take the callback.
 */
public class EpubFixedLayout extends Fragment implements HighlightManagerListener, DialogInterface.OnDismissListener, ProgessBarUIUpdate, WebviewCallBack, AsyncTaskCallBack, View.OnClickListener, ViewTreeObserver.OnTouchModeChangeListener, PenMarkerEventListner {

    /**
     * Request code sent with the combined read and write storage request in
     * checkPermissionForMarshmallow; onRequestPermissionsResult reacts only to this code.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2001;
    /**
     * Registered with GlobalDataManager in onCreateView.
     */
    private RecyclerView mViewPager;
    /**
     * Built in the constructor; the item touch listener feeds it touches only while the player is
     * in pen mode, where its fling handling decides whether page scrolling stays enabled.
     */
    GestureDetector gestureDetector;
    /**
     * Popup anchor computed by showhighlightpopup from the selection size, the device type and the
     * last press position.
     */
    private int posLeft, posTop;
    private AddFixedEpubStickyNoteCallback mStickyNoteListener;
    /**
     * Coordinates of the last down event seen by the gesture detector; on tablets
     * showhighlightpopup uses them as the popup anchor.
     */
    private float mLongpressXPoint = 0;
    private float mLongpressYPoint = 0;
    /**
     * Folio ID of the most recently tapped note, set by both noteTaped and onNoteTaped.
     */
    private String mCurrentFolioStickyNote = "";
    private View mRootView;
    /**
     * Book ID taken from the client book info in playBook; it is also handed to the adapter and to
     * each pen tool task so pen data is looked up per book and user.
     */
    private Long mBookId;
    /**
     * Book waiting for the storage permission answer; onRequestPermissionsResult clears it before
     * replaying playBook, so one grant plays the book once.
     */
    private ClientBookInfoInterface mPendingBookInfo;
    private ProgressBar mProgressBar;

    private Context mContext;
    /**
     * Task of the most recent elastic search; each new elastic search creates and starts a fresh
     * instance.
     */
    private SafeLoadHighlightAndNote mTaskhighlight;

    /**
     * First completely visible adapter position, updated on every scroll callback that gets past
     * the scrollenable check.
     */
    private int currPosition;

    private Handler refresh = new Handler(Looper.getMainLooper());


    private SharedPreferences mSharedPref;

    /**
     * Attribute for PlayerEvent
     */
    private OnPlayerEventsListener mPlayerEventsListener;
    /**
     * Page shown in single-page mode, set by the scroll listener from mCollPages and used by the
     * fade-in callback to report loading completion.
     */
    private PageVO mCurrentPageVO;
    /**
     * Spread shown on tablets in landscape; it is mirrored into GloabalDataHolderFixedEpub, where
     * onDrawPenData and calculateLastPage read it.
     */
    private PageVOLandscape mCurrentPageVOLandscape;

    /**
     * Starts empty so onCreateView can hand the adapter valid objects before parsing ends;
     * onBookParseFinish replaces it with the parsed paths.
     */
    private BookPathVO mTotalBookPath = new BookPathVO();
    /**
     * One entry per landscape spread; the scroll listener indexes it by adapter position when the
     * tablet is in landscape.
     */
    private ArrayList<PageVOLandscape> mPageVOLandscpe = new ArrayList<PageVOLandscape>();

    private EpubBookParser mBookParse = new EpubBookParser();
    /**
     * Portrait page list; adapter positions, chapter-name lookups and TOB navigation all index
     * into it.
     */
    private ArrayList<PageVO> mCollPages = new ArrayList<>();

    /**
     * Book object delivered by the parser in onBookParseFinish.
     */
    private BookVO mBookVO;

    /**
     * Book object created in playBook before parsing starts; onBookParseFinish copies the parsed
     * pages, search list and TOC into it and passes it to onBookLoaded, so it must exist before
     * that callback.
     */
    private BookVO mBookVo;


    /**
     * Cleared by the hide-loader action; onBookParseStart only registers the progress listener and
     * shows the bar while it is still true, so the action must arrive before parsing starts.
     */
    private boolean mShowDefaultLoader = true;
    /**
     * Orientation as last seen by initUI or onConfigurationChanged; setupPageNumber chooses its
     * page label format from it.
     */
    private ORIENTATION mOrientation;


    private FixedEpubTOCData mTOCData;
    private String curentPageindex = "";
    /**
     * Last first-fully-visible position reported by the scroll listener; -1 means nothing reported
     * yet, and onConfigurationChanged resets it so the first scroll after rotation reports again.
     */
    private int lastPos = -1;

    /**
     * Created with the looper of the constructing thread and used to delay search calls until
     * pages have had time to load.
     */
    private Handler handler = new Handler();
    /**
     * Set by the fling handler: a vertical fling clears it and a horizontal fling sets it; while
     * false the scroll listener ignores all callbacks, including page-change reports.
     */
    private boolean scrollenable = true;
    /**
     * Holds the RxBus subscription made in onCreate and is cleared in onDestroy, which stops
     * action delivery.
     */
    private CompositeDisposable compositeDisposable;
    private RxBus rxBus;
    private Typeface ttf;
    /**
     * Static, so it is shared by every instance of the fragment; setFinishListener replaces it.
     */
    private static FetchSyncAdapterFinishListener mSyncAdapterFinishListener;
    private CustomRecyclerPageAdapter mAdapter;
    /**
     * Page view last found at the first visible position; the touch and scroll handlers refresh it
     * before use.
     */
    private PageView currpage;
    private String mStickyIndex = "";
    private RelativeLayout mAssetlayout;
    /**
     * Table of contents entries for the fixed EPUB; this class only creates the empty list.
     */
    private ArrayList<TableOfContentVO> epubFixedTocdata = new ArrayList<TableOfContentVO>();
    /**
     * Pen tool helper reference; this class never assigns it.
     */
    private PentoolHelper penHelper;

    /**
     * Sets up the gesture detector; its callbacks write to fields of this fragment, so they may
     * only run after onCreateView has created mViewPager.
     */
    public EpubFixedLayout() {
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Record where the finger went down so the highlight popup can later be anchored
                // there on tablets.
                mLongpressXPoint = e.getX();
                mLongpressYPoint = e.getY();
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls are consumed only in pen mode, so a pen stroke does not also drag the
                // pages.
                return GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Either event can be null when the detector missed the start of the gesture, so
                // no direction can be computed.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The larger axis decides the direction and both distance and velocity must exceed
                // 80. Example: dx=120, dy=30, vx=500 is a horizontal fling, so scrolling is
                // enabled and false is returned; dx=20, dy=-150, vy=900 is vertical, so scrolling
                // is disabled and true consumes it.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // horizontal swipe: let the pages scroll
                    if (Math.abs(diffX) > 80 && Math.abs(velocityX) > 80) {
                        scrollenable = true;
                        mViewPager.setNestedScrollingEnabled(false);
                        return false;
                    }
                } else if (Math.abs(diffY) > 80 && Math.abs(velocityY) > 80) {
                    // vertical swipe: consume it and stop page scrolling
                    scrollenable = false;
                    mViewPager.setNestedScrollingEnabled(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The disposable container must exist before prepareRxBusObservable adds the subscription
        // to it.
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();
        // Register for highlight manager events before any view exists so early highlight
        // callbacks reach this fragment.
        GlobalDataManager.getInstance().setHighlightmanagerListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Build the current user from the SDK user ID and publish it to both global holders, which
        // are read by other readers of this state.
        UserVO lUserVO = new UserVO();
        lUserVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        GlobalDataHolder.getInstance().setUserVO(lUserVO);
        GlobalDataManager.getInstance().setUserVO(lUserVO);

        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        mRootView = inflater.inflate(R.layout.epub_fixed_layout, container, false);

        int actualHightOfFragment = mRootView.getLayoutParams().height;
        int actualWidthOfFragment = mRootView.getLayoutParams().width;

        mAssetlayout = (RelativeLayout) mRootView.findViewById(R.id.assetlayout);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pageprogress);

        mViewPager = (RecyclerView) mRootView.findViewById(R.id.viewpager);


        GlobalDataManager.getInstance().setRecyclerView(mViewPager);
        mViewPager.setHasFixedSize(true);
        // Horizontal linear layout with a snap helper, so each fling or drag settles on exactly
        // one page or spread.
        mViewPager.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper(mViewPager, mViewPager.getLayoutManager()).attachToRecyclerView(mViewPager);
        // Receives pen events from the page views; PenMarkerActivate registers it again when pen
        // mode starts.
        GlobalDataManager.getInstance().setPenMarkerEventListner(this);

        mAdapter = new CustomRecyclerPageAdapter(getActivity());
        mAdapter.setListener(this);
        // Routes touches by player mode: in elastic search mode every touch is intercepted so the
        // pages can neither scroll nor receive touches; outside pen mode nothing is intercepted;
        // in pen mode the gesture detector decides and intercepted strokes are forwarded to the
        // page's drawing view.
        mViewPager.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // In pen delete mode the page at the first visible position is given the current
                // user and book ID before the touch is processed.
                if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                    currpage = (PageView) mViewPager.findViewHolderForAdapterPosition(((LinearLayoutManager) mViewPager.getLayoutManager()).findFirstVisibleItemPosition());
                    currpage.setUserData(KitabooSDKModel.getInstance().getUserID(), mBookId);
                }
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.ELASTIC) {
                    return true;
                }
                if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE) {
                    return false;
                }
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Pen strokes are forwarded only while pen mode is on and the Done button has not
                // been pressed.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE
                        && !GlobalDataManager.getInstance().isDoneClicked()) {
                    currpage = (PageView) mViewPager.findViewHolderForAdapterPosition(((LinearLayoutManager) mViewPager.getLayoutManager()).findFirstVisibleItemPosition());
                    // forward the pen stroke to the drawing view of the touched page, shifted into its coordinates
                    int deviceWidth = com.rentalio.commons.utils.Utils.getDeviceWidth(mContext);
                    // Tablet in landscape: the screen is split in half. A touch on the left goes
                    // to the first page's drawing view, shifted left by the gap before that page;
                    // for example width 2000 and page width 900 give a shift of 100, so x=600
                    // becomes 500.
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            && !Utils.isDeviceTypeMobile(mContext)) {
                        if (e.getX() <= deviceWidth / 2) {
                            Math.min(deviceWidth / currpage.mFirstEpubPageView.getWidth(),
                                    com.rentalio.commons.utils.Utils.getDeviceHeight(mContext) / currpage.mFirstEpubPageView.getHeight());
                            e.setLocation(e.getX() - (deviceWidth / 2 - currpage.mFirstEpubPageView.getWidth()), e.getY());
                            currpage.tView.onTouchEvent(e);
                        } else {
                            Math.min(deviceWidth / currpage.mSecondEpubPageView.getWidth(),
                                    com.rentalio.commons.utils.Utils.getDeviceHeight(mContext) / currpage.mSecondEpubPageView.getHeight());
                            e.setLocation(e.getX() - deviceWidth / 2, e.getY());
                            currpage.zView.onTouchEvent(e);
                        }
                    } else if (Utils.isDeviceTypeMobile(mContext)) {
                        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            e.setLocation(e.getX() - (deviceWidth - currpage.mFirstEpubPageView.getWidth()), e.getY());
                            currpage.tView.onTouchEvent(e);
                        } else {
                            e.setLocation(e.getX() - (deviceWidth - currpage.mFirstEpubPageView.getWidth()), e.getY());
                            currpage.tView.onTouchEvent(e);
                        }
                    } else {
                        Math.min(deviceWidth / currpage.mFirstEpubPageView.getWidth(),
                                com.rentalio.commons.utils.Utils.getDeviceHeight(mContext) / currpage.mFirstEpubPageView.getHeight());
                        currpage.tView.onTouchEvent(e);
                    }
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        // The adapter starts with the empty path and page collections; onBookParseFinish later
        // gives it the parsed data.
        mAdapter.setData(mTotalBookPath, mPageVOLandscpe, mCollPages, mBookId);
        mViewPager.setAdapter(mAdapter);
        // Safe to call here because onAttach, which runs before onCreateView, has already stored
        // the listener.
        mPlayerEventsListener.onReaderAttached();

        // Phones that start in portrait are locked to sensor portrait, so rotation on them stays
        // between the two portrait orientations.
        if (Utils.isDeviceTypeMobile(getActivity()) && mContext.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        return mRootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to both callback interfaces, so an activity that does not
        // implement them fails here with a ClassCastException.
        mContext = context;
        addOnPlayerEventsListener((OnPlayerEventsListener) mContext);
        mStickyNoteListener = (AddFixedEpubStickyNoteCallback) mContext;
    }

    public void addOnPlayerEventsListener(OnPlayerEventsListener playerEventsListener) {
        this.mPlayerEventsListener = playerEventsListener;
    }

    @Override
    public void onResume() {
        // The rationale check is true when the write permission was asked for before and denied;
        // the reader then shows a message and closes the host activity.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.permission_never_ask_msg), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
        super.onResume();

    }


    @Override
    public void onPause() {
        // Log the pause, then stop media playback for the page being left.
        LogReporter.getInstance().debug("KitabooSDK", getResources().getString(R.string.activity_paused_msg));
        super.onPause();
        stopAudioVideo();

        super.onPause();
    }

    @Override
    public void onStop() {
        LogReporter.getInstance().debug("KitabooSDK", getResources().getString(R.string.activity_stopped_msg));
        super.onStop();
    }


    private void stopAudioVideo() {

    }

    /**
     * Runs when the parser has produced the book. Any exception thrown while the results are wired
     * in is reported as a loading failure instead of reaching the caller.
     */
    @Override
    public void onBookParseFinish(BookVO book) {

        try {

            GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl();
            // Give the parsed book the ID from playBook, then derive the path set and landscape
            // spreads from it.
            book.setBookID(mBookId);
            mBookVO = book;
            mTotalBookPath = mBookParse.setPath(mBookVO);
            mPageVOLandscpe = book.getLandscapePage();

            mCollPages = (ArrayList<PageVO>) book.getAllPageColl();

            // Copy the parsed pages, search list and TOC into the book object created in playBook,
            // which is the object handed to the host.
            mBookVo.setAllPageColl(mCollPages);
            mBookVo.setSearchlist(book.getSearchlist());

            mBookVo.setTocdata(book.getTocdata());
            mPlayerEventsListener.onBookLoaded(mBookVo);
            // Container size comes from the display metrics at the time of loading;
            // onConfigurationChanged updates these values after rotation.
            GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
            GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
            GlobalDataHolder.getInstance().setScreenOrientation(Utils.getDeviceOrientation(getActivity()));
            // In landscape the first spread becomes current right away, so spread-based readers of
            // the global holder have a value before any scroll happens.
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                mCurrentPageVOLandscape = mPageVOLandscpe.get(0);
                GloabalDataHolderFixedEpub.getInstance().setCurrentPageVOLandscape(mCurrentPageVOLandscape);
            }

            if (mBookVO != null) {
                // Give the adapter the parsed data, load it and redraw every item.
                mAdapter.setData(mTotalBookPath, mPageVOLandscpe, mCollPages,mBookId);
                mAdapter.loadData();
                mViewPager.getAdapter().notifyDataSetChanged();
            }

            // Publish both page lists so page numbering and pen loading can read them without a
            // reference to this fragment.
            GloabalDataHolderFixedEpub.getInstance().setPageList(mCollPages);
            GloabalDataHolderFixedEpub.getInstance().setPageListForLandscape(mPageVOLandscpe);


            // Reports page changes. Each callback first records the settled page index, then
            // compares the first completely visible position with lastPos and does the page work
            // only when it differs.
            mViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!scrollenable) {
                        return;
                    }
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int scrollOffset = recyclerView.computeHorizontalScrollOffset();
                    // The offset is an exact multiple of the child width only when the list has
                    // settled on a page; for example width 1080 and offset 3240 give page position
                    // 3, while offset 3000 mid-swipe is skipped.
                    if (scrollOffset % recyclerView.getChildAt(0).getMeasuredWidth() == 0) {
                        GlobalDataManager.getInstance().setPagePos(scrollOffset / recyclerView.getChildAt(0).getMeasuredWidth());
                    }
                    currpage = (PageView) recyclerView.findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition());
                    currPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // Reports only when the first completely visible item changes, or on the first
                    // event after lastPos was reset to -1. A result of -1 (no item fully visible)
                    // is always skipped.
                    if ((lastPos == -1 || lastPos != currPosition) && layoutManager.findFirstCompletelyVisibleItemPosition() != -1) {
                        final int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        lastPos = currPosition;

                        stopAudioVideo();
                        // Update the page label for the new position before the page objects are
                        // reported.
                        setupPageNumber(position);
                        final PageView currentPageView = (PageView) mViewPager.findViewHolderForAdapterPosition(((LinearLayoutManager) mViewPager.getLayoutManager()).findFirstVisibleItemPosition());
                        // Tablet in landscape: the item is a spread; each of its pages is attached
                        // to its own page view and reported as loaded, and the array has room for
                        // the two pages sent with onPageChanged.
                        if (!Utils.isDeviceTypeMobile(getActivity()) && GlobalDataHolder.getInstance()
                                .getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                            mCurrentPageVOLandscape = mPageVOLandscpe.get(position);
                            GloabalDataHolderFixedEpub.getInstance().setCurrentPageVOLandscape(mCurrentPageVOLandscape);
                            IPage[] iArrayForListCallBack = new IPage[2];

                            for (int i = 0; i < mAdapter.getCurrentPage(position).length; i++) {
                                IPage IPage = mAdapter.getCurrentPage(position)[i];
                                iArrayForListCallBack[i] = IPage;
                                if (i == 0) {
                                    if (mPlayerEventsListener != null) {
                                        currentPageView.mFirstEpubPageView.setCurrentPageVO((PageVO) IPage);
                                        mPlayerEventsListener.onPageLoadingCompleted(IPage);
                                    }
                                } else {
                                    if (mPlayerEventsListener != null) {
                                        currentPageView.mSecondEpubPageView.setCurrentPageVO((PageVO) IPage);
                                        mPlayerEventsListener.onPageLoadingCompleted(IPage);
                                    }
                                }

                                if (i == 1) {
                                    mPlayerEventsListener.onPageChanged(GlobalDataManager.getInstance().getPagePos(),
                                            iArrayForListCallBack);

                                }
                            }
                        } else {
                            // Phones and tablets in portrait: the item is a single page; it
                            // becomes the global current page and is reported to the host before
                            // the fade-in.
                            mCurrentPageVO = mCollPages.get(position);
                            IPage[] iArrayForListCallBack = {mCurrentPageVO};


                            GlobalDataHolder.getInstance().setCurrentPageVOFixedEpub(mCurrentPageVO);
                            currentPageView.mFirstEpubPageView.setCurrentPageVO(mCurrentPageVO);
                            mPlayerEventsListener.onPageChanged(GlobalDataManager.getInstance().getPagePos(), iArrayForListCallBack);
                            // When no pages are loading, the page view fades to full opacity over
                            // one second, and loading completion is reported only when the fade
                            // ends.
                            if (mPlayerEventsListener != null && !GlobalDataManager.getInstance().arePagesLoading()) {
                                currentPageView.mFirstEpubPageView.animate().alpha(1.0f).setDuration(1000)
                                        .setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                currentPageView.mFirstEpubPageView.setCurrentPageVO(mCurrentPageVO);
                                                mPlayerEventsListener.onPageLoadingCompleted(mCurrentPageVO);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {
                                            }
                                        });
                            }
                        }
                    }

                }

            });

            // Install a sync listener with empty callbacks; setFinishListener calls it at once if
            // no sync is running.
            setFinishListener(new FetchSyncAdapterFinishListener() {
                @Override
                public void onFetchSyncFinished() {
                }

                @Override
                public void onFailSysncFinish() {

                }
            });
            // Start at the first item; with position 0 the landscape mapping in navigatePage
            // leaves it at 0.
            navigatePage(0);
        } catch (Exception ee) {
            mPlayerEventsListener.onBookLoadingFailed(ee);
        }

    }

    /**
     * Fades a view in over 200 ms, starting it at alpha 0.1 and making it visible when the
     * animation starts, and hides the progress bar when the fade ends.
     */
    private void setAnimation(final View mView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "alpha", 1.0f).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mView.setAlpha(0.1f);
                mView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideProgressBar();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Called by the parser before it starts; the UI is set up first, and the loader only appears
     * while the default loader has not been turned off.
     */
    @Override
    public void onBookParseStart() {
        initUI();
        if (mShowDefaultLoader) {
            GloabalDataHolderFixedEpub.getInstance().setProgressListener(this);
            showProgressBar();
        }
    }

    /**
     * Case-insensitive linear search over the portrait pages; the first page with a matching
     * chapter name wins, and an unknown name gives 0, the first page.
     */
    private int getIndexFromChapterName(String chapterName) {
        for (int i = 0; i < mCollPages.size(); i++) {
            if (mCollPages.get(i).getChapterName().equalsIgnoreCase(chapterName)) {
                return i;
            }
        }
        return 0; // default chapter to be navigated.
    }

    @Override
    public void onBookParseFailed(Exception ex) {
        mPlayerEventsListener.onBookLoadingFailed(ex);

    }

    /**
     * Rebuilds the list for the new orientation and scrolls back to the same content. The page
     * position is read first, before any reset can change it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int pagePos=GlobalDataManager.getInstance().getPagePos();
        GlobalDataManager.getInstance().setOrientationChanged(true);
         if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE)
             GlobalDataManager.getInstance().setOrientationchanged(true);
        super.onConfigurationChanged(newConfig);
        // Resetting lastPos makes the scroll listener report the page again after rotation, even
        // if the adapter position is the same.
        lastPos = -1;
        clearSearchData();
        showProgressBar();
        GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
        GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
        GlobalDataHolder.getInstance().setScreenOrientation(Utils.getDeviceOrientation(getActivity()));

        // The adapter is told the new orientation so it can switch between single pages and
        // spreads.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientation = ORIENTATION.PORTRAIT;
            mAdapter.onUpdateOrientation(ORIENTATION.PORTRAIT);
        } else {

            mAdapter.onUpdateOrientation(ORIENTATION.LANDSCAPE);
            mOrientation = ORIENTATION.LANDSCAPE;
        }

        // Detaching and reattaching the adapter and a new layout manager makes the RecyclerView
        // drop its recycled views and lay out items again for the new orientation.
        mViewPager.setAdapter(null);
        mViewPager.setLayoutManager(null);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        mAdapter.setData(mTotalBookPath, mPageVOLandscpe, mCollPages,mBookId);
        mAdapter.loadData();

        // The cached webviews and page holders belong to the old layout, so they are cleared
        // before the items are rebound.
        GlobalDataManager.getInstance().getWebViews().clear();
        GlobalDataManager.getInstance().getPageHolder().clear();
        mViewPager.getAdapter().notifyDataSetChanged();
        // Map the old index into the new layout. Into tablet landscape, page p becomes spread p/2,
        // so page 7 becomes spread 3; into tablet portrait, spread s becomes page 2s, so spread 3
        // becomes page 6; phones keep the same index.
        if (!Utils.isDeviceTypeMobile(getActivity())) {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                 navigatePage(pagePos);
            } else {
                mViewPager.scrollToPosition(pagePos*2);
            }
        } else {
             mViewPager.scrollToPosition(pagePos);
         }

    }

    /**
     * Hook for the host when the reader closes; it only stops media playback.
     */
    public void onExit() {
        stopAudioVideo();
    }


    @Override
    public void showProgressBar() {
        // The bar exists only after onCreateView, so calls that come earlier, for example from the
        // parser, are ignored.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

    }



    @Override
    public void onClick(View view) {
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Prepares fonts, preferences, the action bar and the starting orientation before parsing. A
     * configured font path is used when present; otherwise the bundled font file name is used.
     */
    private void initUI() {
        String fontFilePath = com.rentalio.commons.utils.Utils.getFontFilePath();
        if( fontFilePath!=null && !fontFilePath.isEmpty() ) {
            ttf = Typefaces.get(mContext, fontFilePath );
        }else{
            ttf = Typefaces.get(mContext, "kitabooread.ttf");
        }
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());


        // The host must be an AppCompatActivity; its home and up buttons are hidden while the
        // reader is shown.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientation = ORIENTATION.PORTRAIT;
        } else {
            mOrientation = ORIENTATION.LANDSCAPE;
        }


        // The mobile flag is only ever set to true here, never reset.
        if (Utils.isDeviceTypeMobile(getActivity())) {
            GloabalDataHolderFixedEpub.getInstance().setIsMobile(true);
        }
    }

    /**
     * Sync notification
     */
    public static void setFinishListener(FetchSyncAdapterFinishListener finUpdateListener) {
        // The listener is stored statically; when no sync is running it is notified at once,
        // otherwise notification is left to whoever ends the sync.
        mSyncAdapterFinishListener = finUpdateListener;

        if ((!GloabalDataHolderFixedEpub.getInstance().isSyncing()) && mSyncAdapterFinishListener != null) {
            mSyncAdapterFinishListener.onFetchSyncFinished();
        }

    }

    /**
     * Builds the bottom page label from 1-based numbers and the portrait page total. In landscape
     * spread p covers pages 2p+1 and 2p+2, so spread 3 of a 20-page book gives 7 and 8 of 20; a
     * spread with no second page shows only 2p+1.
     */
    private void setupPageNumber(int position) {

        if (Utils.isDeviceTypeMobile(getActivity())) {
            String pageNo = String.format(getResources().getString(R.string.bottom_page_no_fixed), position + 1, mTotalBookPath.getPathforPortrait().size());

        } else {
            if (mOrientation == ORIENTATION.PORTRAIT) {
                String pageNo = String.format(getResources().getString(R.string.bottom_page_no_fixed), position + 1, mTotalBookPath.getPathforPortrait().size());
            } else {
                int listPosition = position;
                // Only a position greater than the spread count is halved before the spread list
                // is indexed.
                if(position> GloabalDataHolderFixedEpub.getInstance().getPageListForLandscape().size()){
                    listPosition=position/2;
                }
                if(GloabalDataHolderFixedEpub.getInstance().getPageListForLandscape().get(listPosition).getSecondPageVO()== null) {

                    String pageNo = String.format(getResources().getString(R.string.bottom_page_no_fixed), (position * 2) + 1, mTotalBookPath.getPathforPortrait().size());

                }else{
                    String pageNoLandscape = String.format(getResources().getString(R.string.bottom_page_no_fixed_landscape), position * 2 + 1, position * 2 + 2, mTotalBookPath.getPathforPortrait().size());

                }
               }
        }

    }

    /**
     * Replaces Fragment.getView: instead of the root view it returns the list child whose adapter
     * position equals that of the focused child, or null when none matches.
     */
    @Override
    public View getView() {
        View view = null;
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            PageView pageview = (PageView) mViewPager.getChildViewHolder(mViewPager.getChildAt(i));

            if (mViewPager.getChildAdapterPosition(mViewPager.getFocusedChild()) == pageview.getPagePosition()) {
                view = mViewPager.getChildAt(i);
            }
        }
        return view;
    }

    /**
     * Scrolls to a position given as a portrait page index. On tablets in landscape it maps to the
     * spread holding that page: pages 0 and 1 go to spread 0, and page n goes to n/2, so page 5
     * goes to spread 2.
     */
    private void navigatePage(int suggestedPosition) {
        if (!Utils.isDeviceTypeMobile(getContext())) {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                if (suggestedPosition == 1) {
                    suggestedPosition = 0;
                }
                if (!(suggestedPosition == 0 || suggestedPosition == 1))
                    suggestedPosition = suggestedPosition / 2;
            }
        }
        mViewPager.scrollToPosition(suggestedPosition);

    }

    private void prepareRxBusObservable() {
        // Actions are delivered on the main thread. Errors are dropped in onError, and by Rx rules
        // an error also ends the subscription.
        compositeDisposable.add(rxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));

    }

    public DisposableObserver<Object> getObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object data) {
                performAction(data);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Dispatches one bus action by its runtime type; the first matching branch handles it, and
     * unknown types are ignored.
     */
    private void performAction(Object push) {
        if (push instanceof Actions.ActionPlayBook) {
            Actions.ActionPlayBook event = (Actions.ActionPlayBook) push;
            if (event.getBook() != null) {
                playBook(event.getBook());
            }
        } else if (push instanceof Actions.ActionHideLoader) {
            hideLoader();
        } else if (push instanceof Actions.ActionSetReaderLoaderColor) {
            Actions.ActionSetReaderLoaderColor event = (Actions.ActionSetReaderLoaderColor) push;
            setLoaderColor(event.getLoaderColor());
        } else if (push instanceof Actions.ActionSetHighlightActionView) {
            Actions.ActionSetHighlightActionView event = (Actions.ActionSetHighlightActionView) push;
            SDKManager.getInstance().setCustomHighlightView(event.getHighlightActionView());
        } else if (push instanceof Actions.ActionHighlightText) {
            Actions.ActionHighlightText event = (Actions.ActionHighlightText) push;
            setHighlightText(event.getHighlightVo());
        } else if (push instanceof Actions.ActionDeleteHighlight) {
            Actions.ActionDeleteHighlight event = (Actions.ActionDeleteHighlight) push;
            deleteHighlight(event.getHighlightObj());
        } else if (push instanceof Actions.ActionSaveNote) {
            Actions.ActionSaveNote event = (Actions.ActionSaveNote) push;
            // A note with no highlighted text is a sticky note and is redrawn through its page's
            // asset layout; otherwise it is drawn inline in the webview.
            if (event.getHighlightObj().getHighlightedText().isEmpty()) {
                drawStickyNote(event.getHighlightObj());
            } else {
                drawNote(event.getHighlightObj());
            }

        } else if (push instanceof Actions.ActionSetBookmarkData) {
            Actions.ActionSetBookmarkData event = (Actions.ActionSetBookmarkData) push;
            // Only the first bookmark of the list is applied, so the list must not be empty.
            setBookmarkData(event.getBookmarkdata().get(0));
        } else if (push instanceof Actions.ActionNavigatePage) {
            Actions.ActionNavigatePage event = (Actions.ActionNavigatePage) push;
            // The base URL of the action is matched as a chapter name; a name that matches no page
            // leads to page 0.
            if (!event.getBaseUrl().toString().isEmpty()) {
                int pageNo = getIndexFromChapterName(event.getBaseUrl());
                naviagtetoPage(pageNo, event.getIsmobile());
            }
        } else if (push instanceof Actions.ActionSearch) {
            final Actions.ActionSearch event = (Actions.ActionSearch) push;
            if (!event.getSearchText().isEmpty()) {
                // Plain search: remember the text globally and run the search on the page of the
                // selected result.
                if (!event.isFromElasticSearch()) {
                    GlobalDataManager.getInstance().setSearchText(event.getSearchText());
                    onItemclick(event.getSearchText(), event.getSearchItemVO());

                } else {
                    // Elastic search mode makes the item touch listener intercept every touch
                    // until the search is cleared.
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.ELASTIC);
                    onItemclick(event.getSearchText(), event.getSearchItemVO(), event.isFromElasticSearch(), event.isPrevButtonClicked(), null);

                    // After 100 ms the search data is built with the SDK's sequential index as the
                    // occurrence to highlight and the prev-button flag as the landscape flag, and
                    // it is handed to the task whose onPostExecute runs onElasticSearch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            SearchData searchdata = new SearchData(event.getSearchText(), event.getSearchItemVO(), event.isFromElasticSearch(), SDKManager
                                    .getInstance().getSearchSequentialIndexEpub(), event.isPrevButtonClicked(), event.isIndexHighlightRequired());
                            if (event.isFromElasticSearch()) {
                                // For an elastic result with a chapter name, the page number is
                                // resolved from that name before the task starts.
                                if (!searchdata.getSearchitem().getChapterName().isEmpty())
                                    searchdata.setPageNum(getIndexFromChapterName(searchdata.getSearchitem().getChapterName()));
                            }
                             mTaskhighlight = new SafeLoadHighlightAndNote();

                            mTaskhighlight.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,searchdata);

                        }
                    }, 100);

                }
            } else {
                // Empty search text ends the search: elastic mode goes back to navigation and
                // clears its marks, and the stored search text and input are reset.
                if (event.isFromElasticSearch()) {
                    GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                    clearElasticSearchData();
                }
                GlobalDataHolder.getInstance().setSearchText("");
                GloabalDataHolderFixedEpub.getInstance().setFromSearch(false);
                GloabalDataHolderFixedEpub.getInstance().setSearchInput("");

            }
        } else if (push instanceof Actions.ActionMydataNavigatePage) {
            Actions.ActionMydataNavigatePage event = (Actions.ActionMydataNavigatePage) push;
            mydataNaviagatePage(event.getHighlightObj());
        } else if (push instanceof Actions.ActionLoadLastVisitPage) {
            Actions.ActionLoadLastVisitPage event = (Actions.ActionLoadLastVisitPage) push;
            // The folio ID must be a numeric string, or parseInt throws; the page index is then
            // mapped to a spread on tablets in landscape in the same way as navigatePage.
            int position = Integer.parseInt(event.getFolioId());
            if (!Utils.isDeviceTypeMobile(getActivity())) {
                if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                    if (position == 1) {
                        position = 0;
                    }
                    if (!(position == 0 || position == 1))
                        position = position / 2;

                }
            }
            mViewPager.scrollToPosition(position);

        }

        else if (push instanceof Actions.ActionTOBNavigatePage) {
            Actions.ActionTOBNavigatePage event = (Actions.ActionTOBNavigatePage) push;
            navigateTOB(event.getTobtObj());
        }
        else if (push instanceof Actions.ActionSetBookmarkView){
            Actions.ActionSetBookmarkView event = (Actions.ActionSetBookmarkView) push;
            setBookmarkView(event.getBookmarkview(),event.getFolioid());
        }
        else if (push instanceof Actions.ActionLoadAsset){
            Actions.ActionLoadAsset event = (Actions.ActionLoadAsset) push;
              // Highlight and note assets are loaded for the folio; refresh and undo or delete
              // requests go to the page view at the last visible position.
              if(event.getType().equals(AssetType.HighlightNote)){
                  loadAsset(event.getType(),event.getFolioId());
               }
             else if(event.getType().equals(AssetType.RefreshCanvas)){
               PageView pageView = (PageView) mViewPager.findViewHolderForAdapterPosition(((LinearLayoutManager) mViewPager.getLayoutManager()).findLastVisibleItemPosition());
               pageView.loadPentoolData(event.getFolioId());
            }
            else if(event.getType().equals(AssetType.AddCanvas)){

            }else if(event.getType().equals(AssetType.PentoolUndoAndDelete)){
                  PageView pageView = (PageView) mViewPager.findViewHolderForAdapterPosition(((LinearLayoutManager) mViewPager.getLayoutManager()).findLastVisibleItemPosition());
                  pageView.penToolUndoAndDelete(event.getFolioId());
            }
        } else if (push instanceof Actions.HighlightActivate) {
            Actions.HighlightActivate activate = (Actions.HighlightActivate) push;
            // Highlight mode is a player-wide mode; switching it off returns to navigation, not to
            // any earlier mode.
            if (activate.getOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        }else if (push instanceof Actions.PenMarkerActivate) {
            PageView pageView = (PageView) mViewPager.findViewHolderForAdapterPosition(((LinearLayoutManager) mViewPager.getLayoutManager()).findLastVisibleItemPosition());
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Utils.isDeviceTypeMobile(mContext);
            }
            // Entering pen mode resets the Done flag, which lets the item touch listener start
            // forwarding strokes again, and registers this fragment for pen events.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setDoneClicked(false);
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);

        } else if (push instanceof Actions.onPenColorSelected) {
            Actions.onPenColorSelected penColorSelected = (Actions.onPenColorSelected) push;
            GlobalDataManager.getInstance().setPenColor(penColorSelected.getSelectedPenColor());

        } else if (push instanceof Actions.PenSizeChanged) {
            Actions.PenSizeChanged penSizeChanged = (Actions.PenSizeChanged) push;
            GlobalDataManager.getInstance().setPenSize(penSizeChanged.getSelectedPenSize());

        } else if (push instanceof Actions.DeActivatePenMarker) {
            // Leaving pen mode goes back to navigation, which stops stroke forwarding in the item
            // touch listener.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);


        } else if (push instanceof Actions.StickyNoteActivate) {
            Actions.StickyNoteActivate activate = (Actions.StickyNoteActivate) push;
            if (activate.getOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (push instanceof Actions.StickyNoteCancelClick) {
            // Cancelling a sticky note reloads the pen strokes of the current page or spread.
            onDrawPenData();
        } else if (push instanceof Actions.ActionSequentialSearch) {
            Actions.ActionSequentialSearch search = (Actions.ActionSequentialSearch) push;
          drawSequesntialSearchHighlight();
        }
    }

    /**
     * Removes elastic search marks from the first list child: from the webview of its first
     * holder, and in landscape also from the webview of its second holder.
     */
    private void clearElasticSearchData() {
        int childCount = mViewPager.getChildCount();
        FixedEpubWebView tmpView = null;
        ViewGroup pageLayout;
        if (childCount > 0) {
            pageLayout = (ViewGroup) mViewPager.getChildAt(0);
            if (pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof FrameLayout) {
                FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(0);
                tmpView = (FixedEpubWebView) webviewHolder.getChildAt(0);
            }
        }
        if (tmpView != null)
            tmpView.clearElasticSearch();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (childCount > 0) {
                pageLayout = (ViewGroup) mViewPager.getChildAt(0);
                if (pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof FrameLayout) {
                    FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(1);
                    tmpView = (FixedEpubWebView) webviewHolder.getChildAt(0);
                }
            }
            if (tmpView != null)
                tmpView.clearElasticSearch();
        }

    }

    /**
     * Places the bookmark view on the page at the last visible position; nothing happens when no
     * layout manager exists or no item is visible, and errors from the page view are only printed.
     */
    private void setBookmarkView(View view,String folioId){

        LinearLayoutManager layoutManager = (LinearLayoutManager) mViewPager.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int pos=layoutManager.findLastVisibleItemPosition();
      if(pos<0){
            return;
        }
        PageView pageView;
        pageView = (PageView) mViewPager.findViewHolderForAdapterPosition(pos);
        if ( pageView != null) {
            try {
                pageView.setBookmarkView(view,folioId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The chapter ID is used as an index into the portrait pages; the page's chapter name is
     * looked up and navigation goes to the first page with that name. For example, if pages 4 and
     * 5 share a name, ID 5 navigates to page 4.
     */
    private void navigateTOB(BookMarkVO bookMarkVO) {
        int folioposition = bookMarkVO.getChapterID();
        String tobName = mCollPages.get(folioposition).getChapterName();
        if (!tobName.isEmpty()) {
            int pageNo = getIndexFromChapterName(mCollPages.get(folioposition).getChapterName());
            naviagtetoPage(pageNo, Utils.isDeviceTypeMobile(getActivity()));
        }
    }

    /**
     * Loads the highlights, sticky notes and pen strokes for a folio into the page at the last
     * visible position. Each task's get() blocks the calling thread until it finishes, and
     * interrupted or failed tasks are printed and skipped.
     */
    private synchronized void loadAsset(AssetType assetType, String folioId) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mViewPager.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int pos=layoutManager.findLastVisibleItemPosition();
        if(pos<0){
            return;
        }
        if (mContext.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            PageView pageView;
            pageView = (PageView) mViewPager.findViewHolderForAdapterPosition(pos);
            if ( pageView != null) {
                try {
                    // The highlight task gives the path used to set the page's assets; sticky
                    // notes are then loaded and the pen strokes are fetched for this book and
                    // user.
                    String path = new HighlightAsyncTask(getActivity()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, folioId).get();
                    pageView.setAssets(path,folioId);
                    pageView.loadStickyNotes(pageView,folioId);
                    ArrayList<PentoolVO> pentools = null;
                    pentools = new PentoolAsynTask(getActivity(), mBookId, folioId, KitabooSDKModel.getInstance().getUserID()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, folioId).get();
                    pageView.setPentool(new CurrentPenData(pentools,folioId,pageView));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            PageView pageView;
            pageView = (PageView) mViewPager.findViewHolderForAdapterPosition(pos);
            if ( pageView != null) {
                try {
                    String path = new HighlightAsyncTask(getActivity()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, folioId).get();
                    pageView.setAssets(path,folioId);
                    pageView.loadStickyNotes(pageView,folioId);
                    ArrayList<PentoolVO> pentools = null;
                    pentools = new PentoolAsynTask(getActivity(), mBookId, folioId, KitabooSDKModel.getInstance().getUserID()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, folioId).get();
                    pageView.setPentool(new CurrentPenData(pentools,folioId,pageView));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plain search entry point: the result's chapter name selects the page and its page text is
     * given to the search.
     */
    public void onItemclick(String query, SearchItemVO sItem) {
        onSearch(sItem.getChapterName(), query, sItem.get_pageTextData());
    }

    /**
     * Scrolls to the page holding a highlight from the user's data list. The folio ID must be
     * numeric and is mapped to a spread on tablets in landscape as in navigatePage.
     */
    private void mydataNaviagatePage(HighlightVO highlightVO) {
        // Start and end word IDs joined by an underscore, for example 12 and 18 give "12_18".
        String mydatasearchInput = highlightVO.getStartWordId() + "_" + highlightVO.getEndWordId();
        int reqPosition = Integer.parseInt(highlightVO.getFolioID());

        if (!Utils.isDeviceTypeMobile(getActivity())) {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                    if (reqPosition == 1) {
                        reqPosition = 0;
                    }
                    if (!(reqPosition == 0 || reqPosition == 1))
                        reqPosition = reqPosition / 2;

                }
            }
        }

        // Scroll only when the focused item is not already the target position.
        if(mViewPager.getChildAdapterPosition(mViewPager.getFocusedChild()) != reqPosition){
            mViewPager.scrollToPosition(reqPosition);
        }

    }

    /**
     * Clears the current search marks, then runs the search on a webview after a delay: 500 ms
     * when the result's page is already focused, 2000 ms after a scroll. The search state is
     * stored globally before either delay.
     */
    private void onSearch(final String chapName, final String searchText, final String searchInput) {
        FixedEpubWebView tmpView = null;
        // The webview is found as the first child of the first FrameLayout in the focused item;
        // with no focused item there is nothing to clear or search.
        if (mViewPager.getFocusedChild() != null) {
            ViewGroup tempview = (ViewGroup) mViewPager.getFocusedChild();
            if (tempview.getChildCount() > 0 && tempview.getChildAt(0) instanceof FrameLayout) {
                FrameLayout webviewHolder = (FrameLayout) tempview.getChildAt(0);
                tmpView = (FixedEpubWebView) webviewHolder.getChildAt(0);
            }
        }
        if (tmpView != null)
            tmpView.clearSearch();

        // An empty chapter name means no target page, so only the clearing above takes effect.
        if (!chapName.isEmpty()) {
            int reqPosition = getIndexFromChapterName(chapName);

            if (chapName == null) {
                reqPosition = mViewPager.getChildAdapterPosition(mViewPager.getFocusedChild());
            }
            // On tablets in landscape the page index is mapped to its spread: pages 0 and 1 give
            // 0, page 9 gives 4.
            if (!Utils.isDeviceTypeMobile(getActivity())) {
                if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    if (reqPosition == 1) {
                        reqPosition = 0;
                    }
                    if (!(reqPosition == 0 || reqPosition == 1))
                        reqPosition = reqPosition / 2;
                }
            }

            if (mViewPager.getChildAdapterPosition(mViewPager.getFocusedChild()) == reqPosition) {
                GloabalDataHolderFixedEpub.getInstance().setFromSearch(true);
                GloabalDataHolderFixedEpub.getInstance().setSearchText(searchText);
                GloabalDataHolderFixedEpub.getInstance().setSearchInput(searchInput);
                final FixedEpubWebView finalTmpView = tmpView;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalTmpView != null) {
                            finalTmpView.doSearch(searchText, searchInput);
                        }
                    }
                }, 500);

            } else {
                GloabalDataHolderFixedEpub.getInstance().setFromSearch(true);
                GloabalDataHolderFixedEpub.getInstance().setSearchText(searchText);
                GloabalDataHolderFixedEpub.getInstance().setSearchInput(searchInput);
                mViewPager.scrollToPosition(reqPosition);
                final FixedEpubWebView finalTmpView = tmpView;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalTmpView != null) {
                            finalTmpView.doSearch(searchText, searchInput);
                        }
                    }
                }, 2000);

            }
        }

    }

    /**
     *
     * @param chapName for getting chapter index
     * @param searchText for highlight text
     * @param searchInput page text data of the searched item
     * @param highlightIndex index of the occurrence to highlight
     * @param isFromPrevNext selects the second page of a two-page spread on tablets in landscape
     * @param isSearchWordAvailable whether the occurrence at highlightIndex is to be highlighted
     */
    private synchronized void onElasticSearch(final String chapName, final String searchText, final String searchInput, final int highlightIndex, final boolean isFromPrevNext, final boolean isSearchWordAvailable) {
        FixedEpubWebView tmpView = null;
        final int count = mViewPager.getChildCount();
        ViewGroup pageLayout = null;
       // Portrait: the webview of the first list child is cleared now and searched after 100 ms;
       // the child is looked up again when the delay ends.
       if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (count > 0) {
                pageLayout = (ViewGroup) mViewPager.getChildAt(0);
                if (pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof FrameLayout) {
                    FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(0);
                    tmpView = (FixedEpubWebView) webviewHolder.getChildAt(0);
                }
            }

            if (tmpView != null)
                tmpView.clearSearch();

            if (!chapName.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 0) {
                            ViewGroup pageLayout = (ViewGroup) mViewPager.getChildAt(0);
                            if (pageLayout != null && pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof FrameLayout) {
                                FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(0);
                                FixedEpubWebView webview = (FixedEpubWebView) webviewHolder.getChildAt(0);
                                if (webview != null) {
                                    // -1 is passed as the index when the occurrence is not to be
                                    // highlighted.
                                    if (isSearchWordAvailable) {
                                        webview.doElasticSearch(searchText, searchInput, highlightIndex);
                                    } else {
                                        webview.doElasticSearch(searchText, searchInput,-1);
                                    }
                                }
                            }
                        }
                    }
                }, 100);
            }

       } else if (Utility.isDeviceTypeMobile(mContext)){
            if (count > 0) {
                pageLayout = (ViewGroup) mViewPager.getChildAt(0);
                if (pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof FrameLayout) {
                    FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(0);
                    tmpView = (FixedEpubWebView) webviewHolder.getChildAt(0);
                }
            }

            if (tmpView != null)
                tmpView.clearSearch();

            if (!chapName.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 0) {
                            ViewGroup pageLayout = (ViewGroup) mViewPager.getChildAt(0);
                            if (pageLayout != null && pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof FrameLayout) {
                                FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(0);
                                FixedEpubWebView webview = (FixedEpubWebView) webviewHolder.getChildAt(0);
                                if (webview != null) {
                                    if (isSearchWordAvailable) {
                                        webview.doElasticSearch(searchText, searchInput, highlightIndex);
                                    } else {
                                        webview.doElasticSearch(searchText, searchInput,-1);
                                    }
                                }
                            }
                        }
                    }
                }, 100);
            }
        } else {
            // Tablet in landscape: the flag chooses the webview of the first or second page of the
            // spread, both for clearing now and for the delayed search.
            if (count > 0) {
                pageLayout = (ViewGroup) mViewPager.getChildAt(0);
                if (pageLayout.getChildCount() > (isFromPrevNext ? 1 : 0) && pageLayout.getChildAt(0) instanceof FrameLayout) {
                    FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(isFromPrevNext ? 1 : 0);
                    tmpView = (FixedEpubWebView) webviewHolder.getChildAt(0);
                }
            }

            if (tmpView != null)
                tmpView.clearSearch();

            if (!chapName.isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (count > 0) {
                            ViewGroup pageLayout = (ViewGroup) mViewPager.getChildAt(0);
                            if (pageLayout != null && pageLayout.getChildCount() > 0 && pageLayout.getChildAt(0) instanceof FrameLayout) {
                                FrameLayout webviewHolder = (FrameLayout) pageLayout.getChildAt(isFromPrevNext ? 1 : 0);
                                FixedEpubWebView webview = (FixedEpubWebView) webviewHolder.getChildAt(0);
                                if (webview != null) {
                                    if (isSearchWordAvailable) {
                                        webview.doElasticSearch(searchText, searchInput, highlightIndex);
                                    } else {
                                        webview.doElasticSearch(searchText, searchInput,-1);
                                    }
                                }
                            }

                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Resets the global search flag, text and input, so later page loads do not search again.
     */
    private void clearSearchData() {
        GloabalDataHolderFixedEpub.getInstance().setFromSearch(false);
        GloabalDataHolderFixedEpub.getInstance().setSearchText("");
        GloabalDataHolderFixedEpub.getInstance().setSearchInput("");
    }

    /**
     * Unlike navigatePage, it reads the current configuration and takes the device type from the
     * caller; the mapping is the same: pages 0 and 1 go to 0, page n goes to n/2.
     */
    private void naviagtetoPage(int pageNo, Boolean isMobile) {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isMobile ) {
            if (pageNo == 0 || pageNo == 1) {
                pageNo = 0;
            } else {
                pageNo = pageNo / 2;
            }
        }
        mViewPager.scrollToPosition(pageNo);
    }

    /**
     * Draws the highlight in each webview of the focused item whose current highlight belongs to
     * the same folio; with no focused item nothing is drawn.
     */
    private void setHighlightText(HighlightVO highlightVO) {
        if (mViewPager.getFocusedChild() != null) {
            ViewGroup tempview = (ViewGroup) mViewPager.getFocusedChild();

            for (int i = 0; i < tempview.getChildCount(); i++) {
                if (tempview.getChildAt(i) instanceof FrameLayout) {
                    FrameLayout webviewHolder = (FrameLayout) tempview.getChildAt(i);
                    FixedEpubWebView webview = (FixedEpubWebView) webviewHolder.getChildAt(0);
                    if (null != webview.getCurrHighlightObj() && webview.getCurrHighlightObj().getFolioID().equals(highlightVO.getFolioID())) {
                        webview.drawHighlight(highlightVO);
                    }

                }

            }
        }

    }

    private void deleteHighlight(HighlightVO highlightObj) {
        // A deleted entry with no highlighted text but note data is a sticky note, so its page's
        // note layout is redrawn instead of deleting a webview highlight.
        if (highlightObj.getHighlightedText().isEmpty() && !highlightObj.getNoteData().isEmpty()) {
            drawStickyNote(highlightObj);
        } else {
            if (mViewPager.getFocusedChild() != null) {
                ViewGroup tempview = (ViewGroup) mViewPager.getFocusedChild();
                for (int i = 0; i < tempview.getChildCount(); i++) {
                    if (tempview.getChildAt(i) instanceof FrameLayout) {
                        FrameLayout webviewHolder = (FrameLayout) tempview.getChildAt(i);
                        FixedEpubWebView webview = (FixedEpubWebView) webviewHolder.getChildAt(0);
                        if (null != webview.getCurrHighlightObj() && webview.getCurrHighlightObj().getFolioID().equals(highlightObj.getFolioID())) {
                            webview.deleteHighlight(highlightObj);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the bookmark to the page at the last visible position; with no layout manager or no
     * visible item it returns, and errors from the page view are only printed.
     */
    private void setBookmarkData(BookMarkVO bookMarkVO) {

        LinearLayoutManager layoutManager = (LinearLayoutManager) mViewPager.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int pos=layoutManager.findLastVisibleItemPosition();
        if(pos<0){
            return;
        }
        PageView pageView;
        pageView = (PageView) mViewPager.findViewHolderForAdapterPosition(pos);
        if ( pageView != null) {
            try {
                pageView.setBookmarkData(bookMarkVO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws sticky notes by folio: the folio's webview is taken from the page holder, and each
     * note layout among its siblings is scaled to the current fixed EPUB scale and updated. Pen
     * data is reloaded in every case.
     */
    private void drawStickyNote(HighlightVO highlightObj) {
        if(!highlightObj.getFolioID().isEmpty()){
            FixedEpubWebView webview = (FixedEpubWebView) GlobalDataManager.getInstance().getPageHolder().get(highlightObj.getFolioID());
            FrameLayout frameLayout = (FrameLayout) webview.getParent();
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                if (frameLayout.getChildAt(i) instanceof AssetLayoutFixedEpub) {
                    AssetLayoutFixedEpub stickyNote = (AssetLayoutFixedEpub) frameLayout.getChildAt(i);
                    if (stickyNote != null) {
                        stickyNote.setScale(GloabalDataHolderFixedEpub.getInstance().getScaleForFixedEpub());
                        stickyNote.updateView(highlightObj.getFolioID(), false);
                    }

                }
            }
        }
        onDrawPenData();
    }


    /**
     * In landscape each folio of the current spread is reloaded, each inside its own try, so one
     * failure does not stop the other. In portrait only the current page's folio is reloaded.
     */
    private void onDrawPenData(){
        if(GlobalDataHolder.getInstance().getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            PageVOLandscape spread = GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape();
            // A spread without a second page gives only one folio ID; otherwise both IDs are
            // loaded, first page first.
            String [] foliosIDs = spread.getSecondPageVO() == null ? new String[]{spread.getFirstPageVO().getFolioID()}
                    : new String[]{spread.getFirstPageVO().getFolioID(), spread.getSecondPageVO().getFolioID()};
            for (int i=0;i< foliosIDs.length;i++) {
                ArrayList<PentoolVO> pentoolVOArrayList = null;
                PageView pageview;
                try {
                    // The task's get() blocks until the strokes are loaded; they are then given to
                    // the page view registered for that folio.
                    pentoolVOArrayList = new PentoolAsynTask(getActivity(), mBookId, foliosIDs[i], KitabooSDKModel.getInstance().getUserID()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, foliosIDs[i]).get();
                    pageview = GlobalDataManager.getInstance().getPageViewCollectionFixedEpub().get(foliosIDs[i]);
                    pageview.setAssetsPentool(pentoolVOArrayList, foliosIDs[i], pageview);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else{
            loadPenData(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getFolioID());
        }
    }

    /**
     * Draws the note in each webview of the focused item whose current highlight is on the same
     * folio, then reloads the pen strokes of the current page or spread.
     */
    private void drawNote(HighlightVO highlightObj) {

        if (mViewPager.getFocusedChild() != null) {
            ViewGroup tempview = (ViewGroup) mViewPager.getFocusedChild();
            for (int i = 0; i < tempview.getChildCount(); i++) {
                if (tempview.getChildAt(i) instanceof FrameLayout) {
                    FrameLayout webviewHolder = (FrameLayout) tempview.getChildAt(i);
                    FixedEpubWebView webview = (FixedEpubWebView) webviewHolder.getChildAt(0);
                    if (null != webview.getCurrHighlightObj() && webview.getCurrHighlightObj().getFolioID().equals(highlightObj.getFolioID())) {
                        webview.drawNote(highlightObj);
                    }

                }

            }
        }
        onDrawPenData();

    }

    private void setLoaderColor(int color) {
        // Tints the spinner by multiplying its colors; the bar must exist, so this works only
        // after onCreateView.
        mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    private void hideLoader() {
        // Only changes the flag; the loader still shows if parsing has already started.
        mShowDefaultLoader = false;
    }

    private void playBook(ClientBookInfoInterface clientBookInfo) {
        LogReporter.getInstance().info("KitabooSDK",
                "playBook :" + clientBookInfo.getBookPath() + " " + clientBookInfo.getBookISBN() + " " + clientBookInfo.getBookID());
        LogReporter.getInstance().info("KitabooSDK",
                "playBook :" + getResources().getString(R.string.book_open_msg));
        // On API levels with runtime permissions, parsing does not start until read storage is
        // granted. This branch asks for it, and the book is played once it is granted.
        if (Utils.checkForM() && !isStoragePermissionGranted()) {
            mPendingBookInfo = clientBookInfo;
            checkPermissionForMarshmallow();
        } else {
            // The book object is created and published before parsing starts, because
            // onBookParseFinish fills it in and the global holder needs it earlier.
            mBookId = clientBookInfo.getBookID();
            mBookVo = new BookVO();
            mBookVo.setBookID(mBookId);
            mBookVo.setEncrypt(clientBookInfo.isEncrypt());
            GlobalDataHolder.getInstance().setBookVO(mBookVo);
            mBookParse.setOnResponseListener(this);
            mBookParse.epubBookParse(getActivity(), clientBookInfo.getBookPath());
            // Marks the book as fixed-layout EPUB; the parser reads it asynchronously, so this is
            // set before its finish callback runs.
            mBookVo.seteBooktype(EBookType.FIXEDEPUB);
        }
    }

    /**
     * True when read storage is granted; write storage is not checked.
     */
    private boolean isStoragePermissionGranted() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionForMarshmallow() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // No explanation needed, we can request the permission.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    if (mPendingBookInfo != null) {
                        ClientBookInfoInterface pending = mPendingBookInfo;
                        mPendingBookInfo = null;
                        playBook(pending);
                    }
                } else {
                    DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.permission_request),
                            getResources().getString(R.string.storage_permission_not_granted), null);
                }
                return;
            }
        }

    }

    /**
     * On a tablet in landscape this returns the first page of the current spread, and on phones
     * the current page. A tablet in portrait returns the current page.
     */
    private IPage calculateLastPage() {
        IPage pageVo = null;
        if (!Utils.isDeviceTypeMobile(getActivity())) {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                if (GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape() != null) {
                    if (GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO() != null) {
                        pageVo = GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO();
                    } else if (GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO() != null) {
                        pageVo = GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO();
                    }
                }
            } else if (GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub() != null) {
                pageVo = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
            }
        } else {
            if (GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub() != null) {
                pageVo = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
            }
        }
        return pageVo;
    }

    @Override
    public void highlightTaped(String description, String folioId, String spanImageId, int visibility,
                               int startWordId) {
        Log.d("highlightTaped", "");
    }

    @Override
    public void selectionRangeForNote(String value1, String value2) {
    }

    @Override
    public void selectionRange(String value1) {
    }

    @Override
    public void noteTaped(HighlightVO highlightVO) {
        mPlayerEventsListener.onNoteClick(highlightVO);
        mCurrentFolioStickyNote = highlightVO.getFolioID();
    }

    /**
     * The selection's bounds become a rectangle that is reported to the host with the selected
     * text and then used to size the highlight popup.
     */
    @Override
    public void selectionRect(String value, float left, float top, float right, float bottom, float touchX, float touchY) {

        Rect displayRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        mPlayerEventsListener.onPageTextSelected(displayRect, value);

        showhighlightpopup(displayRect.height(), displayRect.width(), left, top);
    }

    /**
     * Works out an anchor for the highlight popup on the UI thread. A selection taller than the
     * display gives the centre; otherwise phones use the selection's left and top and tablets use
     * the last press point. The popup itself is placed at the global current touch point.
     */
    private void showhighlightpopup(final float height, final float width, final float left, final float top) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int displayWidth = displayMetrics.widthPixels;
                int displayHeight = displayMetrics.heightPixels;
                // The selection height is multiplied by the screen density before it is compared
                // with the display height in pixels.
                if (displayHeight < (int) (height * getResources().getDisplayMetrics().density)) {
                    posLeft = displayWidth / 2;
                    posTop = displayHeight / 2;
                } else {
                    if (Utility.isDeviceTypeMobile(mContext)) {
                        posLeft = (int) left;
                        posTop = (int) top;
                    } else {
                        posLeft = (int) mLongpressXPoint;
                        posTop = (int) mLongpressYPoint;
                        if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            if (mLongpressXPoint > displayWidth / 2) {
                                posLeft = (int) mLongpressXPoint;
                            }
                        }
                    }
                }

                SDKManager.getInstance().getHighlightView().showPopup(mAssetlayout,
                        (int) GlobalDataManager.getInstance().getCurrentTouchedPoint().getX(), (int) GlobalDataManager.getInstance().getCurrentTouchedPoint().getY(), (int) height, (int) width);
            }
        });


    }

    @Override
    public void highlightDrawCompleted(HighlightVO highlightVO) {
        // Forwards a finished highlight to the host when a listener is attached.
        GlobalDataManager.PlayerState currentPlayerState = GlobalDataManager.getInstance().getCurrMode();

        if (mPlayerEventsListener != null) {
            mPlayerEventsListener.onHighlightDrawComplete(highlightVO);
        }

    }

    @Override
    public void onNoteDragged(HighlightVO currHighlightObj) {
        // Passes a dragged sticky note to the host's sticky note callback.
        if (mStickyNoteListener != null) {
            mStickyNoteListener.onStickyNoteDragged(currHighlightObj);
        }
    }


    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
    }


    @Override
    public void onPageLoaded(IPage Page, WebView webview) {
        // The first page to finish loading hides the loader.
        hideProgressBar();
        if (null != mPlayerEventsListener ) {
            mPlayerEventsListener.onPageLoadingCompleted(Page);
        }
    }


    @Override
    public void onPageLoadStarted(IPage Page, WebView pageLoadStarted) {
        if (null != mPlayerEventsListener) {
            mPlayerEventsListener.onPageLoadingStart(Page);
        }
    }

    @Override
    public void scaleValueForFixedLayout(String scaleValue) {
    }

    @Override
    public void closeDictionary() {

    }


    @Override
    public void highlightedText(String value) {
    }

    @Override
    public void onHighlightTaped(HighlightVO highlightVO) {
    }

    @Override
    public void onPagetextSelected(Rect rect, String value) {
    }

    /**
     * Only highlights created by the current user are reported and open the highlight popup; taps
     * on highlights of other users are ignored.
     */
    @Override
    public void onHighlightTaped(HighlightVO highlightVO, float left, float top, float right, float botton) {

        if (null != mPlayerEventsListener && highlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
            mPlayerEventsListener.onHighlightTaped(highlightVO);

            Rect displayRect = new Rect((int) left, (int) top, (int) right, (int) botton);

            showhighlightpopup(displayRect.height(), displayRect.width(), left, top);
        }

    }

    @Override
    public void saveBookmark(BookMarkVO folioId) // onBookMarkAdded
    {
        // Forwards a bookmark saved by a page to the host.
        if (null != mPlayerEventsListener) {
            mPlayerEventsListener.onBookmarkSave(folioId);
        }
    }

    @Override
    public void onRendererSingleTap() {
        // A single tap on the renderer is passed to the host, which may toggle its own controls.
        if (null != mPlayerEventsListener) {

            mPlayerEventsListener.onTapofBookRenderer();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Tear-down order matters: parsing is stopped, the last page is computed while the global
     * holders still hold it, and it is saved before the listener is dropped and the holders are
     * destroyed.
     */
    @Override
    public void onDestroy() {
        mBookParse.stopAsyncTask();
        IPage pageVO = calculateLastPage();
        mPlayerEventsListener.saveLastVisitedPage(pageVO);
        mPlayerEventsListener = null;
        // Clearing the disposables ends the bus subscription, so no more actions reach this
        // fragment.
        compositeDisposable.clear();
        GlobalDataManager.getInstance().destroy();
        GlobalDataHolder.getInstance().destroy();
        SDKManager.getInstance().setCustomHighlightView(null);
        if (SDKManager.getInstance().getSearchData() != null && SDKManager.getInstance().getSearchData().size() > 0)
            SDKManager.getInstance().getSearchData().clear();
        SDKManager.getInstance().getSearchData().clear();
        super.onDestroy();

    }

    @Override
    public void onPageCountdone(int currPageCount, int totalPages) {
    }

    @Override
    public void loadlastVisitedPage(String folioId) {
    }


    /**
     * Elastic search entry point; it only reads the result's chapter name and page text, and the
     * actual search runs through the delayed task in performAction.
     */
    public void onItemclick(String query, SearchItemVO sItem, boolean isElastic, boolean prevBtnClicked, SearchData data) {
        String type = sItem.getChapterName();
        String pageText = sItem.get_pageTextData();
    }


    private void drawSequesntialSearchHighlight() {

    }


    @Override
    public void onSelectedText(String selectedText) {
    }

    /**
     * Forwards a finished pen stroke; the listener is needed here, which holds from onAttach until
     * onDestroy clears it.
     */
    @Override
    public void onPenDrawCompleted(PentoolVO pentoolVO) {
        mPlayerEventsListener.onPenDrawCompleted(pentoolVO);

    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVO) {
        // Forwards the stroke selected for deletion to the host.
        mPlayerEventsListener.onPenSelectedForDeletion(pentoolVO);
    }

    @Override
    public void onPenUndoCompleted(PentoolVO pentoolVO) {
        // Forwards an undone stroke to the host.
        mPlayerEventsListener.onPenUndoCompleted(pentoolVO);
    }

    @Override
    public void onNoteTaped(HighlightVO highlightVO) {
        // Like noteTaped: the note goes to the host and its folio is remembered.
        mPlayerEventsListener.onNoteClick(highlightVO);
        mCurrentFolioStickyNote = highlightVO.getFolioID();
    }

    @Override
    public void onStickynoteLongpress(View noteview) {
        // Passes the long-pressed sticky note view to the host.
        mPlayerEventsListener.onStickynoteLongpress(noteview);
    }

    @Override
    public void closeStickyNoteOverLay(float x, float y) {
        // Passes the point that closes the sticky note overlay to the host.
        mPlayerEventsListener.closeStickyNoteOverLay(x, y);
    }

    /**
     * Checks a point against the page view of the global current page, looked up by its folio ID;
     * it returns the highlight at that point, or null when the point is outside the screen or hits
     * nothing.
     */
    public HighlightVO isPointValid(Point point) {
        PageView pageview;
        HighlightVO highlightVO=null;
        pageview = GlobalDataManager.getInstance().getPageViewCollectionFixedEpub().get(
                GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getFolioID());
        if (pageview.isPointInsideScreen(point)) {
            highlightVO =  pageview.isPointValid(point);
        }
        return highlightVO;
    }

    /**
     * Pen strokes of one folio together with the page view that shows them, built by loadAsset for
     * setPentool.
     */
    public class CurrentPenData {
        ArrayList<PentoolVO> pentoolVOS;
        String folioId="";
        PageView pageView;
        public CurrentPenData(ArrayList<PentoolVO> pentoolVOS,String folioId,PageView pageView)
        {
            this.pentoolVOS = pentoolVOS;
            this.folioId = folioId;
            this.pageView = pageView;
        }

        public ArrayList<PentoolVO> getPentoolVOS() {
            return pentoolVOS;
        }

        public String getFolioId() {
            return folioId;
        }

        public PageView getPageView() {
            return pageView;
        }
    }
    /**
     * Loads the pen strokes of one folio and gives them to its page view only when there is at
     * least one; errors, including a missing page view, are printed and ignored.
     */
    private void loadPenData(String folioID){
        try {
            ArrayList<PentoolVO> pentoolVOArrayList = null;
            PageView  pageview = GlobalDataManager.getInstance().getPageViewCollectionFixedEpub().get(folioID);
            pentoolVOArrayList = new PentoolAsynTask(getActivity(), mBookId, folioID, KitabooSDKModel.getInstance().getUserID()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, folioID).get();
            if(pentoolVOArrayList.size()>0)
                pageview.setAssetsPentool(pentoolVOArrayList, folioID, pageview);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs no work in the background: doInBackground returns its input, so the task only moves the
     * search data onto the main thread, where onPostExecute starts the elastic search.
     */
    private class SafeLoadHighlightAndNote extends SafeAsyncTask<SearchData, Void, SearchData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchData doInBackground(SearchData... params) {
            if (params[0] != null) {

                return params[0];
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(SearchData renderWithNoteData) {
            // The landscape flag chooses which webview of a spread onElasticSearch uses, and the
            // index-highlight flag decides whether the occurrence is marked.
            onElasticSearch(renderWithNoteData.getSearchitem().getChapterName(), renderWithNoteData.getSearchedtext(), renderWithNoteData.getSearchitem().get_pageTextData(),
                    renderWithNoteData.getHighlightIndex(), renderWithNoteData.isLandScapeMode(), renderWithNoteData.isIndexHighlightReq());
            super.onPostExecute(renderWithNoteData);
        }

        @Override
        public int getPriority() {
            // Fixed priority value reported to the safe async task base class.
            return 4;
        }


    }
    /**
     * Values of one elastic search request, built in performAction and read by the task's
     * onPostExecute; the page number is set afterwards only when the result has a chapter name.
     */
    public class SearchData{
        String searchedtext;
        SearchItemVO searchitem;
        boolean isFromElasticSearch;
        int pageHighlightedIndex;
        ArrayList<WordRectVO> searchRects;
        boolean landScapeMode = false;
        boolean isIndexHighlightReq = false;
        int pageNum;


        /**
         * The landscape flag is filled from the prev-button state in performAction, and the
         * highlight index from the SDK's sequential search index.
         */
        public SearchData(String searchedtext, SearchItemVO searchitem, boolean isFromElasticSearch, int pageHighlightedIndex, boolean landScapeMode, boolean isIndexHighlightReq){
            this.searchedtext=searchedtext;
            this.searchitem=searchitem;
            this.isFromElasticSearch=isFromElasticSearch;
            this.pageHighlightedIndex=pageHighlightedIndex;
            this.landScapeMode=landScapeMode;
            this.isIndexHighlightReq=isIndexHighlightReq;
        }

        public String getSearchedtext() {
            return searchedtext;
        }

        public SearchItemVO getSearchitem() {
            return searchitem;
        }

        public boolean setHighlightIndex() {
            return isFromElasticSearch;
        }

        public int getHighlightIndex() {
            return pageHighlightedIndex;
        }

        public ArrayList<WordRectVO> getSearchRects() {
            return searchRects;
        }

        public void setSearchRects(ArrayList<WordRectVO> searchRects) {
            this.searchRects = searchRects;
        }


        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean isLandScapeMode() {
            return landScapeMode;
        }

        public boolean isIndexHighlightReq() {
            return isIndexHighlightReq;
        }
    }

}
