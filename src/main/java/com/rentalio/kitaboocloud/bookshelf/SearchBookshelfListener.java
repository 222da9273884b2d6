package com.rentalio.kitaboocloud.bookshelf;

import com.rentalio.kitaboocloud.views.BookshelfEditSerach;

/**
 * Runs a bookshelf search with the text of the given search box; an empty box restores the full
 * shelf.
 */
public interface SearchBookshelfListener {

    void searchBookshelf(BookshelfEditSerach searchBox);
}
