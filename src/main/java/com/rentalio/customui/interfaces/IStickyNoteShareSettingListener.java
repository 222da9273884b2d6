package com.rentalio.customui.interfaces;

import android.app.Dialog;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;

/**
 * The sticky note share screen hands the note and the chosen users to the host for saving.
 */
public interface IStickyNoteShareSettingListener {

	public void onStickyNoteDataSaveToDataBase(HighlightVO higlightedVo, UserClassVO user);

	// lets the host place the note dialog
	public void setDialogPosition(Dialog textNotesDialog);
}
