/*
 * Shows a popup of text buttons for choosing an annotation's text alignment. The factory creates
 * the popup, and initialize inflates the layout, styles its container with the theme colour and
 * adds one TextView per id in buttonIconId, labelled from buttonViewsId. A click reports the
 * pressed button's id through onAlignmentCallback, so setAlignmentCallback must be called before
 * the buttons can be clicked.
 */
package com.rentalio.customui.textAnnotation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextAnnotationAlignmentPicker extends PopupWindow implements View.OnClickListener {
	protected Context mContext;
	private int mNumColumns = 5;
	private LinearLayout mColorContainer;
	private RelativeLayout _gridLayout;
	private onAlignmentCallback mAlignmentListener;

	public TextAnnotationAlignmentPicker(Context context) {
		super(context);
		this.mContext = context;

	}

	public static TextAnnotationAlignmentPicker newInstance(Context context) {
		return new TextAnnotationAlignmentPicker(context);
	}

	@SuppressLint("InflateParams")
	public static TextAnnotationAlignmentPicker newInstance(	Context context, HashMap<Integer, String> buttonViewsId,
												ArrayList<Integer> buttonIconId, int numColumns,
												ThemeUserSettingVo bean, Typeface tf) {

		TextAnnotationAlignmentPicker mAlignmentPicker = TextAnnotationAlignmentPicker.newInstance(context);
		mAlignmentPicker.initialize(context, buttonViewsId, buttonIconId,	numColumns, bean, tf);

		return mAlignmentPicker;
	}

	@SuppressLint("InflateParams")
	public void initialize(Context ctx,	HashMap<Integer, String> buttonViewsId,
							ArrayList<Integer> buttonIconId, int numColumns,
							ThemeUserSettingVo mThemeBean, Typeface tf) {
		this.mNumColumns = numColumns;
		LayoutInflater inflater = (LayoutInflater) mContext	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = inflater.inflate(R.layout.annotation_alignment_pciker,null);
		setBackgroundDrawable(new BitmapDrawable());
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setContentView(contentView);
		mColorContainer = (LinearLayout) contentView.findViewById(R.id.text_views_container);
		// The container background is built from white, eight corner radii of 20, a border width
		// of 1 and the theme main colour.
		mColorContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(
				Color.WHITE, new float[] { 20, 20, 20, 20, 20, 20, 20, 20 },
				1, Color.parseColor(mThemeBean.getmKitabooMainColor())));

		// Add the button
		for (int i = 0; i < buttonIconId.size(); i++) {

			LinearLayout.LayoutParams params = null;

			TextView mButton = new TextView(ctx);

 
			// Each button's id is the list entry and its label is the map value for that id; a
			// missing key leaves the label empty.
			mButton.setText(buttonViewsId.get(buttonIconId.get(i)));
			mButton.setAllCaps(false);
			mButton.setTypeface(tf);
			mButton.setTextColor(Color.parseColor(mThemeBean.getmKitabooMainColor()));
			mButton.setId(buttonIconId.get(i));
			mButton.setTextSize(30);
			mButton.setGravity(Gravity.CENTER);
			mButton.setOnClickListener(this);

			mColorContainer.addView(mButton);
			// Every button after the first gets a 50px left margin. The layout params exist only
			// after addView, so the margin is set afterwards.
			if (i != 0) {
				params = (LinearLayout.LayoutParams) mButton.getLayoutParams();
				params.leftMargin = 50;
				mButton.setLayoutParams(params);

			}
		}

	}

	@Override
	public void onClick(View v) {
			// The callback receives the view id, which is the buttonIconId entry, not an index.
			mAlignmentListener.onAlignmentBtnClicked(v.getId());

	}
	
	public void setAlignmentCallback (onAlignmentCallback mAlignmentCallback){
		this.mAlignmentListener = mAlignmentCallback;
	}

	/**
	 * Receives the id of the clicked alignment button.
	 */
	public interface onAlignmentCallback {
		public void onAlignmentBtnClicked(int position);
	}
}
