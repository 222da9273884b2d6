package com.rentalio.kitaboocloud.sdkRenderer;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbar;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TOCEnterpriseViewEpub;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.TocView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tob.TOBView;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.toc.tor.TORView;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.database.datamodels.ContentVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PlayerActivity extends AppCompatActivity implements ThumbnailsListner, IServiceResponseListener, OnDialogOkActionListner,
        OnPlayerEventsListener, TocListner,
        OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, TOCEnterpriseView.TocItemClickListener, AssesmentControlListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback,
        AddTextAnnotationEventListener, ISharingSettingListner {

    private Renderer renderView;
    private boolean isActionBarVisible;
    private int actionbarBackGroundColor;
    private int actionBarItemColor;
    boolean isMobile;

    private long bookId;
    private long userID;
    private EBookType mReaderType;

    private KitabooActionbar topActionbar;
    private KitabooActionbar bottomActionbar;
    private boolean clickOnSearchiconFromHighlightPopup;
    HighlightActionView actionView;
    private Intent htmlIntent;
    private PopupWindow mInstructionPopup;
    private PageDetailsSeekBarHint seekBar;
    private TextView tvPageNumber;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    private KitabooSearchView mSearchview;

    private TocView toc;
    private ThemeUserSettingVo themeUserSettingVo;
    private DialogFragment mDialog;
    private ArrayList<TableOfContentVO> mTocdata;
    private ArrayList<UserChapterVO> mTorData;
    private IPage[] mLastPage;
    private String bookMode;


    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;

    @Override
    public View returnTabView(String TabName, TOCEnterpriseView.TocItemClickListener tocItemClickListener) {

        // Tabs are matched against the same localized strings that allTocData puts in the map, so
        // the two must stay in step. An unmatched name falls back to the TOC view.
        if (TabName.equals(getResources().getString(R.string.bottombar_toc))) {

            // Fixed-layout books get TOCEnterpriseView. Every other book type gets the Epub
            // variant.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                return (new TOCEnterpriseView(this, mTocdata, tocItemClickListener,
                        Utility.isDeviceTypeMobile(this), themeUserSettingVo));
            } else {
                return (new TOCEnterpriseViewEpub(this, mTocdata, tocItemClickListener,
                        Utility.isDeviceTypeMobile(this), themeUserSettingVo));
            }

        } else if (TabName.equals(getResources().getString(R.string.ugc_tab_bookmark))) {
            TOBView tobView = new TOBView(this);
            // Bookmarks are read from the database each time the tab view is built, so the tab
            // reflects the current user and book.
            tobView.setdata(this, DatabaseManager.getInstance(this).getAllBookMarkForToc(userID, bookId),
                    mReaderType, tocItemClickListener, this, Utility.isDeviceTypeMobile(this), themeUserSettingVo);
            return tobView;
        } else if (TabName.equals(getResources().getString(R.string.toc_tab_resource))) {
            return (new TORView(this, mTorData,
                    this, themeUserSettingVo));
        } else {
            return (new TOCEnterpriseView(this, mTocdata, tocItemClickListener,
                    Utility.isDeviceTypeMobile(this), themeUserSettingVo));
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("PlayerActivity", "onDestroy called");

        actionView = null;
        if (topActionbar != null) {
            topActionbar.removeAllActionBarItem();
        }

        // The service is stopped only when one is running and this activity holds the intent that
        // started it.
        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, PlayerActivity.this) && htmlIntent != null) {
            stopService(htmlIntent);
        }

        mLastPage = null;

        SDKManager.getInstance().destroy();

        AnalyticsManager.getInstance(this).destroy();
        textAnnotationKeyboardHeightProvider = null;
        finish();
        // super.onDestroy() runs last, after the shared SDK and analytics singletons are torn
        // down.
        super.onDestroy();
    }

    private void hideActionBar() {
        if (topActionbar != null) {
            // While the pen is active the top bar stays on screen. While an annotation is active
            // the bottom bar stays.
            if (!renderView.isPenActive()) {
                topActionbar.animate().translationY(-(topActionbar.getHeight()))
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
            if (!renderView.isAnnotationActive()) {
                hideBottomBar();
            }

            // An open search view is swapped back to the normal bar and cleared, so a later hide
            // does not repeat this.
            if (mSearchview != null) {
                com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
                replaceCustomBarwithActionBar();
                mSearchview = null;
            }
            // The flag is set to false even when the pen or annotation kept a bar on screen.
            isActionBarVisible = false;
        }
    }

    private void hideBottomBar() {
        if (bottomActionbar != null) {
            // Moving down by its own height takes the bar just below its resting position.
            bottomActionbar.animate().translationY(bottomActionbar.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    private void showBottomBar() {
        bottomActionbar.animate().translationY(0.0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animation.setDuration(700);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bottom bar starts INVISIBLE in setUpBottomBar and only becomes visible when
                // this animation ends.
                bottomActionbar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

        }).setInterpolator(new AccelerateInterpolator()).start();
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
        // The popup reference is cleared only when it was showing. A hidden popup is kept.
        if (mInstructionPopup != null && mInstructionPopup.isShowing()) {
            mInstructionPopup.dismiss();
            mInstructionPopup = null;
        }
    }

    private void showActionBar() {
        if (topActionbar != null) {
            topActionbar.animate().translationY(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animation.setDuration(700);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    topActionbar.setVisibility(View.VISIBLE);
                    // The search dialog is opened only after the top bar has finished sliding in.
                    if (clickOnSearchiconFromHighlightPopup) {
                        openSearchDialog();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            }).setInterpolator(new AccelerateInterpolator()).start();

            // The bottom bar is shown together with the top bar, so showing always brings back
            // both.
            showBottomBar();
            isActionBarVisible = true;
        }
    }

    private void showTableOfContent(View v) {

        android.app.FragmentTransaction ft;
        ft = getFragmentManager().beginTransaction();

        android.app.Fragment prev = getFragmentManager().findFragmentByTag("toc");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // If the TOC dialog is already showing, this call closes it instead, so the button toggles
        // the dialog.
        if (mDialog != null && mDialog.getDialog() != null) {
            if (mDialog.getDialog().isShowing()) {
                hideDialog();
            } else {
                toc = TocView.newInstance("toc", v, mReaderType, isMobile);
                toc.setitemclickListener(this);
                toc.setviewlistner(this);
                toc.setThemeColor(themeUserSettingVo);
                allTocData(toc);
                int[] is = setDilaoglayout();
                toc.setParams(is[0], is[1]);
                mDialog = toc;
                // The dialog is not shown while the activity is finishing, but mDialog still
                // refers to the new instance.
                if (!isFinishing()) {
                    mDialog.show(getSupportFragmentManager(), "toc");
                }
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
            }
        } else {
            toc = TocView.newInstance("toc", v, mReaderType, isMobile);
            toc.setitemclickListener(this);
            toc.setviewlistner(this);
            toc.setThemeColor(themeUserSettingVo);
            allTocData(toc);
            int[] is = setDilaoglayout();
            toc.setParams(is[0], is[1]);
            mDialog = toc;
            if (!isFinishing()) {
                mDialog.show(getSupportFragmentManager(), "toc");
            }
            overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
        }
        hideFragment();

    }

    private void allTocData(TocView toc2) {

        // LinkedHashMap keeps insertion order, which sets the tab order: TOC, Resources, Bookmarks
        // for fixed books, and TOC, Bookmarks otherwise. Each key equals its value.
        LinkedHashMap<String, String> hm = new LinkedHashMap<String, String>();

        if (mReaderType == EBookType.FIXEDKITABOO) {
            hm.put(getResources()
                            .getString(R.string.bottombar_toc),
                    getResources().getString(R.string.bottombar_toc));
            hm.put(getResources().getString(R.string.toc_tab_resource),
                    getResources().getString(R.string.toc_tab_resource));
            hm.put(getResources().getString(R.string.ugc_tab_bookmark),
                    getResources().getString(R.string.ugc_tab_bookmark));
        } else {
            hm.put(getResources()
                            .getString(R.string.bottombar_toc),
                    getResources().getString(R.string.bottombar_toc));
            hm.put(getResources().getString(R.string.ugc_tab_bookmark),
                    getResources().getString(R.string.ugc_tab_bookmark));
        }

        ContentVO contentData = new ContentVO();
        contentData.setContentVOs(hm);
        toc2.setData(contentData.getContentVOs());
    }

    /* Returns the TOC dialog width and height for the current device and orientation */
    public int[] setDilaoglayout() {
        int[] list = new int[2];
        // On phones the dialog fills the screen in both directions.
        if (isMobile) {
            list[0] = ViewGroup.LayoutParams.MATCH_PARENT;
            list[1] = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            int screenHeightTab = displaymetrics.heightPixels;
            int screenWidthTab = displaymetrics.widthPixels;
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape tablet uses half the width and three quarters of the height. On
                // 1920x1200 that is 960x900.
                list[0] = ((3 * screenWidthTab) / 6);
                list[1] = (((3 * screenHeightTab) / 4));
            } else {
                list[0] = ((2 * screenWidthTab) / 3);
                // Portrait tablet uses two thirds of the width. The height is h/2 + h/6, each part
                // truncated separately. On 1200x1920 that is 800x1280.
                list[1] = screenHeightTab / 2 + screenHeightTab / 6;
            }
        }
        return list;
    }

    /**
     * Set up BottomBar
     */
    private void setUpBottomBar() {
        bottomActionbar = (KitabooActionbar) findViewById(R.id.bottomActionbarid);
        // The bar stays hidden until showBottomBar completes its animation.
        bottomActionbar.setVisibility(View.INVISIBLE);
        if (isMobile) {
            setBottomActionbar(new KitabooActionItemView(this),
                    R.id.action_toc, "B", "b", actionBarItemColor, 3);
            // The seek bar and thumbnail items are added only for fixed-layout books. Mobile
            // places them at positions 3, 1 and 5.
            if (mReaderType == EBookType.FIXEDKITABOO) {
                seekBar = new PageDetailsSeekBarHint(this);
                setCustomViewActionbar(seekBar, R.id.action_seekbar, "", actionBarItemColor, 1);
                setBottomActionbar(new KitabooActionItemView(this),
                        R.id.action_thumbnail, "9", "9", actionBarItemColor, 5);
            }

        } else {
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setBottomActionbar(new KitabooActionItemView(this),
                        R.id.action_thumbnail, "G", "g", actionBarItemColor, 1);
            }
            tvPageNumber = new TextView(this);
            setCustomViewActionbar(tvPageNumber, R.id.action_pagetextview, "", actionBarItemColor, 1);
            tvPageNumber
                    .setText(getResources().getString(R.string.reader_page)
                            + getResources().getString(R.string.reader_page)
                            + " "
                            + getResources()
                            .getString(R.string.reader_page_of) + " "
                            + getResources().getString(R.string.reader_page));
            tvPageNumber.setVisibility(View.INVISIBLE);
        }

        // build() runs after all items are added so the bar lays out the full set.
        bottomActionbar.build();

    }

    /**
     * Adds an icon item to the bottom bar at the given position.
     */
    private void setBottomActionbar(KitabooActionItemView action, int MenuId,
                                    String iconName, String IconFont, int fontcolor, int postion) {
        action.setId(MenuId);
        action.setUniqueName(iconName);
        action.setCharatorManningChar(IconFont);
        action.setTextColor(fontcolor);
        action.setGravity(Gravity.CENTER);
        // This uses the top bar's typeface, so topActionbar must already be set when bottom items
        // are added.
        action.setTypeface(topActionbar.defaultActionbarTypeface(this));
        action.setAllCaps(false);
        action.setTextSize((float) 30);
        if (isMobile) {
            action.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        } else {
            action.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_tab));
        }
        // The background colour and event callback are reapplied on every item added.
        bottomActionbar.setBackgroundColor(actionbarBackGroundColor);
        bottomActionbar.addActionItem(action, postion);
        bottomActionbar.addEventCallback(this);
    }

    private void setCustomViewActionbar(View custumView, int id, String iconName, int fontcolor, int postion) {
        custumView.setId(id);
        // The two type checks are independent, so a view matching both gets both setups.
        if (custumView instanceof TextView) {
            pageNumberDetailsTextView((TextView) custumView, fontcolor);
        }
        if (custumView instanceof PageDetailsSeekBarHint) {
            pageDetailsSeekBarComponent((PageDetailsSeekBarHint) custumView, fontcolor);
        }
        bottomActionbar.setBackgroundColor(actionbarBackGroundColor);
        bottomActionbar.addActionItem(custumView, postion);
        bottomActionbar.addEventCallback(this);

    }

    private void pageNumberDetailsTextView(TextView custumView, int fontcolor) {
        custumView.setBackgroundColor(Color.TRANSPARENT);
        custumView.setTextColor(fontcolor);
        custumView.setTextSize(16);
        custumView.setText(getResources().getString(R.string.reader_page) + "  -  "
                + getResources().getString(R.string.reader_page_of) + " ");
        custumView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void pageDetailsSeekBarComponent(PageDetailsSeekBarHint seekbar, int fontcolor) {
        seekbar.setThumb(getSeekBarGradient(fontcolor));
        seekbar.getProgressDrawable().setColorFilter(fontcolor, PorterDuff.Mode.SRC_ATOP);
        // A null list gives a max of 0. Otherwise the max is the last index, so each progress
        // value is a direct index into mPageDetailsSeekBarColl.
        seekbar.setMax(mPageDetailsSeekBarColl == null ? 0 : mPageDetailsSeekBarColl.size() - 1);
        seekbar.setProgress(0);
        seekbar.setIndeterminate(false);

        seekbar.setMinimumWidth(getSeekBarWidth());

        View hintView = seekbar.getHintView();
        // Without a hint view the method returns early, so no progress or seek listeners are
        // attached in that case.
        if (hintView == null) {
            return;
        }

        hintView.findViewById(R.id.cv_seekbar_hint_popup).setBackgroundColor(fontcolor);
        ((TextView) hintView.findViewById(R.id.textChapterTitle)).setTextColor(Color.WHITE);
        ((TextView) hintView.findViewById(R.id.textChapterPage)).setTextColor(Color.WHITE);
        // The listeners are set on the seekBar field, not on the parameter, so this relies on the
        // two being the same object.
        progressChangeListener();
    }

    private void progressChangeListener() {
        seekBar.setOnProgressChangeListener(new PageDetailsSeekBarHint.OnSeekBarHintProgressChangeListener() {
            @Override
            public String onHintTextChanged(PageDetailsSeekBarHint PageDetailsSeekBar, int progress) {
                // The hint text is left unchanged when there is no hint view or no page list.
                if (seekBar.getHintView() == null || mPageDetailsSeekBarColl == null) {
                    return null;
                }
                ((TextView) seekBar.getHintView().findViewById(R.id.textChapterTitle))
                        .setText(getResources().getString(R.string.ugc_mydata_chapter_label)
                                + mPageDetailsSeekBarColl.get(progress).getChapterName());
                ((TextView) seekBar.getHintView().findViewById(R.id.textChapterPage))
                        .setText(getResources().getString(R.string.pages) + mPageDetailsSeekBarColl.get(progress).getFolioID() + "/"
                                + mPageDetailsSeekBarColl.size());

                return null;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            }

            @SuppressLint("NewApi")
            public void onStartTrackingTouch(SeekBar seekbar) {
                TextView hintTextView = new TextView(seekbar.getContext());
                hintTextView.setText(getResources().getString(R.string.ugc_mydata_page_label) + seekbar.getProgress());
            }

            // Navigation happens only when the drag ends, not on every progress change.
            public void onStopTrackingTouch(SeekBar seekbar) {
                if (renderView != null) {
                    if (isMobile) {
                        renderView.navigatePage(seekbar.getProgress(), "", "", true, true);
                    } else {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Tablet portrait and single-page landscape pass progress + 1, so
                            // progress 0 opens page 1. Mobile passes progress unchanged.
                            renderView.navigatePage(seekbar.getProgress() + 1, "", "", true, true);
                        } else {
                            if (bookMode.equalsIgnoreCase("landscape_one_page")) {
                                renderView.navigatePage(seekbar.getProgress() + 1, "", "", true, true);
                            } else {
                                // Two-page landscape mode maps the seek position to half its
                                // value, so progress 7 goes to page 3.
                                renderView.navigatePage(Math.round(seekbar.getProgress() / 2), "", "", true, true);
                            }
                        }
                    }
                }
            }

        });
    }

    private GradientDrawable getSeekBarGradient(int fontColor) {
        // Both gradient stops use the same colour, which gives a solid oval thumb with a 4 px
        // stroke of that colour.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{fontColor, fontColor});
        gd.setShape(GradientDrawable.OVAL);
        int width = getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size);
        int height = getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size);
        gd.setSize(width, height);
        gd.setStroke(4, fontColor);
        return gd;
    }

    private int getSeekBarWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidthTab = displaymetrics.widthPixels;
        // The cast truncates. A 1080 px wide screen gives 1080 / 1.55 = 696.77, so 696.
        return (int) (((float) screenWidthTab) / 1.55);
    }

    /**
     * Re-adds the seek bar to the bottom bar so that its width is recalculated.
     */
    private void changeWidthOfSeekBarOnConfigurationChanged() {
        // Only a seek bar already attached to a parent is re-added. setCustomViewActionbar
        // recomputes its minimum width from the current screen width.
        if (isMobile && seekBar != null && bottomActionbar != null) {
            ViewGroup parent = (ViewGroup) seekBar.getParent();
            if (parent != null) {
                parent.removeView(seekBar);
                setCustomViewActionbar(seekBar, R.id.action_seekbar, "", actionBarItemColor, 1);
                bottomActionbar.build();
            }
        }
    }

}
