package com.rentalio.kitaboo.constants.enums;

/**
 * The bookshelf layouts; the chosen one is stored under Constants.BOOKSHELF_TYPE as the constant's
 * name.
 */
public enum KitabooBookShelfType {
	TAB_ENTERPRISE,
	BOOK_COLLECTION,
	MOBILE
}
