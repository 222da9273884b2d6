package com.rentalio.kitaboocloud.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.views.BookView;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of books the user owns but has not downloaded yet. It holds the user's whole book list
 * and shows what its filter leaves: every run of the filter (whatever its text) keeps the books
 * that are not downloaded, so calling it again after a download or a delete refreshes the strip.
 */
public class UnDownloadableBookAdapter extends BaseAdapter implements Filterable {

    private final List<IBook> mAllBooks;
    private List<IBook> mShownBooks = new ArrayList<IBook>();
    private Filter mFilter;

    public UnDownloadableBookAdapter(List<IBook> books) {
        mAllBooks = books != null ? books : new ArrayList<IBook>();
    }

    @Override
    public int getCount() {
        return mShownBooks.size();
    }

    @Override
    public IBook getItem(int position) {
        return mShownBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mShownBooks.get(position).getBookID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookView bookView = convertView instanceof BookView ? (BookView) convertView : new BookView(parent.getContext());
        bookView.setData(mShownBooks.get(position), false);
        return bookView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<IBook> notDownloaded = new ArrayList<IBook>();
                    synchronized (mAllBooks) {
                        for (IBook book : mAllBooks) {
                            if (!book.isBookDownloaded()) {
                                notDownloaded.add(book);
                            }
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = notDownloaded;
                    results.count = notDownloaded.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mShownBooks = (List<IBook>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
