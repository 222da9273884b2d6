/*
 * Immutable record of one saved item's server id, local id, type and last-sync time, all set once
 * in the constructor.
 */
package com.rentalio.service.datamodel;

public class SaveUGCResponseItem {
	private String _localID;
	private String _ugcID;
	private String _ugcType;
	private String _lastSyncedOn;
	
	/**
	 * The server id comes first and the local id second.
	 */
	public SaveUGCResponseItem(String uid, String lid, String type, String modifiedOn) {
		_ugcID = uid;
		_localID = lid;
		_ugcType = type;
		_lastSyncedOn = modifiedOn;
	}
	
	public String get_ugcType() {
		return _ugcType;
	}
	public String getlocalID() {
		return _localID;
	}
	public String getlastSyncedOn() {
		return _lastSyncedOn;
	}
	public String getUgcID() {
		return _ugcID;
	}
}
