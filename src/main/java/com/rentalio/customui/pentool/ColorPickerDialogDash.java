/*
 * Shows a themed popup with a grid of color swatches and reports the tapped color to a listener. A
 * caller builds it with the static factory, which calls initialize to inflate the layout, size the
 * window, draw a rounded border in the theme's main color and attach a ColorGridAdapter. The inner
 * adapter copies the color array into a list and renders each cell, hiding the background of the
 * cell that matches the selected color. Tapping a cell passes that color to
 * OnColorSelectedListener and then dismisses the popup. Until initialize runs, the popup has no
 * content view.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogDash extends PopupWindow {
	/**
	 * Callback for the picker: onColorSelected receives the tapped swatch's color, and the popup
	 * dismisses itself right after that call.
	 */
	public interface OnColorSelectedListener {
		public void onColorSelected(int color);
		public void onDismiss();
	}
	
	protected static final String KEY_TITLE_ID = "title_id";
	protected static final String KEY_COLORS = "colors";
	protected static final String KEY_COLUMNS = "columns";
	protected static final String KEY_SELECTED_COLOR = "selected_color";

	protected Context mContext;
	private ColorGridAdapter mAdapter;
	private GridView mColorGrid;
	private LinearLayout mColorContainer;
	private RelativeLayout _gridLayout;

	/**
	 * Replaced by reference in initialize; the adapter reads it only once, in its constructor.
	 */
	private int[] mColorChoices = new int[] {};
	private int mValue = 0;
	private int mItemLayoutId = R.layout.dash_grid_item_color;
	private int mNumColumns = 5;
	/**
	 * Stays at the default title unless initialize receives a positive resource id.
	 */
	protected int mTitleResId = R.string.color_picker_default_title;
	protected int mSelectedColor;
	protected OnColorSelectedListener mListener;

	public ColorPickerDialogDash(Context context) {
		super(context);
		this.mContext=context;
	}

	public static ColorPickerDialogDash newInstance(Context context) {
		return new ColorPickerDialogDash(context);
	}

	public static ColorPickerDialogDash newInstance(Context context,
			int titleResId, int[] colors, int selectedColor, int columns, ThemeUserSettingVo _theme) {
		ColorPickerDialogDash fragment = ColorPickerDialogDash.newInstance(context);
		fragment.initialize(titleResId, colors, selectedColor, columns, _theme);
		return fragment;
	}



	public void setOnColorSelectedListener(
			OnColorSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * Shares the initialization data with sub classes.
	 * 
	 * @param titleResId
	 * @param colors
	 * @param selectedColor
	 * @param columns
	 */
	public void initialize(int titleResId, int[] colors, int selectedColor,
			int columns, ThemeUserSettingVo _theme) {
		
		mColorChoices = colors;
		mNumColumns = columns;
		mSelectedColor = selectedColor;
		if (titleResId > 0) {
			mTitleResId = titleResId;
		}
		
		// Inflated without a parent because the view becomes the PopupWindow's own content.
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View rootView=mInflater.inflate(R.layout.dash_dialog_colors, null);
		
		// A non-null background together with setFocusable(true) lets the PopupWindow close on an
		// outside touch or a back press on older Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setHeight((int) mContext.getResources().getDimension(R.dimen.color_popup_height));
		this.setWidth((int) mContext.getResources().getDimension(R.dimen.color_popup_width));
		this.setFocusable(true);
		
		this.setContentView(rootView);
		
		mColorContainer = (LinearLayout) rootView.findViewById(R.id.color_grid_container);
		mColorGrid = (GridView) rootView.findViewById(R.id.color_grid);
		
		//for taking color in int use below function
		int color = Color.parseColor(_theme.getmKitabooMainColor()); //The color u want 
		// The border takes the theme's main color, and Color.parseColor throws
		// IllegalArgumentException if that string is not a valid color, which stops initialize
		// before the grid is set up. All eight corner radii are 40, and the stroke width is 2.
		mColorContainer.setBackgroundDrawable(Utils.getRectAngleDrawable
				(Color.WHITE,new float[]{40,40,40,40,40,40,40,40},2,color));
		
		mColorGrid.setNumColumns(mNumColumns);
		
		// The adapter copies mColorChoices when it is constructed, so it is rebuilt on every
		// initialize call.
		mAdapter = new ColorGridAdapter();
		if (mAdapter != null && mColorGrid != null) {
			mAdapter.setSelectedColor(mSelectedColor);
			mColorGrid.setAdapter(mAdapter);
		}
		
		mColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mListener != null) {
					// The color comes from the adapter's copied list at the tapped position, not
					// from mColorChoices.
					mListener.onColorSelected(mAdapter.getItem(position));
				}
				dismiss();
			}
		});
	}
	/**
	 * Renders an icon-font glyph in the given color, using the font path from the commons Utils;
	 * the ImageButton overload below uses a font named by a string resource instead.
	 */
	public void setupIconsAccToName(ImageView _imgView,String _strIconText,int _color) {
		IconDrawable drawable = new IconDrawable(mContext, _strIconText, com.rentalio.commons.utils.Utils.getFontFilePath());
		drawable.actionBarSize().color(_color);
		_imgView.setImageDrawable(drawable);
	}
	/**
	 * Shows the swatch color on the cell's color_view: an ImageView gets the default pen icon
	 * tinted with the color, and a TextView gets it as its text color. Any other view type is left
	 * unchanged.
	 */
	private void setColorViewValue(View rootView, int color) {
		if (rootView instanceof ImageView) {
			// Tint the default icon with the color.
			ImageView view = (ImageView) rootView;
			view.getContext().getResources();
			view.getDrawable();
			setupIconsAccToName(view, PlayerUIConstants.PT_DEFAULT_IC_TEXT, color);
		}else if (rootView instanceof TextView) {
			// Set the color as a text color.
			((TextView) rootView).setTextColor(color);
		}
	}
	public void setupIconsAccToName(ImageButton _imgViewSmall,String _strIconText,int _color) {
		IconDrawable drawable = new IconDrawable(mContext, _strIconText, mContext.getResources().getString(R.string.kitaboo_font_file_name));
		drawable.actionBarSize().color(_color);
		_imgViewSmall.setImageDrawable(drawable);
	}

	/**
	 * Backs the grid with a list of colors, where each item is an Integer color and its id is the
	 * same color widened to long.
	 */
	private class ColorGridAdapter extends BaseAdapter {

		private List<Integer> mChoices = new ArrayList<Integer>();
		/**
		 * This adapter's own selection, separate from the outer field of the same name; it starts
		 * at 0 until setSelectedColor changes it.
		 */
		private int mSelectedColor;

		private ColorGridAdapter() {
			for (int color : mColorChoices) {
				mChoices.add(color);
			}
		}

		@Override
		public int getCount() {
			return mChoices.size();
		}

		@Override
		public Integer getItem(int i) {
			return mChoices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return mChoices.get(i);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rootView = convertView;

			// The cell's original background is stored in a tag keyed by R.id.layoutParent only
			// when the view is first inflated, so recycled views still carry it for restoring
			// later.
			if (rootView == null) {
				LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
				rootView=mInflater.inflate(mItemLayoutId, parent, false);
				View layoutParent = rootView.findViewById(R.id.layoutParent);
				layoutParent.setTag(R.id.layoutParent, layoutParent.getBackground());
			}

			int color = getItem(position);
			
			// For the selected color, the cell's background is replaced with a drawable whose draw
			// does nothing, so that cell shows no background.
			if (color == mSelectedColor) {
				// View.setBackground exists only from API 16 (JELLY_BEAN); older versions take the
				// deprecated setBackgroundDrawable path.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					rootView.findViewById(R.id.layoutParent).setBackground(
							new Drawable() {

								@Override
								public void setColorFilter(ColorFilter cf) {

								}

								@Override
								public void setAlpha(int alpha) {

								}

								@Override
								public int getOpacity() {
									return 0;
								}

								@Override
								public void draw(Canvas canvas) {
								}
							});
				} else {
					rootView.findViewById(R.id.layoutParent).setBackgroundDrawable(
							new Drawable() {

								@Override
								public void setColorFilter(ColorFilter cf) {

								}

								@Override
								public void setAlpha(int alpha) {

								}

								@Override
								public int getOpacity() {
									return 0;
								}

								@Override
								public void draw(Canvas canvas) {
								}
							});
				}

			} else {
				// For unselected cells, the background saved at inflation is put back, so a
				// recycled view that was once selected looks normal again.
				View layoutParent = rootView.findViewById(R.id.layoutParent);
				layoutParent.setBackgroundDrawable((Drawable) layoutParent.getTag(R.id.layoutParent));
			}

			// Get the color view
				View colorView = rootView.findViewById(R.id.color_view);
				setColorViewValue(colorView, color);
			return rootView;
		}

		/**
		 * Redraws the grid only when the selection actually changes.
		 */
		public void setSelectedColor(int color) {
			if (mSelectedColor != color) {
				mSelectedColor = color;
				ColorPickerDialogDash.ColorGridAdapter.this.notifyDataSetChanged();
			}
		}
	}
	
}
