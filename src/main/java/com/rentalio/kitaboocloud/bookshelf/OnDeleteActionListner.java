package com.rentalio.kitaboocloud.bookshelf;

import com.rentalio.kitaboocloud.interfaces.IBook;

/**
 * Told when a book has been removed from a category grid of the bookshelf.
 */
public interface OnDeleteActionListner {

    void onBookDelete(IBook book);
}
