/*
 * Keeps the user's books in one in-memory list and refreshes it from a service-supplied list.
 * updateBooksFromService stores the context and callback, then runs parserAsync on the shared
 * thread pool. Its background step merges local state into the incoming books, then replaces and
 * sorts the list while holding this object's lock. Its completion step hands the list to the
 * callback. getBookCollection and getBookByBookID read the same list.
 */
package com.rentalio.downloadbook.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.Utils;
import com.rentalio.downloadbook.bookinterface.IBookManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.utility.epubreader.LrImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * UserBookManager handles the user's book collection.
 */
public class UserBookManager implements IBookManager {

    private HashMap<Long, IBook> booksArrayMap = new HashMap<>();
    private ArrayList<IBook> mBookCollection;
    private Context mContext;
    /**
     * Replaced on every update call, so a task that finishes after a newer call reports to the
     * newer callback.
     */
    IFetchBookCompleted mFetchBookCompleted;
    LrImageLoader mLrImageLoader;

    public UserBookManager() {
        mBookCollection = new ArrayList<IBook>();
    }

    @Override
    public ArrayList<IBook> getBookCollection() {
        // Returns the live list rather than a copy, so callers see each later merge and sort.
        return mBookCollection;
    }


    @Override
    public void updateBooksFromService(ArrayList<IBook> updatedBookArrayList, Context context , IFetchBookCompleted iFetchBookCompleted) {
        mContext = context;
        this.mFetchBookCompleted = iFetchBookCompleted;
        // The context and callback must be stored before the task starts, because the merge and
        // the completion step read them from these fields.
        new parserAsync().executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR,updatedBookArrayList);
    }

    /**
     * Copies local state (download flag, file size, previous version, category ID) from stored
     * books onto incoming books with the same ID. The incoming list then replaces the whole
     * collection, so stored books missing from it are dropped and an empty list empties it. A merge
     * that fails leaves the stored collection as it was.
     */
    public synchronized void compareAndAddOnlineBooks(ArrayList<IBook> updatedBookArrayList) {
        try {
            if (updatedBookArrayList.size() > 0) {
                // Built only when the incoming list is non-empty; it uses the context stored by
                // updateBooksFromService.
                mLrImageLoader = new LrImageLoader(mContext);

                for (IBook book : updatedBookArrayList) {
                    for (IBook bookVO : mBookCollection) {
                        BookVO updatedBooks = (BookVO) book;
                        // Books are matched by ID alone, so every incoming book that has a stored
                        // counterpart takes on that counterpart's local state.
                        if (updatedBooks.getBookID() == ((BookVO) bookVO).getBookID()) {


                            // Recomputes on-disk package availability from the incoming ISBN and
                            // ID instead of copying the stored flag.
                            updatedBooks.setPhysicalPackageAvailable(Utils.checkPhysicalZipFile(updatedBooks.getBookISBN(),"" + updatedBooks.getBookID()));
                            updatedBooks.setBookTitle(updatedBooks.getBookTitle());
                            updatedBooks.setUpdatedBookVersion(updatedBooks.getUpdatedBookVersion());
                            updatedBooks.setPreviewUri(updatedBooks.getPreviewUri());
                            updatedBooks.setThumbURI(updatedBooks.getThumbURI());
                            updatedBooks.setBookTitle(updatedBooks.getBookTitle());
                            updatedBooks.setBookType(updatedBooks.getBookType());
                            updatedBooks.setThumbURI(updatedBooks.getThumbURI());
                            updatedBooks.setBookISBN(updatedBooks.getBookISBN());
                            updatedBooks.setPreviousBookVersion(((BookVO) bookVO).getPreviousBookVersion());
                            // The stored category ID is kept only when both category names match
                            // and are not null; otherwise the incoming category data stands.
                            if (updatedBooks.getCategoryName()!=null&&updatedBooks.getCategoryName().equals(((BookVO) bookVO).getCategoryName())) {
                                updatedBooks.setCategoryID(((BookVO) bookVO).getCategoryID());
                                updatedBooks.setCategoryName(((BookVO) bookVO).getCategoryName());
                            } else {
                                updatedBooks.setCategoryName(updatedBooks.getCategoryName());
                            }
                            updatedBooks.setBookDownloaded(((BookVO) bookVO).isBookDownloaded());
                            updatedBooks.setBookFileSize(((BookVO) bookVO).getBookFileSize());
                            //drop the cached thumbnail when the book version has changed
                            if (!updatedBooks.getPreviousBookVersion().equalsIgnoreCase(updatedBooks.getUpdatedBookVersion())) {
                                mLrImageLoader.deletePreviousThumbnail(updatedBooks.getBookID());
                            }
                            // Stops the inner scan at the first stored match, so a duplicate
                            // stored ID contributes nothing further.
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        mBookCollection.clear();
        mBookCollection.addAll(updatedBookArrayList);
        // Runs while this method still holds the lock; the nested synchronized block re-enters it.
        sortBookCollection();
    }

    private void sortBookCollection() {
        synchronized (this) {
            Collections.sort(mBookCollection, new Comparator<IBook>() {
                @Override
                public int compare(IBook lhs, IBook rhs) {
                    // Orders by title ignoring case and breaks ties by ID compared as text, so IDs
                    // 10 and 9 sort as "10" before "9".
                    if (lhs.getBookTitle().equalsIgnoreCase(rhs.getBookTitle())) {
                        return String.valueOf(lhs.getBookID()).compareToIgnoreCase(String.valueOf(rhs.getBookID()));
                    } else {
                        return lhs.getBookTitle().compareToIgnoreCase(rhs.getBookTitle());
                    }
                }
            });
        }
    }

    /**
     * Linear scan that returns the first book with the ID, or null when none matches.
     */
    public synchronized IBook getBookByBookID(long bookID) {
        for(int i = 0 ; i<mBookCollection.size(); i++) {
            if (mBookCollection.get(i).getBookID() == bookID) {
                return mBookCollection.get(i);
            }
        }
        return null;
    }

    public interface IFetchBookCompleted
    {
        public void fetchBookCompleted(ArrayList<IBook> bookArrayList);
    }

    public class parserAsync extends AsyncTask<ArrayList<IBook>, Void, Boolean> {


        @Override
        protected Boolean doInBackground(ArrayList<IBook>... params) {
            // Runs on a pool thread; the synchronized merge keeps readers from seeing the list
            // while it is being cleared and refilled.
            compareAndAddOnlineBooks(params[0]);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            // Runs on the UI thread and passes the shared list itself, so the callback sees any
            // later changes to it.
            mFetchBookCompleted.fetchBookCompleted(mBookCollection);
        }
    }


}
