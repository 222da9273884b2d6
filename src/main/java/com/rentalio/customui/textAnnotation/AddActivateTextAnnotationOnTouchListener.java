package com.rentalio.customui.textAnnotation;

/**
 * Touches that turn text annotation on, and the request to offer deleting the active one.
 */
public interface AddActivateTextAnnotationOnTouchListener {

	public void onActivateTextAnnotationOnTouch();

	public void onShowTextAnnotationDeletePopup();
}
