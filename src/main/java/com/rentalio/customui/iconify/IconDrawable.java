package com.rentalio.customui.iconify;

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

import com.rentalio.commons.iconify.Iconify;

/**
 * Draws one glyph of the reader's icon font as a drawable, centred in its bounds and as tall as
 * they are. Size and colour are set in a chain: new IconDrawable(c, icon, font).sizeDp(36).color(c).
 */
public class IconDrawable extends Drawable {

	// size of an action bar icon
	public static final int ANDROID_ACTIONBAR_ICON_SIZE_DP = 32;

	private final Context mContext;
	private final String mIcon;
	private final TextPaint mPaint;
	private int mSize = -1;

	/**
	 * @param icon     text of the glyph
	 * @param fontName the icon font's file in the app's assets
	 */
	public IconDrawable(Context context, String icon, String fontName) {
		mContext = context;
		mIcon = icon;
		mPaint = new TextPaint();
		mPaint.setTypeface(Iconify.getTypeface(context, fontName));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);
	}

	public IconDrawable actionBarSize() {
		return sizeDp(ANDROID_ACTIONBAR_ICON_SIZE_DP);
	}

	public IconDrawable sizeDp(int dp) {
		mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		setBounds(0, 0, mSize, mSize);
		invalidateSelf();
		return this;
	}

	public IconDrawable color(int color) {
		mPaint.setColor(color);
		invalidateSelf();
		return this;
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
