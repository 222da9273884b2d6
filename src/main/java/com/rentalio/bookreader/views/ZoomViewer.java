/*
 * Pans and zooms its first child, a layout of page views, in response to touch. onTouchEvent feeds
 * each event to a ScaleGestureDetector and a GestureDetector. Pinch, scroll, fling and an animated
 * double-tap zoom then change mScale and the pending offsets mXScroll and mYScroll. A later
 * requestLayout applies them: onMeasure resizes the child to fit the view times mScale, and
 * onLayout moves it by the offsets and clamps it into bounds. When motion ends, onSettle runs on
 * the UI thread, and flags shared through GlobalDataManager gate which gestures are accepted.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.rentalio.bookreader.listener.PageEventListener;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.notifier.GlobalDataManager;

import java.util.NoSuchElementException;

public class ZoomViewer extends FrameLayout implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener, Runnable {

    /**
     * Upper zoom limit; being static, every constructor overwrites it with Constants.MAX_SCALE for
     * all instances at once.
     */
    private static float MAX_SCALE = 1f;
    /**
     * A scale of 1 is the fit-to-view size from measureView, so zooming never shrinks a page below
     * that.
     */
    private static final float MIN_SCALE = 1f;

    /**
     * Pixels by which the scroll bounds are widened when deciding whether a fling may start.
     */
    private static final int FLING_MARGIN = 100;

    /**
     * Direction codes returned by directionOfTravel and tested by withinBoundsInDirectionOfTravel.
     */
    private static final int MOVING_DIAGONALLY = 0;
    private static final int MOVING_LEFT = 1;
    private static final int MOVING_RIGHT = 2;
    private static final int MOVING_UP = 3;
    private static final int MOVING_DOWN = 4;

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private final Scroller mScroller;
    /**
     * Pending offsets in pixels, added to the child's position by the next onLayout and then reset
     * to zero; scrolls, fling steps and zoom focus corrections accumulate here until then.
     */
    private int mXScroll;
    private int mYScroll;
    /**
     * True during a pinch or double-tap animation; onScroll and onFling ignore input while it is
     * set.
     */
    private boolean mScrollDisabled;

    /**
     * While true, run() does not settle the child after a fling finishes; set on ACTION_DOWN and
     * by the double-tap animation, cleared when a gesture settles.
     */
    private boolean mUserInteracting;
    /**
     * Scroller position at the previous run() step; a fling starts the scroller at 0,0, so
     * differences from these give per-frame moves.
     */
    private int mScrollerLastX;
    private int mScrollerLastY;
    private PageEventListener mEventCallBack = null;

    /**
     * Current zoom factor, kept within MIN_SCALE and MAX_SCALE by zoomToPoint.
     */
    private float mScale = MIN_SCALE;
    /**
     * The last double-tap event, replayed as ACTION_UP through onTouchEvent when the double-tap
     * animation ends.
     */
    public MotionEvent _lastEvent;
    /**
     * Time of the previous unpaired touch for isDoubleTouched; -1 means no touch is waiting for a
     * pair.
     */
    private long lastTouchTime = -1;
    private MyThread myThread;

    /**
     * When set, a running MyThread leaves its zoom loop at its next step.
     */
    private boolean stopMyThread = false;
    /**
     * Records that a fling, or a scroll while zoomed in, happened, so the next ACTION_UP in
     * onTouchEvent calls processOnSettle.
     */
    private boolean isFlingTap=false;

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    public enum LinkState {
        DEFAULT, HIGHLIGHT, INHIBIT
    }

    /**
     * A null callback is stored as null, and every callback call in this class checks for that
     * first; both detectors report back to this object.
     */
    public ZoomViewer(final Context context, final AttributeSet attrs, final int defaultStyle, PageEventListener callBack) {
        super(context, attrs, defaultStyle);
        MAX_SCALE = Constants.MAX_SCALE;
        if (callBack != null) {
            mEventCallBack = callBack;
        } else {
            mEventCallBack = null;
        }
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScroller = new Scroller(context);
    }

    public ZoomViewer(final Context context, final AttributeSet attrs, PageEventListener callBack) {
        super(context, attrs);
        MAX_SCALE = Constants.MAX_SCALE;
        if (callBack != null) {
            mEventCallBack = callBack;
        } else {
            mEventCallBack = null;
        }
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScroller = new Scroller(context);
    }

    public ZoomViewer(final Context context, PageEventListener callBack) {
        super(context);
        MAX_SCALE = Constants.MAX_SCALE;
        if (callBack != null) {
            mEventCallBack = callBack;
        } else {
            mEventCallBack = null;
        }
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        mScroller = new Scroller(context);
    }

    @Override
    public void run() {
        if (!mScroller.isFinished()) {
            mScroller.computeScrollOffset();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();
            mXScroll += x - mScrollerLastX;
            mYScroll += y - mScrollerLastY;
            mScrollerLastX = x;
            mScrollerLastY = y;
            requestLayout();
            post(this);
        } else if (!mUserInteracting) {
            final View child = getChildAt(0);
            if (child != null) {
                postSettle(child);
            }
        }
    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {
        if (mEventCallBack != null) {
            mEventCallBack.onDoubleTap();
        }
        if (!GlobalDataManager.getInstance().arePagesLoading()) {
            _lastEvent=e;

            if (myThread != null && myThread.isAlive()) {
                // Asks a still-running animation to stop.
                stopMyThread = true;
            }
            if (GlobalDataManager.getInstance().isZoomEnabled()) {
                GlobalDataManager.getInstance().setZoomInProgress(true);
                // Cleared again before the new thread starts.
                stopMyThread = false;
                myThread = new MyThread(e.getX(), e.getY(), mScale);
                myThread.setDaemon(true);
                myThread.start();
            }
        }
        return false;
    }

    /**
     * Two calls less than 250 ms apart count as a double touch, e.g. calls at 1000 and 1200 ms
     * make the second return true. A hit resets lastTouchTime to -1, so a third quick touch starts
     * a new pair instead of matching again.
     */
    public boolean isDoubleTouched(MotionEvent event) {
        boolean returnVal;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTouchTime < 250)  //250 ms as doubleTouch
        {
            returnVal = true;
            lastTouchTime = -1;
        } else {
            returnVal = false;
            lastTouchTime = currentTime;
        }

        return returnVal;
    }

    // Animates a double-tap zoom in or out around the tapped point
    private class MyThread extends Thread {
        PointF pt;
        float x, y;
        float scale;

        public MyThread(float xVal, float yVal, float scale) {
            this.x = xVal;
            this.y = yVal;
            this.scale = scale;
        }

        @Override
        public void run() {
            super.run();
            // Blocks scroll and fling, and keeps run() from settling, for the length of the
            // animation.
            mScrollDisabled = true;
            mUserInteracting = true;
            AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
            pt = new PointF(x, y);
             float scaleVal = 1.01f;
            if (scale <= 1) {
                scaleVal = 1.01f;
            } else {
                scaleVal = 0.98f;
            }
            if (scaleVal > 1) {
                while (scale < MAX_SCALE) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked after each sleep so that a newer double tap can end this loop early.
                    if (stopMyThread) {
                        break;
                    }
                    scale = Math.min(scale * scaleVal, MAX_SCALE);
                    postZoomStep(scaleVal, new Point(Math.round(pt.x), Math.round(pt.y)));
                }
            } else {
                while (scale >MIN_SCALE) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (stopMyThread) {
                        break;
                    }
                    scale = Math.max(scale * scaleVal, MIN_SCALE);
                    postZoomStep(scaleVal, new Point(Math.round(pt.x), Math.round(pt.y)));
                }
            }
            // The outer runnable runs on the UI thread after the queued zoom steps. Fling is
            // re-enabled only when the zoom ended fully out at MIN_SCALE, which the clamp
            // makes an exact match.
            post(new Runnable() {
                @Override
                public void run() {
                    GlobalDataManager.getInstance().setFlingEnabled(mScale==MIN_SCALE);
                    GlobalDataManager.getInstance().setZoomInProgress(false);
                    mScrollDisabled = false;
                    mUserInteracting = false;
                    _lastEvent.setAction(MotionEvent.ACTION_UP);
                    onTouchEvent(_lastEvent);
                    // With the scroller finished and mUserInteracting false, run() then settles
                    // the child.
                    post(ZoomViewer.this);
                }
            });
        }
    }

    /**
     * Hands one zoom step to the UI thread because MyThread runs off it; steps run in the order
     * they were posted.
     */
    private void postZoomStep(final float factor, final Point focus) {
        post(new Runnable() {
            @Override
            public void run() {
                zoomToPoint(factor, focus);
            }
        });
    }

    @Override
    public boolean onDown(final MotionEvent e) {
        mScroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        // Set even when the fling is ignored below, so the next ACTION_UP still settles.
        isFlingTap=true;

        if (mScrollDisabled || !GlobalDataManager.getInstance().isZoomEnabled()) {
            return true;
        } else {
            final View child = getChildAt(0);
            if (child != null) {
                final Rect bounds = getScrollBounds(child);
                // Matches the scroller's 0,0 start, so run() measures its first delta from there.
                mScrollerLastY = mScrollerLastX = 0;
                final Rect expandedBounds = new Rect(bounds);
                expandedBounds.inset(-FLING_MARGIN, -FLING_MARGIN);
                if (withinBoundsInDirectionOfTravel(bounds, velocityX, velocityY) && expandedBounds.contains(0, 0)) {
                    mScroller.fling(0, 0, (int) velocityX, (int) velocityY, bounds.left, bounds.right,
                            bounds.top, bounds.bottom);
                    post(this);
                }
            }
            return true;
        }
    }

    @Override
    public void onLongPress(final MotionEvent e) {
        if (mEventCallBack != null) {
            mEventCallBack.closeAllViews();
        }
        if (GlobalDataManager.getInstance().isZoomInProgress()) {
            return;
        }

        final LinearLayout lay = (LinearLayout) getChildAt(0);
        for (int i = 0; i < lay.getChildCount(); i++) {
            if (lay.getChildAt(i).getClass() == PDFPageView.class) {
                final PDFPageView pv = (PDFPageView) lay.getChildAt(i);
                if (pv != null && pv.getAssetsViewGroup() != null) {
                    if (isPointInsideView(e.getRawX(), e.getRawY(), pv)) {
                        pv.getAssetsViewGroup().onLongPress(e);
                    }
                }
            }
        }
    }

    /**
     * Uses strict comparisons, so edge points count as outside; a view at screen x 100 and 200
     * wide accepts x only strictly between 100 and 300.
     */
    private boolean isPointInsideView(final float x, final float y, final View view) {
        final int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        // point is inside view bounds
        if ((x > viewX && x < (viewX + view.getWidth())) && (y > viewY && y < (viewY + view.getHeight()))) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        if (mScrollDisabled || !GlobalDataManager.getInstance().isZoomEnabled()) {
            return true;
        }
        mXScroll -= distanceX;
        mYScroll -= distanceY;
        if(getmScale()>1.0f){
            isFlingTap=true;
        }
        requestLayout();
        return true;
    }

    @Override
    public void onShowPress(final MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent e) {
        if (mEventCallBack != null) {
            mEventCallBack.onTapConfirm();
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        if (!GlobalDataManager.getInstance().isZoomEnabled() || GlobalDataManager.getInstance().arePagesLoading()) {
            return false;
        } else {
            zoomToPoint(detector.getScaleFactor(), new Point((int) detector.getFocusX(), (int) detector.getFocusY()));
            return true;
        }
    }

    /**
     * Clamps the new scale, then shifts by the ratio actually applied so the point under the focus
     * stays put. From mScale 1.0 with factor 1.5, a focus 100 px right of the child's left edge
     * adds 100 - 150 = -50 to mXScroll. If the clamp leaves the scale unchanged, the ratio is 1
     * and nothing shifts. The compound assignment truncates the float result to int.
     */
    private void zoomToPoint(final float factor, final Point focus) {
        final float previousScale = mScale;
        mScale = Math.min(Math.max(mScale * factor, MIN_SCALE), MAX_SCALE);
        final float scaleFactor = mScale / previousScale;
        final View v = getChildAt(0);
        if (v != null) {
            // Work out the focus point relative to the view top left
            final int viewFocusX = focus.x - (v.getLeft() + mXScroll);
            final int viewFocusY = focus.y - (v.getTop() + mYScroll);

            // Scroll to maintain the focus point
            mXScroll += viewFocusX - viewFocusX * scaleFactor;
            mYScroll += viewFocusY - viewFocusY * scaleFactor;

            // Relayout is delayed by 100 ms; onMeasure then resizes the child with the new mScale.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestLayout();
                }
            }, 100);
        }
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        mXScroll = mYScroll = 0;
        mScrollDisabled = true;
        GlobalDataManager.getInstance().setFlingEnabled(false);
        GlobalDataManager.getInstance().setZoomInProgress(true);
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        GlobalDataManager.getInstance().setZoomInProgress(false);
        GlobalDataManager.getInstance().setFlingEnabled(mScale==MIN_SCALE);
        processOnSettle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if(!GlobalDataManager.getInstance().isInDefaultMode()){
            return false;
        }
        if (GlobalDataManager.getInstance().arePagesLoading() == false) {
            try {
                mScaleGestureDetector.onTouchEvent(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (!GlobalDataManager.getInstance().isZoomInProgress() && GlobalDataManager.getInstance().arePagesLoading() == false) {
            mGestureDetector.onTouchEvent(e);
        }

        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mUserInteracting = true;
        }

        // getAction here compares the raw action, so only a plain ACTION_UP settles.
        if (e.getAction() == MotionEvent.ACTION_UP && isFlingTap) {
            processOnSettle();
            this.isFlingTap=false;
        }


        this.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
        return true;
    }

    /**
     * Unlocks scrolling. The child settles now if no fling is running; otherwise run() settles it
     * when the scroller finishes, since mUserInteracting is now false.
     */
    private void processOnSettle() {
        mScrollDisabled = false;
        mUserInteracting = false;
        final View child = getChildAt(0);
        if (child != null) {
            if (mScroller.isFinished()) {
                postSettle(child);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            measureView(view);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        View v = getChildAt(0);
        final int l1 = v.getLeft() + mXScroll;
        final int t1 = v.getTop() + mYScroll;
        mXScroll = mYScroll = 0;
        final int r1 = l1 + v.getMeasuredWidth();
        final int b1 = t1 + v.getMeasuredHeight();
        final Rect bounds = getScrollBounds(l1, t1, r1, b1);
        final Point corr = getCorrection(bounds);
        v.layout(l1 + corr.x, t1 + corr.y, r1 + corr.x, b1 + corr.y);
        onLayoutChanging(v);
    }

    /**
     * Hook called after every layout; it does nothing here.
     */
    protected void onLayoutChanging(View v) {

    }

    /**
     * Measures the child at its natural size, then fits it inside this view, keeping its aspect
     * ratio, times mScale. In a 1000x800 view, a 500x500 child gives ratios 2 and 1.6, so 800x800
     * at scale 1 or 1600x1600 at scale 2. OR-ing EXACTLY with the size builds a measure spec
     * directly, since the size fits below the mode bits.
     */
    private void measureView(final View v) {
        v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float scraleRatioW = (float) getMeasuredWidth() / (float) v.getMeasuredWidth();
        float scraleRatioH = (float) getMeasuredHeight() / (float) v.getMeasuredHeight();
        float minScraleRatio = Math.min(scraleRatioW, scraleRatioH);
        int measuredWidth = (int) (v.getMeasuredWidth() * minScraleRatio * mScale);
        int measuredHeight = (int) (v.getMeasuredHeight() * minScraleRatio * mScale);
        int widthSpecs = MeasureSpec.EXACTLY | measuredWidth;
        int heightSpecs = MeasureSpec.EXACTLY | measuredHeight;
        v.measure(widthSpecs, heightSpecs);
    }

    /**
     * Runs onSettle on a later turn of the UI thread instead of inside the current call.
     */
    private void postSettle(final View v) {
        post(new Runnable() {
            @Override
            public void run() {
                onSettle(v);
            }
        });
    }

    /**
     * Called when pan or zoom motion has ended; it does nothing here.
     */
    protected void onSettle(final View v) {
    }

    protected void onUnsettle(final View v) {
    }

    protected void onNotInUse(final View v) {
    }

    protected void onMoveToChild(final int i) {
    }

    /**
     * Returns the range of offsets that keep the child covering the view: left is the most
     * negative move and right the most positive. In a 1000 px wide view, a child at l -300, r 1300
     * gives -300 to 300. A narrower child collapses both ends to the midpoint, which centres it. A
     * child at 0 to 600 gets left 400 and right 0, so both become 200, placing it at 200 to 800.
     */
    private Rect getScrollBounds(final int l, final int t, final int r, final int b) {
        final Rect bounds = new Rect();
        final int w = r - l;
        int left = getWidth() - r;
        int right = -l;
        if (w < getWidth()) {
            left = right = (left + right) / 2;
        }
        int top = getHeight() - b;
        int bottom = -t;
        final int h = b - t;
        if (h < getHeight()) {
            top = bottom = (top + bottom) / 2;
        }
        bounds.set(left, top, right, bottom);
        return bounds;
    }

    /**
     * Bounds for the child's position with the pending offsets added.
     */
    private Rect getScrollBounds(final View v) {
        return getScrollBounds(v.getLeft() + mXScroll, v.getTop() + mYScroll, v.getLeft() + v.getMeasuredWidth()
                + mXScroll, v.getTop() + v.getMeasuredHeight() + mYScroll);
    }

    /**
     * Picks the offset inside the bounds closest to zero. In a 1000 px view, a 1500 px child at l
     * 50 has bounds -550 to -50, giving -50, which brings its left edge back to 0. When the bounds
     * collapse to one value, that value is returned.
     */
    private Point getCorrection(final Rect bounds) {
        return new Point(Math.min(Math.max(0, bounds.left), bounds.right), Math.min(Math.max(0, bounds.top),
                bounds.bottom));
    }

    protected void onChildSetup(final int i, final View v) {

    }

    /**
     * An axis wins only when its speed is more than twice the other's: (300, 100) is right, while
     * (300, 200) is diagonal.
     */
    private static int directionOfTravel(final float vx, final float vy) {
        if (Math.abs(vx) > 2 * Math.abs(vy)) {
            return (vx > 0) ? MOVING_RIGHT : MOVING_LEFT;
        } else if (Math.abs(vy) > 2 * Math.abs(vx)) {
            return (vy > 0) ? MOVING_DOWN : MOVING_UP;
        } else {
            return MOVING_DIAGONALLY;
        }
    }

    /**
     * A diagonal fling needs the origin inside the bounds on both axes; a single-axis fling needs
     * room only on that axis, e.g. moving left needs bounds.left at or below 0.
     */
    private static boolean withinBoundsInDirectionOfTravel(final Rect bounds, final float vx, final float vy) {
        switch (directionOfTravel(vx, vy)) {
            case MOVING_DIAGONALLY:
                return bounds.contains(0, 0);
            case MOVING_LEFT:
                return bounds.left <= 0;
            case MOVING_UP:
                return bounds.top <= 0;
            case MOVING_RIGHT:
                return bounds.right >= 0;
            case MOVING_DOWN:
                return bounds.bottom >= 0;
            default:
                throw new NoSuchElementException();
        }
    }
}
