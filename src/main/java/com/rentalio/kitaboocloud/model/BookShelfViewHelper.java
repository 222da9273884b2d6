package com.rentalio.kitaboocloud.model;

import android.os.AsyncTask;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Work the shelf's book views share. deleteBookFromCategory removes a book's files from the
 * device; the callers update the book and the database themselves.
 */
public class BookShelfViewHelper {

    /**
     * Told on the main thread when a book's files are gone.
     */
    public interface OnDeleteFinishListener {
        void onDeleteFinish(IBook book);
    }

    /**
     * Deletes the book's unpacked folder and any archive of an unfinished download in the
     * background, then tells the listener.
     */
    public void deleteBookFromCategory(final IBook book, final OnDeleteFinishListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileUtils.deleteQuietly(new File(Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN())));
                FileUtils.deleteQuietly(new File(Constants.ALLBOOKROOTPATH + book.getBookID() + ".zip"));
                FileUtils.deleteQuietly(new File(Constants.ALLBOOKROOTPATH + book.getBookID() + ".tar"));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (listener != null) {
                    listener.onDeleteFinish(book);
                }
            }
        }.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
    }
}
