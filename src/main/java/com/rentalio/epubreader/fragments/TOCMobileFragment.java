/*
 * Shows the table of contents as a dialog whose pages sit in a ViewPager under a sliding tab
 * strip. onCreateView inflates the layout and calls initialiseTabHost, which themes the strip and
 * then calls setUpTabHost. setUpTabHost picks tab string IDs from two boolean resources and gives
 * them to TOCViewPagerAdapter. The adapter resolves each ID to its string and asks the base
 * TabContentFactory for the page with that tag. The base class sets the dialog style and size and
 * dismisses the dialog on a configuration change.
 */
package com.rentalio.epubreader.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.SlidingTabLayout;

public class TOCMobileFragment extends TOCBaseFragment {

	private SlidingTabLayout _slidingLayout;

	/**
	 * Only the title goes into the arguments, under the key "data".
	 */
	public static TOCMobileFragment newInstance(String title, View anchor) {
		TOCMobileFragment fragment = new TOCMobileFragment();

		Bundle args = new Bundle();
		args.putString("data", title);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Assigned in initialiseTabHost before setUpTabHost gives it an adapter and hands it to the
	 * sliding strip.
	 */
	private ViewPager _rootFrame;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The base class dismisses the dialog here, so a rotation closes the table of contents.
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_toc_fragment, container, false);

		// Views are looked up in the freshly inflated layout, so it must hold the viewpager and
		// sliding_tab IDs.
		initialiseTabHost(view);

		return view;
	}

	@Override
	public void initialiseTabHost(View view) {
			_rootFrame = (ViewPager) view.findViewById(R.id.viewpager);
			_rootFrame.setOnPageChangeListener(new PageChangeListener());

			// The selected and unselected drawables are built from identical arguments here.
			_selectedDrawable = Utils.getRectAngleDrawable(
					Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()),
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
					Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));

			_unSelectedDrawable = Utils.getRectAngleDrawable(
					Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()),
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
					Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));

			_slidingLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tab);

			ColorDrawable mColorDrawable = new ColorDrawable(Color.WHITE);
			_slidingLayout.setBackgroundDrawable(mColorDrawable);
			_slidingLayout.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
			// Every indicator takes the theme icon colour and dividers are transparent, so no
			// divider shows between tabs.
			_slidingLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
				
				@Override
				public int getIndicatorColor(int position) {
					return Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color());
				}
				
				@Override
				public int getDividerColor(int position) {
					return Color.TRANSPARENT;
				}
			});
			// Needs _rootFrame and _slidingLayout assigned above, so it must stay last.
			setUpTabHost();

	}

	/**
	 * String resource IDs in page order; each supplies the page title and, once resolved, the tag
	 * the content factory matches.
	 */
	private int[] _tabColl;

	private void createTabColl() {

		boolean bookmark = getResources().getBoolean(R.bool.show_bookmark);
		boolean resource = getResources().getBoolean(R.bool.show_resource);

		// Both flags give contents, resource, bookmark; bookmark alone gives contents, bookmark;
		// resource without bookmark falls to the last branch and gives contents only.
		if (bookmark && resource) {
			_tabColl = new int[3];
			_tabColl[0] = R.string.toc_tab_contents;
			_tabColl[1] = R.string.toc_tab_resource;
			_tabColl[2] = R.string.ugc_tab_bookmark;
		} else if (bookmark) {
			_tabColl = new int[2];

			_tabColl[0] = R.string.toc_tab_contents;
			_tabColl[1] = R.string.ugc_tab_bookmark;
		} else {
			_tabColl = new int[1];
			_tabColl[0] = R.string.toc_tab_contents;
		}

	}

	private TextView createTab(int title, int color) {
		TextView tab = new TextView(getActivity());
		tab.setTextAppearance(getActivity(), android.R.style.Widget_ActionBar_TabText);
		tab.setText(title);

		tab.setTextColor(color);
		tab.setGravity(Gravity.CENTER);
		tab.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Equal min and max lines hold every tab at two lines high, whatever the title length.
		tab.setMaxLines(2);
		tab.setMinLines(2);

		return tab;
	}

	public void setUpTabHost() {
		createTabColl();

		for (int i = 0; i < _tabColl.length; i++) {
			addTabWithID(_tabColl[i]);
		}

		// The adapter shares the same array, so page count, order and titles follow _tabColl.
		_rootFrame.setAdapter(new TOCViewPagerAdapter(getActivity(), _tabColl));
		_slidingLayout.setViewPager(_rootFrame);
	}

	private void addTabWithID(int title) {
	
	}

	public class TOCViewPagerAdapter extends PagerAdapter {

		Context _context;
		private int[] _content;

		public TOCViewPagerAdapter(Context cntx, int[] content) {
			_context = cntx;
			_content = content;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return _context.getResources().getString(_content[position]);
		}

		@Override
		public int getCount() {

			return _content.length;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);

		}

		@Override
		public View instantiateItem(View container, int position) {
			// Contents resolves to the TOC view, resource to the TOR view, and bookmark or any
			// other tag to an empty View.
			View view = new TabContentFactory()
					.createTabContent(getResources().getString(_content[position]));
			view.setBackgroundColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFooter()));
			((ViewPager) container).addView(view);
			// The added view is itself the key object, which is why isViewFromObject compares by
			// identity and destroyItem removes it directly.
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	@Override
	public void onTabChanged(String tabId) {


	}

	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);

		}
	}
	

	}
