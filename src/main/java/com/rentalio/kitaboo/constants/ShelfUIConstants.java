/*
 * Holds only compile-time constants, with no state and no methods: each icon is a string of one or
 * two characters and each colour an ARGB int. Every field is static final with a literal value, so
 * javac copies the values into the classes that use them, and a changed value shows only once
 * those classes are recompiled.
 */
package com.rentalio.kitaboo.constants;

/**
 * Glyphs and colours of the bookshelf's icons. An icon is a text drawn in the shelf's icon
 * typeface; the glyphs are common symbols, so they also show in the substitute font shipped under
 * the icon font's name. Colours are ARGB values.
 */
public class ShelfUIConstants {
	public static final String BOOKSHELF_SEARCH_CANCEL = "\u2715";
	/**
	 * Same escape as SHELF_ADD_SEARCH_IC_ENABLE_TEXT; the two are separate fields, so changing one
	 * glyph leaves the other as it is.
	 */
	public static final String BOOKSHELF_SEARCH_MAGNIFIER = "\u25CE";
	/**
	 * The top byte 0xFF is full alpha, so the colour is opaque; as a Java int this hex literal is
	 * negative, which is how colour ints above 0x7FFFFFFF are held.
	 */
	public static final int DOWNLOAD_IC_BG_COLOR = 0xFF1E6FB8;
	public static final String DOWNLOAD_IC_TEXT = "\u21E9";
	/**
	 * Two characters, the same escape twice, unlike most icons here, which are one character.
	 */
	public static final String DOWNLOAD_PAUSE_IC_TEXT = "\u275A\u275A";
	public static final String ONLINE_VIDIEO_PLAY_IC_TEXT = "\u25B6";
	public static final String POWEREDBY_LOGO_IC_TEXT = "\u00A9";
	/**
	 * Shares its escape with PROFILE_PASS_PREVIEW_IC_TEXT and SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT.
	 */
	public static final String PROFILE_CAMERA_IC_TEXT = "\u25C9";
	public static final String PROFILE_EDITPIC_IC_TEXT = "\u270E";
	public static final String PROFILE_PASS_PREVIEW_IC_TEXT = "\u25C9";
	public static final String PROFILE_SIGNOUT_IC_TEXT = "\u21E5";
	/**
	 * Same value as DOWNLOAD_IC_BG_COLOR, held in a separate field.
	 */
	public static final int SHELF_ACCESS_CODE_BACKGROUND_COLOR = 0xFF1E6FB8;
	public static final String SHELF_ACCESS_CODE_IC_ENABLE_TEXT = "#";
	public static final String SHELF_ADD_CATEGORY_IC_ENABLE_TEXT = "+";
	public static final String SHELF_ADD_SEARCH_IC_ENABLE_TEXT = "\u25CE";
	public static final String SHELF_BOOK_ANALYTICS_IC_TEXT = "\u2237";
	public static final String SHELF_BOOK_COLLECTION_IC_TEXT = "\u25A4";
	public static final String SHELF_BOOK_DELETE_IC_TEXT = "\u232B";
	public static final String SHELF_BOOK_MOREINFO_IC_TEXT = "\u22EE";
	public static final String SHELF_BOOK_UPDATE_IC_TEXT = "\u21BB";
	public static final int SHELF_BOOK_UPDATE_IC__BGCOLOR = 0xFFF9A825;
	public static final int SHELF_BOOK_UPDATE_IC__TEXTCOLOR = 0xFF333333;
	public static final String SHELF_BOOK_fAVOURITE_IC_TEXT = "\u2764";
	public static final String SHELF_DEFAULT_IC_TEXT = "\u2302";
	public static final String SHELF_DOWNLOADABLE_IC_ENABLE_TEXT = "\u21E9";
	public static final String SHELF_DRAWER_CATEGROY_IC_TEXT = "\u2630";
	public static final String SHELF_EDIT_IC_ENABLE_TEXT = "\u270E";
	public static final String SHELF_GO_IC_ENABLE_TEXT = "\u2192";
	public static final String SHELF_LOGIN_BACK_IC_TEXT = "\u2190";
	public static final String SHELF_LOGIN_IC_ENABLE_TEXT = "\u263A";
	public static final String SHELF_LOGIN_PREVIEW_IC_DISABLE_TEXT = "\u25CB";
	public static final String SHELF_LOGIN_PREVIEW_IC_ENABLE_TEXT = "\u25C9";
	public static final String SHELF_LTPM_HELP_TEXT = "?";
	public static final String SHELF_MORE_OPTION_ICON = "\u013e";
	public static final String SHELF_PROFILE_EDIT_IC_TEXT = "\u270E";
	public static final String SHELF_SEARCH_BACK_ENABLE_TEXT = "\u2190";

	/**
	 * Private, so this holder of static fields is never instantiated.
	 */
	private ShelfUIConstants() {
	}
}
