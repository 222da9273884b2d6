package com.rentalio.customui.interfaces;

/**
 * Told each time read aloud changes its state (the book's read-aloud mode constants).
 */
public interface ReadAloudStateControlListener {
	public void ReadAloudStateChanged(int state);
}
