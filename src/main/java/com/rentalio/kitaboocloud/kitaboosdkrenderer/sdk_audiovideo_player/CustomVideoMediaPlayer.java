/*
 * Plays one video inside a self-inflated RelativeLayout with its own play, sound, full-screen and
 * back controls, a seek bar and a progress spinner. After construction, setVideoPath records the
 * playback flags and starts a worker thread that resolves the local asset path or takes the online
 * URL, then posts message 100 to the Handler, which loads the source into the VideoPlayerView on
 * the view's thread and begins playback and progress polling. Seek-bar drags and clicks on
 * RecyclerView rows both seek the player and highlight the row whose Content seek time covers the
 * position. CURRENT_POSITION, mIsTap and mLastActionTime are shared between the playback, polling
 * and control-visibility code. The hosting Context must be a VideoMediaPlayer activity, because
 * resizing, layout and closing cast to it.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalio.bookreader.interfaces.IMediaPlayerCallback;
import com.rentalio.bookreader.listener.VplayerListeners;
import com.rentalio.epubreader.Utility.ConversionUtils;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.epubreader.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews.CustomPlayerUIConstants;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player.mediaparser.videoparser.Content;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class CustomVideoMediaPlayer extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
         MediaPlayer.OnCompletionListener, IDestroyable, MediaPlayer.OnErrorListener,
         View.OnTouchListener, MediaPlayer.OnInfoListener,
        OnMediaListItemClickListener {


    /**
     * Content entries whose seek times, in seconds and held as strings, set the seek-bar tick
     * marks and decide which list row is highlighted.
     */
    private final List<Content> mContentList;
    private final RecyclerView mVideoListView;
    private RelativeLayout mControllerPanel = null;
    private TextView mBackToBookShelfIcon, mTxtBookTitle;
    private boolean mIsfullScreen = false;
    private Button mPlayPause = null, mBtnSound = null, mFullScreen = null;
    private TextView mVideoTimeProgress;
    private ScaleGestureDetector _mScaleDetector;
    private TextView mTotalTime;
    private CustomMediaSeekbar mSeekBar = null;
    private boolean mIsTap;
    private long mLastActionTime = 0, mBookId;
    /**
     * mDefaultTimeOut is the inactivity in milliseconds after which the control bars are hidden.
     */
    private int mDefaultTimeOut = 5000, SHOW_PROGRESS = 0;
    private Context mContext;
    /**
     * Pinch spans in pixels at the start and end of a gesture, compared by ScaleListener to decide
     * between zooming in and zooming out.
     */
    float startScaleValue = 1.0f, endScaleValue = 1.0f;
    private IMediaPlayerCallback _callback;
    private ProgressBar mProgessBar;
    private TextView mTvMessage;
    private int videoWidth = 0, videoHeight = 0;
    /**
     * Playback position in milliseconds to restore or display, with -1 meaning no saved position;
     * onCompletion and destroy reset it to -1.
     */
    private int CURRENT_POSITION = -1;
    private VideoPlayerView mVideoPlayer;
    private RelativeLayout mContainer;
    private RelativeLayout ParentContainer;
    private RelativeLayout mTopButtonContainer;
    private String mVideoPath;
    private boolean mIsOnline;
    /**
     * Static, so one mute state is shared by every player instance; the sound button sets it.
     */
    public static boolean isSoundMute;
    private boolean mIsInline;
    private String mVideoUrl,mIsbnNo;
    /**
     * Milliseconds between progress-bar refreshes while the video plays.
     */
    private final int REFRESH_DURATION = 500;
    /**
     * Duration supplied by the caller, used as the seek-bar maximum for inline playback and
     * whenever the player reports a duration of -1.
     */
    private int mTotalDuration = -1;
    private boolean mIsBookshelfLaunch = false, mIsPlaying;
    /**
     * Resolves the playback location off the UI thread. Offline paths are replaced by
     * ConversionUtils.getAssetFromPath, with the ISBN put in front of the file name unless
     * launched from the bookshelf; for example, path "/x/clip.mp4" with ISBN "123" passes the name
     * "123clip.mp4". Online playback simply uses the stored URL.
     */
    private Thread thread = new Thread() {
        @Override
        public void run() {
            try {
                if (!mIsOnline) {
                    File file = new File(mVideoPath);
                    if(mIsBookshelfLaunch){
                        mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_VIDEO, file.getName());
                    }else{
                        mVideoPath = (String) ConversionUtils.getAssetFromPath(getContext(), mVideoPath, ConversionUtils.TYPE_VIDEO, mIsbnNo+file.getName());
                    }
                } else {
                    mVideoPath = mVideoUrl;
                }
            } catch (Exception exp) {
                // Failures are only printed, so message 100 is still sent and the handler goes on
                // with whatever path is stored.
                exp.printStackTrace();
            }
            // The player and its views are touched only from the handler, which runs on the thread
            // that created it.
            handler.sendEmptyMessage(100);

        }
    };
    private Runnable runnable;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that builds this
     * view and runs player setup there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                try {
                    if (!mIsOnline) {
                        File f = new File(mVideoPath);
                        // Makes the resolved local file readable by its owner before the player
                        // opens it.
                        f.setReadable(true, true);

                    }
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                        mediaMetadataRetriever.setDataSource(mVideoPath);
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception ex) {

                        }
                    }
                    // With no known video size, the host activity is asked to resize the player;
                    // this needs mContext to be a VideoMediaPlayer.
                    if (videoWidth <= 0 || videoHeight <= 0) {
                        ((VideoMediaPlayer) mContext).resizeVideoPlayer();
                    }
                    getVideoPlayer().setVisibility(View.VISIBLE);
                    getVideoPlayer().requestFocus();
                    mLastActionTime = SystemClock.elapsedRealtime();

                    if(mIsOnline){
                        getVideoPlayer().setVideoURI(Uri.parse(mVideoPath));
                    }else{
                        getVideoPlayer().setVideoPath(mVideoPath);
                    }

                    // Inline playback resumes from the saved position and keeps the previous play
                    // or pause state; otherwise playback starts from zero.
                    if (mIsInline) {
                        getVideoPlayer().seekTo(CURRENT_POSITION);
                        if (mIsPlaying) {
                            getVideoPlayer().start();
                        } else {
                            mPlayPause.setText(CustomPlayerUIConstants.AUDIO_PLAY);
                        }
                        mSeekBar.setMax(mTotalDuration);
                    } else {
                        getVideoPlayer().seekTo(0);
                        getVideoPlayer().start();
                        mSeekBar.setMax(getVideoPlayer().getDuration());
                    }

                    // For streams, the spinner stays until the player is prepared, and buffering
                    // start and end events show and hide it again; returning false leaves the
                    // events unhandled.
                    if(mIsOnline){
                        getVideoPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mediaplayer) {
                                setProgress();

                                getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                                getProgreesbar().setVisibility(View.GONE);
                                getVideoPlayer().start();
                            }
                        });
                        getVideoPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {

                            @Override
                            public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
                                if (MediaPlayer.MEDIA_INFO_BUFFERING_START == arg1) {
                                    getProgreesbar().setVisibility(View.VISIBLE);
                                }
                                if (MediaPlayer.MEDIA_INFO_BUFFERING_END == arg1) {
                                    getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                                    getProgreesbar().setVisibility(View.GONE);
                                }
                                return false;
                            }
                        });
                    }else{
                        // Local files start the progress display at once, and 500 ms later the
                        // spinner is hidden and the container is expanded to fill its parent.
                        setProgress();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getProgreesbar().setVisibility(View.GONE);
                                getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
                                setLayout();
                            }
                        }, 500);
                    }




                    // Pinch handling on this view and the full-screen click are wired only after a
                    // source has been set.
                    setOnTouchListener(CustomVideoMediaPlayer.this);
                    mFullScreen.setOnClickListener(CustomVideoMediaPlayer.this);

                } catch (Exception ex) {
                    // Rethrows, so a setup failure propagates out of handleMessage.
                    throw ex;
                }
            }

        }
    };
    private Typeface typeFace;
    /**
     * Gesture callbacks: a single tap toggles the control bars, and a double tap forces them
     * visible without changing mIsTap.
     */
    private VplayerListeners tapup = new VplayerListeners() {

        @Override
        public void singleTapListener(MotionEvent e) {
            toggleControlBars();
        }


        @Override
        public void DoubleTapListener(MotionEvent e) {
            mControllerPanel.setVisibility(View.VISIBLE);
            mPlayPause.setVisibility(View.VISIBLE);
            mTopButtonContainer.setVisibility(View.VISIBLE);
        }
    };
    private String mBookTitle;


    /**
     * Builds the view tree before registering with the list adapter, which must be a
     * MediaMarkupAdapter so row clicks reach changeProgressOnMediaItemClick.
     */
    public CustomVideoMediaPlayer(Context context, boolean isInline, int totalTime, long bookId, String bookISBN, List<Content> contentList, RecyclerView videoListView, String bookTitle) {
        super(context);
        mContext = context;
        mIsInline = isInline;
        mTotalDuration = totalTime;
        mIsbnNo = bookISBN;
        mBookId = bookId;
        mContentList = contentList;
        mVideoListView = videoListView;
        mBookTitle = bookTitle;
        initVideoView();
        if (mVideoListView.getAdapter() != null) {
            ((MediaMarkupAdapter) mVideoListView.getAdapter()).setListner(this);
        }
    }

    public void setCallback(IMediaPlayerCallback callback) {
        _callback = callback;
    }


    /**
     * In landscape, it asks the callback to zoom, on a black background, and hides the full-screen
     * button; in portrait the button is shown.
     */
    public void setMediaLayout() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (_callback != null) {
                ParentContainer.setBackgroundColor(Color.BLACK);
                _callback.clickOnZoomInOut(true);
            }
            mFullScreen.setVisibility(View.INVISIBLE);
        } else {
            mFullScreen.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The thread field can be started only once, so this may be called just once per instance; a
     * second call makes Thread.start throw IllegalThreadStateException.
     */
    public void setVideoPath(String path, Boolean isOnline, Boolean isInline, int position, Boolean isPlaying, Boolean isBookShelfLaunch) {
        mIsOnline = isOnline;
        mIsInline = isInline;
        mIsPlaying = isPlaying;
        CURRENT_POSITION = position;
        mIsBookshelfLaunch = isBookShelfLaunch;
        // The black background and visible spinner remain until the handler or the prepared
        // listener clears them.
        getVideoPlayer().setBackgroundColor(Color.BLACK);
        getProgreesbar().setVisibility(View.VISIBLE);
        if (mIsOnline) {
            mVideoUrl = path;
        } else {
            mVideoPath = path;
        }
        thread.start();
    }

    @SuppressLint("NewApi")
    private void initializeComponentListeners() {
        mIsTap = false;
        // Full-screen state starts equal to the inline flag.
        mIsfullScreen = mIsInline;
        mBtnSound.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(this);
        getVideoPlayer().setOnCompletionListener(this);
        getVideoPlayer().setOnErrorListener(this);
        // The player's info listener is registered only on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getVideoPlayer().setOnInfoListener(this);
        _mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    private void initVideoView() {
        // Uses the configured font file when a path is set, otherwise the bundled default font.
        String path = Utils.getFontFilePath();
        if (path!=null && !path.isEmpty()) {
            typeFace = Typefaces.get(mContext, path);
        }else {
            typeFace = Typefaces.get(mContext, "kitabooread.ttf");
        }
        final LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.custom_media_player_view, this);

        mTopButtonContainer = (RelativeLayout) findViewById(R.id.buttonContainerID);
        mBackToBookShelfIcon = findViewById(R.id.buttonBookshelf);
        mBackToBookShelfIcon.setTypeface(typeFace);
        mBackToBookShelfIcon.setText("a");
        mBackToBookShelfIcon.setTextColor(getResources().getColor(R.color.white));
        mBackToBookShelfIcon.setTextSize(25f);
        mBackToBookShelfIcon.setOnClickListener(this);
        mTxtBookTitle = findViewById(R.id.title);
        mTxtBookTitle.setTextColor(getResources().getColor(R.color.white));
        mTxtBookTitle.setText(mBookTitle);


        mContainer = findViewById(R.id.videoPlayArea);
        ParentContainer = findViewById(R.id.mediaplayerParent);
        // Inline mode gives the video area a fixed dimension-resource height, centered in the
        // parent.
        if (mIsInline) {
            final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(com.rentalio.epubreader.R.dimen.link_video_minimize_height));
            params.addRule(CENTER_IN_PARENT, 0);
            mContainer.setLayoutParams(params);
        }

        mProgessBar = (ProgressBar) findViewById(R.id.progressbar);

        mVideoPlayer = (VideoPlayerView) findViewById(R.id.videoview);
        mTvMessage = (TextView) findViewById(R.id.tv_mediaplayer_message);
        mControllerPanel = (RelativeLayout) findViewById(R.id.controllayout);

        mPlayPause = (Button) findViewById(R.id.playPause);
        mPlayPause.setTypeface(typeFace);
        mPlayPause.setAllCaps(false);

        mBtnSound = (Button) findViewById(R.id.btn_sound);
        mBtnSound.setTypeface(typeFace);
        mBtnSound.setAllCaps(false);
        mBtnSound.setText(CustomPlayerUIConstants.SOUND_ON);

        mFullScreen = (Button) findViewById(R.id.fullscreen);
        mFullScreen.setTypeface(typeFace);
        mFullScreen.setAllCaps(false);
        mFullScreen.setText(CustomPlayerUIConstants.FULL_SCREEN);

        mSeekBar = (CustomMediaSeekbar) findViewById(R.id.seekbarcontrol);
        mSeekBar.setTickMarkCount(mContentList);
        // Seek-bar thumb: a 20 by 20 oval filled and outlined in the theme color.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke(2 ,getResources().getColor(R.color.kitaboo_main_color));
        shape.setColor(getResources().getColor(R.color.kitaboo_main_color));
        shape.setSize(20,20);
        mSeekBar.setThumb(shape);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.media_seekbar_track);
        mSeekBar.setProgressDrawable(drawable);

        mControllerPanel.setVisibility(VISIBLE);
        mPlayPause.setVisibility(VISIBLE);
        mTopButtonContainer.setVisibility(View.VISIBLE);

        // Controls start visible and hide after mDefaultTimeOut; mIsTap stays false, so the next
        // tap shows them again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mControllerPanel.setVisibility(INVISIBLE);
                mPlayPause.setVisibility(INVISIBLE);
                mTopButtonContainer.setVisibility(View.INVISIBLE);
            }
        }, mDefaultTimeOut);

        mVideoTimeProgress = (TextView) findViewById(R.id.videotimeprogress);
        mTotalTime = (TextView) findViewById(com.rentalio.epubreader.R.id.totaltime);
        mVideoTimeProgress.setTextSize(15f);
        mTotalTime.setTextSize(15f);
        // The player stays hidden until the handler has loaded a source.
        mVideoPlayer.setVisibility(GONE);
        initializeComponentListeners();
        // Touches on the parent toggle the controls; returning false leaves the event unconsumed
        // for other handlers.
        ParentContainer.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleControlBars();
                return false;
            }
        });

    }

    /**
     * mIsTap true means the bars are currently shown by a tap, so this hides them; otherwise it
     * shows them. Recording the time restarts the auto-hide countdown in setProgress.
     */
    private void toggleControlBars() {
        mLastActionTime = SystemClock.elapsedRealtime();
        if (mIsTap) {
            mControllerPanel.setVisibility(INVISIBLE);
            mPlayPause.setVisibility(INVISIBLE);
            mTopButtonContainer.setVisibility(View.INVISIBLE);
        } else {
            mControllerPanel.setVisibility(VISIBLE);
            mPlayPause.setVisibility(VISIBLE);
            mTopButtonContainer.setVisibility(VISIBLE);
        }
        mIsTap = !mIsTap;
    }

    /**
     * Splits milliseconds into clock fields and drops the hour part when it is zero; for example,
     * 3,725,000 gives 1 h, 2 min, 5 s, shown as "01:02:05", and 65,000 gives "01:05".
     */
    public String getUpdatedTime(long milliSec) {

        StringBuffer buf = new StringBuffer();
        int hours = (int) (milliSec / (1000 * 60 * 60));
        int minutes = (int) ((milliSec % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((milliSec % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        if (hours > 0) {
            buf
                    .append(String.format("%02d", hours))
                    .append(":");
        }
        buf
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));
        return buf.toString();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Returns to the bookshelf with RESULT_OK, the book id and empty tracking data, after
        // clearing the global popup-visible flag.
        if (id == R.id.buttonBookshelf) {
            GlobalDataManager.getInstance().setAnyPopupVisible(false);
            Intent result = new Intent();
            result.putExtra("Trackingdata", "");
            result.putExtra("bookID", mBookId);
            ((Activity) getContext()).setResult(Activity.RESULT_OK, result);
            ((Activity) getContext()).finish();
        } else if (id == com.rentalio.epubreader.R.id.btnclose) {
            Bundle b = new Bundle();
            Intent result1 = new Intent();
            b.putLong("bookID", mBookId);
            result1.putExtras(b);
            ((VideoMediaPlayer) mContext).setResult(Activity.RESULT_OK, result1);
            ((VideoMediaPlayer) mContext).finish();
        } else if (id == R.id.btn_sound) {

            AudioManager audio_manager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // The button label doubles as the mute state. Muting saves the current music-stream
            // volume to shared preferences first, so unmuting can restore it, falling back to the
            // stream's maximum.
            if (mBtnSound.getText().equals(CustomPlayerUIConstants.SOUND_ON)) {
                isSoundMute = true;
                final int current_media_volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Utils.insertSharedPrefernceIntValues(getContext(), "kitabooSDKPreference", "last_audio_volume", current_media_volume);

                // API 23 and later mute through adjustStreamVolume; older releases use
                // setStreamMute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    audio_manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_MUTE, 0);

                } else {
                    audio_manager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }

                mBtnSound.setText(CustomPlayerUIConstants.SOUND_OFF);
                mBtnSound.setTextSize(36);
            } else {
                final int last_volume = Utils.getSharedPreferenceIntValue(getContext(), "kitabooSDKPreference", "last_audio_volume", audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                isSoundMute = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    audio_manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_UNMUTE, AudioManager.FLAG_SHOW_UI);

                } else {
                    audio_manager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
                // The saved volume is restored after unmuting.
                audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC, last_volume, 0);
                mBtnSound.setText(CustomPlayerUIConstants.SOUND_ON);
                mBtnSound.setTextSize(26);
            }
        } else if (id == com.rentalio.epubreader.R.id.fullscreen) {
            if (_callback != null) {
                ParentContainer.setBackgroundColor(Color.BLACK);
                _callback.clickOnZoomInOut(true);
            }
        } else if (id == com.rentalio.epubreader.R.id.playPause) {
            mLastActionTime = SystemClock.elapsedRealtime();
            playAndPause(true);
        }
    }


    /**
     * Restores a saved state: when playing, it starts before seeking; when paused, it stores the
     * position first. A position of -1 skips the seek, and the sound label and its text size
     * follow the mSoundOn flag.
     */
    public void resumeVideo(long mCurrentPostion, boolean mIsPlaying, boolean mSoundOn) {

        if (mIsPlaying) {
            getVideoPlayer().start();
            if (mCurrentPostion != -1) {
                getVideoPlayer().seekTo((int) mCurrentPostion);
            }
            setProgress();
            mPlayPause.setText("K");
        } else {
            CURRENT_POSITION = (int) mCurrentPostion;
            if (mCurrentPostion != -1) {
                getVideoPlayer().seekTo(CURRENT_POSITION);
            }
            getVideoPlayer().pause();
            setProgress();

            mPlayPause.setText(CustomPlayerUIConstants.AUDIO_PLAY);
        }
        if (mSoundOn) {
            mBtnSound.setText(CustomPlayerUIConstants.SOUND_OFF);
            mBtnSound.setTextSize(36);
        } else {
            mBtnSound.setText(CustomPlayerUIConstants.SOUND_ON);
            mBtnSound.setTextSize(26);
        }
    }

    public void setFullScreenIcon(boolean isInFull) {
        mIsfullScreen = isInFull;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    /**
     * A user change saves the position, seeks, updates the elapsed label and reposts the polling
     * runnable after 300 ms; row highlighting runs for every change, including the ones set by
     * polling.
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean byuser) {
        if (byuser) {
            CURRENT_POSITION = progress;
            mSeekBar.setProgress(progress);
            mVideoTimeProgress.setText(getUpdatedTime(progress) + " / ");
            getVideoPlayer().seekTo(progress);
            handler.postDelayed(runnable, 300);

        }
        // Progress is in milliseconds and content seek times are in seconds. With seek times 0, 30
        // and 60 and progress 45000, mm is 45 and only row 1 is highlighted. With progress exactly
        // 30000, mm equals 30 and row 1 matches, because the start boundary is included.
        long mm = TimeUnit.MILLISECONDS.toSeconds(progress);
        // findViewByPosition returns null for rows that are not laid out, so only visible rows are
        // recolored.
        if (mContentList != null && mVideoListView != null) {
            // Set default color to all items
            for (int i = 0; i <= mContentList.size() - 1; i++) {
                View view = mVideoListView.getLayoutManager().findViewByPosition(i);
                if (view != null) {
                    TextView tv = view.findViewById(R.id.tv_media_title);
                    tv.setTextColor(Color.BLACK);
                }
            }

            for (int i = 0; i <= mContentList.size() - 1; i++) {
                View view = mVideoListView.getLayoutManager().findViewByPosition(i);
                if (view != null) {
                    TextView tv = view.findViewById(R.id.tv_media_title);

                    long seekTime = Long.parseLong(mContentList.get(i).getSeekTime() != null ? mContentList.get(i).getSeekTime() : "");
                    long endSeekTime = 0;
                    // The last row keeps endSeekTime 0, which the check below treats as having no
                    // upper bound.
                    if (i != mContentList.size() - 1) {
                        endSeekTime = Long.parseLong(mContentList.get(i + 1).getSeekTime() != null ? mContentList.get(i + 1).getSeekTime() : "");
                    }

                    if (mm >= seekTime) { // check if current seekbar position is at or past the current item start time

                        if (endSeekTime == 0 || mm < endSeekTime) { // check if current seekbar position is before the next item start time

                            tv.setTextColor(getResources().getColor(R.color.kitaboo_main_color));
                            // Stops at the first matching row, so at most one row is highlighted.
                            break;
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // Ending a drag restarts the auto-hide countdown.
        mLastActionTime = SystemClock.elapsedRealtime();
    }

    /**
     * At the end of playback, it rewinds to zero, pauses, clears the saved position and resets the
     * seek bar and the "00:00 / " label.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (getVideoPlayer() != null) {
            getVideoPlayer().seekTo(0);
            getVideoPlayer().pause();
            CURRENT_POSITION = -1;

        }
        mPlayPause.setText(CustomPlayerUIConstants.AUDIO_PLAY);
        mSeekBar.setProgress(0);
        mVideoTimeProgress.setText(getUpdatedTime(0) + " / ");

    }

    /**
     * While a saved position exists and the player still reports 0, the saved position is shown
     * instead; a player duration of -1 falls back to mTotalDuration. Each call then schedules a
     * new runnable, and the runnable calls back only while playing, so polling every 500 ms stops
     * on pause until playAndPause, resumeVideo or the handler calls it again.
     */
    private void setProgress() {
        if (CURRENT_POSITION != -1 && getVideoPlayer().getCurrentPosition() == 0) {
            if (getVideoPlayer().getDuration() == -1) {
                mSeekBar.setMax(mTotalDuration);
            } else {
                mSeekBar.setMax(getVideoPlayer().getDuration());
            }
            mSeekBar.setProgress(CURRENT_POSITION);
            mVideoTimeProgress.setText(getUpdatedTime(CURRENT_POSITION) + " / ");

        } else {
            mSeekBar.setMax(getVideoPlayer().getDuration());
            mSeekBar.setProgress(getVideoPlayer().getCurrentPosition());
            mVideoTimeProgress.setText(getUpdatedTime((getVideoPlayer().getCurrentPosition())) + " / ");
        }

        if (getVideoPlayer().getDuration() == -1) {
            mTotalTime.setText("" + getUpdatedTime(mTotalDuration));
        } else {
            mTotalTime.setText("" + getUpdatedTime(getVideoPlayer().getDuration()));
        }

        // Hides the controls once more than mDefaultTimeOut has passed since the last action; for
        // example, an action at 10,000 ms and a refresh at 15,001 ms gives 5,001, which hides them
        // and resets mIsTap.
        if (mLastActionTime > 0 && SystemClock.elapsedRealtime() - mLastActionTime > mDefaultTimeOut) {
            mControllerPanel.setVisibility(INVISIBLE);
            mPlayPause.setVisibility(INVISIBLE);
            mIsTap = false;
        }
        runnable = new Runnable() {
            public void run() {
                if (getVideoPlayer().isPlaying())
                    setProgress();
            }
        };
        handler.postDelayed(runnable, REFRESH_DURATION);
    }

    @Override
    public void destroy() {
        // Only clears the saved position; the player itself is not released here.
        CURRENT_POSITION = -1;

    }

    /**
     * Streams show the error text over the player, and local files show a toast. Returning true
     * marks the error handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        getVideoPlayer().stopPlayback();
        if (mIsOnline) {
            getProgreesbar().setVisibility(View.GONE);
            getTextView().setVisibility(View.VISIBLE);
            getTextView().setText(getResources().getString(com.rentalio.epubreader.R.string.alert_video_player_initialisation_error));
        } else {
            Toast.makeText(getContext(), getResources().getString(com.rentalio.epubreader.R.string.alert_video_player_initialisation_error), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    @Override
    public void changeProgressOnMediaItemClick(Content media) {
        // Converts the row's seek time from seconds to milliseconds ("30" gives 30,000) and routes
        // it through onProgressChanged as a user change, so it seeks and highlights the row, then
        // starts playback if paused.
        int mCurrentPoint = Integer.parseInt(media.getSeekTime()) * 1000;
        onProgressChanged(mSeekBar, mCurrentPoint, true);
        if (getVideoPlayer() != null && !getVideoPlayer().isPlaying()) {
            mPlayPause.setText("K");
            getVideoPlayer().start();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every touch goes to the pinch detector, and returning true consumes it.
        _mScaleDetector.onTouchEvent(event);

        return true;
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * Inner class to handle pinch gestures in device
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            endScaleValue = detector.getCurrentSpan();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            startScaleValue = detector.getCurrentSpan();
            endScaleValue = detector.getCurrentSpan();
            return true;
        }

        /**
         * A span that shrank zooms out and one that grew zooms in; for example, start 300 and end
         * 450 gives zoomVideo(true), and equal spans do nothing.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            endScaleValue = detector.getCurrentSpan();
            if (startScaleValue > endScaleValue) {
                zoomVideo(false);
            } else if (startScaleValue < endScaleValue) {
                zoomVideo(true);
            }
        }
    }

    /**
     * To find whether current video is in full screen or not
     *
     * @return Is full screen mode is true or false
     */
    public boolean isInfullScreen() {
        return mIsfullScreen;
    }

    /**
     * Returns the {@link VideoPlayerView} of this view
     *
     * @return {@link VideoPlayerView}
     */
    public VideoPlayerView getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * Returns the video container
     *
     * @return {@link RelativeLayout}
     */
    public RelativeLayout getContainer() {
        return mContainer;
    }

    /**
     * Returns the video width
     *
     * @return
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Returns the video Height
     *
     * @return
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Toggles playback: pausing saves the position, and starting restarts progress polling. When
     * value is false, the player is dimmed to dark gray at half alpha, whichever branch ran.
     */
    public void playAndPause(boolean value) {

        if (getVideoPlayer().isPlaying()) {
            getVideoPlayer().pause();
            CURRENT_POSITION = getVideoPlayer().getCurrentPosition();
            mPlayPause.setText(CustomPlayerUIConstants.AUDIO_PLAY);
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1);
        } else {
            getVideoPlayer().start();
            setProgress();

            mPlayPause.setText("K");
            getVideoPlayer().setBackgroundColor(Color.TRANSPARENT);
            getVideoPlayer().setAlpha(1);
        }
        if (!value) {
            getVideoPlayer().setBackgroundColor(Color.DKGRAY);
            getVideoPlayer().setAlpha(.5f);
        }
    }

    /**
     * Stores the requested state, then has the host activity recompute the size and reapply the
     * player's layout parameters.
     */
    private void zoomVideo(boolean isZoomIn) {
        // Pinch-in switches full screen on, or keeps it on when already full screen. Any
        // pinch-out leaves full screen off. For example, in=true gives true whether full was
        // false or true.
        mIsfullScreen = isZoomIn;
        ((VideoMediaPlayer) mContext).resizeVideoPlayer();
        ((VideoMediaPlayer) mContext).setLayoutParamsToVideoPlayer();
    }

    /**
     * Return the Progress bar
     *
     * @return
     */
    public ProgressBar getProgreesbar() {
        return mProgessBar;
    }

    /**
     * Return the text view
     *
     * @return
     */
    public TextView getTextView() {
        // Forces white text on each call, before the message view is returned.
        mTvMessage.setTextColor(Color.WHITE);
        return mTvMessage;
    }

    /**
     * Shows the spinner while buffering and hides it when buffering ends; returning true marks
     * every info event as handled.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                getProgreesbar().setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                getProgreesbar().setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Expands the video area to fill its parent and sets the player's minimum size from the
     * container's current width and height.
     */
    public void setLayout() {

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(params);

        getVideoPlayer().setMinimumHeight(mContainer.getHeight());
        getVideoPlayer().setMinimumWidth(mContainer.getWidth());

    }

}
