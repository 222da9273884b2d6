package com.rentalio.kitaboocloud.bookshelf_5_0;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page change of the bookshelf's category pager: a plain slide. Pages off screen are hidden and
 * the pages in view keep their full size and opacity.
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
