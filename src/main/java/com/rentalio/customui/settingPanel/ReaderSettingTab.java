/*
 * Builds the reader settings panel, which offers a day, night or sepia page theme, a scroll-mode
 * switch and a reset action, and reports each choice to an IEpubSettingPanelListner. The
 * four-argument constructor inflates the layout and wires the views in a fixed order: the mode
 * buttons, then the scroll switch, then the theme backgrounds. The saved choices are read from the
 * "setting_panel_pref" shared preferences under keys built from the user ID and book ID. Button
 * backgrounds are swapped here on each click, but the new setting itself is only passed on to the
 * listener.
 */
package com.rentalio.customui.settingPanel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

/**
 * This class shows the reader setting panel view.
 *
 */

public class ReaderSettingTab extends FrameLayout implements View.OnClickListener {

    private Button switch_btn_left, switch_btn_right;
    private Context mContext = null;
    private int mResId = 0;
    private LinearLayout ll_mode_panel,ll_reader_main_panel;
    private TextView tv_mode_txt;
    private TextView tv_night_mode, tv_sepia_mode, tv_day_mode;
    /**
     * Rounded backgrounds drawn with a border width of 2, used to mark the active theme button;
     * they are built in setThemeToView and reused by onClick.
     */
    private GradientDrawable selectedNightModeBtn, selectedDayModeBtn, selectedSepiaModeBtn;
    /**
     * Same fill colours as the selected set but with a border width of 0, so only the active theme
     * button shows a border.
     */
    private GradientDrawable unselectedNightModeBtn, unselectedDayModeBtn, unselectedSepiaModeBtn;
    private LinearLayout mScrollLayout;
    private SwitchCompat switch_scroll_mode;
    /**
     * Receives theme and scroll changes; when it is null, theme clicks change nothing, not even
     * the button backgrounds.
     */
    private IEpubSettingPanelListner epubSettingPanelListner = null;
    private GradientDrawable roundedJustifyBtn;
    private TextView tv_reset_setting;
    private TextView tv_scroll_view_txt;
    /**
     * Set to true just before the scroll switch is checked programmatically, so that the first
     * change callback is swallowed instead of being reported as a user action.
     */
    private  boolean isFromIntialization;
    private boolean isMobile;
    private ThemeUserSettingVo themeUserSettingVo;

    public ReaderSettingTab(@NonNull Context context) {
        super(context);
    }


    public ReaderSettingTab(Context context,int resId) {
        super(context);
        mContext = context;
        mResId = resId;
    }

    public ReaderSettingTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderSettingTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates and wires the panel; mContext must be assigned before
     * initializeContext because initView reads resources through it.
     */
    public ReaderSettingTab(Context context, IEpubSettingPanelListner epubSettingPanelListnerValue, ThemeUserSettingVo themeUserSettingVo, boolean isMobile) {
        super(context);

        this.isMobile = isMobile;
        epubSettingPanelListner = epubSettingPanelListnerValue;
        mContext = context;
        initializeContext(context, R.layout.reader_settings_panel,themeUserSettingVo);
    }

    /**
     * This method will initialize context specific views.
     *
     * @param context
     * @param resId
     */
    public void initializeContext(Context context, int resId, ThemeUserSettingVo themeUserSettingVo) {

        // Attaching to this FrameLayout (third argument true) lets initView find the children with
        // findViewById on the panel itself.
        View view = LayoutInflater.from(context).inflate(resId, this,
                true);

        initView(view,themeUserSettingVo);
    }

    private void initView(View view, ThemeUserSettingVo themeUserSettingVo) {

        ll_reader_main_panel = findViewById(R.id.ll_reader_main_panel);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins((int)mContext.getResources().getDimension(R.dimen.setting_left_right_margin),(int)mContext.getResources().getDimension(R.dimen.reader_setting_margin_from_top),(int)mContext.getResources().getDimension(R.dimen.setting_left_right_margin),0);
        ll_reader_main_panel.setLayoutParams(layoutParams);
        mScrollLayout = (LinearLayout) findViewById(R.id.scroll_layout);
        mScrollLayout.setVisibility(VISIBLE);

        // modeSetting must run before setThemeToView, which sets backgrounds on the three theme
        // views that modeSetting looks up.
        modeSetting(view);
        scrollModeSetting(view);
        setTypefacesInViews();
        setTextInViews();
        setThemeToView(themeUserSettingVo);

        // The reset view is looked up after the theme is applied; onClick identifies it by
        // reference, so this lookup must happen before any click can arrive.
        tv_reset_setting = (TextView) findViewById(R.id.tv_reset_setting);
        tv_reset_setting.setOnClickListener(this);
        tv_reset_setting.setTextColor(Color.RED);


    }

    private void setThemeToView(ThemeUserSettingVo themeSettingVo) {

        // The key is scoped to both user and book: for user "u1" and book 42 it becomes
        // "u1_42_day_night_mode", so each book keeps its own theme.
        String player_theem_preference_value = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_" + "day_night_mode";
        // Falls back to "Day" when nothing is stored; any value other than "nightMode" or "Sepia"
        // ends up in the day branch below.
        String playerTheme = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", player_theem_preference_value, "Day");

        selectedNightModeBtn = Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f}, 2,
                Color.parseColor("#065c87"));
        selectedDayModeBtn = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f}, 2,
                Color.parseColor("#065c87"));
        selectedSepiaModeBtn = Utils.getRectAngleDrawable(Color.parseColor("#ffefc4"),
                new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f}, 2,
                Color.parseColor("#065c87"));

        unselectedNightModeBtn = Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f}, 0,
                getResources().getColor(R.color.light_grey));
        unselectedDayModeBtn = Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f}, 0,
                getResources().getColor(R.color.light_grey));
        unselectedSepiaModeBtn = Utils.getRectAngleDrawable(Color.parseColor("#ffefc4"),
                new float[]{8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f}, 0,
                getResources().getColor(R.color.light_grey));

        // Exactly one of the three buttons gets its selected (bordered) drawable, matching the
        // stored theme.
        if (playerTheme.equals("nightMode")) {
            tv_night_mode.setBackground(selectedNightModeBtn);
            tv_day_mode.setBackground(unselectedDayModeBtn);
            tv_sepia_mode.setBackground(unselectedSepiaModeBtn);
        } else if (playerTheme.equals("Sepia")) {

            tv_night_mode.setBackground(unselectedNightModeBtn);
            tv_day_mode.setBackground(unselectedDayModeBtn);
            tv_sepia_mode.setBackground(selectedSepiaModeBtn);

        } else {
            tv_night_mode.setBackground(unselectedNightModeBtn);
            tv_day_mode.setBackground(selectedDayModeBtn);
            tv_sepia_mode.setBackground(unselectedSepiaModeBtn);

        }
        // Text colours are fixed per button and do not depend on which theme is selected.
        tv_night_mode.setTextColor(Color.parseColor("#fefefe"));
        tv_day_mode.setTextColor(Color.parseColor("#333333"));
        tv_sepia_mode.setTextColor(Color.parseColor("#804715"));

    }

    private void scrollModeSetting(View view) {

        // The order of these state sets matches the colour arrays below: index 0 is unchecked and
        // index 1 is checked.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] thumbColorsTrue = new int[]{Color.WHITE,
                mContext.getResources().getColor(R.color.kitaboo_main_color)};

        int[] thumbColorsFalse = new int[]{Color.GRAY, mContext.getResources().getColor(R.color.transparent_kitaboo_main_color)};

        switch_scroll_mode = (SwitchCompat) view.findViewById(R.id.scroll_mode);

        // The thumb is tinted white when off and the main colour when on; the track below uses
        // gray and the transparent main colour.
        DrawableCompat.setTintList(DrawableCompat.wrap(switch_scroll_mode.getThumbDrawable()), new ColorStateList(states, thumbColorsTrue));

        DrawableCompat.setTintList(DrawableCompat.wrap(switch_scroll_mode.getTrackDrawable()), new ColorStateList(states, thumbColorsFalse));

        switch_scroll_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A programmatic setChecked(true) during setup clears the flag here and returns
                // without calling the listener; every later toggle is forwarded.
                if (!isFromIntialization) {
                    if (isChecked) {
                        if (epubSettingPanelListner != null) {
                            epubSettingPanelListner.onScrollmodePressed(true);
                        }
                    } else {

                        if (epubSettingPanelListner != null) {
                            epubSettingPanelListner.onScrollmodePressed(false);
                        }
                    }
                } else {
                    isFromIntialization = false;
                }
            }
        });

        // Same user and book scoping as the theme key, with the suffix "scroll_mode_H_V".
        String scrollModePreferenceKey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_" + "scroll_mode_H_V";
        String scrollModeValue = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", scrollModePreferenceKey, "HORIZONTAL");

        // Any stored value other than "HORIZONTAL", compared ignoring case, is shown as scroll
        // mode on.
        if(scrollModeValue.equalsIgnoreCase("HORIZONTAL")){
            // No suppression is needed here because the switch starts unchecked, so
            // setChecked(false) does not fire the listener.
            isFromIntialization = false;
            switch_scroll_mode.setChecked(false);
        }else{
            // The flag must be set before setChecked(true), because that call fires the listener
            // synchronously and would otherwise report a change the user never made.
            isFromIntialization = true;
            switch_scroll_mode.setChecked(true);
        }


    }


    private void modeSetting(View view) {

        ll_mode_panel = (LinearLayout) findViewById(R.id.ll_mode_panel);

        // The mode row gets 9 px of top and bottom padding on mobile and none otherwise.
        if(isMobile){
            ll_mode_panel.setPadding(0, 9, 0, 9);
        }else{
            ll_mode_panel.setPadding(0, 0, 0, 0);
        }

        tv_mode_txt = (TextView) view.findViewById(R.id.tv_mode_txt);
        tv_night_mode = (TextView) view.findViewById(R.id.tv_night_mode);
        tv_day_mode = (TextView) view.findViewById(R.id.tv_day_mode);
        tv_sepia_mode = (TextView) view.findViewById(R.id.tv_sepia_mode);

        // The padding values are raw pixels, not dp, so their on-screen size varies with screen
        // density.
        tv_night_mode.setPadding(0, 5, 0, 15);
        tv_day_mode.setPadding(0, 5, 0, 15);
        tv_sepia_mode.setPadding(0, 5, 0, 15);
        tv_mode_txt.setTextColor(Color.parseColor("#333333"));

        tv_night_mode.setOnClickListener(this);
        tv_day_mode.setOnClickListener(this);
        tv_sepia_mode.setOnClickListener(this);

    }

   @Override
    public void onClick(View v) {

       // Each branch compares view references rather than IDs; the selected drawable moves to the
       // clicked button only after the listener has been notified.
       if (v == tv_night_mode) {
           if (epubSettingPanelListner != null) {
               epubSettingPanelListner.onNightmodePressed(true);
               tv_night_mode.setBackground(selectedNightModeBtn);
               tv_day_mode.setBackground(unselectedDayModeBtn);
               tv_sepia_mode.setBackground(unselectedSepiaModeBtn);
           }

       } else if(v == tv_day_mode){
           // The day button reports onSepiaModeClicked(false) rather than a dedicated day
           // callback.
           if (epubSettingPanelListner != null) {
               epubSettingPanelListner.onSepiaModeClicked(false);
               tv_night_mode.setBackground(unselectedNightModeBtn);
               tv_day_mode.setBackground(selectedDayModeBtn);
               tv_sepia_mode.setBackground(unselectedSepiaModeBtn);
           }
       }else if( v == tv_sepia_mode){
           if (epubSettingPanelListner != null) {
               epubSettingPanelListner.onSepiaModeClicked(true);

               tv_night_mode.setBackground(unselectedNightModeBtn);
               tv_day_mode.setBackground(unselectedDayModeBtn);
               tv_sepia_mode.setBackground(selectedSepiaModeBtn);

           }

       }else if(v == tv_reset_setting){
           // Reset reports day mode and horizontal scrolling, then unchecks the switch; if the
           // switch was on, its change listener also fires and reports onScrollmodePressed(false)
           // a second time.
           if (epubSettingPanelListner != null) {
               epubSettingPanelListner.onSepiaModeClicked(false);
               tv_night_mode.setBackground(unselectedNightModeBtn);
               tv_day_mode.setBackground(selectedDayModeBtn);
               tv_sepia_mode.setBackground(unselectedSepiaModeBtn);
           }
           if (epubSettingPanelListner != null) {
               epubSettingPanelListner.onScrollmodePressed(false);
           }
           // This runs even when no listener is set, so the switch is cleared even though the
           // theme buttons keep their current backgrounds.
           switch_scroll_mode.setChecked(false);
       }
    }

    private void setTypefacesInViews() {

    }

    private void setTextInViews() {

    }

}
