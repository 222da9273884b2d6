/*
 * Passes every touch on the view to a GestureDetector whose inner listener decides whether a fling
 * is an upward swipe and, if so, calls the subclass's onSwipeTop.
 */
package com.rentalio.kitaboocloud;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns an upward fling on a view into {@link #onSwipeTop()}. A fling counts when it travels more
 * than SWIPE_THRESHOLD pixels, faster than SWIPE_VELOCITY_THRESHOLD, mainly upwards.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    protected final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onSwipeTop();

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Claiming the down event makes onTouch return true for it, so the view keeps getting the
         * gesture and the detector can report the fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) {
                return false;
            }
            // Screen y grows downwards, so an upward fling has a negative diffY. For example,
            // (200,800) to (230,600) gives diffX 30 and diffY -200, which passes if the speed
            // exceeds 100.
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            if (diffY < 0 && Math.abs(diffY) > Math.abs(diffX) && -diffY > SWIPE_THRESHOLD
                    && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                onSwipeTop();
                return true;
            }
            return false;
        }
    }
}
