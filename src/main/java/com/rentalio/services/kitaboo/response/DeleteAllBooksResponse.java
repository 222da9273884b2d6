/*
 * Carries the confirmed book entries of a delete-all reply, tagged with its request type.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;

import java.util.ArrayList;

/**
 * Books of a collection whose removal the server confirmed.
 */
public class DeleteAllBooksResponse extends BaseServiceResponse {

	/**
	 * Stored as given, not copied; null until the setter runs.
	 */
	private ArrayList<DownloadDeleteBookResponseVo> mBooks;

	public DeleteAllBooksResponse() {
		super(Constants.SERVICETYPES.DELETE_ALL_BOOKS_REQUEST);
	}

	public ArrayList<DownloadDeleteBookResponseVo> getDeleteAllBooksResponseObj() {
		return mBooks;
	}

	public void setDeleteAllBooksResponseObj(ArrayList<DownloadDeleteBookResponseVo> deleteAllBooksResponseObj) {
		mBooks = deleteAllBooksResponseObj;
	}
}
