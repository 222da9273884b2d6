/*
 * Integer codes for the four reader font sizes, 1 through 4.
 */
package com.rentalio.epubreader.action;

public interface FontSize {
	int XTRA_SMALL = 1;
	int SMALL = 2;
	int MEDIUM = 3;
	int LARGE = 4;
}
