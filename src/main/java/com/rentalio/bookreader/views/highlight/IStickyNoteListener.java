/*
 * Callbacks for a long press, a confirmed single tap and a drag start on a StickyNoteButton.
 */
package com.rentalio.bookreader.views.highlight;

import android.view.DragEvent;

public interface IStickyNoteListener{
	
		
   public void onLongPress(StickyNoteButton stickyNoteView);
   public void onStickyNoteSingleTapConfirmed(StickyNoteButton stickyNoteView);
   public boolean onDragStart(DragEvent dragEvent);
}
