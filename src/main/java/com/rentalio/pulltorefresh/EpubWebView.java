package com.rentalio.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.webviewhelper.VideoEnabledWebChromeClient;

/**
 * The web view a reflowable chapter is shown in. In vertical mode the chapter scrolls as one long
 * page; in horizontal mode the chapter is laid out in columns one page wide, and a horizontal
 * swipe turns to the next or previous column, or asks for the next or previous chapter at the
 * ends. Taps and page changes are reported to the page event listener.
 */
public class EpubWebView extends WebView {

	/** Least horizontal travel (px) and speed (px/s) of a swipe that turns the page. */
	private static final int SWIPE_MIN_DISTANCE = 80;
	private static final int SWIPE_MIN_VELOCITY = 80;

	private EpubPageEvent mPageEvent;
	private WebChromeClient mChromeClient;
	/** 1 for a fixed-layout book, 0 for a reflowable one. */
	private int mLayout;
	private boolean mVerticalScrolling = true;
	/** Width of one page (column) in horizontal mode. */
	private int mScrollWidth;
	private int mTotalPages = 1;
	private int mCurrentPage;
	private GestureDetector mGestureDetector;

	public EpubWebView(Context context) {
		super(context);
		init(context);
	}

	public EpubWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPageEvent != null) {
					mPageEvent.onTapConfirm();
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (mPageEvent != null) {
					mPageEvent.onFling();
				}
				if (mVerticalScrolling || e1 == null || e2 == null) {
					return false;
				}
				float xDiff = e2.getX() - e1.getX();
				float yDiff = e2.getY() - e1.getY();
				if (Math.abs(xDiff) > Math.abs(yDiff) && Math.abs(xDiff) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
					if (xDiff < 0) {
						nextPage();
					} else {
						previousPage();
					}
					return true;
				}
				return false;
			}
		});
	}

	/** The listener told about taps, flings, page turns and chapter ends. */
	public void setCallBackEvent(EpubPageEvent pageEvent) {
		this.mPageEvent = pageEvent;
	}

	/** 1 for a fixed-layout book, 0 for a reflowable one. */
	public void setLayout(int layout) {
		this.mLayout = layout;
	}

	public int getLayout() {
		return mLayout;
	}

	/** True for one long vertically scrolling page, false for horizontal page turns. */
	public void setVerticleScrolling(boolean verticalScrolling) {
		this.mVerticalScrolling = verticalScrolling;
		mCurrentPage = 0;
	}

	/** Width of one page in horizontal mode. */
	public void setSrollWidth(int scrollWidth) {
		this.mScrollWidth = scrollWidth;
	}

	/** Number of pages (columns) of the chapter now shown. */
	public void setTotalPages(int totalPages) {
		this.mTotalPages = totalPages;
		if (mCurrentPage >= totalPages) {
			mCurrentPage = Math.max(totalPages - 1, 0);
		}
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Gives full-screen video playback to the page: the video is shown in the video layout while
	 * the normal layout is hidden.
	 */
	public void setParameter(RelativeLayout nonVideoLayout, RelativeLayout videoLayout, View loadingView, EpubWebView webView) {
		setWebChromeClient(new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView));
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
		mChromeClient = client;
	}

	/** The chrome client last given to this view, or null. */
	public WebChromeClient getChromeClient() {
		return mChromeClient;
	}

	private void nextPage() {
		if (mCurrentPage + 1 < mTotalPages) {
			showPage(mCurrentPage + 1);
		} else if (mPageEvent != null) {
			mPageEvent.onNextPageRequest();
		}
	}

	private void previousPage() {
		if (mCurrentPage > 0) {
			showPage(mCurrentPage - 1);
		} else if (mPageEvent != null) {
			mPageEvent.onPreviousPageRequest();
		}
	}

	private void showPage(int page) {
		mCurrentPage = page;
		int x = page * mScrollWidth;
		scrollTo(x, 0);
		if (mPageEvent != null) {
			mPageEvent.setX(x);
			mPageEvent.onPageChange(page);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
