package com.rentalio.kitaboocloud.download.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

/**
 * The download-all queue of a collection as the collection screens use it: books are handed out
 * one after the other, the collection counts as queued until the next book is asked for after its
 * last one, and a book handed back is handed out again first.
 */
public class DownloadAllManagerTest {

    private static UserBookVO book(long id) {
        UserBookVO book = new UserBookVO();
        book.setBookID(id);
        book.setCategoryName("Mathematics");
        book.setBookCollectionID(7001);
        return book;
    }

    @Test
    public void collectionIsDownloadedBookByBookAndLeavesTheQueueAfterItsLastBook() {
        DownloadAllManager manager = new DownloadAllManager();
        UserBookVO first = book(5003), second = book(5004);
        ArrayList<UserBookVO> books = new ArrayList<UserBookVO>();
        books.add(first);
        books.add(second);
        HashMap<String, ArrayList<UserBookVO>> collection = new HashMap<String, ArrayList<UserBookVO>>();
        collection.put("Mathematics7001", books);
        manager.updateCollectionDownloadList(collection);

        assertSame(first, manager.getNextDownloadBook());
        // no storage permission yet: the book goes back and comes first again
        manager.resetDownloadBook(first);
        assertSame(first, manager.getNextDownloadBook());
        assertSame(second, manager.getNextDownloadBook());
        assertTrue(manager.isInDownloadAllQueue("Mathematics7001"));

        assertNull(manager.getNextDownloadBook());
        assertFalse(manager.isInDownloadAllQueue("Mathematics7001"));
    }
}
