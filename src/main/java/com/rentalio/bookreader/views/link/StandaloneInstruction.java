package com.rentalio.bookreader.views.link;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;

/**
 * The instruction of a standalone instruction link, shown in a popup beside the link's icon.
 */
public class StandaloneInstruction {

	private final PlayerActivity mActivity;
	private final String mInstruction;
	private View mView;
	private View mLinkView;
	private PopupWindow mPopupWindow;

	/**
	 * @param activity    the reader
	 * @param instruction the text to show
	 */
	public StandaloneInstruction(PlayerActivity activity, String instruction) {
		mActivity = activity;
		mInstruction = instruction;
	}

	/** Inflates the layout and puts the instruction in its text view. */
	public void buildView(int layoutId) {
		mView = LayoutInflater.from(mActivity).inflate(layoutId, null);
		TextView text = (TextView) mView.findViewById(R.id.instructionText);
		text.setText(mInstruction.trim());
	}

	public View getView() {
		return mView;
	}

	public void setLinkView(View linkView) {
		mLinkView = linkView;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		mPopupWindow = popupWindow;
	}

	/**
	 * Shows the popup beside the anchor: to its right when it fits on the screen, else to its
	 * left, and level with it, kept on the screen.
	 */
	public void setPosition(View anchor) {
		View target = anchor != null ? anchor : mLinkView;
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		int popupWidth = mPopupWindow.getWidth();
		int popupHeight = mPopupWindow.getHeight();
		int x = location[0] + target.getWidth();
		if (x + popupWidth > screenWidth) {
			x = Math.max(0, location[0] - popupWidth);
		}
		int y = Math.max(0, Math.min(location[1], screenHeight - popupHeight));
		mPopupWindow.showAtLocation(target, Gravity.NO_GRAVITY, x, y);
	}
}
