/*
 * Wraps a MyDataLayout as the main screen of the notes and highlights dialog and relays the
 * layout's callbacks to one MydataitemClickListner, dropping each one while no listener is set.
 * The theme and the sharing visibility are read in createMainView, so they must be set before the
 * view is created. The data may come before or after that, since setData holds it and pushes it
 * into the layout once the layout exists. onStart sizes and places the window each time the dialog
 * starts, and onDestroyView destroys the layout.
 */
package com.rentalio.customui.mydata;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;

/**
 * The My Data dialog of the reader: the user's notes and highlights and those shared with them,
 * in a MyDataLayout. Taps on an item, its share button, accept/reject and the settings button go
 * to the MydataitemClickListner; comments open inside the dialog.
 */
public class MyDataFragment extends UGCBaseDataFragment implements MyDataLayout.MydataLayoutCallback {

	private static final String ARG_TITLE = "data";
	private static final String ARG_IS_MOBILE = "ismobile";

	/**
	 * Told what the user picked in the My Data dialog.
	 */
	public interface MydataitemClickListner {
		public void onMydataItemClick(HighlightVO hilightvo);

		public void onSettingbtnClick();

		public void onSharebtnClick(HighlightVO highlightVo);

		public void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO highlightvo);
	}

	private View mAnchor;
	private MyDataLayout mMyDataLayout;
	private ArrayList<HighlightVO> mData;
	private MydataitemClickListner mListener;
	private ThemeUserSettingVo mThemeUserSettingVo;
	private int mSharingSettingVisibility = View.VISIBLE;
	private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	private int mGravity = Gravity.CENTER;

	/**
	 * Only the title and the mobile flag go into the arguments bundle; the anchor is held in a
	 * field of this instance.
	 */
	public static MyDataFragment newInstance(String title, View anchor, boolean isMobile) {
		MyDataFragment fragment = new MyDataFragment();
		fragment.mAnchor = anchor;
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putBoolean(ARG_IS_MOBILE, isMobile);
		fragment.setArguments(args);
		return fragment;
	}

	public void setThemeColor(ThemeUserSettingVo themeUserSettingVo) {
		mThemeUserSettingVo = themeUserSettingVo;
	}

	public void setParams(int width, int height, int gravity) {
		mWidth = width;
		mHeight = height;
		mGravity = gravity;
	}

	public void setSharingSettingVisibility(int visibility) {
		mSharingSettingVisibility = visibility;
	}

	public void setListener(MydataitemClickListner listener) {
		mListener = listener;
	}

	/**
	 * Before the view is created, the list is only stored and createMainView passes it on later. A
	 * null list leaves the layout's current content as it is.
	 */
	public void setData(ArrayList<HighlightVO> data) {
		mData = data;
		if (mMyDataLayout != null && mData != null) {
			mMyDataLayout.setData(mData);
		}
	}

	/**
	 * Rebuilds the list's tabs and fills it again with the data held.
	 */
	public void upDateData() {
		// Does nothing before the view is created; update rebuilds the tabs, then the held data
		// fills them again.
		if (mMyDataLayout != null) {
			mMyDataLayout.update();
			if (mData != null) {
				mMyDataLayout.setData(mData);
			}
		}
	}

	/**
	 * Shows a sharing screen in place of the list; openMainScreen returns to the list.
	 */
	public void buildViewForSharingSetting(View sharingScreen) {
		showScreen(sharingScreen);
	}

	@Override
	protected View createMainView() {
		// Missing arguments count as not mobile.
		boolean isMobile = getArguments() != null && getArguments().getBoolean(ARG_IS_MOBILE);
		mMyDataLayout = new MyDataLayout(getActivity(), isMobile, mThemeUserSettingVo);
		mMyDataLayout.setListner(this);
		mMyDataLayout.setUGCHolder(this);
		mMyDataLayout.enableSetting(mSharingSettingVisibility);
		if (mData != null) {
			mMyDataLayout.setData(mData);
		}
		return mMyDataLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() == null || getDialog().getWindow() == null) {
			return;
		}
		Window window = getDialog().getWindow();
		// Runs on every start, so values from a setParams call made after the dialog is shown take
		// effect at the next start.
		window.setLayout(mWidth, mHeight);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = mGravity;
		// Only a gravity holding the TOP bits moves the window down to the anchor's bottom edge.
		// For example, an anchor at screen y 120 with a measured height of 48 puts the dialog at y
		// 168. The default CENTER gravity leaves y untouched.
		if (mAnchor != null && (mGravity & Gravity.TOP) == Gravity.TOP) {
			int[] location = new int[2];
			mAnchor.getLocationOnScreen(location);
			params.y = location[1] + mAnchor.getMeasuredHeight();
		}
		window.setAttributes(params);
	}

	@Override
	public void onDestroyView() {
		if (mMyDataLayout != null) {
			mMyDataLayout.destroy();
		}
		super.onDestroyView();
	}

	/**
	 * The callbacks below pass their arguments through unchanged; settingsClicked maps to
	 * onSettingbtnClick and onItemClickListener maps to onMydataItemClick.
	 */
	@Override
	public void onAcceptRejectBtnClicked(boolean isAccept, HighlightVO highlightVO) {
		if (mListener != null) {
			mListener.onAcceptRejectBtnClicked(isAccept, highlightVO);
		}
	}

	@Override
	public void onItemClickListener(HighlightVO highlightVO) {
		if (mListener != null) {
			mListener.onMydataItemClick(highlightVO);
		}
	}

	@Override
	public void onSharebtnClick(HighlightVO highlightVO) {
		if (mListener != null) {
			mListener.onSharebtnClick(highlightVO);
		}
	}

	@Override
	public void settingsClicked() {
		if (mListener != null) {
			mListener.onSettingbtnClick();
		}
	}
}
