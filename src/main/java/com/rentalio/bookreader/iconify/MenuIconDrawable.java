/*
 * Draws one glyph from an icon font as a square Drawable for menus and toolbars. The constructor
 * builds a TextPaint with the font's typeface, centered alignment and black color. The fluent
 * size, color and alpha methods change that paint or the square's size and return the same
 * instance, so calls can be chained. At draw time the text size equals the bounds height, and the
 * glyph is centered vertically using its measured bounds. The base alpha is kept in its own field
 * so that setState can halve it for disabled states without losing the original value.
 */
package com.rentalio.bookreader.iconify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.text.TextPaint;

import com.rentalio.commons.iconify.Iconify;
import com.rentalio.epubreader.Utility.Utils;

public class MenuIconDrawable extends Drawable
{
	/**
	 * Converted to pixels through sizeDp when actionBarSize is called.
	 */
	public static final int ANDROID_ACTIONBAR_ICON_SIZE_DP = 32;

    //----------------------------------------------------------------------------------------------------------------------------------
    // Globals.
    //----------------------------------------------------------------------------------------------------------------------------------

    private final Context context;
    /**
     * Only the first character of this string is measured when centering in draw.
     */
    private final String icon;

    private TextPaint paint;
    /**
     * Edge length of the square in pixels. It stays -1 until a size method runs, and it is
     * reported as both intrinsic width and height.
     */
    private int size = -1;
    /**
     * Base alpha set through setAlpha; setState derives the paint's actual alpha from it.
     */
    private int alpha = 255;

    //----------------------------------------------------------------------------------------------------------------------------------

    public MenuIconDrawable(Context context, String icon, String fontName)
    {
        this.context = context;
        this.icon = icon;
        this.paint = new TextPaint();
        paint.setTypeface(Iconify.getTypeface(context, fontName));
        // STROKE outlines the glyph; setStyle can switch it to a filled style.
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setUnderlineText(false);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    // Size management.
    //----------------------------------------------------------------------------------------------------------------------------------

    public MenuIconDrawable actionBarSize()
    {
        // Goes through sizeDp and sizePx so that the size and the bounds change together.
        return sizeDp(ANDROID_ACTIONBAR_ICON_SIZE_DP);
    }

    public MenuIconDrawable sizeRes(int res)
    {
        // getDimensionPixelSize gives a whole number of pixels for the dimension resource.
        return sizePx(context.getResources().getDimensionPixelSize(res));
    }

    public MenuIconDrawable sizeDp(int dp)
    {
        return sizePx(Utils.convertDpToPx(context, dp));
    }

    public MenuIconDrawable sizePx(int px)
    {
        size = px;
        // Setting the bounds here gives draw a size even if the host never calls setBounds. A
        // later setBounds from the host wins, because draw reads the bounds and not size.
        setBounds(0, 0, px, px);
        invalidateSelf();
        return this;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return size;
    }

    @Override
    public int getIntrinsicHeight()
    {
        return size;
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    // Other customizations API.
    //----------------------------------------------------------------------------------------------------------------------------------

    public MenuIconDrawable color(@ColorInt int color)
    {
        paint.setColor(color);
        invalidateSelf();
        return this;
    }

    public MenuIconDrawable colorRes(@ColorRes int res)
    {
        paint.setColor(context.getResources().getColor(res));
        invalidateSelf();
        return this;
    }

    public MenuIconDrawable alpha(@IntRange(from = 0, to = 255) int alpha)
    {
        setAlpha(alpha);
        invalidateSelf();
        return this;
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    // Drawable overrides.
    //----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void draw(Canvas canvas)
    {
        // The text size follows the bounds height, so the glyph scales with the square. For
        // example, 32 dp at density 2 gives 64 px bounds and a 64 px text size.
        paint.setTextSize(getBounds().height());
        final Rect textBounds = new Rect();
        final String iconText = icon;
        paint.getTextBounds(iconText, 0, 1, textBounds);
        // Puts the baseline so the glyph's measured box sits in the middle. Example: height 64 and
        // glyph bounds top -50, bottom 4 give a box height of 54. Then (64-54)/2 = 5, and 5 + 54 -
        // 4 = 55 is the baseline, so the glyph spans 5 to 59.
        final float textBottom = ((getBounds().height() - textBounds.height()) / 2.0F)
                + textBounds.height() - textBounds.bottom;
        // With Align.CENTER, x is the horizontal center of the text, so half the width centers it.
        canvas.drawText(iconText, getBounds().width() / 2.0F, textBottom, paint);
    }
    
    @Override
    public boolean setState(int[] stateSet) {
    	int oldalpha = paint.getAlpha();
    	// When Utils.isEnabled reports the state set as not enabled, the alpha is halved with
    	// integer division, so 255 becomes 127.
    	int newalpha = Utils.isEnabled(stateSet) ? alpha : alpha/2;
        paint.setAlpha(newalpha);
        // Returns true only when the alpha actually changed, which signals that a redraw is
        // needed.
        return (oldalpha != newalpha);
    }

    @Override
    public boolean isStateful() {
        // Reporting stateful makes the host pass along every state change, which setState needs to
        // dim the icon.
        return true;
    }

    @Override
    public void setAlpha(int alpha)
    {
        // The value is stored so the next setState can recompute from it, and it is also applied
        // now so it shows before any state change.
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf)
    {
        paint.setColorFilter(cf);
    }

    @Override
    public void clearColorFilter() {
        paint.setColorFilter(null);
    }

    @Override
    public int getOpacity()
    {
        // The glyph covers only part of the bounds and has anti-aliased edges, so the result is
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    // Getters & setters for deeper customization.
    //----------------------------------------------------------------------------------------------------------------------------------

    public void setStyle(Paint.Style style)
    {
        paint.setStyle(style);
    }

    public int getSize()
    {
        return size;
    }
}
