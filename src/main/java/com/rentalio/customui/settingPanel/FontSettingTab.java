/*
 * Builds the font tab in code: labels tinted with the theme's font colour, a seek bar whose
 * positions match FONT_SIZES, a spinner over a resource array of families, and two alignment
 * buttons. Each control reports to the listener only what the user changes; the starting size
 * comes from shared preferences keyed by user and book.
 */
package com.rentalio.customui.settingPanel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Font tab of the reader's setting panel: a bar for the text size (five steps), a list of font
 * families and the text alignment buttons. Each choice goes to the IEpubSettingPanelListner. The
 * size bar starts at the size saved for this user and book.
 */
public class FontSettingTab extends FrameLayout {

	// the size steps the reader saves, in the order of the bar
	private static final String[] FONT_SIZES = { "textSizeOne", "textSizeTwo", "textSizeThree", "textSizeFour", "textSizeFive" };
	// alignment values the reader's pages take: its default alignment and centred
	private static final String ALIGN_DEFAULT = "1";
	private static final String ALIGN_CENTER = "2";

	private IEpubSettingPanelListner mListner;
	private SeekBar mFontSizeBar;
	private Spinner mFontFamilySpinner;
	private ArrayList<String> mFontFamilies;
	/**
	 * Affects only the vertical padding of the labels.
	 */
	private boolean mIsMobile;

	public FontSettingTab(Context context, IEpubSettingPanelListner listner, ThemeUserSettingVo themeUserSettingVo, boolean isMobile) {
		super(context);
		mListner = listner;
		mIsMobile = isMobile;
		int padding = (int) context.getResources().getDimension(R.dimen.setting_left_right_margin);
		// Without a theme font colour the labels are dark grey; Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse.
		int textColor = themeUserSettingVo != null && themeUserSettingVo.getReaderFont() != null
				? Color.parseColor(themeUserSettingVo.getReaderFont()) : Color.DKGRAY;

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, padding, padding, padding);
		addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		panel.addView(newLabel(context, R.string.customui_font_size, textColor));
		mFontSizeBar = new SeekBar(context);
		// Max 4 gives progress 0 to 4, which indexes FONT_SIZES directly.
		mFontSizeBar.setMax(FONT_SIZES.length - 1);
		// Set before the listener is attached, so the starting position is not reported.
		mFontSizeBar.setProgress(getSavedFontSizeIndex(context));
		mFontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser skips changes made in code; the listener gets the index 0 to 4, not the
				// size key.
				if (fromUser && mListner != null) {
					mListner.fontSeekBarSize(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		panel.addView(mFontSizeBar);

		panel.addView(newLabel(context, R.string.customui_font_family, textColor));
		// Copied into a list so that a spinner position maps to the same index here.
		mFontFamilies = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.customui_font_families)));
		FontFamilySpinnerAdapter fontFamilyAdapter = new FontFamilySpinnerAdapter(context);
		fontFamilyAdapter.setData(mFontFamilies);
		mFontFamilySpinner = new Spinner(context);
		mFontFamilySpinner.setAdapter(fontFamilyAdapter);
		mFontFamilySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// One flag per listener; since the spinner starts on the first entry, that entry is
			// sent only after another one has been picked.
			private boolean mInitialSelection = true;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// the first call only reports the entry the spinner starts on
				if (mInitialSelection) {
					mInitialSelection = false;
					return;
				}
				if (mListner != null) {
					mListner.setFontFamily(mFontFamilies.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		panel.addView(mFontFamilySpinner);

		panel.addView(newLabel(context, R.string.customui_text_alignment, textColor));
		LinearLayout alignRow = new LinearLayout(context);
		alignRow.addView(newAlignButton(context, R.string.customui_align_default, ALIGN_DEFAULT),
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		alignRow.addView(newAlignButton(context, R.string.customui_align_center, ALIGN_CENTER),
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		panel.addView(alignRow);
	}

	private TextView newLabel(Context context, int textId, int textColor) {
		TextView label = new TextView(context);
		label.setText(textId);
		label.setTextColor(textColor);
		// 9 is in raw pixels, not density-independent units.
		label.setPadding(0, mIsMobile ? 9 : 0, 0, mIsMobile ? 9 : 0);
		return label;
	}

	private Button newAlignButton(Context context, int textId, final String alignValue) {
		Button button = new Button(context);
		button.setAllCaps(false);
		button.setText(textId);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListner != null) {
					// Sends "1" or "2" depending on the button.
					mListner.onTextAlignButtodClicked(alignValue);
				}
			}
		});
		return button;
	}

	// position of the size saved for this user and book, the first step when none is saved
	private int getSavedFontSizeIndex(Context context) {
		try {
			// For user 42 and book 7 the key is "42_7_font_size".
			String key = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_font_size";
			String saved = Utils.getSharedPreferenceStringValue(context, "setting_panel_pref", key, FONT_SIZES[0]);
			int index = Arrays.asList(FONT_SIZES).indexOf(saved);
			// A saved value that is not one of the five keys gives indexOf -1, which maps to the
			// first step.
			return index < 0 ? 0 : index;
		} catch (NullPointerException e) {
			// no book open yet
			return 0;
		}
	}
}
