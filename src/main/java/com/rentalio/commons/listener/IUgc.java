/*
 * Contract for an item exposing a local ID that can be read and set, a UGC ID and mode that are
 * read-only, and a folio ID, sync flag and date-time string that can be set.
 */
package com.rentalio.commons.listener;

/**
 * Same members as com.rentalio.commons.interfaces.IUgc, but a separate type.
 */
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
