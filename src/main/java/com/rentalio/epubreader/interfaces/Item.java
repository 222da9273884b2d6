package com.rentalio.epubreader.interfaces;

/**
 * Represent an item in the Table of Contents.
 * 
 */

public interface Item {

	/**
	 * Returns true or false value if given item is section.
	 * 
	 * @return true or false
	 */
	boolean isSection();
}
