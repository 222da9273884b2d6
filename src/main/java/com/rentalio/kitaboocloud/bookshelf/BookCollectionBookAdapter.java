/*
 * Backs a list of UserBookVO cards plus a selected book that only affects the arrow on each card.
 * getView reuses a recycled BookCollectionBookView, or builds one with the row view, custom book
 * ID, tab flag and tab fragment given at construction. It then binds the book and its position.
 * closePreview redraws after clearing the selection, but setSelectedItem does not redraw.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.bookshelf_5_0.BookShelfTabFragment;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookCollectionBookView;

import java.util.ArrayList;

/**
 * The books of one category row of the bookshelf (horizontal list or grid), one
 * {@link BookCollectionBookView} card each. The card of the book whose preview is open shows its
 * selection arrow.
 */
public class BookCollectionBookAdapter extends BaseAdapter {

    private final BookCollectionCategoryGroupView mGroupView;
    private final Context mContext;
    private final String mCustomBookID;
    private final boolean mIsCurrentTabIsRecentlyViewOrDownload;
    private final BookShelfTabFragment mTabFragment;
    private ArrayList<UserBookVO> mBooks = new ArrayList<UserBookVO>();
    private IBook mSelectedBook;

    public BookCollectionBookAdapter(BookCollectionCategoryGroupView groupView, Context context, String customBookID,
                                     boolean isCurrentTabIsRecentlyViewOrDownload, BookShelfTabFragment tabFragment) {
        mGroupView = groupView;
        mContext = context;
        mCustomBookID = customBookID;
        mIsCurrentTabIsRecentlyViewOrDownload = isCurrentTabIsRecentlyViewOrDownload;
        mTabFragment = tabFragment;
    }

    public void setObjects(ArrayList<UserBookVO> books) {
        // A null list becomes an empty one. The list passed in is kept by reference, so later
        // changes to it show on the next redraw.
        mBooks = books != null ? books : new ArrayList<UserBookVO>();
    }

    public void setSelectedItem(IBook book) {
        // There is no notifyDataSetChanged here, so the arrow only updates when the list next
        // redraws.
        mSelectedBook = book;
    }

    /**
     * Clears the selection, e.g. when the preview of this row is closed.
     */
    public void closePreview() {
        mSelectedBook = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBooks.size();
    }

    @Override
    public IBook getItem(int position) {
        return mBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBooks.get(position).getBookID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserBookVO book = mBooks.get(position);
        BookCollectionBookView bookView;
        if (convertView instanceof BookCollectionBookView) {
            bookView = (BookCollectionBookView) convertView;
        } else {
            // The state and the book are passed only when a card is built. A recycled card gets
            // its new book through setData below.
            bookView = new BookCollectionBookView(mContext, book.getCurrentState(), book, mGroupView, mCustomBookID,
                    mIsCurrentTabIsRecentlyViewOrDownload, mTabFragment);
        }
        bookView.setData(book, position);
        View arrow = bookView.getArrowSelector();
        if (arrow != null) {
            // Books are matched by ID, not by object, so another instance of the same book still
            // shows the arrow. With no selection, every arrow is INVISIBLE and still keeps its
            // layout space.
            arrow.setVisibility(mSelectedBook != null && mSelectedBook.getBookID() == book.getBookID() ? View.VISIBLE : View.INVISIBLE);
        }
        return bookView;
    }
}
