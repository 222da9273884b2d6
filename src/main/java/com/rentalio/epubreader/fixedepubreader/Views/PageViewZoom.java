/*
 * Shows one fixed-layout EPUB spread inside a zoomable container: one web view on phones or in
 * portrait, and two side by side on landscape tablets. Construction inflates the layout and
 * configures both web views. The caller then passes the book's path table and a spread index to
 * setData, and update (called directly or via setOrientation) picks portrait or landscape paths,
 * rewrites each page through preProcess and loads the result by file URL. preProcess reads and
 * optionally decrypts the XHTML, rewrites its viewport meta, injects scripts and a font style into
 * the head, writes a tmp_ copy beside the source and copies the Engine assets next to the book so
 * the injected links resolve. The remaining methods fan actions out to whichever web views are
 * shown and forward two pagination callbacks to the listener.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.EncryptionManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.fixedepubreader.DataObjects.BookPathVO;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.epubreader.fixedepubreader.enums.ORIENTATION;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class PageViewZoom extends ZoomViewerFixedEpub implements OnPagination {
	/**
	 * Held per thread, so update only sees the value if it runs on the thread that called setData;
	 * on any other thread get returns null, and update catches and prints the resulting exception.
	 */
	private final ThreadLocal<BookPathVO> mBookPathVO = new ThreadLocal<BookPathVO>();
	/**
	 * Static, so it holds the id from the most recently inflated instance.
	 */
	private static int mFirstEpubWebviewId;
	private EpubPageEvent mListener;
	/**
	 * Static and overwritten by each viewPortData call, so this and the width hold the viewport of
	 * whichever page was processed last, across all instances.
	 */
	private static float mViewportHeight;
	private static float mViewPortWidth;
	private File firstWebviewUrl = null, secondWebViewUrl = null;
	/**
	 * Index of the spread in the portrait or landscape path list, set by setData.
	 */
	private int  mPosition;
	private ORIENTATION mCurrentORIENTATION;
	private FixedEpubWebView mFirstEpubPageView, mSecondEpubPageView;
	private int mPagePosition;
	private Context mContext;
	private LayoutInflater inflater;
	private View mView;
	int pageLoaded;
/**
 * Inflating with this as the root attaches the layout to this view, so both web views exist before
 * webSettings configures them. Every constructor must call this after storing mContext, since both
 * the inflater and the device check need it.
 */
private void initView() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mView = inflater.inflate(R.layout.landscape_webview, this);
		 mFirstEpubPageView =(FixedEpubWebView) mView.findViewById(R.id.firstEpubWebView);
		 mSecondEpubPageView =(FixedEpubWebView) mView.findViewById(R.id.secondEpubWebView);
		 webSettings();
		 mFirstEpubWebviewId = mFirstEpubPageView.getId();

	}

	public static int getFirstWebViewId() {
		return mFirstEpubWebviewId;
	}

	/**
	 * Used when inflated from XML; mListener stays null here, so NextChapter and onFlingCalled
	 * rely on the other constructor.
	 */
	public PageViewZoom(Context context, @Nullable AttributeSet attrs) {	super(context, attrs);	this.mContext = context;	initView();		}

	public PageViewZoom(Context context , EpubPageEvent mEpubListener) {
		super(context);
		this.mContext = context;		this.mListener = mEpubListener;		initView();
	}

	/**
	 * Must be called before update, and on the same thread, since update reads both values.
	 */
	public void setData(BookPathVO bookpathConstant, int position) {
		this.mBookPathVO.set(bookpathConstant);
		this.mPosition = position;
	}

	
	/**
	 * Mobile devices, and any orientation other than landscape, show one page from the portrait
	 * list with the second view hidden. Landscape tablets show both views, using the first and
	 * second page of the landscape spread. webSettings runs again on each call because its
	 * initial-scale choice depends on the current orientation. A null page path leaves that view
	 * showing whatever it showed before.
	 */
	public void update() {
		 
        if (Utils.isDeviceTypeMobile(mContext) || GlobalDataHolder.getInstance().getScreenOrientation()!= Configuration.ORIENTATION_LANDSCAPE) {		
		 
        	 try {
	     			mSecondEpubPageView.setVisibility(View.GONE);
				webSettings();
     			if(mBookPathVO.get().getPathforPortrait().get(mPosition).getFirstPagePath()!= null){
     				// If preProcess fails it returns null, the toString call then throws, and the
     				// catch below prints it, so nothing further is loaded.
     				firstWebviewUrl = preProcess(mBookPathVO.get().getPathforPortrait().get(mPosition).getFirstPagePath(),mContext);
    				mFirstEpubPageView.loadPage("file://" + firstWebviewUrl.toString());
	    		    
     			}
    			
	    	} catch (Exception e) {
				e.printStackTrace();
			}
        
		} else {
 	    	try {
				webSettings();
					
				mSecondEpubPageView.setVisibility(View.VISIBLE);
				if(mBookPathVO.get().getPathforLandscape().get(mPosition).getFirstPagePath()!= null){
					firstWebviewUrl = preProcess(mBookPathVO.get().getPathforLandscape().get(mPosition).getFirstPagePath(),mContext);
					
					mFirstEpubPageView.loadPage("file://" + firstWebviewUrl.toString());
				}
				// Each landscape path is checked separately, so the first view still loads when
				// the second path is null.
				if(mBookPathVO.get().getPathforLandscape().get(mPosition).getSecondPagePath()!= null){
					secondWebViewUrl = preProcess(mBookPathVO.get().getPathforLandscape().get(mPosition).getSecondPagePath(),mContext);
					mSecondEpubPageView.loadPage("file://" + secondWebViewUrl.toString());
				}
  			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * The initial scale of 1 is applied only to the first view, and only on mobile or in portrait;
	 * the landscape tablet branch changes nothing. Both views get a wide viewport with overview
	 * mode so the fixed-size page fits the view, and pinch zoom with the on-screen controls
	 * hidden. They also get JavaScript and DOM storage for the injected scripts, and file access
	 * on while file URLs may not read other files.
	 */
	private void webSettings() {
		
		if (Utils.isDeviceTypeMobile(mContext) || GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
 			mFirstEpubPageView.setInitialScale(1);

		 } 
		 else  if (!Utils.isDeviceTypeMobile(mContext)  && GlobalDataHolder.getInstance().getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			 
		}
		 mFirstEpubPageView.getSettings().setDomStorageEnabled(true);
	     mFirstEpubPageView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    mFirstEpubPageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
	    mFirstEpubPageView.setScrollContainer(true);
     	mFirstEpubPageView.getSettings().setJavaScriptEnabled(true);
	    mFirstEpubPageView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	    mFirstEpubPageView.getSettings().setAllowFileAccess(true);
	    mFirstEpubPageView.getSettings().setAllowFileAccessFromFileURLs(false);
	    mFirstEpubPageView.getSettings().setMediaPlaybackRequiresUserGesture(true);
	    mFirstEpubPageView.getSettings().setSupportMultipleWindows(true);
	    mFirstEpubPageView.setHapticFeedbackEnabled(false);
	  
	    mFirstEpubPageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
	    mFirstEpubPageView.getSettings().setLoadWithOverviewMode(true);
		mFirstEpubPageView.getSettings().setUseWideViewPort(true);
		mFirstEpubPageView.getSettings().setBuiltInZoomControls(true);
		mFirstEpubPageView.getSettings().setDisplayZoomControls(false);
		mFirstEpubPageView.getSettings().setSupportZoom(true);
		mFirstEpubPageView.setScrollContainer(true);
		mFirstEpubPageView.setVerticalScrollBarEnabled(true);
		mFirstEpubPageView.setHorizontalScrollBarEnabled(false);

		     // Only the second view sets a cache mode, and unlike the first it hides its vertical
		     // scrollbar.
		     mSecondEpubPageView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
		    mSecondEpubPageView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		    mSecondEpubPageView.getSettings().setLoadWithOverviewMode(true);
		    mSecondEpubPageView.getSettings().setUseWideViewPort(true);
		    mSecondEpubPageView.getSettings().setBuiltInZoomControls(true);
		    mSecondEpubPageView.getSettings().setDisplayZoomControls(false);
		    mSecondEpubPageView.getSettings().setSupportZoom(true);
		    mSecondEpubPageView.setScrollContainer(true);
		    mSecondEpubPageView.setVerticalScrollBarEnabled(false);
			mSecondEpubPageView.setHorizontalScrollBarEnabled(false);
			mSecondEpubPageView.getSettings().setJavaScriptEnabled(true);
			mSecondEpubPageView.getSettings().setDomStorageEnabled(true);
		    mSecondEpubPageView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		    mSecondEpubPageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		    mSecondEpubPageView.setScrollContainer(true);
		    mSecondEpubPageView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		    mSecondEpubPageView.getSettings().setAllowFileAccess(true);
		    mSecondEpubPageView.getSettings().setAllowFileAccessFromFileURLs(false);
		    mSecondEpubPageView.getSettings().setMediaPlaybackRequiresUserGesture(true);
		    mSecondEpubPageView.getSettings().setSupportMultipleWindows(true);
		    mSecondEpubPageView.setHapticFeedbackEnabled(false);
	}



	/**
	 * update chooses the layout from the global screen orientation and device type, not from the
	 * value stored here.
	 */
	public void setOrientation(ORIENTATION mCurrentOrientation) {
		this.mCurrentORIENTATION = mCurrentOrientation;
		update();
	}

	/**
	 * Returns the rewritten tmp_ file, or null when any step throws, since every exception is
	 * caught and printed here. The page must contain a head element and a viewport meta tag in the
	 * form viewPortData expects.
	 */
	private File preProcess(String path, Context context) throws EbookException {

		File file = null;
		InputStream input = null;
		String pageXHTMl;
		String viewPort;
		String jsAppend;
		String webTtfAppend;
		String jsPostion;
		String jsHighlight;
		try {
			File f = new File(path);
			input = new FileInputStream(f);
			pageXHTMl = convertStreamToString(input);
			// Encrypted books are decrypted, with the file name as the second argument, before any
			// text search, because the markers below are looked for in the plain XHTML.
			if (GlobalDataHolder.getInstance().getBookVO().isEncrypt()) {
				pageXHTMl = EncryptionManager.decryptString(pageXHTMl, f.getName());
			}

			boolean isMobile = com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(mContext);
			viewPort = viewPortData(pageXHTMl, isMobile);
			String newStart = "<head>";
			String newEnd = "</head>";
			String newBodyStart = "body";
			String newBodyEnd = "</body>";
			int startTag = viewPort.indexOf(newStart);
			int endTag = viewPort.indexOf(newEnd);
			int startbodyTag = viewPort.indexOf(newBodyStart);
			int endbodyTag = viewPort.indexOf(newBodyEnd);
			// headtext runs from <head> up to but not including </head>, so replacing it with
			// headtext plus new markup inserts that markup just before </head>.
			String headtext = viewPort.substring(startTag, endTag);
			String bodytext = viewPort.substring(startbodyTag - newBodyStart.length(), endbodyTag);

			// Each injection replaces the original headtext, which stays at the start of the head,
			// so each insertion lands before the earlier ones. The final head reads: original
			// content, postions.js, kitabooHighlight.js, the font style, engineInterface.js, then
			// </head>.
			jsAppend = addScriptlink(viewPort, headtext, "engineInterface.js");
			webTtfAppend = viewPort.replace(headtext, jsAppend);

			jsAppend = ttfdata(webTtfAppend, headtext, com.rentalio.commons.utils.Utils.getFontFilePath());
			jsHighlight = webTtfAppend.replace(headtext, jsAppend);

			jsAppend = addScriptlink(jsHighlight, headtext, "kitabooHighlight.js");
			jsPostion = jsHighlight.replace(headtext, jsAppend);

			jsAppend = addScriptlink(jsPostion, headtext, "postions.js");
			String appendAll = jsPostion.replace(headtext, jsAppend);

			// The copy is written beside the source as tmp_ plus its name. createNewFile does
			// nothing if the file already exists and FileWriter truncates it, so reprocessing
			// overwrites the previous copy.
			file = new File(f.getParentFile().getPath() + "/tmp_" + f.getName());
			file.createNewFile();
			FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
			BufferedWriter buffBuffered_Writer = new BufferedWriter(fileWriter);

			try {
				buffBuffered_Writer.write(appendAll);
			} finally {
				buffBuffered_Writer.close();
			}
			// Assets are copied for every page so the script and font links built from
			// getNewEPubFixedBaseUrl point at existing files.
			copyJsfile(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Copies every file under the Engine asset folder to the book base path. A file that fails to
	 * copy is logged and the loop moves on; a failure to list the folder is swallowed. The
	 * destination is the base path concatenated directly with the file name, so that path is
	 * expected to end with a separator.
	 */
	private static void copyJsfile(final Context context) {

		try {
			String[] engineFolderArray = context.getAssets().list("Engine");
			for (int i = 0; i < engineFolderArray.length; i++) {
				String fileName = engineFolderArray[i];
				String destination = GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + fileName;
				InputStream in = null;
				OutputStream out = null;
				try {
					in = context.getAssets().open("Engine/" + fileName);
					File outFile = new File(destination);
					out = new FileOutputStream(outFile);
					copyFile(in, out);
				} catch (IOException e) {
					Log.e("tag", "Failed to copy asset file: " + destination, e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// NOOP
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							// NOOP
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Reads with the platform default charset and ends every line, including the last, with a
	 * single newline, so carriage returns in CRLF input are dropped.
	 */
	private String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, and the
	 * caller closes both.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Example: for content="width=600, height=800" />, string4 is the text between <meta
	 * name="viewport" and " />, namely content="width=600, height=800. width=600 becomes width=
	 * auto, everything from height= to the end becomes height= auto, and the statics get 600 and
	 * 800. The tag ends up as content="width= auto, height= auto,minimum-scale=1 , maximum-scale=2
	 * " />. The width value must end at the attribute's first comma and height must be its last
	 * entry, or the parse or the float conversion throws.
	 */
	private static String viewPortData(String modifiedpage, boolean isMobile) {
		String string2,string3,string4,string5;

		String newStart = "<meta name=\"viewport\"";
		String newEnd = "\" />";
		string2 = modifiedpage.substring(0, modifiedpage.indexOf(newStart) + newStart.length());

		string3 = modifiedpage.replace(string2, "");
		string4 = string3.substring(0,string3.indexOf(newEnd));
		string5 = string4.replace(string4.substring(string4.indexOf("width="),string4.indexOf(",")), "width= auto")
				.replace(string4.substring(string4.indexOf("height=")) , "height= auto");

		// remember the page's original viewport size
		mViewPortWidth=Float.valueOf((string4.substring(string4.indexOf("width="),string4.indexOf(","))).replace("width=",""));
		mViewportHeight=Float.valueOf((string4.substring(string4.indexOf("height="))).replace("height=",""));

		return modifiedpage.replace(string4, string5.concat(",minimum-scale=1 , maximum-scale=2 "));

	}

	/**
	 * Returns headText followed by a script tag whose src is the file URL of jsfileName under the
	 * book base path; the caller swaps this in for headText in the page.
	 */
	private static String addScriptlink(String modifiedpage, String headText, String jsfileName) {
		String jsText = "";
		String filepath = "file://" + GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + jsfileName;
		jsText = "<script type=\"text/javascript\" src =\"" + filepath + "\"></script>";
		jsText = headText + jsText;
		return jsText;
	}

	/**
	 * Same pattern as addScriptlink, but appends a style block that declares a font face named
	 * kitabooread from the given font file and applies it to h1 elements.
	 */
	private static String ttfdata(String modifiedpage, String headText, String ttfFileName) {
		String jsText = "", ttfText1 = "";
		String filepath = "file://" + GlobalDataHolder.getInstance().getNewEPubFixedBaseUrl() + ttfFileName;

		ttfText1 = "<style xmlns=\"http://www.w3.org/1999/xhtml\">" + "@font-face { font-family: kitabooread; src: url("
				+ filepath + "); }"

				+ " " + "h1" + " "

				+ "{font-family: kitabooread}" + "</style>";

		jsText = headText + ttfText1;
		return jsText;

	}

	public int getPagePosition() {
		return mPagePosition;
	}

	public void setPagePosition(int pagePosition) {
		this.mPagePosition = pagePosition;
	}

	/**
	 * Both branches are empty, so a loaded page triggers nothing here.
	 */
	@Override
	public void onPageLoaded(String string) {
		if (Utils.isDeviceTypeMobile(mContext)) {

		} else {
		}
	}

	/**
	 * This and the following OnPagination callbacks up to onLinkClick do nothing in this view,
	 * except NextChapter and onFlingCalled.
	 */
	@Override
	public void onSearchedText(String searchPageString) {
	}

	@Override
	public void highlightedText(String highLight) {
	}

	@Override
	public void highlightedTextForNote(String highLight) {
	}

	/**
	 * Relays a next-chapter request from the page to the listener set by the two-argument
	 * constructor.
	 */
	@Override
	public void NextChapter() {
		mListener.onNextPageRequest();
	}

	@Override
	public void PrevChapter() {
	}

	@Override
	public void returnViewHeightWidth(String string) {
	}

	@Override
	public void onSelectedText(String selection) {
	}

	@Override
	public void selectionRect(String rect, float x, float y, float rightX, float rightY, float leftX, float leftY) {

	}

	@Override
	public void highlightTextForNote(String selection) {
	}

	@Override
	public void selectionRangeForNote(String selection, String full) {
	}

	@Override
	public void selectionRange(String selection) {
	}

	@Override
	public void selectionText(String selection) {
	}

	@Override
	public void lastVisitedPageData(String data, int column, int page) {
	}

	@Override
	public void loadlastVisitedPage(String lastVisitedPage) {
	}

	@Override
	public void textHighlighted(String uuid) {
	}

	@Override
	public void onHideCustomView() {
	}

	@Override
	public void highlightDrawCompleted() {
	}

	@Override
	public void isBookMarkInScroll(boolean isVisible, long xPos) {
	}

	@Override
	public void onPageCountdone(int xPos, int xLength) {
	}

	@Override
	public void scaleValueForFixedLayout(String scaleValue) {
	}

	@Override
	public void mathJaxRenderingComplete() {

	}

	@Override
	public void saveHighlightRangeData(String saveHighlightRangeData) {
	}

	@Override
	public void restorePagePosition(int pageLeft, int pageRight) {
	}

	/**
	 * Relays a fling to the same listener.
	 */
	@Override
	public void onFlingCalled() {
		mListener.onFling();
	}

	@Override
	public void noteloaded() {
	}

	@Override
	public void noteTaped(String noteUUID, String Text) {
	}

	@Override
	public void highlightTaped(String uuid, String base64String, String globalRect, int offsetX, int offsetY,
			int globalOffsetWidth, int globalOffsetHeight, int globalOffsetX, int globalOffsetY) {
	}

	@Override
	public void onScrollinHorizontalData(String lastVisitedPageForScroll) {
	}

	@Override
	public void onScrollinHorizontalForToc(String data) {

	}

	@Override
	public void onBookMarkPageData(String bookmarkpageData) {
	}

	@Override
	public void WebVisibility() {
	}
	@Override
	public void onLinkClick(boolean goToChapter, String externalLink) {

	}

	/**
	 * Makes the same one-or-two-view decision as update, except the mobile flag comes from
	 * GloabalDataHolderFixedEpub instead of Utils; the four methods below repeat this check.
	 */
	public void stopAudioVideo() {
		if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()  || GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			mFirstEpubPageView.stopAudioVideo();

		} else {
			mFirstEpubPageView.stopAudioVideo();
			mSecondEpubPageView.stopAudioVideo();
		}
	}

	public void clearAllHighlightAndGetPostion(String uuid) {
		if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()  || GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			mFirstEpubPageView.clearAllHighlightAndGetPostion(uuid);
		} else {
			mFirstEpubPageView.clearAllHighlightAndGetPostion(uuid);
			mSecondEpubPageView.clearAllHighlightAndGetPostion(uuid);
		}
	}

	public void clearSearch() {
		if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()  || GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			mFirstEpubPageView.clearSearch();
		} else {
			mFirstEpubPageView.clearSearch();
			mSecondEpubPageView.clearSearch();
		}
	}

	public void clearSelection() {
		if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()  || GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			mFirstEpubPageView.clearSelection();
		} else {
			mFirstEpubPageView.clearSelection();
			mSecondEpubPageView.clearSelection();
		}
	}

	public void doSearch(String string, String toSearch) {
		if (GloabalDataHolderFixedEpub.getInstance().getIsMobile()  || GlobalDataHolder.getInstance().getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			mFirstEpubPageView.doSearch(string, toSearch);
		} else {
			mFirstEpubPageView.doSearch(string, toSearch);
			mSecondEpubPageView.doSearch(string, toSearch);
		}
	}

	/**
	 * Parent layout hooks, left empty here.
	 */
	@Override
	protected void onLayoutChanging(View visibleView) {

	}

	@Override
	protected void onSettle(View visibleView) {

	}
}
