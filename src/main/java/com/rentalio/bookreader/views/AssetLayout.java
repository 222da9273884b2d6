/*
 * Lays out page asset views at positions and sizes scaled by a zoom factor, and draws highlights,
 * pen strokes and an audio-sync marker over them. setScale stores the factor and passes it to the
 * pen and highlight managers. onMeasure and onLayout both get each child's bounds from
 * getChildrenRect, sizing by layout params while measuring and by measured size while laying out.
 * Touch events are routed by the GlobalDataManager mode to the pen tool, the gesture detector or
 * the highlight manager. setPenToolManager must be called before setScale, onTouchEvent or onDraw,
 * since those use the pen manager without a null check.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.views.highlight.HighLightSticks;
import com.rentalio.bookreader.views.highlight.HighlightManager;
import com.rentalio.bookreader.views.highlight.StickyNoteButton;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkDropDownViewer;
import com.rentalio.bookreader.views.link.LinkEditFIBView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.bookreader.views.pen.PenToolManager;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.R;

public class AssetLayout extends RelativeLayout implements IDestroyable,
		RefreshListener {

	private Paint audioRectPaint;

	/**
	 * Zoom factor applied to page coordinates; 1.0 leaves them unscaled.
	 */
	private float _scale = 1.0f;

	private PointF _currentPoint;
	private PenToolManager _penToolManager;
	private HighlightManager _highlightManager;

	private GestureDetectorCompat _mGestureDetector;
	private MotionEvent mMotionEvent;
	

	public AssetLayout(Context context) {
		super(context);
		initViews();
	}

	public AssetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AssetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void setPenToolManager(PenToolManager penToolManager) {
		_penToolManager = penToolManager;
		_penToolManager.setView(this);
		_penToolManager.start();
	}

	private void initViews() {
		_mGestureDetector = new GestureDetectorCompat(getContext(),
				new MyGestureListener());
		audioRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// This initial colour is replaced on every drawAudioSync call.
		audioRectPaint.setColor(getContext().getResources().getColor(
				R.color.audio_sync_background_color));

		// Registers for refresh callbacks, each of which posts a redraw; destroy removes the
		// registration.
		GlobalDataManager.getInstance().addRefreshListeners(this);

		// With splitting off, a multi-touch gesture is not divided among several children.
		setMotionEventSplittingEnabled(false);
	}

	/**
	 * The view is added unchanged; its scaled bounds are applied later by getChildrenRect during
	 * measure and layout.
	 */
	public void addChildAccordingToScale(View view) {
		addView(view);
	}

	/**
	 * Takes the spec sizes whatever their mode, and puts each child's scaled size into its
	 * layout params while measuring it, restoring the unscaled size afterwards.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// In measure mode the size is the layout-param size times the child's scale, e.g. a
			// width of 200 at scale 1.5 gives 300.
			Rect rect = getChildrenRect(getChildAt(i), true);
			int baseWidth = getChildAt(i).getLayoutParams().width;
			int baseHeight = getChildAt(i).getLayoutParams().height;
			getChildAt(i).getLayoutParams().width = rect.width();
			getChildAt(i).getLayoutParams().height = rect.height();

			measureChild(getChildAt(i), width, height);
			// Restoring the base size keeps scaling from compounding; without it a second pass
			// would turn 300 into 450.
			getChildAt(i).getLayoutParams().width = baseWidth;
			getChildAt(i).getLayoutParams().height = baseHeight;
		}
	}

	/**
	 * Stores the factor used by measure, layout and draw, and forwards it to the pen manager and,
	 * once set, the highlight manager.
	 */
	public void setScale(float scale) {
		_scale = scale;
		_penToolManager.setScale(scale);
		if (getHighlightManager() != null) {
			getHighlightManager().setScale(scale);
		}
	}

	public float getCurrZoom() {
		return _scale;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {

			// Layout mode sizes the child from its measured size rather than its layout params.
			Rect rect = getChildrenRect(getChildAt(i), false);

			getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);

			IAssetView view = null;
			// A child that is not an IAssetView throws a ClassCastException here, which is caught,
			// so only asset views receive the zoom scale.
			try {
				view = (IAssetView) getChildAt(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (view != null)
				view.setZoomScale(_scale);

		}
	}

	/**
	 * Positions always use _scale, while sizes use tempScale, which is 1 for assets that neither
	 * zoom nor flex. By default an asset's left is its scaled x plus half its width: x 100, scale
	 * 2 and width 40 give left 220. Views without asset data use their margins times _scale.
	 */
	private Rect getChildrenRect(View child, boolean isLayoutRect) {
		int left, top, right, bottom, childWidth, childHeight;
		IAssetView iAssetView = null;
		IDrawableVO iDrawableVO = null;
		float tempScale = _scale;
		try {
			iAssetView = (IAssetView) child;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (iAssetView != null) {
			iDrawableVO = iAssetView.getData();
			// Views that neither zoom nor flex keep their unscaled size
			if (!iAssetView.isZoomable() && !iDrawableVO.isFlexible())
				tempScale = 1;

		}
		LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
		if (isLayoutRect) {
			childWidth = (int) (layoutParams.width * tempScale);
			childHeight = (int) (layoutParams.height * tempScale);
		} else {
			childWidth = (int) (child.getMeasuredWidth() * tempScale);
			childHeight = (int) (child.getMeasuredHeight() * tempScale);
		}
		if (iDrawableVO != null) {
			if (child.getClass().equals(LinkEditFIBView.class)
					|| (child.getClass().equals(LinkDropDownViewer.class))) {
				left = (int) (iDrawableVO.getX() * _scale);
				top = (int) (iDrawableVO.getY() * _scale);
			} else {
				left = (int) (iDrawableVO.getX() * _scale) + childWidth / 2;
				top = (int) (iDrawableVO.getY() * _scale) + childHeight / 2;
			}
		} else {
			left = (int) (layoutParams.leftMargin * _scale);
			top = (int) (layoutParams.topMargin * _scale);
		}
		// Sticky notes are centred on the scaled point: x 50, scale 2 and width 40 give left 80
		// and right 120. A note with non-empty highlighted text is pinned to the left edge.
		if (child.getClass().equals(StickyNoteButton.class)) {
			left = (int) (iDrawableVO.getX() * _scale) - childWidth / 2;
			if(!((StickyNoteButton)child).getData().getHighlightedData().equalsIgnoreCase("")){
			left = 0;
			}
			top = (int) (iDrawableVO.getY() * _scale) - childHeight/2;
			right = left + childWidth;
			bottom = top + childHeight;
		} else {
			if (child.getClass().equals(InlineVideoPlayer.class)) {
				// The box string is split on ';', and its third and fourth fields are parsed as
				// width and height and truncated to whole numbers.
				String[] boxArray = ((LinkVO) iDrawableVO).getBox().split(";");
				float w = (int) Float.parseFloat(boxArray[2]);
				float h = (int) Float.parseFloat(boxArray[3]);
				float tempWidth = 0;
				float tempHeight = 0;
				// A flexible video is anchored at its scaled top-left corner and sized from the
				// box; otherwise it gets the same half-size offset as other assets.
				if (iDrawableVO.isFlexible()) {
					left = (int) (iDrawableVO.getX() * _scale);
					top = (int) (iDrawableVO.getY() * _scale);

					tempHeight = h * tempScale;
					tempWidth = w * tempScale;

					bottom = (int) (top + tempHeight);
					right = (int) (left + tempWidth);
				} else {
					left = (int) (iDrawableVO.getX() * _scale) + childWidth / 2;
					top = (int) (iDrawableVO.getY() * _scale) + childHeight / 2;
					right = left + childWidth;
					bottom = top + childHeight;

				}
			} else {
				// Highlight sticks use their own coordinates and sizes, with no scaling applied
				// here.
				if (child.getClass().equals(HighLightSticks.class)) {
					left = ((HighLightSticks) child).getStickX();
					top = ((HighLightSticks) child).getStickY();
					right = left + (((HighLightSticks) child).getStickWidth());
					bottom = top + (((HighLightSticks) child).getStickHeight());
				} else {
					// Left and top were already set without the half-size offset for this class,
					// so only the size comes from the box.
					if (child.getClass().equals(LinkDropDownViewer.class)) {
						String[] boxArray = ((LinkVO) iDrawableVO).getBox()
								.split(";");
						float w = (int) Float.parseFloat(boxArray[2]);
						float h = (int) Float.parseFloat(boxArray[3]);
						float tempWidth = w * tempScale;
						float tempHeight = h * tempScale;
						right = (int) (left + tempWidth);
						bottom = (int) (top + tempHeight);
					} else if (child.getClass().equals(LinkEditFIBView.class)) {
						String[] boxArray = ((LinkVO) iDrawableVO).getBox()
								.split(";");
						float w = (int) Float.parseFloat(boxArray[2]);
						float h = (int) Float.parseFloat(boxArray[3]);
						float tempWidth = w * tempScale;
						float tempHeight = h * tempScale;
						right = (int) (left + tempWidth);
						bottom = (int) (top + tempHeight);
					} else {
						// The edit text is centred on its scaled x1 and y1 with its scaled custom
						// size. An updated rect, when present, replaces these bounds as given,
						// without scaling.
						if (child.getClass().equals(ScalableEditText.class)) {
							ScalableEditText scalableEditText = (ScalableEditText) child;
							int centerX = (int) (scalableEditText.getX1() * _scale);
							int centerY = (int) (scalableEditText.getY1() * _scale);
							int width = (int) (((ScalableEditText) child)
									.getCustomWidth() * _scale);
							int height = (int) (((ScalableEditText) child)
									.getCustomHeight() * _scale);
							left = centerX - (width / 2);
							top = centerY - (height / 2);
							right = left + width;
							bottom = top + height;
							if(((ScalableEditText)child).getUpdatedRect()!=null){
								left= (int)((ScalableEditText)child).getUpdatedRect().left;
								top =(int) ((ScalableEditText)child).getUpdatedRect().top;
								right = (int) ((ScalableEditText)child).getUpdatedRect().right;
								bottom =(int) ((ScalableEditText)child).getUpdatedRect().bottom;
							}
						} else if (child.getClass().equals(
								CustomFloatingActionButton.class)) {
							// Centred on its scaled point in the same way as the edit text, but
							// with no override rect.
							CustomFloatingActionButton scalableEditText = (CustomFloatingActionButton) child;
							int centerX = (int) (scalableEditText.getX1() * _scale);
							int centerY = (int) (scalableEditText.getmY1() * _scale);
							int width = (int) (((CustomFloatingActionButton) child)
									.getCustomWidth() * _scale);
							int height = (int) (((CustomFloatingActionButton) child)
									.getCustomHeight() * _scale);
							left = centerX - (width / 2);
							top = centerY - (height / 2);
							right = left + width;
							bottom = top + height;
						} else {
							right = left + childWidth;
							bottom = top + childHeight;
						}
					}
				}
			}
		}
		// Link views are recomputed here, replacing whatever the branches above produced.
		if (child.getClass().equals(LinkView.class)) {
			LinkVO linkVO = (LinkVO) iDrawableVO;
			float x = iDrawableVO.getX();
			float y = iDrawableVO.getY();

			String[] boxArray = linkVO.getBox().split(";");
			int w = (int) Float.parseFloat(boxArray[2]);
			int h = (int) Float.parseFloat(boxArray[3]);

			// A link at or near the origin with a 1 by 1 box gets a 46-pixel square scaled by
			// tempScale, so 92 at zoom 2.
			if ((x <= 1 && y <= 1) && (w == 1 && h == 1)) {
				left = (int) (iDrawableVO.getX() * _scale);
				top = (int) (iDrawableVO.getY() * _scale);
				right = (int) (left + (46 * tempScale));
				bottom = (int) (top + (46 * tempScale));
			} else {
				// For type "mpo" or when the ltpm_client flag is set, the link is anchored at its
				// top-left and its box is scaled by _scale even if it is not zoomable.
				if (iDrawableVO.getType().toString()
						.equalsIgnoreCase("mpo")
						|| getResources().getBoolean(R.bool.ltpm_client)) {
					left = (int) (iDrawableVO.getX() * _scale);
					top = (int) (iDrawableVO.getY() * _scale);

					float tempHeight = h * _scale;
					float tempWidth = w * _scale;
					Log.d("scale", "" + tempScale);
					bottom = (int) (top + tempHeight);
					right = (int) (left + tempWidth);
				} else if (w <= 45 || h <= 45) {
					if (iDrawableVO.isFlexible()
							|| linkVO.getAlpha().equalsIgnoreCase("0")) {
						left = (int) (iDrawableVO.getX() * _scale);
						top = (int) (iDrawableVO.getY() * _scale);
						right = left + childWidth;
						bottom = top + childHeight;

					} else {
						left = (int) (iDrawableVO.getX() * _scale) + childWidth
								/ 2;
						top = (int) (iDrawableVO.getY() * _scale)
								+ childHeight / 2;
						right = left + childWidth;
						bottom = top + childHeight;

					}
				} else {
					// Larger flexible links take their size from the box times tempScale; others
					// use the half-size offset.
					if (iDrawableVO.isFlexible()) {
						left = (int) (iDrawableVO.getX() * _scale);
						top = (int) (iDrawableVO.getY() * _scale);

						float tempHeight = h * tempScale;
						float tempWidth = w * tempScale;
						bottom = (int) (top + tempHeight);
						right = (int) (left + tempWidth);
					} else {
						left = (int) (iDrawableVO.getX() * _scale) + childWidth
								/ 2;
						top = (int) (iDrawableVO.getY() * _scale)
								+ childHeight / 2;
						right = left + childWidth;
						bottom = top + childHeight;
					}
				}
			}

		}
		return new Rect(left, top, right, bottom);
	}

	/**
	 * This method should be used to convert pixels to sp.
	 * 
	 * @param context
	 *            Pass current context.
	 * @param px
	 *            Pass pixel value to convert.
	 * @return Return converted sp value.
	 */
	public static float pixelsToSp(Context context, float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// With a scaledDensity of 2, 30 px becomes 15 sp.
		return px / scaledDensity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Annotation mode forwards the event and then carries on with the checks below.
		if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.MODE_TEXT_ANNOTATION)
			GlobalDataManager.getInstance().callAnnotationTouchEvent(event);

		// Colour and size are reapplied on every event, so changes made while drawing take effect
		// at once; the event is consumed.
		if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_ENABLE) {
			_penToolManager.setColor(GlobalDataManager.getInstance()
					.getPenColor());
			_penToolManager.setSize(GlobalDataManager.getInstance()
					.getPenSize());
			_penToolManager.start();
			_penToolManager.onTouchEvent(event);
			return true;
		} else if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.PEN_DISABLE) {
			_penToolManager.stop();
			return true;
		}else{
			_penToolManager.stop();
		}

		// In every other mode the pen is stopped and the event goes to both the gesture detector
		// and the highlight manager.
		_mGestureDetector.onTouchEvent(event);
		if (getHighlightManager() != null) {
			getHighlightManager().onTouchEvent(event);	
		}

		// Only default mode and text annotation mode reach the parent's handling; any other mode
		// consumes the event.
		if (!GlobalDataManager.getInstance().isInDefaultMode()
				&& !(GlobalDataManager.getInstance().getCurrMode() == PlayerState.MODE_TEXT_ANNOTATION)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every event's coordinates in this layout are recorded before children see it.
		SDKManager.getInstance().setParentTouchEventX(ev.getX());
		SDKManager.getInstance().setParentTouchEventY(ev.getY());
		return super.dispatchTouchEvent(ev);

	}

	private void redrawView(MotionEvent event) {
		event.getAction();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order puts highlights first, then pen strokes, then the audio-sync marker on
		// top.
		super.onDraw(canvas);
		if (getHighlightManager() != null) {
			getHighlightManager().drawHighlight(canvas);
		}

		_penToolManager.onDrawView(canvas);

		drawAudioSync(canvas);
	}

	private void drawAudioSync(Canvas canvas) {

		// The sync value pairs a page id with a rect in unscaled page coordinates.
		if (GlobalDataManager.getInstance().getCurrAudioSyncRect() == null) {
			return;
		}
		long pageId = GlobalDataManager.getInstance()
				.getCurrAudioSyncRect().first;
		RectF mRectF = GlobalDataManager.getInstance()
				.getCurrAudioSyncRect().second;

		audioRectPaint.setColor(getContext().getResources().getColor(
				R.color.highlight_read_aloud_color));
		// Alpha 100 out of 255 keeps the text under the marker visible.
		audioRectPaint.setAlpha(100);
		// The marker is drawn only for a rect of positive width on this page; that check reads the
		// highlight manager's page directly, so the manager must already be set whenever a sync
		// rect exists.
		if (mRectF != null && mRectF.width() > 0
				&& pageId == _highlightManager.getPageVO().getPageID()) {
			if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_RECT) {
				// Page coordinates are scaled to the view, e.g. a left of 10 at zoom 1.5 becomes
				// 15.
				RectF rectF = new RectF(mRectF.left * _scale, mRectF.top
						* _scale, mRectF.right * _scale, mRectF.bottom
						* _scale);
				canvas.drawRect(rectF, audioRectPaint);
			} else if (GlobalDataManager.getInstance().getHighlightType() == Constants.HIGHLIGHT_UNDERLINE) {
				audioRectPaint.setStrokeWidth(getResources().getInteger(
						R.integer.highlight_underline_size));
				// Underline mode draws along the rect's bottom edge, using the stroke width from
				// resources.
				canvas.drawLine(mRectF.left * _scale, mRectF.bottom * _scale,
						mRectF.right * _scale, mRectF.bottom * _scale,
						audioRectPaint);
			}
		}

	}

	/**
	 * Binds the manager to this view and initialises it; until then getHighlightManager returns
	 * null, which the touch, scale and draw paths check for.
	 */
	public void setHighlightManager(HighlightManager highlightManager) {
		_highlightManager = highlightManager;
		_highlightManager.setView(this);
		_highlightManager.initManager();
	}

	
	/**
	 * Passes scrolls and confirmed single taps from the gesture detector to the highlight manager,
	 * when one is set.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";
 
		public boolean onDown(MotionEvent event) {
			Log.d(DEBUG_TAG, "onDown: " + event.toString());
			// don't return false here or else none of the other
			// gestures will work
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			
			// don't return false here or else none of the other
			// gestures will work
			if(e1!=null){
			Log.d(DEBUG_TAG,
					"onScroll: " + e1.toString() + "-------"
							+ e2.toString());
		
			if (getHighlightManager() != null) {
				getHighlightManager().onScroll(e1, e2,distanceX,distanceY);
			}
			
			}
			return true;
		}
		/**
		 * Fires only after the detector has ruled out a double tap, and is passed on as the
		 * highlight manager's single-tap-up.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			
			if(event!=null)
			Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + event.toString());
			if (getHighlightManager() != null) {
				getHighlightManager().onSingleTapUp(event);
			}
			
			return true;
		}
	}

	public void setCustomHighlighView(HighlightActionView customHighlighView) {
	}

	/**
	 * Called from outside the gesture listener; the long press is ignored in pen-enable and
	 * sticky-note modes.
	 */
	public void onLongPress(MotionEvent event) {
		if (GlobalDataManager.getInstance().getCurrMode() != PlayerState.PEN_ENABLE
				&& GlobalDataManager.getInstance().getCurrMode() != PlayerState.STICKYNOTE
				&& getHighlightManager() != null) {
			getHighlightManager().onLongPressOverride(event);
		}
	}

	
	public HighlightManager getHighlightManager() {
		return _highlightManager;
	}

	/**
	 * Unregisters from refreshes and destroys the highlight manager; the pen manager is left as it
	 * is.
	 */
	@Override
	public void destroy() {
		GlobalDataManager.getInstance().removeRefreshListeners(this);
		if (_highlightManager != null) {
			_highlightManager.destroy();
			_highlightManager = null;
		}
	}

	@Override
	public void refresh() {
		// postInvalidate queues a redraw, so this callback may arrive from any thread.
		postInvalidate();
	}

	@Override
	public boolean onDragEvent(DragEvent event) {
		if (_highlightManager != null) {
			_highlightManager.onDragStart(event);
		}
		return true;
	}

}
