/*
 * Feeds a list of ListItemUserDAO users to a ListView, one EUsersListItemView row per item,
 * inflating a new list_noteshare_item layout on each getView call and handing the item to the row
 * to fill itself.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.customview.EUsersListItemView;
import com.rentalio.customui.sharingSetting.ListItemUserDAO;

import java.util.ArrayList;

public class StickyNoteShareAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ListItemUserDAO> items;
	private Typeface mTypeFace ;

	public StickyNoteShareAdapter(Context context, ArrayList<ListItemUserDAO> items)
	{
		super();
		this.mContext = context;
		this.items = items;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadReaderTypeface();
	}

	/**
	 * Replaces the list reference only; the ListView shows the new items after
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<ListItemUserDAO> items)
	{
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItemUserDAO data = items.get(position);
		// For a null item no row is inflated, and the convertView passed in is returned as is.
		if (data != null)
		{
			convertView = mInflater.inflate(R.layout.list_noteshare_item, null);
			EUsersListItemView entryItem = (EUsersListItemView) convertView.findViewById(R.id.entry_item);
			entryItem.setData(data);
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * The row position doubles as its id, so ids follow list order and change when items move.
	 */
	@Override
	public long getItemId(int id)
	{
		return id;
	}
	
	private void loadReaderTypeface()
	{
		String readerFontFile = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (readerFontFile != null && !readerFontFile.isEmpty())
		{
			mTypeFace = Typefaces.get(mContext, readerFontFile);
		} else
		{
			mTypeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}
	}


}
