package com.rentalio.customui.textAnnotation;

import android.view.MotionEvent;

import com.rentalio.customui.views.ScalableEditText;

/**
 * Events of the text annotations drawn on a fixed-layout page, sent to the reader screen.
 */
public interface AddTextAnnotationEventListener {

	// a new annotation has been drawn on the page
	public void onAnnotationDrawCompleted(ScalableEditText scalableEditText);

	public void onAnnotationLongPressed(ScalableEditText scalableEditText);

	public void onTouchCalledTextAnnotation(MotionEvent event);

	// an empty annotation was removed, so the page's annotations are drawn again
	public void drawAnnotationAfterRemoveEmptyView();

	// an annotation was dropped at a new place
	public void refreshPageAfterDragAnnotaion();

	public void removeActiveEmptyAnnotation();
}
