package com.rentalio.kitaboocloud.sdkRenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.iconify.Typefaces;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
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
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightProvider;
import com.rentalio.customui.textAnnotation.TextAnnotationMenuAdapter;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
		TOCEnterpriseView.TocItemClickListener, TocListner, OnTOBItemClick, OnTORItemClick,
		KitabooActionbarBuilder.KitabooActionBarMenuClick, SearchDialog.SearchListener,
		KitabooSearchView.SearchActionListener, ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener,
		ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner,
		AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked,
		DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener,
		TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener,
		DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {

    private DeleteTextAnnotationDialog deleteTextAnnotationDialog;
    private TextAnnotationMenuAdapter textAnnotationMenuAdapter;
    private PentoolHelper penHelper;
    private LinearLayout mTextAnnotationParent;
    private TextAnnotationKeyboardHeightProvider textAnnotationKeyboardHeightProvider;
    private Renderer renderView;
    private int[] mTxtAnnotationTextColors;
    private int[] mTextAnnotationBackgroundColors;
    private DialogFragment mDialog;
    /**
     * currentFoliIdPrev is read only under the landscape two-page condition.
     */
    private String currentFoliId, currentFoliIdPrev;
    private Point point;
    /**
     * Set only by onTextAnnotationKeyboardHeightChanged.
     */
    private boolean mIsKeyboardOpen;
    private Typeface typeface;
	private long bookId;
	private long userID;


    /**
     * The current folio is always cleared. The previous folio is cleared only in landscape on a
     * non-mobile device when the book mode is not "landscape_one_page", since only then are two
     * pages shown.
     */
    private void removeEmptyAnnotationView() {
        removeAnnotation(currentFoliId);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            removeAnnotation(currentFoliIdPrev);
        }
    }

    @Override
    public void removeActiveEmptyAnnotation() {
        // Only an active annotation with no entered text is removed. It is removed from both the
        // renderer and the SDKManager by its view key.
        if ((SDKManager.getInstance().getActivatedAnnotationVO() != null) && (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
    }

    @Override
    public void onTextAnnotationKeyboardHeightChanged(int keyboardHeight, int parentViewHeight, int keyboardTopCoord, int keyboardBottomCoord) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTextAnnotationParent.getLayoutParams();
        layoutParams.bottomMargin = keyboardHeight;
        mTextAnnotationParent.setLayoutParams(layoutParams);

        if (keyboardHeight == 0) {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_UP_TEXT_ANNOTATION);
            mIsKeyboardOpen = false;

        } else {
            ((TextView) findViewById(R.id.text_keyboard)).setText(PlayerUIConstants.TEXT_KEYBOARD_DOWN_TEXT_ANNOTATION);
            mIsKeyboardOpen = true;
        }
    }

    @Override
    public void onAnnotationRecyclerItemClick(int actionID) {
        // The listener is registered again on every toolbar action before the action runs.
        penHelper.setTextAnnotationListener(this);
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null)
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
        if (actionID == R.id.action_clear_text_annotation_view) {
            if (SDKManager.getInstance().getActivatedAnnotationVO().getMode() != "M") {
                if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
                    SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
                }
                // An annotation with neither a local id nor a UGC id only has its text cleared.
                // The done step then drops it as empty, while a stored one is kept with mode "D".
                if (SDKManager.getInstance().getActivatedAnnotationVO() != null && (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0)) {
                    SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
                }
            }
            mTextAnnotationParent.setVisibility(View.GONE);
            onTextAnnotationDoneClicked();
        } else if (actionID == R.id.action_alignment_text_annotation_view) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
            // The map gives each alignment id its label. The list fixes the order as left, centre,
            // right.
            HashMap mAlignTextMap = new HashMap<Integer, String>();
            mAlignTextMap.put(R.id.action_left_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_LEFT_ALIGN_TEXT);
            mAlignTextMap.put(R.id.action_centre_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_CENTRE_ALIGN_TEXT);
            mAlignTextMap.put(R.id.action_right_align_text_annotation, PlayerUIConstants.TEXT_ANNOTATION_RIGHT_ALIGN_TEXT);
            ArrayList mAlignTextList = new ArrayList<Integer>();
            mAlignTextList.add(R.id.action_left_align_text_annotation);
            mAlignTextList.add(R.id.action_centre_align_text_annotation);
            mAlignTextList.add(R.id.action_right_align_text_annotation);
            Typeface typeface = Typefaces.get(this, "kitabooread_new_27_12_2018.ttf");
            penHelper.openTextAlignmentPopup(mTextAnnotationParent, mAlignTextMap, mAlignTextList, typeface);
        } else if (actionID == R.id.action_text_annotation_text_color) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
            // Any dialog that is still showing is closed before the colour popup opens. The count
            // 5 matches the size of the colour array.
            if ((mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()))
                hideDialog();
            FragmentManager fragmentManager = getSupportFragmentManager();
            penHelper.openTextAnnotationTextColorPopup(mTextAnnotationParent, fragmentManager, this, mTxtAnnotationTextColors, 5);
        } else if (actionID == R.id.action_text_annotation_background_color) {
            SDKManager.getInstance().getActivatedAnnotationVO().setKeyboardClose();
            if ((mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()))
                hideDialog();
            FragmentManager fmgr = getSupportFragmentManager();
            penHelper.openTextAnnotationBackgroundColorPopup(mTextAnnotationParent, fmgr, this, mTextAnnotationBackgroundColors, 5);
        } else if (actionID == R.id.action_add_text_annotation_view) {
            SDKManager.getInstance().setTextAnnotationStarted(true);
            SDKManager.getInstance().setDoneClicked(false);
            hideDeleteButtonTextAnnotation();
            removeEmptyAnnotationView();
            // Integer division puts the new annotation at the page centre. A 600 by 800 page gives
            // the point (300, 400), and odd sizes round down.
            point = new Point(SDKManager.getInstance().getPdfPageWidth() / 2, SDKManager.getInstance().getPdfPageHeight() / 2);
            // If the active annotation is still empty, it is removed and no new view is drawn on
            // this click.
            if ((SDKManager.getInstance().getActivatedAnnotationVO() != null) && (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())) {
                renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), false);
                SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());

            } else
                drawAnnotationView();
        } else if (actionID == R.id.action_done_text_annotation_view) {
            mTextAnnotationParent.setVisibility(View.GONE);
            onTextAnnotationDoneClicked();
        }
    }

    private void hideDeleteButtonTextAnnotation() {
        // Every page that is currently active may have its own delete button, keyed by folio id.
        // Pages without a button are skipped. INVISIBLE keeps the button's layout space.
        for (PDFPage page : SDKManager.getInstance().getCurrentActivatedPageList()) {
            if (SDKManager.getInstance().getTextAnnotationDeleteButton().get(page.getFolioID()) != null) {
                ((CustomFloatingActionButton) SDKManager.getInstance().getTextAnnotationDeleteButton().get(page.getFolioID()))
                        .setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setTextAnnotationTextColorCollection() {
        // The first entry is both the current and the default text colour. The array size of 5
        // must match this list.
        String[] textAnnotationColors = {"#000000", "#fcb000", "#01a7fc", "#00d0ef", "#cc82ff"};
        mTxtAnnotationTextColors = new int[5];
        for (int textColor = 0; textColor < textAnnotationColors.length; textColor++) {
            mTxtAnnotationTextColors[textColor] = Color.parseColor(textAnnotationColors[textColor]);

        }
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(textAnnotationColors[0]);
        SDKManager.getInstance().setDefaultTextColorOfAnnoation(textAnnotationColors[0]);
    }


    private void setTextAnnotationBackgroundColorCollection() {
        // The first entry, white, is both the current and the default background colour. The array
        // size of 5 must match this list.
        String[] backgroundColors = {"#ffffff", "#fdf9d1", "#e1fbb9", "#e2fdfd", "#fcf5fe"};
        mTextAnnotationBackgroundColors = new int[5];
        for (int textColor = 0; textColor < backgroundColors.length; textColor++) {
            mTextAnnotationBackgroundColors[textColor] = Color.parseColor(backgroundColors[textColor]);

        }
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(backgroundColors[0]);
        SDKManager.getInstance().setDefaultBackgroundColorOfTextAnnotation(backgroundColors[0]);

    }

    /**
     * The order matters. The flags are reset first, then empty views are removed, then new rows
     * are inserted before existing ones are updated. The annotation list is read by the insert
     * step, so it must not be cleared until after it.
     */
    private void onTextAnnotationDoneClicked() {
    	SDKManager.getInstance().setDoneClicked(true);
        SDKManager.getInstance().setTextAnnotationStarted(false);
        renderView.isTextAnnotationActive(false);
        hideDeleteButtonTextAnnotation();
        if ((SDKManager.getInstance().getActivatedAnnotationVO() != null) && (SDKManager.getInstance().getActivatedAnnotationVO().getmEnteredText().isEmpty())) {
            renderView.removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO(), true);
            SDKManager.getInstance().removeAnnotationView(SDKManager.getInstance().getActivatedAnnotationVO().getViewKey());
        }
        // iterate over a copy so that empty annotations can be removed from the list
        for (ScalableEditText annot : new ArrayList<>(SDKManager.getInstance().getAnnotationList())) {
            if (annot.getmEnteredText().isEmpty()) {
                renderView.removeAnnotationView(annot, true);
                SDKManager.getInstance().getAnnotationList().remove(annot);
            }
        }
        insertTextAnnotationData();
        updateTextAnnotationData();
        updateAndRemoveTextAnnotationInLandscapeDoublePageMode();
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (int i = 0; i < SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).size(); i++) {
                if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i).getmEnteredText().isEmpty()) {
                    renderView.removeAnnotationView(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i), true);
                    SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId).get(i));
                }
            }
        }
        emptyListAndAddData();
        // Removing the list from itself empties it, so the next session starts with no pending new
        // annotations.
        SDKManager.getInstance().getAnnotationList().removeAll(SDKManager.getInstance().getAnnotationList());
        // The highlight refresh runs one second later on the main thread, not at once.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SDKManager.getInstance().refreshHighLightOnPage();
            }
        }, 1000);
        showActionBar();
        showBottomBar();
    }


    private void updateAndRemoveTextAnnotationInLandscapeDoublePageMode() {
        // Same two-page condition as removeEmptyAnnotationView. Outside it the previous folio is
        // left untouched.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
            if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev) != null) {
                for (ScalableEditText annotationData : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                    // Rows in mode "N" are written by insertTextAnnotationData, so only other
                    // modes are updated here.
                    if (!annotationData.getMode().equalsIgnoreCase("N")) {
                        if (annotationData.getUpdatedRect() != null) {
                            annotationData = getUpdatedView(annotationData);
                        }
                        DatabaseManager.getInstance(this).updateTextAnnotationData(annotationData, userID);
                    }
                }
                for (ScalableEditText annotationData : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliIdPrev)) {
                    if (annotationData.getmEnteredText().isEmpty()) {
                        renderView.removeAnnotationView(annotationData, true);
                        SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentFolioId()).remove(annotationData);
                    }
                }

            }
        }
    }

    private void updateTextAnnotationData() {
        if (SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId) != null) {
            for (ScalableEditText dbData : SDKManager.getInstance().getAnnotationVOByFolioID().get(currentFoliId)) {
                // Every mode except "N" is written as an update, including "D".
                if (!dbData.getMode().equalsIgnoreCase("N")) {
                    if (dbData.getUpdatedRect() != null) {
                        dbData = getUpdatedView(dbData);
                    }
                    DatabaseManager.getInstance(this).updateTextAnnotationData(dbData, userID);
                }
            }
        }
    }

    private void insertTextAnnotationData() {
        for (ScalableEditText dbData : SDKManager.getInstance().getAnnotationList()) {
            // Only annotations in mode "N" are inserted, with this book and user. A moved or
            // resized one is first converted back to page coordinates.
            if (dbData.getMode().equalsIgnoreCase("N")) {
                if (dbData.getUpdatedRect() != null) {
                    dbData = getUpdatedView(dbData);
                }
                DatabaseManager.getInstance(this).insertTextAnnotation(dbData, bookId, userID);
            }
        }
    }

    // Converts the moved or resized rect back to unscaled page coordinates.
    private ScalableEditText getUpdatedView(ScalableEditText annotationVO) {
        // The stored X1 and Y1 are the centre of the rect, not its corner, and all four values are
        // divided by the current scale. For example, left 100, top 50, width 200, height 100 at
        // scale 2 gives X1 100, Y1 50, width 100 and height 50. The updated rect is cleared at the
        // end so a later save does not convert the same move again.
        float centerX = annotationVO.getUpdatedRect().left + annotationVO.getUpdatedRect().width() / 2.0F;
        float centerY = annotationVO.getUpdatedRect().top + annotationVO.getUpdatedRect().height() / 2.0F;
        float x1 = centerX / SDKManager.getInstance().getCurrentScale();
        annotationVO.setX1(x1);
        float y1 = centerY / SDKManager.getInstance().getCurrentScale();
        annotationVO.setY1(y1);
        float width = annotationVO.getUpdatedRect().width() / SDKManager.getInstance().getCurrentScale();
        float height = annotationVO.getUpdatedRect().height() / SDKManager.getInstance().getCurrentScale();
        annotationVO.setCustomHeight(height);
        annotationVO.setCustomWidth(width);
        JSONObject str = getJSONAnnotationFrame(x1, y1, width, height);
        annotationVO.setAnnotationFrame(str);
        annotationVO.setUpdatedRect(null);
        return annotationVO;
    }

    @Override
    public void onTextAnnotationAlignmentChanged(int alignment) {
        // An id that matches none of the three alignments leaves the alignment unchanged.
        if (alignment == R.id.action_left_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.LEFT_ALIGN);

        } else if (alignment == R.id.action_centre_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.CENTRE_ALIGN);

        } else if (alignment == R.id.action_right_align_text_annotation) {
            SDKManager.getInstance().getActivatedAnnotationVO().setCustomTextAlignment(TextAlignment.RIGHT_ALIGN);
        }
    }

    @Override
    public void onTextAnnotationTextColorChanged(int color) {
        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads with zeros in upper case. So
        // 0xFF01A7FC becomes "#01A7FC", and opaque black becomes "#000000".
        String hexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation("#" + hexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextTextColor("#" + hexColor);

    }

    @Override
    public void onTextAnnotationBackgroundColorChanged(int color) {
        // Same conversion as the text colour: alpha is dropped and six upper-case hex digits are
        // kept.
        String hexColor = String.format("%06X", (0xFFFFFF & color));
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation("#" + hexColor);
        SDKManager.getInstance().getActivatedAnnotationVO().setEdittextBackgroundColor("#" + hexColor);
    }

    @Override
    public void onTextAnnotationPopupDismiss() {

        // Resets the selected menu item and redraws the menu after a popup closes.
        textAnnotationMenuAdapter.setCurrentItemPosition();
        textAnnotationMenuAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivateTextAnnotationOnTouch() {
        // The toolbar is shown and the renderer switched to text mode before keyboard tracking
        // starts.
        mTextAnnotationParent.setVisibility(View.VISIBLE);
        renderView.isTextAnnotationActive(true);
        enableTextAnnotation();
        textAnnotationKeyboardHeightProvider.start();
    }

    @Override
    public void onShowTextAnnotationDeletePopup() {
        // The dialog is created once and then reused. If it is already showing, it is dismissed
        // before being shown again.
        if (deleteTextAnnotationDialog == null) {
            deleteTextAnnotationDialog = new DeleteTextAnnotationDialog(this);
            deleteTextAnnotationDialog.setDeletePopupListener(this);
        }

        if (deleteTextAnnotationDialog.isShowing()) {
            deleteTextAnnotationDialog.dismiss();
        }
        deleteTextAnnotationDialog.show();
    }

    @Override
    public void onTextAnnotationDeleteClicked() {
        // Deleting clears the text and, for a stored annotation, sets mode "D". Then the done step
        // saves or removes it.
        if (deleteTextAnnotationDialog.isShowing()) {
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
        if (SDKManager.getInstance().getActivatedAnnotationVO() != null) {
            SDKManager.getInstance().getActivatedAnnotationVO().setmEnteredText("");
        }
        if (SDKManager.getInstance().getActivatedAnnotationVO().getLocalID() != 0 || SDKManager.getInstance().getActivatedAnnotationVO().getUGCID() != 0) {
            SDKManager.getInstance().getActivatedAnnotationVO().setMode("D");
        }
        mTextAnnotationParent.setVisibility(View.GONE);
        onTextAnnotationDoneClicked();

    }

    @Override
    public void onTextAnnotationCancelClicked() {
        // Cancel only closes the dialog and hides the delete buttons. The annotation itself is
        // left unchanged.
        if (deleteTextAnnotationDialog.isShowing()) {
            deleteTextAnnotationDialog.dismiss();
        }
        hideDeleteButtonTextAnnotation();
    }



    /**
     * The callbacks from here down do nothing in this activity.
     */
    @Override
    public void initialiseTabHost(TabHost tabHost) {

    }

    @Override
    public void onTouchCalledTextAnnotation(MotionEvent event) {

    }

    @Override
    public void updateCurrentPositionOfPageSearchData(int currentPosition) {

    }

    @Override
    public void settingPanelViewsCallback(SeekBar colorSeekbar, SwitchCompat scrollSwitch, SwitchCompat dockSwitch) {

    }

    @Override
    public void settingPanelComponentHandling(SwitchCompat scrollSwitch, SwitchCompat dockSwitch, SeekBar contrastSeekbar) {

    }

    @Override
    public void onPageScrolling() {

    }

    @Override
    public void setDialogPosition(Dialog textNotesDialog) {

    }

    @Override
    public void onPageLoadingFailed(Exception exception) {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void closeDictionaryView() {

    }

    @Override
    public void onThumbnailViewCreated(View v) {

    }

    @Override
    public void setTocLayout(View view) {

    }

    @Override
    public void onSizeDismiss() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private void showAnswer() {

    }

    @Override
    public void onOKClick(View v) {

    }
}
