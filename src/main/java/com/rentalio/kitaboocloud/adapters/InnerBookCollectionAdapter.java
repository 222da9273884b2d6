package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookCollectionInnerBookView;
import com.rentalio.kitaboocloud.views.BookCollectionMobilePreviewActivity;
import com.rentalio.kitaboocloud.views.BookCollectionPreviewLayout;

import java.util.ArrayList;

/**
 * The books of a collection in the preview's horizontal list, one
 * {@link BookCollectionInnerBookView} each, hosted either by the tablet preview
 * ({@link BookCollectionPreviewLayout}) or by the phone's collection screen
 * ({@link BookCollectionMobilePreviewActivity}). The selected book is marked as selected.
 * On the phone the list ends in two blank slots: the phone screen enlarges and selects the book
 * at the list's centre position less one, so the slots let the last book, and a lone one, take
 * that place.
 */
public class InnerBookCollectionAdapter extends BaseAdapter {

    private static final int PHONE_BLANK_SLOTS = 2;

    private ArrayList<IBook> mBooks;
    private final Context mContext;
    private final BookCollectionPreviewLayout mPreviewLayout;
    private final BookCollectionMobilePreviewActivity mMobilePreview;
    private final String mCustomBookID;
    private IBook mSelectedBook;

    public InnerBookCollectionAdapter(ArrayList<IBook> books, Context context, BookCollectionPreviewLayout previewLayout, String customBookID) {
        mBooks = books != null ? books : new ArrayList<IBook>();
        mContext = context;
        mPreviewLayout = previewLayout;
        mMobilePreview = null;
        mCustomBookID = customBookID;
    }

    public InnerBookCollectionAdapter(ArrayList<IBook> books, Context context, BookCollectionMobilePreviewActivity mobilePreview) {
        mBooks = books != null ? books : new ArrayList<IBook>();
        mContext = context;
        mPreviewLayout = null;
        mMobilePreview = mobilePreview;
        mCustomBookID = "";
    }

    public void setData(ArrayList<IBook> books) {
        mBooks = books != null ? books : new ArrayList<IBook>();
    }

    public void setSelectedItem(IBook book) {
        mSelectedBook = book;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBooks.size() + (mMobilePreview != null ? PHONE_BLANK_SLOTS : 0);
    }

    @Override
    public IBook getItem(int position) {
        return position < mBooks.size() ? mBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < mBooks.size() ? mBooks.get(position).getBookID() : -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /** 0 for a book, 1 for a blank slot. */
    @Override
    public int getItemViewType(int position) {
        return position < mBooks.size() ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < mBooks.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= mBooks.size()) {
            View slot = convertView != null ? convertView : new View(mContext);
            slot.setLayoutParams(new ViewGroup.LayoutParams((int) mContext.getResources().getDimension(R.dimen.innerbook_thumbnail_item_width), ViewGroup.LayoutParams.MATCH_PARENT));
            return slot;
        }
        IBook book = mBooks.get(position);
        BookCollectionInnerBookView bookView;
        if (convertView instanceof BookCollectionInnerBookView) {
            bookView = (BookCollectionInnerBookView) convertView;
        } else if (mPreviewLayout != null) {
            bookView = new BookCollectionInnerBookView(mContext, book.getCurrentState(), book, mPreviewLayout, mCustomBookID);
        } else {
            bookView = new BookCollectionInnerBookView(mContext, book.getCurrentState(), book, mMobilePreview, mCustomBookID);
        }
        bookView.setData(book, position);
        bookView.setSelected(mSelectedBook != null && mSelectedBook.getBookID() == book.getBookID());
        return bookView;
    }
}
