package com.rentalio.epubreader.fixedepubreader.Interfaces;

public interface LinkClickCallback {
	
	/**
	 * Reports a tapped link with its path and the isExternal flag.
	 */
	public void onLinkClick(boolean isExternal, String path);

}
