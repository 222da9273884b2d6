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

/**
 * Reader fragment that hosts the EPUB web view, its pop-ups and settings, and receives callbacks
 * from the book loader, highlight pop-up, dialogs and page events. The host activity must
 * implement OnPlayerEventsListener and be an AppCompatActivity, because onAttach and onSucess cast
 * it to both.
 */
public class EpubPlayerView extends Fragment
        implements EpubConstants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack, OnPagination, DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

    private static final int ACTION_ID_DELETE = 1004;
    private static final int ACTION_ID_HIGHLIGHT_RED = 1002;
    private static final int ACTION_ID_HIGHLIGHT_YELLOW = 1001;
    private static final int ACTION_ID_SEARCH = 1003;
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2001;
    public static boolean flag = false;
    /**
     * Static, so it is shared by every instance of this fragment and outlives each one.
     */
    private static FetchSyncAdapterFinishListener mSyncAdapterFinishListener;
    private static BookMarkSaveFinishListener mBookMarkSaveFinishListener;

    String highlightedText = "";
    private JSONObject highlightObject;
    private JSONObject lastvisitedData;
    private JavaScriptExecutor engine;
    private int mStartWordId = -1;
    private int mEndWordId = -1;
    private boolean scrollMode;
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
    private ArrayList<BookMarkVO> mAllBookMarkVO;
    private ArrayList<HighlightVO> mAllHighlightVO;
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
    private Boolean isFabOpen = false;
    private boolean isResouceClick;
    private boolean hideFloatingButtons;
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

    private int mTappedX;
    private int mTappedY;
    private boolean noteClicked = false;
    private HighlightVO mCurrHighlightVO = null;
    private String mNoteData = "";
    private boolean mIsImportant = false;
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
    private int WEBCLICK_VALAUE = 1003;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private Boolean mSearchviewOpen = false;
    private boolean isconfigchanged = false;

    private final String TYPE_INCREASE = "add";
    private final String TYPE_DECREASE = "deleted";
    private final String TYPE_SHARED = "shared";
    private RxBus rxBus;
    private CompositeDisposable compositeDisposable;
    static boolean isSynching;


    private int posLeft;
    private int posTop;
    private int mTotalHeight;
    private EpubManager mEpubManager;

    private BookVO mBook = new BookVO();
    BookVO bookVO;
    private TableOfContent mToc = new TableOfContent();
    public String mData;
    private View rootView;
    private int mCurChapter = 0;
    private int mFontSizeState = 3;
    private boolean mSettingVisible = false;
    private SharedPreferences pref;
    private String mSharedEmailID;
    private boolean fromMydata = false;
    private TextHighlightSupport highlightSupport;
    private ArrayList<SearchItemVO> mSearchArrayList = new ArrayList<>();
    private Bundle mBundle;
    private String anchor;
    private boolean fromSearch = false;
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
    private ArrayList<PageVO> _collPages;
    private PageVO _currentPageVO;
    private boolean PrevChapter = false;
    IconDrawable menuDrawable;
    private String seachtextpara;
    private JSONObject searchHighlightColorObject;
    private Context mcontext;
    private String highlightdata;
    private String highlightName;
    UserVO userVO;
    private Typeface ttf;
    private String ua;
    private int jumpindex;

    boolean isRequestSuccessful = false;
    String lastSyncedOn = "1970-01-01 00:00:01";
    private Timer timer = new Timer();
    private VideoEnabledWebChromeClient videoEnabledWebChromeClient;
    private ArrayList<UserPageVO[]> _collUserPageVo;

    private boolean isday = false;
    private String modeColor = "";
    private boolean isHrmode = false;
    private int X = 0;
    private boolean isPageLoad = false;
    private int counter = 0;
    private int page_no = 0;
    private boolean firsttime = true;
    private ArrayList<View> views = new ArrayList<>();

    // Runs highlight and selection actions on the page's JavaScript and shows or hides the highlight pop-up.
    Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 400:
                    // mRangeObj must hold the current range before messages 400 and 405 are sent.
                    engine.run(JSUtils.buildMethodInvoke("addHighlight", mRangeObj));
                    break;
                case 402:
                    showHighlightDialogWithRect();
                    break;
                case 403:
                    // The name joins the start and end word ids, so ids 12 and 40 give "12_40".
                    // Message 404 clears the highlight by this same name.
                    highlightName = mStartWordId + "_" + mEndWordId;

                    // Re-read on every edit so a switch between horizontal and vertical scrolling
                    // after load is honoured. A missing preference counts as horizontal.
                    isHrmode = Utils.getSharedPreferenceStringValue(getContext(), "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");

                    final boolean hasnote = !mNoteData.isEmpty();

                    final String impcolor = mIsImportant ? "importantHighlight" : "normalHighlight";
                    try {
                        // One JSON object is reused across edits. Each put below overwrites the
                        // previous value for that key.
                        if (highlightObject == null)
                            highlightObject = new JSONObject();
                        // mCurrHighlightVO must be set before message 403 is sent.
                        highlightObject.put("textColor", mCurrHighlightVO.getTextColor());
                        highlightObject.put("backgroundColor", mCurrHighlightVO.getColor());
                        highlightObject.put("name", highlightName);
                        highlightObject.put("hasNote", hasnote);
                        highlightObject.put("impcolor", impcolor);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Arguments are the highlight object, the note flag, the colour class, the
                    // horizontal-mode flag and false, in that order.
                    engine.run(JSUtils.buildMethodInvoke("editCustomHighlight", highlightObject, hasnote, impcolor, isHrmode, false));

                    // The selection state is reset only after the script call has used it, so the
                    // next selection starts from no word ids, no note and not important.
                    mStartWordId = -1;
                    mEndWordId = -1;
                    mNoteData = "";
                    mIsImportant = false;
                    dismissHighlightPopUp();
                    break;

                case 404:
                    engine.run(JSUtils.buildMethodInvoke("clearHighlight", highlightName));
                    break;
                case 405:
                    engine.run(JSUtils.buildMethodInvoke("getHighlightedText", mRangeObj));
                    break;
                case 407:
                    engine.run(JSUtils.buildMethodInvoke("getSelectionRangeForNote"));
                    break;
                case 408:
                    engine.run(JSUtils.buildMethodInvoke("getSelectionRange"));
                    break;
                case 409:
                    try {
                        noteClicked = false;
                        mHighlightPopUp.setOnEditMode(false);

                        if (mCurrHighlightVO != null) {
                            // The second argument is true only when no existing highlight is being
                            // edited.
                            mHighlightPopUp.setMode(isday, false);

                        } else {
                            mHighlightPopUp.setMode(isday, true);

                        }
                        // The first display places the pop-up at X, posTop relative to
                        // mAssetLayout. Once it is showing it is only moved, and -1, -1 keep its
                        // current width and height.
                        if (!mHighlightPopUpWindow.isShowing()) {
                            mHighlightPopUpWindow.showAtLocation(mAssetLayout, Gravity.NO_GRAVITY, X, posTop);
                            // The pen shows as selected only for an existing highlight marked
                            // important.
                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null && mCurrHighlightVO.isImportant());
                        } else {
                            mHighlightPopUpWindow.update(X, posTop, -1, -1);
                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null && mCurrHighlightVO.isImportant());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 410:
                    dismissHighlightPopUp();
                    break;
                case 411:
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
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
        // Throws ClassCastException if the host does not implement OnPlayerEventsListener.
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

        // onAttach has already run by this point, so the listener is set.
        playerEventsListener.onReaderAttached();
        // 0 means horizontal paging and 1 vertical scrolling. The match ignores case, and a
        // missing preference gives 0.
        if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll"))
            Utils.READER_ORIENTATION = 0;
        else
            Utils.READER_ORIENTATION = 1;
        return rootView;

    }

    private void setBookmark(View view, String id) {
        // Only the first call adds a view. Later calls keep the bookmark view already shown.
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
            // The container size is the full display size in pixels, taken from display metrics.
            GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
            GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);

            GlobalDataHolder.getInstance().setScreenOrientation(Utils.getDeviceOrientation(getActivity()));
            GlobalDataHolder.getInstance().setOpenTimeStamp(Utils.getDateTime());
            // Home and up controls are turned off only when the activity has an action bar.
            ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionbar != null) {
                actionbar.setHomeButtonEnabled(false);
                actionbar.setDisplayHomeAsUpEnabled(false);
                actionbar.setDisplayShowHomeEnabled(false);
            }
            // This WebView is created only to read the default user agent string.
            WebView webview = new WebView(getActivity());
            ua = webview.getSettings().getUserAgentString();
            // The helper receives the display size from Display.getSize, separately from the
            // metrics stored above.
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int mBookWidth = point.x;
            int mBookHeight = point.y;
            EpubPageHelper.getObject().setmBookHeight(mBookHeight);
            EpubPageHelper.getObject().setmBookWidth(mBookWidth);
            // The book's original type is passed to the helper before the next line forces it to
            // EPUB, so the helper sees the type the book arrived with.
            EpubPageHelper.getObject().setBookTyep(mBook.getBookType().toString());
            mBook.setBookType(BOOK_TYPE.EPUB);
            // The table of contents is built from the book after its type has been set to EPUB.
            mToc = EpubPageHelper.getObject().getTOC(mBook, getActivity().getApplicationContext());
            mUgcSharedCount = (TextView) rootView.findViewById(R.id.ugc_share_count);
            videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);
            // The two views looked up above must exist before initUI runs.
            initUI();
            // Runs on the thread pool rather than AsyncTask's default serial executor, so opening
            // the book is not queued behind other tasks.
            new BookOpenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
