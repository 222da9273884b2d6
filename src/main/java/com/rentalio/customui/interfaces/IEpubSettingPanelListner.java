package com.rentalio.customui.interfaces;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * Choices made in the reader's setting panel (font and reader tabs) go to the host here.
 */
public interface IEpubSettingPanelListner {

	public void onNightmodePressed(Boolean isNightModeOpted);

	public void onSepiaModeClicked(boolean isSepiaModeOpted);

	public void onScrollmodePressed(Boolean isScrollModeOpted);

	public void onTextAlignButtodClicked(String alignText);

	public void setFontFamily(String fontFamily);

	// index of the text size picked on the font size bar
	public void fontSeekBarSize(int textSizeIndex);

	// returns the view of the setting tab named tagName
	public View returnSettingPanelView(String tagName, IEpubSettingPanelListner listner);

	public void onSettingPanelPopup(PopupWindow settingPenelPopup);

	public void settingPanelViewsCallback(SeekBar colorSeekbar, SwitchCompat scrollSwitch, SwitchCompat dockSwitch);
}
