package com.rentalio.kitaboocloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.CalculateSizeCompleteListener;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Measures the space a downloaded book takes on the device, in megabytes with two decimals (for
 * example "12.35"; 1 MB is 1024 * 1024 bytes), stores it as the book's file size and reports it
 * to the listener on the main thread. A book whose folder is missing measures 0.
 */
public class CalculateFileSize extends AsyncTask<UserBookVO, Void, String> {

    private static final int MEGABYTE = 1024 * 1024;

    private final CalculateSizeCompleteListener mListener;

    /**
     * The context is the screen asking; the measuring needs none.
     */
    public CalculateFileSize(Context context, CalculateSizeCompleteListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(UserBookVO... books) {
        double totalSize = 0;
        for (UserBookVO book : books) {
            File folder = new File(Utils.getBookFolderPathCompat("" + book.getBookID(), book.getBookISBN()));
            double size = folder.exists() ? Utils.round((double) FileUtils.sizeOfDirectory(folder) / MEGABYTE, 2) : 0;
            book.setBookFileSize("" + size);
            totalSize += size;
        }
        return "" + Utils.round(totalSize, 2);
    }

    @Override
    protected void onPostExecute(String fileSize) {
        if (mListener != null) {
            mListener.filesSizeCalculated(fileSize);
        }
    }
}
