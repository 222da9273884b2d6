/*
 * Builds the sheet's view in code: a row of two equal-width buttons above a frame. Each tap
 * replaces the frame's single child with the view the host returns for that button's label, and
 * the font tab is shown first.
 */
package com.rentalio.customui.settingPanel;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.epubreader.R;

/**
 * The reader's setting panel as a bottom sheet on phones: two buttons switch between the font tab
 * and the reader tab, whose views the hosting activity (an IEpubSettingPanelListner) builds.
 */
public class BottomSettingPanel extends BottomSheetDialogFragment {

	private IEpubSettingPanelListner mListner;
	private FrameLayout mTabContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The hosting activity must implement IEpubSettingPanelListner, or this cast throws
		// ClassCastException.
		mListner = (IEpubSettingPanelListner) getActivity();
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout tabs = new LinearLayout(getActivity());
		// Width 0 with weight 1 on both buttons splits the row evenly.
		tabs.addView(newTabButton(getString(R.string.font_setting)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		tabs.addView(newTabButton(getString(R.string.customui_reader_setting)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(tabs);

		mTabContent = new FrameLayout(getActivity());
		root.addView(mTabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Runs after mTabContent is set, since showTab adds to it.
		showTab(getString(R.string.font_setting));
		return root;
	}

	/**
	 * The label text also serves as the tab key passed to the host, so the button text and the
	 * host's tab names must match.
	 */
	private Button newTabButton(final String tagName) {
		Button button = new Button(getActivity());
		button.setAllCaps(false);
		button.setText(tagName);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(tagName);
			}
		});
		return button;
	}

	private void showTab(String tagName) {
		// Clears the frame first so only one tab's view is shown.
		mTabContent.removeAllViews();
		mTabContent.addView(mListner.returnSettingPanelView(tagName, mListner));
	}
}
