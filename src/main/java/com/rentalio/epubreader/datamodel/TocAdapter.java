/*
 * Binds a TableOfContent's chapter list to a list view, one row per chapter showing its title and
 * a one-based number. setdata must be called before the list queries the adapter, since getCount
 * and getView read mToc directly.
 */
package com.rentalio.epubreader.datamodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.epubreader.R;

public class TocAdapter extends BaseAdapter
{
	private TableOfContent mToc;

	private Context mConetxt;
	private LayoutInflater infilator;
	public TocAdapter(Context context )
	{
		mConetxt = context;
		infilator = (LayoutInflater) mConetxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setdata(TableOfContent allpagesdata)
	{

		mToc = allpagesdata;
	}

	@Override
	public int getCount()
	{
		// The row count comes from getTotalSize, but the rows come from getChapterList, so the two
		// must match in size.
		return mToc.getTotalSize();
	}

	@Override
	public Object getItem(int position)
	{
		return mToc.getChapterList().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2)
	{

		ViewHolder vHolder = null;
		// Inflates a row and tags it with a holder only when no recycled view is given.
		if (view == null)
		{
			view = infilator.inflate(R.layout.toc_item_view, arg2, false);
			vHolder = new ViewHolder();
			vHolder.txtChaptername = (TextView) view
					.findViewById(R.id.txttocname);
			vHolder.txtChapterno = (TextView) view
					.findViewById(R.id.txtpageno);
			view.setTag(vHolder);
		}
		else
		{
			vHolder = (ViewHolder) view.getTag();
		}

		if (mToc.getChapterList().get(position) != null)
		{
			vHolder.txtChaptername
					.setText(mToc.getChapterList().get(position).getTitle());
			// Shows the position plus one, so the first row reads "1"; a null entry leaves the
			// row's previous text in place.
			vHolder.txtChapterno.setText(""+(position+1));
		}
		return view;

	}

	static class ViewHolder
	{

		TextView txtChaptername;
		TextView txtChapterno;

	}

}
