/*
 * Setters store the given lists as they are, and getters return those same list objects, so a
 * change made through either reference shows up in both. Both lists are null until set.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import com.rentalio.epubreader.fixedepubreader.DataObjects.Chapters;

import java.util.ArrayList;

/**
 * Holds the chapter list and the spine paths.
 */
public class FixedEpubTOCData {
    private ArrayList<Chapters> mChapters;
    private ArrayList<String> mSpinePath;

    public ArrayList<Chapters> getChapters() {
        return mChapters;
    }

    public void setChapters(ArrayList<Chapters> mChapters) {
        this.mChapters = mChapters;
    }

    public ArrayList<String> getSpinePath() {
        return mSpinePath;
    }

    public void setSpinePath(ArrayList<String> mSpinePath) {
        this.mSpinePath = mSpinePath;
    }


}
