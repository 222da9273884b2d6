/*
 * A SeekBar that shows a PopupWindow hint while the user drags the thumb. init picks the popup
 * width, vertical offset, animation, layout and placement style from optional properties, or from
 * defaults when none are given, then inflates the popup once. The view registers itself as its own
 * change listener and passes each callback on to a listener set later, and it also tells a
 * progress listener of every change. Touch start shows the popup and touch stop dismisses it; in
 * follow mode each progress change moves it under the thumb.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.rentalio.epubreader.R;

public class PageDetailsSeekBarHint extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Placement modes, compared against mPopupStyle in showPopup and onProgressChanged.
	 */
	public static final int POPUP_FOLLOW = 0;
	public static final int POPUP_FIXED = 1;
	public static final int POPUP_CENTERED = 2;

	private PopupWindow mPopup;
	private OnSeekBarChangeListener mInternalListener;
	private OnSeekBarChangeListener mExternalListener;
	private OnSeekBarHintProgressChangeListener mProgressChangeListener;
	private SeekBarHintPopupProperties mSeekBarHintPopupProperties;
	private int mPopupStyle;
	private int mYLocationOffset;
	private int mPopupWidth;
	private int mCustomView;
	private int mCustomAnimation;

	public PageDetailsSeekBarHint(Context context) {
		super(context);
		init(context, null);
	}

	public PageDetailsSeekBarHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PageDetailsSeekBarHint(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * The properties are stored before init runs, because init reads them. The other constructors
	 * leave them null, so every default applies.
	 */
	public PageDetailsSeekBarHint(Context context, SeekBarHintPopupProperties seekBarHintPopupProperties) {
		super(context);
		mSeekBarHintPopupProperties = seekBarHintPopupProperties;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// This runs first, so this view becomes the internal listener. Any later call from outside
		// is kept as the external listener.
		setOnSeekBarChangeListener(this);

		// In each of these choices a property value of zero counts as unset and falls back to the
		// default. The width default is WRAP_CONTENT.
		mPopupWidth = mSeekBarHintPopupProperties != null && mSeekBarHintPopupProperties.getCustomPopupWidth() != 0
				? mSeekBarHintPopupProperties.getCustomPopupWidth() : WindowManager.LayoutParams.WRAP_CONTENT;

		mYLocationOffset = mSeekBarHintPopupProperties != null && mSeekBarHintPopupProperties.getCustomYLocationOffset() != 0
				? mSeekBarHintPopupProperties.getCustomYLocationOffset() : 20;

		mCustomAnimation = mSeekBarHintPopupProperties != null && mSeekBarHintPopupProperties.getCustomAnimation() != 0
				? mSeekBarHintPopupProperties.getCustomAnimation() : R.style.fade_animation;

		mCustomView = mSeekBarHintPopupProperties != null && mSeekBarHintPopupProperties.getView() != 0
				? mSeekBarHintPopupProperties.getView() : R.layout.page_details_seekbar_hint_popup;

		// With properties, a style of 0 stays 0 (follow) and any other value is used as given.
		// Without properties the style is 2 (centered).
		mPopupStyle = mSeekBarHintPopupProperties != null ?
				mSeekBarHintPopupProperties.getCustomPopupStyle() == 0 ? 0 : mSeekBarHintPopupProperties.getCustomPopupStyle() : 2;

		initHintPopup();
	}

	private void initHintPopup() {

		if (mProgressChangeListener != null) {
			mProgressChangeListener.onHintTextChanged(this, getProgress());
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(mCustomView, null);
		// The popup is created with focusable set to false and the inflated layout as its content.
		// Its width is mPopupWidth and its height wraps the content.
		mPopup = new PopupWindow(contentView, mPopupWidth, WindowManager.LayoutParams.WRAP_CONTENT, false);
		mPopup.setAnimationStyle(mCustomAnimation);
	}

	private void showPopup() {

		if(mPopup == null){
			return;
		}

		// Follow mode places the popup at the bottom-left, with its x taken from the thumb. Fixed
		// mode centers it horizontally. In both, y is the bar's y plus the offset plus its height.
		// Centered mode shows it in the middle of the root view.
		if (mPopupStyle == POPUP_FOLLOW) {
			mPopup.showAtLocation(this, Gravity.LEFT | Gravity.BOTTOM,
					(int) (this.getX() + (int) getXPosition(this)),
					(int) (this.getY() + mYLocationOffset + getHeight()));
		}
		else if (mPopupStyle == POPUP_FIXED) {
			mPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					(int) (this.getY() + mYLocationOffset + getHeight()));
		}
		else if (mPopupStyle == POPUP_CENTERED) {
			mPopup.showAtLocation(this.getRootView(), Gravity.CENTER, 0, 0);
		}
	}

	private void hidePopup() {

		if(mPopup == null){
			return;
		}

		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	public View getHintView() {
		if (mPopup != null) {
			return mPopup.getContentView();
		}
		return null;
	}

	// The first listener set (this view itself) is registered with the SeekBar; later ones are forwarded to.
	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		if (mInternalListener == null) {
			mInternalListener = listener;
			super.setOnSeekBarChangeListener(listener);
		} else {
			mExternalListener = listener;
		}
	}

	public void setOnProgressChangeListener(OnSeekBarHintProgressChangeListener listener) {
		mProgressChangeListener = listener;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		if (mProgressChangeListener != null) {
			mProgressChangeListener.onHintTextChanged(this, getProgress());
		}
		if (mExternalListener != null) {
			mExternalListener.onProgressChanged(seekBar, progress, fromUser);
		}
		// In update, the -1 width and height keep the popup's current size, so only its position
		// follows the thumb.
		if (mPopupStyle == POPUP_FOLLOW) {
			if(mPopup != null)
				mPopup.update((int) (this.getX() + (int) getXPosition(seekBar)),
						(int) (this.getY() + mYLocationOffset + getHeight()), -1, -1);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (mExternalListener != null) {
			mExternalListener.onStartTrackingTouch(seekBar);
		}
		// The popup shows when no properties were given or when their visibility flag is true.
		// That flag defaults to true.
		if (mSeekBarHintPopupProperties == null  || mSeekBarHintPopupProperties.getHintPopupVisibility()) {
			showPopup();
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mExternalListener != null) {
			mExternalListener.onStopTrackingTouch(seekBar);
		}
		hidePopup();
	}

	/**
	 * Maps progress onto the track between the thumb offsets, then shifts left by half the popup
	 * width so the popup is centered over the thumb. For example, progress 50 of 100 on a 400 px
	 * bar with a 20 px offset and a 100 px popup gives 50*360/100 + 20 - 50 = 150.
	 */
	private float getXPosition(SeekBar seekBar) {

		return ((float) seekBar.getProgress() * (seekBar.getWidth() - 2 * seekBar.getThumbOffset())
				/ seekBar.getMax()) + seekBar.getThumbOffset() - mPopupWidth / 2f;
	}

	public interface OnSeekBarHintProgressChangeListener {
		String onHintTextChanged(PageDetailsSeekBarHint seekBarHint, int progress);
	}

	/**
	 * Optional overrides read once by init. A zero int field selects the default for that setting.
	 */
	public static class SeekBarHintPopupProperties {

		private int customYLocationOffset;
		private int customPopupWidth;
		private int customPopupStyle;
		private int customAnimation;
		private boolean hintPopupVisibility = true;
		private int customView;

		public SeekBarHintPopupProperties() {

		}

		/**
		 * customView comes before customAnimation in this argument order.
		 */
		public SeekBarHintPopupProperties(int customYLocationOffset, int customPopupWidth,
										  int customPopupStyle, int customView, int customAnimation, boolean hintPopupVisibility) {
			this.customYLocationOffset = customYLocationOffset;
			this.customPopupWidth = customPopupWidth;
			this.customPopupStyle = customPopupStyle;
			this.customView = customView;
			this.customAnimation = customAnimation;
			this.hintPopupVisibility = hintPopupVisibility;
		}

		public int getCustomYLocationOffset() {
			return this.customYLocationOffset;
		}

		public void setCustomYLocationOffset(int customYLocationOffset) {
			this.customYLocationOffset = customYLocationOffset;
		}

		public int getCustomPopupWidth() {
			return this.customPopupWidth;
		}

		public void setCustomPopupWidth(int customPopupWidth) {
			this.customPopupWidth = customPopupWidth;
		}

		public int getCustomPopupStyle() {
			return this.customPopupStyle;
		}

		public void setCustomPopupStyle(int customPopupStyle) {
			this.customPopupStyle = customPopupStyle;
		}

		public int getView() {
			return this.customView;
		}

		public void setView(int customView) {
			this.customView = customView;
		}

		public int getCustomAnimation() {
			return this.customAnimation;
		}

		public void setCustomAnimation(int customAnimation) {
			this.customAnimation = customAnimation;
		}

		public boolean getHintPopupVisibility() {
			return this.hintPopupVisibility;
		}

		public void setHintPopupVisibility(boolean hintPopupVisibility) {
			this.hintPopupVisibility = hintPopupVisibility;
		}

	}
}
