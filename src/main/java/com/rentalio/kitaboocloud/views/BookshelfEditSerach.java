/*
 * Turns taps on the search box's compound drawables into clicks. Only an ACTION_UP with a listener
 * set is checked. The four drawables are tested in the order right, left, top, bottom, using
 * getCompoundDrawables indexes 2, 0, 1 and 3. On the first hit the listener is told the position,
 * and the event is rewritten as ACTION_CANCEL and reported unhandled, so EditText never sees the
 * tap. Any other event goes to EditText as usual.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * The bookshelf search box. A tap that lands on one of its compound drawables (for example the
 * clear icon on the right) is reported to the {@link DrawableClickListener} instead of moving the
 * cursor.
 */
public class BookshelfEditSerach extends EditText {

    private DrawableClickListener mClickListener;

    public BookshelfEditSerach(Context context) {
        super(context);
    }

    public BookshelfEditSerach(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookshelfEditSerach(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mClickListener != null) {
            Drawable[] drawables = getCompoundDrawables();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The right zone runs from the drawable's left edge through the right padding, and y
            // is ignored. For example, a width of 600, right padding of 16 and a 48-wide drawable
            // give x >= 536.
            if (hit(drawables[2], x >= getWidth() - getPaddingRight() - boundsWidth(drawables[2]))) {
                mClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                // The event is turned into a cancel, and false is returned, so the release does
                // not place the cursor or finish a press.
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
            if (hit(drawables[0], x <= getPaddingLeft() + boundsWidth(drawables[0]))) {
                mClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
            // The top and bottom tests look only at y, so a tap anywhere across that band counts.
            if (hit(drawables[1], y <= getPaddingTop() + boundsHeight(drawables[1]))) {
                mClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
            if (hit(drawables[3], y >= getHeight() - getPaddingBottom() - boundsHeight(drawables[3]))) {
                mClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                event.setAction(MotionEvent.ACTION_CANCEL);
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * A missing drawable never counts as hit, even when its zone test passes with a size of 0.
     */
    private static boolean hit(Drawable drawable, boolean inside) {
        return drawable != null && inside;
    }

    /**
     * The size comes from the drawable's current bounds, not its intrinsic size.
     */
    private static int boundsWidth(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        Rect bounds = drawable.getBounds();
        return bounds.width();
    }

    private static int boundsHeight(Drawable drawable) {
        if (drawable == null) {
            return 0;
        }
        Rect bounds = drawable.getBounds();
        return bounds.height();
    }
}
