package com.rentalio.pulltorefresh.webviewhelper;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that plays a page's video full screen: when the page asks for a custom view, the
 * normal (non-video) layout is hidden and the video view is put into the video layout; when the
 * video ends or is closed, the normal layout comes back.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	private View mNonVideoLayout;
	private ViewGroup mVideoLayout;
	private View mLoadingView;
	private WebView mWebView;
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;

	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
		this.mNonVideoLayout = nonVideoLayout;
		this.mVideoLayout = videoLayout;
		this.mLoadingView = loadingView;
		this.mWebView = webView;
	}

	/** True while a video is shown full screen. */
	public boolean isVideoFullscreen() {
		return mCustomView != null;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		if (mNonVideoLayout != null) {
			mNonVideoLayout.setVisibility(View.INVISIBLE);
		}
		if (mVideoLayout != null) {
			mVideoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mVideoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView == null) {
			return;
		}
		if (mVideoLayout != null) {
			mVideoLayout.setVisibility(View.INVISIBLE);
			mVideoLayout.removeView(mCustomView);
		}
		if (mNonVideoLayout != null) {
			mNonVideoLayout.setVisibility(View.VISIBLE);
		}
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
		}
		mCustomView = null;
		mCustomViewCallback = null;
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			return mLoadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	/** The web view whose videos this client shows. */
	public WebView getWebView() {
		return mWebView;
	}
}
