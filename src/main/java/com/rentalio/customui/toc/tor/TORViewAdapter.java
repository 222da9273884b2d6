/*
 * Feeds an ExpandableListView with chapters as groups and each chapter's resources as children,
 * using the framework's simple row layouts. Text colours come from the theme only where the theme
 * and the colour are non-null. setData only replaces the fields, so a list that is already showing
 * needs notifyDataSetChanged called afterwards.
 */
package com.rentalio.customui.toc.tor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;

import java.util.ArrayList;

/**
 * Chapters as groups and their resources as children of the table of resources. A resource row
 * shows its title and the page it is on.
 */
public class TORViewAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty, so the list shows no groups before setData is called.
	 */
	private ArrayList<UserChapterVO> mChapterList = new ArrayList<UserChapterVO>();
	private ThemeUserSettingVo mThemeUserSettingVo;

	public TORViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<UserChapterVO> chapterList, ThemeUserSettingVo themeUserSettingVo) {
		mChapterList = chapterList;
		mThemeUserSettingVo = themeUserSettingVo;
	}

	@Override
	public int getGroupCount() {
		return mChapterList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the chapter's resource list on every call, so the count follows changes made to
		// that list.
		return mChapterList.get(groupPosition).getResourcelist().size();
	}

	@Override
	public UserChapterVO getGroup(int groupPosition) {
		return mChapterList.get(groupPosition);
	}

	@Override
	public TableOfResourceVo getChild(int groupPosition, int childPosition) {
		return mChapterList.get(groupPosition).getResourcelist().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions inside their group, so children of different groups share
		// ids; hasStableIds returning false tells the list not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The root of the framework's expandable item layout is a TextView, which is what makes
		// this cast work; a recycled row is reused as it is.
		TextView view = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
		view.setText(getGroup(groupPosition).getChapterName());
		// Bold is set on every bind, because a recycled row gets the same treatment as a new one.
		view.setTypeface(null, Typeface.BOLD);
		// With no theme font colour, a recycled row keeps whatever colour it had before.
		if (mThemeUserSettingVo != null && mThemeUserSettingVo.getReaderFont() != null) {
			view.setTextColor(Color.parseColor(mThemeUserSettingVo.getReaderFont()));
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		TableOfResourceVo resource = getChild(groupPosition, childPosition);
		TextView title = (TextView) view.findViewById(android.R.id.text1);
		// simple_list_item_2 holds two TextViews, text1 and text2: the first gets the resource
		// name, the second its folio number.
		TextView page = (TextView) view.findViewById(android.R.id.text2);
		title.setText(resource.getResourceName());
		page.setText(resource.getFolioNo());
		if (mThemeUserSettingVo != null) {
			if (mThemeUserSettingVo.get_reader_default_panel_color() != null) {
				title.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_color()));
			}
			if (mThemeUserSettingVo.get_reader_default_panel_metadata() != null) {
				page.setTextColor(Color.parseColor(mThemeUserSettingVo.get_reader_default_panel_metadata()));
			}
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list report taps on resource rows to its child click listener.
		return true;
	}
}
