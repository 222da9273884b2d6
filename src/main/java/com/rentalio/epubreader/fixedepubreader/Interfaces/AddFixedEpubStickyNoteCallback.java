package com.rentalio.epubreader.fixedepubreader.Interfaces;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Implemented by the host of the fixed-layout reader: told when a sticky note has been dragged to
 * a new place on the page.
 */
public interface AddFixedEpubStickyNoteCallback {
	void onStickyNoteDragged(HighlightVO highlightVO);
}
