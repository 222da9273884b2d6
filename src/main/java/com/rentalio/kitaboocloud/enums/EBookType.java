package com.rentalio.kitaboocloud.enums;

/**
 * Format of a shelf book as the server names it (the first entry of the book's "formats"); the
 * name is what the book tables store; also the reader type an unpacked book's eBook.xml names
 * (FIXEDKITABOO, FIXEDEPUB, REFLOWEPUB), which the shelf hands the reader as "booktype".
 */
public enum EBookType {

    DEFAULT, EPUB, FIXED_EPUB_IMAGE, REFLOW_EPUB3, Author_REFLOW_EPUB3, VIDEO, FIXEDKITABOO, FIXEDEPUB, REFLOWEPUB

}
