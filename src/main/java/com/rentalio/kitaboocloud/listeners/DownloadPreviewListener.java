package com.rentalio.kitaboocloud.listeners;

import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;

/**
 * Told by the preview download manager when a book's preview pages are unpacked, or failed.
 */
public interface DownloadPreviewListener {

    void downloadPreviewCompleted(IPreviewDownloadable downloadable);

    void downloadPreviewError(IPreviewDownloadable downloadable);
}
