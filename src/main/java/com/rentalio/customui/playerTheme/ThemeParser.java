package com.rentalio.customui.playerTheme;

import android.content.Context;
import android.util.Log;

import com.rentalio.epubreader.Utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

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
		ThemeUserSettingVo themeUserSettingVo = new ThemeUserSettingVo();
		try {
			JSONObject jsonObject = new JSONObject(Utils.getJsonString(themeFile, context, themeFile));
			JSONObject readerJsonObj = jsonObject.getJSONObject(READER);
			JSONObject jsonObjectTemp;

			if (Utils.hasValue(readerJsonObj, MAIN_COLOR)) {
				themeUserSettingVo.setmKitabooMainColor(Utils.getValueFromJsonObj(readerJsonObj, MAIN_COLOR));
			}
			if (Utils.hasValue(readerJsonObj, FONT_COLOR)) {
				themeUserSettingVo.setReaderFont(Utils.getValueFromJsonObj(readerJsonObj, FONT_COLOR));
			}
			if (Utils.hasValue(readerJsonObj, FOOTER)) {
				themeUserSettingVo.setReaderFooter(Utils.getValueFromJsonObj(readerJsonObj, FOOTER));
			}
			if (readerJsonObj.has(ICON)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(ICON);
				if (Utils.hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_icon_color(Utils.getValueFromJsonObj(jsonObjectTemp, COLOR));
				}
			}
			if (readerJsonObj.has(DEFAULT_PANEL)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(DEFAULT_PANEL);
				if (Utils.hasValue(jsonObjectTemp, BACKGROUND)) {
					themeUserSettingVo.set_reader_default_panel_background(Utils.getValueFromJsonObj(jsonObjectTemp, BACKGROUND));
				}
				if (Utils.hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_default_panel_color(Utils.getValueFromJsonObj(jsonObjectTemp, COLOR));
				}
				if (Utils.hasValue(jsonObjectTemp, DIVIDER)) {
					themeUserSettingVo.set_reader_default_panel_divider(Utils.getValueFromJsonObj(jsonObjectTemp, DIVIDER));
				}
				if (Utils.hasValue(jsonObjectTemp, METADATA)) {
					themeUserSettingVo.set_reader_default_panel_metadata(Utils.getValueFromJsonObj(jsonObjectTemp, METADATA));
				}
				if (Utils.hasValue(jsonObjectTemp, ACTION)) {
					themeUserSettingVo.set_reader_default_panel_actions(Utils.getValueFromJsonObj(jsonObjectTemp, ACTION));
				}
				if (Utils.hasValue(jsonObjectTemp, HIGHLIGHT_DATA)) {
					themeUserSettingVo.setmReaderDefaultPanelHighlightData(Utils.getValueFromJsonObj(jsonObjectTemp, HIGHLIGHT_DATA));
				}
			}
			if (readerJsonObj.has(TAB)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(TAB);
				if (Utils.hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_tab_color(Utils.getValueFromJsonObj(jsonObjectTemp, COLOR));
				}
			}
			if (readerJsonObj.has(BOOKMARK)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(BOOKMARK);
				if (Utils.hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_bookmark_default_color(Utils.getValueFromJsonObj(jsonObjectTemp, COLOR));
				}
				if (Utils.hasValue(jsonObjectTemp, SELECTED)) {
					themeUserSettingVo.set_reader_bookmark_selected_color(Utils.getValueFromJsonObj(jsonObjectTemp, SELECTED));
				}
			}
			if (readerJsonObj.has(THUMBNAIL_PANEL)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(THUMBNAIL_PANEL);
				if (Utils.hasValue(jsonObjectTemp, BACKGROUND)) {
					themeUserSettingVo.set_reader_thumbnail_panel_background(Utils.getValueFromJsonObj(jsonObjectTemp, BACKGROUND));
				}
				if (Utils.hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.set_reader_thumbnail_panel_color(Utils.getValueFromJsonObj(jsonObjectTemp, COLOR));
				}
				if (Utils.hasValue(jsonObjectTemp, SELECTION)) {
					themeUserSettingVo.set_reader_thumbnail_panel_selection(Utils.getValueFromJsonObj(jsonObjectTemp, SELECTION));
				}
			}
			if (readerJsonObj.has(NOTE)) {
				jsonObjectTemp = readerJsonObj.getJSONObject(NOTE);
				if (Utils.hasValue(jsonObjectTemp, BACKGROUND)) {
					themeUserSettingVo.setmReaderNoteBackground(Utils.getValueFromJsonObj(jsonObjectTemp, BACKGROUND));
				}
				if (Utils.hasValue(jsonObjectTemp, COLOR)) {
					themeUserSettingVo.setmReaderNoteColor(Utils.getValueFromJsonObj(jsonObjectTemp, COLOR));
				}
				if (Utils.hasValue(jsonObjectTemp, IMPORTANT_COLOR)) {
					themeUserSettingVo.setmReaderNoteImportantColor(Utils.getValueFromJsonObj(jsonObjectTemp, IMPORTANT_COLOR));
				}
				if (Utils.hasValue(jsonObjectTemp, NORMAL_COLOR)) {
					themeUserSettingVo.setmReaderNoteNormalColor(Utils.getValueFromJsonObj(jsonObjectTemp, NORMAL_COLOR));
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Could not read the theme file '" + themeFile + "': " + e.getMessage());
		}
		return themeUserSettingVo;
	}
}
