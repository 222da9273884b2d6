package com.rentalio.epubreader.interfaces;

//This interface is for receving the Navigation callback so that when navigating from the search
//based on some clue in the anchor tag, we can notify this back to the parent.
public interface NavigationAndRefreshListener {
	
	//this will notify the parent that there is a navigation change
	public void pageChangeListener(com.rentalio.epubreader.interfaces.INavigation hNavigation);
	
	//this will notify the parent to Refresh all the HTML again
	public void broadcastRefresh();
}
