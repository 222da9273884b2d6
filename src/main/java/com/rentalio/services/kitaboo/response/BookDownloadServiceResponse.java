package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

/**
 * Where to download a book: the archive URL and its size in MB as text.
 */
public class BookDownloadServiceResponse extends BaseServiceResponse {

	private String mBookURL;
	private String mFileSize;

	public BookDownloadServiceResponse() {
		super(Constants.SERVICETYPES.DOWNLOADREQUEST);
	}

	public String getBookURL() {
		return mBookURL;
	}

	public void setBookURL(String bookURL) {
		mBookURL = bookURL;
	}

	public String getFileSize() {
		return mFileSize;
	}

	public void setFileSize(String fileSize) {
		mFileSize = fileSize;
	}
}
