/*
 * Three constants for alignment: left, right and center.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

public enum ALIGN {

	LEFT,RIGHT,CENTER;
	
}
