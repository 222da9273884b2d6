/*
 * Reads the SDK's theme JSON into one string per setting, handed out by the getters. getInstance
 * keeps one instance and rebuilds it only when the SDK's current theme path differs from the path
 * the cached instance was built from. The new instance reads through the application context
 * registered with the SDK at that moment. The constructor reads each key through value(), which
 * falls back when an object or key is missing or empty. It then fills the still-unset icon,
 * selection and shelf colours from the main colour.
 */
package com.rentalio.commons.utils;

import android.content.Context;
import android.util.Log;

import com.rentalio.commons.KitabooSDK;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.Utility.Utils;

import org.json.JSONObject;

/**
 * The reader colours, font sizes and faces from the theme file the SDK was given
 * (KitabooSDK.setTheme), read from the application context registered with the SDK. Layout of the
 * file (every key optional):
 * <pre>
 * { "reader": { "main_color", "font_color", "footer",
 *               "icon": { "color", "background" },
 *               "icon_selected": { "background" },
 *               "bookmark": { "color", "selected" },
 *               "default_panel": { "background", "color", "metadata", "selection",
 *                                  "chapter_font_size", "page_font_size" },
 *               "thumbnail_panel": { "selection" } },
 *   "bookshelf": { "header": { "background" } },
 *   "login": { "header": { "font_face" } } }
 * </pre>
 * A colour the file lacks falls back to the reader's main colour (icon backgrounds, selections,
 * shelf header) or to a default; colours are "#RRGGBB" texts and font sizes sp numbers as text.
 * The file is read again when the SDK's theme file changes.
 */
public class ThemeConfiguration {
	private static final String TAG = "ThemeConfiguration";

	/**
	 * Defaults used when the file is absent, unreadable or lacks a key; colours are "#RRGGBB"
	 * texts and sizes are sp numbers as text.
	 */
	static final String DEFAULT_MAIN_COLOR = "#1E6FB8";
	static final String DEFAULT_FONT_COLOR = "#333333";
	static final String DEFAULT_PANEL_BACKGROUND = "#FFFFFF";
	static final String DEFAULT_METADATA_COLOR = "#777777";
	static final String DEFAULT_FOOTER_COLOR = "#F1F1F1";
	static final String DEFAULT_BOOKMARK_COLOR = "#9E9E9E";
	static final String DEFAULT_BOOKMARK_SELECTED_COLOR = "#D32F2F";
	static final String DEFAULT_CHAPTER_FONT_SIZE = "16";
	static final String DEFAULT_PAGE_FONT_SIZE = "14";

	private static ThemeConfiguration sInstance;

	private final String mThemeFile;
	private String mMainColor = DEFAULT_MAIN_COLOR;
	private String mReaderFont = DEFAULT_FONT_COLOR;
	private String mReaderFooter = DEFAULT_FOOTER_COLOR;
	/**
	 * Left null at first, so the end of the constructor can fill these from the main colour, which
	 * itself may come from the file.
	 */
	private String mIconColor;
	private String mIconBackground;
	private String mIconSelectedBackground;
	private String mBookmarkDefaultColor = DEFAULT_BOOKMARK_COLOR;
	private String mBookmarkSelectedColor = DEFAULT_BOOKMARK_SELECTED_COLOR;
	private String mPanelBackground = DEFAULT_PANEL_BACKGROUND;
	private String mPanelColor = DEFAULT_FONT_COLOR;
	private String mPanelMetadata = DEFAULT_METADATA_COLOR;
	private String mPanelSelection;
	private String mChapterFontSize = DEFAULT_CHAPTER_FONT_SIZE;
	private String mPageFontSize = DEFAULT_PAGE_FONT_SIZE;
	private String mBookShelfHeader;
	private String mLoginHeaderFontFace = "";

	private ThemeConfiguration(Context context, String themeFile) {
		mThemeFile = themeFile;
		String thumbnailSelection = null;
		// With no context or an empty path nothing is read, so every value is a default and the
		// null colours become DEFAULT_MAIN_COLOR.
		if (context != null && themeFile != null && !themeFile.isEmpty()) {
			try {
				JSONObject theme = new JSONObject(Utils.getJsonString(themeFile, context, themeFile));
				JSONObject reader = theme.optJSONObject("reader");
				if (reader != null) {
					mMainColor = value(reader, "main_color", mMainColor);
					mReaderFont = value(reader, "font_color", mReaderFont);
					mReaderFooter = value(reader, "footer", mReaderFooter);
					JSONObject icon = reader.optJSONObject("icon");
					mIconColor = value(icon, "color", null);
					mIconBackground = value(icon, "background", null);
					mIconSelectedBackground = value(reader.optJSONObject("icon_selected"), "background", null);
					JSONObject bookmark = reader.optJSONObject("bookmark");
					mBookmarkDefaultColor = value(bookmark, "color", mBookmarkDefaultColor);
					mBookmarkSelectedColor = value(bookmark, "selected", mBookmarkSelectedColor);
					JSONObject panel = reader.optJSONObject("default_panel");
					mPanelBackground = value(panel, "background", mPanelBackground);
					// Falls back to the font colour just read rather than the default, so
					// font_color "#000000" with no panel colour gives a panel colour of "#000000";
					// this is why font_color is read first.
					mPanelColor = value(panel, "color", mReaderFont);
					mPanelMetadata = value(panel, "metadata", mPanelMetadata);
					mPanelSelection = value(panel, "selection", null);
					mChapterFontSize = value(panel, "chapter_font_size", mChapterFontSize);
					mPageFontSize = value(panel, "page_font_size", mPageFontSize);
					// Only used below when default_panel has no selection of its own.
					thumbnailSelection = value(reader.optJSONObject("thumbnail_panel"), "selection", null);
				}
				JSONObject bookshelf = theme.optJSONObject("bookshelf");
				// Checks bookshelf for null before asking it for "header", because value()
				// tolerates a null object but optJSONObject on a null reference would throw.
				mBookShelfHeader = value(bookshelf == null ? null : bookshelf.optJSONObject("header"), "background", null);
				JSONObject login = theme.optJSONObject("login");
				mLoginHeaderFontFace = value(login == null ? null : login.optJSONObject("header"), "font_face", "");
			} catch (Exception e) {
				// Values assigned before the failure stay; the fallbacks below still run.
				Log.e(TAG, "Theme file '" + themeFile + "' could not be read: " + e.getMessage());
			}
		}
		// Runs whether or not the file was read, so these getters never return null.
		if (mIconColor == null) {
			mIconColor = mMainColor;
		}
		if (mIconBackground == null) {
			mIconBackground = mMainColor;
		}
		if (mIconSelectedBackground == null) {
			mIconSelectedBackground = mMainColor;
		}
		if (mPanelSelection == null) {
			// With no default_panel selection and a thumbnail_panel selection of "#FF0000", the
			// result is "#FF0000"; with neither, it is the main colour.
			mPanelSelection = thumbnailSelection != null ? thumbnailSelection : mMainColor;
		}
		if (mBookShelfHeader == null) {
			mBookShelfHeader = mMainColor;
		}
	}

	/**
	 * The configuration of the SDK's current theme file.
	 */
	public static synchronized ThemeConfiguration getInstance() {
		String themeFile = KitabooSDK.getThemeFilePath();
		// Uses same() so that two null paths count as equal and do not cause a rebuild; any change
		// of path builds a fresh instance from the file.
		if (sInstance == null || !same(sInstance.mThemeFile, themeFile)) {
			sInstance = new ThemeConfiguration(KitabooSDKModel.getInstance().getRegisteredApplicaionContext(), themeFile);
		}
		return sInstance;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * optString with "" as its default turns a missing key into "", and an empty value is treated
	 * the same as a missing one, so "" never overrides a fallback.
	 */
	private static String value(JSONObject object, String key, String fallback) {
		if (object == null) {
			return fallback;
		}
		String value = object.optString(key, "");
		return value.isEmpty() ? fallback : value;
	}

	public String get_reader_icon_color() {
		return mIconColor;
	}

	public String get_reader_icon_background() {
		return mIconBackground;
	}

	public String get_reader_icon_selected_background() {
		return mIconSelectedBackground;
	}

	public String get_reader_bookmark_default_color() {
		return mBookmarkDefaultColor;
	}

	public String get_reader_bookmark_selected_color() {
		return mBookmarkSelectedColor;
	}

	public String get_reader_default_panel_background() {
		return mPanelBackground;
	}

	public String get_reader_default_panel_color() {
		return mPanelColor;
	}

	public String get_reader_default_panel_metadata() {
		return mPanelMetadata;
	}

	public String getReaderPanelSelection() {
		return mPanelSelection;
	}

	public String getReaderFont() {
		return mReaderFont;
	}

	public String getReaderFooter() {
		return mReaderFooter;
	}

	public String getDefaultPanelChapterFontSize() {
		return mChapterFontSize;
	}

	public String getDefaultPanelPageFontSize() {
		return mPageFontSize;
	}

	/**
	 * Falls back to the main colour when the file has no bookshelf.header.background.
	 */
	public String getBookShelfHeader() {
		return mBookShelfHeader;
	}

	/**
	 * The font file of the headers, or "" when the theme names none.
	 */
	public String getLoginHeaderFontFace() {
		return mLoginHeaderFontFace;
	}
}
