/*
 * Shows one TextView tab per pager page in a horizontal TabStrip and keeps a page-change listener
 * on the pager. The listener passes the current position and swipe fraction to the strip, which
 * redraws the line, and scrolls the row to follow. Tabs are built only from the adapter present
 * when setViewPager runs: with no adapter there are no tabs, and changing the adapter later needs
 * another call. Without a colorizer, the line takes the text colour and the dividers are
 * transparent.
 */
package com.rentalio.epubreader.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a {@link ViewPager}, one per page titled with the adapter's page title. The
 * selected tab is underlined, and the line follows the pager as it is swiped; tapping a tab
 * selects its page. Line and divider colours come from a {@link TabColorizer}.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Colours of the selection line and of the dividers between tabs, by tab position. */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	/**
	 * Sizes are in dp and are converted to pixels by dp() each time they are used.
	 */
	private static final int INDICATOR_HEIGHT_DP = 3;
	private static final int DIVIDER_WIDTH_DP = 1;
	private static final int TAB_PADDING_DP = 16;

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mPageListener;
	/**
	 * Kept so tabs made later use it; it is also the line colour when there is no colorizer.
	 */
	private int mTextColor = Color.BLACK;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the strip to the view's width, so tabs with weight 1 share it
		// equally.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setCustomTabColorizer(TabColorizer colorizer) {
		mTabStrip.mColorizer = colorizer;
		// Redraws so the new colours show.
		mTabStrip.invalidate();
	}

	/** Colour of the tab titles. */
	public void setTextColor(int color) {
		mTextColor = color;
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			((TextView) mTabStrip.getChildAt(i)).setTextColor(color);
		}
	}

	/** Makes the tabs from the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager viewPager) {
		// The old tabs and the old listener are removed first, so calling this again never leaves
		// two listeners on pagers.
		mTabStrip.removeAllViews();
		if (mViewPager != null && mPageListener != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		// Passing null detaches from the pager and leaves no tabs.
		if (viewPager == null) {
			return;
		}
		mPageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mTabStrip.onPageScrolled(position, positionOffset);
				View tab = mTabStrip.getChildAt(position);
				if (tab != null) {
					// The row scrolls in step with the swipe. For example, if tab 1 has left 200
					// and width 100, an offset of 0.5 scrolls to 250.
					scrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()), 0);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Selection resets the offset to 0, so the line settles fully under the chosen
				// tab.
				mTabStrip.onPageScrolled(position, 0f);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		viewPager.addOnPageChangeListener(mPageListener);
		// Without an adapter, the listener stays attached but the strip stays empty.
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		int padding = dp(TAB_PADDING_DP);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setText(adapter.getPageTitle(i));
			tab.setTextColor(mTextColor);
			// A final copy is needed so each click listener keeps its own index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the strip.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		// The line is drawn under the current page before any swipe happens.
		mTabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** The tabs in a row, with the selection line under them and dividers between them. */
	private class TabStrip extends LinearLayout {
		private final Paint mPaint = new Paint();
		private TabColorizer mColorizer;
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; clearing this flag lets the strip draw its
			// line and dividers.
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
		}

		void onPageScrolled(int position, float offset) {
			mSelectedPosition = position;
			mSelectionOffset = offset;
			invalidate();
		}

		private int indicatorColor(int position) {
			return mColorizer != null ? mColorizer.getIndicatorColor(position) : mTextColor;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int count = getChildCount();
			if (count == 0) {
				return;
			}
			int height = getHeight();
			// The position is clamped in case it is beyond the last tab.
			View selected = getChildAt(Math.min(mSelectedPosition, count - 1));
			int left = selected.getLeft();
			int right = selected.getRight();
			// During a swipe, the line is blended toward the next tab. With offset 0.25, a
			// selected tab at 0–100 and the next at 100–200, the line runs 25–125.
			if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
				View next = getChildAt(mSelectedPosition + 1);
				left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
			}
			// The line keeps the colour of the page being left until the selection changes.
			mPaint.setColor(indicatorColor(mSelectedPosition));
			canvas.drawRect(left, height - dp(INDICATOR_HEIGHT_DP), right, height, mPaint);

			// A divider follows every tab except the last, over the middle half of the height.
			for (int i = 0; i < count - 1; i++) {
				View tab = getChildAt(i);
				mPaint.setColor(mColorizer != null ? mColorizer.getDividerColor(i) : Color.TRANSPARENT);
				canvas.drawRect(tab.getRight(), height / 4, tab.getRight() + dp(DIVIDER_WIDTH_DP), height * 3 / 4, mPaint);
			}
		}
	}
}
