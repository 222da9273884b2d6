package com.rentalio.downloadbook.listener;

import com.rentalio.commons.datamodel.IDownloadable;

/**
 * Told by SDKDownloadManager when a queued book has been unpacked, or when its download or unpack
 * stopped.
 */
public interface SDKDownloadCompleteListener {

    void downloadCompleted(IDownloadable downloadable, boolean isSuccess);

    void downloadIntrrupted(IDownloadable downloadable);
}
