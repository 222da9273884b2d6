package com.rentalio.commons.listener;

/**
 * Asked to close any pop-up it shows, e.g. when the page changes.
 */
public interface PopUpVisibilityListener {
	void closePopUp();
}
