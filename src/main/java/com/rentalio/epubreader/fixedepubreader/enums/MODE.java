/*
 * Two constants, Vertical and Horizontal, choosing between two modes.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

public enum MODE {

	Vertical,Horizontal;
	
}
