package com.rentalio.customui.textAnnotation;

import android.view.MotionEvent;

/**
 * The edit text inside a text annotation passes its touches, text changes and long presses up to
 * the annotation that holds it.
 */
public interface AddChildEdittextTouchEventCallback {

	public void onTouchFromChild(MotionEvent motionEvent);

	public void onChildEdittextTextChanged(String enteredText);

	public void onChildEdittextLongPressed();
}
