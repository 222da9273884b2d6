/*
 * Process-wide facade that sends book-reader calls to two database managers: book info, spine,
 * table of contents, bookmarks and encrypted search go to BookReaderDbManager, and fixed-layout
 * pages, links, search and highlight rectangles go to KitabooFixedPackageDbManager. The two init
 * methods create those managers and must run before the matching calls, because each call uses its
 * field directly. Every call to the book reader manager is synchronized on that manager, so calls
 * from different threads are serialized. The fixed-layout calls are not synchronized.
 */
package com.rentalio.database.dbmanager;

import android.content.Context;
import android.database.Cursor;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.database.datamodels.BookInfo;
import com.rentalio.database.datamodels.BookMarkVO;
import com.rentalio.commons.datamodel.HighlightVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.database.dbinterfaces.BookReaderDbInterface;

import java.util.ArrayList;

public class SdkDatabaseManager implements BookReaderDbInterface {
    private static SdkDatabaseManager mDatabaseManager;
    /**
     * Static list shared by all callers. It is created once with the singleton, and the getter
     * hands out this same live object.
     */
    private static ArrayList<WordRectVO> searchHightlightRectsForCurrentPage;
    Context mContext;
    private BookReaderDbManager bookReaderDbManager;
    private KitabooFixedPackageDbManager kitabooFixedPackageDbManager;

    private SdkDatabaseManager(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept, and later calls return that instance unchanged.
     */
    public static SdkDatabaseManager getInstance(Context context) {
        if (mDatabaseManager == null) {
            mDatabaseManager = new SdkDatabaseManager(context);
            searchHightlightRectsForCurrentPage = new ArrayList<WordRectVO>();
        }
        return mDatabaseManager;
    }

    @Override
    public void initBookPlayerDB(Context context) {
        bookReaderDbManager = BookReaderDbManager.getInstance(context);
    }

    @Override
    public void initKitabooFixedLayoutPackageDb(Context context, String packageName) {
        kitabooFixedPackageDbManager =
                KitabooFixedPackageDbManager.getInstance(context, packageName);
    }

    @Override
    public long insertBookInfo(BookInfo bookInfo) {
        // Locking on the manager itself requires initBookPlayerDB to have run first; synchronizing
        // on a null field throws NullPointerException.
        synchronized (bookReaderDbManager) {
            return bookReaderDbManager.insertBookInfo(bookInfo);
        }

    }

    @Override
    public void insertSpine(BookInfo bookInfo, long bookID) {
        synchronized (bookReaderDbManager) {
            bookReaderDbManager.insertSpine(bookInfo, bookID);
        }
    }

    @Override
    public void insertTableOfContents(TableOfContent tableOfContent, long bookID) {
        synchronized (bookReaderDbManager) {
            bookReaderDbManager.insertTableOfContents(tableOfContent, bookID);
        }
    }

    @Override
    public boolean deleteHighlight(HighlightVO highlightVO) {
        return false;
    }

    @Override
    public ArrayList<BookMarkVO> getBookMarkOnPage(long bookId, String folioNumber, long pageId) {
        synchronized (bookReaderDbManager) {
            return bookReaderDbManager.getBookMarkOnPage(bookId, folioNumber, pageId);
        }
    }

    @Override
    public ArrayList<HighlightVO> getHighlight(long pageIndex, long bookid) {
        return null;
    }

    @Override
    public ArrayList<HighlightVO> getHighlightByID(
            int highlightid,
            int channelId, long uniqueId, long pageNumber, int bookId
    ) {
        return null;
    }

    @Override
    public ArrayList<HighlightVO> prepareHighlight(Cursor cursor) {
        return null;
    }

    @Override
    public int getHighlightCount(long pageNumber, long bookId) {
        return 0;
    }

    @Override
    public long insertHighlight(Object highlightVO, long pageNumber, long bookId) {
        return 0;
    }

    @Override
    public BookInfo getBookInfo(String folio_number) {
        synchronized (bookReaderDbManager) {
            return bookReaderDbManager.getBookInfo(folio_number);
        }
    }

    @Override
    public boolean isBookInited(String folio_number) {
        synchronized (bookReaderDbManager) {
            return bookReaderDbManager.isBookInited(folio_number);
        }
    }

    /**
     * Inserts encrypted search data for a book.
     *
     * @param searchItemVO the search item to insert
     * @return the value returned by the book reader database manager.
     */
    @Override
    public long insertEncryptedSearch(long bookId, SearchItemVO searchItemVO) {
        synchronized (bookReaderDbManager) {
            return bookReaderDbManager.insertEncryptedSearch(bookId, searchItemVO);
        }
    }

    @Override
    public ArrayList<PDFPage> getPagesFromBookPDF() {

        // Passes on the fixed-layout manager's result, which can be null when the book has no
        // pages.
        return kitabooFixedPackageDbManager.getPagesFromBookPDF();


    }

    @Override
    public ArrayList<LinkVO> getLinksForPage(String folioID) {
        return kitabooFixedPackageDbManager.getLinksForPage(folioID);
    }

    @Override
    public ArrayList<SearchItemVO> getSearchList(String searchText) {

        return kitabooFixedPackageDbManager.getSearchList(searchText);
    }

    @Override
    public ArrayList<WordRectVO> getPdfExtractForSearchHighlightRecord(
            String searchedText, int pageId
    ) {

        // Requires initKitabooFixedLayoutPackageDb to have run first, like the other fixed-layout
        // calls.
        return kitabooFixedPackageDbManager.getPdfExtractForSearchHighlightRecord(searchedText,
                pageId
        );
    }

    /**
     * Retrieve the array list of search highlight rectangles for the current page.
     *
     * @return an array list of WordRectVO obj.
     */
    public ArrayList<WordRectVO> getSearchHightlightRectsForCurrentPage() {
        return searchHightlightRectsForCurrentPage;
    }


}
