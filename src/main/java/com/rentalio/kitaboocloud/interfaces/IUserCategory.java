package com.rentalio.kitaboocloud.interfaces;

/**
 * A shelf category (or sub-category) of the user's books.
 */
public interface IUserCategory {

    String getCatagoryName();

    long getCategoryId();

    String getSubCategoryName();

    long getNumberOfBooks();
}
