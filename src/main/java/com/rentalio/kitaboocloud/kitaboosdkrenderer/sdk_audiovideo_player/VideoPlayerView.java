/*
 * Extends the platform video view so touches reach registered callbacks: each constructor creates
 * an empty listener list, callers add or remove callbacks, and onTouchEvent sends every
 * finger-down event through the gesture listener's single-tap method to all of them before the
 * base view handles it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.rentalio.bookreader.listener.VplayerListeners;

import java.util.ArrayList;

public class VideoPlayerView extends VideoView {
    /**
     * Duplicates are allowed, so a listener added twice is called twice per tap, and remove drops
     * only one copy.
     */
    private ArrayList<VplayerListeners> listeners;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onDoubleTap(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Callbacks must not add or remove listeners here, because changing the list during
            // the for-each makes it throw ConcurrentModificationException.
            for (VplayerListeners listener : listeners) {
                listener.singleTapListener(e);
            }
            return true;
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * All three constructors call this, so the list exists before any registration or touch.
     */
    private void init() {
        listeners = new ArrayList<VplayerListeners>();
    }


    public void addTapListener(VplayerListeners listener) {
        listeners.add(listener);
    }

    public void removeTapListener(VplayerListeners listener) {
        listeners.remove(listener);
    }

    public void clearAllTapListeners() {
        listeners.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tap listeners are notified as soon as the finger goes down
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            gestureListener.onSingleTapUp(event);
        }
        // Passing the event on keeps the base view's own touch handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

}
