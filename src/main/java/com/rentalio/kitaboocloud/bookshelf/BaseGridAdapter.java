/*
 * Holds a book list and an edit flag that getView hands to each BookView. A recycled BookView is
 * reused when the convert view is one, and a new one is created otherwise.
 */
package com.rentalio.kitaboocloud.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookView;

import java.util.ArrayList;

/**
 * The books of one category in an {@link ExpandableHeightGridView}, one {@link BookView} each.
 * In edit mode the views show their delete mark.
 */
public class BaseGridAdapter extends BaseAdapter {

    private ArrayList<? extends IBook> mBooks = new ArrayList<IBook>();
    private boolean mEditMode;

    public void setData(ArrayList<? extends IBook> books) {
        // A null list becomes an empty one, so getCount and getView never see null.
        mBooks = books != null ? books : new ArrayList<IBook>();
    }

    public void setEditmode(boolean editMode) {
        // The flag only reaches views bound after it changes. Views already on screen keep their
        // old mode until the grid redraws.
        mEditMode = editMode;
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
        BookView bookView = convertView instanceof BookView ? (BookView) convertView : new BookView(parent.getContext());
        bookView.setData(mBooks.get(position), mEditMode);
        return bookView;
    }
}
