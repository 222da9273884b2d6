/*
 * String names of the reader's night and day display modes.
 */
package com.rentalio.epubreader.action;

public interface ReaderMode {

	String NIGHT = "Night";
	String DAY = "Day";
}
