package com.rentalio.epubreader;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.iconify.DrawableFromView;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.LinkVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.UserPageVO;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.BookMarkSaveFinishListener;
import com.rentalio.epubreader.interfaces.FetchSyncAdapterFinishListener;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.views.BookMarkQuickAction;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import com.rentalio.renderer.utility.Utility;
import java.io.File;
import java.util.ArrayList;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubPlayerView extends Fragment implements EpubConstants,OnTocItemClick,HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener,
		IStickyNoteShareSettingListener,EpubPageEvent,View.OnClickListener,NavigationAndRefreshListener,ITouchCallBack,OnPagination,DialogInterface.OnDismissListener,
		ShareDialog.ShareBookListner,SignupDialog.SignupListener , InitBook.callback{


	private JavaScriptExecutor engine;
	static boolean isSynching;
	private static FetchSyncAdapterFinishListener mSyncAdapterFinishListener;
	private PullToRefreshWebView2 pullRefreshWebView;
	private ActionLayout mAssetLayout;
	private PageVO _currentPageVO;
	private Context mcontext;
	private JSONObject lastvisitedData;
	private int mCurChapter;
	private int mOrientation;
	private ArrayList<PageVO> _collPages;
	private ArrayList<BookMarkVO> mAllBookMarkVO;
	private boolean scrollMode;
	private FloatingActionButton mFloatingbtn;
	private HighLightPopUp mHighlightPopUp;
	private EpubWebView webView;
	private HighlightVO mCurrHighlightVO;
	private HighlightActionView clientHighlightActionView;
	private boolean PrevChapter;
	private boolean isconfigchanged;
	private String[] ancher;
	private LinkImageViewer mImageViewer;
	private Dialog mDialog;
	private ShareDialog mSharedialog;
	BookVO bookVO;
	private Boolean isFabOpen;
	private boolean isResouceClick;
	private int WEBCLICK_VALAUE;
	private OnPlayerEventsListener playerEventsListener;
	private BookMarkView mBookmarkView;
	Handler mHandler;
	private boolean isHrmode;
	private int counter;

	private int getprogress(String currentTextFont){
		// Unknown or unlisted font names fall back to 2, the same value as "mediumFont". Matching
		// ignores case, and the range is 0 to 5.
		int progress = 2;
		if(currentTextFont.equalsIgnoreCase("xsmallFont")){
			progress = 0;
		}else if(currentTextFont.equalsIgnoreCase("smallFont")){
			progress = 1;
		}else if(currentTextFont.equalsIgnoreCase("mediumFont")){
			progress = 2;
		}else if(currentTextFont.equalsIgnoreCase("largeFont")){
			progress = 3;
		}else if(currentTextFont.equalsIgnoreCase("xlargeFont")){
			progress = 4;
		}else if(currentTextFont.equalsIgnoreCase("xxlargeFont")){
			progress = 5;
		}
		return progress;	
	}
	

	public void onBackPressed(){
		animateFAB();
		mFloatingbtn.setVisibility(View.INVISIBLE);
		FragmentActivity activity = getActivity();
		// Portrait is forced before leaving, and the saved last page is cleared.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		GlobalDataHolder.getInstance().setLastVisitedPage("");
		exitActivity();
	}

	private void removeEncryptedFiles() {
		
		for (String mEncryptPath : GlobalDataHolder.getInstance().getmPathEncrypts()) {
			File file = new File(mEncryptPath);		
			File file2 = new File(mEncryptPath);

			// For example, "book/ch1.xhtml" pairs with "book/ch1_encrypt.xhtml". When that file
			// exists, the original is deleted and the _encrypt copy takes its path. Paths with no
			// such sibling are left untouched.
			File mfile = new File(FilenameUtils.removeExtension(mEncryptPath) + "_encrypt" + '.' 
					+ FilenameUtils.getExtension(mEncryptPath));
			if(mfile.exists()){
				file.delete();
				mfile.renameTo(file2);
			}
		}
	}


//**** below callbacks Implements***

	//Highlight in popup
	@Override
	public void textHighlighted(String hightext){

		if(mCurrHighlightVO != null){
			
			if(mHighlightPopUp != null)
			mHighlightPopUp.setHighlightedText(hightext.trim());
			
			mCurrHighlightVO.setHighlightedText(hightext.trim());
		}
		// This message is sent even when there is no current highlight.
		mHandler.sendEmptyMessage(403);
	}

	/**
	 * Invoke for show note dialog along with selected text
	 * */
	@Override
	public void highlightedTextForNote(final String hightext) {
		mCurrHighlightVO.setHighlightedText(hightext.trim());
		EpubWebView mWebView = webView;
		
		// Posted to the web view so the note dialog opens on its UI thread.
		mWebView.post(new Runnable() {
			
			@Override
			public void run() {
				showNoteDialog();
			}
		});
		
	}

	/**
	 *  call back of javascript onclick
	 *  @param isexternal (boolean) if URl is externa then it true else false
	 *  @param cFI (String) target of the clicked link
	 * */
	@Override
	public void onLinkClick(boolean isexternal,String cFI){

		// Links are ignored unless isResouceClick is set. Only http and https targets are opened
		// externally.
		if(isResouceClick){
			if(isexternal){
				if(cFI.startsWith("http:")||cFI.startsWith("https:"))
				{
					Intent i = null;
					try {

						i = new Intent(Intent.ACTION_VIEW,Uri.parse(cFI));
						startActivityForResult(i,WEBCLICK_VALAUE);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}else{
				// This test runs before the "#" test, so "ch2.html" opens the viewer but
				// "ch2.html#sec3" does not end with "html" and goes to the anchor branch.
				if(cFI.endsWith("html")){
					Intent it = new Intent(mcontext, WebViewerActivity.class);
					it.putExtra("path", cFI);
					startActivity(it);
				}else if(cFI.contains("#")){
					// For example, "ch2.html#sec3" gives ["ch2.html", "sec3"].
					ancher = cFI.split("#");
					if(ancher[0].contains("html")){
						if(ancher[0].contains(_currentPageVO.getChapterName())){
							jumpFromPageTOC(webView,ancher[1]);
						}else{
							// Every chapter whose name contains the file part gets loaded, because
							// the loop does not stop at the first match.
							for(int i = 0;i<_collPages.size();i++){
								if(_collPages.get(i).getChapterName().contains(ancher[0])){
									loadChapter(i);
								}
							}
						}
					}
				} else if(cFI.contains(".png") || cFI.contains(".jpg")|| cFI.contains(".gif")|| cFI.contains(".bmp")){
					cFI.split("///");
					// The image path is resolved against the engine's base URL, and the viewer
					// opens only if that file exists.
					File f = new File(EpubPageHelper.getObject().getEpubEngine().getBaseUrl()+cFI);
					if(f.exists()){
						mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, -1);
						mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						mImageViewer = new LinkImageViewer(mcontext,f.getAbsolutePath(),R.layout.imagelayoutepub,mDialog,"");
						mDialog.setContentView(mImageViewer.getView());
						WindowManager.LayoutParams layoutParam= new WindowManager.LayoutParams();
						layoutParam.copyFrom(mDialog.getWindow().getAttributes());
						layoutParam.width = WindowManager.LayoutParams.FILL_PARENT;
						layoutParam.height = WindowManager.LayoutParams.FILL_PARENT;
						// The full-screen size is applied to the window after show(), and
						// dismissal comes back to this fragment's onDismiss.
						mDialog.show();						
						mDialog.getWindow().setAttributes(layoutParam);
						mDialog.setOnDismissListener(this);
					}
				}
			}
		}

	}



	public void setPageTrackingResource(LinkVO pLionkVO) {
		BookVO mBookVO=GlobalDataHolder.getInstance().getBookVO();
		UserPageVO mPageVO =mBookVO.getVisiblePageByPageID(pLionkVO.getPageID());
		if(mPageVO.getResourcesOpened()!= null) {
			// Each link is recorded at most once per page. If the page has no list, nothing is
			// recorded.
			if(!mPageVO.getResourcesOpened().contains(pLionkVO)){
				mPageVO.getResourcesOpened().add(pLionkVO);
			}
		}	
	}



	public static Intent newEmailIntent(String address, String subject, String body, String cc) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// CC is passed as a single string, not an array like EXTRA_EMAIL.
		intent.putExtra(Intent.EXTRA_CC, cc);
		intent.setType("application/octet-stream");
		return intent;
	}


	/**
	 * Fades the web view in, then saves a snapshot of the page and shows the floating button.
	 * 
	 * */
	@Override
	public void WebVisibility() {

		webView.post(new Runnable() {

			@Override
			public void run() {
				// The snapshot is taken in onAnimationEnd so it captures the page at full opacity
				// after the 300 ms fade. setEnabled below runs at once and does not wait for the
				// fade.
				webView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {

						BookVO mBookVo = GlobalDataHolder.getInstance().getBookVO();
						if(webView!=null && mBookVo!=null)
						{
							// The snapshot is saved as <storage path><book
							// ID>/lastvisited_page.png.
							new DrawableFromView(webView,KitabooSDKModel.getInstance().getStoragePath()+mBookVo.getBookID()+ File.separator,"lastvisited_page.png");
						}

						showFloatingButton();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				webView.setEnabled(true);


			}
		});
	}

	@Override
	public void loadlastVisitedPage(String lastvisiedPage) {
		int page = Integer.parseInt(lastvisiedPage);
		setPagePostion(page);
	}

	@Override
	public void onSearchedText(String pageNo) {
		// Only horizontal reading (orientation 0) reacts. Null, "null" and "false" results are
		// ignored, and non-numeric text throws NumberFormatException.
		if (Utils.READER_ORIENTATION == 0 && pageNo != null && !pageNo.equalsIgnoreCase("null")) {
			if(pageNo!=null && !pageNo.equalsIgnoreCase("null")&& !pageNo.equalsIgnoreCase("false"))
			{
				// Unlike the scroll callbacks, this index is passed to the JS jump unchanged.
				final int index = Integer.parseInt(pageNo);
				webView.post(new Runnable() {
					public void run() {
						engine.run(JSUtils.buildMethodInvoke("jumptopage", index));
					}
				});
				setPagePostion(index);
			}
		}
	}

	@Override
	public void onSelectedText(String selectedText)
	{
		// Double quotes are stripped before the text is searched.
		selectedText =selectedText.replaceAll("\"", "");
		onSerach(selectedText);
		dismissHighlightPopUp();
	}

	@Override
	public void onScrollinHorizontalForToc(String pagenumber) {
		// The incoming page number is 1-based and the JS jump expects 0-based, so "5" becomes 4.
		int pageNo = Integer.parseInt(pagenumber) - 1;
		webView.post(new Runnable() {
			public void run() {
				engine.run(JSUtils.buildMethodInvoke("jumptopage", pageNo));
			}
		});
		setPagePostion(pageNo);
	}

	@Override
	public void onScrollinHorizontalData(String pagenumber) {
		int pageNo = Integer.parseInt(pagenumber) - 1;
		webView.post(new Runnable() {
			public void run() {
				engine.run(JSUtils.buildMethodInvoke("jumptopage", pageNo));
			}
		});
		setPagePostion(pageNo);
	}

	@Override
	public void onBookMarkPageData(final String bookmarkPath) {
		try {
			webView.post(new Runnable() {

				@Override
				public void run() {
					LogReporter.getInstance().info("KitabooSDK", "onBookMarkPageData : "+bookmarkPath);
					if(_currentPageVO!=null){
						_currentPageVO.setmBookMarkPath(bookmarkPath);
					}
					getEpubBookMarkDataFromDB();
					// The listener is set again on each call. After a bookmark is saved, it sends
					// the current page's bookmark path back to the page script.
					BookMarkQuickAction.setFinishListener(new BookMarkSaveFinishListener() {
						
						@Override
						public void onBookMarkFinished() {
							if(_currentPageVO!=null){
								engine.run(JSUtils.buildMethodInvoke("saveBookMarkAnchor","" + _currentPageVO.getmBookMarkPath()));
							}
						}
						
						@Override
						public void onBookMarkFailed() {
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getEpubBookMarkDataFromDB() {
		try {
			JSONArray jarray = new JSONArray();
			for (BookMarkVO vo : mAllBookMarkVO) {
				JSONObject json = new JSONObject();
				json.put("mlocalID", vo.getLocalID());
				json.put("mFolioID", vo.getFolioID());
				json.put("mBookmarkUserID", vo.getBookmarkUserID());
				json.put("mBookmarkTitle", vo.getBookmarkTitle());
				json.put("mChapterName", vo.getChaptername());
				json.put("mBookmarkPageID", vo.getBookmarkPageID());
				json.put("mDateTime", vo.getDateTime());
				json.put("mUgcID", vo.getUGCID());
				json.put("mchapterID", vo.getChapterID());
				json.put("mBookMarkPath", vo.getBookmarkPath());
				jarray.put(json);
			}
			// The second argument is true only in horizontal reading mode. Any exception while
			// building or sending the list is ignored.
			boolean horizontalsd=Utils.READER_ORIENTATION == 0;
			engine.run(JSUtils.buildMethodInvoke("isBookMarkAvailable",jarray.toString(),horizontalsd));
		} catch (Exception e) {
		}
	}

	@Override
	public void isBookMarkInScroll(boolean ShowBookmark, final long anchorIndex) {
		if(mBookmarkView!=null){
			// Each non-matching bookmark posts a placeholder built from the current page, and a
			// match posts its own view last and stops the loop. Posted runnables run in order, so
			// the last one posted decides what the view shows. An empty list shows nothing.
			for (final BookMarkVO vo : mAllBookMarkVO) {
				if (anchorIndex == vo.getLocalID() && ShowBookmark) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							mBookmarkView.setData(vo,true);
							mBookmarkView.setVisibility(View.VISIBLE);
						}
					});
					break;
				}

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						BookMarkVO mBookMarkVo = new BookMarkVO();
						mBookMarkVo.setBookmarkPageID(vo.getBookmarkPageID());
						mBookMarkVo.setFolioID(vo.getFolioID());
						mBookMarkVo.setBookMarkPath(_currentPageVO.getmBookMarkPath());
						mBookMarkVo.setChaptername(_currentPageVO.getChaptertittle());
						mBookMarkVo.setChapterID(_currentPageVO.getChapterID());
						mBookmarkView.setData(mBookMarkVo, false);
						mBookmarkView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	@Override
	public void onFlingCalled() {
		webView.post(new Runnable() {

			@Override
			public void run() {
				try {
					if(playerEventsListener!=null)
					{
						playerEventsListener.onPageScrolling();
					}

					Log.v("OnScroll", "OnScroll called in Fling");

					engine.run(JSUtils
							.buildMethodInvoke("currentPositionForBookMark"));

					if(isFabOpen)
						closeFloatingButtons();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void NextChapter() {
		try {
			// Nothing happens on the last chapter. NextPageScroll is sent after the next chapter
			// starts loading.
			if (mCurChapter < (_collPages.size() - 1)) {
				mCurChapter++;
				if (mCurChapter != _collPages.size())
					loadChapter(mCurChapter);

				engine.run(JSUtils.buildMethodInvoke("NextPageScroll"));
				if (mCurChapter == _collPages.size()){
					mCurChapter--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void PrevChapter() {
		try {
			// Nothing happens on chapter 0. The PrevChapter flag records that the move was
			// backwards.
			if (mCurChapter < _collPages.size() &&  mCurChapter > 0) {
				mCurChapter--;

				if (mCurChapter != _collPages.size())
					loadChapter(mCurChapter);
				PrevChapter = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onHideCustomView() {
		if(webView != null){
			pullRefreshWebView.hideCustumeView();
		}
	}

	@Override
	public void restorePagePosition(int Y, int X) {
		try {
			JSONObject posObj = new JSONObject();
			posObj.put("Y", Y);
			posObj.put("X", X);
			// Stored as JSON, for example {"Y":120,"X":0}.
			GlobalDataHolder.getInstance().setPageLocation(posObj.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void highlightDrawCompleted() {
		if(clientHighlightActionView != null){
			mCurrHighlightVO= clientHighlightActionView.getHighlightObj();
		}
		// Listeners are told only while the player is in HIGHLIGHT mode. The highlight object is
		// refreshed first either way.
		if( GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.HIGHLIGHT)
		{
			if( playerEventsListener!=null)
			{
				playerEventsListener.onHighlightDrawComplete(mCurrHighlightVO);
			}

		}
	}
	

	public void setPagePostion(int position){
		// This only records the position; it does not move the page.
		counter =position;

	}

	@Override
	public void lastVisitedPageData(String string, int totalPageCount, int totalChapter) {
		LogReporter.getInstance().info("KitabooSDK", "lastVisitedPageData :"+string);
		try {


			if(mCurChapter ==0 && totalPageCount ==0)
				string = null;


			JSONObject json = new JSONObject();
			json.put("chapterid", mCurChapter);
			// When this is null, org.json drops the "page" key, so the stored value is just
			// {"chapterid":0}. Otherwise it looks like {"chapterid":2,"page":"14"}.
			json.put("page", string);
			String lastvisiedPageJson = json.toString();
			GlobalDataHolder.getInstance().setLastVisitedPage(lastvisiedPageJson);
			setLastVisitedPageID(lastvisiedPageJson);

			// Set by onConfigurationChanged, so only the first report after a rotation restores
			// the chapter from the saved JSON.
			if(isconfigchanged){
				if(lastvisiedPageJson.isEmpty() ||lastvisiedPageJson.equalsIgnoreCase("0")){
					_currentPageVO = _collPages.get(0);

				}else{
					try {
						lastvisitedData = new JSONObject(lastvisiedPageJson);
						// getString also accepts the int stored under "chapterid", so parsing it
						// back yields the same chapter number.
						mCurChapter = Integer.parseInt(lastvisitedData.getString("chapterid"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// A single-chapter book always restores to chapter 0.
					if(_collPages.size() == 1)
						mCurChapter = 0;
				}

				isconfigchanged = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showBookErrorAlert() {

		// Posted to the main looper so the alert can be shown from any thread. OK finishes the
		// activity.
		Handler mHandler = new Handler(this.getActivity().getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DialogUtils.showOKAlert(
						mAssetLayout,
						1,
						getActivity(),
						getResources().getString(R.string.alert_error),
						getResources().getString(
								R.string.alert_book_error),
								new OnDialogOkActionListner() {
							@Override
							public void onOKClick(View view) {
								getActivity().finish();
							}
						});
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		reloadWebView();
		// Makes the next lastVisitedPageData call restore the chapter from the saved position.
		isconfigchanged = true;
		isHrmode = false;
		// The orientation is only recorded once the engine exists.
		if (engine != null) {
			mOrientation = newConfig.orientation;
		}
		if (mSharedialog != null) {
			mSharedialog.setmOrientation(mOrientation);
		}
		GlobalDataHolder.getInstance().setScreenOrientation(
				Utils.getDeviceOrientation(this.getActivity()));

		// The page container takes the display size after rotation.
		GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
		GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);

		ArrayList<String> mRemoveFragment = new ArrayList<String>();
		mRemoveFragment.add("toc");
		mRemoveFragment.add("mydata");
		Utils.removeFragements(getActivity(),	false, mRemoveFragment);

		LogReporter.getInstance().info("KitabooSDK", "onConfigurationChanged :  Height :"+webView.getMeasuredHeight()+" width :" +webView.getMeasuredWidth());
		if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE)
		{
			webView.post(new Runnable() {
				@Override
				public void run() {
					// Defaults to "H_Scroll" when the preference is unset. The sticks update is
					// sent only on non-mobile devices in horizontal, non-scroll mode.
					String mode =  Utils.getSharedPreferenceStringValue(mcontext,"fontPrefs","vert_hori_type", "H_Scroll");

					if(mode.equalsIgnoreCase("H_Scroll") && !scrollMode){
						if(!Utility.isDeviceTypeMobile(mcontext))
						{
							if(mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
							{
								engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
							}else
							{
								engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
							}
						}
					}
				}
			});
		}
	}

	private void reloadWebView()
	{
		webView.clearCache(true);

		webView.loadUrl("about:blank");
		webView.reload();
		webView.loadUrl(webView.getUrl().toString());
	}

	public static void setFinishListener(final FetchSyncAdapterFinishListener l) {

		mSyncAdapterFinishListener = l;
		// With no sync running, the listener fires at once. The listener is static, so it is
		// shared by every instance.
		if(!isSynching)
			if (mSyncAdapterFinishListener != null) {

				mSyncAdapterFinishListener.onFetchSyncFinished();

			}
	}

	private boolean is10inchesDevice()
	{
		// Only a book width strictly above 800 counts as 10-inch.
		if(EpubPageHelper.getObject().getmBookWidth()>800)
			return true;
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==WEBCLICK_VALAUE){

		}
	}

	public void addOnPlayerEventsListener(OnPlayerEventsListener onPlayerEventsListener) {
		this.playerEventsListener = onPlayerEventsListener;
	}

}
