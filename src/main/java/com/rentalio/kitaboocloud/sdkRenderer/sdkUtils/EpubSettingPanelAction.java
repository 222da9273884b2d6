/*
 * Opens the reader's setting panel for a tapped button. On phones a BottomSettingPanel fragment is
 * shown and nothing else happens. On other devices a popup is built in code: a row of two equal
 * tab buttons above one content frame, where each tab asks the activity for its panel view by the
 * tab's label string. The popup takes its background colour from the theme, falling back to white,
 * and it is handed to the activity before it is shown below the anchor.
 */
package com.rentalio.kitaboocloud.sdkRenderer.sdkUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.settingPanel.BottomSettingPanel;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkRenderer.PlayerActivity;

/**
 * Opens the reader's setting panel (font tab and reader tab, whose views the reader builds) for
 * the setting button: as a bottom sheet on phones, as a popup below the button on tablets.
 */
public class EpubSettingPanelAction {

	private static final String BOTTOM_PANEL_TAG = "settingPanel";

	private final PlayerActivity mActivity;

	public EpubSettingPanelAction(PlayerActivity activity) {
		mActivity = activity;
	}

	/**
	 * Shows the panel for the tapped button, in the colours of the reader's theme when it has
	 * one.
	 */
	public void setData(View anchor, ThemeUserSettingVo themeUserSettingVo) {
		// The phone branch returns early, so the theme and the tabs are only used for the popup.
		if (Utils.isDeviceTypeMobile(mActivity)) {
			new BottomSettingPanel().show(mActivity.getSupportFragmentManager(), BOTTOM_PANEL_TAG);
			return;
		}
		LinearLayout root = new LinearLayout(mActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(backgroundColor(themeUserSettingVo));
		final FrameLayout tabContent = new FrameLayout(mActivity);
		LinearLayout tabs = new LinearLayout(mActivity);
		// A width of 0 with weight 1 on both buttons splits the row equally between the two tabs.
		tabs.addView(tabButton(mActivity.getString(R.string.font_setting), tabContent), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		tabs.addView(tabButton(mActivity.getString(R.string.customui_reader_setting), tabContent), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(tabs);
		root.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The font tab is filled first. The label string also serves as the key that
		// returnSettingPanelView gets.
		showTab(mActivity.getString(R.string.font_setting), tabContent);

		// The popup is capped at 400 dp but never exceeds the screen. For example, density 2 gives
		// 800 px, which is the width used on a 1200 px screen; a 700 px screen gives 700.
		int width = Math.min(mActivity.getResources().getDisplayMetrics().widthPixels,
				(int) (400 * mActivity.getResources().getDisplayMetrics().density));
		PopupWindow popup = new PopupWindow(root, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The popup is focusable (last constructor argument) and outside-touchable with a
		// background drawable set, so a tap outside it closes it. Because the drawable is
		// transparent, root's theme colour shows.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		// The activity receives the popup before it is displayed.
		mActivity.onSettingPanelPopup(popup);
		popup.showAsDropDown(anchor);
	}

	private Button tabButton(final String tagName, final FrameLayout tabContent) {
		Button button = new Button(mActivity);
		button.setAllCaps(false);
		button.setText(tagName);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(tagName, tabContent);
			}
		});
		return button;
	}

	/**
	 * Old content is cleared first so that switching tabs replaces the panel rather than stacking
	 * a second one under it.
	 */
	private void showTab(String tagName, FrameLayout tabContent) {
		tabContent.removeAllViews();
		tabContent.addView(mActivity.returnSettingPanelView(tagName, mActivity));
	}

	/**
	 * This returns white when there is no theme, when the theme has no panel colour, or when
	 * Color.parseColor rejects the string with IllegalArgumentException (for example "#12").
	 */
	private static int backgroundColor(ThemeUserSettingVo theme) {
		try {
			if (theme != null && theme.get_reader_default_panel_background() != null) {
				return Color.parseColor(theme.get_reader_default_panel_background());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return Color.WHITE;
	}
}
