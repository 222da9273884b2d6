package com.rentalio.kitaboocloud.notifier;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;

/**
 * Remembers which book and which collection the user last selected on the shelf, so only one
 * book view at a time shows itself as selected. -1 means none.
 */
public class GlobalBookPositionManager {

    private static GlobalBookPositionManager sInstance;

    private int mLastSelectedBookPosition = -1;
    private int mLastSelectedCollectionPosition = -1;
    private UserBookVO mLastSelectedBook;

    private GlobalBookPositionManager() {
    }

    public static synchronized GlobalBookPositionManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalBookPositionManager();
        }
        return sInstance;
    }

    public void setLastSelectedBookPosition(int position) {
        mLastSelectedBookPosition = position;
    }

    public int getLastSelectedCollectionPosition() {
        return mLastSelectedCollectionPosition;
    }

    public void setLastSelectedCollectionPosition(int position) {
        mLastSelectedCollectionPosition = position;
    }

    public void setLastSelectedBook(UserBookVO book) {
        mLastSelectedBook = book;
    }

    /**
     * Forgets the selection.
     */
    public void clear() {
        mLastSelectedBookPosition = -1;
        mLastSelectedCollectionPosition = -1;
        mLastSelectedBook = null;
    }
}
