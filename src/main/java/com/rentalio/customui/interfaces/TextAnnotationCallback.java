package com.rentalio.customui.interfaces;

import android.view.MotionEvent;

import com.rentalio.customui.views.ScalableEditText;

/**
 * Events of the text annotations on a fixed-layout page.
 */
public interface TextAnnotationCallback {

	// a touch reached an annotation
	public void touchEventCalled(MotionEvent event);

	// an annotation was long pressed, so it can be dragged
	public void onAnnotationLongPressed(ScalableEditText scalableEditText);

	// the active annotation was left empty and is to be removed
	public void removeView();
}
