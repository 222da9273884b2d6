package com.rentalio.renderer;

/**
 *  Differentiates between dockets corresponding to Pdf and Epub files
 *
 */
public enum BOOK_TYPE {

    /**
     * Declaration order fixes ordinal(): PDF_DOCKET is 0, EPUB_DOCKET is 1.
     */
    PDF_DOCKET, EPUB_DOCKET
}
