package com.rentalio.kitaboocloud.sdkRenderer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.Constants.SDKPreferences;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionItemView;
import com.rentalio.customui.actionbar.KitabooActionbar;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.note.NoteView;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TocView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.SeekBarHint;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,TOCEnterpriseView.TocItemClickListener,TocListner,OnTOBItemClick,
        OnTORItemClick,KitabooActionbarBuilder.KitabooActionBarMenuClick,SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,ThumbnailsListner,ColorPickerDialogDash.OnColorSelectedListener,
        ColorSizeDialogDash.OnSizeChangedListener,IStickyNoteShareSettingListener,
        ISharingSettingListner,AssesmentControlListener,OnDialogOkActionListner,IServiceResponseListener,OnMarkupIconClicked,DialogInterface.OnDismissListener,
        View.OnClickListener,IEpubSettingPanelListner,FIBCallbackListener,TextAnnotationKeyboardHeightObserver,TextAnnotationRecyclerItemClick,AddActivateTextAnnotationOnTouchListener,
        DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {

    private long bookId;
    private long userID;

    private KitabooActionbar topActionbar;

    //Pen Items
    KitabooActionItemView mPentoolColor,mPentoolSize,
            mPentoolUndo,mPentoolEraser,mPentoolDone,mClearPentoolMark;


    private Renderer renderView;
    private TocView toc;
    private String bookMode;
    private ArrayList<ThumbnailVO> gotopagecollection;
    private DialogFragment mDialog;
    private ServiceHandler mServicehandler;
    private ThemeUserSettingVo themeUserSettingVo;
    boolean isMobile;
    private EBookType mReaderType;

    NoteView notepopup;
    private int actionBarItemColor;

    @Override
    public void onTocitemClick(String strToPageDiv, String strFragmentId, String strMediaOverLay, boolean isAutoStart, int currentdisplayPageNum) {

        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);

        // Fixed-layout books navigate by folio id. All other types navigate by fragment id with
        // page index 0.
        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(strToPageDiv,currentdisplayPageNum);
        } else {
            renderView.navigatePage(0, strFragmentId, strMediaOverLay, isAutoStart, false);
        }

        // Both the dialog and the TOC reference are dropped after dismissing, so a later check of
        // mDialog sees null.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }

    }

    @Override
    public void ThumbnailpageNavigation(long pageid) {


        // Every branch records history, navigates to the raw page id and hides the fragment.
        // hideDialog then runs in all cases.
        if(!isMobile && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            renderView.navigatePage((int)pageid, "", "", false, false);
            hideFragment();
        }
        else
        {
            if(bookMode.equalsIgnoreCase("landscape_one_page"))
            {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage((int)pageid, "", "", false, false);
                hideFragment();
            }
            else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage((int)pageid, "", "", false, false);
                hideFragment();
            }
        }

        hideDialog();
    }


    @Override
    public void onSeekbarViewCreated(SeekBarHint slidebar) {


        // This white filter is replaced two lines later by the theme colour. The theme string must
        // be in a format Color.parseColor accepts, or it throws IllegalArgumentException.
        slidebar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        int thumbpanelcolor=  Color.parseColor(themeUserSettingVo.get_reader_thumbnail_panel_color());

        slidebar.getProgressDrawable().setColorFilter(thumbpanelcolor, PorterDuff.Mode.SRC_ATOP);
        // The thumb is an oval in the panel colour, sized square from the seekbar_thumb_size
        // resource, with a 4 px stroke in the same colour.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{thumbpanelcolor, thumbpanelcolor});
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size),getResources().getInteger(com.rentalio.epubreader.R.integer.seekbar_thumb_size));
        gradientDrawable.setStroke(4, thumbpanelcolor);
        slidebar.setThumb(gradientDrawable);
    }

    @Override
    public void onGotoClick(String enteredNumber) {

        // Returns -1 when no folio id matches, and that value selects the page_not_found toast in
        // every branch below.
        int pageNum=getCurrPageIDByDisplayNum(enteredNumber);
        if(isMobile) {
            if (pageNum > -1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(pageNum, "", "", true, false);
            } else {
                Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if(bookMode.equalsIgnoreCase("landscape_one_page"))
                {
                    if (pageNum > -1) {
                        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                        renderView.navigatePage(pageNum, "", "", true, false);
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                   // In two-page landscape the page id is converted before navigating. Ids 0 and 1
                   // go to 0. Otherwise integer division by 2 is followed by +1, so id 4 gives 3
                   // and id 5 also gives 3.
                   if(pageNum>-1)
                   {
                       if (pageNum <= 1) {
                           SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                           renderView.navigatePage(0, "", "", true, false);

                       }

                       else
                       {
                           SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                           pageNum=pageNum/2;
                           pageNum=pageNum+1;
                           renderView.navigatePage(pageNum, "", "", true, false);
                       }
                   }
                   else {
                       Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                   }
                }

            } else {
                if(pageNum>-1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(pageNum, "", "", true, false);
                }
                else {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }





    @Override
    public void NavigatePreviousPage() {
        navigatepreviouspage();
    }

    private void navigatepreviouspage() {

        // Cleared before moving through the history stack. Unlike the other jumps, this call never
        // sets the flag to true.
        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        int pageIndex = SDKManager.getInstance().getPreviousHistoryPage();

        // On mobile the index goes through unchanged, even when it is -1. On tablets, -1 only
        // hides the fragment, and any other index is mapped for landscape first.
        if(isMobile)
        {
            renderView.navigatePage(pageIndex, "", "", true, true);
        }
        else {
            if (pageIndex != -1) {
                pageIndex = calculatePagewithIdexvalue(pageIndex);
                renderView.navigatePage(pageIndex, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    @Override
    public void NavigateNextPage() {
        navigatenextpage();

    }

    private void navigatenextpage() {

        SDKManager.getInstance().setHistoryNavigationRecordRequired(false);
        int pageIndex = SDKManager.getInstance().getNextHistoryPage();
        if(isMobile)
        {
            renderView.navigatePage(pageIndex, "", "", true, true);
        }
        else {

            if (pageIndex != -1) {
                pageIndex = calculatePagewithIdexvalue(pageIndex);
                renderView.navigatePage(pageIndex, "", "", true, true);
            } else {
                hideFragment();
            }
        }
    }

    @Override
    public void onPageHistoryButtonsCreated(Button previosButton, Button nextButton) {

      // Both buttons are reset to enabled and opaque first, so each call recomputes their state
      // from the stack alone.
      previosButton.setEnabled(true);
       nextButton.setEnabled(true);
       previosButton.setAlpha(1.0f);
       nextButton.setAlpha(1.0f);

       // An empty stack dims and disables both buttons.
       if (SDKManager.getInstance().getHistoryStack().size()<1) {
           previosButton.setAlpha(0.5f);
           nextButton.setAlpha(0.5f);
           previosButton.setEnabled(false);
           nextButton.setEnabled(false);
       }
       else
       {
           // A position of 0 or below disables Next. Position + 1 == size disables Previous. With
           // size 3, position 0 disables only Next and position 2 disables only Previous. With
           // size 1, both are disabled.
           if (SDKManager.getInstance().getHistoryStack().size() > 0 && SDKManager.getInstance().getHistoryStackPosition() <= 0) {
               nextButton.setAlpha(0.5f);
               nextButton.setEnabled(false);
           }
           if ((SDKManager.getInstance().getHistoryStackPosition() + 1) == SDKManager.getInstance().getHistoryStack().size())
           {
               previosButton.setAlpha(0.5f);
               previosButton.setEnabled(false);

           }
       }

    }


    /**
     * Case-insensitive match of the entered text against each thumbnail's folio id, where the
     * first match wins. Null or empty folio ids never match. A null collection gives -1.
     * strDisplayNum must not be null, because equalsIgnoreCase is called on it.
     */
    private int getCurrPageIDByDisplayNum(String strDisplayNum)
    {

        if(gotopagecollection!=null) {

            for (int i = 0; i < gotopagecollection.size(); i++) {

                ThumbnailVO mthumbnailvo = gotopagecollection.get(i);
                String folioid = mthumbnailvo.getFolioID();

                if (strDisplayNum.equalsIgnoreCase(folioid) && folioid != null && !folioid.isEmpty()) {
                    if (strDisplayNum.equalsIgnoreCase(folioid)) {
                        return mthumbnailvo.getPageID();
                    }
                }
            }
        }
        return   -1;
    }




    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);

        // Only request code 2018 with RESULT_OK is handled, and data must then be non-null. A
        // "result" extra of Previous or Next steps through history, and any other value is
        // ignored. With no "result" extra, the thumbnail page id extra is used, defaulting to page
        // 0.
        if (requestCode == 2018 && resultcode == RESULT_OK) {

            String result = data.getStringExtra("result");

            if (result != null) {
                if (result.equalsIgnoreCase("Previous") || result.equalsIgnoreCase("Next")) {
                    if (result.equalsIgnoreCase("Previous")) {
                        navigatepreviouspage();
                    } else {
                        navigatenextpage();
                    }
                }
            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                int pagenavid = data.getIntExtra("thumnbnailpagenavigationresult", 0);

                renderView.navigatePage(pagenavid, "", "", true, false);
            }
        }
    }


    /**
     * In landscape, indices from 2 up are halved and rounded half up: 2→1, 3→2, 4→2, 5→3. Indices
     * 0 and 1, and every portrait index, pass through unchanged.
     */
    private int calculatePagewithIdexvalue(int pageIndex) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (pageIndex == 0) {
                pageIndex = 0;
            } else if (pageIndex == 1) {
                pageIndex = 1;
            }
            if (pageIndex >= 2) {
                pageIndex = (int) (double) Math.round((double) pageIndex / 2);
            }
        }

        return pageIndex;

    }

    @Override
    public void onColorSelected(int color) {
        // The alpha byte is masked off and the colour is printed as six uppercase hex digits, so
        // 0xFFFF0000 becomes "FF0000" and is sent as "#FF0000".
        String hexColor = String.format("%06X", 0xFFFFFF & color);
        if (!String.valueOf(hexColor).contains("#")) {
            renderView.setPenColor("#" + hexColor);
        } else {
            renderView.setPenColor(String.valueOf(hexColor));
        }

        // The colour and size icons are both tinted with the chosen pen colour.
        chnagePenColor(mPentoolColor, color);
        chnagePenColor(mPentoolSize, color);

    }

    @Override
    public void OnSizeChanged(int sSize) {
        Log.d("pen size changed : ", ""+sSize);
        renderView.setPenSize(sSize);
    }



    private void getPenFromDB(String folioID) {
        // A null result leaves any markers already cached for this folio untouched.
        ArrayList<PentoolVO> allPenMarkersVoList = DatabaseManager.getInstance(this).getAllPenMarkersByPage(userID, folioID, bookId);

        if (allPenMarkersVoList != null) {
            SDKManager.getInstance().setAllPenMarkerVO(folioID, allPenMarkersVoList);
        }
    }


    /**
     * Only enterprise books clear the current items first. For other books, the pen items are
     * added after the existing ones.
     */
    private void replaceActionBarwithPenBar(boolean isEnterpriseBook) {

        if (isEnterpriseBook) {
            topActionbar.removeAllActionBarItem();
        }
        addPentBarItem();
    }

    private void replaceCustomBarwithActionBar() {
        topActionbar.removeAllActionBarItem();
        setTopActionbarItem();
    }

    /**
     * The items are added in this order, and build() runs only after all six are set.
     */
    private void addPentBarItem() {
        if(!isMobile) {

            mPentoolColor = new KitabooActionItemView(this);
            setTopActionbar(mPentoolColor, R.id.action_pentool_color, "F", PlayerUIConstants.PT_DEFAULT_IC_TEXT, actionBarItemColor, 3);

            mPentoolSize = new KitabooActionItemView(this);
            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", PlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, actionBarItemColor, 3);

            mPentoolUndo = new KitabooActionItemView(this);
            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, actionBarItemColor, 3);

            mPentoolEraser = new KitabooActionItemView(this);
            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D", PlayerUIConstants.PT_ERASER_IC_TEXT, actionBarItemColor, 3);

            mClearPentoolMark = new KitabooActionItemView(this);
            setTopActionbar(mClearPentoolMark, R.id.action_pentool_clear_all, "A", PlayerUIConstants.TB_CLEAR_FIB_TEXT, actionBarItemColor, 3);


            mPentoolDone = new KitabooActionItemView(this);
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT, actionBarItemColor, 3);
        }
        else
        {
            mPentoolColor = new KitabooActionItemView(this);
            setTopActionbar(mPentoolColor, R.id.action_pentool_color, "F", PlayerUIConstants.PT_DEFAULT_IC_TEXT, actionBarItemColor, 3);


            mPentoolSize = new KitabooActionItemView(this);
            setTopActionbar(mPentoolSize, R.id.action_pentool_size, "G", PlayerUIConstants.PT_THICKNESS_BIG_IC_TEXT, actionBarItemColor, 3);

            mPentoolUndo = new KitabooActionItemView(this);
            setTopActionbar(mPentoolUndo, R.id.action_pentool_undo, "E", PlayerUIConstants.UNDO_PENTOOL_TEXT, actionBarItemColor, 3);

            mPentoolEraser = new KitabooActionItemView(this);
            setTopActionbar(mPentoolEraser, R.id.action_pentool_eraser, "D" , PlayerUIConstants.PT_ERASER_IC_TEXT, actionBarItemColor, 3);

            mClearPentoolMark = new KitabooActionItemView(this);
            setTopActionbar(mClearPentoolMark, R.id.action_pentool_clear_all,"A", PlayerUIConstants.TB_CLEAR_FIB_TEXT , actionBarItemColor, 3);


            mPentoolDone = new KitabooActionItemView(this);
            setTopActionbar(mPentoolDone, R.id.action_pentool_done, "F", PlayerUIConstants.UGC_NOTE_SHARE_ACCEPT_IC_TEXT, actionBarItemColor, 3);
        }
        topActionbar.build();

    }

    @Override
    public void onStickyNoteDataSaveToDataBase(HighlightVO higlightedVo, UserClassVO user) {


         // getUserShareColl must not be null. A non-empty share list marks the note as shared
         // before any counters are computed.
         if(higlightedVo != null && higlightedVo.getUserShareColl().size() > 0){
             higlightedVo.setNoteShared(true);
         }
         // A null highlight does nothing at all. notepopup must be set, because it is dismissed at
         // the end.
         if (higlightedVo!= null) {

             higlightedVo.setSyncStatus(false);
             higlightedVo.setSharedDataChanged(true);
             // An item with a positive UGC id is saved as "M", and anything else as "N".
             if (higlightedVo.getUGCID() > 0)
                 higlightedVo.setMode("M"); //modify mode
             else
                 higlightedVo.setMode("N"); //new mode

             // A start word id of -1 means a standalone note. It is inserted when localID is 0 and
             // updated otherwise.
             if (higlightedVo.getStartWordId() == -1) {
                 if (higlightedVo.getLocalID() == 0) {
                     addHighlightToDB(higlightedVo, user);
                 } else {
                     updateHighlightToDB(higlightedVo, user);
                 }
             } else {

                 // Otherwise the highlight counters are decremented with a floor of 0: the
                 // important ones for a first important note, the normal ones in every other case.
                 if (higlightedVo.isFirstHighlightNote() && higlightedVo.isImportant()) {
                     user.setTotalImpHightlightCreated(user.getTotalImpHightlightCreated() == 0 ? 0 : user.getTotalImpHightlightCreated() - 1);
                     user.setTotalImpHighlightsShared(user.getTotalImpHighlightsShared() == 0 ? 0 : user.getTotalImpHighlightsShared() - 1);
                 } else {
                     user.setTotalNormalHightlightCreated(user.getTotalNormalHightlightCreated() == 0 ? 0 : user.getTotalNormalHightlightCreated() - 1);
                     user.setTotalHighlightsShared(user.getTotalHighlightsShared() == 0 ? 0 : user.getTotalHighlightsShared() - 1);
                 }
                 updateHighlightToDB(higlightedVo, user);
             }
             // The folio's highlights are reloaded before the note is redrawn.
             getHighlightFromDB(higlightedVo.getFolioID());

             //update background
             renderView.drawNote(higlightedVo);

             notepopup.dismiss();

         }
     }


    private void addHighlightToDB(HighlightVO higlightedVo, UserClassVO user) {
        setNoteCreatedSharedCount("add", higlightedVo, user);

        if(higlightedVo.getUserShareColl().size() > 0){
            higlightedVo.setNoteShared(true);
        }
        DatabaseManager.getInstance(this).insertHighlight(higlightedVo, bookId, userID);
    }

    private void updateHighlightToDB(HighlightVO higlightedVo, UserClassVO user) {
        setNoteCreatedSharedCount("add", higlightedVo, user);
        if(higlightedVo.getUserShareColl().size() > 0){
            higlightedVo.setNoteShared(true);
        }
        DatabaseManager.getInstance(this).updateHighlight(higlightedVo, userID);
    }



    /**
     * Mode is one of "add", "shared" or "deleted". Any other string changes nothing.
     */
    private void setNoteCreatedSharedCount(String mode, HighlightVO vo, UserClassVO user) {
        int totalNotesCreated = user.getTotalNotesCreated();
        int totalNotesRemoved = user.getTotalNotesDeleted();
        int totalNotesShared = user.getTotalNotesShared();

        // "add" always counts one created note. It counts a share only when the note is not yet
        // flagged shared and has recipients.
        if (mode.equals("add")) {
            totalNotesCreated++;
            user.setTotalNotesCreated(totalNotesCreated);

            if(!vo.isNoteShared() && vo.getUserShareColl().size() > 0){
                totalNotesShared = totalNotesShared + 1;
                user.setTotalNotesShared(totalNotesShared);
            }
        } else if (mode.equals("shared")) {
            if(!vo.isNoteShared() && vo.getUserShareColl().size() > 0){
                totalNotesShared = totalNotesShared + 1;
                user.setTotalNotesShared(totalNotesShared);
            }
            // A first highlight note is counted as created once, and its flag is then cleared, so
            // repeating the call does not count it again.
            if (vo.isFirstHighlightNote()) {
                totalNotesCreated = totalNotesCreated + 1;
                user.setTotalNotesCreated(totalNotesCreated);
                vo.setFirstHighlightNote(false);
            }
        } else if (mode.equals("deleted") && totalNotesCreated >= 0) {
            totalNotesShared--;
            totalNotesRemoved++;
            user.setTotalNotesDeleted(totalNotesRemoved);

            if (totalNotesShared > 0) {
                user.setTotalNotesShared(totalNotesShared);
            }
        }
    }


    /**
     * Same save rules as the sticky-note path, but afterwards the fragment is refilled with all
     * highlights of this book and user and returns to its main screen.
     */
    @Override
    public void saveMydataHiglightedNotetoDatabase(HighlightVO higlightedVo, UserClassVO user, MyDataFragment mMyDataFragment) {
        if(higlightedVo != null && higlightedVo.getUserShareColl().size() > 0){
            higlightedVo.setNoteShared(true);
        }
        if (higlightedVo!= null) {

            higlightedVo.setSyncStatus(false);
            higlightedVo.setSharedDataChanged(true);
            if (higlightedVo.getUGCID() > 0)
                higlightedVo.setMode("M"); //modify mode
            else
                higlightedVo.setMode("N"); //new mode

            if (higlightedVo.getStartWordId() == -1) {
                if (higlightedVo.getLocalID() == 0) {
                    addHighlightToDB(higlightedVo, user);
                } else {
                    updateHighlightToDB(higlightedVo, user);
                }
            } else {

                if (higlightedVo.isFirstHighlightNote() && higlightedVo.isImportant()) {
                    user.setTotalImpHightlightCreated(user.getTotalImpHightlightCreated() == 0 ? 0 : user.getTotalImpHightlightCreated() - 1);
                    user.setTotalImpHighlightsShared(user.getTotalImpHighlightsShared() == 0 ? 0 : user.getTotalImpHighlightsShared() - 1);
                } else {
                    user.setTotalNormalHightlightCreated(user.getTotalNormalHightlightCreated() == 0 ? 0 : user.getTotalNormalHightlightCreated() - 1);
                    user.setTotalHighlightsShared(user.getTotalHighlightsShared() == 0 ? 0 : user.getTotalHighlightsShared() - 1);
                }
                updateHighlightToDB(higlightedVo, user);
            }
            mMyDataFragment.setData(DatabaseManager.getInstance(PlayerActivity.this).getHighlight(userID, bookId));
            mMyDataFragment.openMainScreen();
        }

    }


    @Override
    public void syncUserForHighlightSettingService(ArrayList<IClass> shareUserVoList, IServiceResponseListener mListener) {
        mServicehandler.sendHighlightSettingRequest(shareUserVoList, bookId, mListener);
    }

    @Override
    public void saveLastVisitedPage(IPage mPage) {
        if (mPage != null) {
            setLastVisitedPageID(mPage.getFolioID());
        }
    }


    /**
     * The key is the book id as a decimal string, and an empty page id is not saved. pageId must
     * not be null.
     */
    private boolean setLastVisitedPageID(String pageId) {
        boolean isPageIdSet = false;
        if (!pageId.isEmpty()) {
            SDKPreferences.getInstance(PlayerActivity.this.getBaseContext()).savePreferences(bookId + "", pageId); // last visited pageID.

        }
        return isPageIdSet;
    }


    private String getLastVisitedPageID() {
        SDKPreferences mPreferences = SDKPreferences.getInstance(PlayerActivity.this.getBaseContext());
        // With nothing stored for this book, "0" is returned.
        if (mPreferences.getPreferences(bookId + "").isEmpty()) {
            return "0";
        } else {
            return mPreferences.getPreferences(bookId + "");
        }
    }

}
