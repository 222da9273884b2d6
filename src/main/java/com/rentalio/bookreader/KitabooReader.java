/*
 * Sets up the book's page pager. It hands the activity, book path, ISBN and id to the
 * ControlledViewPager, then asks the pager's PageReaderAdapter to load pages for the activity's
 * current screen orientation.
 */
package com.rentalio.bookreader;

import android.support.v7.app.AppCompatActivity;

import com.rentalio.bookreader.adapter.PageReaderAdapter;
import com.rentalio.bookreader.custom_package.ControlledViewPager;

public class KitabooReader {

    private static String mMediaPath;

    public void initReaderView(AppCompatActivity activity, ControlledViewPager kitabooReader, String path, String isbn,
                               long bookId) {
        mMediaPath = path;
        // initialize runs before the adapter is read on the next line; an adapter that is not a
        // PageReaderAdapter makes that cast throw ClassCastException.
        kitabooReader.initialize(activity, path, isbn, bookId);
        ((PageReaderAdapter) kitabooReader.getAdapter()).loadPages(activity.getResources().getConfiguration().orientation);
    }


}
