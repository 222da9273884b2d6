/*
 * Groups saved-item results under one book id, starting with an empty list that addUGCItem appends
 * to in order.
 */
package com.rentalio.service.datamodel;

import java.util.ArrayList;

public class UGCSaveObject {
	long _bookID;
	ArrayList<SaveUGCResponseItem> _ugcResponseItems;
	
	public UGCSaveObject(long bookID) {
		_bookID = bookID;
		_ugcResponseItems = new ArrayList<SaveUGCResponseItem>();
	}
	
	public long getBookID() {
		return _bookID;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<SaveUGCResponseItem> getUGCResponseItems() {
		return _ugcResponseItems;
	}
	
	public void addUGCItem(SaveUGCResponseItem responseItem) {
		_ugcResponseItems.add(responseItem);
	}
}
