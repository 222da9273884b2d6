/*
 * Spinner adapter that shows class names from a list of UserClassVO. setData swaps in a new list,
 * turning null into an empty one, and refreshes the spinner. getView draws the closed spinner on a
 * white box with a border in the theme's reader icon color. getDropDownView draws each open-list
 * row with a transparent fill and the same border. Both use the spinner_list_item_layout layout
 * and its tvClassName text view.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.datamodel.UserClassVO;

import java.util.ArrayList;

public class ClassesSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context mContext;
	private ArrayList<UserClassVO> _classesColl;

	public ClassesSpinnerAdapter(Context context) {
		mContext = context;
		_classesColl = new ArrayList<UserClassVO>();
	}

	public void setData(ArrayList<UserClassVO> classesColl) {
		_classesColl = classesColl;
		// Null becomes an empty list, so getCount returns 0 instead of failing.
		if (_classesColl == null)
			_classesColl = new ArrayList<UserClassVO>();
		notifyDataSetChanged();
	}

	/**
	 * Returns the total count of the collection
	 */
	@Override
	public int getCount() {
		return _classesColl.size();
	}

	@Override
	public Object getItem(int position) {
		return _classesColl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		TextView classesItemTV = null;

		// Drop-down rows store the TextView itself as the tag, with no separate holder object.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(R.layout.spinner_list_item_layout, null);
			classesItemTV = (TextView) convertView.findViewById(R.id.tvClassName);
			// Gives the text the spinner's own width when the parent has layout params.
			if (parent.getLayoutParams() != null)
				classesItemTV.setLayoutParams(new LinearLayout.LayoutParams(parent.getLayoutParams().width, LinearLayout.LayoutParams.MATCH_PARENT));
			// Color.parseColor throws IllegalArgumentException if the theme's color string cannot
			// be parsed.
			classesItemTV.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
					Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color())));
			convertView.setTag(classesItemTV);
		} else {
			classesItemTV = (TextView) convertView.getTag();
		}

		classesItemTV.setTextColor(mContext.getResources().getColor(R.color.black));
		// Set on every bind, so a recycled row never keeps earlier compound drawables.
		classesItemTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		classesItemTV.setText(_classesColl.get(position).getClassname());

		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mInflater.inflate(R.layout.spinner_list_item_layout, null);
			// The border is applied only on inflation, so a recycled closed view keeps the one it
			// already has; the TextView is looked up again on each call.
			convertView.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.WHITE, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2,
					Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color())));

		}

		TextView classesItemTV = (TextView) convertView.findViewById(R.id.tvClassName);

		classesItemTV.setTextColor(mContext.getResources().getColor(R.color.black));
		classesItemTV.setText(_classesColl.get(position).getClassname());

		return convertView;
	}
}
