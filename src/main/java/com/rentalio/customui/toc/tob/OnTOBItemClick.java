package com.rentalio.customui.toc.tob;

import com.rentalio.customui.datamodel.BookMarkVO;

/**
 * Told the bookmark tapped in the bookmarks tab, so the reader can go to its page.
 */
public interface OnTOBItemClick {
	public void onTobitemClick(BookMarkVO bookmark);
}
