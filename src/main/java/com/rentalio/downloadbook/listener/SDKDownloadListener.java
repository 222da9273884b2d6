package com.rentalio.downloadbook.listener;

import com.rentalio.commons.datamodel.IDownloadable;
import com.rentalio.epubreader.fixedepubreader.enums.BookState;

/**
 * Told each time a book's download or unpack state changes.
 */
public interface SDKDownloadListener {

    void stateUpdated(BookState state, IDownloadable book);
}
