/*
 * Callbacks for a changed text selection and for a tapped highlight, each with its bounding box.
 */
package com.rentalio.pulltorefresh.webviewhelper.highlight;

public interface TextHighlightControlListener {

    void selectionChanged(String selectedText, float left, float top, float right, float bottom, float width, float height);

    void highlightTapped(String id, String text, String note, float left, float top, float right, float bottom, float width, float height);

}
