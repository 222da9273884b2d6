/*
 * Shows a themed popup with a SeekBar that sets the pen stroke size, plus a round preview drawn in
 * the current pen color. The factory calls initialize, which inflates the layout, sizes the window
 * and tints the bar and its oval thumb with the theme color. It then posts a task that converts
 * the starting size into a bar position. Every progress change, whether from the user or from
 * code, turns the position back into a size, redraws the preview and calls OnSizeChangedListener.
 * The boolean resource kois_pen_tool switches between a four-step table and a linear mapping onto
 * 0 to MAX_PROG.
 */
package com.rentalio.customui.pentool;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

public class ColorSizeDialogDash extends PopupWindow implements SeekBar.OnSeekBarChangeListener {
	public interface OnSizeChangedListener {
		public void OnSizeChanged(int size);
		public void onSizeDismiss();
	}

	protected static final String KEY_TITLE_ID = "title_id";
	protected static final String KEY_SELECTED_SIZE = "selected_size";
	protected static final String KEY_MAX_SIZE = "max_size";


	private int mValue = 0;
	private int mItemLayoutId = R.layout.dash_grid_item_color;
	protected int mCurrColor;
	protected int mTitleResId = R.string.color_picker_default_title;
	protected int mSelectedSize;
	protected int mMaxSize;
	private int mColor;
	/**
	 * The context this popup was created with.
	 */
	private Context mContext;

	protected OnSizeChangedListener mListener;
	private View _seprator;
	private ImageView _imgSize;
	private LinearLayout mSizeContainer;
	private ThemeUserSettingVo mTheme;
	private SeekBar _slider;
	/**
	 * Number of linear positions: size = progress × (BIG − SMALL) / MAX_PROG + SMALL.
	 */
	protected static final int MAX_PROG = 100;
	/**
	 * Highest position in the kois mode, giving four steps (0 to 3) that map to sizes 1, 2, 4 and
	 * 6.
	 */
	protected static final int MAX_PROG_KOIS = 3;

	public ColorSizeDialogDash(Context context) {
		super(context);
		mContext = context;
	}

	public static ColorSizeDialogDash newInstance(Context context) {
		return new ColorSizeDialogDash(context);
	}

	public static ColorSizeDialogDash newInstance(Context context, int titleResId, int currSize,
			int maxSize, int _color, ThemeUserSettingVo _theme) {
		ColorSizeDialogDash fragment = ColorSizeDialogDash.newInstance(context);
		fragment.initialize(titleResId, currSize, maxSize, _color, _theme);
		return fragment;
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Shares the initialization data with sub classes.
	 * 
	 * @param titleResId
	 * @param currSize
	 * @param _theme 
	 * @param maxSize
	 */
	public void initialize(int titleResId, int currSize, int maxSize, int mCurrColor, ThemeUserSettingVo _theme) {

		mTheme = _theme;
		mSelectedSize = currSize;
		mMaxSize = maxSize;
		// This is the fill color of the size preview, not the theme color used for the border and
		// slider.
		mColor = mCurrColor;

		if (titleResId > 0) {
			mTitleResId = titleResId;
		}
		
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View rootView=mInflater.inflate(R.layout.dash_scrubber_color, null);
		
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setHeight((int) mContext.getResources().getDimension(R.dimen.color_popup_height));
		this.setWidth((int) mContext.getResources().getDimension(R.dimen.color_popup_width));
		this.setFocusable(true);
		
		this.setContentView(rootView);
		
		mSizeContainer = (LinearLayout) rootView.findViewById(R.id.size_pop_container);
		
		//for taking color in int use below function
		int color = Color.parseColor(_theme.getmKitabooMainColor()); //The color u want 
		mSizeContainer.setBackgroundDrawable(Utils.getRectAngleDrawable
				(Color.WHITE,new float[]{10,10,10,10,10,10,10,10},2,color));

		_slider = (SeekBar) rootView.findViewById(R.id.seekBarSize);
		_seprator = rootView.findViewById(R.id.separator);
		_seprator.setBackgroundColor(Color.parseColor(_theme.getmKitabooMainColor()));
		// The pen-tool mapping uses positions 0 to MAX_PROG_KOIS; the linear mapping divides by
		// MAX_PROG.
		_slider.setMax(mContext.getResources().getBoolean(R.bool.kois_pen_tool) ? MAX_PROG_KOIS : MAX_PROG);
		_imgSize = (ImageView) rootView.findViewById(R.id.imgPenSize);

		// The popup registers itself, so the onProgressChanged method below receives both user
		// drags and the setProgress call from the posted task.
		_slider.setOnSeekBarChangeListener(this);

		int color2=Color.parseColor(mTheme.getmKitabooMainColor());
		_slider.getProgressDrawable().setColorFilter(
				color2, PorterDuff.Mode.SRC_ATOP);

		// Builds a solid oval thumb in the theme color, using seekbar_thumb_size_dimen as its
		// width and height.
		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] {color2, color2 });
		gradientDrawable.setShape(GradientDrawable.OVAL);
		gradientDrawable.setSize((int)mContext.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen), 
				(int)mContext.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
		gradientDrawable.setStroke(0, Color.BLACK);

		_slider.setThumb(gradientDrawable);

		// The starting position is applied later on the view's message queue, after initialize has
		// returned and a listener may have been set.
		_slider.post(new Runnable() {

			@Override
			public void run() {

				int progress;
				// Converts the stored size back to a position: 1→0, 2→1, 4→2, 6→3, and any other
				// size falls back to 0. For size 1, the preview is drawn directly here at the base
				// diameter of 8.
				if(mContext.getResources().getBoolean(R.bool.kois_pen_tool)){
					if(mSelectedSize == 1){
						updateSizeDrawable(0);
						progress = 0;
					}else if(mSelectedSize == 2){
						progress = 1;
					}else if(mSelectedSize == 4){
						progress = 2;
					}else if(mSelectedSize == 6){
						progress = 3;
					}else{
						progress = 0;
					}
				}else{
					// Reverses the linear mapping with integer division. A size equal to SMALL
					// gives 0 and is raised to 1, and a size equal to BIG gives MAX_PROG.
					progress = (mSelectedSize - PentoolHelper.PenSize.SMALL.size) * MAX_PROG
							/ ( PentoolHelper.PenSize.BIG.size - PentoolHelper.PenSize.SMALL.size);
					if (progress == 0) { // reset to 1 in case of small pen selected
						progress += 1;
					}
				}
				
				_slider.setProgress(progress);

			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Integer math rounds down, so only positions 0 and MAX_PROG give exactly SMALL and BIG.
		int size = progress * (PentoolHelper.PenSize.BIG.size - PentoolHelper.PenSize.SMALL.size)
				/ MAX_PROG + PentoolHelper.PenSize.SMALL.size;
		if (mContext.getResources().getBoolean(R.bool.kois_pen_tool)) {
			// The kois mapping ignores the linear result: progress 0→1, 1→2, 2→4, 3→6.
			size = progress == 0 ? 1 : progress * 2;
		}
		updateSizeDrawable(size);
		// The fromUser flag is ignored, so programmatic setProgress calls also report a size.
		if (mListener != null) {
			mListener.OnSizeChanged(size);
		}

	}

	/**
	 * Redraws the popup border in another color, keeping the 10-pixel radii and 2-pixel stroke. It
	 * needs initialize to have run, because that is where mSizeContainer is assigned.
	 */
	public void setBackgroundColorPopup(String _strColor){
		mSizeContainer.setBackgroundDrawable(Utils.getRectAngleDrawable
				(Color.WHITE,new float[]{10,10,10,10,10,10,10,10},2,Color.parseColor(_strColor)));
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
	/**
	 * The preview's diameter is the size plus 8 pixels, so a kois size of 6 draws a 14×14 oval in
	 * mColor.
	 */
	private void updateSizeDrawable(float value) {
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(mColor);
		gdDefault.setShape(GradientDrawable.OVAL);
		gdDefault.setSize((int)(value+8), (int)(value+8));
		_imgSize.setImageDrawable(gdDefault);
	}

	public void hideOrShowImagePenSizeDrawable(int _visibility){
		_imgSize.setVisibility(_visibility);
	}
	public void showOrHideSeparatorLine(int _visibility){
		_seprator.setVisibility(_visibility);

	}
	public void setProgressBarDrawable(Drawable _mDrawable){
		_slider.setProgressDrawable(_mDrawable);
	}

	public SeekBar getSeekbar(){
		return _slider;
	}
}
