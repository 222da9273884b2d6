package com.rentalio.customui.mydata;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemCommentsScreen;

/**
 * Dialog of the user's notes and highlights. It shows one screen at a time in its frame: the main
 * list (from createMainView), the comments of one item, or a sharing screen; openMainScreen goes
 * back to the list.
 */
public abstract class UGCBaseDataFragment extends DialogFragment {

	protected FrameLayout mScreenHolder;
	private View mMainView;

	/**
	 * Builds the main list screen; called once when the dialog's view is created.
	 */
	protected abstract View createMainView();

	/**
	 * The user chose to share one item.
	 */
	public abstract void onSharebtnClick(HighlightVO highlightVO);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		mScreenHolder = new FrameLayout(getActivity());
		mMainView = createMainView();
		openMainScreen();
		return mScreenHolder;
	}

	/**
	 * Puts view in place of the screen shown now.
	 */
	protected void showScreen(View view) {
		if (mScreenHolder == null) {
			return;
		}
		mScreenHolder.removeAllViews();
		mScreenHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void openMainScreen() {
		if (mMainView != null) {
			showScreen(mMainView);
		}
	}

	/**
	 * Shows the comments of the item, with a back button to the list.
	 */
	public void openUgcItemCommentScreen(HighlightVO highlightVO) {
		UGCEnterpriseItemCommentsScreen commentsScreen = new UGCEnterpriseItemCommentsScreen(getActivity(), this, mScreenHolder);
		commentsScreen.setUgcItemData(highlightVO);
		showScreen(commentsScreen);
	}
}
