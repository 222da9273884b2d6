package com.rentalio.services.kitaboo.response;

/**
 * One book of a download-all or delete-all reply: its id and, for a download, its archive URL.
 */
public class DownloadDeleteBookResponseVo {

	private long mBookId;
	private String mBookUrl;

	public DownloadDeleteBookResponseVo(long bookId, String bookUrl) {
		mBookId = bookId;
		mBookUrl = bookUrl;
	}

	public long getBookId() {
		return mBookId;
	}

	public String getBookUrl() {
		return mBookUrl;
	}
}
