/*
 * Mutable holder of a single page path string, stored as given and null until setFirstPagePath is
 * called.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

public class BookPathVOForPortrait {
	private String mFirstPagePath;

	public String getFirstPagePath() {
		return mFirstPagePath;
	}

	public void setFirstPagePath(String mFirstPagePath) {
		this.mFirstPagePath = mFirstPagePath;
	}
}
