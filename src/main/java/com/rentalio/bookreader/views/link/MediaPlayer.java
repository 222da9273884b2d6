/*
 * Shows a video inside a layout with a control panel (play/pause, close, full-screen toggle, seek
 * bar and time labels), and treats its Context as the hosting LinkVideoPlayer activity. The
 * constructor inflates the views and wires the listeners. setVideoPath records the source and
 * starts a background thread that resolves a local file path or keeps the URL. The thread then
 * sends a handler message, which loads the source into the VideoPlayerView, seeks, starts playback
 * and begins the progress loop. CURRENT_POSITION is shared by seeking, pausing, completion and
 * that setup step. Full-screen changes go either through IMediaPlayerCallback or to the activity's
 * resize methods.
 */
package com.rentalio.bookreader.views.link;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.interfaces.IMediaPlayerCallback;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.VideoPlayerView;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.utils.Utils;
import com.rentalio.epubreader.R;

import java.io.File;

/**
 * The Class MediaPlayer.
 */
public class MediaPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        android.media.MediaPlayer.OnCompletionListener, IDestroyable, android.media.MediaPlayer.OnErrorListener,
        View.OnTouchListener, android.media.MediaPlayer.OnInfoListener {

    /** The controller panel. */
    private RelativeLayout mControllerPanel = null;
    /**
     * Outer layout whose background changes to black when entering full screen and back to the
     * thumb color when leaving it.
     */
    private RelativeLayout ParentContainer;
    /** The is fullscreen. */
    private boolean mIsfullScreen = false;

    /** The play pause. */
    private Button mPlayPause = null;

    /** The close. */
    private Button mClose = null;

    /** The full screen. */
    private Button mFullScreen = null;

    /** The seek bar. */
    private SeekBar mSeekBar = null;

    /** The last action time. */
    private long mLastActionTime = 0;

    /**
     * Prepended to the video file name when resolving a local asset that was not launched from the
     * bookshelf.
     */
    private String mIsbnNo;
    /**
     * Returned to the activity under the "bookID" extra when the close button finishes it.
     */
    private long mBookId;

    /** The default time out. */
    private int mDefaultTimeOut = 5000;

    /** The Constant SHOW_PROGRESS. */
    private int SHOW_PROGRESS = 0;

    /**
     * Most recent progress tick created by setProgress; playAndPause reposts this same instance to
     * restart the loop after resuming.
     */
    private Runnable runnable;

    /** The font. */
    private Typeface typeFace;

    /** The context. */
    private Context mContext;

    /** The is in line. */
    private Boolean mIsInline;

    /** The is online. */
    private Boolean mIsOnline;

    /** The is tap. */
    private boolean mIsTap;

    /** The video time progress and total time. */
    private TextView mVideoTimeProgress, mTotalTime;

    /** The _m scale detector. */
    private ScaleGestureDetector _mScaleDetector;

    /** The start scale value. */
    float startScaleValue = 1.f;

    /** The end scale value. */
    float endScaleValue = 1.f;

    /** The video width. */
    private int videoWidth = 0;

    /** The video height. */
    private int videoHeight = 0;

    /** The _callback. */
    private IMediaPlayerCallback _callback;

    /** The is playing. */
    private Boolean mIsPlaying;

    /** The current position. */
    private int CURRENT_POSITION = -1;

    /** The refresh duration. */
    private final int REFRESH_DURATION = 500;

    /** The video path. */
    private String mVideoPath;

    /** The video url. */
    private String mVideoUrl;

    /** The m total duration. */
    private int mTotalDuration = -1;

    /** Whether the player was launched from the bookshelf. */
    private boolean mIsBookshelfLaunch = false;

    /** The video player. */
    private VideoPlayerView mVideoPlayer;

    /** The m container. */
    private RelativeLayout mContainer;

    /** The m progess bar. */
    private ProgressBar mProgessBar;

    /** The m tv message. */
    private TextView mTvMessage;

    /**
     * Instantiates a new media player.
     *
     * @param context
     *            the context
     * @param isinline
     *            the isinline
     * @param totalDuration
     *            the total duration
     * @param bookiD
     *            the book id
     * @param isbn
     *            the isbn
     */
    public MediaPlayer(Context context, boolean isinline, int totalDuration, long bookiD, String isbn) {
        // mIsInline must be assigned before initVideoView runs, because that method reads it to
        // size the container and initializeComponentListeners copies it into mIsfullScreen.
        super(context);
        this.mContext = context;
        this.mIsInline = isinline;
        this.mTotalDuration = totalDuration;
        this.mIsbnNo = isbn;
        this.mBookId = bookiD;
        initVideoView();
    }

    /**
     * Sets the callback.
     *
     * @param callback
     *            the new callback
     */
    public void setCallback(IMediaPlayerCallback callback) {
        // Must be set before the full-screen button is pressed in inline mode, since that branch
        // calls the callback without a null check.
        this._callback = callback;
    }

    /**
     * Sets the video path.
     *
     * @param VideoPath
     *            the video path
     * @param IsOnline
     *            the is online
     * @param IsInline
     *            the is inline
     * @param currentPosition
     *            the current position
     * @param IsPlaying
     *            the is playing
     * @param IsBookshelfLaunch
     *            the is Launch from Bookshelf
     */
    public void setVideoPath(String VideoPath, Boolean IsOnline, Boolean IsInline, int currentPosition, Boolean IsPlaying,
            Boolean IsBookshelfLaunch) {
        // These flags are read later by the resolving thread and by the handler, so they must be
        // stored before thread.start below.
        this.mIsOnline = IsOnline;
        this.mIsInline = IsInline;
        this.mIsPlaying = IsPlaying;
        this.CURRENT_POSITION = currentPosition;
        mIsBookshelfLaunch = IsBookshelfLaunch;

        // The player stays black with a visible spinner until loading finishes; the handler clears
        // both, after preparation for online sources or 500 ms after setup for local ones.
        getVideoPlayer().setBackgroundColor(Color.BLACK);
        getProgreesbar().setVisibility(View.VISIBLE);

        // Online sources keep the URL in mVideoUrl; local ones put the raw path in mVideoPath,
        // which the thread then replaces with the resolved asset path.
        if (mIsOnline)
            this.mVideoUrl = VideoPath;
        else
            this.mVideoPath = VideoPath;

        // Runs the path resolution off the UI thread; playback setup continues in
        // handler.handleMessage once the thread posts message 100.
        thread.start();
    }

    /**
     * Initialize component listeners.
     */
    @SuppressLint("NewApi")
    private void initializeComponentListeners() {
        // mIsTap tracks whether the control panel is currently shown by a tap, so the panel starts
        // hidden.
        mIsTap = false;
        // Inline players start out marked as full screen, which makes the full-screen button route
        // to finishWithResults instead of zooming.
        mIsfullScreen = mIsInline;
        mClose.setOnClickListener(MediaPlayer.this);
        mPlayPause.setOnClickListener(MediaPlayer.this);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(MediaPlayer.this);
        getVideoPlayer().setOnCompletionListener(MediaPlayer.this);
        getVideoPlayer().setOnErrorListener(MediaPlayer.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The class-level onInfo toggles the spinner on buffering; for online videos the
            // handler later replaces this listener with its own.
            getVideoPlayer().setOnInfoListener(MediaPlayer.this);
        }
        // Pinch gestures reach this detector only after the handler installs this view's touch
        // listener.
        _mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    /** The tap listener of the video player. */
    private VplayerListeners tapup = new VplayerListeners() {

        @Override
        public void singleTapListener(MotionEvent e) {
            // A single tap flips panel visibility and restarts the five-second auto-hide timer.
            toggleControlBars();
        }

        @Override
        public void DoubleTapListener(MotionEvent e) {
            // A double tap only shows the panel; it does not change mIsTap or the inactivity
            // timer.
            mControllerPanel.setVisibility(View.VISIBLE);
        }
    };

    /*
     * (non-Javadoc)
     * @see android.widget.RelativeLayout#onConfigurationChanged(android.content.res.
     * Configuration)
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inits the video view.
     */
    private void initVideoView() {

        // Uses the configured font file when one is given, otherwise the bundled default, for the
        // glyph-style button labels.
        String fontName = Utils.getFontFilePath();

        if (fontName != null && !fontName.isEmpty()) {
            typeFace = Typefaces.get(mContext, fontName);
        } else {
            typeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.mediaplayercomponents, this);
        mContainer = (RelativeLayout) findViewById(R.id.videoPlayArea);
        ParentContainer = (RelativeLayout) findViewById(R.id.mediaplayerParent);

        // Inline players get a fixed height from the link_video_minimize_height dimension while
        // keeping the parent's width.
        if (mIsInline) {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.link_video_minimize_height));
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

            mContainer.setLayoutParams(layoutParams);
        }

        mProgessBar = (ProgressBar) findViewById(R.id.progressbar);
        mVideoPlayer = (VideoPlayerView) findViewById(R.id.videoview);
        mTvMessage = (TextView) findViewById(R.id.tv_mediaplayer_message);
        mControllerPanel = (RelativeLayout) findViewById(R.id.controllayout);

        mPlayPause = (Button) findViewById(R.id.playPause);
        mPlayPause.setTypeface(typeFace);
        mPlayPause.setAllCaps(false);
        mClose = (Button) findViewById(R.id.btnclose);
        mClose.setTypeface(typeFace);
        mClose.setAllCaps(false);
        mFullScreen = (Button) findViewById(R.id.fullscreen);
        mFullScreen.setTypeface(typeFace);
        mFullScreen.setAllCaps(false);
        mSeekBar = (SeekBar) findViewById(R.id.seekbarcontrol);
        mVideoTimeProgress = (TextView) findViewById(R.id.videotimeprogress);
        mTotalTime = (TextView) findViewById(R.id.totaltime);
        // The video view stays hidden until the handler makes it visible after the path is
        // resolved, and the panel stays invisible until a tap.
        mVideoPlayer.setVisibility(View.GONE);
        mControllerPanel.setVisibility(View.INVISIBLE);
        initializeComponentListeners();

        getVideoPlayer().addTapListener(tapup);
    }

    /**
     * Toggle control bars.
     */
    private void toggleControlBars() {
        // Restarting the timer keeps setProgress from auto-hiding the panel for another
        // mDefaultTimeOut (5000 ms).
        mLastActionTime = SystemClock.elapsedRealtime();
        if (mIsTap) {
            mControllerPanel.setVisibility(View.INVISIBLE);
        } else {
            mControllerPanel.setVisibility(View.VISIBLE);
        }
        mIsTap = !mIsTap;
    }

    /**
     * Gets the updated time.
     *
     * @param currentPosition
     *            the current position
     * @return the updated time
     */
    public String getUpdatedTime(long currentPosition) {
        // Formats a position in milliseconds as mm:ss, with an hh: prefix only when at least one
        // hour is present. Example: 3725000 gives hours 1, remainder 125000, minutes 2, remainder
        // 5000, seconds 5, so "01:02:05"; 65000 gives "01:05".
        StringBuffer timestr = new StringBuffer();
        long totalSeconds = currentPosition;
        long hours = (totalSeconds / (3600000));
        totalSeconds -= (hours * (3600000));
        long minutes = (totalSeconds / (60000));
        totalSeconds -= (minutes * (60000));
        // The modulo has no effect at this point because fewer than 60000 ms remain; the division
        // truncates any leftover milliseconds.
        long seconds = ((totalSeconds % (60000)) / 1000);
        if (hours > 0) {
            timestr.append(String.format("%02d", hours));
            timestr.append(":");
        }
        timestr.append(String.format("%02d", minutes));
        timestr.append(":");
        timestr.append(String.format("%02d", seconds));
        return timestr.toString();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View arg) {

        int vId = arg.getId();

        // Close returns the book id to the calling activity as an OK result and finishes it;
        // mContext must be a LinkVideoPlayer.
        if (vId == R.id.btnclose) {

            Bundle bookId = new Bundle();
            Intent intent = new Intent();
            bookId.putLong("bookID", mBookId);
            intent.putExtras(bookId);
            ((LinkVideoPlayer) mContext).setResult(Activity.RESULT_OK, intent);

            ((LinkVideoPlayer) mContext).finish();
        } else if (vId == R.id.fullscreen) {

            // Pressing full screen counts as user activity for the auto-hide timer.
            mLastActionTime = SystemClock.elapsedRealtime();
            if (!mIsfullScreen) {

                // Inline players always hand the saved position and playing state back through the
                // callback, whatever the current full-screen state.
                if (mIsInline) {
                    _callback.finishWithResults(CURRENT_POSITION, mIsPlaying);
                } else {
                    if (_callback != null) {

                        // The ")" label goes with the full-screen state and "(" with the normal
                        // state, here and in every other place that sets this button.
                        mFullScreen.setText(")");
                        mIsfullScreen = true;
                        ParentContainer.setBackgroundColor(Color.BLACK);
                        _callback.clickOnZoomInOut(true);
                    }
                }
            } else {
                if (mIsInline) {
                    _callback.finishWithResults(CURRENT_POSITION, mIsPlaying);
                } else {
                    if (_callback != null) {
                        mFullScreen.setText("(");
                        mIsfullScreen = false;
                        ParentContainer.setBackgroundColor(getResources().getColor(R.color.Thumb));
                        // Both directions notify the callback with true; only the button label,
                        // flag and parent background differ.
                        _callback.clickOnZoomInOut(true);
                    }
                }
            }

        } else if (vId == R.id.playPause) {
            mLastActionTime = SystemClock.elapsedRealtime();
            // Passing true keeps the player at full opacity after toggling.
            playAndPause(true);
        }
    }

    /**
     * Sets the full screen icon.
     *
     * @param fullscreen
     *            the new full screen icon
     */
    public void setFullScreenIcon(boolean fullscreen) {
        // Lets the owner sync the button label and flag with the layout without firing callbacks
        // or resizing.
        if (fullscreen) {
            mFullScreen.setText(")");
            mIsfullScreen = true;
        } else {
            mFullScreen.setText("(");
            mIsfullScreen = false;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; programmatic setProgress calls from the progress loop return here
        // with fromUser false.
        if (fromUser) {
            // Stores the drag target so a later resume or the initial progress display starts from
            // it.
            CURRENT_POSITION = progress;
            getVideoPlayer().seekTo(progress);
            mSeekBar.setProgress(progress);
            // The label reads the player's position right after seeking, which may still trail the
            // requested value.
            mVideoTimeProgress.setText("" + getUpdatedTime(getVideoPlayer().getCurrentPosition()));
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget. SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /*
     * (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget. SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the seek bar counts as user activity for the auto-hide timer.
        mLastActionTime = SystemClock.elapsedRealtime();
    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    public void onCompletion(android.media.MediaPlayer player) {
        // Rewinds and pauses instead of stopping, so the same source can be played again without
        // reloading.
        if (getVideoPlayer() != null) {
            getVideoPlayer().seekTo(0);
            getVideoPlayer().pause();
            // Clearing the saved position stops playAndPause from seeking back to where playback
            // ended.
            CURRENT_POSITION = -1;
        }
        // The label changes to the play glyph because playback is paused at the start.
        mPlayPause.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
        mSeekBar.setProgress(0);
        mVideoTimeProgress.setText("" + getUpdatedTime(0));
    }

    /**
     * Updates the seek bar and time labels and reschedules itself while playing.
     */
    private void setProgress() {
        // Right after loading the player may still report 0, so a saved position (not -1) is shown
        // instead. The duration falls back to mTotalDuration when the player reports -1. Example:
        // CURRENT_POSITION 90000 and player at 0 shows "01:30".
        if (CURRENT_POSITION != -1 && getVideoPlayer().getCurrentPosition() == 0) {
            if (getVideoPlayer().getDuration() == -1) {
                mSeekBar.setMax(mTotalDuration);
            } else {
                mSeekBar.setMax(getVideoPlayer().getDuration());
            }
            mSeekBar.setProgress(CURRENT_POSITION);
            mVideoTimeProgress.setText("" + getUpdatedTime(CURRENT_POSITION));
        } else {
            // Normal case: the bar and label follow the live player position and duration.
            mSeekBar.setMax(getVideoPlayer().getDuration());
            mSeekBar.setProgress(getVideoPlayer().getCurrentPosition());
            mVideoTimeProgress.setText("" + getUpdatedTime(getVideoPlayer().getCurrentPosition()));
        }
        if (getVideoPlayer().getDuration() == -1) {
            mTotalTime.setText("" + getUpdatedTime(mTotalDuration));
        } else {
            mTotalTime.setText("" + getUpdatedTime(getVideoPlayer().getDuration()));
        }

        // Hides the panel after more than 5000 ms without user action; a zero timestamp means no
        // action has happened yet and skips the check.
        if ((mLastActionTime > 0) && (SystemClock.elapsedRealtime() - mLastActionTime) > mDefaultTimeOut) {
            mControllerPanel.setVisibility(View.INVISIBLE);
            mIsTap = false;
        }

        // A fresh tick is created on every call, and it continues only while the video is playing,
        // so pausing ends the 500 ms loop until playAndPause reposts it.
        runnable = new Runnable() {

            @Override
            public void run() {
                if (getVideoPlayer().isPlaying()) {
                    setProgress();
                }
            }
        };

        handler.postDelayed(runnable, REFRESH_DURATION);
    }

    /*
     * (non-Javadoc)
     * @see com.rentalio.epubreader.interfaces.IDestroyable#destroy()
     */
    @Override
    public void destroy() {
        // Only clears the saved position; views and the player are left as they are.
        CURRENT_POSITION = -1;
    }

    /** Resolves the playable video path off the UI thread. */
    private Thread thread = new Thread() {
        // Local files are turned into playable asset paths by ConversionUtils, using the bare file
        // name for bookshelf launches and the ISBN-prefixed name otherwise; online sources just
        // copy the URL.
        public void run() {
            try {
                if (!mIsOnline) {
                    File video = new File(mVideoPath);
                    if (mIsBookshelfLaunch)
                        mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_VIDEO, video.getName());
                    else {
                        mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_VIDEO, mIsbnNo + video.getName());
                    }
                } else {
                    mVideoPath = mVideoUrl;
                }
            } catch (Exception e) {
                // A failed resolution is only logged, and the handler is still notified, so
                // playback is attempted with whatever mVideoPath holds.
                e.printStackTrace();
            }
            // Message 100 is the only signal the handler acts on; it starts setup on the thread
            // that created this view.
            handler.sendEmptyMessage(100);

        }
    };

    /** The handler that starts playback once the video path is resolved. */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == 100) {
                if (!mIsOnline) {
                    File videoFile = new File(mVideoPath);
                    // Makes the resolved local file readable by all users, not just the owner.
                    videoFile.setReadable(true, false);
                }
                // The retriever is opened on the source and released right away; its results are
                // not kept, and exceptions from a bad source are only logged.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    retriever.setDataSource(mVideoPath);

                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ex) {

                    }
                }

                // With no positive stored dimensions, the hosting activity is asked to resize the
                // player area.
                if (videoWidth <= 0 || videoHeight <= 0) {
                    ((LinkVideoPlayer) mContext).resizeVideoPlayer();
                }
                getVideoPlayer().setVisibility(View.VISIBLE);
                getVideoPlayer().requestFocus();
                // Starting the inactivity timer here lets the panel auto-hide once playback is
                // under way.
                mLastActionTime = SystemClock.elapsedRealtime();
                if (mIsOnline) {
                    getVideoPlayer().setVideoURI(Uri.parse(mVideoPath));
                } else {
                    getVideoPlayer().setVideoPath(mVideoPath);
                }
                // Inline resumes from the saved position and starts only if the caller was
                // playing. Non-inline always starts from the beginning with the normal-screen
                // label.
                if (mIsInline) {
                    getVideoPlayer().seekTo(CURRENT_POSITION);
                    if (mIsPlaying) {
                        getVideoPlayer().start();
                    } else {
                        mPlayPause.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
                    }
                    // The inline bar uses the duration passed to the constructor, since the player
                    // may not know its duration yet.
                    mSeekBar.setMax(mTotalDuration);
                    mFullScreen.setText(")");
                } else {
                    getVideoPlayer().seekTo(0);
                    getVideoPlayer().start();
                    mFullScreen.setText("(");
                    mSeekBar.setMax(getVideoPlayer().getDuration());
                }

                if (mIsOnline) {
                    // For streams, progress, spinner removal and start wait for preparation.
                    // Playback starts unless this is inline and the caller was paused.
                    getVideoPlayer().setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(android.media.MediaPlayer mp) {
                            setProgress();
                            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                            getProgreesbar().setVisibility(View.GONE);
                            if (!mIsInline || mIsPlaying) {
                                getVideoPlayer().start();
                            }
                        }
                    });

                    // Replaces the class-level info listener for online sources: one info code
                    // shows the spinner, the other clears the black background and hides it.
                    // Returning false leaves the event to other handling.
                    getVideoPlayer().setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                            if (701 == what)
                                getProgreesbar().setVisibility(View.VISIBLE);
                            if (702 == what) {
                                getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                                getProgreesbar().setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                } else {
                    // Local files start the progress loop immediately and hide the spinner after a
                    // fixed 500 ms delay instead of waiting for preparation.
                    setProgress();
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getProgreesbar().setVisibility(View.GONE);
                            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 500);
                }
                // Pinch zooming and the full-screen button are enabled only from this point, after
                // a source has been loaded.
                setOnTouchListener(MediaPlayer.this);
                mFullScreen.setOnClickListener(MediaPlayer.this);

            }
        }
    };

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer ,
     * int, int)
     */
    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        // Stops playback and shows the initialisation error inline for streams or as a toast for
        // local files.
        getVideoPlayer().stopPlayback();
        if (mIsOnline) {
            getProgreesbar().setVisibility(View.GONE);
            getTextView().setVisibility(View.VISIBLE);
            getTextView().setText(getResources().getString(R.string.alert_video_player_initialisation_error));
        } else
            Toast.makeText(getContext(), getResources().getString(R.string.alert_video_player_initialisation_error), Toast.LENGTH_LONG).show();

        // Returning true marks the error as handled, so the completion listener is not invoked for
        // it.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // All touches go to the pinch detector and are consumed; taps are handled by the tap
        // listener on the video view.
        _mScaleDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Listens for pinch gestures and zooms the video in or out when a gesture ends.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /*
         * (non-Javadoc)
         * @see android.view.ScaleGestureDetector.SimpleOnScaleGestureListener#onScale (android.view.ScaleGestureDetector)
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Keeps the latest finger span so onScaleEnd can compare it with the starting span.
            endScaleValue = detector.getCurrentSpan();
            return true;
        }

        /*
         * (non-Javadoc)
         * @see android.view.ScaleGestureDetector.SimpleOnScaleGestureListener#onScaleBegin (android.view.ScaleGestureDetector)
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Both values are reset at the start so a gesture that never scales ends with equal
            // spans and no zoom.
            startScaleValue = detector.getCurrentSpan();
            endScaleValue = detector.getCurrentSpan();
            return true;
        };

        /*
         * (non-Javadoc)
         * @see android.view.ScaleGestureDetector.SimpleOnScaleGestureListener#onScaleEnd (android.view.ScaleGestureDetector)
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Spreading the fingers zooms in and pinching zooms out; equal spans do nothing.
            // Example: start 200 px, end 350 px calls zoomVideo(true).
            endScaleValue = detector.getCurrentSpan();
            if (startScaleValue > endScaleValue) {
                zoomVideo(false);
            } else if (startScaleValue < endScaleValue) {
                zoomVideo(true);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#setLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        // Syncs the button label with the full-screen flag whenever new layout params are applied.
        if (mIsfullScreen)
            mFullScreen.setText(")");
        else
            mFullScreen.setText("(");
        super.setLayoutParams(params);
    }

    /**
     * Checks if the player is in full screen.
     *
     * @return true, if in full screen
     */
    public boolean isInfullScreen() {
        // Also true for inline players from setup onward, because initializeComponentListeners
        // copies mIsInline into this flag.
        return mIsfullScreen;
    }

    /**
     * Gets the video player.
     *
     * @return the video player
     */
    public VideoPlayerView getVideoPlayer() {
        // Returns the view found in initVideoView; it is non-null after construction, and most
        // methods here depend on that.
        return mVideoPlayer;
    }

    /**
     * Gets the container.
     *
     * @return the container
     */
    public RelativeLayout getContainer() {
        return mContainer;
    }

    /**
     * Gets the video width.
     *
     * @return the video width
     */
    public int getVideoWidth() {
        // Not assigned anywhere in this class, so it keeps its initial 0 unless changed from
        // outside this code.
        return videoWidth;
    }

    /**
     * Gets the video height.
     *
     * @return the video height
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Play and pause.
     *
     * @param isIcon
     *            the is icon
     */
    public void playAndPause(boolean isIcon) {

        // Pausing stores the current position in CURRENT_POSITION so a later resume can seek back
        // to it.
        if (getVideoPlayer().isPlaying()) {
            getVideoPlayer().pause();
            CURRENT_POSITION = getVideoPlayer().getCurrentPosition();
            mPlayPause.setText(PlayerUIConstants.VIDEO_PLAY_TEXT);
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1f);
        } else {
            // Resuming seeks to any saved position after starting and reposts the last progress
            // tick so the seek bar updates again.
            getVideoPlayer().start();
            if (CURRENT_POSITION != -1) {
                getVideoPlayer().seekTo(CURRENT_POSITION);
            }
            handler.postDelayed(runnable, REFRESH_DURATION);
            // "K" is the glyph shown while playing; the play glyph comes from PlayerUIConstants.
            mPlayPause.setText("K");
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1f);
        }

        // When not triggered from the icon, the player is dimmed with a dark gray background at
        // half opacity, overriding the settings above.
        if (!isIcon) {
            getVideoPlayer().setBackgroundColor(Color.DKGRAY);
            getVideoPlayer().setAlpha(0.5f);
        }

    }

    /**
     * Zoom video.
     *
     * @param IsFullScreen
     *            the is full screen
     */
    private void zoomVideo(boolean IsFullScreen) {
        // Enters full screen only when zooming in from the normal state; every other call,
        // including zooming in while already full screen, sets the normal state. The hosting
        // activity then resizes the player and reapplies its layout params.
        if (IsFullScreen && !mIsfullScreen) {
            mFullScreen.setText(")");
            mIsfullScreen = true;
        } else {
            mFullScreen.setText("(");
            mIsfullScreen = false;
        }
        ((LinkVideoPlayer) mContext).resizeVideoPlayer();
        ((LinkVideoPlayer) mContext).setLayoutParamsToVideoPlayer();
    }

    /**
     * Gets the progreesbar.
     *
     * @return the progreesbar
     */
    public ProgressBar getProgreesbar() {
        // Spinner shown during loading and buffering and hidden once playback can proceed.
        return mProgessBar;
    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnInfoListener#onInfo(android.media.MediaPlayer,
     * int, int)
     */
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        // Registered only on API 17 and up; it shows the spinner while buffering and hides it when
        // buffering ends.
        switch (what) {
        case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
            getProgreesbar().setVisibility(View.VISIBLE);
            break;

        case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
            getProgreesbar().setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // Returns true for every info code, including those it ignores.
        return true;
    }

    /**
     * Gets the text view.
     *
     * @return the text view
     */
    public TextView getTextView() {
        // Forces white text each time the message view is fetched, before the caller sets its
        // text.
        mTvMessage.setTextColor(Color.WHITE);
        return mTvMessage;
    }
}
