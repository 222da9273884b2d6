package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.listeners.DownloadListener;

/**
 * A book the download manager can fetch and unpack: where to get it, its id (the folder name),
 * its state, and the callbacks through which the manager reports each step.
 */
public interface IDownloadable {

    String getDownloadURI();

    long getBookID();

    String getBookISBN();

    String getBookTitle();

    BookState getCurrentState();

    void setCurrentState(BookState currentState);

    void setDownloadStateListener(DownloadListener listener);

    void updateProgress(float curr, float total);

    void waitingToBeInQueue();

    void downloadInQueue();

    void downloadStart();

    void downloadCompleted();

    void downloadError();

    void unzipInQueue();

    void unzipStart();

    void unzipCompleted();

    void unzipError();
}
