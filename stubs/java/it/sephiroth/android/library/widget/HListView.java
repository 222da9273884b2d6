// Stand-in for it.sephiroth.android.library.widget.HListView from the HListView library
// (it.sephiroth.android.library.hlistview), which no registry serves. Only the members the app uses.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal list: item views from the adapter stand side by side, left to right, each as wide
 * as it measures and as tall as the list; only the items in view are attached.
 */
public class HListView extends AbsHListView {

	public HListView(Context context) {
		super(context);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the item at the position first, at the left edge. */
	public void setSelection(int position) {
		if (mAdapter == null) {
			return;
		}
		mPendingPosition = Math.max(0, position);
		mPendingOffset = 0;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int itemWidth = 0;
		int itemHeight = 0;
		mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
		if (mItemCount > 0 && (widthMode == MeasureSpec.UNSPECIFIED || heightMode != MeasureSpec.EXACTLY)) {
			// Without a fixed size the list takes the size of its first item.
			View item = getChildCount() > 0 ? getChildAt(0) : obtainView(0);
			measureItem(item, heightMeasureSpec);
			itemWidth = item.getMeasuredWidth();
			itemHeight = item.getMeasuredHeight();
			if (item.getParent() == null) {
				addScrap(item);
			}
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = getPaddingLeft() + getPaddingRight() + itemWidth;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			int wanted = getPaddingTop() + getPaddingBottom() + itemHeight;
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	private void measureItem(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(widthSpec, heightSpec);
	}

	private int itemHeightSpec() {
		return MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
	}

	@Override
	protected void layoutChildren() {
		int start = getPaddingLeft();
		int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : start;
		if (mPendingPosition != INVALID_POSITION) {
			mFirstPosition = mPendingPosition;
			firstLeft = start - mPendingOffset;
			mPendingPosition = INVALID_POSITION;
			recycleAllViews();
		} else if (mDataChanged) {
			recycleAllViews();
		}
		mDataChanged = false;
		mItemCount = mAdapter == null ? 0 : mAdapter.getCount();
		if (mItemCount == 0) {
			recycleAllViews();
			mFirstPosition = 0;
		} else {
			mFirstPosition = Math.max(0, Math.min(mFirstPosition, mItemCount - 1));
			// Views kept from the last layout are measured and placed again, one after another.
			int left = firstLeft;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureItem(child, itemHeightSpec());
				placeItem(child, left);
				left = child.getRight();
			}
			fillRight(left);
			fillLeft();
			removeOffscreen();
			correctGaps();
		}
		invalidate();
		invokeOnItemScrollListener();
	}

	@Override
	protected boolean trackMotionScroll(int deltaX) {
		int count = getChildCount();
		if (count == 0 || deltaX == 0) {
			return false;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		// One step moves less than the list's width, so no item is passed over unseen.
		int limit = Math.max(getWidth() - 1, 1);
		int dx = Math.max(-limit, Math.min(limit, deltaX));
		if (dx > 0 && mFirstPosition == 0) {
			dx = Math.min(dx, Math.max(0, start - getChildAt(0).getLeft()));
		} else if (dx < 0 && mFirstPosition + count >= mItemCount) {
			dx = Math.max(dx, Math.min(0, end - getChildAt(count - 1).getRight()));
		}
		boolean corrected = false;
		if (dx != 0) {
			offsetItems(dx);
			fillRight(getChildAt(getChildCount() - 1).getRight());
			fillLeft();
			removeOffscreen();
			corrected = correctGaps();
			invalidate();
			invokeOnItemScrollListener();
		}
		return dx == deltaX && !corrected;
	}

	private void placeItem(View child, int left) {
		int top = getPaddingTop();
		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
	}

	private View addItem(int position, int index) {
		View child = obtainView(position);
		addViewInLayout(child, index, child.getLayoutParams(), true);
		measureItem(child, itemHeightSpec());
		return child;
	}

	/** Adds items after the last one from the given left edge until the right edge is covered. */
	private void fillRight(int left) {
		int end = getWidth() - getPaddingRight();
		int position = mFirstPosition + getChildCount();
		while (left < end && position < mItemCount) {
			View child = addItem(position, -1);
			placeItem(child, left);
			left = child.getRight();
			position++;
		}
	}

	/** Adds items before the first one until the left edge is covered. */
	private void fillLeft() {
		int start = getPaddingLeft();
		if (getChildCount() == 0) {
			return;
		}
		int right = getChildAt(0).getLeft();
		while (right > start && mFirstPosition > 0) {
			View child = addItem(mFirstPosition - 1, 0);
			placeItem(child, right - child.getMeasuredWidth());
			right = child.getLeft();
			mFirstPosition--;
		}
	}

	/** Recycles items wholly out of view at either end, keeping at least one. */
	private void removeOffscreen() {
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		while (getChildCount() > 1 && getChildAt(0).getRight() <= start) {
			recycleView(getChildAt(0));
			mFirstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= end) {
			recycleView(getChildAt(getChildCount() - 1));
		}
	}

	/**
	 * Closes a gap after the last item or before the first one, as far as the other end allows.
	 * Returns whether the items were moved.
	 */
	private boolean correctGaps() {
		int count = getChildCount();
		if (count == 0) {
			return false;
		}
		int start = getPaddingLeft();
		int end = getWidth() - getPaddingRight();
		boolean moved = false;
		View last = getChildAt(count - 1);
		if (mFirstPosition + count >= mItemCount && last.getRight() < end) {
			int shift = end - last.getRight();
			if (mFirstPosition == 0) {
				shift = Math.min(shift, start - getChildAt(0).getLeft());
			}
			if (shift > 0) {
				offsetItems(shift);
				fillLeft();
				moved = true;
			}
		}
		View first = getChildAt(0);
		if (mFirstPosition == 0 && first.getLeft() > start) {
			offsetItems(start - first.getLeft());
			fillRight(getChildAt(getChildCount() - 1).getRight());
			moved = true;
		}
		return moved;
	}

	private void offsetItems(int dx) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}
}
