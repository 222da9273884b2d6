package com.rentalio.bookreader.custom_package;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.rentalio.bookreader.KitabooFixedlayoutView;
import com.rentalio.bookreader.adapter.PageReaderAdapter;
import com.rentalio.bookreader.listener.PageEventListener;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.notifier.GlobalDataManager;

/**
 * The pager of the fixed-layout reader. It builds its PageReaderAdapter from the book, keeps the
 * page view of each position the adapter made, and turns pages by swiping only while the current
 * page is not zoomed (GlobalDataManager's fling switch) and the player is in navigation mode.
 */
public class ControlledViewPager extends ViewPager {

	private final SparseArray<ZoomablePage> mPageViews = new SparseArray<ZoomablePage>();
	private PageEventListener mCallBack;

	public ControlledViewPager(Context context) {
		super(context);
	}

	public ControlledViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The fixed-layout view told about taps on the pages. */
	public void setCallBackEvent(KitabooFixedlayoutView callBack) {
		mCallBack = callBack;
	}

	/** Largest zoom of a page; page views made later read it. */
	public void setZoomScale(float scale) {
		Constants.MAX_SCALE = scale;
	}

	/** Opens the book at the path and shows its pages. */
	public void initialize(FragmentActivity activity, String bookPath, String isbn, long bookId) {
		setAdapter(new PageReaderAdapter(activity, bookPath, isbn, bookId, mCallBack));
	}

	/** Opens the book at the path and shows its pages, with the loader colour of pages still drawing. */
	public void initialize(FragmentActivity activity, String bookPath, String isbn, long bookId, int loaderColor) {
		PageReaderAdapter adapter = new PageReaderAdapter(activity, bookPath, isbn, bookId, mCallBack);
		adapter.setLoaderColor(loaderColor);
		setAdapter(adapter);
	}

	/** Remembers the page view the adapter made for the position. */
	public void setObjectForPosition(ZoomablePage page, int position) {
		mPageViews.put(position, page);
	}

	/** The page view of the position, or null when the adapter has made none. */
	public ViewGroup findViewFromObject(int position) {
		return mPageViews.get(position);
	}

	public int getViewPagerCurrentItem() {
		return getCurrentItem();
	}

	/** Forgets the page views and the callback. */
	public void destroy() {
		mPageViews.clear();
		mCallBack = null;
	}

	private boolean isSwipeAllowed() {
		return GlobalDataManager.getInstance().isFlingEnabled() && GlobalDataManager.getInstance().isInDefaultMode();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isSwipeAllowed() && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isSwipeAllowed() && super.onTouchEvent(event);
	}
}
