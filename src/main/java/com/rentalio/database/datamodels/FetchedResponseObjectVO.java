/*
 * Pairs one content ID with a list of integer user IDs. The list is stored and returned by
 * reference, so it is null if the caller passed null, and later changes are shared with the
 * caller.
 */
package com.rentalio.database.datamodels;

import java.util.ArrayList;

public class FetchedResponseObjectVO {

	private String _ugcID;
	private ArrayList<Integer> _userList;
	
	public FetchedResponseObjectVO(String ugcID, ArrayList<Integer> userList) 
	{
		_ugcID = ugcID;
		_userList = userList;
	}
	
	public String getUGCID() 
	{
		return _ugcID;
	}
	
	public ArrayList<Integer> getUserList()
	{
		return _userList;
	}
}
