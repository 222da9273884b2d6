package com.rentalio.kitaboocloud.kitaboosdkrenderer.sdk_audiovideo_player;

/**
 * The activity hosting a CustomAudioMediaPlayer: it sizes the player's area.
 */
public interface AudioMediaPlayer {

	void resizeVideoPlayer();

	void setLayoutParamsToVideoPlayer();
}
