/*
 * Takes calls from page JavaScript in a WebView and passes them on to the app. Each method marked
 * @JavascriptInterface can be called from script once an instance is registered with a WebView,
 * and WebView runs those calls on its own bridge thread, not the UI thread. Measured scroll width
 * and height go into the shared EpubPageHelper object. Page counts, selection, highlight, note and
 * MathJax events go to one OnPagination listener. Some methods have empty bodies and do nothing.
 */
package com.rentalio.epubreader.BackgroundWorker;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rentalio.pulltorefresh.OnPagination;

public class AndroidBridge {
    private OnPagination mPagination;
    private String TAG = AndroidBridge.class.getName();

    /**
     * pagination may be null. Every listener call is skipped in that case.
     */
    public AndroidBridge(OnPagination pagination) {
        mPagination = pagination;
    }

    @JavascriptInterface
    public void getScrollWidth(int wd) {
        // Stores the width of one rendered page in the shared helper, where the two-argument
        // overload reads it back. Call this first, before any page count is computed.
        EpubPageHelper.getObject().setmBookWidth(wd);
    }

    @JavascriptInterface
    public void getChapterPages(int chapterIndex,int pageCount){
        if(mPagination != null) {
            mPagination.onPageCountdone(chapterIndex, pageCount);
        }
    }

    @JavascriptInterface
    public void getScrollHeight(int wd) {
        EpubPageHelper.getObject().setmBookHeight(wd);
    }

    @JavascriptInterface
    public void getPage(int chapterIndex, int pageIndex, String id) {

    }

    @JavascriptInterface
    public void getScrollWidth(int cid, int wd) {
        // Integer division truncates any partial page, so a scroll width of 2500 with a stored
        // page width of 800 gives 3 pages. If the stored width is still zero, this division throws
        // ArithmeticException.
        int pageCount = (wd / EpubPageHelper.getObject().getmBookWidth());
        if (mPagination != null) {
            mPagination.onPageCountdone(cid, pageCount);
        }
    }

    @JavascriptInterface
    public void loadPopup(String titleTxt, String bodyTxt, String popupID) {

    }

    @JavascriptInterface
    public void selectionText(String id) {
        if (mPagination != null) {
            mPagination.selectionText(id);
        }
    }

    @JavascriptInterface
    public void highlightTaped(String txt, String range, String footerTxt, int l, int t, int r, int b, int cfi, int ifi) {
        if(mPagination != null) {
            mPagination.highlightTaped(txt, range, footerTxt, l, t, r, b, cfi, ifi);
        }
    }

    @JavascriptInterface
    public void selectionRect(float l, float t, float r, float b, float wWidth, float wHeight) {
        if (mPagination != null) {
            // The script sends no selection text here, so an empty string fills the listener's
            // first argument.
            mPagination.selectionRect("", l, t, r, b, wWidth, wHeight);
        }

    }

    @JavascriptInterface
    public void glossaryBlob(String text, int quid, int racId) {
    }

    @JavascriptInterface
    public void selectionRange(String rangeJson) {
        if (mPagination != null) {
            mPagination.selectionRange(rangeJson);
        }
    }



    @JavascriptInterface
    public void selectionRangeForNote(String rangeJson, String contentEdit) {
        if (mPagination != null) {
            mPagination.selectionRangeForNote(rangeJson, contentEdit);
        }
    }
    @JavascriptInterface
    public void textHighlighted(String text) {
        if (mPagination != null) {
            mPagination.highlightedText(text);
        }
    }

    @JavascriptInterface
    public void highlightedTextForNote(String text) {
        if (mPagination != null) {
            mPagination.highlightTextForNote(text);
        }
    }

    @JavascriptInterface
    public void pageEndReached(){

    }

    @JavascriptInterface
    public void pageStartReached(){

    }

    @JavascriptInterface
    public void pageScrolling(){

    }

    @JavascriptInterface
    public void noteTaped(String noteId, String text) {
        if(mPagination != null) {
            mPagination.noteTaped(noteId, text);
        }
    }

    @JavascriptInterface
    public void mathJaxRenderingComplete() {
        if (mPagination != null) {
            mPagination.mathJaxRenderingComplete();
        }
    }

    @JavascriptInterface
    public void noteloaded() {
        Log.e("noteloded", "");
        if (mPagination != null) {
            mPagination.noteloaded();
        }
    }

    @JavascriptInterface
    public void jsError(String msg) {
        // Script errors are only written to the log; the listener is not told.
        Log.e(TAG, "jsError " + msg);
    }
}
