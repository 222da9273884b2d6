/*
 * Shows an audio player view that plays one local or online media file through a MediaPlayer, with
 * play/pause, 10-second skip buttons, a seek bar and a RecyclerView of chapter rows. The
 * constructor builds the views. setVideoPath then starts a background thread that resolves the
 * playable path and sends message 100 to the handler. The handler sets the data source, prepares
 * the player and starts playback, and setProgress keeps refreshing the seek bar every 500 ms while
 * audio plays. CURRENT_POSITION is shared by pause, resume, seek and completion, with -1 meaning
 * no saved position. Pinch gestures and the buffering check call the host, which must be an
 * AudioMediaPlayer context.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.bookreader.interfaces.IMediaPlayerCallback;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser.Content;
import com.rentalio.renderer.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CustomAudioMediaPlayer extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, IDestroyable, View.OnTouchListener, MediaPlayer.OnInfoListener, OnMediaListItemClickListener {

    private RelativeLayout ParentContainer;
    private RelativeLayout mControllerPanel = null;
    private boolean mIsfullScreen = false;
    private Button btn_playpause_audio = null;
    private Button btn_forward_audio = null;
    private Button btn_reverse_audio = null;
    private CustomMediaSeekbar mSeekBar = null;
    private RelativeLayout mContainer = null;
    private MediaPlayer mediaPlayer = null;
    private String mVideoPath = null;
    private String mVideoUrl = null;
    /**
     * Timestamp from SystemClock.elapsedRealtime, refreshed on taps, seeks and the start of
     * playback setup.
     */
    private long mLastActionTime = 0;
    private long mBookId;
    private Context mContext = null;
    private int mDefaultTimeOut = 5000;
    /**
     * Saved play state for inline restore; startPreparedPlayback unboxes it, so it must be
     * non-null when the player is inline.
     */
    private Boolean mIsPlaying = null;
    private TextView tv_current_time;
    private TextView tv_total_time;
    private String mIsbnNo;
    private IMediaPlayerCallback _callback;
    private int SHOW_PROGRESS = 0;
    /**
     * These stay 0 in this class, so the handler's size check always asks the host to resize.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Saved playback position in milliseconds; -1 means none, so play and resume skip the seek.
     */
    private int CURRENT_POSITION = -1;
    private final List<Content> mContentList;
    private final int REFRESH_DURATION = 500;
    private final RecyclerView mVideoListView;
    /**
     * Caller-supplied duration in milliseconds: the seek bar maximum for inline restore, and the
     * fallback when the player reports a duration of -1.
     */
    private int mTotalDuration = -1;
    /**
     * Set only by setVideoPath and unboxed by the resolver thread and the handler, so setVideoPath
     * must run before either reads it.
     */
    private Boolean mIsOnline;
    /**
     * Read by initVideoView during construction, which is why the constructor assigns it first.
     */
    private Boolean mIsInline;
    private ScaleGestureDetector _mScaleDetector;
    /**
     * Finger spans recorded by ScaleListener; only the values at the start and end of a pinch are
     * compared.
     */
    float startScaleValue = 1, endScaleValue = 1;
    private Typeface typeFace;
    private boolean mIsBookshelfLaunch = false;
    private ProgressBar mProgessBar;
    private ImageView img_audio_thumbnail;
    private TextView mTvMessage;
    /**
     * Controller panel toggle state: true means the next toggle hides the panel.
     */
    private boolean mIsTap;

    public void setCallback(IMediaPlayerCallback callback) {
        _callback = callback;
    }

    /**
     * Stores every argument before initVideoView, because initVideoView reads mIsInline and
     * mContentList. The adapter cast expects a MediaMarkupAdapter, and registering this view
     * routes row clicks to changeProgressOnMediaItemClick.
     */
    public CustomAudioMediaPlayer(Context context, boolean isInline, int totalDuration, long bookId, String isbnNo, List<Content> mContentList, RecyclerView videoListView) {
        super(context);
        this.mContext = context;
        this.mIsInline = isInline;
        this.mTotalDuration = totalDuration;
        this.mIsbnNo = isbnNo;
        this.mBookId = bookId;
        this.mContentList = mContentList;
        this.mVideoListView = videoListView;
        initVideoView();
        if (mVideoListView.getAdapter() != null) {
            ((MediaMarkupAdapter) mVideoListView.getAdapter()).setListner(this);
        }
    }

    /**
     * An online source is kept in mVideoUrl and a local one in mVideoPath; the thread later puts
     * the playable path into mVideoPath. The black thumbnail and the visible spinner stay until
     * the handler clears them.
     */
    public void setVideoPath(String videoPath, Boolean isOnline, Boolean isInline,
                             int mediaCurrentPosition, Boolean mediaPlayStatus,
                             Boolean isFromBookshelf) {
        this.mIsOnline = isOnline;
        this.mIsInline = isInline;
        this.mIsPlaying = mediaPlayStatus;
        this.CURRENT_POSITION = mediaCurrentPosition;
        mIsBookshelfLaunch = isFromBookshelf;
        img_audio_thumbnail.setBackgroundColor(Color.BLACK);
        getProgreesbar().setVisibility(View.VISIBLE);
        if (mIsOnline) {
            mVideoUrl = videoPath;
        } else {
            mVideoPath = videoPath;
        }
        // Starts the single Thread instance this view owns; Java lets a Thread start only once, so
        // this method can run at most once per view.
        thread.start();
    }

    /**
     * Picks the configured font, or the bundled one when no path is set, and inflates the mobile
     * or tablet layout into this view. An inline player gets a fixed container height from the
     * dimension resource.
     */
    private void initVideoView() {
        String fontFilePath = Utils.getFontFilePath();
        if (fontFilePath != null && !fontFilePath.isEmpty()) {
            this.typeFace = Typefaces.get(mContext, fontFilePath);
        } else {
            this.typeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Utility.isDeviceTypeMobile(getContext())) {
            inflater.inflate(R.layout.custom_audio_player_view_mob, this);
        } else {
            inflater.inflate(R.layout.custom_audio_player_view, this);
        }
        mContainer = (RelativeLayout) findViewById(R.id.rl_audio_player_container);
        ParentContainer = (RelativeLayout) findViewById(R.id.rl_audioplayer_parent);
        if (mIsInline) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.link_video_minimize_height));
            params.addRule(CENTER_IN_PARENT, 0);
            mContainer.setLayoutParams(params);
        }
        mediaPlayer = new MediaPlayer();
        mProgessBar = (ProgressBar) findViewById(R.id.progressbar);
        img_audio_thumbnail = (ImageView) findViewById(R.id.img_audio_thumbnail);
        mTvMessage = (TextView) findViewById(R.id.tv_mediaplayer_message);
        mControllerPanel = (RelativeLayout) findViewById(R.id.rl_control_layout);
        btn_playpause_audio = (Button) findViewById(R.id.btn_playpause_audio);
        btn_playpause_audio.setTypeface(typeFace);
        btn_playpause_audio.setAllCaps(false);
        // Starts on the pause label because playback begins automatically; startPreparedPlayback
        // switches it to play when an inline player restores a paused state.
        btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PAUSE);
        btn_playpause_audio.setTextColor(getContext().getResources().getColor(R.color.black_grey));
        btn_reverse_audio = (Button) findViewById(R.id.btn_reverse_audio);
        btn_reverse_audio.setTypeface(typeFace);
        btn_reverse_audio.setAllCaps(false);
        btn_reverse_audio.setText(CustomPlayerUIConstants.REVERSE);
        btn_reverse_audio.setTextColor(getContext().getResources().getColor(R.color.black_grey));
        btn_forward_audio = (Button) findViewById(R.id.btn_forward_audio);
        btn_forward_audio.setTypeface(typeFace);
        btn_forward_audio.setAllCaps(false);
        btn_forward_audio.setText(CustomPlayerUIConstants.FORWARD);
        btn_forward_audio.setTextColor(getContext().getResources().getColor(R.color.black_grey));
        mSeekBar = (CustomMediaSeekbar) findViewById(R.id.seekbarcontrol);
        mSeekBar.setTickMarkCount(mContentList);
        // mutate gives this seek bar its own thumb drawable state, so making it fully transparent
        // does not change other users of the same drawable.
        mSeekBar.getThumb().mutate().setAlpha(0);
        mSeekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.audio_seekbar_track));
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        tv_current_time.setTextColor(Color.BLACK);
        tv_total_time.setTextColor(Color.BLACK);
        initializeComponentListeners();
        mControllerPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the buttons and seek bar to this view's handlers and resets the progress to 0. The
     * info listener needs API 17 or later; online playback later replaces it with its own
     * listener.
     */
    @SuppressLint("NewApi")
    private void initializeComponentListeners() {

        mIsTap = false;

        btn_playpause_audio.setOnClickListener(this);
        btn_reverse_audio.setOnClickListener(this);
        btn_forward_audio.setOnClickListener(this);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(this);

        mediaPlayer.setOnCompletionListener(this);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mediaPlayer.setOnInfoListener(this);
        }

        // The detector receives events from onTouch, and its callbacks change the full screen
        // state.
        _mScaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleListener());
    }

    /**
     * Hides the controller panel when mIsTap is true and shows it otherwise, then flips mIsTap so
     * the next call does the opposite.
     */
    private void toggleControlBars() {
        mLastActionTime = SystemClock.elapsedRealtime();
        if (mIsTap) {
            mControllerPanel.setVisibility(View.INVISIBLE);
        } else {
            mControllerPanel.setVisibility(View.VISIBLE);
        }
        mIsTap = !mIsTap;
    }

    // Prepares and starts playback once the media path has been resolved
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100 triggers setup; the resolver thread sends it after mVideoPath holds
            // the playable path.
            if (msg.what == 100) {
                if (!mIsOnline) {
                    File file = new File(mVideoPath);
                    // Grants read permission to every user, not only the owner.
                    file.setReadable(true, false);
                }
                if (videoWidth <= 0 || videoHeight <= 0) {
                    ((AudioMediaPlayer) mContext).resizeVideoPlayer();
                }
                img_audio_thumbnail.setVisibility(View.VISIBLE);
                img_audio_thumbnail.requestFocus();
                mLastActionTime = SystemClock.elapsedRealtime();

                try {
                    // Both sources read mVideoPath, because for online media the thread copies the
                    // URL into it.
                    mediaPlayer.setDataSource(mVideoPath);
                    // Online media is prepared asynchronously, so its playback starts from onPrepared.
                    if (mIsOnline) {
                        mediaPlayer.prepareAsync();
                    } else {
                        mediaPlayer.prepare();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure setup stops here: the spinner stays visible and the touch
                    // listener is never attached.
                    return;
                }
                // Local media was prepared synchronously above, so playback can begin at once.
                if (!mIsOnline) {
                    startPreparedPlayback();
                }
                if (mIsOnline) {
                    // After prepareAsync finishes this restores the position, starts the refresh
                    // loop, clears the placeholder and then calls start, so online media ends up
                    // playing even when the saved inline state was paused.
                    getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            startPreparedPlayback();
                            setProgress();
                            img_audio_thumbnail.setBackgroundColor(Color.TRANSPARENT);
                            getProgreesbar().setVisibility(View.GONE);
                            getMediaPlayer().start();
                        }
                    });
                    // Replaces the listener set in initializeComponentListeners. The spinner shows
                    // while buffering, and the black background is cleared when buffering ends.
                    getMediaPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {

                        @Override
                        public boolean onInfo(MediaPlayer mp, int what,
                                              int extra) {

                            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what)
                                getProgreesbar().setVisibility(View.VISIBLE);

                            if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                                img_audio_thumbnail.setBackgroundColor(Color.TRANSPARENT);
                                getProgreesbar().setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                } else {
                    // The local refresh loop starts now, and the placeholder is cleared 500 ms
                    // later.
                    setProgress();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getProgreesbar().setVisibility(View.GONE);
                            img_audio_thumbnail.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }, 500);
                }
                // Attached only after setup, so pinch gestures have no effect while the media is
                // still loading.
                setOnTouchListener(CustomAudioMediaPlayer.this);
            }

        }
    };

    /**
     * An inline player restores the saved position and play state and takes its seek bar maximum
     * from mTotalDuration; any other player starts at 0 and uses the player's own duration.
     */
    private void startPreparedPlayback() {
        if (mIsInline) {
            getMediaPlayer().seekTo(CURRENT_POSITION);
            if (mIsPlaying) {
                getMediaPlayer().start();
            } else {
                btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PLAY);
            }
            mSeekBar.setMax(mTotalDuration);
        } else {
            getMediaPlayer().seekTo(0);
            getMediaPlayer().start();
            mSeekBar.setMax(getMediaPlayer().getDuration());
        }
    }
    /**
     * This is a Simple Double Tap Listener.
     */
    private VplayerListeners tapup = new VplayerListeners() {

        public void singleTapListener(MotionEvent event) {

        }

        @Override
        public void DoubleTapListener(MotionEvent event) {
            mControllerPanel.setVisibility(View.VISIBLE);
        }

    };
    /**
     * Refresh task, null until setProgress first runs; setProgress replaces it on every call.
     */
    private Runnable runnable;

    /**
     * Splits milliseconds into whole hours, minutes and seconds, and adds the hours field only
     * when it is above zero. For 3,725,000 ms this gives 1 h, 2 min and 5 s, shown as "01:02:05";
     * 65,000 ms gives "01:05".
     */
    public String getUpdatedTime(long millis) {
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            buf.append(String.format("%02d", hours));
            buf.append(":");
        }
        buf.append(String.format("%02d", minutes));
        buf.append(":");
        buf.append(String.format("%02d", seconds));
        return buf.toString();

    }

    /**
     * The skip buttons go through onProgressChanged with fromUser true, so they seek, update the
     * label and the row highlight just as a drag would. Rewinding 10,000 ms from a progress of
     * 7,000 is clamped to 0; forward is not clamped here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_playpause_audio) {
            mLastActionTime = SystemClock.elapsedRealtime();
            playAndPause(true);
        } else if (id == R.id.btn_reverse_audio) {
            int progressBackward = mSeekBar.getProgress();
            onProgressChanged(mSeekBar, Math.max(0, progressBackward - 10000), true);
        } else if (id == R.id.btn_forward_audio) {
            int progressForward = mSeekBar.getProgress();
            onProgressChanged(mSeekBar, progressForward + 10000, true);
        }
    }

    /**
     * Only stores the flag; nothing is redrawn.
     */
    public void setFullScreenIcon(boolean isFullScreen) {
        mIsfullScreen = isFullScreen;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Besides the SeekBar, this is also called by the skip buttons, list row clicks and
     * resumeVideo. A user change stores the position, seeks and schedules a refresh after 300 ms.
     * The chapter row highlight is updated for every change.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            CURRENT_POSITION = progress;
            mSeekBar.setProgress(progress);
            // The label shows the new progress at once, as the refresh runs only while playing.
            tv_current_time.setText("" + getUpdatedTime(progress));
            mediaPlayer.seekTo(progress);
            handler.postDelayed(runnable, 300);
        }
        // Holds whole seconds, the unit of the seek times: a progress of 45,500 ms gives 45.
        long milliSeconds = TimeUnit.MILLISECONDS.toSeconds(progress);
        if (mContentList != null && mVideoListView != null) {

            // First pass resets the title colour of each row; findViewByPosition returns null for
            // rows not laid out, so those are skipped.
            for (int i = 0; i <= mContentList.size() - 1; i++) {
                View v = mVideoListView.getLayoutManager().findViewByPosition(i);
                if (v != null) {
                    TextView textView = (TextView) v.findViewById(R.id.tv_media_title);
                    textView.setTextColor(getResources().getColor(R.color.search_description_text_color));
                }
            }
            // Second pass highlights the first row whose range holds the current second: start <= t
            // < next start, where a next start of 0 leaves the last row open-ended. With seek
            // times 0, 30 and 60 and t = 45, the middle row is chosen. At exactly t = 30 the middle
            // row matches, because the lower bound is inclusive.
            for (int i = 0; i <= mContentList.size() - 1; i++) {
                View v = mVideoListView.getLayoutManager().findViewByPosition(i);
                if (v != null) {
                    TextView textView = (TextView) v.findViewById(R.id.tv_media_title);
                    long currentFrameStartTime = Long.parseLong(mContentList.get(i).getSeekTime() != null ? mContentList.get(i).getSeekTime() : "");
                    long nextStartFrameStartTime = 0;
                    if (i != mContentList.size() - 1) {
                        nextStartFrameStartTime = Long.parseLong(mContentList.get(i + 1).getSeekTime() != null ? mContentList.get(i + 1).getSeekTime() : "");
                    } else {
                        nextStartFrameStartTime = 0;
                    }
                    if (milliSeconds >= currentFrameStartTime && (nextStartFrameStartTime == 0 || milliSeconds < nextStartFrameStartTime)) {
                        textView.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                        ImageView imageView = (ImageView) v.findViewById(R.id.iv_media_image);
                        // The row image must be a BitmapDrawable for this cast. It becomes the
                        // thumbnail background; a row without one leaves the background empty.
                        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                        img_audio_thumbnail.setBackground(drawable);
                        // Stops at the first matching row, so at most one row is highlighted.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mLastActionTime = SystemClock.elapsedRealtime();

    }

    /**
     * Rewinds and pauses, clears the saved position so the next play starts from 0 without a seek,
     * and resets the button, seek bar and label to the stopped state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            CURRENT_POSITION = -1;
        }
        btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PLAY);
        mSeekBar.setProgress(0);
        tv_current_time.setText("" + getUpdatedTime(0));

    }

    /**
     * When a position is saved but the player still reports 0, as right after preparing, the saved
     * value is shown and a duration of -1 falls back to mTotalDuration. Otherwise the player's own
     * values are used. With CURRENT_POSITION 30,000 and the player at 0, the bar shows 30,000 and
     * the label "00:30".
     */
    private void setProgress() {
        if (CURRENT_POSITION != -1 && mediaPlayer.getCurrentPosition() == 0) {
            if (mediaPlayer.getDuration() == -1) {
                mSeekBar.setMax(mTotalDuration);
            } else {
                mSeekBar.setMax(mediaPlayer.getDuration());
            }
            mSeekBar.setProgress(CURRENT_POSITION);
            tv_current_time.setText("" + getUpdatedTime(CURRENT_POSITION));
        } else {
            mSeekBar.setMax(mediaPlayer.getDuration());
            int position = mediaPlayer.getCurrentPosition();
            mSeekBar.setProgress(position);
            tv_current_time.setText("" + getUpdatedTime(mediaPlayer.getCurrentPosition()));
        }
        if (mediaPlayer.getDuration() == -1) {
            tv_total_time.setText("" + getUpdatedTime(mTotalDuration));
        } else {
            tv_total_time.setText("" + getUpdatedTime(mediaPlayer.getDuration()));
        }
        // The task calls setProgress again only while the player is playing, so the loop stops on
        // pause; playAndPause, playAudio and user seeks post it again to restart it.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer.isPlaying()) {
                    setProgress();
                }
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Only clears the saved position.
     */
    @Override
    public void destroy() {
        CURRENT_POSITION = -1;

    }

    /*
     * Resolves the playable media path off the UI thread, then notifies the handler.
     */
    private Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                if (!mIsOnline) {
                    File file = new File(mVideoPath);
                    // A name containing ".mp3" is resolved as audio and any other name as video. A
                    // bookshelf launch passes the bare file name; otherwise the name is prefixed
                    // with mIsbnNo, so "track.mp3" with an ISBN of "123" becomes "123track.mp3".
                    if (file.getName().contains(".mp3")) {
                        if (mIsBookshelfLaunch) {
                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_AUDIO, file.getName());
                        } else {
                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_AUDIO, mIsbnNo + file.getName());
                        }
                    } else {
                        if (mIsBookshelfLaunch) {
                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath,
                                    ConversionUtils.TYPE_VIDEO, file.getName());
                        } else {
                            mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath,
                                    ConversionUtils.TYPE_VIDEO, mIsbnNo + file.getName());
                        }
                    }
                } else {
                    mVideoPath = mVideoUrl;
                }
            } catch (Exception e) {
                // The error is only printed and the message is still sent, so the handler runs
                // with whatever mVideoPath holds.
                e.printStackTrace();
            }
            // Hands control to the handler, which runs on the looper of the thread that created
            // this view.
            handler.sendEmptyMessage(100);
        }

    };

    /**
     * Seek times are in seconds and converted to milliseconds, so "30" seeks to 30,000 ms. A
     * paused player is then started with the pause label shown.
     */
    @Override
    public void changeProgressOnMediaItemClick(Content content) {
        onProgressChanged(mSeekBar, Integer.parseInt(content.getSeekTime()) * 1000, true);
        if (getMediaPlayer() != null && !getMediaPlayer().isPlaying()) {
            btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PAUSE);
            getMediaPlayer().start();
        }
    }

    /**
     * Every event goes to the scale detector, and returning true consumes each touch this view
     * receives.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        _mScaleDetector.onTouchEvent(event);
        return true;

    }

    /**
     * Toggles the full screen state on pinch gestures.
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            endScaleValue = detector.getCurrentSpan();
            return true;

        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Setting both spans here means a pinch with no onScale call ends with equal spans and
            // changes nothing.
            startScaleValue = detector.getCurrentSpan();
            endScaleValue = detector.getCurrentSpan();
            return true;

        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            endScaleValue = detector.getCurrentSpan();
            // Only the spans at start and end are compared. Pinching in always leaves full screen,
            // spreading switches it on or keeps it on, and equal spans change nothing.
            if (startScaleValue > endScaleValue) {
                zoomVideo(false);

            } else if (startScaleValue < endScaleValue) {
                zoomVideo(true);
            }

        }

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        super.setLayoutParams(params);

    }

    /**
     * Holds the last pinch result or the value from setFullScreenIcon.
     */
    public boolean isInfullScreen() {
        return mIsfullScreen;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    public RelativeLayout getContainer() {
        return mContainer;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Pausing saves the current position. Playing starts the player, seeks back to any saved
     * position and restarts the refresh loop, which stops itself while paused. toShowController is
     * not read.
     */
    public void playAndPause(boolean toShowController) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            CURRENT_POSITION = mediaPlayer.getCurrentPosition();
            btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PLAY);
        } else {

            mediaPlayer.start();
            if (CURRENT_POSITION != -1) {
                mediaPlayer.seekTo(CURRENT_POSITION);
            }
            handler.postDelayed(runnable, 500);
            btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PAUSE);
        }
    }

    /**
     * Pauses and saves the position like playAndPause, but only when the player exists and is
     * playing, and it checks the button for null.
     */
    public void pauseAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            CURRENT_POSITION = mediaPlayer.getCurrentPosition();
            if (btn_playpause_audio != null) {
                btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PLAY);
            }
        }
    }

    /**
     * Resumes from the saved position. The runnable check covers calls made before setProgress has
     * ever created the refresh task.
     */
    public void playAudio() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (CURRENT_POSITION != -1) {
                mediaPlayer.seekTo(CURRENT_POSITION);
            }
            if (handler != null && runnable != null) {
                handler.postDelayed(runnable, 500);
            }
            if (btn_playpause_audio != null) {
                btn_playpause_audio.setText(CustomPlayerUIConstants.AUDIO_PAUSE);
            }
        }
    }

    private void zoomVideo(boolean isZoomingIn) {
        // Zooming in sets full screen, while zooming out always clears it. The host then
        // resizes the player and lays it out again.
        mIsfullScreen = isZoomingIn;
        ((AudioMediaPlayer) mContext).resizeVideoPlayer();
        ((AudioMediaPlayer) mContext).setLayoutParamsToVideoPlayer();
    }

    public ProgressBar getProgreesbar() {
        return mProgessBar;
    }

    /**
     * Sets the message text to white on each call before returning it.
     */
    public TextView getTextView() {
        mTvMessage.setTextColor(Color.WHITE);
        return mTvMessage;
    }

    /**
     * Shows the spinner while buffering and hides it afterwards. It is registered only on API 17
     * or later, and online playback replaces it.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                getProgreesbar().setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                getProgreesbar().setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * Takes a position in milliseconds and narrows it to int, then applies it through the same
     * path as a user seek.
     */
    public void resumeVideo(long seekTime) {
        onProgressChanged(mSeekBar, (int) seekTime, true);
    }
}
