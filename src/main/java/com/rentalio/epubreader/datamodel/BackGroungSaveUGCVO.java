/*
 * Groups response items under one book ID in an insertion-ordered list that the constructor
 * creates, so addUGCItem never meets a null list.
 */
package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;

public class BackGroungSaveUGCVO
{
	long									_bookID;
	ArrayList<BackGroundSaveUGCResponseItem>	_ugcResponseItems;

	public BackGroungSaveUGCVO(long bookID)
	{
		this._bookID = bookID;
		_ugcResponseItems = new ArrayList<BackGroundSaveUGCResponseItem>();
	}

	public long getBookID()
	{
		return _bookID;
	}

	/**
	 * Hands out the live list, not a copy.
	 */
	public ArrayList<BackGroundSaveUGCResponseItem> getUGCResponseItems()
	{
		return _ugcResponseItems;
	}

	public void addUGCItem(BackGroundSaveUGCResponseItem ugcResponseItem)
	{
		_ugcResponseItems.add(ugcResponseItem);
	}

}
