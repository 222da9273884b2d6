/*
 * Builds the contents panel as a DialogFragment, entirely in code. newInstance keeps the anchor
 * and reader type on the instance and the title and mobile flag in the arguments. The setters must
 * run before the view is created, because onCreateView reads their fields once to build the tabs.
 * onCreateView assembles a TabHost with one tab per map key, whose content the TocListner supplies
 * lazily, and recolours the tab titles whenever the tab changes. onStart then sizes the window
 * and, except on mobile, places it just below the anchor.
 */
package com.rentalio.customui.toc;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The contents panel: a dialog with one tab per entry of the map given to setData, in the map's
 * order (contents, resources, bookmarks). The view under each tab comes from the TocListner;
 * taps on contents entries go to the item click listener. On a tablet the dialog opens under the
 * anchor view.
 */
public class TocView extends DialogFragment {

	private static final String ARG_TITLE = "data";
	private static final String ARG_IS_MOBILE = "ismobile";

	private View mAnchor;
	private EBookType mReaderType;
	/**
	 * Starts empty, so if setData is never called the panel is built with no tabs.
	 */
	private LinkedHashMap<String, String> mTabs = new LinkedHashMap<String, String>();
	private TOCEnterpriseView.TocItemClickListener mItemClickListener;
	private TocListner mTocListner;
	private ThemeUserSettingVo mThemeUserSettingVo;
	/**
	 * Both default to MATCH_PARENT, so without setParams the window fills the screen.
	 */
	private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	private TabHost mTabHost;
	private TabWidget mTabWidget;

	public static TocView newInstance(String title, View anchor, EBookType readerType, boolean isMobile) {
		TocView tocView = new TocView();
		tocView.mAnchor = anchor;
		tocView.mReaderType = readerType;
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putBoolean(ARG_IS_MOBILE, isMobile);
		tocView.setArguments(args);
		return tocView;
	}

	/**
	 * Tab names, in the order the tabs are shown.
	 */
	public void setData(LinkedHashMap<String, String> tabs) {
		mTabs = tabs;
	}

	public void setParams(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public void setThemeColor(ThemeUserSettingVo themeUserSettingVo) {
		mThemeUserSettingVo = themeUserSettingVo;
	}

	public void setitemclickListener(TOCEnterpriseView.TocItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setviewlistner(TocListner listner) {
		mTocListner = listner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		mTabHost = new TabHost(getActivity(), null);
		mTabHost.setBackgroundColor(Color.WHITE);

		LinearLayout tabLayout = new LinearLayout(getActivity());
		tabLayout.setOrientation(LinearLayout.VERTICAL);
		mTabWidget = new TabWidget(getActivity());
		// TabHost.setup finds its tab row and content frame by these framework ids and fails if
		// either is missing.
		mTabWidget.setId(android.R.id.tabs);
		tabLayout.addView(mTabWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		FrameLayout tabContent = new FrameLayout(getActivity());
		tabContent.setId(android.R.id.tabcontent);
		// Zero height with weight 1 lets the content frame take all the height left below the tab
		// row.
		tabLayout.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		mTabHost.addView(tabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Must run after the tab row and content frame are added, and before any addTab.
		mTabHost.setup();

		// A LinkedHashMap keeps insertion order, so tabs appear in the order the caller put them
		// in. Each key becomes the tab's tag and its value the visible label.
		for (final String tabName : new ArrayList<String>(mTabs.keySet())) {
			mTabHost.addTab(mTabHost.newTabSpec(tabName).setIndicator(mTabs.get(tabName))
					.setContent(new TabHost.TabContentFactory() {
						@Override
						public View createTabContent(String tag) {
							// The TabHost calls this when the tab's content is first needed,
							// passing the tag, which is the map key; the listener builds the view
							// and receives the item click listener to wire up its rows.
							return mTocListner.returnTabView(tag, mItemClickListener);
						}
					}));
		}
		// Colours the tab that is selected after all tabs are added; the change listener below
		// keeps the colours in step afterwards.
		updateTabColors();
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTabColors();
			}
		});

		// Both calls receive the same TabHost, after every tab has been added.
		if (mTocListner != null) {
			mTocListner.initialiseTabHost(mTabHost);
			mTocListner.setTocLayout(mTabHost);
		}
		return mTabHost;
	}

	// the selected tab's title in the theme's tab colour, the others in the panel text colour
	private void updateTabColors() {
		// Without a theme, the titles keep their default colour and caps.
		if (mThemeUserSettingVo == null) {
			return;
		}
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			// Looks for the title TextView inside each tab indicator; an indicator without one is
			// skipped.
			TextView title = (TextView) mTabWidget.getChildAt(i).findViewById(android.R.id.title);
			if (title == null) {
				continue;
			}
			// For example, with three tabs and tab 1 selected, title 1 gets the tab colour and
			// titles 0 and 2 get the reader font colour.
			String color = i == mTabHost.getCurrentTab() ? mThemeUserSettingVo.get_reader_tab_color()
					: mThemeUserSettingVo.getReaderFont();
			if (color != null) {
				title.setTextColor(Color.parseColor(color));
			}
			title.setAllCaps(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// When the fragment is not shown as a dialog, or has no window yet, there is nothing to
		// size or place.
		if (getDialog() == null || getDialog().getWindow() == null) {
			return;
		}
		Window window = getDialog().getWindow();
		window.setLayout(mWidth, mHeight);
		// Missing arguments count as not mobile, so the dialog is then placed under the anchor.
		boolean isMobile = getArguments() != null && getArguments().getBoolean(ARG_IS_MOBILE);
		if (!isMobile && mAnchor != null) {
			int[] location = new int[2];
			mAnchor.getLocationOnScreen(location);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.TOP | Gravity.LEFT;
			// With TOP|LEFT gravity, x and y are offsets from the top-left corner; an anchor at
			// (40, 100) with a measured height of 56 puts the dialog at (40, 156).
			params.x = location[0];
			params.y = location[1] + mAnchor.getMeasuredHeight();
			window.setAttributes(params);
		}
	}
}
