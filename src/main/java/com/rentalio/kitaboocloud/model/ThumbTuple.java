package com.rentalio.kitaboocloud.model;

/**
 * One page of a book preview: the path of its small thumbnail and of its full image. A dummy
 * tuple stands in for a preview that has no pages.
 */
public class ThumbTuple {

    private final String mLowResThumb;
    private final String mHighResThumb;
    private final boolean mIsDummy;

    public ThumbTuple(String lowResThumb, String highResThumb, boolean isDummy) {
        mLowResThumb = lowResThumb;
        mHighResThumb = highResThumb;
        mIsDummy = isDummy;
    }

    public String getLowResThumb() {
        return mLowResThumb;
    }

    public String getHighResThumb() {
        return mHighResThumb;
    }

    public boolean isDummy() {
        return mIsDummy;
    }
}
