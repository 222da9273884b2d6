/*
 * Records freehand pen strokes from touch input and draws the strokes and angle marks stored on
 * the current PDF page. onTouchEvent passes events to drawPenToolOnTouch only after start(): a
 * down event creates a PentoolVO and adds it to the page's pen collection, move events append
 * points, and an up event broadcasts the finished stroke through GlobalDataManager. In pen delete
 * mode, taps instead toggle strokes in GlobalDataManager's selected list, and onDrawView outlines
 * them with a dashed border whose phase a Timer and Handler step every 100 ms. Points are stored
 * divided by mScale and drawn multiplied by it, so setScale must match the current zoom for both
 * touches and draws.
 */
package com.rentalio.bookreader.views.pen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.bookreader.utils.DialogUtils;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.epubreader.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PenToolManager implements IDestroyable{

	/**
	 * Raw atan2 angles, in degrees, of the start and end arms of an angle mark. Unlike startAngle
	 * and endAngle they are never shifted, and they are used only to choose where the degree label
	 * goes.
	 */
	private float newEndAngle;

	private float newStartAngle;

	private Typeface typeFace;

	/**
	 * Sweep passed to drawArc: the end arm's angle minus the start arm's, made negative before
	 * drawing.
	 */
	private float endAngle;

	private float scaleX;

	private float scaleY;

	/**
	 * Start of the arc in degrees, moved into the range (-360, 0] before drawing.
	 */
	private float startAngle;

	private boolean mIsPentoolActive;
	
	private PentoolVO mPentoolPathVo;
	
	/**
	 * Current zoom factor. Touch points are divided by it before storage, and stored points are
	 * multiplied by it when drawn; at 2.0 a touch at (200, 100) is stored as (100, 50).
	 */
	private float mScale = 1.0f;

	private float nScale = 2.02f;

	private float nPhase = 0.0f ;

	
	int count = 1;
	
	private QuickAction mQuickActionPage;
	
	private View mView;
	
	private Context mContext;
	
	/**
	 * Thickness and colour for the next stroke. drawPenToolOnTouch reloads both from
	 * GlobalDataManager on every down event through setSize and setColor. The colour is a hex
	 * string that may lack a leading '#'.
	 */
	private int DEFAULT_PEN_SIZE = 24;
	private String DEFAULT_PEN_COLOR = "010002";
	private int DEFAULT_SELECTION_COLOR = Color.RED;
	
	private Paint paint,paint2;
	
	
	/**
	 * Drives the selection-border animation. It is null when no animation runs, and that null is
	 * what lets startAnimation create a new timer.
	 */
	private Timer mCustomTimer;
	private CustomTimerTask mCustomTask;
	private PDFPage mPdfPage;
	/**
	 * Page whose pen collection is drawn and edited; setPageVO assigns the same page to this field
	 * and to mPdfPage.
	 */
	private PDFPage tempUserpageVO = new PDFPage();
	/**
	 * Degree value read from an angle mark's tool data. 0 means no stored value, so the label is
	 * computed from the arc instead.
	 */
	private int finalAngle = 0;
	
	public PenToolManager(Context mContext){
		this.mContext = mContext;
	}
	
	public void setView(View mView){
		this.mView = mView;
	}
	
	public void setPageVO(PDFPage mPage){
		tempUserpageVO = mPage;
		mPdfPage = mPage;
	}
	
	public PDFPage getPageVO(){
		return mPdfPage;
	}

	public void start() {
		mIsPentoolActive  = true;
	}

	public void stop() {
		mIsPentoolActive  = false;
	}

	/**
	 * Returns false before start(), after stop() or after destroy(), leaving the event unconsumed;
	 * otherwise every event is consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		if(!mIsPentoolActive){
			return false;
		}
		else{
			
			drawPenToolOnTouch(event);
			return true;
			
		}
	}

	/**
	 * Draws the page's pen collection in list order, scaled by getScale. Entries whose mode is not
	 * "D" are strokes. "D" entries with exactly four points and no pen-tool flag are drawn as
	 * angle marks. Nothing is drawn while a zoom is in progress.
	 */
	public void onDrawView(Canvas canvas) {
		synchronized (canvas) {
			
			if(canvas != null && tempUserpageVO.getPenColl() != null){
				if(GlobalDataManager.getInstance().isZoomInProgress()){
					return;
				}
				if(tempUserpageVO.getPenColl().size() > 0){
					for(int i = 0 ; i < tempUserpageVO.getPenColl().size() ; i++){
						PentoolVO penVO = tempUserpageVO.getPenColl().get(i);
						
						if(!"D".equals(penVO.getMode()))
						{
							Path path = penVO.arrayToPath(penVO.getPointarray()); 
							//scaling the path below
							Path scaledPath = new Path();
							// The stored path is in unscaled page coordinates. The matrix maps it
							// into view coordinates, and its bounds are later padded for the
							// selection border.
							Matrix scaleMatrix = new Matrix();
							scaleMatrix.setScale(getScale(), getScale());
							scaledPath.addPath(path, scaleMatrix);
							RectF rect = new RectF();
							scaledPath.computeBounds(rect, true);
							
							Paint pathPaint = new Paint(); 
							pathPaint.setStyle(Paint.Style.STROKE); 
							pathPaint.setStrokeJoin(Paint.Join.ROUND);
							pathPaint.setStrokeCap(Paint.Cap.ROUND);	
							pathPaint.setAntiAlias(true);
							pathPaint.setDither(true);
							pathPaint.setStrokeWidth(penVO.getThickness()); 
							// Colours are hex strings with or without '#'. A string
							// Color.parseColor rejects falls back to the same default as
							// DEFAULT_PEN_COLOR instead of aborting the draw.
							try{
									if(penVO.getColor().contains("#")){
										pathPaint.setColor(Color.parseColor(penVO.getColor()));
									}
									else{
										pathPaint.setColor(Color.parseColor("#"+penVO.getColor()));
									}
							}catch (Exception e) {
								pathPaint.setColor(Color.parseColor("#010002")); 
							} 
								
							
							// In review mode a stroke is drawn only when the two page references
							// share a folio ID. Otherwise only strokes with more than eight points
							// are drawn, so a tap or very short drag stays invisible.
							if(GlobalDataManager.getInstance().isReviewMode()){

								if(tempUserpageVO.getFolioID().equals(mPdfPage.getFolioID()))
								{
								canvas.drawPath(scaledPath, pathPaint);
								}
								
							}else 
								if(penVO.getPointarray().size()>8){
								canvas.drawPath(scaledPath, pathPaint);	
							}
								
								
									// Runs for each stroke while delete mode has a selection.
									// Matching strokes get a dashed border. startAnimation is
									// called on each such pass but creates a timer only when none
									// exists.
									if (GlobalDataManager.getInstance().isInPenDeleteMode() && GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {
			
										for (PentoolVO penToolVO : GlobalDataManager.getInstance().getSelectedPenPathVos()) {
											if (penToolVO.equals(penVO)) {
												
												pathPaint.setColor(DEFAULT_SELECTION_COLOR);
												
												pathPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.pentool_selected_border_stroke_width)); 
												pathPaint.setStyle(Paint.Style.STROKE);
												
												// Every dash and gap length equals the border-size
												// dimension. Offsetting by -mPhase, which the
												// handler steps, shifts the dashes on each redraw.
												DashPathEffect mDashPathEffect =  new DashPathEffect(new float[]{mContext.getResources().getDimension(R.dimen.pentool_selected_border_size),mContext.getResources().getDimension(R.dimen.pentool_selected_border_size),mContext.getResources().getDimension(R.dimen.pentool_selected_border_size),mContext.getResources().getDimension(R.dimen.pentool_selected_border_size)}, -mPhase);
		
												pathPaint.setPathEffect(mDashPathEffect);
												
												RectF rectSelection = new RectF();
												
												int multiplyFactor; 
												
												
												 // Padding around the stroke bounds grows with the
												 // medium pen size. For example, a size of 10 gives
												 // 8, so the rectangle extends 8 pixels beyond the
												 // bounds on each side.
												 if (GlobalDataManager.getInstance().getMediumPenSize() > 12) {
													 multiplyFactor =13;
												} else if (GlobalDataManager.getInstance().getMediumPenSize() > 3) {
													multiplyFactor =8;
												}else {
													multiplyFactor =3;
												}
												
												rectSelection.bottom = rect.bottom + multiplyFactor;
												rectSelection.left = rect.left - multiplyFactor;
												rectSelection.right = rect.right + multiplyFactor;
												rectSelection.top = rect.top - multiplyFactor;
												
												// The selection rectangle is drawn only in review
												// mode.
												if(GlobalDataManager.getInstance().isReviewMode()){

												canvas.drawRect(rectSelection, pathPaint);
												
												}
											}
										}
									startAnimation();
								} 
							
						}
						else
						{
							
							// Angle mark: point 0 is the vertex, point 1 the end of the first arm
							// and point 3 the end of the second arm; point 2 is not read here.
							if(penVO.getPointarray().size() == 4  && penVO.ismPentool()==false)
							{
								
								paint = new Paint(Paint.ANTI_ALIAS_FLAG);
								
								
								paint.setStrokeWidth(4f);
								paint.setPathEffect(null);
								paint.setColor(Color.RED);
								paint.setStyle(Paint.Style.STROKE);
								paint.setAntiAlias(true);
								
								paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
								paint2.setStrokeWidth(4f);
								paint2.setColor(Color.RED);

								paint2.setTextSize(35f);
								paint.setAntiAlias(true);
									final float x = penVO.getPointarray().get(0).x * getScale();
									final float y = penVO.getPointarray().get(0).y * getScale();
									final float xstart = penVO.getPointarray().get(1).x * getScale();
									final float ystart = penVO.getPointarray().get(1).y * getScale();
									final float xEnd = penVO.getPointarray().get(3).x * getScale();
									final float yEnd = penVO.getPointarray().get(3).y * getScale();
									// The radius is 40 unscaled units, so it grows with zoom like
									// the arms.
									final float radius = 40 * mScale;
									
									final float left = x - radius;
									final float top = y - radius;
									final float right = x + radius;
									final float bottom = y + radius;
									// Screen y grows downward. With the vertex at (0, 0), a first
									// arm to (40, 0) gives 0 degrees and a second arm to (0, -40)
									// gives -90. The arc then starts at 0 and sweeps -90, and the
									// computed label reads 90°.
									double angle = (180 / Math.PI) * Math.atan2(ystart - y, xstart - x);
									startAngle = (float)angle;
									Double angleEnd = (180 / Math.PI) * Math.atan2(yEnd - y, xEnd - x);
									endAngle = angleEnd.floatValue();
									
									 newStartAngle = (float)((180 / Math.PI) * Math.atan2(ystart - y, xstart - x));
									 newEndAngle =(float) ((180 / Math.PI) * Math.atan2(yEnd - y, xEnd - x));
									
									RectF mRectDraw = new RectF(left, top, right, bottom);
									// Makes the sweep relative to the start arm. For example,
									// start 90 and end 0 give -90; below, the start becomes -270,
									// which points the same way as 90.
									if(startAngle!=0)
									{
										endAngle = endAngle - startAngle;
									}
									
									// A positive sweep is replaced by its negative equivalent,
									// e.g. 30 becomes -330, so arcs are drawn in one direction.
									if(endAngle > 0){
										endAngle -= 360.0f;
									}
									
									if(startAngle > 0){
										startAngle -= 360.0f;
									}
									   
									canvas.drawLine(x, y, xstart, ystart, paint);
									canvas.drawLine(x, y, xEnd, yEnd, paint);
									Path arcPath = new Path();
									arcPath.addArc(mRectDraw, startAngle, endAngle);
									PathMeasure pm = new PathMeasure(arcPath, false);
									// Stays (0, 0) if getPosTan finds no point, which the label
									// code checks.
									float coordinates[] = {0f,0f};
									// midpoint of the arc, used to place the angle label
									pm.getPosTan(pm.getLength() * 0.5f, coordinates, null);
									
									// A sweep that truncates to 0, anything in (-1, 0], is widened
									// to -359 so a near-full circle is drawn. A computed label
									// then reads 359°.
									if((int)endAngle*-1==0)
									{
										endAngle = -359.0f;
									}
									canvas.drawArc(mRectDraw, startAngle, endAngle, false, paint);
						
									try {
										// A stored displayDegree overrides the computed angle;
										// null, empty or "{}" data means none. If the JSON is
										// invalid or the value is not an Integer, the catch block
										// draws the computed angle instead.
										if(penVO.getmToolData()!=null && !penVO.getmToolData().isEmpty() && !penVO.getmToolData().equalsIgnoreCase("{}"))
										{
											JSONObject toolDataJSON = new JSONObject(penVO.getmToolData());
											finalAngle = (Integer) toolDataJSON.get("displayDegree");
										}
										else
										{
											finalAngle = 0;
										}
										
										if(finalAngle!=0)
										{
											
											// Label placement depends on the raw arm angles. When
											// both are positive, the label sits half a radius
											// below the arc midpoint. When the second arm is not
											// positive, it sits at the midpoint. Otherwise it is
											// shifted one radius left.
											if(newStartAngle>0.0f && newEndAngle>0.0f)
											{
												canvas.drawText(finalAngle+"°", coordinates[0], coordinates[1]+(radius/2), paint2);	
											}
											else if(newStartAngle!=0f && newStartAngle==0f || !(newEndAngle>0.0f))
											{
												// With no midpoint found, the label goes to the left
												// edge of the arc box at the vertex height.
												if(coordinates[0]==0f && coordinates[1]==0f)
												{
													canvas.drawText(finalAngle+"°", left, y, paint2);
												}
												else
												{
													canvas.drawText(finalAngle+"°", coordinates[0], coordinates[1], paint2);
												}
											}
											else
											{
												canvas.drawText(finalAngle+"°", coordinates[0]-(radius), coordinates[1], paint2);
											}
											
										}else{
											if(newStartAngle>0.0f && newEndAngle>0.0f)
											{
												// The computed label is the negative sweep truncated
												// to whole degrees and negated, e.g. -90.7 gives
												// 90°.
												canvas.drawText(Math.round( ( (int)endAngle) *-1 )+"°", coordinates[0], coordinates[1]+(radius/2), paint2);	
											}
											else if(newStartAngle!=0f && newStartAngle==0f || !(newEndAngle>0.0f))
											{
												canvas.drawText(Math.round( ( (int)endAngle) *-1 )+"°", coordinates[0], coordinates[1], paint2);
											}
											else
											{
												canvas.drawText(Math.round( ( (int)endAngle) *-1 )+"°", coordinates[0]-(radius), coordinates[1], paint2);
											}
											
										}
									} catch (Exception e1) {
										e1.printStackTrace();
										
										
										if(newStartAngle>0.0f && newEndAngle>0.0f)
										{
											canvas.drawText(Math.round( ( 1*(int)endAngle) *-1 )+"°", coordinates[0], coordinates[1]+(radius/2), paint2);	
										}
										else if(newStartAngle!=0f && newStartAngle==0f || !(newEndAngle>0.0f))
										{
											canvas.drawText(Math.round( ( 1*(int)endAngle) *-1 )+"°", coordinates[0], coordinates[1], paint2);
										}
										else
										{
											canvas.drawText(Math.round( ( 1*(int)endAngle) *-1 )+"°", coordinates[0]-(radius), coordinates[1], paint2);
										}
									}

								}
							
						
						}
					
					
				}
			}

		}
	}
	}

	/**
	 * Turns touch events into stroke edits. Outside delete mode, down starts a stroke, move
	 * extends it and up finishes it; move and up use mPentoolPathVo from the last down, so they
	 * need a preceding down event. In delete mode only down events act, toggling the selection of
	 * the first stroke whose bounds contain the touch.
	 */
	private void drawPenToolOnTouch(MotionEvent event) {
	
		Point mPoint =  new Point();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setColor(GlobalDataManager.getInstance().getPenColor());
			setSize(GlobalDataManager.getInstance().getPenSize());
			if(!GlobalDataManager.getInstance().isInPenDeleteMode()){
				mPentoolPathVo = new PentoolVO();
				
				if(GlobalDataManager.getInstance().isReviewMode()){
				
					mPentoolPathVo.setIsSubmitted(true);
				}else{
					mPentoolPathVo.setIsSubmitted(false);
				}
				
				mPentoolPathVo.setCreatedbyME(true);
				mPoint.set((int)(event.getX()/mScale), (int)(event.getY()/mScale));
				mPentoolPathVo.setMode("N");
				mPentoolPathVo.addPointsToPointArray(mPoint);
				mPentoolPathVo.setColor(DEFAULT_PEN_COLOR);
				mPentoolPathVo.setThickness(DEFAULT_PEN_SIZE);
				mPentoolPathVo.setPageId("" + tempUserpageVO.getPageID());
				// The folio ID starts as the page ID and is replaced with the page's folio ID when
				// the stroke is finished.
				mPentoolPathVo.setFolioID(""+String.valueOf(tempUserpageVO.getPageID()));
				
				
				
				// The stroke joins the page's collection at once, so onDrawView can show it while
				// it is still being drawn.
				if(GlobalDataManager.getInstance().isReviewMode()){

					if(tempUserpageVO.getFolioID()!=null && mPdfPage.getFolioID()!=null && tempUserpageVO.getFolioID().equals(mPdfPage.getFolioID()))
					{
						tempUserpageVO.getPenColl().add(mPentoolPathVo);
					}
					
					}
				else{
				if(tempUserpageVO.getPenColl() != null)
				tempUserpageVO.getPenColl().add(mPentoolPathVo);
				}
			} else {
					// The touch is unscaled and checked against each stroke's bounding box rather
					// than the line itself, so a touch anywhere inside the box counts as a hit.
					for (int i = 0; i < tempUserpageVO.getPenColl().size(); i++) {
						PentoolVO penToolVO = tempUserpageVO.getPenColl().get(i);
						RectF rect = null;
						
						
						if(GlobalDataManager.getInstance().isReviewMode()){
							
							if(tempUserpageVO.getFolioID().equals(mPdfPage.getFolioID())){
								Path path = penToolVO.arrayToPath(penToolVO.getPointarray());
								rect = new RectF();
								Point mCurrentPoint  =new Point((int)(event.getX()/getScale()),(int)(event.getY()/getScale()));
								path.computeBounds(rect, true);
								if (rect.contains(mCurrentPoint.x, mCurrentPoint.y)) {
									if (!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penToolVO)) {
										GlobalDataManager.getInstance().getSelectedPenPathVos().add(penToolVO);
									} else {
										GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penToolVO);
									}
									break;
								}
							}
							
						}else if (penToolVO.isCreatedbyME()) {
							Path path = penToolVO.arrayToPath(penToolVO
									.getPointarray());
							rect = new RectF();
							Point mCurrentPoint  =new Point((int)(event.getX()/getScale()),(int)(event.getY()/getScale()));
							path.computeBounds(rect, true);
							
							if (rect.contains(mCurrentPoint.x, mCurrentPoint.y)) {
								if (!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(penToolVO)) {
									
									boolean isClassAssociated = GlobalDataManager.getInstance().isClassAssociated();
									
									// A submitted stroke cannot be selected when a class is
									// associated; an alert is shown instead. When the
									// delete-automatically resource flag is set, the selection is
									// also broadcast to pen-selected listeners.
									if (penToolVO.isSubmitted()) {
										if (isClassAssociated) {
											DialogUtils
											.showOKAlert(
													new View(mContext),
													0,
													mContext,
													"",
													mContext.getString(R.string.submitted_pentool_error),
													null);
											
											break;
										} else {
											GlobalDataManager.getInstance().getSelectedPenPathVos().add(penToolVO);
										}
									}else if (mContext.getResources().getBoolean(R.bool.pentool_delete_automatically)) {
										GlobalDataManager.getInstance().getSelectedPenPathVos().add(penToolVO);
										GlobalDataManager.getInstance().broadcastPenSelectedListner(penToolVO);
									}else {
										GlobalDataManager.getInstance().getSelectedPenPathVos().add(penToolVO);
										break;
									}
								} else {
									// Touching an already selected stroke deselects it.
									GlobalDataManager.getInstance().getSelectedPenPathVos().remove(penToolVO);
								}
								break;
							}
						}
					}
				// Redraws so the selection border appears or disappears.
				mView.invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(!GlobalDataManager.getInstance().isInPenDeleteMode()){
				Point mPointForMoveEvent =  new Point();
				mPointForMoveEvent.set((int)(event.getX()/mScale), (int)(event.getY()/mScale));
				mPentoolPathVo.addPointsToPointArray(mPointForMoveEvent);
				mView.invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
				mPentoolPathVo.setDateTime(Utils.getDateTime());
				// Strokes with fewer than eight points are not broadcast, but they remain in the
				// page's collection from the down event.
				if(mPentoolPathVo.getPointarray().size()<8){
					Log.d("savePenData less than 2", ""+mPentoolPathVo.getPointarray().size());
				}
				else{
					mPentoolPathVo.setPageId(""+tempUserpageVO.getPageID());
					mPentoolPathVo.setFolioID(tempUserpageVO.getFolioID());
					Path path = mPentoolPathVo.arrayToPath(mPentoolPathVo
							.getPointarray());
					RectF rect = new RectF();
					path.computeBounds(rect, true);
					// Area of the bounding box in unscaled units, e.g. bounds of 30 by 20 give
					// 600.
					mPentoolPathVo.setPentoolPathArea(rect.width()* rect.height());
					savePenData();
				}
				mView.invalidate();
			}

			break;
		}
	}
	
	public void deletePenMarkFromDB(final PentoolVO penToolVO ,final long timeStamp){

		penToolVO.getMode().equalsIgnoreCase("D");
	
	}
	
	private void savePenData(){

		if (mPentoolPathVo != null && mPentoolPathVo.getPointarray() != null) 
		{
			Log.d("savePenData", ""+mPentoolPathVo.getPointarray().size());

			// Broadcasts the finished stroke to GlobalDataManager's pen-draw listeners.
			GlobalDataManager.getInstance().broadcastPenDrawListner(mPentoolPathVo);
		}
	}
	
	public void addPenMarkToDB(final PentoolVO penToolVO ,final long timeStamp){
		penToolVO.getMode().equalsIgnoreCase("N");
		
	}
	@Override
	public void destroy() {
		// Stops the animation timer and drops queued handler messages so no further redraw is
		// triggered, then releases the stroke and page references. onDrawView reads the page, so
		// setPageVO must be called again before any later draw.
		mIsPentoolActive = false;
		Timer timer = mCustomTimer;
		if(timer != null){
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		if(mPentoolPathVo!=null){
		mPentoolPathVo = null;
		}
		
		if(mPdfPage!=null)
		{
			mPdfPage = null;
		}
		if(mView!=null){
			mView.invalidate();
		}
		if(tempUserpageVO != null){
			tempUserpageVO = null;
		}
		
	}
	private void startAnimation(){
			// Schedules CustomTimerTask immediately and then every 100 ms, but only when no timer
			// exists, so repeated calls from redraws start at most one timer.
			if(mCustomTimer == null)
			{
				mCustomTask = new CustomTimerTask();
				mCustomTimer = new Timer();
				int delay = 0;
				int period = 100;
				mCustomTimer.schedule(mCustomTask, delay, period);
			}
	}
	public void setColor(String color){
		DEFAULT_PEN_COLOR = color;
	}
	public void setSelectionColor(int color){
		DEFAULT_SELECTION_COLOR = color;
	}
	public float getScale() {
		return mScale;
	}

	public void setScale(float mScale) {
		this.mScale = mScale;
	}
	
	public void setSize(int size){
		this.DEFAULT_PEN_SIZE = size;
	}
	

	// steps the dash phase to animate the selection border
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// A message at 0 leaves mPhase at 8, because the next check sees the new 4 and
			// advances it again. Later messages move it from 8 to 12 and from 12 back to 0, then a
			// redraw applies the new phase.
			if (mPhase == 0.0f) {
				mPhase = 4.0f;
			}
			if (mPhase == 4.0f) {
				mPhase = 8.0f;
			} else if (mPhase == 8.0f) {
				mPhase = 12.0f;
			} else if (mPhase == 12.0f) {
				mPhase = 0.0f;
			}
			
			if(mView != null){
				mView.invalidate();
			}
		}
	};

	 /**
	  * Dash offset for the selection border, read by onDrawView and changed only by the handler.
	  */
	 private float mPhase = 0.0f ;

	/**
	 * Runs on the Timer thread and reaches the view through the handler, whose no-argument
	 * constructor ties it to the looper of the thread that built this manager.
	 */
	class CustomTimerTask extends TimerTask{

		@Override
		public void run() {
			// Leaving delete mode cancels and clears the timer so the next startAnimation can
			// create a new one. One more message is still sent, giving a final redraw.
			if(!GlobalDataManager.getInstance().isInPenDeleteMode()){
				mCustomTimer.cancel();
				mCustomTimer.purge();
				mCustomTimer = null;
				mCustomTask = null;
			}
			handler.sendEmptyMessage(0);
		}
		
	}
	
}
