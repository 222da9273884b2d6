package com.rentalio.epubreader.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the link viewer screen: it runs the page's script and can be pinch-zoomed.
 */
public class WebActivityViewer extends WebView {

	public WebActivityViewer(Context context) {
		super(context);
		init();
	}

	public WebActivityViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
	}
}
