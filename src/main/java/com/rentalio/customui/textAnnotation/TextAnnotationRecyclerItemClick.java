package com.rentalio.customui.textAnnotation;

/**
 * Choices made in the text annotation menu and its pickers.
 */
public interface TextAnnotationRecyclerItemClick {

	// actionID is the id of the menu entry tapped
	public void onAnnotationRecyclerItemClick(int actionID);

	public void onTextAnnotationAlignmentChanged(int alignment);

	public void onTextAnnotationTextColorChanged(int color);

	public void onTextAnnotationBackgroundColorChanged(int color);

	public void onTextAnnotationPopupDismiss();
}
