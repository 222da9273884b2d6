package com.rentalio.kitaboocloud.sdkRenderer;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.helper.InlineVideoHelper;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.actionbar.KitabooActionbar;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.customui.views.PageDetailsSeekBarHint;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reader screen that hosts the Renderer and handles its page, highlight, note, bookmark, pen and
 * load callbacks, writing user changes to DatabaseManager and the SDKManager caches.
 */
public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,TOCEnterpriseView.TocItemClickListener, TocListner, OnTOBItemClick, OnTORItemClick, ThumbnailsListner, KitabooActionbarBuilder.KitabooActionBarMenuClick,SearchDialog.SearchListener, KitabooSearchView.SearchActionListener, ColorPickerDialogDash.OnColorSelectedListener,ColorSizeDialogDash.OnSizeChangedListener,IStickyNoteShareSettingListener, ISharingSettingListner, AssesmentControlListener,OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {
    private String mHighlightedText;
    HighlightActionView actionView;
    private KitabooActionbar topActionbar;
    private PageDetailsSeekBarHint seekBar;
    private Renderer renderView;
    private EBookType mReaderType;
    /**
     * Pages shown before the latest page change; their reading time is reported when the next
     * change arrives.
     */
    private IPage[] mLastPage;
    private int currentviewpagerindex;
    /**
     * Left and right page indexes of the current landscape spread in fixed-layout books.
     */
    private int currentviewpagerindexl1;
    private int currentviewpagerindexl2;
    private String currentFoliId;
    private int pagecollsize;
    private IPage mCurrentPageData;
    private TextView tvPageNumber;
    private ArrayList<? extends IPage> mTotalPage;
    private long userID;
    private long bookId;
    private String bookMode;
    private boolean colorWithHash;
    boolean isMobile;
    private boolean isActionBarVisible;
    private boolean isThumbnailVisible;
    private String lastFoliId;
    private PentoolHelper penHelper;
    private ArrayList<TableOfContentVO> mTocdata;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private ArrayList<ThumbnailVO> gotopagecollection;
    private ArrayList<ThumbnailVO> mPageDetailsSeekBarColl;
    private ArrayList<UserChapterVO> mTorData;
    private ArrayList<SearchItemVO> mSeachdata;
    private LinkVO torlink;
    private Snackbar snackbar;
    private IPage mCurrentPageDataPrev;
    private String currentFoliIdPrev;
    NoteView notepopup;


    /**
     * pages holds one page, or two for a spread. The time spent on the outgoing pages is tracked
     * before mLastPage is replaced, so this order must stay.
     */
    @Override
    public void onPageChanged(int pageIndex, final IPage[] pages) {
        if (mReaderType == EBookType.FIXEDKITABOO) {
            ArrayList<PDFPage> pdfPageList = new ArrayList<>();
            pdfPageList.add((PDFPage) pages[0]);
            if (pages.length > 1) {
                pdfPageList.add((PDFPage) pages[1]);
            }
            SDKManager.getInstance().setCurrentActivatedPageList(pdfPageList);
        }

        hideActionBar();
        if (pages != null) {
            // On the first call there are no earlier pages, so nothing is tracked.
            if (this.mLastPage != null) {
                savePageTrackingData(mLastPage);
            }
            this.mLastPage = pages;
            if (!SDKManager.getInstance().isReviewMode()) {
                SDKManager.getInstance().clearPenMarkerVO();
            }
            //	get current page details for analytics and other background process.
            IPage currentPage;
            // In a two-page spread the second page counts as current, and currentFoliId follows
            // it.
            if (pages.length > 1)
                currentPage = pages[1];
            else
                currentPage = pages[0];

            // If the first page has an empty folio id, the second page's id is used, so
            // currentFoliIdPrev is empty only when both are.
            if (pages[0].getFolioID().isEmpty())
                this.currentFoliIdPrev = pages[1].getFolioID();
            else
                this.currentFoliIdPrev = pages[0].getFolioID();

            this.currentFoliId = currentPage.getFolioID();
            this.mCurrentPageData = currentPage;
            // This is always the first entry, even when its folio id is empty.
            this.mCurrentPageDataPrev = pages[0];

        }

        this.currentviewpagerindex = pageIndex;
        if(seekBar!=null)
        seekBar.setProgress(pageIndex);

        if (isMobile) {

            SDKManager.getInstance().setIsmobile(true);
        } else {
            SDKManager.getInstance().setIsmobile(false);
        }
        if (mThumbnailColl != null && isMobile) {

            // mThumbnailColl is indexed by pageIndex here, so pageIndex must be within its size.
            // Only item 0 gets the book path.
            if (mThumbnailColl.get(currentviewpagerindex).getPageID() != 0) {
                if (this.mReaderType == EBookType.FIXEDKITABOO) {
                    mThumbnailColl.get(0).setBookpath(getIntent().getStringExtra("media_path"));
                }
            }
            // When recording is switched off, this one change is skipped and recording is switched
            // back on, so the switch suppresses a single page change.
            if (SDKManager.getInstance().isHistoryNavigationRecordRequired()) {

                SDKManager.getInstance().updatePageHistory(pageIndex);

            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            }

        } else if (mThumbnailColl != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mReaderType == EBookType.FIXEDKITABOO) {

            // map the spread index to the indices of its left and right pages
            if (currentviewpagerindex == 0) {
                currentviewpagerindexl1++;
            } else {
                // Worked example: spread 3 gives page indexes 6 and 7.
                currentviewpagerindexl1 = currentviewpagerindex * 2;
                currentviewpagerindexl2 = currentviewpagerindexl1 + 1;

            }

            if (SDKManager.getInstance()
                    .isHistoryNavigationRecordRequired()) {

                // History orientation is stored as 0 for portrait and 1 for anything else.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SDKManager.getInstance().setPagehistoryorientation(0);
                } else {
                    SDKManager.getInstance().setPagehistoryorientation(1);
                }

                // Right after a configuration change, the first page change only clears the flag
                // and adds no history entry.
                if (SDKManager.getInstance().isConfigchanged()) {

                    SDKManager.getInstance().setConfigchanged(false);
                } else {

                    SDKManager.getInstance().updatePageHistory(pageIndex);
                }

            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            }
        }
        else {

            if (SDKManager.getInstance()
                    .isHistoryNavigationRecordRequired()) {

                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SDKManager.getInstance().setPagehistoryorientation(0);
                } else {
                    SDKManager.getInstance().setPagehistoryorientation(1);
                }

                if (SDKManager.getInstance().isConfigchanged()) {

                    SDKManager.getInstance().setConfigchanged(false);
                } else {

                    SDKManager.getInstance().updatePageHistory(pageIndex);
                }

            } else {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
            }

        }
        // Transient UI (fragment, dialog, keyboard) is closed on every page change.
        hideFragment();
        hideDialog();
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
        KitabooActionbar topActionbar1 = topActionbar;
        // An open inline video player is closed whenever the page changes.
        if (InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef() != null
                && InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef()
                .getPlayerHelper() != null) {
            InlineVideoHelper.getVideoInstance(PlayerActivity.this).getPlayerRef()
                    .getPlayerHelper().close();
        }

        // torlink is not cleared here, so the same markup is played again on every page change
        // while it is set.
        if (torlink != null) {
            playClickedMarkUpByResourceId(torlink);
        }
        if (snackbar != null) {
            snackbar.dismiss();
        }
        SDKManager.getInstance().setCurrentFolioId(this.currentFoliId);

        // Reflowable EPUB reloads the page's bookmarks from the database into SDKManager and the
        // renderer; other types refresh the page number label instead.
        if (mReaderType == EBookType.REFLOWEPUB) {
            ArrayList<BookMarkVO> listBookmark = DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(userID,
                    this.currentFoliId, bookId);
            SDKManager.getInstance().setBookmarkByFolioid(this.currentFoliId, listBookmark);
            if (renderView != null)
                renderView.setBookmarkData(listBookmark);
        }
        else {
            setPageNo();
        }
    }

    /**
     * Pages with an empty folio id are skipped, and only visits longer than 2 seconds are sent.
     * Each event gets a fresh random UUID. If a JSON put fails, the event is still sent with the
     * fields added so far.
     */
    private void savePageTrackingData(IPage[] pages) {
        for (IPage iPage : pages) {

            if (!iPage.getFolioID().isEmpty()) {
                int timeSpent = (int) com.rentalio.epubreader.Utility.Utils.getTimeSpentInSecond(iPage.getOpenTimeStamp(),com.rentalio.epubreader.Utility.Utils.getDateTime());
                if (timeSpent > 2) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("accessTimeStamp", com.rentalio.epubreader.Utility.Utils.getDateTime());
                        jsonObject.put("timeSpent", timeSpent);
                        jsonObject.put("chapterID", iPage.getChapterID());
                        jsonObject.put("chapterName", iPage.getChapterName());
                        jsonObject.put("bookId", bookId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsManager.getInstance(this)
                            .TrackEvent(EventName.TIMESPENTON_PAGE.toString(), UUID.randomUUID().toString(),
                                    iPage.getFolioID(),
                                    jsonObject.toString());
                }
            }
        }
    }
    /**
     * Does nothing unless the label, the page list and a non-empty currentFoliId are all present.
     * Non-mobile fixed layouts in landscape show a range, for example previous "4", current "5",
     * 20 pages gives "<page> 4 - 5 <of> 20". When bookMode is "landscape_one_page" or there is no
     * previous page, a single number is shown. bookMode must be non-null on that path.
     */
    private void setPageNo() {

        if (tvPageNumber != null && mTotalPage != null && currentFoliId != null && !currentFoliId.isEmpty()) {
        
            if (!isMobile && mReaderType != EBookType.REFLOWEPUB) {
                String prevFoliID = getPrevFoliId(currentFoliId);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !prevFoliID.isEmpty()) {
                    // single page mode in landscape
                    if (bookMode.equalsIgnoreCase("landscape_one_page"))
                        tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                    else  // else all double page mode
                        tvPageNumber.setText(getResources().getString(R.string.reader_page) + " " + prevFoliID + " - " + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                } else {
                    tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
                }
            }
            else {
                tvPageNumber.setText(getResources().getString(R.string.reader_page) + currentFoliId + " " + getResources().getString(R.string.reader_page_of) + " " + mTotalPage.size());
            }
        }
    }
    /**
     * Returns the folio id of the page before the first case-insensitive match. It returns "" for
     * the first page, for an unknown id, or when the earlier id is null.
     */
    private String getPrevFoliId(String nextFoliId) {

        if(mTotalPage!=null) {
            for (int i = 0; i < mTotalPage.size(); i++) {
                String folioId = mTotalPage.get(i).getFolioID();
                if (i > 0 && nextFoliId.equalsIgnoreCase(folioId)) {
                    String nextfolioId = mTotalPage.get(i - 1).getFolioID();
                    return nextfolioId == null ? "" : nextfolioId;
                }
            }
            return "";
        }else{
            return "";
        }
    }
    /**
     * The item 1004 stays disabled until a highlight is tapped, and both 1007 and 1008 are shown
     * unselected. The text is stored even when actionView is null.
     */
    @Override
    public void onPageTextSelected(Rect selectionRect,String highlightedText) {
        if(actionView!=null) {
            actionView.disableHighlightItem(1004);
            actionView.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
            actionView.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
        }

            mHighlightedText = highlightedText;
    }

    /**
     * An empty highlighted text means a sticky note. Both init paths must leave notepopup set
     * before it is filled and shown.
     */
    @Override
    public void onNoteClick(HighlightVO  data) {
        if (data.getHighlightedText().isEmpty())
            initStickynote(data);
        else
            initNotePopup(data.getHighlightedText(),data);
        notepopup.setNoteData(data.getNoteData());
        notepopup.show();
    }

    @Override
    public void onStickynoteLongpress(View view) {
        renderView.startDragView(view);
    }

    @Override
    public void onHighlightDrawComplete(HighlightVO highlightVO) {

        // A null result is ignored. The highlight is saved before the page's highlights are read
        // back and the layer is redrawn.
        if(highlightVO!=null){
            renderView.isHighlightActive(false);
            saveHighlight(highlightVO);
            getHighlightFromDB( highlightVO.getFolioID());
            renderView.loadAsset(AssetType.HighlightNote, highlightVO.getFolioID());
        }
    }

    /**
     * With an empty event name, one is derived: note text wins over the important flag, and a
     * plain highlight is the fallback.
     */
    private void saveAnalytics(HighlightVO data, String evenName) {
     if(evenName.isEmpty()){
      evenName = EventName.HIGHLIGHT_CREATED.toString();
      if (!data.getNoteData().isEmpty()) {
       evenName = EventName.NOTE_CREATED.toString();
      } else if (data.isImportant()) {
       evenName = EventName.IMP_HIGHLIGHT_CREATED.toString();
    }
     }
        JSONObject prop = new JSONObject();
        try {
            prop.put("createdOn", data.getDateTime());
            prop.put("startX", data.getX());
            prop.put("startY", data.getY());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsManager.getInstance(this).TrackEvent(evenName,
                "" + data.getLocalID(), "" + data.getFolioID(), prop.toString());
    }

    /**
     * An important highlight shows 1007 as selected, any other shows 1008, and 1004 is re-enabled.
     * actionView must be non-null here.
     */
    @Override
    public void onHighlightTaped(HighlightVO data) {
        if (data!=null && data.isImportant()) {
            actionView.setSelectedBackground(1007, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));
            actionView.setSelectedBackground(1008,com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC,PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
        } else {
            actionView.setSelectedBackground(1008, com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, PlayerUIConstants.MOB_HC_YELLOW_IC_SELECTED_BGC, 0));
            actionView.setSelectedBackground(1007,com.rentalio.epubreader.Utility.Utils.getCircleDrawableWithStroke(PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC,PlayerUIConstants.MOB_HC_RED_IC_UNSELECTED_BGC, 0));
        }
        actionView.enableHighlightItem(1004);
    }

    /**
     * Mode "N" inserts, "M" updates, and any other mode deletes. The per-folio map must already
     * hold a list for this folio on the "N" and delete paths.
     */
    @Override
    public void onBookmarkSave(BookMarkVO data) {
        if (data.getMode() == "N") {
            long id = DatabaseManager.getInstance(PlayerActivity.this).insertBookMark(data, userID,
                    bookId);
            data.setLocalID(id);
            ArrayList<BookMarkVO> listBookmark = DatabaseManager.getInstance(PlayerActivity.this).getBookMarkOnPage(userID,
                    data.getFolioID(), bookId);
            // The cached list is emptied and then replaced with the database rows, so the new
            // record carries its local id.
            SDKManager.getInstance().getmListOfBookMarkByFolio().get(data.getFolioID()).clear();
            SDKManager.getInstance().setBookmarkByFolioid(data.getFolioID(), listBookmark);
            if (renderView != null)
                renderView.setBookmarkData(listBookmark);

        } else if (data.getMode() == "M") {
            DatabaseManager.getInstance(PlayerActivity.this).updateBookMark(data, userID,
                    bookId);
        }else{
            SDKManager.getInstance().getmListOfBookMarkByFolio().get(data.getFolioID()).remove(data);
            DatabaseManager.getInstance(PlayerActivity.this).deleteUGCData(data);
            data.setBookmarkPageID(0);

        }
        
    }
    @Override
    public void onBookmarkTap(View view) {
        renderView.isHighlightActive(false);
    }

    @Override
    public void onBookLoaded(IBook book) {
        // These fields must be set before the action bars are built and the last visited page is
        // loaded below.
        mTocdata = book.getTocdata();
        mTorData=book.getBookTorUserVoList();
        mSeachdata=book.getSearchlist();
        mReaderType = book.getReaderType();
        // For non-EPUB books, an empty lastFoliId (not a null one) defaults to the last page's
        // folio id.
        if(mReaderType!=EBookType.REFLOWEPUB&&mReaderType != EBookType.FIXEDEPUB && lastFoliId!=null&&lastFoliId.isEmpty())
        {
            lastFoliId=book.getallBooksPagesCollection().get(book.getallBooksPagesCollection().size() - 1).getFolioID();
        }
        mTotalPage = book.getAllPageColl();
        if(mReaderType==EBookType.FIXEDKITABOO){
            // The seek bar and go-to-page always use the mobile thumbnail collection.
            // mThumbnailColl depends on the device type.
            mPageDetailsSeekBarColl=book.getmThumbnailCollformobile();
            pagecollsize = book.getmThumbnailCollformobile().size();
            SDKManager.getInstance().setPagecollsize(pagecollsize);
            gotopagecollection = book.getmThumbnailCollformobile();

            if (isMobile) {
                mThumbnailColl = book.getmThumbnailCollformobile();
            } else {
                mThumbnailColl = book.getmThumbnailColl();
            }

        }
        setTopActionbarItem();
        setUpBottomBar();
        hideActionBar();
        renderView.loadLastVisitedPage(getLastVisitedPageID());


    }
    
    @Override
    public void onTapofBookRenderer() {
        com.rentalio.epubreader.Utility.Utils.hideKeyboard(PlayerActivity.this);
        hideDialog();
        // The thumbnail panel is only closed together with the action bar.
        if(isActionBarVisible){
            hideActionBar();
            if(isThumbnailVisible){
                hideThumbanilPanel();
            }
        }else{
            showActionBar();
        }

    }
    
    @Override
    public void onPenDrawCompleted(PentoolVO data) {
        // In review mode nothing is written to the database. The canvas refresh below still runs.
        if (!SDKManager.getInstance().isReviewMode()) {
            // A local id of -1 marks a new stroke: it is inserted and the returned id is stored on
            // it.
            if (data != null && data.getLocalID() == -1) {
                long localID=DatabaseManager.getInstance(PlayerActivity.this).addPenMarkers(data, bookId,
                        userID,colorWithHash);
                data.setLocalID((int)localID);
            } else {
                data.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
                data.setSyncStatus(false);
                // Only a stroke that already has a positive local id is switched to mode "M"
                // before the update.
                if (data.getLocalID() > 0) {
                    data.setMode("M");
                }
                DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(data,
                        userID, bookId,colorWithHash);
            }
        }
        if (mReaderType == EBookType.FIXEDEPUB) {
            renderView.loadAsset(AssetType.RefreshCanvas, "");
        }
    }

    @Override
    public void onPenUndoCompleted(PentoolVO data) {
        // Fixed-layout EPUB reloads the pen layer; other types reload the highlight and note
        // layer.
        if (mReaderType == EBookType.FIXEDEPUB) {
            renderView.loadAsset(AssetType.PentoolUndoAndDelete, data.getFolioID());
        } else {
            renderView.loadAsset(AssetType.HighlightNote, data.getFolioID());
        }
    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO data) {
        data.setMode("D");
        data.setSyncStatus(false);
        data.setIsSubmitted(false);
        data.setDateTime(com.rentalio.epubreader.Utility.Utils.getDateTime());
        // A stroke with a positive UGC id is kept and updated as mode "D" and unsynced. Any other
        // stroke is deleted, and the page's pen cache is reloaded from the database.
        if (data.getUGCID() > 0) {
            DatabaseManager.getInstance(PlayerActivity.this).updatePenMarkers(data,
                    userID, bookId,colorWithHash);
        } else {
            boolean isDeletePenMarkerVO = DatabaseManager.getInstance(PlayerActivity.this).deletePenMarkers(data,
                    userID);
            if (isDeletePenMarkerVO) {
                penHelper.setDeletedPenMarkerVO(data);
                SDKManager.getInstance().setAllPenMarkerVO(
                        data.getFolioID(),
                        DatabaseManager.getInstance(PlayerActivity.this)
                                .getAllPenMarkersByPage(userID,
                                        data.getFolioID(), bookId));
            }

        }
        // Eraser mode is applied again with its current state so the page's pen data is refreshed.
        penHelper.setEraserMode(penHelper.isInPenDeleteMode(), userID, currentFoliId, bookId);
        if (mReaderType == EBookType.FIXEDEPUB) {
            renderView.loadAsset(AssetType.PentoolUndoAndDelete, data.getFolioID());
        } else {
            renderView.loadAsset(AssetType.HighlightNote, data.getFolioID());
        }
    }
    @Override
    public void onBookLoadingFailed(Exception exception) {
        Toast.makeText(this, "Error occur while initializing the Book :", Toast.LENGTH_SHORT).show();
    }
    
}
