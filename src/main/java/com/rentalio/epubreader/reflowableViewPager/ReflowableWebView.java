package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.interfaces.OnAudioVideoStopListener;

/**
 * The web view of one reflowable chapter page. In the horizontal direction the page's script lays
 * the chapter out in columns one view wide and reports their number; the page's web view pager
 * then turns them. In the vertical direction the chapter scrolls. Taps, scrolls and page turns are
 * reported to the page fragment.
 */
public class ReflowableWebView extends WebView {

	/** Told about vertical scrolling of the chapter. */
	public interface ScrollListener {
		void onScrollChange(int scrollY);
	}

	private ReflowableEpubPageFragment mParentFragment;
	private OnEPubTouchCallback mPageEventListener;
	private OnAudioVideoStopListener mAudioVideoStopListener;
	private ScrollListener mScrollListener;
	private boolean mHorizontal = true;
	private final GestureDetector mGestureDetector;

	public ReflowableWebView(Context context) {
		this(context, null);
	}

	public ReflowableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mPageEventListener != null) {
					mPageEventListener.onTapConfirm();
				}
				return false;
			}
		});
	}

	/** The fragment whose page this view shows; its layout holds the page's web view pager. */
	public void setParentFragment(ReflowableEpubPageFragment parentFragment) {
		this.mParentFragment = parentFragment;
	}

	/** Takes the reading direction the reader is set to: horizontal or vertical. */
	public void setFolioActivityCallback() {
		String direction = SDKManager.getInstance().getReflowableEpubDirection();
		mHorizontal = direction == null || direction.equalsIgnoreCase("HORIZONTAL");
	}

	public void setEpubPageEventListener(OnEPubTouchCallback listener) {
		this.mPageEventListener = listener;
	}

	public void setAudioVideoStopCallback(OnAudioVideoStopListener listener) {
		this.mAudioVideoStopListener = listener;
	}

	public void setScrollListener(ScrollListener listener) {
		this.mScrollListener = listener;
	}

	/**
	 * The number of columns the chapter was laid out in. The page's web view pager gets as many
	 * pages, so that swiping it turns the columns.
	 */
	public void setHorizontalPageCount(int horizontalPageCount) {
		ReflowableWebViewPager pager = findPager();
		if (pager != null && mHorizontal) {
			pager.setWebView(this);
			pager.setHorizontalPageCount(horizontalPageCount);
		}
	}

	private ReflowableWebViewPager findPager() {
		View root = mParentFragment != null ? mParentFragment.getView() : null;
		if (root == null && getParent() instanceof View) {
			root = (View) getParent();
		}
		return root == null ? null : (ReflowableWebViewPager) root.findViewById(R.id.webViewPager);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (!mHorizontal && t != oldt) {
			if (mScrollListener != null) {
				mScrollListener.onScrollChange(t);
			}
			if (mAudioVideoStopListener != null && getHeight() > 0 && t / getHeight() != oldt / getHeight()) {
				mAudioVideoStopListener.stopAudioVideoOnPageChanged();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
