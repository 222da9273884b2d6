/*
 * Mutable holder of two page path strings, first and second, each stored and returned as given and
 * null until its setter is called.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

public class BookPathVOForLandscape {
    private String mFirstPagePath;
    private String mSecondPagePath;

    public String getFirstPagePath() {
        return mFirstPagePath;
    }

    public void setFirstPagePath(String mFirstPagePath) {
        this.mFirstPagePath = mFirstPagePath;
    }

    public String getSecondPagePath() {
        return mSecondPagePath;
    }

    public void setSecondPagePath(String mSecondPagePath) {
        this.mSecondPagePath = mSecondPagePath;
    }
}
