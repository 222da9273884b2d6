package com.rentalio.commons.listener;

import android.graphics.Rect;
import android.view.View;

import com.rentalio.customui.datamodel.HighlightVO;

/**
 * Callbacks from the highlight and sticky-note layer to the page fragment that hosts it.
 */
public interface HighlightManagerListener {
	void highlightDrawCompleted(HighlightVO highlightVO);

	void onHighlightTaped(HighlightVO highlightVO);

	void onNoteTaped(HighlightVO highlightVO);

	void onNoteDragged(HighlightVO highlightVO);

	void onPagetextSelected(Rect textRect, String selectedText);

	void onStickynoteLongpress(View noteView);

	void closeDictionary();

	void closeStickyNoteOverLay(float x, float y);
}
