// Stand-in for it.sephiroth.android.library.widget.AbsHListView from the HListView library
// (it.sephiroth.android.library.hlistview), which no registry serves. Only the members the app uses.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Base of a horizontal list: keeps the adapter, recycles item views by view type, scrolls by drag,
 * fling and smooth scroll, turns taps into item clicks and reports scrolling through its own
 * OnScrollListener. Laying the items out is left to the subclass.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	/** Item layout params; they remember the view type the view was made for, for recycling. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		int viewType;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	protected ListAdapter mAdapter;
	protected int mItemCount;
	protected boolean mDataChanged;
	/** Position to show first at the next layout, and how far its left edge lies before the padding. */
	protected int mPendingPosition = INVALID_POSITION;
	protected int mPendingOffset;

	private final SparseArray<ArrayList<View>> mScrap = new SparseArray<ArrayList<View>>();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mItemCount = mAdapter.getCount();
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private boolean mInLayout;
	private OnScrollListener mOnScrollListener;
	private int mLastScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mLastX;
	private boolean mIsBeingDragged;
	private FlingRunnable mFling;
	private final PositionScroller mPositionScroller = new PositionScroller();

	public AbsHListView(Context context) {
		super(context);
		init(context);
	}

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFling = new FlingRunnable(context);
	}

	/** Lays the item views out from mFirstPosition (or the pending position). */
	protected abstract void layoutChildren();

	/**
	 * Moves the items by deltaX pixels (positive moves them right, towards the first item), adding
	 * and recycling views at the ends. Returns false if an end of the list stopped part of the move.
	 */
	protected abstract boolean trackMotionScroll(int deltaX);

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		stopScrolling();
		removeAllViewsInLayout();
		mScrap.clear();
		mAdapter = adapter;
		mItemCount = adapter == null ? 0 : adapter.getCount();
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		mFirstPosition = 0;
		mPendingPosition = INVALID_POSITION;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		invokeOnItemScrollListener();
	}

	protected void invokeOnItemScrollListener() {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, mFirstPosition, getChildCount(), mItemCount);
		}
	}

	protected void reportScrollState(int newState) {
		if (newState != mLastScrollState) {
			mLastScrollState = newState;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, newState);
			}
		}
	}

	/**
	 * Like the library's list, a layout asked for while the items are laid out (by an item, or by
	 * a scroll listener resizing one) is not taken up; the next layout measures the item again.
	 */
	@Override
	public void requestLayout() {
		if (!mInLayout) {
			super.requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mInLayout = true;
		try {
			layoutChildren();
		} finally {
			mInLayout = false;
		}
	}

	/** A view for the position, made from a recycled one of the same view type where there is one. */
	protected View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View scrap = null;
		ArrayList<View> heap = type >= 0 ? mScrap.get(type) : null;
		if (heap != null && !heap.isEmpty()) {
			scrap = heap.remove(heap.size() - 1);
		}
		View child = mAdapter.getView(position, scrap, this);
		if (scrap != null && child != scrap) {
			heap.add(scrap);
		}
		ViewGroup.LayoutParams vlp = child.getLayoutParams();
		LayoutParams lp;
		if (vlp == null) {
			lp = (LayoutParams) generateDefaultLayoutParams();
		} else if (!checkLayoutParams(vlp)) {
			lp = (LayoutParams) generateLayoutParams(vlp);
		} else {
			lp = (LayoutParams) vlp;
		}
		lp.viewType = type;
		if (lp != vlp) {
			child.setLayoutParams(lp);
		}
		return child;
	}

	/** Keeps a detached item view for reuse; views of an ignored type are dropped. */
	protected void addScrap(View child) {
		int type = ((LayoutParams) child.getLayoutParams()).viewType;
		if (type < 0) {
			return;
		}
		ArrayList<View> heap = mScrap.get(type);
		if (heap == null) {
			heap = new ArrayList<View>();
			mScrap.put(type, heap);
		}
		heap.add(child);
	}

	protected void recycleView(View child) {
		removeViewInLayout(child);
		addScrap(child);
	}

	protected void recycleAllViews() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			recycleView(getChildAt(i));
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/** Adapter position of the item under the point, or INVALID_POSITION. */
	public int pointToPosition(int x, int y) {
		Rect frame = new Rect();
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return mFirstPosition + i;
				}
			}
		}
		return INVALID_POSITION;
	}

	/** Scrolls, a step each frame, until the item at the position is fully in view. */
	public void smoothScrollToPosition(int position) {
		if (mAdapter == null || mItemCount == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, mItemCount - 1));
		stopScrolling();
		if (getChildCount() == 0) {
			// Not laid out yet: the first layout starts at the position.
			mPendingPosition = position;
			mPendingOffset = 0;
			requestLayout();
			return;
		}
		mPositionScroller.start(position);
	}

	private void stopScrolling() {
		mFling.stop();
		mPositionScroller.stop();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopScrolling();
		reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				// A touch during a fling catches the list and goes on as a drag.
				mIsBeingDragged = !mFling.isFinished();
				stopScrolling();
				if (mIsBeingDragged) {
					reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfMoved(ev.getX());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	private void startDragIfMoved(float x) {
		if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop) {
			mIsBeingDragged = true;
			mLastX = x;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return isClickable() || isLongClickable();
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfMoved(x);
				if (mIsBeingDragged) {
					int dx = (int) (x - mLastX);
					if (dx != 0) {
						trackMotionScroll(dx);
						mLastX += dx;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
					int velocity = (int) mVelocityTracker.getXVelocity();
					if (Math.abs(velocity) > mMinimumVelocity) {
						mFling.start(velocity);
					} else {
						reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
					}
				} else {
					int position = pointToPosition((int) x, (int) ev.getY());
					if (position != INVALID_POSITION && mAdapter.isEnabled(position)) {
						performItemClick(getChildAt(position - mFirstPosition), position, mAdapter.getItemId(position));
					}
				}
				endTouch();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				}
				endTouch();
				break;
		}
		return true;
	}

	private void endTouch() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		if (getChildCount() > 0) {
			ss.position = mFirstPosition;
			ss.offset = getPaddingLeft() - getChildAt(0).getLeft();
		} else {
			ss.position = mPendingPosition != INVALID_POSITION ? mPendingPosition : mFirstPosition;
			ss.offset = mPendingPosition != INVALID_POSITION ? mPendingOffset : 0;
		}
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		mPendingPosition = ss.position;
		mPendingOffset = ss.offset;
		requestLayout();
	}

	static class SavedState extends BaseSavedState {
		int position;
		int offset;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			position = in.readInt();
			offset = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeInt(offset);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	private class FlingRunnable implements Runnable {
		private final OverScroller mScroller;
		private int mLastFlingX;

		FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		void start(int velocity) {
			mLastFlingX = 0;
			mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
			reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
			postOnAnimation(this);
		}

		boolean isFinished() {
			return mScroller.isFinished();
		}

		void stop() {
			removeCallbacks(this);
			mScroller.abortAnimation();
		}

		@Override
		public void run() {
			if (!mScroller.computeScrollOffset()) {
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				return;
			}
			int x = mScroller.getCurrX();
			int dx = x - mLastFlingX;
			mLastFlingX = x;
			if (dx != 0 && !trackMotionScroll(dx)) {
				// An end of the list was reached.
				mScroller.abortAnimation();
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				return;
			}
			postOnAnimation(this);
		}
	}

	private class PositionScroller implements Runnable {
		private int mTarget;

		void start(int position) {
			mTarget = position;
			reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
			postOnAnimation(this);
		}

		void stop() {
			removeCallbacks(this);
		}

		@Override
		public void run() {
			int count = getChildCount();
			int start = getPaddingLeft();
			int end = getWidth() - getPaddingRight();
			int step = Math.max(getWidth() / 4, 1);
			int dx = 0;
			if (count == 0) {
				dx = 0;
			} else if (mTarget < mFirstPosition) {
				dx = step;
			} else if (mTarget >= mFirstPosition + count) {
				dx = -step;
			} else {
				View target = getChildAt(mTarget - mFirstPosition);
				if (target.getLeft() < start) {
					dx = Math.min(start - target.getLeft(), step);
				} else if (target.getRight() > end) {
					// Brings the right edge in, but never pushes the left edge past the start.
					dx = -Math.min(Math.min(target.getRight() - end, target.getLeft() - start), step);
				}
			}
			if (dx == 0 || !trackMotionScroll(dx)) {
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
				return;
			}
			postOnAnimation(this);
		}
	}
}
