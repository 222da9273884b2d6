package com.rentalio.commons.listener;

import com.rentalio.customui.datamodel.PentoolVO;

/**
 * Callbacks from the pen tool layer when a stroke is drawn, picked for deletion or undone.
 */
public interface PenMarkerEventListner {
	void onPenDrawCompleted(PentoolVO pentoolVO);

	void onPenSelectedForDeletion(PentoolVO pentoolVO);

	void onPenUndoCompleted(PentoolVO pentoolVO);
}
