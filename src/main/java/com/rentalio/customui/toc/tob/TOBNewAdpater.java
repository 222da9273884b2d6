/*
 * Turns a list of bookmark entries into rows of the bookmarks_item layout for a list view. The
 * constructor loads the typeface once. setData must run before the list asks for a count or rows,
 * because getCount reads the stored list directly. getView reuses recycled rows through a
 * ViewHolder kept in the row tag. On every call it applies the icon glyphs and colors again, plus
 * the title and page texts, whose visibility depends on a boolean resource and the reader type.
 */
package com.rentalio.customui.toc.tob;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;

public class TOBNewAdpater extends BaseAdapter{
	/**
	 * Caches the four TextViews of one row so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView imgresourcetype;
		TextView arrow;
		TextView txtpageNo;
		TextView txmessage;

	}

	private LayoutInflater _mInflater;
	private RelativeLayout _layout;
	private Typeface _typeFace;
	private Context _mContext;
	private ThemeUserSettingVo themeUserSettingVo;

	/**
	 * In getView this decides whether a row shows both a title line and a page line, or only the
	 * title in the page field.
	 */
	private EBookType mReaderType;

	private ArrayList<BookMarkVO> data;

	public TOBNewAdpater(Context context) {
		this._mContext = context;
		this._mInflater = (LayoutInflater) _mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadReaderTypeface();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Keeps references to the caller's list and theme object, so later changes to that list show
	 * up on the next bind.
	 */
	public void setData(ArrayList<BookMarkVO> bookmarkdata, EBookType readerType, ThemeUserSettingVo themeUserSettingVo) {
		this.data = bookmarkdata;
		this.mReaderType = readerType;
		this.themeUserSettingVo = themeUserSettingVo;
	}

	/**
	 * Row clicks are resolved in TOBView from its own copy of the list by position, so these two
	 * methods are not used for lookup there.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a newly inflated row looks up its views and starts with the page, message and arrow
		// views hidden. A recycled row brings its holder through the tag.
		if (convertView == null) {
			convertView = _mInflater.inflate(R.layout.bookmarks_item, parent, false);
			_layout = (RelativeLayout) convertView.findViewById(R.id.bookmark_list_item);

			if (themeUserSettingVo != null) {
				_layout.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else {
				_layout.setBackgroundColor(Color.WHITE);
			}
			holder = new ViewHolder();
			holder.imgresourcetype = (TextView) convertView.findViewById(R.id.imgresourcetype);
			holder.arrow = (TextView) convertView.findViewById(R.id.btnArrow);
			holder.txtpageNo = (TextView) convertView.findViewById(R.id.txtresourcepageno);
			holder.txtpageNo.setVisibility(View.INVISIBLE);
			holder.txmessage = (TextView) convertView.findViewById(R.id.txmessage);
			holder.txmessage.setVisibility(View.INVISIBLE);
			holder.arrow.setVisibility(View.INVISIBLE);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Everything below runs on every bind, new or recycled, so a reused row is always restyled
		// for its current position.
		holder.arrow.setTypeface(_typeFace);
		holder.arrow.setAllCaps(false);
		holder.arrow.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
		holder.imgresourcetype.setTypeface(_typeFace);
		holder.imgresourcetype.setAllCaps(false);

		holder.arrow.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);

		// With show_toc_folio_id set, a FIXEDKITABOO row puts the title label plus the title into
		// txmessage and the page label plus the folio id into txtpageNo. A bookmark titled Intro
		// on folio 12 shows "<title label>:Intro" and "<page label>12". Other reader types put the
		// title text into txtpageNo and hide txmessage.
		if (_mContext.getResources().getBoolean(R.bool.show_toc_folio_id)) {
			if (mReaderType == EBookType.FIXEDKITABOO) {
				holder.txmessage.setText(_mContext.getResources().getString(R.string.MyData_Bookmark_Comment_title) + ":" + data.get(position).getBookmarkTitle());
				holder.txtpageNo.setText(_mContext.getResources().getString(R.string.ugc_mydata_page_label) + data.get(position).getFolioID());

				holder.txmessage.setVisibility(View.VISIBLE);
				holder.txtpageNo.setVisibility(View.VISIBLE);
			}
			else {
				holder.txtpageNo.setText(_mContext.getResources().getString(R.string.MyData_Bookmark_Comment_title) + ":" + data.get(position).getBookmarkTitle());
				holder.txmessage.setVisibility(View.GONE);
				holder.txtpageNo.setVisibility(View.VISIBLE);
			}

			holder.txtpageNo.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
			holder.txmessage.setTextColor(Color.parseColor(themeUserSettingVo.getReaderFont()));
		}
		else {
			// With the flag off, nothing makes txmessage visible, so it keeps the INVISIBLE state
			// it got at inflation.
			holder.txtpageNo.setVisibility(View.GONE);
		}

		// Every row shows the same added-bookmark glyph, tinted with the theme's icon color.
		holder.imgresourcetype.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
		holder.imgresourcetype.setTextColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
		holder.imgresourcetype.setBackgroundColor(PlayerUIConstants.BM_IC_SELECTED_BGC);

		return convertView;
	}

	/**
	 * Uses the path from Utils.getFontFilePath when it is non-null and non-empty. Otherwise it
	 * falls back to a fixed font file name.
	 */
	private void loadReaderTypeface() {
		String path = Utils.getFontFilePath();
		if ((path != null) && (path.isEmpty() == false))
			_typeFace = Typefaces.get(_mContext, path);
		else
			_typeFace = Typefaces.get(_mContext, "kitabooread.ttf");
	}

}
