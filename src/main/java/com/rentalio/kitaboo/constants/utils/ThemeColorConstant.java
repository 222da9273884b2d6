/*
 * Holds string keys only: each static final field is a literal equal to its own name in lower
 * case, and the fields are sorted by name. The values, not the field names, must match the theme
 * file, so a field can be renamed only if its string is kept. As compile-time constants they are
 * inlined into callers, which must be recompiled after a value changes.
 */
package com.rentalio.kitaboo.constants.utils;

/**
 * Keys of the theme file (bookshelf, reader, login and profile colours, sizes and font faces).
 * Each key is the constant's name in lower case, e.g. SIDE_MENU_ITEM is "side_menu_item".
 */
public class ThemeColorConstant {
	public static final String ACTION = "action";
	public static final String ARCHIVE = "archive";
	public static final String AUTO_PLAY = "auto_play";
	/**
	 * BACKGROUND is distinct from COLLECTION_BACKGROUND, IMAGE_BACKGROUND and the inner selected
	 * and unselected background keys.
	 */
	public static final String BACKGROUND = "background";
	public static final String BOOKMARK = "bookmark";
	public static final String BOOKSHELF = "bookshelf";
	public static final String BOOK_DETAILS = "book_details";
	public static final String BORDER_COLOR = "border_color";
	public static final String BUTTONS = "buttons";
	public static final String CAROUSEL = "carousel";
	public static final String CATEGORY_ITEM = "category_item";
	/**
	 * CHAPTER_FONT_SIZE, FONT_SIZE, HEADER_FONT_SIZE and PAGE_FONT_SIZE are four distinct strings;
	 * none matches another.
	 */
	public static final String CHAPTER_FONT_SIZE = "chapter_font_size";
	public static final String CLOSE_ICON = "close_icon";
	public static final String COLLECTION_BACKGROUND = "collection_background";
	public static final String COLLECTION_COLOR = "collection_color";
	/**
	 * The bare "color" key differs from every key ending in _color, such as TEXT_COLOR, LOGO_COLOR
	 * or COLLECTION_COLOR.
	 */
	public static final String COLOR = "color";
	public static final String DEFAULT_PANEL = "default_panel";
	public static final String DIVIDER = "divider";
	public static final String DOTTED_LINE = "dotted_line";
	public static final String DOWNLOAD_ALL = "download_all";
	public static final String EMAIL_LINK = "email_link";
	public static final String FONT_FACE = "font_face";
	public static final String FONT_SIZE = "font_size";
	public static final String FOOTER = "footer";
	public static final String FORGOT_PASSWORD = "forgot_password";
	public static final String HEADER = "header";
	public static final String HEADER_FONT_SIZE = "header_font_size";
	public static final String HEADER_TITLE = "header_title";
	/**
	 * ICON, ICON_COLOR, ICON_BORDER_COLOR and ICON_SELECTED share a prefix but are whole, separate
	 * keys.
	 */
	public static final String ICON = "icon";
	public static final String ICON_BORDER_COLOR = "icon_border_color";
	public static final String ICON_COLOR = "icon_color";
	public static final String ICON_SELECTED = "icon_selected";
	public static final String IMAGE_BACKGROUND = "image_background";
	public static final String IMAGE_CAPTION = "image_caption";
	public static final String INNER_SELECTED_BACKGROUND = "inner_selected_background";
	public static final String INNER_UNSELECTED_BACKGROUND = "inner_unselected_background";
	public static final String INPUT_BOX = "input_box";
	public static final String KITABOO_LOGO = "kitaboo_logo";
	public static final String LAUNCH = "launch";
	public static final String LET_ME_READ = "let_me_read";
	public static final String LOGIN = "login";
	public static final String LOGO_COLOR = "logo_color";
	public static final String METADATA = "metadata";
	public static final String OPTION_TEXT = "option_text";
	public static final String OTHER_LINK = "other_link";
	public static final String PAGE_FONT_SIZE = "page_font_size";
	public static final String PROFILE_SETTING = "profile_setting";
	public static final String READER = "reader";
	public static final String READ_ALOUD_MENU = "read_aloud_menu";
	public static final String READ_TO_ME = "read_to_me";
	/**
	 * SELECTED, SELECTED_BACKGROUND, SELECTED_BOOK and SELECTION are four separate keys.
	 */
	public static final String SELECTED = "selected";
	public static final String SELECTED_BACKGROUND = "selected_background";
	public static final String SELECTED_BOOK = "selected_book";
	public static final String SELECTION = "selection";
	public static final String SIDE_MENU_ITEM = "side_menu_item";
	public static final String SIGN_OUT = "sign_out";
	public static final String STATISTICS = "statistics";
	public static final String TAB = "tab";
	public static final String TEXT_COLOR = "text_color";
	public static final String THUMBNAIL_PANEL = "thumbnail_panel";
	public static final String TOGGLE_ICON = "toggle_icon";
	/**
	 * USER_NAME is the last key by name; the class holds 62 keys, and no two share a string.
	 */
	public static final String USER_NAME = "user_name";

	/**
	 * Private, so this holder of static keys is never instantiated.
	 */
	private ThemeColorConstant() {
	}
}
