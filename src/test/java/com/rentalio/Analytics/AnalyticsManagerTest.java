/*
 * Robolectric tests of the analytics path: events recorded through AnalyticsManager.TrackEvent
 * build up JSON that getTrack returns, KitabooAnalytics turns that into the tracking post, and
 * setOfflinedata seeds a fresh manager with earlier data. After destroy, getInstance yields a
 * manager with an empty track, so endSession destroys it after each test to keep events from
 * leaking into the next.
 */
package com.rentalio.Analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsManagerTest {

    @After
    public void endSession() {
        AnalyticsManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    /** The events the reader records when a book opens and a page is read make the tracking post. */
    @Test
    public void bookOpenAndPageTimeBecomeTheTrackingPost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsManager manager = AnalyticsManager.getInstance(app);
        // the event info ReaderClient.playBook and PlayerActivity put in
        manager.TrackEvent(EventName.BOOKOPEN.toString(), "42", "",
                new JSONObject().put("bookOpenTimestamp", "2024-05-01 10:00:00.000").put("SuspendData", "0").toString());
        // Two page events for the same id "7", with timeSpent 30 and 45, are expected to merge
        // into one page entry; only the first carries chapter fields.
        manager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "a", "7",
                new JSONObject().put("accessTimeStamp", "2024-05-01 10:01:00.000").put("timeSpent", 30)
                        .put("chapterID", "1").put("chapterName", "One").toString());
        manager.TrackEvent(EventName.TIMESPENTON_PAGE.toString(), "b", "7",
                new JSONObject().put("accessTimeStamp", "2024-05-01 10:02:00.000").put("timeSpent", 45).toString());

        // Class id "9" goes in as the second argument and comes back as the tracking's classID.
        String post = new KitabooAnalytics().getKitabooAnalytics(manager.getTrack(), "9", "7");

        JSONObject tracking = new JSONObject(post).getJSONArray("trackings").getJSONObject(0);
        assertEquals("42", tracking.getString("bookID"));
        assertEquals("9", tracking.getString("classID"));
        assertEquals("2024-05-01 10:00:00.000", tracking.getString("bookOpenTimestamp"));
        JSONArray pages = tracking.getJSONArray("pageTracking");
        assertEquals(1, pages.length());
        // 30 + 45 = 75, read back as a string.
        assertEquals("75", pages.getJSONObject(0).getString("timeSpent"));
    }

    /** Offline, the data stored earlier is kept and this session's events are added to it. */
    @Test
    public void offlineDataIsKeptAndExtended() throws Exception {
        AnalyticsManager manager = AnalyticsManager.getInstance(RuntimeEnvironment.getApplication());
        manager.TrackEvent(EventName.NOTE_CREATED.toString(), "1", "3", "");
        // Snapshot of the first session's JSON, taken before destroy empties the track.
        String stored = manager.getTrack();
        manager.destroy();

        manager = AnalyticsManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", manager.getTrack());
        // Seeding the new manager with the stored text makes the next event append to the existing
        // NoteCreated array instead of starting a new one.
        manager.setOfflinedata(stored);
        manager.TrackEvent(EventName.NOTE_CREATED.toString(), "2", "4", "");

        JSONArray notes = new JSONObject(manager.getTrack()).getJSONArray("NoteCreated");
        // Order is kept: the stored event (id "1") comes first, then the new one (id "2").
        assertEquals(2, notes.length());
        assertEquals("1", notes.getJSONObject(0).getString("id"));
        assertEquals("2", notes.getJSONObject(1).getString("id"));
    }
}
