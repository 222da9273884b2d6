package com.rentalio.epubreader;

import android.view.View;

/**
 * Callbacks the EPUB reader's dialogs and views report through.
 */
public interface ICallBacks {

	/** The sticky note's share settings screen was closed with cancel or share. */
	interface IStickyNoteShareSettingListener {
		void onStickyNoteShareSettingCancelClick();

		void onStickyNoteShareSettingShareClick();
	}

	/** The page's web view was touched. */
	interface ITouchCallBack {
		void webViewTouched();
	}

	/** The OK button of a one-button alert was pressed. */
	interface OnDialogOkActionListner {
		void onOKClick(View view);
	}

	/** A yes/no alert was answered; the object is the one the alert was shown for. */
	interface OnDialogYesNoActionListner {
		void onPostiveClick(Object object);

		void onNegativeClick(Object object);
	}
}
