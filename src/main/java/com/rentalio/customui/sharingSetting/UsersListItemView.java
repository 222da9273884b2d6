/*
 * Renders one row of a user list for sharing. setData takes a ListItemUserDAO and styles the row
 * either as a section header or as a user entry, and getData returns the item last bound. The
 * constructor inflates the row layout into this FrameLayout and loads the reader typeface for the
 * checkbox glyph. It also saves the name view's original layout params so that user rows can
 * restore them after a section row has replaced them.
 */
package com.rentalio.customui.sharingSetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.R;

/**
 * List item view for a user in the share UGC screens
 *
 */

public class UsersListItemView extends FrameLayout {
    private TextView mPersonName, mCheckBox;
    private Context mContext;
    private LayoutInflater mLayoutinfilater;
    private ListItemUserDAO mData;
    private View mView;
    private Typeface typeFace;
    private ViewGroup.LayoutParams mPersonNameParams;

    public UsersListItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
        mContext = context;
        // Falls back to the bundled font when no font path is configured or the path is empty.
        String defaultFontPath = Utils.getFontFilePath();
        if (defaultFontPath != null && !defaultFontPath.isEmpty()) {
            typeFace = Typefaces.get(mContext, defaultFontPath);
        } else {
            typeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }
        mLayoutinfilater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mLayoutinfilater.inflate(R.layout.ugc_users_list_item, this);
        mPersonName = (TextView) mView.findViewById(R.id.personName);
        // Saved once so setData can put back the inflated params on a name view that earlier
        // showed a section header.
        mPersonNameParams = mPersonName.getLayoutParams();
        mPersonName.setTextColor(getResources().getColor(
                R.color.reader_font_color));
        mCheckBox = (TextView) mView.findViewById(R.id.checkBox);
        mCheckBox.setTypeface(typeFace);
        mCheckBox.setAllCaps(false);
        mCheckBox.setBackgroundDrawable(com.rentalio.epubreader.Utility.Utils.getRectAngleDrawable(Color.TRANSPARENT, new float[] {0, 0, 0, 0, 0, 0, 0, 0}, 2, getResources().getColor(R.color.kitaboo_main_color)));
        mCheckBox.setTextColor(getResources().getColor(R.color.reader_font_color));
    }

    /**
     * A row may be bound again with a different item, so each branch sets layout params, text
     * color and checkbox visibility itself rather than relying on what the previous item left
     * behind.
     */
    public void setData(ListItemUserDAO dataItem) {

        mData = dataItem;

        if (dataItem.isSection()) {


            // Width 0 with weight 8 lets a parent LinearLayout size the header text by weight
            // instead of by its content.
            LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 8.0f);
            LParams.gravity = 0x13;
            LParams.setMargins(0, 0, 0, 0);

            mPersonName.setLayoutParams(LParams);

            mPersonName.setText(dataItem.getDisplayName());
            mPersonName.setTextColor(getResources().getColor(
                    R.color.kitaboo_main_color));
            mCheckBox.setVisibility(View.VISIBLE);

        } else {
            mPersonName.setLayoutParams(mPersonNameParams);
            mPersonName.setTextColor(getResources().getColor(
                    R.color.reader_font_color));
            // Joins first and last name with one space, so Ana and Ray give "Ana Ray".
            mPersonName.setText(dataItem.getFirstName() + " "
                    + dataItem.getLastName());


            /**
             * role id( INSTRUCTOR hard coded)
             */

            if ("INSTRUCTOR".equals(mData.getRoleName())) {
                mCheckBox.setVisibility(View.GONE);
            } else {
                mCheckBox.setVisibility(View.VISIBLE);
            }

        }

        // Selected rows show the checkbox glyph and drop to half opacity when the item is
        // disabled. Unselected rows clear the glyph and reset opacity to full, because an earlier
        // item may have dimmed this view.
        if (mData.isSelected()) {
            mCheckBox.setText(PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT);
            mData.setSelected(true);

            setAlpha(mData.isEnabled() ? 1 : .5f);

        } else {
            mCheckBox.setText("");
            setAlpha(1);
            mData.setSelected(false);
        }
    }

    public ListItemUserDAO getData() {
        return mData;
    }

}
