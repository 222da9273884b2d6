package com.rentalio.kitaboocloud.download.manager;

import android.os.AsyncTask;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboocloud.interfaces.IPreviewDownloadable;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;

/**
 * Fetches a book's preview: the archive at the book's preview URL is downloaded and unpacked into
 * thumbnailcache/preview/&lt;bookId&gt;/ under the book root, where the preview screens read its
 * pages.xml and page images.
 */
public class DownloadPreviewManager {

    /**
     * Books whose preview is being fetched, so a second request for one waits for the first.
     */
    private final Set<Long> mInProgress = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * The folder the preview of the book is unpacked into.
     */
    public static File getPreviewFolder(long bookId) {
        return new File(Constants.ALLBOOKROOTPATH + "thumbnailcache" + File.separator + "preview", "" + bookId);
    }

    /**
     * Fetches and unpacks the preview in the background; the listener hears
     * downloadPreviewCompleted or downloadPreviewError on the main thread.
     */
    public void addToQue(final IPreviewDownloadable book, final DownloadPreviewListener listener) {
        if (!mInProgress.add(book.getBookID())) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return downloadPreview(book);
            }

            @Override
            protected void onPostExecute(Boolean success) {
                mInProgress.remove(book.getBookID());
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.downloadPreviewCompleted(book);
                } else {
                    listener.downloadPreviewError(book);
                }
            }
        }.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
    }

    private boolean downloadPreview(IPreviewDownloadable book) {
        File destPath = getPreviewFolder(book.getBookID());
        File archive = new File(destPath.getParentFile(), book.getBookID() + ".zip");
        try {
            destPath.getParentFile().mkdirs();
            fetch(book.getPreviewUri(), archive);

            ZipFile zipFile = new ZipFile(archive);
            List<?> fileHeaders = zipFile.getFileHeaders();
            if (destPath.exists()) {
                FileUtils.deleteDirectory(destPath);
            }
            destPath.mkdirs();
            String basePath = destPath.getCanonicalPath() + File.separator;
            for (Object header : fileHeaders) {
                FileHeader fileHeader = (FileHeader) header;
                // Entries that would land outside the preview folder are refused.
                if (!new File(destPath, fileHeader.getFileName()).getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("Archive entry outside preview folder: " + fileHeader.getFileName());
                }
                zipFile.extractFile(fileHeader, destPath.getAbsolutePath());
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteQuietly(destPath);
            return false;
        } finally {
            archive.delete();
        }
    }

    private void fetch(String previewUri, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(previewUri).openConnection();
        connection.setConnectTimeout(14000);
        connection.setReadTimeout(20000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Preview not available: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
