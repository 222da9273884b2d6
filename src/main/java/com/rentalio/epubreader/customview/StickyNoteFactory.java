/*
 * Chooses between phone and tablet versions of the sticky note UI, based on the "player_type"
 * string stored under "myPrefs" in shared preferences. "mobile" (in any letter case) gets the
 * mobile dialog and share layout. The factory keeps the last dialog and share view it built in
 * fields.
 */
package com.rentalio.epubreader.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.interfaces.NotePopupListener;

public class StickyNoteFactory {

	private Dialog mDialog;
	private View mShareSettingsView;

	public Dialog getStickyNoteDialog(Context context, int theme, NotePopupListener listener, HighlightVO data, boolean isClassAssociation, boolean isSameUser)
	{
		String playerType = Utils.getSharedPreferenceStringValue(context, "myPrefs", "player_type", "");
		if (playerType.equalsIgnoreCase("mobile")) {
			int orientation = context.getResources().getConfiguration().orientation;
			mDialog = new MobileStickyNoteDialog(context, theme, listener,data,isClassAssociation,isSameUser);
		}else{
			// Any other value, including the empty default when nothing is stored, gets the tablet
			// dialog.
			mDialog = new StickyNoteDialog(context, theme, listener,data,isClassAssociation,isSameUser);
		}
		return mDialog;

	}

	public View getStickyNoteShareSettingsScreen(Context context, IStickyNoteShareSettingListener iStickyNoteShareSettingListener, HighlightVO data){
		String player_type = Utils.getSharedPreferenceStringValue(context, "myPrefs", "player_type", "");
		if (player_type.equalsIgnoreCase("mobile")) {
			mShareSettingsView = new MobileStickyNoteShareLayout(context, iStickyNoteShareSettingListener, data);
		}else if (player_type.equalsIgnoreCase("tabenterprise"))
		{
			// For any other player type this field is left as it was, so a fresh factory returns
			// null and a reused one returns the view from an earlier call.
			mShareSettingsView = new EnterpriseStickyNoteShareDialog(context,iStickyNoteShareSettingListener,data);
		}
		return mShareSettingsView;
	}
}
