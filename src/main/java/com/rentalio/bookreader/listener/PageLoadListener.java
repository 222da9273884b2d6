/*
 * Page load callbacks for the init, start and complete stages, with no page argument.
 */
package com.rentalio.bookreader.listener;

public interface PageLoadListener {

	public void onPageLoadInit();

	public void onPageLoadStart();
	
	public void onPageLoadComplete();
}
