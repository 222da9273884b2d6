package com.rentalio.customui.interfaces;

import com.rentalio.customui.sharingSetting.AnalyticsDataVo;

import java.util.ArrayList;

/**
 * Reading statistics of a class or of one user in it. The counts are passed on as the server
 * sends them, as strings, except the two times.
 */
public interface IAnalytics {

	public String getName();

	public void setName(String name);

	public String getID();

	public void setID(String id);

	// users of a class, each with its own statistics
	public ArrayList<AnalyticsDataVo> getUserColl();

	public String getbookOpened();

	public String getbookAssigned();

	public String gettotalSession();

	public String getnoteCreated();

	public String getnoteShared();

	public int gettotalTime();

	public int getavgSessionTime();

	public String gethighLightCreated();

	public String gethighLightShared();

	public String getpagesRead();

	public String getavgPageReadPerSession();

	public String getresourcesViewed();

	public String getresourcesCreated();
}
