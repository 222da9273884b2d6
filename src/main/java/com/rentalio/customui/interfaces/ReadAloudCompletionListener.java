package com.rentalio.customui.interfaces;

/**
 * Told when read aloud reaches the end of what it was reading; endPage is true at a page end.
 */
public interface ReadAloudCompletionListener {
	public void setonReadAloudEndListener(boolean endPage);
}
