package com.rentalio.epubreader.Utility;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Util Class to provide default empty view for listview and scrollview.
 * 
 * 
 */
public class EmptyMsg extends TextView {
	String mMessage;
	Context mContext;

	public EmptyMsg(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public EmptyMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	/**
	 * Util method to configure an empty appearance for given view.
	 */
	public void initView() {
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		setTextAppearance(mContext,android.R.style.TextAppearance_Medium);
	}
	/**
	 * Util method to set the message text and its color.
	 * 
	 * @param msg
	 * @param color
	 */
	public void setData(String msg, int color) {
		mMessage=msg;
		this.setText(mMessage);
		this.setTextColor(color);
	}
}
