package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

import android.content.Intent;

/**
 * The activity hosting a CustomVideoMediaPlayer: it sizes the player's area and takes the
 * player's result when it closes.
 */
public interface VideoMediaPlayer {

	void resizeVideoPlayer();

	void setLayoutParamsToVideoPlayer();

	void setResult(int resultCode, Intent data);

	void finish();
}
