/*
 * List adapter for note-sharing settings, where each ListItemUserDAO is either a section header or
 * an entry row. Section rows show the display name plus share and receive boxes drawn as
 * TextViews, visible only when the item's role is INSTRUCTOR; their text and alpha reflect the
 * item's shared and received flags. Entry rows hand the item and the selection listener to an
 * ESettingListItem. Every call inflates a fresh row instead of reusing convertView, and the
 * typeface is resolved once in the constructor.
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

public class EnterpriseNoteShareSettingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<ListItemUserDAO> mItems;
	private HighlightSettingSelectionListener mSelectionListener;
	private Typeface mTypeFace;

	public EnterpriseNoteShareSettingAdapter(Context context, ArrayList<ListItemUserDAO> items,
			HighlightSettingSelectionListener selectionListener) {
		mContext = context;
		mItems = items;
		mSelectionListener = selectionListener;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setTypeface();
	}

	/**
	 * Swaps the list without notifyDataSetChanged; items must not be null since getCount reads its
	 * size.
	 */
	public void setData(ArrayList<ListItemUserDAO> items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ListItemUserDAO item = mItems.get(position);
		// For a null item nothing is inflated and convertView is returned as passed.
		if (item != null)
			if (item.isSection()) {
				view = mLayoutInflater.inflate(R.layout.list_setting_item, null);
				((TextView) view.findViewById(R.id.list_section_tvID)).setText(item.getDisplayName());

				final TextView txtShareCheckbox = (TextView) view.findViewById(R.id.sharecheckBox);
				txtShareCheckbox.setTypeface(mTypeFace);
				// Keeps the check text from being upper-cased.
				txtShareCheckbox.setAllCaps(false);
				txtShareCheckbox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color
						.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color())));

				txtShareCheckbox.setTextColor(mContext.getResources().getColor(R.color.black));

				final TextView txtReceiveCheckBox = (TextView) view.findViewById(R.id.recievecheckBox);
				txtReceiveCheckBox.setTypeface(mTypeFace);
				txtReceiveCheckBox.setAllCaps(false);
				txtReceiveCheckBox.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, 2, Color
						.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color())));

				// The receive box takes the theme's reader font color, while the share box above
				// stays black.
				txtReceiveCheckBox.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().getReaderFont()));
				// Exact, case-sensitive match on the role name; a null role fails the test.
				if ("INSTRUCTOR".equals(item.getRoleName())) {
					txtShareCheckbox.setVisibility(View.VISIBLE);
					txtReceiveCheckBox.setVisibility(View.VISIBLE);

					// A shared item shows the check text dimmed to half alpha, and getView also
					// writes the shared flag into the item's selected state.
					if (item.ishighlightSharedWithUser()) {
						txtShareCheckbox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
						txtShareCheckbox.setAlpha(0.5f);
						item.setSelected(true);
					} else {
						txtShareCheckbox.setText("");
						txtShareCheckbox.setAlpha(1.0f);
						item.setSelected(false);
					}

					// The receive flag only changes the display; it does not touch the item's
					// selection.
					if (item.ishighlightRecieveWithUser()) {
						txtReceiveCheckBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
						txtReceiveCheckBox.setAlpha(0.5f);
					} else {
						txtReceiveCheckBox.setText("");
						txtReceiveCheckBox.setAlpha(1.0f);
					}

				} else {
					txtShareCheckbox.setVisibility(View.GONE);
					txtReceiveCheckBox.setVisibility(View.GONE);
				}
			} else {
				view = mLayoutInflater.inflate(R.layout.tab_entry_note_share_setting_item, null);
				ESettingListItem settingListItem = (ESettingListItem) view.findViewById(R.id.share_setting_item);
				settingListItem.setData(item, mSelectionListener);
			}

		return view;
	}

	/**
	 * Uses the font path from the commons Utils when it is non-empty, otherwise the fixed font
	 * file name below.
	 */
	private void setTypeface() {
		String sPath = com.rentalio.commons.utils.Utils.getFontFilePath();
		if (sPath != null && !sPath.isEmpty()) {
			mTypeFace = Typefaces.get(mContext, sPath);
		} else {
			mTypeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}
	}
}
