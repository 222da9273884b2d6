package com.rentalio.epubreader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.ActionLayout;
import com.rentalio.epubreader.customview.EnterpriseStickyNoteShareDialog;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.customview.MobileStickyNoteShareLayout;
import com.rentalio.epubreader.customview.StickyNoteFactory;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.views.BookMarkQuickAction;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import com.rentalio.pulltorefresh.webviewhelper.highlight.TextHighlightSupport;
import com.rentalio.renderer.utility.Utility;
import io.reactivex.disposables.CompositeDisposable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that hosts the EPUB web view and drives highlight, note, search and share popups around
 * it. It sends commands to the page as JavaScript calls through engine.
 */
public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack, OnPagination, DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

	private EpubWebView webView;
	private PullToRefreshWebView2 pullRefreshWebView;

	private JavaScriptExecutor engine;

	private boolean hideFloatingButtons = false;

	Handler mHandler;
	private Context mcontext;
	
	private String mSharedEmailID;
	private RelativeLayout mSharingLayoutContainer;
	private int mStartWordId, mEndWordId;
	private View mShareSettingView;
	private String mRangeObj;
	private HighlightVO mCurrHighlightVO;
	String highlightedText;

	private HighLightPopUp mHighlightPopUp;
	private PopupWindow mHighlightPopUpWindow;
	private int mTappedX, mTappedY;
	private RelativeLayout mAssetlayout;
	private ActionLayout mAssetLayout;
	private ShareDialog mSharedialog;
	private SignupDialog mSignupdialog;
	
	private CompositeDisposable compositeDisposable;
	private PageVO _currentPageVO;
	private JSONObject lastvisitedData;
	private Dialog notedealog;
	
	private boolean scrollMode;
	
	private OnPlayerEventsListener playerEventsListener;

	private boolean isday;
	private TextHighlightSupport highlightSupport;
	private HighlightActionView clientHighlightActionView;
	private FloatingActionButton mFloatingbtn;
	private int posLeft;
	private int posTop;
	private boolean isHrmode;

	/**
	 * Serialises the current word range with start and end as strings, e.g. 12 and 40 give
	 * {"start":"12","end":"40"}. This matches the format selectionRange parses back.
	 */
	public void drawHighlight() {
		// Create JSONObject here
		JSONObject dataObject = new JSONObject();
		try {
			dataObject.put("start", "" + mStartWordId);
			dataObject.put("end", "" + mEndWordId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// mRangeObj is assigned before message 400 is queued, so the range is already in place
		// when mHandler handles it.
		mRangeObj = dataObject.toString();
		mHandler.sendEmptyMessage(400);

	}

	public void openSharingScreen() {

		Animation inAnimMainLayout = AnimationUtils.loadAnimation(
				getActivity(), R.anim.in_from_right);
		inAnimMainLayout.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}
		});

		// The share settings view is built once and reused. Later calls only reset and re-animate
		// it.
		if (mSharingLayoutContainer.getChildCount() == 0) {
			mShareSettingView = new StickyNoteFactory().getStickyNoteShareSettingsScreen(
					getActivity(), this, mCurrHighlightVO);
			mSharingLayoutContainer.addView(mShareSettingView);
		}
		
		String shareMode = Utils.getSharedPreferenceStringValue(getActivity(), "myPrefs",
				"player_type", "");
		// The cast depends on the "player_type" preference. Any other value skips the reset.
		if (shareMode.equalsIgnoreCase("mobile")) {
			((MobileStickyNoteShareLayout) mShareSettingView).resetEnable();
		} else if (shareMode.equalsIgnoreCase("tabenterprise")) {
			((EnterpriseStickyNoteShareDialog) mShareSettingView).resetEnable();
		}
		mShareSettingView.startAnimation(inAnimMainLayout);
		mSharingLayoutContainer.setVisibility(View.VISIBLE);

	}

	public void closeSharingScreen() {

		Animation outAnimMainLayout = AnimationUtils.loadAnimation(
				getActivity(), R.anim.out_to_right);
		if (mShareSettingView != null) {
			outAnimMainLayout.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation arg0) {
					// The container is hidden only after the slide-out ends so the animation stays
					// visible. If no share view was ever built, nothing happens.
					mSharingLayoutContainer.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
				}
			});
			mShareSettingView.startAnimation(outAnimMainLayout);
		}

	}

	@Override
	public void onShareButtonClick(String emailID) {
		// An address of only whitespace counts as empty. Any other value is accepted and stored
		// unchecked.
		if (emailID.trim().isEmpty()){
			DialogUtils.showOKAlert(null, 1, getActivity(), getResources().getString(R.string.alert_title), getResources().getString(R.string.alert_invalid_email),null);
			}
			else
			{
				mSharedialog.dismiss();
				DialogUtils.displayToast(getActivity(), getResources().getString(R.string.request_has_received),
						Toast.LENGTH_SHORT, Gravity.CENTER);
				mSharedEmailID = emailID;
			}

	}

	@Override
	public void onSignupSuccessListener(String result) {
		// After a successful sign-up, the share dialog opens in place of the sign-up dialog.
		mSignupdialog.dismiss();
		openShareDialog();
		
		
	}

	public void onItemclick(SearchItemVO searchItemVO) {
		onSearch(searchItemVO.getChapterName(),
				searchItemVO.get_pageTextData(),
				GlobalDataManager.getInstance().getSearchText());
	}

	private void removeSearchHighlight() {
		// The stored search text is cleared before the page's search marks.
		GlobalDataHolder.getInstance().setSearchText("");
		clearSearch();
	}

	public void setUpPopUp()
	{
		mHighlightPopUp = new HighLightPopUp(getActivity(), this);		
		mHighlightPopUpWindow = new PopupWindow(mHighlightPopUp,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Outside touches dismiss the popup, and every dismissal also clears the text selection.
		mHighlightPopUpWindow.setOutsideTouchable(true);
		mHighlightPopUpWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mHighlightPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				clearHighlightSelection();
			}
		});
		

		highlightSupport = TextHighlightSupport.support(getActivity(), pullRefreshWebView,
				webView);
		highlightSupport
				.addHighlightListener(new TextHighlightSupport.HighlightListener() {
					@Override
					public void onTextHighlighted(String highLightText,
							final float left, final float top,
							final float right, final float bottom,
							final float width, final float height) {
						(webView).post(new Runnable() {
							@Override
							public void run()
							{
								if (clientHighlightActionView != null)
								{
									clientHighlightActionView.setHighlightObj(mCurrHighlightVO);
									showhighlightpopup(height, width, left, top);
								}
							}
						});
					}

					@Override
					public void onHighlightTaped(String uniqueid,
							String cfiString, String xpaths, final float left,
							final float top, final float right, final float bottom,
							final float width, final float height) {
						// With several highlights at the tapped spot, the second match (index 1)
						// is used. With none, mCurrHighlightVO keeps whatever it held before.
						int selecteditemposition = 0;
						int size = getHighlightByID(cfiString, xpaths,
								_currentPageVO.getFolioID()).size();
						if (size > 0)
						{
							if (size > 1)
							{
								selecteditemposition = 1;
								mCurrHighlightVO = getHighlightByID(cfiString,
										xpaths, _currentPageVO.getFolioID()).get(selecteditemposition);
							}
							else
							{
								mCurrHighlightVO = getHighlightByID(cfiString,
										xpaths, _currentPageVO.getFolioID()).get(0);
							}
						}
						// Only highlights created by the current user notify the listener and open
						// the action popup. Taps on other users' highlights change
						// mCurrHighlightVO and nothing more.
						if (mCurrHighlightVO.getCreatedByUserVO().getUserID() == KitabooSDKModel
								.getInstance().getUserID())
						{
							playerEventsListener
									.onHighlightTaped(mCurrHighlightVO);
							(webView).post(new Runnable() {
								@Override
								public void run()
								{
									if (clientHighlightActionView != null)
									{
										clientHighlightActionView.setHighlightObj(mCurrHighlightVO);
										showhighlightpopup(height, width, left,top);
									}
								}

							});
						}
					}

				});

	}
	
	private void showhighlightpopup(float height, float width, float left, float top)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		
		// Center the popup when the selection is taller than the screen
		if (screenHeight < (int) (getResources().getDisplayMetrics().density * height))
		{
			posLeft = (screenWidth / 2);
			posTop = screenHeight / 2;
		}
		else
		{
			if (Utility.isDeviceTypeMobile(getActivity()))
			{
				posLeft = (int) (left);
				posTop = (int) (top);
			}
			else if(Utils.isDeviceTypeMobile(getActivity()))
			{
				posLeft = (int) (left);
				posTop = (int) (top);
			}
			else
			{
				// On non-mobile devices the web view coordinates are scaled to pixels and lifted
				// 100 px. For example, left 100 and top 300 at density 2 give 200 and 500.
				posLeft = (int) (left * getResources().getDisplayMetrics().density);
				posTop = (int) (top * getResources().getDisplayMetrics().density)-100;
			}
		}	
		clientHighlightActionView.showPopup(mAssetlayout, posLeft, posTop, (int) height, (int) width);
	}
	
	public void cleareSelection() {
		
		String jsstr = JSUtils.buildMethodInvoke("cleareSearch");
		engine.run(jsstr);

		// While a note is in progress, the current highlight is kept so the note dialog still has
		// its target.
		if(!noteClicked) {
            mCurrHighlightVO = null;
        }
	}

	public void showHighlightDialogWithRect() {
		try {
			// Dismissing first means isShowing is false below. The popup is therefore always
			// re-shown at the last tap position with fresh mode and pen state.
			mHighlightPopUpWindow.dismiss();
			mHighlightPopUp.setMode(isday, false);
			mHighlightPopUp.setOnEditMode(true);

			if (!mHighlightPopUpWindow.isShowing()) {
				mHighlightPopUpWindow.showAtLocation(mAssetLayout, Gravity.NO_GRAVITY,
						mTappedX, mTappedY);
				mHighlightPopUp.setPenUISelection(mCurrHighlightVO.isImportant());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void selectionRange(final String rangeObj) {
		// Posted to the web view so the range fields, mCurrHighlightVO and the handler message are
		// updated on its UI thread rather than the caller's thread. mCurrHighlightVO must be
		// non-null here.
		webView.post(new Runnable() {
			@Override
			public void run() {
				mRangeObj = rangeObj;
				JSONObject dataObject;
				try {
					dataObject = new JSONObject(rangeObj);
					mStartWordId = Integer.parseInt(dataObject.getString("start"));
					mEndWordId = Integer.parseInt(dataObject.getString("end"));
					mCurrHighlightVO.setStartWordId(mStartWordId);
					mCurrHighlightVO.setEndWordId(mEndWordId);
					mHandler.sendEmptyMessage(400);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showNoteDialog() {
		try {
			if (mHighlightPopUp!=null) {
				dismissHighlightPopUp();
			}

			// Any open note dialog is closed first so only one is ever showing.
			if (notedealog != null) {
				if (notedealog.isShowing()) {
					notedealog.dismiss();
				}
			}

			// The finishing check is repeated after creation because building the dialog may take
			// long enough for the activity to start finishing.
			if (!getActivity().isFinishing()) {
                notedealog = new StickyNoteFactory().getStickyNoteDialog(getActivity(),
                        R.style.DialogThemeTransparent, this, mCurrHighlightVO, false,true);

                if (notedealog!=null && !getActivity().isFinishing()) {
                    notedealog.show();
                }
            }


		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private boolean noteClicked;

	@Override
	public void selectionRangeForNote(final String rangeObj,final String highlightedText) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				mRangeObj = rangeObj;
				JSONObject dataObject;
				try {
					dataObject = new JSONObject(rangeObj);
					mStartWordId = Integer.parseInt(dataObject.getString("start"));
					mEndWordId = Integer.parseInt(dataObject.getString("end"));
					mCurrHighlightVO.setStartWordId(mStartWordId);
					mCurrHighlightVO.setEndWordId(mEndWordId);
					// The highlighted text is set before drawHighlight re-serialises the same
					// range and queues message 400.
					mCurrHighlightVO.setHighlightedText(highlightedText);
					drawHighlight();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void highlightedText(String text) {
		if (mCurrHighlightVO != null) {
			// The popup gets the raw text and the highlight object gets the trimmed text. Message
			// 403 is sent even when there is no current highlight.
			mHighlightPopUp.setHighlightedText(text);
			mCurrHighlightVO.setHighlightedText(text.trim());
		}
		mHandler.sendEmptyMessage(403);
	}


	@Override
	public void highlightTextForNote(final String text) {
		// The text is stored before the dialog is posted so the note dialog opens with it.
		// mCurrHighlightVO must be non-null.
		mCurrHighlightVO.setHighlightedText(text.trim());
		webView.post(new Runnable() {
			@Override
			public void run() {
				showNoteDialog();
			}
		});
	}
	

	@Override
	public void selectionText(final String serachtext) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				onSerach(serachtext);
				dismissHighlightPopUp();
			}
		});
	}
	
	@Override
	public void onPageLoaded(String pageName) {
		// Posting to the web view from the UI thread runs this after work already queued on the
		// view.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				(webView).post(new Runnable() {
					@Override
					public void run() {
						String type = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs","vert_hori_type","H_Scroll");
						if(type.equalsIgnoreCase("H_Scroll") && !scrollMode)
						{
							if(!Utility.isDeviceTypeMobile(mcontext)){
								int orientation = mcontext.getResources()
										.getConfiguration().orientation;
							}
						}
						String font = Utils.getSharedPreferenceStringValue(getContext(),"fontPrefs", "font_size","mediumFont");

						int progress = getprogress(font);

						int zoom;
						// Font steps 0 to 5 map to 100, 150, 250, 300, 350 and 400 percent text
						// zoom. Any other value falls back to 100.
						switch (progress) {
							case 0:
								zoom = 100;
								break;
							case 1:
								zoom = 150;
								break;
							case 2:
								zoom = 250;
								break;
							case 3:
								zoom = 300;
								break;
							case 4:
								zoom = 350;
								break;
							case 5:
								zoom = 400;
								break;
							default:
								zoom = 100;
								break;
						}
						if (progress == 0) {
							webView.getSettings().setTextZoom(100);
						} else{
							webView.getSettings().setTextZoom(zoom);
						}

						/* Notifying the listeners on the hosting activity on page loading completed*/
						if(playerEventsListener!=null){
							playerEventsListener.onPageLoadingCompleted(GlobalDataHolder.getInstance().getCurrentPageVO());
						}

						String dayToNight = Utils.getSharedPreferenceStringValue(getContext(),
								"fontPrefs", "day_night_mode", "Day");

						if(!hideFloatingButtons){ mFloatingbtn.setVisibility(View.VISIBLE);}

						// The day or night mode is sent before the page count and last-visited
						// calls.
						String jsstr = JSUtils.buildMethodInvoke("changeMode",
								dayToNight);
						engine.run(jsstr);

						jsstr = JSUtils.buildMethodInvoke("configureMediaElementsForAnalytics");
						engine.run(jsstr);

						// With a saved "page", the page count, anchor and jump run in that order.
						// Otherwise only the page count is requested.
						if(lastvisitedData != null && lastvisitedData.has("page")){
							try {
								jsstr = JSUtils.buildMethodInvoke("getPageCount");
								engine.run(jsstr);

								jsstr = JSUtils.buildMethodInvoke("addlastVisitedAnchor",lastvisitedData.get("page").toString());
								engine.run(jsstr);

								jsstr = JSUtils.buildMethodInvoke("jumptolastVisitedPage",lastvisitedData.get("page").toString(),false);
								engine.run(jsstr);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else{
							jsstr = JSUtils.buildMethodInvoke("getPageCount");
							engine.run(jsstr);
						}

						if (mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							String isdualpage = Utils.getSharedPreferenceStringValue(mcontext,
									"dualPage", "text_justification",
									PlayerUIConstants.SINGLE_PAGE_MODE);

							isdualpage.equalsIgnoreCase(PlayerUIConstants.DOUBLE_PAGE_MODE);
						} else {

							// In portrait, a stored double-page setting is reset to single page.
							// In landscape it is left as stored.
							String isdualpage = Utils.getSharedPreferenceStringValue(mcontext,
									"dualPage", "text_justification",
									PlayerUIConstants.SINGLE_PAGE_MODE);
							if (isdualpage
									.equalsIgnoreCase(PlayerUIConstants.DOUBLE_PAGE_MODE)) {
								Utils.insertSharedPrefernceStringValues(
										mcontext, "dualPage",
										"text_justification",
										PlayerUIConstants.SINGLE_PAGE_MODE);
							}

						}
					}
				});
			}
		});

	}

	@Override
	public void onDestroy() {
		removeEncryptedFiles();

		playerEventsListener = null;
		// clear disposes current subscriptions but leaves the container usable.
		compositeDisposable.clear();

		GlobalDataHolder.getInstance().destroy();
		BookMarkQuickAction.setFinishListener(null);
		// A missing preference defaults to "H_Scroll", so it counts as horizontal mode.
		isHrmode = Utils.getSharedPreferenceStringValue(mcontext,
				"fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase(
				"H_Scroll");


		// The mode is sent to the page while engine still exists, before super.onDestroy.
		if (engine != null) {
			String jsstr = JSUtils.buildMethodInvoke("stringRet", isHrmode);
			engine.run(jsstr);
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		LogReporter.getInstance().debug(
				"KitabooSDK",
				getResources().getString(
						R.string.activity_stopped_msg));
		super.onStop();
	}

	@Override
	public void onPause() {
		LogReporter.getInstance().debug(
				"KitabooSDK",
				getResources().getString(
						R.string.activity_paused_msg));
		try {
			if (engine != null) {
				String jsstr = JSUtils.buildMethodInvoke("stringRet", isHrmode);
				engine.run(jsstr);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// This is true when the user has already refused storage access once. The activity is then
		// finished, but super.onResume is still called as the lifecycle requires.
		if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
			getActivity().finish();
		}

		super.onResume();
	}
}
