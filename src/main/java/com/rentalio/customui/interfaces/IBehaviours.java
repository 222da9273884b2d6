package com.rentalio.customui.interfaces;

import com.rentalio.customui.actionbar.KitabooActionbarBuilder;

/**
 * Switches of the action bar builder; each returns the builder so the calls can be chained.
 */
public interface IBehaviours {

	public KitabooActionbarBuilder isStickyNoteShowen(boolean isShown);

	public KitabooActionbarBuilder isPentoolShowen(boolean isShown);
}
