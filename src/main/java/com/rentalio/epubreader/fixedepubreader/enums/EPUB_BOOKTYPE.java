/*
 * Two constants separating reflowable and fixed-layout book types.
 */
package com.rentalio.epubreader.fixedepubreader.enums;

public enum EPUB_BOOKTYPE {

	REFLOWABLE,FIXEDLAYOUT;
	
}
