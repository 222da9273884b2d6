package com.rentalio.kitaboocloud.download.manager;

import android.content.Context;

import com.rentalio.downloadbook.listener.SDKDownloadCompleteListener;
import com.rentalio.downloadbook.listener.SDKDownloadListener;
import com.rentalio.downloadbook.manager.SDKDownloadManager;
import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadCompleteListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads shelf books: queue, start, stop and stop all. The work is done by the reader SDK's
 * SDKDownloadManager (HTTP fetch with resume, then unpacking into the book folder); each shelf
 * book is handed to it wrapped in a {@link ShelfDownload}, which passes every state and progress
 * report on to the book, and the end of each download on to the listener given with the book.
 */
public class DownloadManager {

    private final SDKDownloadManager mSdkDownloadManager;

    /**
     * The SDK manager keys its queue weakly, so the wrappers of queued books are held here until
     * their download ends.
     */
    private final Map<IDownloadable, ShelfDownload> mDownloads =
            Collections.synchronizedMap(new HashMap<IDownloadable, ShelfDownload>());

    public DownloadManager(Context context) {
        mSdkDownloadManager = new SDKDownloadManager(context);
    }

    /**
     * True while any book is queued or downloading.
     */
    public boolean isRunning() {
        return mSdkDownloadManager.isRunning();
    }

    /**
     * Marks downloads as running (keeping the CPU awake) or not.
     */
    public void setIsRunning(boolean isRunning) {
        mSdkDownloadManager.setIsRunning(isRunning);
    }

    /**
     * Queues the book for download from its download URI. The book goes to IN_QUEUE and then
     * through DOWNLOADING and UNZIPPING to UNZIPPED; the listener hears downloadCompleted when it
     * is unpacked, or downloadIntrrupted when the download was stopped or failed. A book already
     * queued is not queued twice.
     */
    public void addToQue(IDownloadable book, long userId, DownloadCompleteListener listener) {
        ShelfDownload download;
        synchronized (mDownloads) {
            download = mDownloads.get(book);
            if (download == null) {
                download = new ShelfDownload(book, listener);
                mDownloads.put(book, download);
            } else {
                download.mListener = listener;
            }
        }
        mSdkDownloadManager.addToQue(download, userId, download.mCompleteListener);
    }

    /**
     * Stops the book's download. The part already fetched stays on disk, the book ends PAUSED and
     * the listener hears downloadIntrrupted.
     */
    public void stopDownload(IDownloadable book) {
        ShelfDownload download = mDownloads.get(book);
        if (download != null) {
            mSdkDownloadManager.stopDownload(download);
        }
    }

    public void stopAllDownloads() {
        mSdkDownloadManager.stopAllDownloads();
    }

    public void destroy() {
        mSdkDownloadManager.destroy();
    }

    /**
     * A shelf book as the SDK download manager sees it.
     */
    private class ShelfDownload implements com.rentalio.commons.datamodel.IDownloadable {

        private final IDownloadable mBook;
        private DownloadCompleteListener mListener;

        private final SDKDownloadCompleteListener mCompleteListener = new SDKDownloadCompleteListener() {
            @Override
            public void downloadCompleted(com.rentalio.commons.datamodel.IDownloadable downloadable,
                                          boolean isSuccess) {
                mDownloads.remove(mBook);
                if (mListener != null) {
                    mListener.downloadCompleted(mBook, isSuccess,
                            mBook instanceof IBook ? (IBook) mBook : null);
                }
            }

            @Override
            public void downloadIntrrupted(com.rentalio.commons.datamodel.IDownloadable downloadable) {
                mDownloads.remove(mBook);
                if (mListener != null) {
                    mListener.downloadIntrrupted(mBook);
                }
            }
        };

        ShelfDownload(IDownloadable book, DownloadCompleteListener listener) {
            mBook = book;
            mListener = listener;
        }

        @Override
        public String getDownloadURI() {
            return mBook.getDownloadURI();
        }

        @Override
        public long getBookID() {
            return mBook.getBookID();
        }

        /**
         * Both state enums hold the same states under the same names.
         */
        @Override
        public void setCurrentState(com.rentalio.epubreader.fixedepubreader.enums.BookState currentState) {
            mBook.setCurrentState(BookState.valueOf(currentState.name()));
        }

        /**
         * A shelf book reports its states to its own DownloadListener, set on the book.
         */
        @Override
        public void setDownloadStateListener(SDKDownloadListener listener) {
            throw new UnsupportedOperationException("set the DownloadListener on the shelf book");
        }

        @Override
        public void updateProgress(float curr, float total) {
            mBook.updateProgress(curr, total);
        }

        @Override
        public void waitingToBeInQueue() {
            mBook.waitingToBeInQueue();
        }

        @Override
        public void downloadInQueue() {
            mBook.downloadInQueue();
        }

        @Override
        public void downloadStart() {
            mBook.downloadStart();
        }

        @Override
        public void downloadCompleted() {
            mBook.downloadCompleted();
        }

        @Override
        public void downloadError() {
            mBook.downloadError();
        }

        @Override
        public void unzipInQueue() {
            mBook.unzipInQueue();
        }

        @Override
        public void unzipStart() {
            mBook.unzipStart();
        }

        @Override
        public void unzipCompleted() {
            mBook.unzipCompleted();
        }

        @Override
        public void unzipError() {
            mBook.unzipError();
        }
    }
}
