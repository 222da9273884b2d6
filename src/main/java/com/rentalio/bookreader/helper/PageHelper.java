/*
 * Rebuilds the overlay views drawn over one PDF page: link and activity views, highlights, pen
 * marks, sticky-note buttons and text annotations. Each public load method starts an AsyncTask
 * subclass on GlobalThreadPool with the page's PDFPage. Its onPreExecute removes stale children
 * from the page's assets view group on the UI thread, doInBackground fills the PDFPage collections
 * from SDKManager and the book database, and onPostExecute builds views through LinkFactory, adds
 * them back and calls postInvalidate. All tasks change the same PDFPage from mView.getData() and
 * the same view group, so a running load of the same kind is cancelled before a new one starts.
 */
package com.rentalio.bookreader.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.rentalio.bookreader.database.BookPackageDbHelper;
import com.rentalio.bookreader.factory.LinkFactory;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.bookreader.views.highlight.StickyNoteButton;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.link.youtube.YoutubeCustomView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Helper class for the {@link PDFPageView} to load assets on page like, links,
 * highlights, pen marks, activities and text annotations.
 */
public class PageHelper {

	/**
	 * Supplies the database path and book ID for every BookPackageDbHelper lookup, and is passed
	 * on to LinkFactory.
	 */
	KitabooFixedBook mBookInfo;

	private PDFPageView mView;

	private InlineVideoPlayer inlineVideoPlayer;
	private LinkView linkView;
	/**
	 * A new dropdown viewer is created for each dropdown activity link in onPostExecute; this
	 * field keeps only the last one, and each one is handed to its own link's setLinkView.
	 */
	private LinkDropDownViewer mLinkDropDownViewer;
	private LinkEditFIBView mLinkEditFIBView;
	/**
	 * The last SafeLoadAssets started; cancelRunningTask cancels it only while its status is
	 * RUNNING.
	 */
	private SafeLoadAssets mTask;
	
	/**
	 * Each review load replaces this reference with a new task.
	 */
	private RemoveLoadedAssetsForReview removeTask;
	/**
	 * The last highlight-and-note task started; it is cancelled by addAndUpDateUGCDataOnPage and
	 * by cancelRunningTask.
	 */
	SafeLoadHighlightAndNote mTaskhighlight;
	private YoutubeCustomView youtubeCustomView;

	/**
	 * No task starts here; loading begins only when one of the add or update methods is called.
	 */
	public PageHelper(PDFPageView view, KitabooFixedBook bookInfo) {
		mView = view;
		mBookInfo = bookInfo;
	}

	/**
	 * Runs on the caller's thread and queries the database only when the page has no words yet, so
	 * repeated calls reuse the loaded list; the helper is closed either way.
	 */
	public void loadWordColl() {
		BookPackageDbHelper bookPackagehelper = BookPackageDbHelper
				.getInstance(mView.getContext(), mBookInfo.getBookDbPath());

		if (mView.getData().getWordColl() == null
				|| mView.getData().getWordColl().size() == 0) {
			mView.getData().setWordColl(
					bookPackagehelper.getAllWordsOnPage(mView.getData()
							.getPageID()));
		}

		bookPackagehelper.close();
	}

	/**
	 * Clears the assets from the page and redraws it.
	 */
	public void addAssetsToPage() {
		// Cancelling first keeps an older running load from working on the same view group
		// alongside the new one.
		cancelRunningTask();

		mTask = new SafeLoadAssets();
		mTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, mView.getData());
	}
	
	/**
	 * When none of the conditions holds, the new task is created but never executed, so nothing is
	 * cleared or redrawn. For example, with autoplay on, current page ID 12, this page 13 and both
	 * read-aloud flags off, no task runs.
	 */
	public void upDateAssetsToPage() {
		cancelRunningTask();

		mTask = new SafeLoadAssets();
		if ((GlobalDataManager.getInstance().isAutoPlay() && GlobalDataManager
				.getInstance().getLocalBookData().getCurrentPageID() == mView.getData().getPageID()) || GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay() || GlobalDataManager.getInstance().getLocalBookData().isReadToMe()) {
			mTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, mView.getData());
		}
	}

	/**
	 * Only the highlight task is cancelled here; a running SafeLoadAssets is left alone.
	 */
	public void addAndUpDateUGCDataOnPage() {
		if (mTaskhighlight != null && mTaskhighlight.getStatus() == AsyncTask.Status.RUNNING)
			mTaskhighlight.cancel(true);
		mTaskhighlight = new SafeLoadHighlightAndNote();
		mTaskhighlight.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, mView.getData());
	}

	public void addAndUpDateUGCDataOnPageForReview() {
		this.cancelRunningHighLightTask();
		this.safeloadHighlightForReview(mView.getData());
	}

	/**
	 * Runs synchronously on the caller's thread. It clears sticky notes and asset views, then
	 * copies highlights, pen marks and markups from SDKManager into the page and adds a view for
	 * each link. postInvalidate runs even when the folio ID is empty and nothing was loaded.
	 */
	private void safeloadHighlight(PDFPage page) {

		clearStickyNoteBtn();
		clearAssetsFromPage();
		if(! page.getFolioID().isEmpty()) {
			if (mView.getData().getFolioID().equals(page.getFolioID())) {
				// Each null check keeps the page's existing collection instead of overwriting it
				// with null.
				if (SDKManager.getInstance().getAllHighlightVO(page.getFolioID()) != null)
					mView.getData()
					.setHighlightColl(
							SDKManager.getInstance().getAllHighlightVO(
									page.getFolioID()));

				if (SDKManager.getInstance().getAllPenMarkerVO(page.getFolioID()) != null)
					mView.getData().setPenColl(
							SDKManager.getInstance().getAllPenMarkerVO(
									page.getFolioID()));

				if (SDKManager.getInstance().getAllMarkupsVO(page.getFolioID()) != null)
					mView.getData().setLinkCollection(
							SDKManager.getInstance().getAllMarkupsVO(
									page.getFolioID()));

				if (mView.getData().getLinkCollection() != null) {
					for (LinkVO linkVO : mView.getData().getLinkCollection()) {
						IAssetView view = LinkFactory.createAssetView(
								mView.getContext(), linkVO,
								linkVO.getLinkView(), false, mBookInfo);
						// LinkFactory can return null for a link; such links get no view.
						if (view != null && mView.getAssetsViewGroup() != null){
							mView.getAssetsViewGroup().addView(
									(View) view);
						}
					}
				}
			}
		}
		mView.postInvalidate();
	}

	/**
	 * Divides by the display's scaledDensity. For example, 42 px at a scaledDensity of 2.625 gives
	 * 16 sp.
	 */
	public float pixelsToSp(Context context, float pxValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (pxValue) / scaledDensity;
	}

	private void safeloadHighlightForReview(PDFPage page) {
		removeTask = new RemoveLoadedAssetsForReview();
		
		removeTask.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, mView.getData());

	}

	/**
	 * The review-mode load. onPreExecute removes text annotations, activity views, sticky notes
	 * and asset views. The background step reloads links from the database, empties the pen
	 * collection and, in review mode, restores saved answers. onPostExecute reloads pen marks and
	 * adds views only for activity-injection links.
	 */
	private class RemoveLoadedAssetsForReview extends
			SafeAsyncTask<PDFPage, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			// Nothing is cleared when the page has an empty folio ID.
			if(! mView.getData().getFolioID().isEmpty()) {

				if (mView.getData().getFolioID()
						.equals(mView.getData().getFolioID())) {
					SDKManager.getInstance().getAllHighlightVO(
							mView.getData().getFolioID());
					
					clearTextAnnotationFromPage();
					clearAssessmentsFromPage();
					clearStickyNoteBtn();
					clearAssetsFromPage();
				}
			}

		}

		/**
		 * A non-null pen collection becomes an empty list, so no pen marks are drawn; a null
		 * collection stays null.
		 */
		private void clearPentool() {
			if (mView.getData().getPenColl() != null) {
				mView.getData().setPenColl(new ArrayList<>());
			}
		}

		@Override
		protected Boolean doInBackground(PDFPage... params) {
			// Read from the task argument and used below to find this folio's assessment.
			String bgfolioID=params[0].getFolioID();
			clearPentool();
			BookPackageDbHelper dbHelper = BookPackageDbHelper.getInstance(
					mView.getContext(), mBookInfo.getBookDbPath());
			// Links come straight from the book database here rather than from SDKManager markups.
			ArrayList<LinkVO> linkData = dbHelper.loadLinksData(
					mView.getData().getFolioID(), false, "",
					mBookInfo.getBookID());
			dbHelper.close();

			mView.getData().setLinkCollection(linkData);
			// The highlight collection is replaced with what clearHighlightVO returns, but only
			// when SDKManager has highlights for this folio.
			if (SDKManager.getInstance().getAllHighlightVO(params[0].getFolioID()) != null)
				mView.getData()
						.setHighlightColl(
								SDKManager
										.getInstance().clearHighlightVO(
												mView.getData().getFolioID()));
			
			// Every activity-injection link is marked submitted and given an empty answer, then
			// takes the answer of the assessment link with the same ID. For example, link 7 whose
			// assessment entry 7 holds "B" ends with "B". With no match the answer stays empty,
			// and with duplicate IDs the last match wins.
			if(GlobalDataManager.getInstance().isReviewMode()) {
				
				if (mView.getData().getLinkCollection() != null) {

					for (LinkVO linkVO : mView.getData().getLinkCollection()) 
					{
						if (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) 
						{
							linkVO.setSubmitted(true);
							linkVO.setUserAnswer("");
							// Restore the answer saved for this activity in the assessment
							for (LinkVO linkvo : GlobalDataManager.getInstance().getAssessment(bgfolioID).getLinkCollection()) {
								if(linkvo.getLinkID() == linkVO.getLinkID()){
									linkVO.setUserAnswer(linkvo.getUserAnswer());
								}
							}
							
						}
					}
				}
			}
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(! mView.getData().getFolioID().isEmpty()) {
				if (mView.getData().getFolioID()
						.equals(mView.getData().getFolioID())) {
					
					// Pen marks emptied by clearPentool are reloaded here from SDKManager, when it
					// has any for the folio.
					if(SDKManager.getInstance().getAllPenMarkerVO(mView.getData().getFolioID()) != null )
						mView.getData()
							.setPenColl(
									SDKManager.getInstance()
											.getAllPenMarkerVO(
													mView.getData()
															.getFolioID()));
				}
			}
			 //Load editable assets that are links
            if (mView.getData().getLinkCollection() != null) {
				for (LinkVO linkVO : mView.getData().getLinkCollection()) {

					// Only activity-injection links get a view in this pass; other links stay in
					// the collection without one.
					if (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
						// The type is matched without regard to case; "dropdown" gets a fresh
						// LinkDropDownViewer, and any other type gets a fresh LinkEditFIBView.
						if (linkVO.getActivityInjectionType().equalsIgnoreCase(
								"dropdown")) {
							mLinkDropDownViewer = new LinkDropDownViewer(
									mView.getContext());
							linkVO.setLinkView(linkView, inlineVideoPlayer,
									youtubeCustomView, mLinkDropDownViewer, null);
						} else {
							mLinkEditFIBView = new LinkEditFIBView(
									mView.getContext());
							linkVO.setLinkView(linkView, inlineVideoPlayer,
									youtubeCustomView, null, mLinkEditFIBView);
						}

					
						IAssetView view = null;
						if (linkVO.getLinkID() == GlobalDataManager
								.getInstance().getTocSelectLinkId()) {

							view = LinkFactory.createAssetView(
									mView.getContext(), linkVO,
									linkVO.getLinkView(), false, mBookInfo);

						} else {
							view = LinkFactory.createAssetView(
									mView.getContext(), linkVO,
									linkVO.getLinkView(), false, mBookInfo);

						}
						if (view != null && mView.getAssetsViewGroup() != null)
							mView.getAssetsViewGroup().addView((View) view);
					}
				}
            }
			mView.postInvalidate();

		}

		@Override
		public int getPriority() {
			// The same priority value is returned by all three tasks in this class.
			return 4;
		}

	}

	public void cancelRunningHighLightTask() {
	}

	/**
	 * Cancels the asset task and the highlight task while they are RUNNING. Pending or finished
	 * tasks and the review task are not touched.
	 */
	public void cancelRunningTask() {
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
			mTask.cancel(true);
		
		if (mTaskhighlight != null && mTaskhighlight.getStatus() == AsyncTask.Status.RUNNING)
			mTaskhighlight.cancel(true);
	}

	/**
	 * Removes each child that implements IAssetView and whose data has a non-null link type.
	 * Sticky-note buttons and other views that don't implement IAssetView stay.
	 */
	private void clearAssetsFromPage() {
		if (mView.getAssetsViewGroup() != null) {
			for (int i = mView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {

				View v = mView.getAssetsViewGroup().getChildAt(i);
				
				// Children that are not asset views (text annotation boxes and their delete button)
				// are left alone. The loop runs from the last index down so that a removal never
				// shifts a child that is still to be visited.
				if (!(v instanceof IAssetView))
					continue;
				IAssetView assetview = (IAssetView) v;

				if (assetview.getData().getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
					mView.getAssetsViewGroup().removeView(v);
				}
				if (assetview.getData().getType() != null) {
					mView.getAssetsViewGroup().removeView(v);
				}
			}
		}

		ArrayList<String> navigableTags = new ArrayList<String>();

		navigableTags.add("YouTubePlayerSupportFragment");
	}
	
	/**
	 * Walks the children from last to first, so a removal never shifts a child still to be
	 * checked, and removes only activity-injection views.
	 */
	private void clearAssessmentsFromPage() {
		if (mView.getAssetsViewGroup() != null) {
			for (int i = mView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {

				View v = mView.getAssetsViewGroup().getChildAt(i);
				
				IAssetView assetview = (IAssetView) v;

				if (assetview.getData().getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
					mView.getAssetsViewGroup().removeView(v);
				}
			}
		}
	}
	
	/**
	 * The exact class is compared, so a subclass of StickyNoteButton is not removed.
	 */
	private void clearStickyNoteBtn() {
		if (mView.getAssetsViewGroup() != null) {
			for (int i = mView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {

				View v = mView.getAssetsViewGroup().getChildAt(i);
				
				Class class1 = v.getClass();

				if (class1.equals(StickyNoteButton.class)) {
					mView.getAssetsViewGroup().removeView(v);
				}
			}
		}
	}

	/**
	 * Task that clears the assets from the page and redraws it.
	 */
	private class SafeLoadAssets extends
			SafeAsyncTask<PDFPage, Void, Boolean> {

		/**
		 * Nothing is re-added by this task. It clears asset views, does no background work and
		 * only redraws, so overlays return only through another load.
		 */
		@Override
		protected void onPreExecute() {

			clearAssetsFromPage();
		}

		@Override
		protected Boolean doInBackground(PDFPage... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean data) {
				mView.postInvalidate();
		}

		@Override
		public int getPriority() {
			return 4;
		}
	}

	/**
	 * Exact class matches remove both the annotation edit boxes and the floating buttons, walking
	 * from the last child down.
	 */
	private void clearTextAnnotationFromPage() {
		if (mView.getAssetsViewGroup() != null) {
			for (int i = mView.getAssetsViewGroup().getChildCount() - 1; i >= 0; i--) {

				final View v = mView.getAssetsViewGroup().getChildAt(i);

				Class class1 = v.getClass();

				if (class1.equals(ScalableEditText.class)) {
					mView.getAssetsViewGroup().removeView(v);
				}
				
				if(class1.equals(CustomFloatingActionButton.class)) {
					mView.getAssetsViewGroup().removeView(v);
				}

			}
		}

	}
	
	/**
	 * AsyncTask to load the highlights and notes on page in the background
	 */

	private class SafeLoadHighlightAndNote extends
			SafeAsyncTask<PDFPage, Void, Boolean> {

		/**
		 * Opened in onPreExecute and closed first thing in onPostExecute; the background step
		 * opens its own helper for the link query.
		 */
		BookPackageDbHelper dbHelper;

		@Override
		protected void onPreExecute() {

			// Stale overlays are removed on the UI thread before any background reading starts, so
			// the page shows none of them while data loads.
			clearStickyNoteBtn();
			clearAssetsFromPage();
			clearTextAnnotationFromPage();
			dbHelper = BookPackageDbHelper.getInstance(mView.getContext(),
					mBookInfo.getBookDbPath());

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(PDFPage... params) {
			// For a null page or an empty folio ID nothing is loaded, but onPostExecute still
			// rebuilds views from whatever the page data already holds.
			if (params[0] != null && !params[0].getFolioID().isEmpty() && params[0].getFolioID().equals(params[0].getFolioID())) {
				int wordColl = params[0].getWordColl().size();
				if (SDKManager.getInstance().getAllHighlightVO(params[0].getFolioID()) != null)
					params[0].setHighlightColl(SDKManager.getInstance().getAllHighlightVO(params[0].getFolioID()));

				if (SDKManager.getInstance().getAllPenMarkerVO(params[0].getFolioID()) != null)
					params[0].setPenColl(SDKManager.getInstance().getAllPenMarkerVO(params[0].getFolioID()));

				// Links are read from the database only when SDKManager reports markups for this
				// folio.
				if (SDKManager.getInstance().getAllMarkupsVO(params[0].getFolioID()) != null) {

					BookPackageDbHelper dbHeper = BookPackageDbHelper
							.getInstance(mView.getContext(),
									mBookInfo.getBookDbPath());
					ArrayList<LinkVO> linkData = dbHeper.loadLinksData(
							mView.getData().getFolioID(), false, "",
							mBookInfo.getBookID());
					dbHeper.close();

					params[0].setLinkCollection(linkData);
				}
				// Load Text annotation on background thread
				if (SDKManager.getInstance().isTextAnnotationEnable()) {
					if (SDKManager.getInstance().getAnnotationVOByFolioID().get(
							params[0].getFolioID()) != null) {
						params[0]
								.setAnnotationListByFolio(SDKManager
										.getInstance().getAnnotationVOByFolioID().get(params[0].getFolioID()));
					}
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean data) {

			dbHelper.close();
			if (mView.getData().getLinkCollection() != null) {
				for (LinkVO linkVO : mView.getData().getLinkCollection()) {

					// The first pass adds activity-injection views, built from the database links.
					if (linkVO.getType() == LinkVO.LinkType.ACTIVITY_INJECTION) {
						if (linkVO.getActivityInjectionType().equalsIgnoreCase(
								"dropdown")) {
							mLinkDropDownViewer = new LinkDropDownViewer(
									mView.getContext());
							linkVO.setLinkView(linkView, inlineVideoPlayer,
									youtubeCustomView, mLinkDropDownViewer, null);
						} else {
							mLinkEditFIBView = new LinkEditFIBView(
									mView.getContext());
							linkVO.setLinkView(linkView, inlineVideoPlayer,
									youtubeCustomView, null, mLinkEditFIBView);
						}

						IAssetView view = LinkFactory.createAssetView(
								mView.getContext(), linkVO,
								linkVO.getLinkView(), false, mBookInfo);
						if (view != null && mView.getAssetsViewGroup() != null){
							mView.getAssetsViewGroup().addView(
									(View) view);
						}

					}
				}
				

				// The second pass runs only when the first list was not empty. It swaps the page's
				// links for SDKManager's markups and adds every link that is not an activity. For
				// example, three database links including two activities draw those two first,
				// then the markups. An empty database list means no markups are drawn.
				if (mView.getData().getLinkCollection() != null
						&& mView.getData().getLinkCollection().size() > 0) {
					mView.getData().setLinkCollection(SDKManager.getInstance().getAllMarkupsVO(mView.getData().getFolioID()));
					
					if (mView != null && mView.getData() != null
							&& mView.getData().getLinkCollection() != null) {
						for (LinkVO linkVO : mView.getData().getLinkCollection()) {
							if(linkVO.getType() != LinkVO.LinkType.ACTIVITY_INJECTION)
							{
								IAssetView view = LinkFactory.createAssetView(mView.getContext(), linkVO, linkVO.getLinkView(), false, mBookInfo);
									
								if (view != null && mView.getAssetsViewGroup() != null)
									
									 mView.getAssetsViewGroup().addView( (View) view);
								}
						}
					}
				}	
			}
			
			// Each missing frame key defaults to 0. Colors, text and alignment are set back to
			// their own values, and the box is disabled with a hidden cursor, so it shows
			// read-only.
			if(mView.getData().getAnnotationListByFolio() != null) {
				for (final ScalableEditText edittext : mView.getData().getAnnotationListByFolio()) {
					
					try {
						JSONObject actualFrame = edittext.getAnnotationFrame();
						
						int xPos = actualFrame.has("x") ? actualFrame.getInt("x")
								: 0;
						edittext.setX1(xPos);
						int yPos = actualFrame.has("y") ? actualFrame.getInt("y")
								: 0;
						edittext.setY1(yPos);
						
						int width = actualFrame.has("width") ? actualFrame
								.getInt("width") : 0;
						int height = actualFrame.has("height") ? actualFrame
								.getInt("height") : 0;
								
						edittext.setCustomWidth(width);
						edittext.setCustomHeight(height);
						edittext.setEdittextTextColor(edittext.getEdittextTextColor());
						edittext.setEdittextBackgroundColor(edittext.getEdittextBackgroundColor());
						edittext.setmEnteredText(edittext.getmEnteredText());
						edittext.setCustomTextAlignment(edittext.getCustomTextAlignment());
						edittext.setEnabled(false);
						edittext.curserInvisible();
						
						edittext.updateData();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				// The edit box is added even when reading its frame threw and the error was only
				// printed.
				mView.getAssetsViewGroup().addView(edittext);
				}
			}
			
			// The delete button is added after the annotations, so it is drawn above them.
			if(mView.getData().getTextAnnotationDeleteButton() != null){
				mView.getAssetsViewGroup().addView(mView.getData().getTextAnnotationDeleteButton());
			}
			
			mView.postInvalidate();
			super.onPostExecute(data);
			
			// The clear-all flag is reset once this load has redrawn the page, so it applies to
			// one load only.
			if(SDKManager.getInstance().isClearAllClicked()){
				SDKManager.getInstance().setClearAllClicked(false);
			}

		}

		@Override
		public int getPriority() {
			return 4;
		}
	}

}
