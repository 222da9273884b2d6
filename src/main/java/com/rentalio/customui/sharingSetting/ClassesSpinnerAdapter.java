/*
 * Feeds a list of IClass items to a Spinner, showing each item's getName() in the same inflated
 * row layout for both the closed spinner and its dropdown. setData replaces the list and asks the
 * spinner to redraw. Each new row gets a background from Utils.getRectAngleDrawable, built from
 * the main theme color.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class ClassesSpinnerAdapter extends BaseAdapter implements SpinnerAdapter{

	/**
	 * Starts empty, so getCount is 0 before setData runs; setData keeps this field non-null.
	 */
	private ArrayList<IClass> _classesColl=new ArrayList<IClass>();
	private Context mContext;
	private ISharingSettingListner iSharingSettingListner;
	
	public ClassesSpinnerAdapter(Context context) {
		mContext=context;
	}
	
	public ClassesSpinnerAdapter(Context context , ISharingSettingListner sharingSettingListner) {
		mContext=context;
		this.iSharingSettingListner=sharingSettingListner;
	}
	
	public void setData(ArrayList<IClass> classesColl){
		this._classesColl=classesColl;
		// A null list is replaced with an empty one, so getCount and getItem never dereference
		// null.
		if(_classesColl==null){
			_classesColl=new ArrayList<IClass>();
		}
		// Without this call the spinner would keep its old count and views after the list is
		// swapped.
		notifyDataSetChanged();
	}
	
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
		// Every item reports id 0, so only its position tells items apart.
		return 0;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		TextView textView=null;
		// A new dropdown row is inflated and styled once, with its TextView cached in the tag; a
		// recycled row reuses the tag and only gets its text and color set again.
		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.spinner_list_item_layout, null);
			textView=(TextView) convertView.findViewById(R.id.tvClassName);
			// When the parent has layout params, the label width is taken from the parent's width
			// and the height fills the row.
			if(parent.getLayoutParams()!=null){
				LinearLayout.LayoutParams linearLayoutParam=new LinearLayout.LayoutParams(parent.getLayoutParams().width,LinearLayout.LayoutParams.MATCH_PARENT);
				textView.setLayoutParams(linearLayoutParam);
			}
			
			textView.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{2,2,2,2,2,2,2,2}, 2, mContext.getResources().getColor(R.color.kitaboo_main_color)));
			
			convertView.setTag(textView);
		}else{
			textView=(TextView) convertView.getTag();
		}
		
		textView.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
		textView.setText(_classesColl.get(position).getName());
		
		return convertView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.spinner_list_item_layout, null);

			convertView.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]{2,2,2,2,2,2,2,2}, 2, mContext.getResources().getColor(R.color.kitaboo_main_color)));
		}
		
		// Unlike getDropDownView, this method keeps no tag cache: the TextView is looked up on
		// each call, and the background goes on the row rather than the label.
		TextView textView=(TextView) convertView.findViewById(R.id.tvClassName);
		textView.setTextColor(mContext.getResources().getColor(R.color.reader_font_color));
		textView.setText(_classesColl.get(position).getName());
		
		// With zero or one class, the label's compound drawables are cleared. No branch here adds
		// them back to a recycled view.
		if(_classesColl.size()<2){
			textView.setCompoundDrawables(null, null, null, null);
		}
		
		return convertView;
	}
	
	
	
}
