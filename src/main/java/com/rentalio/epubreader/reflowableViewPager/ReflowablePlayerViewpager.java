package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The reflowable reader's chapter pager. Chapters are turned by a horizontal swipe, or, in the
 * vertical direction, by a vertical swipe with the pages sliding up and down.
 */
public class ReflowablePlayerViewpager extends ViewPager {

	/** How chapters are turned. */
	public enum Direction {
		HORIZONTAL, VERTICAL
	}

	private Direction mDirection = Direction.HORIZONTAL;

	public ReflowablePlayerViewpager(Context context) {
		super(context);
	}

	public ReflowablePlayerViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Direction getDirection() {
		return mDirection;
	}

	public void setDirection(Direction direction) {
		this.mDirection = direction;
		if (direction == Direction.VERTICAL) {
			setOverScrollMode(OVER_SCROLL_NEVER);
			setPageTransformer(true, new VerticalPageTransformer());
		} else {
			setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
			setPageTransformer(false, null);
		}
	}

	/** Slides pages vertically instead of horizontally. */
	private static class VerticalPageTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				// Cancel the horizontal slide and move the page by its height instead.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		}
	}

	/** Swaps the event's x and y, relative to the view's size, so a vertical drag pages. */
	private MotionEvent swapXY(MotionEvent event) {
		float width = getWidth();
		float height = getHeight();
		float newX = (event.getY() / height) * width;
		float newY = (event.getX() / width) * height;
		event.setLocation(newX, newY);
		return event;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mDirection == Direction.VERTICAL) {
			boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
			swapXY(event);
			return intercepted;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDirection == Direction.VERTICAL) {
			return super.onTouchEvent(swapXY(event));
		}
		return super.onTouchEvent(event);
	}
}
