/*
 * Binds one position of the fixed-layout reader's list. That position shows one page on a phone or
 * in portrait, or a left and right page on a landscape tablet. Each page is a web view in a frame,
 * with a pen canvas (DrawingTView left, DrawingZView right) and then an asset layer added on top
 * of it. setData stores the page paths and page objects. update then writes each page through
 * preProcess into a tmp_ copy, loads that copy, and registers the web view and this holder by
 * folio ID in the global manager. Touches build pen strokes in fields shared by both inner
 * canvases and the holder. Those strokes are redrawn from lists given by callers or read from the
 * database. initView must run before any method that touches the web views or frames.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.utils.AsyncTask;
import com.rentalio.utility.epubreader.DialogUtils;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.BackgroundWorker.PentoolAsynTask;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.EncryptionManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.AssetLayoutFixedEpub;
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO;
import com.rentalio.epubreader.fixedepubreader.EpubFixedLayout;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebviewCallBack;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.epubreader.fixedepubreader.enums.ORIENTATION;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * This viewholder for the each view of the recyclerView fixed layout
 */
public class PageView extends RecyclerView.ViewHolder implements
        WebviewCallBack, IDestroyable {

    /**
     * Viewport size parsed by viewPortData from the last page preprocessed. The field is static,
     * so every holder shares the value, and getScale divides the web view size by it. Both values
     * start at -1 until a page with a viewport meta tag has been read.
     */
    private static float mViewPortWidth = -1;
    private static float mViewportHeight = -1;
    private final float scale = 0;
    /**
     * Layout bounds of the first web view, written by the layout listener in initView. Both
     * canvases clip their drawing to this rectangle in onDraw.
     */
    int mbuttom;
    int mtop;
    int mleft;
    int mright;
    /**
     * Written by onTouchStickyNoteOverlay. It is true when a note icon placed with its corner at
     * the touch point fits inside the active web view, so the point can be used unchanged.
     */
    boolean IsRecInsideScreen;
    public FixedEpubWebView mFirstEpubPageView;
    /**
     * Page whose canvas was touched last. onTouchEvent picks it from mPageData by which web view
     * is active. onDraw stores the merged stroke list on it, and a new stroke takes its page ID.
     */
    private PageVO pageVO = new PageVO();
    private PageVO mMainUserPageVO = new PageVO();
    private boolean orientationChanged;
    /**
     * Static, and overwritten by every initView call, so it holds the first web view id of the
     * holder bound most recently.
     */
    private static int mFirstEpubWebviewId;
    /**
     * Holds at most one entry, because setData clears the list before adding. update always reads
     * index 0 for the portrait or landscape path at mPosition.
     */
    private final ArrayList<BookPathVO> mBookPathVO = new ArrayList<>();
    private File firstWebviewUrl = null;
    private ORIENTATION mCurrentORIENTATION;
    private File secondWebViewUrl = null;
    private View mView;
    private Context mContext;
    private boolean mShowProgress = false;
    private WebviewCallBack mListener;
    private int mPagePosition;
    /**
     * Index 0 is the first or only page and index 1 is the right page in landscape. update, the
     * touch handlers and the canvases index this array directly, so setData must have run before
     * any of them.
     */
    private PageVO[] mPageData;
    private int mPosition;
    /**
     * Highlight object fetched from the active web view and moved for a new sticky note. It is
     * returned to whoever calls isPointValid.
     */
    private HighlightVO _mCurrentHighlightVO;
    private LayoutInflater inflater;
    private int currentPageindex = 0;
    public DrawingTView tView;
    public DrawingZView zView;
    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    /**
     * Stroke being drawn, or in delete mode the last touch point. ACTION_DOWN creates it,
     * ACTION_MOVE extends it, and ACTION_UP hands it to savePenData. onDraw appends it to the draw
     * lists. Several loaders clear its points or set it to null so that an old stroke is not drawn
     * with a new list.
     */
    private PentoolVO mPentoolPathVo;
    private float mScale = 1.5f;
    /**
     * Layout containers that each receive at most one bookmark view through setBookmarkView.
     */
    LinearLayout leftBookmarkholder;
    LinearLayout rightBookmarkholder;
    RelativeLayout mainlayout;
    BookMarkView leftBookmark = null;
    BookMarkView rightBookmark = null;
    /**
     * Canvas that the inner views' hit test found under the finger. It is compared with tView and
     * zView to tell which page was touched.
     */
    public View currentView;
    public View viewOntouch;
    private long mbookId;
    private long muserId;
    private boolean isMyDraw = false;
    /**
     * Folio ID used as the database key when reading strokes in onDraw and in delete-mode hit
     * tests. Touch handling, the pen loaders and undo all set it, so the most recent of these
     * decides which page's strokes are read.
     */
    private String mfolioid = "";

    private FrameLayout mFirstPage;
    public FixedEpubWebView mSecondEpubPageView;
    private FrameLayout mSecondPage;
    private AssetLayoutFixedEpub mAssetFirst;
    private AssetLayoutFixedEpub mAssetSecond;
    /**
     * Pen size and color given to each new stroke. On every ACTION_DOWN, setSize and setColor
     * refresh them from the global pen settings before the stroke is created.
     */
    private int DEFAULT_PEN_SIZE = 24;
    private String DEFAULT_PEN_COLOR = "010002";
    private int DEFAULT_SELECTION_COLOR = android.graphics.Color.RED;
    /**
     * Timer and task that drive the dashed selection-border animation. They are non-null while the
     * animation runs, which lets startAnimation schedule at most one timer. The task sets both to
     * null once delete mode ends.
     */
    private CustomTimerTask mCustomTask;
    private Timer mCustomTimer;
    private IPage iPage;
    /**
     * Last value computed by getScale.
     */
    private float mSourceScale = 0;
    private static ActionLayout mAssestLayout;
    /**
     * Stroke lists for the left canvas. onDraw iterates the first list. The second is the working
     * list that onDraw rebuilds from the database plus the current stroke, then assigns to the
     * first. Many methods replace the first list, so the latest assignment, including one from a
     * delayed runnable, is what gets drawn.
     */
    private ArrayList<PentoolVO> pentoolVOSForTOndraw;
    private ArrayList<PentoolVO> pentoolVOSForTCurrentOndraw;
    /**
     * Canvas touched last in pen mode. drawPentoolData uses it to choose which list to replace,
     * and the animation handler redraws it.
     */
    public View selectedView;
    /**
     * Web view of the page touched last. Sticky-note placement reads its size and its highlight
     * object, so a touch must have set it before isPointValid or
     * checkCornersIfStickynoteButtonSpaceAvailable is called.
     */
    private View _mView;
    /**
     * Dash offset of the selection border. The handler steps it so the dashes appear to move
     * around the selected stroke.
     */
    private float mPhase = 0;
    /**
     * Right-canvas counterparts of the left stroke lists, read and written by DrawingZView in the
     * same way.
     */
    private ArrayList<PentoolVO> pentoolVOSForZOndraw;
    private ArrayList<PentoolVO> pentoolVOSForZCurrentOndraw;
    private int count = 0;

    /**
     * Minimal constructor that stores only the item view. mContext and mListener stay null, so
     * methods that read them need the four-argument constructor.
     */
    public PageView(View mView, Context context) {
        super(mView);

        this.mView = mView;

    }

    /**
     * Main constructor. bookId is unboxed, so a null argument throws here. The user ID comes from
     * the SDK model singleton, and initView reads both IDs again.
     */
    public PageView(View mView, Context context, WebviewCallBack list,
                    Long bookId) {
        super(mView);
        this.mView = mView;
        mContext = context;
        mListener = list;
        mbookId = bookId;
        muserId = KitabooSDKModel.getInstance().getUserID();
    }

    public void showProgress(boolean isShow) {
        this.mShowProgress = isShow;
    }

    public static int getFirstWebViewId() {
        return mFirstEpubWebviewId;
    }

    /* Binds the page views and adds the drawing and asset layers */

    @SuppressLint("ClickableViewAccessibility")
    public void initView(int pageno) {
        // The item layout must contain both web views and both frames. The second web view exists
        // even in portrait, where update hides it.
        mFirstEpubPageView = (FixedEpubWebView) mView
                .findViewById(R.id.firstEpubWebView);
        mSecondEpubPageView = (FixedEpubWebView) mView
                .findViewById(R.id.secondEpubWebView);

        // Keeps the first web view's latest layout bounds for the canvas clip rectangle. The
        // second web view gets no listener, so both canvases clip to the first page's bounds.
        mFirstEpubPageView.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int i,
                                               int i1, int i2, int i3, int i4, int i5,
                                               int i6, int i7) {
                        mleft = i;
                        mtop = i1;
                        mright = i2;
                        mbuttom = i3;
                    }
                }
        );
        // Each frame is looked up before its canvas and asset layer are added to it. The current
        // fields are passed in, so the first call, when both are null, creates the canvases and a
        // later call on the same holder adds no second one. The canvases are added after the web
        // views and the asset layers after the canvases, so the asset layers sit on top.
        mSecondPage = (FrameLayout) mView.findViewById(R.id.secondPage);
        addCanvasssecond("", zView);
        mFirstPage = (FrameLayout) mView.findViewById(R.id.firstpage);
        addCanvassfirst("", tView);

        addAssetlayoutFirst(mAssetFirst);
        addAssetlayoutSecond(mAssetSecond);

        // This holder receives the web views' callbacks and forwards the ones it overrides to
        // mListener. Both web views stay hidden until update loads a page.
        mFirstEpubPageView.setListener(this);
        mSecondEpubPageView.setListener(this);
        mFirstEpubPageView.setVisibility(View.INVISIBLE);
        mSecondEpubPageView.setVisibility(View.INVISIBLE);
        mFirstEpubWebviewId = mFirstEpubPageView.getId();

        leftBookmarkholder = (LinearLayout) mView
                .findViewById(R.id.leftbookmarklayout);
        rightBookmarkholder = (LinearLayout) mView
                .findViewById(R.id.rightbookmarklayout);
        // Replaces the IDs given to the constructor with those of the book that is open and the
        // current user.
        mbookId = GlobalDataHolder.getInstance().getBookVO().getBookID();
        muserId = KitabooSDKModel.getInstance().getUserID();

    }



    /**
     * Creates and adds the first page's asset layer only when given null. Passing the existing
     * field therefore adds nothing.
     */
    public void addAssetlayoutFirst(AssetLayoutFixedEpub asset) {

        if (asset == null) {
            mAssetFirst = new AssetLayoutFixedEpub(mContext);
            mFirstPage.addView(mAssetFirst);

        }

    }


    /**
     * Same as addAssetlayoutFirst, for the second page's frame.
     */
    public void addAssetlayoutSecond(AssetLayoutFixedEpub asset) {
        if (asset == null) {
            mAssetSecond = new AssetLayoutFixedEpub(mContext);
            mSecondPage.addView(mAssetSecond);

        }

    }


    /**
     * The bookmark view goes to the side whose web view shows this folio. Each side keeps only the
     * first view it gets, so later calls for that side are ignored. The global scale and the first
     * web view's top offset are refreshed first for code that positions bookmarks.
     */
    public void setBookmarkView(View view, String folioId) {
        GloabalDataHolderFixedEpub.getInstance().setScaleForFixedEpub(getScale());
        GloabalDataHolderFixedEpub.getInstance().setYValueNeedToDeduct(mFirstEpubPageView.getTop());
        if (mFirstEpubPageView.getCurrentpageVO() != null && mFirstEpubPageView.getCurrentpageVO().getFolioID().equals(folioId)) {
            if (leftBookmark == null) {
                leftBookmarkholder.addView(view);
                leftBookmark = (BookMarkView) view;
            }
        } else if (mSecondEpubPageView.getCurrentpageVO() != null && mSecondEpubPageView.getCurrentpageVO().getFolioID().equals(folioId)) {
            if (rightBookmark == null) {
                rightBookmarkholder.addView(view);
                rightBookmark = (BookMarkView) view;
            }
        }
    }

    public BookMarkView getLeftBookmark() {
        return leftBookmark;
    }

    public BookMarkView getRightBookmark() {
        return rightBookmark;
    }

    /**
     * Loads the highlights into the page with the given folio ID.
     *
     * @param assetData
     */

    public void setAssets(String assetData, String folioID) {

        // Highlight data goes to the web view whose current page has this folio ID. If neither
        // page matches, for example before update has set the page objects, the data is dropped.
        if (mFirstEpubPageView.getCurrentpageVO() != null && mFirstEpubPageView.getCurrentpageVO().getFolioID().equals(folioID)) {

            mFirstEpubPageView.loadHighlight(assetData);
        } else if (mSecondEpubPageView.getCurrentpageVO() != null && mSecondEpubPageView.getCurrentpageVO().getFolioID().equals(folioID)) {


            mSecondEpubPageView.loadHighlight(assetData);
        }



    }

    /**
     * Works on the canvases of the pageView argument. A side gets a canvas only when pageView's
     * field for it is null, because addCanvassfirst and addCanvasssecond ignore a non-null view.
     * The new canvas is stored in, and added to the frame of, this holder.
     */
    public void setCanvas(String folioID, WebView webview, PageView pageView) {

        FixedEpubWebView epubwebview = (FixedEpubWebView) webview;

        if (epubwebview != pageView.mSecondEpubPageView && epubwebview.getCurrentpageVO() != null && epubwebview.getCurrentpageVO().getFolioID().equals(folioID)) {

            addCanvassfirst(folioID, pageView.tView);
        } else if (epubwebview == pageView.mSecondEpubPageView && epubwebview.getCurrentpageVO() != null && epubwebview.getCurrentpageVO().getFolioID().equals(folioID)) {


            addCanvasssecond(folioID, pageView.zView);
        }
    }


    public void setUserData(long userId, long bookId) {
        muserId = userId;
        mbookId = bookId;
    }

    /**
     * Draws the given pen strokes on the canvas of the page with the given folio ID.
     *
     * @param pentoolVOs
     */

    public synchronized void setAssetsPentool(final ArrayList<PentoolVO> pentoolVOs, String folioId, final PageView pageView) {
        // Redraw delays: 100 ms for the left page and 500 ms for the right page of a landscape
        // spread.
        final int time = 100;
        final int pageSwipeAnimationDelay = 500;

        // A phone or a portrait tablet has one canvas, so the strokes go to the left canvas and
        // loading is marked finished at once. On a landscape tablet, the page holder tells which
        // web view shows this folio.
        if (Utils.isDeviceTypeMobile(mContext) || GlobalDataHolder
                .getInstance().getScreenOrientation() != Configuration
                .ORIENTATION_LANDSCAPE) {
            loadPentoolData(pentoolVOs, pageView.tView);

            GlobalDataManager.getInstance().setPagesLoading(false);
        } else {

            // The runnable assigns the caller's list itself rather than a copy, so later changes
            // to that list show on the next draw. In landscape, only the right-page branch below
            // clears the pages-loading flag. The lookup result is null when no web view is
            // registered for the folio, and calling equals on it then throws.
            if (GlobalDataManager.getInstance().getPageHolder().get(folioId).equals(pageView.mFirstEpubPageView)) {

                if (pentoolVOs != null && pentoolVOs.size() > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pentoolVOs != null && pentoolVOs.size() > 0) {
                                pentoolVOSForTOndraw = new ArrayList<PentoolVO>();
                                pentoolVOSForTOndraw = pentoolVOs;

                                if (pageView.tView != null) {
                                    pageView.tView.invalidate();
                                }
                            }
                        }
                    }, time);
                }
            } else {
                if (pentoolVOs != null && pentoolVOs.size() > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pentoolVOs != null && pentoolVOs.size() > 0) {
                                pentoolVOSForZOndraw = new ArrayList<PentoolVO>();
                                pentoolVOSForZOndraw = pentoolVOs;

                                if (pageView.zView != null) {
                                    pageView.zView.invalidate();
                                }
                            }
                        }
                    }, pageSwipeAnimationDelay);


                }
                GlobalDataManager.getInstance().setPagesLoading(false);

            }

        }
    }

    /**
     * Shows a stroke list supplied with CurrentPenData. The in-progress stroke's points are
     * cleared first so that a half-drawn stroke is not drawn with the new list. mfolioid is taken
     * from the first stroke when there is one, otherwise from the data's folio, so later database
     * reads in onDraw use that page.
     */
    public synchronized void setPentool(EpubFixedLayout.CurrentPenData currentPenData) {
        if (mPentoolPathVo != null) {
            mPentoolPathVo.getPointarray().clear();
        }

        if (Utils.isDeviceTypeMobile(mContext) || GlobalDataHolder
                .getInstance().getScreenOrientation() != Configuration
                .ORIENTATION_LANDSCAPE) {
            loadCurrentPentoolData(currentPenData);

            GlobalDataManager.getInstance().setPagesLoading(false);
        } else {

            {
                // The registered web view decides the side. A non-empty list replaces that side's
                // draw list. An empty or null list clears it instead. The canvas is redrawn in
                // either case.
                if (GlobalDataManager.getInstance().getPageHolder().get(currentPenData.getFolioId()).equals(currentPenData.getPageView().mFirstEpubPageView)) {
                    if (currentPenData.getPentoolVOS() != null && currentPenData.getPentoolVOS().size() > 0) {
                        if (currentPenData.getPentoolVOS() != null && currentPenData.getPentoolVOS().size() > 0) {
                            if (mPentoolPathVo != null) {
                                mPentoolPathVo.getPointarray().clear();
                            }
                            pentoolVOSForTOndraw = new ArrayList<PentoolVO>();
                            pentoolVOSForTOndraw = currentPenData.getPentoolVOS();

                            if (pentoolVOSForTOndraw.size() > 0) {
                                mfolioid = pentoolVOSForTOndraw.get(0).getFolioID();
                            } else {
                                mfolioid = currentPenData.getFolioId();
                            }

                            if (currentPenData.getPageView().tView != null) {
                                currentPenData.getPageView().tView.invalidate();
                            }
                        }
                    } else {
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo.getPointarray().clear();
                        }
                        if (pentoolVOSForTOndraw != null) {
                            pentoolVOSForTOndraw.clear();
                        }
                        mfolioid = currentPenData.getFolioId();

                        if (currentPenData.getPageView().tView != null) {
                            currentPenData.getPageView().tView.invalidate();
                        }
                    }
                } else {
                    if (currentPenData.getPentoolVOS() != null && currentPenData.getPentoolVOS().size() > 0) {
                        if (currentPenData.getPentoolVOS() != null && currentPenData.getPentoolVOS().size() > 0) {
                            if (mPentoolPathVo != null) {
                                mPentoolPathVo.getPointarray().clear();
                            }
                            pentoolVOSForZOndraw = new ArrayList<PentoolVO>();
                            pentoolVOSForZOndraw = currentPenData.getPentoolVOS();

                            if (currentPenData.getPentoolVOS().size() > 0) {
                                mfolioid = pentoolVOSForZOndraw.get(0).getFolioID();
                            } else {
                                mfolioid = currentPenData.getFolioId();
                            }

                            if (currentPenData.getPageView().zView != null) {
                                currentPenData.getPageView().zView.invalidate();
                            }
                        }
                    } else {
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo.getPointarray().clear();
                        }
                        if (pentoolVOSForZOndraw != null) {
                            pentoolVOSForZOndraw.clear();
                        }
                        mfolioid = currentPenData.getFolioId();

                        if (currentPenData.getPageView().zView != null) {
                            currentPenData.getPageView().zView.invalidate();
                        }
                    }
                    GlobalDataManager.getInstance().setPagesLoading(false);

                }


            }

        }
    }

    /**
     * After 100 ms, and only when the passed list has entries, the left list is reloaded from the
     * database for mfolioid and the given view is redrawn. The strokes passed in decide only
     * whether the reload happens.
     */
    public synchronized void loadPentoolData(final ArrayList<PentoolVO> pentoolVOs, View view) {

        final int time = 100;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pentoolVOs != null && pentoolVOs.size() > 0) {

                    pentoolVOSForTOndraw = new ArrayList<PentoolVO>();
                    pentoolVOSForTOndraw = DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(muserId,
                            mfolioid, mbookId);

                    if (view != null) {
                        view.invalidate();
                    }
                }
            }
        }, time);


    }

    /**
     * Single-canvas form of setPentool's left branch. With a null page view the list is still
     * replaced but nothing is redrawn. A page view whose tView is null throws NullPointerException
     * at the invalidate call.
     */
    public synchronized void loadCurrentPentoolData(EpubFixedLayout.CurrentPenData currentPenData) {

        if (currentPenData.getPentoolVOS() != null && currentPenData.getPentoolVOS().size() > 0) {
            if (mPentoolPathVo != null) {
                mPentoolPathVo.getPointarray().clear();
            }

            pentoolVOSForTOndraw = new ArrayList<PentoolVO>();
            pentoolVOSForTOndraw = currentPenData.getPentoolVOS();

            if (currentPenData.getPentoolVOS().size() > 0) {
                mfolioid = pentoolVOSForTOndraw.get(0).getFolioID();
            } else {
                mfolioid = currentPenData.getFolioId();
            }

            if (currentPenData.getPageView() != null) {
                currentPenData.getPageView().tView.invalidate();
            }
        } else {
            if (mPentoolPathVo != null) {
                mPentoolPathVo.getPointarray().clear();
            }
            if (pentoolVOSForTOndraw != null) {
                pentoolVOSForTOndraw.clear();
            }
            mfolioid = currentPenData.getFolioId();

            if (currentPenData.getPageView() != null) {
                currentPenData.getPageView().tView.invalidate();
            }
        }
    }


    /**
     * After 10 ms, replaces the list of the canvas last touched in pen mode with the given strokes
     * and redraws it. selectedView must already be set by a pen touch. An empty or null list
     * changes nothing.
     */
    public synchronized void drawPentoolData(final ArrayList<PentoolVO> pentoolVOs) {


        final int time = 10;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pentoolVOs != null && pentoolVOs.size() > 0) {

                    if (selectedView.equals(tView)) {

                        if (pentoolVOSForTOndraw != null) {
                            pentoolVOSForTOndraw = new ArrayList<PentoolVO>();
                        }
                        pentoolVOSForTOndraw = pentoolVOs;

                        if (selectedView != null) {
                            selectedView.invalidate();
                        }
                    } else if (selectedView.equals(zView)) {

                        if (pentoolVOSForZOndraw != null) {
                            pentoolVOSForZOndraw = new ArrayList<PentoolVO>();
                        }
                        pentoolVOSForZOndraw = pentoolVOs;


                        if (selectedView != null) {

                            selectedView.invalidate();
                        }
                    }


                }


            }
        }, time);


    }


    // Undo delete on pentool
    public synchronized void undoDeletePentoolData(final ArrayList<PentoolVO> array, final String folioID) {
        // mfolioid is set before the delay so that onDraw reads this folio. The branches first
        // match the folio a pen touch set on each web view, then the folio of its page object, and
        // the first match wins. Resetting the clear-all flag lets onDraw's pen-mode merge run
        // again. Setting mPentoolPathVo to null keeps a removed in-progress stroke from being
        // drawn.
        mfolioid = folioID;

        final int time = 100;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (array != null) {

                    if (mFirstEpubPageView.getCurrentFolioId().equals(folioID)) {

                        if (pentoolVOSForTOndraw != null) {
                            pentoolVOSForTOndraw = new ArrayList<PentoolVO>();

                        }
                        pentoolVOSForTOndraw = array;
                        if (SDKManager.getInstance().isClearAllClicked()) {
                            SDKManager.getInstance().setClearAllClicked(false);
                        }
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo = null;
                        }
                        tView.invalidate();
                    } else if (mSecondEpubPageView.getCurrentFolioId().equals(folioID)) {

                        if (pentoolVOSForZOndraw != null) {
                            pentoolVOSForZOndraw = new ArrayList<PentoolVO>();

                        }
                        pentoolVOSForZOndraw = array;

                        if (SDKManager.getInstance().isClearAllClicked()) {
                            SDKManager.getInstance().setClearAllClicked(false);
                        }
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo = null;
                        }
                        zView.invalidate();
                    } else if (mFirstEpubPageView.getCurrentpageVO() != null && mFirstEpubPageView.getCurrentpageVO().getFolioID().equals(folioID)) {


                        if (pentoolVOSForTOndraw != null) {
                            pentoolVOSForTOndraw = new ArrayList<PentoolVO>();

                        }
                        pentoolVOSForTOndraw = array;

                        if (SDKManager.getInstance().isClearAllClicked()) {
                            SDKManager.getInstance().setClearAllClicked(false);
                        }
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo = null;
                        }
                        tView.invalidate();
                    } else if (mSecondEpubPageView.getCurrentpageVO() != null && mSecondEpubPageView.getCurrentpageVO().getFolioID().equals(folioID)) {

                        if (pentoolVOSForZOndraw != null) {
                            pentoolVOSForZOndraw = new ArrayList<PentoolVO>();

                        }
                        pentoolVOSForZOndraw = array;

                        if (SDKManager.getInstance().isClearAllClicked()) {
                            SDKManager.getInstance().setClearAllClicked(false);
                        }
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo = null;
                        }
                        zView.invalidate();
                    }
                }
            }
        }, time);
    }

    /**
     * Runs the pen query on the serial executor and waits for it with get(), so the calling thread
     * blocks until the query ends. The query uses mfolioid, not the folioid argument. The result
     * reaches drawPentoolData only when the left list already exists. If the task is interrupted
     * or fails, the error is printed and nothing is drawn.
     */
    public synchronized void loadPentoolData(String folioid) {

        ArrayList<PentoolVO> pentoolVOs;
        try {

            pentoolVOs = new PentoolAsynTask(mContext, mbookId,
                    mfolioid, KitabooSDKModel.getInstance().getUserID()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, mfolioid).get();
            if (pentoolVOSForTOndraw != null) {
                drawPentoolData(pentoolVOs);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


    }

    /**
     * Rereads every stroke of the folio for the current user and hands the list to
     * undoDeletePentoolData, which redraws the matching side after 100 ms. A null result leaves
     * both canvases as they are.
     */
    public synchronized void penToolUndoAndDelete(String folioId) {
        ArrayList<PentoolVO> pentoolVOs = DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(KitabooSDKModel.getInstance().getUserID(),
                folioId, mbookId);

        if (pentoolVOs != null) {


            undoDeletePentoolData(pentoolVOs, folioId);
        }
    }


    /**
     * Fills only a bookmark view that setBookmarkView has already attached for the matching side.
     * With no matching page or no attached view, the data is ignored.
     */
    public void setBookmarkData(BookMarkVO vo) {
        if (mFirstEpubPageView.getCurrentpageVO() != null && leftBookmark != null && mFirstEpubPageView.getCurrentpageVO().getFolioID().equals(vo.getFolioID())) {
            leftBookmark.setData(vo);
            leftBookmark.setVisibility(View.VISIBLE);
        } else if (mSecondEpubPageView.getCurrentpageVO() != null && rightBookmark != null && mSecondEpubPageView.getCurrentpageVO().getFolioID().equals(vo.getFolioID())) {
            rightBookmark.setData(vo);
            rightBookmark.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Stores the paths and pages for this position and hides both web views until update loads
     * them. The previous path entry is dropped, so index 0 always refers to the latest data.
     */
    public void setData(BookPathVO data, int position, PageVO[] pageVO) {
        mBookPathVO.clear();
        mBookPathVO.add(data);
        mPosition = position;
        mPageData = pageVO;
        mFirstEpubPageView.setVisibility(View.INVISIBLE);
        mSecondEpubPageView.setVisibility(View.INVISIBLE);
    }

    public PageVO[] getData() {
        return mPageData;
    }

    /**
     * Works in two passes. The first records each page object in the global page data by page ID
     * and tags a web view with that ID. The second hides the right page in single-page mode,
     * applies the web settings, loads the preprocessed copy of each path that is present, and
     * registers the folio in the page holder and the holder map. Any exception, such as a position
     * past the path list or a null preprocess result, is printed and ends that pass.
     */
    public void update(final PageView data) {

        if (Utils.isDeviceTypeMobile(mContext) || GlobalDataHolder
                .getInstance().getScreenOrientation() != Configuration
                .ORIENTATION_LANDSCAPE) {
            try {
                if (mBookPathVO.get(0).getPathforPortrait()
                        .get(mPosition).getFirstPagePath() != null) {
                    GlobalDataManager.getInstance().getPageData()
                            .put(mPageData[0].getPageID(), mPageData[0]);
                    mFirstEpubPageView.setTag(mPageData[0].getPageID());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (mBookPathVO.get(0).getPathforLandscape()
                        .get(mPosition).getFirstPagePath() != null) {
                    GlobalDataManager.getInstance().getPageData()
                            .put(mPageData[0].getPageID(), mPageData[0]);
                    data.mFirstEpubPageView.setTag(mPageData[0].getPageID());
                }
                if (mBookPathVO.get(0).getPathforLandscape()
                        .get(mPosition).getSecondPagePath() != null) {
                    GlobalDataManager.getInstance().getPageData()
                            .put(mPageData[1].getPageID(), mPageData[1]);
                    data.mSecondEpubPageView.setTag(mPageData[1].getPageID());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (Utils.isDeviceTypeMobile(mContext) || GlobalDataHolder
                .getInstance().getScreenOrientation() != Configuration
                .ORIENTATION_LANDSCAPE) {
            try {
                data.mSecondPage.setVisibility(View.GONE);
                data.mSecondEpubPageView.setVisibility(View.GONE);

                // The page object is set before loading so that callbacks and folio lookups coming
                // from the web view already see this page.
                data.mFirstEpubPageView.setCurrentPageVO(mPageData[0]);


                if (mBookPathVO.get(0).getPathforPortrait()
                        .get(mPosition).getFirstPagePath() != null) {
                    webSettings(data);

                    // After an orientation change the load waits 500 ms. The flag is cleared just
                    // below, so in landscape only the first page waits and the right page then
                    // loads at once. If preProcess returns null, toString throws and the catch
                    // leaves the page unloaded.
                    if (GlobalDataManager.getInstance().isOrientationChanged()) {
                        final int time = 500;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    data.mFirstEpubPageView
                                            .loadPage("file://" + preProcess(mBookPathVO.get(0).getPathforPortrait()
                                                    .get(mPosition).getFirstPagePath(), mContext).toString());
                                } catch (Exception
                                        e) {
                                    e.printStackTrace();
                                }

                            }
                        }, time);
                    } else {
                        data.mFirstEpubPageView
                                .loadPage("file://" + preProcess(mBookPathVO.get(0).getPathforPortrait()
                                        .get(mPosition).getFirstPagePath(), mContext).toString());
                    }

                    // Marks pages as loading. The pen loaders, such as setAssetsPentool, clear
                    // this flag.
                    GlobalDataManager.getInstance().setPagesLoading(true);

                    // Clears the sticky-note layers of whichever web view held this folio before,
                    // ahead of remapping the folio to this web view.
                    removeStickyButton(mPageData[0].getFolioID());

                    GlobalDataManager.getInstance().getPageHolder()
                            .put(mPageData[0].getFolioID(), data.mFirstEpubPageView);
                    GlobalDataManager.getInstance().getPageViewCollectionFixedEpub()
                            .put(mPageData[0].getFolioID(),
                                    PageView.this);
                    GlobalDataManager.getInstance().setOrientationChanged(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (mBookPathVO.get(0).getPathforLandscape()
                        .get(mPosition).getFirstPagePath() != null) {
                    data.mFirstEpubPageView.setCurrentPageVO(mPageData[0]);

                    webSettings(data);
                    if (GlobalDataManager.getInstance().isOrientationChanged()) {
                        final int time = 500;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    data.mFirstEpubPageView
                                            .loadPage("file://" + preProcess(mBookPathVO.get(0).getPathforLandscape()
                                                    .get(mPosition).getFirstPagePath(), mContext).toString());
                                } catch (Exception
                                        e) {
                                    e.printStackTrace();
                                }

                            }
                        }, time);
                    } else {
                        data.mFirstEpubPageView
                                .loadPage("file://" + preProcess(mBookPathVO.get(0).getPathforLandscape()
                                        .get(mPosition).getFirstPagePath(), mContext).toString());
                    }

                    GlobalDataManager.getInstance().setPagesLoading(true);
                    removeStickyButton(mPageData[0].getFolioID());
                    GlobalDataManager.getInstance().getPageHolder()
                            .put(mPageData[0].getFolioID(), data.mFirstEpubPageView);
                    GlobalDataManager.getInstance().setOrientationChanged(false);
                    GlobalDataManager.getInstance().getPageViewCollectionFixedEpub()
                            .put(mPageData[0].getFolioID(),
                                    PageView.this);
                    Log.d("webview configuration", "" + data.mFirstEpubPageView.getOriginalUrl());
                }

                // The second path is null when the spread has only a left page. The right web view
                // then gets no page object and no load in this pass.
                if (mBookPathVO.get(0).getPathforLandscape()
                        .get(mPosition).getSecondPagePath() != null) {
                    data.mSecondEpubPageView.setCurrentPageVO(mPageData[1]);
                    webSettings(data);
                    if (GlobalDataManager.getInstance().isOrientationChanged()) {
                        final int time = 500;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    data.mSecondEpubPageView
                                            .loadPage("file://" + preProcess(mBookPathVO.get(0).getPathforLandscape()
                                                    .get(mPosition).getSecondPagePath(), mContext).toString());
                                } catch (Exception
                                        e) {
                                    e.printStackTrace();
                                }

                            }
                        }, time);
                    } else {
                        data.mSecondEpubPageView
                                .loadPage("file://" + preProcess(mBookPathVO.get(0).getPathforLandscape()
                                        .get(mPosition).getSecondPagePath(), mContext).toString());

                    }

                    GlobalDataManager.getInstance().setPagesLoading(true);

                    removeStickyButton(mPageData[1].getFolioID());


                    GlobalDataManager.getInstance().getPageHolder()
                            .put(mPageData[1].getFolioID(), data.mSecondEpubPageView);
                    GlobalDataManager.getInstance().getPageViewCollectionFixedEpub()
                            .put(mPageData[1].getFolioID(),
                                    PageView.this);

                    GlobalDataManager.getInstance().setOrientationChanged(false);

                    Log.d("webview configuration", "" + data.mSecondEpubPageView.getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Finds the web view registered for the folio and empties every asset layer among its parent
     * frame's children, which removes that page's sticky-note views. The parent is cast to
     * FrameLayout, so a web view with no parent throws at getChildCount.
     */
    private void removeStickyButton(String folioId) {
        if (GlobalDataManager.getInstance().getPageHolder() != null && GlobalDataManager.getInstance().getPageHolder().get(folioId) != null) {
            FixedEpubWebView fixedEpubWebView = (FixedEpubWebView) GlobalDataManager.getInstance().getPageHolder().get(folioId);
            FrameLayout parentView = (FrameLayout) fixedEpubWebView.getParent();
            int count = parentView.getChildCount();
            for (int index = 0; index < count; index++) {
                if (parentView.getChildAt(index) instanceof AssetLayoutFixedEpub) {
                    AssetLayoutFixedEpub overLaySticktNoteAsset = (AssetLayoutFixedEpub) parentView.
                            getChildAt(index);
                    overLaySticktNoteAsset.removeAllViews();
                }
            }
        }

    }

    /**
     * Creates and adds a left canvas only when view is null. The folio ID goes to the canvas
     * constructor, which does not keep it.
     */
    public void addCanvassfirst(String folioId, View view) {
        if (view == null) {
            tView = new DrawingTView(mContext, folioId);

            mFirstPage.addView(tView);


        }

    }

    public void addCanvasssecond(String folioId, View view) {
        if (view == null) {
            zView = new DrawingZView(mContext, folioId);

            mSecondPage.addView(zView);


        }
    }

    /**
     * On a landscape tablet, judged from the resource configuration, pageView's first web view
     * gets tag and this holder's second web view gets tag + 1. A spread starting at 10 is
     * therefore tagged 10 and 11. Otherwise only the first web view is tagged.
     */
    public void setTag(PageView pageView, int tag) {

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !Utils.isDeviceTypeMobile(mContext)) {

            pageView.mFirstEpubPageView.setTag(tag);
            mSecondEpubPageView.setTag(tag + 1);

        } else {

            pageView.mFirstEpubPageView.setTag(tag);

        }
    }


    /**
     * This method useful to check user selection Point for Highlight or Sticky
     * note
     *
     * @param point
     * @return
     */
    public HighlightVO isPointValid(Point point) {

        return onTouchStickyNoteOverlay(point);
    }

    /**
     * Tests whether a note icon placed with its top-left corner at the point fits inside the
     * active web view. Example with a 40 by 40 icon on an 800 by 1000 view: (100, 100) needs (140,
     * 140) inside and passes, while (790, 500) needs (830, 540) and fails. Rect.contains excludes
     * the right and bottom edges.
     */
    public boolean checkCornersIfStickynoteButtonSpaceAvailable(Point point) {
        int x = point.x;
        int y = point.y;

        float dpi = mContext.getResources().getDisplayMetrics().densityDpi;
        float size = mContext.getResources().getInteger(R.integer
                .note_highlight_ic_size);
        // The icon size scales the integer resource by densityDpi over the base DPI. At the base
        // density it equals the resource value, and at twice that density it doubles. The int cast
        // truncates.
        int noteWidth = (int) (size * (dpi * 1f) / (PlayerUIConstants.BASE_DPI * 1f));
        int noteHeight = (int) (mContext.getResources().getInteger(R.integer
                .note_highlight_ic_size) * (dpi * 1f) / (PlayerUIConstants
                .BASE_DPI * 1f));
        Rect rectangle = new Rect(0, 0, _mView.getWidth(), _mView
                .getHeight());
        return rectangle.contains(x + noteWidth, y + noteHeight);

    }

    /**
     * Places the sticky note icon near the touch point so that it stays on screen.
     *
     * @param touchPoint
     * @return
     */
    public HighlightVO onTouchStickyNoteOverlay(Point touchPoint) {
        float dpi = mContext.getResources().getDisplayMetrics().densityDpi;
        float size = mContext.getResources().getInteger(R.integer
                .note_highlight_ic_size);
        int noteWidth = (int) (size * (dpi * 1f) / (PlayerUIConstants.BASE_DPI * 1f));
        int noteHeight = (int) (mContext.getResources().getInteger(R.integer
                .note_highlight_ic_size) * (dpi * 1f) / (PlayerUIConstants
                .BASE_DPI * 1f));

        Point point = touchPoint;
        // Reset, then recomputed only when the point is more than half an icon from the left and
        // top edges. Otherwise it stays false.
        IsRecInsideScreen = false;
        // Example with an 800 by 1000 view and a 40-pixel icon. The point (10, 10) skips the fit
        // check, matches the top-left case and becomes (30, 30). The point (790, 500) fails the
        // check and matches the right-edge case, becoming (770, 500).
        if (point.x > noteWidth / 2 && point.y > noteHeight / 2) {
            IsRecInsideScreen = checkCornersIfStickynoteButtonSpaceAvailable(point);

        }

        int x = point.x;
        int y = point.y;

        // The highlight object comes from the active web view, and the branches below only move
        // it. All comparisons are strict, so a point exactly on a threshold, such as x equal to
        // noteWidth, matches no branch and keeps the position the web view gave it.
        _mCurrentHighlightVO = ((FixedEpubWebView) _mView).getHighlightObj();

        if (IsRecInsideScreen) {
            _mCurrentHighlightVO.setX(point.x);
            _mCurrentHighlightVO.setY(point.y);

        } else if (x < noteWidth && y < noteHeight) {
            _mCurrentHighlightVO.setX(x + noteWidth / 2);
            _mCurrentHighlightVO.setY(y + noteHeight / 2);

        } else if (x > _mView.getWidth()
                - noteWidth && y < noteHeight) {
            _mCurrentHighlightVO.setX(x - noteWidth / 2);
            _mCurrentHighlightVO.setY(y + noteHeight / 2);

        } else if (x > _mView.getWidth()
                - noteWidth
                && y > _mView.getHeight() - noteHeight) {
            _mCurrentHighlightVO.setX(x - noteWidth / 2);
            _mCurrentHighlightVO.setY(y - noteHeight / 2);

        } else if (x < noteWidth
                && y > _mView.getHeight() - noteHeight) {
            _mCurrentHighlightVO.setX(x + noteWidth / 2);
            _mCurrentHighlightVO.setY(y - noteHeight / 2);

        } else if (x < noteWidth
                && y > noteHeight
                && y < _mView.getHeight() - noteHeight) {
            _mCurrentHighlightVO.setX(x + noteWidth / 2);
            _mCurrentHighlightVO.setY(y);

        } else if (x > noteWidth && y < noteHeight
                && x < _mView.getWidth() - noteWidth) {
            _mCurrentHighlightVO.setX(x);
            _mCurrentHighlightVO.setY(y + noteHeight / 2);

        } else if (x > _mView.getWidth()
                - noteWidth
                && y > noteHeight
                && y < _mView.getHeight() - noteHeight) {
            _mCurrentHighlightVO.setX(x
                    - noteWidth / 2);
            _mCurrentHighlightVO.setY(y);

        } else if (x > noteWidth
                && y > _mView.getHeight() - noteHeight
                && x < _mView.getWidth() - noteWidth) {
            _mCurrentHighlightVO.setX(x);
            _mCurrentHighlightVO.setY(y
                    - noteHeight / 2);

        }


        // Stamps the note as a new one by the current user with the first highlight color. Its
        // position is divided by getScale to get page units, so (770, 500) at scale 0.5 is stored
        // as (1540, 1000).
        _mCurrentHighlightVO
                .setCreatedByUserVO(GlobalDataManager.getInstance()
                        .getUserVO());
        _mCurrentHighlightVO.setMode("N");
        _mCurrentHighlightVO.setActionTakenStatus("Y");
        _mCurrentHighlightVO.setX(_mCurrentHighlightVO.getX()
                / getScale());
        _mCurrentHighlightVO.setY(_mCurrentHighlightVO.getY()
                / getScale());

        _mCurrentHighlightVO.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
        _mCurrentHighlightVO.setColor("#"
                + this.mContext.getResources().getString(
                R.string.highlight_color_1));

        return _mCurrentHighlightVO;

    }


    /**
     * Same fit test as checkCornersIfStickynoteButtonSpaceAvailable, with no corner adjustment.
     */
    public boolean isPointInsideScreen(Point point) {


        return checkCornersIfStickynoteButtonSpaceAvailable(point);

    }


    /**
     * Rescales and refreshes the sticky notes of the page with the given folio ID.
     *
     * @param folioId
     */

    public void loadStickyNotes(PageView data, String folioId) {

        // An empty folio is skipped. Otherwise every asset layer in the registered web view's
        // frame gets the global fixed-layout scale, which setBookmarkView stores, and is redrawn
        // for that folio.
        if (!folioId.isEmpty() && GlobalDataManager.getInstance().getPageHolder() != null && GlobalDataManager.getInstance()
                .getPageHolder().get(folioId) != null) {
            FixedEpubWebView fixedEpubWebView = (FixedEpubWebView) GlobalDataManager.getInstance().getPageHolder().get(folioId);
            FrameLayout parentView = (FrameLayout) fixedEpubWebView.getParent();
            if (parentView != null) {

                int count = parentView.getChildCount();
                for (int index = 0; index < count; index++) {
                    if (parentView.getChildAt(index) instanceof AssetLayoutFixedEpub) {
                        AssetLayoutFixedEpub overLaySticktNoteAsset = (AssetLayoutFixedEpub) parentView.getChildAt(index);
                        if (overLaySticktNoteAsset != null) {
                            overLaySticktNoteAsset.setScale(GloabalDataHolderFixedEpub.getInstance().getScaleForFixedEpub());
                            overLaySticktNoteAsset.updateView(folioId, true);
                        }
                    }
                }
            }
        }

    }


    /**
     * Hands the in-progress stroke to the pen-draw listeners of the global manager. ACTION_UP
     * calls this for strokes of four or more points, and touch handling calls it when a stroke
     * moves off its folio. An exception from a listener is printed and swallowed so touch handling
     * goes on.
     */
    public synchronized void savePenData() {


        try {

            if (mPentoolPathVo != null) {
                GlobalDataManager.getInstance().broadcastPenDrawListner(mPentoolPathVo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
     * Applies the web settings to both page web views.
     */
    private void webSettings(PageView data) {

        if (data.mFirstEpubPageView != null) {
            data.mFirstEpubPageView
                    .getSettings().
                    setCacheMode(WebSettings.LOAD_NO_CACHE);
            data.mFirstEpubPageView.getSettings().setDomStorageEnabled(true);
            data.mFirstEpubPageView.getSettings()
                    .setJavaScriptCanOpenWindowsAutomatically(true);
            data.mFirstEpubPageView.
                    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            data.mFirstEpubPageView.getSettings()
                    .setJavaScriptEnabled(true);
            data.mFirstEpubPageView.getSettings()
                    .setRenderPriority(WebSettings.RenderPriority.HIGH);
            data.mFirstEpubPageView.getSettings()
                    .setAllowFileAccess(true);
            data.mFirstEpubPageView.getSettings()
                    .setAllowFileAccessFromFileURLs(false);
            data.mFirstEpubPageView.getSettings()
                    .setAllowUniversalAccessFromFileURLs(false);
            data.mFirstEpubPageView.getSettings()
                    .setMediaPlaybackRequiresUserGesture(true);
            data.mFirstEpubPageView.getSettings()
                    .setSupportMultipleWindows(true);
            data.mFirstEpubPageView.getSettings()
                    .setLoadsImagesAutomatically(true);
            data.mFirstEpubPageView.setHapticFeedbackEnabled(false);
            data.mFirstEpubPageView.getSettings()
                    .setDefaultZoom(WebSettings.ZoomDensity.FAR);
            data.mFirstEpubPageView.getSettings()
                    .setLoadWithOverviewMode(true);
            data.mFirstEpubPageView.getSettings()
                    .setUseWideViewPort(true);

            data.mFirstEpubPageView.getSettings()
                    .setBuiltInZoomControls(false);
            data.mFirstEpubPageView.getSettings()
                    .setDisplayZoomControls(false);
            data.mFirstEpubPageView.getSettings().setSupportZoom(true);

            data.mFirstEpubPageView.setScrollContainer(false);
            data.mFirstEpubPageView.setVerticalScrollBarEnabled(false);
            data.mFirstEpubPageView.setHorizontalScrollBarEnabled(false);
            data.mFirstEpubPageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }
        if (data.mSecondEpubPageView != null) {
            data.mSecondEpubPageView.getSettings()
                    .setLoadsImagesAutomatically(true);
            data.mSecondEpubPageView.getSettings()
                    .setCacheMode(WebSettings.LOAD_NO_CACHE);
            data.mSecondEpubPageView.getSettings()
                    .setDefaultZoom(WebSettings.ZoomDensity.FAR);
            data.mSecondEpubPageView.getSettings()
                    .setLoadWithOverviewMode(true);
            data.mSecondEpubPageView.getSettings()
                    .setUseWideViewPort(true);
            data.mSecondEpubPageView.getSettings()
                    .setBuiltInZoomControls(false);
            data.mSecondEpubPageView.getSettings()
                    .setDisplayZoomControls(false);
            data.mSecondEpubPageView.getSettings().setSupportZoom(true);
            data.mSecondEpubPageView.setVerticalScrollBarEnabled(false);
            data.mSecondEpubPageView.setHorizontalScrollBarEnabled(false);
            data.mSecondEpubPageView.getSettings()
                    .setJavaScriptEnabled(true);
            data.mSecondEpubPageView.getSettings().setDomStorageEnabled(true);
            data.mSecondEpubPageView.getSettings()
                    .setJavaScriptCanOpenWindowsAutomatically(true);
            data.mSecondEpubPageView.getSettings().setLayoutAlgorithm
                    (WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            data.mSecondEpubPageView.setScrollContainer(false);
            data.mSecondEpubPageView.getSettings().setRenderPriority(
                    WebSettings.RenderPriority.HIGH);
            data.mSecondEpubPageView.getSettings()
                    .setAllowFileAccess(true);
            data.mSecondEpubPageView.getSettings()
                    .setAllowFileAccessFromFileURLs(false);
            data.mSecondEpubPageView.getSettings()
                    .setAllowUniversalAccessFromFileURLs(false);
            data.mSecondEpubPageView.getSettings()
                    .setMediaPlaybackRequiresUserGesture(true);
            data.mSecondEpubPageView.getSettings()
                    .setSupportMultipleWindows(true);
            data.mSecondEpubPageView.setHapticFeedbackEnabled(false);
            data.mSecondEpubPageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    public void setOrientation(ORIENTATION orientation) {
        mCurrentORIENTATION = orientation;
    }

    /**
     * Reads the page, decrypts it for encrypted books, records its viewport size, adds the engine
     * scripts and font to the head, and writes the result beside the source. Returns the written
     * file, or null when any step fails. For an encrypted book onPageLoaded deletes the file once
     * the web view has loaded it.
     */
    private synchronized File preProcess(final String path,
                                         Context mContext) throws
            EbookException {
        // result stays null until the copy has been written, so a failure at any earlier step
        // returns null.
        File result = null;
        InputStream fis = null;
        try {
            File source = new File(path);
            fis = new FileInputStream(source);
            String raw = convertStreamToString(fis);

            // The whole file is read as text and, for an encrypted book, decrypted in one piece
            // together with the file's name.
            if (GlobalDataHolder
                    .getInstance().getBookVO().isEncrypt()) {
                raw = EncryptionManager.decryptString(raw, source.getName());
            }
            // viewPortData records the viewport size for getScale and adds scale limits to the
            // tag. If parsing fails it returns an empty string, and the head lookup below then
            // throws.
            if (Utils.isDeviceTypeMobile(mContext)) {
                raw = viewPortData(raw, true);
            } else {
                raw = viewPortData(raw, false);
            }

            String head;
            // indexOf returns -1 for a missing tag. substring with a negative start then throws,
            // which skips the remaining steps and returns null.
            int startIndex = raw.indexOf("<head>");
            int endIndex = raw.indexOf("</head>");
            int startbody = raw.indexOf("body");
            int endbody = raw.indexOf("</body>");
            // head is the text from "<head>" up to, not including, "</head>". Each replace below
            // puts new markup right after that text, so in the written head the order is
            // postions.js, kitabooHighlight.js, the font style, then engineInterface.js, each in
            // front of the one inserted before it.
            head = raw.substring(startIndex, endIndex);
            // Throws when the page has no body, which aborts the preprocessing
            raw.substring(startbody - "body".length(), endbody);
            //Adding engine
            raw = raw.replace(head, addScriptlink(raw, head,
                    "engineInterface.js"));
            //Adding font file
            raw = raw.replace(head, ttfdata(raw, head,
                    "kitabooread_new_design.ttf"));
            //Adding kitabooHighlight.js
            raw = raw.replace(head, addScriptlink(raw, head,
                    "kitabooHighlight.js"));
            //Adding postions.js
            raw = raw.replace(head, addScriptlink(raw, head,
                    "postions.js"));
            // The copy sits beside the source as tmp_ followed by the source name, so relative
            // links in the page still resolve against the same folder. An existing copy is
            // truncated and overwritten.
            result = new File(source.getParentFile().getPath() + "/" + "tmp" + "_" + source.getName());
            result.createNewFile();
            FileWriter fw = new FileWriter(result.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(raw);
            } finally {
                bw.close();
            }
            // The engine files are copied after the page is written and before returning, so the
            // script tags added above point at files that exist when update loads the page.
            copyJsfile(mContext);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends a stylesheet link for the given file to the head.
     *
     * @param node
     * @param head
     * @param file
     * @return
     */
    @SuppressWarnings("unused")
    private static String addCsslink(String node, String head, String
            file) {
        // Returns the head text with a stylesheet link appended. The node argument is not read.
        final String csslink = "<link rel=\"stylesheet\" type=\"text/css\" href =\"" + "file://" + GlobalDataHolder.getInstance()
                .getNewEPubFixedBaseUrl() + file + "\"></link>";
        String metaDataStr = head
                + csslink;
        return metaDataStr;
    }

    /**
     * @param context1 The layer of abstraction from the Application Scope
     * @brief Copy the JavaScript Files from the assets folder to the
     * Application's created folder.
     */
    private static void copyJsfile(Context context1) {
        // Copies each file under the Engine asset folder into the fixed-layout base folder,
        // overwriting copies from earlier calls. A file that fails is logged and skipped. A
        // failure to list the folder is swallowed, and nothing is copied. The base path is joined
        // to the file name directly, so it must end with a separator.
        try {
            String[] files = context1.getAssets().list("Engine");
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                String path = GlobalDataHolder.getInstance()
                        .getNewEPubFixedBaseUrl();
                String outputfile = path + filename;
                try {
                    in = context1.getAssets().open("Engine/" + filename);
                    File outFile = new File(outputfile);
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + outputfile, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param inputStream To convert to String
     * @return Min String
     * @throws Exception
     */
    private String convertStreamToString(InputStream inputStream) throws
            Exception {
        // Reads line by line in the default charset and rejoins with a newline, so CRLF endings
        // become LF and non-empty input always ends with a newline. The stream is closed
        // afterwards.
        BufferedReader reader = new BufferedReader(new InputStreamReader
                (inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        reader.close();
        return builder.toString();
    }

    /**
     * @param in  InputStream
     * @param out OutputStream to the file need to get copied
     * @throws IOException
     */
    private static void copyFile(InputStream in, OutputStream out) throws
            IOException {
        // Copies in 1024-byte chunks until the end of the stream. Closing both streams is up to
        // the caller.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns the scale of the page viewport to the web view size
     */
    private float getScale() {
        // Before layout the web view reports zero size and 1.0 is returned. Otherwise the smaller
        // ratio of view to viewport fits the page on both axes: a 600 by 1000 view over a 1200 by
        // 1600 viewport gives min(0.5, 0.625), so 0.5.
        if (mFirstEpubPageView.getHeight() > 0 && mFirstEpubPageView.getWidth() > 0) {
            mSourceScale = Math.min(
                    mFirstEpubPageView.getWidth() / mViewPortWidth,
                    mFirstEpubPageView.getHeight() / mViewportHeight);
            return mSourceScale;

        }

        return 1.0f;
    }

    /**
     * Reads the viewport width and height from the page's meta tag.
     *
     * @param node
     * @return
     */
    @SuppressWarnings("unused")
    private String viewPortData(String node, boolean isMobile) {
        try {
            String objData3 = node;
            // The page is split on "<meta " so that each piece starts with one meta tag's
            // attributes. Only pieces containing "viewport" are parsed and rewritten.
            String[] test = objData3.split("<meta ");
            for (String temp : test) {
                if (temp.contains("viewport")) {
                    // Trace for name="viewport" content="width=1200, height=1600"/>. Cutting at
                    // "/>" and removing the name attribute leaves content="width=1200,
                    // height=1600". Removing content= and the quotes leaves " width=1200,
                    // height=1600", to which the scale limits are appended.
                    temp = temp
                            .substring(0, temp.indexOf("/>"))
                            .replace("name=\"viewport\"", "");
                    String com = temp.replace("content=", "").replace("\"", "");
                    String commonVaue = com + "" + ",minimum-scale=1.0 , maximum-scale=2 ";

                    // Each comma piece is tested for height first. The " width=1200" piece yields
                    // 1200, and Float.valueOf trims the spaces around it. The " height=1600" piece
                    // yields 1600. The scale pieces match neither name. Both values are also
                    // stored in the global manager as ints. A piece that does not parse throws,
                    // and the catch empties the whole page.
                    for (String data1 : commonVaue.split(",")) {
                        if (data1.contains("height")) {
                            mViewportHeight = Float.valueOf(data1
                                    .replace("height=", ""));
                            GlobalDataManager.getInstance().setPageHeight((int) mViewportHeight);
                        } else if (data1.contains("width")) {
                            mViewPortWidth = Float.valueOf(data1.replace(
                                    "width=", ""));
                            GlobalDataManager.getInstance().setPageWidth((int) mViewPortWidth);
                        }
                    }
                    // The original quoted content value is replaced in the page by the extended
                    // one. In the example, "width=1200, height=1600" becomes " width=1200,
                    // height=1600,minimum-scale=1.0 , maximum-scale=2 " in quotes.
                    String h5String = "\"" + commonVaue + "" + "\"";
                    String normal = temp.replace("content=", "");
                    node = node.replace(normal.trim(), h5String);

                }
            }
        } catch (Exception e) {
            node = "";
        }

        return node;

    }

    /*
    * Adding JS file
    */
    private static String addScriptlink(String node, String fileName, String file) {
        // Returns the head text with a script tag appended whose src points into the base folder
        // that copyJsfile fills. The node argument is not read.
        final String javalink = "<script type=\"text/javascript\" src =\"" + "file://" + GlobalDataHolder.getInstance()
                .getNewEPubFixedBaseUrl() + file + "\"></script>";
        String metaDataStr = fileName
                + javalink;
        return metaDataStr;
    }

    /**
     * Adding Ttf data to Webview
     *
     * @param
     * @return
     */

    private static String ttfdata(String node, String stylesheetpath, String file) {
        // Returns the head text with a style element appended. It declares a font face loaded from
        // the font file in the base folder and applies that font to h1 elements.
        final String javalink = "<style xmlns=\"http://www.w3.org/1999/xhtml\">@font-face { font-family: kitabooread; src: url("
                + "file://" + GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + file + "); " +
                "} h1 {font-family: kitabooread}</style>";
        String metaDataStr = stylesheetpath
                + javalink;
        return metaDataStr;
    }

    public int getPagePosition() {
        return mPagePosition;
    }

    public void setPagePosition(int mPagePosition) {
        this.mPagePosition = mPagePosition;
    }

    /**
     * Sizes each web view to its frame's current size. Call it after layout, because before layout
     * the frames report zero and the web views would collapse.
     */
    public void resizeView() {
        mFirstEpubPageView.setLayoutParams(new FrameLayout.LayoutParams(
                mFirstPage.getWidth(), mFirstPage.getHeight()));
        mSecondEpubPageView.setLayoutParams(new FrameLayout.LayoutParams(
                mSecondPage.getWidth(), mSecondPage.getHeight()));
    }

    /**
     * A landscape tablet, judged from the fixed-layout holder's mobile flag and the global
     * orientation, stops both pages. Otherwise only the first web view is stopped.
     */
    public void stopAudioVideo() {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile() &&
                GlobalDataHolder.getInstance().getScreenOrientation()
                        == Configuration.ORIENTATION_LANDSCAPE) {
            mFirstEpubPageView.stopAudioVideo();
            mSecondEpubPageView.stopAudioVideo();
        } else {
            mFirstEpubPageView.stopAudioVideo();
        }

    }


    /**
     * Same two-page or one-page split as stopAudioVideo. Both web views get the same folio ID.
     */
    public void clearAllHighlightAndGetPostion(String folioId) {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile() &&
                GlobalDataHolder.getInstance().getScreenOrientation()
                        == Configuration.ORIENTATION_LANDSCAPE) {
            mFirstEpubPageView.clearAllHighlightAndGetPostion(folioId);
            mSecondEpubPageView.clearAllHighlightAndGetPostion(folioId);
        } else {
            mFirstEpubPageView.clearAllHighlightAndGetPostion(folioId);
        }
    }


    /**
     * Same split: search marks are cleared on both pages of a spread, or on the single page.
     */
    public void clearSearch() {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile() &&
                GlobalDataHolder.getInstance().getScreenOrientation()
                        == Configuration.ORIENTATION_LANDSCAPE) {
            mFirstEpubPageView.clearSearch();
            mSecondEpubPageView.clearSearch();
        } else {
            mFirstEpubPageView.clearSearch();
        }
    }


    /**
     * Same split, for text selection.
     */
    public void clearSelection() {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile() &&
                GlobalDataHolder.getInstance().getScreenOrientation()
                        == Configuration.ORIENTATION_LANDSCAPE) {
            mFirstEpubPageView.clearSelection();
            mSecondEpubPageView.clearSelection();
        } else {
            mFirstEpubPageView.clearSelection();
        }


    }


    /**
     * Runs the same search on both pages of a spread. Each web view receives the same text and
     * folio ID.
     */
    public void doSearch(final String text, final String folioID) {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile() &&
                GlobalDataHolder.getInstance().getScreenOrientation()
                        == Configuration.ORIENTATION_LANDSCAPE) {
            mFirstEpubPageView.doSearch(text, folioID);
            mSecondEpubPageView.doSearch(text, folioID);
        } else {
            mFirstEpubPageView.doSearch(text, folioID);
        }
    }

    /**
     * Forwards the tap directly. mListener is set only by the four-argument constructor.
     */
    @Override
    public void noteTaped(HighlightVO vo) {
        mListener.noteTaped(vo);
    }

    /**
     * The empty overrides below accept web view callbacks that this holder does not pass on.
     */
    @Override
    public void onPageCountdone(int totalPages, int invalidPages) {
    }

    @Override
    public void onSelectedText(String matchedText) {
    }

    @Override
    public void highlightTaped(String folioId, String xpath, String color,
                               int start, int end) {
    }

    @Override
    public void highlightedText(String text) {
    }

    @Override
    public void saveBookmark(BookMarkVO vo) {

    }

    @Override
    public void loadlastVisitedPage(String folioID) {

    }


    @Override
    public void scaleValueForFixedLayout(String scale) {

    }

    /**
     * Passes the selection bounds and area figures through unchanged.
     */
    @Override
    public void selectionRect(String selectedText, float left, float right, float top, float bottom, float imageAreaOfSelection, float documentWidthAreaOfSelection) {
        mListener.selectionRect(selectedText, left, right, top, bottom, imageAreaOfSelection, documentWidthAreaOfSelection);
    }

    @Override
    public void selectionRange(String selectedText) {
    }

    @Override
    public void selectionRangeForNote(String selectedText, String folioID) {
    }

    @Override
    public void highlightDrawCompleted(HighlightVO vo) {
        if (mListener != null) {

            mListener.highlightDrawCompleted(vo);
        }
    }

    @Override
    public void onPageLoaded(IPage page, WebView webview) {
        // The web view has read the page, so the decrypted copy preProcess wrote for an encrypted
        // book goes rather than stay in plain text beside the source.
        if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && webview.getUrl() != null
                && webview.getUrl().contains("/tmp_")) {
            new File(Uri.parse(webview.getUrl()).getPath()).delete();
        }
        if (mListener != null) {
            // The scale is computed here because the loaded web view has a size, and setScale
            // keeps it in mScale.
            setScale(getScale());
            mListener.onPageLoaded(page, webview);


        }
    }

    @Override
    public void onPageLoadStarted(IPage page, WebView webview) {
        if (mListener != null) {
            mListener.onPageLoadStarted(page, webview);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onHighlightTaped(HighlightVO highlightVO, float screenXPoint, float screenYPpoint, float highlightWidt, float highlightHeight) {

        if (mListener != null) {

            mListener.onHighlightTaped(highlightVO, screenXPoint, screenYPpoint, highlightWidt, highlightHeight);
        }

    }

    @Override
    public void onRendererSingleTap() {
        if (mListener != null) {
            mListener.onRendererSingleTap();
        }
    }

    /**
     * Clears both web views' caches, disk files included, and drops the left canvas reference. The
     * canvas itself stays in its frame, so a later addCanvassfirst with tView would add a second
     * one.
     */
    public void clearData() {

        mFirstEpubPageView.clearCache(true);
        mSecondEpubPageView.clearCache(true);
        tView = null;

    }

    /**
     * Updates the page index and IDs only when a right canvas is passed. A null canvas leaves them
     * as they were.
     */
    public void selectedCanvasData(DrawingZView zView, int currentPageindex, long bookId, long userId) {
        if (zView != null) {
            this.currentPageindex = currentPageindex;
            mbookId = bookId;
            muserId = userId;
        }
    }

    /**
     * Advances the dash phase of the pen selection border and redraws the selected canvas.
     */

    Handler handler = new Handler() {
        // Runs on the looper of the thread that built this holder, so the timer thread's messages
        // turn into redraws there. From 0 the phase becomes 4 and then 8 in the same call, then
        // 12, then 0, so the offsets used are 8, 12 and 0 in a loop. Each message redraws the
        // selected canvas, whose border uses -mPhase.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mPhase == 0) {
                mPhase = 4;
            }
            if (mPhase == 4) {
                mPhase = 8;
            } else if (mPhase == 8) {
                mPhase = 12;
            } else if (mPhase == 12) {
                mPhase = 0;
            }
            if (selectedView != null) {

                selectedView.invalidate();
            }
        }


    };

    /**
     * Stores the scale in mScale. The drawing and touch code calls getScale directly instead.
     */
    public void setScale(float scale) {
        mScale = scale;

    }

    public void setSize(int size) {
        DEFAULT_PEN_SIZE = size;

    }

    public void setColor(String color) {
        DEFAULT_PEN_COLOR = color;

    }

    public View getCurrentActiveView() {
        return _mView;
    }

    /**
     * Pen canvas for the left or only page. It reads and writes the holder's stroke lists, current
     * stroke, folio and touched page, so it shares that state with DrawingZView through PageView.
     */
    public class DrawingTView extends View {
        Context context;
        public int height;
        public int width;

        public DrawingTView(Context context, String folioID) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            synchronized (canvas) {
                // Before drawing, the stroke list is rebuilt according to the mode. In pen mode
                // without a pending clear-all, the list comes from the database plus the current
                // stroke. Outside pen mode, the current stroke is added to the existing list.
                // Every rebuilt list is also stored on the touched page.
                if (pageVO != null) {

                    if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE && !SDKManager.getInstance().isClearAllClicked()) {
                        // After an orientation change with no stroke in progress, the previous
                        // working list is reused and the global flag is reset. The null stroke
                        // appended here is skipped by the draw loop's null check.
                        if (GlobalDataManager.getInstance().isOrientationchanged() && mPentoolPathVo == null) {
                            if (pentoolVOSForTCurrentOndraw != null) {
                                pentoolVOSForTCurrentOndraw.add(mPentoolPathVo);
                                pentoolVOSForTOndraw = pentoolVOSForTCurrentOndraw;
                                pageVO.setmPenColl(pentoolVOSForTOndraw);
                                GlobalDataManager.getInstance().setOrientationchanged(false);
                            }

                        } else {
                            // Every other redraw in pen mode queries the database for mfolioid and
                            // appends the in-progress stroke, so saved strokes and the stroke
                            // being drawn appear together.
                            pentoolVOSForTCurrentOndraw = new ArrayList<PentoolVO>();
                            pentoolVOSForTCurrentOndraw.addAll(DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(muserId,
                                    mfolioid, mbookId));
                            pentoolVOSForTCurrentOndraw.add(mPentoolPathVo);
                            pentoolVOSForTOndraw = pentoolVOSForTCurrentOndraw;
                            pageVO.setmPenColl(pentoolVOSForTOndraw);
                        }
                    } else if (mPentoolPathVo != null && pageVO != null) {
                        if (pentoolVOSForTCurrentOndraw != null) {
                            if (!pentoolVOSForTCurrentOndraw.contains(mPentoolPathVo)) {
                                pentoolVOSForTCurrentOndraw.add(mPentoolPathVo);
                            }
                        } else {
                            pentoolVOSForTCurrentOndraw = new ArrayList<PentoolVO>();
                            pentoolVOSForTCurrentOndraw.add(mPentoolPathVo);
                        }
                        pentoolVOSForTOndraw = pentoolVOSForTCurrentOndraw;
                        pageVO.setmPenColl(pentoolVOSForTOndraw);
                    }
                }

                // Clips to the first web view's bounds so strokes never spill past the page onto
                // the surrounding frame.
                canvas.clipRect(mleft, mtop, mright, mbuttom);

                ArrayList<PentoolVO> pentoolRecords = pentoolVOSForTOndraw;

                Paint paint = null;

                if (canvas != null && pentoolRecords != null && pentoolRecords.size() > 0) {

                    float scale = getScale();
                    for (int i = 0; i < pentoolRecords.size(); i++) {

                        PentoolVO vo = pentoolRecords.get(i);


                        // Skips null entries, such as the appended null stroke, strokes without a
                        // mode, and strokes in mode "D".
                        if (vo == null || vo.getMode() == null || "D".equals(vo.getMode())) {
                            continue;
                        }
                        ArrayList<Point> pathPoint = new ArrayList<>();
                        Point point1;
                        // Stored points are in page units with the web view's top offset removed.
                        // The offset is added back in page units and the path is then scaled. At
                        // scale 0.5 and top 100, the stored point (600, 600) becomes (600, 800)
                        // and is drawn at (300, 400).
                        for (int k = 0;
                             k < vo.getPointarray().size(); k++) {
                            point1 = new Point();
                            point1.set(vo
                                            .getPointarray().get(k).x,
                                    (int) (vo.getPointarray().get(k).y + (mFirstEpubPageView.getTop() / scale)));
                            pathPoint.add(point1);
                        }
                        Path path1 = vo.arrayToPath(pathPoint);
                        Path matrixNewPath = new Path();

                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        matrixNewPath.addPath(path1, matrix);
                        RectF bounds = new RectF();
                        matrixNewPath.computeBounds(bounds, true);
                        paint = new Paint();


                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setAntiAlias(true);
                        paint.setDither(true);


                        paint.setStrokeWidth(vo.getThickness());
                        try {
                            // Accepts colors with or without a leading #. A string that parseColor
                            // rejects falls back to the fixed default.
                            if (vo.getColor().contains("#")) {
                                paint.setColor(android.graphics.Color
                                        .parseColor(vo.getColor()));
                            } else {
                                paint.setColor(android.graphics.Color
                                        .parseColor("#" + vo.getColor()));
                            }
                        } catch (Exception e) {
                            paint.setColor(android.graphics.Color
                                    .parseColor("#010002"));
                        }
                        canvas.drawPath(matrixNewPath, paint);


                        // In delete mode each selected stroke gets a dashed rectangle around its
                        // scaled bounds. The dash offset comes from mPhase, and drawing it starts
                        // the border animation.
                        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {

                            if (GlobalDataManager.getInstance()
                                    .getSelectedPenPathVos().size() > 0) {

                                for (PentoolVO pentoolVO : GlobalDataManager
                                        .getInstance().getSelectedPenPathVos()) {
                                    float[] intervals = new float[]{mContext.getResources().getDimension(
                                            R.dimen.pentool_selected_border_size), mContext.getResources().getDimension(
                                            R.dimen.pentool_selected_border_size), mContext.getResources().getDimension(
                                            R.dimen.pentool_selected_border_size),
                                            mContext.getResources().getDimension(
                                                    R.dimen.pentool_selected_border_size)};


                                    if (pentoolVO.equals(vo)) {
                                        paint.setColor(DEFAULT_SELECTION_COLOR);
                                        paint.setStrokeWidth(mContext
                                                .getResources().getDimension(
                                                        R.dimen.pentool_selected_border_stroke_width));
                                        paint.setStyle(Paint.Style.STROKE);

                                        paint.setPathEffect(new DashPathEffect(
                                                intervals, -mPhase));
                                        RectF r = new RectF();

                                        int rectPadding = 3;

                                        // The padding grows with the medium pen size: above 12
                                        // gives 13 px, above 3 gives 8 px, otherwise 3 px. A
                                        // medium size of 10 pads the bounds by 8 px on each side.
                                        if (GlobalDataManager.getInstance()
                                                .getMediumPenSize() > 12) {
                                            rectPadding = 13;

                                        } else if (GlobalDataManager
                                                .getInstance()
                                                .getMediumPenSize() > 3) {
                                            rectPadding = 8;

                                        }
                                        r.bottom = bounds.bottom
                                                + rectPadding;
                                        r.left = bounds.left
                                                - rectPadding;

                                        r.right = bounds.right
                                                + rectPadding;
                                        r.top = bounds.top
                                                - rectPadding;


                                        canvas.drawRect(r, paint);

                                        startAnimation();
                                    }
                                }

                            }

                        }
                    }

                }

            }
        }

        /**
         * Starts the timer at once and then every 100 ms. It does nothing while a timer exists, so
         * repeated draws keep a single timer.
         */
        private void startAnimation() {

            if (mCustomTimer == null) {
                mCustomTask = new CustomTimerTask();
                mCustomTimer = new Timer();
                mCustomTimer.schedule(mCustomTask, 0, 100);

            }
        }


        /**
         * Depth-first search for the first leaf view, in child order, whose on-screen visible
         * rectangle contains the raw point. A view group is never returned itself, so when leaves
         * overlap, the one found first wins.
         */
        private View findViewAtPosition(View parent, int x, int y) {
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;

                for (int i = 0; i < vg.getChildCount(); i++) {

                    View child = findViewAtPosition(vg.getChildAt(i), x, y);

                    if (child != null) {
                        return child;
                    }
                }

                return null;
            }

            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);

            if (rect.contains(x, y)) {
                //-->parent is the view you want to find
                return parent;
            }

            return null;
        }

        /**
         * Acts only when the leaf under the finger is a left canvas. The comparison with tView and
         * zView then sets the global first-web-view flag that onTouchEvent reads. Anywhere else,
         * the flag keeps its previous value.
         */
        private void getWebViewPosition(MotionEvent event) {
            if (findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null
                    && findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof DrawingTView) {

                currentView = (DrawingTView) findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                if (currentView != null && currentView.equals(tView)) {
                    GloabalDataHolderFixedEpub.getInstance().setFirstWebview(true);

                } else if (currentView != null && currentView.equals(zView)) {
                    GloabalDataHolderFixedEpub.getInstance().setFirstWebview(false);

                }


            }

        }

        /**
         * On every event: records the touch point globally, works out which page is active, and
         * publishes that page as current. Sticky-note mode closes the overlay. Pen mode routes the
         * event to drawPenToolOnTouch. The method returns false in all cases.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            {


                GlobalDataManager.getInstance().setCurrentTouchedPoint(event);
                if (findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null
                        && findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof DrawingTView) {

                    viewOntouch = (DrawingTView) findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                }

                getWebViewPosition(event);
                if (GloabalDataHolderFixedEpub.getInstance().isFirstWebview()) {
                    _mView = mFirstEpubPageView;

                    pageVO = mPageData[0];
                } else {
                    _mView = mSecondEpubPageView;
                    pageVO = mPageData[1];

                }

                GlobalDataHolder.getInstance().setCurrentPageVOFixedEpub(pageVO);

                // The sticky-note overlay gets x and the distance from the first web view's top,
                // taken as an absolute value.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                    int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));
                    GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), deducVal);
                }
                // With a stroke that has points, its folio decides the route. A stroke on this
                // page continues. A stroke from another folio is closed off. In delete mode the
                // stroke is retagged with this page's folio. A stroke without a folio continues.
                // Without a stroke, the event goes straight to drawPenToolOnTouch.
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {

                    if (mPentoolPathVo != null && mPentoolPathVo.getPointarray() != null && mPentoolPathVo.getPointarray().size() > 0
                            && mPageData != null) {

                        if (mPentoolPathVo.getFolioID() != null && mPageData[0].getFolioID() != null) {

                            if (mPentoolPathVo.getFolioID().equals(mPageData[0].getFolioID())) {
                                drawPenToolOnTouch(event);

                            } else {
                                // For a stroke from another folio outside delete mode: ACTION_DOWN
                                // starts a new stroke, ACTION_UP hands the old one to savePenData,
                                // and the event goes no further.
                                if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                            if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                                mPentoolPathVo = new PentoolVO();

                                                drawPenToolOnTouch(event);


                                            }

                                            break;
                                        case MotionEvent.ACTION_UP:
                                            if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

                                                savePenData();
                                            }
                                            break;
                                        default:

                                            break;

                                    }
                                    return false;


                                }
                            }
                        }
                        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {

                            mPentoolPathVo.setFolioID(mPageData[0].getFolioID());
                            drawPenToolOnTouch(event);

                        }
                        if (mPentoolPathVo.getFolioID() == null && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
                            drawPenToolOnTouch(event);

                        }

                    } else {
                        drawPenToolOnTouch(event);
                    }
                }
                return false;

            }
        }




        /**
         * Handles one pen event for the left canvas. When the finger is on a canvas, that canvas's
         * page becomes the pen target: mfolioid, the web view's folio, selectedView and an emptied
         * draw list, which the next onDraw rebuilds.
         */
        private synchronized void drawPenToolOnTouch(MotionEvent event) {
            if (findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null
                    && findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof DrawingTView) {

                currentView = (DrawingTView) findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                if (currentView != null && currentView.equals(tView)) {
                    mfolioid = mPageData[0].getFolioID();
                    mFirstEpubPageView.setCurrentFolioId(mfolioid);
                    selectedView = tView;
                    pentoolVOSForTOndraw = new ArrayList<PentoolVO>();
                } else if (currentView != null && currentView.equals(zView)) {
                    mfolioid = mPageData[1].getFolioID();
                    mSecondEpubPageView.setCurrentFolioId(mfolioid);
                    selectedView = zView;
                    pentoolVOSForZOndraw = new ArrayList<PentoolVO>();


                }
            }

            Point mPoint = new Point();

            // In delete mode all of the page's strokes are read from the database on every event,
            // before the action is handled, as the candidates for selection.
            ArrayList<PentoolVO> pagePentoolVOs = null;
            if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                pagePentoolVOs =
                                DatabaseManager.getInstance(mContext).
                                        getAllPenMarkersByPage(muserId,
                                                mfolioid, mbookId);
                // A stroke already selected keeps its selected object, so the toggle below finds it.
                for (PentoolVO selectedVO : GlobalDataManager.getInstance().getSelectedPenPathVos())
                    for (int i = 0; i < pagePentoolVOs.size(); i++)
                        if (pagePentoolVOs.get(i).getLocalID() == selectedVO.getLocalID())
                            pagePentoolVOs.set(i, selectedVO);

            }
            // ACTION_DOWN starts a stroke or, in delete mode, selects one. ACTION_UP finishes and
            // hands off the stroke. ACTION_MOVE extends it.
            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN:

                    // The current global pen color and size are applied through the setters so the
                    // new stroke uses them.
                    setColor(GlobalDataManager.getInstance().getPenColor());
                    setSize(GlobalDataManager.getInstance().getPenSize());

                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

                        mPentoolPathVo = new PentoolVO();
                        // A stroke drawn in review mode is marked submitted from the start.
                        if (GlobalDataManager.getInstance().isReviewMode()) {
                            mPentoolPathVo.setIsSubmitted(true);

                        } else {

                            mPentoolPathVo.setIsSubmitted(false);

                        }
                        mPentoolPathVo.setCreatedbyME(true);
                        float scale = getScale();
                        // y is the absolute distance from the first web view's top, and both axes
                        // are divided by the scale into page units. At scale 0.5 and top 100, a
                        // touch at (300, 400) is stored as (600, 600).
                        int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));

                        mPoint.set((int) (event.getX() / scale),
                                (Math.round(deducVal / scale)));
                        mPentoolPathVo.setMode("N");
                        mPentoolPathVo.addPointsToPointArray(mPoint);
                        mPentoolPathVo.setColor(DEFAULT_PEN_COLOR);
                        mPentoolPathVo.setThickness(DEFAULT_PEN_SIZE);
                        mPentoolPathVo.setPageId("" + pageVO.getPageID());
                        mPentoolPathVo.setFolioID(mfolioid);
                        // after action down we are adding this mPentoolPathVo
                        // to moving pen coll list

                        if (GlobalDataManager.getInstance().isReviewMode()) {

                        } else {
                            // Outside review mode, the stroke adds itself to its own pen
                            // collection when that list exists.
                            if (mPentoolPathVo.getPenColl() != null) {

                                mPentoolPathVo.getPenColl().add(mPentoolPathVo);


                            }
                        }

                    } else {
                        // Each branch breaks right after adding to or removing from the selection
                        // list.
                        for (int i = 0;
                             i < pagePentoolVOs.size(); i++) {

                            // In review mode a touch inside a stroke's bounding box toggles it in
                            // the selection list. Because selected objects replaced their database
                            // copies above, contains and remove find them.
                            PentoolVO pentoolVO = pagePentoolVOs.get(i);
                            if (GlobalDataManager.getInstance().isReviewMode()) {
                                if (mPentoolPathVo.getFolioID().equals(mfolioid)) {
                                    Path path = pentoolVO.arrayToPath(pentoolVO.getPointarray());
                                    RectF r = new RectF();
                                    Point touchPoint = new Point(
                                            (int) (event
                                                    .getX() / getScale()),
                                            Math.round(Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop())) / getScale()));
                                    path.computeBounds(r, true);
                                    if (r.contains(touchPoint.x, touchPoint.y)) {
                                        if (!GlobalDataManager
                                                .getInstance()
                                                .getSelectedPenPathVos()
                                                .contains(pentoolVO)) {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);
                                            break;
                                        } else {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .remove(pentoolVO);
                                            break;

                                        }
                                    }
                                }
                            } else {
                                // Outside review mode only the user's own strokes can be picked.
                                // mPentoolPathVo is rebuilt as a single touch point for each
                                // candidate, and the hit test compares that point with the
                                // stroke's bounding box in page units.
                                if (!pentoolVO
                                        .isCreatedbyME()) {

                                    continue;
                                }
                                Path path = pentoolVO
                                        .arrayToPath(pentoolVO
                                                .getPointarray());
                                RectF r = new RectF();
                                float scale = getScale();

                                int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));
                                mPoint.set((int) (event.getX() / scale),
                                        (Math.round(deducVal / scale)));
                                mPentoolPathVo = new PentoolVO();

                                mPentoolPathVo
                                        .addPointsToPointArray(mPoint);

                                path.computeBounds(r, true);
                                if (r.contains(mPoint.x, mPoint.y)) {
                                    boolean isClassAssociated = GlobalDataManager
                                            .getInstance()
                                            .isClassAssociated();
                                    // A submitted stroke in a class-associated book shows an alert
                                    // and is not selected. Otherwise it is selected.
                                    if (pentoolVO.isSubmitted()) {
                                        if (isClassAssociated) {
                                            DialogUtils
                                                    .showOKAlert(
                                                            new View(
                                                                    mContext),
                                                            0,
                                                            mContext,
                                                            "",
                                                            mContext.getString(
                                                                    R.string.submitted_pentool_error),
                                                            null);


                                            break;
                                        } else {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);
                                            break;
                                        }

                                    } else {
                                        // When the resource flag is set, selecting a stroke that
                                        // is not submitted also broadcasts it to the pen-selected
                                        // listeners at once. Otherwise it is only added to the
                                        // selection.
                                        if (mContext.getResources().getBoolean(com.rentalio.epubreader.R.bool.pentool_delete_automatically)) {

                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);

                                            GlobalDataManager
                                                    .getInstance().broadcastPenSelectedListner(pentoolVO);
                                            break;

                                        } else {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);
                                            break;

                                        }

                                    }
                                }

                            }

                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Outside delete mode, the stroke gets a timestamp and is kept only when it
                    // has at least four points.
                    if (mPentoolPathVo != null) {
                        if (!GlobalDataManager.getInstance()
                                .isInPenDeleteMode()) {

                            mPentoolPathVo.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
                            // A tap of ACTION_DOWN plus two ACTION_MOVE events has three points
                            // and is discarded. A fourth point makes it eligible.
                            if (mPentoolPathVo.getPointarray().size() >= 4) {

                                // The page and folio come from mfolioid, or from the left page
                                // when mfolioid is empty.
                                if (mfolioid != null && !mfolioid.isEmpty()) {
                                    mPentoolPathVo.setPageId(""
                                            + mfolioid);
                                    mPentoolPathVo.setFolioID(mfolioid);
                                } else {
                                    mPentoolPathVo.setPageId(""
                                            + mPageData[0].getFolioID());
                                    mPentoolPathVo.setFolioID(mPageData[0].getFolioID());
                                }
                                Path pathPnts = mPentoolPathVo
                                        .arrayToPath(mPentoolPathVo
                                                .getPointarray());
                                RectF r = new RectF();
                                pathPnts.computeBounds(r, true);
                                // The area is the width times the height of the bounding box in
                                // page units. A stroke spanning 40 by 10 records 400.
                                mPentoolPathVo
                                        .setPentoolPathArea(r.width()
                                                * r.height());
                                savePenData();

                                invalidate();


                            } else {
                                Log.d("savePenData less than 2", ""
                                        + mPentoolPathVo.getPointarray().size());
                            }

                        }
                    }
                    break;
                // Each move adds a page-unit point, computed as on ACTION_DOWN. Redraws start only
                // from the third point.
                case MotionEvent.ACTION_MOVE:
                    if (!GlobalDataManager.getInstance()
                            .isInPenDeleteMode()) {

                        Point point = new Point();
                        float scale = getScale();

                        int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));
                        point.set((int) (event.getX() / scale),
                                (Math.round(deducVal / scale)));
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo
                                    .addPointsToPointArray(point);
                            if (mPentoolPathVo.getPointarray()
                                    .size() > 2) {
                                invalidate();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Runs on the timer thread and posts one redraw message per tick. Once delete mode ends, the
     * task cancels its timer and clears the fields, but still sends a last message so that the
     * border is redrawn away.
     */
    class CustomTimerTask extends TimerTask {
        @Override
        public void run() {
            if (!GlobalDataManager.getInstance()
                    .isInPenDeleteMode()) {
                mCustomTimer.cancel();
                mCustomTimer.purge();
                mCustomTimer = null;
                mCustomTask = null;

            }
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Pen canvas for the right page of a landscape spread. It mirrors DrawingTView step for step,
     * using the Z lists, zView and mPageData[1], and shares the same holder state.
     */
    public class DrawingZView extends View {
        Context context;
        public int height;
        public int width;

        public DrawingZView(Context context, String folioId) {
            super(context);
            this.context = context;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            synchronized (canvas) {
                if (pageVO != null) {

                    if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE && !SDKManager.getInstance().isClearAllClicked()) {
                        // After an orientation change with no stroke in progress, the previous
                        // working list is reused. This branch leaves the global orientation flag
                        // as it is.
                        if (GlobalDataManager.getInstance().isOrientationchanged() && mPentoolPathVo == null) {
                            if (pentoolVOSForZCurrentOndraw != null) {
                                pentoolVOSForZCurrentOndraw.add(mPentoolPathVo);
                                pentoolVOSForZOndraw = pentoolVOSForZCurrentOndraw;
                                pageVO.setmPenColl(pentoolVOSForZOndraw);


                            }

                        } else {
                            pentoolVOSForZCurrentOndraw = new ArrayList<PentoolVO>();
                            pentoolVOSForZCurrentOndraw.addAll(DatabaseManager.getInstance(mContext).getAllPenMarkersByPage(muserId,
                                    mfolioid, mbookId));
                            pentoolVOSForZCurrentOndraw.add(mPentoolPathVo);
                            pentoolVOSForZOndraw = pentoolVOSForZCurrentOndraw;
                            pageVO.setmPenColl(pentoolVOSForZOndraw);
                        }
                    } else if (mPentoolPathVo != null && pageVO != null) {
                        if (pentoolVOSForZCurrentOndraw != null) {
                            if (!pentoolVOSForZCurrentOndraw.contains(mPentoolPathVo)) {
                                pentoolVOSForZCurrentOndraw.add(mPentoolPathVo);
                            }
                        } else {
                            pentoolVOSForZCurrentOndraw = new ArrayList<PentoolVO>();
                            pentoolVOSForZCurrentOndraw.add(mPentoolPathVo);
                        }
                        pentoolVOSForZOndraw = pentoolVOSForZCurrentOndraw;
                        pageVO.setmPenColl(pentoolVOSForZOndraw);
                    }
                }

                // Clipping and the top offset both use the first web view, so right-page strokes
                // are placed using the first page's bounds and top.
                canvas.clipRect(mleft, mtop, mright, mbuttom);
                ArrayList<PentoolVO> pentoolRecords = pentoolVOSForZOndraw;

                Paint paint = null;

                if (canvas != null && pentoolRecords != null && pentoolRecords.size() > 0) {

                    float scale = getScale();
                    for (int i = 0; i < pentoolRecords.size(); i++) {

                        PentoolVO vo = pentoolRecords.get(i);


                        if (vo == null || "D".equals(vo.getMode())) {
                            continue;
                        }
                        ArrayList<Point> pathPoint = new ArrayList<>();
                        Point point1;
                        for (int k = 0; k < vo.getPointarray().size(); k++) {
                            point1 = new Point();
                            point1.set(vo.getPointarray().get(k).x,
                                    (int) (vo.getPointarray().get(k).y + (mFirstEpubPageView.getTop() / scale)));
                            pathPoint.add(point1);
                        }
                        Path path1 = vo.arrayToPath(pathPoint);
                        Path matrixNewPath = new Path();

                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        matrixNewPath.addPath(path1, matrix);
                        RectF bounds = new RectF();
                        matrixNewPath.computeBounds(bounds, true);
                        paint = new Paint();


                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeJoin(Paint.Join.ROUND);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        paint.setAntiAlias(true);
                        paint.setDither(true);


                        paint.setStrokeWidth(vo.getThickness());
                        try {
                            if (vo.getColor().contains("#")) {
                                paint.setColor(android.graphics.Color
                                        .parseColor(vo.getColor()));
                            } else {
                                paint.setColor(android.graphics.Color
                                        .parseColor("#" + vo.getColor()));
                            }
                        } catch (Exception e) {
                            paint.setColor(android.graphics.Color
                                    .parseColor("#010002"));
                        }
                        canvas.drawPath(matrixNewPath, paint);


                        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {

                            if (GlobalDataManager.getInstance()
                                    .getSelectedPenPathVos().size() > 0) {

                                for (PentoolVO pentoolVO : GlobalDataManager
                                        .getInstance().getSelectedPenPathVos()) {
                                    if (pentoolVO.equals(vo)) {
                                        paint.setColor(android.graphics.Color.RED);
                                        paint.setStrokeWidth(mContext
                                                .getResources().getDimension(
                                                        R.dimen.pentool_selected_border_stroke_width));
                                        paint.setStyle(Paint.Style.STROKE);

                                        paint.setPathEffect(new DashPathEffect(
                                                new float[]{mContext.getResources().getDimension(
                                                        R.dimen.pentool_selected_border_size), mContext.getResources().getDimension(
                                                        R.dimen.pentool_selected_border_size), mContext.getResources().getDimension(
                                                        R.dimen.pentool_selected_border_size),
                                                        mContext.getResources().getDimension(
                                                                R.dimen.pentool_selected_border_size)}, -mPhase));
                                        RectF r = new RectF();

                                        int rectPadding = 3;

                                        if (GlobalDataManager.getInstance()
                                                .getMediumPenSize() > 12) {
                                            rectPadding = 13;

                                        } else if (GlobalDataManager.getInstance()
                                                .getMediumPenSize() > 3) {
                                            rectPadding = 8;

                                        }
                                        r.bottom = bounds.bottom
                                                + rectPadding;
                                        r.left = bounds.left
                                                - rectPadding;

                                        r.right = bounds.right
                                                + rectPadding;
                                        r.top = bounds.top
                                                - rectPadding;


                                        canvas.drawRect(r, paint);

                                        startAnimation();
                                    }

                                }

                            }

                        }
                    }

                }

            }
        }

        private void startAnimation() {
            if (mCustomTimer == null) {
                mCustomTask = new CustomTimerTask();
                mCustomTimer = new Timer();
                mCustomTimer.schedule(mCustomTask, 0, 100);

            }
        }


        private View findViewAtPosition(View parent, int x, int y) {
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;

                for (int i = 0; i < vg.getChildCount(); i++) {

                    View child = findViewAtPosition(vg.getChildAt(i), x, y);

                    if (child != null) {
                        return child;
                    }
                }

                return null;
            }

            Rect rect = new Rect();
            parent.getGlobalVisibleRect(rect);

            if (rect.contains(x, y)) {
                //-->parent is the view you want to find
                return parent;
            }

            return null;
        }

        /**
         * Acts only when the leaf under the finger is a right canvas. It then sets the same global
         * first-web-view flag that the left canvas uses.
         */
        private void getWebViewPosition(MotionEvent event) {
            if (findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null
                    && findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof DrawingZView) {

                currentView = (DrawingZView) findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                if (currentView != null && currentView.equals(tView)) {
                    GloabalDataHolderFixedEpub.getInstance().setFirstWebview(true);

                } else if (currentView != null && currentView.equals(zView)) {
                    GloabalDataHolderFixedEpub.getInstance().setFirstWebview(false);

                }


            }

        }

        /**
         * Same routing as the left canvas, but keyed on the right page's folio: a stroke with
         * points continues, is closed off, or is retagged to mPageData[1].
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            {


                GlobalDataManager.getInstance().setCurrentTouchedPoint(event);
                if (findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null
                        && findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof DrawingTView) {

                    viewOntouch = (DrawingTView) findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                }

                getWebViewPosition(event);
                if (GloabalDataHolderFixedEpub.getInstance().isFirstWebview()) {
                    _mView = mFirstEpubPageView;

                    pageVO = mPageData[0];
                } else {
                    _mView = mSecondEpubPageView;
                    pageVO = mPageData[1];

                }

                GlobalDataHolder.getInstance().setCurrentPageVOFixedEpub(pageVO);
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                    int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));
                    GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), deducVal);

                }
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {

                    if (mPentoolPathVo != null && mPentoolPathVo.getPointarray() != null && mPentoolPathVo.getPointarray().size() > 0) {

                        if (mPentoolPathVo.getFolioID() != null && mPageData[1].getFolioID() != null) {

                            if (mPentoolPathVo.getFolioID().equals(mPageData[1].getFolioID())) {
                                drawPenToolOnTouch(event);

                            } else if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                            mPentoolPathVo = new PentoolVO();

                                            drawPenToolOnTouch(event);

                                        }

                                        break;
                                    case MotionEvent.ACTION_UP:
                                        if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

                                            savePenData();
                                        }
                                        break;
                                    default:

                                        break;

                                }
                                return false;


                            }
                        }
                        if (GlobalDataManager.getInstance().isInPenDeleteMode()) {

                            mPentoolPathVo.setFolioID(mPageData[1].getFolioID());
                            drawPenToolOnTouch(event);

                        }
                        if (mPentoolPathVo.getFolioID() == null && GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
                            drawPenToolOnTouch(event);

                        }

                    } else {
                        drawPenToolOnTouch(event);
                    }
                }

                return false;

            }
        }




        /**
         * Handles one pen event for the right canvas. When the finger is on a canvas, that
         * canvas's page becomes the pen target and its draw list is emptied for the next onDraw.
         */
        private synchronized void drawPenToolOnTouch(MotionEvent event) {
            if (findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null
                    && findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof DrawingZView) {

                currentView = (DrawingZView) findViewAtPosition(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                if (currentView != null && currentView.equals(tView)) {
                    mfolioid = mPageData[0].getFolioID();
                    mFirstEpubPageView.setCurrentFolioId(mfolioid);
                    selectedView = tView;
                    pentoolVOSForTOndraw = new ArrayList<PentoolVO>();
                } else if (currentView != null && currentView.equals(zView)) {
                    mfolioid = mPageData[1].getFolioID();
                    mSecondEpubPageView.setCurrentFolioId(mfolioid);
                    selectedView = zView;
                    // This branch resets the right-canvas list.
                    pentoolVOSForZOndraw = new ArrayList<PentoolVO>();


                }
            }

            Point mPoint = new Point();

            ArrayList<PentoolVO> pagePentoolVOs = null;
            if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                pagePentoolVOs =
                                DatabaseManager.getInstance(mContext).
                                        getAllPenMarkersByPage(muserId,
                                                mfolioid, mbookId);
                // Selected strokes replace their database copies by local ID, so the review-mode
                // toggle's contains and remove match the same objects.
                for (PentoolVO selectedVO : GlobalDataManager.getInstance().getSelectedPenPathVos())
                    for (int i = 0; i < pagePentoolVOs.size(); i++)
                        if (pagePentoolVOs.get(i).getLocalID() == selectedVO.getLocalID())
                            pagePentoolVOs.set(i, selectedVO);

            }
            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN:

                    setColor(GlobalDataManager.getInstance().getPenColor());
                    setSize(GlobalDataManager.getInstance().getPenSize());

                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

                        mPentoolPathVo = new PentoolVO();
                        if (GlobalDataManager.getInstance().isReviewMode()) {
                            mPentoolPathVo.setIsSubmitted(true);

                        } else {

                            mPentoolPathVo.setIsSubmitted(false);

                        }
                        mPentoolPathVo.setCreatedbyME(true);
                        float scale = getScale();
                        // y is still measured from the first web view's top, in the same page
                        // units the right canvas adds back when drawing.
                        int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));

                        mPoint.set((int) (event.getX() / scale),
                                (Math.round(deducVal / scale)));
                        mPentoolPathVo.setMode("N");
                        mPentoolPathVo.addPointsToPointArray(mPoint);
                        mPentoolPathVo.setColor(DEFAULT_PEN_COLOR);
                        mPentoolPathVo.setThickness(DEFAULT_PEN_SIZE);
                        mPentoolPathVo.setPageId("" + pageVO.getPageID());
                        mPentoolPathVo.setFolioID(mfolioid);
                        // after action down we are adding this mPentoolPathVo
                        // to moving pen coll list

                        if (GlobalDataManager.getInstance().isReviewMode()) {

                        } else {
                            if (mPentoolPathVo.getPenColl() != null) {

                                mPentoolPathVo.getPenColl().add(mPentoolPathVo);


                            }
                        }

                    } else {
                        for (int i = 0;
                             i < pagePentoolVOs.size(); i++) {

                            PentoolVO pentoolVO = pagePentoolVOs.get(i);
                            if (GlobalDataManager.getInstance().isReviewMode()) {
                                if (mPentoolPathVo.getFolioID().equals(mfolioid)) {
                                    Path path = pentoolVO.arrayToPath(pentoolVO.getPointarray());
                                    RectF r = new RectF();
                                    Point touchPoint = new Point(
                                            (int) (event
                                                    .getX() / getScale()),
                                            Math.round(Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop())) / getScale()));
                                    path.computeBounds(r, true);
                                    if (r.contains(touchPoint.x, touchPoint.y)) {
                                        if (!GlobalDataManager
                                                .getInstance()
                                                .getSelectedPenPathVos()
                                                .contains(pentoolVO)) {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);
                                            break;
                                        } else {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .remove(pentoolVO);
                                            break;

                                        }
                                    }
                                }
                            } else {
                                if (!pentoolVO
                                        .isCreatedbyME()) {

                                    continue;
                                }
                                Path path = pentoolVO
                                        .arrayToPath(pentoolVO
                                                .getPointarray());
                                RectF r = new RectF();
                                float scale = getScale();

                                int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));
                                mPoint.set((int) (event.getX() / scale),
                                        (Math.round(deducVal / scale)));
                                mPentoolPathVo = new PentoolVO();

                                mPentoolPathVo
                                        .addPointsToPointArray(mPoint);

                                path.computeBounds(r, true);
                                if (r.contains(mPoint.x, mPoint.y)) {
                                    boolean isClassAssociated = GlobalDataManager
                                            .getInstance()
                                            .isClassAssociated();
                                    if (pentoolVO.isSubmitted()) {
                                        if (isClassAssociated) {
                                            DialogUtils
                                                    .showOKAlert(
                                                            new View(
                                                                    mContext),
                                                            0,
                                                            mContext,
                                                            "",
                                                            mContext.getString(
                                                                    R.string.submitted_pentool_error),
                                                            null);


                                            break;
                                        } else {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);
                                            break;
                                        }

                                    } else {
                                        if (mContext.getResources().getBoolean(com.rentalio.epubreader.R.bool.pentool_delete_automatically)) {

                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);

                                            GlobalDataManager
                                                    .getInstance().broadcastPenSelectedListner(pentoolVO);
                                            break;

                                        } else {
                                            GlobalDataManager
                                                    .getInstance()
                                                    .getSelectedPenPathVos()
                                                    .add(pentoolVO);
                                            break;

                                        }

                                    }
                                }

                            }

                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mPentoolPathVo != null) {
                        if (!GlobalDataManager.getInstance()
                                .isInPenDeleteMode()) {

                            mPentoolPathVo.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());
                            // Same four-point minimum as the left canvas. Shorter strokes are
                            // logged and dropped.
                            if (mPentoolPathVo.getPointarray().size() >= 4) {

                                if (mfolioid != null && !mfolioid.isEmpty()) {
                                    mPentoolPathVo.setPageId(""
                                            + mfolioid);
                                    mPentoolPathVo.setFolioID(mfolioid);
                                } else {
                                    // When mfolioid is empty, the fallback folio is the right
                                    // page's.
                                    mPentoolPathVo.setPageId(""
                                            + mPageData[1].getFolioID());
                                    mPentoolPathVo.setFolioID(mPageData[1].getFolioID());
                                }
                                Path pathPnts = mPentoolPathVo
                                        .arrayToPath(mPentoolPathVo
                                                .getPointarray());
                                RectF r = new RectF();
                                pathPnts.computeBounds(r, true);
                                mPentoolPathVo
                                        .setPentoolPathArea(r.width()
                                                * r.height());
                                savePenData();

                                invalidate();


                            } else {
                                Log.d("savePenData less than 2", ""
                                        + mPentoolPathVo.getPointarray().size());
                            }

                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!GlobalDataManager.getInstance()
                            .isInPenDeleteMode()) {

                        Point point = new Point();
                        float scale = getScale();

                        int deducVal = Math.abs(Math.round(event.getY() - mFirstEpubPageView.getTop()));
                        point.set((int) (event.getX() / scale),
                                (Math.round(deducVal / scale)));
                        if (mPentoolPathVo != null) {
                            mPentoolPathVo
                                    .addPointsToPointArray(point);
                            if (mPentoolPathVo.getPointarray()
                                    .size() > 2) {
                                invalidate();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }

    }

}
