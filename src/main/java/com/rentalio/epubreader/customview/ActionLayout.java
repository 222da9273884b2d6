package com.rentalio.epubreader.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over a reader page that popups (highlight, note and alert) are anchored to.
 */
public class ActionLayout extends FrameLayout {

	public ActionLayout(Context context) {
		super(context);
	}

	public ActionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
