package com.rentalio.kitaboocloud.sdkRenderer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;
import com.rentalio.Analytics.AnalyticsManager;
import com.rentalio.Analytics.EventName;
import com.rentalio.bookreader.views.link.LinkAudioView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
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
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.SearchItemVO;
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
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.search.SearchDialog;
import com.rentalio.customui.sharingSetting.UGCEnterpriseItemSharingScreen;
import com.rentalio.customui.sharingSetting.UGCSharingSettingsScreen;
import com.rentalio.customui.teacherassesment.TeacherAssessmentFragment;
import com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.DeleteTextAnnotationDialog;
import com.rentalio.customui.textAnnotation.TextAnnotationKeyboardHeightObserver;
import com.rentalio.customui.textAnnotation.TextAnnotationRecyclerItemClick;
import com.rentalio.customui.thumbnails.TabThumbnailFragment;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.customui.toc.TOCEnterpriseView;
import com.rentalio.customui.toc.tob.OnTOBItemClick;
import com.rentalio.customui.toc.tor.OnTORItemClick;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.renderer.MobileBackEnabledActivity;
import com.rentalio.service.Interface.IServiceResponseListener;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity
        implements OnPlayerEventsListener, TOCEnterpriseView.TocItemClickListener, TocListner, OnTOBItemClick, OnTORItemClick, KitabooActionbarBuilder.KitabooActionBarMenuClick,
        SearchDialog.SearchListener, KitabooSearchView.SearchActionListener,
        ThumbnailsListner, ColorPickerDialogDash.OnColorSelectedListener, ColorSizeDialogDash.OnSizeChangedListener, IStickyNoteShareSettingListener, ISharingSettingListner,
        AssesmentControlListener, OnDialogOkActionListner, IServiceResponseListener, OnMarkupIconClicked, DialogInterface.OnDismissListener, View.OnClickListener,
        IEpubSettingPanelListner, FIBCallbackListener, TextAnnotationKeyboardHeightObserver, TextAnnotationRecyclerItemClick, AddActivateTextAnnotationOnTouchListener, DeleteTextAnnotationDialog.AddTextAnnotationDeletePopupCallback, AddTextAnnotationEventListener {


    private static boolean FLAG_IS_SUBMIT_CLICKED;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private FrameLayout mainview;
    private Renderer renderView;
    private PentoolHelper penHelper;
    private ServiceHandler mServicehandler;
    private long userID;
    private boolean isThumbnailVisible;
    private int currentviewpagerindex;
    private ArrayList<ThumbnailVO> mThumbnailColl;
    private DialogFragment mDialog;
    private ArrayList<SearchItemVO> mSeachdata;
    private boolean mIsElasticSearch;
    private KitabooSearchView mSearchview;
    private String mLastSearchedtext;
    private TabThumbnailFragment tabThumbnailFragment;
    private int currentviewpagerindexl2;
    private int currentviewpagerindexl1;
    private boolean clickOnSearchiconFromHighlightPopup;
    private String mthumbnailpath;
    private long bookId;
    private boolean IsClassAccociated;
    private ThemeUserSettingVo themeUserSettingVo;
    private KitabooActionbar topActionbar;
    private int actionBarItemColor;
    MyDataFragment mydata;
    private String currentFoliId;
    private IPage pageVo;
    private String mHighlightedText;
    private IPage mCurrentPageData;
    private LinearLayout mPageThumbnailcontainer;
    private TeacherAssessmentFragment mTeacherHolder;
    private HighlightVO highlightVo;
    private ArrayList<IClass> arrayListforSharingSetting;
    private UGCEnterpriseItemSharingScreen _ugcEnterpriseItemSharingScreen;
    private UGCSharingSettingsScreen _ugcSharingSettingScreen;
    boolean isMobile;
    private String bookVersion;
    private String accountType;
    private LinkAudioView mAudioManager;


    /**
     * Marks a submit as started and asks for confirmation only when the database holds activity
     * data for this user and book; otherwise it shows an OK alert with the no-data message and
     * nothing is sent.
     */
    private void openSyncDialog() {
        FLAG_IS_SUBMIT_CLICKED = true;
        SDKManager.getInstance().setSubmittedClicked(true);
        if (DatabaseManager.getInstance(PlayerActivity.this).checkForActivitySubmitData(userID, IsClassAccociated, SDKManager.getInstance().getGetLocalBookData().getBookID(), false)) {
            View layout = new View(this);
            DialogUtils.showYesNoAlert(layout, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message), new OnDialogYesNoActionListner() {
                @Override
                public void onPostiveClick(Object pageVo) {
                    // The flag is static, so it is shared by every instance of this activity and
                    // read when Yes is tapped, not when the dialog opened.
                    if (FLAG_IS_SUBMIT_CLICKED) {
                        String syncDateTime = com.rentalio.epubreader.Utility.Utils.getDateTime();
                        // The submitted rows are stamped with the sync time first; the server
                        // request below is sent only if that update returns true.
                        boolean isTrue = updateIsSubmitted(syncDateTime);
                        if (isTrue) {
                            if (updatePenAndActivityData()) {
                                String SubmitMessage = getResources().getString(R.string.alert_successfully_submit_data);
                                // The extra note about correct answers is appended only when the
                                // SDK reports a wrong answer; the flag is then reset to true so
                                // the next submit starts clean.
                                if (!SDKManager.getInstance().isCorrecAnswer()) {
                                    SubmitMessage = SubmitMessage + " " + getResources().getString(R.string.alert_check_coorect_answer_submit_data);
                                }
                                SDKManager.getInstance().setCorrecAnswer(true);
                                mServicehandler.sendSubmitDataRequest(bookId, userID, bookVersion);
                                renderView.loadAsset(AssetType.HighlightNote, currentFoliId);
                                showOkAlert(SubmitMessage);
                            }
                        }

                    }

                }

                @Override
                public void onNegativeClick(Object pageVo) {
                }
            });
        } else {
            View layout = new View(this);
            DialogUtils.showOKAlert(layout, 0, this, getResources().getString(R.string.sync_title), getResources().getString(R.string.sync_message_nodata), this);
        }
    }

    private void showOkAlert(String SubmitMessage) {
        View layout = new View(this);
        DialogUtils.showOKAlert(layout, 0, this, getResources().getString(R.string.sync_title), SubmitMessage, this);
    }

    private boolean updateIsSubmitted(String syncDateTime) {
        boolean result;
        result = DatabaseManager.getInstance(this).updateIsSubmitted(userID, bookId, syncDateTime);
        return result;
    }

    /**
     * Always returns true. Clears the cached pen markers, navigates to the current folio, and
     * reloads pens, highlights and bookmarks 50 ms later on this thread's looper, so the reload
     * runs after the navigation call has returned.
     */
    private boolean updatePenAndActivityData() {
        boolean result = true;
        SDKManager.getInstance().clearPenMarkerVO();

        // Falls back to page 1 when no current page data has been set yet.
        int currentPageNO = 1;
        if (mCurrentPageData != null)
            currentPageNO = mCurrentPageData.getPageID();
        navigatePageByFolioId(currentFoliId, currentPageNO);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getPenFromDB(currentFoliId);
                getHighlightFromDB(currentFoliId);
                getBookmarkDataFromDB(pageVo);
                penHelper.refreshAssestOnPage();
            }
        }, 50);

        return result;


    }

    private void openTeacherReview() {
        // Each call builds and adds a new assessment view to mainview.
        mTeacherHolder = new TeacherAssessmentFragment(PlayerActivity.this, themeUserSettingVo);
        mTeacherHolder.setlistner(this);
        mTeacherHolder.open();
        mainview.addView(mTeacherHolder);
    }

    private void openStickynoteOverlay() {
        hideActionBar();
        SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.STICKYNOTE);
        if (!SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()) {
            findViewById(R.id.stickynotelayout).setVisibility(View.VISIBLE);

            findViewById(R.id.stickynotelayout).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the x of the finger-down position is recorded. Returning false lets the
                    // touch reach the other handlers.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        SDKManager.getInstance().setmXpos(event.getX());
                    }
                    return false;
                }
            });
        } else {
            // The note is placed at the centre of the PDF page, e.g. a 800 x 1000 page gives (400,
            // 500). On a landscape non-mobile device outside "landscape_one_page" mode, x becomes
            // 0, giving (0, 500).
            float xPos = SDKManager.getInstance().getPdfPageWidth() / 2;
            float yPos = SDKManager.getInstance().getPdfPageHeight() / 2;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(this)) {
                    if (!SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page")) {
                        xPos = 0;

                    }
                }
            }
            closeStickyNoteOverLay(xPos, yPos);
        }

    }

    @Override
    public void closeStickyNoteOverLay(float posx, float posy) {

        // In double-page move mode the note is drawn directly. Otherwise it is drawn only while
        // the overlay is visible, so calls made after the overlay is hidden do nothing.
        if (SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()) {
            drawStickyNote(posx, posy);
        } else {
            if (findViewById(R.id.stickynotelayout) != null
                    && findViewById(R.id.stickynotelayout).getVisibility() == View.VISIBLE) {
                drawStickyNote(posx, posy);
            }
        }
    }

    private void drawStickyNote(float posx, float posy) {
        // The state returns to NAVIGATION before the tap is checked. If isPointValid returns null,
        // the overlay stays visible and no note is created.
        SDKManager.getInstance().setmState(GlobalDataManager.PlayerState.NAVIGATION);
        renderView.isStickyNoteActive(true);
        PointF point = new PointF(posx, posy);
        // Coordinates are truncated to whole pixels, e.g. (399.7, 500.2) becomes (399, 500).
        Point tap = new Point((int) point.x, (int) point.y);
        HighlightVO highlightVo = renderView.isPointValid(tap);
        if (highlightVo != null) {
            findViewById(R.id.stickynotelayout).setVisibility(View.GONE);
            initStickynote(highlightVo);

        }
    }

    /**
     * Disabled items are drawn at half opacity and ignore clicks; enabled items are fully opaque.
     */
    private void toggleActionItem(KitabooActionItemView item, boolean isDisable) {
        if (isDisable) {
            item.setAlpha(0.5f);
            item.setEnabled(false);
        } else {
            item.setAlpha(1.0f);
            item.setEnabled(true);
        }
    }

    private void openSearchDialog() {
        if (isMobile) {
            // The highlighted text prefills the dialog only once; afterwards the dialog opens with
            // an empty query.
            if (clickOnSearchiconFromHighlightPopup) {
                initSearchDialog(mHighlightedText, null);
                clickOnSearchiconFromHighlightPopup = false;
            } else {
                initSearchDialog("", null);
            }
        } else {
            // On larger screens the action bar items are replaced by an inline search view instead
            // of a dialog.
            topActionbar.removeAllActionBarItem();
            addSearchView();
        }
    }

    private void addSearchView() {

        setTopActionbar(new KitabooActionItemView(this), R.id.action_search_back_btn, "A", "a", actionBarItemColor, 3);
        mSearchview = new KitabooSearchView(PlayerActivity.this, themeUserSettingVo);
        // Search view width depends on orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Half the screen width in landscape, two thirds in portrait, e.g. 1920 px gives 960
            // px and 1200 px gives 800 px.
            mSearchview.setLayoutParams(new RelativeLayout.LayoutParams(2 * (getResources()
                    .getDisplayMetrics().widthPixels) / 4, LayoutParams.MATCH_PARENT));
        } else {
            mSearchview.setLayoutParams(new RelativeLayout.LayoutParams(2 * (getResources()
                    .getDisplayMetrics().widthPixels) / 3, LayoutParams.MATCH_PARENT));
        }

        mSearchview.setSearchViewIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
        mSearchview.setCloseIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()), true, 40, 40, PlayerUIConstants.SEARCHVIEW_CLOSE_IC_TEXT);
        mSearchview.setSearchBackIconColor(Color.parseColor(themeUserSettingVo.get_reader_icon_color()));
        mSearchview.setUpSearchEditText(getResources().getString(com.rentalio.epubreader.R.string.resource_search_hint), Color.parseColor(themeUserSettingVo.getReaderFooter()), getResources().getColor(com.rentalio.epubreader.R.color.search_hint_color), getResources().getColor(com.rentalio.epubreader.R.color.black));
        mSearchview.setQueryHint(getResources().getString(R.string.resource_search_hint));
        mSearchview.setIconified(false);
        mSearchview.setListener(this);
        mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                initSearchDialog(query, mSearchview);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query also clears the search highlights on the page. Returning
                // false keeps SearchView's default handling.
                if (newText.isEmpty()) {
                    renderView.highlightSearchText("", null, mIsElasticSearch, false, false);
                }
                mLastSearchedtext = newText;
                return false;
            }
        });
        // mLastSearchedtext must be non-null here because isEmpty is called on it directly. A
        // previous query is restored without submitting it.
        if (!mLastSearchedtext.isEmpty()) {
            mSearchview.setQuery(mLastSearchedtext, false);
        }
        topActionbar.addActionItem(mSearchview, 3);

        topActionbar.build();
        // Text from the highlight popup is submitted at once: setQuery with true fires
        // onQueryTextSubmit, which opens the search dialog. The flag is then cleared so the next
        // open starts empty.
        if (clickOnSearchiconFromHighlightPopup) {
            mLastSearchedtext = mHighlightedText;
            mSearchview.setQuery(mHighlightedText, true);
            clickOnSearchiconFromHighlightPopup = false;
        }
    }

    private void initSearchDialog(String query, View view) {

        android.app.FragmentManager fm = getFragmentManager();

        android.app.FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("search");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SearchDialog searchDialog = SearchDialog.newInstance("search", view, mSeachdata, isMobile, themeUserSettingVo);
        int[] size = setDilaoglayout();
        int verticalOffset = (view == null) ? size[1] : view.getWidth();
        // Mobile dialogs get the explicit size from setDilaoglayout; other devices size the dialog
        // to its content.
        if (isMobile) {
            searchDialog.setParams(size[0], size[1]);
        } else {
            searchDialog.setParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        searchDialog.setSearchText(query);
        searchDialog.setListener(this);
        mDialog = searchDialog;

        // The dialog is not shown once the activity is finishing.
        if (!isFinishing()) {
            mDialog.show(getSupportFragmentManager(), "search");
        }
    }

    private void showThumbnail() {


        if (isMobile) {

            Intent Launchthumbnail = new Intent(getApplicationContext(), MobileBackEnabledActivity.class);
            Launchthumbnail.putExtra("thumbnaildata", mThumbnailColl);
            Launchthumbnail.putExtra("currentviewpagerindex", currentviewpagerindex);
            Launchthumbnail.putExtra("themedata", themeUserSettingVo);
            // On mobile, thumbnails open in a separate activity with request code 2018; the result
            // arrives through onActivityResult.
            startActivityForResult(Launchthumbnail, 2018 );
            overridePendingTransition(R.anim.activity_right_in, R.anim.out_to_left);
        } else {
            tabThumbnailFragment = TabThumbnailFragment.newInstance("thumbnail", mThumbnailColl, mthumbnailpath, currentviewpagerindex, currentviewpagerindexl1, currentviewpagerindexl2);
            tabThumbnailFragment.setThemeColor(themeUserSettingVo);
            tabThumbnailFragment.showHistoryButtons(false);
            tabThumbnailFragment.setThumbListener(this);

            try {
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                mPageThumbnailcontainer.setVisibility(View.VISIBLE);
                fragmentTransaction.add(R.id.thumbnailview, tabThumbnailFragment, "thumbnail");
                // The back-stack entry lets hideThumbanilPanel and hideFragment close the panel by
                // popping the stack.
                fragmentTransaction.addToBackStack("thumbnail");
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                fragmentTransaction.commit();

                // Slides the container from its current vertical offset back to 0.
                ObjectAnimator slide = ObjectAnimator.ofFloat(mPageThumbnailcontainer, "translationY", mPageThumbnailcontainer.getTranslationY(), 0f);
                slide.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                slide.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when the transaction above threw, because the exception is caught and only
            // printed.
            isThumbnailVisible = true;
        }
        hideDialog();
    }

    /**
     * Works as a toggle: when a dialog is already showing, this call closes it and the thumbnail
     * panel instead of opening My Data.
     */
    private void showMydataView(final View view) {
        // Check for mydata popup to hide
        if (mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing()) {
            hideDialog();
            hideFragment();

        } else {

            ArrayList<HighlightVO> highlightlist = DatabaseManager.getInstance(PlayerActivity.this)
                    .getHighlight(userID, bookId);
            mydata = MyDataFragment.newInstance("mydata", view, isMobile);
            mydata.setThemeColor(themeUserSettingVo);
            int[] size = setDilaoglayout();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the panel is square, using size[1] for both width and height.
                mydata.setParams(size[1], size[1], Gravity.TOP | Gravity.LEFT);
            } else {
                mydata.setParams(size[0], size[1], Gravity.TOP | Gravity.LEFT);
            }
            mydata.setSharingSettingVisibility(View.VISIBLE);
            mydata.setListener(new MyDataFragment.MydataitemClickListner() {
                @Override
                public void onMydataItemClick(HighlightVO hilightvo) {
                    // The dialog is dismissed before the renderer navigates to the chosen item.
                    mDialog.dismiss();
                    renderView.mydataNavigatePage(hilightvo);
                }

                @Override
                public void onSettingbtnClick() {
                    openSharingSettingScreen(mydata);
                }

                @Override
                public void onSharebtnClick(HighlightVO highlightVo) {
                    PlayerActivity.this.highlightVo = highlightVo;
                    openItemSharingSettingScreen(mydata);
                }

                @Override
                public void onAcceptRejectBtnClicked(boolean isAccepted, HighlightVO highlightvo) {
                    if (com.rentalio.epubreader.Utility.Utils.isOnline(PlayerActivity.this)) {
                        // Accept is sent as 1 and reject as 0. The request and analytics event run
                        // only while online; offline, only a toast is shown.
                        mServicehandler.SendAcceptCollaborationDataRequest(highlightvo,
                                isAccepted ? 1 : 0, KitabooSDKModel.getInstance().getUserToken(), PlayerActivity.this);
                        AnalyticsManager.getInstance(PlayerActivity.this).TrackEvent(EventName.NOTE_RECEIVED.toString(),
                                highlightvo.getLocalID() + "", highlightvo.getFolioID() + "", "");
                    } else {
                        DialogUtils.displayToast(PlayerActivity.this,
                                getResources().getString(R.string.network_not_available_msg),
                                Toast.LENGTH_LONG, Gravity.CENTER);
                    }

                }
            });
            mydata.setData(highlightlist);
            mDialog = mydata;
            if (!isFinishing()) {
                mDialog.show(getSupportFragmentManager(), "mydata");
            }
        }
    }

    private void openItemSharingSettingScreen(final MyDataFragment myDataFragment) {
        _ugcEnterpriseItemSharingScreen = new UGCEnterpriseItemSharingScreen(myDataFragment.getContext(), myDataFragment, themeUserSettingVo);
        _ugcEnterpriseItemSharingScreen.setUgcItemData(highlightVo, arrayListforSharingSetting, userID, accountType);
        _ugcEnterpriseItemSharingScreen.setOnclickListner(new UGCEnterpriseItemSharingScreen.OnShareViewItemClickListener() {
            @Override
            public void onShareClicked(View view) {
                _ugcEnterpriseItemSharingScreen.shareData();
            }

            @Override
            public void onCancelClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }

            @Override
            public void onBackbtnClicked(View view) {
                _ugcEnterpriseItemSharingScreen.cancelClicked();
            }
        });
        myDataFragment.buildViewForSharingSetting(_ugcEnterpriseItemSharingScreen);
    }

    @Override
    protected void onStop() {
        Log.d("PlayerActivity", "onStop called");
        super.onStop();
        // Audio is paused when the activity stops, if a link audio view exists.
        if (mAudioManager != null)
            mAudioManager.pauseAudio();
    }

    private void openSharingSettingScreen(MyDataFragment myDataFragment) {
        _ugcSharingSettingScreen = new UGCSharingSettingsScreen(myDataFragment.getContext(), myDataFragment, themeUserSettingVo);
        _ugcSharingSettingScreen.setData(arrayListforSharingSetting, userID, accountType);
        myDataFragment.buildViewForSharingSetting(_ugcSharingSettingScreen);
    }

    private void hideThumbanilPanel() {
        if (tabThumbnailFragment != null) {
            // fragmentManager is assigned in the same tablet path that creates
            // tabThumbnailFragment, so it is set whenever the check above passes.
            // popBackStackImmediate removes the top entry, whatever it is.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();

            }
            isThumbnailVisible = false;

        }
    }

    private void hideFragment() {
        if (tabThumbnailFragment != null) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // popBackStackImmediate can throw IllegalStateException once the activity state
                // has been saved. The panel is still marked hidden in that case.
                try {
                    fragmentManager.popBackStackImmediate();
                } catch (Exception e) {
                    e.printStackTrace();
                    android.support.v4.app.Fragment thumbfrag = fragmentManager.findFragmentByTag("thumbnail");
                    thumbfrag.isDetached();
                }
            }
            isThumbnailVisible = false;

        }
    }


}
