/*
 * Combines the EPUB and fixed-layout reader database contracts, adding setup calls for each
 * database and a highlight insert.
 */
package com.rentalio.database.dbinterfaces;

import android.content.Context;

public interface BookReaderDbInterface extends EpubReaderDbInterface , KitabooFixedLayoutDbInterface{
    public void initBookPlayerDB(Context con);
    public void initKitabooFixedLayoutPackageDb(Context context,String bookPath);

    public long insertHighlight(Object objectBook, long highlightVO, long chapterId);

}
