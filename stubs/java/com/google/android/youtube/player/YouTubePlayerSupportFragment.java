// Stand-in for com.google.android.youtube.player.YouTubePlayerSupportFragment from the YouTube
// Android Player API (YouTubeAndroidPlayerApi.jar), which no registry serves. Only the members the
// app uses. It hands out a local player that fetches nothing (there is no network here).
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.regex.Pattern;

/**
 * A fragment that holds a player. initialize() answers on the main thread, after the current
 * message, with the fragment's player, or with INTERNAL_ERROR once the fragment is destroyed.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocalPlayer mPlayer;
	private boolean mDestroyed;

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		// The developer key is not checked: the stand-in is no key server.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed) {
					listener.onInitializationFailure(YouTubePlayerSupportFragment.this,
							YouTubeInitializationResult.INTERNAL_ERROR);
					return;
				}
				boolean wasRestored = mPlayer != null && !mPlayer.mReleased;
				if (!wasRestored) {
					mPlayer = new LocalPlayer(mHandler);
				}
				listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, mPlayer, wasRestored);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The player's surface: a black frame.
		FrameLayout surface = new FrameLayout(inflater.getContext());
		surface.setBackgroundColor(Color.BLACK);
		return surface;
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		if (mPlayer != null) {
			mPlayer.release();
		}
		super.onDestroy();
	}

	/** Cues by checking the video id's form; an id of another form is reported not playable. */
	private static final class LocalPlayer implements YouTubePlayer {
		private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

		private final Handler mHandler;
		private PlaybackEventListener mPlaybackEventListener;
		private PlayerStateChangeListener mPlayerStateChangeListener;
		private boolean mShowFullscreenButton = true;
		private boolean mReleased;
		private Runnable mPendingLoad;

		LocalPlayer(Handler handler) {
			mHandler = handler;
		}

		private void checkNotReleased() {
			if (mReleased) {
				throw new IllegalStateException("This YouTubePlayer has been released");
			}
		}

		@Override
		public void cueVideo(final String videoId) {
			checkNotReleased();
			if (mPendingLoad != null) {
				mHandler.removeCallbacks(mPendingLoad);
			}
			if (mPlayerStateChangeListener != null) {
				mPlayerStateChangeListener.onLoading();
			}
			mPendingLoad = new Runnable() {
				@Override
				public void run() {
					mPendingLoad = null;
					if (mPlayerStateChangeListener == null) {
						return;
					}
					if (videoId != null && VIDEO_ID.matcher(videoId).matches()) {
						mPlayerStateChangeListener.onLoaded(videoId);
					} else {
						mPlayerStateChangeListener.onError(ErrorReason.NOT_PLAYABLE);
					}
				}
			};
			mHandler.post(mPendingLoad);
		}

		@Override
		public void release() {
			if (mPendingLoad != null) {
				mHandler.removeCallbacks(mPendingLoad);
				mPendingLoad = null;
			}
			mReleased = true;
		}

		@Override
		public void setShowFullscreenButton(boolean show) {
			checkNotReleased();
			mShowFullscreenButton = show;
		}

		// Listeners may be set, or cleared, after release; a released player calls none.
		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			mPlaybackEventListener = listener;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			mPlayerStateChangeListener = listener;
		}
	}
}
