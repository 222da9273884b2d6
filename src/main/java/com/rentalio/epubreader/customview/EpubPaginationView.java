/*
 * Shows one EPUB chapter in a WebView and fits it to the reader's settings. After each load it
 * injects a bundled stylesheet and scripts and applies the saved font size, day or night mode and
 * text alignment. It then reads the page's client width and height back through JavaScript into
 * clientW and clientH. setVerticleScroll later uses those sizes to lay the content out as columns
 * and report a page count. Both callbacks go through IWebViewState, tagged with the index given to
 * setWebViewListener, so that listener must be set before the page finishes loading. For encrypted
 * books, image, audio and video requests are served through ConversionUtils, and any navigation
 * the page starts opens WebViewerActivity instead.
 */
package com.rentalio.epubreader.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.epubreader.BackgroundWorker.AndroidBridge;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.WebViewerActivity;
import com.rentalio.epubreader.datamodel.onpageLoad;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class EpubPaginationView extends WebView {
    /**
     * Set from the integer result of getExactHeight() after each page load.
     */
    private int exactheight = 0;
    /**
     * Client width from getClientHW(); used as the column width and as the divisor for the page
     * count in setVerticleScroll.
     */
    private int clientW = 0;
    /**
     * Client height from getClientHW(); becomes the html height in horizontal mode.
     */
    private int clientH;
    /**
     * Take the fourth and fifth arguments of onLayout, which Android passes as the right and
     * bottom edges, so they equal width and height only when left and top are 0.
     */
    private int viewHeight = 0, viewWidth = 0;
    /**
     * True by default; updated by each call to setVerticleScroll.
     */
    private boolean isvericle = true;
    private IWebViewState mListener;
    /**
     * Index passed back in every IWebViewState callback, so a host holding several of these views
     * can tell them apart.
     */
    private int mIndex = 0;
    /**
     * Default preferences, read on every page load for font_size, day_night_mode and
     * text_justification.
     */
    private SharedPreferences pref;

    private Context mContext;

    private PopupWindow popupExternalLink;

    EpubPageEvent listner;

    /**
     * Object exposed to page scripts under the name "android" by setJavaScripts.
     */
    private AndroidBridge mAndroidBridge;
    private OnPagination mOnPagination;
    private onpageLoad mlistner;

    /**
     * Both constructors load the preferences before init(), since the client installed there reads
     * pref whenever a page finishes.
     */
    public EpubPaginationView(Context context) {
        super(context);
        this.mContext = context;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        init();
    }

    public EpubPaginationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        init();
    }

    /**
     * Settings and the JavaScript interface are set at construction, because an object added with
     * addJavascriptInterface is only visible to pages loaded after the call.
     */
    private void init() {
        setSetting();
        setJavaScripts();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int w, int h) {
        super.onLayout(changed, l, t, w, h);
        viewHeight = h;
        viewWidth = w;
    }

    @SuppressLint("NewApi")
    private void setSetting() {
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setBuiltInZoomControls(false);
        // Hardware layers are requested only on API levels that support setLayerType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setAllowFileAccess(true);
        // Pages may read file: URLs, but scripts running from a file: URL may not read other file:
        // URLs.
        getSettings().setAllowFileAccessFromFileURLs(false);
        // Audio and video in the chapter need a user tap to start.
        getSettings().setMediaPlaybackRequiresUserGesture(true);

        // Forwards each console message, with its line and source, to LogReporter; returning true
        // marks it handled, so WebView does not log it again.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                LogReporter.getInstance().debug("KitabooSDK", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
                return true;
            }
        });

        setWebViewClient(new webviewClient());
    }

    /**
     * Horizontal mode adds a CSS rule giving html a height of clientH and zero-gap columns each
     * clientW wide, so the chapter flows sideways one screen per column. Vertical mode resets all
     * three values to 0px and ignores the result. Both branches need clientW and clientH already
     * set, which happens only after getClientHW has returned in onPageFinished.
     */
    public void setVerticleScroll(boolean isvericle) {
        this.isvericle = isvericle;
        // By default it is in Vertical mode
        if (!isvericle) {
            evaluateJavascript("addCSSRule('html', '" + "height: " + clientH + "px; " + "-webkit-column-gap: "
                    + 0 + "px; " + "-webkit-column-width: " + clientW + "px; "
                    + "-epub-writing-mode:horizontal-tb; " + "-webkit-wrting-mode:horizontal-tb;"
                    + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    try {
                        // Expects the script's result to parse as a JSON object whose width field
                        // holds an integer; otherwise the catch drops it and no count is reported.
                        JSONObject object = new JSONObject(value);
                        int width = Integer.parseInt(object.getString("width"));

                        if (mListener != null) {
                            // Integer division gives whole pages: a width of 3600 with clientW
                            // 1200 gives 3, and 3700 also gives 3. If clientW is still 0, the
                            // division throws ArithmeticException and the catch swallows it.
                            mListener.onPageCountdone(mIndex, width / clientW);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            evaluateJavascript("addCSSRule('html', '" + "height: " +
                    "" + 0 + "px; " + "-webkit-column-gap: " +
                    "" + 0 + "px; " + "-webkit-column-width: " +
                    "" + 0 + "px; " + "-epub-writing-mode:horizontal-tb; " +
                    "-webkit-wrting-mode:horizontal-tb;" + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setJavaScripts() {
        addJavascriptInterface(mAndroidBridge, "android");
    }

    /**
     * Stores the callback target and the index it will be tagged with; call this before loading,
     * since onPageFinished calls mListener without checking it.
     */
    public void setWebViewListener(IWebViewState webViewState, int i) {
        this.mListener = webViewState;
        this.mIndex = i;
    }

    /**
     * Handles page completion, request interception and link clicks for this view. It also
     * implements the MediaPlayer listener interfaces, whose methods here only log or return
     * defaults.
     */
    class webviewClient extends WebViewClient implements MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
                                                    MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
                                                    MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
                                                    MediaPlayer.OnBufferingUpdateListener {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The default handling cancels the request that hit the SSL error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // The style and script elements are appended before the javascript: calls below are
            // queued.
            injectCssFile(view, "Engine/kitaboo_epub.css");
            injectScriptFile(view, "Engine/engineInterface.js");
            injectScriptFile(view, "Engine/kitabooHighlight.js");

            view.loadUrl("javascript:addListner()");

            view.loadUrl("javascript:iResize()");
            // Falls back to "largeFont" when no size is saved; the value is passed as-is to
            // changeFont.
            String fontSize = pref.getString("font_size", "largeFont");
            LogReporter.getInstance().debug("KitabooSDK", "fontSize: "+fontSize);
            view.loadUrl("javascript:changeFont('" + fontSize + "')");

            // Night mode is chosen only when the saved value equals "Night", ignoring case; a
            // missing or any other value gives Day.
            if ("Night".equalsIgnoreCase(pref.getString("day_night_mode", "Day"))) {
                view.loadUrl("javascript:changeMode('nightMode')");
            } else {
                view.loadUrl("javascript:changeMode('Day')");
            }

            // An unset preference passes an empty string to changeTextAlign.
            view.loadUrl("javascript:changeTextAlign('" + pref.getString("text_justification", "") + "')");

            // evaluateJavascript returns the result asynchronously as a JSON-encoded string, so
            // the height arrives some time after onPageFinished returns.
            view.evaluateJavascript("getExactHeight()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogReporter.getInstance().info("KitabooSDK", "onPageFinished :evaluate js height :" + value);
                    exactheight = Integer.parseInt(value);
                }
            });

            view.evaluateJavascript("getClientHW()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogReporter.getInstance().info("KitabooSDK", "onPageFinished :evaluate js webviewclient Height & Width :" + value);

                    // A null or empty result leaves the previous sizes in place and skips
                    // onLoadFinished.
                    if ((value == null) || value.isEmpty()) {
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(value);
                        clientW = Integer.parseInt(object.getString("width"));
                        clientH = Integer.parseInt(object.getString("height"));
                        // The listener is told only after both sizes are stored, so it can call
                        // setVerticleScroll straight away.
                        mListener.onLoadFinished(mIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Reads the whole asset into a buffer sized by available() and encodes it as base64. The
         * page decodes it with atob into a new style element appended to head. An IOException is
         * printed and the stylesheet is skipped.
         */
        private void injectCssFile(WebView webView, String filename) {
            try {
                InputStream inputStream = mContext.getAssets().open(filename);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();

                String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);
                webView.loadUrl("javascript:(function() {" +
                                        "var parent = document.getElementsByTagName('head').item(0);" +
                                        "var style = document.createElement('style');" +
                                        "style.type = 'text/css';" +
                                        // Tell the browser to BASE64-decode the string into the style
                                        "style.innerHTML = window.atob('" + encoded + "');" +
                                        "parent.appendChild(style)" + "})()");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same approach as injectCssFile, but the decoded text becomes a script element, which
         * runs when it is appended to head.
         */
        private void injectScriptFile(WebView view, String scriptFile) {
            try {
                InputStream is = mContext.getAssets().open(scriptFile);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);
                view.loadUrl("javascript:(function() {" +
                                        "var parent = document.getElementsByTagName('head').item(0);" +
                                        "var script = document.createElement('script');" +
                                        "script.type = 'text/javascript';" +
                                        // Tell the browser to BASE64-decode the string into your script !!!
                                        "script.innerHTML = window.atob('" + encoded + "');" +
                                        "parent.appendChild(script)" + "})()");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * For encrypted books every request goes to getResource, which returns null for types it
         * does not handle. Returning null makes WebView load the resource itself. This overload
         * takes a WebResourceRequest; the next one takes a URL string.
         */
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                return getResource(request.getUrl().toString());
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
                return getResource(url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        /**
         * Looks the URL's extension up in MimeTypeMap; for example "cover.jpg" gives "jpg" and
         * then "image/jpeg". Returns null when the extension is unknown.
         */
        public String getMimeType(String url) {
            String type = null;
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return type;
        }

        // Resolves image, audio and video requests of an encrypted book through ConversionUtils
        public WebResourceResponse getResource(String url) {

            // Extensions are matched on the lower-cased URL, so ".JPG" matches, but a URL ending
            // in a query such as "a.jpg?x=1" matches none and falls through to null.
            if (url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") //
                                        || url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp") //
                                        || url.toLowerCase(Locale.getDefault()).endsWith(".gif")) {

                try {
                    URL epubUrl = new URL(url);
                    // Only the path part of the URL is kept; its absolute form and file name are
                    // what ConversionUtils uses to locate the asset.
                    File f = new File(epubUrl.getFile());

                    // For images ConversionUtils returns a File, which is read fully into memory
                    // before being served.
                    File file = (File) ConversionUtils.getAssetFromPath(mContext, f.getAbsolutePath(), ConversionUtils.TYPE_IMAGE_FILE, f.getName());
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(FileUtils.readFileToByteArray(file));

                    return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }

            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") //
                                        || url.toLowerCase(Locale.getDefault()).endsWith(".aac") || url.toLowerCase(Locale.getDefault()).endsWith(".ogg")) {

                try {

                    URL epubUrl = new URL(url);
                    File f = new File(epubUrl.getFile());
                    // For audio ConversionUtils returns a path string, and the file is streamed
                    // from disk.
                    String path = (String) ConversionUtils.getAssetFromPath(mContext, f.getAbsolutePath(), ConversionUtils.TYPE_AUDIO, f.getName());
                    File file = new File(path);
                    FileInputStream fis = new FileInputStream(file);
                    return new WebResourceResponse(getMimeType(url), "UTF-8", fis);

                } catch (Exception e) {
                    Log.e("e", "" + e);
                }

            } else if (url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault()).endsWith(".wmv") //
                                        || url.toLowerCase(Locale.getDefault()).endsWith(".webm") || url.toLowerCase(Locale.getDefault()).endsWith(".avi") //
                                        || url.toLowerCase(Locale.getDefault()).endsWith(".mov")) {

                try {
                    URL epubUrl = new URL(url);
                    File f = new File(epubUrl.getFile());

                    // Video follows the audio path: a path string from ConversionUtils, streamed
                    // from disk through a FileInputStream.
                    String path = (String) ConversionUtils.getAssetFromPath(mContext, f.getAbsolutePath(), ConversionUtils.TYPE_VIDEO, f.getName());
                    File file = new File(path);
                    FileInputStream inputStream = new FileInputStream(file);
                    return new WebResourceResponse(getMimeType(url), "UTF-8", inputStream);
                } catch (Exception e) {
                    Log.e("e", "" + e);
                }

            }

            // Reached by unmatched extensions and by any branch whose lookup threw, so WebView
            // then loads the URL normally.
            return null;
        }

        /**
         * Every navigation the page starts opens WebViewerActivity with the URL in the "path"
         * extra; returning true stops this view from loading it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Intent intent = new Intent(mContext, WebViewerActivity.class);
            intent.putExtra("path", url);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false reports the info event as not handled.
            return false;
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
        }


        @Override
        public void onCompletion(MediaPlayer mp) {
            LogReporter.getInstance().info("MediaPlayer", mContext.getResources().getString(R.string.mediaplayer_completed_msg));
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogReporter.getInstance().info("MediaPlayer", mContext.getResources().getString(R.string.mediaplayer_error_msg));
            // Returning false from a MediaPlayer error listener lets the player go on to call its
            // completion listener.
            return false;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LogReporter.getInstance().info("KitabooSDK", "onVideoSizeChanged : onPrepared");
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

    }

    /**
     * Stores the EpubPageEvent listener in the listner field.
     */
    public void setListner(EpubPageEvent listner) {
        this.listner = listner;
    }

    /**
     * Callbacks to the host, each tagged with this view's index; in this class only onLoadFinished
     * and onPageCountdone are invoked.
     */
    public interface IWebViewState {
        void onLoadFinished(int index);

        void onLoadStarted(int index);

        void shouldOverrideUrlLoading(int index, String url);

        void onScaleChanged();

        void pagescroll();

        void nextPage();

        void prevPage();

        void onPageCountdone(int pos, int pageCount);
    }

}
