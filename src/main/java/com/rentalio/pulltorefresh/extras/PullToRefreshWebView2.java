/*
 * Extends the pull-to-refresh web view so that page script can reach the app through a bridge
 * object. The bridge is registered as "ptr" when the inner web view is built. Pull readiness is
 * asked of the page with a javascript: URL and read back from flags that the script's reply sets,
 * so each check returns the reply to an earlier query. Most bridge methods pass their arguments to
 * the OnPagination set through setJSCallBack, and two also pass them to the highlight listener. An
 * event that arrives while no receiver is set is dropped.
 */
package com.rentalio.pulltorefresh.extras;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.PullToRefreshBase;
import com.rentalio.pulltorefresh.PullToRefreshWebView;
import com.rentalio.pulltorefresh.webviewhelper.highlight.TextHighlightControlListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {

    /**
     * Name under which page script sees the bridge object, so the page replies with calls such as
     * ptr.isReadyForPullDownResponse(true).
     */
    static final String JS_INTERFACE_PKG = "ptr";

    /**
     * Loading this URL runs the page's isReadyForPullDown function, and the page's answer comes
     * back through isReadyForPullDownResponse.
     */
    static final String DEF_JS_READY_PULL_DOWN_CALL = "javascript:isReadyForPullDown();";

    static final String DEF_JS_READY_PULL_UP_CALL = "javascript:isReadyForPullUp();";

    /**
     * Atomic because bridge methods write it on a WebView background thread while the pull logic
     * reads it. It starts false, so pulls are refused until the page has answered once.
     */
    private final AtomicBoolean mIsReadyForPullDown = new AtomicBoolean(false);

    private final AtomicBoolean mIsReadyForPullUp = new AtomicBoolean(false);

    /**
     * Main receiver of bridge events; while it is null those events are discarded.
     */
    private OnPagination mOnPageCalBack;

    /**
     * Second receiver that only gets highlight taps and selection rectangle changes.
     */
    private TextHighlightControlListener mHighlightControlListener;

    public PullToRefreshWebView2(Context context) {
        super(context);

    }

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PullToRefreshWebView2(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);

    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView mWebView = super.createRefreshableView(context, attrs);

        // The cast requires the parent class to have built an EpubWebView, and it throws
        // ClassCastException otherwise.
        JsValueCallback callback = new JsValueCallback();
        ((EpubWebView) mWebView).addJavascriptInterface(callback, JS_INTERFACE_PKG);

        return mWebView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The script runs asynchronously, so the flag returned here holds the answer to a previous
        // call, or false if none has come back yet.
        getRefreshableView().loadUrl(DEF_JS_READY_PULL_DOWN_CALL);
        return mIsReadyForPullDown.get();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        getRefreshableView().loadUrl(DEF_JS_READY_PULL_UP_CALL);
        return mIsReadyForPullUp.get();
    }



    /**
     * Child Class which provides the JavaScript interface for the WebView's
     * Pull-to-Refresh and reader callbacks.
     *
     */
    final class JsValueCallback {

        public JsValueCallback() {
        }


        @JavascriptInterface
        public void isReadyForPullUpResponse(boolean result) {
            // Written on the bridge thread and read by isReadyForPullEnd on its next call.
            mIsReadyForPullUp.set(result);
        }

        @JavascriptInterface
        public void isReadyForPullDownResponse(boolean result) {
            mIsReadyForPullDown.set(result);
        }

        @JavascriptInterface
        public void pageCount(int count) {
            if (mOnPageCalBack != null) {
                // The first argument is always 0 and the count reported by the page is the second.
                mOnPageCalBack.onPageCountdone(0, count);
            }
            // Logs even when no callback is set.
            Log.i("Epub page count", "" + count);
        }

        @JavascriptInterface
        public void highlightTaped(final String text, final String color,
                                   final String rangeId, int oid, int nid, int top, int left,
                                   int bottom, int right) {

            // Both receivers get the same tap independently, and either one may be null.
            if (mOnPageCalBack != null) {
                mOnPageCalBack.highlightTaped(text, color, rangeId, oid, nid,
                        top, left, bottom, right);
            }
            if (mHighlightControlListener != null) {
                mHighlightControlListener.highlightTapped(text, color, rangeId, oid, nid,
                        top, left, bottom, right);
            }
        }

        @JavascriptInterface
        public void noteTaped(String noteText, String noteId) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.noteTaped(noteText, noteId);
            }
        }

        @JavascriptInterface
        public void selectionRect(String deltaRect, float left, float top, float right, float
                bottom, float ScrollTop, float scrollLeft) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.selectionRect(deltaRect, left, top, right, bottom, ScrollTop, scrollLeft);
            }
            // The highlight listener receives this through selectionChanged, a name that differs
            // from the bridge method's.
            if (mHighlightControlListener != null) {
                mHighlightControlListener.selectionChanged(deltaRect, left, top, right, bottom, ScrollTop, scrollLeft);
            }
        }

        @JavascriptInterface
        public void selectionRange(String range) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.selectionRange(range);
            }
        }

        @JavascriptInterface
        public void highlightDrawCompleted() {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.highlightDrawCompleted();
            }
        }

        @JavascriptInterface
        public void selectionRangeForNote(String range, String rand) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.selectionRangeForNote(range, rand);
            }
        }

        @JavascriptInterface
        public void highlightedText(String range) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.highlightedText(range);
            }
        }

        @JavascriptInterface
        public void highlightTextForNote(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.highlightTextForNote(data);
            }
        }

        @JavascriptInterface
        public void mathJaxRenderingComplete() {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.mathJaxRenderingComplete();
            }
        }

        @JavascriptInterface
        public void noteloaded() {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.noteloaded();
            }
        }

        @JavascriptInterface
        public void selectionText(String data) {
            // Forwarded only on API level 19 (KITKAT) or lower, so on newer devices this event is
            // ignored.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && mOnPageCalBack != null) {
                mOnPageCalBack.selectionText(data);
            }
        }

        @JavascriptInterface
        public void jsError(String data) {
            // Script errors are only logged and reach no receiver.
            Log.e("Error", data);
        }

        @JavascriptInterface
        public void onPageLoaded() {
            if (mOnPageCalBack != null) {
                // The page sends no data, so the receiver always gets an empty string.
                mOnPageCalBack.onPageLoaded("");
            }
        }

        @JavascriptInterface
        public void textHighlighted(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.textHighlighted(data);
            }
        }

        @JavascriptInterface
        public void highlightedTextForNote(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.highlightedTextForNote(data);
            }
        }

        @JavascriptInterface
        public void onLinkClick(boolean external, String href) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.onLinkClick(external, href);
            }
        }

        @JavascriptInterface
        public void lastVisitedPageData(String result, int currentPage, int xPosition) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.lastVisitedPageData(result, currentPage, xPosition);
            }
        }

        @JavascriptInterface
        public void saveHighlightRange(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.saveHighlightRangeData(data);
            }
        }

        @JavascriptInterface
        public void loadlastVisitedPage(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.loadlastVisitedPage(data);
            }
        }

        @JavascriptInterface
        public void onSearchText(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.onSearchedText(data);
            }
        }

        @JavascriptInterface
        public void isBookMarkAvailable(boolean data, long id) {
            if (mOnPageCalBack != null) {
                // Passes the page's flag and id unchanged to a callback with a different name,
                // isBookMarkInScroll.
                mOnPageCalBack.isBookMarkInScroll(data, id);
            }
        }

        @JavascriptInterface
        public void onSelectionText(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.onSelectedText(data);
            }
        }

        @JavascriptInterface
        public void onScrollHorizantal(String data) {
            if (mOnPageCalBack != null) {
                // This bridge name feeds onScrollinHorizontalForToc, whereas onScrollInHorizantal
                // below feeds onScrollinHorizontalData, so the two spellings must stay distinct.
                mOnPageCalBack.onScrollinHorizontalForToc(data);
            }
        }

        @JavascriptInterface
        public void onScrollInHorizantal(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.onScrollinHorizontalData(data);
            }
        }

        @JavascriptInterface
        public void bookmarkPageData(String data) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.onBookMarkPageData(data);
            }
        }

        @JavascriptInterface
        public void WebVisibility() {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.WebVisibility();
            }
        }

        @JavascriptInterface
        public void onFlingCalled() {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.onFlingCalled();
            }
        }

        @JavascriptInterface
        public void NextChapter() {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.NextChapter();
            }
        }

        @JavascriptInterface
        public void PrevChapter() {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.PrevChapter();
            }
        }

        @JavascriptInterface
        public void notifyVideoEnd() {
            // Bridge calls arrive off the main thread, so hiding the custom view is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read when the posted task runs, not when it is posted, so a
                    // callback replaced in between receives the event.
                    if (mOnPageCalBack != null) {
                        mOnPageCalBack.onHideCustomView();
                    }

                }
            });


        }

        @JavascriptInterface
        public void restorePagePosition(int pos, int totalpos) {
            if (mOnPageCalBack != null) {
                mOnPageCalBack.restorePagePosition(pos, totalpos);
            }
        }

    }

    public void hideCustumeView() {
        // Calls the chrome client directly on the caller's thread, with no posting to the main
        // looper.
        getWebChromeClient().onHideCustomView();
    }

    public void setJSCallBack(OnPagination _callback) {
        // Replaces any earlier callback, and passing null stops forwarding for every bridge method
        // that checks it.
        this.mOnPageCalBack = _callback;

    }

    public void addHighlightControllListener(TextHighlightControlListener listener) {
        // Keeps only one listener, so a second call replaces the first.
        mHighlightControlListener = listener;
    }
}
