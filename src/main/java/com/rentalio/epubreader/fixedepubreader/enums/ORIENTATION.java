/*
 * Two constants, PORTRAIT and LANDSCAPE, for the two screen orientations.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

public enum ORIENTATION {

	PORTRAIT,LANDSCAPE;
	
}
