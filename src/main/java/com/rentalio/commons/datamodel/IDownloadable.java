package com.rentalio.commons.datamodel;

import com.rentalio.downloadbook.listener.SDKDownloadListener;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

/**
 * A book the SDK download manager can fetch and unpack: where to get it, its id (the folder
 * name), and the callbacks through which the manager reports each step.
 */
public interface IDownloadable {
	String getDownloadURI();

	long getBookID();

	void setCurrentState(BookState currentState);

	void setDownloadStateListener(SDKDownloadListener listener);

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
