package com.rentalio.customui.mydata;

import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

/**
 * My Data dialog built on OldMyDataLayout, which colours itself from the app's colour resources
 * rather than the theme. Item taps, sharing and the settings button go to the
 * MyDataFragment.MydataitemClickListner.
 */
public class OldMyDataFragment extends UGCBaseDataFragment {

	private OldMyDataLayout mMyDataLayout;
	private ArrayList<HighlightVO> mData;
	private MyDataFragment.MydataitemClickListner mListener;

	public void setListener(MyDataFragment.MydataitemClickListner listener) {
		mListener = listener;
	}

	public void setData(ArrayList<HighlightVO> data) {
		mData = data;
		if (mMyDataLayout != null && mData != null) {
			mMyDataLayout.setData(mData);
		}
	}

	@Override
	protected View createMainView() {
		mMyDataLayout = new OldMyDataLayout(getActivity(), Utils.isDeviceTypeMobile(getActivity()));
		mMyDataLayout.setUGCHolder(this);
		if (mData != null) {
			mMyDataLayout.setData(mData);
		}
		return mMyDataLayout;
	}

	public void onItemClickListener(HighlightVO highlightVO) {
		if (mListener != null) {
			mListener.onMydataItemClick(highlightVO);
		}
	}

	public void settingsClicked() {
		if (mListener != null) {
			mListener.onSettingbtnClick();
		}
	}

	@Override
	public void onSharebtnClick(HighlightVO highlightVO) {
		if (mListener != null) {
			mListener.onSharebtnClick(highlightVO);
		}
	}
}
