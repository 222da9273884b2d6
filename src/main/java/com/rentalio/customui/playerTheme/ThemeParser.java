/*
 * Turns the theme JSON, read whole from a file path or an app asset, into a ThemeUserSettingVo of
 * colour strings. setDefaultThemeColor reads the text with readThemeFile, then visits the
 * top-level reader keys and each nested section in turn. It copies a string only when hasValue
 * finds it non-empty, so each setter is called at most once. A read or parse failure is caught and
 * logged, and the object is returned holding whatever was set before the failure.
 */
package com.rentalio.customui.playerTheme;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the reader's colours from the "reader" object of the theme file:
 * <pre>
 * "reader": { "main_color", "font_color", "footer",
 *             "icon": { "color" },
 *             "default_panel": { "background", "color", "divider", "metadata", "action", "highlight_data" },
 *             "tab": { "color" },
 *             "bookmark": { "color", "selected" },
 *             "thumbnail_panel": { "background", "color", "selection" },
 *             "note": { "background", "color", "important_color", "normal_color" } }
 * </pre>
 * A key the file lacks or leaves empty leaves its value unset.
 */
public class ThemeParser {

	private static final String TAG = "ThemeParser";

	/**
	 * Key names of the theme file; the field keys such as COLOR and BACKGROUND are reused under
	 * several sections.
	 */
	private static final String READER = "reader";
	private static final String MAIN_COLOR = "main_color";
	private static final String FONT_COLOR = "font_color";
	private static final String FOOTER = "footer";
	private static final String ICON = "icon";
	private static final String DEFAULT_PANEL = "default_panel";
	private static final String TAB = "tab";
	private static final String BOOKMARK = "bookmark";
	private static final String THUMBNAIL_PANEL = "thumbnail_panel";
	private static final String NOTE = "note";
	private static final String BACKGROUND = "background";
	private static final String COLOR = "color";
	private static final String DIVIDER = "divider";
	private static final String METADATA = "metadata";
	private static final String ACTION = "action";
	private static final String HIGHLIGHT_DATA = "highlight_data";
	private static final String SELECTED = "selected";
	private static final String SELECTION = "selection";
	private static final String IMPORTANT_COLOR = "important_color";
	private static final String NORMAL_COLOR = "normal_color";

	/**
	 * themeFile is a file path or, when no such file exists, the name of an asset. A file that
	 * cannot be read or parsed gives a theme with no values set.
	 */
	public ThemeUserSettingVo setDefaultThemeColor(Context context, String themeFile) {
		// Created before the try so that the same object is returned even when reading or parsing
		// fails.
		ThemeUserSettingVo themeUserSettingVo = new ThemeUserSettingVo();
		try {
			// Throws IOException when neither a file nor an asset can be read, and JSONException
			// when the text is not a JSON object.
			JSONObject jsonObject = new JSONObject(readThemeFile(context, themeFile));
			// Throws when "reader" is missing or not an object, which skips every setter below.
			JSONObject readerJsonObj = jsonObject.getJSONObject(READER);
			// Reused for each nested section in turn; only the section being read is held.
			JSONObject jsonObjectTemp;

			// For "main_color": "" hasValue is false, so the field stays null and the theme's
			// users fall back to their own defaults.
			if (hasValue(readerJsonObj, MAIN_COLOR)) {
				themeUserSettingVo.setmKitabooMainColor(readerJsonObj.getString(MAIN_COLOR));
			}
			if (hasValue(readerJsonObj, FONT_COLOR)) {
				themeUserSettingVo.setReaderFont(readerJsonObj.getString(FONT_COLOR));
			}
			if (hasValue(readerJsonObj, FOOTER)) {
				themeUserSettingVo.setReaderFooter(readerJsonObj.getString(FOOTER));
			}
			// has() only checks that the key is present; if "icon" is not an object, getJSONObject
			// throws and every later section is skipped, while the values already set are kept.
			if (readerJsonObj.has(ICON)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(ICON);
				if (hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_icon_color(jsonObjectTemp.getString(COLOR));
				}
			}
			if (readerJsonObj.has(DEFAULT_PANEL)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(DEFAULT_PANEL);
				if (hasValue(jsonObjectTemp, BACKGROUND)) {
					themeUserSettingVo.set_reader_default_panel_background(jsonObjectTemp.getString(BACKGROUND));
				}
				if (hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_default_panel_color(jsonObjectTemp.getString(COLOR));
				}
				if (hasValue(jsonObjectTemp, DIVIDER)) {
					themeUserSettingVo.set_reader_default_panel_divider(jsonObjectTemp.getString(DIVIDER));
				}
				if (hasValue(jsonObjectTemp, METADATA)) {
					themeUserSettingVo.set_reader_default_panel_metadata(jsonObjectTemp.getString(METADATA));
				}
				if (hasValue(jsonObjectTemp, ACTION)) {
					themeUserSettingVo.set_reader_default_panel_actions(jsonObjectTemp.getString(ACTION));
				}
				if (hasValue(jsonObjectTemp, HIGHLIGHT_DATA)) {
					themeUserSettingVo.setmReaderDefaultPanelHighlightData(jsonObjectTemp.getString(HIGHLIGHT_DATA));
				}
			}
			if (readerJsonObj.has(TAB)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(TAB);
				if (hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_tab_color(jsonObjectTemp.getString(COLOR));
				}
			}
			if (readerJsonObj.has(BOOKMARK)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(BOOKMARK);
				if (hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_bookmark_default_color(jsonObjectTemp.getString(COLOR));
				}
				if (hasValue(jsonObjectTemp, SELECTED)) {
					themeUserSettingVo.set_reader_bookmark_selected_color(jsonObjectTemp.getString(SELECTED));
				}
			}
			if (readerJsonObj.has(THUMBNAIL_PANEL)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(THUMBNAIL_PANEL);
				if (hasValue(jsonObjectTemp, BACKGROUND)) {
					themeUserSettingVo.set_reader_thumbnail_panel_background(jsonObjectTemp.getString(BACKGROUND));
				}
				if (hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_thumbnail_panel_color(jsonObjectTemp.getString(COLOR));
				}
				if (hasValue(jsonObjectTemp, SELECTION)) {
					themeUserSettingVo.set_reader_thumbnail_panel_selection(jsonObjectTemp.getString(SELECTION));
				}
			}
			if (readerJsonObj.has(NOTE)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(NOTE);
				if (hasValue(jsonObjectTemp, BACKGROUND)) {
					themeUserSettingVo.setmReaderNoteBackground(jsonObjectTemp.getString(BACKGROUND));
				}
				if (hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.setmReaderNoteColor(jsonObjectTemp.getString(COLOR));
				}
				if (hasValue(jsonObjectTemp, IMPORTANT_COLOR)) {
					themeUserSettingVo.setmReaderNoteImportantColor(jsonObjectTemp.getString(IMPORTANT_COLOR));
				}
				if (hasValue(jsonObjectTemp, NORMAL_COLOR)) {
					themeUserSettingVo.setmReaderNoteNormalColor(jsonObjectTemp.getString(NORMAL_COLOR));
				}
			}
		} catch (JSONException | IOException e) {
			// Only logs; the method then returns the partly or wholly empty object.
			Log.e(TAG, "Could not read the theme file '" + themeFile + "': " + e.getMessage());
		}
		return themeUserSettingVo;
	}

	// true when the key is there with a non-empty value
	private static boolean hasValue(JSONObject object, String key) {
		// The fallback "" makes a missing key give length 0, the same as an empty string.
		return object.optString(key, "").length() > 0;
	}

	private static String readThemeFile(Context context, String themeFile) throws IOException {
		File file = new File(themeFile);
		// A path that is not an existing regular file, a directory included, is opened as an asset
		// name; a missing asset throws IOException.
		InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(themeFile);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies at most 4096 bytes per read until read returns -1 at end of stream.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Decodes only after all bytes are gathered, so a UTF-8 character split across two
			// reads is still decoded whole.
			return out.toString("UTF-8");
		} finally {
			// In finally so the stream is closed even when a read throws.
			in.close();
		}
	}
}
