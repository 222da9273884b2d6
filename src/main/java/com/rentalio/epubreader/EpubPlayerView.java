/*
 * Shows an EPUB book inside a Fragment, one spine chapter at a time, in a pull-to-refresh WebView,
 * and drives the page's JavaScript through a JavaScriptExecutor while reacting to the page's
 * callbacks. Host requests arrive as RxBus actions and go to performAction. A play action runs
 * InitBook; its onSucess callback builds the UI and starts BookOpenTask, which turns the table of
 * contents into one PageVO per spine item and loads the stored or first chapter. Later chapter
 * changes go through loadChapter and loadPageData. Highlights and notes pass selection ranges from
 * the page to mHandler, which sends draw, edit or clear calls back. mCurChapter, _collPages,
 * _currentPageVO, mCurrHighlightVO and the word-id pair are shared by all these paths, and engine
 * stays null until initUI has run.
 */
package com.rentalio.epubreader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.customview.IconDrawable;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.datamodel.UserPageVO;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.interfaces.BookMarkSaveFinishListener;
import com.rentalio.epubreader.interfaces.EpubBookListner;
import com.rentalio.epubreader.interfaces.FetchSyncAdapterFinishListener;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.managers.EpubManager;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import com.rentalio.pulltorefresh.webviewhelper.highlight.TextHighlightSupport;
import io.reactivex.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Rect;
import android.text.TextUtils;
import com.rentalio.epubreader.ICallBacks.OnDialogYesNoActionListner;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.utility.epubreader.DialogUtils;
import com.rentalio.epubreader.database.DatabaseManager;
import org.json.JSONArray;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.epubreader.customview.EnterpriseStickyNoteShareDialog;
import com.rentalio.epubreader.customview.MobileStickyNoteShareLayout;
import com.rentalio.epubreader.customview.StickyNoteFactory;
import com.rentalio.epubreader.views.BookMarkQuickAction;
import com.rentalio.renderer.utility.Utility;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.iconify.DrawableFromView;
import com.rentalio.epubreader.interfaces.INavigation;
import com.rentalio.epubreader.datamodel.ResourceVO;
import java.io.File;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.pulltorefresh.PullToRefreshBase;
import com.rentalio.pulltorefresh.webviewhelper.VideoEnabledWebChromeClient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.animation.BounceInterpolator;
import android.widget.CompoundButton;
import android.animation.Animator;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import com.rentalio.epubreader.ICallBacks.OnDialogOkActionListner;
import com.rentalio.commons.datamodel.LinkVO;
import org.apache.commons.io.FilenameUtils;
import android.graphics.PorterDuff;
import com.rentalio.commons.renderClient.action.FONT;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.webkit.ClientCertRequest;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.renderClient.action.TEXT_ALIGNMENT;
import com.rentalio.epubreader.Utility.ConversionUtils;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Locale;
import org.apache.commons.io.FileUtils;
import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.Utility.EbookException;
import java.util.TimerTask;

/**
 * The fragment is both the reader view and the listener for the web view, highlight pop-up,
 * sticky-note dialogs, share and sign-up dialogs and the book loader, so most page and dialog
 * events come back into this class as interface callbacks.
 */
public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack, OnPagination, DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

    private static final int ACTION_ID_DELETE = 1004;
    private static final int ACTION_ID_HIGHLIGHT_RED = 1002;
    private static final int ACTION_ID_HIGHLIGHT_YELLOW = 1001;
    private static final int ACTION_ID_SEARCH = 1003;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult only acts on
     * results carrying this code.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2001;
    /**
     * Book-open call saved by playBook while storage permission is missing;
     * onRequestPermissionsResult runs it once after a grant and clears it.
     */
    private Runnable mPendingPlayBook;
    public static boolean flag = false;
    /**
     * Static listener stored by setFinishListener, which calls it at once when isSynching is
     * false.
     */
    private static FetchSyncAdapterFinishListener mSyncAdapterFinishListener;
    private static BookMarkSaveFinishListener mBookMarkSaveFinishListener;

    String highlightedText = "";
    private JSONObject highlightObject;
    private JSONObject lastvisitedData;
    /**
     * Runs JavaScript built with JSUtils.buildMethodInvoke in the book page; it is created in
     * initUI, so every engine.run call needs onSucess to have run first.
     */
    private JavaScriptExecutor engine;
    /**
     * Word ids of the range being highlighted or edited; -1 means no range, and the edit, delete
     * and note paths put them back to -1 when they finish.
     */
    private int mStartWordId = -1;
    private int mEndWordId = -1;
    /**
     * Set by SettingPanelScrollSwitchActivate; while true, the anchor jump methods use jumpToTOC
     * instead of the horizontal jumpToTOCHr call.
     */
    private boolean scrollMode;
    /**
     * True when the last chapter change moved forward; onPageCountdone records the page count as
     * position (setPagePostion) only when it is false.
     */
    private boolean fromNext = true;
    private String lastvisitedanchor;

    private Dialog mDialog;
    private String d;
    private View loadingView;
    private IconDrawable homeDrawable;
    private IconDrawable settingDrawable;
    private IconDrawable shareDrawable;
    private IconDrawable searchDrawable;
    private HighlightActionView.OnDismissListener customPopupDismissListener;
    /**
     * Bookmarks for the book, set only by ActionSetBookmarkData and read by addBookMarkAnchor,
     * getEpubBookMarkDataFromDB, isBookMarkInScroll and navigateTOB.
     */
    private ArrayList<BookMarkVO> mAllBookMarkVO;
    private ArrayList<HighlightVO> mAllHighlightVO;
    /**
     * Pop-up supplied by the host through ActionSetHighlightActionView; the highlight paths read
     * and write the current highlight through it, and most of them check it for null first.
     */
    private HighlightActionView clientHighlightActionView;
    private RelativeLayout mActionLayout;
    private RelativeLayout mTabActionLayout;
    private RelativeLayout mTabSettingLayout;
    private ActionLayout mAssetLayout;
    private RelativeLayout mAssetlayout;
    private View mActionLayoutDivider;
    private RelativeLayout mLayOver;
    private LinearLayout mParentContainer;
    private RelativeLayout mSettingLayout;


    private FloatingActionButton mFloatingbtn;
    private FloatingActionButton mShareFloatingbtn;
    private FloatingActionButton mSettingsbtn;
    private FloatingActionButton mSearchFloatingbtn;
    private FloatingActionButton mHomeFloatingbtn;
    private Animation fab_open;
    private Animation fab_close;
    /**
     * Whether the menu button's setting, search and home buttons are expanded; animateFAB toggles
     * it and closeFloatingButtons clears it.
     */
    private Boolean isFabOpen = false;
    private boolean isResouceClick;

	/**
	 * Once ActionHideDefaultActionButtons sets this, showFloatingButton, onPageLoaded and
	 * onVideoFullscreen stop making the menu button visible.
	 */
	private boolean hideFloatingButtons = false;
    private TextView mSettingsHeader;
    private TextView mFontPercent;
    private TextView mModeHeader;
    private TextView mResetLayout;
    private TextView mDayMode;
    private TextView mNightMode;
    private TextView mFontIncrease;
    private TextView mFontDecrease;
    private SeekBar mSetFontSize;
    private SwitchCompat mPageSwitchCompact;
    private SwitchCompat mNightSwitchCompat;
    private View mShareSettingView;
    private RelativeLayout mSharingLayoutContainer;
    private TextView mUgcSharedCount;

    private KitabooSearchView mSearchView;

    private ThemeUserSettingVo themeUserSettingVo;

    /**
     * Pixel point of the last highlight tap from highlightTaped; showHighlightDialogWithRect
     * places the native pop-up there.
     */
    private int mTappedX;
    private int mTappedY;
    /**
     * True while a note is being created; clearing a selection keeps mCurrHighlightVO in that case
     * so the note dialog still has its highlight.
     */
    private boolean noteClicked = false;
    /**
     * Highlight being created, edited or noted; the pop-up, note dialog, handler messages and page
     * callbacks all read and replace this one reference.
     */
    private HighlightVO mCurrHighlightVO = null;
    /**
     * Note text of the current highlight; an empty string sends hasNote false in EDIT_HIGHLIGHT.
     */
    private String mNoteData = "";
    private boolean mIsImportant = false;
    /**
     * Range JSON string such as {"start":"12","end":"30"} passed to the page's addHighlight and
     * getHighlightedText calls.
     */
    private String mRangeObj;
    private BookMarkView mBookmarkView = null;

    private LinearLayout mBookmarkviewLayout;
    private ProgressBar mPageLoader;

    private HighLightPopUp mHighlightPopUp;
    private PopupWindow mHighlightPopUpWindow;
    private PopupWindow popupWindow;
    private Dialog notedealog;
    private ShareDialog mSharedialog;
    private SignupDialog mSignupdialog;
    /**
     * Request code used when an external link opens in another app.
     */
    private int WEBCLICK_VALAUE = 1003;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private Boolean mSearchviewOpen = false;
    /**
     * Set by onConfigurationChanged and consumed once by lastVisitedPageData, which then restores
     * the chapter index from the saved position.
     */
    private boolean isconfigchanged = false;

    private final String TYPE_INCREASE = "add";
    private final String TYPE_DECREASE = "deleted";
    private final String TYPE_SHARED = "shared";
    private RxBus rxBus;
    private CompositeDisposable compositeDisposable;
    static boolean isSynching;


    /**
     * Pop-up position worked out by showhighlightpopup; posTop is also the y used by
     * SHOW_HIGHLIGHT_POPUP.
     */
    private int posLeft;
    private int posTop;
    private int mTotalHeight;
    private EpubManager mEpubManager;

    private BookVO mBook = new BookVO();
    BookVO bookVO;
    private TableOfContent mToc = new TableOfContent();
    public String mData;
    private View rootView;
    /**
     * Index into _collPages of the shown chapter; forward navigation from the last chapter can
     * leave it equal to _collPages.size(), which the backward paths step over first.
     */
    private int mCurChapter = 0;
    /**
     * Font step 1 to 4 of the setting panel, turned into a font class by getFontClass; the label
     * shows step times 50, so step 3 reads "150%".
     */
    private int mFontSizeState = 3;
    private boolean mSettingVisible = false;
    private SharedPreferences pref;
    private String mSharedEmailID;
    private boolean fromMydata = false;
    private TextHighlightSupport highlightSupport;
    private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<>();
    private Bundle mBundle;
    /**
     * Anchor waiting to be reached after a chapter loads; jumpToAnchor clears it once its call is
     * scheduled.
     */
    private String anchor;
    /**
     * Set when a search needs another chapter; onPageCountdone runs the saved search once that
     * chapter has its page count, then clears it.
     */
    private boolean fromSearch = false;
    /**
     * TOC anchor waiting for the next page count; onPageCountdone jumps to it and empties it.
     */
    private String tocanchor = "";
    private HighlightVO mcurrentpagedata = null;
    private String keyword;
    private LinkImageViewer mImageViewer;
    private OnPlayerEventsListener playerEventsListener;
    private EpubBookListner mListner;
    private ViewGroup videoLayout;
    private EpubWebView webView;
    private PullToRefreshWebView2 pullRefreshWebView;

    private Actions.ActionNavigatePage naviagtepage;
    private String ancher[];

    ArrayList<UserPageVO> listUserpagevo;
    /**
     * One PageVO per spine item, built by BookOpenTask in spine order, so a chapter id is also its
     * index here.
     */
    private ArrayList<PageVO> _collPages;
    private PageVO _currentPageVO;
    /**
     * When true, onPageCountdone sends PrevPageScroll to the page for reflowable books and then
     * resets it.
     */
    private boolean PrevChapter = false;
    IconDrawable menuDrawable;
    /**
     * Paragraph text and keyword of a search that runs after a chapter load; both are emptied
     * after doSearch is sent.
     */
    private String seachtextpara;
    /**
     * Colors {"textColor","backgroundColor"} for doSearch, set by ActionSearchHighlightColor or by
     * defaults when still null.
     */
    private JSONObject searchHighlightColorObject;
    private Context mcontext;
    private String highlightdata;
    private String highlightName;
    UserVO userVO;
    private Typeface ttf;
    private String ua;
    private int jumpindex;

    boolean isRequestSuccessful = false;
    /**
     * Default sync time, replaced by FetchAndSaveUGCAsync when the database holds a value longer
     * than one character.
     */
    String lastSyncedOn = "1970-01-01 00:00:01";
    /**
     * Timer cancelled in onDestroy; MyTimerTask is the task type meant for it.
     */
    private Timer timer = new Timer();
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    private ArrayList<UserPageVO[]> _collUserPageVo;

    private boolean isday = false;
    /**
     * Background color from the night or sepia action; change() applies it to the web view for any
     * mode other than Day.
     */
    private String modeColor = "";
    /**
     * Whether the stored scroll type is H_Scroll; it is read again from preferences before most
     * page calls that take it as a parameter.
     */
    private boolean isHrmode = false;
    /**
     * Horizontal position last reported by setX; SHOW_HIGHLIGHT_POPUP uses it as the pop-up's x.
     */
    private int X = 0;
    private boolean isPageLoad = false;
    private int counter = 0;
    private int page_no = 0;
    private boolean firsttime = true;
    private ArrayList<View> views = new ArrayList<>();

    // Runs highlight and selection actions on the page's JavaScript and shows or hides the highlight pop-up.
    Handler mHandler = new Handler() {

        // Messages are queued with sendEmptyMessage and run on the looper of the thread that
        // created the fragment, so page calls from timer or callback threads run in order on that
        // thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // mRangeObj must already hold the range JSON, as drawHighlight and selectionRange
                // set it before sending this message.
                case DRAW_HIGHLIGHT:
                    engine.run(JSUtils.buildMethodInvoke("addHighlight", mRangeObj));
                    break;
                case SELECTE_DRAWN_HIGHLIGHT:
                    showHighlightDialogWithRect();
                    break;
                case EDIT_HIGHLIGHT:
                    // The page names a highlight "start_end", so words 12 to 30 give "12_30", the
                    // same key that clearHighlight and deleteHighlight use.
                    highlightName = mStartWordId + "_" + mEndWordId;

                    // The default "H_Scroll" makes an unset preference count as horizontal mode.
                    isHrmode = Utils.getSharedPreferenceStringValue(getContext(), "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");

                    final boolean hasnote = !mNoteData.isEmpty();

                    final String impcolor = mIsImportant ? "importantHighlight" : "normalHighlight";
                    try {
                        // The object is reused between edits, so a font_style put by
                        // changeFontStyle stays in what editCustomHighlight receives;
                        // mCurrHighlightVO must be non-null for the colour reads below.
                        if (highlightObject == null)
                            highlightObject = new JSONObject();
                        highlightObject.put("textColor", mCurrHighlightVO.getTextColor());
                        highlightObject.put("backgroundColor", mCurrHighlightVO.getColor());
                        highlightObject.put("name", highlightName);
                        highlightObject.put("hasNote", hasnote);
                        highlightObject.put("impcolor", impcolor);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    engine.run(JSUtils.buildMethodInvoke("editCustomHighlight", highlightObject, hasnote, impcolor, isHrmode, false));

                    // Clearing the range, note and importance after the edit keeps the next
                    // selection from inheriting them.
                    mStartWordId = -1;
                    mEndWordId = -1;
                    mNoteData = "";
                    mIsImportant = false;
                    dismissHighlightPopUp();
                    break;

                case CLEAR_HIGHLIGHT:
                    engine.run(JSUtils.buildMethodInvoke("clearHighlight", highlightName));
                    break;
                case GET_HIGHLIGHTED_TEXT:
                    engine.run(JSUtils.buildMethodInvoke("getHighlightedText", mRangeObj));
                    break;
                case GET_SELECTION_RANGE_FOR_NOTE:
                    engine.run(JSUtils.buildMethodInvoke("getSelectionRangeForNote"));
                    break;
                case GET_SELECTION_RANGE:
                    engine.run(JSUtils.buildMethodInvoke("getSelectionRange"));
                    break;
                // Sent by MyTimerTask; the pop-up is put in create mode (true) when no highlight
                // is current and in edit mode otherwise.
                case SHOW_HIGHLIGHT_POPUP:
                    try {
                        noteClicked = false;
                        mHighlightPopUp.setOnEditMode(false);

                        if (mCurrHighlightVO != null) {
                            mHighlightPopUp.setMode(isday, false);

                        } else {
                            mHighlightPopUp.setMode(isday, true);

                        }
                        // The first display places the window at (X, posTop); later messages only
                        // move it, and -1 for width and height keeps its size.
                        if (!mHighlightPopUpWindow.isShowing()) {
                            mHighlightPopUpWindow.showAtLocation(mAssetLayout, Gravity.NO_GRAVITY, X, posTop);
                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null && mCurrHighlightVO.isImportant());
                        } else {
                            mHighlightPopUpWindow.update(X, posTop, -1, -1);
                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null && mCurrHighlightVO.isImportant());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_HIGHLIGHT_POPUP:
                    dismissHighlightPopUp();
                    break;
                case GET_SELECTION_TEXT:
                    engine.run(JSUtils.buildMethodInvoke("getSelectionText"));
                    break;
                default:
                    break;
            }

        }
    };

    int lastscroll = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription starts in onCreate, before the view exists, so actions posted early are
        // still seen; onDestroy clears it.
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
        // The hosting Context must implement OnPlayerEventsListener, otherwise this cast throws
        // ClassCastException while attaching.
        addOnPlayerEventsListener((OnPlayerEventsListener) context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.epub_player_view, container, false);
        mAssetlayout = (RelativeLayout) rootView.findViewById(R.id.assetlayout);
        mPageLoader = (ProgressBar) rootView.findViewById(R.id.pageloader);
        mBookmarkviewLayout = (LinearLayout) rootView.findViewById(R.id.bookmarkviewlayout);
        themeUserSettingVo = KitabooSDKModel.getInstance().getThemeUserSettingVo();

        // Tells the host the reader is attached, which is when it can post actions such as
        // ActionPlayBook.
        playerEventsListener.onReaderAttached();
        // READER_ORIENTATION is 0 for horizontal paging and 1 otherwise; initUI later sets it
        // again.
        if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll"))
            Utils.READER_ORIENTATION = 0;
        else
            Utils.READER_ORIENTATION = 1;
        return rootView;

    }

    /**
     * Only the first view is kept: later calls return at once while mBookmarkView is set, and the
     * id is not used.
     */
    private void setBookmark(View view, String id) {
        if (mBookmarkView == null) {
            mBookmarkviewLayout.addView(view);
            mBookmarkView = (BookMarkView) view;

        }
    }

    @Override
    public void onSucess() {

        _collUserPageVo = new ArrayList<>();
        try {
            mBook = GlobalDataHolder.getInstance().getBookVO();
            GlobalDataHolder.getInstance().setNavigationListener(this);
            GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
            GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);

            GlobalDataHolder.getInstance().setScreenOrientation(Utils.getDeviceOrientation(getActivity()));
            GlobalDataHolder.getInstance().setOpenTimeStamp(Utils.getDateTime());
            ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setHomeButtonEnabled(false);
                actionbar.setDisplayHomeAsUpEnabled(false);
                actionbar.setDisplayShowHomeEnabled(false);
            }
            // A throwaway WebView only supplies the default user agent string.
            WebView webview = new WebView(getActivity());
            ua = webview.getSettings().getUserAgentString();
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int mBookWidth = point.x;
            int mBookHeight = point.y;
            EpubPageHelper.getObject().setmBookHeight(mBookHeight);
            EpubPageHelper.getObject().setmBookWidth(mBookWidth);
            // The helper records the book's type before mBook is forced to EPUB on the next line.
            EpubPageHelper.getObject().setBookTyep(mBook.getBookType().toString());
            mBook.setBookType(BOOK_TYPE.EPUB);
            mToc = EpubPageHelper.getObject().getTOC(mBook, getActivity().getApplicationContext());
            mUgcSharedCount = (TextView) rootView.findViewById(R.id.ugc_share_count);
            videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);
            initUI();
            // Runs on the thread pool so it does not wait behind chapter loads, which use the
            // serial executor.
            new BookOpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onPageCountdone(final int index, final int noofpages) {

		webView.post(new Runnable() {

			@Override
			public void run() {
				if (fromNext) {
					webView.setTotalPages(noofpages);
					// A search that needed this chapter runs now that the page can be searched;
					// old marks are cleared first and the stored text is emptied so it runs once.
					if (fromSearch) {
						int currentColumnCount = Utils.READER_ORIENTATION;

						clearSearch();

						JSONObject jsonObject = searchHighlightColorObject;

						engine.run(JSUtils.buildMethodInvoke("doSearch",
								seachtextpara, keyword,
								searchHighlightColorObject));

						seachtextpara = "";
						keyword = "";
						fromSearch = false;
					}
				} else {

					webView.setTotalPages(noofpages);
					setPagePostion(noofpages);
					if (fromSearch) {
						int currentColumnCount = Utils.READER_ORIENTATION;

						clearSearch();

						// Only this branch fills in default search colors when none were set.
						if (searchHighlightColorObject == null) {
							setSearchHighlightColor("#ffffff", "#e2b1e2");
						}

						engine.run(JSUtils.buildMethodInvoke("doSearch",
								seachtextpara, keyword,
								searchHighlightColorObject));

						seachtextpara = "";
						keyword = "";
						fromSearch = false;
					}

				}

		 	// The TOC anchor is used once and emptied here; jumpToAnchor then handles any pending
		 	// highlight anchor and skips null or empty values.
		 	if(!tocanchor.isEmpty()){

					jumpTopTOCAncher(tocanchor);
					tocanchor="";

				}
				jumpToAnchor(anchor);
			}

		});

		webView.post(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// true when READER_ORIENTATION is 0, passed to the page as its firstpage
					// argument.
					boolean firstpage = Utils.READER_ORIENTATION == 0;
					
					// The last visited page is reached only while the web view is still hidden,
					// i.e. on first display, and the stored value is then emptied.
					if (lastvisitedData != null
							&& lastvisitedData.has("page")) {
						// Checking for first time
						if (webView.getVisibility() == View.INVISIBLE)
						{
							engine.run(JSUtils.buildMethodInvoke(
									"jumptolastVisitedPage",
									lastvisitedData.get("page").toString(),
									firstpage));

							GlobalDataHolder.getInstance().setLastVisitedPage(
									"");
						} else if (lastvisitedData == null) {
							webView.post(new Runnable() {

								@Override
								public void run() {
									webView.setVisibility(View.VISIBLE);
									webView.setEnabled(true);
									webView.setSrollWidth(EpubPageHelper
											.getObject().getmBookWidth());
									webView.scrollTo(0, 0);
								}
							});

						}



					}

					// Both bookmark calls iterate mAllBookMarkVO, so ActionSetBookmarkData must
					// have run before this point.
					addBookMarkAnchor();

					getEpubBookMarkDataFromDB();

					mPageLoader.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// PrevPageScroll is sent only for reflowable books, and the flag is reset so
					// only one chapter load uses it.
					if(!GlobalDataHolder.getInstance().isEPubFixedLayout())
					{
					engine.run(JSUtils.buildMethodInvoke("PrevPageScroll",
							PrevChapter));
					PrevChapter = false;
					}
					webView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void highlightTaped(final String highlightedText, final String start,
			final String end, final int sx, final int sy, int x, int y,
			int width, int height) {

		webView.post(new Runnable() {

			@Override
			public void run() {
				EpubPlayerView.this.highlightedText = highlightedText;
				// When the database has more than one highlight for the same range and chapter,
				// the second one (index 1) becomes current, otherwise the only one.
				int count = DatabaseManager.getInstance(getActivity())
						.getHighlightByID(Integer.parseInt(start),
								Integer.parseInt(end),
								GlobalDataHolder.getInstance().getBookVO().getBookID(),
								GlobalDataHolder.getInstance().getUserVO().getUserID(),
								_currentPageVO.getChapterID()).size();
				if (count > 0) {
					if(count>1)
						{
						mCurrHighlightVO = DatabaseManager.getInstance(getActivity()).getHighlightByID(Integer.parseInt(start),
									Integer.parseInt(end), GlobalDataHolder.getInstance().getBookVO().getBookID(),
									 GlobalDataHolder.getInstance().getUserVO().getUserID(),_currentPageVO.getChapterID()).get(1);
						}
					else
						{
							mCurrHighlightVO = DatabaseManager.getInstance(getActivity()).getHighlightByID(Integer.parseInt(start),
									Integer.parseInt(end), GlobalDataHolder.getInstance().getBookVO().getBookID(),
									GlobalDataHolder.getInstance().getUserVO().getUserID(),_currentPageVO.getChapterID()).get(0);
						}
				}

				// Page coordinates are scaled by screen density and y is raised 15 pixels; sx 100
				// and sy 50 at density 2 give (200, 85).
				mTappedX = (int) (sx * EpubPlayerView.this.getResources()
						.getDisplayMetrics().density);
				mTappedY = (int) (sy * EpubPlayerView.this.getResources()
						.getDisplayMetrics().density) - 15;

			}
		});
	}
	
	
	/**
	 * Returns true when the text parses as a JSON object or array, so "[1]" and "{}" pass and
	 * "abc" fails.
	 */
	private boolean isJson(String Json) {
		try {
			new JSONObject(Json);
		} catch (JSONException e) {
			try {
				new JSONArray(Json);
			} catch (JSONException ex) {
				return false;
			}
		}
		return true;
	}
	 

	@Override
	public void noteTaped(final String startid, final String endid) {
		webView.post(new Runnable() {

			@Override
			public void run() {
				ArrayList<HighlightVO> highlightList = getHighlightByID(startid,
						endid, _currentPageVO.getFolioID());

				if (highlightList.size() > 0) {
					mCurrHighlightVO = highlightList.get(0);
					// As in highlightTaped, the second match is preferred when there is more than
					// one.
					if(highlightList.size()>1)
					{
						mCurrHighlightVO = highlightList.get(1);
					}
					
					playerEventsListener.onNoteClick(mCurrHighlightVO);
				}
			}
		});
	}

	/**
	 * Filters the SDK's highlights for a folio by exact start and end word ids; ids are parsed as
	 * integers, so a non-numeric id throws NumberFormatException, and no match gives an empty
	 * list.
	 */
	private ArrayList<HighlightVO> getHighlightByID(String startid,
			String endid, String folioid) {
		ArrayList<HighlightVO> localHighlightData = new ArrayList<HighlightVO>();
		for (HighlightVO highlightVO : SDKManager.getInstance()
				.getAllHighlightVO(folioid)) {
			if (highlightVO.getStartWordId() == Integer.parseInt(startid)
					&& highlightVO.getEndWordId() == Integer.parseInt(endid)) {
				localHighlightData.add(highlightVO);
			}
		}
		return localHighlightData;
	}

	@Override
	public void selectionRect(String htmlTitle, float x, float y, float width,
			float height, float bottom, float bottom1) {
		LogReporter.getInstance().info(
				"KitabooSDK",
				"selectionRect : " + x + " " + y + " " + width + " " + height);
		if (playerEventsListener != null) {
			// The four values go to Rect as left, top, right and bottom.
			Rect rect = new Rect((int) x, (int) y, (int) width, (int) height);

			this.mCurrHighlightVO = getHighlightObj();
			mCurrHighlightVO.setHighlightedText(htmlTitle);
			playerEventsListener.onPageTextSelected(rect, htmlTitle);

		}

	}

	@Override
	public void penClicked(boolean mIsImportant) {
		noteClicked = false;
		if (mCurrHighlightVO == null) {

			mCurrHighlightVO = new HighlightVO();
			this.mIsImportant = mIsImportant;
			mCurrHighlightVO.setImportant(mIsImportant);
			mCurrHighlightVO.setPageID(_currentPageVO.getChapterID());
			mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
			mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());

			mCurrHighlightVO.setDateTime(Utils.getDateTime());

			mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");

			mCurrHighlightVO.setMode("N");
			mCurrHighlightVO.setSyncStatus(false);

			mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance()
					.getUserVO());
			mCurrHighlightVO.setCommentVos(new ArrayList<>());
			mCurrHighlightVO.setActionTakenStatus("Y");
			mCurrHighlightVO.setSharedDataChanged(false);

			mCurrHighlightVO.setHighlightedText(highlightedText);

			// The page answers through selectionRange, which stores the word ids and sends
			// DRAW_HIGHLIGHT.
			mHandler.sendEmptyMessage(GET_SELECTION_RANGE);

		} else {
			mStartWordId = mCurrHighlightVO.getStartWordId();
			mEndWordId = mCurrHighlightVO.getEndWordId();
			mCurrHighlightVO.setImportant(mIsImportant);
			this.mIsImportant = mIsImportant;
			mNoteData = mCurrHighlightVO.getNoteData();
			mHandler.sendEmptyMessage(EDIT_HIGHLIGHT);
		}
		if (mCurrHighlightVO != null) {
			mHighlightPopUp.setOnEditMode(true);
		}
	}

	/**
	 * Builds an unsaved highlight for the current chapter; page id, chapter id and folio id all
	 * come from the chapter index, so chapter 3 gives folio "3".
	 */
	private HighlightVO getHighlightObj() {
		HighlightVO mCurrHighlightVO = new HighlightVO();
		mCurrHighlightVO.setPageID(_currentPageVO.getChapterID());
		mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
		mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());

		mCurrHighlightVO.setDateTime(Utils.getDateTime());

		mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");

		mCurrHighlightVO.setMode("N");
		mCurrHighlightVO.setSyncStatus(false);

		mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance()
				.getUserVO());
		mCurrHighlightVO.setCommentVos(new ArrayList<>());
		mCurrHighlightVO.setActionTakenStatus("Y");
		mCurrHighlightVO.setSharedDataChanged(false);

		mCurrHighlightVO.setHighlightedText(highlightedText);
		return mCurrHighlightVO;
	}

	/**
	 * Chooses edit or create: edit when the current highlight already has a word id other than -1,
	 * create otherwise.
	 */
	private void highlightText(HighlightVO mCurrHighlightVO) {

		noteClicked = false;

		if (this.mCurrHighlightVO != null
				&& (this.mCurrHighlightVO.getStartWordId() != -1 || this.mCurrHighlightVO
						.getEndWordId() != -1)) {
			mStartWordId = this.mCurrHighlightVO.getStartWordId();
			mEndWordId = this.mCurrHighlightVO.getEndWordId();
			mNoteData = this.mCurrHighlightVO.getNoteData();

			// Only the text and background colors are copied from the passed highlight onto the
			// current one.
			this.mCurrHighlightVO.setTextColor(mCurrHighlightVO.getTextColor());
			this.mCurrHighlightVO.setColor(mCurrHighlightVO.getColor());
			mHandler.sendEmptyMessage(EDIT_HIGHLIGHT);

		} else {

			this.mCurrHighlightVO = mCurrHighlightVO;
			this.mCurrHighlightVO.setTextColor(mCurrHighlightVO.getTextColor());
			this.mCurrHighlightVO.setColor(mCurrHighlightVO.getColor());

			// The create path needs clientHighlightActionView to be set and hands it the new
			// highlight before the range request.
			clientHighlightActionView.setHighlightObj(this.mCurrHighlightVO);

			mHandler.sendEmptyMessage(GET_SELECTION_RANGE);

		}
		if (this.mCurrHighlightVO != null) {
			mHighlightPopUp.setOnEditMode(true);
		}
	}

	/**
	 * Note save from the host: an existing range is edited in place, a new one asks the page for
	 * its range, and selectionRangeForNote then draws it.
	 */
	private void saveNote(HighlightVO mCurrHighlightVO) {
		noteClicked = true;
		try {

			this.mCurrHighlightVO = mCurrHighlightVO;

			if (this.mCurrHighlightVO != null
					&& (this.mCurrHighlightVO.getStartWordId() != -1 || this.mCurrHighlightVO
							.getEndWordId() != -1)) {
				mStartWordId = this.mCurrHighlightVO.getStartWordId();
				mEndWordId = this.mCurrHighlightVO.getEndWordId();
				mIsImportant = mCurrHighlightVO.isImportant();
				mNoteData = this.mCurrHighlightVO.getNoteData();
				if (clientHighlightActionView != null) {
					clientHighlightActionView
							.setHighlightObj(this.mCurrHighlightVO);
				}

				mHandler.sendEmptyMessage(EDIT_HIGHLIGHT);
			} else {
				this.mCurrHighlightVO = mCurrHighlightVO;
				mIsImportant = mCurrHighlightVO.isImportant();
				mNoteData = this.mCurrHighlightVO.getNoteData();

				this.mCurrHighlightVO.setHighlightedText(highlightedText);
				if (clientHighlightActionView != null) {
					clientHighlightActionView
							.setHighlightObj(this.mCurrHighlightVO);
				}
				mHandler.sendEmptyMessage(GET_SELECTION_RANGE_FOR_NOTE);

			}
			this.mCurrHighlightVO.setFirstHighlightNote(true);
		} catch (Exception e) {

		}
		this.mCurrHighlightVO.setFirstHighlightNote(true);

	}

	@Override
	public void noteClicked() {
		noteClicked = true;
		if (mCurrHighlightVO == null) {

			mCurrHighlightVO = new HighlightVO();
			mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
			mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());
			mCurrHighlightVO.setDateTime(Utils.getDateTime());

			mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");

			mCurrHighlightVO.setMode("N");
			mCurrHighlightVO.setSyncStatus(false);

			mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance()
					.getUserVO());
			mCurrHighlightVO.setCommentVos(new ArrayList<>());
			mCurrHighlightVO.setActionTakenStatus("Y");
			mCurrHighlightVO.setSharedDataChanged(false);

			clientHighlightActionView.setHighlightObj(mCurrHighlightVO);
			mHandler.sendEmptyMessage(GET_SELECTION_RANGE_FOR_NOTE);

		} else {
			mStartWordId = mCurrHighlightVO.getStartWordId();
			mEndWordId = mCurrHighlightVO.getEndWordId();
			mIsImportant = mCurrHighlightVO.isImportant();
			mNoteData = mCurrHighlightVO.getNoteData();

			JSONObject rangeObjects = new JSONObject();

			try {
				// Ids go in as strings, so words 12 to 30 give {"start":"12","end":"30"}.
				rangeObjects.put("start", mStartWordId + "");
				rangeObjects.put("end", mEndWordId + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mRangeObj = rangeObjects.toString();

			mHandler.sendEmptyMessage(GET_HIGHLIGHTED_TEXT);

		}
		if (mCurrHighlightVO != null) {
			mCurrHighlightVO.setFirstHighlightNote(true);

		}
	}

	/**
	 * Removes the highlight from the page by its "start_end" name and clears the current highlight
	 * and range; the pop-up is dismissed even when the argument is null.
	 */
	private void deleteHighlight(HighlightVO highlightVO) {
		mCurrHighlightVO = highlightVO;
		if (mCurrHighlightVO != null) {

			mStartWordId = mCurrHighlightVO.getStartWordId();
			mEndWordId = mCurrHighlightVO.getEndWordId();

			String localID = mStartWordId + "_" + mEndWordId;

			engine.run(JSUtils.buildMethodInvoke("clearHighlight", localID));
			mCurrHighlightVO = null;
			mStartWordId = -1;
			mEndWordId = -1;
		}

		dismissHighlightPopUp();
	}

	@Override
	public void searchClick(String position) {

		if (mCurrHighlightVO != null
				&& !mCurrHighlightVO.getHighlightedText().isEmpty()) {
			onSerach(mCurrHighlightVO.getHighlightedText());
		} else {
			onSerach(highlightedText);
			highlightedText = "";
		}

	}

	@Override
	public void searchOnHighlightClicked(String Text) {
		onSerach(Text);
		dismissHighlightPopUp();
	}

	@Override
	public void onStickyNoteDialogDeleteClick() {
		DialogUtils.showYesNoAlert(mCurrHighlightVO,
				getActivity(),
				getResources().getString(R.string.delete_note_title),
				getResources().getString(R.string.delete_note_message),
				new OnDialogYesNoActionListner() {

					@Override
					public void onPostiveClick(Object object) {

						mCurrHighlightVO.getLocalID();
						mStartWordId = mCurrHighlightVO.getStartWordId();
						mEndWordId = mCurrHighlightVO.getEndWordId();

						highlightName = mStartWordId + "_" + mEndWordId;

						mHandler.sendEmptyMessage(CLEAR_HIGHLIGHT);

						mCurrHighlightVO = null;
						dismissNoteDialog();
					}

					@Override
					public void onNegativeClick(Object object) {

					}
				});
	}

	@Override
	public void onStickyNoteDialogCancelClick() {
		mCurrHighlightVO.setFirstHighlightNote(false);
		dismissNoteDialog();
		mCurrHighlightVO = null;
	}

	@Override
	public void onStickyNoteDialogShareClick(String text,
			RelativeLayout sharingLayoutContainer) {
		if (!TextUtils.isEmpty(text.trim())) {
			mCurrHighlightVO.setNoteData(text);
			// Notes that are not marked important take the first highlight color from resources.
			if (!mCurrHighlightVO.isImportant()) {
				mCurrHighlightVO.setColor("#"
						+ getResources().getString(
								R.string.highlight_color_1));
			}

			if (GlobalDataHolder.getInstance().getClassList().isEmpty()) {
				DialogUtils.displayToast(getActivity(),
						getResources()
								.getString(R.string.server_token_expired_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
			}
			else {

			this.mSharingLayoutContainer = sharingLayoutContainer;
			openSharingScreen();
			}

		} else {
			// In case no text exists prevent action
			DialogUtils
					.displayToast(getActivity(),
							getResources().getString(
									R.string.note_empty_msg), Toast.LENGTH_SHORT, Gravity.CENTER);
		}

	}

	@Override
	public void onStickyNoteDialogSaveClick(String text, boolean isPrivate) {
		mStartWordId = mCurrHighlightVO.getStartWordId();
		mEndWordId = mCurrHighlightVO.getEndWordId();
		mCurrHighlightVO.setNoteData(text.trim());
		mNoteData = mCurrHighlightVO.getNoteData();
		mCurrHighlightVO.setImportant(isPrivate);
		this.mIsImportant = isPrivate;
		drawHighlight();
		dismissNoteDialog();

		mCurrHighlightVO = null;
	}

	/**
	 * The highlight pop-up is dismissed only when a note dialog existed.
	 */
	public void dismissNoteDialog() {
		if (notedealog != null) {
			notedealog.dismiss();
			notedealog = null;
			dismissHighlightPopUp();
		}
	}

	/**
	 * Serializes the current word ids into mRangeObj, e.g. 5 and 9 become {"start":"5","end":"9"},
	 * then queues DRAW_HIGHLIGHT.
	 */
	public void drawHighlight() {
		// Create JSONObject here
		JSONObject dataObject = new JSONObject();
		try {
			dataObject.put("start", "" + mStartWordId);
			dataObject.put("end", "" + mEndWordId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRangeObj = dataObject.toString();
		mHandler.sendEmptyMessage(DRAW_HIGHLIGHT);

	}

	public void openSharingScreen() {

		Animation inAnimMainLayout = AnimationUtils.loadAnimation(
				getActivity(), R.anim.in_from_right);
		inAnimMainLayout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});

		// The share settings view is built only while the container is empty and is reused
		// afterwards.
		if (mSharingLayoutContainer.getChildCount() == 0) {
			mShareSettingView = new StickyNoteFactory().getStickyNoteShareSettingsScreen(
					getActivity(), this, mCurrHighlightVO);
			mSharingLayoutContainer.addView(mShareSettingView);
		}
		
		String shareMode = Utils.getSharedPreferenceStringValue(getActivity(), "myPrefs",
				"player_type", "");
		// The "player_type" preference decides which share layout type the view is cast to for its
		// reset.
		if (shareMode.equalsIgnoreCase("mobile")) {
			((MobileStickyNoteShareLayout) mShareSettingView).resetEnable();
		} else if (shareMode.equalsIgnoreCase("tabenterprise")) {
			((EnterpriseStickyNoteShareDialog) mShareSettingView).resetEnable();
		}
		mShareSettingView.startAnimation(inAnimMainLayout);
		mSharingLayoutContainer.setVisibility(View.VISIBLE);

	}

	public void closeSharingScreen() {

		// Nothing happens when the share screen was never opened; otherwise the container hides
		// only when the slide-out ends.
		Animation outAnimMainLayout = AnimationUtils.loadAnimation(
				getActivity(), R.anim.out_to_right);
		if (mShareSettingView != null) {
			outAnimMainLayout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
					mSharingLayoutContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});
			mShareSettingView.startAnimation(outAnimMainLayout);
		}

	}

	@Override
	public void onShareButtonClick(String emailID) {
		if (emailID.trim().isEmpty()){
			DialogUtils.showOKAlert(null, 1, getActivity(), getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_invalid_email),null);
			}
			else
			{
				mSharedialog.dismiss();
				DialogUtils.displayToast(getActivity(), getResources().getString(R.string.request_has_received),
						Toast.LENGTH_SHORT, Gravity.CENTER);
				mSharedEmailID = emailID;
			}

	}

	@Override
	public void onSignupSuccessListener(String result) {
		mSignupdialog.dismiss();
		openShareDialog();
		
		
	}

	/**
	 * Searches the chapter of the chosen result, using the result's page text and the global
	 * search text as keyword.
	 */
	public void onItemclick(SearchItemVO searchItemVO) {
		onSearch(searchItemVO.getChapterName(),
				searchItemVO.get_pageTextData(),
				GlobalDataManager.getInstance().getSearchText());
	}

	private void removeSearchHighlight() {
		GlobalDataHolder.getInstance().setSearchText("");
		clearSearch();
	}

	/**
	 * Builds the native highlight pop-up and text selection support; it needs webView and
	 * pullRefreshWebView, so initUI calls it after assigning them.
	 */
	public void setUpPopUp()
	{
		mHighlightPopUp = new HighLightPopUp(getActivity(), this);		
		mHighlightPopUpWindow = new PopupWindow(mHighlightPopUp,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so taps outside the window
		// dismiss it.
		mHighlightPopUpWindow.setOutsideTouchable(true);
		mHighlightPopUpWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mHighlightPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissing the pop-up clears the page selection and, unless a note is in
				// progress, the current highlight.
				clearHighlightSelection();
			}
		});
		

		highlightSupport = TextHighlightSupport.support(getActivity(), pullRefreshWebView,
				webView);
		highlightSupport
				.addHighlightListener(new TextHighlightSupport.HighlightListener() {
					@Override
					public void onTextHighlighted(String highLightText,
							final float left, final float top,
							final float right, final float bottom,
							final float width, final float height) {
						(webView).post(new Runnable() {
							@Override
							public void run()
							{
								if (clientHighlightActionView != null)
								{
									clientHighlightActionView.setHighlightObj(mCurrHighlightVO);
									showhighlightpopup(height, width, left, top);
								}
							}
						});
					}

					// cfiString and xpaths are used as start and end word ids; with more than one
					// match the second is taken, and with none the previous current highlight
					// stays.
					@Override
					public void onHighlightTaped(String uniqueid,
							String cfiString, String xpaths, final float left,
							final float top, final float right, final float bottom,
							final float width, final float height) {
						int selecteditemposition = 0;
						int size = getHighlightByID(cfiString, xpaths,
								_currentPageVO.getFolioID()).size();
						if (size > 0)
						{
							if (size > 1)
							{
								selecteditemposition = 1;
								mCurrHighlightVO = getHighlightByID(cfiString,
										xpaths, _currentPageVO.getFolioID()).get(selecteditemposition);
							}
							else
							{
								mCurrHighlightVO = getHighlightByID(cfiString,
										xpaths, _currentPageVO.getFolioID()).get(0);
							}
						}
						// Only highlights created by the current SDK user are reported to the host
						// and open the pop-up.
						if (mCurrHighlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel
								.getInstance().getUserID())
						{
							playerEventsListener
									.onHighlightTaped(mCurrHighlightVO);
							(webView).post(new Runnable() {
								@Override
								public void run()
								{
									if (clientHighlightActionView != null)
									{
										clientHighlightActionView.setHighlightObj(mCurrHighlightVO);
										showhighlightpopup(height, width, left,top);
									}
								}

							});
						}
					}

				});

	}
	
	/**
	 * Places the host's pop-up: a selection taller than the screen puts it at screen centre;
	 * mobile devices use raw coordinates; others scale by density and move up 100 pixels.
	 */
	private void showhighlightpopup(float height, float width, float left, float top)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		
		// Center the popup when the selection is taller than the screen
		if (screenHeight < (int) (getResources().getDisplayMetrics().density * height))
		{
			posLeft = (screenWidth / 2);
			posTop = screenHeight / 2;
		}
		else
		{
			if (Utility.isDeviceTypeMobile(getActivity()))
			{
				posLeft = (int) (left);
				posTop = (int) (top);
			}
			else if(Utils.isDeviceTypeMobile(getActivity()))
			{
				posLeft = (int) (left);
				posTop = (int) (top);
			}
			else
			{
				// left 100 and top 200 at density 2 give (200, 300).
				posLeft = (int) (left * getResources().getDisplayMetrics().density);
				posTop = (int) (top * getResources().getDisplayMetrics().density)-100;
			}
		}	
		clientHighlightActionView.showPopup(mAssetlayout, posLeft, posTop, (int) height, (int) width);
	}
	
	/**
	 * Clears the page's search marks and, unless a note is in progress, the current highlight.
	 */
	public void cleareSelection() {
		
		engine.run(JSUtils.buildMethodInvoke("cleareSearch"));

		if(!noteClicked) {
            mCurrHighlightVO = null;
        }
	}

	/**
	 * Re-shows the native pop-up in edit mode at the tapped point; mCurrHighlightVO must be set
	 * for the pen state, and any exception is caught and printed.
	 */
	public void showHighlightDialogWithRect() {
		try {
			mHighlightPopUpWindow.dismiss();
			mHighlightPopUp.setMode(isday, false);
			mHighlightPopUp.setOnEditMode(true);

			if (!mHighlightPopUpWindow.isShowing()) {
				mHighlightPopUpWindow.showAtLocation(mAssetLayout, Gravity.NO_GRAVITY,
						mTappedX, mTappedY);
				mHighlightPopUp.setPenUISelection(mCurrHighlightVO.isImportant());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectionRange(final String rangeObj) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				mRangeObj = rangeObj;
				JSONObject dataObject;
				try {
					dataObject = new JSONObject(rangeObj);
					// {"start":"12","end":"30"} sets the ids to 12 and 30; a value that is not a
					// number throws NumberFormatException, which this catch does not handle.
					mStartWordId = Integer.parseInt(dataObject.getString("start"));
					mEndWordId = Integer.parseInt(dataObject.getString("end"));
					mCurrHighlightVO.setStartWordId(mStartWordId);
					mCurrHighlightVO.setEndWordId(mEndWordId);
					mHandler.sendEmptyMessage(DRAW_HIGHLIGHT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the pop-up and any open note dialog, then opens a new dialog for the current
	 * highlight unless the activity is finishing.
	 */
	public void showNoteDialog() {
		try {
			if (mHighlightPopUp!=null) {
				dismissHighlightPopUp();
			}

			if (notedealog != null) {
				if (notedealog.isShowing()) {
					notedealog.dismiss();
				}
			}

			if (!getActivity().isFinishing()) {
                notedealog = new StickyNoteFactory().getStickyNoteDialog(getActivity(),
                        R.style.DialogThemeTransparent, this, mCurrHighlightVO, false,true);

                if (notedealog!=null && !getActivity().isFinishing()) {
                    notedealog.show();
                }
            }


		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void selectionRangeForNote(final String rangeObj,final String highlightedText) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				mRangeObj = rangeObj;
				JSONObject dataObject;
				try {
					dataObject = new JSONObject(rangeObj);
					mStartWordId = Integer.parseInt(dataObject.getString("start"));
					mEndWordId = Integer.parseInt(dataObject.getString("end"));
					mCurrHighlightVO.setStartWordId(mStartWordId);
					mCurrHighlightVO.setEndWordId(mEndWordId);
					mCurrHighlightVO.setHighlightedText(highlightedText);
					drawHighlight();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void highlightedText(String text) {
		if (mCurrHighlightVO != null) {
			mHighlightPopUp.setHighlightedText(text);
			mCurrHighlightVO.setHighlightedText(text.trim());
		}
		mHandler.sendEmptyMessage(EDIT_HIGHLIGHT);
	}


	@Override
	public void highlightTextForNote(final String text) {
		mCurrHighlightVO.setHighlightedText(text.trim());
		webView.post(new Runnable() {
			@Override
			public void run() {
				showNoteDialog();
			}
		});
	}
	

	@Override
	public void selectionText(final String serachtext) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				onSerach(serachtext);
				dismissHighlightPopUp();
			}
		});
	}
	
	@Override
	public void onPageLoaded(String pageName) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				(webView).post(new Runnable() {
					@Override
					public void run() {
						String type = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs","vert_hori_type","H_Scroll");
						if(type.equalsIgnoreCase("H_Scroll") && !scrollMode)
						{
							if(!Utility.isDeviceTypeMobile(mcontext)){
								int orientation = mcontext.getResources()
										.getConfiguration().orientation;
							}
						}
						String font = Utils.getSharedPreferenceStringValue(getContext(),"fontPrefs", "font_size","mediumFont");

						// getprogress maps the stored font class to 0..5 and the switch maps that
						// to a zoom, e.g. "largeFont" gives 3 and 300%; an unknown class gives 2
						// and 250%.
						int progress = getprogress(font);

						int zoom;
						switch (progress) {
							case 0:
								zoom = 100;
								break;
							case 1:
								zoom = 150;
								break;
							case 2:
								zoom = 250;
								break;
							case 3:
								zoom = 300;
								break;
							case 4:
								zoom = 350;
								break;
							case 5:
								zoom = 400;
								break;
							default:
								zoom = 100;
								break;
						}
						if (progress == 0) {
							webView.getSettings().setTextZoom(100);
						} else{
							webView.getSettings().setTextZoom(zoom);
						}

						/* Notifying the listeners on the hosting activity on page loading completed*/
						if(playerEventsListener!=null){
							playerEventsListener.onPageLoadingCompleted(GlobalDataHolder.getInstance().getCurrentPageVO());
						}

						String dayToNight = Utils.getSharedPreferenceStringValue(getContext(),
								"fontPrefs", "day_night_mode", "Day");

						if(!hideFloatingButtons){ mFloatingbtn.setVisibility(View.VISIBLE);}

						String jsstr = JSUtils.buildMethodInvoke("changeMode",
								dayToNight);
						engine.run(jsstr);

						jsstr = JSUtils.buildMethodInvoke("configureMediaElementsForAnalytics");
						engine.run(jsstr);

						// With a saved page the order is page count, then the saved anchor, then
						// the jump to it.
						if(lastvisitedData != null && lastvisitedData.has("page")){
							try {
								jsstr = JSUtils.buildMethodInvoke("getPageCount");
								engine.run(jsstr);

								jsstr = JSUtils.buildMethodInvoke("addlastVisitedAnchor",lastvisitedData.get("page").toString());
								engine.run(jsstr);

								jsstr = JSUtils.buildMethodInvoke("jumptolastVisitedPage",lastvisitedData.get("page").toString(),false);
								engine.run(jsstr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else{
							jsstr = JSUtils.buildMethodInvoke("getPageCount");
							engine.run(jsstr);
						}

						// In portrait a stored double page mode is written back as single page.
						if (mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							String isdualpage = Utils.getSharedPreferenceStringValue(mcontext,
									"dualPage", "text_justification",
									PlayerUIConstants.SINGLE_PAGE_MODE);

							isdualpage.equalsIgnoreCase(PlayerUIConstants.DOUBLE_PAGE_MODE);
						} else {

							String isdualpage = Utils.getSharedPreferenceStringValue(mcontext,
									"dualPage", "text_justification",
									PlayerUIConstants.SINGLE_PAGE_MODE);
							if (isdualpage
									.equalsIgnoreCase(PlayerUIConstants.DOUBLE_PAGE_MODE)) {
								Utils.insertSharedPrefernceStringValues(
										mcontext, "dualPage",
										"text_justification",
										PlayerUIConstants.SINGLE_PAGE_MODE);
							}

						}
					}
				});
			}
		});

	}

	@Override
	public void onDestroy() {
		removeEncryptedFiles();
		// reloadWebView loads the shown chapter's copy again, so an encrypted book's decrypted
		// chapter copies stay while the reader is open and go when it closes.
		for (int i = 0; _collPages != null && mBook.isEncrypt() && i < _collPages.size(); i++) {
			File chapter = new File(EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + _collPages.get(i).getChapterName());
			new File(chapter.getParentFile(), "tmp_" + chapter.getName()).delete();
		}
		// Timer work stops before the fragment goes away.
		timer.cancel();

		// Dropping the listener makes later callbacks skip the host, and clearing the disposables
		// stops RxBus actions from reaching performAction.
		playerEventsListener = null;
		compositeDisposable.clear();

		GlobalDataHolder.getInstance().destroy();
		BookMarkQuickAction.setFinishListener(null);
		isHrmode = Utils.getSharedPreferenceStringValue(mcontext,
				"fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase(
				"H_Scroll");


		if (engine != null) {
			// Runs only when initUI created the engine, passing the scroll mode read just above.
			engine.run(JSUtils.buildMethodInvoke("stringRet", isHrmode));
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		LogReporter.getInstance().debug(
				"KitabooSDK",
				getResources().getString(
						R.string.activity_stopped_msg));
		super.onStop();
	}

	@Override
	public void onPause() {
		LogReporter.getInstance().debug(
				"KitabooSDK",
				getResources().getString(
						R.string.activity_paused_msg));
		try {
			if (engine != null) {
				engine.run(JSUtils.buildMethodInvoke("stringRet", isHrmode));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// shouldShowRequestPermissionRationale is true after the user denied the storage
		// permission without choosing not to be asked again; the activity is then closed.
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
			getActivity().finish();
		}

		super.onResume();
	}

    /**
     * Updates note counters on the current page for "add", "shared" and "deleted"; other
     * operations change nothing.
     */
    public void setNoteCreatedSharedCount(String operation, HighlightVO vo) {
        PageVO _vo = _currentPageVO;
        int noteCreatedCount = _vo.getTotalNotesCreated();
        int noteDeletedCount = _vo.getTotalNotesDeleted();
        int noteSharedCount = _vo.getTotalNotesShared();
        if (operation.equals("add")) {
            noteCreatedCount = noteCreatedCount + 1;
            _vo.setTotalNotesCreated(noteCreatedCount);
            // A note counts as shared only when it is not yet marked shared and has recipients:
            // created 2, shared 1 plus an add with one recipient gives 3 and 2.
            if (!vo.isNoteShared() && vo.getUserShareColl().size() > 0) {
                noteSharedCount = noteSharedCount + 1;
                _vo.setTotalNotesShared(noteSharedCount);
            }
        } else if (operation.equals("shared")) {
            if (!vo.isNoteShared() && vo.getUserShareColl().size() > 0) {
                noteSharedCount = noteSharedCount + 1;
                _vo.setTotalNotesShared(noteSharedCount);
            }
            // The created count goes up only for a highlight's first note, and the flag is cleared
            // so the same note is not counted twice.
            if (vo.isFirstHighlightNote()) {
                noteCreatedCount = noteCreatedCount + 1;
                _vo.setTotalNotesCreated(noteCreatedCount);
                vo.setFirstHighlightNote(false);
            }
        } else if (operation.equals("deleted")) {
            // On delete, the shared count is stored only while the decremented value is not
            // negative. A decrement below zero leaves the stored shared count as it was.
            if (noteCreatedCount >= 0) {
                // With shared at 0, a delete gives -1, which is not stored, while the deleted
                // count still rises by one.
                noteSharedCount = noteSharedCount - 1;
                noteDeletedCount = noteDeletedCount + 1;
                _vo.setTotalNotesDeleted(noteDeletedCount);
                if (noteSharedCount >= 0) {
                    _vo.setTotalNotesShared(noteSharedCount);
                }
            }
        }
    }

    @Override
    public void onTapConfirm() {
        if (playerEventsListener != null) {
            playerEventsListener.onTapofBookRenderer();
        }
    }

    @Override
    public void onFling() {
        dismissHighlightPopUp();
        boolean isPortrait = (Utils.READER_ORIENTATION == 0);
        Log.v("OnScroll", "OnScroll called in Fling");
        if (isPortrait == false) {
            engine.run(JSUtils.buildMethodInvoke("currentPositionForBookMark"));
        }
    }

    @Override
    public void onPageChange(int pageNumber) {
        cleareSelection();
        Log.v("OnScroll", "OnScroll called in onPageChange");
        if (playerEventsListener != null) {
            IPage pages[] = {GlobalDataHolder.getInstance().getCurrentPageVO()};
            playerEventsListener.onPageChanged(pageNumber, pages);
        }
    }

    /**
     * Fills the search box with at most 100 characters without submitting; a 250-character text
     * keeps its first 100, and nothing happens without a search view.
     */
    public void onSerach(String text) {
        if (mSearchView != null) {
            String value = text;
            if (text.length() > 100) {
                value = text.substring(0, 100);
            }
            mSearchView.setQuery(value, false);
        }

    }

    @Override
    public void onNextPageRequest() {
        if (mCurChapter < _collPages.size()) {
            fromNext = true;
            mCurChapter = mCurChapter + 1;
            if (mCurChapter != _collPages.size()) {
                loadChapter(mCurChapter);
            }
        }
    }

    @Override
    public void onPreviousPageRequest() {
        if (mCurChapter > 0) {
            fromNext = false;
            if (mCurChapter == _collPages.size()) {
                mCurChapter = mCurChapter - 1;
            }
            if (mCurChapter != 0) {
                mCurChapter = mCurChapter - 1;
                loadChapter(mCurChapter);
            }
        }
    }

    @Override
    public void setX(int currentX) {
        X = currentX;
    }

    @Override
    public void onResourceClick(boolean isResourceClikced) {
        // onLinkClick only acts while this is true.
        isResouceClick = isResourceClikced;
    }

    @Override
    public void showFloatingButton() {
        if (!hideFloatingButtons) {
            mFloatingbtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onVideoFullscreen(boolean isFullscreen) {
        if (isFullscreen) {
            engine.run(JSUtils.buildMethodInvoke("restorePagePosition"));
            if (mFloatingbtn != null) {
                mFloatingbtn.setClickable(false);
                mFloatingbtn.setVisibility(View.GONE);
            }
        } else {
            engine.run(JSUtils.buildMethodInvoke("getPagePosition", GlobalDataHolder.getInstance().getPageLocation()));
            if (mFloatingbtn != null) {
                mFloatingbtn.setClickable(true);
                if (!hideFloatingButtons) {
                    mFloatingbtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void navigate(String chapterName, String anchor) {
        // getIndexFromChapterName returns 0 for a name it cannot match, so an unknown chapter
        // leads to the first chapter.
        jumpindex = getIndexFromChapterName(chapterName);
        if (mCurChapter != jumpindex) {
            loadChapter(jumpindex);
            mCurChapter = jumpindex;
        } else {
            jumpTopTOCAncher(anchor);
        }
        this.anchor = anchor;
    }

    /**
     * The name is a chapter title, turned into its URL through the TOC before the index lookup; in
     * the same chapter the anchor goes to loadToMyDataAncher.
     */
    public void navigateMydata(String chapterName, String anchor) {
        String name = getBaseUrlFromChaptername(chapterName);
        jumpindex = getIndexFromChapterName(name);
        if (mCurChapter != jumpindex) {
            loadChapter(jumpindex);
            mCurChapter = jumpindex;
        } else {
            jumpToAnchor(anchor);
        }
        this.anchor = anchor;
    }

    /**
     * First TOC chapter whose title matches case-insensitively gives its URL; no match gives an
     * empty string.
     */
    private String getBaseUrlFromChaptername(String name) {
        if (mToc != null && mToc.getChapterList() != null) {
            for (TableOfContent.Chapter chapter : mToc.getChapterList()) {
                if (chapter.getTitle().equalsIgnoreCase(name)) {
                    return chapter.getUrl();
                }
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        dismissHighlightPopUp();

        Utils.getSharedPreferenceStringValue(getActivity(), "myPrefs",
                "player_type", "");

        if (v == mResetLayout) {
            resetFontSettings();
            mFontDecrease.setEnabled(true);
            mFontDecrease.setAlpha(1);
            mFontDecrease.setTextColor(getResources().getColor(R.color.font_color));
            mFontIncrease.setEnabled(true);
            mFontIncrease.setAlpha(1);
            mFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
            setUPSettingLayout();
        } else if (v == mDayMode) {
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "day_night_mode", "Day");
            change("Day");
            isday = true;
            pullRefreshWebView.setBackgroundColor(Color.WHITE);
            setUPSettingLayout();
        } else if (v == mNightMode) {

            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "day_night_mode", "Night");
            change("Night");
            isday = false;
            pullRefreshWebView.setBackgroundColor(Color.BLACK);
            pullRefreshWebView.setAlpha(0.7f);
            setUPSettingLayout();
        } else if (v == mFontDecrease) {
            // Decreasing from step 3 gives step 2, "smallFont" and "100%"; reaching step 1
            // disables the button.
            mFontSizeState--;
            if (mFontSizeState == 1) {
                mFontDecrease.setEnabled(false);
                mFontDecrease.setAlpha(.5f);
                mFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
            }
            mFontIncrease.setEnabled(true);
            mFontIncrease.setAlpha(1);
            mFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
            String fontSize = getFontClass(mFontSizeState);
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "font_size", fontSize);
            fontchange(fontSize);
            mFontPercent.setText((mFontSizeState * 50) + "%");
        } else if (v == mFontIncrease) {
            // Increasing to step 4 disables the increase button, which keeps the step within 1..4.
            mFontSizeState++;
            if (mFontSizeState == 4) {
                mFontIncrease.setEnabled(false);
                mFontIncrease.setAlpha(.5f);
                mFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
            }
            mFontDecrease.setEnabled(true);
            mFontDecrease.setAlpha(1);
            mFontDecrease.setTextColor(getResources().getColor(R.color.font_text));
            String fontSize = getFontClass(mFontSizeState);
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "font_size", fontSize);
            fontchange(fontSize);
            mFontPercent.setText((mFontSizeState * 50) + "%");
        } else if (v == mLayOver) {
            boolean settingVisible = mSettingVisible;
        } else if (v == mFloatingbtn) {
            animateFAB();
        } else if (v == mHomeFloatingbtn) {
            onBackPressed();
        } else if (v == mSettingsbtn) {
            showSettingLayout();
        }
    }

    /**
     * Hides the menu buttons and slides the panel in; the layover appears only when the slide ends
     * and then catches taps that close the panel.
     */
    public void showSettingLayout() {
        try {

            mFloatingbtn.setVisibility(View.INVISIBLE);
            mHomeFloatingbtn.setVisibility(View.GONE);
            mSettingsbtn.setVisibility(View.GONE);


            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mSettingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayOver.setVisibility(View.VISIBLE);
                }

            });
            mSettingLayout.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collapses the menu, shows the menu button and slides the panel out; the layover goes at the
     * start and the panel when the slide ends.
     */
    public void hideSettingLayout() {
        try {
            isFabOpen = false;
            closeFloatingButtons();
            showFloatingButton();

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    mLayOver.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSettingLayout.setVisibility(View.GONE);
                }
            });

            mSettingLayout.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancelling or dismissing the sign-up dialog collapses the menu buttons.
     */
    private void openSignUpDialog() {

        mSignupdialog = new SignupDialog(getActivity(), R.style.DialogThemeColor, mOrientation);
        mSignupdialog.setCanceledOnTouchOutside(true);
        mSignupdialog.setCancelable(true);
        mSignupdialog.setListner(this);
        mSignupdialog.setCanceledOnTouchOutside(true);
        mSignupdialog.setCancelable(true);
        mSignupdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                Log.e("cancelClicked : ", "onCancel");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
        mSignupdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dismiss : ", "onDismiss");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
        mSignupdialog.show();
    }

    /**
     * The share dialog is created once and filled again on each call with the current book's
     * details and screen orientation.
     */
    private void openShareDialog() {
        if (mSharedialog == null) {
            mSharedialog = new ShareDialog(getActivity(), R.style.DialogThemeColor);
        }
        mSharedialog.init(GlobalDataHolder.getInstance().getBookVO().getBookID(),
                GlobalDataHolder.getInstance().getBookVO().getLandscapeThumbURI(),
                GlobalDataHolder.getInstance().getBookVO().getBookCollectionTitle(),
                GlobalDataHolder.getInstance().getBookVO().getBookTitle(), getResources().getConfiguration().orientation);
        mSharedialog.setListner(this);
        mSharedialog.show();
        mSharedialog.setCanceledOnTouchOutside(true);
        mSharedialog.setCancelable(true);
        mSharedialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {

                Log.e("cancelClicked : ", "onCancel");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
        mSharedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dismiss : ", "onDismiss");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
    }

    /**
     * Saves tracking, writes a snapshot of the page, sets the result, hides the overlay, panel and
     * menu button, then goes back with no transition animation.
     */
    private void exitActivity() {
        savePageTrackingData(0, false);

        // Saves a snapshot of the current page as the last visited page image
        new DrawableFromView(webView, KitabooSDKModel.getInstance().getStoragePath()
                + GlobalDataHolder.getInstance().getBookVO().getBookID() + File.separator, "lastvisited_page.png");

        finishWithResult();
        if (mLayOver != null) {
            mLayOver.setVisibility(View.GONE);
        }
        if (mSettingLayout != null) {
            mSettingLayout.setVisibility(View.GONE);
        }
        if (mFloatingbtn != null) {
            mFloatingbtn.setVisibility(View.INVISIBLE);
        }
        getActivity().onBackPressed();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Returns RESULT_OK with the book id as a long under "bookID".
     */
    private void finishWithResult() {
        Bundle conData = new Bundle();
        conData.putLong("bookID", GlobalDataHolder
                .getInstance().getBookVO().getBookID());
        Intent intent = new Intent();
        intent.putExtras(conData);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void pageChangeListener(INavigation vo) {

        if (vo instanceof HighlightVO) {
            // Highlights are reached by their "start_end" anchor, the same name the page uses for
            // drawn highlights.
            String anchor = vo.getStartWordId() + "_" + vo.getEndWordId();
            int chapterindex = vo.getChapterId();
            this.anchor = anchor;
            jumpindex = chapterindex;
            // The highlight's chapter id is used directly as an index into _collPages.
            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(jumpindex).getChapterName())) {
                mCurChapter = chapterindex;
                fromMydata = true;
                loadChapter(chapterindex);
            } else {
                jumpToAnchor(anchor);
            }
        } else if (vo instanceof ResourceVO) {
            String href = vo.getHref();
            // href must contain '#': "ch2.xhtml#sec1" gives base "ch2.xhtml" and anchor "sec1",
            // while a missing '#' makes substring throw.
            String baseUrl = href.substring(0, href.indexOf("#"));
            int chapterindex = getIndexFromChapterName(baseUrl);
            tocanchor = href.substring(href.indexOf("#") + 1, href.length());
            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(chapterindex).getChapterName())) {
                mCurChapter = chapterindex;
                loadChapter(chapterindex);
            } else {
                jumpToAnchor(tocanchor);
            }
        } else if (vo instanceof TableOfContent) {

            tocanchor = vo.getAnchor();
            jumpindex = getIndexFromChapterName(vo.getBaseUrl());

            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(jumpindex).getChapterName())) {
                mCurChapter = jumpindex;
                fromMydata = false;
                loadChapter(jumpindex);
            } else {
                jumpTopTOCAncher(tocanchor);
            }

        } else if (vo instanceof PageVO) {

            int chapterid = ((PageVO) vo).getChapterID();
            tocanchor = vo.getAnchor();
            jumpindex = getIndexFromChapterName(_collPages.get(chapterid)
                    .getChapterName());

            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(jumpindex).getChapterName())) {
                mCurChapter = jumpindex;
                loadChapter(jumpindex);
            } else {
                jumpTopTOCAncher(tocanchor);
            }

        } else if (vo instanceof BookMarkVO) {
            // A bookmark first gets a page jump, then its folio id is parsed as a chapter index
            // and that chapter loads when it is in range, with PrevChapter set.
            BookMarkVO bookmark = (BookMarkVO) vo;
            int chapterId = bookmark.getChapterID();
            jumpindex = getIndexFromChapterName(_collPages.get(chapterId).getChapterName());

            mCurChapter = jumpindex;
            getEpubBookMarkDataFromDB();
            if (!GlobalDataHolder.getInstance().isEPubFixedLayout()) {
                engine.run(JSUtils.buildMethodInvoke("jumptobookmark", bookmark
                        .getBookmarkPath().toString()));

            }
            try {
                mCurChapter = Integer.parseInt(((BookMarkVO) vo).getFolioID());

                if (!(mCurChapter >= _collPages.size()) && !(mCurChapter < 0)) {
                    if (mCurChapter != _collPages.size()) {
                        loadChapter(mCurChapter);
                    }
                    PrevChapter = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the spine index i whose entry equals chapterName and also equals some TOC chapter
     * URL, ignoring case; spines [a, b, c] with TOC URL "b" and name "B" give 1, and no match
     * gives 0.
     */
    private int getIndexFromChapterName(String chapterName) {
        if (mToc != null && mToc.getChapterList() != null) {
            for (int j = 0; j < mToc.getChapterList().size(); j++) {
                for (int i = 0; i < mToc.getSpines().size(); i++) {
                    if (mToc.getChapterList().get(j).getUrl()
                            .equalsIgnoreCase(mToc.getSpines().get(i))
                            && mToc.getSpines().get(i)
                            .equalsIgnoreCase(chapterName)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Horizontal paging outside scroll mode uses jumpToTOCHr; every other case uses jumpToTOC.
     */
    private void jumpFromPageTOC(WebView view, final String target) {

        if (target != null && !target.isEmpty()) {
            webView.post(new Runnable() {
                @Override
                public void run() {

                    String verticalScroll = Utils.getSharedPreferenceStringValue(
                            mcontext, "fontPrefs", "vert_hori_type", "H_Scroll");
                    if (verticalScroll.equalsIgnoreCase("H_Scroll") && !scrollMode) {
                        if (!Utility.isDeviceTypeMobile(mcontext)) {
                            if (mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", target));
                            } else {
                                engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", target));
                            }
                        } else {
                            engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", target));
                        }
                    } else {
                        engine.run(JSUtils.buildMethodInvoke("jumpToTOC", target));
                    }
                }
            });
        }
    }


    /**
     * Same choice as jumpFromPageTOC; a null or empty href does nothing.
     */
    private void jumpTopTOCAncher(final String href) {
        if (href != null && !href.isEmpty()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if ((Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs",
                            "vert_hori_type", "H_Scroll")
                            .equalsIgnoreCase("H_Scroll")) && !scrollMode) {
                        if (!Utility.isDeviceTypeMobile(mcontext)) {
                            int ot = mcontext.getResources().getConfiguration().orientation;
                            if (ot == Configuration.ORIENTATION_LANDSCAPE) {
                                engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", href));
                            } else {
                                engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", href));
                            }
                        } else {
                            engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", href));
                        }
                    } else {
                        engine.run(JSUtils.buildMethodInvoke("jumpToTOC", href));
                    }
                }
            });

        }
    }

    /**
     * The page call is posted again through a new Handler, so it runs after other queued work;
     * anchor is emptied as soon as the call is scheduled, while href stays in the runnable.
     */
    private void jumpToAnchor(final String href) {
        if (href != null && !href.isEmpty()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            engine.run(JSUtils.buildMethodInvoke("loadToMyDataAncher", href));
                        }
                    });
                    anchor = "";

                }
            });

        }
    }

    /**
     * Makes the chapter current, tells the host it is loading and changed, then processes it on
     * the serial executor so chapter loads run one at a time in request order.
     */
    private void loadChapter(int index) {

        // index must be within _collPages, otherwise get throws IndexOutOfBoundsException.
        _currentPageVO = _collPages.get(index);
        if (playerEventsListener != null) {
            playerEventsListener.onPageLoadingStart(_currentPageVO);
        }

        if (null != playerEventsListener) {
            IPage[] pages = {_currentPageVO};
            playerEventsListener.onPageChanged(mCurChapter, pages);
        }


        new loadPageData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, _currentPageVO);

    }

    @Override
    public void broadcastRefresh() { //Update UGC badge.
        if (null != mUgcSharedCount) mUgcSharedCount.post(new Runnable() {
            @Override
            public void run() {
                if (GlobalDataHolder.getInstance().getSharedNewNoteCount() > 0) {
                    mUgcSharedCount.setVisibility(View.VISIBLE);
                    mUgcSharedCount.setText("" + GlobalDataHolder.getInstance().getSharedNewNoteCount());
                    mUgcSharedCount.setTextColor(getResources().getColor(R.color.white));
                } else
                    mUgcSharedCount.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A search in the current chapter runs now; another chapter is loaded first and
     * onPageCountdone runs the search afterwards.
     */
    private void onSearch(String selectedChapter, String seachtextpara, String keyword) {
        this.seachtextpara = seachtextpara;
        this.keyword = keyword;
        jumpindex = getIndexFromChapterName(selectedChapter);
        // A null chapter means the current one; the lookup above returns 0 in that case before it
        // is replaced.
        if (selectedChapter == null) {
            jumpindex = mCurChapter;
        }

        if (mCurChapter == jumpindex) {
            fromSearch = false;
            int orientation = Utils.READER_ORIENTATION;
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                clearSearch();
            } else {
                clearSearch();
            }
            // Default colors are filled in only when none were set.
            if (searchHighlightColorObject == null) {
                setSearchHighlightColor("#000000", "#e2b1e2");
            }

            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    engine.run(JSUtils.buildMethodInvoke("doSearch", seachtextpara, keyword, searchHighlightColorObject));

                }
            });
        } else {
            fromSearch = true;
            mCurChapter = jumpindex;
            loadChapter(jumpindex);
        }
    }


    private void clearSearch() {
        engine.run(JSUtils.buildMethodInvoke("clearSearch"));
    }

    /**
     * Same check as isJson: a JSON object or array passes, anything else fails.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // in case JSONArray is valid as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    // ///------------------BOOKMARK-----------/////////////

    private void addBookMarkAnchor() {
        // Each bookmark path becomes an anchor in the page; mAllBookMarkVO must be set first.
        for (BookMarkVO vo : mAllBookMarkVO) {
            engine.run(JSUtils.buildMethodInvoke("addBookMarkAnchor", vo.getBookmarkPath() + ""));
        }
    }

    /**
     * Returns the "page" object of the JSON text, or null when the text is not JSON or has no such
     * object.
     */
    private JSONObject getPageInfoFromJsonData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            return obj.getJSONObject("page");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * True for indices 0 to size - 1; with 5 chapters, 4 is true while -1 and 5 are false, and any
     * other failure also gives false.
     */
    private boolean ishaveNextOrPreviousChapter(int mCurChapterIndex) {
        if (mCurChapterIndex == -1 || mCurChapterIndex == _collPages.size()) {
            return false;
        }
        try {
            PageVO compVo = _collPages.get(mCurChapterIndex);
            if (null != compVo) {
                return true;
            }
        } catch (final Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Title of the TOC chapter whose URL matches case-insensitively, or an empty string.
     */
    private String getChapterTittle(String url) {

        if (null != mToc && null != mToc.getChapterList()) {
            for (TableOfContent.Chapter type : mToc.getChapterList()) {
                if (type.getUrl().equalsIgnoreCase(url))
                    return type.getTitle();
            }
        }
        return "";
    }

    /**
     * Removes search marks from the page only after a search-driven chapter load, then resets the
     * flag.
     */
    public void clearOldSerachHighlight() {
        if (fromSearch) {
            this.engine.run(JSUtils.buildMethodInvoke("removeAllSearchElelemt", "document.body"));
        }
        fromSearch = false;
    }

    /**
     * Closes the pop-up and sends the font class with the current scroll mode to the page.
     */
    public void fontchange(String fontName) {
        dismissHighlightPopUp();
        isHrmode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");
        engine.run(
                JSUtils.buildMethodInvoke("changeFont", fontName, isHrmode));
    }

    public void stopAudioVideo() {
        engine.run(JSUtils.buildMethodInvoke("stopAudioVideo"));
    }

    public void dismissHighlightPopUp() {
        if (clientHighlightActionView != null) {
            clientHighlightActionView.dismiss();
        }
    }

    /**
     * The page gets the mode and modeColor; Day makes the web view white, and other modes use
     * modeColor when it is set, else the background stays as it was.
     */
    public void change(String pageMode) {
        dismissHighlightPopUp();
        engine.run(
                JSUtils.buildMethodInvoke("changeMode", pageMode, modeColor));
        if (pageMode.equalsIgnoreCase("Day")) {
            webView.setBackgroundColor(Color.WHITE);
        } else {
            if (!(modeColor == null || modeColor.isEmpty())) {
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse.
                webView.setBackgroundColor(Color.parseColor(modeColor));
            }
        }

    }

    /**
     * Builds the reader UI in order: menu buttons, setting panel, pull-to-refresh, web view and
     * engine, fixed-layout sizing, web client, pop-up, page counter and day or night background;
     * any exception is printed.
     */
    private void initUI() {
        try {
            loadingView = this.getActivity().getLayoutInflater()
                    .inflate(R.layout.view_loading_video, null);

            fab_open = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_open);
            fab_close = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fab_close);

            setFloatingActionButton();

            mAssetLayout = (ActionLayout) rootView.findViewById(R.id.assetLayout);

            mModeHeader = (TextView) rootView.findViewById(R.id.modeTitle);
            mDayMode = (TextView) rootView.findViewById(R.id.dayMode);
            mDayMode.setOnClickListener(this);
            mNightMode = (TextView) rootView.findViewById(R.id.nightMode);
            mNightMode.setOnClickListener(this);
            mFontIncrease = (TextView) rootView.findViewById(R.id.increaseFont);
            mFontIncrease.setOnClickListener(this);
            mFontDecrease = (TextView) rootView.findViewById(R.id.decreaseFont);
            mFontDecrease.setOnClickListener(this);
            mFontPercent = (TextView) rootView.findViewById(R.id.font);

            mResetLayout = (TextView) rootView.findViewById(R.id.resetLayout);
            mResetLayout.setOnClickListener(this);
            mActionLayout = (RelativeLayout) rootView.findViewById(R.id.actionLayout);
            mSettingLayout = (RelativeLayout) rootView.findViewById(R.id.settingLayout);
            mSettingsHeader = (TextView) rootView.findViewById(R.id.header);
            mActionLayoutDivider = rootView.findViewById(R.id.headerDivider);
            mLayOver = (RelativeLayout) rootView.findViewById(R.id.layover);
            mLayOver.setOnClickListener(this);

            setUPSettingLayout();
            // The panel consumes every touch so taps on it do not reach the page behind.
            mSettingLayout.setOnTouchListener(new View.OnTouchListener() { // consume touches on the setting layout
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mLayOver.setOnTouchListener(new View.OnTouchListener() { // touching the layover hides the setting layout
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mLayOver.getVisibility() == View.VISIBLE) {
                        hideSettingLayout();
                    }
                    return true;
                }
            });

            mSettingLayout.setVisibility(View.GONE);

            pullRefreshWebView = (PullToRefreshWebView2) rootView.findViewById(R.id.pull_refresh_webview2);
            pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

                @Override
                public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                    refreshView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pullRefreshWebView.onRefreshComplete();
                        }
                    }, 1000L);
                }
            });
            pullRefreshWebView.setJSCallBack(this);

            pullRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                    // Pulling down loads the previous chapter, first stepping back from a
                    // past-the-end index as onPreviousPageRequest does.
                    try {
                        if (mCurChapter > 0) {

                            if (mCurChapter == _collPages.size()) {
                                mCurChapter = mCurChapter - 1;
                            }
                            mCurChapter = mCurChapter - 1;
                            loadChapter(mCurChapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
                    try {
                        // Pulling up loads the next chapter unless the index reaches the chapter
                        // count.
                        if (mCurChapter < _collPages.size()) {
                            mCurChapter = mCurChapter + 1;
                            if (mCurChapter != _collPages.size())
                                loadChapter(mCurChapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            webView = (EpubWebView) pullRefreshWebView.getRefreshableView();
            webView.setVisibility(View.VISIBLE);
            registerForContextMenu(webView);
            // The stored scroll type is set to V_Scroll each time the UI is built, so the reader
            // starts in vertical scrolling whatever was saved.
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "vert_hori_type",
                    "V_Scroll");
            isHrmode = false;
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticleScrolling(true);
            Utils.READER_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            webView.setParameter((RelativeLayout) rootView.findViewById(R.id.nonVideo_view),
                    (RelativeLayout) rootView.findViewById(R.id.videoview), loadingView, webView);
            // The engine wraps this web view, so it exists only after this point.
            engine = JavaScriptExecutors.newExecutor(webView);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);

            try {

                // Fixed-layout books are centred: landscape wraps the web view in a new centred
                // RelativeLayout, portrait sets centred FrameLayout params, which needs the web
                // view's parent to be a FrameLayout.
                if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {

                    int orientation = this.getResources().getConfiguration().orientation;

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        RelativeLayout rl = new RelativeLayout(getActivity());
                        RelativeLayout.LayoutParams rl_content = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        rl_content.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                        rl.addView(this.webView, rl_content);
                        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


                    } else {

                        FrameLayout.LayoutParams rl_content = (FrameLayout.LayoutParams) this.webView.getLayoutParams();
                        rl_content.height = LayoutParams.WRAP_CONTENT;
                        rl_content.width = LayoutParams.WRAP_CONTENT;
                        rl_content.gravity = Gravity.CENTER;


                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            webView.setCallBackEvent(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // This client never lets the web view follow a link and serves an encrypted book's
            // media itself.
            webView.setWebViewClient(new SampleWebViewClient());


            setUpPopUp();

            EpubPageHelper.getObject().getBookTyep().equalsIgnoreCase("FIXED");

            TextSwitcher switcher = (TextSwitcher) rootView.findViewById(R.id.txtpagecount);
            // Each view the page counter switcher creates is a small centred text using the banner
            // page number color.
            switcher.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    TextView t = new TextView(getActivity());
                    t.setGravity(Gravity.CENTER);
                    t.setTextSize(8);
                    t.setText("");
                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((FrameLayout.LayoutParams.WRAP_CONTENT),
                            (FrameLayout.LayoutParams.WRAP_CONTENT));
                    layoutParam.gravity = Gravity.CENTER;
                    t.setTextColor(Color.parseColor(getResources().getString(R.string.bottom_banner_pageno_color)));
                    t.setLayoutParams(layoutParam);
                    return t;
                }
            });
            String mode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll");
            if (!mode.equalsIgnoreCase("H_Scroll")) {
                Utils.READER_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            // READER_ORIENTATION ends as ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, i.e. 1,
            // whatever the stored mode is.
            Utils.READER_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            String day_night_mode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode",
                    "Day");
            // The stored day or night mode sets the background and isday, which the native pop-up
            // uses for its look.
            if (day_night_mode.equalsIgnoreCase("Day")) {
                pullRefreshWebView.setBackgroundColor(Color.WHITE);
                isday = true;
            } else {
                pullRefreshWebView.setBackgroundColor(Color.parseColor("#131313"));
                isday = false;
            }
            ttf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.kitaboo_font_file_name));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the menu buttons and styles them from the theme; the main button stays hidden until a
     * page finishes loading.
     */
    private void setFloatingActionButton() {
        mFloatingbtn = (FloatingActionButton) rootView.findViewById(R.id.menu_fab);
        mShareFloatingbtn = (FloatingActionButton) rootView.findViewById(R.id.share_fab);
        mSettingsbtn = (FloatingActionButton) rootView.findViewById(R.id.settings_fab);
        mHomeFloatingbtn = (FloatingActionButton) rootView.findViewById(R.id.home_fab);
        mSearchFloatingbtn = (FloatingActionButton) rootView.findViewById(R.id.search_fab);

        mFloatingbtn.setVisibility(View.GONE);
        mFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_background())));
        mFloatingbtn.setAlpha(0.5f);
        mHomeFloatingbtn.setAlpha(0.5f);

        mSettingsbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_background())));
        mSettingsbtn.setAlpha(0.5f);

        mSearchFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_background())));
        mSearchFloatingbtn.setAlpha(0.5f);

        menuDrawable = new com.rentalio.epubreader.customview.IconDrawable(getActivity().getApplicationContext(), PlayerUIConstants.TB_MENU_ICON, getResources().getString(R.string.kitaboo_font_file_name));
        shareDrawable = new com.rentalio.epubreader.customview.IconDrawable(getActivity().getApplicationContext(), PlayerUIConstants.TB_SHARE_IC_TEXT, getResources().getString(R.string.kitaboo_font_file_name));
        homeDrawable = new com.rentalio.epubreader.customview.IconDrawable(getActivity().getApplicationContext(), PlayerUIConstants.TB_HOME_IC_TEXT, getResources().getString(R.string.kitaboo_font_file_name));
        settingDrawable = new com.rentalio.epubreader.customview.IconDrawable(getActivity().getApplicationContext(), PlayerUIConstants.TB_SETTING_ICON, getResources().getString(R.string.kitaboo_font_file_name));
        searchDrawable = new com.rentalio.epubreader.customview.IconDrawable(getActivity().getApplicationContext(), PlayerUIConstants.TB_SEARCH_IC_TEXT, getResources().getString(R.string.kitaboo_font_file_name));

        mFloatingbtn.setImageDrawable(menuDrawable.color(Color.parseColor(ThemeConfiguration.getInstance()
                .get_reader_icon_color())).sizeDp(24));

        mHomeFloatingbtn.setImageDrawable(homeDrawable.colorRes(R.color.white).sizeDp(24));

        mSettingsbtn.setImageDrawable(settingDrawable.colorRes(R.color.white).sizeDp(24));

        mSearchFloatingbtn.setImageDrawable(searchDrawable.colorRes(R.color.white).sizeDp(24));

        mFloatingbtn.setOnClickListener(this);
        mHomeFloatingbtn.setOnClickListener(this);
        mSettingsbtn.setOnClickListener(this);
        mSearchFloatingbtn.setOnClickListener(this);


    }


    /* Method Start : To handle the background color as well font size as per day night mode .
     *
     * */

    private void setUPSettingLayout() {
        // Colours the setting panel for the stored mode and reads the font step from the stored
        // class, with "smallFont" as default.
        mDayMode.setTextColor(getResources().getColor(R.color.font_text));
        mFontIncrease.setTextColor(getResources().getColor(R.color.font_text));
        mFontDecrease.setTextColor(getResources().getColor(R.color.font_text));
        mFontDecrease.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));
        mFontIncrease.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));

        mNightMode.setTextColor(getResources().getColor(R.color.night_font_text));
        String viewMode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode", "Day");
        // "largeFont" gives step 4, so the label shows "200%" and increase is disabled; an unknown
        // class gives step 2.
        mFontSizeState = getFontState(Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "font_size", "smallFont"));
        if (mFontSizeState == 1) {
            mFontDecrease.setEnabled(false);
            mFontDecrease.setAlpha((float) 0.5);
            mFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        } else if (mFontSizeState == 4) {
            mFontIncrease.setEnabled(false);
            mFontIncrease.setAlpha((float) 0.5);
            mFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        }
        mFontPercent.setText(50 * mFontSizeState + "%");
        if (viewMode.equalsIgnoreCase("Day")) {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.actionlayout_background));
            mSettingsHeader.setTextColor(getResources().getColor(R.color.font_text));
            mFontPercent.setTextColor(getResources().getColor(R.color.font_text));
            mModeHeader.setTextColor(getResources().getColor(R.color.font_text));
            mActionLayoutDivider.setBackgroundColor(getResources().getColor(R.color.font_text));
            mResetLayout.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.resetLayout_background));
            mDayMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
            mNightMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, 0));
        } else {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.night_actionlayout_background));
            mSettingsHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mFontPercent.setTextColor(getResources().getColor(R.color.night_font_text));
            mModeHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mActionLayoutDivider.setBackgroundColor(getResources().getColor(R.color.night_font_text));
            mResetLayout.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.night_resetLayout_background));
            mDayMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, 0));
            mNightMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        }
        setUpMenuFloatingButton();
    }
    /* Method Ends : To handle the background color as well font size as per day night mode .
     *
     * */


    /* Method Start : To open the menu view with different options .
     *
     * */
    private void animateFAB() {
        // Collapses the menu when open; otherwise it stops media, highlights the main button and
        // scales the three sub-buttons in, making them clickable once the open animation ends.
        if (isFabOpen) {
            closeFloatingButtons();

        } else if (mFloatingbtn != null) {
            stopAudioVideo();
            mFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
            mFloatingbtn.setAlpha(1);
            mFloatingbtn.setImageDrawable(menuDrawable.colorRes(R.color.white).sizeDp(24));
            mSettingsbtn.show();
            mSearchFloatingbtn.show();
            mHomeFloatingbtn.show();
            mFloatingbtn.setScaleY((float) 0.7);
            mFloatingbtn.setScaleX((float) 0.7);
            mFloatingbtn.animate()
                    .scaleX((float) 1.0).scaleY((float) 1.0)
                    .setDuration(300)
                    .setInterpolator(new BounceInterpolator());


            fab_open.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSettingsbtn.setScaleX((float) 0.8);
                    mSettingsbtn.setScaleY((float) 0.8);
                    mSearchFloatingbtn.setScaleX((float) 0.8);
                    mSearchFloatingbtn.setScaleY((float) 0.8);
                    mHomeFloatingbtn.setScaleX((float) 0.8);
                    mHomeFloatingbtn.setScaleY((float) 0.8);
                    mSettingsbtn.animate()
                            .scaleX((float) 1.0).scaleY((float) 1.0)
                            .setDuration(300)
                            .setInterpolator(new BounceInterpolator());
                    mSearchFloatingbtn.animate()
                            .scaleX((float) 1.0).scaleY((float) 1.0)
                            .setDuration(300)
                            .setInterpolator(new BounceInterpolator());
                    mHomeFloatingbtn.animate()
                            .scaleX((float) 1.0).scaleY((float) 1.0)
                            .setDuration(300)
                            .setInterpolator(new BounceInterpolator());
                    mSettingsbtn.setClickable(true);
                    mHomeFloatingbtn.setClickable(true);
                    mSearchFloatingbtn.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mSettingsbtn.startAnimation(fab_open);
            mSearchFloatingbtn.startAnimation(fab_open);
            mHomeFloatingbtn.startAnimation(fab_open);
            isFabOpen = true;
        }


    }

    /**
     * Animates the sub-buttons out, makes them invisible and unclickable when the animation ends,
     * and restores the main button's look for the current mode.
     */
    private void closeFloatingButtons() {
        mFloatingbtn.setScaleY((float) 0.7);
        mFloatingbtn.setScaleX((float) 0.7);
        mFloatingbtn.animate()
                .scaleX((float) 1.0).scaleY((float) 1.0)
                .setDuration(300)
                .setInterpolator(new BounceInterpolator());
        fab_close.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSettingsbtn.setVisibility(FloatingActionButton.INVISIBLE);
                mSearchFloatingbtn.setVisibility(FloatingActionButton.INVISIBLE);
                mHomeFloatingbtn.setVisibility(FloatingActionButton.INVISIBLE);
                mSettingsbtn.setClickable(false);
                mHomeFloatingbtn.setClickable(false);
                mSearchFloatingbtn.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mSettingsbtn.startAnimation(fab_close);
        mSearchFloatingbtn.startAnimation(fab_close);
        mHomeFloatingbtn.startAnimation(fab_close);
        isFabOpen = false;
        setUpMenuFloatingButton();
    }

    /**
     * Day mode gives the theme tint with a white icon; any other mode gives a white tint with a
     * black icon, both at half opacity.
     */
    public void setUpMenuFloatingButton() {
        String viewMode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode", "Day");
        if (viewMode.equalsIgnoreCase("Day")) {
            mFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_background())));
            mFloatingbtn.setAlpha((float) 0.5);

            mFloatingbtn.setImageDrawable(menuDrawable.colorRes(R.color.white).sizeDp(24));
        } else {
            mFloatingbtn.setBackgroundTintList(getResources().getColorStateList(R.color.white));
            mFloatingbtn.setAlpha((float) 0.5);
            mFloatingbtn.setImageDrawable(menuDrawable.colorRes(R.color.black).sizeDp(24));

        }
    }

    /**
     * @param view method for openeing the setting popup
     */
    private void openSettingPopup(View view) {
        // Builds the drop-down settings window with night mode, scroll mode and font size
        // controls, reflecting the stored preferences.
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.setting_popup, null);
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        mNightSwitchCompat = (SwitchCompat) layout.findViewById(R.id.nightTogglemode);
        mPageSwitchCompact = (SwitchCompat) layout.findViewById(R.id.pagetogglemode);
        mParentContainer = (LinearLayout) layout.findViewById(R.id.parent);

        GradientDrawable gd = new GradientDrawable();//create drawable
        gd.setColor(Color.WHITE);


        //switch compact color selector
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        // Colors are indexed like states: index 0 for unchecked, index 1 for checked.
        int[] thumbColors = new int[]{
                Color.WHITE,
                getResources().getColor(R.color.kitaboo_main_color)
        };
        int[] trackColors = new int[]{
                Color.GRAY,
                getResources().getColor(R.color.transparent_kitaboo_main_color)
        };

        DrawableCompat.setTintList(DrawableCompat.wrap(mNightSwitchCompat.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(mNightSwitchCompat.getTrackDrawable()), new ColorStateList(states, trackColors));

        DrawableCompat.setTintList(DrawableCompat.wrap(mPageSwitchCompact.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(mPageSwitchCompact.getTrackDrawable()), new ColorStateList(states, trackColors));

        if (themeUserSettingVo != null) {
            gd.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor())); //border width and color
        } else {
            gd.setStroke(1, getResources().getColor(R.color.kitaboo_main_color)); //border width and color
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mParentContainer.setBackgroundDrawable(gd);
        } else {
            mParentContainer.setBackground(gd);
        }
        //Set scroll mode and day night mode switches
        if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")) {
            mPageSwitchCompact.setChecked(false);
        } else {
            mPageSwitchCompact.setChecked(true);
        }
        if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode", "Day").equalsIgnoreCase("Night")) {
            mNightSwitchCompat.setChecked(true);
        } else {
            mNightSwitchCompat.setChecked(false);
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mNightSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the switch stores Night and applies it; unchecking stores Day with a
                // white background.
                if (isChecked == true) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("day_night_mode", "Night");
                    editor.commit();
                    change("Night");
                    isday = false;
                    pullRefreshWebView.setBackgroundColor(Color.BLACK);
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("day_night_mode", "Day");
                    editor.commit();
                    change("Day");
                    isday = true;
                    pullRefreshWebView.setBackgroundColor(Color.WHITE);
                }
            }
        });
        mPageSwitchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Off means horizontal paging with pull-to-refresh disabled; on means vertical
                // scrolling with pulls in both directions; the window closes after either.
                if (isChecked == false) {

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("vert_hori_type", "H_Scroll");
                    editor.commit();
                    isHrmode = true;
                    webView.setVerticleScrolling(false);
                    Utils.READER_ORIENTATION = 1;
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")) {
                    } else {
                    }

                    if (pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")) {
                    } else {
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("vert_hori_type", "V_Scroll");
                    editor.commit();
                    isHrmode = false;
                    Utils.READER_ORIENTATION = 1;
                    webView.setVerticleScrolling(true);
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        mSetFontSize = (SeekBar) layout.findViewById(R.id.seekfontsize);
        mSetFontSize.setProgressDrawable(getResources().getDrawable(
                R.drawable.progress_seek));
        mSetFontSize.setThumb(getResources().getDrawable(R.drawable.thumb));
        mSetFontSize.setMax(3);
        mSetFontSize.setProgress(getprogress(pref.getString("font_size", "mediumFont")));
        mSetFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seek bar steps 0..3 map to small, medium, large and extra-large; the choice is
                // saved when the touch ends.
                String fontsize = "mediumFont";
                switch (seekBar.getProgress()) {
                    case 0:
                        fontsize = "smallFont";
                        break;
                    case 1:
                        fontsize = "mediumFont";
                        break;
                    case 2:
                        fontsize = "largeFont";
                        break;
                    case 3:
                        fontsize = "xlargeFont";
                        break;
                    default:
                        fontsize = "mediumFont";
                        break;
                }
                if (playerEventsListener != null) {
                    playerEventsListener.settingPanelComponentHandling(mNightSwitchCompat, mPageSwitchCompact, mSetFontSize);
                }
                if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll") && !scrollMode && !Utility.isDeviceTypeMobile(mcontext)) {
                    if (mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                    } else {
                        engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                    }
                }
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("font_size", fontsize);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });


        // The drop-down is shown only on KitKat or newer, where the gravity overload exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            popupWindow.showAsDropDown(view, 0, 0, 5);
        }
    }
    /**
     * Clears the page selection and, unless a note is in progress, the current highlight.
     */
    public void clearHighlightSelection() {
        engine.run(JSUtils.buildMethodInvoke("clearSelection"));
        if (!noteClicked) {
            mCurrHighlightVO = null;
        }
    }

	/**
	 * Maps a font class to 0..5, ignoring case; "xlargeFont" gives 4 and an unknown class gives 2.
	 */
	private int getprogress(String currentTextFont){
		int progress = 2;
		if(currentTextFont.equalsIgnoreCase("xsmallFont")){
			progress = 0;
		}else if(currentTextFont.equalsIgnoreCase("smallFont")){
			progress = 1;
		}else if(currentTextFont.equalsIgnoreCase("mediumFont")){
			progress = 2;
		}else if(currentTextFont.equalsIgnoreCase("largeFont")){
			progress = 3;
		}else if(currentTextFont.equalsIgnoreCase("xlargeFont")){
			progress = 4;
		}else if(currentTextFont.equalsIgnoreCase("xxlargeFont")){
			progress = 5;
		}
		return progress;	
	}
	

	/**
	 * Toggles the menu, hides its button, locks portrait, clears the stored last visited page and
	 * leaves the reader.
	 */
	public void onBackPressed(){
		animateFAB();
		mFloatingbtn.setVisibility(View.INVISIBLE);
		FragmentActivity activity = getActivity();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		GlobalDataHolder.getInstance().setLastVisitedPage("");
		exitActivity();
	}

	/**
	 * For each path P it looks for the copy named with "_encrypt" before the extension; when that
	 * exists, P is deleted and the copy renamed back to P.
	 */
	private void removeEncryptedFiles() {
		
		for (String mEncryptPath : GlobalDataHolder.getInstance().getmPathEncrypts()) {
			File file = new File(mEncryptPath);		
			File file2 = new File(mEncryptPath);

			// "/x/ch1.xhtml" leads to "/x/ch1_encrypt.xhtml".
			File mfile = new File(FilenameUtils.removeExtension(mEncryptPath) + "_encrypt" + '.' 
					+ FilenameUtils.getExtension(mEncryptPath));
			if(mfile.exists()){
				file.delete();
				mfile.renameTo(file2);
			}
		}
	}


//**** below callbacks Implements***

	//Highlight in popup
	@Override
	public void textHighlighted(String hightext){

		// The trimmed text goes to the native pop-up and the current highlight.
		if(mCurrHighlightVO != null){
			
			if(mHighlightPopUp != null)
			mHighlightPopUp.setHighlightedText(hightext.trim());
			
			mCurrHighlightVO.setHighlightedText(hightext.trim());
			// This message is sent only when there is a current highlight.
			mHandler.sendEmptyMessage(EDIT_HIGHLIGHT);
		}
	}

	/**
	 * Invoke for show note dialog along with selected text
	 * */
	@Override
	public void highlightedTextForNote(final String hightext) {
		// The current highlight must exist; the dialog is opened from the web view's thread.
		mCurrHighlightVO.setHighlightedText(hightext.trim());
		EpubWebView mWebView = webView;
		
		mWebView.post(new Runnable() {
			
			@Override
			public void run() {
				showNoteDialog();
			}
		});
		
	}

	/**
	 *  call back of javascript onclick
	 *  @param isexternal (boolean) if URl is externa then it true else false
	 *  @param cFI (String) target of the clicked link
	 * */
	@Override
	public void onLinkClick(boolean isexternal,String cFI){

		// Link clicks are handled only while a resource click is flagged: http and https links
		// open in another app, .html files in WebViewerActivity, anchors in the book, and images
		// in a full-screen dialog.
		if(isResouceClick){
			if(isexternal){
				if(cFI.startsWith("http:")||cFI.startsWith("https:"))
				{
					Intent i = null;
					try {

						i = new Intent(Intent.ACTION_VIEW,Uri.parse(cFI));
						startActivityForResult(i,WEBCLICK_VALAUE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}else{
				if(cFI.endsWith("html")){
					Intent it = new Intent(mcontext, WebViewerActivity.class);
					it.putExtra("path", cFI);
					startActivity(it);
				}else if(cFI.contains("#")){
					// The part before '#' picks the chapter; in the current chapter the part after
					// it is jumped to, otherwise every chapter whose name contains that part is
					// loaded in turn.
					ancher = cFI.split("#");
					if(ancher[0].contains("html")){
						if(ancher[0].contains(_currentPageVO.getChapterName())){
							jumpFromPageTOC(webView,ancher[1]);
						}else{
							for(int i = 0;i<_collPages.size();i++){
								if(_collPages.get(i).getChapterName().contains(ancher[0])){
									mCurChapter = i;
									loadChapter(i);
								}
							}
						}
					}
				} else if(cFI.contains(".png") || cFI.contains(".jpg")|| cFI.contains(".gif")|| cFI.contains(".bmp")){
					cFI.split("///");
					// The image path is resolved under the book's base URL and shown only when the
					// file exists.
					File f = new File(EpubPageHelper.getObject().getEpubEngine().getBaseUrl()+cFI);
					if(f.exists()){
						mDialog = new Dialog(mcontext);
						mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
						mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mImageViewer = new LinkImageViewer(mcontext,f.getAbsolutePath(),R.layout.imagelayoutepub,mDialog,"");
						mDialog.setContentView(mImageViewer.getView());
						WindowManager.LayoutParams layoutParam= new WindowManager.LayoutParams();
						layoutParam.copyFrom(mDialog.getWindow().getAttributes());
						layoutParam.width = WindowManager.LayoutParams.FILL_PARENT;
						layoutParam.height = WindowManager.LayoutParams.FILL_PARENT;
						mDialog.show();						
						mDialog.getWindow().setAttributes(layoutParam);
						mDialog.setOnDismissListener(this);
					}
				}
			}
		}

	}



	/**
	 * Adds the link to the opened resources of its page once; a page with no list is left
	 * unchanged.
	 */
	public void setPageTrackingResource(LinkVO pLionkVO) {
		BookVO mBookVO=GlobalDataHolder.getInstance().getBookVO();
		UserPageVO mPageVO =mBookVO.getVisiblePageByPageID(pLionkVO.getPageID());
		if(mPageVO.getResourcesOpened()!= null) {
			if(!mPageVO.getResourcesOpened().contains(pLionkVO)){
				mPageVO.getResourcesOpened().add(pLionkVO);
			}
		}	
	}



	/**
	 * Builds a send intent with recipient, subject, body and cc, typed as
	 * application/octet-stream.
	 */
	public static Intent newEmailIntent(String address, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_CC, cc);
		intent.setType("application/octet-stream");
		return intent;
	}


	/**
	 * Fades the web view in, then saves a snapshot of the page and shows the floating button.
	 * 
	 * */
	@Override
	public void WebVisibility() {

		webView.post(new Runnable() {

			@Override
			public void run() {
				// The snapshot and the menu button wait for the fade-in to finish so the captured
				// image shows the visible page.
				webView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {

						BookVO mBookVo = GlobalDataHolder.getInstance().getBookVO();
						if(webView!=null && mBookVo!=null)
						{
							new DrawableFromView(webView,KitabooSDKModel.getInstance().getStoragePath()+mBookVo.getBookID()+ File.separator,"lastvisited_page.png");
						}

						showFloatingButton();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				webView.setEnabled(true);


			}
		});
	}

	@Override
	public void loadlastVisitedPage(String lastvisiedPage) {
		int page = Integer.parseInt(lastvisiedPage);
		setPagePostion(page);
	}

	@Override
	public void onSearchedText(String pageNo) {
		if (Utils.READER_ORIENTATION == 0 && pageNo != null && !pageNo.equalsIgnoreCase("null")) {
			if(pageNo!=null && !pageNo.equalsIgnoreCase("null")&& !pageNo.equalsIgnoreCase("false"))
			{
				final int index = Integer.parseInt(pageNo);
				webView.post(new Runnable() {
					public void run() {
						engine.run(JSUtils.buildMethodInvoke("jumptopage", index));
					}
				});
				setPagePostion(index);
			}
		}
	}

	@Override
	public void onSelectedText(String selectedText)
	{
		selectedText =selectedText.replaceAll("\"", "");
		onSerach(selectedText);
		dismissHighlightPopUp();
	}

	@Override
	public void onScrollinHorizontalForToc(String pagenumber) {
		// The page sends 1-based numbers, so "5" becomes index 4 for jumptopage and the stored
		// position.
		int pageNo = Integer.parseInt(pagenumber) - 1;
		webView.post(new Runnable() {
			public void run() {
				engine.run(JSUtils.buildMethodInvoke("jumptopage", pageNo));
			}
		});
		setPagePostion(pageNo);
	}

	@Override
	public void onScrollinHorizontalData(String pagenumber) {
		int pageNo = Integer.parseInt(pagenumber) - 1;
		webView.post(new Runnable() {
			public void run() {
				engine.run(JSUtils.buildMethodInvoke("jumptopage", pageNo));
			}
		});
		setPagePostion(pageNo);
	}

	@Override
	public void onBookMarkPageData(final String bookmarkPath) {
		try {
			webView.post(new Runnable() {

				@Override
				public void run() {
					LogReporter.getInstance().info("KitabooSDK", "onBookMarkPageData : "+bookmarkPath);
					if(_currentPageVO!=null){
						_currentPageVO.setmBookMarkPath(bookmarkPath);
					}
					getEpubBookMarkDataFromDB();
					BookMarkQuickAction.setFinishListener(new BookMarkSaveFinishListener() {
						
						@Override
						public void onBookMarkFinished() {
							if(_currentPageVO!=null){
								engine.run(JSUtils.buildMethodInvoke("saveBookMarkAnchor","" + _currentPageVO.getmBookMarkPath()));
							}
						}
						
						@Override
						public void onBookMarkFailed() {
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JSON array from the bookmarks in memory and asks the page which are available,
	 * passing whether READER_ORIENTATION is 0; any exception is dropped.
	 */
	private void getEpubBookMarkDataFromDB() {
		try {
			JSONArray jarray = new JSONArray();
			for (BookMarkVO vo : mAllBookMarkVO) {
				JSONObject json = new JSONObject();
				json.put("mlocalID", vo.getLocalID());
				json.put("mFolioID", vo.getFolioID());
				json.put("mBookmarkUserID", vo.getBookmarkUserID());
				json.put("mBookmarkTitle", vo.getBookmarkTitle());
				json.put("mChapterName", vo.getChaptername());
				json.put("mBookmarkPageID", vo.getBookmarkPageID());
				json.put("mDateTime", vo.getDateTime());
				json.put("mUgcID", vo.getUGCID());
				json.put("mchapterID", vo.getChapterID());
				json.put("mBookMarkPath", vo.getBookmarkPath());
				jarray.put(json);
			}
			boolean horizontalsd=Utils.READER_ORIENTATION == 0;
			engine.run(JSUtils.buildMethodInvoke("isBookMarkAvailable",jarray.toString(),horizontalsd));
		} catch (Exception e) {
		}
	}

	@Override
	public void isBookMarkInScroll(boolean ShowBookmark, final long anchorIndex) {
		if(mBookmarkView!=null){
			for (final BookMarkVO vo : mAllBookMarkVO) {
				// With [A, B, C] and a match on B, an entry for A then B is posted and B is what
				// stays shown; with no match the entry for C is last.
				if (anchorIndex == vo.getLocalID() && ShowBookmark) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mBookmarkView.setData(vo,true);
							mBookmarkView.setVisibility(View.VISIBLE);
						}
					});
					break;
				}

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						BookMarkVO mBookMarkVo = new BookMarkVO();
						mBookMarkVo.setBookmarkPageID(vo.getBookmarkPageID());
						mBookMarkVo.setFolioID(vo.getFolioID());
						mBookMarkVo.setBookMarkPath(_currentPageVO.getmBookMarkPath());
						mBookMarkVo.setChaptername(_currentPageVO.getChaptertittle());
						mBookMarkVo.setChapterID(_currentPageVO.getChapterID());
						mBookmarkView.setData(mBookMarkVo, false);
						mBookmarkView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	@Override
	public void onFlingCalled() {
		webView.post(new Runnable() {

			@Override
			public void run() {
				try {
					if(playerEventsListener!=null)
					{
						playerEventsListener.onPageScrolling();
					}

					Log.v("OnScroll", "OnScroll called in Fling");

					engine.run(JSUtils
							.buildMethodInvoke("currentPositionForBookMark"));

					if(isFabOpen)
						closeFloatingButtons();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void NextChapter() {
		try {
			if (mCurChapter < (_collPages.size() - 1)) {
				mCurChapter++;
				if (mCurChapter != _collPages.size())
					loadChapter(mCurChapter);

				engine.run(JSUtils.buildMethodInvoke("NextPageScroll"));
				if (mCurChapter == _collPages.size()){
					mCurChapter--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void PrevChapter() {
		try {
			if (mCurChapter < _collPages.size() &&  mCurChapter > 0) {
				mCurChapter--;

				if (mCurChapter != _collPages.size())
					loadChapter(mCurChapter);
				PrevChapter = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onHideCustomView() {
		if(webView != null){
			pullRefreshWebView.hideCustumeView();
		}
	}

	@Override
	public void restorePagePosition(int Y, int X) {
		try {
			JSONObject posObj = new JSONObject();
			posObj.put("Y", Y);
			posObj.put("X", X);
			GlobalDataHolder.getInstance().setPageLocation(posObj.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void highlightDrawCompleted() {
		if(clientHighlightActionView != null){
			mCurrHighlightVO= clientHighlightActionView.getHighlightObj();
		}
		if( GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT)
		{
			if( playerEventsListener!=null)
			{
				playerEventsListener.onHighlightDrawComplete(mCurrHighlightVO);
			}

		}
	}
	

	public void setPagePostion(int position){
		counter =position;

	}

	@Override
	public void lastVisitedPageData(String string, int totalPageCount, int totalChapter) {
		LogReporter.getInstance().info("KitabooSDK", "lastVisitedPageData :"+string);
		try {


			// On the first chapter with no pages, page is null, and JSONObject.put with null
			// removes the key, leaving only chapterid.
			if(mCurChapter ==0 && totalPageCount ==0)
				string = null;


			JSONObject json = new JSONObject();
			json.put("chapterid", mCurChapter);
			json.put("page", string);
			String lastvisiedPageJson = json.toString();
			GlobalDataHolder.getInstance().setLastVisitedPage(lastvisiedPageJson);
			setLastVisitedPageID(lastvisiedPageJson);

			// After a configuration change the chapter index is restored from this record once;
			// one-chapter books stay at 0.
			if(isconfigchanged){
				if(lastvisiedPageJson.isEmpty() ||lastvisiedPageJson.equalsIgnoreCase("0")){
					_currentPageVO = _collPages.get(0);

				}else{
					try {
						lastvisitedData = new JSONObject(lastvisiedPageJson);
						mCurChapter = Integer.parseInt(lastvisitedData.getString("chapterid"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if(_collPages.size() == 1)
						mCurChapter = 0;
				}

				isconfigchanged = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts an alert to the main looper; its OK button closes the activity.
	 */
	public void showBookErrorAlert() {

		Handler mHandler = new Handler(this.getActivity().getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showOKAlert(
						mAssetLayout,
						1,
						getActivity(),
						getResources().getString(R.string.alert_error),
						getResources().getString(
								R.string.alert_book_error),
								new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View view) {
								getActivity().finish();
							}
						});
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		reloadWebView();
		isconfigchanged = true;
		isHrmode = false;
		if (engine != null) {
			mOrientation = newConfig.orientation;
		}
		if (mSharedialog != null) {
			mSharedialog.setmOrientation(mOrientation);
		}
		GlobalDataHolder.getInstance().setScreenOrientation(
				Utils.getDeviceOrientation(this.getActivity()));

		GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
		GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);

		ArrayList<String> mRemoveFragment = new ArrayList<String>();
		mRemoveFragment.add("toc");
		mRemoveFragment.add("mydata");
		Utils.removeFragements(getActivity(),	false, mRemoveFragment);

		LogReporter.getInstance().info("KitabooSDK", "onConfigurationChanged :  Height :"+webView.getMeasuredHeight()+" width :" +webView.getMeasuredWidth());
		if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE)
		{
			webView.post(new Runnable() {
				@Override
				public void run() {
					String mode =  Utils.getSharedPreferenceStringValue(mcontext,"fontPrefs","vert_hori_type", "H_Scroll");

					if(mode.equalsIgnoreCase("H_Scroll") && !scrollMode){
						if(!Utility.isDeviceTypeMobile(mcontext))
						{
							if(mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
							{
								engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
							}else
							{
								engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Clears the cache, loads a blank page, reloads, then loads the web view's current URL again.
	 */
	private void reloadWebView()
	{
		webView.clearCache(true);

		webView.loadUrl("about:blank");
		webView.reload();
		webView.loadUrl(webView.getUrl().toString());
	}

	/**
	 * Stores the listener and calls it at once when no sync is running.
	 */
	public static void setFinishListener(final FetchSyncAdapterFinishListener l) {

		mSyncAdapterFinishListener = l;
		if(!isSynching)
			if (mSyncAdapterFinishListener != null) {

				mSyncAdapterFinishListener.onFetchSyncFinished();

			}
	}

	/**
	 * True when the stored book width is over 800 pixels.
	 */
	private boolean is10inchesDevice()
	{
		if(EpubPageHelper.getObject().getmBookWidth()>800)
			return true;
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==WEBCLICK_VALAUE){

		}
	}

	public void addOnPlayerEventsListener(OnPlayerEventsListener onPlayerEventsListener) {
		this.playerEventsListener = onPlayerEventsListener;
	}

    /**
     * Actions are delivered on the main thread, and the subscription sits in compositeDisposable
     * so onDestroy can dispose it.
     */
    private void prepareRxBusObservable() {
        compositeDisposable.add(rxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));
    }

    public DisposableObserver<Object> getObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object actionResponse) {
                performAction(actionResponse);
            }

            @Override
            public void onComplete() {

            }

            // An error ends the subscription, after which no more actions reach performAction.
            @Override
            public void onError(Throwable e) {
            }
        };
    }

    /**
     * Runs one host action, chosen by its class; action types not listed are ignored.
     */
    private void performAction(Object response) {
        if (response instanceof Actions.ActionSearch) {
            Actions.ActionSearch actionSearch = (Actions.ActionSearch) response;
            // Empty search text clears the stored text and the page's search marks.
            if (!actionSearch.getSearchText().isEmpty()) {
                GlobalDataManager.getInstance().setSearchText(actionSearch.getSearchText());
                onItemclick(actionSearch.getSearchItemVO());
            } else {
                removeSearchHighlight();
            }
        } else if (response instanceof Actions.ActionFontSettings) {

        } else if (response instanceof Actions.ActionReaderMode) {
            changeReaderMode(((Actions.ActionReaderMode) response).getMode());
        } else if (response instanceof Actions.ActionReaderFontSize) {
            changeReaderFont(((Actions.ActionReaderFontSize) response).getSize());
        } else if (response instanceof Actions.ActionToggleTextSelection) {
            toggleTextSelectionFeature(((Actions.ActionToggleTextSelection) response).getStatus());
        } else if (response instanceof Actions.ActionSetHighlightActionView) {
            setupClientPopupActionView(response);
        } else if (response instanceof Actions.ActionHighlightText) {
            showCustomHighlight(((Actions.ActionHighlightText) response).getHighlightVo());
        } else if (response instanceof Actions.ActionSearchHighlightColor) {
            Actions.ActionSearchHighlightColor actionSearchHighlightColor = (Actions.ActionSearchHighlightColor) response;
            setSearchHighlightColor(actionSearchHighlightColor.getTextColor(), actionSearchHighlightColor.getBackgroundColor());
        } else if (response instanceof Actions.ActionSetReaderBackgroundColor) {
            setReaderBackgroundColor(((Actions.ActionSetReaderBackgroundColor) response).getBackgroundColor());
        } else if (response instanceof Actions.ActionSetReaderFontColor) {
            setReaderFontColor(((Actions.ActionSetReaderFontColor) response).getFontColor());
        } else if (response instanceof Actions.ActionFontFamily) {
            setReaderFontFamily(((Actions.ActionFontFamily) response).getFont());
        } else if (response instanceof Actions.ActionPlayBook) {
            Actions.ActionPlayBook actionPlayBook = (Actions.ActionPlayBook) response;
            // A book object wins over a path; a path with a token goes through validateplayBook, a
            // path alone through playBook, and an empty path does nothing.
            if (actionPlayBook.getBook() != null) {
                playBook(actionPlayBook.getBook());
            } else if (!"".equals(actionPlayBook.getBookPath()) && !"".equals(actionPlayBook.getUserToken())) {
                validateplayBook(actionPlayBook.getBookPath(), actionPlayBook.getBookId(), actionPlayBook.getUserToken());
            } else if (!"".equals(actionPlayBook.getBookPath())) {
                playBook(actionPlayBook.getBookPath(), actionPlayBook.getBookId());
            }
        } else if (response instanceof Actions.ActionDeleteHighlight) {
            deleteHighlight(((Actions.ActionDeleteHighlight) response).getHighlightObj());
        } else if (response instanceof Actions.ActionHideLoader) {
            hideLoader();
        } else if (response instanceof Actions.ActionHideDefaultActionButtons) {
            hideFloatingActionButtons();
        } else if (response instanceof Actions.ActionResetFontSettings) {
            resetFontSettings();
        } else if (response instanceof Actions.ActionChangeFontStyle) {
            try {
                changeFontStyle(((Actions.ActionChangeFontStyle) response).getStyle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response instanceof Actions.ActionTextAlignment) {
            changeTextAlignment(((Actions.ActionTextAlignment) response).getAlignment());
        } else if (response instanceof Actions.ActionClearAllHighlights) {

        } else if (response instanceof Actions.ActionClearSearchHighlights) {

        } else if (response instanceof Actions.ActionSetReaderLoaderColor) {
            setLoaderColor(((Actions.ActionSetReaderLoaderColor) response).getLoaderColor());
        } else if (response instanceof Actions.ActionSaveNote) {
            saveNote(((Actions.ActionSaveNote) response).getHighlightObj());
        } else if (response instanceof Actions.ActionSetBookmarkData) {
            setBookmarkData(((Actions.ActionSetBookmarkData) response).getBookmarkdata());
        } else if (response instanceof Actions.ActionNavigatePage) {
            naviagtepage = (Actions.ActionNavigatePage) response;
            navigate(naviagtepage.getBaseUrl(), naviagtepage.getAnchor());
        } else if (response instanceof Actions.ActionMydataNavigatePage) {
            Actions.ActionMydataNavigatePage myDataNaviagtion = (Actions.ActionMydataNavigatePage) response;
            // The anchor is the highlight's "start_end" name, e.g. 12 and 30 give "12_30".
            String anchor = myDataNaviagtion.getHighlightObj().getStartWordId() + "_" + myDataNaviagtion.getHighlightObj().getEndWordId();
            navigateMydata(myDataNaviagtion.getHighlightObj().getChapterName(), anchor);
        } else if (response instanceof Actions.ActionLoadAsset) {
            Actions.ActionLoadAsset actionLoadAsset = (Actions.ActionLoadAsset) response;
            // Highlights of the folio are loaded on the thread pool and drawn by the page with
            // renderAllHighlight.
            new HighlightAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionLoadAsset.getFolioId());
        } else if (response instanceof Actions.ActionTOBNavigatePage) {
            navigateTOB(((Actions.ActionTOBNavigatePage)(response)).getTobtObj());
        } else if (response instanceof Actions.HandleSettingPanelSeekBarSize) {

            Actions.HandleSettingPanelSeekBarSize fontSeekBarPr = (Actions.HandleSettingPanelSeekBarSize)response;
            int textPer=100;
            String fontsize ="mediumFont";
            // Step 0..5 picks the zoom and font class, e.g. 3 gives 300% and "largeFont"; other
            // values keep 100% and "mediumFont".
            switch (fontSeekBarPr.getFontSize()){
                case 0: textPer=100;
                    fontsize = "xsmallFont";
                    break;
                case 1:textPer=150;
                    fontsize = "smallFont";
                    break;
                case 2: textPer=250;
                    fontsize = "mediumFont";
                    break;
                case 3: textPer=300;
                    fontsize = "largeFont";
                    break;
                case 4: textPer=350;
                    fontsize = "xlargeFont";
                    break;
                case 5: textPer=400;
                    fontsize = "xxlargeFont";
                    break;

            }
            if(playerEventsListener!=null)
                playerEventsListener.settingPanelComponentHandling(mNightSwitchCompat,mPageSwitchCompact,
                    mSetFontSize);

            if(fontSeekBarPr!=null) {
                    if (fontSeekBarPr.getFontSize()==0) {
                        webView.getSettings().setTextZoom(100);
                    } else {
                        webView.getSettings().setTextZoom(textPer);
                    }
            }
            else webView.getSettings().setTextZoom(300);

            if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")
                    && !scrollMode && !Utility.isDeviceTypeMobile(mcontext)) {
                if(mcontext.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
                    engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                }else {
                    engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                }
            }

            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "font_size", fontsize);
        } else if (response instanceof Actions.SettingPanelScrollSwitchActivate){
            Actions.SettingPanelScrollSwitchActivate scrollSwitchActivate = (Actions.SettingPanelScrollSwitchActivate) response;
            // On: vertical scrolling with pull-to-refresh disabled; off: horizontal paging with
            // pulls in both directions; both reload the page and close the settings window.
            if (scrollSwitchActivate.getOn()) {
                scrollMode = scrollSwitchActivate.getOn();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "vert_hori_type", "V_Scroll");
                isHrmode = false;
                webView.setVerticalScrollBarEnabled(true);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticleScrolling(true);
                Utils.READER_ORIENTATION = 1;
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                reloadWebView();
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            } else {
                scrollMode = scrollSwitchActivate.getOn();
                reloadWebView();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll");
                isHrmode = true;
                Utils.READER_ORIENTATION = 0;
                webView.setVerticleScrolling(false);
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        }
        else if(response instanceof Actions.SettingPanelNightSwitchActivate){
            Actions.SettingPanelNightSwitchActivate nightSwitchActivate = (Actions.SettingPanelNightSwitchActivate) response;
            // The action's background color must be a color string parseColor accepts.
            if(nightSwitchActivate.getOn()) {
                modeColor = nightSwitchActivate.getBackgroundColor();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Night");
                change("Night");
                isday = false;
                pullRefreshWebView.setBackgroundColor(Color.parseColor(modeColor));
            }else{
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Day");
                change("Day");
                isday = true;
                pullRefreshWebView.setBackgroundColor(Color.WHITE);
            }
        }
        else if(response instanceof Actions.PageModeType){
            Actions.PageModeType pageModeType = (Actions.PageModeType)response;
            if(pageModeType.getPageMode().equalsIgnoreCase(PlayerUIConstants.DOUBLE_PAGE_MODE)){
                DisplayMetrics display = mcontext.getResources().getDisplayMetrics();
                int with_device = display.widthPixels / 2;
                int height_device = display.heightPixels;
            }
        }else if(response instanceof  Actions.ActionSetBookmarkView){
            Actions.ActionSetBookmarkView setView = (Actions.ActionSetBookmarkView)response;
            setBookmark(setView.getBookmarkview(), setView.getFolioid());
        } else if(response instanceof Actions.HighlightActivate){
            Actions.HighlightActivate activate = (Actions.HighlightActivate)response;
            // The player mode decides whether highlightDrawCompleted reports new highlights to the
            // host.
            if(activate.getOn()){
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            }else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        }else if(response instanceof Actions.SettingPanelSepiaModeActivate){
            Actions.SettingPanelSepiaModeActivate sepiaModeActivate = (Actions.SettingPanelSepiaModeActivate)response;
            if(sepiaModeActivate.getOn()) {
                modeColor = sepiaModeActivate.getBackgroundColor();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Sepia");
                change("Sepia");
                isday = false;
                pullRefreshWebView.setBackgroundColor(Color.parseColor(modeColor));
            }else{
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Day");
                change("Day");
                isday = true;
                pullRefreshWebView.setBackgroundColor(Color.WHITE);
            }

        }else if(response instanceof Actions.SettingTextAlignClicked){
            Actions.SettingTextAlignClicked settingTextAlignClicked =(Actions.SettingTextAlignClicked)response;
            // The alignment is stored and sent to the page.
            Utils.insertSharedPrefernceStringValues(mcontext,"fontPrefs","text_justification",settingTextAlignClicked.getAlignValue());
            engine.run(JSUtils.buildMethodInvoke("setAlignment", settingTextAlignClicked.getAlignValue()));
        } else if(response instanceof Actions.SetFontFamily){
            Actions.SetFontFamily setFontFamily = (Actions.SetFontFamily)response;
            if(setFontFamily.getFontName()!=null)
            changeFontFamily(setFontFamily.getFontName());
        }
    }

    /**
     * Same chapter: jump to the bookmark path now; other chapter: load it and set PrevChapter so
     * the page scrolls after loading.
     */
    private void  navigateTOB(BookMarkVO tobVo ){


        int chapterID = tobVo.getChapterID();

        // The bookmark's chapter id is used directly as an index into _collPages.
        jumpindex = getIndexFromChapterName(_collPages.get(chapterID).getChapterName());
        getEpubBookMarkDataFromDB();
        if (mCurChapter == jumpindex) {
            engine.run(JSUtils.buildMethodInvoke("jumptobookmark", tobVo.getBookmarkPath().toString()));
        } else {
            try {
                mCurChapter = jumpindex;
                if (mCurChapter < _collPages.size() && mCurChapter >= 0) {
                    if (mCurChapter != _collPages.size())
                        loadChapter(mCurChapter);
                    PrevChapter = true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setBookmarkData(ArrayList<BookMarkVO> bookmarkdata) {
        mAllBookMarkVO = bookmarkdata;
    }

    /**
     * The loader tint is multiplied with the given color.
     */
    private void setLoaderColor(int loaderColor) {
        mPageLoader.getIndeterminateDrawable().setColorFilter(loaderColor,
                PorterDuff.Mode.MULTIPLY);
    }

    private void playBook(ClientBookInfoInterface book) {
        LogReporter.getInstance().info("KitabooSDK", "playBook :" + book.getBookPath() + " " + book.getBookISBN() + " " + book.getBookID());
        LogReporter.getInstance().info("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
        // On a device where checkForM holds and storage permission is missing, this call asks for
        // permission and opens the book once it is granted.
        if (Utils.checkForM() && !isStoragePermissionGranted()) {
            mPendingPlayBook = new Runnable() {
                @Override
                public void run() {
                    playBook(book);
                }
            };
            checkPermissionForMarshmallow();

        } else {
            // The encryption flag is put on the global book before loading, and
            // SampleWebViewClient reads it for each request; InitBook reports back through
            // onSucess.
            GlobalDataHolder.getInstance().getBookVO().setEncrypt(book.isEncrypt());
            new InitBook(getActivity().getApplicationContext(), this, book.getBookID(), book.getBookPath(), book.isEncrypt())
                    .execute();
        }
    }

    private void playBook(String bookPath, Long bookId) {
        LogReporter.getInstance().info("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
        if (Utils.checkForM() && !isStoragePermissionGranted()) {
            mPendingPlayBook = new Runnable() {
                @Override
                public void run() {
                    playBook(bookPath, bookId);
                }
            };
            checkPermissionForMarshmallow();

        } else {
            // Path-only books are opened as not encrypted.
            new InitBook(getActivity().getApplicationContext(), this, bookId, bookPath, false)
                    .execute();
        }
    }

    private void validateplayBook(String bookPath, Long bookId, String userToken) {
        // Opens by path and id; the token is not passed on.
        playBook(bookPath, bookId);
    }

    private void changeReaderMode(String actionReaderMode) {

        String mode;
            mode = actionReaderMode;
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", mode);
            change(mode);

    }

    /**
     * Sizes 1..4 map to extra-small, small, medium and large; other sizes give "smallFont".
     */
    private void changeReaderFont(int size) {
        String fontSize = "smallFont";

            switch (size) {
                case 1:
                    fontSize = "xSmallFont";
                    break;
                case 2:
                    fontSize = "smallFont";
                    break;
                case 3:
                    fontSize = "mediumFont";
                    break;
                case 4:
                    fontSize = "largeFont";
                    break;
            }
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "font_size", fontSize);
            fontchange(fontSize);

    }

    /**
     * Adds or removes the page's selection listener.
     */
    private void toggleTextSelectionFeature(boolean shouldEnable) {
        if (shouldEnable) {
            engine.run(JSUtils.buildMethodInvoke("addListner"));
        } else {
            engine.run(JSUtils.buildMethodInvoke("removeListener"));
        }
    }

    /**
     * Uses the client pop-up's search text as the highlighted text, then creates or edits the
     * highlight.
     */
    private void showCustomHighlight(HighlightVO highlightVo) {
        try {
            String textColor = highlightVo.getTextColor();
            String backgroundColor = highlightVo.getColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clientHighlightActionView != null) {
            highlightedText = clientHighlightActionView.getSearchText();
        }
        highlightText(highlightVo);
    }

    /**
     * Wraps the client's own dismiss listener so the page selection is cleared first and the
     * client is notified after.
     */
    private void setupClientPopupActionView(Object response) {
        clientHighlightActionView = ((Actions.ActionSetHighlightActionView) response).getHighlightActionView();
        customPopupDismissListener = clientHighlightActionView.getPopupDismissListener();
        clientHighlightActionView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearHighlightSelection();
                if (customPopupDismissListener != null) {
                    customPopupDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Replaces the color object used by every later doSearch call.
     */
    private void setSearchHighlightColor(String textColor, String backgroundColor) {
        searchHighlightColorObject = new JSONObject();
        try {
            searchHighlightColorObject.put("textColor", textColor);
            searchHighlightColorObject.put("backgroundColor", backgroundColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setReaderFontColor(String fontColor) {
        engine.run(JSUtils.buildMethodInvoke("changeTextColor", fontColor));
    }

    private void setReaderBackgroundColor(String backgroundColor) {
        engine.run(JSUtils.buildMethodInvoke("changeBackgroundColor", backgroundColor));
    }

    private void setReaderFontFamily(FONT font) {
        engine.run(JSUtils.buildMethodInvoke("setFontName", font.getFont()));
    }

    private void hideLoader() {
        mPageLoader.setVisibility(View.GONE);
    }


    private void hideFloatingActionButtons() {
        hideFloatingButtons = true;
    }

    /**
     * Stores and applies Day and "smallFont", then asks the page to remove custom fonts.
     */
    private void resetFontSettings() {
        Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Day");
        change("Day");
        Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "font_size", "smallFont");
        fontchange("smallFont");
        engine.run(JSUtils.buildMethodInvoke("removeFonts"));
    }

    /**
     * Puts font_style in highlightObject; a new highlight requests the selection range, while an
     * existing one is edited, and EDIT_HIGHLIGHT sends the style with its colors.
     */
    private void changeFontStyle(FONT_STYLE font_style) throws JSONException {
        if (mCurrHighlightVO == null) {
            mCurrHighlightVO = new HighlightVO();
            mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
            mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());
            mCurrHighlightVO.setDateTime(Utils.getDateTime());
            mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");
            mCurrHighlightVO.setMode("N");
            mCurrHighlightVO.setSyncStatus(false);
            mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
            mCurrHighlightVO.setCommentVos(new ArrayList<>());
            mCurrHighlightVO.setActionTakenStatus("Y");
            mCurrHighlightVO.setSharedDataChanged(false);
            mCurrHighlightVO.setHighlightedText(highlightedText);
            mCurrHighlightVO.setChangeStyleAction(true);
            highlightObject = new JSONObject();
            highlightObject.put("font_style", font_style.getStyle());
            mHandler.sendEmptyMessage(GET_SELECTION_RANGE);
        } else {
            mStartWordId = mCurrHighlightVO.getStartWordId();
            mEndWordId = mCurrHighlightVO.getEndWordId();
            mNoteData = mCurrHighlightVO.getNoteData();
            mCurrHighlightVO.setChangeStyleAction(true);
            if (highlightObject == null) {
                highlightObject = new JSONObject();
            }
            highlightObject.put("font_style", font_style.getStyle());
            mHandler.sendEmptyMessage(EDIT_HIGHLIGHT);
        }
    }

    private void changeTextAlignment(TEXT_ALIGNMENT alignment) {
        engine.run(JSUtils.buildMethodInvoke("changeTextAlign", alignment.getAlignment()));
    }

    private void changeFontFamily(String fontFamily) {
        engine.run(JSUtils.buildMethodInvoke("changeFontFamily", fontFamily));
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionForMarshmallow() {
        // Read and write storage are both requested when read access is missing; the result
        // arrives in onRequestPermissionsResult.
        int storagePermissionGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storagePermissionGranted != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    private boolean isStoragePermissionGranted() {
        int storagePermissionGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storagePermissionGranted != PackageManager.PERMISSION_GRANTED)
            return false;
        else
            return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
            } else if (mPendingPlayBook != null) {
                Runnable pending = mPendingPlayBook;
                mPendingPlayBook = null;
                pending.run();
            }
        }
    }

    /**
     * Steps 1..4 give extra-small to large; any other step gives "smallFont".
     */
    private String getFontClass(int fontId) {
        if (fontId == 1) {
            return "xSmallFont";
        } else if (fontId == 2) {
            return "smallFont";
        } else if (fontId == 3) {
            return "mediumFont";
        } else if (fontId == 4) {
            return "largeFont";
        }
        return "smallFont";
    }

    /**
     * Inverse of getFontClass, ignoring case: "largeFont" gives 4, an unknown class gives 2.
     */
    private int getFontState(String fontClass) {
        for (int i = 1; i <= 4; i++) {
            if (getFontClass(i).equalsIgnoreCase(fontClass)) {
                return i;
            }
        }
        return 2;
    }


    private String getLastVisitedPageID() {
        return "";
    }

    private boolean setLastVisitedPageID(final String lastVisitedPageID) {

        return false;
    }

    @Override
    public void deleteClicked() {
    }

    @Override
    public void isMarkupOpened(boolean isOpened) {
    }

    @Override
    public void mathJaxRenderingComplete() {
    }

    @Override
    public void noteloaded() {
    }

    @Override
    public void onPageLoadCompleted(int pageIndex) {
    }

    @Override
    public void onPageLoadStart() {
    }

    @Override
    public void onStickyNoteShareSettingCancelClick() {
    }

    @Override
    public void onStickyNoteShareSettingShareClick() {
    }

    @Override
    public void returnViewHeightWidth(String heightWidth) {
    }

    @Override
    public void saveHighlightRangeData(String rangeData) {
    }

    public void savePageTrackingData(int pageIndex, boolean isFinal) {
    }

    @Override
    public void scaleValueForFixedLayout(String scaleValue) {
    }

    @Override
    public void webViewTouched() {
    }

    /**
     * Marks a sync as running and reads the last synced time for the user and book from the
     * database.
     */
    public class FetchAndSaveUGCAsync extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            userVO = GlobalDataHolder.getInstance().getUserVO();
            bookVO = GlobalDataHolder.getInstance().getBookVO();
            isSynching = true;
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            String lastSyncedOnDate = DatabaseManager.getInstance(getActivity().getApplicationContext()).getLastSyncedDateTime(userVO.getUserID(), bookVO.getBookID());
            if (lastSyncedOnDate != null && lastSyncedOnDate.length() > 1) {
                lastSyncedOn = lastSyncedOnDate;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    public void prefinish() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Web client for chapter pages: it blocks navigation, logs loading and serves encrypted media
     * from decrypted files.
     */
    private class SampleWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the web view from following any link itself.
            return true;
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            LogReporter.getInstance().info(EpubPlayerView.class.getName(), "onLoadResource " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogReporter.getInstance().info(EpubPlayerView.class.getName(), "onPageStarted" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogReporter.getInstance().info(EpubPlayerView.class.getName(), "onPageFinished" + url);
            if ((!url.equals("about:blank") || view.getTag() == null) && url.contains("#")) {
                url.split("#");
            }
            // A pending anchor is reached after each finished page load.
            if (anchor != null && !anchor.isEmpty()) {
                jumpToAnchor(anchor);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Encrypted books take valid URLs from getResource, other books get the default
            // handling, and invalid URLs get null so the web view loads them itself.
            if (URLUtil.isValidUrl(request.getUrl().toString())) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                    return getResource(request.getUrl().toString());
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            } else
                return null;
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (URLUtil.isValidUrl(url)) {
                if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                    return getResource(url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            } else
                return null;
        }

        /**
         * MIME type from the URL's extension, or null when the extension is unknown.
         */
        public String getMimeType(String url) {
            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return type;
        }

        // Serves images, audio and video of an encrypted book from their decrypted assets; other resources get no response.
        public WebResourceResponse getResource(String url) {
            // The suffix is checked in lower case, so ".PNG" matches; images are read fully into
            // memory, while audio and video are streamed from the file getAssetFromPath returns.
            if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp") || url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
                try {
                    URL sUrl = new URL(url);
                    File file = new File(sUrl.getFile());
                    File assetFile = (File) ConversionUtils.getAssetFromPath(getActivity(), file.getAbsolutePath(), ConversionUtils.TYPE_IMAGE_FILE, file.getName());
                    byte[] image = FileUtils.readFileToByteArray(assetFile);
                    ByteArrayInputStream imageStream = new ByteArrayInputStream(image);
                    return new WebResourceResponse(getMimeType(url), "UTF-8", imageStream);
                } catch (Exception e) {
                    LogReporter.getInstance().error("KitabooSDK", "", e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".aac") || url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
                try {
                    URL sUrl = new URL(url);
                    File file = new File(sUrl.getFile());
                    String path = (String) ConversionUtils.getAssetFromPath(getActivity(), file.getAbsolutePath(), ConversionUtils.TYPE_AUDIO, file.getName());
                    FileInputStream in = new FileInputStream(new File(path));
                    return new WebResourceResponse(getMimeType(url), "UTF-8", in);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault()).endsWith(".wmv") || url.toLowerCase(Locale.getDefault()).endsWith(".webm") || url.toLowerCase(Locale.getDefault()).endsWith(".avi") || url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
                try {
                    URL sUrl = new URL(url);
                    File file = new File(sUrl.getFile());
                    String path = (String) ConversionUtils.getAssetFromPath(getActivity(), file.getAbsolutePath(), ConversionUtils.TYPE_VIDEO, file.getName());
                    File f = new File(path);
                    FileInputStream videoStream = new FileInputStream(f);
                    return new WebResourceResponse(getMimeType(url), "UTF-8", videoStream);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }
            }
            // Other types, and any failure above, fall through to null so the web view loads the
            // request normally.
            return null;
        }
    }


    private class BookOpenTask extends AsyncTask<Void, Void, String> {

        File maindata;

        /**
         * Created on the UI thread, so the page lists are reset before the background work fills
         * them.
         */
        public BookOpenTask() {
            _collPages=new ArrayList<>();
            listUserpagevo=new ArrayList<>();
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Builds one PageVO and one UserPageVO per spine index i, with chapter id, page id and
            // folio id all set to i, and the bookmark for that chapter from the database.
            try {
                mEpubManager = new EpubManager(getActivity());
                mEpubManager.initEpub(mBook);
                for (int i = 0; i < mToc.getSpines().size(); i++) {
                    PageVO pageVO = new PageVO();
                    pageVO.setChapterID(i);
                    pageVO.setChaptertittle(getChapterTittle(mToc.getSpines().get(i)));
                    pageVO.setPageID(i);
                    pageVO.setFolioID("" + i);
                    pageVO.setChapterName(mToc.getSpines().get(i));
                    pageVO.setOpenTimeStamp(Utils.getDateTime());
                    pageVO.setBookmarkVo(DatabaseManager.getInstance(getActivity()).
                            getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), "" + i, GlobalDataHolder.getInstance().getBookVO().getBookID()));
                    _collPages.add(pageVO);

                    UserPageVO userPageVO = new UserPageVO();
                    userPageVO.setChapterID(i);
                    userPageVO.setPageID(i);
                    listUserpagevo.add(userPageVO);
                }
                UserPageVO[] arr = new UserPageVO[listUserpagevo.size()];
                UserPageVO[] obj = listUserpagevo.toArray(arr);
                _collUserPageVo.add(obj);


                GlobalDataHolder.getInstance().setPageCollection(_collPages);
                GlobalDataHolder.getInstance().getBookVO().setPageViewerPageColl(_collUserPageVo);
                GlobalDataHolder.getInstance().setSearchText("");
                String lastVisitedPage = GlobalDataHolder.getInstance().getLastVisitedPage();
                // A valid saved JSON position restores the chapter index; books with one chapter
                // always start at 0.
                if (!lastVisitedPage.isEmpty() && !lastVisitedPage.equalsIgnoreCase("0") && isJSONValid(lastVisitedPage)) {
                    lastvisitedData = new JSONObject(lastVisitedPage);
                    mCurChapter = Integer.parseInt(lastvisitedData.getString("chapterid"));
                    if (_collPages.size() == 1) {
                        mCurChapter = 0;
                    }
                } else {
                    _currentPageVO = _collPages.get(0);
                }
                _currentPageVO = _collPages.get(mCurChapter);

                String val = EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + _currentPageVO.getChapterName();
                GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
                // The chapter file is processed and its path returned; any failure returns an
                // empty string, which onPostExecute turns into the error alert.
                maindata = EpubEngine.preProcess(val, getActivity());
                LogReporter.getInstance().debug("KitabooSDK",getResources().getString(R.string.openbook_msg_tag )+getResources().getString(R.string.epub_loaded_msg));
                return maindata.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Reports the book to the host, loads the chapter file and sets up pulls: the first
            // chapter pulls only from the end, the last only from the start, and a single chapter
            // disables pulling.
            if (!result.isEmpty()) {
                Log.e("onPostExecute", "started");
                mBook.setAllPageColl(_collPages);
                if (null != playerEventsListener) {
                    playerEventsListener.onBookLoaded(mBook);
                    playerEventsListener.onPageLoadingStart(_currentPageVO);
                    IPage[] iPage = new IPage[]{
                            _currentPageVO
                    };
                    playerEventsListener.onPageChanged(mCurChapter, iPage);
                }
                webView.loadUrl("file:///" + result);
                // Layout flag 1 is for fixed-layout books and 0 for reflowable ones.
                webView.setLayout(GlobalDataHolder.getInstance().isEPubFixedLayout() ? 1 : 0);

                if (Utils.READER_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (mCurChapter == 0) {
                        pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        if (_collPages.size() - 1 == 0) {
                            pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else if (mCurChapter == _collPages.size() - 1) {
                        pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Pull labels name the neighbouring chapters: with 5 chapters at index 2, the
                    // end label shows chapter 3's title and the start label chapter 1's.
                    int neighbourChapter = mCurChapter + 1;
                    if (ishaveNextOrPreviousChapter(neighbourChapter)) {
                        pullRefreshWebView.setPullLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                        pullRefreshWebView.setRefreshingLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                        pullRefreshWebView.setReleaseLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    neighbourChapter = mCurChapter - 1;
                    if (ishaveNextOrPreviousChapter(neighbourChapter)) {
                        pullRefreshWebView.setPullLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                        pullRefreshWebView.setRefreshingLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                        pullRefreshWebView.setReleaseLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    webView.setVerticleScrolling(true);
                } else {
                    webView.setVerticleScrolling(false);
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    webView.setSrollWidth(EpubPageHelper.getObject().getmBookWidth());
                }
                Log.e("onPostExecute", "finished");
                isHrmode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");
            } else {
                showBookErrorAlert();
            }

        }

    }

    /**
     * Loads one chapter: shows the loader, processes the chapter file in the background and loads
     * it, then sets the pull directions and labels.
     */
    class loadPageData extends AsyncTask<PageVO, Void, File> {

        protected void onPreExecute() {
            super.onPreExecute();
            webView.post(new Runnable() {
                @Override
                public void run() {
                    mPageLoader.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        protected File doInBackground(PageVO... params) {
            try {
                _currentPageVO = params[0];
                GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
                String val = EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + _currentPageVO.getChapterName();
                return EpubEngine.preProcess(val, getActivity());
            } catch (EbookException e) {
                e.printStackTrace();
                // On EbookException a File for "tmp.txt" is returned and its absolute path is
                // loaded instead.
                return new File("tmp.txt");
            }
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            webView.loadUrl("file:///" + result.getAbsoluteFile().getAbsolutePath());
            if (Utils.READER_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                // Chapter 0 pulls only from the end, the last chapter only from the start, and
                // other chapters keep both directions.
                if (mCurChapter == 0) {
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else if (mCurChapter == _collPages.size()) {
                     if (_collPages.size() - 1 == 0) {
                        pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else if (mCurChapter == _collPages.size() - 1) {
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                int neighbourChapter = mCurChapter + 1;
                if (ishaveNextOrPreviousChapter(neighbourChapter)) {
                    pullRefreshWebView.setPullLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                    pullRefreshWebView.setRefreshingLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                    pullRefreshWebView.setReleaseLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                }
                neighbourChapter = mCurChapter - 1;
                if (ishaveNextOrPreviousChapter(neighbourChapter)) {
                    pullRefreshWebView.setPullLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefreshWebView.setRefreshingLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefreshWebView.setReleaseLabel(_collPages.get(neighbourChapter).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                }

            } else {
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

            }
        }

    }

    /**
     * Serializes a folio's highlights to JSON for the page; forLastpostion picks drawing them, or
     * clearing them and leaving the reader.
     */
    public class HighlightAsyncTask extends AsyncTask<String, Void, String> {

        private boolean forLastpostion;

        public HighlightAsyncTask(boolean forLastpostion) {
            this.forLastpostion = forLastpostion;
        }

        @Override
        protected String doInBackground(String... params) {

            GlobalDataHolder.getInstance().getBookVO();
            GlobalDataHolder.getInstance().getUserVO();

            mAllHighlightVO = SDKManager.getInstance().getAllHighlightVO(params[0]);
            JSONArray highlightjsonArray = new JSONArray();
            if (mAllHighlightVO != null && mAllHighlightVO.size() > 0) {
                for (HighlightVO tvo : mAllHighlightVO) {
                    try {
                        JSONObject jstvo = new JSONObject();
                        jstvo.put("mUSerShareColl", tvo.getUserShareColl());
                        jstvo.put("mNoteData", tvo.getNoteData());
                        jstvo.put("mMode", tvo.getActionTakenStatus());
                        jstvo.put("mHighlightedText", tvo.getHighlightedText());
                        jstvo.put("mChapterName", tvo.getChapterName());
                        jstvo.put("mColor", tvo.getColor());
                        jstvo.put("mCommentVos", tvo.getCommentVos());
                        jstvo.put("mCreatedByUserVO", tvo.getCreatedByUserVO());
                        jstvo.put("mDateTime", tvo.getDateTime());
                        jstvo.put("mFolioID", tvo.getFolioID());
                        jstvo.put("mEndWordId", tvo.getEndWordId());
                        jstvo.put("mUgcID", tvo.getUGCID());
                        jstvo.put("mIsImportant", tvo.isImportant());
                        jstvo.put("mIsSharedDataChanged", tvo.isSharedDataChanged());
                        // The text color is set to white on the highlight objects themselves
                        // before they are written.
                        tvo.setTextColor("#ffffff");
                        jstvo.put("mIsSynced", tvo.getSyncStatus());
                        jstvo.put("isNoteShared", tvo.isNoteShared());
                        jstvo.put("id", tvo.getLocalID());
                        jstvo.put("mStartWordId", tvo.getStartWordId());
                        jstvo.put("mChapterId", tvo.getChapterId());
                        jstvo.put("firstHighlightNote", tvo.isFirstHighlightNote());
                        jstvo.put("mXPos", tvo.getX());
                        jstvo.put("mYPos", tvo.getY());

                        String newClr;

                        // Highlights created by another user are shown read-only in a fixed color
                        if (tvo.getCreatedByUserVO().getUserID() != (GlobalDataHolder.getInstance().getUserVO().getUserID())) {
                            jstvo.put("isNoteShared", true);
                            newClr = "#" + getActivity().getResources().getString(R.string.highlight_read_only_color);
                        } else {
                            jstvo.put("isNoteShared", false);
                            newClr = tvo.getColor();
                        }
                        jstvo.put("textColor", tvo.getTextColor());
                        jstvo.put("backgroundColor", newClr);
                        highlightjsonArray.put(jstvo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return highlightjsonArray.toString();
        }

        @Override
        protected void onPostExecute(String strJsonArray) {
            super.onPostExecute(strJsonArray);
            isHrmode = Utils.getSharedPreferenceStringValue(getContext(), "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");
            // false draws every highlight; true clears them, asks for the position, restores
            // encrypted files and goes back.
            if (!forLastpostion) {
                engine.run(JSUtils.buildMethodInvoke("renderAllHighlight", strJsonArray, isHrmode));
            } else {
                engine.run(JSUtils.buildMethodInvoke("clearAllHighlightAndGetPostion", strJsonArray, isHrmode));
                removeEncryptedFiles();
                prefinish();
                getActivity().onBackPressed();
            }
        }

    }
    /**
     * Runs on the timer thread and only queues SHOW_HIGHLIGHT_POPUP, so the pop-up is shown on
     * mHandler's thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
           mHandler.sendEmptyMessage(SHOW_HIGHLIGHT_POPUP);
        }
    }
}
