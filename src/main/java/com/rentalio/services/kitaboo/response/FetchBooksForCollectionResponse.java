/*
 * Holds one page of a collection's books together with the collection's total count and audio
 * flag, as FetchBooksForCollectionRequest fills them.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;

/**
 * One page of the books of a collection, the collection's book count and whether it is an audio collection.
 */
public class FetchBooksForCollectionResponse extends BaseServiceResponse {

	/**
	 * The same list object given to setBooksObj, not a copy.
	 */
	private ArrayList<IBook> mBookArrayList;
	/**
	 * 0 when the reply lacked collectionCount, since the request reads it with optLong.
	 */
	private long mCollectionCount;
	/**
	 * false when the reply lacked audioMode, since the request reads it with optBoolean.
	 */
	private boolean mAudioMode;

	public FetchBooksForCollectionResponse() {
		super(Constants.SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION);
	}

	public ArrayList<IBook> getmBookArrayList() {
		return mBookArrayList;
	}

	public void setBooksObj(ArrayList<IBook> booksObj) {
		mBookArrayList = booksObj;
	}

	public long getCollectionCountIfGroupColl() {
		return mCollectionCount;
	}

	public void setCollectionCountIfGroupColl(long collectionCountIfGroupColl) {
		mCollectionCount = collectionCountIfGroupColl;
	}

	public boolean isAudioMode() {
		return mAudioMode;
	}

	public void setAudioMode(boolean audioMode) {
		mAudioMode = audioMode;
	}
}
