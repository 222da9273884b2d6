/*
 * Draws one horizontal line through the vertical middle of the frame, from the left padding to the
 * right padding, in the note divider colour; every constructor runs init so the paint exists
 * before the first draw.
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rentalio.epubreader.R;

/**
 * A thin horizontal line across the middle of its frame, used between groups of the My Data list.
 */
public class DividerView extends FrameLayout {

	private Paint mPaint;

	public DividerView(Context context) {
		super(context);
		init();
	}

	public DividerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(getResources().getColor(R.color.note_divider_color));
		// At least one pixel: density 0.75 gives 1px, density 3 gives 3px.
		mPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		// A FrameLayout skips onDraw unless this flag is cleared.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() / 2f;
		canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mPaint);
	}
}
