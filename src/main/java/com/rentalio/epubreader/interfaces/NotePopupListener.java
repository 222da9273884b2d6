/*
 * Callbacks for a sticky note dialog: cancel, save with a title and an importance flag, delete,
 * and share.
 */
package com.rentalio.epubreader.interfaces;

import android.widget.RelativeLayout;

public interface NotePopupListener {

	public void onStickyNoteDialogCancelClick();
	public void onStickyNoteDialogSaveClick(String noteTitle,boolean isImportant);
	public void onStickyNoteDialogDeleteClick();
	public void onStickyNoteDialogShareClick(String noteTitle, RelativeLayout editText);
}
