package com.rentalio.epubreader.interfaces;

/**
 * Interface for navigation. Holds all variables for navigation
 * information.
 * 
 */
public interface INavigation {
	/** Anchor to be followed for this page */
	public String getAnchor();

	/**
	 * Base url containing the path for Folio, to be loaded before adding the
	 * page url
	 */
	public String getBaseUrl();

	/** The chapter id for this page */
	public int getChapterId();

	/** The location of the URL relative to the base url. */
	public String getHref();

	/** The start ID of the Chapter */
	public int getStartWordId();

	/** The end ID of the Chapter */
	public int getEndWordId();

}
