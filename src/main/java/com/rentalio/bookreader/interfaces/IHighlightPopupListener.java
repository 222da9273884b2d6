/*
 * Receives actions chosen in a highlight popup, such as a color pick that creates or updates a
 * highlight, a note, a delete, a search or a glossary word lookup. It is also handed a dictionary
 * service.
 */
package com.rentalio.bookreader.interfaces;

import com.rentalio.bookreader.views.highlight.HighlightManager;

public interface IHighlightPopupListener {
	void onHighlightColorSelected(boolean isUpdate);

	void deleteHighlight();

	void onNoteSelected();
	
	void onDeleteSelected();

	void onCloseClicked();

	void onConfigChange();
	
	void onSearchSelected();
	
	void onGlossarySelected(String word);
	
	void initiateDictionaryListener(HighlightManager.DictionaryService dictService);
}
