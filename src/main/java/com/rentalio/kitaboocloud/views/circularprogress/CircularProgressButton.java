package com.rentalio.kitaboocloud.views.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The open/download button of the book preview. Between 0 and 100 percent it fills from the left
 * with the download progress; at 100 it shows the complete text (for example "Launch"). Values of
 * 0 or below (-2 is the paused state) show the button's own text with no fill. In indeterminate
 * mode a bar runs across the button while the download waits to start.
 */
public class CircularProgressButton extends Button {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFill = new RectF();
    private float mProgress;
    private boolean mIndeterminateProgressMode;
    private String mCompleteText;
    private float mRunner;

    public CircularProgressButton(Context context) {
        super(context);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFillPaint.setColor(0x5530A0E0);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        if (mProgress >= 100f && mCompleteText != null) {
            setText(mCompleteText);
        }
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
        mIndeterminateProgressMode = indeterminateProgressMode;
        invalidate();
    }

    public boolean isIndeterminateProgressMode() {
        return mIndeterminateProgressMode;
    }

    public void setCompleteText(String completeText) {
        mCompleteText = completeText;
        if (mProgress >= 100f) {
            setText(completeText);
        }
    }

    public String getCompleteText() {
        return mCompleteText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (mIndeterminateProgressMode) {
            float runnerWidth = width / 4f;
            mFill.set(mRunner, 0, Math.min(width, mRunner + runnerWidth), height);
            canvas.drawRect(mFill, mFillPaint);
            mRunner = mRunner + width / 40f > width ? 0 : mRunner + width / 40f;
            postInvalidateDelayed(50);
        } else if (mProgress > 0f && mProgress < 100f) {
            mFill.set(0, 0, width * mProgress / 100f, height);
            canvas.drawRect(mFill, mFillPaint);
        }
        super.onDraw(canvas);
    }
}
