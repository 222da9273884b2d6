package com.rentalio.commons.datamodel;

import android.graphics.RectF;

/**
 * One word of an audio-sync link: the link it belongs to, the span of the audio (in seconds) in
 * which the word is spoken and the word's rectangle on the page.
 */
public class AudioSyncWordInfo {
	public long linkId;
	public float startPoint;
	public float endPoint;
	public RectF rectWord;
	public String groupStatus;
}
