/*
 * Displays one PDF page inside the PageView framework and hands bitmap drawing to the PDFRenderer
 * supplied by the ImageFetcher. setData stores the page and creates a PageHelper that starts
 * loading the page's words. When loading finishes, the helper adds assets and KitabooFixedNotifier
 * tells listeners the page is loaded. Load-start and bookmark events go to the same notifier.
 * releaseResources cancels pending work and drops the page state.
 */
package com.rentalio.bookreader.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalio.bookreader.helper.PageHelper;
import com.rentalio.bookreader.notifier.KitabooFixedNotifier;
import com.rentalio.bookreader.utils.ImageFetcher;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.bookreader.views.highlight.HighlightManager;
import com.rentalio.bookreader.views.pen.PenToolManager;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.WordRectVO;

import java.util.ArrayList;

/**
 * This class is for rendering PDF page. It is inherited from PageView.
 * 
 * @see PageView
 */
public class PDFPageView extends PageView {

	/**
	 * Renderer taken from the fetcher in the constructor. When it is null, both drawPage overloads
	 * return a blank bitmap instead of drawing.
	 */
	private PDFRenderer mCore;
	private PDFPage mPdfPage;
	private PageHelper _pageHelper;
	private ImageFetcher mFetcher;
	/**
	 * Set from outside through setSizingTask and kept only so releaseResources can cancel it with
	 * interruption.
	 */
	private SafeAsyncTask<Void, Void, PointF> _sizingTask = null;
	private ArrayList<Integer> mPageCollPageID;

	/**
	 * Constructor : takes the renderer from the given fetcher.
	 * 
	 * @param context
	 * @param fetcher
	 */
	public PDFPageView(Context context, ImageFetcher fetcher) {
		super(context);
		mCore = fetcher.getRenderer();
		mFetcher = fetcher;
	}

	/**
	 * this method use for releasing resources
	 */
	@Override
	public void releaseResources() {
		// The parent is released first, then the helper's running work, the page data, the sizing
		// task and the asset overlay. Each reference is set to null, so a second call skips those
		// steps.
		super.releaseResources();
		if (_pageHelper != null) {
			_pageHelper.cancelRunningTask();
			_pageHelper = null;
		}
		mPdfPage = null;
		if (_sizingTask != null) {
			_sizingTask.cancel(true);
			_sizingTask = null;
		}
		if (mAssetsViewGroup != null) {
			mAssetsViewGroup.destroy();
			mAssetsViewGroup = null;
		}
	}

	@Override
	public void onImageLoaded(boolean success, ImageView img,
			BitmapDrawable bitmap) {

	}

	/**
	 * this method used for draw page.
	 */
	@Override
	protected Bitmap drawPage(int sizeX, int sizeY, int patchX, int patchY,
			int patchWidth, int patchHeight, float pageSizeRatio) {
		// Without a renderer the result is an empty ARGB bitmap the size of the screen, for
		// example 1080x1920 on such a device.
		Bitmap bitmap = null;
		if (mCore != null) {
			bitmap = mCore.drawPage(mPageNumber, sizeX, sizeY, patchX, patchY,
					patchWidth, patchHeight, pageSizeRatio);
			return bitmap;
		}
		bitmap = Bitmap.createBitmap(Utils.getDeviceWidth(getContext()),
				Utils.getDeviceHeight(getContext()), Bitmap.Config.ARGB_8888);
		return bitmap;
	}

	@Override
	protected Bitmap drawPage(int sizeX, int sizeY, int patchX, int patchY,
			int patchWidth, int patchHeight, float pageSizeRatio,
			boolean isNavigationMode) {
		// Same as the overload above, but it passes the navigation flag, which makes the renderer
		// set the draw DPI to the screen density.
		Bitmap bitmap = null;
		if (mCore != null) {
			bitmap = mCore.drawPage(mPageNumber, sizeX, sizeY, patchX, patchY,
					patchWidth, patchHeight, pageSizeRatio, isNavigationMode);
			return bitmap;
		}
		bitmap = Bitmap.createBitmap(Utils.getDeviceWidth(getContext()),
				Utils.getDeviceHeight(getContext()), Bitmap.Config.ARGB_8888);
		return bitmap;
	}

	/**
	 * this method used for setting data.
	 * 
	 * @param pdfPage
	 */
	public void setData(PDFPage pdfPage, KitabooFixedBook _kitabooBook) {
		// A new helper is created on every call and starts loading words at once. pageloadfinished
		// and the update methods below work through it.
		mPdfPage = pdfPage;
		_pageHelper = new PageHelper(this, _kitabooBook);
		_pageHelper.loadWordColl();
	}

	/**
	 * this method used for getting data.
	 * 
	 * @return PDFPage
	 */
	public PDFPage getData() {
		return mPdfPage;
	}

	/**
	 * Method for getting asset layout group.
	 * 
	 * @return AssetLayout
	 */
	public AssetLayout getAssetsViewGroup() {
		return mAssetsViewGroup;
	}

	/**
	 * this method used for adding asset.
	 */
	@Override
	protected void assetPageAdded() {
		// Each call creates new highlight and pen managers bound to the current page data.
		// mAssetsViewGroup must already exist at this point.
		HighlightManager highLightMgr = new HighlightManager(getContext());
		highLightMgr.setPageVO(mPdfPage);
		mAssetsViewGroup.setHighlightManager(highLightMgr);
		PenToolManager penToolMgr = new PenToolManager(getContext());
		penToolMgr.setPageVO(mPdfPage);
		mAssetsViewGroup.setPenToolManager(penToolMgr);

	}

	@Override
	protected void bookmarkAdded(BookMarkVO bookMarkVO) {
		KitabooFixedNotifier.getInstance().notifyPageBookmarkListener(
				bookMarkVO);
	}

	@Override
	protected void onbookmarkTap(View v) {
		KitabooFixedNotifier.getInstance().notifyPageBookmarkTapListner(v);
	}

	/**
	 * this method used for setting data in bookmark.
	 * 
	 * @param bookMarkVO
	 */
	public void bookmarksetData(BookMarkVO bookMarkVO) {
		bookmarkview.setData(bookMarkVO);
		bookmarkview.setVisibility(View.VISIBLE);
	}

	/**
	 * this method used for add bookmark view.
	 * 
	 * @param v
	 */
	public void addBookmarkView(View v) {
		super.addBookmark(v);
	}

	/**
	 * this method use for adding text annotation delete button.
	 * 
	 * @param textView
	 */
	@Override
	public void addTextAnnotationDeleteButton(TextView textView) {
		super.addTextAnnotationDeleteButton(textView);
	}

	@Override
	protected PDFRenderer getRenderer() {
		return mCore;
	}

	@Override
	public void postInvalidate() {
		// Invalidates the asset overlay together with the page, so highlights and pen strokes are
		// redrawn with it.
		if (mAssetsViewGroup != null)
			mAssetsViewGroup.postInvalidate();
		super.postInvalidate();
	}

	@Override
	protected void pageloadfinished() {
		// Nothing is added or announced until setData has supplied a page. setData also creates
		// the helper used on the next line.
		if (getData() != null) {
			_pageHelper.addAssetsToPage();
			KitabooFixedNotifier.getInstance().notifyPageLoadedListener(
					mPdfPage);

		}
	}

	@Override
	protected LinkInfo[] getLinkInfo() {
		// Always an empty array, so this view reports no links.
		return new LinkInfo[0];
	}

	@Override
	protected void pageloadstart() {
		KitabooFixedNotifier.getInstance().notifyPageStartListner(mPdfPage);
	}

	public void upDateAssetsView() {
		// These update methods do nothing before setData or after releaseResources, because the
		// helper is null at both of those times.
		if (_pageHelper != null) {
			_pageHelper.upDateAssetsToPage();
		}
	}

	public void addAndUpDateHighLightView() {
		if (_pageHelper != null) {
			_pageHelper.addAndUpDateUGCDataOnPage();
		}
	}

	public void addAndUpDateHighLightViewForReview() {
		if (_pageHelper != null) {
			_pageHelper.addAndUpDateUGCDataOnPageForReview();
		}
	}

	public ArrayList<Integer> getmPageCollPageID() {
		return mPageCollPageID;
	}

	public void setmPageCollPageID(ArrayList<Integer> mPageCollPageID) {
		this.mPageCollPageID = mPageCollPageID;
	}

	public void cleareSearchHighlightsRects() {
		// Both search-highlight methods write straight into the page data, so setData must have
		// supplied it first.
		mPdfPage.cleareSearchHighlightsRects();
	}

	public void setSearchHighlightRects(ArrayList<WordRectVO> searchRects) {
		mPdfPage.setSearchHighlightRects(searchRects);
	}

	/**
	 * set SafeAsyncTask
	 * 
	 * @param task
	 */
	public void setSizingTask(SafeAsyncTask<Void, Void, PointF> task) {
		_sizingTask = task;
	}

}
