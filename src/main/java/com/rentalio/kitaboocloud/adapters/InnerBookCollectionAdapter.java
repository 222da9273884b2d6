package com.rentalio.kitaboocloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
 */
public class InnerBookCollectionAdapter extends BaseAdapter {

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
