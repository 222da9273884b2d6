package com.rentalio.customui.interfaces;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * Answers given in fill-in-the-blank and drop-down links are handed to the host through this
 * listener.
 */
public interface FIBCallbackListener {

	// Called when the user saves (or checks) the text typed into a fill-in-the-blank link
	public void onSavingTheUserAnswer(LinkVO currentLinkVO, String userAnswer, boolean isInstantCheck);

	// Called when the user picks an entry of a drop-down link; choiceArray holds all its entries
	public void setOnDropDownItemSelected(int position, long id, LinkVO currentLinkVO, String[] choiceArray);
}
