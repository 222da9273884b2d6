package com.rentalio.bookreader.interfaces;

/**
 * Told by a media player view about its zoom button and when it closes.
 */
public interface IMediaPlayerCallback {

	/** The full-screen button was tapped; isFullscreen tells the state asked for. */
	void clickOnZoomInOut(boolean isFullscreen);

	/** The player closes at the position (milliseconds), playing or not. */
	void finishWithResults(int position, boolean isPlaying);
}
