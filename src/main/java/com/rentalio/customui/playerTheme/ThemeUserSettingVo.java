package com.rentalio.customui.playerTheme;

import java.io.Serializable;

/**
 * Colours of the reader screens, each a colour string such as "#RRGGBB" for Color.parseColor.
 * ThemeParser fills it from the theme file the app ships. It is Serializable so it can be handed
 * to another activity in an Intent.
 */
public class ThemeUserSettingVo implements Serializable {

	private static final long serialVersionUID = 1L;
	// main colour of the reader: selected items, buttons, edit text
	private String mKitabooMainColor;
	// colour of the text in the reader's panels
	private String mReaderFont;
	// background of the reader's bottom bar
	private String mReaderFooter;
	// colour of the icons in the reader's bars
	private String mReaderIconColor;
	private String mReaderDefaultPanelBackground;
	private String mReaderDefaultPanelColor;
	private String mReaderDefaultPanelDivider;
	private String mReaderDefaultPanelMetadata;
	private String mReaderDefaultPanelActions;
	// colour of the highlighted text shown in the My Data panel
	private String mReaderDefaultPanelHighlightData;
	// colour of the selected tab and of selections in the panels
	private String mReaderTabColor;
	// bookmark icon of a page without a bookmark
	private String mReaderBookmarkDefaultColor;
	// bookmark icon of a bookmarked page
	private String mReaderBookmarkSelectedColor;
	private String mReaderThumbnailPanelBackground;
	private String mReaderThumbnailPanelColor;
	private String mReaderThumbnailPanelSelection;
	private String mReaderNoteBackground;
	private String mReaderNoteColor;
	// marker of a note flagged important
	private String mReaderNoteImportantColor;
	// marker of an ordinary note
	private String mReaderNoteNormalColor;

	public String getmKitabooMainColor() {
		return mKitabooMainColor;
	}

	public void setmKitabooMainColor(String value) {
		mKitabooMainColor = value;
	}

	public String getReaderFont() {
		return mReaderFont;
	}

	public void setReaderFont(String value) {
		mReaderFont = value;
	}

	public String getReaderFooter() {
		return mReaderFooter;
	}

	public void setReaderFooter(String value) {
		mReaderFooter = value;
	}

	public String get_reader_icon_color() {
		return mReaderIconColor;
	}

	public void set_reader_icon_color(String value) {
		mReaderIconColor = value;
	}

	public String get_reader_default_panel_background() {
		return mReaderDefaultPanelBackground;
	}

	public void set_reader_default_panel_background(String value) {
		mReaderDefaultPanelBackground = value;
	}

	public String get_reader_default_panel_color() {
		return mReaderDefaultPanelColor;
	}

	public void set_reader_default_panel_color(String value) {
		mReaderDefaultPanelColor = value;
	}

	public String get_reader_default_panel_divider() {
		return mReaderDefaultPanelDivider;
	}

	public void set_reader_default_panel_divider(String value) {
		mReaderDefaultPanelDivider = value;
	}

	public String get_reader_default_panel_metadata() {
		return mReaderDefaultPanelMetadata;
	}

	public void set_reader_default_panel_metadata(String value) {
		mReaderDefaultPanelMetadata = value;
	}

	public String get_reader_default_panel_actions() {
		return mReaderDefaultPanelActions;
	}

	public void set_reader_default_panel_actions(String value) {
		mReaderDefaultPanelActions = value;
	}

	public String getmReaderDefaultPanelHighlightData() {
		return mReaderDefaultPanelHighlightData;
	}

	public void setmReaderDefaultPanelHighlightData(String value) {
		mReaderDefaultPanelHighlightData = value;
	}

	public String get_reader_tab_color() {
		return mReaderTabColor;
	}

	public void set_reader_tab_color(String value) {
		mReaderTabColor = value;
	}

	public String get_reader_bookmark_default_color() {
		return mReaderBookmarkDefaultColor;
	}

	public void set_reader_bookmark_default_color(String value) {
		mReaderBookmarkDefaultColor = value;
	}

	public String get_reader_bookmark_selected_color() {
		return mReaderBookmarkSelectedColor;
	}

	public void set_reader_bookmark_selected_color(String value) {
		mReaderBookmarkSelectedColor = value;
	}

	public String get_reader_thumbnail_panel_background() {
		return mReaderThumbnailPanelBackground;
	}

	public void set_reader_thumbnail_panel_background(String value) {
		mReaderThumbnailPanelBackground = value;
	}

	public String get_reader_thumbnail_panel_color() {
		return mReaderThumbnailPanelColor;
	}

	public void set_reader_thumbnail_panel_color(String value) {
		mReaderThumbnailPanelColor = value;
	}

	public String get_reader_thumbnail_panel_selection() {
		return mReaderThumbnailPanelSelection;
	}

	public void set_reader_thumbnail_panel_selection(String value) {
		mReaderThumbnailPanelSelection = value;
	}

	public String getmReaderNoteBackground() {
		return mReaderNoteBackground;
	}

	public void setmReaderNoteBackground(String value) {
		mReaderNoteBackground = value;
	}

	public String getmReaderNoteColor() {
		return mReaderNoteColor;
	}

	public void setmReaderNoteColor(String value) {
		mReaderNoteColor = value;
	}

	public String getmReaderNoteImportantColor() {
		return mReaderNoteImportantColor;
	}

	public void setmReaderNoteImportantColor(String value) {
		mReaderNoteImportantColor = value;
	}

	public String getmReaderNoteNormalColor() {
		return mReaderNoteNormalColor;
	}

	public void setmReaderNoteNormalColor(String value) {
		mReaderNoteNormalColor = value;
	}
}
