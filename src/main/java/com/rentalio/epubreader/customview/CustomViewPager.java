package com.rentalio.epubreader.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.epubreader.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This is a class for implementing vertical view pager.
 */

public class CustomViewPager extends ViewPager
{
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 0;

	private int mSwipeOrientation = HORIZONTAL;

	/**
	 * Keys are page positions and values are the objects registered for them. A repeated position
	 * replaces the earlier object.
	 */
	private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();

	public CustomViewPager(Context context)
	{
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setSwipeOrientation(context, attrs);
	}

	public void setObjectForPosition(Object obj, int position)
	{
		mObjs.put(position, obj);
	}

	/**
	 * Returns null when nothing is stored for the position or no attached child matches its
	 * object.
	 */
	public View findViewFromObject(int position)
	{
		final Object o = mObjs.get(position);
		if (o == null)
		{
			return null;
		}

		final PagerAdapter adapter = getAdapter();
		for (int i = 0; i < getChildCount(); ++i)
		{
			final View child = getChildAt(i);
			if (adapter.isViewFromObject(child, o))
			{
				return child;
			}
		}

		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean intercepted = false;
		if (mSwipeOrientation == VERTICAL)
		{
			// In vertical mode the event is remapped in place. With width 400 and height 800, a
			// touch at (100, 400) becomes (200, 200).
			MotionEvent swappedEvent = swapXY(ev);
			intercepted = super.onTouchEvent(swappedEvent);
		} else
		{
			intercepted = super.onTouchEvent(ev);
		}
		return intercepted;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		MotionEvent intercepted = null;
		if (mSwipeOrientation == VERTICAL)
		{
			// swapXY edits ev in place and is its own inverse, so the second call returns the
			// event to its original (x, y).
			Boolean superResult = super.onInterceptTouchEvent(swapXY(ev));
			// Return touch coordinates to the original frame for child views
			MotionEvent swappedEvent = swapXY(ev);
			return superResult;
		} else
		{
			intercepted = ev;
			return super.onInterceptTouchEvent(intercepted);
		}
	}

	/**
	 * Swaps motion events from x coordinate to y coordinate
	 */
	private MotionEvent swapXY(MotionEvent ev)
	{
		// A zero width or height makes the division produce NaN or infinite coordinates.
		float width = getWidth();
		float height = getHeight();

		float newX = (ev.getY() / height) * width;
		float newY = (ev.getX() / width) * height;

		ev.setLocation(newX, newY);

		return ev;
	}

	/**
	 * A PageTransformer class for implementing vertical swipe animation
	 */
	private class VerticalPageTransformer implements ViewPager.PageTransformer
	{
		@Override
		public void transformPage(View view, float position)
		{
			// position is the page offset in page widths. Inside [-1, 1] the horizontal slide is
			// cancelled and replaced by a vertical one. For example, 0.5 on an 800px page gives
			// translationY 400.
			if (position < -1D)
			{
				view.setAlpha(0);
				// [-Infinity,-1)
				// This page is way off-screen to the left.
			} else if (position <= 1D)
			{
				// [-1,1]
				view.setAlpha(1);

				// Counteract the default slide transition
				view.setTranslationX(view.getWidth() * -position);

				// set Y position to swipe in from top
				float yPosition = position * view.getHeight();
				view.setTranslationY(yPosition);

			} else
			{
				// (1,+Infinity]
				view.setAlpha(0);
				// This page is way off-screen to the right.
			}
		}
	}

	/**
	 * It implements the swipe orientation the view pager will have.
	 * 
	 * @param orientation
	 *            the orientation user wants to implement which should be:
	 *            1- CustomViewPager.VERTICAL 2-
	 *            CustomViewPager.HORIZONTAL (default)
	 * @throws IllegalStateException
	 *             if orientation is other than mentioned above
	 */
	public void setSwipeOrientation(int orientation)
	{
		// Only 0 and 1 are accepted.
		if (orientation != VERTICAL && orientation != HORIZONTAL)
		{
			throw (new IllegalStateException("Swipe Orientation can be either CustomViewPager.HORIZONTAL or CustomViewPager.VERTICAL"));
		}

		mSwipeOrientation = orientation;
		initSwipeMethods();
	}

	/**
	 * Sets the swipe orientation from the orientation attrs from layout.
	 */
	private void setSwipeOrientation(Context context, AttributeSet attributeSet)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CustomViewPager);
		// The XML value is not range-checked here, unlike in the public setter.
		mSwipeOrientation = typedArray.getInteger(R.styleable.CustomViewPager_swipe_orientation, HORIZONTAL);
		typedArray.recycle();
		initSwipeMethods();
	}

	/**
	 * It initialises the swipe directions.
	 */
	private void initSwipeMethods()
	{
		// Only vertical installs a transformer, with reverse drawing order. Horizontal leaves any
		// transformer already set in place.
		if (mSwipeOrientation == VERTICAL)
		{
			setPageTransformer(true, new VerticalPageTransformer());
		}
	}

}
