package com.rentalio.kitaboocloud.listeners;

/**
 * Told when a book was marked or unmarked as favourite.
 */
public interface FavouriteBookListner {

    void favouritebooksUpdated(String booksfavourite);
}
