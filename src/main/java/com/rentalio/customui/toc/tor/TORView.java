/*
 * A frame layout that lists resources grouped by chapter in an expandable list. Construction
 * inflates the layout and wires child clicks. When a chapter list is given, it calls update, which
 * keeps only chapters that have resources and feeds them to a TORViewAdapter. That adapter is
 * created once and then reused. A child tap looks up its group and child against the filtered list
 * and passes the resource to OnTORItemClick when one was supplied. The constructor that takes
 * attrs sets no click callback, so taps do nothing there.
 */
package com.rentalio.customui.toc.tor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.Utility.EmptyMsg;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class TORView extends FrameLayout implements ExpandableListView.OnChildClickListener {

	/**
	 * The filtered chapters. Group positions in the expandable list index this list, not
	 * mChapterlist.
	 */
	private ArrayList<UserChapterVO> mTempChapterList;

	private TORViewAdapter mResourceAdapter;

	private View mView;

	private ExpandableListView mExpandableListview;

	private LayoutInflater mInflater;

	private EmptyMsg mTxtmessage;

	private ThemeUserSettingVo themeUserSettingVo;

	private OnTORItemClick mOnTORItemClick;

	private Context mContext;

	private ArrayList<UserChapterVO> mChapterlist;

	public TORView(Context context, ArrayList<UserChapterVO> mChapterlist, OnTORItemClick onTORItemClick, ThemeUserSettingVo themeUserSettingVo) {
		super(context);
		this.mContext = context;
		this.mChapterlist = mChapterlist;
		this.mOnTORItemClick = onTORItemClick;
		this.themeUserSettingVo = themeUserSettingVo;
		onCreateView();

	}

	public TORView(Context context, ArrayList<UserChapterVO> mChapterlist, AttributeSet attrs, ThemeUserSettingVo themeUserSettingVo) {
		super(context, attrs);
		this.mContext = context;
		this.mChapterlist = mChapterlist;
		this.themeUserSettingVo = themeUserSettingVo;
		onCreateView();
	}

	public View onCreateView() {
		mTempChapterList = new ArrayList<UserChapterVO>();
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.enterprise_resource_fragment, this);

		mExpandableListview = (ExpandableListView) mView.findViewById(R.id.expendableListView);
		mTxtmessage = (EmptyMsg) mView.findViewById(R.id.empty);

		mExpandableListview.setOnChildClickListener(this);

		if (themeUserSettingVo != null) {
			mView.setBackgroundColor(Color.parseColor("#ffffff"));
			mExpandableListview.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else {
			mView.setBackgroundColor(Color.WHITE);
			mTxtmessage.setBackgroundColor(Color.WHITE);
			mTxtmessage.setBackgroundColor(Color.TRANSPARENT);
		}

		// A null chapter list skips update, so the list has no adapter and no empty message.
		if (mChapterlist != null) {
			update();
		}

		return mView;
	}

	/**
	 * mTempChapterList is cleared here and rebuilt from mChapterlist on each call.
	 * Every chapter's getResourcelist must be non-null.
	 */
	public void update() {
		mTempChapterList.clear();
		for (UserChapterVO userChapterVO : mChapterlist) {
			// Chapters with 3, 0 and 2 resources give two groups. The empty chapter is dropped, so
			// group 1 is the third chapter.
			if (userChapterVO.getResourcelist().size() > 0) {
				mTempChapterList.add(userChapterVO);
			}
		}
		if (mTempChapterList.isEmpty() == false) {

			// The first non-empty update creates and attaches the adapter. Later calls pass it the
			// same list object and notify it, instead of attaching a new adapter.
			if (mResourceAdapter == null) {
				mResourceAdapter = new TORViewAdapter(mContext);
				mResourceAdapter.setData(mTempChapterList, themeUserSettingVo);
				mExpandableListview.setAdapter(mResourceAdapter);
			}
			else {
				mResourceAdapter.setData(mTempChapterList, themeUserSettingVo);
				mResourceAdapter.notifyDataSetChanged();
			}
		}
		else {

			// The message uses the theme's reader font color, or reader_font_color when there is
			// no theme. setEmptyView makes the list show the message while it has no rows.
			if (themeUserSettingVo != null) {
				mTxtmessage.setData(mContext.getResources().getString(R.string.alert_tor_no_resources_found), Color.parseColor(themeUserSettingVo.getReaderFont()));
			}
			else {
				mTxtmessage.setData(mContext.getResources().getString(R.string.alert_tor_no_resources_found), mContext.getResources().getColor(R.color.reader_font_color));
			}
			mExpandableListview.setEmptyView(mTxtmessage);
		}

	}

	/**
	 * Returning false leaves the click unconsumed, so the list's default child-click handling
	 * still runs after the callback.
	 */
	@Override
	public boolean onChildClick(ExpandableListView _expandablelistview, View view, int _groupPosition, int _childPosition, long id) {

		if (mOnTORItemClick != null) {
			mOnTORItemClick.onTorItemClick(mTempChapterList.get(_groupPosition).getResourcelist().get(_childPosition));
		}

		return false;
	}

	private void setThemeColor(ThemeUserSettingVo themeUserSettingVo) {
		onCreateView();
	}

	@SuppressWarnings("unused")
	private boolean getPageRefreshNeeded(int totalPageCount, int targetPage) {

		boolean isPageUpdated = false;
		if (targetPage == totalPageCount) {
			isPageUpdated = true;
		}
		else if (targetPage == (totalPageCount - 1)) {
			isPageUpdated = true;
		}
		else if (targetPage == (totalPageCount + 1)) {
			isPageUpdated = true;
		}
		return isPageUpdated;
	}
}
