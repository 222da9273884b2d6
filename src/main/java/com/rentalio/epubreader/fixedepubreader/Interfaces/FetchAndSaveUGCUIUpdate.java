/*
 * UI callbacks for a fetch-and-save sync: a share count, a session expiry alert and the end of the
 * sync.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

public interface FetchAndSaveUGCUIUpdate {
	
	void setUGCShareCount(int shareCount);
	
	void sessionexpireAlert();
	
	void onFetchSyncFinished();

}
