/*
 * Groups background-save response items under one book ID; the list starts empty and grows only
 * through addUGCItem.
 */
package com.rentalio.database.datamodels;

import java.util.ArrayList;

public class BackGroungSaveUGCVO {
	
	long _bookID;
	ArrayList<BackGroundSaveUGCResponseItem> _ugcResponseItems;
	
	public BackGroungSaveUGCVO(long bookID) 
	{
		_bookID = bookID;
		_ugcResponseItems = new ArrayList<BackGroundSaveUGCResponseItem>();
	}
	
	public long getBookID() 
	{
		return _bookID;
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes to it show up in this
	 * object.
	 */
	public ArrayList<BackGroundSaveUGCResponseItem> getUGCResponseItems() 
	{
		return _ugcResponseItems;
	}
	
	public void addUGCItem(BackGroundSaveUGCResponseItem arrayListUGCItem)
	{
		_ugcResponseItems.add(arrayListUGCItem);
	}

}
