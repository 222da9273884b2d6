/*
 * Pinch-zooms and pans the frame's first child. The scale detector's callbacks update the shared
 * mScale and apply it to the child, pivoting at the pinch focus. onTouchEvent pans the child by
 * translation while zoomed. onInterceptTouchEvent takes multi-finger gestures, and one-finger
 * moves while zoomed, away from the children. The subclass hooks fire at the start and end of a
 * pinch and once per drag. Only child 0 is transformed, and every event reaching onTouchEvent is
 * consumed.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that lets its content be pinch-zoomed (from 1x to {@link #MAX_SCALE}) and, while zoomed,
 * dragged around. Subclasses hear when the content starts to change and when it comes to rest.
 */
public abstract class ZoomViewerFixedEpub extends FrameLayout {

	static final float MAX_SCALE = 3.0f;

	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Current zoom, kept between 1.0 and MAX_SCALE; at 1.0 one-finger moves are neither
	 * intercepted nor dragged.
	 */
	private float mScale = 1.0f;
	private float mLastX, mLastY;
	/**
	 * Set on the first zoomed move so onLayoutChanging fires once per drag and onSettle once on
	 * its release.
	 */
	private boolean mDragging;

	public ZoomViewerFixedEpub(Context context) {
		this(context, null);
	}

	public ZoomViewerFixedEpub(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				View content = getContent();
				if (content != null) {
					onLayoutChanging(content);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: mScale 2.5 and a factor of 1.5 give 3.75, which is clamped to 3.0; a
				// pinch-in below 1.0 stops at 1.0.
				mScale = Math.max(1.0f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
				applyTransform(detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				View content = getContent();
				if (content != null) {
					onSettle(content);
				}
			}
		});
	}

	/** The content is about to be zoomed or moved. */
	protected abstract void onLayoutChanging(View visibleView);

	/** The content has stopped being zoomed or moved. */
	protected abstract void onSettle(View visibleView);

	private View getContent() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private void applyTransform(float focusX, float focusY) {
		View content = getContent();
		if (content == null) {
			return;
		}
		content.setPivotX(focusX);
		content.setPivotY(focusY);
		content.setScaleX(mScale);
		content.setScaleY(mScale);
		// Back at 1x the pan is cleared, so the content returns to its own place.
		if (mScale == 1.0f) {
			content.setTranslationX(0);
			content.setTranslationY(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Two fingers always zoom; one finger drags only while zoomed.
		mLastX = event.getX();
		mLastY = event.getY();
		return event.getPointerCount() > 1 || (mScale > 1.0f && event.getActionMasked() == MotionEvent.ACTION_MOVE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		View content = getContent();
		// While a pinch is in progress, the one-finger pan below is skipped so both gestures don't
		// move the content at once.
		if (content == null || mScaleDetector.isInProgress()) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mScale > 1.0f && event.getPointerCount() == 1) {
					if (!mDragging) {
						mDragging = true;
						onLayoutChanging(content);
					}
					// The pan limit is half the extra size. For example, a width of 1000 at scale
					// 2 gives maxX = 1000 * 1 / 2 = 500.
					float maxX = content.getWidth() * (mScale - 1) / 2;
					float maxY = content.getHeight() * (mScale - 1) / 2;
					content.setTranslationX(clamp(content.getTranslationX() + event.getX() - mLastX, maxX));
					content.setTranslationY(clamp(content.getTranslationY() + event.getY() - mLastY, maxY));
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					onSettle(content);
				}
				break;
		}
		return true;
	}

	private static float clamp(float value, float limit) {
		return Math.max(-limit, Math.min(value, limit));
	}
}
