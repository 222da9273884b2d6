/*
 * Shows a popup audio player for a link on a book page and plays either an external path or a
 * locally resolved asset through one MediaPlayer held in a static field, so every instance shares
 * that player. The constructor resolves the path through setData, then registers a broadcast
 * receiver and a read-aloud state listener. buildView inflates the controls and, unless the shared
 * player is already playing, creates and prepares it, loads the sorted sync markers and starts
 * playback. While audio plays, setProgress reposts itself every 100 ms to update the seek bar, the
 * times and the highlighted word rectangle in the global data manager. On completion the view
 * moves through the page's audio-sync links in read-aloud modes, and close releases the player,
 * dismisses the popup and detaches both listeners.
 */
package com.rentalio.bookreader.views.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.ReadAloudStateControlListener;
import com.rentalio.epubreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * This class is having the UI for audio.
 * 
 */
public class LinkAudioView implements OnErrorListener,
		ReadAloudStateControlListener {

	/**
	 * Static, so a player created by one instance is seen, paused or released by any other
	 * instance, and buildView checks it before it builds a new one.
	 */
	private static MediaPlayer mMediaPlayer;
	private SeekBar mSeekBar;
	private String mAudioPath;
	private LinkVO mData;
	private Button mDraghandle;

	private Typeface typeFace;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	private PopupWindow mAudioPlayerPopup;

	private Button mPlay;
	private Button mClose;
	private View mAudioView;
	private Context mContext;
	/**
	 * Runs the 100 ms progress loop posted by setProgress and the retry loop in playMediaPlayer;
	 * close removes the progress callback.
	 */
	private Handler mHandler = new Handler();
	private Handler mTexthandler = new Handler();
	private Runnable mRunnable;
	private Runnable mTextrunnable;
	private Handler mMediaPlayerCheckHandler = new Handler();
	/**
	 * Sync markers for this link, sorted by ascending startPoint; null until buildView or the
	 * first setGlobalAudioSyncRect call loads them.
	 */
	private ArrayList<AudioSyncWordInfo> _audioSyncColl;
	/**
	 * Page identifier passed to SDKManager when the page's markups are gathered for read-aloud
	 * sequencing.
	 */
	private String mFolioId;
	private String mChaptertitle;

	View mLinkView;

	/**
	 * This method will return the audio player popup.
	 * 
	 * @return popup audio player popup.
	 */
	public PopupWindow getAudioPlayerPopup() {
		return mAudioPlayerPopup;
	}

	/**
	 * This method will set the audio player popup.
	 * 
	 * @param audioPlayerPopup
	 *            : audio player popup.
	 */
	public void setAudioPlayerPopup(PopupWindow audioPlayerPopup) {
		this.mAudioPlayerPopup = audioPlayerPopup;
	}

	/**
	 * This method will set the reference of link view.
	 * 
	 * @param linkview
	 *            : link view.
	 */
	public void setLinkView(View linkview) {
		this.mLinkView = linkview;
	}

	/**
	 * preparing audio path
	 **/
	public LinkAudioView(Context context, String mediaPath, LinkVO data,
			long linkid, String guid, String _folioId) {
		mContext = context;
		mFolioId = _folioId;
		setData(mediaPath, data, guid);

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
		iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Unregistered in close, or by the receiver itself in one branch; close catches the
		// exception thrown when the receiver is no longer registered.
		mContext.registerReceiver(onAudioConfigChange, iFilter);
		GlobalDataManager.getInstance().getLocalBookData().addReadAloudStateChangedListener(this);
	}

	/**
	 * This method used to data to play audio
	 * 
	 * @param mediaPath
	 *            : audio media path
	 * @param data
	 *            : linkvo data for audio
	 * @param guid
	 *            : guid
	 **/
	public void setData(String mediaPath, LinkVO data, String guid) {
		mData = data;
		// external audio is played from the given path directly
		if (mData.isExternal()) {
			mAudioPath = mediaPath;
		} else {
			// Resolves an internal file to an asset path keyed by guid plus file name; a file at
			// "/a/b.mp3" with guid "g1" uses the key "g1b.mp3".
			try {
				  		File f = new File(mediaPath);
				  		if (f.exists()) {
				  			String file = f.getName();
				  			mAudioPath = (String) ConversionUtils
				  					.getAssetFromPath(mContext, mediaPath, ConversionUtils.TYPE_AUDIO, guid + file);
				  		}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Falls back to the raw media path when the file is missing, resolution returned null
			// or an exception was thrown.
			if(mAudioPath == null) {
				mAudioPath = mediaPath;
			}
		}
	}

	/**
	 * this method is used to build audio view.
	 * 
	 * @param layoutId
	 **/
	public void buildView(int layoutId) {
		// A configured font file wins; otherwise the bundled default font is used for the play,
		// close and drag-handle glyphs.
		String fontFilePath = Utils.getFontFilePath();
		if ((fontFilePath != null) && !fontFilePath.isEmpty()) {
			typeFace = Typefaces.get(mContext, fontFilePath);
		} else {
			typeFace = Typefaces.get(mContext, "kitabooread.ttf");
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAudioView = inflater.inflate(layoutId, null);
		mPlay = (Button) mAudioView.findViewById(R.id.play);
		mClose = (Button) mAudioView.findViewById(R.id.close);
		mDraghandle = (Button) mAudioView.findViewById(R.id.draghandle);
		mCurrentTime = (TextView) mAudioView.findViewById(R.id.currentTime);
		mTotalTime = (TextView) mAudioView.findViewById(R.id.totaltime);

		mPlay.setTypeface(typeFace);
		mPlay.setAllCaps(false);

		mClose.setTypeface(typeFace);
		mClose.setAllCaps(false);

		mDraghandle.setTypeface(typeFace);
		mDraghandle.setAllCaps(false);

		mDraghandle.setOnTouchListener(new View.OnTouchListener() {

			// dx and dy hold the touch offset inside the handle taken on ACTION_DOWN; sides and
			// topBot are the popup's target position.
			private int dx = 0, dy = 0, xp = 0, yp = 0, sides= -120, topBot=100;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				GlobalDataManager.getInstance().setCurrMode(PlayerState.AUDIOMODE);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					dx = (int) event.getX();
					dy = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					xp = (int) event.getRawX();
					yp = (int) event.getRawY();
					// Subtracting the press offset keeps the handle under the finger: a raw x of
					// 600 pressed 20 px into the handle gives sides 580.
					sides = xp - dx;
					topBot = yp - dy;
					// Moves stop once the top edge would go above 0 or within 100 px of the screen
					// bottom; horizontal position is not limited.
					if (topBot > 0 && topBot < mContext.getResources().getDisplayMetrics().heightPixels - 100) {
						// The x offset places the popup's right side near the finger: with sides
						// 580 and a 400 px wide popup, x is 580 - 400 + 45 = 225. Width and height
						// -1 keep the current size.
						mAudioPlayerPopup.update(sides - mAudioPlayerPopup.getContentView().getMeasuredWidth() + 45, topBot,-1, -1, true );
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				}

				return true;
			}
			});

		
		// A new player is built only when none exists or the existing one is idle; an idle player
		// is released first, while a playing one is kept and left untouched.
		if ((mMediaPlayer != null && !mMediaPlayer.isPlaying())
				|| mMediaPlayer == null) {

			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}

			if (mData.isExternal()) {

				// External audio is prepared by hand from the stored path; an exception from
				// setDataSource or prepare skips setSeekBar and playAudio, so nothing plays.
				mMediaPlayer = new MediaPlayer();

				if (mMediaPlayer != null) {
					try {
						mMediaPlayer.setDataSource(mAudioPath);

						// Synchronous prepare; playback itself is started by playAudio() below.
						// playAudio() runs only if setDataSource and prepare succeed.
						mMediaPlayer.prepare();
						mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						setSeekBar();
						playAudio();

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					close();
				}
				onActionListener();
			} else {
				// Local audio is made world-readable before MediaPlayer.create opens it; create
				// returns an already prepared player, or null on failure, which closes the popup.
				File _sourceFile = new File(mAudioPath);
				_sourceFile.setReadable(true, false);
				mMediaPlayer = MediaPlayer.create(mContext,
						Uri.parse(mAudioPath));
				if (mMediaPlayer != null) {

					mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
					setSeekBar();
					// Markers are loaded before playAudio so the first setGlobalAudioSyncRect call
					// already has them.
					if (mData.isAudioSync()) {
					   if(mData.isLineAudioSync()) {
						   prepareAllLineAudioMarkers();
					   } else {
						   prepareAllMarkers();
					   }
					}

					playAudio();
				} else {
					close();
				}
				onActionListener();
			}
		}
	}

	/**
	 * Fetches this link's word timings from the book data and sorts the returned list in place by
	 * ascending startPoint.
	 */
	private void prepareAllMarkers() {
		_audioSyncColl = GlobalDataManager.getInstance().getLocalBookData()
				._getAudioSyncWordInfosByLinkId(mData.getLinkID());
		Collections.sort(_audioSyncColl, new Comparator<AudioSyncWordInfo>() {
			@Override
			public int compare(AudioSyncWordInfo lhs, AudioSyncWordInfo rhs) {
				if (lhs.startPoint > rhs.startPoint)
					return +1;
				else if (lhs.startPoint < rhs.startPoint)
					return -1;
				else
					return 0; // (both are the same)
			}
		});
	}
	/**
	 * Fetches and sorts the same way as prepareAllMarkers; buildView calls this one for line-level
	 * sync.
	 */
	private void prepareAllLineAudioMarkers() {
		_audioSyncColl = GlobalDataManager.getInstance().getLocalBookData()
				._getAudioSyncWordInfosByLinkId(mData.getLinkID());
		Collections.sort(_audioSyncColl, new Comparator<AudioSyncWordInfo>() {
			@Override
			public int compare(AudioSyncWordInfo lhs, AudioSyncWordInfo rhs) {
				if (lhs.startPoint > rhs.startPoint)
					return +1;
				else if (lhs.startPoint < rhs.startPoint)
					return -1;
				else
					return 0; // (both are the same)
			}
		});
	}

	/**
	 * this methods returns audio media player.
	 * 
	 **/
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
	 * this method return audio view.
	 * 
	 **/
	public View getView() {
		return mAudioView;
	}

	/**
	 * this method will create the seekbar view and setting on changeer and
	 * progress listeners.
	 **/
	public void setSeekBar() {
		// In audio-sync mode the seek bar and both time labels are hidden; the listener is
		// attached in both cases.
		mSeekBar = (SeekBar) mAudioView.findViewById(R.id.seekbar);
		if (mData.isAudioSync()) {
			mSeekBar.setVisibility(View.GONE);
			mTotalTime.setVisibility(View.GONE);
			mCurrentTime.setVisibility(View.GONE);
		} else {
			mSeekBar.setVisibility(View.VISIBLE);
			mTotalTime.setVisibility(View.VISIBLE);
			mCurrentTime.setVisibility(View.VISIBLE);
		}
		// The seek range is in milliseconds, so progress values pass straight to seekTo.
		mSeekBar.setMax(mMediaPlayer.getDuration());
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mPlay.setText("K");
				mMediaPlayer.start();
				setProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mMediaPlayer.pause();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if (fromUser) {
					mMediaPlayer.seekTo(progress);
					mSeekBar.setProgress(progress);
				}
			}
		});
	}

	/**
	 * sets the close, play and completion listeners.
	 **/
	public void onActionListener() {

		// Closing by the button also records the last read-aloud type, as the completion path
		// does.
		mClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
				GlobalDataManager.getInstance().getLocalBookData().setLastReadAloudType();

			}
		});

		mPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playAudio();
			}
		});

		if (mMediaPlayer != null) {
			// Resets the UI and then decides what plays next among the current page's audio-sync
			// links; close is called at the end in every case.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					Log.d("TAG", "OnCompletion");
					// With the popup-enabled resource set, the popup closes at once; close is safe
					// to repeat, since it null-checks the player and catches the receiver error.
					if (mContext.getResources().getBoolean(
							R.bool.show_audio_popup)) {
						if (mAudioPlayerPopup != null) {
							close();
							GlobalDataManager.getInstance().getLocalBookData().setLastReadAloudType();
						}
					}

					if (mHandler != null) {
						mHandler.removeCallbacks(mRunnable);
					}
					if (mSeekBar != null) {
						mSeekBar.setProgress(0);
					}
					if (mCurrentTime != null) {
						mCurrentTime.setText("00:00");
					}
					if (mPlay != null) {
						mPlay.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
					}
					
					GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
					/**playing next page linked audio files after finish current audio*/
					if(GlobalDataManager.getInstance().getLocalBookData().getCurrentPageReadAloudAudioPlayedLinkCount()==0){
						GlobalDataManager.getInstance().getLocalBookData().setCurrentPageReadAloudAudioPlayedLinkCount(true);
						addCurrentPageAudioSyncLinks();
					}
					// While the count is below the list size, the next link plays only when the
					// resource flag allows it and auto-play or read-to-me is on.
					if (GlobalDataManager.getInstance().getLocalBookData().getCurrentPageReadAloudAudioPlayedLinkCount() < GlobalDataManager
							.getInstance().getLocalBookData().getReadAloudCurrentPageAudioLinkList().size()) {
						if (mContext.getResources().getBoolean(R.bool.is_next_audiosync_play) &&
								(GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay()
										|| GlobalDataManager.getInstance().getLocalBookData().isReadToMe()))
					{
						playReadAloudNextLinkOnCurrentPage();
					}
					}
					else {
						// With every link played, the count is reset and the list cleared, then
						// auto-play ends the page's read-aloud run or read-to-me reports the end.
						GlobalDataManager.getInstance().getLocalBookData().setCurrentPageReadAloudAudioPlayedLinkCount(false);
						GlobalDataManager.getInstance().getLocalBookData().getReadAloudCurrentPageAudioLinkList().clear();
						if(GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay()){
							flipAndPlayNextPageForAutoPlayMode();
						}
						else if (GlobalDataManager.getInstance().getLocalBookData().isReadToMe()) {
							playCurrentPageForReadToMeMode();
						}
					}
					
					close();
				}
			});
		}
	}

	/**
	 * returns the next audio sync page id; currently always -1.
	 * 
	 **/
	public int nextAudioSyncPageID() {
		// The page id is read but not used; every call returns -1.
		GlobalDataManager.getInstance().getLocalBookData()
				.getCurrentPageID();
		return -1;
	}

	/**
	 * load all the linked audio script on current page
	 * 
	 **/
	public void addCurrentPageAudioSyncLinks() {
		// Keeps only links that are of audio type and marked as audio-sync, in the order the SDK
		// returns them.
		ArrayList<LinkVO> links = SDKManager.getInstance().getAllMarkupsVO(mFolioId);
		if(links != null){
			for(LinkVO link : links) {
				if(link.getType() == LinkVO.LinkType.AUDIO){
					if(link.isAudioSync()) {
						GlobalDataManager.getInstance().getLocalBookData().getReadAloudCurrentPageAudioLinkList().add(link);
					}
				}
			}
		}
	}

	/**
	 * play next link on the current page
	 * 
	 **/
	public void playReadAloudNextLinkOnCurrentPage() {
		// Uses the played count as an index into the link list, selects that link and refreshes
		// the page's assets with auto-play on, then updates the count with true.
		GlobalDataManager.getInstance().setTocSelectLinkId(GlobalDataManager.getInstance().getLocalBookData().getReadAloudCurrentPageAudioLinkList().get(GlobalDataManager.getInstance().getLocalBookData().getCurrentPageReadAloudAudioPlayedLinkCount()).getLinkID());
		GlobalDataManager.getInstance().setAutoPlay(true);
		GlobalDataManager.getInstance().refreshAssestOnPage();
		GlobalDataManager.getInstance().getLocalBookData().setCurrentPageReadAloudAudioPlayedLinkCount(true);
	}

	/**
	 * ends read aloud playback of the page when Auto play On
	 * 
	 **/
	public void flipAndPlayNextPageForAutoPlayMode() {
		// Since nextAudioSyncPageID always returns -1, this branch runs on every call.
		if (nextAudioSyncPageID() == -1) {
			GlobalDataManager.getInstance().getLocalBookData().setAutoScroll(true);
			GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
		}

	}

	/**
	 * notifies the end of read aloud playback in read to me mode
	 * 
	 **/
	public void playCurrentPageForReadToMeMode() {
		GlobalDataManager.getInstance().getLocalBookData().notifyReadAloudPlayingEnd(true);
	}

	public void close() {
		// The global mode returns to navigation even when no player exists.
		GlobalDataManager.getInstance().setCurrMode(PlayerState.NAVIGATION);
		if (mMediaPlayer != null) {
			GlobalDataManager.getInstance().getLocalBookData().setAudioIsPlaying(false);
			// Callbacks are removed before release so no queued progress runnable touches a
			// released player; the field is nulled so other code sees that no player exists.
			mMediaPlayer.stop();
			mTexthandler.removeCallbacks(mTextrunnable);
			mHandler.removeCallbacks(mRunnable);
			mMediaPlayer.release();
			mMediaPlayer = null;

		}
	
		if (mAudioPlayerPopup != null) {
			mAudioPlayerPopup.dismiss();
		}
		try {
			mContext.unregisterReceiver(onAudioConfigChange);
		} catch (IllegalArgumentException iae) {

		}
		// A closed view no longer takes read-aloud state changes, nor stays held by the book data.
		GlobalDataManager.getInstance().getLocalBookData().addReadAloudStateChangedListener(null);
	}

	/**
	 * this method is used to playing audio file.
	 **/
	public void playAudio() {
		GlobalDataManager.getInstance().setCurrMode(PlayerState.AUDIOMODE);
		// Play and pause form a toggle: a playing player is paused and its button shows the play
		// icon, while an idle one starts and restarts the progress loop.
		synchronized (LinkAudioView.this) {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					if (mPlay != null) {
						mPlay.setText(mContext.getResources().getString(
								R.string.online_audio_play_icon));

					}
					mMediaPlayer.pause();
				} else {
					if (mPlay != null) {
						mPlay.setText("K");

					}
					mMediaPlayer.start();
					setProgress();
				}
			} else {
				// With no player, a new unprepared one is stored but not started; playMediaPlayer
				// stops waiting once this field is set.
				mMediaPlayer = new MediaPlayer();
			}
		}

	}

	public void pauseAudio() {
		GlobalDataManager.getInstance().setCurrMode(PlayerState.AUDIOMODE);
		synchronized (LinkAudioView.this) {
			// Pauses only a playing player, unlike playAudio, which toggles.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				if (mPlay != null) {
					mPlay.setText(mContext.getResources().getString(
							R.string.online_audio_play_icon));

				}
				mMediaPlayer.pause();
				
			}
		}
	}

	private void setProgress() {
		// Seek bar and times update only outside auto-play, read-to-me and let-me-read modes; the
		// highlighted word updates in every mode.
		if (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay()
				&& !GlobalDataManager.getInstance().getLocalBookData().isReadToMe() && !GlobalDataManager.getInstance().getLocalBookData().isLetMeRead()) {
			mSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
			mTotalTime.setText(String.valueOf(getUpdatedTime(mMediaPlayer
					.getDuration())));
			mCurrentTime.setText(String.valueOf(getUpdatedTime(mMediaPlayer
					.getCurrentPosition())));
		}

		setGlobalAudioSyncRect();

		// Each run reposts itself only while the player is playing, so the loop ends on pause,
		// completion or close.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						setProgress();
					}
				}
			}
		};
		mHandler.postDelayed(mRunnable, 100);
	}

	private void setGlobalAudioSyncRect() {
		// Loads the markers lazily when buildView did not load them, such as for a non-sync link.
		if(_audioSyncColl == null){
			prepareAllMarkers();
		}
		if (mData.isAudioSync()) {
			// Marker times are in seconds: a position of 2500 ms gives 2.5, which matches a word
			// spanning 2.4 to 2.8. The loop does not stop at the first match, so the last matching
			// word in sort order is published.
			float inSeconds = mMediaPlayer.getCurrentPosition() / 1000.0F;
			for (AudioSyncWordInfo aWord : _audioSyncColl) {
				if (aWord.startPoint <= inSeconds
						&& aWord.endPoint >= inSeconds) {
					GlobalDataManager.getInstance().setCurrAudioSyncRect(
							new Pair<>((long)mData.getPageID(),
									aWord.rectWord));
				}
			}
		}
	}

	/**
	 * this method is used to get the updated time.
	 * 
	 * @param time
	 *            in milliseconds
	 **/
	public String getUpdatedTime(long time) {
		StringBuffer timeBuffer = new StringBuffer();
		// For 3725000 ms: hours 1, minutes 125000 / 60000 = 2, seconds 5000 / 1000 = 5, giving
		// "01:02:05"; 65000 ms gives "01:05" because zero hours are left out.
		int hours = (int) (time / (1000 * 60 * 60));
		int minutes = (int) ((time % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) ((time % (1000 * 60)) / 1000);
		if (hours > 0) {
			timeBuffer.append(String.format("%02d", hours));
			timeBuffer.append(":");
		}
		timeBuffer.append(String.format("%02d", minutes));
		timeBuffer.append(":");
		timeBuffer.append(String.format("%02d", seconds));
		return timeBuffer.toString();
	}

	BroadcastReceiver onAudioConfigChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A configuration change repositions the popup unless auto-play or read-to-me is on;
			// closing system dialogs closes the player.
			if (intent.getAction().equals(
					"android.intent.action.CONFIGURATION_CHANGED")) {
				if (!GlobalDataManager.getInstance().getLocalBookData().isIsReadAloudAutoPlay()
					&& !GlobalDataManager.getInstance().getLocalBookData().isReadToMe()) {
					setAudioPlayerPosition();
				}

			} else if (intent.getAction().equalsIgnoreCase(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				close();

			} else if (intent
					.getAction()
					.contains(
							".com.rentalio.bookreader.views.link.LinkAudioView.onChangeOrientation")) {
				// For the orientation action, external markups close the player; otherwise only
				// this receiver is unregistered.
				if (GlobalDataManager.getInstance().getLocalBookData().isExternalMarkUpClicked()) {
					close();
				} else {
					mContext.unregisterReceiver(this);
				}

			}
		}
	};

	/**
	 * this method is used to set the audio player.
	 * 
	 **/
	public void setAudioPlayerPosition() {
		final Point popup_position;
		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int pop_x, pop_y;
		try {
			Point displaySize = new Point();
			display.getSize(displaySize);

			// The popup is first shown at the display centre so its content gets measured; on a
			// 1080 x 1920 display that is (540, 960).
			pop_x = displaySize.x / 2;
			pop_y = displaySize.y / 2;
			popup_position = new Point(pop_x, pop_y);

			if (mAudioPlayerPopup != null) {
				mAudioPlayerPopup
						.showAtLocation(new View(mContext), Gravity.TOP | Gravity.LEFT,
								popup_position.x, popup_position.y);

				// The delayed run reads the measured size to place the popup by the configured
				// position code: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right and 4
				// centred, using 5 px insets and the pages container size.
				getView().postDelayed(new Runnable() {

					@Override
					public void run() {
						switch (Utils.Donullcheck(mContext
								.getResources().getString(R.string.audioPopupPosition))) {
						case 0:
							popup_position.x = 5;
							popup_position.y = 5;
							break;
						case 1:
							popup_position.x = GlobalDataManager.getInstance().getPagesContainerWidth()
									- mAudioPlayerPopup.getContentView()
											.getMeasuredWidth();
							popup_position.y = 5;
							break;
						case 2:
							popup_position.x = 5;
							popup_position.y = GlobalDataManager.getInstance().getPagesContainerHeight()
									- mAudioPlayerPopup.getContentView()
											.getMeasuredHeight();
							break;
						case 3:
							popup_position.x = GlobalDataManager.getInstance().getPagesContainerWidth()
									- mAudioPlayerPopup.getContentView()
											.getMeasuredWidth();
							popup_position.y = GlobalDataManager.getInstance().getPagesContainerHeight()
									- mAudioPlayerPopup.getContentView()
											.getMeasuredHeight();
							break;
						case 4:
							// Centring subtracts half the popup size: from (540, 960) a 400 x 200
							// popup moves to (340, 860).
							popup_position.x = popup_position.x
									- mAudioPlayerPopup.getContentView()
											.getMeasuredWidth() / 2;
							popup_position.y = popup_position.y
									- mAudioPlayerPopup.getContentView()
											.getMeasuredHeight() / 2;
							break;
						default:
							break;
						}
						mAudioPlayerPopup.update(popup_position.x,
								popup_position.y, -1, -1);
					}
				}, 1);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false marks the error as not handled, so if this listener is set on a player,
		// MediaPlayer then calls the completion listener.
		return false;
	}

	@Override
	public void ReadAloudStateChanged(int state) {
		
		switch (state) {
		case Constants.READ_ALOUD_PLAY_STATE:
			playMediaPlayer();
			Log.d("State called :", " play");
			break;
		case Constants.READ_ALOUD_PAUSE_STATE:
			synchronized (LinkAudioView.this) {
				if (mMediaPlayer != null) {

					if (mPlay != null) {
						mPlay.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
					}
					mMediaPlayer.pause();
					Log.d("State called :", " pause");
				}
			}
			break;
		case Constants.READ_ALOUD_STOP_STATE:

			close();
			Log.d("State called :", " stop");
			GlobalDataManager.getInstance().setCurrAudioSyncRect(null);
			break;
		case Constants.READ_ALOUD_START_MEDIA_PLAYER:
	
			try {
				// Any exception from prepare is printed and setProgress is skipped.
				mMediaPlayer.prepare();
				setProgress();
				Log.d("State called :", " prepare n start");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * retries every 100 ms until the media player exists, then plays.
	 **/
	private void playMediaPlayer() {
		
		// Polls every 100 ms on mHandler until a player exists, then toggles playback with
		// playAudio; playAudio pauses a player that is already playing.
		if (mMediaPlayer == null && mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					playMediaPlayer();
				}
			}, 100);
		} else {
			playAudio();
		}
	}

}
