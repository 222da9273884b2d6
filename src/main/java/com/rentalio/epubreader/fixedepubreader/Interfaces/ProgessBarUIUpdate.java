package com.rentalio.epubreader.fixedepubreader.Interfaces;

/**
 * Two UI hooks to show and hide a progress bar.
 */
public interface ProgessBarUIUpdate {
	
	void showProgressBar();
	
	void hideProgressBar();

}
