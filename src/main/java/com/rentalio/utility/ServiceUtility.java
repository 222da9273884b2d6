/*
 * Parses service replies into app data. jsontoMap copies a flat JSON object of integer values into
 * a HashMap, and getUserSettingFromResponse builds a UserSettingVO from a settings reply, copying
 * each known key only when present and passing the switch keys through isSwitchedOn, which accepts
 * boolean, text or numeric forms. No state is kept between calls.
 */
package com.rentalio.utility;

import android.content.Context;

import com.rentalio.kitaboocloud.datamodel.UserSettingVO;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers the service requests share: the error map of a failed reply and the reader's user
 * settings.
 */
public class ServiceUtility {

	/**
	 * Turns the reply's "invalidFields" object, field name to error code, into a map. A value that
	 * is not a number throws.
	 */
	public static HashMap<String, Integer> jsontoMap(JSONObject jsonObject) throws JSONException {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// On an empty object the loop never runs and an empty map is returned.
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// getInt also coerces a numeric string such as "12" to 12 and a double such as 3.7 to
			// 3; a non-numeric value throws JSONException, which propagates, so no partial map is
			// returned.
			map.put(key, jsonObject.getInt(key));
		}
		return map;
	}

	/**
	 * Reads the fetchUserSetting reply. The settings stand in its "userSyncSettings" object (or, without
	 * one, in the reply itself) under the names of the UsersSettings columns they are stored in:
	 * colours and logo and legal page URLs as text, the feature switches as true/false (or 1/0), and
	 * "pentool_colors" as a JSON array. A key the reply lacks leaves that setting unset.
	 */
	public static UserSettingVO getUserSettingFromResponse(Context context, String response) throws JSONException {
		// Text that is not a JSON object throws JSONException here, before any setting is built.
		JSONObject reply = new JSONObject(response);
		// Example: {"userSyncSettings":{"reader_font":"Arial"}} is read from the inner object,
		// while {"reader_font":"Arial"} is read from the top level; a userSyncSettings value that
		// is not an object makes getJSONObject throw.
		JSONObject json = reply.has("userSyncSettings") ? reply.getJSONObject("userSyncSettings") : reply;
		UserSettingVO settingVO = new UserSettingVO();

		// The value must be a JSON array; any other type makes getJSONArray throw and aborts the
		// whole parse.
		if (json.has("pentool_colors")) {
			settingVO.setPenColors(json.getJSONArray("pentool_colors"));
		}
		// Each text setting uses getString, which turns a non-string value into its text, so a
		// number 5 is stored as "5".
		if (json.has("client_logoURL")) {
			settingVO.setBookshelfClientLogoUrl(json.getString("client_logoURL"));
		}
		if (json.has("institute_logoURL")) {
			settingVO.setBookshelfInstituteLogoUrl(json.getString("institute_logoURL"));
		}
		if (json.has("privacy_policy")) {
			settingVO.setPrivacyPolicyLinkUrl(json.getString("privacy_policy"));
		}
		if (json.has("terms_conditions")) {
			settingVO.setTermsAndConditionsLinkUrl(json.getString("terms_conditions"));
		}
		if (json.has("bookshelf_back")) {
			settingVO.setBookShelfBookshelfBack(json.getString("bookshelf_back"));
		}
		if (json.has("bookshelf_downloaded_Area")) {
			settingVO.setBookShelfDownloadedArea(json.getString("bookshelf_downloaded_Area"));
		}
		if (json.has("bookshelf_font_color")) {
			settingVO.setBookShelfFontColor(json.getString("bookshelf_font_color"));
		}
		if (json.has("bookshelf_footer")) {
			settingVO.setBookShelfFooter(json.getString("bookshelf_footer"));
		}
		if (json.has("bookshelf_header")) {
			settingVO.setBookShelfHeader(json.getString("bookshelf_header"));
		}
		if (json.has("bookshelf_icons_color")) {
			settingVO.setBookShelfIconsColor(json.getString("bookshelf_icons_color"));
		}
		if (json.has("bookshelf_poweredByKitaboo")) {
			settingVO.setBookShelfPoweredByKitaboo(json.getString("bookshelf_poweredByKitaboo"));
		}
		if (json.has("bookshelf_sub_header")) {
			settingVO.setBookShelfSubHeader(json.getString("bookshelf_sub_header"));
		}
		if (json.has("usertxt")) {
			settingVO.setBookShelfUsertxt(json.getString("usertxt"));
		}
		if (json.has("reader_menu_icons_color")) {
			settingVO.setReaderMenuIconsColor(json.getString("reader_menu_icons_color"));
		}
		if (json.has("reader_panel_selection")) {
			settingVO.setReaderPanelSelection(json.getString("reader_panel_selection"));
		}
		if (json.has("reader_menu_selection")) {
			settingVO.setReaderMenuSelection(json.getString("reader_menu_selection"));
		}
		if (json.has("reader_panel_header")) {
			settingVO.setReaderPanelHeader(json.getString("reader_panel_header"));
		}
		if (json.has("reader_menu_note")) {
			settingVO.setReaderMenuNote(json.getString("reader_menu_note"));
		}
		if (json.has("reader_tab_selection")) {
			settingVO.setReaderTabSelection(json.getString("reader_tab_selection"));
		}
		if (json.has("reader_font")) {
			settingVO.setReaderFont(json.getString("reader_font"));
		}
		if (json.has("reader_footer")) {
			settingVO.setReaderFooter(json.getString("reader_footer"));
		}
		if (json.has("reader_second_coloumn")) {
			settingVO.setReaderSecondColoumn(json.getString("reader_second_coloumn"));
		}
		if (json.has("reader_poweredByKitaboo")) {
			settingVO.setReaderPoweredByKitaboo(json.getString("reader_poweredByKitaboo"));
		}
		if (json.has("reader_bookmark")) {
			// The key reader_bookmark feeds the selected-bookmark colour setter; key and setter
			// names differ here, so trace this setting by its key.
			settingVO.set_reader_bookmark_selected_color(json.getString("reader_bookmark"));
		}
		// From here on each key is a feature switch; isSwitchedOn reads it leniently, so a present
		// key with an unexpected value switches the feature off instead of throwing.
		if (json.has("new_bookshelf_enable")) {
			settingVO.setmNewBookShelfEnable(isSwitchedOn(json, "new_bookshelf_enable"));
		}
		if (json.has("old_bookshelf_enable")) {
			settingVO.setmOldBookShelfEnable(isSwitchedOn(json, "old_bookshelf_enable"));
		}
		if (json.has("bookmark_enable")) {
			settingVO.setmBookmarkEnable(isSwitchedOn(json, "bookmark_enable"));
		}
		if (json.has("analytic_enable")) {
			settingVO.setIsAnalyticsEnabled(isSwitchedOn(json, "analytic_enable"));
		}
		if (json.has("auto_logoff_enable")) {
			settingVO.setIsAutoLogOffEnabled(isSwitchedOn(json, "auto_logoff_enable"));
		}
		if (json.has("highlight_enable")) {
			settingVO.setIsHighlightEnabled(isSwitchedOn(json, "highlight_enable"));
		}
		if (json.has("note_enable")) {
			settingVO.setIsNoteEnabled(isSwitchedOn(json, "note_enable"));
		}
		if (json.has("pentool_enable")) {
			settingVO.setIsPenEnabled(isSwitchedOn(json, "pentool_enable"));
		}
		if (json.has("search_enable")) {
			settingVO.setIsSearchEnabled(isSwitchedOn(json, "search_enable"));
		}
		if (json.has("teacher_review_enable")) {
			settingVO.setIsTeacherPenToolReviewEnabled(isSwitchedOn(json, "teacher_review_enable"));
		}
		if (json.has("student_review_enable")) {
			settingVO.setIsStudentReviewEnabled(isSwitchedOn(json, "student_review_enable"));
		}
		if (json.has("sharing_enable")) {
			settingVO.setIsUgcShareEnabled(isSwitchedOn(json, "sharing_enable"));
		}
		if (json.has("highlight_s_s_enable")) {
			settingVO.setHighlightStudentStudentEnable(isSwitchedOn(json, "highlight_s_s_enable"));
		}
		if (json.has("highlight_t_s_enable")) {
			settingVO.setHighlightTeacherStudentEnable(isSwitchedOn(json, "highlight_t_s_enable"));
		}
		if (json.has("note_s_s_enable")) {
			settingVO.setNoteStudentStudentEnable(isSwitchedOn(json, "note_s_s_enable"));
		}
		if (json.has("note_t_s_enable")) {
			settingVO.setNoteTeacherStudentEnable(isSwitchedOn(json, "note_t_s_enable"));
		}
		// Keys not listed above are ignored, and settings whose key was absent stay as a new
		// UserSettingVO has them.
		return settingVO;
	}

	/**
	 * true, "true" (any case) and 1 switch a feature on; anything else switches it off.
	 */
	private static boolean isSwitchedOn(JSONObject json, String key) {
		// opt gives null for a missing key, which String.valueOf turns into "null", so this never
		// throws. Examples: true or "TRUE" is on, 1 or "1" is on, while 1.0 becomes "1.0" and is
		// off, as are 0, false and "yes".
		String value = String.valueOf(json.opt(key));
		return value.equalsIgnoreCase("true") || value.equals("1");
	}
}
