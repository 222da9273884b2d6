/*
 * Shows a small popup label above the thumb while the bar is touched, holding the progress plus
 * one. onTouchEvent drives it: down and move call showHint, which builds the popup once and then
 * moves it, while up and cancel call hideHint. Detaching from the window also hides it.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Seek bar of the thumbnail panel. While it is dragged, a small hint above the thumb shows the
 * position (progress + 1, as pages count from 1).
 */
public class SeekBarHint extends SeekBar {

	private PopupWindow mHintPopup;
	private TextView mHintText;

	public SeekBarHint(Context context) {
		super(context);
	}

	public SeekBarHint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarHint(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The seek bar handles the touch first, so getProgress below already holds the dragged
		// position.
		boolean handled = super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showHint();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			hideHint();
			break;
		default:
			break;
		}
		return handled;
	}

	private void showHint() {
		// Without a window token the popup can't be shown, for example before the view is
		// attached.
		if (getWindowToken() == null) {
			return;
		}
		if (mHintPopup == null) {
			mHintText = new TextView(getContext());
			mHintText.setTextColor(Color.WHITE);
			mHintText.setBackgroundColor(Color.DKGRAY);
			mHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = (int) (4 * getResources().getDisplayMetrics().density);
			mHintText.setPadding(2 * padding, padding, 2 * padding, padding);
			mHintPopup = new PopupWindow(mHintText, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
		}
		mHintText.setText(String.valueOf(getProgress() + 1));
		int[] location = new int[2];
		getLocationInWindow(location);
		// x is the thumb's centre in window coordinates and y is one bar height above the bar. The
		// popup's top-left corner goes there; it is not centred on the thumb.
		int x = location[0] + getThumbX();
		int y = location[1] - getHeight();
		if (mHintPopup.isShowing()) {
			mHintPopup.update(x, y, -1, -1);
		} else {
			mHintPopup.showAtLocation(this, Gravity.LEFT | Gravity.TOP, x, y);
		}
	}

	// x of the thumb's centre within this view
	private int getThumbX() {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		// Progress is scaled over the padded width. With width 500, padding 20 on each side and
		// progress 30 of 100, this gives 20 + 460*30/100 = 158. A max of 0 leaves the thumb at the
		// left padding.
		return getPaddingLeft() + (getMax() > 0 ? available * getProgress() / getMax() : 0);
	}

	private void hideHint() {
		if (mHintPopup != null && mHintPopup.isShowing()) {
			mHintPopup.dismiss();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		hideHint();
		super.onDetachedFromWindow();
	}
}
