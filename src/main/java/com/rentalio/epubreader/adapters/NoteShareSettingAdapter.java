/*
 * Builds the rows of a note sharing settings list from ListItemUserDAO items, where each item is
 * either a section header or a user entry. getView picks the layout from isSection, styles header
 * rows itself from ThemeConfiguration colours and the reader typeface, and hands entry rows to
 * ESettingListItem along with the HighlightSettingSelectionListener so that their check box taps
 * reach the caller. Every getView call for a non-null item inflates a new row.
 */
package com.rentalio.epubreader.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ESettingListItem;
import com.rentalio.customui.sharingSetting.ListItemUserDAO;
import com.rentalio.epubreader.interfaces.HighlightSettingSelectionListener;

import java.util.ArrayList;

public class NoteShareSettingAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<ListItemUserDAO> mItems;
	private Typeface mTypeFace ;

	private HighlightSettingSelectionListener settingSelectionListener;

	public NoteShareSettingAdapter(Context context, ArrayList<ListItemUserDAO> items,
			HighlightSettingSelectionListener selectionListener)
	{
		super();
		this.mContext = context;
		this.mItems = items;
		settingSelectionListener  = selectionListener;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadReaderTypeface();
	}

	/**
	 * Only swaps the list reference; the ListView shows the new items after notifyDataSetChanged
	 * is called on this adapter.
	 */
	public void setData(ArrayList<ListItemUserDAO> items)
	{
		this.mItems = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItemUserDAO data = mItems.get(position);
		// For a null item nothing is inflated, and the convertView passed in is returned
		// unchanged.
		if (data != null)
		{
			if (data.isSection())
			{
				convertView = mLayoutInflater.inflate(R.layout.list_setting_item, null);
				TextView sectionTitle = (TextView) convertView.findViewById(R.id.list_section_tvID);
				sectionTitle.setText(data.getDisplayName());
				// Color.parseColor throws IllegalArgumentException on a colour string it cannot
				// parse, so the theme values must be valid colour strings.
				sectionTitle.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
				TextView shareCheckBox = (TextView) convertView.findViewById(R.id.sharecheckBox);
				shareCheckBox.setTypeface(mTypeFace);
				shareCheckBox.setAllCaps(false);
				shareCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]
				{ 0, 0, 0, 0, 0, 0, 0, 0, }, 2, Color.parseColor(ThemeConfiguration.getInstance()
						.get_reader_icon_color())));
				shareCheckBox.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
						.getReaderFont()));
				TextView receiveCheckBox = (TextView) convertView.findViewById(R.id.recievecheckBox);
				receiveCheckBox.setTypeface(mTypeFace);
				receiveCheckBox.setAllCaps(false);
				receiveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[]
				{ 0, 0, 0, 0, 0, 0, 0, 0, }, 2, Color.parseColor(ThemeConfiguration.getInstance()
						.get_reader_icon_color())));
				receiveCheckBox.setTextColor(Color.parseColor(ThemeConfiguration.getInstance()
						.getReaderFont()));
				// Putting the constant first keeps a null role name from throwing. Only an
				// INSTRUCTOR section shows the share and receive boxes; any other role hides both.
				if ("INSTRUCTOR".equals(data.getRoleName()))
				{
					shareCheckBox.setVisibility(View.VISIBLE);
					receiveCheckBox.setVisibility(View.VISIBLE);
					// A checked box shows the marker text at half opacity. The item's selected
					// flag is rewritten from the share flag on every draw, so an item shared with
					// the user reads as selected once its header has been shown.
					if (data.ishighlightSharedWithUser())
					{
						shareCheckBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
						shareCheckBox.setAlpha(0.5f);
						data.setSelected(true);
					} else
					{
						shareCheckBox.setText("");
						shareCheckBox.setAlpha(1.0f);
						data.setSelected(false);
					}
					// Receive state changes only how the box looks; unlike the share box, it
					// leaves the selected flag alone.
					if (data.ishighlightRecieveWithUser())
					{
						receiveCheckBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
						receiveCheckBox.setAlpha(0.5f);
					} else
					{
						receiveCheckBox.setText("");
						receiveCheckBox.setAlpha(1.0f);
					}
				} else
				{
					shareCheckBox.setVisibility(View.GONE);
					receiveCheckBox.setVisibility(View.GONE);
				}
			} else
			{
				// The listener goes along with the data, so taps on this row's boxes call back to
				// whoever created the adapter.
				convertView = mLayoutInflater.inflate(R.layout.tab_entry_note_share_setting_item, null);
				ESettingListItem entryItem = (ESettingListItem) convertView.findViewById(R.id.share_setting_item);
				entryItem.setData(data, settingSelectionListener);
			}
		}
		return convertView;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Falls back to the bundled default font file when the commons font path is null or empty. The
	 * result styles the header check boxes.
	 */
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
