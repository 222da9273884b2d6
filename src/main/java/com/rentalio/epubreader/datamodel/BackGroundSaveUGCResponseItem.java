/*
 * Carries one item of a save response as four strings fixed by the constructor; with no setters
 * the values stay as passed, and the type argument is read back through get_ugcType.
 */
package com.rentalio.epubreader.datamodel;

public class BackGroundSaveUGCResponseItem
{
	private String	_ugcID;
	private String	_localID;
	private String	_ugcType;
	private String	_lastSyncedOn;

	public BackGroundSaveUGCResponseItem(String ugcID, String localID, String type, String lastSyncedOn)
	{
		_ugcID = ugcID;
		_localID = localID;
		_ugcType = type;
		_lastSyncedOn = lastSyncedOn;
	}

	public String get_ugcType()
	{
		return _ugcType;
	}
	
	public String getlocalID()
	{
		return _localID;
	}

	public String getlastSyncedOn()
	{
		return _lastSyncedOn;
	}

	public String getUgcID()
	{
		return _ugcID;
	}

}
