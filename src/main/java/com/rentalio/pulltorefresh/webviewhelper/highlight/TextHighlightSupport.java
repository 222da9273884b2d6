/*
 * Relays highlight events from a PullToRefreshWebView2 to one outward HighlightListener. The
 * static support factory builds the instance and runs setup, which reads the screen density and
 * registers the instance with the pull-to-refresh view. From then on that view can call
 * selectionChanged and highlightTapped, and each call is forwarded unchanged if a listener is set.
 * clearHighlightSelection works the other way, asking the page script to drop the current
 * selection.
 */
package com.rentalio.pulltorefresh.webviewhelper.highlight;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;

public class TextHighlightSupport implements TextHighlightControlListener {
    private WebView mWebView;

    private Activity mActivity;
    /**
     * Only one listener is held, and events that arrive before one is set are dropped.
     */
    private HighlightListener mOnHighlightListener;

    private PullToRefreshWebView2 mPulltoRefreshWebview;

    /**
     * Starts at 1 and is replaced in setup by DisplayMetrics.density, which is 2.0 on a 320 dpi
     * screen.
     */
    private float mScale = 1;


    //initiate and return the support
    private TextHighlightSupport(Activity activity, PullToRefreshWebView2 mPulltoRefreshWebview, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        this.mPulltoRefreshWebview = mPulltoRefreshWebview;

    }

    /**
     * The EpubWebView is kept as the WebView that receives script calls; the pull-to-refresh view
     * must be non-null because setup calls it.
     */
    public static TextHighlightSupport support(Activity activity, PullToRefreshWebView2 mPulltoRefreshWebview, EpubWebView webView) {
        TextHighlightSupport textHighlightSupport = new TextHighlightSupport(activity, mPulltoRefreshWebview, webView);
        textHighlightSupport.setup();
        return textHighlightSupport;
    }

    private void setup() {
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        mScale = dm.density;
        // Registration must happen after the fields are set, since the view may call back into
        // this object from then on.
        mPulltoRefreshWebview.addHighlightControllListener(this);
    }


    @Override
    public void selectionChanged(String curSel, float left, float top, float right, float bottom,float width,float height) {
        if(mOnHighlightListener != null) {
            mOnHighlightListener.onTextHighlighted(curSel, left, top, right, bottom,width,height);
        }
    }

    @Override
    public void highlightTapped(String id, String text, String note, float left, float top, float right, float bottom,float width,float height) {
        if(mOnHighlightListener != null) {
            mOnHighlightListener.onHighlightTaped(id, text, note, left, top, right, bottom,width,height);
        }
    }



    /**
     * Replaces any earlier listener rather than adding a second one.
     */
    public   void addHighlightListener(HighlightListener listener) {
        mOnHighlightListener = listener;
    }

    /**
     * used to convert dp unit value to pixels for current device
     * @param dependentValue dp values
     * @param context context
     * @return pixel value for current device
     */
    private float getDensityDependentValue(float dependentValue, Context context) {
        // Get display from context
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Calculate the density-dependent value
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // 160 dpi is the baseline where 1 dp equals 1 px, so 10 dp at 480 dpi gives 10 * (480 /
        // 160) = 30 px.
        return dependentValue * (outMetrics.densityDpi / 160f);
    }

    /**
     * used to convert pixel unit value to dp for current device
     * @param independentValue pixel value
     * @param context context
     * @return  dp value for current device
     */
    private float getDensityIndependentValue(float independentValue, Context context) {
        // Get display from context
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Calculate the density-independent value
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Inverse of the conversion above: 30 px at 480 dpi gives 30 / 3 = 10 dp.
        return independentValue / (outMetrics.densityDpi / 160f);
    }

    /**
     * Same argument shapes as TextHighlightControlListener, under the names callers outside this
     * package implement.
     */
    public interface HighlightListener {
        void onTextHighlighted(String curSel, float left, float top, float right, float bottom, float width, float height);
        void onHighlightTaped(String id, String text, String note, float left, float top, float right, float bottom, float width, float height);
    }

    public void clearHighlightSelection() {
        // WebView.loadUrl must run on the UI thread, so the call is posted through the activity,
        // which lets this method be called from any thread; the page must define a clearSelection
        // function.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript: clearSelection();");
            }
        });
    }
}
