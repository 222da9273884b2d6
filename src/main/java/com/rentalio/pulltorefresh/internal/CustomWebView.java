/*
 * Provides a WebView that lays a loaded page out in columns and turns horizontal flings into jumps
 * of one view width. Setup enables JavaScript, adds an empty bridge named "Android" and installs a
 * chrome client. Once loading reaches 100%, that client injects a CSS rule that sets the column
 * width from the view width. onLayout stores that width, and the fling handler multiplies it by a
 * page counter to pick the scroll position.
 */
package com.rentalio.pulltorefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    private JsInterface jsInterface;

    public CustomWebView(Context context) {
        super(context);
        // Only the one- and two-argument constructors run setup.
        addWenSetting();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addWenSetting();
    }


    public CustomWebView(Context context,
                         AttributeSet attrs, int defStyleAttr) {
        // Skips addWenSetting, so a view built this way keeps JavaScript off, which is the WebView
        // default, and gets neither the bridge nor the column layout.
        super(context, attrs, defStyleAttr);
    }

    private void addWenSetting() {
        jsInterface = new JsInterface();
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(jsInterface, "Android");
        setWebChromeClient(new CromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    /**
     * Index of the page column shown. A right swipe lowers it, but never below 0. A left swipe
     * raises it with no upper bound.
     */
    private int counter = 0;

    /**
     * Only onFling returns true. A down event is therefore passed on to the WebView, and only the
     * event that completes a paging fling is consumed.
     */
    GestureDetector gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.i(CustomWebView.class.getName(), "onDown");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i(CustomWebView.class.getName(), "onFling");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i(CustomWebView.class.getName(), "onSingleTapUp");
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i(CustomWebView.class.getName(), "onScroll");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i(CustomWebView.class.getName(), "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Both script checks only log their results asynchronously, and they do not affect
            // whether the fling is consumed.
            evaluateJavascript("document.body.scrollTop == 0", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("LogName TOP", s);
                }
            });

            evaluateJavascript("(window.innerHeight + window.scrollY) >= document.body.offsetHeight;", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d("LogName BOTTOM ", s);
                }
            });

            Log.i(CustomWebView.class.getName(), "onFling");
            float xDiff = e2.getX() - e1.getX();
            float yDiff = e2.getY() - e1.getY();

            // The swipe must be mostly horizontal and exceed 80 in both distance and velocity. For
            // example, xDiff -200, yDiff 30 and velocityX -500 take the else branch, moving
            // counter from 0 to 1 and scrolling to 1080 + 16 = 1096 when width is 1080.
            if (Math.abs(xDiff) > Math.abs(yDiff) && Math.abs(xDiff) > 80 && Math.abs(velocityX) > 80) {
                int place = 0;

                if (xDiff > 0) {
                    Log.i(CustomWebView.class.getName(), "on right page load");
                    counter = Math.max(0, counter - 1);
                    place = width * counter;
                    // The 16 px offset is subtracted and then clamped, so returning to column 0
                    // scrolls to max(0, -16) = 0.
                    scrollTo(Math.max(0, place - 16), 0);

                } else {
                    Log.i(CustomWebView.class.getName(), "on left page load");
                    counter++;
                    place = width * counter;
                    scrollTo(place + 16, 0);

                }
                // Returning true makes onTouchEvent consume the event, so the WebView's own
                // scrolling does not also act on it.
                return true;
            }
            return false;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // let the gesture deal with the coordinates
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Registered as "Android", but its only method does nothing.
     */
    class JsInterface {
        @JavascriptInterface
        public void onPaginationDone(int page) {

        }
    }

    /**
     * Both stay 0 until the first layout, so a left fling before then scrolls to 16.
     */
    int height = 0;
    int width = 0;

    class CromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Runs only at full progress, when the body and first style sheet exist.
            if (newProgress == 100) {
                // The rule fixes html height at 605 px and sets the column width to the view width
                // in CSS pixels. For example, 1080 px at density 3 gives columns 360px wide.
                view.evaluateJavascript("var mySheet = document.styleSheets[0]; var height = document.body.clientHeight; var width = document.body.clientWidth; mySheet.addRule('html','height:" + "605" + "px;" + "-webkit-wrting-mode:horizontal-tb;"
                        + "-moz-column-fill: auto; column-fill: auto;-webkit-column-width:" + (width / getResources().getDisplayMetrics().density) + "px')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stores the view's size as r - l and b - t. Paging and column width both read these
        // values.
        height = b - t;
        width = r - l;
        Log.i("onLayout", "laout h:" + height + " W " + width);
        super.onLayout(changed, l, t, r, b);
    }
}
