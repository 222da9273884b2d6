package com.rentalio.epubreader.fixedepubreader.enums;

/**
 * Content type of a book package; the name is what the book tables store.
 */
public enum BOOK_TYPE {

	DEFAULT, EPUB, FIXED_EPUB_IMAGE, HTML, TEXT

}
