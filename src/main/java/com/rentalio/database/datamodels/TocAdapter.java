/*
 * Feeds a list view with one row per table-of-contents chapter, showing each chapter's title and a
 * 1-based number. setdata must be called before the list asks for rows, since the count, the items
 * and the rows all read the stored table. Rows are recycled through a view holder kept in each
 * view's tag.
 */
package com.rentalio.database.datamodels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.datamodel.TableOfContent;

public class TocAdapter extends BaseAdapter {
	private TableOfContent mToc;
	private Context mConetxt;

	public TocAdapter(Context context) {
		mConetxt = context;
		infilator = (LayoutInflater) mConetxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setdata(TableOfContent toc) {
		mToc = toc;
	}

	@Override
	public int getCount() {
		// getItem and getView index getChapterList by position, so every position below this count
		// must exist in that list.
		return mToc.getTotalSize();
	}

	@Override
	public Object getItem(int position) {
		return mToc.getChapterList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cv = convertView;
		ViewHolder holder = null;
		// Inflates and caches the two text views only for a new row; a recycled row reuses the
		// holder from its tag.
		if (null == cv) {
			cv = infilator.inflate(R.layout.toc_item_view, parent, false);
			holder = new ViewHolder();
			holder.txtChaptername = (TextView) cv.findViewById(R.id.txttocname);
			holder.txtChapterno = (TextView) cv.findViewById(R.id.txtpageno);

			cv.setTag(holder);
		} else {
			holder = (ViewHolder) cv.getTag();
		}

		// A null chapter leaves the row's texts as they were, which on a recycled row means the
		// previous chapter's.
		if (mToc.getChapterList().get(position) != null) {

			holder.txtChaptername.setText(mToc
					.getChapterList().get(position).getTitle());
			// Shows a 1-based number, so position 0 is displayed as "1".
			holder.txtChapterno.setText(position + 1 + "");

		}

		return cv;
	}

	static class ViewHolder {
		TextView txtChaptername, txtChapterno;
	}

	private LayoutInflater infilator;

}
