package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable that draws one glyph of an icon font, centred and as tall as its bounds. Size and
 * colour are set in a chain, e.g. {@code new IconDrawable(c, icon, font).colorRes(R.color.white).sizeDp(24)}.
 */
public class IconDrawable extends Drawable {

	private final Context mContext;
	private final String mIcon;
	private final TextPaint mPaint;
	private int mSize = -1;

	/**
	 * @param icon     the glyph's text
	 * @param fontName the icon font's file in the app's assets
	 */
	public IconDrawable(Context context, String icon, String fontName) {
		this.mContext = context;
		this.mIcon = icon;
		mPaint = new TextPaint();
		mPaint.setTypeface(Iconify.getTypeface(context, fontName));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
	}

	/** Makes the icon the given number of dp wide and high. */
	public IconDrawable sizeDp(int dp) {
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
		mSize = px;
		setBounds(0, 0, px, px);
		invalidateSelf();
		return this;
	}

	public IconDrawable color(int color) {
		mPaint.setColor(color);
		invalidateSelf();
		return this;
	}

	public IconDrawable colorRes(int colorRes) {
		return color(mContext.getResources().getColor(colorRes));
	}

	@Override
	public int getIntrinsicWidth() {
		return mSize;
	}

	@Override
	public int getIntrinsicHeight() {
		return mSize;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mIcon == null || mIcon.length() == 0) {
			return;
		}
		Rect bounds = getBounds();
		mPaint.setTextSize(bounds.height());
		Rect textBounds = new Rect();
		mPaint.getTextBounds(mIcon, 0, mIcon.length(), textBounds);
		float baseline = bounds.top + (bounds.height() - textBounds.height()) / 2.0f - textBounds.top;
		canvas.drawText(mIcon, bounds.exactCenterX(), baseline, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
