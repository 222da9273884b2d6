/*
 * Presents a focusable popup grid of color swatches for a text annotation's text color and returns
 * the tapped color to a listener. The six-argument newInstance creates the popup, runs initialize
 * to inflate the layout and attach a ColorGridAdapter, and then records the theme in a static
 * field. For each cell the adapter calls setColorViewValue, which hands off to
 * setupIconsAccToName. That method tints a glyph in the cell's color and adds or clears an oval
 * theme-color ring, depending on whether it is the selected color. A tap reports the color when a
 * listener is set and always dismisses the popup.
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

public class TextAnnotationTextColorPickerDialog extends PopupWindow {

    private int[] mColorChoices = new int[]{};
    private int mValue = 0;
    /**
     * Selected color as set by initialize. setupIconsAccToName compares every drawn color to it
     * with exact int equality, alpha included.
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
     * Shared by all instances of this class because it is static. The ring drawn for the selected
     * cell parses its color from here, so the field must be set before the grid draws, as the
     * six-argument newInstance ensures.
     */
    private static ThemeUserSettingVo mReaderThemeSettingVo;

    public TextAnnotationTextColorPickerDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public static TextAnnotationTextColorPickerDialog newInstance(Context context) {
        return new TextAnnotationTextColorPickerDialog(context);
    }

    public static TextAnnotationTextColorPickerDialog newInstance(Context context, int titleResId, int[] colors, int selectedColor, int columns, ThemeUserSettingVo themeUserSettingVo) {
        TextAnnotationTextColorPickerDialog dialog = newInstance(context);
        dialog.initialize(titleResId, colors, selectedColor, columns, themeUserSettingVo);
        // Assigned after initialize, which is enough because cells are drawn only when the popup
        // is laid out later.
        mReaderThemeSettingVo = themeUserSettingVo;
        return dialog;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        mListener = listener;
    }

    /**
     * colors must be non-null; the adapter copies it. A titleResId of zero or less leaves the
     * default title. The theme's main color must be a parseable color string, or Color.parseColor
     * throws IllegalArgumentException.
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, ThemeUserSettingVo themeUserSettingVo) {
        mColorChoices = colors;
        mNumColumns = columns;
        mSelectedColor = selectedColor;

        if (titleResId > 0) {
            mTitleResId = titleResId;
        }

        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, since the popup hosts the view directly through
        // setContentView.
        View rootView = mLayoutInflater.inflate(R.layout.dash_dialog_colors, null);
        setBackgroundDrawable(new BitmapDrawable());
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dimension resource gives a float in pixels, cast down to an int width; height
        // follows the grid's content.
        setWidth((int) mContext.getResources().getDimension(R.dimen.color_popup_width));
        // Lets the popup take focus so it receives touch and key input while open.
        setFocusable(true);
        setContentView(rootView);
        mColorContainer = (LinearLayout) rootView.findViewById(R.id.color_grid_container);
        mColorGrid = (GridView) rootView.findViewById(R.id.color_grid);
        // Frames the grid with a light grey rounded rectangle and a one-unit border in the theme's
        // main color, read from the argument rather than the static field.
        mColorContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#f2f2f2"), new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 1, android.graphics.Color.parseColor(themeUserSettingVo.getmKitabooMainColor())));
        // For example, 8 colors in 5 columns lay out as a row of five and a row of three.
        mColorGrid.setNumColumns(mNumColumns);
        // The adapter copies mColorChoices when it is constructed, so it is rebuilt on every
        // initialize call.
        mAdapter = new ColorGridAdapter();
        // The selection reaches the adapter before it is attached, so the very first layout marks
        // the right cell.
        if (mAdapter != null && mColorGrid != null) {
            mAdapter.setSelectedColor(mSelectedColor);
            mColorGrid.setAdapter(mAdapter);
        }

        // The tapped position reads the same copied list the cell was drawn from. The popup closes
        // whether or not a listener exists.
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
     * Adapter that boxes the choice array into a list and keeps its own copy of the selected color
     * for getView.
     */
    private class ColorGridAdapter extends BaseAdapter {

        private List<Integer> mChoices;
        private int mSelectedColor;
        private LinearLayout mParentLayout;

        /**
         * Array order is kept, so cell i shows mColorChoices[i]; an empty array yields no cells.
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
         * The row ID is the color int widened to long, so 0xFF000000 gives -16777216, and equal
         * colors get equal IDs.
         */
        @Override
        public long getItemId(int position) {
            return mChoices.get(position);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused as is, so its old background survives until it is
            // overwritten or cleared during this bind.
            if (view == null) {
                final LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mLayoutInflater.inflate(mItemLayoutId, parent, false);
            }
            mParentLayout = (LinearLayout) view.findViewById(R.id.layoutParent);

            int color = getItem(position);
            // Only the selected cell gets a placeholder background here. There is no branch for
            // other cells because setupIconsAccToName clears their background itself.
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
            }


            // Called last, so the oval ring or the cleared background it sets replaces whatever
            // the branch above put on the cell.
            setColorViewValue(view.findViewById(R.id.color_view), color, mParentLayout);
            return view;
        }

        /**
         * Triggers a rebind only when the selected color differs from the current one.
         */
        public void setSelectedColor(int selectedColor) {
            if (mSelectedColor != selectedColor) {
                mSelectedColor = selectedColor;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Renders the swatch as a glyph from an Iconify-loaded font, colored with colorCode and sized
     * to 21 sp on devices that are not mobile. It then gives parentLayout a one-pixel oval stroke
     * in the theme color when colorCode is the selected color, or no background otherwise.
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

        } else {
            parentLayout.setBackgroundDrawable(null);
        }

    }

    /**
     * Styles the view only when it is a TextView, always with the same glyph constant. Other view
     * types are left as they are.
     */
    private void setColorViewValue(View view, int color, LinearLayout parentLayout) {
        if (view instanceof TextView) {
            setupIconsAccToName((TextView) view, PlayerUIConstants.ANNOTATION_TEXT_COLOR_POPUP_IC_TEXT, color, parentLayout);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Receives the chosen color. onColorSelected is called just before the popup dismisses itself.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);

        void onDismiss();
    }

}
