/*
 * Provides a WebView set up for local SCORM player pages, with JavaScript, file and content
 * access, DOM storage and a zoomed-out wide viewport. The page calls android.close(data) through
 * AndroidBridge, which passes the data to the OnPlayerCallback set with setCallBack. Console
 * messages are logged together with their line number and source. An SSL error opens a dialog
 * where the user chooses to continue or cancel the load.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for loading and playing SCORM interactive contents.
 */
public class ScormPlayer extends WebView {

    @SuppressWarnings("unused")
    private int mHeight;

    private WebView mWebView;

    private Context mContext;

    /**
     * Null until setCallBack is called; a close from the page that arrives before then is dropped.
     */
    private OnPlayerCallback mCallback;

    public void setCallBack(OnPlayerCallback callback) {
        mCallback = callback;
    }

    public ScormPlayer(Context context) {
        super(context);
        mContext = context;
        setUpView();
    }

    /**
     * Used when the view is inflated from a layout; it runs the same setUpView as the one-argument
     * constructor.
     */
    public ScormPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setUpView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setUpView() {

        setWebViewClient(new SSLWebClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().getJavaScriptCanOpenWindowsAutomatically();
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAppCacheEnabled(true);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);
        getSettings().setUseWideViewPort(true);
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(true);
        // The value is a percentage, and WebView clamps it to its smallest scale, so with the wide
        // viewport and overview mode the page opens zoomed out.
        this.setInitialScale(1);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        // setAllowFileAccessFromFileURLs exists from Jelly Bean onward, so it is only called on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(true);
        }
        // Exposes the close callback to the player page as "android"
        this.addJavascriptInterface(new AndroidBridge(), "android");

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.i("sco", consoleMessage.message() + " line no :"
                        + consoleMessage.lineNumber() + " ele id : "
                        + consoleMessage.sourceId());

                return super.onConsoleMessage(consoleMessage);
            }
        });

        // After each page load it records the view and its content height.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mWebView = view;
                mHeight = view.getContentHeight();
            }
        });

    }

    class AndroidBridge {
        @JavascriptInterface
        public void close(String data) {
            if (mCallback != null) {
                mCallback.onClose(data);
            }
        }
    }

    public interface OnPlayerCallback {
        void onClose(String data);
    }

    /**
     * For example, 10 dp at a display density of 2.0 gives 20 px; the cast truncates any fraction.
     */
    static int convertDpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    class SSLWebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * The load waits until the user taps OK, which calls proceed, or Cancel, which calls
         * cancel.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(ScormPlayer.this.getContext());
            AlertDialog alertDialog = builder.create();
            String message = "SSL Certificate error.";
            // An error not listed here keeps the generic text, and every message gets the question
            // appended, so SSL_EXPIRED reads "The certificate has expired. Do you want to continue
            // anyway?".
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " Do you want to continue anyway?";

            alertDialog.setTitle("SSL Certificate Error");
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.show();
        }
    }
}
