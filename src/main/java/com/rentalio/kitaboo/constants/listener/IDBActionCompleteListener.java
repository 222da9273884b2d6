package com.rentalio.kitaboo.constants.listener;

/**
 * Told by the database layer that a change it made means the page must be redrawn.
 */
public interface IDBActionCompleteListener {
	void shouldRefreshPage();
}
