package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The video surface of an inline video link: a FrameLayout holding a VideoView, which it drives.
 * It keeps a reference to the InlineVideoPlayer that shows it at present.
 */
public class InlinePlayer extends FrameLayout {

	private final VideoView mVideoView;
	private InlineVideoPlayer mPlayerRef;

	public InlinePlayer(Context context) {
		super(context);
		mVideoView = new VideoView(context);
		addView(mVideoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** The inline video link now showing this player. */
	public InlineVideoPlayer getPlayerRef() {
		return mPlayerRef;
	}

	public void setPlayerRef(InlineVideoPlayer playerRef) {
		mPlayerRef = playerRef;
	}

	public void setVideoPath(String path) {
		mVideoView.setVideoPath(path);
	}

	public void start() {
		mVideoView.start();
	}

	public void pause() {
		mVideoView.pause();
	}

	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	public void seekTo(int position) {
		mVideoView.seekTo(position);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mVideoView.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mVideoView.setOnCompletionListener(listener);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mVideoView.setOnErrorListener(listener);
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		mVideoView.setOnInfoListener(listener);
	}
}
