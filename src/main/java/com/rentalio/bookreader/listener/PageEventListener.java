/*
 * Page touch callbacks: raw events for text annotation, a confirmed tap, a double tap, and a
 * request to close open views.
 */
package com.rentalio.bookreader.listener;

import android.view.MotionEvent;

public interface PageEventListener {

	void onTouchCalledForTextAnnotation(MotionEvent event);

	void onTapConfirm();

	void onDoubleTap();

	void closeAllViews();
	
}
