package com.rentalio.kitaboocloud.sdkRenderer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.Analytics.KitabooAnalytics;
import com.rentalio.bookreader.views.floatinghtmlview.FloatingHTMLViewService;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.CommentsVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.settingPanel.BottomSettingPanel;
import com.rentalio.customui.settingPanel.FontSettingTab;
import com.rentalio.customui.settingPanel.ReaderSettingTab;
import com.rentalio.customui.sharingSetting.StickyNoteShareScreen;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TocView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that hosts the renderer and handles its callbacks: notes, highlights, search, the
 * setting panel, the pen tool and text annotations. It also saves page tracking and analytics when
 * the screen pauses or closes.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        TOCEnterpriseView.TocItemClickListener, TocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener, ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner,
        AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
        DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener,
        TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {

    private PentoolHelper               penHelper;
    private boolean                     mIsElasticSearch;
    private long                        userID;
    private String                      mClassId;
    private boolean                     mPentoolEraserClicked;
    private boolean                     isThumbnailVisible;
    private boolean                     isHighlightActive;
    private boolean                     isActionBarVisible;
    private boolean                     colorWithHash;
    private Intent                      htmlIntent;
    private Renderer                    renderView;
    private EBookType                   mReaderType;
    private PopupWindow                 mPopupWindow;
    boolean                             isMobile;
    private BottomSettingPanel bottomSettingPanel;
    private ThemeUserSettingVo          themeUserSettingVo;
    private String                      accountType;
    /**
     * Pages last reported for tracking. This is set to null once back is pressed, so a later
     * onPause does not save the same tracking a second time.
     */
    private IPage[] mLastPage;
    NoteView                            notepopup;
    private ArrayList<IClass> arrayListforSharingSetting;
    private StickyNoteShareScreen       _stickyNoteShareDialog;
    KitabooActionItemView               mPentoolColor;
    KitabooActionItemView               mPentoolSize;
    KitabooActionItemView               mPentoolEraser;
    HighlightActionView                 actionView;
    private LinkAudioView               mAudioManager;
    private DialogFragment              mDialog;
    private TocView                     toc;
    private long                        bookId;
    private String                      currentFoliId;




    /**
     * Builds and shows the sticky note popup for a highlight. The header takes the highlight's own
     * colour when it has one; otherwise it takes the theme's important or normal note colour.
     */
    private void initNotePopup(String strAnnotation, HighlightVO highlightObj)
    {
        String backColor = "";
        notepopup = new NoteView(PlayerActivity.this,themeUserSettingVo);
        setNoteDilogParams();

        notepopup.setBackColor(Color.parseColor(themeUserSettingVo.getmReaderNoteBackground()));
        notepopup.setHighlightedText(strAnnotation);

        if(highlightObj.getColor() != null && !highlightObj.getColor().isEmpty())
        {
            // A stored colour is either a JSON object holding a "backgroundColor" entry or a plain
            // colour string.
            if(isJson(highlightObj.getColor()))
            {
                try {
                    JSONObject jsonObject = new JSONObject(highlightObj.getColor());
                    backColor = jsonObject.get("backgroundColor").toString();
                }
                catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                backColor = highlightObj.getColor();
            }
            notepopup.setHeaderColor(Color.parseColor(backColor));
        }
        else {
            if (highlightObj.isImportant())
            {
                notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteImportantColor()));
            }
            else
            {
                notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteNormalColor()));
            }
        }

        notepopup.setHighlightObj(highlightObj,bookId,currentFoliId);

        IconDrawable importantIcon = new IconDrawable(getApplicationContext(),
                PlayerUIConstants.NOTE_IMPORTANT_IC_TEXT, Utils.getFontFilePath());
        importantIcon.sizeDp(25).color
                (PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        IconDrawable deleteIcon = new IconDrawable(getApplicationContext(),
                PlayerUIConstants.NOTE_DELETE_IC_TEXT, Utils.getFontFilePath());
        deleteIcon.sizeDp(25).color(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        notepopup.setButtonDrawable(importantIcon, NoteView.NoteActions.IMPORTANT);
        notepopup.setButtonDrawable(deleteIcon, NoteView.NoteActions.DELETE);
        notepopup.hideShareBtn();

        notepopup.addOnActionItemClickListener(new NoteView.OnActionItemClickListener()
        {
            // Cancel also turns off the renderer's active-highlight state, so the page stops
            // treating the selection as in progress.
            @Override
            public void onCancelClick()
            {
                notepopup.dismiss();
                actionView.dismiss();
                renderView.isHighlightActive(false);
            }

            @Override
            public void onSaveClick(NoteView.NoteActions type, HighlightVO note, boolean doShare )
            {
                onNoteSaveClick(note);
                notepopup.dismiss();
                actionView.dismiss();
            }

            @Override
            public void onShareClick(NoteView.NoteActions type, HighlightVO note, boolean doShare)
            {
                openSticyNoteShareScreen(note);
            }

            @Override
            public void onImportantClick(boolean doSetImportant, HighlightVO highlight)
            {
                // Toggling importance changes the stored colour as well as the flag, so a saved
                // note keeps the matching header colour. The header text then offers the opposite
                // action.
                if (doSetImportant)
                {
                    highlight.setColor(themeUserSettingVo.getmReaderNoteImportantColor());
                    notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteImportantColor()));
                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.stickynote_imp_undo_text));
                    highlight.setImportant(true);
                }
                else
                {
                    highlight.setColor(themeUserSettingVo.getmReaderNoteNormalColor());
                    notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteNormalColor()));
                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.enterprise_stickynote_imp_text));
                    highlight.setImportant(false);
                }
            }

            @Override
            public void onDeleteClick(HighlightVO obj)
            {
                DialogUtils.showYesNoAlert(obj,
                        PlayerActivity.this,getResources().getString(com.rentalio.epubreader.R.string.delete_note_title), getResources()
                                .getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner()
                        {
                            @Override
                            public void onPostiveClick(Object data)
                            {
                                // The data here is the object given to showYesNoAlert, handed back
                                // on confirm.
                                HighlightVO highlightObj = (HighlightVO) data;
                                if(highlightObj != null)
                                {
                                    notepopup.dismiss();
                                    // The database entry is handled first and the folio is
                                    // reloaded; only then is the highlight removed from the page.
                                    deleteHighlight(highlightObj);
                                    renderView.deleteHighlight(highlightObj);

                                    saveAnalytics(highlightObj, EventName.NOTE_DELETED.toString());
                                }
                            }

                            @Override
                            public void onNegativeClick(Object data){}
                        });
            }

            @Override
            public void onCommentPostClick(NoteView.NoteActions type, String comment, HighlightVO note)
            {
                onNoteCommented(comment, note);
            }
            @Override
            public void onHeaderSingletap(boolean isShowKeypad) {}
        });
        notepopup.show();
    }


    /**
     * An empty comment adds no comment entry, but the note is still marked modified ("M") and
     * unsynced. It is then saved, its folio's highlights are reloaded and the note is redrawn.
     */
    private void onNoteCommented(String comment, HighlightVO note)
    {
        // on note commented and sticky notes data modified
        if(!comment.equalsIgnoreCase(""))
        {
            CommentsVO commentsVO = new CommentsVO();
            commentsVO.setCommentData(comment);
            commentsVO.setDateTime(com.rentalio.kitaboo.constants.utils.Utils.getDateTime());
            commentsVO.setUserID(UserController.getInstance(this).getUserVO().getUserID());
            commentsVO.setDisplayName(UserController.getInstance(this).getUserVO().getDisplayName());

            note.getCommentVos().add(commentsVO);
        }

        note.setSyncStatus(false);
        note.setMode("M");

        saveHighlight(note);
        getHighlightFromDB(note.getFolioID());
        renderView.drawNote(note);
    }

    private void onNoteSaveClick(HighlightVO note)
    {
        // on note saved and sticky notes data modified
        saveHighlight(note);
        getHighlightFromDB(note.getFolioID());
        renderView.drawNote(note);
    }

    /**
     * Sharing saves the note before the share goes out, so the shared copy matches what is stored.
     * The analytics event sends the local id and folio id as strings.
     */
    private void openSticyNoteShareScreen(final HighlightVO note)
    {
        _stickyNoteShareDialog = new StickyNoteShareScreen(PlayerActivity.this,notepopup);
        _stickyNoteShareDialog.setData(arrayListforSharingSetting,userID, accountType,note, themeUserSettingVo);
        _stickyNoteShareDialog.addItemClickListner(new StickyNoteShareScreen.onNoteShareItemClick()
        {
            @Override
            public void onShareClicked(View view)
            {
                onNoteSaveClick(note);
                _stickyNoteShareDialog.shareClicked();
                // on sticky notes shared
                AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_SHARED.toString(), note.getLocalID()+"", note.getFolioID()+"","");
            }

            @Override
            public void onCancelClicked(View view)
            {
                _stickyNoteShareDialog.cancelClicked();
            }
        });
        notepopup.buildViewForNoteShare(_stickyNoteShareDialog);
    }

    // Inserts a new highlight or updates an existing one in the database
    private void saveHighlight(HighlightVO highlightVO)
    {
        // The shared flag follows the share list: an empty list means not shared, one or more
        // entries means shared. A null list leaves the flag as it is.
        if (highlightVO != null && highlightVO.getUserShareColl() != null)
        {
            if ((highlightVO.getUserShareColl().size() == 0))
            {
                highlightVO.setNoteShared(false);
            }
            else
                highlightVO.setNoteShared(true);
        }

        // A local id of -1 means the highlight is not stored yet. It is inserted, and the returned
        // row id, narrowed to int, becomes its local id.
        if( highlightVO != null && highlightVO.getLocalID() == -1 )
        {
            int isd = (int)DatabaseManager.getInstance(this).insertHighlight(highlightVO, bookId, userID);
            highlightVO.setLocalID(isd);
        }
        else
        {
            highlightVO.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightVO.setSyncStatus(false);

            // A positive UGC id means the server already knows this entry, so the change is
            // recorded as a modification.
            if(highlightVO.getUGCID() > 0 )
            {
                highlightVO.setMode("M");
            }

            if(highlightVO.getNoteData().isEmpty())
            {
            }

            if(highlightVO.getMode().equalsIgnoreCase("M"))
            {
                HighlightVO previousHighlightVO = DatabaseManager.getInstance(this).getHighlightByUGCID(highlightVO.getUGCID());
                // A stored highlight with no note text that now gets note text has become a note.
                // The old highlight is logged as deleted, important or normal by its stored flag,
                // and then the note is logged.
                if(previousHighlightVO != null && previousHighlightVO.getNoteData().isEmpty()
                        && !highlightVO.getNoteData().isEmpty())
                {
                    if (previousHighlightVO.isImportant())
                    {
                        saveAnalytics(previousHighlightVO,EventName.IMP_HIGLIGHT_DELETED.toString());
                    }
                    else
                    {
                        saveAnalytics(previousHighlightVO,EventName.NORMAL_HIGHLIGHT_DELETED.toString());
                    }
                    saveAnalytics(highlightVO,"");
                }
            }

            DatabaseManager.getInstance(this).updateHighlight( highlightVO, userID);

        }
        // Entries still in mode "N" are logged on every save, whether they were just inserted or
        // updated.
        if( highlightVO.getMode().equalsIgnoreCase("N"))
        {
            saveAnalytics(highlightVO,"");
        }

    }

    /**
     * Entries with a server UGC id are kept, marked "D" and unsynced, so the deletion can be
     * synced. Entries that exist only locally are removed outright. In both cases the folio's
     * highlights are reloaded afterwards.
     */
    public void deleteHighlight(HighlightVO highlightObj)
    {
        if(highlightObj.getUGCID() > 0 )
        {
            highlightObj.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
            highlightObj.setSyncStatus(false);
            highlightObj.setMode("D");
            DatabaseManager.getInstance(this).updateHighlight( highlightObj, userID);
        }
        else
        {
            DatabaseManager.getInstance(this).deleteUGCData(highlightObj);
        }

        getHighlightFromDB(highlightObj.getFolioID());
    }

    /**
     * After rotation, dialogs, popups and the keyboard sized for the old orientation are closed.
     * The bar that matches the current mode is then rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        //override for handle orientation change event
        super.onConfigurationChanged(newConfig);
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(this);
        SDKManager.getInstance().setSetFlingEnabled(true);
        if(DialogUtils.getCustomDialog() != null)
        {
            DialogUtils.getCustomDialog().dismiss();
        }

        setNoteDilogParams();

        if (actionView != null) {
            actionView.dismiss();
        }

        changeWidthOfSeekBarOnConfigurationChanged();
        // The bottom bar comes back only if the action bar was showing and the pen is not in use,
        // because the pen bar takes its place.
        if (isActionBarVisible) {
            if (!renderView.isPenActive()) {
                showBottomBar();
            }
        }
        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }

        if (actionView != null) {
            actionView.dismiss();
        }

        if (renderView.isPenActive()) {
            restoreActionBarwithPenBar();
            showActionBar();
        }

        if (bottomSettingPanel != null && bottomSettingPanel.getDialog() != null && bottomSettingPanel.getDialog().isShowing()) {
            bottomSettingPanel.dismiss();
        }

        if (renderView.isAnnotationActive()) {
            enableTextAnnotation();
        }

        // The pen bar is applied again after annotation handling, so it is the last bar state set
        // while the pen is active.
        if (renderView.isPenActive()) {
            restoreActionBarwithPenBar();
        }
    }

    /**
     * Shows the pen bar again and re-applies the last pen colour to the colour and size items; a
     * stored colour of 0 means none was chosen. If the eraser was on, the colour and size items
     * are re-enabled, the eraser is tinted with the theme icon colour and eraser mode is entered
     * again.
     */
    private void restoreActionBarwithPenBar() {
        replaceActionBarwithPenBar(true);
        renderView.isPenMarkerActive(true);
        colorWithHash = false;
        if (SDKManager.getInstance().getLastSelectedPenColor() != 0) {
            chnagePenColor(mPentoolColor, SDKManager.getInstance().getLastSelectedPenColor());
            chnagePenColor(mPentoolSize, SDKManager.getInstance().getLastSelectedPenColor());
        }
        if (penHelper.isInPenDeleteMode()) {
            mPentoolEraserClicked = false;
            toggleActionItem(mPentoolColor, true);
            toggleActionItem(mPentoolSize, true);
            mPentoolEraser.setBackgroundColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
            mPentoolEraser.setTextColor(getResources().getColor(R.color.default_action_bar_color));
            penHelper.setEraserMode(true, userID, currentFoliId, bookId);
        }
    }

    @Override
    protected void onResume()
    {
        Log.d("PlayerActivity", "onResume called");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        Log.d("PlayerActivity", "onPause called");
        // Tracking is saved only after a page has been shown. Analytics are written only when the
        // track is non-empty.
        if (mLastPage != null)
        {
            savePageTrackingData(mLastPage);
            String analyticsjson = AnalyticsManager.getInstance(this).getTrack();
            if (!analyticsjson.isEmpty())
            {
                DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getGetLocalBookData().getBookID(), userID, analyticsjson);
            }
        }

        if (mAudioManager != null)
        {
            mAudioManager.pauseAudio();
        }

        if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)) {
            FloatingHTMLViewService.minFloatingHTMLPopUP();
        }

        super.onPause();
    }

    @Override
    public void onBackPressed()
    {
        // When the sticky note layout is visible, back only hides it and the reader stays open.
        if (findViewById(R.id.stickynotelayout).isShown())
        {
            findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
        }
        else
        {
            Log.d("PlayerActivity", "onBackPressed called");
            if (mLastPage != null)
            {
                savePageTrackingData(mLastPage);
            }
            // Cleared so the onPause that follows does not save page tracking again.
            mLastPage = null;

            if (mDialog != null)
            {
                mDialog.dismiss();
                mDialog = null;
                toc = null;
            }

            if (mAudioManager != null)
            {
                mAudioManager.close();
                mAudioManager = null;
            }

            if (Utils.isAnyServiceRunning(FloatingHTMLViewService.class, this)
                    && htmlIntent != null) {
                stopService(htmlIntent);
            }
            // Analytics are stored here even when empty. The derived tracking data goes back to
            // the caller under "Trackingdata" with RESULT_OK.
            String analytics = AnalyticsManager.getInstance(this).getTrack();
            DatabaseManager.getInstance(this).saveAnalyticsData(SDKManager.getInstance().getGetLocalBookData().getBookID(), userID, analytics);
            KitabooAnalytics obj = new KitabooAnalytics();
            String     trackingData = obj.getKitabooAnalytics(analytics, mClassId, currentFoliId);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("Trackingdata",trackingData);
            setResult(RESULT_OK,returnIntent);

            super.onBackPressed();
            isThumbnailVisible = false;
        }
        // This runs for both branches above: in a fixed EPUB outside pen mode, the pen marker is
        // turned off and any selected or deleted pen state is cleared.
        if ((mReaderType == EBookType.FIXEDEPUB)
                && (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE)) {
            renderView.isPenMarkerActive(false);
            GlobalDataManager.getInstance().setDoneClicked(true);
            if (penHelper.isAnyPenToolSelected()) {
                penHelper.clearSelectedPenTool();
            }
            penHelper.clearDeletedPenMarkerVO();
        }
    }

    @Override
    public void onDialogBackpressed()
    {
        hideDialog();
    }

    @Override
    public void onSearchItemClick(String pageId, SearchItemVO searchItemVO,
                                  Boolean isHorizontalWriting, Boolean isHorizontalLayout,
                                  Boolean isFixedLayout)
    {
        // The jump to the search result is flagged for history navigation before the dialog closes
        // and the page moves.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        hideDialog();
        hideActionBar();
        renderView.highlightSearchText(pageId, searchItemVO, mIsElasticSearch, false, false);
        replaceCustomBarwithActionBar();
    }


    @Override
    public void onClearSearchText()
    {
        // When the search text is cleared, the renderer gets an empty page id and no search item.
        renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
    }

    @Override
    public void onNightmodePressed(Boolean isNightModeOpted)
    {
        // Masking with 0xFFFFFF drops the alpha byte before formatting. For example, 0xFF1A1A1A
        // becomes "#1A1A1A".
        renderView.onSettingPanelNightSwitchClicked(isNightModeOpted, String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.night_mode))));
    }

    @Override
    public void onSepiaModeClicked(boolean isSepiaModeOpted)
    {
        renderView.onSettingPanelSepiaModeClicked(isSepiaModeOpted, String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.sepia_mode))));
    }

    @Override
    public void onTextAlignButtodClicked(String alignText)
    {
        renderView.onTextAlignButtonClicked(alignText);
    }

    @Override
    public void setFontFamily(String fontFamily)
    {
        renderView.setFontFamily(fontFamily);
    }

    @Override
    public View returnSettingPanelView(String tagName, IEpubSettingPanelListner temp)
    {
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a tag equal to the font_setting string gets the font tab; any other tag gets the
        // reader tab.
        if (tagName.equals(getResources().getString(R.string.font_setting)))
        {
            return new FontSettingTab(this,this,themeUserSettingVo,isMobile);
        }
        else
        {
            return new ReaderSettingTab(this,this,themeUserSettingVo,isMobile);
        }
    }

    @Override
    public void onScrollmodePressed(Boolean isScrollModeOpted)
    {
        renderView.onSettingPanelScrollSwitchClicked(isScrollModeOpted);
    }

    @Override
    public void fontSeekBarSize(int textSizeIndex)
    {
        renderView.onSettingPanelSeekBarClicked(textSizeIndex);
    }

    @Override
    public void onSettingPanelPopup(PopupWindow settingPenelPopup)
    {
        // The popup is kept so it can be dismissed when the configuration changes.
        mPopupWindow = settingPenelPopup;
    }
}
