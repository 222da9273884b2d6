// Stand-in for com.google.android.youtube.player.YouTubePlayer from the YouTube Android Player API
// (YouTubeAndroidPlayerApi.jar), which no registry serves. Only the members the app uses; no video
// is fetched or played (there is no network here).
package com.google.android.youtube.player;

/** A player for one video, handed out by a Provider once it has been initialised. */
public interface YouTubePlayer {

	/** Something that can initialise a player, such as YouTubePlayerSupportFragment. */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		/** The video id names no video. */
		NOT_PLAYABLE
	}

	/** Loads the video's details and shows its thumbnail, without starting playback. */
	void cueVideo(String videoId);

	/** Frees the player; it can't be used again. */
	void release();

	void setShowFullscreenButton(boolean show);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);
}
