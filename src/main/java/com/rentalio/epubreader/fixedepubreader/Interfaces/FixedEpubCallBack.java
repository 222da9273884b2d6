package com.rentalio.epubreader.fixedepubreader.Interfaces;

/**
 * This interface is used for callback to renderer
 *
 */
public interface FixedEpubCallBack {

	/**
	 * Asks the implementer to render highlights on the current page.
	 */
	public void renderHighlight();

}
