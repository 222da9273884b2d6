/*
 * The adapter behind the overflow ListPopupWindow. Each OverflowItem becomes one inflated row
 * whose title and glyph text take the item's colour and size, with the glyph drawn in the
 * action-bar font. It keeps a reference to the list the action bar fills, so new rows appear once
 * notifyDataSetChanged is called.
 */
package com.rentalio.customui.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.R;

import java.util.List;

public class ListPopupWindowAdapter extends BaseAdapter {
    private Context mContext;
    private android.graphics.Typeface mTypeface;

    public ListPopupWindowAdapter(Context mContext, List<OverflowItem> menuItemList) {
        this.mContext = mContext;
        this.mMenuItemList =  menuItemList;
    }

    @Override
    public int getCount() {
        return mMenuItemList.size();
    }

    @Override
    public OverflowItem getItem(int i) {
        return mMenuItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so clicked items are told apart by the view id set in getView
        // instead.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        mLayoutInflater = LayoutInflater.from(mContext);
        ViewHolder mViewHolder;
        // A row is inflated only when no recycled view is offered. The ViewHolder stored in the
        // tag saves repeating findViewById on reuse.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.overflow_action_menu_layout, null);
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }


        mViewHolder.mTVMenuTitle.setText(getItem(i).getMenuTitle());
        mViewHolder.mTVMenuImage.setText(getItem(i).getMenuImage());
        mContext.getApplicationContext().getAssets();
        String fontFilePath = Utils.getFontFilePath();
        // The font is resolved on every bind, with the same fallback to kitabooread.ttf as the
        // action bar.
        if(fontFilePath == null || fontFilePath.isEmpty()){
            mTypeface = Typefaces.get(mContext,"kitabooread.ttf");
        }else {
            mTypeface = Typefaces.get(mContext,fontFilePath);
        }

        mViewHolder.mTVMenuImage.setTypeface(mTypeface);
        mViewHolder.mTVMenuTitle.setTextColor(getItem(i).getMenuColor());
        mViewHolder.mTVMenuImage.setTextColor(getItem(i).getMenuColor());
        // TextView.setTextSize(float) takes scaled pixels, so the size 20 set by the action bar
        // means 20 sp.
        mViewHolder.mTVMenuTitle.setTextSize(getItem(i).getMenuSize());
        mViewHolder.mTVMenuImage.setTextSize(getItem(i).getMenuSize());
        // The row id becomes the item id, and the action bar's row click passes this row to the
        // callback.
        view.setId(getItem(i).getMenuId());
        return view;
    }

    List<OverflowItem> mMenuItemList;

    LayoutInflater mLayoutInflater;

    static class ViewHolder {
        TextView mTVMenuTitle;
        TextView mTVMenuImage;

        ViewHolder(View view) {
            mTVMenuTitle = (TextView) view.findViewById(R.id.tv_menu_title);
            mTVMenuImage = (TextView) view.findViewById(R.id.tv_menu_image);
        }
    }
}
