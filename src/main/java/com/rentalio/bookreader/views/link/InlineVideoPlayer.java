/*
 * Shows a book link's video inside the page, with its own play/pause, seek, close and full-screen
 * controls. Playback is delegated to an InlineVideoHelper, and the video is drawn by the
 * InlinePlayer view returned from InlineVideoHelper.getVideoInstance; that view may already sit
 * inside another player, so each start detaches it and re-adds it here. A caller sets the link
 * with setData or setLinkData, then starts playback through playdefaultVideo (a file in the book
 * folder), playInlineVideo (a ready path) or setVideoPosition. The callbacks onStart, onBuffer,
 * onPlay, onStop, onClose and onChange toggle the spinner, buttons and background. A four-second
 * timer fades the controller out after the last touch or seek change, and full screen hands the
 * path to LinkVideoPlayer.
 */
package com.rentalio.bookreader.views.link;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.bookreader.utils.DialogUtils;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import java.io.File;
import java.io.IOException;

/**
 * Implements IAssetView so a page can pass in link data and zoom state, and SeekBarChangeListener
 * so seek changes restart the hide timer.
 */
public class InlineVideoPlayer extends FrameLayout implements View.OnTouchListener, IAssetView, View.OnClickListener,
		InlineVideoHelper.SeekBarChangeListener {

	private static boolean isAnyInlineVideoPlaying = false;
	private Button mBtnPlayPause, mBtnPlayPauseOneTime;
	private FrameLayout mVideoPlayArea;
	private InlineVideoHelper mPlayer;
	private ProgressBar mProgressBarInline;
	private boolean mIsZoomable;
	private float mScale;
	private View mMainView;
	private RelativeLayout mControllerLayout;
	private SeekBar mSeekBar;
	private LinkVO mObjVO;
	/**
	 * Set by playdefaultVideo and reused by setVideoPosition to rebuild the book file path;
	 * videourl holds the last link URL or resolved path, and that value is what full screen sends.
	 */
	private String isbn, videourl;
	private long _bookid;
	private Context mContext;
	/**
	 * Changes only when a fade animation ends, so it lags a tap by the 500 ms fade.
	 */
	private boolean mIsControllerShowing;
	private KitabooFixedBook mBookInfo;
	/**
	 * When true, no code here ever makes the one-time play button visible; it is hidden in
	 * initView and every later show is guarded by this flag.
	 */
	private boolean mIsHidden;
	private Button mFullScreen = null;
	private OnMarkupIconClicked onMarkupIconClicked;
	private Button mClose = null;
	private boolean playinline = false;
	private Typeface typeface;

	/**
	 * Fires once, 4000 ms after start, with ticks ignored; start and cancel calls from touches,
	 * seeks and play keep rescheduling it.
	 */
	CountDownTimer mTimer = new CountDownTimer(4000, 1000) {
		public void onTick(long millisUntilFinished) {
		}

		public void onFinish() {
			// Skips hiding while a finger is still down on the controller or seek bar; the
			// ACTION_UP handler restarts the timer, so the hide happens 4 s after release.
			if (!mIsTouch)
				hideControllerAnimation();
		}
	};

	public InlineVideoPlayer(Context context, boolean isHidden) {
		super(context);
		mContext = context;
		mIsHidden = isHidden;
		// The context must implement OnMarkupIconClicked; otherwise this cast throws
		// ClassCastException during construction.
		onMarkupIconClicked = (OnMarkupIconClicked) context;
		initView();
	}

	public void initView() {
		// Uses the configured font file when one is set, otherwise the bundled font, for the play
		// buttons in setPropertiesToVideoPlayer.
		String fontPath = Utils.getFontFilePath();
		if (fontPath != null && !fontPath.isEmpty()) {
			typeface = com.rentalio.epubreader.customview.Typefaces.get(mContext, fontPath);
		} else
			typeface = com.rentalio.epubreader.customview.Typefaces.get(mContext, "kitabooread.ttf");

		// Inflating with this as root attaches the layout to the player itself, so the
		// findViewById calls below search that layout.
		mMainView = LayoutInflater.from(this.getContext()).inflate(R.layout.inlinevideoplayer, this);

		FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, // width
				LayoutParams.MATCH_PARENT // height
		);

		mMainView.setLayoutParams(layoutParams);

		mMainView.setBackgroundColor(Color.TRANSPARENT);

		mVideoPlayArea = (FrameLayout) findViewById(R.id.videoPlayArea);
		mVideoPlayArea.setOnClickListener(this);

		mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);

		mBtnPlayPause = (Button) findViewById(R.id.playPause);
		mBtnPlayPause.setOnClickListener(this);
		mBtnPlayPause.setAllCaps(false);

		mBtnPlayPauseOneTime = (Button) findViewById(R.id.playPauseOneTime);
		if (mIsHidden) {
			mBtnPlayPauseOneTime.setVisibility(View.GONE);
		}
		mBtnPlayPauseOneTime.setOnClickListener(this);
		mBtnPlayPauseOneTime.setAllCaps(false);

		mProgressBarInline = (ProgressBar) findViewById(R.id.progressBarInlineVideo);

		mFullScreen = (Button) findViewById(R.id.fullscreen);
		mFullScreen.setAllCaps(false);
		mFullScreen.setOnClickListener(this);

		mControllerLayout = (RelativeLayout) findViewById(R.id.controllayout);
		// Any touch on the controller cancels the pending hide, and lifting the finger restarts
		// the full 4 s countdown; returning false lets the event still reach the child controls.
		mControllerLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				mTimer.cancel();
				mIsTouch = true;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mIsTouch = false;
					mTimer.start();
				}
				return false;
			}
		});

		// Must run before setSeekBar below, which reaches the helper through getPlayerHelper.
		setPlayerHelper(new InlineVideoHelper(getContext()));

		mSeekBar = (SeekBar) findViewById(R.id.seekbarcontrol);
		mSeekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				mTimer.cancel();
				mIsTouch = true;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mIsTouch = false;
					mTimer.start();
				}
				return false;
			}
		});
		mClose = (Button) findViewById(R.id.btnclose);
		mClose.setAllCaps(false);

		mClose.setOnClickListener(this);

		// Gives the helper the seek bar and the elapsed and total time labels, and registers this
		// view so onChange is called back.
		getPlayerHelper().setSeekBar(mSeekBar,
				(TextView) findViewById(R.id.videotimeprogress), (TextView) findViewById(R.id.totaltime), this);

	}

	@SuppressLint("NewApi")
	public void setPropertiesToVideoPlayer(LinkVO fillitVO) {

		// The link's typeface goes on the full-screen and close buttons, while the play buttons
		// get the reader font loaded in initView.
		mFullScreen.setTypeface(fillitVO.getTypeface());

		mBtnPlayPauseOneTime.setTypeface(fillitVO.getTypeface());
		mFullScreen.setTypeface(fillitVO.getTypeface());
		mClose.setTypeface(fillitVO.getTypeface());
		mBtnPlayPauseOneTime.setText(fillitVO.getMarkupText());
		// Overrides the link typeface set just above, so the one-time button ends up in the reader
		// font.
		mBtnPlayPauseOneTime.setTypeface(typeface);
		mBtnPlayPause.setTypeface(typeface);
	}

	@SuppressWarnings("deprecation")
	public void playInlineVideoPlayer() {
		try {
			// Status 2 from the helper is handled as the running state and pauses; any other
			// status plays. Either way the button label and the hide timer follow the new state.
			if (mPlayer.getSTATUS() == 2) {

				mPlayer.pause();
				mBtnPlayPause.setText(mContext.getResources().getString(R.string.inline_video_play_icon));
				mTimer.cancel();

			} else {

				// The frame turns black behind the video while it plays; the stop, close and error
				// paths set it back to transparent.
				mMainView.setBackgroundColor(0xFF000000);
				mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);
				mPlayer.play(mObjVO.getType());
				mTimer.start();
				mBtnPlayPause.setText("K");

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden first on every click. The close check is a separate if, but its
		// id matches none of the branches after it.
		Utils.hideKeyboard(mContext, v);
		if (v.getId() == R.id.btnclose) {

			mPlayer.close();
			mProgressBarInline.setVisibility(View.INVISIBLE);

		}
		if (v.getId() == R.id.playPause) {
			playInlineVideoPlayer();

		} else if (v.getId() == R.id.playPauseOneTime) {
			if (onMarkupIconClicked != null)
				onMarkupIconClicked.OnMarkupClick(mObjVO, this);

		} else if (v.getId() == R.id.videoPlayArea) {
			// Tapping the video area while the status is 0 or 1 only shows the spinner. From 0 it
			// also notifies the host and sets status 4, so a second tap (status 4) matches no
			// branch and the host is not notified twice.
			if (mPlayer.getSTATUS() == 0 || mPlayer.getSTATUS() == 1) {

				mProgressBarInline.setVisibility(View.VISIBLE);
				if (mPlayer.getSTATUS() == 0) {
					onMarkupIconClicked.OnMarkupClick(mObjVO, this);
					mPlayer.setStatus(4);
				}
				return;
			}
			// While the status is 2, each tap toggles the controller fade.
			if (mPlayer.getSTATUS() == 2) {
				if (mIsControllerShowing) {
					hideControllerAnimation();
				} else {
					showControllerAnimation();
				}
			}
		} else if (v.getId() == R.id.fullscreen) {
			// Inline playback is closed before the full-screen activity opens; VIMEO_VIDEO,
			// KALTURASTREAMING and VIDEO types all go to initOnlineVideo.
			mPlayer.close();
			if (mObjVO.getType() == LinkVO.LinkType.VIMEO_VIDEO
					|| mObjVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
				initOnlineVideo();
			} else if (mObjVO.getType() == LinkVO.LinkType.VIDEO) {
				initOnlineVideo();
			} else if (mObjVO.getType() == LinkVO.LinkType.YOUTUBESTREAMING) {

			}
		}

	}

	/**
	 * Prepares the view for a new start: hides the one-time button, blackens the frame and takes
	 * the shared InlinePlayer back from any other player. If this player's helper reports status 2
	 * it pauses instead. For Kaltura or Vimeo links with no network, it restores the idle look.
	 */
	private void setVideoParamsToPlay(int position, boolean playonstart) {
		mBtnPlayPauseOneTime.setVisibility(View.GONE);
		mMainView.setBackgroundColor(0xFF000000);
		InlinePlayer inlinePlayer = InlineVideoHelper.getVideoInstance(getContext());
		// A view can have only one parent, so the previous owner's helper is stopped and the view
		// is detached before it can be added here.
		if (inlinePlayer.getParent() != null) {
			inlinePlayer.getPlayerRef().getPlayerHelper().stop();

			if (inlinePlayer.getParent() != null) {
				((ViewGroup) inlinePlayer.getParent()).removeView(inlinePlayer);
			}
			mProgressBarInline.setVisibility(View.GONE);

		}

		if (mPlayer.getSTATUS() == 2) {

			mPlayer.pause();
			mBtnPlayPause.setText(mContext.getResources().getString(R.string.inline_video_play_icon));
			mTimer.cancel();
			mProgressBarInline.setVisibility(View.GONE);

		} else {
			// Offline streaming links cannot load, so the spinner is hidden and the idle button
			// and transparent frame come back.
			if (mObjVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
				if (!Utils.isOnline(getContext())) {
					mProgressBarInline.setVisibility(View.GONE);
					if (!mIsHidden)
						mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
					mMainView.setBackgroundColor(Color.TRANSPARENT);
				}

			} else if (mObjVO.getType() == LinkVO.LinkType.VIMEO_VIDEO) {
				if (!Utils.isOnline(getContext())) {

					mProgressBarInline.setVisibility(View.GONE);
					if (!mIsHidden)
						mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
					mMainView.setBackgroundColor(Color.TRANSPARENT);

				}

			}
		}
	}

	public void playdefaultVideo(LinkVO fillitVO, long _bookid, String isbn, int inline_video_id, boolean isPlayAll) {

		this._bookid = _bookid;
		this.isbn = isbn;
		videourl = fillitVO.getUrl();
		// Runs before the file lookup so the previous inline video is stopped, even if this file
		// turns out to be missing.
		setVideoParamsToPlay(inline_video_id, isPlayAll);

		String strResourceDirectory = "";
		// Builds book folder plus separator plus link URL; with book id 42 and URL video/a.mp4
		// this is the book root plus the ISBN folder if it exists (else plus 42), then
		// /video/a.mp4.
		strResourceDirectory = getBookFolderPathCompat(_bookid + "", isbn) + File.separator + fillitVO.getUrl();

		File file = new File(strResourceDirectory);
		if (file.exists()) {

			try {

				// ConversionUtils turns the stored file into the path the player opens, keyed by
				// ISBN plus file name; a String is returned and compared below.
				String filePathTemp = (String) ConversionUtils.getAssetFromPath(getContext(), file.getAbsolutePath(),
						ConversionUtils.TYPE_VIDEO, isbn + file.getName());

				// This exact string is the failure result from ConversionUtils; the player is
				// reset to its idle look instead of playing.
				if ("Error: Video".equals(filePathTemp)) {

					DialogUtils.displayToast(getContext(),
							getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
					mProgressBarInline.setVisibility(View.GONE);
					if (!mIsHidden) {
						mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
					}
					mMainView.setBackgroundColor(Color.TRANSPARENT);

					return;

				}

				playInlineVideo(filePathTemp, inline_video_id, isPlayAll);
			} catch (Exception e) {
				DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_unable_to_play_video), 0,
						Gravity.CENTER);
				mProgressBarInline.setVisibility(View.GONE);
				if (!mIsHidden) {
					mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
				}
				mMainView.setBackgroundColor(Color.TRANSPARENT);
				return;
			}
		} else {

			// A missing file is reported the same way as a failed conversion.
			DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_unable_to_play_video), 0,
					Gravity.CENTER);
			mProgressBarInline.setVisibility(View.GONE);
			if (!mIsHidden) {
				mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
			}
			mMainView.setBackgroundColor(Color.TRANSPARENT);

			return;

		}
	}

	public void playInlineVideo(String filepaths, int position, boolean playonstart) throws IOException {
		videourl = filepaths;
		setVideoParamsToPlay(position, playonstart);
		GlobalDataManager globalMemberInstance = GlobalDataManager.getInstance();
		// While the global mode is sticky note, playback is refused with a toast and the shared
		// player is left where it is.
		if (globalMemberInstance.getCurrMode().toString()
				.equalsIgnoreCase(GlobalDataManager.PlayerState.STICKYNOTE.toString())) {
			DialogUtils.displayToast(mContext, mContext.getResources().getString(R.string.msg_sticky_note_cannot_placed),
					0, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			return;
		} else {
			InlinePlayer inlinePlayer = InlineVideoHelper.getVideoInstance(getContext());
			if (inlinePlayer.getParent() != null) {
				inlinePlayer.getPlayerRef().getPlayerHelper().stop();
				if (inlinePlayer.getParent() != null) {
					((ViewGroup) inlinePlayer.getParent()).removeView(inlinePlayer);
				}

			}

			// The helper gets the source before the view is attached and passed to setVideoPlayer.
			mPlayer.setUpVideoFrom(filepaths);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			inlinePlayer.setLayoutParams(lp);
			inlinePlayer.setBackgroundColor(Color.TRANSPARENT);
			mVideoPlayArea.addView(inlinePlayer);
			// Records this player as the owner, so the next player to claim the view can stop this
			// player's helper through getPlayerRef.
			inlinePlayer.setPlayerRef(this);
			try {
				// On failure the toast is shown and the button returns to the play icon; the
				// shared view stays attached here.
				mPlayer.setVideoPlayer(inlinePlayer, position, playonstart);
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.displayToast(getContext(), getResources().getString(R.string.msg_unable_to_play_video), 0,
						Gravity.CENTER);
				mBtnPlayPause.setText(mContext.getResources().getString(R.string.inline_video_play_icon));
				mProgressBarInline.setVisibility(View.GONE);
				if (!mIsHidden) {
					mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
				}
				mMainView.setBackgroundColor(Color.TRANSPARENT);
				return;
			}
			// With playonstart the controller hide countdown starts and the button shows the
			// running label; otherwise it shows the play icon.
			if (playonstart) {
				mTimer.start();
				mBtnPlayPause.setText("K");
			} else {
				mBtnPlayPause.setText(mContext.getResources().getString(R.string.inline_video_play_icon));
			}
		}

	}

	/******************************** block for animation ******************/
	void showControllerAnimation() {
		// Fades the controller to full opacity over 500 ms; the shown flag, VISIBLE state and
		// hidden spinner are applied only when the fade ends.
		final ViewPropertyAnimator anim = mControllerLayout.animate().alpha(1).setDuration(500);
		anim.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// View animators are reused by each animate call, so the listener is cleared here
				// to keep it from firing on the next fade.
				anim.setListener(null);
				mIsControllerShowing = true;
				mControllerLayout.setVisibility(View.VISIBLE);
				mProgressBarInline.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		// Starting the countdown here makes every show auto-hide after 4 s unless touched.
		mTimer.start();

	}

	void hideControllerAnimation() {
		// Fades out over 500 ms, then marks the controller hidden and removes it from layout with
		// GONE.
		final ViewPropertyAnimator anim = mControllerLayout.animate().alpha(0).setDuration(500);
		anim.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				anim.setListener(null);
				mIsControllerShowing = false;
				mControllerLayout.setVisibility(View.GONE);

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	@Override
	public void onChange() {
		// Each seek change restarts the full 4 s, so the controller stays up while the user
		// scrubs.
		mTimer.cancel();
		mTimer.start();

	}

	@Override
	public void onStop() {
		// Resets to the idle look: seek at 0, play icon, one-time button shown unless hidden,
		// controller gone and transparent backgrounds.
		mSeekBar.setProgress(0);
		mBtnPlayPause.setText(mContext.getResources().getString(R.string.inline_video_play_icon));
		if (!mIsHidden)
			mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
		mControllerLayout.setVisibility(View.GONE);
		mMainView.setBackgroundColor(Color.TRANSPARENT);
		mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		mProgressBarInline.setVisibility(View.GONE);
	}

	@Override
	public IDrawableVO getData() {
		return mObjVO;
	}

	@Override
	public void setData(IDrawableVO data, boolean isFullZoomOut) {
		// The data must be a LinkVO or this cast throws ClassCastException.
		mObjVO = (LinkVO) data;
		setPropertiesToVideoPlayer(mObjVO);
		// An invisible markup keeps the one-time button but drops its background.
		if (mObjVO.getMarkupVisibility() == View.INVISIBLE) {

			mBtnPlayPauseOneTime.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	public void setLinkData(LinkVO objVO) {
		mObjVO = objVO;

		// For invisible markup, the frame, play button and video area get no visible background.
		if (mObjVO.getMarkupVisibility() == View.INVISIBLE) {
			mMainView.setBackgroundColor(Color.TRANSPARENT);
			mBtnPlayPause.setBackgroundColor(Color.TRANSPARENT);
			mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public boolean isZoomable() {
		return mIsZoomable;
	}

	@Override
	public void setZoomable(boolean flag) {
		mIsZoomable = flag;

	}

	@Override
	public void setZoomScale(float scale) {
		mScale = scale;

		// The layout request is posted so it runs on the UI thread after the current pass.
		this.mVideoPlayArea.post(new Runnable() {

			@Override
			public void run() {
				mVideoPlayArea.requestLayout();
			}
		});

	}

	@Override
	public void setBookInfo(KitabooFixedBook book) {
		mBookInfo = book;

	}

	private boolean mIsTouch = false;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public void onStart() {
		mProgressBarInline.setVisibility(View.GONE);
		// The shared player view is made transparent once playback starts, so the frame behind it
		// shows through.
		InlineVideoHelper.getVideoInstance(getContext()).setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public void onBuffer() {
		mProgressBarInline.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPlay() {
		mProgressBarInline.setVisibility(View.GONE);
	}

	public InlineVideoHelper getPlayerHelper() {
		return mPlayer;
	}

	public void setPlayerHelper(InlineVideoHelper playerHelper) {
		mPlayer = playerHelper;
	}

	@Override
	public void onClose() {
		// Same reset as onStop.
		mSeekBar.setProgress(0);
		mBtnPlayPause.setText(mContext.getResources().getString(R.string.inline_video_play_icon));
		if (!mIsHidden)
			mBtnPlayPauseOneTime.setVisibility(View.VISIBLE);
		mControllerLayout.setVisibility(View.GONE);
		mMainView.setBackgroundColor(Color.TRANSPARENT);
		mVideoPlayArea.setBackgroundColor(Color.TRANSPARENT);
		mProgressBarInline.setVisibility(View.GONE);

	}

	public void setVideoPosition(int position, boolean isPausedPostion) throws IOException {

		// Unless resuming from a pause, the controls are shown and the helper status is set to 3
		// before playback restarts from position 0.
		if (!isPausedPostion) {
			mBtnPlayPause.setVisibility(View.VISIBLE);
			mControllerLayout.setVisibility(View.VISIBLE);
			mPlayer.setStatus(3);

		}

		mProgressBarInline.setVisibility(View.VISIBLE);
		// Streaming links play their stored video path directly; every other type rebuilds the
		// book file path through playdefaultVideo, using the _bookid and isbn stored by an earlier
		// call.
		if(mObjVO.getType()==LinkVO.LinkType.VIMEO_VIDEO
				|| mObjVO.getType() == LinkVO.LinkType.KALTURASTREAMING)
		{
			playInlineVideo(mObjVO.getmVideoPath(), 0, true);

			}
		else
			playdefaultVideo(mObjVO, _bookid, isbn, 0, true);
	}

	private String getBookFolderPathCompat(String _bookid, String isbn) {

		try {

			// Recomputes the shared Constants.DATA and Constants.ALLBOOKROOTPATH from the app's
			// external files directory on every call, so other readers of those statics see the
			// new value.
			File externalFilesDir = mContext.getExternalFilesDir("");

			try {
				String DATA = String.valueOf(externalFilesDir);
				Constants.DATA = DATA;
				Constants.ALLBOOKROOTPATH = Constants.DATA + "/" + Constants.ROOTFOLDER;

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		// The root path and ISBN are joined with no separator added; the ISBN folder is preferred
		// and the book id folder is used only when it does not exist.
		File isbnFolder = new File(Constants.ALLBOOKROOTPATH + isbn);
		String ALLBOOKROOTPATH = "";
		if (isbnFolder.exists()) {
			ALLBOOKROOTPATH = Constants.ALLBOOKROOTPATH + isbn;
		} else {
			ALLBOOKROOTPATH = Constants.ALLBOOKROOTPATH + _bookid;
		}

		return ALLBOOKROOTPATH;
	}

	public void stopVIdeo() {

		// Stops through the helper and hides the spinner; the UI reset is left to the callbacks.
		mPlayer.stop();

		mProgressBarInline.setVisibility(View.INVISIBLE);

	}

	private long mlastActionTime = 0;

	private void initOnlineVideo() {
		try {
			// mContext must be an Activity because the intent is started with
			// startActivityForResult; any failure, including a failed cast, is only logged.
			Intent i = new Intent(mContext, LinkVideoPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOriantationLocked", false);
			bundle.putString("videopath", videourl);
			bundle.putString("isbnNo", isbn);
			bundle.putBoolean("error", mObjVO.isError());
			bundle.putBoolean("isInline", mObjVO.isInline());
			// The click mode is compared case-insensitively, so online and ONLINE both set
			// isOnline; plain VIDEO links are then forced to false.
			if (mObjVO.getmResourceClickMode().equalsIgnoreCase("online")) {
				bundle.putBoolean("isOnline", true);
			} else {
				bundle.putBoolean("isOnline", false);
			}

			if (mObjVO.getType() == LinkVO.LinkType.VIDEO)
				bundle.putBoolean("isOnline", false);

			// Only the first class id from the local book data is sent, and 0 is sent when the
			// list is empty.
			if (GlobalDataManager.getInstance().getLocalBookData().getClassList().size() > 0) {
				bundle.putString("classID",
						GlobalDataManager.getInstance().getLocalBookData().getClassList().get(0).getID());
			} else {
				bundle.putString("classID", "0");
			}
			i.putExtras(bundle);
			((Activity) mContext).startActivityForResult(i, 1004);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
