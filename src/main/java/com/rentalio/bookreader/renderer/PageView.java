/*
 * Shows one document page as a ViewGroup: a whole-page bitmap rendered off the UI thread by the
 * subclass's drawPage, a sharper patch over the on-screen part when zoomed, and overlay children
 * (asset layout, bookmark, delete button, busy spinner). blank resets the view and shows the
 * spinner; setPage, or loadPageSafely, computes a fit-to-screen scale, publishes page size and
 * margins to SDKManager and starts a background render whose result fades in. setHQ, or
 * loadHDSafely, then renders the visible area through addHq, which onLayout drops once the view
 * size changes. Both safe loaders wait while heap use is above 95% of the maximum. mSize,
 * mSourceScale, _currScale and _parentRect are shared by rendering, measuring and layout.
 */
package com.rentalio.bookreader.renderer;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.bookreader.utils.AsyncTask;
import com.rentalio.bookreader.utils.ImageFetcher;
import com.rentalio.bookreader.utils.ImageWorker;
import com.rentalio.bookreader.views.AssetLayout;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.BitmapOptions;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.popup.HighlightActionView;

import java.lang.ref.WeakReference;

/**
 * Abstract base class to handle PDF rendering and page decoration for various
 * document types.
 */
public abstract class PageView extends ViewGroup implements ImageWorker.OnImageLoadedListener {
	/**
	 * Delay in milliseconds before the posted runnable reveals the spinner; zero still defers it
	 * to a later pass of the handler's looper.
	 */
	private static final int PROGRESS_DIALOG_DELAY = 0;

	private static final int HIGHLIGHT_COLOR = 0x805555FF;
	private static final int LINK_COLOR = 0x80FFCC88;
	/**
	 * Alpha is zero, so the background set in the constructor is fully transparent.
	 */
	private static final int BACKGROUND_COLOR = 0x00FFFFFF;
	/**
	 * Told when a whole-page load starts and completes; may be null, and every call checks for
	 * that.
	 */
	private PageLoadListener mListener;

	// The relation between pdf page and the view depends on whether
	// the pdf page is one of two page or 1 complete page.
	private PagePlace pagePlace = PagePlace.RIGHT;

	public enum PagePlace {
		LEFT, RIGHT
	}

	/**
	 * Created on the constructing thread and bound to its looper; used only to post the delayed
	 * spinner reveal.
	 */
	private final Handler mHandler = new Handler();
	protected int mPageNumber;
	protected Point mSize; // Size of page at minimum zoom
	/**
	 * Fit-to-screen factor set by setPage; getCurrScale multiplies it by _currScale.
	 */
	protected float mSourceScale;
	protected ImageView mEntire; // Image representing whole page
	/**
	 * Screen offset of the parent, used by addHq to place this view; releaseResources nulls it,
	 * after which addHq returns at once until setHQ or set_parentRect gives a new rect.
	 */
	private Rect _parentRect = new Rect();
	/**
	 * Zoom relative to the fit scale, set by setScaleInfo; 1 means minimum zoom.
	 */
	private float _currScale = 1;
	/**
	 * Set by setSearchBoxes and cleared only through its setter.
	 */
	private boolean _isSearchRectCollSet = false;
	/**
	 * Spinner child, or null when none is shown; each path that removes it also nulls the field so
	 * later checks see it gone.
	 */
	protected ProgressBar mBusyIndicator;
	/**
	 * Created lazily by addHq and holds the high-resolution render of the visible region.
	 */
	private ImageView mPatch;

	private PointF mOrigPageSize; // Size of page at 100% zoom
	private RectF[] mSearchBoxes;
	private LinkInfo[] mLinks;
	private View mSearchView;
	private Context mContext;
	private boolean mIsBlank;
	private boolean mHighlightLinks;
	public AssetLayout mAssetsViewGroup;
	/**
	 * True from API level HONEYCOMB up; setPage then drops the previous bitmap instead of reusing
	 * it.
	 */
	private boolean mUsingHardwareAcceleration;
	private Bitmap patchBitmap = null;
	BookMarkView bookmarkview;
	private TextView mTextAnnotationDeleteButton;
	private HighlightActionView clientHighlightActionView;
	private int pageLoaderColor;
	private WeakReference<ImageView> zoomedImageViewWeakReference;

	/**
	 * Returns mEntireBm, which onPostExecute clears after a background render, so it is null then;
	 * it still holds the bitmap after a dummy setPage or onImageLoaded.
	 */
	public Bitmap getAllBitmap() {
		return mEntireBm;
	}

	// The approximate scale in use
	public float getCurrScale() {
		// Example: a fit scale of 0.5 zoomed by 2 gives 1.0.
		return _currScale * mSourceScale;
	}

	public PageView(Context c) {
		super(c);
		mContext = c;
		setBackgroundColor(BACKGROUND_COLOR);
		mUsingHardwareAcceleration = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}


	/** Methods meant to be implemented by subclasses */
	protected abstract LinkInfo[] getLinkInfo();

	/**
	 * Renders the region patchX, patchY, patchWidth, patchHeight of the page as laid out at sizeX
	 * by sizeY; both render tasks call it from their background step, the whole-page task with the
	 * full rect and the patch task with the visible part.
	 */
	protected abstract Bitmap drawPage(int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight, float zoom);
	protected abstract Bitmap drawPage(int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight, float zoom, boolean annotFlag);

	protected abstract PDFRenderer getRenderer();

	protected abstract void pageloadstart();

	/**
	 * Called when the 500 ms fade-in of the whole-page image ends, both after a background render
	 * and after onImageLoaded.
	 */
	protected abstract void pageloadfinished();

	protected abstract void bookmarkAdded(BookMarkVO bookmark);

	/**
	 * Called right after setPage creates and attaches the asset layout.
	 */
	protected abstract void assetPageAdded();

	protected abstract void onbookmarkTap(View view);

	/**
	 * Cancels both render tasks, clears both images and removes the spinner, then nulls
	 * _parentRect and mContext; blank, setPage, onMeasure and addHq read the context again from
	 * getContext when they need it.
	 */
	public void releaseResources() {
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}

		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}

		mIsBlank = true;
		mPageNumber = 0;

		if (mEntire != null) {
			mEntire.setImageBitmap(null);
		}

		if (mPatch != null) {
			mPatch.setImageBitmap(null);
		}

		if (mBusyIndicator != null) {
			removeView(mBusyIndicator);
			mBusyIndicator = null;
		}
		_parentRect = null;
		mContext = null;

	}

	/**
	 * Prepares the view for page number page with no image and a spinner in front; unlike
	 * releaseResources it keeps _parentRect and the context.
	 */
	public void blank(int page) {

		if (mContext == null) {
			mContext = getContext();
		}

		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}

		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}

		mIsBlank = true;
		mPageNumber = page;

		// Gives onMeasure a size to fall back on before the first setPage.
		if (mSize == null) {
			mSize = new Point(Utils.getDeviceWidth(mContext), Utils.getDeviceHeight(mContext));
		}

		if (mEntire != null) {
			mEntire.setImageBitmap(null);
		}

		if (mPatch != null) {
			mPatch.setImageBitmap(null);
		}

		// An existing spinner is reused and only moved above the images.
		if (mBusyIndicator == null) {
			mBusyIndicator = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
			mBusyIndicator.setIndeterminate(true);
			mBusyIndicator.bringToFront();
			addView(mBusyIndicator);

		} else {
			mBusyIndicator.bringToFront();
		}
	}

	public void setPageLoadListener(PageLoadListener pageLoadingInterface) {
		mListener = pageLoadingInterface;
	}

	/**
	 * Pending whole-page render; every setPage cancels it and starts a new one.
	 */
	private SafeAsyncTask<Void, Void, LinkInfo[]> mDrawEntire;

	/**
	 * size is the page size at 100% zoom; portraitTypes 2 in landscape fits the page into half the
	 * screen width; isdummyContent shows dummyData instead of rendering; a negative page shows a
	 * blank bitmap without rendering.
	 */
	public void setPage(final int page, PointF size, final int portraitTypes, final boolean isdummyContent, final Bitmap dummyData) {

		// Cancelled first so a late result for the previous page cannot replace the new one.
		if (mDrawEntire != null) {
			mDrawEntire.cancel(true);
			mDrawEntire = null;
		}

		mIsBlank = false;

		mPageNumber = page;

		if ((mEntire == null) && (mContext != null)) {
			mEntire = new OpaqueImageView(mContext);
			mEntire.setScaleType(ImageView.ScaleType.FIT_CENTER);

			addView(mEntire);
		}

		mOrigPageSize = size;
		if (mContext == null) {
			mContext = getContext();
		}

		// Fit scale is the smaller of the two axis ratios. Example: landscape 1920 by 1200 screen,
		// page 600 by 800, portraitTypes 2: width ratio 960 / 600 = 1.6, height ratio 1200 / 800 =
		// 1.5, so 1.5.
		mSourceScale = Math.min(Utils.getDeviceWidth(mContext) / size.x, Utils.getDeviceHeight(mContext)
				/ size.y);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (portraitTypes == 2) {
				mSourceScale = Math.min(Utils.getDeviceWidth(mContext) / 2 / size.x, Utils.getDeviceHeight(mContext)
						/ size.y);

			} else {
				mSourceScale = Math.min(Utils.getDeviceWidth(mContext) / size.x, Utils.getDeviceHeight(mContext)
						/ size.y);

			}
		}

		// Setting Minimum SCale to SDK Manager.

		SDKManager.getInstance().setMinimumScale(mSourceScale);

		// Truncated to whole pixels; with the example above 600 by 800 becomes 900 by 1200.
		final Point newSize = new Point((int) (size.x * mSourceScale), (int) (size.y * mSourceScale));
		mSize = newSize;

		// Publishes the page size and the centering margins to SDKManager before the render
		// starts.
		measureReduceHeight(mSize.y);
		measureReduceWidth(mSize.x);

		// With hardware acceleration the old bitmap is dropped so a new one is allocated below.
		if (mUsingHardwareAcceleration) {
			if (mEntire != null) {
				mEntire.setImageBitmap(null);
				mEntireBm = null;

			}
		}

		// Reuses the bitmap only when its size matches; zero sizes are skipped because
		// createBitmap rejects dimensions that are not positive.
		if ((mEntireBm == null || mEntireBm.getWidth() != newSize.x || mEntireBm.getHeight() != newSize.y) && mSize.x > 0 && mSize.y > 0) {
			mEntireBm = Bitmap.createBitmap(mSize.x, mSize.y, Bitmap.Config.ARGB_8888);
		}

		// A negative page shows the empty bitmap, removes the spinner and returns before any
		// render task or asset layout is created.
		if (page < 0) {
			mEntire.setImageBitmap(mEntireBm);

			if (mBusyIndicator != null) {
				removeView(mBusyIndicator);
				mBusyIndicator = null;
			}

			return;
		}
		// Whole-page render. Before the work it hides mEntire by zeroing its alpha, and
		// onPostExecute fades it back in.
		mDrawEntire = new SafeAsyncTask<Void, Void, LinkInfo[]>() {
			private Bitmap mRenderedBm;

			@Override
			protected void onPreExecute() {

				if (mListener != null) {
					mListener.onPageLoadStart();
				}

				mEntire.setAlpha(0f);
				mEntire.setImageBitmap(null);
				// The spinner is added invisible and revealed by a posted runnable with a 500 ms
				// fade; the runnable checks for null because the result may already have removed
				// it.
				if (mBusyIndicator == null) {

					mBusyIndicator = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
					mBusyIndicator.setIndeterminate(true);
					addView(mBusyIndicator);
					mBusyIndicator.setVisibility(INVISIBLE);

					mHandler.postDelayed(new Runnable() {
						public void run() {
							if (mBusyIndicator != null) {
								mBusyIndicator.setAlpha(0);
								mBusyIndicator.setVisibility(VISIBLE);
								mBusyIndicator.animate().alpha(1).setDuration(500);
								mBusyIndicator.bringToFront();
							}
						}
					}, PROGRESS_DIALOG_DELAY);
				}
			}

			@Override
			protected LinkInfo[] doInBackground(Void... params) {
				Log.d("SAN", "getCurrScale()--->" + getCurrScale());
				Log.d("SAN", "_currScale--->" + _currScale);
				Log.d("SAN", "mSourceScale--->" + mSourceScale);
				SDKManager.getInstance().setmContainerWidth(mSize.x);
				SDKManager.getInstance().setmContainerHeight(mSize.y);
				mRenderedBm = drawPage(mSize.x, mSize.y, 0, 0, mSize.x, mSize.y, getCurrScale());
				return getLinkInfo();

			}

			@Override
			protected void onPostExecute(LinkInfo[] result) {

				// Shows the rendered bitmap, removes the spinner, fades the image in and stores
				// the links; the field is then nulled, so only the image view still refers to the
				// bitmap and the next setPage allocates a new one.
				mEntireBm = mRenderedBm;
				removeView(mBusyIndicator);
				mBusyIndicator = null;
				if (mEntire != null && mEntireBm != null) {
					mEntire.setImageBitmap(mEntireBm);

					mEntire.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							pageloadfinished();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});

				}

				if (mListener != null) {
					mListener.onPageLoadComplete();
				}

				mLinks = result;

				if (mAssetsViewGroup != null) {
					mAssetsViewGroup.setVisibility(View.VISIBLE);
				}

				
				if (mEntireBm != null) {
					mEntireBm = null;
				}

				postInvalidate();
			}

			// The whole-page task reports 2, the patch task 1.
			@Override
			public int getPriority() {

				return 2;
			}
		};

		// Real content runs on the urgent pool from HONEYCOMB up and with a null executor on older
		// versions.
		if (!isdummyContent) {
			if (mEntire != null) {
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					mDrawEntire.safeExecute(null, new Void[]{null});
				else
					mDrawEntire.safeExecute(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new Void[]{null});
			}
		} else {

			// Dummy path: the caller's bitmap is shown at once, the listener gets completion
			// without a start call, and layout and redraw are requested on a later looper pass.
			mEntireBm = dummyData;
			mEntire.setImageBitmap(mEntireBm);

			if (mListener != null) {
				mListener.onPageLoadComplete();
			}
			if (mAssetsViewGroup != null) {
				mAssetsViewGroup.setVisibility(View.VISIBLE);
			}

			post(new Runnable() {

				@Override
				public void run() {

					mEntire.requestLayout();
					requestLayout();

					invalidate();
				}

			});

		}

		if (mSearchView == null && mContext != null) {
			new Paint();
		}

		// Asset layout is created once per view and stays invisible until a page finishes loading,
		// then the subclass is told through assetPageAdded.
		if (mAssetsViewGroup == null && mContext != null && mEntire != null) {

			mAssetsViewGroup = new AssetLayout(getContext());
			mAssetsViewGroup.setWillNotDraw(false);
			mAssetsViewGroup.setVisibility(View.INVISIBLE);
			addView(mAssetsViewGroup);

			assetPageAdded();

		}

		// On the first dummy call the layout did not yet exist when it was shown above, so it is
		// made visible here.
		if (isdummyContent) {

			if (mAssetsViewGroup != null) {
				mAssetsViewGroup.setVisibility(View.VISIBLE);
			}

		}

	}

	public void loadPageFromBitmap() {

	}

	/**
	 * Needs the asset layout created by setPage; before that the field is null.
	 */
	public void addAssetToView(View v) {
		mAssetsViewGroup.addChildAccordingToScale(v);

	}

	/**
	 * Stores the boxes and sets the flag; a redraw is requested only when a search view exists.
	 */
	public void setSearchBoxes(RectF searchBoxes[]) {
		_isSearchRectCollSet = true;

		mSearchBoxes = searchBoxes;
		if (mSearchView != null) {
			mSearchView.postInvalidate();
		}
	}

	public void addAssets(View v) {
		mAssetsViewGroup.addChildAccordingToScale(v);

		mAssetsViewGroup.postInvalidate();
	}

	public void setLinkHighlighting(boolean f) {
		mHighlightLinks = f;
		if (mSearchView != null) {
			mSearchView.invalidate();
		}
	}

	/**
	 * Uses the parent's size for exact and at-most specs and falls back to mSize only when
	 * unspecified, so blank or setPage must have set mSize first; overlays are measured to fill
	 * the view.
	 */
	@Override
	protected void onMeasure(int parentWidth, int parentHeight) {
		int x, y;
		switch (View.MeasureSpec.getMode(parentWidth)) {
			case View.MeasureSpec.UNSPECIFIED:
				x = mSize.x;
				break;
			default:
				x = View.MeasureSpec.getSize(parentWidth);
		}
		switch (View.MeasureSpec.getMode(parentHeight)) {
			case View.MeasureSpec.UNSPECIFIED:
				y = mSize.y;
				break;
			default:
				y = View.MeasureSpec.getSize(parentHeight);
		}

		setMeasuredDimension(x, y);

		if (mAssetsViewGroup != null && mAssetsViewGroup.getParent() != null) {

			measureChild(mAssetsViewGroup, View.MeasureSpec.makeMeasureSpec(x, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(y, View.MeasureSpec.EXACTLY));
		}

		if (mBusyIndicator != null) {
			if (mContext == null) {
				mContext = getContext();
			}
			// The spinner is limited to half the smaller screen side, for example 540 on a 1080 by
			// 1920 screen.
			int leastDimension = Math.min(Utils.getDeviceWidth(mContext), Utils.getDeviceHeight(mContext)) / 2;
			// ORing a non-negative size with AT_MOST gives the same spec as makeMeasureSpec.
			mBusyIndicator.measure(leastDimension | View.MeasureSpec.AT_MOST, leastDimension
					| View.MeasureSpec.AT_MOST);
		}

		if (bookmarkview != null) {
			measureChild(bookmarkview, View.MeasureSpec.makeMeasureSpec(x, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(y, View.MeasureSpec.EXACTLY));
		}

		if (mTextAnnotationDeleteButton != null) {
			measureChild(mTextAnnotationDeleteButton, View.MeasureSpec.makeMeasureSpec(x, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(y, View.MeasureSpec.EXACTLY));
		}
	}

	/**
	 * Images fill the view, the spinner is centered and the overlays are placed; the patch is kept
	 * only while the view has the size it was rendered for.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left;
		int h = bottom - top;

		if (mEntire != null) {
			mEntire.layout(0, 0, w, h);
		}

		if (mSearchView != null) {
			mSearchView.layout(0, 0, w, h);
		}

		if (mAssetsViewGroup != null) {
			// Asset scale follows the laid-out size: a 900 by 1200 view over a 600 by 800 page
			// gives min(1.5, 1.5) = 1.5, also sent to GlobalDataManager.
			float currentScale = Math.min((float) getWidth() / getOrigPageSize().x, (float) getHeight() / getOrigPageSize().y);
			 mAssetsViewGroup.setScale(currentScale);
			GlobalDataManager.getInstance().setScale(currentScale);
			mAssetsViewGroup.layout(0, 0, w, h);
		}

		if (mPatchViewSize != null) {
			if (mPatchViewSize.x != w || mPatchViewSize.y != h) {
				// Zoomed since patch was created
				mPatchViewSize = null;
				mPatchArea = null;
				if (mPatch != null) {
					mPatch.setImageBitmap(null);
				}
			} else {
				mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
			}
		}

		if (mBusyIndicator != null) {
			int bw = mBusyIndicator.getMeasuredWidth();
			int bh = mBusyIndicator.getMeasuredHeight();

			// Centered: w 900 and bw 100 give left 400 and right 500.
			mBusyIndicator.layout((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
		}

		if (bookmarkview != null) {
			// The bookmark's layout box is 110 by 90 at the left, and setX moves it so it starts
			// 115 px from the right edge; with w 900 it spans 785 to 895.
			bookmarkview.setX(w - 115);
			bookmarkview.layout(0, 0, 110, 90);
		}

		if (mTextAnnotationDeleteButton != null) {
			mTextAnnotationDeleteButton.setX(w/2);

			mTextAnnotationDeleteButton.setY(h - 100);
			// The layout box is 200 px wide, centered horizontally, and covers the bottom 200 px;
			// the setX and setY calls just before add a translation worked out from the button's
			// previous position.
			mTextAnnotationDeleteButton.layout(w / 2 - 100, h - 100 - 100, w / 2 + 100, h);
		}

	}

	/**
	 * Stores the parent rect and then renders the patch through the memory-gated path.
	 */
	public void setHQ(Rect rectOFView) {

		_parentRect = rectOFView;

		loadHDSafely();
	}

	/**
	 * Works out which part of this view is on screen, in view-local coordinates, and renders only
	 * that part. Example: view left at -300 and 1800 wide on a 1080 wide screen: view area -300 to
	 * 1500, intersection 0 to 1080, offset by 300 to 300 to 1380.
	 */
	public void addHq() {

		if (_parentRect == null) {
			return;
		}

		Rect viewArea = new Rect(getLeft() + _parentRect.left, getTop() + _parentRect.top, getRight()
				+ _parentRect.left, getBottom() + _parentRect.top);
		if (mContext == null) {
			mContext = getContext();
		}

		Point patchViewSize = new Point(viewArea.width(), viewArea.height());
		Rect patchArea = new Rect(0, 0, Utils.getDeviceWidth(mContext), Utils.getDeviceHeight(mContext));

		// Intersect and test that there is an intersection
		if (!patchArea.intersect(viewArea))
			return;

		// Offset patch area to be relative to the view top left
		patchArea.offset(-viewArea.left, -viewArea.top);

		// Renders again only when the visible area or the view size changed since the last patch;
		// after removeHq both are null, so this is true.
		boolean update = !patchArea.equals(mPatchArea) || !patchViewSize.equals(mPatchViewSize);

		// Update patch

		if (update) {

			// Cancel pending render task
			if (mDrawPatch != null) {
				mDrawPatch.cancel(true);
				mDrawPatch = null;
			}

			if (mPatch == null) {
				mPatch = new OpaqueImageView(mContext);
				mPatch.setScaleType(ImageView.ScaleType.FIT_CENTER);

				addView(mPatch);
				// Keeps assets above the newly added patch.
				if (mAssetsViewGroup != null) {
					mAssetsViewGroup.bringToFront();
				}
			}

			Bitmap bm = null;
			try {
				System.gc();
				// Each dimension is at least 1 pixel, because createBitmap rejects zero.
				bm = Bitmap.createBitmap(patchArea.width() > 0 ? patchArea.width() : 1, patchArea.height() > 0 ? patchArea
						.height() : 1, Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Renders the visible region with the full view size as page size; the result is
			// installed only when the view is no longer at its minimum-zoom size mSize, otherwise
			// the whole-page image is enough and the result is discarded.
			mDrawPatch = new SafeAsyncTask<PatchInfo, Void, PatchInfo>() {

				@Override
				protected PatchInfo doInBackground(PatchInfo... v) {

					v[0].mBm = drawPage(v[0].patchViewSize.x, v[0].patchViewSize.y, v[0].patchArea.left, v[0].patchArea.top, v[0].patchArea.width(), v[0].patchArea.height(), getCurrScale());
					return v[0];
				}

				@Override
				protected void onPostExecute(PatchInfo result) {

					Rect viewArea = new Rect(getLeft() + _parentRect.left, getTop() + _parentRect.top, getRight()
							+ _parentRect.left, getBottom() + _parentRect.top);

					if (viewArea.width() != mSize.x || viewArea.height() != mSize.y) {
						// Recorded so onLayout can tell whether the patch still fits the view.
						mPatchViewSize = result.patchViewSize;
						mPatchArea = result.patchArea;
						mPatch.setImageBitmap(result.mBm);
						mPatch.layout(mPatchArea.left, mPatchArea.top, mPatchArea.right, mPatchArea.bottom);
						invalidate();
						mPatch.invalidate();
					}
				}

				@Override
				public int getPriority() {
					return 1;
				}

			};

			if (mPatch != null) {
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					mDrawPatch.safeExecute(null, new PatchInfo[]{new PatchInfo(bm, patchViewSize, patchArea)});
				else
					mDrawPatch.safeExecute(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT, new PatchInfo[]{new PatchInfo(bm, patchViewSize,
							patchArea)});
			}
		}
	}

	/**
	 * Cancels and clears the patch; the next addHq renders it again.
	 */
	public void removeHq() {

		// Release the HQ patch bitmap
		if (mDrawPatch != null) {
			mDrawPatch.cancel(true);
			mDrawPatch = null;
		}

		mPatchViewSize = null;
		mPatchArea = null;
		if (mPatch != null) {
			mPatch.setImageBitmap(null);
		}
	}

	public int getPage() {
		return mPageNumber;
	}

	public Rect get_parentRect() {
		return _parentRect;
	}

	public void set_parentRect(Rect _parentRect) {
		this._parentRect = _parentRect;
	}

	public PagePlace getPagePlace() {
		return pagePlace;
	}

	public void setPagePlace(PagePlace pagePlace) {
		this.pagePlace = pagePlace;
	}

	/**
	 * Only stored; getCurrScale uses it from the next render on.
	 */
	public void setScaleInfo(float currS) {
		_currScale = currS;
	}

	public PointF getOrigPageSize() {
		return mOrigPageSize;
	}

	public Point getSize() {
		return mSize;
	}

	/**
	 * Asks for finalization and garbage collection; the runtime treats both as hints.
	 */
	public static void freeMemory() {
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
	}

	/**
	 * When the heap is above the threshold, a daemon thread calls gc every 3 s until it drops,
	 * then messages a Handler bound to the caller's looper, which runs setPage on that thread;
	 * otherwise setPage runs at once. The caller must be on a looper thread.
	 */
	public void loadPageSafely(final int currentPage, final PointF size, final int portraitTypes, final boolean isdummyContent, final Bitmap dummyData) {

		Handler h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				setPage(currentPage, size, portraitTypes, isdummyContent, dummyData);
				super.handleMessage(msg);
			}
		};

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				while (isHeapOutOfMemory()) {
					System.gc();
					try {
						Thread.sleep(3000);
						Log.i("maxHeap", "delay here ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				h.sendEmptyMessage(100);
			}
		});
		t.setDaemon(true);

		if (isHeapOutOfMemory()) {
			t.start();
		} else {

			setPage(currentPage, size, portraitTypes, isdummyContent, dummyData);
		}

	}

	/**
	 * Same memory wait as loadPageSafely, ending in addHq instead of setPage.
	 */
	public void loadHDSafely() {

		Handler h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				addHq();
				super.handleMessage(msg);
			}
		};

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				while (isHeapOutOfMemory()) {

					Log.i("maxHeap", "continue..");
					System.gc();
					try {
						Thread.sleep(3000);
						Log.i("maxHeap", "delay here ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				h.sendEmptyMessage(100);
			}
		});
		t.setDaemon(true);

		if (isHeapOutOfMemory()) {
			t.start();
		} else {

			addHq();
		}

	}

	public boolean isHeapOutOfMemory() {

		Runtime runTime = Runtime.getRuntime();
		// Whole megabytes from integer division. Example: a 256 MB max gives a threshold of 243.2,
		// so 244 MB of heap in use counts as out of memory. The heap in use is totalMemory minus
		// freeMemory.
		long totalMemory = runTime.maxMemory() / 1024 / 1024;
		return ((runTime.totalMemory() - runTime.freeMemory()) / 1024 / 1024) > (totalMemory * 0.95);

	}

	/**
	 * Bitmap behind mEntire; setPage reuses it when its size matches, and a finished background
	 * render clears it.
	 */
	private Bitmap mEntireBm;

	public boolean isSearchRectCollSet() {
		return _isSearchRectCollSet;
	}

	public void setSearchRectCollSet(boolean isSearchRectCollSet) {
		this._isSearchRectCollSet = isSearchRectCollSet;
	}

	/**
	 * Called by the image worker; only a non-null drawable with a bitmap counts, and success and
	 * imageView are ignored. It shows the assets and fades mEntire in but does not set the bitmap
	 * on it.
	 */
	@Override
	public void onImageLoaded(boolean success, ImageView imageView, BitmapDrawable drawable) {

		if (drawable != null && drawable.getBitmap() != null) {

			mEntireBm = drawable.getBitmap();

			removeView(mBusyIndicator);
			mBusyIndicator = null;

			if (mAssetsViewGroup != null) {
				mAssetsViewGroup.setVisibility(View.VISIBLE);
			}

			mEntire.setVisibility(View.VISIBLE);
			mEntire.animate().alpha(1).setDuration(500).setListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					pageloadfinished();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});

			if (bookmarkview != null) {
				bookmarkview.bringToFront();
			}
			if (mTextAnnotationDeleteButton != null) {
				mTextAnnotationDeleteButton.bringToFront();
			}

		}
	}

	/**
	 * Used to immediately stop work on setImage()
	 */
	public void cancelWork() {

		// Also clears the bitmap shown by mEntire.
		ImageWorker.cancelWork(mEntire);
		if (mEntire != null) {
			mEntire.setImageBitmap(null);
		}
	}

	protected class LoadImageAsyncTask extends AsyncTask<Void, Void, Boolean> {

		String cacheKey;
		int pagePosition;
		BitmapOptions options;
		ImageFetcher mimageFetcher;

		public LoadImageAsyncTask(String cacheKey, int pagePosition, BitmapOptions options, ImageFetcher imageFetcher) {
			this.cacheKey = cacheKey;
			this.pagePosition = pagePosition;
			this.options = options;
			this.mimageFetcher = imageFetcher;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Log.d("doInBackgroundcalled", "" + pagePosition);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
		}

	}

	class OpaqueImageView extends ImageView {
		public OpaqueImageView(Context context) {
			super(context);
		}
	}

	/**
	 * Reports the view as opaque whatever it draws, so the framework may skip drawing what lies
	 * behind it.
	 */
	@Override
	public boolean isOpaque() {
		return true;
	}

	/**
	 * The view must be a BookMarkView or the cast throws; onLayout places it at the top right.
	 */
	public void addBookmark(View vw) {
		bookmarkview = (BookMarkView) vw;

		addView(bookmarkview);

	}

	/**
	 * onLayout places it at the bottom center.
	 */
	public void addTextAnnotationDeleteButton(TextView vw) {
		mTextAnnotationDeleteButton = vw;

		addView(mTextAnnotationDeleteButton);

	}

	/**
	 * Stores the page width and the side margin that centers the book. Example: landscape tablet
	 * in two-page mode, 1920 screen, width 900: book 1800, 120 left over, 60 per side; a book
	 * wider than the screen gives 0.
	 */
	private void measureReduceWidth(int width) {
		SDKManager.getInstance().setPdfPageWidth(width);

		int bookWidth = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// in landscape on tablets, two pages are shown side by side unless in one-page mode
			if (!Utils.IsDeviceTypeMobile(getContext())
					&& !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
				bookWidth = width * 2;
			} else
				bookWidth = width;
		} else {
			bookWidth = width;
		}

		int widthReduced = Utils.getDeviceWidth(mContext) - bookWidth;
		if (widthReduced > 0) {
			SDKManager.getInstance().setWidthToBeReduced(widthReduced / 2);
		} else {
			SDKManager.getInstance().setWidthToBeReduced(0);
		}
	}

	/**
	 * Same for height: a 1200 screen and a 1100 page give 50 above and below; a page as tall as or
	 * taller than the screen gives 0.
	 */
	private void measureReduceHeight(int height) {
		SDKManager.getInstance().setPdfPageHeight(height);

		int heightReduced = Utils.getDeviceHeight(mContext) - height;
		if (heightReduced > 0) {
			SDKManager.getInstance().setHeightToBeReduced(heightReduced / 2);
		} else {
			SDKManager.getInstance().setHeightToBeReduced(0);
		}
	}

	/**
	 * Carries the patch bitmap, view size and area from addHq to the background render and back to
	 * onPostExecute.
	 */
	class PatchInfo {
		public PatchInfo(Bitmap mBm, Point pViewSize, Rect pArea) {
			this.mBm = mBm;
			patchViewSize = pViewSize;
			patchArea = pArea;
		}

		public Bitmap mBm;
		public Point patchViewSize;
		public Rect patchArea;

	}

	private SafeAsyncTask<PatchInfo, Void, PatchInfo> mDrawPatch;
	/**
	 * Set when a patch is shown and nulled when onLayout or removeHq drops it; null means there is
	 * no patch.
	 */
	private Rect mPatchArea;
	private Point mPatchViewSize;

}
