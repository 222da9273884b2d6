package com.rentalio.kitaboocloud.sdkRenderer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.arlib.floatingsearchview.util.Util;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.listener.OnDialogYesNoActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.action.FONT_STYLE;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.iconify.IconDrawable;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.popup.HighlightActionItem;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Renderer and receives callbacks from the reader's popups, dialogs, panels and
 * services. Most behaviour here runs on those callbacks rather than on lifecycle methods.
 */
public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener,
        TOCEnterpriseView.TocItemClickListener,
        TocListner,
        OnTOBItemClick,
        OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        ThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,
        IStickyNoteShareSettingListener,
        ISharingSettingListner,
        AssesmentControlListener,
        OnDialogOkActionListner,
        IServiceResponseListener,
        OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner,
        FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick,AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {

    HighlightActionView actionView;
    private boolean clickOnSearchiconFromHighlightPopup;
    private String mHighlightedText;
    boolean isMobile;
    NoteView notepopup;
    private long bookId;
    private String currentFoliId;
    private ThemeUserSettingVo themeUserSettingVo;
    private boolean isHighlightActive;
    private EBookType mReaderType;

    private Renderer renderView;


    /**
     * Builds the highlight popup once and reuses it, because the null check stops later calls from
     * adding a second set of items or listeners. Items appear in the order they are added: normal,
     * important, note, search, delete.
     */
    private void initHighlightPopup() {
        if (actionView == null) {

            actionView = new HighlightActionView(this, 0);

            IconDrawable normalIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_IC_TEXT, Utils.getFontFilePath());
            normalIcon.sizeDp(36).color(PlayerUIConstants.HC_YELLOW_IC_UNSELECTED_FC);

            IconDrawable importantIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_IC_TEXT, Utils.getFontFilePath());
            importantIcon.sizeDp(36).color(PlayerUIConstants.HC_RED_IC_UNSELECTED_FC);

            IconDrawable noteIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_NOTE_IC_TEXT, Utils.getFontFilePath());
            noteIcon.sizeDp(36).color(Color.parseColor("#FFFFFF"));

            IconDrawable searchIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_SEARCH_IC_TEXT, Utils.getFontFilePath());
            searchIcon.sizeDp(36).color(Color.parseColor("#FFFFFF"));

            IconDrawable deleteIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.HC_DELETE_IC_TEXT, Utils.getFontFilePath());
            deleteIcon.sizeDp(36).color(Color.parseColor("#FFFFFF"));

            // Action IDs 1008, 1007, 1012, 1003 and 1004 must match the cases in
            // handleHighlightItemClick. These five are the only items this popup adds.
            final HighlightActionItem normalMenuItem = new HighlightActionItem(1008, normalIcon, true);
            normalMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem importantMenuItem = new HighlightActionItem(1007, importantIcon, true);
            importantMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem noteMenuItem = new HighlightActionItem(1012, noteIcon, true);
            noteMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem searchMenuItem = new HighlightActionItem(1003, searchIcon, true);
            searchMenuItem.setpadding(7, 4, 7, 4);

            final HighlightActionItem deleteMenuItem = new HighlightActionItem(1004, deleteIcon, true);
            deleteMenuItem.setpadding(7, 4, 7, 4);

            actionView.addHighlightActionItem(normalMenuItem);
            actionView.addHighlightActionItem(importantMenuItem);

            actionView.addHighlightActionItem(noteMenuItem);
            actionView.addHighlightActionItem(searchMenuItem);

            actionView.addHighlightActionItem(deleteMenuItem);

            actionView.addOnActionItemClickListener(new HighlightActionView.OnActionItemClickListener() {


                public void onItemClick(HighlightActionView source, int pos, int actionId, HighlightVO highlightObject, View anchorView) {

                    handleHighlightItemClick(source, actionId,highlightObject,anchorView);

                    // Only fixed EPUB closes the popup after every action. Other reader types keep
                    // it open unless the handler dismisses it (the search action does), so the
                    // 1007/1008 background swap stays visible.
                    if (mReaderType == EBookType.FIXEDEPUB)
                        source.dismiss();
                }

            });
            actionView.addOnHighlightPopupDismissListener(new HighlightActionView.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            actionView.setStartStcik(getResources().getDrawable(R.drawable.start));
            actionView.setEndStick(getResources().getDrawable(R.drawable.end));

            // The renderer receives this one instance, so it must be created before any text
            // selection shows it.
            renderView.setHighlightActionView(actionView);
        }

    }

    /**
     * Dispatches a highlight popup action by its numeric ID. Most color cases edit the selected
     * HighlightVO in place and then pass it to the renderer.
     */
    private void handleHighlightItemClick(HighlightActionView source, int actionId, HighlightVO highlightObject, View anchorView) {

        switch (actionId) {
            case 1001: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor("#99cc00");
                hvo.setTextColor("#ffffff");
                renderView.highlightText(hvo);
                renderView.isHighlightActive(true);

                break;
            }
            case 1002: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor("#33E5B5");
                hvo.setTextColor("#ffffff");
                renderView.highlightText(hvo);
                renderView.isHighlightActive(true);

                break;
            }

            case 1003:
                // The flag and the stored text tell the later search flow to search for the
                // highlighted text. Both are set while the popup's highlight object is still
                // available, before dismiss.
                clickOnSearchiconFromHighlightPopup = true;
                showActionBar();
                mHighlightedText = source.getHighlightObj().getHighlightedText();

                source.dismiss();

                renderView.isHighlightActive(false);

                break;

            case 1004:
                // The highlight object is passed as the dialog's data and comes back in
                // onPostiveClick. That callback is the only place the delete happens.
                DialogUtils.showYesNoAlert(source.getHighlightObj(), PlayerActivity.this,
                        getResources().getString(com.rentalio.epubreader.R.string.delete_note_title),
                        getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object data) {

                                HighlightVO hvo = (HighlightVO) data;

                                if (hvo != null) {
                                    // A local ID of -1 skips the stored delete and the analytics
                                    // event. The renderer still removes the mark below in either
                                    // case.
                                    if (hvo.getLocalID() != -1) {
                                        deleteHighlight(hvo);

                                        // Later assignments win, so the event is NOTE_DELETED when
                                        // note data exists, then IMP_HIGLIGHT_DELETED, then
                                        // NORMAL_HIGHLIGHT_DELETED. getNoteData() must not return
                                        // null here.
                                        String eventName = EventName.NORMAL_HIGHLIGHT_DELETED.toString();
                                        if (hvo.isImportant())
                                            eventName = EventName.IMP_HIGLIGHT_DELETED.toString();

                                        if (!hvo.getNoteData().isEmpty())
                                            eventName = EventName.NOTE_DELETED.toString();

                                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(eventName, "" + hvo.getLocalID(), "" + hvo.getFolioID(), "");

                                    }
                                    renderView.deleteHighlight(hvo);
                                }
                            }

                            @Override
                            public void onNegativeClick(Object data) {

                            }
                        });

                break;

            case 1005: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor("#8E44AD");

                hvo.setTextColor("#ffffff");
                hvo.setImportant(true);

                renderView.highlightText(hvo);

                renderView.isHighlightActive(true);

                break;

            }

            case 1006: {
                // Unlike the other color cases, this passes colors straight to the renderer and
                // does not use the popup's HighlightVO.
                renderView.highlightText("#ffffff","#F39C12");
                break;
            }

            case 1007: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor(getResources().getString(R.string.updated_important_color));
                hvo.setTextColor("#ffffff");
                hvo.setImportant(true);

                renderView.highlightText(hvo);

                renderView.isHighlightActive(true);

                // Choosing important marks 1007 as selected and resets 1008, so only one of the
                // pair looks selected. Case 1008 does the mirror image.
                source.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC,
                        PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));

                source.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));

                break;

            }
            case 1008: {

                HighlightVO hvo = source.getHighlightObj();
                hvo.setColor(getResources().getString(R.string.updated_normal_color));
                hvo.setTextColor("#ffffff");
                hvo.setImportant(false);


                renderView.highlightText(hvo);

                renderView.isHighlightActive(true);
                source.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC,
                        PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));

                source.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));

                break;

            }
            case 1009: {
                renderView.setFontStyle(FONT_STYLE.BOLD);

                break;
            }
            case 1010: {
                renderView.setFontStyle(FONT_STYLE.ITALIC);
                break;
            }
            case 1011: {
                renderView.setFontStyle(FONT_STYLE.UNDERLINE);
                break;
            }
            // The note needs a concrete color before the popup opens. This case works it out from
            // the stored color, which may be null, empty, a plain color or a JSON style object.
            case 1012: {

                renderView.isHighlightActive(true);

                String updatedNormalImportantColor = "";

                if (mReaderType == EBookType.FIXEDKITABOO) {


                  // The default color counts as unset here, so a highlight still in the default
                  // color picks up the normal or important theme color.
                  boolean isDefaultColor = source.getHighlightObj().getColor() != null
                          && source.getHighlightObj().getColor().equals(PlayerUIConstants.HIGHLIGHT_DEFAULT_COLOR);


                    if (source.getHighlightObj().getColor() == null || source.getHighlightObj().getColor().isEmpty() || isDefaultColor)

                        updatedNormalImportantColor = source.getHighlightObj().isImportant() ? getResources().getString(R.string.updated_important_color) : getResources().getString(R.string.updated_normal_color);

                    else
                        updatedNormalImportantColor = source.getHighlightObj().getColor();

                } else {
                    if (source.getHighlightObj().getColor() == null || source.getHighlightObj().getColor().isEmpty())

                        updatedNormalImportantColor = source.getHighlightObj().isImportant() ? getResources().getString(R.string.updated_important_color) : getResources().getString(R.string.updated_normal_color);
                    else {

                        // the stored color may be a JSON style object holding the background color
                        if (isJson(source.getHighlightObj().getColor())) {
                            try {
                                JSONObject object = new JSONObject(source.getHighlightObj().getColor());
                                updatedNormalImportantColor = object.get("backgroundColor").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            updatedNormalImportantColor = source.getHighlightObj().getColor();

                        }
                    }

                }

                // The resolved color is written back before initNotePopup, so the note is created
                // with it.
                source.getHighlightObj().setColor(updatedNormalImportantColor);


                initNotePopup(source.getHighlightObj().getHighlightedText(), source.getHighlightObj());

                break;
            }
        }

    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array. A caller that
     * then builds a JSONObject from an array will still get a JSONException.
     */
    private boolean isJson(String src) {
        try {
            new JSONObject(src);
        } catch (JSONException ex) {
            try {
                new JSONArray(src);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new NoteView on every call. themeUserSettingVo must be set, and its color strings
     * must be valid for Color.parseColor, which throws on anything else.
     */
    private void initStickynote(final HighlightVO hvo) {
        notepopup = new NoteView(this, themeUserSettingVo);
        // notepopup must be assigned before this call, because setNoteDilogParams does nothing
        // while it is null.
        setNoteDilogParams();

        notepopup.setBackColor(Color.parseColor(themeUserSettingVo.getmReaderNoteBackground()));
        if (hvo.isImportant()) {
            notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteImportantColor()));
        } else {
            notepopup.setHeaderColor(Color.parseColor(themeUserSettingVo.getmReaderNoteNormalColor()));
        }
        notepopup.setHighlightObj(hvo, bookId, currentFoliId);

        IconDrawable importantIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.NOTE_IMPORTANT_IC_TEXT, Utils.getFontFilePath());
        importantIcon.sizeDp(25).color(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        IconDrawable deleteIcon = new IconDrawable(getApplicationContext(), PlayerUIConstants.NOTE_DELETE_IC_TEXT, Utils.getFontFilePath());
        deleteIcon.sizeDp(25).color(PlayerUIConstants.NOTE_IMPORTANT_IC_UNSELECTED_FC);

        notepopup.setButtonDrawable(importantIcon, NoteView.NoteActions.IMPORTANT);
        notepopup.setButtonDrawable(deleteIcon, NoteView.NoteActions.DELETE);

        notepopup.hideShareBtn();
        notepopup.addOnActionItemClickListener(new NoteView.OnActionItemClickListener() {

            @Override
            public void onCancelClick() {
                notepopup.dismiss();
                // Swiping is turned back on only when the note is cancelled.
                renderView.pageSwipeOn();
            }

            @Override
            public void onSaveClick(NoteView.NoteActions action, HighlightVO highligtVo, boolean isOkbtn) {

                // The sticky-note state is cleared before saving and before dismissing.
                renderView.isStickyNoteActive(false);
                onNoteSaveClick(highligtVo);
                notepopup.dismiss();

            }

            @Override
            public void onShareClick(NoteView.NoteActions action, HighlightVO highligtVo, boolean isOkbtn) {
                openSticyNoteShareScreen(highligtVo);
            }

            @Override
            public void onImportantClick(boolean actionResult, HighlightVO highLightObj) {
                if (actionResult) {

                    // The stored color comes from the theme, but the header uses fixed colors, so
                    // the header may differ from the saved color under a custom theme.
                    highLightObj.setColor(themeUserSettingVo.getmReaderNoteImportantColor());
                    notepopup.setHeaderColor(Color.parseColor("#e86161"));

                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.stickynote_imp_undo_text));
                    highLightObj.setImportant(true);
                } else {

                    highLightObj.setColor(themeUserSettingVo.getmReaderNoteNormalColor());
                    notepopup.setHeaderColor(Color.parseColor("#F4D631"));

                    notepopup.setHeaderText(getResources().getString(com.rentalio.epubreader.R.string.enterprise_stickynote_imp_text));
                    highLightObj.setImportant(false);

                }

            }


            public void onDeleteClick(final HighlightVO hvo) {
                DialogUtils.showYesNoAlert(hvo, PlayerActivity.this,
                        getResources().getString(com.rentalio.epubreader.R.string.delete_note_title),
                        getResources().getString(com.rentalio.epubreader.R.string.alert_highlight_delete_message), new OnDialogYesNoActionListner() {

                            @Override
                            public void onPostiveClick(Object data) {

                                HighlightVO hvo = (HighlightVO) data;

                                if (hvo != null) {
                                    // The note is dismissed before the highlight is removed from
                                    // storage and from the page.
                                    notepopup.dismiss();
                                    deleteHighlight(hvo);
                                    renderView.deleteHighlight(hvo);

                                    saveAnalytics(hvo, EventName.NOTE_DELETED.toString());

                                }
                            }

                            @Override
                            public void onNegativeClick(Object data) {

                            }
                        });
            }

            @Override
            public void onCommentPostClick(NoteView.NoteActions action, String commentText, HighlightVO hvo) {
                onNoteCommented(commentText, hvo);
            }

            @Override
            public void onHeaderSingletap(boolean isSelectedStickynote) {


            }
        });

        notepopup.show();
    }

    /**
     * On phones the note fills the window. On larger screens two values are derived from the
     * display size and the note dimensions, and they change with orientation.
     */
    private void setNoteDilogParams() {


        if (notepopup != null) {

            if (isMobile) {

                notepopup.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


            } else {

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int mHeight = dm.heightPixels;
                int mWidth = dm.widthPixels;
                // Each dimension resource is passed through Util.dpToPx after getDimension.
                int notePopupHeight = Util.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Height));
                int notePopupWidth = Util.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Width));
                int notePopupLandscapeHeight = Util.dpToPx((int) getResources().getDimension(R.dimen.sticky_NoteDialog_Landscape_Height));
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait example: a 1200x1920 display, width 300 and height 400 give
                    // (600+300, 960+400) = (900, 1360).
                    notepopup.setLayoutParams((mWidth / 2) + notePopupWidth, (mHeight / 2) + notePopupHeight);
                } else {
                    // Landscape subtracts instead. For example, a 1920x1200 display, width 300 and
                    // landscape height 350 give (960-300, 600-350) = (660, 250).
                    notepopup.setLayoutParams((mWidth / 2) - notePopupWidth, (mHeight / 2) - notePopupLandscapeHeight);
                }

            }
        }
    }
}
