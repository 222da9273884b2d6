package com.rentalio.kitaboocloud.controller;

import android.content.Context;

import com.rentalio.database.dbfactory.DBController;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in user's books, kept with the books the database maps to the user, plus the two
 * books the shelf hands to its preview screens.
 */
public class UserBookManager {

    private final Context mContext;
    private final UserController mUserController;
    private final ArrayList<IBook> mBookCollection = new ArrayList<IBook>();
    private IBook mBookFromCategoryToPreview;
    private IBook mBookWithMobileBookColl;

    UserBookManager(Context context, UserController userController) {
        mContext = context;
        mUserController = userController;
    }

    /**
     * The user's books as the database holds them now. A book already in the collection stays the
     * same object (so its download state and listeners are kept); books the database no longer
     * maps to the user leave, new ones join. The list returned is the collection itself.
     */
    public ArrayList<IBook> getBookCollection() {
        ArrayList<IBook> stored = DBController.getInstance(mContext).getManager()
                .getAllBooksByUserID(mUserController.getUserVO().getUserID());
        synchronized (mBookCollection) {
            HashMap<Long, IBook> held = new HashMap<Long, IBook>();
            for (IBook book : mBookCollection) {
                held.put(book.getBookID(), book);
            }
            mBookCollection.clear();
            for (IBook book : stored) {
                IBook heldBook = held.get(book.getBookID());
                mBookCollection.add(heldBook != null ? heldBook : book);
            }
        }
        return mBookCollection;
    }

    /**
     * The user's book with this ID, or null.
     */
    public IBook getBookByBookID(long bookID) {
        for (IBook book : getBookCollection()) {
            if (book.getBookID() == bookID) {
                return book;
            }
        }
        return null;
    }

    /**
     * The book a shelf tapped on, for the preview screen to show.
     */
    public IBook getBookFromCategoryToPreview() {
        return mBookFromCategoryToPreview;
    }

    public void setBookFromCategoryToPreview(IBook book) {
        mBookFromCategoryToPreview = book;
    }

    /**
     * The collection book (with its books) a shelf tapped on, for the collection preview screen.
     */
    public IBook getBookWithMobileBookColl() {
        return mBookWithMobileBookColl;
    }

    public void setBookWithMobileBookColl(IBook book) {
        mBookWithMobileBookColl = book;
    }

    void clear() {
        synchronized (mBookCollection) {
            mBookCollection.clear();
        }
        mBookFromCategoryToPreview = null;
        mBookWithMobileBookColl = null;
    }
}
