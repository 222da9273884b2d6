/*
 * Immutable record of one user-generated content item reported after a background save, holding
 * its server ID, local ID, type and last sync time as strings.
 */
package com.rentalio.database.datamodels;

public class BackGroundSaveUGCResponseItem {

	private String _ugcType;
	private String _lastSyncedOn;
	private String _ugcID;
	private String _localID;
	
	/**
	 * Parameter order is ugcID, local ID, type, then lastSyncedOn, which differs from the field
	 * declaration order.
	 */
	public BackGroundSaveUGCResponseItem(String ugcID, String  loaclID, String ugcType, String lastSyncedOn) {
		_ugcID = ugcID;
		_localID = loaclID;
		_ugcType = ugcType;
		_lastSyncedOn = lastSyncedOn;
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
