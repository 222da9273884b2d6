package com.rentalio.commons.listener;

/**
 * Asked to redraw its content after the user data of the page changed.
 */
public interface RefreshListener {
	void refresh();
}
