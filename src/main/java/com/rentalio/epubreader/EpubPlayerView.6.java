package com.rentalio.epubreader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.utils.ThemeConfiguration;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.customview.IconDrawable;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.PullToRefreshBase;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import com.rentalio.renderer.utility.Utility;

/**
 * This fragment hosts the reader web view, the floating menu with its settings, search and home
 * buttons, and the settings popup that stores day/night mode, scroll direction and font size in
 * preferences.
 */
public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick,
        HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener,
        NavigationAndRefreshListener, ITouchCallBack, OnPagination, DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

    private OnPlayerEventsListener playerEventsListener;

    private EpubWebView webView;
    private PullToRefreshWebView2 pullRefreshWebView;
    private Context mcontext;
    private PopupWindow popupWindow;
    private boolean isday;
    private boolean isHrmode;
    private SharedPreferences pref;
    private ThemeUserSettingVo themeUserSettingVo;
    private SeekBar mSetFontSize;
    private FloatingActionButton mFloatingbtn, mSearchFloatingbtn, mSettingsbtn, mHomeFloatingbtn;
    private JavaScriptExecutor engine;
    private Animation fab_open, fab_close;
    private Boolean isFabOpen;
    IconDrawable menuDrawable;

    private boolean scrollMode;
    private TextView mDayMode, mNightMode, mFontPercent, mFontDecrease, mFontIncrease,
            mResetLayout, mSettingsHeader, mModeHeader;

    private RelativeLayout mActionLayout;
    private View mActionLayoutDivider;
    private int mFontSizeState;
    private SwitchCompat mNightSwitchCompat, mPageSwitchCompact;
    private LinearLayout mParentContainer;
    private HighlightVO mCurrHighlightVO;
    private boolean noteClicked;


    /* Method Start : To handle the background color as well font size as per day night mode .
     *
     * */

    private void setUPSettingLayout() {
        mDayMode.setTextColor(getResources().getColor(R.color.font_text));
        mFontIncrease.setTextColor(getResources().getColor(R.color.font_text));
        mFontDecrease.setTextColor(getResources().getColor(R.color.font_text));
        mFontDecrease.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));
        mFontIncrease.setBackgroundDrawable(Utils.getRectAngleDrawable(getResources().getColor(R.color.font_background),
                new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, getResources().getColor(R.color.font_border)));

        mNightMode.setTextColor(getResources().getColor(R.color.night_font_text));
        // A missing preference counts as "Day". The check ignores case, and any value other than
        // "Day" takes the night branch.
        String viewMode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode", "Day");
        // The stored font-size name becomes a state number that drives both the button limits and
        // the label. For example, state 3 shows "150%" and state 1 shows "50%".
        mFontSizeState = getprogress(Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "font_size", "smallFont"));
        // At state 1 only decrease is disabled, and at state 4 only increase is. Any other state
        // leaves both buttons as set above.
        if (mFontSizeState == 1) {
            mFontDecrease.setEnabled(false);
            mFontDecrease.setAlpha((float) 0.5);
            mFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        } else if (mFontSizeState == 4) {
            mFontIncrease.setEnabled(false);
            mFontIncrease.setAlpha((float) 0.5);
            mFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
        }
        mFontPercent.setText(50 * mFontSizeState + "%");
        if (viewMode.equalsIgnoreCase("Day")) {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.actionlayout_background));
            mSettingsHeader.setTextColor(getResources().getColor(R.color.font_text));
            mFontPercent.setTextColor(getResources().getColor(R.color.font_text));
            mModeHeader.setTextColor(getResources().getColor(R.color.font_text));
            mActionLayoutDivider.setBackgroundColor(getResources().getColor(R.color.font_text));
            mResetLayout.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.resetLayout_background));
            // The selected mode box gets a border in the theme's selected colour. The other box
            // gets border colour 0, which is fully transparent, so only one box looks selected.
            mDayMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
            mNightMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, 0));
        } else {
            mActionLayout.setBackgroundColor(getResources().getColor(R.color.night_actionlayout_background));
            mSettingsHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mFontPercent.setTextColor(getResources().getColor(R.color.night_font_text));
            mModeHeader.setTextColor(getResources().getColor(R.color.night_font_text));
            mActionLayoutDivider.setBackgroundColor(getResources().getColor(R.color.night_font_text));
            mResetLayout.setTextColor(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background()));
            mResetLayout.setBackgroundColor(getResources().getColor(R.color.night_resetLayout_background));
            mDayMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#ffffff"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, 0));
            mNightMode.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#000000"),
                    new float[]{8, 8, 8, 8, 8, 8, 8, 8}, 2, Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
        }
        // The menu button tint depends on the same mode, so it is refreshed together with the
        // panel.
        setUpMenuFloatingButton();
    }
    /* Method Ends : To handle the background color as well font size as per day night mode .
     *
     * */


    /* Method Start : To open the menu view with different options .
     *
     * */
    private void animateFAB() {
        // isFabOpen is a Boolean, so it must be assigned before the first call. Unboxing null here
        // would throw.
        if (isFabOpen) {
            closeFloatingButtons();

        } else if (mFloatingbtn != null) {
            // Any media playback is stopped before the menu opens.
            stopAudioVideo();
            mFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_selected_background())));
            mFloatingbtn.setAlpha(1);
            mFloatingbtn.setImageDrawable(menuDrawable.colorRes(R.color.white).sizeDp(24));
            mSettingsbtn.show();
            mSearchFloatingbtn.show();
            mHomeFloatingbtn.show();
            // The main button starts at 70% scale and bounces back to full size over 300 ms.
            mFloatingbtn.setScaleY((float) 0.7);
            mFloatingbtn.setScaleX((float) 0.7);
            mFloatingbtn.animate()
                    .scaleX((float) 1.0).scaleY((float) 1.0)
                    .setDuration(300)
                    .setInterpolator(new BounceInterpolator());


            // Each open replaces the listener on the shared fab_open animation. The same animation
            // instance is started on all three buttons.
            fab_open.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSettingsbtn.setScaleX((float) 0.8);
                    mSettingsbtn.setScaleY((float) 0.8);
                    mSearchFloatingbtn.setScaleX((float) 0.8);
                    mSearchFloatingbtn.setScaleY((float) 0.8);
                    mHomeFloatingbtn.setScaleX((float) 0.8);
                    mHomeFloatingbtn.setScaleY((float) 0.8);
                    mSettingsbtn.animate()
                            .scaleX((float) 1.0).scaleY((float) 1.0)
                            .setDuration(300)
                            .setInterpolator(new BounceInterpolator());
                    mSearchFloatingbtn.animate()
                            .scaleX((float) 1.0).scaleY((float) 1.0)
                            .setDuration(300)
                            .setInterpolator(new BounceInterpolator());
                    mHomeFloatingbtn.animate()
                            .scaleX((float) 1.0).scaleY((float) 1.0)
                            .setDuration(300)
                            .setInterpolator(new BounceInterpolator());
                    // The buttons become clickable only after the open animation ends, so they
                    // cannot be tapped mid-animation.
                    mSettingsbtn.setClickable(true);
                    mHomeFloatingbtn.setClickable(true);
                    mSearchFloatingbtn.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mSettingsbtn.startAnimation(fab_open);
            mSearchFloatingbtn.startAnimation(fab_open);
            mHomeFloatingbtn.startAnimation(fab_open);
            // The flag flips as soon as the open animation starts, not when it ends. A second tap
            // during the animation therefore takes the close path.
            isFabOpen = true;
        }


    }

    private void closeFloatingButtons() {
        mFloatingbtn.setScaleY((float) 0.7);
        mFloatingbtn.setScaleX((float) 0.7);
        mFloatingbtn.animate()
                .scaleX((float) 1.0).scaleY((float) 1.0)
                .setDuration(300)
                .setInterpolator(new BounceInterpolator());
        fab_close.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The buttons are hidden and made non-clickable only when the close animation
                // finishes. Until then they stay visible while animating out.
                mSettingsbtn.setVisibility(FloatingActionButton.INVISIBLE);
                mSearchFloatingbtn.setVisibility(FloatingActionButton.INVISIBLE);
                mHomeFloatingbtn.setVisibility(FloatingActionButton.INVISIBLE);
                mSettingsbtn.setClickable(false);
                mHomeFloatingbtn.setClickable(false);
                mSearchFloatingbtn.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mSettingsbtn.startAnimation(fab_close);
        mSearchFloatingbtn.startAnimation(fab_close);
        mHomeFloatingbtn.startAnimation(fab_close);
        isFabOpen = false;
        // This puts the main button back to its idle look for the current day/night mode after
        // closing.
        setUpMenuFloatingButton();
    }

    /**
     * This sets the idle look of the main menu button at half alpha. In "Day" it uses the theme
     * icon tint with a white icon. In any other mode it uses a white tint with a black icon.
     */
    public void setUpMenuFloatingButton() {
        String viewMode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode", "Day");
        if (viewMode.equalsIgnoreCase("Day")) {
            mFloatingbtn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(ThemeConfiguration.getInstance().get_reader_icon_background())));
            mFloatingbtn.setAlpha((float) 0.5);

            mFloatingbtn.setImageDrawable(menuDrawable.colorRes(R.color.white).sizeDp(24));
        } else {
            mFloatingbtn.setBackgroundTintList(getResources().getColorStateList(R.color.white));
            mFloatingbtn.setAlpha((float) 0.5);
            mFloatingbtn.setImageDrawable(menuDrawable.colorRes(R.color.black).sizeDp(24));

        }
    }

    /**
     * @param view method for openeing the setting popup
     */
    private void openSettingPopup(View view) {
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.setting_popup, null);
        popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Together with the background drawable below, these settings let a touch outside the
        // popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), ""));
        mNightSwitchCompat = (SwitchCompat) layout.findViewById(R.id.nightTogglemode);
        mPageSwitchCompact = (SwitchCompat) layout.findViewById(R.id.pagetogglemode);
        mParentContainer = (LinearLayout) layout.findViewById(R.id.parent);

        GradientDrawable gd = new GradientDrawable();//create drawable
        gd.setColor(Color.WHITE);


        //switch compact color selector
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] thumbColors = new int[]{
                Color.WHITE,
                getResources().getColor(R.color.kitaboo_main_color)
        };
        int[] trackColors = new int[]{
                Color.GRAY,
                getResources().getColor(R.color.transparent_kitaboo_main_color)
        };

        DrawableCompat.setTintList(DrawableCompat.wrap(mNightSwitchCompat.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(mNightSwitchCompat.getTrackDrawable()), new ColorStateList(states, trackColors));

        DrawableCompat.setTintList(DrawableCompat.wrap(mPageSwitchCompact.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(mPageSwitchCompact.getTrackDrawable()), new ColorStateList(states, trackColors));

        // The border uses the user's theme colour when one is set, or the resource colour
        // otherwise. Color.parseColor throws if the stored string is not a valid colour.
        if (themeUserSettingVo != null) {
            gd.setStroke(1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor())); //border width and color
        } else {
            gd.setStroke(1, getResources().getColor(R.color.kitaboo_main_color)); //border width and color
        }
        // View.setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            mParentContainer.setBackgroundDrawable(gd);
        } else {
            mParentContainer.setBackground(gd);
        }
        //Set scroll mode and day night mode switches
        if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")) {
            mPageSwitchCompact.setChecked(false);
        } else {
            mPageSwitchCompact.setChecked(true);
        }
        if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "day_night_mode", "Day").equalsIgnoreCase("Night")) {
            mNightSwitchCompat.setChecked(true);
        } else {
            mNightSwitchCompat.setChecked(false);
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The listener is attached only after both switches have been set from the stored values,
        // so that setup does not fire it and rewrite the preferences.
        mNightSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    // commit() writes synchronously, so the new mode is stored before change() is
                    // called.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("day_night_mode", "Night");
                    editor.commit();
                    change("Night");
                    isday = false;
                    pullRefreshWebView.setBackgroundColor(Color.BLACK);
                } else {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("day_night_mode", "Day");
                    editor.commit();
                    change("Day");
                    isday = true;
                    pullRefreshWebView.setBackgroundColor(Color.WHITE);
                }
            }
        });
        mPageSwitchCompact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecked means horizontal paging, with pull-to-refresh turned off. Checked
                // means vertical scrolling, with pull-to-refresh at both ends.
                if (isChecked == false) {

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("vert_hori_type", "H_Scroll");
                    editor.commit();
                    isHrmode = true;
                    webView.setVerticleScrolling(false);
                    Utils.READER_ORIENTATION = 1;
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")) {
                    } else {
                    }

                    if (pref.getString("vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")) {
                    } else {
                    }
                    // The popup closes after a scroll-mode switch but stays open after a day/night
                    // switch.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("vert_hori_type", "V_Scroll");
                    editor.commit();
                    isHrmode = false;
                    Utils.READER_ORIENTATION = 1;
                    webView.setVerticleScrolling(true);
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        mSetFontSize = (SeekBar) layout.findViewById(R.id.seekfontsize);
        mSetFontSize.setProgressDrawable(getResources().getDrawable(
                R.drawable.progress_seek));
        mSetFontSize.setThumb(getResources().getDrawable(R.drawable.thumb));
        // A max of 3 gives four positions, 0 to 3. These map to smallFont, mediumFont, largeFont
        // and xlargeFont below.
        mSetFontSize.setMax(3);
        // Unlike the state above, the default here is "mediumFont" when no size is stored.
        mSetFontSize.setProgress(getprogress(pref.getString("font_size", "mediumFont")));
        mSetFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The size is read only when the drag stops, so the preference is written once per
                // drag rather than for every step. A position outside 0 to 3 falls back to
                // mediumFont.
                String fontsize = "mediumFont";
                switch (seekBar.getProgress()) {
                    case 0:
                        fontsize = "smallFont";
                        break;
                    case 1:
                        fontsize = "mediumFont";
                        break;
                    case 2:
                        fontsize = "largeFont";
                        break;
                    case 3:
                        fontsize = "xlargeFont";
                        break;
                    default:
                        fontsize = "mediumFont";
                        break;
                }
                if (playerEventsListener != null) {
                    playerEventsListener.settingPanelComponentHandling(mNightSwitchCompat, mPageSwitchCompact, mSetFontSize);
                }
                // The sticky update runs only in horizontal paging, outside scroll mode, on
                // non-mobile devices. Both orientations make the same call.
                if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll") && !scrollMode && !Utility.isDeviceTypeMobile(mcontext)) {
                    if (mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                    } else {
                        engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                    }
                }
                // The new font size is committed after the listener and the page script have run.
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("font_size", fontsize);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });


        // The showAsDropDown overload that takes a gravity exists only from KitKat. On older
        // versions the popup is built but not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            popupWindow.showAsDropDown(view, 0, 0, 5);
        }
    }
    public void clearHighlightSelection() {
        engine.run(JSUtils.buildMethodInvoke("clearSelection"));
        // The page selection is always cleared. The current highlight is kept while a note is
        // open, so the note flow can still use it.
        if (!noteClicked) {
            mCurrHighlightVO = null;
        }
    }
}
