package com.rentalio.epubreader.fixedepubreader.Interfaces;

public interface SearchHighlightCallback {

	/**
	 * Called with an XPath string for a search result.
	 */
	public void SearchCall(String xPath);
}
