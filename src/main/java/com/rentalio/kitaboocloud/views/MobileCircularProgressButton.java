package com.rentalio.kitaboocloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The round download indicator on a bookshelf card. It is a SeekBar (so the card can read the
 * progress back) drawn as a ring that fills clockwise. Progress values are percentages; a negative
 * value (the paused state, -2) draws an empty ring. When the progress reaches 100 the complete text
 * is drawn in the middle.
 */
public class MobileCircularProgressButton extends SeekBar {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mIndeterminateProgressMode;
    private String mCompleteText;
    private float mSweepStart;

    public MobileCircularProgressButton(Context context) {
        super(context);
        init();
    }

    public MobileCircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MobileCircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setMax(100);
        setThumb(null);
        setBackgroundColor(Color.TRANSPARENT);
        setProgressDrawable(null);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mRingPaint.setColor(0x55FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setColor(0xFFFFFFFF);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(10 * density);
    }

    /**
     * Progress in percent. Fractions are rounded down; negative values mean "nothing yet".
     */
    public void setProgress(float progress) {
        setProgress(progress < 0 ? 0 : (int) Math.min(100f, progress));
        invalidate();
    }

    /**
     * In indeterminate mode a quarter ring spins instead of the progress ring, e.g. while the book
     * waits in the download queue.
     */
    public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
        mIndeterminateProgressMode = indeterminateProgressMode;
        invalidate();
    }

    public boolean isIndeterminateProgressMode() {
        return mIndeterminateProgressMode;
    }

    public void setCompleteText(String completeText) {
        mCompleteText = completeText;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= stroke) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawOval(mOval, mRingPaint);
        if (mIndeterminateProgressMode) {
            canvas.drawArc(mOval, mSweepStart, 90f, false, mProgressPaint);
            mSweepStart = (mSweepStart + 12f) % 360f;
            postInvalidateDelayed(50);
        } else {
            canvas.drawArc(mOval, -90f, 360f * getProgress() / getMax(), false, mProgressPaint);
            if (getProgress() >= getMax() && mCompleteText != null) {
                canvas.drawText(mCompleteText, mOval.centerX(), mOval.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            }
        }
    }
}
