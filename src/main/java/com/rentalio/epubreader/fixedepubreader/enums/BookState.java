package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * States of a book's download and unpack, in the order a download passes through them. The name
 * is what the book tables store.
 */
public enum BookState {

	NOT_STARTED, WAITING_TO_BE_IN_QUEUE, IN_QUEUE, STARTED, DOWNLOADING, PAUSED, DOWNLOADED,
	DOWNLOAD_ERROR, UNZIPPING, UNZIPPED, UNZIP_ERROR, INITIALIZE, COMPLETED

}
