package com.rentalio.commons.listener;

/**
 * Told when the current page of a book changes.
 */
public interface NavigationListener {
	void onPageChanged(int previousPageID, int currentPageID, boolean pageChanged);
}
