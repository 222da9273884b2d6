package com.rentalio.Analytics;

/**
 * The events the reader tracks. Each name is the key under which AnalyticsManager files the event
 * in the tracking data, and the key KitabooAnalytics reads when it builds the tracking post.
 */
public enum EventName {
	BOOKOPEN("Bookopen"),
	TIMESPENTON_PAGE("TimeSpentOnPage"),
	HIGHLIGHT_CREATED("NormalHighlightCreated"),
	IMP_HIGHLIGHT_CREATED("ImpHighlightCreated"),
	NOTE_CREATED("NoteCreated"),
	NORMAL_HIGHLIGHT_DELETED("NormalHighlightDeleted"),
	IMP_HIGLIGHT_DELETED("impHighlightDeleted"),
	NOTE_DELETED("NoteDeleted"),
	NOTE_SHARED("NoteShared"),
	NOTE_RECEIVED("NoteReceived"),
	RESOURCE_CLICKED("ResourceClicked");

	private final String mKey;

	EventName(String key) {
		mKey = key;
	}

	@Override
	public String toString() {
		return mKey;
	}
}
