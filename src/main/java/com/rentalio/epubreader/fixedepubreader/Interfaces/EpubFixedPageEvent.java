/*
 * Single callback an implementer receives when a tap on a page is confirmed.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

public interface EpubFixedPageEvent {
	
	public void onTapConfirm();

}
