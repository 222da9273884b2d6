package com.rentalio.epubreader.interfaces;

/**
 * User content with two ids, getLocalID() and getUGCID(). Only the local id, date, sync flag and
 * folio id have setters here.
 */
public interface IUgc {

	/**
	 * @return Unique id of UGC created locally
	 */
	public long getLocalID();

	public void setLocalID(long ugcID);

	/**
	 * @return Date and Time of UGC creation
	 */
	public String getDateTime();

	public void setDateTime(String dateTime);

	/**
	 * @return TRUE If UGC is successfully synched with server. FALSE otherwise.
	 */
	public boolean getSyncStatus();

	public void setSyncStatus(boolean isSynched);

	/**
	 * @return UNIQUE id of UGC
	 */
	public long getUGCID();

	/**
	 * @return Folio id of user for which UGC belongs to
	 */
	public String getFolioID();

	public void setFolioID(String folioID);

	/**
	 * @return Mode of device on which UGC is created
	 */
	public String getMode();

}
