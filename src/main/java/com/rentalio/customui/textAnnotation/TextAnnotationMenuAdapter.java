/*
 * Binds a RecyclerView of text-annotation menu entries, whose order comes from an ID list and
 * whose labels come from an ID-to-label map, all drawn in the theme's main color. Tapping an entry
 * records its menu ID, forwards that ID to the click listener and rebinds every row. After that,
 * only the tapped entry has a filled theme-color background with white text.
 * setCurrentItemPosition clears that selection.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TextAnnotationMenuAdapter extends RecyclerView.Adapter<TextAnnotationMenuAdapter.TextAnnotationViewHolder> {

    private HashMap<Integer, String> mMenuKeyValuePair;
    private Typeface mTypeface;
    private ThemeUserSettingVo mThemeUserSettingVo;
    private ArrayList<Integer> mMenuIdList;
    /**
     * Holds the menu ID of the last tapped entry, read from the view tag, not an adapter position.
     * -1 means nothing is selected.
     */
    private int mCurrentPosition = -1;
    private TextAnnotationRecyclerItemClick mAnnotationItemClickListener;

    public TextAnnotationMenuAdapter(HashMap<Integer, String> menuKeyValuePair, ArrayList<Integer> menuIdList, ThemeUserSettingVo themeUserSettingVo, Typeface typeface) {
        mMenuKeyValuePair = menuKeyValuePair;
        mMenuIdList = menuIdList;
        mThemeUserSettingVo = themeUserSettingVo;
        mTypeface = typeface;
    }

    public void setListener(TextAnnotationRecyclerItemClick annotationItemClickListener) {
        mAnnotationItemClickListener = annotationItemClickListener;
    }

    @Override
    public TextAnnotationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mLayoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mLayoutInflater.inflate(R.layout.text_annotation_menu_view, parent, false);
        return new TextAnnotationViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TextAnnotationViewHolder holder, final int position) {
        holder.mMenuText.setAllCaps(false);
        holder.mMenuText.setTypeface(mTypeface);
        // An ID missing from the map yields a null label, which the TextView shows as empty text.
        holder.mMenuText.setText(mMenuKeyValuePair.get(mMenuIdList.get(position)));
        holder.mMenuText.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
        // The tag carries the menu ID, so the click handler reads the ID that was bound rather
        // than a captured position.
        holder.mMenuText.setTag(mMenuIdList.get(position));
        holder.mMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before the first tap, because it is called without a null
                // check. notifyDataSetChanged then rebinds all rows, which removes the old
                // highlight.
                mCurrentPosition = (int) v.getTag();
                mAnnotationItemClickListener.onAnnotationRecyclerItemClick((int) v.getTag());
                notifyDataSetChanged();
            }
        });

        GradientDrawable shape = null;
        shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        // The selected menu item is highlighted with the theme color
        if (mCurrentPosition == mMenuIdList.get(position)) {
            shape.setColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
            holder.mMenuText.setTextColor(holder.mMenuText.getContext().getResources().getColor(R.color.white));
        } else {
            // For IDs [3, 7, 9] with 7 tapped, only the row at position 1 keeps the filled shape.
            // The others get a null background, which clears any fill left on a recycled holder.
            shape = null;
            holder.mMenuText.setTextColor(Color.parseColor(mThemeUserSettingVo.getmKitabooMainColor()));
        }

        holder.mMenuText.setBackground(shape);


    }

    @Override
    public int getItemCount() {
        return mMenuIdList.size();
    }

    /**
     * Only resets the field. Rows already drawn keep their highlight until the caller rebinds
     * them.
     */
    public void setCurrentItemPosition() {
        mCurrentPosition = -1;
    }

    public class TextAnnotationViewHolder extends RecyclerView.ViewHolder {

        private TextView mMenuText;


        public TextAnnotationViewHolder(View itemView) {
            super(itemView);

            mMenuText = (TextView) itemView.findViewById(R.id.menu_text);
        }
    }
}
