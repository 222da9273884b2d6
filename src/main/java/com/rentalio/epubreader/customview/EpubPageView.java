/*
 * Displays one chapter of an EPUB book in a web view and manages the reader's highlights and
 * sticky notes on top of it. setData reads the chapter file, decrypts it when the book is
 * encrypted, registers the "android" bridge object and loads the HTML. Later calls restyle, search
 * or navigate the page by running named JavaScript functions. The interface callbacks carry range
 * JSON, text and coordinates into this view and mostly post their work to the UI thread; mHandler
 * turns message codes into script calls and popup changes. The highlight being created or edited
 * is kept in shared fields (mCurrHighlightVO, mStartWordId, mEndWordId, mRangeObj, mNoteData,
 * mIsImportant), so each step expects the earlier steps to have filled them. Finished highlights
 * and notes are written through DatabaseManager, and their counters are updated on the current
 * PageVO.
 */
package com.rentalio.epubreader.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.epubreader.ICallBacks.OnDialogYesNoActionListner;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.utility.epubreader.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.BackgroundWorker.AndroidBridge;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.EncryptionManager;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.onpageLoad;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.webviewhelper.VideoEnabledWebChromeClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces make this view the receiver for page-load, pagination, web-view
 * state, highlight-popup, note-dialog and share-setting callbacks. Most of those callbacks end up
 * changing the highlight state held in the fields below.
 */
public class EpubPageView extends LinearLayout implements onpageLoad, OnPagination,EpubPaginationView.IWebViewState,
													      HighLightPopUp.IHighlightPopUpCallBack,NotePopupListener,
													      IStickyNoteShareSettingListener {
	/**
	 * These divider views are shown only through the SHOW_PREV and SHOW_NEXT messages, which are
	 * sent only in vertical mode (READER_ORIENTATION 1). HIDE_BOTH hides them, and so does
	 * setPagerOrientation when the mode is 0.
	 */
	private View mTopDivisionView,mBottomDivisionView;
	private EpubPaginationView mWebView;
	private ProgressBar mLoader;
	private View mView;
	private AndroidBridge mAndroidBridge;
	private Context mContext;
	private GestureDetector gestureDetector;
	private EpubPageEvent mListner;
	/**
	 * Holds the highlight or note currently being created or edited; null means none. penClicked
	 * and noteClicked build a new one when it is null. saveHighlight, the share-click handler,
	 * both delete confirmations and the cancel handler set it back to null.
	 */
	private HighlightVO mCurrHighlightVO=null;
	/**
	 * A transparent overlay above the web view. It forwards touches to the web view and to the
	 * gesture detector, and it is the anchor view for the highlight popup.
	 */
	private RelativeLayout mAssetLayout;
	private HighLightPopUp mHighlightPopUp;
	/**
	 * Created once in setUpPopUp. The gesture callbacks call isShowing on it, so setUpPopUp must
	 * run before any touch arrives; both constructors ensure this.
	 */
	private PopupWindow mHighlightPopUpWindow;
	private ITouchCallBack mTouchListener;
	private PageVO mCurrPageVO=null;
	private Dialog mDialog;
	/**
	 * updateDataonpage fills this list with the chapter's stored highlights before it sends
	 * DRAW_ALL_HIGHLIGHTS, which walks through it.
	 */
	private ArrayList<HighlightVO> mAllHighlightVO;
	private RelativeLayout mSharingLayoutContainer;
	private View mShareSettingView;
	private VideoEnabledWebChromeClient webChromeClient;
	private RectF rect=null;
	/**
	 * This constructor sets no listener, so mListner, mTouchListener and videoLayout stay null.
	 * init and setUpPopUp still run, in the same order as in the other constructor.
	 */
	public EpubPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		gestureDetector = new GestureDetector(mContext, new GestureLitener());
		init();
		setUpPopUp();
	}
	
	/**
	 * listner is also cast to ITouchCallBack, so the object passed in must implement both
	 * interfaces or the cast throws ClassCastException. The fields are assigned before init
	 * because initOthers hands mListner to the web view and init reads videoLayout.
	 */
	public EpubPageView(Context context,EpubPageEvent listner, ViewGroup videoLayout) {
		super(context);
		this.mContext = context;
		this.mListner=listner;
		this.mTouchListener=(ITouchCallBack) listner;
		this.videoLayout=videoLayout;
		gestureDetector = new GestureDetector(mContext, new GestureLitener());
		init();
		setUpPopUp();
	}

	/**
	 * Set by change(). It is passed to the highlight popup's setMode so the popup matches the day
	 * or night theme.
	 */
	private boolean mDayMode=false;
	/**
	 * This page's position in the pager. onLoadFinished compares it with the loaded item to decide
	 * whether to hide the loader, and mHandler compares it with 0 and pageCollSize - 1 to leave
	 * out the outer dividers.
	 */
	private int index; 


	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public RelativeLayout getTouchView() {
		return mAssetLayout;
	}

	/**
	 * Inflates the layout into this view and finds its children, then wires touch handling. The
	 * asset overlay passes every event to the web view first, so text selection and links still
	 * work under it. In vertical mode (READER_ORIENTATION 1) the overlay consumes the event and
	 * skips the gesture detector, so fling paging applies only in the other mode.
	 */
	private void init() {
		LayoutInflater layoutInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pref=PreferenceManager.getDefaultSharedPreferences(mContext);
		mView = layoutInflater.inflate(R.layout.epub_book_view,this, true);
		mWebView=(EpubPaginationView) mView.findViewById(R.id.webView);
		mAssetLayout=(RelativeLayout) mView.findViewById(R.id.assetLayout);
		mTopDivisionView=mView.findViewById(R.id.startDivisionView);
		mBottomDivisionView=mView.findViewById(R.id.endDivisionView);
		
		// For books of type "Fixed", compared without regard to case, an initial scale of 1
		// percent together with a wide viewport and overview mode makes the web view zoom out
		// until the whole page width fits.
		if(EpubPageHelper.getObject().getBookTyep().equalsIgnoreCase("Fixed"))
		{
			mWebView.setInitialScale(1);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
		}
		mLoader=(ProgressBar) mView.findViewById(R.id.loader);

		mAssetLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mWebView.dispatchTouchEvent(event);
				if(Utils.READER_ORIENTATION==1){
					return true;
				}
				gestureDetector.onTouchEvent(event);		
				return false;
			}
		});
		initOthers();
		 findViewById(R.id.nonVideoLayout);
		 if(videoLayout!=null)
			 videoLayout.findViewById(R.id.videoLoading);
	}
	/**
	 * Set by searchKeyWord and cleared by clearOldSerachHighlight. While it is true,
	 * onLoadFinished runs the search marking again, because loading a page replaces the DOM that
	 * held the earlier marks.
	 */
	private boolean fromSearch=false;
	private String searchText,seachtextpara;

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private String escapeForJs(String value)
	{
		if(value==null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Stores both search strings so onLoadFinished can repeat the search after a reload, then
	 * marks matches at once. The script receives searchText first and seachtextpara second, the
	 * reverse of this method's parameter order. Both values go through escapeForJs.
	 */
	public void searchKeyWord(String seachtextpara,String searchText)
	{
		fromSearch=true;
		this.searchText=searchText;
		this.seachtextpara=seachtextpara;
		if(fromSearch)
		{
			// evaluateJavascript exists only from API 19 (KitKat) on; older versions run the same
			// call as a javascript: URL. Every script call in this class uses the same split. The
			// ValueCallbacks are empty, so results are acted on only when they arrive through the
			// interface callbacks.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
		        mWebView.evaluateJavascript("findString('"+escapeForJs(searchText)+"','"+escapeForJs(seachtextpara)+"')", new ValueCallback<String>() {
		            @Override
		            public void onReceiveValue(String s) {
		            }
		        });
		    } else {
		        mWebView.loadUrl("javascript:findString('"+escapeForJs(searchText)+"','"+escapeForJs(seachtextpara)+"')");
		    }
		}
	}
	
	/**
	 * The page script removes search marks only when a search was applied. The flag is reset in
	 * either case, so the next reload does not search again.
	 */
	public void clearOldSerachHighlight()
	{
		if(fromSearch)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
		        mWebView.evaluateJavascript("removeAllSearchElelemt(document.body)", new ValueCallback<String>() {
		            @Override
		            public void onReceiveValue(String s) {
		            }
		        });
		    } else {
		        mWebView.loadUrl("javascript:removeAllSearchElelemt(document.body))");
		    }
		}
		fromSearch=false;
	}
	
	/**
	 * Closes the highlight popup, then calls changeFont followed by updateAllsticks. On KitKat and
	 * later updateAllsticks receives the font name; on older versions it is called with no
	 * argument.
	 */
	public void fontchange(String font)
	{
		dismissHighlightPopUp();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        mWebView.evaluateJavascript("javascript:changeFont('"+font+"')"	, new ValueCallback<String>() {
	            @Override
	            public void onReceiveValue(String s) {
	            }
	        });
	        mWebView.evaluateJavascript("javascript:updateAllsticks('"+font+"')"	, new ValueCallback<String>() {
	            @Override
	            public void onReceiveValue(String s) {
	            }
	        });
		}
		else
		{
			mWebView.loadUrl("javascript:changeFont('"+font+"')");
			mWebView.loadUrl("javascript:updateAllsticks()");
		}
	}
	
	/**
	 * Runs the page's stopAudioVideo function, for example before the page is left.
	 */
	public void stopAudioVideo() 
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        mWebView.evaluateJavascript("javascript:stopAudioVideo()", new ValueCallback<String>() {
	            @Override
	            public void onReceiveValue(String s) {
	            }
	        });
		} else {
	        mWebView.loadUrl("javascript:stopAudioVideo()");
	    }
	}

	/**
	 * Switches the page theme in the script. "Day", in any case, sets mDayMode and a white
	 * web-view background; any other value clears mDayMode and sets black. The popup is dismissed
	 * first so that it is not left showing in the old theme.
	 */
	public void change(String mode)
	{
		dismissHighlightPopUp();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        mWebView.evaluateJavascript("javascript:changeMode('"+mode+"')"	, new ValueCallback<String>() {
	            @Override
	            public void onReceiveValue(String s) {
	            }
	        });
		} else {
	        mWebView.loadUrl("javascript:changeMode('"+mode+"')");
	    }
		if(mode.equalsIgnoreCase("Day"))
		{
			mDayMode=true;
			mWebView.setBackgroundColor(Color.WHITE);
		}
		else
		{
			mDayMode=false;
			mWebView.setBackgroundColor(Color.BLACK);
		}
	}
	
	/**
	 * Passes the alignment value unchanged to the page's changeTextAlign function.
	 */
	public void changeTextAlign(String align)
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
	        mWebView.evaluateJavascript("javascript:changeTextAlign('"+align+"')"	, new ValueCallback<String>() {
            @Override	    	    
	            public void onReceiveValue(String s) {
	            }
	        });
		} else {

	        mWebView.loadUrl("javascript:changeTextAlign('"+align+"')");
	    }
	}
	
    /**
     * The last target passed to jumpToHref. The posted runnables use the method parameter, which
     * hides this field.
     */
    private String href="";

    /**
     * Type 1 calls loadHref and any other type calls jumpHref, each with the escaped href. The
     * call is posted to the web view, so it runs on the UI thread whatever thread calls this
     * method.
     */
    public void jumpToHref(final String href, int type) {
        this.href=href;
        if (type == 1) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript("javascript:loadHref('" + escapeForJs(href) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        mWebView.loadUrl("javascript:loadHref('" + escapeForJs(href) + "')");
                    }
                }
            });

        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebView.evaluateJavascript("javascript:jumpHref('" + escapeForJs(href) + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        mWebView.loadUrl("javascript:jumpHref('" + escapeForJs(href) + "')");
                    }
                }
            });
        }
    }

	@Override
	public void loadpage(final int page,final String data) {
		final String baseUrl="file://"+EpubPageHelper.getObject().getEpubEngine().getBaseUrl();
		mWebView.post(new Runnable() {
			@Override
			public void run()
			{
				mWebView.loadDataWithBaseURL(baseUrl, "<html><body><div>"+data+"</div></body></html>", "text/html", "utf-8", null);
				LogReporter.getInstance().info("KitabooSDK","loadpage : page no :"+page+ " data "+data);
			}
		});


	}
	
	
	
	private boolean isPaginationEnable=false;
	
	/**
	 * The web view's own touch listener notifies mTouchListener and returns false, so the web view
	 * still handles every event. The web view also gets mListner, which is null when the XML
	 * constructor was used.
	 */
	private void initOthers()
	{
		mWebView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTouchListener.webViewTouched();
				return false;
			}
		});
		mWebView.setListner(mListner);
		mWebView.setOnLongClickListener(null);
	}
	
	private int scroll_width;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The laid-out width (r - l) is used as the width of one page when computing the fling
		// offset.
		scroll_width=r-l;
	}
	private int scroll_device=0;
	
	/**
	 * Page counter for horizontal fling paging. currentpage stays between 0 and totalpages - 1,
	 * and the offset it scrolls to is scroll_width * currentpage.
	 */
	private int totalpages=0,currentpage=0;



	private SharedPreferences pref;
    private ViewGroup videoLayout;
	
    /**
     * Reads the stream line by line with the platform default charset and appends "\n" after each
     * line. Any line ending becomes "\n", and non-empty input always ends with a newline. Read
     * errors propagate to the caller.
     */
    public String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
          sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
	
	public void setData(final PageVO data)
	{
		try
		{
			mCurrPageVO=data;
			Log.e("current page vo", "current page values"+mCurrPageVO.getChapterID());
			GlobalDataHolder.getInstance().setCurrentPageVO(mCurrPageVO);
			String mUrl=EpubPageHelper.getObject().getEpubEngine().getBaseUrl()+data.getChapterName();
			String url="file://"+mUrl;
			File fileInput = new File(mUrl);
			FileInputStream inStream = new FileInputStream(fileInput);
	        String fileStream = convertStreamToString(inStream);
			if(GlobalDataHolder.getInstance().getBookVO().isEncrypt()){
				// The whole file text is decrypted in one call, and the chapter name is passed
				// along with it.
				fileStream = EncryptionManager.decryptString(fileStream, data.getChapterName());
			}
			// A WebView exposes a JavaScript interface to the pages loaded after it is added, so
			// the bridge has to be registered before loadDataWithBaseURL.
			setJavaScripts();
			
			mWebView.loadDataWithBaseURL(url, fileStream, "text/html", "UTF-8", null);
			mWebView.setWebViewListener(this,mCurrPageVO.getChapterID());
			GlobalDataHolder.getInstance().setCurrentView(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}			
	}


	/**
	 * Makes a new AndroidBridge bound to this view and exposes it to page script as "android".
	 * Calling this again replaces the object registered under that name.
	 */
	public void setJavaScripts() 
	{
		mAndroidBridge = new AndroidBridge(this);
		mWebView.addJavascriptInterface(mAndroidBridge, "android");
	}
	/**
	 * The number of pages in the pager, set by setSize. SHOW_NEXT uses it so the last page shows
	 * no bottom divider.
	 */
	private int pageCollSize;
	public void setSize(int size) {
		this.pageCollSize=size;
	}

	/**
	 * Ignores its argument and reads Utils.READER_ORIENTATION: 0 hides both dividers, and any
	 * other value shows them.
	 */
	public void setPagerOrientation(int orientationParam)
	{
		if(Utils.READER_ORIENTATION==0)
		{
			mTopDivisionView.setVisibility(GONE);
			mBottomDivisionView.setVisibility(GONE);
		}
		else
		{
			mTopDivisionView.setVisibility(VISIBLE);
			mBottomDivisionView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Shows the loader for any item. onLoadFinished hides it again only when the finished item is
	 * this page.
	 */
	@Override
	public void onLoadStarted(int currentItem) {
		mLoader.setVisibility(VISIBLE);
	}
	
	/**
	 * Orientation 0 turns vertical scrolling off in the web view; any other value turns it on.
	 */
	public void isVerticle()
	{
		if(Utils.READER_ORIENTATION==0)
			mWebView.setVerticleScroll(false);
		else
			mWebView.setVerticleScroll(true);
	}
	
	private int mCallBackIndex=0;

	/**
	 * After a load finishes, the search marks are applied again if a search is active and the
	 * scroll mode is reset. The loader is hidden only when currentItem matches this page's index,
	 * so callbacks for other pages leave it alone.
	 */
	@Override
	public void onLoadFinished(int currentItem) {
		mCallBackIndex=currentItem;
		if(fromSearch)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
		        mWebView.evaluateJavascript("findString('"+escapeForJs(searchText)+"','"+escapeForJs(seachtextpara)+"')", new ValueCallback<String>() {
		            @Override
		            public void onReceiveValue(String s) {
		            }
		        });
		    } else {
		        mWebView.loadUrl("javascript:findString('"+escapeForJs(searchText)+"','"+escapeForJs(seachtextpara)+"')");
		    }
		}
		isVerticle();
		if(index==currentItem)
		{
			mLoader.setVisibility(GONE);
		}
	}

	/**
	 * Only in vertical mode: requests a new layout, then queues SHOW_NEXT so the divider changes
	 * on the handler's thread.
	 */
	@Override
	public void nextPage() {

		if(Utils.READER_ORIENTATION==1){
			mWebView.requestLayout();
		 	mHandler.sendEmptyMessage(EpubConstants.SHOW_NEXT);
		}
	}
	
	/**
	 * The mirror of nextPage: queues SHOW_PREV in vertical mode only.
	 */
	@Override
	public void prevPage() {
		if(Utils.READER_ORIENTATION==1){
			mWebView.requestLayout();
		 	mHandler.sendEmptyMessage(EpubConstants.SHOW_PREV);
		}
	}

	/**
	 * Queues HIDE_BOTH, which hides both dividers, whatever the orientation.
	 */
	@Override
	public void pagescroll() {
		 	mHandler.sendEmptyMessage(EpubConstants.HIDE_BOTH);
	}
	
	/**
	 * Handles the gestures that the asset overlay feeds in while in horizontal mode: fling paging,
	 * closing the popup on drag or tap, and tap confirmation.
	 */
	class GestureLitener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Last scroll position recorded by onScroll. In the shown code it is only stored.
         */
        private int x = 0;
        private int y = 0;
        /**
         * The last snapped scroll offset in pixels. Flings that do not change the page scroll back
         * to it.
         */
        int scroll;

        @Override
        public boolean onContextClick(MotionEvent e) {
            return super.onContextClick(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return super.onDoubleTapEvent(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return super.onDoubleTap(event);
        }

        public void onShowPress(MotionEvent event) {
            super.onShowPress(event);
        }

        /**
         * A fling moves one page when it is mostly horizontal and both the distance and the
         * velocity (f is velocityX, in pixels per second) exceed 80. For example, with
         * scroll_width 1080 and currentpage 2, a rightward fling sets currentpage to 1 and scrolls
         * to 1080, and a leftward fling sets it to 3 and scrolls to 3240. Every other case scrolls
         * back to the last offset, and the method always consumes the fling.
         */
        @Override
        public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
            float diffX = motionevent1.getX() - motionevent.getX();
            float diffY = motionevent1.getY() - motionevent.getY();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                LogReporter.getInstance().info("KitabooSDK", " onFling :  Math.abs(diffX)" + Math.abs(diffX) + " Math.abs(velocityX) " + Math.abs(f));
                if (Math.abs(diffX) > 80 && Math.abs(f) > 80) {
                    // A positive diffX means the finger moved right, which goes to the previous
                    // page.
                    if (diffX > 0) {
                        if (currentpage > 0) {
                            currentpage--;
                            scroll = scroll_width * (currentpage);
                            mWebView.scrollTo(scroll, 0);
                            LogReporter.getInstance().info("KitabooSDK", "onFling : Previous " + scroll);
                        } else {
                            // Already on the first page, so the view snaps back to the last offset
                            // instead of staying partly dragged.
                            mWebView.scrollTo(scroll, 0);
                        }
                    } else {
                        // currentpage stays below totalpages.
                        if (currentpage < totalpages - 1) {
                            currentpage++;
                            scroll = scroll_width*(currentpage);
                            mWebView.scrollTo(scroll,0);
                        } else {
                            mWebView.scrollTo(scroll, 0);
                        }
                    }
                } else {
                    // The swipe was too short or too slow to turn the page, so the view snaps
                    // back.
                    mWebView.scrollTo(scroll, 0);
                }
            } else {
                LogReporter.getInstance().info("KitabooSDK", " onFling off");
                mWebView.scrollTo(scroll, 0);
            }
            return true;

        }

        /**
         * Any drag while the popup is open saves the pending highlight, if there is one, and
         * closes the popup before the page moves.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (mHighlightPopUpWindow.isShowing()) {
                if (mCurrHighlightVO != null) {
                    saveHighlight();
                }
                dismissHighlightPopUp();
            }

            x = (int) Math.abs(e2.getX());
            y = (int) Math.abs(e2.getY());
            return true;

        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        /**
         * A tap outside the popup while it is open works like a drag: the pending highlight is
         * saved, the popup closes and the current highlight is cleared.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mHighlightPopUpWindow.isShowing()) {
                if (mCurrHighlightVO != null) {
                    saveHighlight();
                }
                dismissHighlightPopUp();
                mCurrHighlightVO=null;
            }
            return true;
        }
        
        /**
         * GestureDetector calls this only when no double tap follows. The listener is told so, for
         * example to toggle the reader's controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(mListner!=null)
            {
            	mListner.onTapConfirm();
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);
	}
	
	/**
	 * The popup content gets this view as its callback, and the window sizes itself to that
	 * content. Nothing happens on dismiss.
	 */
	public void setUpPopUp()
	{
		mHighlightPopUp=new HighLightPopUp(mContext, this);
		mHighlightPopUpWindow = new PopupWindow(mHighlightPopUp, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mHighlightPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}
	
    /**
     * Moves the popup to the tapped position by dismissing it and showing it again in edit mode,
     * with the pen state taken from the highlight's important flag. mCurrHighlightVO must be set;
     * otherwise the exception is printed and the popup stays hidden.
     */
    public void showHighlightDialogWithRect() {
        try {
            mHighlightPopUpWindow.dismiss();
            mHighlightPopUp.setMode(mDayMode,false);
            mHighlightPopUp.setOnEditMode(true);
        	mHighlightPopUp.setPenUISelection(mCurrHighlightVO.isImportant());
        	if(!mHighlightPopUpWindow.isShowing())
        	   mHighlightPopUpWindow.showAtLocation(mAssetLayout, Gravity.NO_GRAVITY, mTappedX, mTappedY);
            if(mListner!=null)
            {
            	mListner.onTapConfirm();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    
	/**
	 * Cancelling the share settings only slides the share screen out; the note and highlight state
	 * are left as they are.
	 */
	@Override
	public void onStickyNoteShareSettingCancelClick() {
		closeSharingScreen();
	}

	/**
	 * Marks the note as unsynced with changed sharing. Mode becomes "M" when the highlight has a
	 * positive UGC id and "N" otherwise. The note is then saved through
	 * onStickyNoteDialogSaveClick, a refresh is broadcast, and the current highlight and dialog
	 * references are cleared.
	 */
	@Override
	public void onStickyNoteShareSettingShareClick() {
		mCurrHighlightVO.setSyncStatus(false);
		mCurrHighlightVO.setSharedDataChanged(true);
		if(mCurrHighlightVO.getUGCID() > 0){
			mCurrHighlightVO.setMode("M");
		} else {
			mCurrHighlightVO.setMode("N");
		}
		// With no start word (-1), the record is inserted only if it has no local id yet (0). Any
		// other start word is stored through the save path below.
		if(mCurrHighlightVO.getStartWordId() == -1)
		{
			if(mCurrHighlightVO.getLocalID() == 0)
			{
				setNoteCreatedSharedCount(TYPE_INCREASE, mCurrHighlightVO);
				DatabaseManager.getInstance(mContext).insertHighlight(mCurrHighlightVO,GlobalDataHolder.getInstance().getBookVO().getBookID(),GlobalDataHolder.getInstance().getUserVO().getUserID());
			}
		}
		// onStickyNoteDialogSaveClick redraws the highlight, closes the note dialog and saves it.
		// The save inserts when the local id is -1 and updates otherwise.
		onStickyNoteDialogSaveClick(mCurrHighlightVO.getNoteData(), mCurrHighlightVO.isImportant());
		GlobalDataHolder.getInstance().broadcastRefresh();
		mCurrHighlightVO=null;
		mDialog=null;
	}
	
	/**
	 * Created during construction on the UI thread without an explicit Looper, so it runs on that
	 * thread's looper. Messages sent from Timer threads and bridge callbacks are therefore handled
	 * on the UI thread, where every web-view script call in the handler is made.
	 */
	Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Shows the bottom divider on every page except the last (index pageCollSize - 1).
			case EpubConstants.SHOW_NEXT:
				if(index!=(pageCollSize-1))
					mBottomDivisionView.setVisibility(VISIBLE);
				else
					if(index==(pageCollSize-1))
					{
					}
				break;
			// Shows the top divider on every page except the first.
			case EpubConstants.SHOW_PREV:
				if(index!=0)
					mTopDivisionView.setVisibility(VISIBLE);
				else
					if(index==0)
					{
					}
				break;
			case EpubConstants.HIDE_BOTH:
				mTopDivisionView.setVisibility(GONE);
				mBottomDivisionView.setVisibility(GONE);
				break;
			// Draws the range in mRangeObj, a JSON string wrapped in single quotes. selectionRange
			// or drawHighlight sets mRangeObj before sending this message.
			case EpubConstants.DRAW_HIGHLIGHT:
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("addHighlight('"+mRangeObj+"')", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:addHighlight('"+mRangeObj+"')");
				}
				break;
			// Renders every stored highlight. Each one becomes {"start":"s","end":"e"} with string
			// values. The class is importantHighlight or normalHighlight, replaced by
			// sharedHighlight when the creator is not the current user. For example, the current
			// user's important note on words 12 to 40 gives
			// renderHighlight('{"start":"12","end":"40"}',true,'importantHighlight'). complite()
			// runs after the loop.
			case EpubConstants.DRAW_ALL_HIGHLIGHTS:
				for (int i = 0; i < mAllHighlightVO.size(); i++) {
					HighlightVO tempHighlight=mAllHighlightVO.get(i);
					// getNoteData must not be null. A non-empty note makes the script draw the
					// highlight as a note.
					boolean isNote=!tempHighlight.getNoteData().isEmpty();
					String hightlightStyleClass=tempHighlight.isImportant()?"importantHighlight":"normalHighlight";
					if(tempHighlight.getCreatedByUserVO().getUserID()!=GlobalDataHolder.getInstance().getUserVO().getUserID())
					{
						hightlightStyleClass="sharedHighlight";
					}
					JSONObject jsonObject=new JSONObject();
					try {
						jsonObject.put("start", ""+tempHighlight.getStartWordId());
						jsonObject.put("end", ""+tempHighlight.getEndWordId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					    mWebView.evaluateJavascript("renderHighlight('"+jsonObject.toString()+"',"+isNote+",'"+hightlightStyleClass+"')", new ValueCallback<String>() {
					        @Override
					        public void onReceiveValue(String s) {
					        }
					    });
					} else {
					    mWebView.loadUrl("javascript:renderHighlight('"+jsonObject.toString()+"',"+isNote+",'"+hightlightStyleClass+"')");
					}
				}
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("complite()", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:complite()");
				}

				mWebView.invalidate();
				break;
			// Sent by highlightTaped. Because the handler runs it only after the current UI task
			// returns, the lookup and tap position set in that task are already in place.
			case EpubConstants.SELECTE_DRAWN_HIGHLIGHT:
				showHighlightDialogWithRect();
				break;
			// Restyles the highlight named "start_end" (for example "12_40") from the pending
			// fields. Afterwards the fields go back to -1, "" and false, so each edit has to set
			// them again. mNoteData must not be null.
			case EpubConstants.EDIT_HIGHLIGHT:
				highlightName = mStartWordId + "_" + mEndWordId;
				boolean isNote=!mNoteData.isEmpty();
				String hightlightStyleClass=mIsImportant?"importantHighlight":"normalHighlight";
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("editHighlight('"+highlightName+"',"+isNote+",'"+hightlightStyleClass+"')", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:editHighlight('"+highlightName+"',"+isNote+",'"+hightlightStyleClass+"')");
				}

				mStartWordId = -1;
				mEndWordId = -1;
				mNoteData = "";
				mIsImportant = false;
				break;
			// Clears the highlight whose name is in highlightName, as last set by EDIT_HIGHLIGHT
			// or by the note delete confirmation.
			case EpubConstants.CLEAR_HIGHLIGHT:
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("clearHighlight('"+highlightName+"')", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:clearHighlight('"+highlightName+"')");
				}

				break;
			// Asks the page for the text inside mRangeObj. noteClicked sets that range just before
			// it sends this message.
			case EpubConstants.GET_HIGHLIGHTED_TEXT:
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("getHighlightedText('"+mRangeObj+"')", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:getHighlightedText('"+mRangeObj+"')");
				}

				break;
			// Asks the page for the current selection range when a note is being started.
			case EpubConstants.GET_SELECTION_RANGE_FOR_NOTE:
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("getSelectionRangeForNote()", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:getSelectionRangeForNote()");
				}

				break;
			// Asks the page for the current selection range when a highlight is being started from
			// the pen button.
			case EpubConstants.GET_SELECTION_RANGE:
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("javascript:getSelectionRange()", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:getSelectionRange()");
				}

				break;
			// Sent by MyTimerTask 200 ms after the last selectionRect. When the popup is hidden,
			// it opens in create mode at posLeft/posTop. When it is already open, it is only moved
			// (a size of -1 keeps the current size) and switched to edit mode with the current
			// highlight's pen state; a null highlight throws, and the exception is printed.
			case EpubConstants.SHOW_HIGHLIGHT_POPUP:

				
				
	            try {
	                mHighlightPopUp.setOnEditMode(false);
		            mHighlightPopUp.setMode(mDayMode,true);
	                if (!mHighlightPopUpWindow.isShowing()) {
	                    mHighlightPopUpWindow.showAtLocation(mAssetLayout, Gravity.NO_GRAVITY, posLeft, posTop);
	                }
	                else
	                {
	                    mHighlightPopUpWindow.update(posLeft, posTop, -1, -1);
	                	mHighlightPopUp.setPenUISelection(mCurrHighlightVO.isImportant());
	        			mHighlightPopUp.setOnEditMode(true);
	                }
	            } catch (Exception e) {
	                e.printStackTrace();

	            }
	            break;
			case EpubConstants.DISMISS_HIGHLIGHT_POPUP:
				dismissHighlightPopUp();
				break;
			// Asks the page for the selected text; searchClick sends this.
			case EpubConstants.GET_SELECTION_TEXT:
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				    mWebView.evaluateJavascript("javascript:getSelectionText()", new ValueCallback<String>() {
				        @Override
				        public void onReceiveValue(String s) {
				        }
				    });
				} else {
				    mWebView.loadUrl("javascript:getSelectionText()");
				}

				break;
			default:
				break;
			}
		};
	};
	
    /**
     * Reads the chapter's stored highlights for 401, then sends 404 and 401 to the same handler in
     * that order, so the clear runs before the re-render.
     */
    public void updateDataonpage() {
    	
    	if(mHandler!=null)
    	{
    		// Needs mCurrPageVO from setData. The chapter ID is passed to the query as a string.
    		mAllHighlightVO=DatabaseManager.getInstance(mContext).getHighlightByChapter(GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(), mCurrPageVO.getChapterID()+"");
    		mHandler.sendEmptyMessage(EpubConstants.CLEAR_HIGHLIGHT);
        	mHandler.sendEmptyMessage(EpubConstants.DRAW_ALL_HIGHLIGHTS);
    	}
    }
    
    /**
     * Checks for null so the method is harmless if called before setUpPopUp has built the window.
     */
    public void dismissHighlightPopUp() {
        if (mHighlightPopUpWindow != null) {
            mHighlightPopUpWindow.dismiss();
        }
    }

	@Override
	public void NextChapter() {
	}

	@Override
	public void PrevChapter() {
	}

	@Override
	public void WebVisibility() {
	}

	/**
	 * Ignores both arguments and sets totalpages to a fixed count. onFling uses that count as the
	 * upper bound for currentpage.
	 */
	@Override
	public void onPageCountdone(int height, int no) {
		totalpages=113;
	}

	
	@Override
	public void onSearchedText(String text) {
	}
	
	/**
	 * Popup position in pixels, computed in selectionRect and read by SHOW_HIGHLIGHT_POPUP.
	 */
	private int posTop;
	private int posLeft;
	private int posWidth;
	private int posHeight;
	/**
	 * Position in pixels of the last tap on a drawn highlight. showHighlightDialogWithRect opens
	 * the popup there.
	 */
	private int mTappedX;
	private int mTappedY;

	/**
	 * Runs on the UI thread. The start and end ranges are parsed as ints and used to look up the
	 * stored highlight, whose first match becomes current; with no match, mCurrHighlightVO is left
	 * as it was. The tap point uses x and y, scaled by screen density. For example, with density
	 * 2.75, x=100 gives 275 and y=50 gives 137 - 15 = 122. A non-numeric range throws
	 * NumberFormatException inside the runnable.
	 */
	@Override
	public void highlightTaped(String highlightKey, String startRange, String endRange, final int x, final int y, int Left, int Top, int width, int height) {
		final String startRang=startRange;
		final String endRange2=endRange;

		mWebView.post(new Runnable() {
            @Override
            public void run() {
            	mHighlightPopUp.setOnEditMode(true);
    			mHandler.sendEmptyMessage(EpubConstants.SELECTE_DRAWN_HIGHLIGHT);
    			if(DatabaseManager.getInstance(mContext).getHighlightByID(Integer.parseInt(startRang), Integer.parseInt(endRange2), GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(), mCurrPageVO.getChapterID()).size()>0)
    			{
    				mCurrHighlightVO=DatabaseManager.getInstance(mContext).getHighlightByID(Integer.parseInt(startRang), Integer.parseInt(endRange2), GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(), mCurrPageVO.getChapterID()).get(0);
    			}
                mTappedX=(int)(x*getResources().getDisplayMetrics().density);
    			mTappedY=(int)(y*getResources().getDisplayMetrics().density)-15;
            }
        });


	}
	
	/**
	 * The "start_end" key of the highlight last edited or chosen for deletion; CLEAR_HIGHLIGHT
	 * reads it.
	 */
	private String highlightName;
	
	@Override
	public void highlightDrawCompleted() {
	}

    /**
     * Delays the popup after a selection change. selectionRect replaces it each time, and
     * onDetachedFromWindow cancels it.
     */
    private Timer timer;

    /**
     * Cancels a pending popup timer so that no SHOW_HIGHLIGHT_POPUP arrives after the view has
     * left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Converts the selection rectangle to pixels by screen density. For example, with density 3,
     * x=40 and y=100 give posLeft 120 and posTop 300 - 10 = 290. A selection taller than the
     * screen puts the popup at the screen centre instead. Each call cancels the previous timer and
     * starts a new 200 ms one, so a burst of selection changes opens the popup only once, after
     * the last change.
     */
    @Override
    public void  selectionRect(String aj, final float x, final float y, float x1,float y1, final float w, final float h) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // a selection taller than the screen gets the popup centred
                if (screenHeight < (int)(h*getResources().getDisplayMetrics().density)) {
                    posLeft = screenWidth / 2;
                    posTop = screenHeight / 2;
                    posWidth = posLeft + 10;
                    posHeight = posTop + 10;
                } else {
                    posLeft = (int)(x*getResources().getDisplayMetrics().density);
                    posTop = (int)(y*getResources().getDisplayMetrics().density)-10;
                    posWidth =  (int)(w*getResources().getDisplayMetrics().density);
                    posHeight = (int)(h*getResources().getDisplayMetrics().density);
                }
                if (timer != null)
                    timer.cancel();
                timer = new Timer();
                MyTimerTask myTask = new MyTimerTask();
                timer.schedule(myTask, 200);
            }
        });
    }

    /**
     * Runs on the Timer's own thread, so it only sends a message and leaves the popup work to the
     * UI-thread handler.
     */
    private class MyTimerTask extends TimerTask {
        public void run() {
            mHandler.sendEmptyMessage(EpubConstants.SHOW_HIGHLIGHT_POPUP);
        }
    }
	
	/**
	 * JSON of the form {"start":"..","end":".."}. It is passed to page functions inside single
	 * quotes.
	 */
	private String mRangeObj;
	/**
	 * These pending values feed EDIT_HIGHLIGHT and drawHighlight. -1, "" and false mean that
	 * nothing is pending, and EDIT_HIGHLIGHT puts them back to these values once it has run.
	 */
	private int mStartWordId=-1;
	private int mEndWordId=-1;
	private String mNoteData="";
	private boolean mIsImportant=false;
	
	/**
	 * Handles the range the page reports after GET_SELECTION_RANGE. Both ids are read with
	 * getString, so numeric or string JSON values are both accepted. The ids are copied onto
	 * mCurrHighlightVO, which penClicked created beforehand, and the highlight is drawn. Malformed
	 * JSON is printed and nothing is drawn.
	 */
	@Override
	public void selectionRange(String rangeObj) {
		final String trangeObj=rangeObj;;
		mWebView.post(new Runnable() {
            @Override
            public void run() {
            	mRangeObj=trangeObj;
				try {
					JSONObject jsonObject=new JSONObject(trangeObj);
					mStartWordId = Integer.parseInt(jsonObject.getString("start"));
					mEndWordId =Integer.parseInt(jsonObject.getString("end"));
					mCurrHighlightVO.setStartWordId(mStartWordId);
					mCurrHighlightVO.setEndWordId(mEndWordId);
					mHandler.sendEmptyMessage(EpubConstants.DRAW_HIGHLIGHT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });


	}
	
	/**
	 * The same as selectionRange, but it also stores the selected text on the highlight and opens
	 * the note dialog instead of drawing.
	 */
	@Override
	public void selectionRangeForNote(String rangeObj,String text) {
		final String trangeObj=rangeObj;
		final String selectedText=text;
		mWebView.post(new Runnable() {
            @Override
			public void run() {
            	mRangeObj=trangeObj;
				try {
					JSONObject jsonObject=new JSONObject(trangeObj);
					mStartWordId = Integer.parseInt(jsonObject.getString("start"));
					mEndWordId =Integer.parseInt(jsonObject.getString("end"));
					mCurrHighlightVO.setStartWordId(mStartWordId);
					mCurrHighlightVO.setEndWordId(mEndWordId);
					mCurrHighlightVO.setHighlightedText(selectedText);
					showNoteDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });


	}


	/**
	 * Stores the trimmed text when a highlight is current, and queues EDIT_HIGHLIGHT in either
	 * case. EDIT_HIGHLIGHT uses whatever ids and note are pending at that moment.
	 */
	@Override
	public void highlightedText(String text) {

		if(mCurrHighlightVO!=null)
			mCurrHighlightVO.setHighlightedText(text.trim());
		mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);

	}
	
	@Override
	public void highlightedTextForNote(String text) {
	}
	
	/**
	 * mCurrHighlightVO must already be set. The dialog is opened from the UI thread through post.
	 */
	@Override
	public void highlightTextForNote(String text) {

		mCurrHighlightVO.setHighlightedText(text.trim());
		mWebView.post(new Runnable() {
            @Override
            public void run() {
            	showNoteDialog();

            }
        });
	}

	@Override
	public void lastVisitedPageData(String startWordID, int pagePositon,
			int chapterIndex) {

	}

	@Override
	public void onFlingCalled() {
	}

	@Override
	public void onSelectedText(String text) {
	}

	@Override
	public void onScrollinHorizontalData(String dataInPageScroll) {
	}

	@Override
	public void onScrollinHorizontalForToc(String dataInPageScrollForToc) {
	}

	@Override
	public void returnViewHeightWidth(String height) {
	}

	@Override
	public void onBookMarkPageData(String wordIndex) {
	}

	@Override
	public void restorePagePosition(int startWordId, int visible) {
	}


	@Override
	public void isBookMarkInScroll(boolean isBookMarkinScroll, long position) {
	}

	@Override
	public void onLinkClick(boolean isPresent, String data) {
	}

	@Override
	public void loadlastVisitedPage(String wordID) {
	}

	@Override
	public void shouldOverrideUrlLoading(int currentItem, String url) {
	}

	@Override
	public void onHideCustomView() {
		
	}

	@Override
	public void textHighlighted(String value) {

	}

	@Override
	public void searchOnHighlightClicked(String text) {

	}

	@Override
	public void saveHighlightRangeData(String data) {
	}

	@Override
	public void scaleValueForFixedLayout(String scale) {
	}

	@Override
	public void onPageLoaded(String msg) {
		
	}

	/**
	 * Opens the note dialog for the stored note whose start and end match. When no row matches,
	 * the method returns without changing the current highlight.
	 */
	@Override
	public void noteTaped(final String start,final String end) {
		mWebView.post(new Runnable() {
            @Override
            public void run() {
    			ArrayList<HighlightVO> currentarrayList=DatabaseManager.getInstance(mContext).getHighlightByID(Integer.parseInt(start), Integer.parseInt(end), GlobalDataHolder.getInstance().getBookVO().getBookID(), GlobalDataHolder.getInstance().getUserVO().getUserID(),mCurrPageVO.getChapterID());
    			if(currentarrayList.isEmpty())
    				return;
    			mCurrHighlightVO=currentarrayList.get(0);
            	showNoteDialog();
            }
        });
	}

	@Override
	public void mathJaxRenderingComplete() {
		
	}

	@Override
	public void noteloaded() {
		mWebView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
	}

	/**
	 * With no current highlight, builds a new one for this chapter (mode "N", unsynced, created by
	 * the current user, no comments) and asks the page for the selection range. The range then
	 * comes back through selectionRange, which draws it. The record is stored only when
	 * saveHighlight runs later, on a drag, tap or note save. With an existing highlight, the new
	 * importance is applied and EDIT_HIGHLIGHT restyles it.
	 */
	@Override
	public void penClicked(boolean isImportant) {

		if(mCurrHighlightVO==null)
		{
			mCurrHighlightVO = new HighlightVO();
			mIsImportant=isImportant;
			mCurrHighlightVO.setImportant(isImportant);
			mCurrHighlightVO.setChapterId(mCurrPageVO.getChapterID());
			mCurrHighlightVO.setChapterName(mCurrPageVO.getChaptertittle());
			mCurrHighlightVO.setDateTime(Utils.getDateTime());
			mCurrHighlightVO.setFolioID(mCurrPageVO.getChapterID()+"");
			mCurrHighlightVO.setMode("N");
			mCurrHighlightVO.setSyncStatus(false);
			mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
			mCurrHighlightVO.setCommentVos(new ArrayList<>());
			mCurrHighlightVO.setActionTakenStatus("Y");
			mCurrHighlightVO.setSharedDataChanged(false);
			mHandler.sendEmptyMessage(EpubConstants.GET_SELECTION_RANGE);
		}
		else
		{
			mStartWordId=mCurrHighlightVO.getStartWordId();
			mEndWordId=mCurrHighlightVO.getEndWordId();
			mCurrHighlightVO.setImportant(isImportant);
			mIsImportant=isImportant;
			mNoteData=mCurrHighlightVO.getNoteData();
			mHandler.sendEmptyMessage(EpubConstants.EDIT_HIGHLIGHT);
		}
		if(mCurrHighlightVO!=null)
		  	mHighlightPopUp.setOnEditMode(true);
		
	}

	/**
	 * Closes the highlight popup after the page reports selected text, but only when a listener is
	 * set.
	 */
	@Override
	public void selectionText(String text) {
		mWebView.post(new Runnable() {
            @Override
            public void run() {
           	 if(mListner!=null)
           	 {
           		dismissHighlightPopUp();
           	 }
            }
        });
	}

	/**
	 * Ignores the text argument and asks the page for the current selection text.
	 */
	@Override
	public void searchClick(String text) {
		mHandler.sendEmptyMessage(EpubConstants.GET_SELECTION_TEXT);
	}

	/**
	 * For a new note, builds the highlight the same way penClicked does and asks the page for the
	 * selection range; selectionRangeForNote then opens the dialog. For an existing highlight, it
	 * rebuilds the range JSON from the stored ids and asks the page for the highlighted text.
	 */
	@Override
	public void noteClicked() {

		if(mCurrHighlightVO==null)
		{
			mCurrHighlightVO = new HighlightVO();
			mIsImportant=false;
			mCurrHighlightVO.setImportant(false);
			mCurrHighlightVO.setChapterId(mCurrPageVO.getChapterID());
			mCurrHighlightVO.setChapterName(mCurrPageVO.getChaptertittle());
			mCurrHighlightVO.setDateTime(Utils.getDateTime());
			mCurrHighlightVO.setFolioID(mCurrPageVO.getChapterID()+"");
			mCurrHighlightVO.setMode("N");
			mCurrHighlightVO.setSyncStatus(false);
			mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance().getUserVO());
			mCurrHighlightVO.setCommentVos(new ArrayList<>());
			mCurrHighlightVO.setActionTakenStatus("Y");
			mCurrHighlightVO.setSharedDataChanged(false);
			mHandler.sendEmptyMessage(EpubConstants.GET_SELECTION_RANGE_FOR_NOTE);
		}
		else
		{
			mStartWordId=mCurrHighlightVO.getStartWordId();
			mEndWordId=mCurrHighlightVO.getEndWordId();
			mIsImportant=mCurrHighlightVO.isImportant();
			mNoteData=mCurrHighlightVO.getNoteData();
			JSONObject jsonObject=new JSONObject();
			try {

				jsonObject.put("start", ""+mStartWordId);
				jsonObject.put("end", ""+mEndWordId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mRangeObj=jsonObject.toString();
			mHandler.sendEmptyMessage(EpubConstants.GET_HIGHLIGHTED_TEXT);
		}
		// A highlight without a note yet is marked as getting its first note, so the TYPE_SHARED
		// path counts it as created once.
		if(TextUtils.isEmpty(mCurrHighlightVO.getNoteData()))
			mCurrHighlightVO.setFirstHighlightNote(true);
		dismissHighlightPopUp();
	
	}

	/**
	 * Asks for confirmation first. On yes, the popup closes, the stored record is deleted unless
	 * the local id is -1, the drawing keyed "start_end" is cleared directly from this UI callback,
	 * and the current highlight and ids are reset.
	 */
	@Override
	public void deleteClicked() {
		DialogUtils.showYesNoAlert(mCurrHighlightVO, mContext, mContext.getResources().getString(R.string.delete_note_title), mContext.getResources().getString(R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

			@Override
			public void onPostiveClick(Object recievedData) {

				dismissHighlightPopUp();
				if (mCurrHighlightVO != null) {
					mStartWordId = mCurrHighlightVO.getStartWordId();
					mEndWordId = mCurrHighlightVO.getEndWordId();
					if(mCurrHighlightVO.getLocalID() != -1){
	            		deleteHighlight();
					}
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					    mWebView.evaluateJavascript("clearHighlight('"+ mStartWordId+ "_"+ mEndWordId+ "')", new ValueCallback<String>() {
					        @Override
					        public void onReceiveValue(String s) {
					        }
					    });
					} else {
					    mWebView.loadUrl("javascript:clearHighlight('"+ mStartWordId+ "_"+ mEndWordId+ "')");
					}

					mCurrHighlightVO = null;
					mStartWordId = -1;
					mEndWordId = -1;
				}
			}

			@Override
			public void onNegativeClick(Object recievedData) {
			}
		});
	}

	/**
	 * A local id of -1 means the highlight is not stored yet, so it is inserted and counted.
	 * Without a note it is counted as an important or normal highlight, plus a shared one when the
	 * first class has share users; with a note it is counted through TYPE_INCREASE. A stored
	 * highlight is updated instead, with a new time, unsynced status and mode "M" when its UGC id
	 * is positive. mCurrHighlightVO and mCurrPageVO must both be set, and mCurrHighlightVO is
	 * cleared at the end.
	 */
	public void saveHighlight()
	{
		if(mCurrHighlightVO.getLocalID()==-1)
		{
			DatabaseManager.getInstance(mContext).insertHighlight(mCurrHighlightVO,GlobalDataHolder.getInstance().getBookVO().getBookID(),GlobalDataHolder.getInstance().getUserVO().getUserID());
			// tmpPageVO refers to the same object as mCurrPageVO, so the counters change on the
			// current page's VO itself.
			PageVO tmpPageVO=mCurrPageVO;
			if(mCurrHighlightVO.getNoteData().isEmpty())
			{
				if(mCurrHighlightVO.isImportant()) {
					tmpPageVO.setTotalImpHightlightCreated((tmpPageVO.getTotalImpHightlightCreated() + 1));
				} else {
					tmpPageVO.setTotalNormalHightlightCreated((tmpPageVO.getTotalNormalHightlightCreated() + 1));
				}

				// A highlight counts as shared only when a class list exists, is not empty, and
				// its first class has at least one share user.
				if(GlobalDataHolder.getInstance().getClassList() != null && GlobalDataHolder.getInstance().getClassList().size() > 0 && !(GlobalDataHolder.getInstance().getClassList().get(0).getShareUserList().isEmpty())){
					if(mCurrHighlightVO.isImportant()) {
						tmpPageVO.setTotalImpHighlightsShared((tmpPageVO.getTotalImpHighlightsShared() + 1));
	        		} else {
	        			tmpPageVO.setTotalHighlightsShared((tmpPageVO.getTotalHighlightsShared() + 1));
	        		}
				}
        	} else {
        		setNoteCreatedSharedCount(TYPE_INCREASE, mCurrHighlightVO);
        	}
		}
        else
        {
        	mCurrHighlightVO.setDateTime(Utils.getDateTime());
            mCurrHighlightVO.setSyncStatus(false);
            if(mCurrHighlightVO.getUGCID() > 0){
            	mCurrHighlightVO.setMode("M");
            }
            if(!mCurrHighlightVO.getNoteData().isEmpty()){
            	setNoteCreatedSharedCount(TYPE_SHARED, mCurrHighlightVO);
            }
        	DatabaseManager.getInstance(mContext).updateHighlight(mCurrHighlightVO, GlobalDataHolder.getInstance().getUserVO().getUserID());
        }
		mCurrHighlightVO=null;
	}
	
	/**
	 * A highlight with a positive UGC id is kept but marked: mode "D", a new time and unsynced
	 * status, then updated. For such a highlight without a note, the deleted counter for its
	 * importance goes up and the matching shared counter goes down, but never below zero. Any
	 * other highlight is deleted from the database outright.
	 */
	public void deleteHighlight()
	{
		if(mCurrHighlightVO.getUGCID() > 0){
	        mCurrHighlightVO.setDateTime(Utils.getDateTime());
	        mCurrHighlightVO.setSyncStatus(false);
            mCurrHighlightVO.setMode("D");
            DatabaseManager.getInstance(mContext).updateHighlight(mCurrHighlightVO, GlobalDataHolder.getInstance().getUserVO().getUserID());
        	if(mCurrHighlightVO.getNoteData().isEmpty()){
        		
        		if(mCurrHighlightVO.isImportant()) {
        			mCurrPageVO.setTotalImpHightlightDeleted((mCurrPageVO.getTotalImpHightlightDeleted() + 1));
				} else {
					mCurrPageVO.setTotalNormalHightlightDeleted((mCurrPageVO.getTotalNormalHightlightDeleted() + 1));
				}

				if(mCurrHighlightVO.isImportant()) {
					if(mCurrPageVO.getTotalImpHighlightsShared() > 0){
	        			mCurrPageVO.setTotalImpHighlightsShared((mCurrPageVO.getTotalImpHighlightsShared() - 1));
					}
	        	} else {
	        		if(mCurrPageVO.getTotalHighlightsShared() > 0){
	        			mCurrPageVO.setTotalHighlightsShared((mCurrPageVO.getTotalHighlightsShared() - 1));
					}
	        	}
	        }
        } else {
        	DatabaseManager.getInstance(mContext).deleteUGCData(mCurrHighlightVO);
        }
	}

	/**
	 * Asks for confirmation first. On yes, the dialog closes, the stored record is deleted unless
	 * the local id is -1, and the "start_end" name is set before CLEAR_HIGHLIGHT is queued so the
	 * handler clears the right drawing.
	 */
	@Override
	public void onStickyNoteDialogDeleteClick() {
		DialogUtils.showYesNoAlert(mCurrHighlightVO, mContext, mContext.getResources().getString(R.string.delete_note_title), mContext.getResources().getString(R.string.delete_note_message), new OnDialogYesNoActionListner() {
			
			@Override
			public void onPostiveClick(Object recievedData) {
				dismissNoteDialog();
				if(mCurrHighlightVO.getLocalID() != -1){
					deleteHighlight();
				}
				mStartWordId=mCurrHighlightVO.getStartWordId();
				mEndWordId=mCurrHighlightVO.getEndWordId();
				highlightName = mStartWordId + "_" + mEndWordId;
				mHandler.sendEmptyMessage(EpubConstants.CLEAR_HIGHLIGHT);
				mCurrHighlightVO=null;
			}
			
			@Override
			public void onNegativeClick(Object recievedData) {
				
			}
		});
	}
	
    /**
     * The type values accepted by setNoteCreatedSharedCount. Any other string changes no counter.
     */
    private final String TYPE_INCREASE="add";
    private final String TYPE_DECREASE="deleted";
    private final String TYPE_SHARED="shared";

    /**
     * Keeps the page's note statistics on mCurrPageVO. TYPE_INCREASE counts a new note.
     * TYPE_SHARED counts a newly shared note, and counts it as created once when it is flagged as
     * the first note on a highlight; the flag is cleared afterward so later saves do not count it
     * again. TYPE_DECREASE counts a deletion and writes the shared total back only while the
     * decremented value is not negative.
     */
    public void setNoteCreatedSharedCount(String type, HighlightVO highlightVO) {
		PageVO tmpPageVO = mCurrPageVO;
		int totalNotesCreated = tmpPageVO.getTotalNotesCreated();
		int totalNotesDeleted = tmpPageVO.getTotalNotesDeleted();
		int totalNotesShared = tmpPageVO.getTotalNotesShared();
		if(type.equals(TYPE_INCREASE)) {
			totalNotesCreated++;
			tmpPageVO.setTotalNotesCreated(totalNotesCreated);
        	if(!highlightVO.isNoteShared() && (highlightVO.getUserShareColl().size() > 0)) {
        		++totalNotesShared;
                tmpPageVO.setTotalNotesShared(totalNotesShared);
        	}
		} else if(type.equals(TYPE_SHARED)) {
			if(!highlightVO.isNoteShared() && (highlightVO.getUserShareColl().size() > 0)) {
        		totalNotesShared++;
                tmpPageVO.setTotalNotesShared(totalNotesShared);
        	}
       
        	if (highlightVO.isFirstHighlightNote()) {
    			totalNotesCreated++;
    			 tmpPageVO.setTotalNotesCreated(totalNotesCreated);

                highlightVO.setFirstHighlightNote(false);
    		}
           
        	
		} else if(type.equals(TYPE_DECREASE)) {
			// For example, with shared 0 and deleted 3, shared goes to -1 and is not written back,
			// while deleted is written as 4.
			if(totalNotesCreated >= 0) {
                totalNotesShared--;
				totalNotesDeleted++;
				tmpPageVO.setTotalNotesDeleted(totalNotesDeleted);
                if(totalNotesShared >= 0) {
                	tmpPageVO.setTotalNotesShared(totalNotesShared);
                }
            }
		}
	}
	
	/**
	 * Clears the first-note flag so that a later TYPE_SHARED save does not count a cancelled note
	 * as created, then drops the current highlight. A highlight must be current.
	 */
	@Override
	public void onStickyNoteDialogCancelClick() {
		mCurrHighlightVO.setFirstHighlightNote(false);
		dismissNoteDialog();
		mCurrHighlightVO=null;
	}
	 
	
	/**
	 * Empty or blank text only shows a toast. Otherwise the untrimmed note is stored, and a
	 * highlight that is not important gets the first highlight colour, with "#" added in front of
	 * the resource string. Without a class list a token-expired toast is shown; with one, the
	 * share screen opens inside the given container.
	 */
	@Override
	public void onStickyNoteDialogShareClick(String text,RelativeLayout layoutContainer) {
		if(!TextUtils.isEmpty(text.trim()))
		{
			mCurrHighlightVO.setNoteData(text);
			if(!mCurrHighlightVO.isImportant())
				mCurrHighlightVO.setColor("#"+mContext.getResources().getString(R.string.highlight_color_1));
			if(GlobalDataHolder.getInstance().getClassList()==null || GlobalDataHolder.getInstance().getClassList().isEmpty()){
				DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.server_token_expired_msg),Toast.LENGTH_SHORT,Gravity.CENTER);
			}else{
				mSharingLayoutContainer=layoutContainer;
				openSharingScreen();
			}
		}
		else
		{
			DialogUtils.displayToast(mContext,mContext.getResources().getString(R.string.note_empty_msg),Toast.LENGTH_SHORT,Gravity.CENTER);
		}
	}
	
	/**
	 * The ids are copied and the note trimmed before the highlight is drawn, the dialog closed and
	 * the highlight saved. This order matters because saveHighlight clears mCurrHighlightVO, while
	 * DRAW_HIGHLIGHT reads only the copied fields.
	 */
	@Override
	public void onStickyNoteDialogSaveClick(String text,boolean isImportant) {
		
		mStartWordId=mCurrHighlightVO.getStartWordId();
		mEndWordId=mCurrHighlightVO.getEndWordId();
		mCurrHighlightVO.setNoteData(text.trim());
		mNoteData=mCurrHighlightVO.getNoteData();
		mCurrHighlightVO.setImportant(isImportant);
		mIsImportant=isImportant;
		drawHighlight();
		dismissNoteDialog();	
		saveHighlight();
	}
	/**
	 * Builds the range JSON from the pending ids; for example, 12 and 40 give
	 * {"start":"12","end":"40"}. Drawing then happens through the handler.
	 */
	public void drawHighlight()
	{
		JSONObject jsonObject=new JSONObject();
		try {

			jsonObject.put("start", ""+mStartWordId);
			jsonObject.put("end", ""+mEndWordId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRangeObj=jsonObject.toString();
		mHandler.sendEmptyMessage(EpubConstants.DRAW_HIGHLIGHT);
	}
	/**
	 * Waits 500 ms on a Handler for the calling thread's looper, so it must be called from a
	 * looper thread such as the UI thread. It closes any open dialog and does nothing when the
	 * context is null or its Activity is finishing. mContext must be an Activity. Exceptions are
	 * printed.
	 */
	public void showNoteDialog()
	{
		Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	try
            	{
            		if(mDialog!=null)
            		{
            			if(mDialog.isShowing())
            			{
                			mDialog.dismiss();
            			}
            		}
                      if(mContext==null)
                          return;
                      if(((Activity)mContext).isFinishing())
                          return;
                	StickyNoteFactory noteFactory=new StickyNoteFactory();
                	mDialog = noteFactory.getStickyNoteDialog(mContext,R.style.DialogThemeTransparent, EpubPageView.this, mCurrHighlightVO, false, true);
                      if(mDialog==null)
                          return;
                      if(((Activity)mContext).isFinishing())
                          return;
                	mDialog.show();
            	}
            	catch (Exception e) {
            		e.printStackTrace();
				}
            }
        }, 500);
	}

	/**
	 * mDialog is cleared only when the dialog was showing; a dialog that is already hidden keeps
	 * its reference.
	 */
	public void dismissNoteDialog()
	{
		if(mDialog!=null && mDialog.isShowing())
		{
			mDialog.dismiss();
			mDialog=null;
		}
	}

	@Override
	public void onScaleChanged() {
	}
	
	/**
	 * The share view is built only when the container is empty; otherwise the earlier view is
	 * reused. The view's enable state is reset according to the "player_type" value in the
	 * "myPrefs" preferences ("mobile" or "tabenterprise"), and then it slides in from the right.
	 */
	public void openSharingScreen(){
		Animation rightInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_right);
		rightInAnimation.setAnimationListener(new Animation.AnimationListener() {
	             
	            @Override
	            public void onAnimationStart(Animation animation) {
	            }
	             
	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	             
	            @Override
	            public void onAnimationEnd(Animation animation) {
	            }
	    });
	     
		if(mSharingLayoutContainer.getChildCount() == 0){
			StickyNoteFactory noteFactory = new StickyNoteFactory();
			mShareSettingView = noteFactory.getStickyNoteShareSettingsScreen(mContext,this,mCurrHighlightVO);
			mSharingLayoutContainer.addView(mShareSettingView);
		}
		String playerType=Utils.getSharedPreferenceStringValue(mContext, "myPrefs", "player_type", "");
		if(playerType.equalsIgnoreCase("mobile")) {
			((MobileStickyNoteShareLayout) mShareSettingView).resetEnable();
		} else if(playerType.equalsIgnoreCase("tabenterprise")) {
			((EnterpriseStickyNoteShareDialog)mShareSettingView).resetEnable();
		}
		mShareSettingView.startAnimation(rightInAnimation);
		mSharingLayoutContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Slides the share view out and hides the container when the animation ends. Nothing happens
	 * if no share view has been created yet.
	 */
	public void closeSharingScreen(){
		final Animation rightOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.out_to_right);
	    if(mShareSettingView != null){
	    	rightOutAnimation.setAnimationListener(new Animation.AnimationListener() {
	             
	            @Override
	            public void onAnimationStart(Animation animation) {
	            }
	             
	            @Override
	            public void onAnimationRepeat(Animation animation) {
	            }
	             
	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	mSharingLayoutContainer.setVisibility(View.GONE);
	            }
	    	});
	    	mShareSettingView.startAnimation(rightOutAnimation);
	    }
	}
	
}
