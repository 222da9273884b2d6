/*
 * Decides, for each touch gesture, whether the refresh container may take it. The down position is
 * stored, and each move is measured against it. Once a gesture counts as horizontal, no later move
 * of that gesture is intercepted, until the next down clears the flag.
 */
package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh container of the bookshelf lists. The shelf rows scroll sideways, so a drag that
 * is mainly horizontal is left to the row and does not start a refresh.
 */
public class KitabooSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontalDrag;

    public KitabooSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public KitabooSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(event.getX() - mDownX);
                float dy = Math.abs(event.getY() - mDownY);
                // Both the slop test and dx > dy are needed. With a slop of 8 px, a move of dx 20,
                // dy 5 is marked horizontal. A move of dx 20, dy 30 goes on to the superclass,
                // which may start a refresh.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
