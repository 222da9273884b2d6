package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

/**
 * A book whose preview pages can be fetched: its id (the preview folder name) and the address of
 * the preview archive.
 */
public interface IPreviewDownloadable {

    long getBookID();

    String getBookISBN();

    String getBookTitle();

    String getPreviewUri();

    void setDownloadPreviewStateListener(DownloadPreviewListener listener);
}
