package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.rentalio.epubreader.interfaces.OnAudioVideoStopListener;

/**
 * Turns the columns of a horizontally laid-out chapter: it holds one empty page per column, lies
 * over the chapter's web view and scrolls the web view as it is swiped. The page's script reaches
 * it as "ReflowableViewPager" to move to a column.
 */
public class ReflowableWebViewPager extends ViewPager {

	private ReflowableWebView mWebView;
	private OnAudioVideoStopListener mAudioVideoStopListener;
	private int mHorizontalPageCount;
	private final int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private float mDownX;
	private float mDownY;
	private boolean mWebViewTouched;

	public ReflowableWebViewPager(Context context) {
		super(context);
		init();
	}

	public ReflowableWebViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mWebView != null) {
					mWebView.scrollTo(position * mWebView.getWidth() + positionOffsetPixels, 0);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mAudioVideoStopListener != null) {
					mAudioVideoStopListener.stopAudioVideoOnPageChanged();
					mAudioVideoStopListener.onChildViewPageChanged();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** The chapter's web view this pager scrolls. */
	public void setWebView(ReflowableWebView webView) {
		this.mWebView = webView;
	}

	public void setAudioVideoStopCallback(OnAudioVideoStopListener listener) {
		this.mAudioVideoStopListener = listener;
	}

	/**
	 * Hands each touch on to the web view below as well, so that taps, long presses and links reach
	 * the page. A touch that moves past the touch slop is a swipe for this pager: the web view's
	 * gesture is cancelled there, so that the web view does not scroll itself.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mWebViewTouched = handled && mWebView != null;
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		if (mWebViewTouched) {
			MotionEvent event = MotionEvent.obtain(ev);
			if (Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
				event.setAction(MotionEvent.ACTION_CANCEL);
				mWebViewTouched = false;
			}
			mWebView.dispatchTouchEvent(event);
			event.recycle();
		}
		return handled;
	}

	/** Makes one page per column of the chapter. */
	public void setHorizontalPageCount(int horizontalPageCount) {
		this.mHorizontalPageCount = horizontalPageCount;
		setAdapter(new ColumnAdapter(horizontalPageCount));
	}

	/** Moves to the given column; called by the page's script. */
	@JavascriptInterface
	public void setCurrentPage(final int page) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setCurrentItem(page, false);
			}
		});
	}

	/** Moves to the chapter's last column; called by the page's script. */
	@JavascriptInterface
	public void setPageToLast() {
		setCurrentPage(mHorizontalPageCount - 1);
	}

	/** Moves to the chapter's first column; called by the page's script. */
	@JavascriptInterface
	public void setPageToFirst() {
		setCurrentPage(0);
	}

	/** One transparent page per column. */
	private static class ColumnAdapter extends PagerAdapter {
		private final int mCount;

		ColumnAdapter(int count) {
			mCount = count;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = new View(container.getContext());
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
