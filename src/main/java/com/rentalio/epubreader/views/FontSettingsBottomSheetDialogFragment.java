/*
 * Shows a bottom-sheet panel of reader display settings: day/night mode, a four-step font size,
 * font family and text alignment. setupDialog inflates the layout, reads the saved mode and size
 * keys from the default shared preferences and hooks the sheet's hide callback. It then has
 * initViews bind every control and call setupSettingLayout, which paints colours, button states
 * and the size label from the mode and fontSize fields. onClick updates those fields, repaints
 * where needed and forwards each action to the listener set through setOnActionClickListener; the
 * fragment itself writes no preferences.
 */
package com.rentalio.epubreader.views;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalio.commons.renderClient.action.FONT;
import com.rentalio.commons.renderClient.action.TEXT_ALIGNMENT;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

public class FontSettingsBottomSheetDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    private static final String SMALL_FONT = "smallFont";
    private static final String DAY_MODE = "Day";
    private static final String NIGHT_MODE = "Night";
    private TextView mDayMode;
    private TextView mNightMode;
    private TextView mFontIncrease;
    private TextView mFontDecrease;
    private TextView mFontPercent;
    private TextView mResetLayout;
    private TextView mModeHeader;
    private TextView mSettingsHeader;
    private Dialog mDialog;
    /**
     * Current size step in the range 1..4, where 1 is "xSmallFont" and 4 is "largeFont"; the label
     * shows step times 50, so 1 gives 50% and 4 gives 200%. setupSettingLayout overwrites the
     * initial value from fontSize before it is used.
     */
    private int mFontSizeState = 3;
    private LinearLayout mActionLayout;
    private RelativeLayout mSettingLayout;
    private CoordinatorLayout.Behavior mBehavior;
    /**
     * Compared case-insensitively with "Day"; any other value, not only "Night", selects the night
     * palette in setupSettingLayout.
     */
    private String mode;
    /**
     * Size key such as "mediumFont", kept in step with mFontSizeState so that a repaint after a
     * mode change recomputes the same step.
     */
    private String fontSize;
    private OnFontSettingsActionsListeners listener;
    private TextView fontAndada;
    private TextView fontLato;
    private TextView fontLora;
    private TextView fontRaleway;
    private TextView leftAlign;
    private TextView centerAlign;
    private TextView rightAlign;
    private View mActionLayoutDivider;
    private SharedPreferences pref;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.font_settings, null);
        dialog.setContentView(contentView);
        this.mDialog = dialog;
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The cast relies on the dialog being the BottomSheetDialog returned by onCreateDialog,
        // which places the content inside a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        mBehavior = params.getBehavior();
        if (mBehavior != null && mBehavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) mBehavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
        // When the keys are absent the panel starts in "Day" mode at "smallFont", which
        // getProgress turns into step 2 (100%).
        mode = pref.getString("day_night_mode", DAY_MODE);
        fontSize = pref.getString("font_size", SMALL_FONT);

        // Runs after mode and fontSize are read, since setupSettingLayout, called from initViews,
        // depends on both.
        initViews();
    }

    /**
     * Dismisses the fragment once the user drags the sheet fully hidden, so no invisible dialog
     * stays attached.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    /**
     * Looks up every control in mDialog and registers this fragment as click handler for all
     * buttons but not for the headers or the percent label. Painting waits until every field is
     * assigned, and the font family and alignment buttons then get fixed backgrounds that do not
     * depend on the current mode or selection.
     */
    private void initViews() {

        mModeHeader = (TextView) mDialog.findViewById(R.id.modeTitle);
        mDayMode = (TextView) mDialog.findViewById(R.id.dayMode);
        mDayMode.setOnClickListener(this);
        mNightMode = (TextView) mDialog.findViewById(R.id.nightMode);
        mNightMode.setOnClickListener(this);
        mFontIncrease = (TextView) mDialog.findViewById(R.id.increaseFont);
        mFontIncrease.setOnClickListener(this);
        mFontDecrease = (TextView) mDialog.findViewById(R.id.decreaseFont);
        mFontDecrease.setOnClickListener(this);
        mFontPercent = (TextView) mDialog.findViewById(R.id.font);
        mResetLayout = (TextView) mDialog.findViewById(R.id.resetLayout);
        mResetLayout.setOnClickListener(this);
        mActionLayout = (LinearLayout) mDialog.findViewById(R.id.actionLayout);
        mSettingLayout = (RelativeLayout) mDialog.findViewById(R.id.settingLayout);
        mSettingsHeader = (TextView) mDialog.findViewById(R.id.header);
        mActionLayoutDivider = mDialog.findViewById(R.id.headerDivider);
        fontAndada = (TextView) mDialog.findViewById(R.id.font_1);
        fontLato = (TextView) mDialog.findViewById(R.id.font_2);
        fontLora = (TextView) mDialog.findViewById(R.id.font_3);
        fontRaleway = (TextView) mDialog.findViewById(R.id.font_4);
        leftAlign = (TextView) mDialog.findViewById(R.id.left_align);
        centerAlign = (TextView) mDialog.findViewById(R.id.center_align);
        rightAlign = (TextView) mDialog.findViewById(R.id.right_align);

        fontAndada.setOnClickListener(this);
        fontLato.setOnClickListener(this);
        fontLora.setOnClickListener(this);
        fontRaleway.setOnClickListener(this);
        leftAlign.setOnClickListener(this);
        centerAlign.setOnClickListener(this);
        rightAlign.setOnClickListener(this);

        setupSettingLayout();

        // Consume touches so they don't reach views behind the settings panel
        mSettingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The eight radii give each of the four corners an x and y radius of 8; all seven family
        // and alignment buttons get the same white fill and theme-coloured border of width 2.
        fontAndada.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        fontLato.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        fontLora.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        fontRaleway.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        leftAlign.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        centerAlign.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        rightAlign.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
    }

    /**
     * Repaints the panel from mode and fontSize on open, on a mode click and on reset; size clicks
     * patch the buttons directly and do not come here.
     */
    private void setupSettingLayout() {
        mDayMode.setTextColor(getResources().getColor(R.color.font_text));
        mFontIncrease.setTextColor(getResources().getColor(R.color.font_text));
        mFontDecrease.setTextColor(getResources().getColor(R.color.font_text));
        mFontDecrease.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, getResources().getColor(R.color.font_border)));
        mFontIncrease.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                2, getResources().getColor(R.color.font_border)));
        mNightMode.setTextColor(getResources().getColor(R.color.night_font_text));

        // For example "largeFont" gives step 4 and disables only the increase button. This method
        // only disables and never re-enables either button, so callers that move away from an end
        // step must restore the buttons themselves.
        mFontSizeState = getProgress(fontSize);
        if (mFontSizeState == 1) {
            mFontDecrease.setEnabled(false);
            mFontDecrease.setAlpha(0.5f);
            mFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        } else if (mFontSizeState == 4) {
            mFontIncrease.setEnabled(false);
            mFontIncrease.setAlpha(0.5f);
            mFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        }
        // String concatenation of the step times 50, e.g. step 3 gives "150%".
        mFontPercent.setText(mFontSizeState * 50 + "%");


        // The selected mode's button gets the theme-coloured border and the other gets border
        // colour 0; the fill stays white for day and black for night in both branches.
        if (mode.equalsIgnoreCase(DAY_MODE)) {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.actionlayout_background));
            mSettingsHeader.setTextColor(getResources().getColor(R.color.font_text));
            mFontPercent.setTextColor(getResources().getColor(R.color.font_text));
            mModeHeader.setTextColor(getResources().getColor(R.color.font_text));
            mActionLayoutDivider.setBackgroundColor(getResources().getColor(R.color.font_text));
            mResetLayout.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.resetLayout_background));
            mDayMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                    2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
            mNightMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                    2, 0));
        } else {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.night_actionlayout_background));
            mSettingsHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mFontPercent.setTextColor(getResources().getColor(R.color.night_font_text));
            mModeHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mActionLayoutDivider.setBackgroundColor(getResources().getColor(R.color.night_font_text));
            mResetLayout.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.night_resetLayout_background));
            mDayMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                    2, 0));
            mNightMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8},
                    2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        }
    }

    /**
     * Maps a size key case-insensitively to a step; any key it does not know falls back to 2, the
     * same step as the "smallFont" default.
     */
    private int getProgress(String size) {
        if (size.equalsIgnoreCase("xSmallFont")) {
            return 1;
        } else if (size.equalsIgnoreCase(SMALL_FONT)) {
            return 2;
        } else if (size.equalsIgnoreCase("mediumFont")) {
            return 3;
        } else if (size.equalsIgnoreCase("largeFont")) {
            return 4;
        }
        return 2;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returning a BottomSheetDialog is what gives setupDialog the CoordinatorLayout parent and
        // BottomSheetBehavior it looks for.
        return new BottomSheetDialog(getContext(), getTheme());
    }

    /**
     * Matches the clicked view by identity against the bound fields. Mode and reset clicks notify
     * the listener before repainting, while size clicks update state and the label first and pass
     * the new step afterwards.
     */
    @Override
    public void onClick(View view) {
        if (view == mResetLayout) {
            if (listener != null) {
                listener.onResetFontSettingsClicked();
            }
            // Restores the local defaults without re-reading preferences. Both size buttons are
            // re-enabled first because setupSettingLayout can only disable them: "smallFont"
            // becomes step 2 and the label shows 100% with both buttons active.
            mode = DAY_MODE;
            fontSize = SMALL_FONT;

            mFontDecrease.setEnabled(true);
            mFontDecrease.setAlpha(1.0f);
            mFontDecrease.setTextColor(getResources().getColor(R.color.font_color));
            mFontIncrease.setEnabled(true);
            mFontIncrease.setAlpha(1.0f);
            mFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
            setupSettingLayout();
        } else if (view == mDayMode) {
            if (listener != null) {
                listener.onDayModeClicked();
            }
            mode = DAY_MODE;
            setupSettingLayout();
        } else if (view == mNightMode) {
            if (listener != null) {
                listener.onNightModeClicked();
            }
            mode = NIGHT_MODE;
            setupSettingLayout();
        } else if (view == mFontDecrease) {
            // No lower bound check is needed here because the button is disabled on reaching 1.
            // Example: 2 becomes 1, decrease is disabled, the label shows 50% and the listener
            // receives 1. Increase is always re-enabled, since any step below 4 can grow.
            mFontSizeState--;
            if (mFontSizeState == 1) {
                mFontDecrease.setEnabled(false);
                mFontDecrease.setAlpha(0.5f);
                mFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
            }
            mFontIncrease.setEnabled(true);
            mFontIncrease.setAlpha(1.0f);
            mFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
            // Keeping fontSize in sync matters because a later mode click calls
            // setupSettingLayout, which rebuilds the step from fontSize.
            fontSize = getFontClass(mFontSizeState);
            mFontPercent.setText(mFontSizeState * 50 + "%");
            if (listener != null) {
                listener.onChangeFontClicked(mFontSizeState);
            }
        } else if (view == mFontIncrease) {
            // Mirrors the decrease branch: 3 becomes 4, increase is disabled, the label shows 200%
            // and the listener receives 4.
            mFontSizeState++;
            if (mFontSizeState == 4) {
                mFontIncrease.setEnabled(false);
                mFontIncrease.setAlpha(0.5f);
                mFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
            }
            mFontDecrease.setEnabled(true);
            mFontDecrease.setAlpha(1.0f);
            mFontDecrease.setTextColor(getResources().getColor(R.color.font_text));
            fontSize = getFontClass(mFontSizeState);
            mFontPercent.setText(mFontSizeState * 50 + "%");
            if (listener != null) {
                listener.onChangeFontClicked(mFontSizeState);
            }
        } else if (view == fontAndada) {
            if (listener != null) {
                listener.onChangeFontFamilyClicked(FONT.ANDADA);
            }
        } else if (view == fontLato) {
            if (listener != null) {
                listener.onChangeFontFamilyClicked(FONT.LATO);
            }
        } else if (view == fontLora) {
            if (listener != null) {
                listener.onChangeFontFamilyClicked(FONT.LORA);
            }
        } else if (view == fontRaleway) {
            if (listener != null) {
                listener.onChangeFontFamilyClicked(FONT.RALEWAY);
            }
        } else if (view == leftAlign) {
            if (listener != null) {
                listener.onChangeTextAlignmentClicked(TEXT_ALIGNMENT.LEFT);
            }
        } else if (view == centerAlign) {
            if (listener != null) {
                listener.onChangeTextAlignmentClicked(TEXT_ALIGNMENT.CENTER);
            }
        } else if (view == rightAlign) {
            if (listener != null) {
                listener.onChangeTextAlignmentClicked(TEXT_ALIGNMENT.RIGHT);
            }
        }
    }

    /**
     * May stay unset or be set to null; every callback site checks for null before calling it.
     */
    public void setOnActionClickListener(OnFontSettingsActionsListeners listener) {
        this.listener = listener;
    }

    /**
     * Receives the reader actions chosen in the panel; onChangeFontClicked gets the step 1..4, not
     * a percentage or a size key.
     */
    public interface OnFontSettingsActionsListeners {
        void onDayModeClicked();

        void onNightModeClicked();

        void onChangeFontClicked(int fontsize);

        void onResetFontSettingsClicked();

        void onChangeFontFamilyClicked(FONT font);

        void onChangeTextAlignmentClicked(TEXT_ALIGNMENT textAlignment);
    }

    /**
     * Inverse of getProgress for steps 1..4; any other index falls back to "smallFont".
     */
    private String getFontClass(int index) {
        if (index == 1) {
            return "xSmallFont";
        } else if (index == 2) {
            return SMALL_FONT;
        } else if (index == 3) {
            return "mediumFont";
        } else if (index == 4) {
            return "largeFont";
        }
        return SMALL_FONT;
    }

}
