package com.rentalio.commons.listener;

/**
 * Asked to close the YouTube player it shows.
 */
public interface YoutubeChangeListener {
	void closeYoutubePlayer();
}
