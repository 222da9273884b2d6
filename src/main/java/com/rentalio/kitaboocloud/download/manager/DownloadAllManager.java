package com.rentalio.kitaboocloud.download.manager;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The "download all" queue: the books of whole collections, waiting to be downloaded one after
 * the other. Each collection is queued under the key its screen builds (category name followed
 * by collection ID) and stays queued until its last book has been handed out and the next one is
 * asked for.
 */
public class DownloadAllManager {

    private final LinkedHashMap<String, ArrayList<IBook>> mQueue = new LinkedHashMap<String, ArrayList<IBook>>();

    /**
     * Queues the books of each given collection behind the ones already queued for it.
     */
    public synchronized void updateCollectionDownloadList(Map<String, ? extends List<? extends IBook>> collections) {
        for (Map.Entry<String, ? extends List<? extends IBook>> entry : collections.entrySet()) {
            ArrayList<IBook> books = mQueue.get(entry.getKey());
            if (books == null) {
                books = new ArrayList<IBook>();
                mQueue.put(entry.getKey(), books);
            }
            for (IBook book : entry.getValue()) {
                if (!books.contains(book)) {
                    books.add(book);
                }
            }
        }
    }

    /**
     * Takes the next book to download, or null when every queued collection is done. Collections
     * whose books have all been handed out leave the queue here.
     */
    public synchronized UserBookVO getNextDownloadBook() {
        Iterator<Map.Entry<String, ArrayList<IBook>>> iterator = mQueue.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<IBook>> entry = iterator.next();
            if (entry.getValue().isEmpty()) {
                iterator.remove();
                continue;
            }
            return (UserBookVO) entry.getValue().remove(0);
        }
        return null;
    }

    /**
     * Puts a handed-out book back at the head of its collection (the books of a collection share
     * its category and collection ID), to be taken again next.
     */
    public synchronized void resetDownloadBook(UserBookVO book) {
        String key = book.getCategoryName() + book.getBookCollectionID();
        ArrayList<IBook> books = mQueue.get(key);
        if (books == null) {
            books = new ArrayList<IBook>();
            mQueue.put(key, books);
        }
        books.add(0, book);
    }

    public synchronized boolean isInDownloadAllQueue(String key) {
        return mQueue.containsKey(key);
    }

    public synchronized void clearDownloadAllQueue() {
        mQueue.clear();
    }
}
