package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Edit text of the reader's panels. Closing the keyboard with back also takes the focus away,
 * so the panel's focus listener learns that typing has ended.
 */
public class KEditText extends EditText {

	public KEditText(Context context) {
		super(context);
	}

	public KEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			clearFocus();
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
