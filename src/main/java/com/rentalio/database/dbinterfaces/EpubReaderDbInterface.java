/*
 * Declares the storage contract for a book and its readers: saving metadata, spine, table of
 * contents and search text under a book id, looking a book up by its path, and reading, counting
 * and deleting highlights and reading bookmarks for a book and user.
 */
package com.rentalio.database.dbinterfaces;

import android.database.Cursor;

import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.commons.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.TableOfContent;

import java.util.ArrayList;

public interface EpubReaderDbInterface {
    boolean deleteHighlight(HighlightVO object);
    /**
     * Parameters here come in the order bookId, then userId.
     */
    public ArrayList<HighlightVO> getHighlight(long bookId, long userId);
    public ArrayList<BookMarkVO> getBookMarkOnPage(long bookId, String currentPageName, long userId);
    public BookInfo getBookInfo(String bookPath);
    public boolean isBookInited(String bookPath);
    public long insertBookInfo(BookInfo bookInfo);
    public void insertSpine(BookInfo bookInfo,long book_id);
    public void insertTableOfContents(TableOfContent tableOfContent, long book_id);
    public long insertEncryptedSearch(long bookId, SearchItemVO searchItemVO);
    public ArrayList<HighlightVO> prepareHighlight(Cursor cursor);
    public ArrayList<HighlightVO> getHighlightByID(int mVOStartWordId, int mVOEndWordId, long bookId, long userId, int foleoID);
    public int getHighlightCount(long bookId, long userId);
}
