/*
 * Seek bar that draws one tick mark per entry of a content list over the standard track.
 * setTickMarkCount hands over the list, and each onDraw paints the normal bar first and the marks
 * on top. Positions come from each entry's seek time in seconds, scaled against getMax() read as
 * milliseconds. The tick drawable is read from styled attributes at construction.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser.Content;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomMediaSeekbar extends AppCompatSeekBar {

    /**
     * Entries whose getSeekTime strings are parsed as seconds; while null, no marks are drawn.
     */
    private List<Content> mContentList;
    private int mTickMarkCount;
    private Drawable mTickMark;

    public CustomMediaSeekbar(Context context) {
        this(context, null);
    }

    public CustomMediaSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public CustomMediaSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs, defStyleAttr);
    }

    /**
     * Reads the tick drawable for the given default style; the TypedArray is recycled in finally
     * even if reading throws.
     */
    private void applyAttributes(AttributeSet attributeSet, int defStyle) {
        TypedArray attributes = null;

        attributes = getContext().obtainStyledAttributes(attributeSet
                , com.rentalio.kitaboocloud.R.styleable.CustomMediaSeekBar, defStyle, 0);


        try {
            // Null when the attribute is unset; drawContentTickMarks then draws nothing.
            mTickMark = attributes.getDrawable(com.rentalio.kitaboocloud.R.styleable.CustomMediaSeekBar_mediatickMarkFixed);

        } finally {
            attributes.recycle();
        }


    }

    /**
     * Synchronized with setTickMarkCount so the list is not replaced mid-draw.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContentTickMarks(canvas);
    }

    public synchronized void setTickMarkCount(List<Content> contentList) {
        this.mContentList = contentList;
    }

    @Override
    public int getThumbOffset() {
        return super.getThumbOffset();
    }

    // Draws one tick mark per content entry, spaced by the difference of their seek times.
    void drawContentTickMarks(Canvas canvas) {
        if (mTickMark != null && mContentList != null) {
            int totalTickMarkCount = mContentList.size();
            long totalVideoTime = TimeUnit.MILLISECONDS.toSeconds(getMax());

            // Needs two or more entries and a maximum of at least 1000 ms; smaller maxima round
            // down to 0 seconds, which would be the divisor below.
            if (totalTickMarkCount > 1 && totalVideoTime > 0) {
                int tickMarkWidth = mTickMark.getIntrinsicWidth();
                int tickMarkHeight = mTickMark.getIntrinsicHeight();

                int thumbWidth = getThumb().getIntrinsicWidth();

                // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size,
                // and a 2-pixel box is used then.
                int halfTickMarkWidth = tickMarkWidth >= 0 ? tickMarkWidth / 2 : 1;
                int halfTickMarkHeight = tickMarkHeight >= 0 ? tickMarkHeight / 2 : 1;
                int halfThumbWidth = thumbWidth / 2;

                mTickMark.setBounds(-halfTickMarkWidth, -halfTickMarkHeight, halfTickMarkWidth, halfTickMarkHeight);
                // Example: width 1000, padding 20 per side, thumb offset 0 and thumb width 40 give
                // 920 px; getMax() 120000 (120 s) then gives about 7.67 px per second.
                final float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight() + (getThumbOffset() * 2) - (halfThumbWidth * 2);

                float perSecondWidth = availableWidth / (float) totalVideoTime;

                final int count = canvas.save();
                // The origin becomes the thumb centre at progress 0, at mid-height, matching the
                // centred mark bounds.
                canvas.translate(getPaddingLeft() - getThumbOffset() + halfThumbWidth, getHeight() / 2);

                // Each pass draws at the current origin, then advances by the gap to this entry.
                // Marks therefore land at 0 and then at each seek time in turn, and the last pass
                // adds 0. Seek times 0, 30 and 60 at 7.67 px/s give marks at 0, 0, 230 and 460 px.
                // A pass whose index equals getProgress() draws nothing.
                for (int index = 0; index <= totalTickMarkCount; index++) {
                    float tickPoint = 0;

                    if (mContentList != null && mContentList.size() > index) {
                        float pastPoint = 0;
                        if (index != 0)
                            pastPoint = Float.parseFloat(mContentList.get(index - 1).getSeekTime());

                        tickPoint = perSecondWidth * (Float.parseFloat(mContentList.get(index).getSeekTime()) - pastPoint);
                    }
                    else {
                        tickPoint = 0;
                    }

                    if (index != getProgress()) {
                        mTickMark.draw(canvas);
                    }
                    canvas.translate(tickPoint, 0);
                }

                canvas.restoreToCount(count);
            }
        }
    }

}
