/*
 * Shows a YouTube link from a book page as a button labelled with the link's markup text, inside a
 * frame inflated from the youtube_player layout. A tap on the button is passed to the hosting
 * context's markup click listener. When the YouTube player API reports success, the player gets
 * the two inner listeners and cues the link's url. A failure shows a recovery dialog or a toast.
 * Callers must call setData before player initialization succeeds, because onInitializationSuccess
 * reads the link's url. closeYoutubePlayer later detaches the listeners, releases the player and
 * removes its fragment.
 */
package com.rentalio.bookreader.views.link.youtube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.rentalio.bookreader.interfaces.IAssetView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.epubreader.customview.Typefaces;
import com.rentalio.commons.interfaces.IDrawableVO;
import com.rentalio.commons.listener.YoutubeChangeListener;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

import java.util.List;

/**
 * Acts as the asset view for one LinkVO and as the listener for its own player's initialization,
 * fullscreen and button-click callbacks.
 */
public class YoutubeCustomView extends FrameLayout implements IAssetView, YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, View.OnClickListener, YoutubeChangeListener {

    private LinkVO _data;
    private Context _context;
    private YouTubePlayerSupportFragment _mPlayerView;
    private boolean _isZoomable;
    private float _scale;
    private FrameLayout mContainerView;
    private YouTubePlayer mYouTubePlayer;
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private Button mBtnPlay;
    private TextView mCloseBtn;
    private View mMainView;
    private OnMarkupIconClicked onMarkupIconClicked;
    private Typeface typeFace;
    private YoutubePlaybackEventListener mYoutubePlaybackEventListener;
    private YoutubePlayerStateChangeListener mYoutubePlayerStateChangeListener;

    @Override
    public boolean isZoomable() {
        return _isZoomable;
    }

    /**
     * The context is cast to OnMarkupIconClicked, so a context that does not implement it makes
     * construction throw ClassCastException.
     */
    public YoutubeCustomView(Context context, boolean showHotspotsInEditingState, long id) {
        super(context);
        _context = context;
        onMarkupIconClicked = ((OnMarkupIconClicked) context);

        init(id);
    }

    /**
     * The typeface is loaded before anything else so that setData can apply it to the play button
     * later.
     */
    private void init(long id) {
        loadReaderTypeface();
        mMainView = LayoutInflater.from(getContext()).inflate(R.layout.youtube_player, this);

        mMainView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMainView.setBackgroundColor(Color.TRANSPARENT);
        mContainerView = (FrameLayout) mMainView.findViewById(R.id.layout_youtube_container);
        mContainerView.setTag(id);
        // setId narrows the long id to int, so 4294967297L becomes id 1, while the tag keeps the
        // full long value.
        mContainerView.setId((int) id);
         mBtnPlay = (Button) findViewById(R.id.playButton);
         mBtnPlay.setVisibility(VISIBLE);
         mBtnPlay.setOnClickListener(this);

        mYoutubePlaybackEventListener = new YoutubePlaybackEventListener();
        mYoutubePlayerStateChangeListener = new YoutubePlayerStateChangeListener();
        mCloseBtn = (TextView) findViewById(R.id.close_btn);
    }

    /**
     * A user-recoverable error opens the library's error dialog with RECOVERY_DIALOG_REQUEST as
     * the request code; any other error shows a long toast with the result's text.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog((Activity) getContext(), RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getContext().getString(R.string.alert_youtube_player_initialisation_error), result.toString());
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        mYouTubePlayer = player;
        mYouTubePlayer.setShowFullscreenButton(false);
        mYouTubePlayer.setPlaybackEventListener(mYoutubePlaybackEventListener);
        mYouTubePlayer.setPlayerStateChangeListener(mYoutubePlayerStateChangeListener);
        player.cueVideo(_data.getUrl());
    }

    @Override
    public void setBookInfo(KitabooFixedBook bookInfo) {
    }

    @Override
    public IDrawableVO getData() {
        return _data;
    }

    @Override
    public void setData(IDrawableVO data, boolean usedForThumbnail) {
        _data = (LinkVO) data;
        mBtnPlay.setTypeface(typeFace);
        mBtnPlay.setAllCaps(false);
        mBtnPlay.setText(_data.getMarkupText());
        if (_data.getMarkupVisibility() == View.INVISIBLE) {
            mMainView.setBackgroundColor(Color.TRANSPARENT);
            mContainerView.setBackgroundColor(Color.TRANSPARENT);
            mBtnPlay.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void initYoutubeAPI() {
        _mPlayerView.initialize(getResources().getString(R.string.youtubeDeveloperKey), this);
    }

    @Override
    public void setZoomable(boolean isZoomable) {
        this._isZoomable = isZoomable;

    }

    @Override
    public void setZoomScale(float scale) {
        this._scale = scale;
        if (_mPlayerView != null) {
            View curView = _mPlayerView.getView();
        }
    }

    /**
     * Every click, not just clicks on the play button, reports this view and its data to the
     * markup listener, which decides how to play.
     */
    @Override
    public void onClick(View v) {
        // Playback is handled by the markup click listener
        if (onMarkupIconClicked != null) {
            onMarkupIconClicked.OnMarkupClick(_data, this);
        }
    }

    private void playYoutube() {
    }

    private void processYouTubeVideo(LinkVO linkVO) {
        // Falls back to a default video id when the link has no url
        String video_id = TextUtils.isEmpty(linkVO.getUrl().trim()) ? "avP5d16wEp0" : linkVO.getUrl().trim();

        Intent intent;
        // When playlists are enabled, the id is passed as a playlist id, starting at index 0 and
        // time 0. Otherwise it is treated as a single video starting at 0 ms. Both intents open in
        // lightbox mode, and autoplay comes from the link.
        if (linkVO.IsPlayListEnabled()) {
            intent = YouTubeStandalonePlayer.createPlaylistIntent((Activity) getContext(), getContext().getResources().getString(R.string.youtubeDeveloperKey), video_id, 0, 0, linkVO.IsAutoplayEnabled(), true);
        } else {
            intent = YouTubeStandalonePlayer.createVideoIntent((Activity) getContext(), getContext().getResources().getString(R.string.youtubeDeveloperKey), video_id, 0, linkVO.IsAutoplayEnabled(), true);
        }

        // The standalone player starts only when Utils reports an activity that can handle the
        // intent. Otherwise the service-missing dialog is shown with request code 2.
        if (intent != null) {
            if (Utils.canResolveIntent(intent, getContext())) {
                ((Activity) getContext()).startActivityForResult(intent, RECOVERY_DIALOG_REQUEST);
            } else {
                // Could not resolve the intent - must need to install or update the YouTube API service.
                YouTubeInitializationResult.SERVICE_MISSING
                        .getErrorDialog((Activity) getContext(), 2).show();
            }
        }
    }

    /**
     * Returns true only when the package manager lists at least one matching activity; a null or
     * empty list gives false.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo =
                getContext().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setPageTrackingResource(LinkVO linkVO) {
    }

    /**
     * Does nothing until a player has been initialized. The listeners are cleared before release
     * so that no further events reach them. Any exception is printed and swallowed, so the steps
     * after the failing one are skipped.
     */
    @Override
    public void closeYoutubePlayer() {
        if (mYouTubePlayer != null) {
            try {
                mYouTubePlayer.setPlaybackEventListener(null);
                mYouTubePlayer.setPlayerStateChangeListener(null);
                mYouTubePlayer.release();
                FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                transaction.remove(_mPlayerView);
                transaction.commit();
                _mPlayerView = null;
                // The play button is shown again so the link can be tapped after the player is
                // closed.
                mBtnPlay.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFullscreen(boolean b) {

    }

    /**
     * Receives the player's playback events. Each event is formatted and handed to updateLog,
     * whose body is empty, so the events change no state.
     */
    private final class YoutubePlaybackEventListener implements YouTubePlayer.PlaybackEventListener {

        @Override
        public void onBuffering(boolean isBuffering) {
            updateLog("onBuffering(): " + String.valueOf(isBuffering));
        }

        @Override
        public void onPaused() {
            updateLog("onPaused()");
        }

        @Override
        public void onPlaying() {
            updateLog("onPlaying()");
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
            updateLog("onSeekTo(): " + String.valueOf(newPositionMillis));
        }

        @Override
        public void onStopped() {
            updateLog("onStopped()");
        }

        private void updateLog(String text) {
        }

    }

    /**
     * Receives the player's load, ad, video and error state changes, formatted the same way for
     * its own empty updateLog.
     */
    private final class YoutubePlayerStateChangeListener implements YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onAdStarted() {
            updateLog("onAdStarted()");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            updateLog("onError(): " + errorReason.toString());
        }

        @Override
        public void onLoaded(String videoId) {
            updateLog("onLoaded(): " + videoId);
        }

        @Override
        public void onLoading() {
            updateLog("onLoading()");
        }

        @Override
        public void onVideoEnded() {
            updateLog("onVideoEnded()");
        }

        @Override
        public void onVideoStarted() {
            updateLog("onVideoStarted()");
        }

        private void updateLog(String text) {
        }

    }

    /**
     * Uses the font path from Utils when it is non-null and non-empty; otherwise it loads the
     * bundled default font file.
     */
    private void loadReaderTypeface() {
        String typeFaceFilePath = Utils.getFontFilePath();
        if (typeFaceFilePath != null && !typeFaceFilePath.isEmpty()) {
            typeFace = Typefaces.get(getContext(), typeFaceFilePath);
        } else {
            typeFace = Typefaces.get(getContext(), "kitabooread.ttf");
        }
    }
}
