/*
 * Shows a book's linked local HTML page full screen in a WebView under a Done bar, decrypting
 * encrypted book files as the WebView asks for them. onCreate reads the page path, the isbn and
 * the orientation-lock flag from the intent, parses encryption.xml from the page's folder into a
 * list of EncryptionVO, then loads the page. SampleWebViewClient intercepts each request:
 * checkUrlEncryptedOrNot matches the URL against the listed values to find its encryption type,
 * and getResource decrypts "full" or "header" files with a key built from isbn and the file name.
 * Unmatched requests load normally, and Done or Back closes the screen.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.encryption.EncryptionManager;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.EncryptionVO;
import com.rentalio.epubreader.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("SetJavaScriptEnabled")
public class LinkWebViewPlayer extends Activity implements View.OnClickListener {
	WebView mWebView;

	RelativeLayout mTopButtonContainer;

	Button mDoneBtn;

	RelativeLayout mWebViewContainer;

	ProgressBar mProgressBar;

	/**
	 * When true, a configuration change such as rotation closes the activity instead of re-laying
	 * it out.
	 */
	boolean mIsOriantationLocked = false;

	private TextView mTvMessage;

	String path = "";
	String mIsSecureUrlType;
	private Typeface mTypeface;
	private FrameLayout progressbarLayout;
	private String isbn;
	/**
	 * Filled once in onCreate before loading starts and read from the WebView's request threads;
	 * it stays null if encryption.xml cannot be parsed, and then no file is decrypted.
	 */
	private ArrayList<EncryptionVO> _mCollArray;
	private Handler mHandler;

	/**
	 * toString returns the display text, not the constant name.
	 */
	public enum SecureUrlType {

		SECURE_URL_TYPE_NONE("none"), SECURE_URL_TYPE_CLIENT_SECURE("Client Secured");

		private String text;

		private SecureUrlType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// To remove the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// To make the screen full
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.webviewplayer);

		// Views are looked up here before setListner and the styling below use them.
		initialization();

		setListner();
		setReaderTyface();

		mDoneBtn.setTextColor(Color.WHITE);
		mDoneBtn.setBackgroundColor(getResources().getColor(R.color.kitaboo_main_color));
		mDoneBtn.setAllCaps(false);
		mDoneBtn.setText(this.getResources().getString(R.string.done));

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.setFocusable(true);
		mWebView.setFocusableInTouchMode(true);
		// File URLs may read other file URLs but not other origins, which lets the page pull in
		// its sibling book files.
		mWebView.getSettings().setAllowFileAccessFromFileURLs(true);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The second style call replaces the first, so scroll bars sit outside the content inset.
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		mWebView.setScrollbarFadingEnabled(true);

		// Starting at the smallest scale, together with wide viewport and overview mode, lets the
		// WebView zoom the page out to fit the screen width.
		mWebView.setInitialScale(1);
		// The client is set before loadUrl below, so even the first request for an encrypted file
		// is intercepted.
		mWebView.setWebViewClient(new SampleWebViewClient());

		// Without extras nothing is loaded and only the Done bar shows.
		if (extras != null) {
			try {
				mIsOriantationLocked = extras.getBoolean("isOriantationLocked");

				path = extras.getString("path");
				isbn = extras.getString("isbn");
				// encryption.xml is read from the page's folder: for path /book/OEBPS/page.html it
				// is /book/OEBPS/encryption.xml. Parsing comes before loading so that intercepted
				// requests can find their entries.
				_mCollArray = convertNodesFromXml(new File(path).getParent() + "/" + "encryption.xml");
				playContent(path);
				resizeWebView();
			} catch (Exception e) {
				// If reading the list fails, the page is still loaded, but no request is
				// decrypted.
				playContent(path);
				resizeWebView();
				e.printStackTrace();
			}
		}

		// Progress under 100 hides the page behind the spinner; onPageFinished in
		// SampleWebViewClient shows it again.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.i("LinkWebViewPager", consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				if (progress < 100) {
					mProgressBar.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Falls back to the bundled font file when Utils gives a null or empty font path.
	 */
	private void setReaderTyface() {
		String font = Utils.getFontFilePath();
		if (font != null && !font.isEmpty()) {
			mTypeface = Typefaces.get(this, font);
		} else {
			mTypeface = Typefaces.get(this, "kitabooread.ttf");
		}
	}

	private void initialization() {
		mWebView = (WebView) findViewById(R.id.linkwebviewID);
		mTopButtonContainer = (RelativeLayout) findViewById(R.id.buttonContainerID);
		mDoneBtn = (Button) findViewById(R.id.buttonDone);
		mWebViewContainer = (RelativeLayout) findViewById(R.id.webViewContainerID);
		mProgressBar = (ProgressBar) findViewById(R.id.webVIewProgressBar);
		mTvMessage = (TextView) findViewById(R.id.tv_webview_message);
	}

	/**
	 * this method create and return the object which contains xml data
	 *
	 * @param path:
	 *            the path of xml file
	 * @return : array list of encryption data
	 * @throws Exception
	 */
	public ArrayList<EncryptionVO> convertNodesFromXml(String path) throws Exception {
		// Namespace-aware parse of the file at path; the root element's direct children become the
		// list.
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		builderFactory.setNamespaceAware(true);
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		Document document = builder.parse(path);
		document.getDocumentElement();
		return createMap(path, document.getDocumentElement());
	}

	/**
	 * this method set data in object
	 *
	 * @param xPathTxt:
	 *            xml file path
	 * @param node:
	 *            content xml node
	 * @return : list of encryption data received from xml file
	 */
	public static ArrayList<EncryptionVO> createMap(String xPathTxt, Node node) {
		ArrayList<EncryptionVO> arrEncryptionVO = new ArrayList<EncryptionVO>();
		EncryptionVO mEncryptionVO;
		NodeList n = node.getChildNodes();
		for (int i = 0; i < n.getLength(); i++) {
			Node n1 = n.item(i);
			mEncryptionVO = new EncryptionVO();
			if (n1.hasAttributes()) {
				mEncryptionVO.setmType(n1.getAttributes().item(0).getTextContent());
			}
			if ((n1.getFirstChild() != null && n1.getFirstChild().getNodeType() == Node.ELEMENT_NODE)) {
				mEncryptionVO.setmValue(n1.getFirstChild().getTextContent());
			}
			arrEncryptionVO.add(mEncryptionVO);
		}
		return arrEncryptionVO;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties, clears the cache of and destroys the WebView, then drops the reference.
		if(mWebView != null) {
			mWebView.removeAllViews();
			mWebView.clearCache(true);
			mWebView.destroy();
		}
		mWebView = null;
	}

	/**
	 * Intercepts requests for encrypted book files and returns their decrypted
	 * content
	 */
	private class SampleWebViewClient extends WebViewClient {

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			String encryptedOrNot = null;
			if (URLUtil.isValidUrl(request.getUrl().toString())) {
				if(!LinkWebViewPlayer.this.isFinishing())
				encryptedOrNot = checkUrlEncryptedOrNot(request.getUrl().toString());
				if (encryptedOrNot != null && !encryptedOrNot.isEmpty() && !LinkWebViewPlayer.this.isFinishing()) {
					return getResource(encryptedOrNot, request.getUrl().toString());
				}
			}
			return null;
		}

		// for all the .css files and .js files etc
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Same lookup as the request form, keyed on the plain URL string.
			String encryptedOrNot = null;
			if (URLUtil.isValidUrl(url)) {
				if(!LinkWebViewPlayer.this.isFinishing()){
				if (URLUtil.isValidUrl(url)) {
					if(!LinkWebViewPlayer.this.isFinishing())
					encryptedOrNot = checkUrlEncryptedOrNot(url);
					if (encryptedOrNot != null && !encryptedOrNot.isEmpty() && !LinkWebViewPlayer.this.isFinishing()) {
						return getResource(encryptedOrNot, url);
							}
						}
					}
				}
			
			return null;
		}

		/**
		 * Posts to the UI thread because the intercept callbacks run on a background thread.
		 */
		private void setProgressVisibility(final int visibility) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mProgressBar.setVisibility(visibility);
				}
			});
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// Loading errors show only a short toast with the WebView's description.
			Toast.makeText(getBaseContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Reveals the page and hides the spinner that onProgressChanged showed.
			mProgressBar.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * this method compare given url with encryption data if given url matched
	 * then method return encryption type
	 *
	 * @param url:
	 *            given url
	 * @return : encryption value
	 */
	@SuppressWarnings("unused")
	private String checkUrlEncryptedOrNot(String url) {
		// The first match wins, and a URL matches when it contains the entry's value anywhere, so
		// "img/a.png" also matches ".../img/a.png?r=3". Returns "" when nothing matches or the
		// list is null, never null.
		if (_mCollArray != null) {
			for (EncryptionVO vo : _mCollArray) {
				if (vo.getmValue() != null && url.contains(vo.getmValue())) {
					return vo.getmType();
				}
			}
		}
		return "";
	}

	/**
	 * This method return WebResourceResponse as per encryption type
	 *
	 * @param encryption:
	 *            encription type
	 * @param url:
	 *            downloaded url
	 * @return : WebResourceResponse as per encryption type
	 */
	@SuppressLint("NewApi")
	public WebResourceResponse getResource(String encryption, String url) {
		// Once the activity is finishing, null is returned and the WebView handles the URL itself.
		if (LinkWebViewPlayer.this.isFinishing()) {
			return null;
		}
		String strFilePath;
		if (url.contains("?r")) {
			strFilePath = url.substring(0, url.indexOf("?r"));
		} else {
			strFilePath = url;
		}
		// Only "full" and "header", in any letter case, are decrypted; any other type returns null
		// and the WebView loads the raw file.
		if (encryption.equalsIgnoreCase("full")) {
			try {
				File mFile = new File(strFilePath.replace("file://", ""));
				// If decryption fails, returnByteArray gives null and ByteArrayInputStream throws
				// NullPointerException, which is caught here, so the method returns null.
				InputStream stream = new ByteArrayInputStream(returnByteArray(mFile));
				return new WebResourceResponse(getMimeType(strFilePath), "UTF-8", stream);
			} catch (Exception e) {
				Log.e("e", e + " url" + url);
			}
		} else if (encryption.equalsIgnoreCase("header")) {
			try {
				File mFile = new File(strFilePath.replace("file://", ""));
				InputStream stream = new ByteArrayInputStream(returnByteArrayOfHeader(mFile));
				return new WebResourceResponse(getMimeType(strFilePath), "UTF-8", stream);
			} catch (Exception e) {
				Log.e("e", e + " url" + url);
			}
		}
		return null;
	}

	/**
	 * Get the Mime Type of the passed FileName
	 *
	 * @param url:
	 *        File name
	 * @return : its mimetype
	 */
	public String getMimeType(String url) {
		if (LinkWebViewPlayer.this.isFinishing()) {
			return null;
		}
		String type = null;
		// The MIME type comes only from the file extension; an unknown extension gives null, which
		// is passed to WebResourceResponse as it is.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type;
	}

	/**
	 * Reads a fully encrypted file and returns its decrypted bytes
	 *
	 * @param file:
	 *            the encrypted file
	 * @return : byte array
	 */
	private byte[] returnByteArray(File file) {
		try {
			if (LinkWebViewPlayer.this.isFinishing()) {
				return null;
			}
			// The key is isbn followed by the file's name, so files with the same name in two
			// books get different keys.
			String strkeyvalue = isbn + file.getName();
			// The whole file is read into one array sized by file.length(), cast to int, in a
			// single read call.
			byte[] b = new byte[(int) file.length()];
			FileInputStream fileInputStream = new FileInputStream(file);
			fileInputStream.read(b);
			fileInputStream.close();
			return EncryptionManager.decrypt(b, strkeyvalue, 128);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", e + " file" + file);
		}
		return null;
	}

	/**
	 * Returns the decrypted bytes of a file whose header is encrypted
	 *
	 * @param file:
	 *            the encrypted file
	 * @return : byte array
	 */
	private byte[] returnByteArrayOfHeader(File file) {
		try {
			if (LinkWebViewPlayer.this.isFinishing()) {
				return null;
			}
			// Same key rule as returnByteArray; EncryptionManager is given the file's absolute
			// path and reads the file itself.
			String strkeyvalue = isbn + file.getName();
			byte[] b = new byte[(int) file.length()];
			FileInputStream fileInputStream = new FileInputStream(file);
			fileInputStream.read(b);
			fileInputStream.close();
			return EncryptionManager.decryptHeaderToByte(LinkWebViewPlayer.this, file.getAbsolutePath(), strkeyvalue,
					128);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("e", e + " file" + file);
		}
		return null;
	}

	private void setListner() {
		mDoneBtn.setOnClickListener(this);
	}

	private void playContent(String url) {
		mWebView.loadUrl(url);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Android calls this only for changes the activity handles itself; with the lock set, such
		// a change closes the screen.
		if (mIsOriantationLocked) {
			finish();
		} else {

			resizeWebView();
		}
	}

	@Override
	public void onClick(View v) {

		// Done clears the global popup flag and sets the SDK add-count flag before closing.
		if (v.getId() == R.id.buttonDone) {
			GlobalDataManager.getInstance().setAnyPopupVisible(false);
			SDKManager.getInstance().setAddCountStart(true);
			finish();
		}
	}

	public void resizeWebView() {
		RelativeLayout.LayoutParams layoutParams = null;
		// The container fills the parent below the button bar with zero margins and padding; this
		// runs at start and after each unlocked configuration change.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		mTopButtonContainer.setVisibility(View.VISIBLE);

		int left = 0;
		int top = 0;
		int right = 0;
		int bottom = 0;

		layoutParams.setMargins(left, top, right, bottom);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.buttonContainerID);
		mWebViewContainer.setPadding(0, 0, 0, 0);
		mWebViewContainer.setLayoutParams(layoutParams);
		mWebViewContainer.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onBackPressed() {

		// Clears the popup flag like Done; finishAfterTransition and the default back handling
		// each close the activity.
		GlobalDataManager.getInstance().setAnyPopupVisible(false);

		ActivityCompat.finishAfterTransition(this);

		super.onBackPressed();

	}

	private void setErrorLayout() {
		// Swaps the spinner for the loading-error message in black text.
		mProgressBar.setVisibility(View.GONE);
		mTvMessage.setVisibility(View.VISIBLE);
		mTvMessage.setTextColor(Color.BLACK);
		mTvMessage.setText(this.getResources().getString(R.string.alert_webView_loading_error));
	}

}
