/*
 * Drives one shared inline video player from a seek bar, two time labels and a callback listener,
 * and tracks a simple play status. setVideoPlayer installs the player and its callbacks, and
 * setSeekBar must run before the player is prepared, because the prepared callback does nothing
 * while no seek bar is set. Once prepared, a one-second timer copies the playback position into
 * the seek bar and label on the UI thread. User drags seek the player back. stop and close detach
 * the player view and reset the controls.
 */
package com.rentalio.bookreader.helper;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.views.link.InlinePlayer;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class InlineVideoHelper implements SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener
{
	/**
	 * Starts at 0, which matches none of the status constants below, so a fresh helper counts as
	 * not playing.
	 */
	public int STATUS = 0;
	public final int STATUS_STOPED = 1;
	public final int STATUS_PLAYING = 2;
	public final int STATUS_PAUSED = 3;
	public final int STATUS_BUFFERING = 4;
	private Context ctx;
	private SeekBar seekBar = null;

	private TextView lblCurrentPosition = null;
	private TextView lblDuration = null;
	private SeekBarChangeListener listener;
	private Timer timer = null;
	/**
	 * Static, so every helper instance drives the same player; setVideoPlayer replaces it and
	 * release clears it.
	 */
	private static InlinePlayer mPlayer;
	private boolean mMediaPlayerPrepared;

	public InlineVideoHelper(Context ctx)
	{
		super();
		this.ctx = ctx;
	}

	public static InlinePlayer getVideoInstance(Context context)
	{
		if (mPlayer == null)
		{
			mPlayer = new InlinePlayer(context);
		}
		return mPlayer;
	}

	public void pause()
	{
		if (mPlayer.isPlaying())
		{
			mPlayer.pause();
			STATUS = STATUS_PAUSED;
		}
	}

	public void play(LinkVO.LinkType type) throws IllegalStateException, IOException
	{
		if (getSTATUS() != STATUS_PLAYING)
		{
			mPlayer.start();
			// For the KALTURASTREAMING type, onStart comes only from the rendering-start info
			// callback in setVideoPlayer.
			if (type != LinkVO.LinkType.KALTURASTREAMING && listener != null)
			{
				listener.onStart();
			}
			STATUS = STATUS_PLAYING;
		}
	}

	public void setUpVideoFrom(String outMediaPath) throws IllegalArgumentException, IllegalStateException, IOException
	{
		// Marks the file readable by all users, not just its owner, before the player opens it by
		// path.
		new File(outMediaPath).setReadable(true, false);
		mPlayer.setVideoPath(outMediaPath);
	}

	public void release()
	{
		reset();
		mPlayer = null;
	}

	private void reset()
	{
		// With no seek bar attached there are no controls to reset and the listener is not told.
		if (seekBar != null)
		{
			seekBar.setProgress(0);
			if (timer != null)
			{
				timer.cancel();
			}

			if (listener != null)
			{
				listener.onStop();
			}

			lblCurrentPosition.setText(ctx.getResources().getString(R.string.empty_message));
		}
	}

	public void setSeekBar(SeekBar seekBar, TextView lblCurrentPosition, TextView lblDuration, SeekBarChangeListener listener)
	{
		this.seekBar = seekBar;
		this.lblCurrentPosition = lblCurrentPosition;
		this.lblDuration = lblDuration;
		this.listener = listener;
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(0);
	}

	/**
	 * Differs from close only in telling the listener onStop instead of onClose; it also runs on
	 * playback completion and on errors.
	 */
	public void stop()
	{
		this.mMediaPlayerPrepared = false;
		STATUS = STATUS_STOPED;
		if (mPlayer != null && mPlayer.getParent() != null)
		{
			((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
		}
		reset();
	}

	public void close()
	{
		this.mMediaPlayerPrepared = false;
		STATUS = STATUS_STOPED;
		if (mPlayer != null && mPlayer.getParent() != null)
		{
			((ViewGroup) mPlayer.getParent()).removeView(mPlayer);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
			if (timer != null)
			{
				timer.cancel();
			}

			if (listener != null)
			{
				listener.onClose();
			}

			lblCurrentPosition.setText(ctx.getResources().getString(R.string.empty_message));
		}
	}

	private String getDurationInSeconds(int duration)
	{

		// Takes milliseconds and truncates to whole seconds, e.g. 3725000 gives 3725 s, so hour 1,
		// min 62 - 60 = 2, sec 3725 - 120 - 3600 = 5, formatted "1:02:05".
		int hour = (duration / 1000) / 3600;
		int min = (duration / 1000) / 60 - 60 * hour;
		int sec = ((duration / 1000)) - 60 * min - 3600 * hour;
		return String.format("%d:%02d:%02d", hour, min, sec);
	}

	private void setCurrentPosition(int duration)
	{
		lblCurrentPosition.setText(getDurationInSeconds(duration));
	}

	private void updateMediaProgress()
	{
		// A new Timer is made on each call. The earlier one is cancelled here, and also in reset or close.
		if (timer != null)
		{
			timer.cancel();
		}
		// TimerTask runs on a background thread, so the UI update is posted through the context,
		// which therefore must be an Activity.
		timer = new Timer("progress Updater");
		timer.scheduleAtFixedRate(new TimerTask()
		{

			@Override
			public void run()
			{

				((Activity) ctx).runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						// Progress is in milliseconds, matching the seek bar maximum set from the
						// player duration in onPrepared.
						seekBar.setProgress(mPlayer.getCurrentPosition());
						setCurrentPosition(mPlayer.getCurrentPosition());
					}
				});

			}
		}, 0, 1000);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags seek the player; timer updates also land here, so the label is refreshed
		// in both cases.
		if (fromUser)
		{
			// Assumes a listener was given to setSeekBar.
			listener.onChange();
			mPlayer.seekTo(progress);
		}
		setCurrentPosition(progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	public void play()
	{
	}

	public interface SeekBarChangeListener
	{
		/**
		 * Called while seek bar change for video
		 */
		void onChange();

		/**
		 * called on start of video
		 */
		void onStart();

		/**
		 * called on stop
		 */
		void onStop();

		/**
		 * called on close
		 */
		void onClose();

		/**
		 * called on buffer
		 */
		void onBuffer();

		/**
		 * called on play
		 */
		void onPlay();

	}

	public int getSTATUS()
	{
		return STATUS;
	}

	/**
	 * set the current media object settings
	 * 
	 * @param mVideoView
	 * @param duration 
	 * @param isPlaying 
	 */
	public void setVideoPlayer(InlinePlayer mVideoView, final int duration, final boolean isPlaying)
	{
		mPlayer = mVideoView;
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				if (seekBar != null)
				{
					mMediaPlayerPrepared = true;
					// Seek bar range and label use the prepared duration in milliseconds.
					seekBar.setMax(mp.getDuration());
					lblDuration.setText(getDurationInSeconds(mp.getDuration()));
					updateMediaProgress();
					if (isPlaying)
					{
						mPlayer.start();
						STATUS = STATUS_PLAYING;
					}
					// Despite its name, duration is the start position in milliseconds, applied
					// after starting when isPlaying is set.
					mPlayer.seekTo(duration);
				}
			}
		});

		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
		{
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra)
			{
				// Only rendering start is reported as handled (true); buffering events are passed
				// to the listener and still return false.
				if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
				{
					if (listener != null)
					{
						listener.onStart();
					}
					return true;
				}
				else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what)
				{
					if (listener != null)
					{
						listener.onBuffer();
					}
				}
				else if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what)
				{
					if (listener != null)
					{
						listener.onPlay();
					}
				}
				return false;
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				stop();
			}
		});

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				mMediaPlayerPrepared = false;
				stop();
				return false;
			}
		});

	}

	/**
	 * @param status
	 */
	public void setStatus(int status)
	{
		this.STATUS = status;
	}

}
