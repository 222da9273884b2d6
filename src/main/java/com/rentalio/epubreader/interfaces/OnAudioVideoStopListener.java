package com.rentalio.epubreader.interfaces;

/**
 * This interface notify the observers when audio and video needed to be stop.
 *
 */
public interface OnAudioVideoStopListener {
    /**
     * Callback method called when audio and video playing needed to be stop
     */
    public void stopAudioVideoOnPageChanged();

    /**
     * Second page-change callback, used when a child view changes page.
     */
    public void onChildViewPageChanged();
}
