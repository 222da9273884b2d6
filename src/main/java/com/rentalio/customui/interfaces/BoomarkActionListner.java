package com.rentalio.customui.interfaces;

import android.view.View;

/**
 * Told when the bookmark button on a page is tapped; the tapped view is passed on.
 */
public interface BoomarkActionListner {
	public void onBookmarkTap(View view);
}
