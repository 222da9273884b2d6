package com.rentalio.kitaboo.constants.listener;

import android.view.View;

/**
 * Called when the OK button of an alert shown by DialogUtils is pressed.
 */
public interface OnDialogOkActionListner {
	void onOKClick(View view);
}
