/*
 * Contract for an item with a settable local ID, a UGC ID with no setter, a mode, and a settable
 * folio ID, sync status and date-time string.
 */
package com.rentalio.commons.interfaces;

public interface IUgc 
{
	public long getLocalID();

	public void setLocalID(long localId);

	public long getUGCID();

	public String getMode();
	
	public String getFolioID();

	public void setFolioID(String folioId);

	public boolean getSyncStatus();
	
	public void setSyncStatus(boolean status);

	public String getDateTime();

	public void setDateTime(String dateTime);
	
	
}
