package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.customview.IconDrawable;

/**
 * The Class CustomFloatingActionButton.
 */
public class CustomFloatingActionButton extends FloatingActionButton 
{

	/** The x1. */
	private float mX1;
	
	/** The y1. */
	private float mY1;

	/** The custom width. */
	private int mCustomWidth;
	
	/** The custom height. */
	private int mCustomHeight;
	
	/**
	 * Holds the bounds from the last layout pass. It is null before the first layout unless
	 * setCustomRect was called.
	 */
	private RectF mRect;
	
	/**
	 * Records the button bounds and passes them to the SDK manager.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) 
	{
		// A new RectF is made on every pass, so a rect already handed to the SDK manager keeps its
		// old values. The bounds are in the parent's coordinates, as passed to onLayout.
		mRect = new RectF();
		mRect.top=top;
		mRect.left=left;
		mRect.right = right;
		mRect.bottom = bottom;
		// Runs on every layout pass, so a rect passed to setCustomRect is replaced at the next
		// layout.
		SDKManager.getInstance().setTextAnnotationDelteButtonRect(mRect);
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Instantiates a new custom floating action button.
	 *
	 * @param context the context
	 */
	public CustomFloatingActionButton(Context context) {
		super(context);
		initUI();
	}

	/**
	 * Instantiates a new custom floating action button.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public CustomFloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	/**
	 * Instantiates a new custom floating action button.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defstyle the defstyle
	 */
	public CustomFloatingActionButton(Context context, AttributeSet attrs,
			int defstyle) {
		super(context, attrs, defstyle);
		initUI();
	}

	/**
	 * Inits the ui.
	 */
	private void initUI() 
	{
		// The icon is a glyph from the font file named in resources, drawn at 17dp in the main
		// colour.
		Drawable d = new IconDrawable(getContext(), PlayerUIConstants.TEXT_ANNOTATION_DELETE_TEXT,getResources().getString(R.string.kitaboo_font_file_name)).colorRes(R.color.kitaboo_main_color).sizeDp(17);
		setImageDrawable(d);

		// The tint comes from a colour state list, so the background colour can change with the
		// button state.
		setBackgroundTintList(getResources().getColorStateList(R.color.text_annotation_delete_button_background_color));
		
	}

	/**
	 * Gets the x1.
	 *
	 * @return the x1
	 */
	public float getX1() {
		return mX1;
	}

	/**
	 * Sets the x1.
	 *
	 * @param x1 the new x1
	 */
	public void setX1(float x1) {
		this.mX1 = x1;
	}

	/**
	 * Gets the y1.
	 *
	 * @return the y1
	 */
	public float getmY1() {
		return mY1;
	}

	/**
	 * Sets the y1.
	 *
	 * @param y1 the new y1
	 */
	public void setY1(float y1) {
		this.mY1 = y1;
	}

	/**
	 * Gets the custom width.
	 *
	 * @return the custom width
	 */
	public int getCustomWidth() {
		return mCustomWidth;
	}

	/**
	 * Sets the custom width.
	 *
	 * @param customWidth the new custom width
	 */
	public void setCustomWidth(int customWidth) {
		this.mCustomWidth = customWidth;
	}

	/**
	 * Gets the custom height.
	 *
	 * @return the custom height
	 */
	public int getCustomHeight() {
		return mCustomHeight;
	}

	/**
	 * Sets the custom height.
	 *
	 * @param customHeight the new custom height
	 */
	public void setCustomHeight(int customHeight) {
		this.mCustomHeight = customHeight;
	}
	
	/**
	 * Returns the stored reference, so changes made by the caller affect this field until the next
	 * layout.
	 */
	public RectF getCustomRect()
	{
		return mRect;

	}
	
	public void setCustomRect(RectF rect)
	{
		this.mRect = rect;

	}

}
