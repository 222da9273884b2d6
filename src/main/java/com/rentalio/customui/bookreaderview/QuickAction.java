package com.rentalio.customui.bookreaderview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rentalio.epubreader.R;

/**
 * A small popup shown next to a view, with an arrow pointing at it. Its content is the layout
 * given to setAlertLayout, placed in the text_body of the quickaction layout. It opens above the
 * anchor, or below it when there is no room above.
 */
public class QuickAction {

	protected Context mContext;
	protected Dialog mDialog;
	protected View mRootView;
	protected ViewGroup mTrack;
	protected ImageView mArrowUp;
	protected ImageView mArrowDown;
	protected View mContainer;

	public QuickAction(Context context) {
		mContext = context;
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRootView = LayoutInflater.from(context).inflate(R.layout.quickaction, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mArrowUp = (ImageView) mRootView.findViewById(R.id.arrow_up);
		mArrowDown = (ImageView) mRootView.findViewById(R.id.arrow_down);
		mDialog.setContentView(mRootView);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public View getRootView() {
		return mRootView;
	}

	public ImageView getArrowUp() {
		return mArrowUp;
	}

	public ImageView getArrowDown() {
		return mArrowDown;
	}

	/**
	 * Inflates the popup's content from the layout id into the text_body area.
	 */
	public void setAlertLayout(int id) {
		mContainer = LayoutInflater.from(mContext).inflate(id, null);
		ViewGroup textBody = (ViewGroup) mTrack.findViewById(R.id.text_body);
		textBody.removeAllViews();
		textBody.addView(mContainer);
	}

	/**
	 * Finds a view of the content; setAlertLayout must have run.
	 */
	public View findViewById(int id) {
		return mContainer.findViewById(id);
	}

	/**
	 * Opens the popup centred on the anchor, above it when the popup fits above the anchor's top
	 * and below it otherwise. The arrow on the side facing the anchor points at its centre.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getMeasuredWidth(),
				location[1] + anchor.getMeasuredHeight());

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = mRootView.getMeasuredWidth();
		int rootHeight = mRootView.getMeasuredHeight();
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

		int xPos = anchorRect.centerX() - rootWidth / 2;
		xPos = Math.max(0, Math.min(xPos, screenWidth - rootWidth));
		boolean onTop = rootHeight <= anchorRect.top;
		int yPos = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;

		ImageView showArrow = onTop ? mArrowDown : mArrowUp;
		ImageView hideArrow = onTop ? mArrowUp : mArrowDown;
		int arrowWidth = showArrow.getDrawable() != null ? showArrow.getDrawable().getIntrinsicWidth() : 0;
		showArrow.setVisibility(View.VISIBLE);
		hideArrow.setVisibility(View.INVISIBLE);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) showArrow.getLayoutParams();
		params.leftMargin = Math.max(0, anchorRect.centerX() - xPos - arrowWidth / 2);
		showArrow.setLayoutParams(params);

		showAt(xPos, yPos);
	}

	/**
	 * Opens the popup with its top left corner at x, y on the screen.
	 */
	protected void showAt(int x, int y) {
		WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
		p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
		p.gravity = Gravity.TOP | Gravity.LEFT;
		p.x = x;
		p.y = y;
		mDialog.getWindow().setAttributes(p);
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
