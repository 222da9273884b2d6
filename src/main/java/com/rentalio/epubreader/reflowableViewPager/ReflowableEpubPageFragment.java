/*
 * Shows one chapter of a reflowable EPUB in a web view on a pager page and keeps highlights,
 * notes, bookmarks, searches and the last read position in step between the page script and the
 * rest of the reader. Lifecycle callbacks open the chapter through a background task and load the
 * file it produces. When loading finishes, the stored font size, reader mode and alignment are
 * applied, along with any pending jumps. Commands arrive as objects on an RxBus and are handled on
 * the main thread. Results come back from the page script through the JavascriptInterface methods,
 * which run off the main thread and post their work to it. Highlight editing passes through fields
 * shared by these callbacks and the message handler: the current highlight, the start and end word
 * ids and the range JSON.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.JSUtils;
import com.rentalio.epubreader.JavaScriptExecutor;
import com.rentalio.epubreader.JavaScriptExecutors;
import com.rentalio.epubreader.LinkImageViewer;
import com.rentalio.epubreader.WebViewerActivity;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.interfaces.BookMarkSaveFinishListener;
import com.rentalio.epubreader.interfaces.OnAudioVideoStopListener;
import com.rentalio.epubreader.views.BookMarkQuickAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflowableEpubPageFragment extends Fragment
        implements
        OnLoadReflowBookmark, OnEPubTouchCallback, OnReflowPageLoadedWithJs, HighlightAsyncCallback, OnAudioVideoStopListener, DialogInterface.OnDismissListener {
    /**
     * Argument keys read back in onCreate. The position is this chapter's index in the pager and
     * is compared with the pager's current item throughout.
     */
    public static final String KEY_FRAGMENT_FOLIO_POSITION = "POSITION";
    public static final String KEY_FRAGMENT_FOLIO_BOOK_TITLE = "BOOK_TITLE";
    /**
     * Key under which newInstance stores the chapter file path; onCreate reads it into mFilePath
     * for the open task.
     */
    private static final String SPINE_ITEM = "spine_item";
    /**
     * Set by saveNote and cleared by highlightText. While it is set, clearHighlightSelection keeps
     * mCurrHighlightVO, so a note flow survives the popup closing.
     */
    private boolean noteClicked = false;
    /**
     * Staged for the next EDIT_HIGHLIGHT message, which sends whether mNoteData has text and then
     * resets both fields.
     */
    private boolean mIsImportant = false;
    private String mNoteData = "";
    /**
     * Divisor for popup coordinates when the popup is already showing; nothing here changes it
     * from 1.
     */
    private float scale = 1;
    private CompositeDisposable compositeDisposable;
    private OnPlayerEventsListener playerEventsListener;
    /**
     * Word ids of the range being edited; -1 means no range. EDIT_HIGHLIGHT joins them as
     * start_end and then resets both to -1.
     */
    private int mStartWordId = -1;
    private int mEndWordId = -1;
    private View mRootView;
    public final String LOG_TAG = ReflowableEpubPageFragment.class.getSimpleName();
    private Context mContext;
    private HighlightVO mCurrHighlightVO = null;
    private Timer timer = new Timer();
    private ReflowableWebView mWebview;
    private ReflowableWebViewPager webViewPager;
    private Bundle outState;
    private BookVO mBook;
    private TableOfContent mToc = new TableOfContent();
    private ProgressBar mProgressBar;
    /**
     * Request code for the browser intent started from onLinkClick.
     */
    private int WEBCLICK_VALAUE = 1003;
    /**
     * Stays -1 until onCreate reads the position argument.
     */
    private int mPosition = -1;
    private String mBookTitle;
    private String highlightedText = "";
    private LinkImageViewer mImageViewer;
    private Dialog mDialog;
    private String[] ancher;
    private Typeface mTypeface;
    private boolean isOrientationPortrait;
    private boolean isMobile;
    private String textAlignment;
    private HighLightPopUp mHighlightPopUp;
    private ArrayList<BookMarkVO> mAllBookMarkVO;

    private boolean isElasticSearchActivate;
    private String mElasticTempSearchWord="";
    private String mTmpElasticSearchColor="";
    private String mElasticSearchHighlightColor="";
    /**
     * One-based index of the active elastic search hit; clearElasticSearch resets it to 1.
     */
    private int mCurrentSearchPosition=1;
    /**
     * Total hits as last reported by the page through searchCount.
     */
    private int mCurrentTotalSearchCount;
    RelativeLayout mParent;
    private TextView mProductLogo;
    private PopupWindow mHighlightPopUpWindow;
    /**
     * True when the SDK's reflowable direction is HORIZONTAL, compared ignoring case. It is read
     * once in onAttach and passed to most page calls.
     */
    private boolean ishrMode;
    private RxBus rxBus;
    /**
     * Updated on configuration changes, unlike isOrientationPortrait, which keeps its onAttach
     * value. EDIT_HIGHLIGHT reads this field, while renderHighlight reads the other.
     */
    private int mOrientation;
    private String mFilePath;
    private long mBookId;
    private JavaScriptExecutor engine;
    private Bundle savedInstanceState;
    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * fragment, normally the main one. Each message sends one call to the page script using fields
     * set earlier. DRAW_HIGHLIGHT needs mRangeObj; EDIT_HIGHLIGHT needs a non-null
     * mCurrHighlightVO plus the staged word ids, note and flag.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isNoteEmpty;
            boolean isImportant;
            boolean isPortrait;
            boolean ismobile;
            boolean ishorizontal;
            switch (msg.what) {
                case EpubConstants.DRAW_HIGHLIGHT:
                    // mRangeObj has been filled by selectionRange or drawHighlight before this
                    // message is sent.
                    engine.run(JSUtils.buildMethodInvoke("addHighlight", mRangeObj));
                    break;

                // These two only ask the page for its current selection. They pair with the bridge
                // methods selectionRangeForNote and selectionRange, which take the range and go on
                // to draw it.
                case EpubConstants.GET_SELECTION_RANGE_FOR_NOTE:
                    engine.run(JSUtils.buildMethodInvoke("getSelectionRangeForNote"));
                    break;
                case EpubConstants.GET_SELECTION_RANGE:
                    engine.run(JSUtils.buildMethodInvoke("getSelectionRange"));
                    break;

                case EpubConstants.SHOW_HIGHLIGHT_POPUP:
                    try {

                        // With a current highlight the popup opens in its existing-highlight mode,
                        // otherwise in its new-selection mode. The pen state mirrors the
                        // highlight's important flag, and is false when there is no highlight.
                        mHighlightPopUp.setOnEditMode(false);
                        if (mCurrHighlightVO != null) {
                            mHighlightPopUp.setMode(true, false);
                        } else {
                            mHighlightPopUp.setMode(true, true);
                        }
                        // The window is shown once at posLeft/posTop on mParent. Later messages
                        // move the open window instead, keeping its size by passing -1.
                        if (!mHighlightPopUpWindow.isShowing()) {

                            mHighlightPopUpWindow.showAtLocation(mParent, Gravity.NO_GRAVITY,
                                    posLeft, posTop);

                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null ? mCurrHighlightVO.isImportant() : false);

                        } else {
                            mHighlightPopUpWindow.update(posLeft / (int) scale, posTop / (int) scale, -1, -1);
                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null ? mCurrHighlightVO.isImportant() : false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case EpubConstants.EDIT_HIGHLIGHT:
                    // For ids 12 and 40 the page gets "12_40" together with the color and the
                    // layout flags.
                    String rangeIds = mStartWordId + "_" + mEndWordId;
                    // Holds true when the staged note has text.
                    isNoteEmpty = !mNoteData.isEmpty();
                    isImportant = mIsImportant;
                    isPortrait = mOrientation == Configuration.ORIENTATION_PORTRAIT;
                    ismobile = SDKManager.getInstance().ismobile();
                    ishorizontal = SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL");
                    engine.run(JSUtils.buildMethodInvoke("editHighlight",rangeIds, isNoteEmpty, mCurrHighlightVO.getColor(),ishorizontal, ismobile, isPortrait));
                    // Resetting here means each edit consumes the staged state, and the next flow
                    // must stage it again.
                    mCurrHighlightVO = null;
                    mStartWordId = -1;
                    mEndWordId = -1;
                    mNoteData = "";
                    mIsImportant = false;
                    break;
            }
        }
    };
    private String mRangeObj;
    private int posLeft;
    private int posTop;

    /**
     * Puts the chapter index, spine name, book id and chapter path into the arguments, so they are
     * available again when the system recreates the fragment.
     */
    public static ReflowableEpubPageFragment newInstance(int position, String sppineName, String path, long bookID) {
        ReflowableEpubPageFragment f = new ReflowableEpubPageFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FRAGMENT_FOLIO_POSITION, position);
        args.putString(KEY_FRAGMENT_FOLIO_BOOK_TITLE, sppineName);
        args.putLong("bookId", bookID);
        args.putSerializable(SPINE_ITEM, path);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the web view and popups are wired in onViewCreated once the
        // view exists.
        this.savedInstanceState = savedInstanceState;
        this.mRootView = inflater.inflate(R.layout.reflowable_page_fragment, container, false);
        return mRootView;
    }

    public void navigateMydata(String rangeId) {
        // rangeId must have the form "start_end", e.g. "12_40" becomes {"start":12,"end":40}. The
        // local mRangeObj leaves the field of the same name untouched. The jump is delayed by 1
        // second.
        final String mRangeObj = "{\"start\":" + rangeId.split("_")[0] + ",\"end\":" + rangeId.split("_")[1] + "}";
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                engine.run(JSUtils.buildMethodInvoke("jumpToPage",mRangeObj, ishrMode));
            }
        }, 1000);

    }

    /**
     * Returns every highlight of the folio whose start and end word ids both equal the given ones,
     * in list order. The ids arrive as strings and are parsed for each item, so a non-numeric id
     * throws.
     */
    private ArrayList<HighlightVO> getHighlightByID(String mStartWordId, String mEndWordId, String folioID) {
        ArrayList<HighlightVO> mSelectedHighlightList = new ArrayList<HighlightVO>();
        ArrayList<HighlightVO> mAllHighlights = SDKManager.getInstance().getAllHighlightVO(folioID);
        for (HighlightVO mHighlightVO : mAllHighlights) {
            if (mHighlightVO.getStartWordId() == Integer.parseInt(mStartWordId) && mHighlightVO.getEndWordId() == Integer.parseInt(mEndWordId)) {
                mSelectedHighlightList.add(mHighlightVO);
            }
        }

        return mSelectedHighlightList;

    }

    @JavascriptInterface
    public void highlightTaped(final String data, final String startID, final String endID, final int xAxix, final int yAxix) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int count = getHighlightByID(startID, endID, GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID()).size();
                if (count > 0)
                    mCurrHighlightVO = count > 1 ? getHighlightByID(startID, endID, GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID()).get(1) : getHighlightByID(startID, endID, GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID()).get(0);

                if (mCurrHighlightVO != null && mCurrHighlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID()) {
                    playerEventsListener.onHighlightTaped(mCurrHighlightVO);
                    if (SDKManager.getInstance().getHighlightView() != null) {
                        SDKManager.getInstance().getHighlightView().setHighlightObj(mCurrHighlightVO);
                        // A height of 0 never exceeds the screen height, so showhighlightpopup
                        // places the popup at the tapped point scaled by density.
                        showhighlightpopup(0, 0, xAxix, yAxix);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public String getDirection() {
        return SDKManager.getInstance().getReflowableEpubDirection();
    }

    /**
     * Skipped until initWebView has created the engine.
     */
    public void scrollToLast() {
        if (engine != null){
            engine.run(JSUtils.buildMethodInvoke("scrollToLast",getDirection()));
        }
    }

    public void scrollToFirst() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("scrollToFirst",getDirection()));
        }
    }


    @Override
    public void stopAudioVideoOnPageChanged() {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                stopAudioVideo();
            }
        });
    }

    @Override
    public void onChildViewPageChanged() {
        engine.run(JSUtils.buildMethodInvoke("currentPositionForBookMark",ishrMode));
    }


    /**
     * Order matters: the engine wraps mWebview and must exist before the open task finishes. The
     * page stays hidden behind the progress bar until setHorizontalPageCount (horizontal) or
     * onPageFinished (vertical) reveals it.
     */
    private void initWebView(View view) {


        mWebview = (ReflowableWebView) view.findViewById(R.id.folioWebView);
        mProductLogo = (TextView) view.findViewById(R.id.product_logo_reflow);
        mWebview.setParentFragment(this);
        webViewPager = (ReflowableWebViewPager) view.findViewById(R.id.webViewPager);
        mWebview.setFolioActivityCallback();
        mParent = (RelativeLayout) view.findViewById(R.id.parent_layout);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar_reflowable);

        mWebview.getSettings().setJavaScriptEnabled(true);

        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.setHorizontalScrollBarEnabled(false);
        // These names are how the page script reaches the JavascriptInterface methods of this
        // fragment and of the pager.
        mWebview.addJavascriptInterface(this, "ReflowablePageFragment");
        mWebview.addJavascriptInterface(webViewPager, "ReflowableViewPager");
        webViewPager.setAudioVideoStopCallback(this);
        mWebview.setAudioVideoStopCallback(this);
        // Any scroll stops media and asks for the position used for the bookmark state, without
        // the direction flag passed elsewhere.
        mWebview.setScrollListener(new ReflowableWebView.ScrollListener() {
            @Override
            public void onScrollChange(int scrollY) {
                stopAudioVideo();
                engine.run(JSUtils.buildMethodInvoke("currentPositionForBookMark"));
            }
        });

        mProductLogo.setAllCaps(false);
        // The logo glyph relies on the font loaded in onCreate, so mTypeface must already be set.
        mProductLogo.setText("\u00d8");
        mProductLogo.setTypeface(mTypeface);
        mProductLogo.setTextColor(mContext.getResources().getColor(R.color.kitaboo_main_color));
        mWebview.setWebViewClient(webViewClient);
        engine = JavaScriptExecutors.newExecutor(mWebview);
        // The book and its table of contents come from shared holders, not from the arguments.
        mBook = GlobalDataHolder.getInstance().getBookVO();
        mToc = EpubPageHelper.getObject().getTOC(mBook, mContext);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");


        mProgressBar.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.kitaboo_main_color),
                PorterDuff.Mode.MULTIPLY);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebview.setVisibility(View.GONE);


        // The task gets the chapter path on the serial executor, with this fragment as its
        // callback; onPageLoadedWithJS then loads the file it produces.
        ReflowBookOpenAsyncTask bookAsyncTask = new ReflowBookOpenAsyncTask(getContext(),this);
        bookAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, mFilePath);


    }

    private void loadFont(Context context) {
        // Called from onCreate, after onAttach has set mContext.
        mTypeface = Typefaces.get(context, "kitabooread_new_design.ttf");
    }

    /**
     * In on attach Add Callback to parent Activity
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast requires the host activity to implement OnPlayerEventsListener; otherwise
        // attaching throws ClassCastException.
        this.addOnPlayerEventsListener((OnPlayerEventsListener) context);

        // Orientation, device class and direction are read once here; only mOrientation is
        // refreshed later.
        mOrientation = context.getResources().getConfiguration().orientation;
        isOrientationPortrait = mOrientation == Configuration.ORIENTATION_PORTRAIT;
        isMobile = SDKManager.getInstance().ismobile();
        ishrMode = SDKManager.getInstance().getReflowableEpubDirection().equalsIgnoreCase("HORIZONTAL");
    }

    public void addOnPlayerEventsListener(OnPlayerEventsListener playerEventsListener) {
        // keep ref of player UI callback
        this.playerEventsListener = playerEventsListener;
    }

    /**
     * Called when the fragment is first created. Setup the Data and Method members here
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bus subscription is made once per fragment instance; onDestroyView and onDestroy
        // clear it.
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();
        // Read the Fragment Position and BookTitle
        mPosition = getArguments().getInt(KEY_FRAGMENT_FOLIO_POSITION);
        mBookTitle = getArguments().getString(KEY_FRAGMENT_FOLIO_BOOK_TITLE);
        mFilePath = (String) getArguments().getSerializable(SPINE_ITEM);
        mBookId = getArguments().getLong("bookId");
        // Resets the settings-panel flag each time a chapter fragment is created.
        SDKManager.getInstance().setSetttingPanelClicked(false);
        // Load font
        loadFont(mContext);
    }

    private void prepareRxBusObservable() {

        // observeOn moves every action to the main thread, so performAction may touch views and
        // the engine directly.
        compositeDisposable.add(
                rxBus.
                        toObservable().
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribeWith(getObserver())
        );
    }

    public DisposableObserver<Object> getObserver() {
        // Errors and completion are ignored. An error still ends the subscription, after which no
        // further actions arrive.
        return new DisposableObserver<Object>() {

            @Override
            public void onNext(Object object) {
                performAction(object);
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
     * Method invoked just after when View is created
     *
     * @param folioPageView
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View folioPageView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(folioPageView, savedInstanceState);
        // initWebView runs first because setListener needs mWebview and the popup callbacks use
        // the engine.
        initWebView(folioPageView);
        setUpPopUp();
        setListener();
    }

    /**
     * Clears the page selection. The current highlight is dropped unless a note flow has set
     * noteClicked.
     */
    public void clearHighlightSelection() {
        engine.run(JSUtils.buildMethodInvoke("clearSelection"));
        if (!noteClicked) {
            mCurrHighlightVO = null;
        }
    }

    /**
     * An existing highlight (either word id not -1) is recolored and re-sent through
     * EDIT_HIGHLIGHT. A new highlight becomes current, and the page is asked for the selection
     * range. selectionRange then stores the ids and DRAW_HIGHLIGHT adds the highlight. Ids 12 and
     * 40 take the edit path; ids -1 and -1 take the new path.
     */
    private void highlightText(final HighlightVO mHighlightVO) {
        noteClicked = false;
        if (mCurrHighlightVO != null && (mCurrHighlightVO.getStartWordId() != -1 || mCurrHighlightVO.getEndWordId() != -1)) {
            mStartWordId = mCurrHighlightVO.getStartWordId();
            mEndWordId = mCurrHighlightVO.getEndWordId();
            mNoteData = mCurrHighlightVO.getNoteData();
            mCurrHighlightVO.setTextColor(mHighlightVO.getTextColor());
            mCurrHighlightVO.setColor(mHighlightVO.getColor());
            mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);
        } else {
            mCurrHighlightVO = mHighlightVO;
            mCurrHighlightVO.setTextColor(mHighlightVO.getTextColor());
            mCurrHighlightVO.setColor(mHighlightVO.getColor());
            SDKManager.getInstance().getHighlightView().setHighlightObj(mCurrHighlightVO);
            mHandler.sendEmptyMessage(EpubConstants.GET_SELECTION_RANGE);
        }
        if (mCurrHighlightVO != null) {
            mHighlightPopUp.setOnEditMode(true);
        }

    }

    private void showCustomHighlight(HighlightVO highlightVo) {
        // The search text from the highlight view becomes the text that getHighlightObj puts into
        // new highlights.
        if (SDKManager.getInstance().getHighlightView() != null)
            highlightedText = SDKManager.getInstance().getHighlightView().getSearchText();
        highlightText(highlightVo);

    }

    public void dismissHighlightPopUp() {
        if(SDKManager.getInstance().getHighlightView()!=null){
            SDKManager.getInstance().getHighlightView().dismiss();
        }
    }

    /**
     * Clears the highlight on the page by its start_end ids and dismisses the popup; a null
     * argument only dismisses it. The SDK's stored highlight list is not changed here.
     */
    private void deleteHighlight(HighlightVO highlightObj) {

        mCurrHighlightVO = highlightObj;
        if (mCurrHighlightVO != null) {
            mStartWordId = mCurrHighlightVO.getStartWordId();
            mEndWordId = mCurrHighlightVO.getEndWordId();
            String rangeIds =  mStartWordId + "_" + mEndWordId;
            engine.run(JSUtils.buildMethodInvoke("clearHighlight",rangeIds));
            mCurrHighlightVO = null;
            mStartWordId = -1;
            mEndWordId = -1;
        }
        dismissHighlightPopUp();


    }

    private void changeReaderMode(String mode) {
        // The key joins user id, book id and a suffix, so each user and book keeps its own mode;
        // onPageFinished reads the same key.
        String sharedPrefernceMode = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_day_night_mode";
        Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", sharedPrefernceMode, mode);
        change(mode);
    }

    public void change(String theme) {
        // The popup closes before the page restyles.
        dismissHighlightPopUp();
        engine.run(JSUtils.buildMethodInvoke("changeMode",theme));
    }

    private void setListener() {
        mWebview.setEpubPageEventListener(this);
    }

    /**
     * Same split as highlightText. An existing range goes to EDIT_HIGHLIGHT with its note and
     * important flag. A new one asks the page for the selection through
     * GET_SELECTION_RANGE_FOR_NOTE. Setting noteClicked keeps the highlight current through a
     * popup dismissal.
     */
    private void saveNote(HighlightVO mHighlightVO) {
        noteClicked = true;
        try {
            mCurrHighlightVO = mHighlightVO;
            if (mCurrHighlightVO != null && (mCurrHighlightVO.getStartWordId() != -1 || mCurrHighlightVO.getEndWordId() != -1)) {
                mStartWordId = mCurrHighlightVO.getStartWordId();
                mEndWordId = mCurrHighlightVO.getEndWordId();
                mIsImportant = mHighlightVO.isImportant();
                mNoteData = mCurrHighlightVO.getNoteData();
                if (SDKManager.getInstance().getHighlightView() != null)
                    SDKManager.getInstance().getHighlightView().setHighlightObj(mCurrHighlightVO);
                mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);
            } else {
                mCurrHighlightVO = mHighlightVO;
                mIsImportant = mHighlightVO.isImportant();
                mNoteData = mCurrHighlightVO.getNoteData();
                mCurrHighlightVO.setHighlightedText(mCurrHighlightVO.getHighlightedText());
                if (SDKManager.getInstance().getHighlightView() != null)
                    SDKManager.getInstance().getHighlightView().setHighlightObj(mCurrHighlightVO);
                mHandler.sendEmptyMessage(EpubConstants.GET_SELECTION_RANGE_FOR_NOTE);
            }
            mCurrHighlightVO.setFirstHighlightNote(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCurrHighlightVO.setFirstHighlightNote(true);


    }


    public void fontchange(String fontSize) {
        // The size string is passed through unchanged; onPageFinished sends the stored one,
        // defaulting to textSizeOne.
        engine.run(JSUtils.buildMethodInvoke("setFontSize",fontSize));
    }


    private void clearSearch() {
        engine.run(JSUtils.buildMethodInvoke("clearSearch"));
    }

    public void onItemclick(SearchItemVO searchItemVO) {
        // Searches with the result's page text and the global search text.
        onSearch(searchItemVO.getTocTitle(), searchItemVO.get_pageTextData(), GlobalDataManager.getInstance().getSearchText());
    }


    /**
     * Old results are cleared first. The new search is posted, so it runs on the main looper after
     * the clear.
     */
    private void onSearch(String chp_name, final String act_text, final String search_text) {
        clearSearch();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                engine.run(JSUtils.buildMethodInvoke("doSearch",act_text, search_text, ishrMode));
            }
        });
    }

    @JavascriptInterface
    public void searchCount(int count) {
        mCurrentTotalSearchCount = count;
    }

    /**
     * Dispatches bus actions by their type. Actions of any other type are ignored, and the two
     * empty branches do nothing.
     */
    private void performAction(Object action) {
        if (action instanceof Actions.ElasticSearchActive) {
            GlobalDataManager.getInstance().setElasticSearchActive(((Actions.ElasticSearchActive) action).getValue());
        } else if (action instanceof Actions.ActionSearch) {
            try {
                Actions.ActionSearch actionSearch = (Actions.ActionSearch) action;
                // A normal search runs only in the fragment that is the pager's current item, and
                // only for non-empty text. An elastic search sets the word and moves to the
                // result's index plus one, so index 0 becomes position 1.
                if (!actionSearch.isFromElasticSearch())  {
                    if (!actionSearch.getSearchText().isEmpty()&&mPosition==ReflowablePlayerView.getViewpager().getCurrentItem()) {
                        GlobalDataManager.getInstance().setSearchText(actionSearch.getSearchText());
                        onItemclick(actionSearch.getSearchItemVO());
                    }
                }
                else {
                    mElasticTempSearchWord = actionSearch.getSearchText();
                    highlightAtPosition(actionSearch.getSearchItemVO().getSearchIndex() + 1);

                }
                } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (action instanceof Actions.ActionReaderMode) {
            changeReaderMode(((Actions.ActionReaderMode) action).getMode());
        } else if (action instanceof Actions.ActionHighlightText) {
            showCustomHighlight(((Actions.ActionHighlightText) action).getHighlightVo());
        } else if (action instanceof Actions.ActionDeleteHighlight) {
            deleteHighlight(((Actions.ActionDeleteHighlight) action).getHighlightObj());
        } else if (action instanceof Actions.ActionSetReaderLoaderColor) {

        } else if (action instanceof Actions.ActionSaveNote) {
            saveNote(((Actions.ActionSaveNote) action).getHighlightObj());
        } else if (action instanceof Actions.ActionMydataNavigatePage) {
            Actions.ActionMydataNavigatePage myadataNavigatePage = (Actions.ActionMydataNavigatePage) action;
            // For start 12 and end 40 the range id is "12_40". It is used only when the
            // highlight's folio id equals the current item as text, ignoring case, for example "4"
            // for item 4.
            String rangeId = myadataNavigatePage.getHighlightObj().getStartWordId() + "_" + myadataNavigatePage.getHighlightObj().getEndWordId();
            if (myadataNavigatePage.getHighlightObj().getFolioID().equalsIgnoreCase(String.valueOf(ReflowablePlayerView.getViewpager().getCurrentItem())))
                navigateMydata(rangeId);
        } else if (action instanceof Actions.ActionTOBNavigatePage) {
            final Actions.ActionTOBNavigatePage naviagtob = (Actions.ActionTOBNavigatePage) action;
            if(naviagtob.getTobtObj().getFolioID().equalsIgnoreCase(String.valueOf(ReflowablePlayerView.getViewpager().getCurrentItem()))) {
                // Horizontal mode jumps through the delayed jumpToPage, while vertical mode
                // scrolls at once. Three seconds later the bookmark view is refreshed as if the
                // page had reported a bookmark at that path.
                if (ishrMode)
                    jumpToBookmarkInHrMode(naviagtob.getTobtObj().getBookmarkPath());
                else
                    engine.run(JSUtils.buildMethodInvoke("jumptobookmark",naviagtob.getTobtObj().getBookmarkPath()));
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        drawBookmarkAtCurrentPosition(true, naviagtob.getTobtObj().getBookmarkPath());
                    }
                }, 3000);
            }
        } else if (action instanceof Actions.ActionSetBookmarkView) {

        } else if (action instanceof Actions.ActionSetBookmarkData) {
            Actions.ActionSetBookmarkData actionSetBookmarkData = (Actions.ActionSetBookmarkData) action;
            // Stores the list, replays its anchors on the page, then runs the bookmark task on the
            // serial executor with this fragment as its callback.
            setBookmarkData(actionSetBookmarkData.getBookmarkdata());
        } else if (action instanceof Actions.ActionLoadTempElasticSearchWord) {
            final Actions.ActionLoadTempElasticSearchWord actionLoadTempElasticSearchWord = (Actions.ActionLoadTempElasticSearchWord) action;
            mElasticTempSearchWord = actionLoadTempElasticSearchWord.getSearchText();
            // An empty word switches elastic search off both globally and locally; any other word
            // switches it on. The colors and the one-based hit position are kept for the later
            // next, previous and reload calls.
            if (!mElasticTempSearchWord.isEmpty()) {
                isElasticSearchActivate = true;
                GlobalDataManager.getInstance().setElasticSearchActive(true);
            }else{
               GlobalDataManager.getInstance().setElasticSearchActive(false);
               isElasticSearchActivate=false;
            }
            mTmpElasticSearchColor = actionLoadTempElasticSearchWord.getTmpBackgroundColor();
            mElasticSearchHighlightColor = actionLoadTempElasticSearchWord.getSearchHighlightedColor();
            mCurrentSearchPosition = actionLoadTempElasticSearchWord.getSearchHighlightPosition();
            engine.run(JSUtils.buildMethodInvoke("highlightSearchResult", mElasticTempSearchWord, actionLoadTempElasticSearchWord.getTmpBackgroundColor(), actionLoadTempElasticSearchWord.getSearchHighlightedColor(),actionLoadTempElasticSearchWord.getSearchHighlightPosition()));
        }
    }

    public void onNextClickElasticSearch() {
        // Moves one hit forward with no clamping against getmCurrentTotalSearchCount. The new
        // position is mirrored to the global manager so a reloaded chapter can restore it.
        mCurrentSearchPosition=mCurrentSearchPosition+1;
        GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(mCurrentSearchPosition);
        engine.run(JSUtils.buildMethodInvoke("highlightSearchResult", mElasticTempSearchWord, mTmpElasticSearchColor, mElasticSearchHighlightColor,mCurrentSearchPosition));
    }

    public int getmCurrentTotalSearchCount() {
        return mCurrentTotalSearchCount;
    }
    public int getmCurrentSearchPosition() {
        return mCurrentSearchPosition;
    }
    public void setCurrentSearchPosition(int position) {
        mCurrentSearchPosition =position;
    }
    public void onPreviousClickElasticSearch() {
        // Mirror of the next step; from position 1 it goes to 0.
        mCurrentSearchPosition=mCurrentSearchPosition-1;
        GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(mCurrentSearchPosition);
        engine.run(JSUtils.buildMethodInvoke("highlightSearchResult", mElasticTempSearchWord, mTmpElasticSearchColor, mElasticSearchHighlightColor,mCurrentSearchPosition));
    }

    private void jumpToBookmarkInHrMode(String data) {
        // The stored path holds the word ids of what was shown, as the page reports and jumps by them.
        final String mRangeObj = data;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                engine.run(JSUtils.buildMethodInvoke("jumpToPage",mRangeObj, ishrMode));
            }
        }, 1000);
    }


    private void setBookmarkData(ArrayList<BookMarkVO> mAllBookMarkVO) {
        this.mAllBookMarkVO = mAllBookMarkVO;
        addBookMarkAnchor();
        new ReflowBookmarkAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        mOrientation = newConfig.orientation;
    }

    /**
     * Jumps only when the stored chapter matches this fragment, then blanks the key so the
     * position is restored once. The end id is widened by 20 words:
     * {"chapter_id":3,"page":"{\"start\":120,\"end\":180}"} with mPosition 3 sends
     * {"start":120,"end":200}. Malformed JSON is printed and skipped.
     */
    private void loadLastVisitedAnchor(String lastPageJson, String lastPageSharedPrefenceKey) {
        try {
            String lastVisitedAnchor = "";
            String chptCount = String.valueOf(mPosition);
            // getString turns the number stored by lastVisitedPageData into text, so "3" can be
            // compared with the position string.
            String chapterId = new JSONObject(lastPageJson).getString("chapter_id");
            if (chptCount.equalsIgnoreCase(chapterId)) {

                String page = new JSONObject(lastPageJson).getString("page");
                String pageObj = new JSONObject(page).getString("start");
                String pageEnd = new JSONObject(page).getString("end");
                pageEnd = String.valueOf(Integer.parseInt(pageEnd) + 20);
                lastVisitedAnchor = "{\"start\":" + pageObj + ",\"end\":" + pageEnd + "}";
                engine.run(JSUtils.buildMethodInvoke("jumpToPage", lastVisitedAnchor, ishrMode));
                Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", lastPageSharedPrefenceKey, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void highlightElasticSearchText() {
        // Takes the position from the global manager, where next and previous stored it.
        mCurrentSearchPosition =GlobalDataManager.getInstance().getCurrentElasticSearchPositionReflow();
        engine.run(JSUtils.buildMethodInvoke("highlightSearchResult", mElasticTempSearchWord, mTmpElasticSearchColor, mElasticSearchHighlightColor,mCurrentSearchPosition));
    }

    @Override
    public void onBookmarkDataListCreated(@NotNull String bookMarkData) {
        // Hands the bookmark list to the page together with the direction flag.
        engine.run(JSUtils.buildMethodInvoke("isBookMarkAvailable", bookMarkData, ishrMode));
    }


    @Override
    public void onStop() {
        // Reasserts the global elastic flag before the fragment stops, then asks for the position
        // to save.
        if(isElasticSearchActivate)
            GlobalDataManager.getInstance().setElasticSearchActive(true);
        saveLastVisitedAnchorToSharePref();
        super.onStop();
    }

    private void addBookMarkAnchor() {
        // Nothing happens when the folio has no bookmark list, and bookmarks with an empty path
        // are skipped.
        if (SDKManager.getInstance().getmListOfBookMarkByFolio().get(GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID()) == null) {

        } else {
            for (BookMarkVO bookmarkvo : SDKManager.getInstance().getmListOfBookMarkByFolio().get(GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID())) {
                if (!bookmarkvo.getBookmarkPath().isEmpty()) {
                    engine.run(JSUtils.buildMethodInvoke("addBookMarkAnchor",""+bookmarkvo.getBookmarkPath()));
                }
            }
        }
    }

    @JavascriptInterface
    public void setHorizontalPageCount(final int pageCount) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mWebview.setHorizontalPageCount(pageCount);
                mProgressBar.setVisibility(View.GONE);
                mWebview.setVisibility(View.VISIBLE);
                mProductLogo.setVisibility(View.GONE);
            }
        });

    }

    @JavascriptInterface
    public int getTopDistraction() {
        return 0;
    }

    @JavascriptInterface
    public int getBottomDistraction() {
       return 0;
    }

    @JavascriptInterface
    public void heightToMoved(int left_corner, int bottom_corner) {

    }
    @JavascriptInterface
    public void selectionRange(final String rangeObj) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mRangeObj = rangeObj;
                try {
                    JSONObject rangeJson = new JSONObject(rangeObj);
                    mStartWordId = Integer.parseInt(rangeJson.getString("start"));
                    mEndWordId = Integer.parseInt(rangeJson.getString("end"));
                    mCurrHighlightVO.setStartWordId(mStartWordId);
                    mCurrHighlightVO.setEndWordId(mEndWordId);
                    mHandler.sendEmptyMessage(EpubConstants.DRAW_HIGHLIGHT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void textHighlighted(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCurrHighlightVO != null) {
                    if(mHighlightPopUp!=null)
                        mHighlightPopUp.setHighlightedText(text.trim());
                    mCurrHighlightVO.setHighlightedText(text.trim());
                    mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);
                }
            }
        });
    }

    /**
     * Builds a new highlight for the current page. The page, chapter and folio ids all come from
     * the chapter id, and the text comes from highlightedText. It starts unsynced and with no
     * comments.
     */
    private HighlightVO getHighlightObj() {
        HighlightVO highlightVO = new HighlightVO();
        highlightVO.setPageID(GlobalDataHolder.getInstance().getCurrentPageVO().getChapterID());
        highlightVO.setChapterId(GlobalDataHolder.getInstance().getCurrentPageVO().getChapterID());
        highlightVO.setChapterName(GlobalDataHolder.getInstance().getCurrentPageVO().getChaptertittle());
        highlightVO.setDateTime(Utils.getDateTime());
        highlightVO.setFolioID(GlobalDataHolder.getInstance().getCurrentPageVO().getChapterID() + "");
        highlightVO.setMode("N");
        highlightVO.setSyncStatus(false);
        highlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
        highlightVO.setCommentVos(new ArrayList<>());
        highlightVO.setActionTakenStatus("Y");
        highlightVO.setSharedDataChanged(false);
        highlightVO.setHighlightedText(highlightedText);
        return highlightVO;
    }

    /**
     * Converts page coordinates to pixels with the display density; left 100 and top 50 at density
     * 2 give 200 and 100. When the given height in pixels exceeds the screen height, the screen
     * center is used instead. The result stays in posLeft and posTop, which SHOW_HIGHLIGHT_POPUP
     * also reads.
     */
    private void showhighlightpopup(final float height, final float width, final float left, final float top) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                int headerheight = (int) (height * getResources().getDisplayMetrics().density);
                if (screenHeight < headerheight) {
                    posLeft = screenWidth / 2;
                    posTop = screenHeight / 2;
                } else {
                    posLeft = (int) (left * getResources().getDisplayMetrics().density);
                    posTop = (int) (top * getResources().getDisplayMetrics().density);
                }
                if (SDKManager.getInstance().getHighlightView() != null) {
                    SDKManager.getInstance().getHighlightView().showPopup(mParent, posLeft, posTop, (int) height, (int) width);

                }

            }
        });
    }

    @JavascriptInterface
    public void lastVisitedPageData(final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                String lastVisitedPageJson="";
                String lastPageSharedPrefenceKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_last_page_reflowable";
                if(GlobalDataManager.getInstance().isClickedFromTOCItem()){
                    Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", lastPageSharedPrefenceKey+"", lastVisitedPageJson);
                 }else {
                    try {
                    JSONObject lastPageJSon = new JSONObject();
                    lastPageJSon.put("chapter_id", ReflowablePlayerView.getViewpager().getCurrentItem());
                    lastPageJSon.put("page", data);

                    lastVisitedPageJson = lastPageJSon.toString();
                    Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", lastPageSharedPrefenceKey, lastVisitedPageJson);
                } catch (Exception e) {
                    e.printStackTrace();
                   }
                }
            }
        });

    }

    @JavascriptInterface
    public void selectionRect(final String highlightText, final float left, final float top, final float right, final float bottom, final float width, final float height) {
        LogReporter.getInstance().info("KitabooSDK", "selectionRect : " + left + " " + top + " " + right + " " + bottom);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (playerEventsListener != null) {
                    mCurrHighlightVO = getHighlightObj();
                    mCurrHighlightVO.setHighlightedText(highlightText);
                    Rect boundRect = new Rect((int) left, (int) top, (int) right, (int) bottom);


                    if (SDKManager.getInstance().getHighlightView() != null)
                        SDKManager.getInstance().getHighlightView().setHighlightObj(mCurrHighlightVO);
                    playerEventsListener.onPageTextSelected(boundRect, highlightText);
                    showhighlightpopup(height, width, left, top);
                }

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Asks for the position while the web view still exists; the bus subscription ends with
        // the view.
        saveLastVisitedAnchorToSharePref();
        compositeDisposable.clear();
        super.onDestroyView();

    }

    private void saveLastVisitedAnchorToSharePref() {
        // The last-page key is shared by all chapters, so only the chapter on screen requests a
        // save; other pages held by the pager do not.
        if (ReflowablePlayerView.getViewpager().getCurrentItem() == mPosition)
            engine.run(JSUtils.buildMethodInvoke("stringRet", ishrMode));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.outState = outState;
    }

    @JavascriptInterface
    public void highlightDrawCompleted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SDKManager.getInstance().getHighlightView() != null) {
                    mCurrHighlightVO = SDKManager.getInstance().getHighlightView().getHighlightObj();
                }
                if (playerEventsListener != null) {
                    playerEventsListener.onHighlightDrawComplete(mCurrHighlightVO);
                }
            }
        });
    }

    public void drawHighlight() {
        // Builds the range from the staged ids as strings, so 12 and 40 give
        // {"start":"12","end":"40"}, then sends DRAW_HIGHLIGHT.
        JSONObject rangeJson = new JSONObject();
        try {
            rangeJson.put("start", "" + mStartWordId);
            rangeJson.put("end", "" + mEndWordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRangeObj = rangeJson.toString();
        mHandler.sendEmptyMessage(EpubConstants.DRAW_HIGHLIGHT);
    }

    @JavascriptInterface
    public void noteTaped(final String startID, final String endID) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<HighlightVO> mSelectedNoteList = getHighlightByID(startID, endID, GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID());
                if (mSelectedNoteList.size() > 0) {
                    mCurrHighlightVO = mSelectedNoteList.get(0);
                    if (mSelectedNoteList.size() > 1)
                        mCurrHighlightVO = mSelectedNoteList.get(1);
                    playerEventsListener.onNoteClick(mCurrHighlightVO);
                }
            }
        });
    }

    @JavascriptInterface
    public void selectionRangeForNote(final String rangeObj, final String selectedText) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mRangeObj = rangeObj;
                try {
                    JSONObject rangeJson = new JSONObject(rangeObj);
                    mStartWordId = Integer.parseInt(rangeJson.getString("start"));
                    mEndWordId = Integer.parseInt(rangeJson.getString("end"));
                    mCurrHighlightVO.setStartWordId(mStartWordId);
                    mCurrHighlightVO.setEndWordId(mEndWordId);
                    mCurrHighlightVO.setHighlightedText(selectedText);
                    drawHighlight();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        new ReflowableHighlightAsyncTask(true, getContext(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(mPosition));
        timer.cancel();
        saveLastVisitedAnchorToSharePref();
        compositeDisposable.clear();
        if (mWebview != null) {
            mWebview.destroy();
        }

        super.onDestroy();
    }


    /**
     * Any dismissal of the popup, including a touch outside it, clears the page selection. The
     * background drawable is set so that outside touches can close the window on older platform
     * levels.
     */
    public void setUpPopUp() {
        mHighlightPopUp = new HighLightPopUp(getActivity());

        mHighlightPopUpWindow = new PopupWindow(mHighlightPopUp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHighlightPopUpWindow.setOutsideTouchable(true);
        mHighlightPopUpWindow.setBackgroundDrawable(new ColorDrawable(0));


        mHighlightPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearHighlightSelection();

            }
        });

    }

    public void setTextAlignment(String alignment) {
        // Kept in textAlignment and sent as given. onPageFinished uses "2" for cover pages and
        // otherwise the stored value, default "1".
        this.textAlignment = alignment;
        engine.run(JSUtils.buildMethodInvoke("setAlignment",alignment));
    }

    @Override
    public void onPageLoadedWithJS(@NotNull String data) {
        if (!data.isEmpty())
            mWebview.loadUrl("file:///" + data);
    }

    @Override
    public void onTapConfirm() {
        if (playerEventsListener != null)
            playerEventsListener.onTapofBookRenderer();
    }

    @Override
    public void onHighlightDataCreated(@NotNull String data, boolean removeAll) {
        renderHighlight(data, removeAll);
    }

    /**
     * Empty data does nothing, even when removeAll is set. Otherwise removeAll clears every
     * highlight and ignores the data; without it, the list is rendered with the layout flags from
     * onAttach.
     */
    private void renderHighlight(final @NotNull String data, final boolean removeAll) {
        if (!data.isEmpty()) {
            if (removeAll) {
                engine.run(JSUtils.buildMethodInvoke("clearAllHighlight"));
            } else
                engine.run(JSUtils.buildMethodInvoke("renderAllHighlight", data, ishrMode, isMobile,isOrientationPortrait));
        }
    }

    @JavascriptInterface
    public void onLinkClick(final boolean isExternalLink, final String link) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isExternalLink) {
                    if (link.startsWith("http:") || link.startsWith("https:")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivityForResult(intent, WEBCLICK_VALAUE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (link.endsWith("html")) {
                        Intent intent = new Intent(mContext, WebViewerActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("isOriantationLocked", false);
                        String path = link;
                        mBundle.putString("path", path);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    } else if (link.contains("#")) {
                        // For "tmp_ch02.html#sec3" the file part is "tmp_ch02.html", and the text
                        // after its first underscore, "ch02.html", is searched for in chapter
                        // names, ignoring case. If the current chapter matches, the jump happens
                        // here. Otherwise the anchor is stored and the pager moves to each
                        // matching chapter, so the last match wins. A file part with no underscore
                        // throws and falls back to retryJumpToAnchor.
                        ancher = link.split("#");
                        try {
                            if (ancher[0].contains("html")) {
                                if (GlobalDataHolder.getInstance().getCurrentPageVO().getChapterName().toLowerCase().contains(ancher[0].split("_", 2)[1].toLowerCase())) {
                                    jumpToTOCAnchor(ancher[1]);
                                } else {
                                    for (int i = 0; i < GlobalDataHolder.getInstance().getPageCollection().size(); i++) {
                                        PageVO mCurrentData = GlobalDataHolder.getInstance().getPageCollection().get(i);
                                        if (mCurrentData.getChapterName().toLowerCase().contains(ancher[0].split("_", 2)[1].toLowerCase())) {
                                            GlobalDataHolder.getInstance().setJumpToTOCAnchor(ancher[1]);
                                            ReflowablePlayerView.getViewpager().setCurrentItem(i);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            retryJumpToAnchor(ancher);
                        }
                    } else if (link.contains(".png") || link.contains(".jpg") || link.contains(".gif") || link.contains(".bmp")) {
                        String[] linkValue = link.split("///");
                        // The image path is the engine's base URL joined with the link; a missing
                        // file shows nothing. The dialog is created once and reused.
                        File file = new File(EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + link);
                        if (file.exists()) {
                            if (mDialog == null) {
                                mDialog = new Dialog(mContext);
                            }
                            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
                            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            mImageViewer = new LinkImageViewer(mContext, file.getAbsolutePath(), R.layout.imagelayoutepub, mDialog, "");
                            mDialog.setContentView(mImageViewer.getView());
                            // The full-screen size is copied from the window's own attributes and
                            // applied after show.
                            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                            layoutParams.copyFrom(mDialog.getWindow().getAttributes());
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                            mDialog.show();
                            mDialog.getWindow().setAttributes(layoutParams);
                            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * File parts containing tmp_ are skipped. Otherwise the last path segment must equal a chapter
     * name, ignoring case: "OEBPS/Text/ch02.xhtml#s1" looks for "ch02.xhtml". The jump or pager
     * move then follows as in onLinkClick.
     */
    private void retryJumpToAnchor(String[] ancher) {
        try {
            if (!ancher[0].contains("tmp_")) {
                String chapter_name = ancher[0].split("/")[ancher[0].split("/").length - 1];
                if (GlobalDataHolder.getInstance().getCurrentPageVO().getChapterName().toLowerCase().equalsIgnoreCase(chapter_name.toLowerCase()))
                    jumpToTOCAnchor(ancher[1]);
                else {
                    for (int i = 0; i < GlobalDataHolder.getInstance().getPageCollection().size(); i++) {
                        PageVO mCurrentData = GlobalDataHolder.getInstance().getPageCollection().get(i);
                        if (mCurrentData.getChapterName().toLowerCase().equalsIgnoreCase(chapter_name.toLowerCase())) {
                            GlobalDataHolder.getInstance().setJumpToTOCAnchor(ancher[1]);
                            ReflowablePlayerView.getViewpager().setCurrentItem(i);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Delayed one second like the other jumps, and sent with the direction flag.
     */
    private void jumpToTOCAnchor(final String ancher) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                engine.run(JSUtils.buildMethodInvoke("jumpToTOCAnchor",ancher, ishrMode));
            }
        }, 1000);

    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
            mWebview.setVisibility(View.INVISIBLE);
            if (playerEventsListener != null)
                playerEventsListener.onPageLoadingStart(GlobalDataHolder.getInstance().getPageCollection().get(mPosition));
        }

        // Runs the restore steps in order after the chapter loads. The delayed steps rely on
        // one-second and three-second timers rather than on page callbacks.
        @Override
        public void onPageFinished(final WebView view, String url) {
            // The web view has read the chapter, and nothing reads it again (a new page prepares
            // its own), so the decrypted copy of an encrypted book goes rather than stay beside it.
            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt() && url.contains("/tmp_")) {
                new File(Uri.parse(url).getPath()).delete();
            }
            // The first chapter and a cover page are flagged for the horizontal layout setup.
            final boolean isFirstPage = mPosition == 0;
            boolean isCoverPage = false;

            // Part 1 of the split is read, so the last URL segment must contain tmp_. The text
            // after it is compared with cover.xhtml and cover.html ignoring case; for example,
            // .../tmp_cover.xhtml marks a cover page.
            if (url.split("/")[url.split("/").length - 1].split("tmp_")[1].equalsIgnoreCase("cover.xhtml") || url.split("/")[url.split("/").length - 1].split("tmp_")[1].equalsIgnoreCase("cover.html")) {
                isCoverPage = true;
            }
            if (playerEventsListener != null) {
                playerEventsListener.onPageLoadingCompleted(GlobalDataHolder.getInstance().getPageCollection().get(mPosition));
            }
            if (ishrMode) {
                engine.run(JSUtils.buildMethodInvoke("initHorizontalDirection",isOrientationPortrait, isMobile, isFirstPage, isCoverPage));
            }

            String fontSize = "";
            String sharedPrefernceMode;
            // The font size key joins user and book id; textSizeOne is used when no size is
            // stored.
            sharedPrefernceMode = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_font_size";
            fontSize = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", sharedPrefernceMode, "textSizeOne");
            fontchange(fontSize);
            // The stored reader mode ("nightMode", "Sepia" or "Day") is applied the same way.
            sharedPrefernceMode = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_day_night_mode";
            change(Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", sharedPrefernceMode, "Day"));

            // Last-position restore has three cases. With elastic search active at a start
            // orientation, the position is restored and the hit is highlighted three seconds
            // later, once. With search active otherwise, only the hit is highlighted. With no
            // search, only the position is restored. An empty stored value skips all three.
            String lastPageSharedPrefenceKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_last_page_reflowable";
            String lastPageJson = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", lastPageSharedPrefenceKey, "");
            try {
                if (!lastPageJson.isEmpty()) {


                    if (GlobalDataManager.getInstance().isElasticSearchActive()&&GlobalDataManager.getInstance().isStartOrientation()) {
                        loadLastVisitedAnchor(lastPageJson, lastPageSharedPrefenceKey);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                highlightElasticSearchText();
                                GlobalDataManager.getInstance().setStartOrientation(false);
                            }
                        }, 3000);
                    }else if(GlobalDataManager.getInstance().isElasticSearchActive()){
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                highlightElasticSearchText();
                            }
                        }, 3000);
                    }else
                        loadLastVisitedAnchor(lastPageJson, lastPageSharedPrefenceKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reads this chapter's highlights off the main thread and renders them through
            // renderHighlight with this fragment's flags.
            new ReflowableHighlightAsyncTask(false, getContext(),new HighlightAsyncCallback() {
                @Override
                public void onHighlightDataCreated(@NotNull String data, boolean removeAll) {
                    renderHighlight(data, removeAll);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(mPosition));

            // A pending highlight jump fires only in the chapter that is the pager's current item,
            // and it is cleared after use so it runs once. Pending anchors and bookmarks below are
            // consumed the same way.
            if (!GlobalDataHolder.getInstance().getHighlightJumpAnchor().isEmpty() && GlobalDataHolder.getInstance().getHighlightJumpPageIndex().equalsIgnoreCase(String.valueOf(ReflowablePlayerView.getViewpager().getCurrentItem()))) {
                navigateMydata(GlobalDataHolder.getInstance().getHighlightJumpAnchor());
                GlobalDataHolder.getInstance().setHighlightJumpAnchor("");
            }
            if (!GlobalDataHolder.getInstance().getJumpToTOCAnchor().isEmpty()) {
                jumpToTOCAnchor(GlobalDataHolder.getInstance().getJumpToTOCAnchor());
                GlobalDataHolder.getInstance().setJumpToTOCAnchor("");
            }

            if(!ishrMode) {
                mProgressBar.setVisibility(View.GONE);
                mWebview.setVisibility(View.VISIBLE);
                mProductLogo.setVisibility(View.GONE);
            }

            // The bookmark's folio id is compared as text with this chapter's position.
            if(GlobalDataHolder.getInstance().getBookmarkToNavigate() !=null && String.valueOf(mPosition).equalsIgnoreCase(GlobalDataHolder.getInstance().getBookmarkToNavigate().getFolioID())) {
                if (ishrMode)
                    jumpToBookmarkInHrMode(GlobalDataHolder.getInstance().getBookmarkToNavigate().getBookmarkPath());
                else
                    engine.run(JSUtils.buildMethodInvoke("jumptobookmark",GlobalDataHolder.getInstance().getBookmarkToNavigate().getBookmarkPath()));
                GlobalDataHolder.getInstance().setBookmarkToNavigate(null);
            }


            // This position request waits three seconds, after the one-second jumps above have
            // been issued.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    engine.run(JSUtils.buildMethodInvoke("currentPositionForBookMark",ishrMode));
                }
            }, 3000);

            final String sharedPrefernceMode_alignment = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_text_alignment_mode";

            // Cover pages get alignment "2". A portrait tablet (portrait and not mobile) gets both
            // updateimages and updateimageWidth. A mobile device in vertical mode gets
            // updateimages only. Every other case gets neither.
            if (isCoverPage) {
                setTextAlignment("2");
                if (!isOrientationPortrait || isMobile) {
                    if (!ishrMode) {
                        if (isMobile) {
                            engine.run(JSUtils.buildMethodInvoke("updateimages"));
                        }
                    }
                } else {
                    engine.run(JSUtils.buildMethodInvoke("updateimages"));
                    engine.run(JSUtils.buildMethodInvoke("updateimageWidth"));
                }
            } else {
                String prefAlignment = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", sharedPrefernceMode_alignment, "1");
                setTextAlignment(prefAlignment);
            }

            // A search started before this chapter loaded is run after one second, then cleared
            // from the global manager so it runs once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!GlobalDataManager.getInstance().getSearchText().isEmpty()) {
                        onSearch("", GlobalDataManager.getInstance().getSearchInput(), GlobalDataManager.getInstance().getSearchText());
                            GlobalDataManager.getInstance().setSearchText("");
                        GlobalDataManager.getInstance().setSearchInput("");
                    }
                }
            }, 1000);
            // With elastic search off, the page's old hits are removed and the position is reset
            // to 1. Otherwise the saved hit is highlighted after three seconds.
            if(!GlobalDataManager.getInstance().isElasticSearchActive()) {
                clearElasticSearch();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(GlobalDataManager.getInstance().isElasticSearchActive()) {
                        mCurrentSearchPosition = GlobalDataManager.getInstance().getCurrentElasticSearchPositionReflow();
                        highlightAtPosition(mCurrentSearchPosition);
                    }
                }
            }, 3000);

        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is reported as handled, so the web view never navigates on its own; the
            // app's own loadUrl calls are not routed through here.
            if (url.isEmpty()) {
                return true;
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Encrypted books serve every valid URL through CustomWebResourceResponse, while plain
            // books use the default. Invalid URLs return null, which lets the web view load them
            // normally.
            if (URLUtil.isValidUrl(url)) {
                if ((GlobalDataHolder.getInstance().getBookVO().isEncrypt())) {
                    return CustomWebResourceResponse.Companion.getResource(url, getContext());

                } else
                    return super.shouldInterceptRequest(view, url);
            } else {
                return null;
            }
        }

        @Override
        @SuppressLint("NewApi")
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            if (URLUtil.isValidUrl(request.getUrl().toString())) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                    return CustomWebResourceResponse.Companion.getResource(request.getUrl().toString(), getContext());
                } else
                    return super.shouldInterceptRequest(view, request);
            } else {
                return null;
            }
        }

    };

    @Override
    public void onPause() {
        // Media stops whenever the fragment pauses.
        super.onPause();
        stopAudioVideo();
    }

    public void stopAudioVideo() {
        if (engine != null) {
           engine.run(JSUtils.buildMethodInvoke("stopAudioVideo"));
        }
    }

    @JavascriptInterface
    public void isBookMarkInScroll(boolean hasBookMark, long startRage) {
        if (hasBookMark) {
            for (BookMarkVO bookmarkvos : SDKManager.getInstance().getmListOfBookMarkByFolio().get(GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID())) {
                if (startRage == bookmarkvos.getLocalID()) {
                    final BookMarkVO vo = bookmarkvos;
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            ReflowablePlayerView.getBookmarkView().setData(vo, true);
                            ReflowablePlayerView.getBookmarkView().setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } else
            setBookmarkUnavailable();
    }

    @JavascriptInterface
    public void onBookMarkPageData(String bookMarkRange) {
     try{

        mWebview.post(new Runnable() {
            @Override
            public void run() {
                if (GlobalDataHolder.getInstance().getCurrentPageVO() != null) {
                    GlobalDataHolder.getInstance().getCurrentPageVO().setmBookMarkPath(bookMarkRange);
                }
                engine.run(JSUtils.buildMethodInvoke("isBookmarkAvailableAtCurrentRange",bookMarkRange));
                BookMarkQuickAction.setFinishListener(new BookMarkSaveFinishListener() {
                    @Override
                    public void onBookMarkFinished() {
                        if (GlobalDataHolder.getInstance().getCurrentPageVO() != null) {
                            engine.run(JSUtils.buildMethodInvoke("saveBookMarkAnchor",""+GlobalDataHolder.getInstance().getCurrentPageVO().getmBookMarkPath()));
                        }

                    }

                    @Override
                    public void onBookMarkFailed() {

                    }
                });


            }
        });

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void drawBookmarkAtCurrentPosition(boolean isBookMarkAvailable, String startRange) {
        if (isBookMarkAvailable) {
            boolean isBookmarkAvailable=false;
            for (BookMarkVO bookmarkvos : SDKManager.getInstance().getmListOfBookMarkByFolio().get(GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID())) {
                try {
                    if(new JSONObject(bookmarkvos.getBookmarkPath()).has("start")&&
                            new JSONObject(bookmarkvos.getBookmarkPath()).has("end")&&
                            new JSONObject(bookmarkvos.getBookmarkPath()).getString("start").equalsIgnoreCase(new JSONObject(startRange).getString("start"))&&
                            new JSONObject(bookmarkvos.getBookmarkPath()).getString("end").equalsIgnoreCase(new JSONObject(startRange).getString("end"))) {
                        isBookmarkAvailable=true;
                        final BookMarkVO vos = bookmarkvos;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    ReflowablePlayerView.getBookmarkView().setData(vos, true);
                                    ReflowablePlayerView.getBookmarkView().setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(!isBookmarkAvailable){
                setBookmarkUnavailable();
            }
        } else
            setBookmarkUnavailable();
    }

    /**
     * Fills a bookmark from the current page's folio, path, title and chapter id and passes it to
     * the view with the set flag false. Nothing happens when the fragment is detached or the view
     * is missing.
     */
    private void setBookmarkUnavailable() {
        if (getActivity() == null) {
        } else {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (ReflowablePlayerView.getBookmarkView() != null) {
                        BookMarkVO boomarkVO = new BookMarkVO();
                        boomarkVO.setFolioID(GlobalDataHolder.getInstance().getCurrentPageVO().getFolioID());
                        boomarkVO.setBookMarkPath(GlobalDataHolder.getInstance().getCurrentPageVO().getmBookMarkPath());
                        boomarkVO.setChaptername(GlobalDataHolder.getInstance().getCurrentPageVO().getChaptertittle());
                        boomarkVO.setChapterID(GlobalDataHolder.getInstance().getCurrentPageVO().getChapterID());
                        ReflowablePlayerView.getBookmarkView().setData(boomarkVO, false);
                        ReflowablePlayerView.getBookmarkView().setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Sends the same highlight call as highlightAtPosition.
     */
    public void loadSearchPosition(int mCurrentSearchPosition) {
        this.mCurrentSearchPosition=mCurrentSearchPosition;
        engine.run(JSUtils.buildMethodInvoke("highlightSearchResult", mElasticTempSearchWord, mTmpElasticSearchColor, mElasticSearchHighlightColor,this.mCurrentSearchPosition));
    }
    /**
     * The flag is global, so this turns elastic search off for every chapter.
     */
    public void clearElasticSearch() {
        GlobalDataManager.getInstance().setElasticSearchActive(false);
        mCurrentSearchPosition =1;
        engine.run(JSUtils.buildMethodInvoke("clearAllElasticSearchResult"));
    }

    public void highlightAtPosition(int position) {
        // The position is one-based, matching the value clearElasticSearch resets to.
        mCurrentSearchPosition =position;
        engine.run(JSUtils.buildMethodInvoke("highlightSearchResult", mElasticTempSearchWord, mTmpElasticSearchColor, mElasticSearchHighlightColor,mCurrentSearchPosition));

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
