/*
 * Shows a table of contents as an expandable list: each chapter is a group and its bookmarks are
 * that group's children. List position g maps to index g + 1 of mChapterList. A list of 4 chapters
 * gives 3 groups, and group 0 reads index 1. setData must hand in the list before the widget asks
 * for counts, because every getter dereferences mChapterList directly. Row views are recycled
 * through the two holder classes, and each bind re-applies font sizes, typefaces and colours from
 * the shared ThemeConfiguration singleton. The constructor loads two typefaces: customTypeFace for
 * chapter and bookmark text, and mTypeface for the arrow and icon glyphs.
 */
package com.rentalio.epubreader.toc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.datamodel.PageVO;

import java.util.ArrayList;

public class BookmarksEnterpriseExpandapleListAdapter extends BaseExpandableListAdapter {
    private ThemeConfiguration themeConfiguration;
    /**
     * Stays null until setData is called; it holds the list that was passed in, not a copy.
     */
    public ArrayList<PageVO> mChapterList;
    public Context mContext;

    /**
     * Loaded from the font file named by the text_font_file string resource, and applied only when
     * a login header font face is configured.
     */
    private Typeface customTypeFace;
    /**
     * Icon-glyph font, taken from Utils.getFontFilePath() when that path is set.
     */
    public Typeface mTypeface;

    public BookmarksEnterpriseExpandapleListAdapter(Context context) {
        super();

        this.mContext = context;

        themeConfiguration = ThemeConfiguration.getInstance();

        customTypeFace = Typefaces.get(mContext, mContext.getResources()
                .getString(R.string.text_font_file));

        String activeFilePAth = Utils.getFontFilePath();


        // A null or empty path falls back to the bundled font file, so mTypeface is always
        // assigned.
        if (activeFilePAth != null && !activeFilePAth.isEmpty()) {
            mTypeface = Typefaces.get(context, activeFilePAth);

        } else {

            mTypeface = Typefaces
                    .get(context, "kitabooread.ttf");

        }
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for an already attached
     * list to redraw.
     */
    public void setData(ArrayList<PageVO> mlist) {
        this.mChapterList = mlist;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same +1 offset as the group methods, so child c of group g is bookmark c of
        // chapter g + 1.
        return mChapterList.get(groupPosition + 1).getBookmarkVo().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The bookmark's UGCID is used as the child id, but hasStableIds returns false, so the
        // widget does not rely on it across data changes.
        return mChapterList.get(groupPosition + 1).getBookmarkVo().get(childPosition).getUGCID();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;

        // Inflation and view lookups happen only for a new row; a recycled row reuses the views
        // cached in its holder tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.bookmarks_child_item_view, parent, false);
            holder = new ChildHolder();
            holder.txtname = (TextView) convertView.findViewById(R.id.txttitle);
            holder.imgresourcetype = (TextView) convertView.findViewById(R.id.imgresourcetype);
            holder.arrow = (TextView) convertView.findViewById(R.id.btnArrow);

            holder.txtpageNo = (TextView) convertView.findViewById(R.id.txtresourcepageno);
            // The arrow is hidden only here, which is enough because no later bind changes its
            // visibility.
            holder.arrow.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Theme font sizes are strings parsed as whole sp values, so a non-numeric value throws
        // NumberFormatException during binding.
        holder.txtname.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeConfiguration.getDefaultPanelChapterFontSize()));
        holder.txtpageNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeConfiguration.getDefaultPanelPageFontSize()));
        // With no login header font face, the text views keep the typeface they already had,
        // either from the layout or from an earlier bind of a recycled row.
        if(!themeConfiguration.getLoginHeaderFontFace().isEmpty()){
            holder.txtname.setTypeface(customTypeFace);
            holder.txtpageNo.setTypeface(customTypeFace);
        }
        holder.arrow.setTypeface(mTypeface);
        holder.arrow.setAllCaps(false);
        holder.arrow.setText(PlayerUIConstants.BD_RESOURCES_ARROW_IC_TEXT);
        holder.imgresourcetype.setTypeface(mTypeface);
        holder.imgresourcetype.setAllCaps(false);
        holder.arrow.setTextColor(PlayerUIConstants.BD_RESOURCES_ARROW_IC_FC);
        holder.txtname.setText(this.mChapterList.get(groupPosition + 1).getBookmarkVo().get(childPosition).getBookmarkTitle());
        // Color.parseColor throws IllegalArgumentException if the theme colour string cannot be
        // parsed.
        holder.txtname.setTextColor(Color.parseColor(themeConfiguration.get_reader_icon_color()));
        // Whichever way the folio flag is set, the page number stays hidden in this view.
        if (this.mContext.getResources().getBoolean(R.bool.show_toc_folio_id)) {
            holder.txtpageNo.setVisibility(View.GONE);
        } else {
            holder.txtpageNo.setVisibility(View.GONE);
        }
        holder.imgresourcetype.setText(PlayerUIConstants.BM_IC_ADDED_TEXT);
        holder.imgresourcetype.setTextColor(Color.parseColor(themeConfiguration.get_reader_icon_color()));
        holder.imgresourcetype.setBackgroundColor(PlayerUIConstants.BM_IC_SELECTED_BGC);
        return convertView;


    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the bookmark list size of the offset chapter, so a chapter with no
        // bookmarks expands to nothing.
        return this.mChapterList.get(groupPosition + 1).getBookmarkVo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mChapterList.get(groupPosition + 1);
    }

    // The first entry of the chapter list is not shown as a group.
    @Override
    public int getGroupCount() {
        // Requires at least one entry. A one-entry list gives 0 groups.
        return this.mChapterList.size() - 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The chapter's own position value serves as the group id, the same number shown as its
        // label.
        return this.mChapterList.get(groupPosition + 1).getPostion();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        ParentHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.bookmarks_enterprise_itemview, null);
            holder = new ParentHolder();
            holder.chapterNumber = (TextView) convertView.findViewById(R.id.txtViewUnitNum);
            holder.chapterName = (TextView) convertView.findViewById(R.id.txtViewTitle);
            holder.expandableIcon = (TextView) convertView.findViewById(R.id.expandableIcon);
            holder.selected = convertView.findViewById(R.id.selectedview);
            // The highlight colour and icon colour are applied only when a row is inflated, so a
            // recycled row keeps the colours from its first inflation.
            holder.selected.setBackgroundColor(Color.parseColor(themeConfiguration.get_reader_icon_color()));
            holder.expandableIcon.setTextColor(Color.parseColor(themeConfiguration.getReaderFont()));
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }
        holder.chapterNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeConfiguration.getDefaultPanelChapterFontSize()));
        holder.chapterName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(themeConfiguration.getDefaultPanelChapterFontSize()));
        if(!themeConfiguration.getLoginHeaderFontFace().isEmpty()){
            holder.chapterNumber.setTypeface(customTypeFace);
            holder.chapterName.setTypeface(customTypeFace);
        }
        // Each bind first resets the row to its collapsed look, because a recycled row may still
        // show an earlier expanded state.
        holder.selected.setVisibility(View.GONE);
        holder.expandableIcon.setTypeface(mTypeface);
        holder.expandableIcon.setText(PlayerUIConstants.DOWN_ARROW_IC_TEXT);
        if (isExpanded) {
            holder.selected.setVisibility(View.VISIBLE);
            holder.expandableIcon.setText(PlayerUIConstants.UP_ARROW_IC_TEXT);
        }
        // The label is the chapter position followed by a dot, so position 3 reads "3.".
        holder.chapterNumber.setText(this.mChapterList.get(groupPosition + 1).getPostion() + ".");
        holder.chapterName.setText(this.mChapterList.get(groupPosition + 1).getChapterName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Caches the four views of a bookmark row so that rebinding a recycled row skips findViewById.
     */
    class ChildHolder {
        TextView arrow;
        TextView imgresourcetype;
        TextView txtname;
        TextView txtpageNo;

        ChildHolder() {
        }
    }

    /**
     * Caches a chapter row's views, including the highlight view that is shown only while the
     * group is expanded.
     */
    class ParentHolder {
        TextView chapterName;
        TextView chapterNumber;
        TextView expandableIcon;
        View selected;

        ParentHolder() {
        }
    }
}
