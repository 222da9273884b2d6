package com.rentalio.commons.listener;

/**
 * Opens or closes the pen tool bar when the pen mode is switched.
 */
public interface PentoolControlListener {
	void openPentoolbar();

	void closePentoolbar();
}
