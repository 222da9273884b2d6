/*
 * Makes the window full-screen with no title bar, then finds or adds the player fragment and
 * starts its initialization with the developer key held in resources. The player arrives in the
 * success callback, which keeps it, hides the player's own full-screen button and cues the id
 * unless the player restored its state. A recoverable failure shows the library's error dialog and
 * leaves the screen open. The close view ends the screen, and onDestroy releases the kept player.
 */
package com.rentalio.kitaboocloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Full-screen player for a shelf item that is a YouTube video. The caller passes the video id as
 * "VideoID" (and "classID"/"bookID" of the item, which this screen does not need). The video is
 * cued in an embedded YouTube player; when the player cannot start, the user is told and the
 * screen closes.
 */
public class YoutubeViewActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener, View.OnClickListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private String mVideoID;
    private YouTubePlayer mPlayer;
    private TextView mCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so both calls come ahead of
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_view_activity);
        mVideoID = getIntent().getStringExtra("VideoID");
        mCloseButton = (TextView) findViewById(R.id.youtube_close);
        mCloseButton.setOnClickListener(this);

        YouTubePlayerSupportFragment playerFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_player_container);
        // After a re-creation the fragment manager restores the earlier fragment, so a new one is
        // added only when none is found.
        if (playerFragment == null) {
            playerFragment = new YouTubePlayerSupportFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.youtube_player_container, playerFragment).commit();
        }
        playerFragment.initialize(getResources().getString(R.string.youtubeDeveloperKey), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        mPlayer = player;
        player.setShowFullscreenButton(false);
        // A restored player already holds its video, and cueing again would reset it; a missing
        // "VideoID" extra leaves the player empty.
        if (!wasRestored && mVideoID != null) {
            player.cueVideo(mVideoID);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.alert_video_player_initialisation_error), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseButton) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (mPlayer != null) {
            // The field is cleared after release so the player is released only once.
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
