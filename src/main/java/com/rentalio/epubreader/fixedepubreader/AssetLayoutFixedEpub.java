/*
 * Draws sticky-note buttons over a fixed-layout page and lets the user drag them to new spots.
 * updateView clears the overlay, fetches the page's highlights from SDKManager and passes each
 * note-only entry to addNoteView, which places a button using the stored position, the scale from
 * setScale and the top of the FixedEpubWebView found in the parent FrameLayout. A long press
 * starts a drag carrying the button as local state and records it in mClickedStickyNote and in
 * GloabalDataHolderFixedEpub. The overlay's onDrag then turns the drop point into unscaled page
 * coordinates, pulls icons dropped near an edge back inside, stores the result and broadcasts it
 * through GlobalDataManager.
 */
package com.rentalio.epubreader.fixedepubreader;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.views.highlight.IStickyNoteListener;
import com.rentalio.bookreader.views.highlight.StickyNoteButton;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.fixedepubreader.Utility.GloabalDataHolderFixedEpub;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;

import java.util.ArrayList;

/**
 * Overlay that must sit in a FrameLayout holding a FixedEpubWebView and, for drops, a LinearLayout
 * bookmark strip, since the placement and drop code look both up among its siblings.
 */
public class AssetLayoutFixedEpub extends RelativeLayout implements View.OnDragListener, View.OnLongClickListener
{
	/*Scale applied to the stored note positions when placing the note buttons*/
	private float _scale=1.0f;
	/**
	 * Button picked up by the most recent long press; a drop moves it only if the drag's local
	 * state is this same object.
	 */
	private StickyNoteButton mClickedStickyNote;
	private int cvWidth, cvHeight;
	private int cvLeft, cvRight, cvTop, cvBottom;

	public AssetLayoutFixedEpub(Context context) {
		super(context);
		initViews();
	}

	public AssetLayoutFixedEpub(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public AssetLayoutFixedEpub(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

	}

	/**
	 * Every constructor ends here so the overlay is its own drag target and receives the drop
	 * events for the notes it hosts.
	 */
	private void initViews() {
		setOnDragListener(this);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/**
	 * Only addNoteView reads this scale; drops convert with the scale kept in
	 * GloabalDataHolderFixedEpub instead.
	 */
	public void setScale(float _scale)
	{
		this._scale=_scale;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	/**
	 * Empties the overlay so a rebuild starts with no buttons.
	 */
	public void addAndRemoveViews()
	{
		removeAllViews();
		removeAllViewsInLayout();

	}


	/**
	 * Rebuilds the page's note buttons from scratch, so calling it twice for the same page does
	 * not stack duplicate buttons.
	 */
	public void updateView(String pageindex,boolean isAdding)
	{
		addAndRemoveViews();
			ArrayList<HighlightVO> highlightArrayList = SDKManager.getInstance().getAllHighlightVO(pageindex);

			if (highlightArrayList != null)
			{

				for ( int i=0;i<highlightArrayList.size();i++)
				{
					// Only entries with note text and no highlighted text get a button here, so
					// plain text highlights and notes attached to a text highlight are skipped.
					if( !highlightArrayList.get(i).getNoteData().isEmpty() && highlightArrayList.get(i).getHighlightedText().isEmpty())
					{
						StickyNoteButton stickyNoteButton=new StickyNoteButton(getContext());
						HighlightVO highlightVO = highlightArrayList.get(i);
						stickyNoteButton.setData(highlightVO,false);

						if( stickyNoteButton !=null)
						{
							// The local ID is stored boxed as a Long; the long-press code turns it
							// back into a string for the clip label and item text.
							stickyNoteButton.setTag(Long.valueOf(highlightVO.getLocalID()));
							stickyNoteButton.setListener(new IStickyNoteListener() {
								@Override
								public boolean onDragStart(DragEvent me) {
									return false;
								}

								@Override
								public void onStickyNoteSingleTapConfirmed(StickyNoteButton stickyNoteButton) {
									GlobalDataManager.getInstance().broadcastNotetaped(stickyNoteButton.getData());
								}

								@Override
								public void onLongPress(StickyNoteButton stickyNoteButton) {

									// Recorded before the drag starts so the drop handler can
									// match it against the drag's local state.
									mClickedStickyNote = stickyNoteButton;
									GloabalDataHolderFixedEpub.getInstance().setCurrentStickyNoteMoved(mClickedStickyNote);

									String tag = String.valueOf(stickyNoteButton.getTag());
									DragShadowBuilder shadowBuilder = new DragShadowBuilder(
											stickyNoteButton);
									ClipData.Item item = new ClipData.Item(tag);
									String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
									ClipData dragData = new ClipData(stickyNoteButton.getTag().toString(), clipDescription, item);
									// The button itself is passed as local state, which is what
									// ACTION_DROP compares and ACTION_DRAG_ENDED makes visible
									// again.
									stickyNoteButton.startDrag(dragData, shadowBuilder, stickyNoteButton, 0);
									// Hides the original while the shadow follows the finger.
									stickyNoteButton.setVisibility(INVISIBLE);
								}
							});
						}
						addNoteView(stickyNoteButton,highlightVO);

					}
				}
			}
	}

	public void addNoteView(StickyNoteButton imgButton, HighlightVO highlightVO)
	{
		// Takes the last FixedEpubWebView child of the parent frame, whose top offset puts page
		// coordinates into this overlay's frame.
		FrameLayout flowLayout = (FrameLayout) getParent();
		FixedEpubWebView mWebViewPager = null;
		for (int i = 0; i < flowLayout.getChildCount(); i++)
		{
			if (flowLayout.getChildAt(i) instanceof FixedEpubWebView)
			{
				mWebViewPager = (FixedEpubWebView) flowLayout.getChildAt(i);
			}

		}

		// Note icon size scaled from the base dpi to the device dpi
		int currentDensity = getContext().getResources().getDisplayMetrics().densityDpi;
		float currentDisplayDensity = currentDensity * 1.0f;
		float standardDpi = PlayerUIConstants.BASE_DPI * 1.0f;

		// Icon size grows with screen density relative to the base dpi; on a screen at twice the
		// base dpi the button is twice the resource value in pixels.
		int widthPix = (int) (getContext().getResources().getInteger(R.integer.note_highlight_ic_size) * currentDisplayDensity / standardDpi);
		int heightPix = (int) (getContext().getResources().getInteger(R.integer.note_highlight_ic_size) * currentDisplayDensity / standardDpi);

		imgButton.setLongClickable(true);
		imgButton.setOnLongClickListener(this);

		// Stored coordinates are the icon's center in unscaled page units, so they are scaled and
		// then moved back half an icon; x 100 at scale 1.5 with a 60 px icon gives 150 - 30 = 120.
		imgButton.setX(highlightVO.getX() * _scale - widthPix / 2.0f);
		// The web view's top is added because the overlay measures from the frame's top, not the
		// page's.
		imgButton.setY(highlightVO.getY() * _scale + mWebViewPager.getTop() - heightPix / 2.0f);


		postInvalidate();
		requestLayout();

		addView(imgButton);
	}

	@Override
	public boolean onDrag(View v, DragEvent event)
	{

		switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				// Only plain-text drags, the kind the long press builds, are accepted; returning
				// false means this overlay gets no further events for that drag.
				if (event.getClipDescription().hasMimeType(
						ClipDescription.MIMETYPE_TEXT_PLAIN)) {
					return true;
				} else {
					return false;
				}
			case DragEvent.ACTION_DRAG_ENTERED:
				v.invalidate();
				return true;
			case DragEvent.ACTION_DRAG_LOCATION:

				return true;
			case DragEvent.ACTION_DRAG_EXITED:
				// When both coordinates read zero, the note held in the global holder is broadcast
				// with its stored position unchanged.
				if ((event.getY() == 0) && (event.getX() == 0)) {
					GlobalDataManager.getInstance().broadcastOnNoteDragListener(GloabalDataHolderFixedEpub.getInstance().getCurrentStickyNoteMoved().getData());
				}
				return true;
			case DragEvent.ACTION_DROP:


				FrameLayout flowLayout = (FrameLayout) getParent();
				FixedEpubWebView mWebViewPager = null;
				LinearLayout ivBookMarked = null;
				for (int i = 0; i < flowLayout.getChildCount(); i++) {
					if (flowLayout.getChildAt(i) instanceof FixedEpubWebView) {
						mWebViewPager = (FixedEpubWebView) flowLayout.getChildAt(i);
					} else if (flowLayout.getChildAt(i) instanceof LinearLayout) {
						ivBookMarked = (LinearLayout) flowLayout.getChildAt(i);
					}
				}
				// The note moves only when the dropped object is the long-pressed button and the
				// point is outside the bookmark zone; any other drop takes the else branch.
				if (mClickedStickyNote != null && mClickedStickyNote == event.getLocalState() && !isItersectBookmark(ivBookMarked, event))
				{
					HighlightVO highlightVO = mClickedStickyNote.getData();
					// Converts the drop point to unscaled page units; a drop at y 500 with the web
					// view top at 100 and scale 2 stores (500 - 100) / 2 = 200.
					highlightVO.setX(event.getX() / GloabalDataHolderFixedEpub.getInstance().getScaleForFixedEpub());
					highlightVO.setY((event.getY() - mWebViewPager.getTop()) / GloabalDataHolderFixedEpub.getInstance().getScaleForFixedEpub());
					updateStickyNoteAfterDrag(event);
				}
				else
				{
					// Dropped over the bookmark area
					GlobalDataManager.getInstance().broadcastOnNoteDragListener(GloabalDataHolderFixedEpub.getInstance().getCurrentStickyNoteMoved().getData());
				}

				return true;
			case DragEvent.ACTION_DRAG_ENDED:
				// Runs for completed and cancelled drags alike, so the button hidden at long press
				// always reappears.
				if (event.getLocalState() instanceof View) {
					((View) event.getLocalState()).setVisibility(VISIBLE);
				}
				return true;

			default:
				// Unknown actions fall through to return false.
				Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
				break;
		}

		return false;
	}
	/**
	 * True when the drop is right of the bookmark strip's left edge and above its height plus half
	 * an icon; with the strip at x 900, 80 px tall and a 60 px icon, a drop at (950, 100) hits
	 * since 100 < 110.
	 */
	private boolean isItersectBookmark(View view, DragEvent dragEvent) {
		float eventX = view.getX();
		float eventHeight = view.getHeight();

		int widthPix = (int) (getContext().getResources().getInteger(R.integer.note_highlight_ic_size) * (getContext().getResources().getDisplayMetrics().densityDpi * 1.0f)/(PlayerUIConstants.BASE_DPI *1.0f));

		if (eventX < dragEvent.getX() && (widthPix / 2 + eventHeight) > dragEvent.getY())
			return true;
		else
			return false;
	}
	/**
	 * Finishes a drop after onDrag has already written the unscaled drop point into the note, and
	 * chooses between keeping that point and pulling the icon away from the page edges.
	 */
	private void updateStickyNoteAfterDrag(DragEvent dragEvent)
	{

		HighlightVO highlightVO = mClickedStickyNote.getData();

		RelativeLayout parentRl = (RelativeLayout) mClickedStickyNote.getParent();
		if (parentRl != null)
		{
			int paddingDrawableX = mClickedStickyNote.getWidth() / 2;
			int paddingDrawableY = mClickedStickyNote.getHeight() / 2;
			Point drawableCenter = new Point((int) highlightVO.getX(), (int) highlightVO.getY());
			Point dropedPoint = new Point((int) dragEvent.getX(), (int) dragEvent.getY());
			// Inner area in overlay pixels where the icon fits as dropped; a 60x60 button in a
			// 1000x1500 overlay gives Rect(15, 30, 970, 1470).
			Rect holderRect = new Rect(paddingDrawableX / 2 + 0, 0 + paddingDrawableY, parentRl.getWidth() - paddingDrawableX, parentRl.getHeight() - paddingDrawableY);
			// Rect.contains includes the left and top edges but excludes the right and bottom, and
			// an empty rect contains nothing.
			boolean isContainStickyNote = checkCornersIfStickyNoteButtonSpaceAvail(dropedPoint, holderRect);

			FrameLayout flowLayout = (FrameLayout) getParent();
			FixedEpubWebView mWebViewPager = null;
			for (int i = 0; i < flowLayout.getChildCount(); i++) {
				if (flowLayout.getChildAt(i) instanceof FixedEpubWebView) {
					mWebViewPager = (FixedEpubWebView) flowLayout.getChildAt(i);
				}

			}

			// Keeps the unscaled point set in onDrag, truncated to whole units by the Point it
			// passed through.
			if (isContainStickyNote) {
				highlightVO.setX(drawableCenter.x);
				highlightVO.setY(drawableCenter.y);

			} else
			{

			/*
			Handling NOTE TAG/ICON DROP for FixedEpub: keep the icon inside the page edges.
			*/
				float density = getContext().getResources().getDisplayMetrics().densityDpi;

				float height_density_fl = density * 1.0f;
				float height_denstiy_fl = PlayerUIConstants.BASE_DPI * 1.0f;

				int widthPix = (int) (getContext().getResources().getInteger(R.integer.note_highlight_ic_size) * height_density_fl / height_denstiy_fl);
	            int heightPix = (int) (getContext().getResources().getInteger(R.integer.note_highlight_ic_size) * height_density_fl / height_denstiy_fl);

				// Corners are tested before edges, and each branch moves the point half an icon
				// inward from the edges it is near. A point that matches no branch keeps the
				// drop point.
				if (dropedPoint.x < widthPix && dropedPoint.y < heightPix)
				{
					// Top-left corner example: a drop at (10, 20) with a 60 px icon becomes (40,
					// 50).
					highlightVO.setX(dropedPoint.x + widthPix / 2);
					highlightVO.setY(dropedPoint.y + heightPix / 2);
				}
				else if (dropedPoint.x > mWebViewPager.getWidth() - widthPix && dropedPoint.y < heightPix)
				{
					highlightVO.setX(dropedPoint.x - widthPix / 2);
					highlightVO.setY(dropedPoint.y + heightPix / 2);
				}
				else if (dropedPoint.x > mWebViewPager.getWidth() - widthPix && dropedPoint.y > mWebViewPager.getHeight() - heightPix)
				{
					highlightVO.setX(dropedPoint.x - widthPix / 2);
					highlightVO.setY(dropedPoint.y - heightPix / 2);
				}
				else if (dropedPoint.x < widthPix && dropedPoint.y > mWebViewPager.getHeight() - heightPix)
				{
					highlightVO.setX(dropedPoint.x + widthPix / 2);
					highlightVO.setY(dropedPoint.y - heightPix / 2);
				}
				else if (dropedPoint.x < widthPix && dropedPoint.y > heightPix && dropedPoint.y < mWebViewPager.getHeight() - heightPix)
				{
					highlightVO.setX(dropedPoint.x + widthPix / 2);
					highlightVO.setY(dropedPoint.y);
				}
				else if (dropedPoint.x > widthPix && dropedPoint.y < heightPix && dropedPoint.x < mWebViewPager.getWidth() - widthPix)
				{
					highlightVO.setX(dropedPoint.x);
					highlightVO.setY(dropedPoint.y + heightPix / 2);
				}
				else if (dropedPoint.x > mWebViewPager.getWidth() - widthPix && dropedPoint.y > heightPix && dropedPoint.y < mWebViewPager.getHeight() - heightPix)
				{
					highlightVO.setX(dropedPoint.x - widthPix / 2);
					highlightVO.setY(dropedPoint.y);
				}
				else if (dropedPoint.x > widthPix && dropedPoint.y > mWebViewPager.getHeight() - heightPix && dropedPoint.x < mWebViewPager.getWidth() - widthPix)
				{
					highlightVO.setX(dropedPoint.x);
					highlightVO.setY(dropedPoint.y - heightPix / 2);
				}
				else
				{
					highlightVO.setX(dropedPoint.x);
					highlightVO.setY(dropedPoint.y);
				}
				// The edge branches work in overlay pixels, so the result is converted to unscaled
				// page units afterward, just as onDrag does.
				highlightVO.setX(highlightVO.getX() / GloabalDataHolderFixedEpub.getInstance().getScaleForFixedEpub());
				highlightVO.setY( (highlightVO.getY() - mWebViewPager.getTop()) / GloabalDataHolderFixedEpub.getInstance().getScaleForFixedEpub());

			}

			// Appends the updated note to the list SDKManager returns for its folio ID, then
			// broadcasts it so listeners can save or redraw.
			SDKManager.getInstance().getAllHighlightVO(highlightVO.getFolioID()).add(highlightVO);
			GlobalDataManager.getInstance().broadcastOnNoteDragListener(highlightVO);
		}
	}
	/**
	 * Thin wrapper around Rect.contains, with the point as the first argument and the area as the
	 * second.
	 */
	private boolean checkCornersIfStickyNoteButtonSpaceAvail(Point to, Rect from) {
		return from.contains(to.x, to.y);
	}

	/**
	 * Returning false leaves the long click unconsumed, so the button's own long-press handling
	 * still runs.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Not consuming touches lets a touch that misses every note button go on to the views
		// beneath this overlay in the parent frame.
		return false;
	}
}
