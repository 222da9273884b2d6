package com.rentalio.kitaboocloud.sdkRenderer;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.rentalio.bookreader.views.link.InlineVideoPlayer;
import com.rentalio.bookreader.views.link.LinkVideoPlayer;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.TableOfResourceVo;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.OnDialogOkActionListner;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.Renderer;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.utils.DialogUtils;
import com.rentalio.customui.actionbar.KitabooActionbarBuilder;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.AssesmentControlListener;
import com.rentalio.customui.interfaces.FIBCallbackListener;
import com.rentalio.customui.interfaces.IClass;
import com.rentalio.customui.interfaces.IEpubSettingPanelListner;
import com.rentalio.customui.interfaces.ISharingSettingListner;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.customui.interfaces.TocListner;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.pentool.ColorPickerDialogDash;
import com.rentalio.customui.pentool.ColorSizeDialogDash;
import com.rentalio.customui.pentool.PentoolHelper;
import com.rentalio.customui.search.SearchDialog;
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
import com.rentalio.database.datamodels.UserSettingVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.response.UserSetttingResponse;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements OnPlayerEventsListener,
        TOCEnterpriseView.TocItemClickListener, TocListner, OnTOBItemClick, OnTORItemClick,
        KitabooActionbarBuilder.KitabooActionBarMenuClick,
        SearchDialog.SearchListener,
        KitabooSearchView.SearchActionListener,
        ThumbnailsListner,
        ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener,
        IStickyNoteShareSettingListener, ISharingSettingListner,
        AssesmentControlListener,
        OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener, IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {


    /**
     * currentFoliIdPrev is the folio shown beside the current one in two-page layout. Resource
     * taps compare against it.
     */
    private String isbn, bookMode, currentFoliId, currentFoliIdPrev, bookVersion;
    private IPage pageVo;
    private Renderer renderView;
    private PopupWindow mAudioPopup;
    private LinkView linkView;
    MyDataFragment mydata;

    private ArrayList<IClass> arrayListforSharingSetting;
    private UserSettingVO userSettingVO;
    /**
     * linkVO is the link that the secure-URL, Vimeo and external-link responses act on when they
     * arrive. torlink holds a link built from a table-of-resources entry until it is played.
     */
    private LinkVO linkVO, torlink;
    private ExternalSecureUrlResponse externalSecureUrlResponse;
    private FetchClientSecureUrlResponse fetchClientSecureUrlResponse;
    private FetchVimeoUrlResponse fetchVimeoUrlResponse;
    private FrameLayout mainview;

    private ServiceException serviceException;
    private String accountType;
    private long userID, bookId;
    private IPage mCurrentPageData;

    private ServiceHandler mServicehandler;
    private EBookType mReaderType;

    private String exturl;
    private Dialog mProgressDialog;

    private PentoolHelper penHelper;
    private TocView toc;
    private DialogFragment mDialog;


    /**
     * Leaves teacher review mode and returns to the user's own annotations on the current page.
     */
    @Override
    public void closeTeacherAssesmentbar(ArrayList<UserPageVO> mUserPageData) {

        if (mUserPageData != null) {
            mUserPageData.clear();
        }

        // Review mode is switched off before navigating, so a page-not-found toast can appear
        // again.
        SDKManager.getInstance().setReviewMode(false);
        SDKManager.getInstance().clearPenMarkerVO();
        // This defaults to page 1 when no page data is held yet.
        int selectedPage = 1;
        if (mCurrentPageData != null) {
            selectedPage = mCurrentPageData.getPageID();
        }
        navigatePageByFolioId(currentFoliId, selectedPage);
        // The reload is posted for 50 ms later on this thread's looper, so it runs only after the
        // navigation call above has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo);
                penHelper.refreshAssestOnPage();

            }
        }, 50L);


    }

    /**
     * Shows one student's annotations. The pen markers are stored for the folio before navigating,
     * so they are in place when the page is drawn.
     */
    @Override
    public void loadReviewdataToPage(UserPageVO mCurrentAnnotationpage) {
        SDKManager.getInstance().setAllPenMarkerVO(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPenColl());
        navigatePageByFolioId(mCurrentAnnotationpage.getFolioID(), mCurrentAnnotationpage.getPageID());

        // Review highlights are loaded after the 50 ms delay, once navigation has been issued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                renderView.loadAssetForReview(AssetTypeForReview.HighlightNote, mCurrentAnnotationpage.getFolioID());
                penHelper.refreshAssestOnPage();
            }
        }, 50L);

    }

    @Override
    public void sendTeacherDataForSyncing(long classMappingId, ArrayList<PentoolVO> deleteBookMark, ArrayList<LinkVO> stickyNoteList, IServiceResponseListener serviceResponseListener) {
        mServicehandler.sendRequestsubmitTeacherAnnotation(SDKManager.getInstance().getGetLocalBookData(), classMappingId, bookId, deleteBookMark, stickyNoteList, bookVersion, serviceResponseListener);
    }

    @Override
    public void sendRequestForUserData(long classMappingId, IServiceResponseListener serviceResponseListener) {
        mServicehandler.getStudentAnnotation(bookId, accountType, classMappingId, bookVersion, serviceResponseListener);
    }

    @Override
    public void sendRequestForStudentList(IServiceResponseListener serviceResponseListener) {

        // When offline, only a snackbar is shown and no request is sent, so the listener is never
        // called.
        if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
            mServicehandler.sendFetchBookClassRequest(userID, bookId, serviceResponseListener);
        } else {
            customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
        }
    }

    private void navigatePageByFolioId(String folioId, int currentPageId) {
        int currPageIdtoGo = currentPageId;
        // An empty folio ID keeps the caller's page ID. Any other folio ID is resolved to a page
        // ID, and the caller's value is ignored.
        if (!folioId.isEmpty()) {
            currPageIdtoGo = getCurrPageIDByDisplayNum(folioId);
        }

        if ((this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            if (bookMode.equalsIgnoreCase("landscape_one_page")) {
                // An ID of -1 or below means the page was not found. Nothing navigates, and the
                // toast is shown only outside review mode.
                if (currPageIdtoGo > -1) {
                    SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                    renderView.navigatePage(currPageIdtoGo, "", "", true, false);
                } else {
                    if (!SDKManager.getInstance().isReviewMode()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    }

                }
            } else {
                if (currPageIdtoGo > -1) {
                    if (currPageIdtoGo <= 1) {
                        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                        renderView.navigatePage(0, "", "", true, false);
                    } else {
                        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                        // two pages per spread in landscape
                        int n = currPageIdtoGo / 2;
                        // Maps a page ID to a spread index: pages 0 and 1 go to spread 0, and
                        // every later pair shares a spread. For example, pages 2 and 3 go to
                        // spread 2, and pages 4 and 5 go to spread 3.
                        renderView.navigatePage(n + 1, "", "", true, false);
                    }
                } else {
                    if (!SDKManager.getInstance().isReviewMode()) {
                        Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else {
            if (currPageIdtoGo > -1) {
                SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
                renderView.navigatePage(currPageIdtoGo, "", "", true, false);
            } else {
                if (!SDKManager.getInstance().isReviewMode()) {
                    Toast.makeText(this, getResources().getString(R.string.page_not_found), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void requestCompleted(IServiceResponse result) {
        // The progress dialog is dismissed before dispatching, for every response type, including
        // types that no branch handles.
        mProgressDialog.dismiss();
        if (result.getResponseRequestType().equals(SERVICETYPES.FETCHBOOKCLASSES)) {
            FetchbookClassesServieResponse classesServieResponse = (FetchbookClassesServieResponse) result;
            arrayListforSharingSetting = classesServieResponse.getClassesList();

        } else if (result.getResponseRequestType().equals(SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET)) {
            AcceptCollaborationDataResponse acceptCollabrationDataResponse = (AcceptCollaborationDataResponse) result;
            if (acceptCollabrationDataResponse.isSuccess()) {
                // A status of 1 is stored as accepted ("Y"). Any other status is stored as "R".
                DatabaseManager.getInstance(this).updateActionTakenForHighlights(acceptCollabrationDataResponse.getUgcID(), acceptCollabrationDataResponse.getStatus() == 1 ? "Y" : "R", userID, bookId);
                ArrayList<HighlightVO> ugcDatafromDB = DatabaseManager.getInstance(this).getHighlight(userID, bookId);
                HighlightVO updatedHighLightVo = DatabaseManager.getInstance(this).getHighlightByUGCID(acceptCollabrationDataResponse.getUgcID());
                // Only accepted highlights are added to the in-memory list for their folio, and
                // only when that folio already has a list.
                if (updatedHighLightVo.getActionTakenStatus().equals("Y") && !updatedHighLightVo.getMode().equals('D')) {

                    if (SDKManager.getInstance().getAllHighlightVO(updatedHighLightVo.getFolioID()) != null) {
                        SDKManager.getInstance().getAllHighlightVO(updatedHighLightVo.getFolioID()).add(updatedHighLightVo);
                    }

                }

                // Fixed-layout books refresh highlights through the shared manager. Other book
                // types reload the highlight asset for the single affected folio.
                if (mReaderType == EBookType.FIXEDKITABOO) {
                    SDKManager.getInstance().refreshHighLightOnPage();
                    SDKManager.getInstance().broadcastRefresh();
                } else {
                    if (updatedHighLightVo != null) {
                        renderView.loadAsset(AssetType.HighlightNote, updatedHighLightVo.getFolioID());
                    }

                }
                mydata.setData(ugcDatafromDB);
                mydata.upDateData();

            }

        } else if (result.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
            // The response acts on whatever linkVO holds when it arrives. Exceptions here are
            // printed and swallowed, so a failed launch shows nothing to the user.
            try {
                fetchClientSecureUrlResponse = (FetchClientSecureUrlResponse) result;
                if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
                    openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                } else {
                    // Inline Kaltura streams play inside their own view. Every other non-survey
                    // link is handed to the full-screen player.
                    if (linkVO.isInline()) {
                        if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                            ((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchClientSecureUrlResponse.getURL(), 0, true);
                        } else {
                            linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
                            initOnlineVideo(linkVO);
                        }
                    } else {
                        linkVO.setmVideoPath(fetchClientSecureUrlResponse.getURL());
                        initOnlineVideo(linkVO);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (result.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
            try {
                fetchVimeoUrlResponse = (FetchVimeoUrlResponse) result;
                linkVO.setmVideoPath(fetchVimeoUrlResponse.getURL());
                if (linkVO.isInline()) {
                    ((InlineVideoPlayer) linkVO.getLinkView()).playInlineVideo(fetchVimeoUrlResponse.getURL(), 0, true);
                } else {
                    initOnlineVideo(linkVO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (result.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
            externalSecureUrlResponse = (ExternalSecureUrlResponse) result;
            exturl = externalSecureUrlResponse.getURL();

            // The order of these checks matters. A URL containing both ".mp3" and "video" is
            // treated as audio, and one containing "video" and ".pdf" is treated as video, because
            // the substring tests run first to last.
            if (externalSecureUrlResponse.getURL().contains(".mp3") || externalSecureUrlResponse.getURL().contains(".aar")) {
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    // Audio is started only when no audio popup is showing, so a second audio link
                    // is ignored while one is playing.
                    if (mAudioPopup == null || !mAudioPopup.isShowing()) {
                        SDKManager.getInstance().setReadAloudPlaying(false);
                        linkVO.setUrl(externalSecureUrlResponse.getURL().toString());
                        processAudio(linkVO, linkView);
                    }
                } else {
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }
            } else if (externalSecureUrlResponse.getURL().contains(".mp4") || externalSecureUrlResponse.getURL().contains("video")) {
                if (com.rentalio.epubreader.Utility.Utils.isOnline(this)) {
                    linkVO.setmVideoPath(externalSecureUrlResponse.getURL());
                    initOnlineVideo(linkVO);
                } else {
                    customSnackBar(mainview, getResources().getString(R.string.no_internet_try_again), getResources().getString(R.string.dismiss_snackbar));
                }
            } else {
                if (externalSecureUrlResponse.getURL().contains(".pdf") || externalSecureUrlResponse.getURL().contains(".doc")) {
                    // The document is shown through a hosted viewer rather than loaded directly,
                    // with the scheme forced to https. Other URLs pass through unchanged.
                    exturl = "https://docs.google.com/viewer?url=" +externalSecureUrlResponse.getURL().replace("http://","https://");
                }

                openLocalHTMLFile(exturl, linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);

            }
        } else if (result.getResponseRequestType().equals(SERVICETYPES.USER_SETTING_REQUEST)) {
            UserSetttingResponse userSetttingResponse = (UserSetttingResponse) result;
            // The cached settings are replaced only when the database insert succeeds. Otherwise
            // the previous settings are kept.
            if (DatabaseManager.getInstance(this).insertUserSettings(userSetttingResponse.getSettingVO(), userID)) {
                userSettingVO = DatabaseManager.getInstance(this).getUserSettings(userID);
            }
        }
    }

    /**
     * The player is started for result with request code 1004. "isOnline" is true only when the
     * click mode equals "online", ignoring case.
     */
    private void initOnlineVideo(LinkVO linkVO) {
        try {
            Intent player = new Intent(this, LinkVideoPlayer.class);
            Bundle b = new Bundle();
            b.putBoolean("isOriantationLocked", false);
            b.putString("videopath", linkVO.getmVideoPath());
            b.putString("isbnNo", isbn);
            b.putBoolean("error", linkVO.isError());
            b.putBoolean("isInline", linkVO.isInline());
            // Any other click mode, including an empty one, marks the video as offline.
            if (linkVO.getmResourceClickMode().equalsIgnoreCase("online"))
                b.putBoolean("isOnline", true);
            else
                b.putBoolean("isOnline", false);

            player.putExtras(b);
            startActivityForResult(player, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void requestErrorOccured(ServiceException error) {
        mProgressDialog.dismiss();
        // An invalid "usertoken" field ends the session whatever the request type was, so the
        // link-specific branches below never run for it.
        if (error != null && error.getInvalidFields().size() > 0 && error.getInvalidFields().get("usertoken") != null && !error.getInvalidFields().get("usertoken").toString().isEmpty()) {
            mServicehandler.sessionexpire(error);
        } else if (error != null && error.getResponseRequestType().equals(SERVICETYPES.SECURE_URL_REQUEST)) {
            serviceException = error;
            // The error message is stored as the video path, so the player launched below receives
            // that text in place of a URL.
            linkVO.setmVideoPath(serviceException.getMessage());
            try {
                if (linkVO.getType() == LinkVO.LinkType.SURVEY) {
                    openLocalHTMLFile(fetchClientSecureUrlResponse.getURL(), linkVO.getWidth(), linkVO.getHeight(), linkVO.isOpenByDefault(), linkVO);
                } else {
                    if (linkVO.isInline()) {
                        if (linkVO.getType() == LinkVO.LinkType.KALTURASTREAMING) {
                            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                            ((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();

                        } else {
                            linkVO.setmVideoPath(linkVO.getmVideoPath());
                            initOnlineVideo(linkVO);
                        }
                    } else {
                        linkVO.setmVideoPath(linkVO.getmVideoPath());
                        initOnlineVideo(linkVO);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error != null && error.getResponseRequestType().equals(SERVICETYPES.VIMEO_URL_REQUEST)) {
            serviceException = error;
            linkVO.setmVideoPath(serviceException.getMessage());
            try {
                linkVO.setmVideoPath(linkVO.getmVideoPath());
                if (linkVO.isInline()) {
                    DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.msg_unable_to_play_video), Toast.LENGTH_SHORT, Gravity.CENTER);
                    ((InlineVideoPlayer) linkVO.getLinkView()).stopVIdeo();
                } else {
                    initOnlineVideo(linkVO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error != null && error.getResponseRequestType().equals(SERVICETYPES.EXTERNAL_LINK_SECURE_URL)) {
            // An external-link failure only shows a toast. No page or player is opened.
            this.serviceException = error;
            DialogUtils.displayToast(PlayerActivity.this, getResources().getString(R.string.alert_webView_loading_error), Toast.LENGTH_LONG, Gravity.CENTER);

        }
    }

    /**
     * Fixed-layout books navigate by folio. Other types let the renderer resolve the bookmark.
     */
    @Override
    public void onTobitemClick(BookMarkVO bookmark) {

        SDKManager.getInstance().setHistoryNavigationRecordRequired(true);
        if (mReaderType == EBookType.FIXEDKITABOO) {
            navigatePageByFolioId(bookmark.getFolioID(), bookmark.getBookmarkPageID());
        } else {
            renderView.tobNavigatePage(bookmark);
        }
        // Closing the dialog also drops the TOC reference, so the next open builds a fresh one.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
    }

    /**
     * Builds a link from the resource entry so it can be handled like a link tapped on the page.
     */
    @Override
    public void onTorItemClick(TableOfResourceVo torItem) {
        if (torItem != null) {
            torlink = new LinkVO();
            torlink.setType(torItem.getType().toString());
            torlink.setFolioID(torItem.getFolioNo());
            torlink.setProperties(torItem.getProperties());
            torlink.setUrl(torItem.getUrl());
            torlink.setIconUrl(torItem.getIconUrl());
            torlink.setPageID(torItem.getPageID());
            torlink.setLinkID(torItem.getResourceID());
            // Only "http" and "Http" are checked, case-sensitively. Because "https" contains
            // "http", secure URLs also count as external.
            if (torItem.getUrl().toString().contains("http") || torItem.getUrl().toString().contains("Http")) {
                torlink.setmIsExternal(true);
            } else
                torlink.setmIsExternal(false);
        }

        if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this) && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // a tablet in landscape shows two pages, so the previous folio is visible too
            if (currentFoliId.equals(torItem.getFolioNo())) {
                playClickedMarkUpByResourceId(torlink);
            } else if (currentFoliIdPrev.equals(torItem.getFolioNo())) {
                playClickedMarkUpByResourceId(torlink);
            } else {
                navigatePageByFolioId(torItem.getFolioNo(), torItem.getPageID());
            }

        } else {
            if (currentFoliId.equals(torItem.getFolioNo())) {
                playClickedMarkUpByResourceId(torlink);
            } else {
                navigatePageByFolioId(torItem.getFolioNo(), torItem.getPageID());
            }

        }
        if (mDialog != null) {

            mDialog.dismiss();
            mDialog = null;
            toc = null;
        }
    }

    /**
     * Handling runs 50 ms later with a fresh LinkView of the resource's type. The stored TOR link
     * is then cleared, so it is used only once.
     */
    private void playClickedMarkUpByResourceId(final LinkVO _torlink) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleClickByType(_torlink, new LinkView(PlayerActivity.this, _torlink.getType()), 0);
                torlink = null;
            }
        }, 50L);

    }

    /**
     * Every on-page markup tap goes through the shared type handler with the view that was tapped.
     */
    @Override
    public void OnMarkupClick(LinkVO linkInfo, View view) {
        linkInfo.getType();
        handleClickByType(linkInfo, view, 0);
    }

}
