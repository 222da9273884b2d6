package com.rentalio.epubreader.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

import java.util.ArrayList;

/**
 * Usage summary of one access to the content. Every count covers only that access, not a running
 * total.
 */
public interface IPageTrackingVO {

	public String getDateTime();				//Return the date and time of access as string

	public int getTotalNormalHightlightCreated();	//Return the total normal highlights created during this access as int

	public int getTotalImpHightlightCreated();//Return the total Important highlights Created during this access as int

	public int getTotalNotesCreated();			//Return the total Notes created during this access as int

	public int getTotalHighlightsReceived();	//Return the total highlights received during this access as int

	public int getTotalHighlightsShared();		//Return the total highlight shared during this access as int

	public int getTotalImpHighlightsShared();	//Return the total important highlight shared during this access as int

	public int getTotalImpHighlightsReceived();//Return the total important highlights received during this access as int

	public int getTotalNotesReceived();		//Return the total notes received during this access as int

	public int getTotalNotesShared();			//Return the total notes shared during this access as int

	/**
	 * Time spent is returned as a string, so callers must parse it to do arithmetic.
	 */
	public String getTimeSpent();				// Return the total time sepnd on content during this access as string

	public ArrayList<LinkVO> getResourcesOpened();		//Return the resource opened during this access as ArrayList<LinkVO>

	/**
	 * This is epoch time, while getDateTime() is a formatted string. Both describe the same
	 * access.
	 */
	public String getAccessTimestamp();		//this returns the Epoch time of this access of The content
}
