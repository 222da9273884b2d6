package com.rentalio.customui.interfaces;

/**
 * Marks the player a video link plays through.
 */
public interface IVideoPlayer {
}
