package com.rentalio.bookreader.interfaces;

/**
 * Told by the MPO web page, through MPOFragment, what the reader should do: resize the MPO area,
 * turn or jump to a page, or close it. The activity hosting the fragment implements it.
 */
public interface MPOLayoutSizeChangeCallback {

	void onLayoutSizeIncrease();

	void onLayoutSizeDecrease();

	/** "prev" or "next". */
	void onPrevNextCall(String direction);

	/** The page to go to, as the MPO page names it. */
	void onJumpToPage(String page);

	void onMPOClose();
}
