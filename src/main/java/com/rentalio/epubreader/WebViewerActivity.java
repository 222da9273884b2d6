/*
 * Shows the page named by the intent's "path" extra in a full-screen WebActivityViewer. For an
 * encrypted book, as reported by GlobalDataHolder, its WebViewClient intercepts requests for valid
 * URLs and picks a branch by file extension. Images, audio and video are served through
 * ConversionUtils.getAssetFromPath, and any other request returns null so the WebView loads it
 * itself. mloaded is set true in onCreate and on each loaded resource, and false on a load or SSL
 * error. The first load is posted 100 ms after onCreate.
 */
package com.rentalio.epubreader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.customview.WebActivityViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class WebViewerActivity extends Activity{
	private WebActivityViewer webview;
	private boolean mloaded;
	private String path;
	private Typeface mTypeface;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Shared-element transitions need API 21 or higher, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.sharedelement_transition));
			getWindow().setSharedElementExitTransition(TransitionInflater.from(this).inflateTransition(R.transition.sharedelement_exittransition));
			getWindow().setAllowReturnTransitionOverlap(true);
		}

		mloaded = true;
		// getExtras() is null when the intent has no extras, so the launching intent must carry
		// "path" or this line throws.
		path = getIntent().getExtras().getString("path");
		setContentView(R.layout.external_link_viewer);
		
		webview = (WebActivityViewer) findViewById(R.id.webview);
		// Color.parseColor throws IllegalArgumentException if the theme's header string is not a
		// valid colour.
		findViewById(R.id.buttonContainerID).setBackgroundColor(Color.parseColor(ThemeConfiguration.getInstance().getBookShelfHeader()));

		String fontFilePath = Utils.getFontFilePath();
		// Falls back to the bundled font when no font path is configured or the path is empty.
		if(fontFilePath != null && !fontFilePath.isEmpty()){

			mTypeface = Typefaces.get(this, fontFilePath);
		}else{
			mTypeface = Typefaces.get(this, "kitabooread.ttf");
		}
		
		webview.setWebViewClient(new WebViewClient() {

			@Override
			@SuppressLint("NewApi")
			public WebResourceResponse shouldInterceptRequest(WebView view,WebResourceRequest request) {
				// Returning null lets the WebView fetch the resource normally; this covers invalid
				// URLs and, for unencrypted books, the default super call.
				if (URLUtil.isValidUrl(request.getUrl().toString())) {
					if(GlobalDataHolder.getInstance().getBookVO().isEncrypt()){
						return getResource(request.getUrl().toString());
					}
					return super.shouldInterceptRequest(view, request);
				} else {
					return null;
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (URLUtil.isValidUrl(url)) {
					if(GlobalDataHolder.getInstance().getBookVO().isEncrypt()){
						return getResource(url);
					}
					return super.shouldInterceptRequest(view, url);
				} else {
					return null;
				}
			}


			// Serves images, audio and video of an encrypted book; any other resource yields null
			public WebResourceResponse getResource(String url) {

				// The match is on the lower-cased URL ending, so "a.PNG" is served here but
				// "a.png?v=1" falls through to null.
				if(url.toLowerCase(Locale.getDefault()).endsWith(".png") || url.toLowerCase(Locale.getDefault()).endsWith(".jpg") ||
						url.toLowerCase(Locale.getDefault()).endsWith(".jpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".bmp") ||
						url.toLowerCase(Locale.getDefault()).endsWith(".gif")){
					try {
						URL obj = new URL(url);
						File file = new File( obj.getFile());
						// For images the helper returns a File that is read fully into memory. For
						// audio and video it returns a String path that is streamed from disk, so
						// each cast must match the type constant passed.
						File newPath = (File) ConversionUtils.getAssetFromPath(getApplicationContext(),file.getAbsolutePath(),  ConversionUtils.TYPE_IMAGE_FILE, file.getName());
						byte[] bytes = FileUtils.readFileToByteArray(newPath);

						ByteArrayInputStream inputstream = new ByteArrayInputStream(bytes);
						return new WebResourceResponse(getMimeType(url), "UTF-8", inputstream);

					} catch (Exception e) {
						// After logging, control falls to the final return null, so the WebView
						// tries the original URL itself.
						LogReporter.getInstance().error("KitabooSDK","",e);
					}
					
				}else if(url.toLowerCase(Locale.getDefault()).endsWith(".mp3") || url.toLowerCase(Locale.getDefault()).endsWith(".mpeg") || url.toLowerCase(Locale.getDefault()).endsWith(".aac")
						|| url.toLowerCase(Locale.getDefault()).endsWith(".ogg")){
					try {
						
						File file = new File(new URL(url).getFile());
						String filePath = (String) ConversionUtils.getAssetFromPath(getApplicationContext(),file.getAbsolutePath(),  ConversionUtils.TYPE_AUDIO, file.getName());
						FileInputStream fileInputStream = new FileInputStream(new File(filePath));

						// The open stream is handed to the WebView, which reads from it.
						return new WebResourceResponse(getMimeType(url), "UTF-8", fileInputStream);
					}catch (Exception e) {
						Log.e("e", ""+e);
					}
					
				}else if(url.toLowerCase(Locale.getDefault()).endsWith(".mp4") || url.toLowerCase(Locale.getDefault()).endsWith(".wmv") ||
						url.toLowerCase(Locale.getDefault()).endsWith(".webm") || url.toLowerCase(Locale.getDefault()).endsWith(".avi") ||
						url.toLowerCase(Locale.getDefault()).endsWith(".mov")){
					
					
					try {
						
						File file = new File(new URL(url).getFile());
						String filePath = (String) ConversionUtils.getAssetFromPath(getApplicationContext(),file.getAbsolutePath(),  ConversionUtils.TYPE_VIDEO, file.getName());
						FileInputStream fileInputStream = new FileInputStream(new File(filePath));
						return new WebResourceResponse(getMimeType(url), "UTF-8", fileInputStream);
					}catch (Exception e) {
						Log.e("e", ""+e);
					}
				}
				return null;
			}

			public String getMimeType(String url) {
				String type = null;
				// An unknown or empty extension leads getMimeTypeFromExtension to return null, so
				// the response carries a null MIME type.
				String extension = MimeTypeMap.getFileExtensionFromUrl(url);
				if (extension != null) {
					type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				}
				return type;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(mloaded){

				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {

				super.onLoadResource(view, url);
				// Each resource that loads marks the page as loaded again, even after an earlier
				// error.
				mloaded = true;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				super.onReceivedError(view, request, error);
				mloaded = false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// By default the base WebViewClient cancels a load that has an SSL error, so the
				// page is not shown and mloaded is cleared.
				super.onReceivedSslError(view, handler, error);
				mloaded = false;
			}




		});

		// Makes the WebView honour the page's viewport meta width instead of the screen width.
		webview.getSettings().setUseWideViewPort(true);
		// Created on the UI thread in onCreate, this Handler runs loadUrl on the main looper 100
		// ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl(path);
			}
		}, 100);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
