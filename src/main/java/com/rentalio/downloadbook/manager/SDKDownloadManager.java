/*
 * Queues book downloads and runs each on the global thread pool as an AsyncTask. The task
 * downloads an archive, resuming with a Range request when a partial file exists, then extracts it
 * as zip or tar into a folder named after the book ID. Background code never changes a task
 * directly: setState posts the state, book ID, progress and maximum to messageHandler. On its own
 * thread, messageHandler finds the queued task by book ID, updates it, and on an end state removes
 * it from mQueLoader and calls the listener. A static lock makes extractions run one at a time
 * across all instances, and setIsRunning(true) holds a partial wake lock until
 * setIsRunning(false).
 */
package com.rentalio.downloadbook.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.dialog.DialogUtils;
import com.rentalio.downloadbook.listener.SDKDownloadCompleteListener;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Downloads book archives (zip or tar) and extracts them on background
 * threads. Progress and state changes are passed to the main thread through
 * messageHandler.
 */
public class SDKDownloadManager implements IDestroyable {

    /**
     * The download URI picks the format: if it contains ".tar" anywhere the tar path is used,
     * otherwise zip; the same extension names the local archive file.
     */
    private static final String FILEEXT_ZIP = ".zip";
    private static final String FILEEXT_TAR = ".tar";

    /**
     * Written by setIsRunning and cleared by onTaskComplete/onTaskError when the map empties;
     * isRunning ignores it and checks the map size.
     */
    private boolean mIsrunning = false;

    private Context mContext;

    /**
     * Maps each queued task to its AsyncTask and listener, with weak keys. Single calls are
     * synchronized by the wrapper; compound steps lock on the map itself.
     */
    private Map<IDownloadable, LoaderListener> mQueLoader;

    /**
     * Non-null only between acquireLock and releaseLock.
     */
    PowerManager.WakeLock mWakeLock;

    private String bookFolder = Constants.ALLBOOKROOTPATH;

    /**
     * Static, so all extractions share one lock across all manager instances.
     */
    private static Object mLockObj = new Object();

    /**
     * Pairs a task's running AsyncTask with the listener told of its outcome; updateInQueue swaps
     * the listener without touching the loader.
     */
    private class LoaderListener {
        private AsyncTask<Void, Void, Void> mLoader;
        private SDKDownloadCompleteListener mListener;

        public LoaderListener(AsyncTask<Void, Void, Void> loader,
                              SDKDownloadCompleteListener taskUpdateListener) {
            mLoader = loader;
            mListener = taskUpdateListener;
        }
    }

    public SDKDownloadManager(Context ctx) {
        mContext = ctx;
        mQueLoader = Collections
                .synchronizedMap(new WeakHashMap<IDownloadable, LoaderListener>());
    }

    /**
     * True while any task is still in the map, whether or not setIsRunning was called.
     */
    public boolean isRunning() {
        return (mQueLoader.size() > 0);
    }

    /**
     * Passing true acquires the wake lock and false releases it, so calls should be paired.
     */
    public void setIsRunning(boolean isRunning) {
        mIsrunning = isRunning;
        if (mIsrunning)
            acquireLock();
        else
            releaseLock();
    }

    /**
     * A task already in the map (by its equals/hashCode) is ignored; the AsyncTask is built before
     * that check, so a repeated call creates one that never runs.
     */
    public void addToQue(final IDownloadable task, final long userId,
                         SDKDownloadCompleteListener listener) {

        AsyncTask<Void, Void, Void> loader = createTask(task, userId);

        LoaderListener loaderListener = new LoaderListener(loader, listener);
        if (!mQueLoader.containsKey(task)) {
            mQueLoader.put(task, loaderListener);
            // State is set to IN_QUEUE before execution, so the first message from the background
            // thread replaces it.
            task.setCurrentState(BookState.IN_QUEUE);
            loader.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancels with interruption; downloadFile checks isCancelled on every chunk and then reports
     * PAUSED, while onCancelled removes the map entry.
     */
    public void stopDownload(IDownloadable task) {
        if (mQueLoader.containsKey(task)) {
            synchronized (mQueLoader) {
                task.setCurrentState(BookState.WAITING_TO_BE_IN_QUEUE);
                mQueLoader.get(task).mLoader.cancel(true);
            }
        }
    }

    /**
     * Releases the wake lock first, then cancels every loader while holding the map's lock so the
     * key set cannot change during the loop.
     */
    public void stopAllDownloads() {
        synchronized (mQueLoader) {
            setIsRunning(false);

            for (IDownloadable task : mQueLoader.keySet()) {
                mQueLoader.get(task).mLoader.cancel(true);
            }
        }
    }

    /**
     * Builds the background job for one task: download, then extract in the same background
     * thread.
     */
    private AsyncTask<Void, Void, Void> createTask(final IDownloadable task,
                                                   final long userId) {
        return new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Bundle urlBundle = new Bundle();

                    String fileExt = FILEEXT_ZIP;
                    if (task.getDownloadURI().contains(FILEEXT_TAR))
                        fileExt = FILEEXT_TAR;

                    // Returns null after downloadFile has already posted PAUSED or DOWNLOAD_ERROR,
                    // so extraction is skipped in that case.
                    File filePath = downloadFile(SDKDownloadManager.this, task, this, fileExt);

                    if (filePath != null) {

                        if (fileExt.equals(FILEEXT_ZIP)) {
                            unZipFile(userId, SDKDownloadManager.this, task,
                                    fileExt);

                        } else if (fileExt.equals(FILEEXT_TAR)) {
                            untar(SDKDownloadManager.this, task, fileExt);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception not handled inside the helpers, for example untar failing to
                    // open the archive, ends as DOWNLOAD_ERROR.
                    SDKDownloadManager.this.setState(task, BookState.DOWNLOAD_ERROR, 0, 0);
                }

                return null;
            }

            @Override
            protected void onCancelled() {
                // Removing the entry here lets isRunning become false after a cancel.
                mQueLoader.remove(task);
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The map entry is dropped once the background work returns, whatever the outcome.
                mQueLoader.remove(task);

            }

        };
    }

    /**
     * Opens the connection, sets up a resumed request if a partial file exists, computes the full
     * size, checks free space, then writes the body from the resume offset. Returns the file, or
     * null after posting an error or paused state.
     */
    private File downloadFile(SDKDownloadManager widget, IDownloadable task, AsyncTask<Void, Void, Void> loader, String fileExt)
            throws Exception {
        URL url;

        RandomAccessFile output = null;
        File file = null;

        BufferedInputStream responseBuffer = null;
        int progressValue = 0;

        url = new URL(task.getDownloadURI());
        HttpURLConnection urlConnection = (HttpURLConnection) url
                .openConnection();
        try {
            file = new File(Constants.ALLBOOKROOTPATH, task.getBookID()
                    + fileExt);

            // A partial file of 1000 bytes produces the header "Range: bytes=1000-", asking only
            // for the rest.
            if (file.exists()) {
                urlConnection.setAllowUserInteraction(true);
                urlConnection.setRequestProperty("Range", "bytes="
                        + file.length() + "-");

            } else {
                file.mkdir();
            }
            // Connect timeout is 14 s and read timeout 20 s; either one raises an exception that
            // ends as DOWNLOAD_ERROR or PAUSED below.
            urlConnection.setConnectTimeout(14000);
            urlConnection.setReadTimeout(20000);
            urlConnection.connect();

            String strBlockDownloadedBytes = null;
            String status = "";
            long fileSizeBytes = 0;
            long downloadedBytes = 0;
            long availableSpaceBytes = 0;

            long requestedSpace = 0;

            /**
             * Any response other than 200 (e.g. 206) continues an earlier download
             **/
            if (urlConnection.getResponseCode() != 200) {

                // file size in bytes
                long totalBytes = urlConnection.getContentLength();

                // When getContentLength gives -1, the first Content-Length header value is parsed
                // instead.
                if (totalBytes == -1 && null != urlConnection.getHeaderFields() && null != urlConnection.getHeaderFields().get("Content-Length") && urlConnection.getHeaderFields().get("Content-Length").size() > 0) {
                    List<String> head = urlConnection.getHeaderFields().get("Content-Length");

                    totalBytes = Long.parseLong(head.get(0));
                }

                strBlockDownloadedBytes = urlConnection
                        .getHeaderField("content-range");

                if (strBlockDownloadedBytes != null) {
                    // Takes the text after the first six characters up to the first '-'; for
                    // "bytes 1000-4999/5000" this gives "1000", the offset where the server
                    // resumes.
                    String temp = strBlockDownloadedBytes.substring(
                            "bytes=".length()).split("-")[0];

                    try {
                        downloadedBytes = Long.valueOf(temp);
                    } catch (NumberFormatException e) {
                        downloadedBytes = 0L;
                        status = "COMPLETE"; // unreadable range, nothing more is fetched
                    }
                }

                // Example: offset 1000 plus 4000 remaining bytes equals a 5000-byte local file, so
                // nothing is fetched.
                if (totalBytes + downloadedBytes == file.length()) {
                    status = "COMPLETE"; // file download is complete
                }

            }

            // The existing file is returned without reading the body, and extraction runs on it.
            if (status.equalsIgnoreCase("COMPLETE")) {
                return file; // nothing left to download
            }

            /**
             * Download the file, or only its remaining section when resuming
             **/
            if (strBlockDownloadedBytes == null && file.exists()) {
                // ///File already FROM LOCAL CACHE
                file.delete();
            }

            // fileSizeBytes is the full archive size: remaining bytes plus the resume offset. It
            // stays 0 when no length is known, which turns off the progress percentage.
            if (urlConnection.getContentLength() == -1) {
                if (null != urlConnection.getHeaderFields() && null != urlConnection.getHeaderFields().get("Content-Length") && urlConnection.getHeaderFields().get("Content-Length").size() > 0) {
                    List<String> head = urlConnection.getHeaderFields().get("Content-Length");
                    long contentLen = Long.parseLong(head.get(0));

                    fileSizeBytes = contentLen + downloadedBytes;

                }
            } else
                fileSizeBytes = urlConnection.getContentLength()
                        + downloadedBytes;

            // Needs twice the full size free; for example, a 50 MB archive needs 100 MB available
            // on external storage.
            requestedSpace = 2 * fileSizeBytes;
            availableSpaceBytes = getAvailableSpaceInBytes();

            if (availableSpaceBytes < requestedSpace) {
                // The "ENOSPC" text is what the catch block matches to show the no-space alert.
                throw new Exception("ENOSPC");
            }

            responseBuffer = new BufferedInputStream(
                    urlConnection.getInputStream());

            output = new RandomAccessFile(file, "rw");
            // Seeking to the offset appends resumed bytes after the ones already on disk; a full
            // download starts at 0.
            output.seek(downloadedBytes);

            byte data[] = new byte[4096];

            long total = downloadedBytes;
            int count;

            widget.setState(task, BookState.DOWNLOADING,
                    downloadedBytes, fileSizeBytes);
            while (((count = responseBuffer.read(data, 0, data.length)) != -1)) {
                // The loop ends at the first read after progress has reached 100%.
                if (progressValue == 100) {
                    break;
                }
                // allow canceling with back button
                if (loader.isCancelled()) {
                    // This message is not ENOSPC, so the catch reports PAUSED because the loader
                    // is cancelled.
                    throw new Exception("Stopping Download");
                }

                total += count;

                // publishing the progress....
                widget.setState(task, BookState.DOWNLOADING, total,
                        fileSizeBytes);

                output.write(data, 0, count);

                // Integer percent in long arithmetic; for example, 2500 of 10000 bytes gives 25.
                if (fileSizeBytes > 0)
                    progressValue = (int) (total * 100 / fileSizeBytes);

            }

            return file;
        } catch (Exception ex) {

            // Out of space posts two messages: the alert text for the dialog, then DOWNLOAD_ERROR
            // for the task. Other failures are PAUSED if cancelled, else DOWNLOAD_ERROR.
            if (ex.getMessage() != null
                    && ex.getMessage().contains("ENOSPC")) {
                Message message = new Message();
                Object[] messageObj = new Object[2];

                messageObj[0] = BookState.DOWNLOAD_ERROR;
                messageObj[1] = mContext
                        .getResources()
                        .getString(
                                R.string.alert_no_space_left_on_device);

                message.obj = messageObj;
                messageHandler.sendMessage(message);
                widget.setState(task, BookState.DOWNLOAD_ERROR, 0, 0);
            } else {
                if (loader.isCancelled()) {
                    widget.setState(task, BookState.PAUSED, 0, 0);
                } else {
                    widget.setState(task, BookState.DOWNLOAD_ERROR, 0, 0);
                }
            }

            ex.printStackTrace();
            return null;
        } finally {
            // Close failures are ignored so that the remaining cleanup and disconnect still run.
            try {
                // The output file and the response stream are closed when they were opened.
                if (output != null) {

                    output.close();
                }

            } catch (Exception ex) {
            }
            try {
                if (responseBuffer != null) {
                    responseBuffer.close();
                }
            } catch (Exception ex) {
            }
            urlConnection.disconnect();

        }
    }

    /**
     * Unzips the downloaded archive into the book folder
     **/
    private void unZipFile(long userId, SDKDownloadManager widget,
                           IDownloadable task, String fileExt) {

        // Paths are joined as plain strings, so ALLBOOKROOTPATH must end with a separator to name
        // the same file that downloadFile wrote.
        File filePath = new File(Constants.ALLBOOKROOTPATH + task.getBookID()
                + fileExt);

        File destPath = new File(Constants.ALLBOOKROOTPATH + task.getBookID());

        // Holding the static lock means that only one zip or tar extraction runs at a time.
        synchronized (mLockObj) {
            try {

                ZipFile zipFile = new ZipFile(filePath);

                List<?> fileList = zipFile.getFileHeaders();

                // Any earlier folder for this book is removed so extraction starts fresh.
                if (destPath.exists()) {
                    deleteDir(destPath);
                }

                if (!destPath.exists()) {
                    destPath.mkdirs();
                }

                for (int i = 0; i < fileList.size(); i++) {

                    FileHeader fileHeader = ((FileHeader) fileList.get(i));
                    String fileName = fileHeader.getFileName();
                    // Entries with empty names are skipped; resolveInside throws for a name that
                    // leads outside destPath, which aborts with UNZIP_ERROR.
                    if (!fileName.equals("")) {
                        resolveInside(destPath, fileName);
                        zipFile.extractFile(fileHeader,
                                destPath.getAbsolutePath());
                        // Progress is the entry index against the entry count; with 10 entries it
                        // reports 0 to 9 of 10, then UNZIPPED.
                        widget.setState(task, BookState.UNZIPPING, i,
                                fileList.size());

                    }
                }

                // The archive is deleted only after every entry has been extracted.
                filePath.delete();

                widget.setState(task, BookState.UNZIPPED, 0, 0);


            } catch (Exception e) {

                // On failure, both the archive and the partly filled folder are removed, so the
                // next attempt downloads again from scratch.
                if (e.getMessage() != null
                        && e.getMessage().contains("ENOSPC")) {
                    Message message = new Message();
                    Object[] messageObj = new Object[2];

                    messageObj[0] = BookState.UNZIP_ERROR;
                    messageObj[1] = mContext
                            .getResources()
                            .getString(
                                    R.string.alert_no_space_left_on_device);

                    message.obj = messageObj;
                    messageHandler.sendMessage(message);
                }

                filePath.delete();
                if (destPath.isDirectory())
                    deleteRecursive(destPath);
                else
                    destPath.delete();
                e.printStackTrace();
                widget.setState(task, BookState.UNZIP_ERROR, 0, 0);

            }
        }

    }

    /**
     * Deletes children first, then renames each path with the current time appended before
     * deleting it; the delete of the original path still runs if the rename failed.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        File renamedFile = new File(fileOrDirectory.getAbsolutePath()
                + System.currentTimeMillis());
        fileOrDirectory.renameTo(renamedFile);
        renamedFile.delete();
        fileOrDirectory.delete();
    }

    /**
     * Extracts tar entries under the book folder, with "./" stripped from names. Files are written
     * and directories created as they come, and progress counts files written against the stream's
     * getRecordSize value.
     */
    private void untar(SDKDownloadManager widget, IDownloadable task, String fileExt)
            throws IOException {

        File filePath = new File(Constants.ALLBOOKROOTPATH + task.getBookID()
                + fileExt);
        File destPath = new File(Constants.ALLBOOKROOTPATH + task.getBookID());

        // The stream opens outside the try, so a missing archive throws to doInBackground, which
        // posts DOWNLOAD_ERROR.
        TarArchiveInputStream fin = new TarArchiveInputStream(new FileInputStream(filePath));

        synchronized (mLockObj) {
            try {

                destPath.mkdirs();
                ArchiveEntry entry = fin.getNextEntry();

                int i = 0;
                while (entry != null) {
                    // Every "./" in the entry name is removed before resolveInside checks that the
                    // path stays inside destPath.
                    File curfile = resolveInside(destPath, entry.getName().replace(
                            "./", ""));

                    widget.setState(task, BookState.UNZIPPING, i,
                            fin.getRecordSize());

                    if (!entry.isDirectory()) {
                        FileOutputStream out = new FileOutputStream(curfile);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            // read returns -1 at the end of the current entry, so each file gets
                            // only that entry's bytes.
                            while ((len = fin.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            out.close();
                        }

                        // Only files advance the counter; directory entries do not.
                        i++;
                    } else {
                        curfile.mkdir();
                    }
                    entry = fin.getNextEntry();
                }

            } catch (Exception e) {

                if (e.getMessage() != null
                        && e.getMessage().contains("ENOSPC")) {
                    Message message = new Message();
                    Object[] messageObj = new Object[2];

                    messageObj[0] = BookState.UNZIP_ERROR;
                    messageObj[1] = mContext
                            .getResources()
                            .getString(
                                    R.string.alert_no_space_left_on_device);

                    message.obj = messageObj;
                    messageHandler.sendMessage(message);
                }

                filePath.delete();
                destPath.delete();
                e.printStackTrace();
                widget.setState(task, BookState.UNZIP_ERROR, 0, 0);

            } finally {
                filePath.delete();
                fin.close();

                widget.setState(task, BookState.UNZIPPED, 0, 0);
            }
        }

    }

    // Resolves an archive entry name against the destination folder
    private static File resolveInside(File base, String name) throws IOException {
        // Canonical paths resolve ".." and links. For base /books/42, entry "../x" becomes
        // /books/x and is rejected, and the added separator stops /books/421 from passing as
        // inside /books/42.
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Archive entry outside destination folder: " + name);
        }
        return target;
    }

    // Deletes a directory together with its contents
    private boolean deleteDir(File dir) {
        // Deletes depth-first and returns false at the first child that cannot be deleted, leaving
        // the rest in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static long getAvailableSpaceInBytes() {
        long availableSpace;

        // Both factors are cast to long before multiplying; 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, beyond the int range.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        availableSpace = (long) stat.getAvailableBlocks()
                * (long) stat.getBlockSize();

        return availableSpace;
    }

    /**
     * Finds the queued entry with the same book ID, compared as strings ignoring case, and moves
     * it to the new task object with the new listener. The AsyncTask keeps running, and handler
     * lookups by book ID now reach the new object.
     */
    public void updateInQueue(IDownloadable task,
                              SDKDownloadCompleteListener listener) {
        IDownloadable temp = null;

        for (Iterator<IDownloadable> iterator = mQueLoader.keySet().iterator(); iterator
                .hasNext(); ) {
            IDownloadable task2 = iterator.next();
            if (("" + task2.getBookID()).equalsIgnoreCase(("" + task.getBookID()))) {
                temp = task2;
                break;
            }

        }

        if (temp != null) {
            synchronized (mQueLoader) {
                LoaderListener lis = mQueLoader.remove(temp);
                lis.mListener = listener;
                mQueLoader.put(task, lis);
                task.setCurrentState(BookState.IN_QUEUE);
            }
        }
    }

    /**
     * Removes the entry and reports success to its listener; an empty map clears mIsrunning but
     * leaves the wake lock held.
     */
    private void onTaskComplete(IDownloadable task) {
        synchronized (mQueLoader) {
            mQueLoader.remove(task).mListener.downloadCompleted(task, true);
        }

        if (mQueLoader.size() == 0)
            mIsrunning = false;
    }

    /**
     * Same as onTaskComplete, but calls downloadIntrrupted on the listener.
     */
    private void onTaskError(IDownloadable task) {
        synchronized (mQueLoader) {
            mQueLoader.remove(task).mListener.downloadIntrrupted(task);
        }

        if (mQueLoader.size() == 0)
            mIsrunning = false;
    }

    @Override
    public void destroy() {
        // Cancels every download and releases the wake lock through stopAllDownloads.
        stopAllDownloads();
    }

    public void acquireLock() {
        // Created and acquired only when none is held, so repeated calls don't stack acquisitions.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "WakelockTag");
            mWakeLock.acquire();
        }

    }

    public void releaseLock() {
        if (null != mWakeLock)
            mWakeLock.release();

        // Cleared after release so the next acquireLock creates a new lock.
        mWakeLock = null;
    }

    private final String WAKE_LOG_TAG = "WakelockTag";

    /**
     * Bound to the looper of the thread that builds the manager, so all task state changes happen
     * there. msg.obj holds the state and either the book ID or the alert text, then progress and
     * maximum.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                Object[] workObj = (Object[]) msg.obj;

                BookState currentState = (BookState) workObj[0];
                String msgFrom = workObj[1].toString();

                // The no-space message is recognised by its text and only shows a dialog; the
                // task's error state arrives in a separate message.
                if (msgFrom.contains(mContext.getResources().getString(
                        R.string.alert_no_space_left_on_device))) {
                    DialogUtils.showOKAlert(
                            null,
                            0,
                            mContext,
                            msgFrom,
                            mContext.getResources().getString(
                                    R.string.alert_no_space_left_msg), null);

                } else {

                    float maxValue = 0;
                    float progress = 0;

                    // Length checks allow the two-element alert arrays, and the casts take the
                    // Float values that setState boxes.
                    if (workObj.length >= 3) {
                        progress = (Float) workObj[2];

                    }

                    if (workObj.length >= 4) {
                        maxValue = (Float) workObj[3];
                    }

                    // Tasks already removed from the map are not found, so late messages for them
                    // are dropped.
                    IDownloadable downloadableTask = findTaskFromQueue(msgFrom);

                    if (downloadableTask == null
                            || !(downloadableTask.getBookID() + "")
                            .equalsIgnoreCase(msgFrom))
                        return;

                    // Progress states update the task; PAUSED, DOWNLOAD_ERROR and UNZIP_ERROR end
                    // it through onTaskError, and UNZIPPED ends it through onTaskComplete. Only
                    // PAUSED and UNZIP_ERROR also call downloadError.
                    switch (currentState) {
                        case DOWNLOADING:
                            downloadableTask.setCurrentState(BookState.DOWNLOADING);
                            downloadableTask.updateProgress(progress, maxValue);
                            break;

                        case PAUSED:
                            downloadableTask.setCurrentState(BookState.PAUSED);
                            downloadableTask.downloadError();
                            onTaskError(downloadableTask);
                            break;

                        case DOWNLOAD_ERROR:
                            downloadableTask.setCurrentState(BookState.DOWNLOAD_ERROR);
                            onTaskError(downloadableTask);
                            break;
                        case COMPLETED:
                            downloadableTask.setCurrentState(BookState.COMPLETED);
                            break;

                        case UNZIPPING:
                            downloadableTask.setCurrentState(BookState.UNZIPPING);
                            downloadableTask.updateProgress(progress, maxValue);
                            break;

                        case UNZIP_ERROR:
                            downloadableTask.setCurrentState(BookState.UNZIP_ERROR);
                            downloadableTask.downloadError();
                            onTaskError(downloadableTask);
                            break;

                        case UNZIPPED:
                            downloadableTask.setCurrentState(BookState.UNZIPPED);
                            downloadableTask.downloadCompleted();
                            onTaskComplete(downloadableTask);
                            break;
                        default:
                            break;
                    }
                }

            } catch (Exception e) {
                // Any exception while handling a message is logged and the message is dropped.
                e.printStackTrace();
            }
        }
    };

    /**
     * Can be called from any thread: it packs state, book ID, progress and maximum into a message
     * for messageHandler. Long byte counts widen to float here.
     */
    public void setState(IDownloadable task, BookState currentState,
                         float progress, float max) {

        Object[] obj = new Object[4];
        obj[0] = currentState;
        obj[1] = task.getBookID();
        obj[2] = progress;
        obj[3] = max;

        Message msg = new Message();
        msg.obj = obj;
        messageHandler.sendMessage(msg);
    }

    public ArrayList<IDownloadable> getDownloadingQueue() {
        // Returns a snapshot copy, so callers can iterate while tasks are added or removed.
        ArrayList<IDownloadable> queue = new ArrayList<IDownloadable>();
        if (mQueLoader != null && !mQueLoader.isEmpty())
            queue.addAll(mQueLoader.keySet());

        return queue;

    }


    /**
     * Linear search for the first queued task whose book ID matches as a string, ignoring case;
     * returns null when none matches.
     */
    private IDownloadable findTaskFromQueue(String msgFrom) {
        IDownloadable task = null;
        for (Iterator<IDownloadable> iterator = mQueLoader.keySet().iterator(); iterator
                .hasNext(); ) {
            IDownloadable task2 = iterator.next();
            if (("" + task2.getBookID()).equalsIgnoreCase(msgFrom)) {
                task = task2;
                break;
            }
        }
        return task;
    }

}
