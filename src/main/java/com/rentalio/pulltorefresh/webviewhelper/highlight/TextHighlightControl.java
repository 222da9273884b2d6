/*
 * Passes selection reports from page JavaScript to the listener given at construction, unchanged,
 * and does nothing while that listener is null.
 */
package com.rentalio.pulltorefresh.webviewhelper.highlight;

import android.webkit.JavascriptInterface;

public class TextHighlightControl {

    public static final String INTERFACE_NAME = "TextHighlight";

    private TextHighlightControlListener mHighlightControlListener;

    public TextHighlightControl(TextHighlightControlListener listener) {
        mHighlightControlListener = listener;
    }

    //called from JS
    @JavascriptInterface
    public void selectionChanged(String curSel, float left, float top, float right, float bottom, float width, float height) {
            // A @JavascriptInterface method runs on a WebView background thread, so the listener
            // is called off the UI thread.
            if(mHighlightControlListener != null) {
                mHighlightControlListener.selectionChanged(curSel, left, top, right, bottom, width, height);
            }
    }
}
