package com.rentalio.customui.textAnnotation;

/**
 * Told when the soft keyboard opens, closes or changes height while an annotation is edited.
 */
public interface TextAnnotationKeyboardHeightObserver {

	public void onTextAnnotationKeyboardHeightChanged(int keyboardHeight, int parentViewHeight, int keyboardTopCoord, int keyboardBottomCoord);
}
