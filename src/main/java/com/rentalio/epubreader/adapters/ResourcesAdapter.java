/*
 * Feeds a list with the book's resources, one platform two-line row for each, showing the caption
 * over the type. setData swaps in the list and redraws.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.datamodel.ResourceVO;

import java.util.ArrayList;

/**
 * Rows of the book's resource list: each resource's caption, and its type beneath.
 */
public class ResourcesAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	/**
	 * The list starts empty, so getCount is 0 until setData is called.
	 */
	private ArrayList<ResourceVO> mResources = new ArrayList<ResourceVO>();

	public ResourcesAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<ResourceVO> resources) {
		// The given list is held as is, not copied; changing it later needs another
		// notifyDataSetChanged.
		mResources = resources;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public ResourceVO getItem(int position) {
		return mResources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused and only its two texts are reset.
		if (row == null) {
			row = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ResourceVO resource = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(resource.getCaption());
		((TextView) row.findViewById(android.R.id.text2)).setText(resource.getType());
		return row;
	}
}
