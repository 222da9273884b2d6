package com.rentalio.kitaboo.constants.listener;

/**
 * Called when the positive or negative button of a two-button alert shown by DialogUtils is
 * pressed. The object passed to the alert is handed back.
 */
public interface OnDialogYesNoActionListner {
	void onPostiveClick(Object object);

	void onNegativeClick(Object object);
}
