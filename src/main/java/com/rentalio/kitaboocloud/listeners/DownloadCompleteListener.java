package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IDownloadable;

/**
 * Told by the download manager when a queued book has been unpacked, or when its download or
 * unpack stopped.
 */
public interface DownloadCompleteListener {

    void downloadCompleted(IDownloadable downloadable, boolean isSuccess, IBook book);

    void downloadIntrrupted(IDownloadable downloadable);
}
