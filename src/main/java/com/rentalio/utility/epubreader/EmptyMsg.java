package com.rentalio.utility.epubreader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This class is used to show empty view for any fragment page if there is no
 * data in application to display
 */
public class EmptyMsg extends TextView {

	/** Message text shown by this view */
	String mMessage;
	Context mContext;

	public EmptyMsg(final Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public EmptyMsg(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
		setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
	}

	public void setData(final String message, final int color) {
		mMessage = message;
		setText(mMessage);
		setTextColor(color);
	}

}
