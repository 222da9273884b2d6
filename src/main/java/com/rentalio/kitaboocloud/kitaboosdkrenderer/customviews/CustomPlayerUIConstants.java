package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

/**
 * Labels of the audio and video player buttons, drawn in the player's icon font.
 */
public class CustomPlayerUIConstants {

	public static final String AUDIO_PLAY = "\u25B6";
	public static final String AUDIO_PAUSE = "\u275A\u275A";
	public static final String FORWARD = "\u23E9";
	public static final String REVERSE = "\u23EA";
	public static final String SOUND_ON = "\uD83D\uDD0A";
	public static final String SOUND_OFF = "\uD83D\uDD07";
	public static final String FULL_SCREEN = "\u26F6";

	private CustomPlayerUIConstants() {
	}
}
