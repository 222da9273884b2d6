/*
 * Carries the per-book archive entries of a download-all reply, tagged with its request type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

import java.util.ArrayList;

/**
 * Archive URLs of the books of a collection, to download them all.
 */
public class DownloadAllBooksResponse extends BaseServiceResponse {

	/**
	 * Stored as given, not copied; each entry pairs a book id with its URL.
	 */
	private ArrayList<DownloadDeleteBookResponseVo> mBooks;

	public DownloadAllBooksResponse() {
		super(Constants.SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST);
	}

	public ArrayList<DownloadDeleteBookResponseVo> getDownloadAllBooksResponseObj() {
		return mBooks;
	}

	public void setDownloadAllBooksResponseObj(ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj) {
		mBooks = downloadAllBooksResponseObj;
	}
}
