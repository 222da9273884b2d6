package com.rentalio.Analytics;

import android.content.Context;
import android.util.Log;

import com.rentalio.epubreader.Utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the events of one reading session as tracking data: a JSON object with one array per
 * event name, each entry {"id", "pageid", "eventInfo", "createdOn"}. KitabooAnalytics turns this
 * data into the tracking post; the reader stores it with the book while offline.
 */
public class AnalyticsManager {
	private static final String TAG = "AnalyticsManager";
	private static final String ID_TAG = "id";
	private static final String PAGE_ID_TAG = "pageid";
	private static final String EVENT_INFO_TAG = "eventInfo";
	private static final String CREATED_ON_TAG = "createdOn";

	private static AnalyticsManager sInstance;

	private JSONObject mTrack = new JSONObject();

	private AnalyticsManager() {
	}

	public static synchronized AnalyticsManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AnalyticsManager();
		}
		return sInstance;
	}

	/**
	 * Adds one event under its name. eventInfo is JSON text with the event's details (may be
	 * empty).
	 */
	public synchronized void TrackEvent(String eventName, String id, String pageId, String eventInfo) {
		try {
			JSONObject entry = new JSONObject();
			entry.put(ID_TAG, id);
			entry.put(PAGE_ID_TAG, pageId);
			entry.put(EVENT_INFO_TAG, eventInfo);
			entry.put(CREATED_ON_TAG, Utils.getDateTime());
			JSONArray events = mTrack.optJSONArray(eventName);
			if (events == null) {
				events = new JSONArray();
				mTrack.put(eventName, events);
			}
			events.put(entry);
		} catch (JSONException e) {
			Log.e(TAG, "Event " + eventName + " not recorded", e);
		}
	}

	/**
	 * The tracking data recorded so far, or "" when nothing was recorded.
	 */
	public synchronized String getTrack() {
		return mTrack.length() == 0 ? "" : mTrack.toString();
	}

	/**
	 * Takes over tracking data stored earlier and not yet sent (offline), so the events of this
	 * session are added to it.
	 */
	public synchronized void setOfflinedata(String trackingData) {
		if (trackingData == null || trackingData.isEmpty()) {
			return;
		}
		try {
			JSONObject stored = new JSONObject(trackingData);
			JSONArray names = stored.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.getString(i);
				JSONArray storedEvents = stored.optJSONArray(name);
				if (storedEvents == null) {
					continue;
				}
				JSONArray events = mTrack.optJSONArray(name);
				JSONArray merged = new JSONArray();
				for (int j = 0; j < storedEvents.length(); j++) {
					merged.put(storedEvents.get(j));
				}
				for (int j = 0; events != null && j < events.length(); j++) {
					merged.put(events.get(j));
				}
				mTrack.put(name, merged);
			}
		} catch (JSONException e) {
			Log.e(TAG, "Stored tracking data could not be read", e);
		}
	}

	/**
	 * Ends the session: the recorded data is dropped and the next getInstance starts afresh.
	 */
	public void destroy() {
		synchronized (AnalyticsManager.class) {
			mTrack = new JSONObject();
			sInstance = null;
		}
	}
}
