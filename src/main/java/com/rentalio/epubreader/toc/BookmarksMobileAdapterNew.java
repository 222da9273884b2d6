/*
 * A list adapter with one row per BookMarkVO in an ArrayList; the row id is simply the position.
 * The constructor picks the glyph font through setTypeface and starts with an empty list, so
 * getCount is 0 until setData supplies bookmarks. getView inflates a row, or reuses a recycled
 * one, and binds its title, its "bookmark added" icon glyph and an optional page label. The page
 * label appears only when both the show_toc_folio_id resource flag and the global fixed-layout
 * flag in GlobalDataHolder are true.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;

import java.util.ArrayList;

public class BookmarksMobileAdapterNew extends BaseAdapter {

    private Context _mContext;
    /**
     * Must not be null after setData, because getCount calls size() on it directly.
     */
    private ArrayList<BookMarkVO> _mListofDes;
    private LayoutInflater _mInflater;
    /**
     * Overwritten with each newly inflated row's root layout, only to paint it white.
     */
    private RelativeLayout _layout;
    private Typeface _typeFace = null;

    public BookmarksMobileAdapterNew(Context mContext) {
        this._mContext = mContext;
        _mInflater = (LayoutInflater) _mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setTypeface();
        _mListofDes = new ArrayList<>();
    }

    /**
     * Stores the given list itself; callers call notifyDataSetChanged afterwards to refresh a list
     * that is already showing.
     */
    public void setData(ArrayList<BookMarkVO> list) {
        _mListofDes = list;
    }

    @Override
    public int getCount() {
        return this._mListofDes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bookmark at that index; an index outside 0..size-1 throws from
        // ArrayList.get.
        return this._mListofDes.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so the third row has id 2 and ids change whenever the list
        // order changes.
        return position;
    }

    static class ViewHolder {
        TextView txtname, imgresourcetype, arrow, txtpageNo;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = _mInflater.inflate(R.layout.bookmarks_item, parent,
                    false);
            _layout = (RelativeLayout) convertView.findViewById(R.id.bookmark_list_item);
            _layout.setBackgroundColor(Color.WHITE);
            holder = new ViewHolder();

            holder.txtname = (TextView) convertView
                    .findViewById(R.id.txttitle);
            holder.imgresourcetype = (TextView) convertView
                    .findViewById(R.id.imgresourcetype);
            holder.arrow = (TextView) convertView.findViewById(R.id.btnArrow);

            holder.txtpageNo = (TextView) convertView.findViewById(R.id.txtresourcepageno);
            // The page label starts INVISIBLE, keeping its space, and becomes visible only in the
            // fixed-layout branch below.
            holder.txtpageNo.setVisibility(View.INVISIBLE);
            holder.arrow.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.arrow.setTypeface(_typeFace);
        holder.arrow.setAllCaps(false);
        holder.arrow.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
        holder.imgresourcetype.setTypeface(_typeFace);
        holder.imgresourcetype.setAllCaps(false);
        holder.arrow.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
        // Each row shows the title of the bookmark at the same index.
        holder.txtname.setText(_mListofDes.get(position).getBookmarkTitle());
        holder.txtname.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));

        if (_mContext.getResources().getBoolean(R.bool.show_toc_folio_id)) {

            // Flag on with fixed layout shows "Page N" from the folio id. Flag on without fixed
            // layout changes nothing, so a fresh row keeps the label invisible and a recycled row
            // keeps whatever state it had. Flag off removes the label with GONE.
            if(GlobalDataHolder.getInstance().isEPubFixedLayout()){
                holder.txtpageNo.setVisibility(View.VISIBLE);
                holder.txtpageNo.setText("Page " + _mListofDes.get(position).getFolioID());
                holder.txtpageNo.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
            }


        } else {
            holder.txtpageNo.setVisibility(View.GONE);
        }


        // The icon column is re-themed on every bind, so recycled rows never keep colours from an
        // earlier row.
        holder.imgresourcetype.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
        holder.imgresourcetype.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
        holder.imgresourcetype.setBackgroundColor(PlayerUIConstants.BM_IC_SELECTED_BGC);
        return convertView;
    }

    /**
     * Chooses the glyph font from Utils.getFontFilePath() when it is non-null and non-empty, and
     * otherwise uses the bundled font file, so _typeFace is always assigned.
     */
    private void setTypeface() {
        String activeFilePAth = Utils.getFontFilePath();

        if (activeFilePAth != null && !activeFilePAth.isEmpty()) {
            _typeFace = Typefaces.get(_mContext, activeFilePAth);

        } else {
            _typeFace = Typefaces.get(_mContext, "kitabooread.ttf");

        }
    }
}
