/*
 * List adapter that shows each table-of-contents entry's name in a toc_item_view row, reusing rows
 * through a view holder kept as the row's tag.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.datamodel.BookTOCObject;

import java.util.ArrayList;

public class BookTOCAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInfilator;
	ArrayList<BookTOCObject> mListofbooks;

	public BookTOCAdapter(Context context) {
		mContext = context;
		mListofbooks = new ArrayList<BookTOCObject>();
		mInfilator = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must notify; toc must
	 * not be null since getCount reads its size.
	 */
	public void setData(ArrayList<BookTOCObject> toc) {
		mListofbooks = toc;
	}

	/**
	 * Returns the total count of the collection
	 */
	@Override
	public int getCount() {
		return mListofbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return mListofbooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bookHolder bookholder = null;

		// New rows are inflated once and their views cached in the holder; recycled rows fetch the
		// holder back from the tag.
		if (convertView == null) {
			bookholder = new bookHolder();

			convertView = mInfilator.inflate(R.layout.toc_item_view, parent, false);

			bookholder.txtTocname = (TextView) convertView.findViewById(R.id.txttocname);
			bookholder.txtStart = (TextView) convertView.findViewById(R.id.txtpageno);
			bookholder.txtprogress = (TextView) convertView.findViewById(R.id.txtprogress);
			convertView.setTag(bookholder);

		} else {
			bookholder = (bookHolder) convertView.getTag();
		}

		BookTOCObject item = mListofbooks.get(position);
		// A null entry leaves whatever text a recycled row already showed.
		if (item != null) {
			bookholder.txtTocname.setText(item.getTocname());
		}
		return convertView;
	}

	/**
	 * Caches the row's three text views; only txtTocname is filled in getView.
	 */
	static class bookHolder {
		TextView txtTocname;
		TextView txtStart;
		TextView txtprogress;
	}
}
