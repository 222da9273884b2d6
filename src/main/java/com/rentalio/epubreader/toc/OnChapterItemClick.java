/*
 * Callback for a tapped item, passing the BookMarkVO it concerns.
 */
package com.rentalio.epubreader.toc;

import com.rentalio.database.datamodels.BookMarkVO;

public interface OnChapterItemClick {

    public void OnItemClick(BookMarkVO list);
}
