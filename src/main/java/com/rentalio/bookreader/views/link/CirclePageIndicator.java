/*
 * Shows a ViewPager's page position as a row of small circles. setViewPager registers the view as
 * the pager's page-change listener and copies its current item; after that onPageSelected alone
 * updates mCurrentPage and redraws. The page count is read from the adapter on every measure and
 * draw. onMeasure and onDraw both space circle centres three radii apart, so the measured width
 * fits the drawn row.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager, centred in the view; the circle of the page shown
 * is filled. It follows the pager's page changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	/**
	 * Default radius in pixels; setRadius replaces it and remeasures, because width and height
	 * both depend on it.
	 */
	private float mRadius = 3;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintPageFill.setStyle(Paint.Style.FILL);
		// A transparent colour has alpha 0, so onDraw skips this fill pass and only the gray
		// outlines show.
		mPaintPageFill.setColor(Color.TRANSPARENT);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.GRAY);
		mPaintStroke.setStrokeWidth(1);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.DKGRAY);
	}

	/** Radius of the circles, in pixels. */
	public void setRadius(int radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	/** Shows the pages of the pager, which must have its adapter set. */
	public void setViewPager(ViewPager viewPager) {
		// Returning for the same pager keeps the listener from being added twice.
		if (mViewPager == viewPager) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = getCount();
		if (count == 0) {
			return;
		}
		final float spacing = mRadius * 3;
		// With 5 pages and radius 3, spacing is 9 and the row spans 36 between outer centres; in a
		// 100 px view startX is 32, giving centres 32 to 68.
		final float rowWidth = (count - 1) * spacing;
		final float startX = (getWidth() - rowWidth) / 2f;
		final float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			float x = startX + i * spacing;
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(x, y, mRadius, mPaintPageFill);
			}
			canvas.drawCircle(x, y, mRadius, mPaintStroke);
		}
		// Drawn after the loop, so the filled circle covers the outline of the current page.
		canvas.drawCircle(startX + mCurrentPage * spacing, y, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getCount();
		// For 5 pages and radius 3 without padding: 4 × 9 + 6 + 1 = 43 px, the 2r adding the outer
		// halves of the end circles.
		int wanted = (int) (getPaddingLeft() + getPaddingRight() + Math.max(count - 1, 0) * mRadius * 3 + 2 * mRadius + 1);
		int width = resolveSize(wanted, widthMeasureSpec);
		int height = resolveSize((int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
