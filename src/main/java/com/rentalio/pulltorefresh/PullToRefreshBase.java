package com.rentalio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.epubreader.R;

/**
 * A vertical container around one scrollable view (the refreshable view) that lets the user pull
 * past its top or bottom edge. A label above and below the view tells what releasing will do;
 * pulling further than the label's height and releasing starts a refresh, which the listener is
 * told about and which lasts until {@link #onRefreshComplete()}.
 *
 * @param <T> the type of the refreshable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which edges may be pulled. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told when a pull from either edge is released far enough. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told separately about pulls from the top and from the bottom. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pull distance is the finger's distance divided by this. */
	static final float FRICTION = 2.0f;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private T mRefreshableView;
	private TextView mHeaderLabel;
	private TextView mFooterLabel;
	private Mode mMode = Mode.PULL_FROM_START;
	/** The edge of the pull in progress: PULL_FROM_START or PULL_FROM_END. */
	private Mode mCurrentPull = Mode.PULL_FROM_START;
	private int mState = STATE_RESET;
	private final int mTouchSlop;
	private float mInitialY;
	private float mLastY;
	private boolean mIsBeingDragged;

	private CharSequence mStartPullLabel, mStartReleaseLabel, mStartRefreshingLabel;
	private CharSequence mEndPullLabel, mEndReleaseLabel, mEndRefreshingLabel;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mStartPullLabel = mEndPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		mStartReleaseLabel = mEndReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		mStartRefreshingLabel = mEndRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);

		mHeaderLabel = createLabel(context);
		mFooterLabel = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLabel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		updateLabels();
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		label.setGravity(Gravity.CENTER);
		return label;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The labels sit outside the visible area until a pull scrolls them in.
		if (mState == STATE_RESET) {
			scrollTo(0, getHeaderSize());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The refreshable view fills the whole container; the labels take extra room above and
		// below it.
		ViewGroup.LayoutParams params = mRefreshableView.getLayoutParams();
		if (params.height != h) {
			params.height = h;
			((LinearLayout.LayoutParams) params).weight = 0;
			mRefreshableView.requestLayout();
		}
	}

	private int getHeaderSize() {
		return mHeaderLabel.getHeight();
	}

	private int getFooterSize() {
		return mFooterLabel.getHeight();
	}

	/**
	 * Creates the view that is pulled. Called once, from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view is scrolled to its start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view is scrolled to its end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	/** Sets the edges that may be pulled; this also ends a refresh in progress. */
	public final void setMode(Mode mode) {
		mMode = mode;
		resetPull();
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends a refresh and hides the labels again. */
	public final void onRefreshComplete() {
		if (mState == STATE_REFRESHING) {
			resetPull();
		}
	}

	public void setPullLabel(CharSequence label, Mode mode) {
		if (mode.permitsPullFromStart()) {
			mStartPullLabel = label;
		}
		if (mode.permitsPullFromEnd()) {
			mEndPullLabel = label;
		}
		updateLabels();
	}

	public void setReleaseLabel(CharSequence label, Mode mode) {
		if (mode.permitsPullFromStart()) {
			mStartReleaseLabel = label;
		}
		if (mode.permitsPullFromEnd()) {
			mEndReleaseLabel = label;
		}
		updateLabels();
	}

	public void setRefreshingLabel(CharSequence label, Mode mode) {
		if (mode.permitsPullFromStart()) {
			mStartRefreshingLabel = label;
		}
		if (mode.permitsPullFromEnd()) {
			mEndRefreshingLabel = label;
		}
		updateLabels();
	}

	private void updateLabels() {
		switch (mState) {
			case STATE_RELEASE_TO_REFRESH:
				mHeaderLabel.setText(mStartReleaseLabel);
				mFooterLabel.setText(mEndReleaseLabel);
				break;
			case STATE_REFRESHING:
				mHeaderLabel.setText(mStartRefreshingLabel);
				mFooterLabel.setText(mEndRefreshingLabel);
				break;
			default:
				mHeaderLabel.setText(mStartPullLabel);
				mFooterLabel.setText(mEndPullLabel);
				break;
		}
	}

	private void resetPull() {
		mState = STATE_RESET;
		mIsBeingDragged = false;
		updateLabels();
		scrollTo(0, getHeaderSize());
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullStart() || isReadyForPullEnd();
			default:
				return false;
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = mLastY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isReadyForPull()) {
					break;
				}
				float diff = event.getY() - mLastY;
				if (Math.abs(diff) > mTouchSlop) {
					if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
						mLastY = event.getY();
						mIsBeingDragged = true;
						mCurrentPull = Mode.PULL_FROM_START;
					} else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
						mLastY = event.getY();
						mIsBeingDragged = true;
						mCurrentPull = Mode.PULL_FROM_END;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					mInitialY = mLastY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == STATE_RELEASE_TO_REFRESH) {
						startRefresh();
					} else {
						resetPull();
					}
					return true;
				}
				break;
		}
		return false;
	}

	/** Moves the content by the pulled distance and switches the label at the threshold. */
	private void pullEvent() {
		int pulled;
		int threshold;
		if (mCurrentPull == Mode.PULL_FROM_START) {
			pulled = Math.round(Math.max(mLastY - mInitialY, 0) / FRICTION);
			threshold = getHeaderSize();
			scrollTo(0, getHeaderSize() - Math.min(pulled, getHeaderSize()));
		} else {
			pulled = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
			threshold = getFooterSize();
			scrollTo(0, getHeaderSize() + Math.min(pulled, getFooterSize()));
		}
		int newState = pulled >= threshold ? STATE_RELEASE_TO_REFRESH : STATE_PULLING;
		if (newState != mState) {
			mState = newState;
			updateLabels();
		}
	}

	private void startRefresh() {
		mState = STATE_REFRESHING;
		updateLabels();
		if (mCurrentPull == Mode.PULL_FROM_START) {
			scrollTo(0, 0);
		} else {
			scrollTo(0, getHeaderSize() + getFooterSize());
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentPull == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
