package com.rentalio.bookreader.listener;

/** This is a listener class strictly for Fixed layout books.
 * 	It is to notify any change of page.
 * */
public interface PageChangedListener {
	
	/**
	 * 	This method is used to notify the currently displayed page.
	 *  @param currentPageNumber - the currently displayed page.
	 */
	public void onPageChanged(int currentPageNumber);
	
}
