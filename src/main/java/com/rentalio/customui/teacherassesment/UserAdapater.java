/*
 * Binds a list of IUser entries to reusable rows that show each user's display name, with a marker
 * text on at most one selected position. setdata must supply the list before display, since
 * getCount and getView read it without a null check. setSelected stores the index that getView
 * compares against each position. The marker typeface is loaded once, at construction.
 */
package com.rentalio.customui.teacherassesment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

/**
 * The Class UserAdapater.
 */
public class UserAdapater extends BaseAdapter {

	/**
	 * Set only through setdata and kept by reference; it is null before that call.
	 */
	private ArrayList<IUser> _listofusers;
	/**
	 * -2 never equals a row position, so initially no row carries the marker.
	 */
	private int _currentselectedindex = -2;
	private Context _context;
	private Typeface _typeFace;

	public UserAdapater(Context context) {

		_context = context;
		loadReaderTypeface();
	}

	public void setdata(ArrayList<IUser> listofusers) {

		this._listofusers = listofusers;
	}

	/**
	 * Only records the index; the change shows when rows are next bound through getView.
	 */
	public void setSelected(int ItemIndex) {

		_currentselectedindex = ItemIndex;
	}

	@Override
	public int getCount() {

		return _listofusers.size();
	}

	@Override
	public Object getItem(int position) {

		return _listofusers.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Position is used as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates only when no recycled row is given, and caches both TextViews in the view's tag
		// for later reuse.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_view, parent, false);
			convertView.setBackgroundColor(Color.WHITE);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.txtusername);
			holder.chkischeck = (TextView) convertView.findViewById(R.id.chkischeck);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.userName.setText(_listofusers.get(position).getDisplayName());
		holder.userName.setTextColor(_context.getResources().getColor(R.color.reader_font_color));
		// Recycled rows may still hold another row's marker, so both branches set every property.
		// The unselected branch uses a constant colour rather than the resource colour.
		if (position == _currentselectedindex) {
			holder.chkischeck.setTypeface(_typeFace);
			holder.chkischeck.setAllCaps(false);
			holder.chkischeck.setTextColor(_context.getResources().getColor(R.color.kitaboo_main_color));
			holder.chkischeck
					.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
		} else {
			holder.chkischeck.setTypeface(_typeFace);
			holder.chkischeck.setAllCaps(false);
			holder.chkischeck.setTextColor(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_FC);
			holder.chkischeck
					.setText("");
		}

		return convertView;
	}

	/**
	 * Uses the configured font file when the path is non-null and non-empty, and otherwise the
	 * bundled font file.
	 */
	private void loadReaderTypeface() {
		String fontFilePath = Utils.getFontFilePath();
		if (fontFilePath != null && !fontFilePath.isEmpty()) {
			_typeFace = Typefaces.get(_context, fontFilePath);
		} else {
			_typeFace = Typefaces.get(_context, "kitabooread.ttf");
		}
	}

	static class ViewHolder {
		TextView userName;
		TextView chkischeck;
	}

}
