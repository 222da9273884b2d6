/*
 * Supplies font family names to an Android spinner. setData replaces the list and tells the
 * spinner to redraw. getView draws the closed spinner as a bordered label with a down arrow, and
 * getDropDownView draws each row of the open list. Both read the same list by position, so each
 * position must be below the size of the list last passed to setData.
 */
package com.rentalio.customui.settingPanel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class FontFamilySpinnerAdapter extends BaseAdapter implements SpinnerAdapter{

	private Context 		mContext;

	/**
	 * Starts empty, so getCount returns zero until setData is called.
	 */
	private ArrayList<String> _fontFamilyColl = new ArrayList<String>();	
	
	public FontFamilySpinnerAdapter(Context context) {
		mContext = context;
		
	}
	
	public void setData(ArrayList<String> data) {		
		// Holds the caller's list itself. A null list is replaced by an empty one, so getCount and
		// getItem never see null.
		_fontFamilyColl = data;
		if(_fontFamilyColl == null) {
			_fontFamilyColl = new ArrayList<String>();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return _fontFamilyColl.size();
	}

	@Override
	public Object getItem(int position) {
		return _fontFamilyColl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TextView tvClassName = null;
		if(v == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.spinner_list_item_layout, null);
		
			 // The text view is kept in the row's tag, so recycled rows reuse it without another
			 // lookup.
			 tvClassName = ((TextView) v.findViewById(R.id.tvClassName));
			 // When the parent has layout params, the row takes the parent's width; otherwise it
			 // keeps the width from the inflated layout.
			 if(parent.getLayoutParams() != null) {
				 LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(parent.getLayoutParams().width, LinearLayout.LayoutParams.MATCH_PARENT);
				 tvClassName.setLayoutParams(layoutParameter);
			 }

			tvClassName.setBackgroundDrawable(Utils.getRectAngleDrawable(0, new float[] {2,2,2,2,2,2,2,2},2,mContext.getResources().getColor(R.color.kitaboo_main_color)));
				
			 v.setTag(tvClassName);
		}
		else {
			tvClassName = (TextView) v.getTag();
		}
		
		// Colour, drawables and text are reset on every call because a recycled row may still show
		// another position's state.
		tvClassName.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
		tvClassName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvClassName.setText(_fontFamilyColl.get(position).toString());
		return v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.font_family_layout, null);
			v.setBackgroundDrawable(Utils.getRectAngleDrawable(0, new float[] {2,2,2,2,2,2,2,2},2, Color.parseColor("#095e8e")));
		} 

		TextView tvClassName = ((TextView) v.findViewById(R.id.tvClassName));
		tvClassName.setTextColor(Color.parseColor("#5A5858"));
		tvClassName.setText(_fontFamilyColl.get(position).toString());
		tvClassName.setPadding(15, 0, 14, 0);
		// A new 18dp arrow drawable is built on each call.
		IconDrawable downDrawable = new IconDrawable(mContext, PlayerUIConstants.DOWN_ARROW_IC_TEXT, com.rentalio.commons.utils.Utils.getFontFilePath());
		downDrawable.sizeDp(18).color(Color.parseColor("#095e8e"));
		// The arrow set here is cleared below when the list holds fewer than two names, for
		// example a single font.
		tvClassName.setCompoundDrawables(null, null, downDrawable, null);
		
		// no arrow when there is nothing else to choose
		if(_fontFamilyColl.size() < 2) {
			tvClassName.setCompoundDrawables(null, null, null, null);
			
		}

		return v;
	}
	
	
}
