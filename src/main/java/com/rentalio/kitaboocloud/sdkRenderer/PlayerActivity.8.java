package com.rentalio.kitaboocloud.sdkRenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.sdkRenderer.sdkUtils.EpubSettingPanelAction;
import com.rentalio.renderer.utility.Utility;
import com.rentalio.service.Interface.IServiceResponseListener;
import org.json.JSONObject;

/**
 * Hosts the book renderer and the top action bar, and listens for the many panels and dialogs it
 * opens. Taps on bar items all arrive in onMenuItemClick and are told apart by view id.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        TOCEnterpriseView.TocItemClickListener, TocListner,
        OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        IStickyNoteShareSettingListener, ISharingSettingListner, AssesmentControlListener, OnDialogOkActionListner,
        IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver,
        TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {

    private boolean colorWithHash;

    private int actionBarItemColor;

    private int actionbarBackGroundColor;

    private boolean isThumbnailVisible;

    /**
     * Decides what the next eraser tap does. When true, the tap turns eraser mode on and clears
     * the flag. When false, it turns eraser mode off and sets the flag. Pen Done sets it back to
     * true.
     */
    private boolean mPentoolEraserClicked;

    private Renderer renderView;

    private KitabooActionbar topActionbar;

    private EBookType mReaderType;

    KitabooActionItemView mAnnotationDoneText;

    boolean isMobile;

    /**
     * Used in place of currentFoliId only on a tablet in landscape, for clearing pen marks and
     * fill-in data on the other shown page.
     */
    private String currentFoliIdPrev;

    private String currentFoliId;

    private String mLastSearchedtext;

    private String accountType;

    private long bookId;

    private long userID;

    private UserSettingVO userSettingVO;

    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;

    KitabooActionItemView mPentoolColor;

    KitabooActionItemView mPentoolEraser;

    KitabooActionItemView mPentoolSize;

    private Dialog dialog;

    private DialogFragment mDialog;

    private KitabooSearchView mSearchview;

    private LinearLayout mTextAnnotationParent;

    private ThemeUserSettingVo themeUserSettingVo;

    private PentoolHelper penHelper;

    private EpubSettingPanelAction epubSettingPanelAction;

    /**
     * Must run after isMobile, mReaderType, accountType and actionBarItemColor are set.
     * accountType is dereferenced for FIXEDKITABOO books, so it must not be null then. Items go to
     * addActionItem in call order, and the bar stays invisible until shown.
     */
    private void setTopActionbarItem() {
        topActionbar = (KitabooActionbar) findViewById(R.id.topActionbarid);
        topActionbar.setVisibility(View.INVISIBLE);

        if (isMobile) {
            setTopActionbar(new KitabooActionItemView(this), R.id.action_home, "A", "a", actionBarItemColor, 3);
            setTopActionbar(new KitabooActionItemView(this), R.id.action_my_data, "C", "0", actionBarItemColor, 3);
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
                setTopActionbar(new KitabooActionItemView(this), R.id.action_sticky_note, "B", "¸", actionBarItemColor, 3);


                KitabooActionItemView mReview = new KitabooActionItemView(this);
                // On mobile, instructors get no review item at all. On tablet they get the teacher
                // icon instead.
                if (!accountType.equals("INSTRUCTOR")) {
                    setTopActionbar(mReview, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, actionBarItemColor, 3);
                }
                setTopActionbar(new KitabooActionItemView(this), R.id.fib_clear, "B", PlayerUIConstants.TB_CLEAR_FIB_TEXT, actionBarItemColor, 3);
            }
            setTopActionbar(new KitabooActionItemView(this), R.id.action_search, "D", "d", actionBarItemColor, 5);
            if (mReaderType == EBookType.FIXEDEPUB) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
            }
            if (mReaderType == EBookType.REFLOWEPUB) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_setting_panel, "£", "£", actionBarItemColor, 5);
            }

            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.text_annotation, "A", "ʧ", actionBarItemColor, 3);
            }

        } else {
            setTopActionbar(new KitabooActionItemView(this), R.id.action_home, "A", "a", actionBarItemColor, 3);
            setTopActionbar(new KitabooActionItemView(this), R.id.action_toc, "B", "b", actionBarItemColor, 3);
            setTopActionbar(new KitabooActionItemView(this), R.id.action_search, "D", "d", actionBarItemColor, 5);
            if (mReaderType == EBookType.REFLOWEPUB) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_setting_panel, "£", "£", actionBarItemColor, 5);
            }
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
                setTopActionbar(new KitabooActionItemView(this), R.id.action_sticky_note, "B", "¸", actionBarItemColor, 3);


                KitabooActionItemView mReview = new KitabooActionItemView(this);
                if (accountType.equals("INSTRUCTOR")) {
                    setTopActionbar(mReview, R.id.topbar_review, "G", PlayerUIConstants.TB_TEACHER_IC_TEXT, actionBarItemColor, 3);
                } else {
                    setTopActionbar(mReview, R.id.topbar_review, "G", PlayerUIConstants.TB_STUDENT_IC_TEXT, actionBarItemColor, 3);
                }
                setTopActionbar(new KitabooActionItemView(this), R.id.fib_clear, "B", PlayerUIConstants.TB_CLEAR_FIB_TEXT, actionBarItemColor, 3);
            }
            setTopActionbar(new KitabooActionItemView(this), R.id.action_my_data, "F", PlayerUIConstants.TB_MY_DATA_IC_TEXT, actionBarItemColor, 3);
            if (mReaderType == EBookType.FIXEDKITABOO) {
                setTopActionbar(new KitabooActionItemView(this), R.id.text_annotation, "A", "ʧ", actionBarItemColor, 3);
            }
        }

        if (mReaderType == EBookType.FIXEDEPUB) {
            setTopActionbar(new KitabooActionItemView(this), R.id.action_pen, "E", "f", actionBarItemColor, 3);
        }

        topActionbar.build();
    }

    private void chnagePenColor(final KitabooActionItemView kitabooActionItemView, int penColor)
    {
        kitabooActionItemView.setTextColor(penColor);
    }

    /**
     * The last argument is passed unchanged to addActionItem. Every call also sets the bar
     * background and registers this activity for click events again.
     */
    private void setTopActionbar(KitabooActionItemView kitabooActionItemView, int actionId, String uniqName, String manningFont, final int actionbarItemColor, int actionBackgroundColor) {
        kitabooActionItemView.setId(actionId);
        kitabooActionItemView.setUniqueName(uniqName);
        kitabooActionItemView.setCharatorManningChar(manningFont);
        kitabooActionItemView.setTextColor(actionbarItemColor);
        kitabooActionItemView.setGravity(Gravity.CENTER);
        kitabooActionItemView.setTypeface(topActionbar.defaultActionbarTypeface(this));
        kitabooActionItemView.setAllCaps(false);

        // Text size 30 for every item except the pen size item, which uses 15.
        int size = 30;
        if (actionId == R.id.action_pentool_size) {
            size = 15;
        }
        kitabooActionItemView.setTextSize(size);
        if (isMobile) {
            kitabooActionItemView.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_mobile));
        } else {
            kitabooActionItemView.setMinimumWidth(getResources().getInteger(com.rentalio.epubreader.R.integer.actionbar_menu_width_tab));
        }
        topActionbar.setBackgroundColor(actionbarBackGroundColor);
        topActionbar.addActionItem(kitabooActionItemView, actionBackgroundColor);
        topActionbar.addEventCallback(this);
    }

    /**
     * Ids with an empty branch (page text, dual page mode, alignment) are matched on purpose so
     * they do nothing. Any id not matched at all falls to the last branch and shows the action
     * bar.
     */
    @Override
    public void onMenuItemClick(View view) {
        if (view.getId() == R.id.action_search_back_btn) {
            // Leaving search drops the last query text and the search view, then closes the dialog
            // before the normal bar comes back.
            mLastSearchedtext = "";
            com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
            mSearchview = null;
            if (null != mDialog) {
                mDialog.dismiss();
            }
            replaceCustomBarwithActionBar();
        } else if (view.getId() == R.id.action_toc) {
            hideThumbanilPanel();
            showTableOfContent(view);
            showActionBar();
        } else if (view.getId() == R.id.action_home) {
            onBackPressed();
        } else if (view.getId() == R.id.action_search) {
            hideThumbanilPanel();
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            // With no user settings, or search turned off, the tap only closes the thumbnail panel
            // and any open dialog.
            if (null != userSettingVO && userSettingVO.getIsSearchEnabled()) {
                openSearchDialog();
                showActionBar();
            }
        } else if (view.getId() == R.id.action_my_data) {
            hideThumbanilPanel();
            showMydataView(view);
        } else if (view.getId() == R.id.action_pen) {
            // Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            //Hide thumbnail panel if open.
            if (mReaderType == EBookType.FIXEDKITABOO && isThumbnailVisible) {
                hideThumbanilPanel();
            }

            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                replaceActionBarwithPenBar(true);
                showActionBar();
                hideBottomBar();
                // Reset on every pen start; it is later passed to undoDrawedPenMark.
                colorWithHash = false;
                renderView.isPenMarkerActive(true);

                //Change the pen color if it is selected previously.
                if (SDKManager.getInstance().getLastSelectedPenColor() != 0) {
                    chnagePenColor(mPentoolColor, SDKManager.getInstance().getLastSelectedPenColor());
                    chnagePenColor(mPentoolSize, SDKManager.getInstance().getLastSelectedPenColor());
                }
            }
        } else if (view.getId() == R.id.action_sticky_note) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            //Hide thumbnail panel if open.
            hideThumbanilPanel();

            if (null != userSettingVO && userSettingVO.getIsNoteEnabled()) {
                openStickynoteOverlay();
            }
        } else if (view.getId() == R.id.action_pentool_color) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }

            // Palette for the color popup, handed over in this order. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            String hexArray[] = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
            int color[] = new int[hexArray.length];

            for (int index = 0; index < hexArray.length; index++) {
                color[index] = Color.parseColor(hexArray[index]);
            }

            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                FragmentManager fm = getSupportFragmentManager();
                penHelper.openColorPopup(view, fm, this, color);
            }
        } else if (view.getId() == R.id.action_pentool_size) {
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                FragmentManager fm = getSupportFragmentManager();
                penHelper.openSizePopupSeparatorLineVisibility(View.VISIBLE);
                penHelper.openSizePopupImagePenSizeVisibility(View.VISIBLE);
                penHelper.openSizePopupSeekbarDrawable(getResources().getDrawable(R.drawable.progress_seek));
                penHelper.openSizePopup(view, fm, this);
            }
        } else if (view.getId() == R.id.action_pentool_eraser) {

            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                //Toggle the eraser state and update the pen bar icons.
                if (mPentoolEraserClicked) {
                    mPentoolEraserClicked = false;

                    //Enable pen and size icons
                    toggleActionItem(mPentoolColor, true);
                    toggleActionItem(mPentoolSize, true);

                    //Change eraser icon to highlighted.
                    mPentoolEraser.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
                    mPentoolEraser.setTextColor(getResources().getColor(R.color.default_action_bar_color));

                    // The icons are updated before the mode changes. The page and book ids go with
                    // the change so penHelper can act on the current page.
                    penHelper.setEraserMode(true, userID, currentFoliId, bookId);

                } else {
                    mPentoolEraserClicked = true;

                    //Disable pen and size icons
                    toggleActionItem(mPentoolColor, false);
                    toggleActionItem(mPentoolSize, false);

                    //Change eraser icon to normal.
                    mPentoolEraser.setBackgroundColor(getResources().getColor(R.color.transparent));
                    mPentoolEraser.setTextColor(Color.parseColor(themeUserSettingVo.getmKitabooMainColor()));

                    penHelper.setEraserMode(false, userID, currentFoliId, bookId);

                }
            }

        } else if (view.getId() == R.id.action_pentool_done) {
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                // Set to true so that the first eraser tap in the next pen session turns eraser
                // mode on.
                mPentoolEraserClicked = true;

                // Pen input is switched off and the normal bar restored before the eraser and tool
                // state is reset. Marks are written to the database last, after that reset.
                renderView.isPenMarkerActive(false);
                replaceCustomBarwithActionBar();
                hideActionBar();

                //Change default states of eraser.
                penHelper.setEraserMode(false, userID, currentFoliId, bookId);

                //Clear selected pen tool(pen or eraser);
                if (penHelper.isAnyPenToolSelected()) {
                    penHelper.clearSelectedPenTool();
                }

                // Clear deleted pen marker data.
                penHelper.clearDeletedPenMarkerVO();

                // Pen marks for the current page are saved only here, on Done.
                DatabaseManager.getInstance(this).updatePenmarks(userID, currentFoliId, bookId);
            }
        } else if (view.getId() == R.id.action_pentool_undo) {
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                penHelper.undoDrawedPenMark(userID, bookId, colorWithHash);
            }
        } else if (view.getId() == R.id.action_pentool_clear_all) {
            if (null != userSettingVO && userSettingVO.getIsPenEnabled()) {
                //Clear all drawn path from canvas.
                if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    clearAllPenFromPage(currentFoliIdPrev);
                } else {
                    clearAllPenFromPage(currentFoliId);
                }

                // Eraser mode is then set for currentFoliId, whatever the orientation.
                penHelper.setEraserMode(true, userID, currentFoliId, bookId);
            }
        } else if (view.getId() == R.id.action_thumbnail) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }

            if (mReaderType == EBookType.FIXEDKITABOO) {
                if (isThumbnailVisible) {
                    hideThumbanilPanel();
                } else {
                    showThumbnail();
                }
                showActionBar();
            }
        } else if (view.getId() == R.id.action_pagetextview) {
            // Nothing to do for the page text view.
        } else if (view.getId() == R.id.action_setting_panel) {
            epubSettingPanelAction = new EpubSettingPanelAction(this);
            epubSettingPanelAction.setData(view, themeUserSettingVo);
        } else if (view.getId() == R.id.topbar_review) {
            //Hide dialog if shown.
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            //Hide thumbnail panel if opened
            hideThumbanilPanel();

            // Both review paths need a network connection; offline, only an alert is shown.
            // Instructors also need student review turned on in their settings.
            if (accountType.equalsIgnoreCase("INSTRUCTOR")) {
                if (Utility.isOnline(this)) {
                    if (null != userSettingVO && userSettingVO.getIsStudentReviewEnabled()) {
                        openTeacherReview();
                    }
                } else {
                    showOkAlert(getResources().getString(R.string.no_internet_try_again));
                }
            } else {
                if (Utility.isOnline(this)) {
                    openSyncDialog();
                } else {
                    showOkAlert(getResources().getString(R.string.no_internet_try_again));
                }
            }
        } else if (view.getId() == R.id.fib_clear) {
            if (null != mDialog && null != mDialog.getDialog() && mDialog.getDialog().isShowing()) {
                hideDialog();
            }
            hideThumbanilPanel();

            // The lookup uses the user id from UserController and the book id from
            // GlobalDataManager. The delete below uses KitabooSDKModel's user id and this
            // activity's bookId.
            boolean isClearData = DatabaseManager.getInstance(this).checkForActivitySubmitData(UserController.getInstance(this).getUserVO().getUserID(), GlobalDataManager.getInstance().getLocalBookData().getBookID(), true);
            if (isClearData) {
                DialogUtils.showYesNoAlert(new View(this), this, getResources().getString(R.string.sync_clear_title), getResources().getString(R.string.sync_clear_message), new OnDialogYesNoActionListner() {

                    @Override
                    public void onPostiveClick(Object object) {
                        boolean isCleared = DatabaseManager.getInstance(PlayerActivity.this)
                                .deleteFibData(KitabooSDKModel.getInstance().getUserID(), bookId, 0, currentFoliId);
                        //In tablet landscape mode the result for the previous page decides the reload.
                        if (!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            isCleared = DatabaseManager.getInstance(PlayerActivity.this)
                                    .deleteFibData(KitabooSDKModel.getInstance().getUserID(), bookId, 0, currentFoliIdPrev);
                        }
                        // Only the current page's assets are reloaded, even when the other page
                        // was cleared too.
                        if (isCleared) {
                            renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
                        }
                    }

                    @Override
                    public void onNegativeClick(Object object) {

                    }
                });


            } else {
                com.rentalio.kitaboo.constants.dialog.DialogUtils.showOKAlert(new View(this), 1, this,
                        getResources().getString(R.string.sync_clear_title), getResources().getString(R.string.msg_no_fib_data), null);
            }

        } else if (view.getId() == R.id.dual_page_mode) {
        } else if (view.getId() == R.id.text_annotation) {
            // The started and done flags are set before the panel is shown and the renderer
            // switched to annotation mode. Starting the keyboard height provider last lets the
            // panel follow the keyboard.
            SDKManager.getInstance().setTextAnnotationStarted(true);
            SDKManager.getInstance().setDoneClicked(false);
            mTextAnnotationParent.setVisibility(View.VISIBLE);
            renderView.isTextAnnotationActive(true);
            enableTextAnnotation();
            textAnnotationKeyboardHeightProvider.start();
        } else if (view.getId() == R.id.action_annotation_done) {
            onTextAnnotationDoneClicked();
        } else if (view.getId() == R.id.action_alignment_text_annotation_view) {

        } else {
            //Show the toolbar.
            showActionBar();
        }

    }

    /**
     * Returns an object with keys x, y, width and height, with the floats widened to doubles. A
     * NaN or infinite value makes put throw. The exception is only printed, and the object keeps
     * just the keys added before it.
     */
    private JSONObject getJSONAnnotationFrame(float x, float y, float width, float height) {
        JSONObject annotationFrameObject = new JSONObject();
        try {
            annotationFrameObject.put("x", x);
            annotationFrameObject.put("y", y);
            annotationFrameObject.put("width", width);
            annotationFrameObject.put("height", height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return annotationFrameObject;
    }

    /**
     * Adds the annotation Done item and builds the bar again, so the built bar includes the new
     * item. Each call creates a new Done item view and replaces the one held in
     * mAnnotationDoneText.
     */
    private void setTopBarWithDoneAnnotation() {
        mAnnotationDoneText = new KitabooActionItemView(this);
        setTopActionbar(mAnnotationDoneText, R.id.action_annotation_done, "F", PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT, actionBarItemColor, 5);
        topActionbar.build();
    }
}
