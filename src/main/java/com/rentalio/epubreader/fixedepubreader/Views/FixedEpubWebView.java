package com.rentalio.epubreader.fixedepubreader.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.JSUtils;
import com.rentalio.epubreader.JavaScriptExecutor;
import com.rentalio.epubreader.JavaScriptExecutors;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.datamodel.BookMarkVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.Interfaces.JsValueCallback;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebviewCallBack;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.pulltorefresh.OnPagination;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPagination so that the JsValueCallback, which receives this view through
 * setJSCallBack in initJS, can hand page events to the methods below.
 */
public class FixedEpubWebView extends WebView implements OnPagination {
    private PopupWindow mHighlightPopUpWindow;
    private View mShareSettingView;
    private RelativeLayout mSharingLayoutContainer;
    private CustomProgressDialog progressLoader;
    private boolean highlightbool = false;
    private String textforpopupopen = "";
    private HighLightPopUp mHighlightPopUp;
    private Dialog mDialog;
    /**
     * Exact type strings that sharedCountCalculation compares against with equals; any other
     * string passed to setNoteCreatedSharedCount leaves the counters untouched.
     */
    private final String TYPE_INCREASE = "add";
    private final String TYPE_DECREASE = "deleted";
    private final String TYPE_SHARED = "shared";
    /**
     * Bound to the main looper, so work posted here from the JavaScript bridge thread (page count,
     * delayed highlight rendering, search replay) runs on the UI thread where WebView calls are
     * allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context mContext;
    /**
     * The highlight that the current draw, edit, note or tap flow works on. It is set by
     * highlightTaped, noteTaped, selectionRect, drawHighlight and drawNote, and read back later by
     * the selection callbacks and the EDIT_HIGHLIGHT handler case, so it must be non-null by the
     * time those run.
     */
    private HighlightVO mCurrHighlightVO;
    private PageVO mCurrentpageVO;
    /**
     * Text of the last tapped highlight; drawHighlight and drawNote copy it into a newly created
     * highlight.
     */
    private String highlightedText = "";
    /**
     * Divisor for the popup position in SHOW_HIGHLIGHT_POPUP; it starts at 1, so positions pass
     * through unchanged.
     */
    private float mScale = 1;
    private boolean mSetScale = false;
    private int mTappedX;
    private int mTappedY;

    public String getCurrentFolioId() {
        return currentFolioId;
    }

    public void setCurrentFolioId(String currentFolioId) {
        this.currentFolioId = currentFolioId;
    }

    /**
     * Only reachable through its getter and setter; noteTaped declares a local variable with the
     * same name, which hides this field there.
     */
    private String currentFolioId = "";
    private ArrayList<BookMarkVO> mAllBookMarkVO;

    public HighlightVO getCurrHighlightObj() {
        return mCurrHighlightVO;
    }


    /**
     * Must be set before a storage page starts loading, because onPageStarted passes
     * getCurrentpageVO() to the listener's onPageLoadStarted.
     */
    public void setCurrentPageVO(PageVO mCurrentpageVO) {
        this.mCurrentpageVO = mCurrentpageVO;

    }

    public PageVO getCurrentpageVO() {
        return mCurrentpageVO;
    }

    /**
     * Both constructors install the WebViewClient first and then the JavaScript bridge and
     * executor, so the client's engine null check covers a load that begins before initJS has run.
     */
    public FixedEpubWebView(Context context) {
        super(context);
        mContext = context;
        initWebViewSettings(context);
        initJS();
    }

    public FixedEpubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWebViewSettings(context);
        initJS();
    }


    /**
     * Web view JS callback to handle different type of interaction with web view
     **/
    private JsValueCallback mJsCallback;

    /**
     * Exposes mJsCallback to page scripts as the global object named by JS_INTERFACE_PKG, then
     * builds the executor that every outgoing call in this class uses; each of those calls checks
     * engine for null first.
     */
    private void initJS() {
        mJsCallback = new JsValueCallback();
        mJsCallback.setJSCallBack(this);
        this.addJavascriptInterface(mJsCallback, JS_INTERFACE_PKG);

        engine = JavaScriptExecutors.newExecutor(this);


    }


    /**
     * Popup anchor coordinates used by the SHOW_HIGHLIGHT_POPUP case.
     */
    private int posTop, posLeft;
    private WebviewCallBack mWebviewCallback;
    private static final String JS_INTERFACE_PKG = "ptr";
    private JavaScriptExecutor engine;

    /**
     * Must be called before the first tap or page load, because the gesture listener and the
     * WebViewClient call mWebviewCallback without a null check.
     */
    public void setListener(WebviewCallBack listener) {
        mWebviewCallback = listener;
    }


    /**
     * The only gesture acted on is a single tap, which is forwarded to the listener. onScroll
     * returns true, which makes gestureDetector.onTouchEvent report scroll moves as handled, so
     * onTouchEvent withholds those moves from the WebView. Downs and taps return false and still
     * reach the WebView.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // Returning false after notifying the listener lets onTouchEvent also pass the up
            // event to the WebView, so links and selection in the page still see the tap.
            mWebviewCallback.onRendererSingleTap();

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Claims scroll moves so that the WebView does not pan the fixed page itself.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    });

    /**
     * On a non-mobile device in any orientation other than landscape, every ACTION_MOVE is
     * swallowed before the detector sees it. All other events go to the detector, and to the
     * WebView only when the detector does not handle them. Returning true keeps this view
     * receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!GloabalDataHolderFixedEpub.getInstance().getIsMobile()) {
            if (GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
            }
        }
        if (!gestureDetector.onTouchEvent(event)) {
            super.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Installs the client that drives page scaling, load reporting and encrypted resource serving.
     * Its callbacks use mContext and the shared singletons rather than the context argument.
     */
    private void initWebViewSettings(Context context) {

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each load start makes the view visible and marks pages as loading globally,
                // whatever the URL.
                view.setVisibility(VISIBLE);
                GlobalDataManager.getInstance().setPagesLoading(true);
                // Only local pages under /storage/ are scaled and reported as started; any other
                // URL stops after the visibility and loading flag updates.
                if (url.startsWith("file:///storage/")) {

                    DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                    float density = mContext.getResources().getDisplayMetrics().density;
                    int pageWidth = metrics.widthPixels;
                    int pageHeight = metrics.heightPixels;
                    boolean isLandscape = false;
                    // Mobile landscape shows half the screen width, in density-independent units.
                    // For example, widthPixels 2400, heightPixels 1080 and density 3 give 2400 / 2
                    // = 1200 (integer division), then 1200 / 3 = 400, and a height of 1080 / 3 =
                    // 360.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Utils.isDeviceTypeMobile(mContext)) {
                        isLandscape = true;
                        pageWidth = Math.round(metrics.widthPixels / 2 / density);
                        pageHeight = Math.round(metrics.heightPixels / density);
                    } else {
                        // Non-mobile landscape also halves the width but keeps raw pixels: 2560 x
                        // 1600 gives a width of 1280 and a height of 1600. Portrait on any device
                        // passes the full pixel size unchanged.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isDeviceTypeMobile(mContext)) {
                            pageWidth = metrics.widthPixels / 2 ;
                        }
                    }
                    if (engine != null) {
                        // Arguments go to the page in the order height, width, landscape flag.
                        engine.run(JSUtils.buildMethodInvoke("scaleContentToContainerSize", pageHeight, pageWidth, isLandscape));
                    }
                    mWebviewCallback.onPageLoadStarted(getCurrentpageVO(), view);
                }
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire before the page has fully loaded, so nothing is reported
                // unless progress is exactly 100.
                int webViewProgress = view.getProgress();
                if (webViewProgress == 100) {
                    // Tablet landscape shows two pages side by side in two views. Each finished
                    // view is appended to the list shared through GlobalDataManager, and only when
                    // the second one arrives are both pages reported and the list emptied. A lone
                    // finished view waits in the list until its partner finishes.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE&&!Utils.isDeviceTypeMobile(mContext)){

                        GlobalDataManager.getInstance().getWebViews().add(view);
                        int currentPagePos = GlobalDataManager.getInstance().getPagePos();
                        if (GlobalDataManager.getInstance().getWebViews().size() == 2) {

                            for (int i = 0; i < GlobalDataManager.getInstance().getWebViews().size(); i++) {
                                // Index of the right-hand page. For pagePos 0 it is 1, so page
                                // data 0 and 1 are reported; for pagePos 3 it is 7, giving pages 6
                                // and 7.
                                int pagePost = currentPagePos * 2 + 1;
                                if (currentPagePos == 0) {
                                    pagePost = 1;
                                }
                                if(i==0){
                                    // Each page receives its own web view, whichever of the two
                                    // finished loading first.
                                    mWebviewCallback.onPageLoaded(GlobalDataManager.getInstance().getPageData().get(pagePost-1),view.getId() == R.id.firstEpubWebView ? view : GlobalDataManager.getInstance().getWebViews().get(0));
                                }else{
                                    mWebviewCallback.onPageLoaded(GlobalDataManager.getInstance().getPageData().get(pagePost),view.getId() == R.id.firstEpubWebView ? GlobalDataManager.getInstance().getWebViews().get(0) : view);
                                }

                            }
                            // Emptying the list lets the next pair start counting from zero;
                            // without it a third view would never produce a size of two again.
                            GlobalDataManager.getInstance().getWebViews().clear();

                        }

                    }else {
                        // A single page is reported 200 ms after it finishes, using the page data
                        // at the stored page position. The Handler is created on the thread
                        // running onPageFinished, which is the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWebviewCallback.onPageLoaded(GlobalDataManager.getInstance().getPageData().get(GlobalDataManager.getInstance().getPagePos()),view);

                            }
                        },200);


                    }
                }
                if (url.startsWith("file:///storage/")) {
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            // Request-object overload used on API 21 and later; the string overload below covers
            // older platforms with the same logic.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // URLs that URLUtil rejects get null, which lets the WebView load them normally.
                if (URLUtil.isValidUrl(request.getUrl().toString())) {
                    // Requires a BookVO to be present in GlobalDataHolder. For encrypted books
                    // every valid URL goes through getResource, which returns null for extensions
                    // it does not handle, so those files load as stored.
                    if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                        return getResource(request.getUrl().toString());
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return null;
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (URLUtil.isValidUrl(url)) {
                    if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                        return getResource(url);
                    } else {
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return null;
                }
            }
        });

    }


    /**
     * Renders the stored highlights one second later on the main looper, giving the page time to
     * finish its own setup. An empty JSON array "[]", compared ignoring case, is skipped.
     */
    public void loadHighlight(final String allhighlight) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!allhighlight.equalsIgnoreCase("[]")) {
                    renderAllHighlight(allhighlight, true, true);
                }
            }
        };

        handler.postDelayed(r, 1000);
    }

    /**
     * Reads a CSS asset in full and injects it into the current document's head as a new style
     * element, passing it through a javascript: URL as Base64 that the page decodes with atob. IO
     * errors are printed and nothing is injected.
     */
    private void injectCssFile(WebView view, String css) {

        try {
            InputStream inputStream = mContext.getAssets().open(css);

            // available() is taken as the whole asset size, and a single read fills the buffer.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);
            view.loadUrl("javascript:(function() {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var style = document.createElement('style');"
                    + "style.type = 'text/css';"
                    // Tell the browser to BASE64-decode the string into your style !!!
                    + "style.innerHTML = window.atob('" + encoded + "');"
                    + "parent.appendChild(style)"
                    + "})()");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same injection as injectCssFile, but the asset becomes a script element, so its code runs in
     * the page once appended.
     */
    private void injectScriptFile(WebView view, String script) {
        try {
            InputStream inputStream = mContext.getAssets().open(script);

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);
            view.loadUrl("javascript:(function() {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var script = document.createElement('script');"
                    + "script.type = 'text/javascript';"
                    // Tell the browser to BASE64-decode the string into your script !!!
                    + "script.innerHTML = window.atob('" + encoded + "');"
                    + "parent.appendChild(script)"
                    + "})()");


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * Returns the platform's navigation_bar_height dimension in pixels, or 0 when the resource
     * lookup gives no id.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public WebResourceResponse getResource(String url) {
        if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp") || url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {
            try {
                URL url_ = new URL(url);
                File oldFile = new File(url_.getFile());
                File outputfile = (File) ConversionUtils.getAssetFromPath(mContext, oldFile.getAbsolutePath(), ConversionUtils.TYPE_IMAGE_FILE, oldFile.getName());

                byte[] bytes = FileUtils.readFileToByteArray(outputfile);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);

                // The MIME type comes from the URL's extension; "UTF-8" is passed as the encoding
                // even for binary data.
                return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);
            } catch (Exception e) {
                // Any failure, including a wrong cast, is logged, and the method falls through to
                // return null so the WebView tries the original URL.
                Log.e("e", "" + e);
            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".aac") || url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {
            try {
                URL url_ = new URL(url);
                File oldFile = new File(url_.getFile());
                // Audio and video results are treated as a String path, unlike images, so the cast
                // depends on the type constant passed in.
                String outputStr = (String) ConversionUtils.getAssetFromPath(mContext, oldFile.getAbsolutePath(), ConversionUtils.TYPE_AUDIO, oldFile.getName());
                File song = new File(outputStr);
                FileInputStream fis = new FileInputStream(song);
                return new WebResourceResponse(getMimeType(url), "UTF-8", fis);
            } catch (Exception e) {
                Log.e("e", "" + e);
            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault()).endsWith(".wmv") || url.toLowerCase(Locale.getDefault()).endsWith(".webm") || url.toLowerCase(Locale.getDefault()).endsWith(".avi")|| url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {
            try {
                URL url_ = new URL(url);
                File oldFile = new File(url_.getFile());
                String outputStr = (String) ConversionUtils.getAssetFromPath(mContext, oldFile.getAbsolutePath(), ConversionUtils.TYPE_VIDEO, oldFile.getName());
                FileInputStream inputStream = new FileInputStream(new File(outputStr));


                return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);
            } catch (Exception e) {
                Log.e("e", "" + e);
            }
        } else if (url.toLowerCase(Locale.getDefault()).endsWith(".svg")) {
            try {
                URL url_ = new URL(url);
                File oldFile = new File(url_.getFile());
                File outputFile = (File) ConversionUtils.getAssetFromPath(mContext, oldFile.getAbsolutePath(), ConversionUtils.TYPE_IMAGE_SVG, oldFile.getName());

                byte[] bytes = FileUtils.readFileToByteArray(outputFile);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
                // SVG gets a fixed MIME type instead of the extension lookup.
                return new WebResourceResponse("image/svg+xml", "UTF-8", inputStream);
            } catch (Exception e) {
                Log.e("e", "" + e);
            }
        }
        return null; //Return null if we don't want to interfere
    }

    /**
     * Maps the URL's extension through the platform MimeTypeMap, for example ".../clip.mp4" to
     * "video/mp4". Returns null when the extension has no mapping.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Runs on the Timer's thread, so it only posts SHOW_HIGHLIGHT_POPUP and leaves the popup work
     * to mHandler's thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(EpubConstants.SHOW_HIGHLIGHT_POPUP);
        }

    }

    private Timer timer;
    private boolean noteClicked = false;
    private boolean firstRun = true;
    float initScale = 0.0F;
    boolean webViewZoomed = false;

    public void loadPage(String url) {
        loadUrl(url);
    }


    /**
     * A value of -1 means no word range is pending. The fields are reset to -1 after
     * EDIT_HIGHLIGHT and after deleteHighlight.
     */
    private int mStartWordId = -1;
    private int mEndWordId = -1;
    private boolean mIsImportant = false;
    private String mNoteData = "";
    /**
     * Page-side highlight name "start_end", built in EDIT_HIGHLIGHT and read by the
     * CLEAR_HIGHLIGHT case.
     */
    private String highlightName;
    /**
     * Raw JSON range from the last selection callback, handed unchanged to addHighlight by
     * DRAW_HIGHLIGHT.
     */
    private String mRangeObj;

    /**
     * Two seconds after the page reports its count, a page opened from search has old marks
     * cleared and the search replayed. doSearch receives the stored search text first and the
     * search input second, and passes them to the page in the reverse order.
     */
    @Override
    public void onPageCountdone(int paremt, int current) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (GloabalDataHolderFixedEpub.getInstance().isFromSearch()) {
                    clearSearch();
                    String Page = GloabalDataHolderFixedEpub.getInstance().getSearchText();
                    String SearchWord = GloabalDataHolderFixedEpub.getInstance().getSearchInput();

                    doSearch(Page, SearchWord);
                }


            }
        }, 2000);
    }

    /**
     * Resolves the tapped page: the fixed-epub page on mobile, the first or second landscape page
     * on tablets in landscape (according to GlobalDataHolder.isFirstWebview), and the fixed-epub
     * page otherwise. Stored highlights on that folio with the same start and end word ids are
     * looked up, and the first match becomes current. With no match, mCurrHighlightVO keeps its
     * earlier value, and only a null value stops the method before the dialog and listener are
     * updated.
     */
    @Override
    public void highlightTaped(String highlightedText, String start, String end, int x, int y, int l, int t, int w, int h) {
        this.highlightedText = highlightedText;
        textforpopupopen = highlightedText;

        PageVO currentPagevo;
        if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()) {
            currentPagevo = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
        } else {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                if (GlobalDataHolder.getInstance().isFirstWebview()) {
                    currentPagevo = GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO();
                } else {
                    currentPagevo = GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO();
                }
            } else {
                currentPagevo = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
            }
        }
        // start and end are parsed as integers in getHighlightByID, so non-numeric ids throw
        // NumberFormatException.
        int matchCount = getHighlightByID(start, end, currentPagevo.getFolioID()).size();
        if (matchCount > 0) {
            if (matchCount > 1) {
                mCurrHighlightVO = getHighlightByID(start, end, currentPagevo.getFolioID()).get(0);
            } else {
                mCurrHighlightVO = getHighlightByID(start, end, currentPagevo.getFolioID()).get(0);
            }
        }
        if (mCurrHighlightVO == null) {
            return;
        }
        mCurrHighlightVO.setHighlightedText(this.highlightedText);
        getDialog().setHighlightObj(mCurrHighlightVO);
        mWebviewCallback.onHighlightTaped(mCurrHighlightVO, x, y, l, t);


    }
    /**
     * True when the text parses as either a JSON object or a JSON array, and false only when both
     * attempts fail.
     */
    private boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Resolves the folio the same way as highlightTaped. In each branch the chapter-id assignment
     * is immediately replaced by the folio id, so only the folio id is used for the lookup.
     */
    @Override
    public void noteTaped(String start, String end) {
        PageVO mciCurrentPageVO;
        String currentFolioId = "";
        if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()) {
            mciCurrentPageVO = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
            currentFolioId = String.valueOf(mciCurrentPageVO.getChapterID());
            currentFolioId = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getFolioID();
        } else {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                if (GlobalDataHolder.getInstance().isFirstWebview()) {
                    currentFolioId = String.valueOf(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO().getChapterID());
                    currentFolioId = GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO().getFolioID();
                } else {
                    currentFolioId = String.valueOf(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO().getChapterID());
                    currentFolioId = GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO().getFolioID();
                }

            } else {
                currentFolioId = String.valueOf(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterID());
                currentFolioId = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getFolioID();
            }
        }
        ArrayList<HighlightVO> highObj = getHighlightByID(start, end, currentFolioId);
        if (highObj.size() > 0) {
            // With two or more matches, the second match (index 1) becomes current, unlike
            // highlightTaped, which takes the first. With no match the listener is not called.
            mCurrHighlightVO = highObj.get(0);
            if (highObj.size() > 1) {
                mCurrHighlightVO = highObj.get(1);
            }
            mWebviewCallback.noteTaped(mCurrHighlightVO);
        }

    }

    /**
     * Filters the SDKManager highlights of one page by exact start and end word ids. Ids are
     * parsed again on each iteration, and the result is an empty list when nothing matches.
     */
    private ArrayList<HighlightVO> getHighlightByID(String startId, String endId, String pageId) {
        ArrayList<HighlightVO> highlightVOArrayList = new ArrayList<>();

        for (HighlightVO highlightVO : SDKManager.getInstance().getAllHighlightVO(pageId)) {
            if (highlightVO.getStartWordId() == Integer.parseInt(startId) && highlightVO.getEndWordId() == Integer.parseInt(endId)) {
                highlightVOArrayList.add(highlightVO);
            }
        }
        return highlightVOArrayList;
    }

    /**
     * Builds a fresh highlight for the current page, replacing any tapped highlight, before the
     * selected text is attached and the shared dialog and listener are told about it.
     */
    @Override
    public void selectionRect(String text, float left, float top, float width, float height,
                              float scrollX, float scrollY) {

        float density = getResources().getDisplayMetrics().density;
        mCurrHighlightVO = getHighlightObj();
        mCurrHighlightVO.setHighlightedText(text);
        getDialog().setHighlightObj(mCurrHighlightVO);
        mWebviewCallback.selectionRect(text, left, top, width, height, scrollX, scrollY);
    }

    /**
     * Creates an unsaved highlight for the current page. Page id, chapter id and folio id all come
     * from the page's chapter id, the folio id as a string. In tablet landscape the side is chosen
     * by GloabalDataHolderFixedEpub.isFirstWebview, while the tap and note handlers read that flag
     * from GlobalDataHolder. The rest are defaults: mode "N", not synced, action status "Y", no
     * comments and no shared-data change.
     */
    public HighlightVO getHighlightObj() {
        HighlightVO highlightVO = new HighlightVO();
        if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()) {
            highlightVO.setPageID(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterID());
            highlightVO.setChapterId(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterID());
            highlightVO.setChapterName(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChaptertittle());
            highlightVO.setFolioID(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterID()+"");
        } else {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                if (GloabalDataHolderFixedEpub.getInstance().isFirstWebview()) {
                    highlightVO.setPageID(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO().getChapterID());
                    highlightVO.setChapterId(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO().getChapterID());
                    highlightVO.setChapterName(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO().getChaptertittle());
                    highlightVO.setFolioID(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO().getChapterID()+"");
                } else {
                    highlightVO.setPageID(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO().getChapterID());
                    highlightVO.setChapterId(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO().getChapterID());
                    highlightVO.setChapterName(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO().getChaptertittle());
                    highlightVO.setFolioID(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO().getChapterID()+"");

                }
            } else {
                highlightVO.setPageID(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterID());
                highlightVO.setChapterId(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterID());
                highlightVO.setChapterName(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChaptertittle());
                highlightVO.setFolioID(GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub().getChapterID()+"");
            }
        }
        highlightVO.setDateTime(Utils.getDateTime());
        highlightVO.setMode("N");
        highlightVO.setSyncStatus(false);
        highlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
        highlightVO.setCommentVos(new ArrayList<>());
        highlightVO.setActionTakenStatus("Y");
        highlightVO.setSharedDataChanged(false);
        return highlightVO;
    }

    /**
     * Shared highlight view from SDKManager; each flow pushes its current highlight into it so the
     * view shows the same object.
     */
    private HighlightActionView getDialog() {
        return SDKManager.getInstance().getHighlightView();
    }

    /**
     * Chooses between edit and create by looking at the current highlight, not at the argument. If
     * the current highlight has a start or end id other than -1, its range and note are kept, the
     * argument supplies color and importance, and EDIT_HIGHLIGHT restyles it. Otherwise the
     * argument becomes current with the last tapped text, and GET_SELECTION_RANGE asks the page
     * for the selection. The answer arrives in selectionRange, which posts DRAW_HIGHLIGHT, which
     * calls addHighlight.
     */
    public void drawHighlight(HighlightVO highlightObj) {
        try {
            if (mCurrHighlightVO != null && (mCurrHighlightVO.getStartWordId() != -1 || mCurrHighlightVO.getEndWordId() != -1)) {
                mStartWordId = mCurrHighlightVO.getStartWordId();
                mEndWordId = mCurrHighlightVO.getEndWordId();
                mIsImportant = highlightObj.isImportant();
                mNoteData = mCurrHighlightVO.getNoteData();
                mCurrHighlightVO.setColor(highlightObj.getColor());
                mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);
            } else {
                mCurrHighlightVO = highlightObj;
                mCurrHighlightVO.setColor(highlightObj.getColor());
                mCurrHighlightVO.setHighlightedText(highlightedText);
                getDialog().setHighlightObj(mCurrHighlightVO);
                mHandler.sendEmptyMessage(EpubConstants.GET_SELECTION_RANGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike drawHighlight, the argument becomes current before the check, so its own word ids
     * decide between edit and create. A new note asks the page for the selection with
     * GET_SELECTION_RANGE_FOR_NOTE, and the answer returns through selectionRangeForNote. A null
     * argument throws in the else branch, and the empty catch swallows it.
     */
    public void drawNote(HighlightVO highlightObj) {
        try {
            mCurrHighlightVO = highlightObj;
            if (mCurrHighlightVO != null && (mCurrHighlightVO.getStartWordId() != -1 || mCurrHighlightVO.getEndWordId() != -1)) {
                mStartWordId = mCurrHighlightVO.getStartWordId();
                mEndWordId = mCurrHighlightVO.getEndWordId();
                mIsImportant = highlightObj.isImportant();
                mNoteData = mCurrHighlightVO.getNoteData();
                mCurrHighlightVO.setColor(highlightObj.getColor());
                mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);
            } else {
                mCurrHighlightVO = highlightObj;
                mIsImportant = highlightObj.isImportant();
                mNoteData = mCurrHighlightVO.getNoteData();
                mCurrHighlightVO.setHighlightedText(highlightedText);
                mCurrHighlightVO.setColor(highlightObj.getColor());
                getDialog().setHighlightObj(mCurrHighlightVO);
                mHandler.sendEmptyMessage(EpubConstants.GET_SELECTION_RANGE_FOR_NOTE);
            }
            // Marks the note as new so that a later "shared" count in sharedCountCalculation adds
            // one creation, once.
            mCurrHighlightVO.setFirstHighlightNote(true);
        } catch (Exception e) {

        }
    }

    /**
     * Removes the page marks named "start_end", for example "12_30", then clears the current
     * highlight and the pending ids. The method itself does not change the SDKManager highlight
     * list.
     */
    public void deleteHighlight(HighlightVO highlightObj) {
        mCurrHighlightVO = highlightObj;
        if (mCurrHighlightVO != null) {

            mStartWordId = mCurrHighlightVO.getStartWordId();
            mEndWordId = mCurrHighlightVO.getEndWordId();

            this.clearHighlight(mStartWordId + "_" + mEndWordId);
            mCurrHighlightVO = null;
            mStartWordId = -1;
            mEndWordId = -1;

        }
    }

    /**
     * Picks the page record the same way as noteTaped and applies the note counter change to it.
     */
    public void setNoteCreatedSharedCount(String noteType, HighlightVO highlightVO) {
        PageVO mciCurrentPageVO;
        if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()) {
            mciCurrentPageVO = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
            sharedCountCalculation(mciCurrentPageVO, noteType, highlightVO);
        } else {
            if (GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                if (GlobalDataHolder.getInstance().isFirstWebview()) {
                    sharedCountCalculation(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getFirstPageVO(), noteType, highlightVO);
                } else {
                    sharedCountCalculation(GloabalDataHolderFixedEpub.getInstance().getCurrentPageVOLandscape().getSecondPageVO(), noteType, highlightVO);
                }
            } else {
                mciCurrentPageVO = GlobalDataHolder.getInstance().getCurrentPageVOFixedEpub();
                sharedCountCalculation(mciCurrentPageVO, noteType, highlightVO);
            }
        }
    }

    /**
     * "add" always counts one creation and also counts one share when the highlight is not yet
     * marked shared and has at least one share user. For example, created 2 and shared 0 with
     * three share users become created 3 and shared 1. "shared" applies the same share rule and
     * adds one creation only if the first-note flag is set, then clears the flag so a repeated
     * call does not count it again.
     */
    private void sharedCountCalculation(PageVO mciCurrentPageVO, String noteType, HighlightVO compareHighlightVO) {
        int totaNoteCreated = mciCurrentPageVO.getTotalNotesCreated();
        int totaNoteDeleted = mciCurrentPageVO.getTotalNotesDeleted();
        int totalNoteShared = mciCurrentPageVO.getTotalNotesShared();
        if (noteType.equals(TYPE_INCREASE)) {
            totaNoteCreated = totaNoteCreated + 1;
            mciCurrentPageVO.setTotalNotesCreated(totaNoteCreated);
            if (!compareHighlightVO.isNoteShared()) {

                if (compareHighlightVO.getUserShareColl().size() > 0) {
                    totalNoteShared = totalNoteShared + 1;
                    mciCurrentPageVO.setTotalNotesShared(totalNoteShared);
                }
            }
        } else if (noteType.equals(TYPE_SHARED)) {
            if (!compareHighlightVO.isNoteShared()) {

                if (compareHighlightVO.getUserShareColl().size() > 0) {
                    totalNoteShared = totalNoteShared + 1;
                    mciCurrentPageVO.setTotalNotesShared(totalNoteShared);
                }
            }
            if (compareHighlightVO.isFirstHighlightNote()) {
                totaNoteCreated = totaNoteCreated + 1;

                mciCurrentPageVO.setTotalNotesCreated(totaNoteCreated);
                compareHighlightVO.setFirstHighlightNote(false);
            }

        } else if (noteType.equals(TYPE_DECREASE)) {

            // "deleted" adds one deletion and lowers the shared count, but the lowered value is
            // stored only while it does not go below zero. Any other type string changes nothing, and a
            // null type throws.
            if (totaNoteCreated >= 0) {
                totalNoteShared = totalNoteShared - 1;
                totaNoteDeleted = totaNoteDeleted + 1;
                mciCurrentPageVO.setTotalNotesDeleted(totaNoteDeleted);
                if (totalNoteShared >= 0) {
                    mciCurrentPageVO.setTotalNotesShared(totalNoteShared);
                }
            }
        }
    }

    /**
     * Counts one created highlight as important or normal according to the current highlight. It
     * also counts one shared highlight of that kind when the first class in the class list has a
     * non-empty share user list. Requires mCurrHighlightVO to be set.
     */
    private void setHighlightCreateCalulation(PageVO mciCurrentPageVO) {
        if (mCurrHighlightVO.isImportant()) {
            mciCurrentPageVO.setTotalImpHightlightCreated(mciCurrentPageVO.getTotalImpHightlightCreated() + 1);
        } else {
            mciCurrentPageVO.setTotalNormalHightlightCreated(mciCurrentPageVO.getTotalNormalHightlightCreated() + 1);
        }
        if (GlobalDataHolder.getInstance().getClassList() != null && GlobalDataHolder.getInstance().getClassList().size() > 0 && !GlobalDataHolder.getInstance().getClassList().get(0).getShareUserList().isEmpty()) {
            if (mCurrHighlightVO.isImportant()) {
                mciCurrentPageVO.setTotalImpHighlightsShared(mciCurrentPageVO.getTotalImpHighlightsShared() + 1);
            } else {
                mciCurrentPageVO.setTotalHighlightsShared(mciCurrentPageVO.getTotalHighlightsShared() + 1);
            }
        }
    }

    /**
     * Receives the page's answer to getSelectionRange, for example {"start":"12","end":"30"}. The
     * ids are stored on the current highlight and DRAW_HIGHLIGHT draws the raw range. A missing
     * key is printed as a JSONException and nothing is drawn; a non-numeric id is not caught here.
     */
    @Override
    public void selectionRange(String event) {

        mRangeObj = event;

        try {
            JSONObject highlightObj = new JSONObject(event);

            mStartWordId = Integer.parseInt(highlightObj.getString("start"));
            mEndWordId = Integer.parseInt(highlightObj.getString("end"));
            mCurrHighlightVO.setStartWordId(mStartWordId);
            mCurrHighlightVO.setEndWordId(mEndWordId);
            mHandler.sendEmptyMessage(EpubConstants.DRAW_HIGHLIGHT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Note variant of selectionRange: it also stores the selected text, then draws through the
     * same DRAW_HIGHLIGHT path as ordinary highlights.
     */
    @Override
    public void selectionRangeForNote(String event, String text) {

        mRangeObj = event;

        try {
            JSONObject highlightObj = new JSONObject(event);

            mStartWordId = Integer.parseInt(highlightObj.getString("start"));
            mEndWordId = Integer.parseInt(highlightObj.getString("end"));
            mCurrHighlightVO.setStartWordId(mStartWordId);
            mCurrHighlightVO.setEndWordId(mEndWordId);
            mCurrHighlightVO.setHighlightedText(text);
            mHandler.sendEmptyMessage(EpubConstants.DRAW_HIGHLIGHT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both text callbacks trim the text into the current highlight and require mCurrHighlightVO to
     * be non-null.
     */
    @Override
    public void highlightTextForNote(String text) {
        mCurrHighlightVO.setHighlightedText(text.trim());
    }

    @Override
    public void highlightedTextForNote(String text) {
        mCurrHighlightVO.setHighlightedText(text.trim());
    }

    /**
     * Bridge callbacks arrive off the UI thread, so the page-count call is posted to the
     * main-looper handler before touching the WebView.
     */
    @Override
    public void onPageLoaded(String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getPageCount();
            }
        });
    }


    /**
     * Created during construction, so it runs on the constructing thread's looper. Messages carry
     * no data except case 412, and each case reads the shared fields when it is handled, so a
     * field changed between send and handling changes what is drawn.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EpubConstants.DRAW_HIGHLIGHT:
                    addHighlight(mRangeObj);
                    break;

                case EpubConstants.EDIT_HIGHLIGHT:
                    // For example, ids 12 and 30 give the name "12_30". hasNote is true for any
                    // non-empty note text, and importance selects the "importantHighlight" or
                    // "normalHighlight" class.
                    highlightName = mStartWordId + "_" + mEndWordId;
                    boolean hasNote = !mNoteData.isEmpty();
                    String impcol=mIsImportant ? "importantHighlight" : "normalHighlight";
                    JSONObject jsonOBj=new JSONObject();
                    try {
                        jsonOBj.put("textColor",mCurrHighlightVO.getTextColor());
                        jsonOBj.put("backgroundColor",mCurrHighlightVO.getColor());
                        jsonOBj.put("name",highlightName);
                        jsonOBj.put("hasNote",hasNote);
                        jsonOBj.put("impcolor",impcol);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Uses the JSONObject overload of editHighLight, with sync and selected both
                    // true.
                    editHighLight(jsonOBj, hasNote,impcol, true, true);
                    // Resets the per-edit fields so that note data and importance from this edit
                    // do not carry into the next one.
                    mStartWordId = -1;
                    mEndWordId = -1;
                    mNoteData = "";
                    mIsImportant = false;
                    break;

                case EpubConstants.CLEAR_HIGHLIGHT:
                    clearHighlight(highlightName);
                    break;

                case EpubConstants.GET_HIGHLIGHTED_TEXT:
                    getHighlightedText(mRangeObj);
                    break;


                case EpubConstants.GET_SELECTION_RANGE_FOR_NOTE:
                    getSelectionRangeForNote();
                    break;

                case EpubConstants.GET_SELECTION_RANGE:
                    getSelectionRange();
                    break;

                // Popup mode is (true, false) when a highlight is current and (true, true) when
                // none is. A popup already on screen is moved to posLeft and posTop divided by the
                // scale, with -1 keeping its current size. Any exception, such as one from a popup
                // that was never created, is printed and the case ends.
                case EpubConstants.SHOW_HIGHLIGHT_POPUP:


                    try {
                        noteClicked = false;
                        mHighlightPopUp.setOnEditMode(false);
                        if (mCurrHighlightVO != null) {

                            mHighlightPopUp.setMode(true, false);

                        } else {
                            mHighlightPopUp.setMode(true, true);
                        }

                        if (mHighlightPopUpWindow.isShowing()) {
                            mHighlightPopUpWindow.update((posLeft / (int) mScale), posTop / (int) mScale, -1, -1);
                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null && mCurrHighlightVO.isImportant() ? true : false);

                        } else {
                            mHighlightPopUp.setPenUISelection(mCurrHighlightVO != null && mCurrHighlightVO.isImportant() ? true : false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Reads the "HighlightString" entry from the message bundle and renders it unless
                // it is an empty JSON array, matching loadHighlight.
                case 412:
                    String highlights = msg.getData().getString("HighlightString");
                    if (!highlights.equalsIgnoreCase("[]")) {
                        renderAllHighlight(highlights, true, true);
                    }
                    break;

            }
        }
    };


    /**
     * Link taps are forwarded to GloabalDataHolderFixedEpub along with the click flag and URL.
     */
    @Override
    public void onLinkClick(boolean isClicked, String url) {
        GloabalDataHolderFixedEpub.getInstance().callLinkClick(isClicked, url);
    }

    /**
     * Accepted from the bridge and ignored, like the other empty OnPagination callbacks below.
     */
    @Override
    public void onFlingCalled() {

    }


    /**
     * Reports whichever highlight is current when the page finishes drawing, which may be null
     * after deleteHighlight.
     */
    @Override
    public void highlightDrawCompleted() {

        mWebviewCallback.highlightDrawCompleted(mCurrHighlightVO);

    }

    @Override
    public void highlightedText(String text) {

    }

    /**
     * Adds only the view's horizontal screen offset, pos[0], to the coordinate: a view at screen x
     * 540 and a coordinate of 100 give 640.
     */
    private float getHighlightPopupPosition(float coordinate) {

        int[] pos = new int[2];
        this.getLocationOnScreen(pos);
        return pos[0] + coordinate;

    }


    @Override
    public void saveHighlightRangeData(String highlights) {

    }


    /**
     * Slides the share view out to the right and hides its container when the animation ends.
     * Nothing happens when no share view exists; otherwise mSharingLayoutContainer must be
     * non-null at the animation's end.
     */
    public void closeSharingScreen() {
        Animation animationSlideOutLeft = AnimationUtils.loadAnimation(mContext, R.anim.out_to_right);
        if (mShareSettingView != null) {
            animationSlideOutLeft.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSharingLayoutContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mShareSettingView.startAnimation(animationSlideOutLeft);
        }
    }

    @Override
    public void onHideCustomView() {

    }

    /**
     * Each wrapper from here on builds a call to the named page function with
     * JSUtils.buildMethodInvoke and runs it through engine, doing nothing if the executor has not
     * been created.
     */
    public void clearSelection() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("clearSelection"));
        }
    }

    public void getSelectionRange() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("getSelectionRange"));
        }
    }

    /**
     * String-styled overload; the EDIT_HIGHLIGHT case uses the JSONObject overload below, which
     * sends the same page function a style object.
     */
    public void editHighLight(String highlight, boolean hasNote, String importance, boolean sync, boolean isSelected) {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("editCustomHighlight", highlight, hasNote, importance, sync, isSelected));
        }
    }

    public void editHighLight(JSONObject textcolor, boolean hasNote, String importance, boolean sync, boolean isSelected) {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("editCustomHighlight", textcolor,  hasNote,importance, sync, isSelected));
        }
    }

    public void addHighlight(String range) {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("addHighlight", range));
        }
    }


    public void getHighlightedText(String range) {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("getHighlightedText", range));
        }
    }

    public void getPageCount() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("getPageCount"));
        }
    }

    /**
     * Stores the trimmed text on the popup and on the current highlight, then always posts
     * EDIT_HIGHLIGHT, even when no highlight is current; that case reads mCurrHighlightVO again.
     */
    @Override
    public void textHighlighted(String s) {
        if (mCurrHighlightVO != null) {
            if (mHighlightPopUp != null) {
                mHighlightPopUp.setHighlightedText(s.trim());
            }
            mCurrHighlightVO.setHighlightedText(s.trim());
        }
        mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);

    }

    /**
     * onLoad is not forwarded; the page receives only the range JSON and the redraw flag.
     */
    public void renderAllHighlight(String rangeObjects, boolean redraw, boolean onLoad) {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("renderAllHighlight", rangeObjects, redraw));
        }
    }

    public void clearHighlight(String obj) {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("clearHighlight", obj));
        }
    }

    public void getSelectionRangeForNote() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("getSelectionRangeForNote"));
        }
    }

    public void addBookMarkAnchor(String bookMarkID) {
        if (engine != null) {
            // String concatenation turns a null id into the text "null" instead of passing null to
            // the page.
            engine.run(JSUtils.buildMethodInvoke("addBookMarkAnchor" , ""+bookMarkID));
        }
    }

    public void isBookMArkAvailable(String range, boolean isVisible, boolean check) {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("isBookMarkAvailable", range, isVisible, check));
        }
    }

    public void currentPositionForBookMark() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("currentPositionForBookMark"));
        }
    }

    public void saveBookMarkAnchor(String pageNumber) {
        if (engine != null)
            engine.run(JSUtils.buildMethodInvoke("saveBookMarkAnchor" , ""+pageNumber));
    }

    /**
     * Search hits use black text on a fixed background color. The page function receives s1 first
     * and searchStr second.
     */
    public void doSearch(String searchStr, String s1) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("textColor", "#000000");
            jsonObject.put("backgroundColor", "#e2b1e2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(engine != null){
            engine.run(JSUtils.buildMethodInvoke("doSearch",s1, searchStr, jsonObject));
        }

    }

    public void doElasticSearch(String searchStr, String s1, int match) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("textColor", "#000000");
            jsonObject.put("backgroundColor", "#e2b1e2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (engine != null) {

            // The page receives the search string, two literal color strings and the match index.
            engine.run(JSUtils.buildMethodInvoke("highlightSearchResult", searchStr, "#FFFF00", "#bba3d0", match));
        }

    }

    public void doNormalElasticSearch(String searchStr) {

        if (engine != null) {
            // Highlights every occurrence of searchStr in the document with one literal color.
            engine.run(JSUtils.buildMethodInvoke("highlightdoc", searchStr, "#ff9900"));
        }

    }

    public void clearSearch() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("clearSearch"));
        }
    }

    public void clearElasticSearch() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("clearElasticSearch"));
        }
    }

    @Override

    public void onSearchedText(String s1) {

    }


    /**
     * Asks the page to stop its media, then logs, even when no executor exists.
     */
    public void stopAudioVideo() {
        if (engine != null) {
            engine.run(JSUtils.buildMethodInvoke("stopAudioVideo"));
        }
        Log.e("stop", "audio");
    }

    public void clearAllHighlightAndGetPostion(String range) {
        if (engine != null) {
            // Always passes true as the second argument together with the range.
            engine.run(JSUtils.buildMethodInvoke("clearAllHighlightAndGetPostion", range, true));
        }
    }

    /**
     * Chapter navigation requests from the page are not handled by this view.
     */
    @Override
    public void NextChapter() {

    }

    @Override
    public void PrevChapter() {

    }


    @Override
    public void onScrollinHorizontalData(String str) {

    }

    @Override
    public void onScrollinHorizontalForToc(String str) {

    }

    /**
     * Scale reports from the page are ignored; mScale only changes in code shown here through its
     * initial value.
     */
    @Override
    public void scaleValueForFixedLayout(String scale) {

    }


    @Override
    public void onSelectedText(String s1) {

    }

    @Override
    public void selectionText(String text) {

    }

    @Override
    public void onBookMarkPageData(String str) {

    }

    @Override
    public void restorePagePosition(int i, int j) {

    }


    @Override
    public void mathJaxRenderingComplete() {

    }

    @Override

    public void noteloaded() {


    }

    /**
     * Visibility, size, bookmark-scroll and last-visited callbacks below are also accepted without
     * action.
     */
    @Override
    public void WebVisibility() {

    }

    @Override
    public void returnViewHeightWidth(String data) {

    }

    @Override
    public void isBookMarkInScroll(boolean isAvailable, long Id) {

    }

    @Override
    public void loadlastVisitedPage(String data) {

    }

    @Override
    public void lastVisitedPageData(String data, int page, int scrollerValue) {

    }

    /**
     * Both overloads ignore the supplied callback and return a no-op ActionMode, so the WebView's
     * own selection menu is never created.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return dummyActionMode();
   }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return dummyActionMode();
    }

    /**
     * Every setter does nothing and every getter returns null, so code that asks this mode for its
     * menu receives null.
     */
    public ActionMode dummyActionMode(){
        ActionMode actionMode=new ActionMode() {
            @Override
            public void setTitle(CharSequence title) {
                // Do nothing
            }

            @Override
            public void setTitle(int resId) {
                // Do nothing
            }

            @Override
            public void setSubtitle(CharSequence subtitle) {
                // Do nothing
            }

            @Override
            public void setSubtitle(int resId) {
                // Do nothing
            }

            @Override
            public void setCustomView(View view) {
                // Do nothing
            }

            @Override
            public void invalidate() {
                // Do nothing
            }

            @Override
            public void finish() {
                // Do nothing
            }

            @Override
            public Menu getMenu() {
                // Do nothing
                return null;
            }

            @Override
            public CharSequence getTitle() {
                // Do nothing
                return null;
            }

            @Override
            public CharSequence getSubtitle() {
                // Do nothing
                return null;
            }

            @Override
            public View getCustomView() {
                // Do nothing
                return null;
            }

            @Override
            public MenuInflater getMenuInflater() {
                // Do nothing
                return null;
            }
        };
        return actionMode;
    }
}
