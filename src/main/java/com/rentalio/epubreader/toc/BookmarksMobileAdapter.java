/*
 * A list adapter that always shows a single row for one BookMarkVO. The constructor picks the
 * glyph font from Utils.getFontFilePath() and falls back to a bundled font file when the path is
 * null or empty. It then starts with an empty bookmark, which setData later replaces. getView
 * inflates the row, or reuses a recycled one, and binds the bookmark title, the "bookmark added"
 * icon glyph and, when the show_toc_folio_id flag is on, a "Page N" label built from the folio id.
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
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.epubreader.R;

public class BookmarksMobileAdapter extends BaseAdapter {

    /**
     * Kept so getView can read the show_toc_folio_id resource flag.
     */
    private Context _mContext;
    private BookMarkVO _mListofDes;
    private LayoutInflater _mInflater;
    /**
     * Overwritten with the root layout of each newly inflated row; it is only used to paint that
     * row white.
     */
    private RelativeLayout _layout;
    private Typeface _typeFace = null;

    public BookmarksMobileAdapter(Context mContext) {
        this._mContext = mContext;
        _mInflater = (LayoutInflater) _mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String activeFilePAth = Utils.getFontFilePath();

        if (activeFilePAth != null && !activeFilePAth.isEmpty()) {
            _typeFace = Typefaces.get(mContext, activeFilePAth);

        } else {
            _typeFace = Typefaces.get(mContext, "kitabooread.ttf");

        }
        // A default bookmark lets getView run before setData without a null dereference, as long
        // as setData is never given null.
        _mListofDes = new BookMarkVO();
    }

    public void setData(BookMarkVO list) {
        _mListofDes = list;
    }

    @Override
    public int getCount() {
        // The count is fixed at 1, so getView ignores position and always binds the same single
        // bookmark.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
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
            // Hidden once at inflation; later binds set the arrow's glyph and colour but never
            // make it visible.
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

        // The title comes from the single stored bookmark, whatever the row position.
        holder.txtname.setText(_mListofDes.getBookmarkTitle());

        holder.txtname.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));

        // With the flag on, a folio id of 12 shows "Page 12" in the icon colour; with it off the
        // label is removed from the layout with GONE.
        if (_mContext.getResources().getBoolean(R.bool.show_toc_folio_id)) {
            holder.txtpageNo.setText("Page " + _mListofDes.getFolioID());
            holder.txtpageNo.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));

        } else {
            holder.txtpageNo.setVisibility(View.GONE);
        }


        // The icon column gets the "bookmark added" glyph, the theme icon colour and a fixed
        // selected background on every bind.
        holder.imgresourcetype.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
        holder.imgresourcetype.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_color()));
        holder.imgresourcetype.setBackgroundColor(PlayerUIConstants.BM_IC_SELECTED_BGC);
        return convertView;
    }
}
