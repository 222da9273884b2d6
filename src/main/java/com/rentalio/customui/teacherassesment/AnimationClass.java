/*
 * Animates a view's height between zero and the full display height by rewriting its
 * RelativeLayout parameters on every animation frame. The constructor sets the starting height and
 * makes the view visible. applyTransformation then scales the height by the interpolated time and
 * requests a layout. On the final frame, expand pins the view to full display height, while
 * collapse hides it.
 */
package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class AnimationClass extends Animation {

	public static final int COLLAPSE = 1;
	public static final int EXPAND = 0;
	/**
	 * Target height, taken from the display height when the animation is built.
	 */
	private int mEndHeight;
	private int mType;
	private View mView;
	private RelativeLayout.LayoutParams mLayoutParams;
	private Display display;
	private Context _context;

	public AnimationClass(Context context, View view, int duration, int type) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		setDuration(duration);
		mView = view;
		mEndHeight = display.getHeight();
		// The cast requires the view's parent to be a RelativeLayout; any other LayoutParams type
		// throws ClassCastException here.
		mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		mType = type;

		// Any type other than EXPAND (0) is treated as a collapse.
		if (mType == EXPAND) {
			mLayoutParams.height = 0;
		} else {
			mLayoutParams.height = display.getHeight();
		}
		view.setVisibility(View.VISIBLE);

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mType == EXPAND) {
				// With a 1920-pixel display at time 0.25, expand gives 480 and collapse gives
				// 1440.
				mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
			} else {
				mLayoutParams.height = (int) (mEndHeight * (1 - interpolatedTime));
			}
			mView.requestLayout();
		} else {
			if (mType == EXPAND) {
				mLayoutParams.height = display.getHeight();
				mView.requestLayout();
			} else {
				// Collapse leaves the height at the last interpolated value and only hides the
				// view.
				mView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
