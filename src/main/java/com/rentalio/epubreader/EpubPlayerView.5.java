package com.rentalio.epubreader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.customview.IconDrawable;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.PullToRefreshBase;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import com.rentalio.renderer.utility.Utility;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader fragment that shows one chapter of _collPages at a time in an EpubWebView. It drives the
 * page content by running JavaScript through engine, so engine must exist before any method here
 * that calls engine.run.
 */
public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack,
        NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener,
        ITouchCallBack, OnPagination, DialogInterface.OnDismissListener, ShareDialog.ShareBookListner,
        SignupDialog.SignupListener, InitBook.callback {

    /**
     * Index into _collPages of the shown chapter. Pulling up past the last chapter leaves it equal
     * to _collPages.size(), one past the end, with the last chapter still on screen.
     */
    private int mCurChapter;
    private TableOfContent mToc;
    private boolean isday;

    private ActionLayout mAssetLayout;

    private boolean scrollMode;

    /* layout setting control */

    private TextView mModeHeader;
    private TextView mDayMode;
    private TextView mNightMode;
    private TextView mFontIncrease;
    private TextView mFontDecrease;
    private TextView mFontPercent;
    private RelativeLayout mActionLayout;
    private RelativeLayout mSettingLayout;
    private TextView mSettingsHeader;
    private View mActionLayoutDivider;
    private RelativeLayout mLayOver;

    private PullToRefreshWebView2 pullRefreshWebView;
    private EpubWebView webView;
    private JavaScriptExecutor engine;
    private TextView mResetLayout;
    private int jumpindex;
    private String seachtextpara;
    private String keyword;
    private View rootView;
    private boolean fromSearch;
    private JSONObject searchHighlightColorObject;
    private OnPlayerEventsListener playerEventsListener;
    private ArrayList<BookMarkVO> mAllBookMarkVO;
    private HighlightActionView clientHighlightActionView;

    private PageVO _currentPageVO;
    private ArrayList<PageVO> _collPages;
    private Context mcontext;
    private String modeColor;
    private Typeface ttf;
    private boolean isHrmode;

    /* changes for new theme */
    private android.view.animation.Animation fab_open, fab_close;
    private com.rentalio.epubreader.customview.IconDrawable shareDrawable, homeDrawable;
    private FloatingActionButton mFloatingbtn, mSettingsbtn, mHomeFloatingbtn, mSearchFloatingbtn, mShareFloatingbtn;
    private com.rentalio.epubreader.customview.IconDrawable settingDrawable, searchDrawable;
    private TextView mUgcSharedCount;


    /**
     * Null or empty href does nothing. The jump is posted to the webview so it runs on the UI
     * thread after pending view work.
     */
    private void jumpTopTOCAncher(final String href) {
        if (href != null && !href.isEmpty()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Horizontal paged mode (H_Scroll and not scrollMode) uses jumpToTOCHr for
                    // every device type and orientation; any other mode uses jumpToTOC.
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

    private String anchor;

    /**
     * Null or empty href does nothing. The inner Handler post defers the JavaScript one more
     * message-loop pass after the webview's own queue.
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
                    // This runs before the inner runnable, so anchor is already empty when
                    // loadToMyDataAncher executes.
                    anchor = "";

                }
            });

        }
    }

    /**
     * index must be inside _collPages, or get throws. The listener receives mCurChapter, not
     * index, so callers set mCurChapter first, as onSearch and the pull handlers do.
     */
    private void loadChapter(int index) {

        _currentPageVO = _collPages.get(index);
        if (playerEventsListener != null) {
            playerEventsListener.onPageLoadingStart(_currentPageVO);
        }

        if (null != playerEventsListener) {
            IPage[] pages = {_currentPageVO};
            playerEventsListener.onPageChanged(mCurChapter, pages);
        }


        // The serial executor runs page loads one at a time in request order, so quick chapter
        // changes cannot finish out of order.
        new loadPageData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, _currentPageVO);

    }

    @Override
    public void broadcastRefresh() { //Update UGC badge.
        // Posted on the badge view so it is updated on the UI thread whichever thread broadcasts.
        if (null != mUgcSharedCount) mUgcSharedCount.post(new Runnable() {
            @Override
            public void run() {
                if (GlobalDataHolder.getInstance().getSharedNewNoteCount() > 0) {
                    mUgcSharedCount.setVisibility(View.VISIBLE);
                    // The count is turned into a String because setText(int) would treat the
                    // number as a resource id.
                    mUgcSharedCount.setText("" + GlobalDataHolder.getInstance().getSharedNewNoteCount());
                    mUgcSharedCount.setTextColor(getResources().getColor(R.color.white));
                } else
                    mUgcSharedCount.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void onSearch(String selectedChapter, String seachtextpara, String keyword) {
        this.seachtextpara = seachtextpara;
        this.keyword = keyword;
        jumpindex = getIndexFromChapterName(selectedChapter);
        // A null chapter name means search in the current chapter, whatever
        // getIndexFromChapterName returned.
        if (selectedChapter == null) {
            jumpindex = mCurChapter;
        }

        // Same chapter: clear old highlights and search now. Other chapter: the text and keyword
        // stay in fields and fromSearch marks the pending search while that chapter loads.
        if (mCurChapter == jumpindex) {
            fromSearch = false;
            int orientation = Utils.READER_ORIENTATION;
            // Both orientations clear the search the same way.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                clearSearch();
            } else {
                clearSearch();
            }
            // Default colors are used only when none were set before.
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
     * Accepts text that parses as either a JSON object or a JSON array.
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
        // One JavaScript call per bookmark. mAllBookMarkVO must be non-null. A null path is sent
        // as the string "null".
        for (BookMarkVO vo : mAllBookMarkVO) {
            engine.run(JSUtils.buildMethodInvoke("addBookMarkAnchor", vo.getBookmarkPath() + ""));
        }
    }

    /**
     * Returns the "page" object. Returns null when the text is not JSON or "page" is missing or
     * not an object, since getJSONObject throws in both cases.
     */
    private JSONObject getPageInfoFromJsonData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            JSONObject pageInfo = obj.getJSONObject("page");
            return pageInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * -1 and _collPages.size() are the one-before and one-past positions that chapter stepping can
     * reach. Any other out-of-range index is caught and also gives false, as does a null entry.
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
     * Case-insensitive URL match, first hit wins. Returns "" when there is no table of contents or
     * no match.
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

    public void clearOldSerachHighlight() {
        fromSearch = false;
        if (fromSearch) {
            this.engine.run(JSUtils.buildMethodInvoke("removeAllSearchElelemt", "document.body"));
        }
    }

    public void fontchange(String fontName) {
        dismissHighlightPopUp();
        // The scroll mode is read again from preferences each time so the script re-lays out for
        // the current mode.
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
     * Day forces a white background. Any other mode uses modeColor only when it is set, otherwise
     * the background is left as is. Color.parseColor throws on a malformed color.
     */
    public void change(String pageMode) {
        dismissHighlightPopUp();
        engine.run(
                JSUtils.buildMethodInvoke("changeMode", pageMode, modeColor));
        if (pageMode.equalsIgnoreCase("Day")) {
            webView.setBackgroundColor(Color.WHITE);
        } else {
            if (!(modeColor == null || modeColor.isEmpty())) {
                webView.setBackgroundColor(Color.parseColor(modeColor));
            }
        }

    }

    private View loadingView;

    /**
     * Everything runs inside one try, so a failure part-way leaves every later view field unset.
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
            // Returning true keeps taps on the settings panel from reaching the webview
            // underneath.
            mSettingLayout.setOnTouchListener(new View.OnTouchListener() { // consume touches on the setting layout
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Any touch on the overlay closes the settings panel and is consumed.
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
                    try {
                        // Index 0 has no previous chapter. Example with 5 chapters: after pulling
                        // past the end mCurChapter is 5, it first drops to 4 (the chapter on
                        // screen), then to 3, which is loaded.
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
                        // Stops at _collPages.size(). Example with 5 chapters: from 4 it becomes 5
                        // and nothing loads, so the last chapter stays shown.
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
            // The reader always starts in vertical scroll mode. Later reads of vert_hori_type in
            // this method see V_Scroll.
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "vert_hori_type",
                    "V_Scroll");
            isHrmode = false;
            webView.setVerticalScrollBarEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticleScrolling(true);
            Utils.READER_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            webView.setParameter((RelativeLayout) rootView.findViewById(R.id.nonVideo_view),
                    (RelativeLayout) rootView.findViewById(R.id.videoview), loadingView, webView);
            // The executor is bound to the webview here; every engine.run in this class relies on
            // it.
            engine = JavaScriptExecutors.newExecutor(webView);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);

            try {

                if (GlobalDataHolder.getInstance().isEPubFixedLayout()) {

                    int orientation = this.getResources().getConfiguration().orientation;

                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // Fixed-layout landscape: the webview is wrapped in a new layout that
                        // centers it at its content size.
                        RelativeLayout rl = new RelativeLayout(getActivity());
                        RelativeLayout.LayoutParams rl_content = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        rl_content.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                        rl.addView(this.webView, rl_content);
                        this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);


                    } else {

                        // Portrait: the existing params are changed in place to center the webview
                        // at its content size. If they are not FrameLayout params the cast throws
                        // and the inner catch skips the centering.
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
            webView.setWebViewClient(new SampleWebViewClient());


            setUpPopUp();

            EpubPageHelper.getObject().getBookTyep().equalsIgnoreCase("FIXED");

            TextSwitcher switcher = (TextSwitcher) rootView.findViewById(R.id.txtpagecount);
            // The switcher calls makeView for each of its child views, so both page-count texts
            // share this style.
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
            // Whatever the saved mode, READER_ORIENTATION ends up portrait.
            Utils.READER_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            // Defaults to Day when no mode is saved. isday mirrors the background chosen here.
            String day_night_mode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode",
                    "Day");
            if (day_night_mode.equalsIgnoreCase("Day")) {
                pullRefreshWebView.setBackgroundColor(Color.WHITE);
                isday = true;
            } else {
                // Any value other than Day gets the dark background.
                pullRefreshWebView.setBackgroundColor(Color.parseColor("#131313"));
                isday = false;
            }
            // A missing font asset throws and is caught by the outer catch.
            ttf = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.kitaboo_font_file_name));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icons are glyphs of the font file named by kitaboo_font_file_name, drawn at 24dp. The
     * menu button is hidden but still styled. The visible buttons are half transparent.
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

    IconDrawable menuDrawable;

}
