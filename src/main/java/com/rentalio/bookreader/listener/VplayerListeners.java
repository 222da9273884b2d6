package com.rentalio.bookreader.listener;

import android.view.MotionEvent;

/**
 * Told about taps on a video player view.
 */
public interface VplayerListeners {

	void singleTapListener(MotionEvent event);

	void DoubleTapListener(MotionEvent event);
}
