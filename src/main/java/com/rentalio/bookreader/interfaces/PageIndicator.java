package com.rentalio.bookreader.interfaces;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void notifyDataSetChanged();

	/**
	 * <p>
	 * Set a page change listener which will receive forwarded events.
	 * </p>
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * <p>
	 * Notify the indicator that the fragment being displayed has changed.
	 * </p>
	 * 
	 * @param item
	 *            - zero-based index of the currently displayed fragment.
	 */
	void setCurrentItem(int item);
}
