// Stand-in for com.google.android.youtube.player.YouTubeStandalonePlayer from the YouTube Android
// Player API (YouTubeAndroidPlayerApi.jar), which no registry serves. Only the members the app uses.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the intents that start the YouTube app's own full-screen (or lightbox) player. Whether an
 * activity answers them depends on the YouTube app being installed; callers check that. The
 * developer key is passed on as given: the stand-in checks no key.
 */
public final class YouTubeStandalonePlayer {

	static final String ACTION_START = "com.google.android.youtube.api.StandalonePlayerActivity.START";

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		return baseIntent(activity, developerKey, timeMillis, autoplay, lightboxMode)
				.putExtra("video_id", videoId);
	}

	public static Intent createPlaylistIntent(Activity activity, String developerKey, String playlistId,
			int startIndex, int timeMillis, boolean autoplay, boolean lightboxMode) {
		return baseIntent(activity, developerKey, timeMillis, autoplay, lightboxMode)
				.putExtra("playlist_id", playlistId)
				.putExtra("current_index", startIndex);
	}

	private static Intent baseIntent(Activity activity, String developerKey, int timeMillis,
			boolean autoplay, boolean lightboxMode) {
		return new Intent(ACTION_START)
				.setPackage(YouTubeInitializationResult.SERVICE_PACKAGE)
				.putExtra("developer_key", developerKey)
				.putExtra("app_package", activity.getPackageName())
				.putExtra("start_time_millis", timeMillis)
				.putExtra("autoplay", autoplay)
				.putExtra("lightbox_mode", lightboxMode);
	}
}
