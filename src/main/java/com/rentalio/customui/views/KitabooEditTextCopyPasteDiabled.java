package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Edit text whose cut/copy/paste menu can be switched off, for notes the user may read but not
 * take text from.
 */
public class KitabooEditTextCopyPasteDiabled extends EditText {

	private boolean mMenuDisabled = false;

	public KitabooEditTextCopyPasteDiabled(Context context) {
		super(context);
		init();
	}

	public KitabooEditTextCopyPasteDiabled(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KitabooEditTextCopyPasteDiabled(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Returning false from onCreateActionMode keeps the selection menu from opening.
		setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return !mMenuDisabled;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		});
	}

	public void disableMenu() {
		mMenuDisabled = true;
		setLongClickable(false);
		setTextIsSelectable(false);
	}

	public void enableMenu() {
		mMenuDisabled = false;
		setLongClickable(true);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Cut, copy and paste from the context menu are refused too while the menu is off.
		if (mMenuDisabled && (id == android.R.id.cut || id == android.R.id.copy || id == android.R.id.paste)) {
			return false;
		}
		return super.onTextContextMenuItem(id);
	}
}
