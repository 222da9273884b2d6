/*
 * Dialog using the NewDialog style whose show overloads each build a new dialog holding a
 * ProgressBar, show it, and keep it so dissmissDialog can close it. The shorter overloads fill in
 * false for indeterminate, false for cancelable and null for the cancel listener.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.rentalio.epubreader.R;

public class CustomProgressDialog extends Dialog {

	/**
	 * Only the dialog from the latest show call is kept, so earlier ones can no longer be
	 * dismissed through dissmissDialog.
	 */
	private CustomProgressDialog dialog;
	
	public CustomProgressDialog(Context context) {
		super(context, R.style.NewDialog);
	}

	public CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message) {
		return show(context, title, message, false);
	}

	public CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	public CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	/**
	 * Shows a separate dialog, not the one show is called on, and the title, cancelable flag and
	 * listener apply only to that new dialog.
	 */
	public CustomProgressDialog show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		dialog = new CustomProgressDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.addContentView(new ProgressBar(context),  new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		dialog.show();
		return dialog;
	}

	/**
	 * Does nothing if show was never called on this object.
	 */
	public void dissmissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
