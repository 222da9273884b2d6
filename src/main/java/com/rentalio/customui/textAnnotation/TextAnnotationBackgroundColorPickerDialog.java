/*
 * Shows a focusable popup holding a grid of color swatches for a text annotation's background and
 * reports the tapped color. The six-argument newInstance builds the popup, calls initialize to
 * inflate the layout and bind a ColorGridAdapter, and then stores the theme in a static field. The
 * adapter draws each color through setColorViewValue and setupIconsAccToName, which show a glyph
 * tinted with that color and ring the selected one with an oval in the theme's main color. Tapping
 * a cell passes its color to the listener, if one is set, and dismisses the popup.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.iconify.Iconify;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

public class TextAnnotationBackgroundColorPickerDialog extends PopupWindow {

    private int[] mColorChoices = new int[]{};
    private int mValue = 0;
    /**
     * Color that gets the selection ring. Each choice is compared to it by exact int equality, so
     * the alpha bits must match as well.
     */
    protected int mSelectedColor;
    private int mItemLayoutId = R.layout.text_annotation_color_picker;
    protected OnColorSelectedListener mListener;
    private GridView mColorGrid;
    private LinearLayout mColorContainer;

    private int mNumColumns = 5;
    private RelativeLayout _gridLayout;

    private ColorGridAdapter mAdapter;
    protected int mTitleResId = R.string.color_picker_default_title;
    protected Context mContext;
    /**
     * Static, so every instance of this class shares it. setupIconsAccToName reads it when a
     * selected cell is drawn, so it must be assigned before the grid first lays out, which the
     * six-argument newInstance does.
     */
    private static ThemeUserSettingVo mReaderThemeSettingVo;

    public TextAnnotationBackgroundColorPickerDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public static TextAnnotationBackgroundColorPickerDialog newInstance(Context context) {
        return new TextAnnotationBackgroundColorPickerDialog(context);
    }

    /**
     * initialize runs before the static theme is assigned. This works because grid cells are only
     * drawn later, when the popup lays out, and by then the field already holds
     * themeUserSettingVo.
     */
    public static TextAnnotationBackgroundColorPickerDialog newInstance(Context context, int titleResId, int[] colors, int selectedColor, int columns, ThemeUserSettingVo themeUserSettingVo) {
        TextAnnotationBackgroundColorPickerDialog dialog = newInstance(context);
        dialog.initialize(titleResId, colors, selectedColor, columns, themeUserSettingVo);
        mReaderThemeSettingVo = themeUserSettingVo;
        return dialog;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mListener = listener;
    }

    /**
     * colors must be non-null, since the adapter iterates it. A titleResId of
     * zero or less keeps the default title. The theme's main color must parse, or Color.parseColor
     * throws IllegalArgumentException.
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, ThemeUserSettingVo themeUserSettingVo) {
        mColorChoices = colors;
        mNumColumns = columns;
        mSelectedColor = selectedColor;

        if (titleResId > 0) {
            mTitleResId = titleResId;
        }

        // The layout is inflated with no parent because the popup window, not a view tree, hosts
        // it through setContentView below.
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mLayoutInflater.inflate(R.layout.dash_dialog_colors, null);
        setBackgroundDrawable(new BitmapDrawable());
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width comes from a dimension resource and is truncated to whole pixels, while the height
        // wraps the grid's content.
        setWidth((int) mContext.getResources().getDimension(R.dimen.color_popup_width));
        // Focusable so the popup takes key and touch focus while it is shown.
        setFocusable(true);
        setContentView(rootView);
        mColorContainer = (LinearLayout) rootView.findViewById(R.id.color_grid_container);
        mColorGrid = (GridView) rootView.findViewById(R.id.color_grid);
        // Rounded container frame with a fixed light grey fill, uniform corner radii and a
        // one-unit border in the theme's main color. The color is parsed from the passed settings,
        // not from the static field.
        mColorContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#f2f2f2"), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 1, android.graphics.Color.parseColor(themeUserSettingVo.getmKitabooMainColor())));
        // With the default 5 columns, 12 colors fill two full rows and two cells of a third.
        mColorGrid.setNumColumns(mNumColumns);
        // The adapter copies mColorChoices when it is constructed, so it is rebuilt on every
        // initialize call.
        mAdapter = new ColorGridAdapter();
        // The selected color is handed to the adapter before setAdapter, so the first layout
        // already knows which cell to mark.
        if (mAdapter != null && mColorGrid != null) {
            mAdapter.setSelectedColor(mSelectedColor);
            mColorGrid.setAdapter(mAdapter);
        }

        // The position indexes straight into the adapter's copied list, so the reported color is
        // the one shown in that cell. The popup dismisses even when no listener is registered.
        mColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    mListener.onColorSelected(mAdapter.getItem(position));
                }
                dismiss();
            }
        });

    }

    /**
     * Grid adapter over a boxed copy of the choices. It keeps its own selected color for the check
     * in getView.
     */
    private class ColorGridAdapter extends BaseAdapter {

        private List<Integer> mChoices;
        private int mSelectedColor;
        private LinearLayout mParentLayout;

        /**
         * Boxes each int in array order, so grid position i shows mColorChoices[i]. An empty array
         * gives an empty grid.
         */
        private ColorGridAdapter() {
            mChoices = new ArrayList<>();
            for (int color : mColorChoices) {
                mChoices.add(color);
            }
        }

        @Override
        public int getCount() {
            return mChoices.size();
        }

        @Override
        public Integer getItem(int position) {
            return mChoices.get(position);
        }

        /**
         * The color itself serves as the row ID, widened to long. Opaque colors are negative, for
         * example 0xFFFF0000 gives -65536, and duplicate colors share an ID.
         */
        @Override
        public long getItemId(int position) {
            return mChoices.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell still carries the background of the color it showed before, which is
            // why both branches below set the background every time.
            if (view == null) {
                final LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mLayoutInflater.inflate(mItemLayoutId, parent, false);
            }
            mParentLayout = (LinearLayout) view.findViewById(R.id.layoutParent);

            int color = getItem(position);
            // Compared against the adapter's copy of the selected color. The selected cell first
            // gets a placeholder background, which setupIconsAccToName then replaces with the oval
            // ring.
            if (color == mSelectedColor) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.findViewById(R.id.layoutParent).setBackground(new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {

                        }

                        @Override
                        public void setAlpha(int i) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {

                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    });
                } else {
                    view.findViewById(R.id.layoutParent).setBackground(new Drawable() {

                        @Override
                        public void draw(Canvas canvas) {

                        }

                        @Override
                        public void setAlpha(int i) {

                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {

                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    });
                }
            } else {
                // Clears any ring left on a recycled cell, since setupIconsAccToName in this class
                // only sets a background and never removes one.
                mParentLayout.setBackgroundDrawable(null);
            }


            // Runs after the background is chosen, so the ring set inside it wins for the selected
            // cell.
            setColorViewValue(view.findViewById(R.id.color_view), color, mParentLayout);
            return view;
        }

        /**
         * Rebinds the visible cells only when the value actually changes, avoiding a redundant
         * refresh.
         */
        public void setSelectedColor(int selectedColor) {
            if (mSelectedColor != selectedColor) {
                mSelectedColor = selectedColor;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Draws the swatch as an icon glyph in a font loaded through Iconify, tinted with colorCode
     * and enlarged to 21 sp on devices that are not mobile. When colorCode equals the dialog's
     * selected color, it rings parentLayout with a one-pixel oval in the theme color taken from
     * the static settings.
     */
    public void setupIconsAccToName(TextView iconTextView, String iconName, int colorCode, LinearLayout parentLayout) {
        iconTextView.setTypeface(Iconify.getTypeface(mContext, "kitabooread_new_27_12_2018.ttf"));
        iconTextView.setAllCaps(false);
        iconTextView.setText(iconName);

        if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext)) {
            iconTextView.setTextSize(21);
        }
        iconTextView.setTextColor(colorCode);
        if (mSelectedColor == colorCode) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setStroke(1, android.graphics.Color.parseColor(mReaderThemeSettingVo.getmKitabooMainColor()));
            parentLayout.setBackgroundDrawable(gradientDrawable);

        }

    }

    /**
     * Only a TextView color view is styled, always with the same glyph constant. Any other view
     * type is left untouched.
     */
    private void setColorViewValue(View view, int color, LinearLayout parentLayout) {
        if (view instanceof TextView) {
            setupIconsAccToName((TextView) view, PlayerUIConstants.ANNOTATION_TEXT_COLOR_POPUP_IC_TEXT, color, parentLayout);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Callback for the picked color. onColorSelected runs before the popup dismisses.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onDismiss();
    }

}
