package com.rentalio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Pull-to-refresh around an {@link EpubWebView}: a pull may start at the top of the page and at
 * its bottom.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshWebView(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		// The container's attributes (its id among them) stay with the container.
		return new EpubWebView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		WebView webView = getRefreshableView();
		float contentHeight = webView.getContentHeight() * webView.getResources().getDisplayMetrics().density;
		return webView.getScrollY() >= Math.floor(contentHeight - webView.getHeight());
	}

	/** The chrome client of the web view, which plays its videos full screen. */
	public WebChromeClient getWebChromeClient() {
		return ((EpubWebView) getRefreshableView()).getChromeClient();
	}
}
