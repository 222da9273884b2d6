package com.rentalio.epubreader.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * The pager of a book's page views. It keeps the view made for each position, so the adapter can
 * find the view to remove when the pager lets a position go.
 */
public class DirectionalViewPager extends ViewPager {

	private final SparseArray<View> mViewsByPosition = new SparseArray<View>();

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Records the page view made for the position. */
	public void setObjectForPosition(EpubPageView view, int position) {
		mViewsByPosition.put(position, view);
	}

	/** The page view recorded for the position, or null. */
	public View findViewFromObject(int position) {
		return mViewsByPosition.get(position);
	}
}
