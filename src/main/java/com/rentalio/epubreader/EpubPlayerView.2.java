package com.rentalio.epubreader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubPlayerView extends Fragment implements EpubConstants,
		OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener,
		IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener,
		NavigationAndRefreshListener, ITouchCallBack, OnPagination,
		DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

	private JavaScriptExecutor engine;
	private EpubWebView webView;
	private PageVO _currentPageVO;
	private HighLightPopUp mHighlightPopUp;
	private RelativeLayout mSharingLayoutContainer;
	private int mTappedX;
	private int mTappedY;

	private OnPlayerEventsListener playerEventsListener;

	private HighlightVO mCurrHighlightVO;
	private int mStartWordId;
	private int mEndWordId;
	private String mRangeObj;
	private String mNoteData;
	private JSONObject lastvisitedData;

	private boolean PrevChapter;
	private Dialog notedealog;
	private ProgressBar mPageLoader;

	private boolean mIsImportant;

	private String anchor, tocanchor;
	private String keyword;
	String highlightedText;
	Handler mHandler;

	private boolean fromSearch;
	private String seachtextpara;
	private boolean fromNext;

	private HighlightActionView clientHighlightActionView;

	private JSONObject searchHighlightColorObject;
	private boolean noteClicked;
	private String highlightName;

	@Override
	public void onPageCountdone(final int index, final int noofpages) {

		// Both runnables are posted to the web view, so they run on its UI thread in posting
		// order. Total pages, any pending search and the anchor jumps are applied before the
		// last-visited jump and the bookmark reload.
		webView.post(new Runnable() {

			@Override
			public void run() {
				if (fromNext) {
					webView.setTotalPages(noofpages);
					if (fromSearch) {
						int currentColumnCount = Utils.READER_ORIENTATION;

						clearSearch();

						JSONObject jsonObject = searchHighlightColorObject;

						engine.run(JSUtils.buildMethodInvoke("doSearch",
								seachtextpara, keyword,
								searchHighlightColorObject));

						// Search parameters are reset so the next page count does not repeat the
						// search.
						seachtextpara = "";
						keyword = "";
						fromSearch = false;
					}
				} else {

					webView.setTotalPages(noofpages);
					setPagePostion(noofpages);
					if (fromSearch) {
						int currentColumnCount = Utils.READER_ORIENTATION;

						clearSearch();

						// Default search colours are set only when none were configured. The
						// fromNext branch passes the object as it stands.
						if (searchHighlightColorObject == null) {
							setSearchHighlightColor("#ffffff", "#e2b1e2");
						}

						engine.run(JSUtils.buildMethodInvoke("doSearch",
								seachtextpara, keyword,
								searchHighlightColorObject));

						seachtextpara = "";
						keyword = "";
						fromSearch = false;
					}

				}

		 	// tocanchor must be non-null here, because isEmpty is called on it directly. It is
		 	// cleared after the jump so a later page count does not jump to it again.
		 	if(!tocanchor.isEmpty()){

					jumpTopTOCAncher(tocanchor);
					tocanchor="";

				}
				// This runs on every page count, after any TOC jump.
				jumpToAnchor(anchor);
			}

		});

		webView.post(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					boolean firstpage = Utils.READER_ORIENTATION == 0;
					
					if (lastvisitedData != null
							&& lastvisitedData.has("page")) {
						// Checking for first time
						if (webView.getVisibility() == View.INVISIBLE)
						{
							engine.run(JSUtils.buildMethodInvoke(
									"jumptolastVisitedPage",
									lastvisitedData.get("page").toString(),
									firstpage));

							GlobalDataHolder.getInstance().setLastVisitedPage(
									"");
						} else if (lastvisitedData == null) {
							webView.post(new Runnable() {

								@Override
								public void run() {
									webView.setVisibility(View.VISIBLE);
									webView.setEnabled(true);
									webView.setSrollWidth(EpubPageHelper
											.getObject().getmBookWidth());
									webView.scrollTo(0, 0);
								}
							});

						}



					}

					addBookMarkAnchor();

					getEpubBookMarkDataFromDB();

					mPageLoader.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// An exception in the block above is only logged, so this block still runs and the
				// web view is still made visible.
				try {
					if(!GlobalDataHolder.getInstance().isEPubFixedLayout())
					{
					// PrevChapter applies only to reflowable books. It is reset after one use so
					// only the next load scrolls.
					engine.run(JSUtils.buildMethodInvoke("PrevPageScroll",
							PrevChapter));
					PrevChapter = false;
					}
					webView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void highlightTaped(final String highlightedText, final String start,
			final String end, final int sx, final int sy, int x, int y,
			int width, int height) {

		webView.post(new Runnable() {

			@Override
			public void run() {
				// The tapped text is kept for later pen, note and search actions.
				EpubPlayerView.this.highlightedText = highlightedText;
				// Highlights matching the word range, book, user and chapter are read from the
				// database. With more than one match the second entry is used, otherwise the
				// first. With none, mCurrHighlightVO is left as it was. start and end must be
				// integer strings, or parseInt throws.
				int count = DatabaseManager.getInstance(getActivity())
						.getHighlightByID(Integer.parseInt(start),
								Integer.parseInt(end),
								GlobalDataHolder.getInstance().getBookVO().getBookID(),
								GlobalDataHolder.getInstance().getUserVO().getUserID(),
								_currentPageVO.getChapterID()).size();
				if (count > 0) {
					if(count>1)
						{
						mCurrHighlightVO = (HighlightVO) DatabaseManager.getInstance(getActivity()).getHighlightByID(Integer.parseInt(start),
									Integer.parseInt(end), GlobalDataHolder.getInstance().getBookVO().getBookID(),
									 GlobalDataHolder.getInstance().getUserVO().getUserID(),_currentPageVO.getChapterID()).get(1);
						}
					else
						{
							mCurrHighlightVO = (HighlightVO) DatabaseManager.getInstance(getActivity()).getHighlightByID(Integer.parseInt(start),
									Integer.parseInt(end), GlobalDataHolder.getInstance().getBookVO().getBookID(),
									GlobalDataHolder.getInstance().getUserVO().getUserID(),_currentPageVO.getChapterID()).get(0);
						}
				}

				// Tap coordinates are scaled by the display density, and Y is moved up 15 pixels.
				// For example, sy 100 at density 2.0 gives 200 - 15 = 185.
				mTappedX = (int) ((int) sx * EpubPlayerView.this.getResources()
						.getDisplayMetrics().density);
				mTappedY = (int) ((int) sy * EpubPlayerView.this.getResources()
						.getDisplayMetrics().density) - 15;

			}
		});
	}
	
	
	private boolean isJson(String Json) {
		try {
			new JSONObject(Json);
		} catch (JSONException e) {
			try {
				new JSONArray(Json);
			} catch (JSONException ex) {
				return false;
			}
		}
		return true;
	}
	 

	@Override
	public void noteTaped(final String startid, final String endid) {
		webView.post(new Runnable() {

			@Override
			public void run() {
				// Matches come from the SDKManager list for the folio, not the database. As in
				// highlightTaped, a second match takes precedence over the first.
				ArrayList<HighlightVO> highlightList = getHighlightByID(startid,
						endid, _currentPageVO.getFolioID());

				if (highlightList.size() > 0) {
					mCurrHighlightVO = highlightList.get(0);
					if(highlightList.size()>1)
					{
						mCurrHighlightVO = highlightList.get(1);
					}
					
					playerEventsListener.onNoteClick(mCurrHighlightVO);
				}
			}
		});
	}

	/**
	 * A highlight matches only when both word ids are equal. The ids are parsed for every item,
	 * and the list is empty when nothing matches.
	 */
	private ArrayList<HighlightVO> getHighlightByID(String startid,
			String endid, String folioid) {
		ArrayList<HighlightVO> localHighlightData = new ArrayList<HighlightVO>();
		for (HighlightVO highlightVO : SDKManager.getInstance()
				.getAllHighlightVO(folioid)) {
			if (highlightVO.getStartWordId() == Integer.parseInt(startid)
					&& highlightVO.getEndWordId() == Integer.parseInt(endid)) {
				localHighlightData.add(highlightVO);
			}
		}
		return localHighlightData;
	}

	@Override
	public void selectionRect(String htmlTitle, float x, float y, float width,
			float height, float bottom, float bottom1) {
		LogReporter.getInstance().info(
				"KitabooSDK",
				"selectionRect : " + x + " " + y + " " + width + " " + height);
		if (playerEventsListener != null) {
			Rect rect = new Rect((int) x, (int) y, (int) width, (int) height);

			// Each selection replaces the current highlight with a fresh one built from the
			// current page.
			this.mCurrHighlightVO = getHighlightObj();
			mCurrHighlightVO.setHighlightedText(htmlTitle);
			playerEventsListener.onPageTextSelected(rect, htmlTitle);

		}

	}

	@Override
	public void penClicked(boolean mIsImportant) {
		noteClicked = false;
		// A null highlight means nothing was tapped, so a new unsaved one is built. Otherwise the
		// existing one is updated and a different handler message is posted. Either way the popup
		// goes into edit mode.
		if (mCurrHighlightVO == null) {

			mCurrHighlightVO = new HighlightVO();
			this.mIsImportant = mIsImportant;
			mCurrHighlightVO.setImportant(mIsImportant);
			mCurrHighlightVO.setPageID(_currentPageVO.getChapterID());
			mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
			mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());

			mCurrHighlightVO.setDateTime(Utils.getDateTime());

			// The folio id is the chapter id as a string.
			mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");

			mCurrHighlightVO.setMode("N");
			mCurrHighlightVO.setSyncStatus(false);

			mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance()
					.getUserVO());
			mCurrHighlightVO.setCommentVos(new ArrayList<>());
			mCurrHighlightVO.setActionTakenStatus("Y");
			mCurrHighlightVO.setSharedDataChanged(false);

			mCurrHighlightVO.setHighlightedText(highlightedText);

			mHandler.sendEmptyMessage(408);

		} else {
			mStartWordId = mCurrHighlightVO.getStartWordId();
			mEndWordId = mCurrHighlightVO.getEndWordId();
			mCurrHighlightVO.setImportant(mIsImportant);
			this.mIsImportant = mIsImportant;
			mNoteData = mCurrHighlightVO.getNoteData();
			mHandler.sendEmptyMessage(403);
		}
		if (mCurrHighlightVO != null) {
			mHighlightPopUp.setOnEditMode(true);
		}
	}

	/**
	 * This builds an unsaved highlight for the current chapter with the last tapped text. Word ids
	 * are not set here.
	 */
	private HighlightVO getHighlightObj() {
		HighlightVO mCurrHighlightVO = new HighlightVO();
		mCurrHighlightVO.setPageID(_currentPageVO.getChapterID());
		mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
		mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());

		mCurrHighlightVO.setDateTime(Utils.getDateTime());

		mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");

		mCurrHighlightVO.setMode("N");
		mCurrHighlightVO.setSyncStatus(false);

		mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance()
				.getUserVO());
		mCurrHighlightVO.setCommentVos(new ArrayList<>());
		mCurrHighlightVO.setActionTakenStatus("Y");
		mCurrHighlightVO.setSharedDataChanged(false);

		mCurrHighlightVO.setHighlightedText(highlightedText);
		return mCurrHighlightVO;
	}

	private void highlightText(HighlightVO mCurrHighlightVO) {

		noteClicked = false;

		// A start or end id other than -1 marks a highlight already in the page, so only its
		// colours are taken from the argument. Otherwise the argument becomes the current
		// highlight.
		if (this.mCurrHighlightVO != null
				&& (this.mCurrHighlightVO.getStartWordId() != -1 || this.mCurrHighlightVO
						.getEndWordId() != -1)) {
			mStartWordId = this.mCurrHighlightVO.getStartWordId();
			mEndWordId = this.mCurrHighlightVO.getEndWordId();
			mNoteData = this.mCurrHighlightVO.getNoteData();

			this.mCurrHighlightVO.setTextColor(mCurrHighlightVO.getTextColor());
			this.mCurrHighlightVO.setColor(mCurrHighlightVO.getColor());
			mHandler.sendEmptyMessage(403);

		} else {

			this.mCurrHighlightVO = mCurrHighlightVO;
			this.mCurrHighlightVO.setTextColor(mCurrHighlightVO.getTextColor());
			this.mCurrHighlightVO.setColor(mCurrHighlightVO.getColor());

			clientHighlightActionView.setHighlightObj(this.mCurrHighlightVO);

			mHandler.sendEmptyMessage(408);

		}
		if (this.mCurrHighlightVO != null) {
			mHighlightPopUp.setOnEditMode(true);
		}
	}

	private void saveNote(HighlightVO mCurrHighlightVO) {
		noteClicked = true;
		try {

			this.mCurrHighlightVO = mCurrHighlightVO;

			if (this.mCurrHighlightVO != null
					&& (this.mCurrHighlightVO.getStartWordId() != -1 || this.mCurrHighlightVO
							.getEndWordId() != -1)) {
				mStartWordId = this.mCurrHighlightVO.getStartWordId();
				mEndWordId = this.mCurrHighlightVO.getEndWordId();
				mIsImportant = mCurrHighlightVO.isImportant();
				mNoteData = this.mCurrHighlightVO.getNoteData();
				if (clientHighlightActionView != null) {
					clientHighlightActionView
							.setHighlightObj(this.mCurrHighlightVO);
				}

				mHandler.sendEmptyMessage(403);
			} else {
				this.mCurrHighlightVO = mCurrHighlightVO;
				mIsImportant = mCurrHighlightVO.isImportant();
				mNoteData = this.mCurrHighlightVO.getNoteData();

				this.mCurrHighlightVO.setHighlightedText(highlightedText);
				if (clientHighlightActionView != null) {
					clientHighlightActionView
							.setHighlightObj(this.mCurrHighlightVO);
				}
				mHandler.sendEmptyMessage(407);

			}
			// The flag is set again after the try, so it is applied even when a step inside fails.
			this.mCurrHighlightVO.setFirstHighlightNote(true);
		} catch (Exception e) {

		}
		this.mCurrHighlightVO.setFirstHighlightNote(true);

	}

	@Override
	public void noteClicked() {
		noteClicked = true;
		if (mCurrHighlightVO == null) {

			mCurrHighlightVO = new HighlightVO();
			mCurrHighlightVO.setChapterId(_currentPageVO.getChapterID());
			mCurrHighlightVO.setChapterName(_currentPageVO.getChaptertittle());
			mCurrHighlightVO.setDateTime(Utils.getDateTime());

			mCurrHighlightVO.setFolioID(_currentPageVO.getChapterID() + "");

			mCurrHighlightVO.setMode("N");
			mCurrHighlightVO.setSyncStatus(false);

			mCurrHighlightVO.setCreatedByUserVO(GlobalDataHolder.getInstance()
					.getUserVO());
			mCurrHighlightVO.setCommentVos(new ArrayList<>());
			mCurrHighlightVO.setActionTakenStatus("Y");
			mCurrHighlightVO.setSharedDataChanged(false);

			clientHighlightActionView.setHighlightObj(mCurrHighlightVO);
			mHandler.sendEmptyMessage(407);

		} else {
			mStartWordId = mCurrHighlightVO.getStartWordId();
			mEndWordId = mCurrHighlightVO.getEndWordId();
			mIsImportant = mCurrHighlightVO.isImportant();
			mNoteData = mCurrHighlightVO.getNoteData();

			// The range is sent as JSON with string values, for example {"start":"12","end":"40"}.
			JSONObject rangeObjects = new JSONObject();

			try {
				rangeObjects.put("start", mStartWordId + "");
				rangeObjects.put("end", mEndWordId + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			mRangeObj = rangeObjects.toString();

			mHandler.sendEmptyMessage(405);

		}
		if (mCurrHighlightVO != null) {
			mCurrHighlightVO.setFirstHighlightNote(true);

		}
	}

	private void deleteHighlight(HighlightVO highlightVO) {
		mCurrHighlightVO = highlightVO;
		if (mCurrHighlightVO != null) {

			mStartWordId = mCurrHighlightVO.getStartWordId();
			mEndWordId = mCurrHighlightVO.getEndWordId();

			// The local id has the form start_end, for example 12_40. Note deletion builds
			// highlightName the same way.
			String localID = mStartWordId + "_" + mEndWordId;

			engine.run(JSUtils.buildMethodInvoke("clearHighlight", localID));
			// Word ids are reset to -1 so highlightText and saveNote treat the next highlight as
			// new.
			mCurrHighlightVO = null;
			mStartWordId = -1;
			mEndWordId = -1;
		}

		dismissHighlightPopUp();
	}

	@Override
	public void searchClick(String position) {

		// getHighlightedText must be non-null. The current highlight's text is preferred;
		// otherwise the last tapped text is used and then cleared.
		if (mCurrHighlightVO != null
				&& !mCurrHighlightVO.getHighlightedText().isEmpty()) {
			onSerach(mCurrHighlightVO.getHighlightedText());
		} else {
			onSerach(highlightedText);
			highlightedText = "";
		}

	}

	@Override
	public void searchOnHighlightClicked(String Text) {
		onSerach(Text);
		dismissHighlightPopUp();
	}

	@Override
	public void onStickyNoteDialogDeleteClick() {
		DialogUtils.showYesNoAlert(mCurrHighlightVO,
				getActivity(),
				getResources().getString(R.string.delete_note_title),
				getResources().getString(R.string.delete_note_message),
				new OnDialogYesNoActionListner() {

					@Override
					public void onPostiveClick(Object object) {

						mCurrHighlightVO.getLocalID();
						mStartWordId = mCurrHighlightVO.getStartWordId();
						mEndWordId = mCurrHighlightVO.getEndWordId();

						// The word ids and highlightName are copied before mCurrHighlightVO is
						// cleared below.
						highlightName = mStartWordId + "_" + mEndWordId;

						mHandler.sendEmptyMessage(404);

						mCurrHighlightVO = null;
						dismissNoteDialog();
					}

					@Override
					public void onNegativeClick(Object object) {

					}
				});
	}

	@Override
	public void onStickyNoteDialogCancelClick() {
		// mCurrHighlightVO must be non-null here. The flag is reset before the reference is
		// cleared.
		mCurrHighlightVO.setFirstHighlightNote(false);
		dismissNoteDialog();
		mCurrHighlightVO = null;
	}

	@Override
	public void onStickyNoteDialogShareClick(String text,
			RelativeLayout sharingLayoutContainer) {
		// text must be non-null, and whitespace-only text counts as empty. Notes that are not
		// important get the first highlight colour from resources.
		if (!TextUtils.isEmpty(text.trim())) {
			mCurrHighlightVO.setNoteData(text);
			if (!mCurrHighlightVO.isImportant()) {
				mCurrHighlightVO.setColor("#"
						+ getResources().getString(
								R.string.highlight_color_1));
			}

			// With an empty class list only a toast is shown and sharing is not opened.
			if (GlobalDataHolder.getInstance().getClassList().isEmpty()) {
				DialogUtils.displayToast(getActivity(),
						getResources()
								.getString(R.string.server_token_expired_msg), 0, Gravity.CENTER);
			}
			else {

			this.mSharingLayoutContainer = sharingLayoutContainer;
			openSharingScreen();
			}

		} else {
			// In case no text exists prevent action
			DialogUtils
					.displayToast(getActivity(),
							getResources().getString(
									R.string.note_empty_msg), 0, Gravity.CENTER);
		}

	}

	@Override
	public void onStickyNoteDialogSaveClick(String text, boolean isPrivate) {
		// The note is stored trimmed, and isPrivate is stored as the important flag. The current
		// highlight is cleared after drawing.
		mStartWordId = mCurrHighlightVO.getStartWordId();
		mEndWordId = mCurrHighlightVO.getEndWordId();
		mCurrHighlightVO.setNoteData(text.trim());
		mNoteData = mCurrHighlightVO.getNoteData();
		mCurrHighlightVO.setImportant(isPrivate);
		this.mIsImportant = isPrivate;
		drawHighlight();
		dismissNoteDialog();

		mCurrHighlightVO = null;
	}

	public void dismissNoteDialog() {
		// The highlight popup is dismissed only when a note dialog was open. Setting the field to
		// null stops a second call from dismissing again.
		if (notedealog != null) {
			notedealog.dismiss();
			notedealog = null;
			dismissHighlightPopUp();
		}
	}

}
