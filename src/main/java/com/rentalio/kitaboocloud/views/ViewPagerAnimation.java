package com.rentalio.kitaboocloud.views;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change animation of the login screen's sign-in / access-code pager: the page leaving fades
 * out and shrinks a little while the page coming in fades in.
 */
public class ViewPagerAnimation implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
        } else {
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
