package com.rentalio.epubreader.interfaces;

/**
 * The navigation target is split into the page url and an anchor within it.
 */
public interface OnTocItemClick {

	//this will notify when user have clicked on item in TOC. 
	public void navigate(String url, String anchor);
}
