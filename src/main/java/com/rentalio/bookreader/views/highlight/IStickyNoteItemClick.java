/*
 * Callback receiving the HighlightVO whose link was tapped.
 */
package com.rentalio.bookreader.views.highlight;

import com.rentalio.customui.datamodel.HighlightVO;

public interface IStickyNoteItemClick{
	
	public void onLinkClick(HighlightVO vo);
	
}
