/*
 * Callback with three notifications: a state change, a page refresh and a highlight refresh.
 */
package com.rentalio.commons.listener;

public interface PlayerStateChangedListener {
	
	public void playerStateChanged();
	
	public void playerPageRefresh();
	
	public void playerHighlightRefresh();

}
