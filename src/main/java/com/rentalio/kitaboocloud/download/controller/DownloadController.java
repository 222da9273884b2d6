package com.rentalio.kitaboocloud.download.controller;

import android.content.Context;

import com.rentalio.kitaboocloud.download.manager.DownloadAllManager;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.download.manager.DownloadPreviewManager;

/**
 * One per app: hands out the managers that download shelf books, the download-all queue of a
 * collection, and book previews.
 */
public class DownloadController {

    private static DownloadController sInstance;

    private final DownloadManager mDownloadManager;
    private final DownloadAllManager mDownloadAllManager;
    private final DownloadPreviewManager mDownloadPreviewManager;

    private DownloadController(Context context) {
        mDownloadManager = new DownloadManager(context);
        mDownloadAllManager = new DownloadAllManager();
        mDownloadPreviewManager = new DownloadPreviewManager();
    }

    /**
     * The first call creates the managers with the application context, so it must come from the
     * main thread: the download manager reports its states there.
     */
    public static synchronized DownloadController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadController(context.getApplicationContext());
        }
        return sInstance;
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public DownloadAllManager getDownloadAllManager() {
        return mDownloadAllManager;
    }

    public DownloadPreviewManager getDownloadPreviewManager() {
        return mDownloadPreviewManager;
    }
}
