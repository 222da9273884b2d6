package com.rentalio.commons.Constants;

/**
 * The kinds of book the reader opens (fixed layout from a PDF, fixed-layout EPUB, reflowable
 * EPUB), and the page layouts a fixed-layout book is shown in.
 */
public enum EBookType {
	DEFAULT,
	FIXEDKITABOO,
	FIXEDEPUB,
	REFLOWEPUB,
	PORTRAIT,
	LANDSCAPE_ONE_PAGE,
	LANDSCAPE_TWO_PAGE
}
