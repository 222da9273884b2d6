/*
 * Hosts a paged fixed-layout book reader. An RxBus action calls playBook, which reads the
 * package's SQLite data, and initializePager then fills the ControlledViewPager with pages for the
 * current orientation. Bus actions reach performAction on the main thread. There they either
 * switch the shared GlobalDataManager mode or walk the PDFPageView children of the visible spread,
 * matched by folio ID, to draw highlights, notes, bookmarks, annotations and search marks. Page
 * and annotation callbacks from the views go to the OnPlayerEventsListener supplied by the host.
 * The host must also implement AddTextAnnotationEventListener, since onAttach casts the context to
 * both.
 */
package com.rentalio.bookreader;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentalio.bookreader.adapter.PageReaderAdapter;
import com.rentalio.bookreader.custom_package.ControlledViewPager;
import com.rentalio.bookreader.database.BookPackageDbHelper;
import com.rentalio.bookreader.listener.KitabooFixedPageEvntListener;
import com.rentalio.bookreader.listener.PageEventListener;
import com.rentalio.bookreader.notifier.KitabooFixedNotifier;
import com.rentalio.bookreader.renderer.MPOFragment;
import com.rentalio.bookreader.renderer.PDFPageView;
import com.rentalio.bookreader.renderer.SafeAsyncTask;
import com.rentalio.bookreader.utils.DialogUtils;
import com.rentalio.bookreader.views.ZoomablePage;
import com.rentalio.bookreader.views.highlight.StickyNoteButton;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.AssetType;
import com.rentalio.commons.renderClient.bus.AssetTypeForReview;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.textAnnotation.AddTextAnnotationEventListener;
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton;
import com.rentalio.customui.views.ScalableEditText;
import com.rentalio.database.dbmanager.SdkDatabaseManager;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

/**
 * Implements the page, highlight, pen, annotation and drag callback interfaces itself. The views
 * and singletons it registers with therefore call straight back into this fragment, and most of
 * those callbacks relay to playerEventsListener.
 */
public class KitabooFixedlayoutView extends Fragment implements KitabooFixedPageEvntListener, HighlightManagerListener, PageEventListener, PenMarkerEventListner, TextAnnotationCallback, View.OnDragListener {
    private static final String TAG = "KitabooSDK";
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult reacts only to
     * this value.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2001;
    private View rootView;
    public int scale;
    private ControlledViewPager mFixedlayoutViewPager;
    private int currentPage = -1;
    private ViewPager.SimpleOnPageChangeListener pageListener;
    private GestureDetectorCompat mDetector;
    /**
     * Created together with the fragment on the thread that constructs it; onItemclick, which runs
     * on a worker thread, posts its view work through this handler.
     */
    private Handler handler = new Handler();
    private ClientBookInfoInterface mBook;
    private CompositeDisposable compositeDisposable;
    private RxBus rxBus;
    /**
     * After onPageChangeCall this holds only the MPO links of the last page in the spread; the
     * links of the whole spread accumulate in currPageMpoList.
     */
    private ArrayList<LinkVO> pageMPOList;
    /**
     * Book package root set by playBook. Every database and web.xml path is built from it, so page
     * callbacks rely on playBook having run first.
     */
    private String mPath;
    private boolean isMPOPlaying;
    private boolean isMPOAudioPlaying;
    private FragmentTransaction MPOFragmentTransaction;
    private MPOFragment fragment;
    private ArrayList<LinkVO> currPageMpoList;
    private boolean mIsMPOButtonClicked;
    /**
     * Open-time stamp written onto each page of a newly shown spread; replaced by
     * Utils.getDateTime() on every page change.
     */
    private String mStartTime = "1970-01-01 00:00:01";
    private OnPlayerEventsListener playerEventsListener;
    /**
     * Zero means no colour was set, and initializePager then uses the pager overload without a
     * loader colour.
     */
    private int loaderColor;
    private HighlightActionView.OnDismissListener customPopupDismissListener;
    private HighlightActionView clientHighlightActionView;
    /**
     * Book modes compared case-insensitively with SDKManager.getBookMode(). The landscape value
     * keeps single-page handling in landscape throughout this class, and the portrait value locks
     * portrait orientation.
     */
    private String bookModeIsLand = "landscape_one_page";
    private String bookModeIsPort = "portrait";

    /**
     * Kitaboo fix layout reader is used to render book having fixed pages ie; chapters having pages
     */
    public KitabooFixedlayoutView() {
        // Empty constructor
    }


    /**
     * The bus subscription starts here, before any view exists. The page listener built here is
     * attached to the pager only later, in onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();
        pageListener = new DetailOnPageChangeListener();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is cast to OnPlayerEventsListener here and to
        // AddTextAnnotationEventListener below, so an activity implementing only one of them fails
        // with a ClassCastException. The fragment also registers itself with GlobalDataManager for
        // text-annotation callbacks.
        addOnPlayerEventsListener((OnPlayerEventsListener) context);
        GlobalDataManager.getInstance().addTextAnnotationListener(this);
        mTextAnnotationListener = (AddTextAnnotationEventListener) context;
    }

    //region fragment life cycle methods like oncreatview and onviewcreated
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.kitaboo_fixedlayout_view, container, false);
        // playerEventsListener was set in onAttach, which runs before onCreateView, so the attach
        // notice can go out immediately.
        playerEventsListener.onReaderAttached();
        // Publishes the signed-in user and resets the shared mode to NAVIGATION, then routes
        // GlobalDataManager's highlight and pen callbacks to this fragment.
        UserVO userVO = new UserVO();
        userVO.setUserID(KitabooSDKModel.getInstance().getUserID());
        GlobalDataManager.getInstance().setUserVO(userVO);
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        GlobalDataManager.getInstance().setHighlightmanagerListener(this);
        GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        // Orientation is locked only for the two recognised book modes; any other mode leaves the
        // activity's requested orientation unchanged.
        if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsPort)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFixedlayoutViewPager = (ControlledViewPager) view.findViewById(R.id.book_reader);
        // mscale is read only here, so setScale must be called before the view is created to
        // affect the pager.
        mFixedlayoutViewPager.setZoomScale(mscale);
        mDragParent = (LinearLayout) view.findViewById(R.id.drag_parent);
        // Annotation drag-and-drop is wired only on non-mobile devices; on phones mDragParent
        // receives no drag events from this fragment.
        if (!Utils.isDeviceTypeMobile(getContext()))
            mDragParent.setOnDragListener(this);
        mFixedlayoutViewPager.setCallBackEvent(this);
        // Keeps one page on either side of the current position created and attached.
        mFixedlayoutViewPager.setOffscreenPageLimit(1);
        // Seeds the shared page position before any page-change callback fires;
        // DetailOnPageChangeListener keeps it current afterwards.
        GlobalDataManager.getInstance().setCurrentPagePosition(mFixedlayoutViewPager.getViewPagerCurrentItem());
        mFixedlayoutViewPager.addOnPageChangeListener(pageListener);
        mFixedlayoutViewPager.setVisibility(View.VISIBLE);
    }
//endregion

    @Override
    public void highlightDrawCompleted(HighlightVO highlightobj) {
        if (playerEventsListener != null && highlightobj != null)
            playerEventsListener.onHighlightDrawComplete(highlightobj);
    }

    @Override
    public void onPagetextSelected(Rect textRect, String selectedText) {
        playerEventsListener.onPageTextSelected(textRect, selectedText);
    }

    @Override
    public void onHighlightTaped(HighlightVO highlightobj) {
        // Only highlights created by the current user are forwarded; taps on other users'
        // highlights are dropped here.
        if (highlightobj.getCreatedByUserVO().getUserID() == KitabooSDKModel.getInstance().getUserID())
            playerEventsListener.onHighlightTaped(highlightobj);
    }

    @Override
    public void onNoteTaped(HighlightVO noteobj) {
        playerEventsListener.onNoteClick(noteobj);
    }

    @Override
    public void onStickynoteLongpress(View touchedview) {
        playerEventsListener.onStickynoteLongpress(touchedview);
    }

    @Override
    public void closeStickyNoteOverLay(float mxpos, float ypos) {
        playerEventsListener.closeStickyNoteOverLay(mxpos, ypos);
    }

    @Override
    public void closeDictionary() {
        playerEventsListener.closeDictionaryView();
    }

    @Override
    public void onTapConfirm() {
        // Drops any active highlight selection on the visible spread before telling the host that
        // the renderer was tapped.
        deActivateHighlight();
        playerEventsListener.onTapofBookRenderer();
    }

    @Override
    public void closeAllViews() {
        playerEventsListener.onTapofBookRenderer();
    }

    @Override
    public void onDoubleTap() {
        // Drops the selection without notifying the host.
        deActivateHighlight();
    }

    //pen marker events
    @Override
    public void onPenDrawCompleted(PentoolVO penvo) {
        playerEventsListener.onPenDrawCompleted(penvo);
    }

    @Override
    public void onPenUndoCompleted(PentoolVO pentool) {
        playerEventsListener.onPenUndoCompleted(pentool);
    }

    @Override
    public void onPenSelectedForDeletion(PentoolVO pentoolVO) {
        playerEventsListener.onPenSelectedForDeletion(pentoolVO);
    }

    /**
     * Prepares a newly shown spread. It loads each page's markups and MPO links from the package
     * database, stamps the open time, and reports the change to the host. pageArr may hold more
     * than one page.
     */
    private void onPageChangeCall(int index, IPage[] pageArr) {
        if (pageArr != null) {
            // Both lists are rebuilt on each call, so currPageMpoList holds only the links of the
            // spread now shown; SDKManager receives it after the loop.
            currPageMpoList = new ArrayList<>();
            pageMPOList = new ArrayList<>();
            String dbPath = mPath + "/assets/xml-bin/xml.sqlite";
            String path = mPath + "/assets/web.xml";
            // The teacher-exclusive flag read from web.xml goes both to SDKManager and into each
            // loadLinksData call.
            SDKManager.getInstance().setTeacherExclusive(com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(path));
            for (int i = 0; i < pageArr.length; i++) {

                // Without a context, for example after detach, no markups load and an empty MPO
                // list is published.
                if (getContext() != null) {
                    pageArr[i].setMarkupsList(BookPackageDbHelper.getInstance(getContext(), dbPath).loadLinksData(pageArr[i].getFolioID(), com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(path), SDKManager.getInstance().getRoleName(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
                    pageMPOList = BookPackageDbHelper.getInstance(getContext(), dbPath).getMPOPageLinkColl(pageArr[i].getFolioID(), GlobalDataManager.getInstance().getLocalBookData().getBookID());
                    currPageMpoList.addAll(pageMPOList);
                }
            }
            SDKManager.getInstance().setCurrentPageMpoList(currPageMpoList);

        }
        // A null array ends here, after the MPO step, so neither the time stamps nor the host
        // callback run.
        if (pageArr == null) {
            return;
        }
        mStartTime = Utils.getDateTime();
        // Each page is cast to PDFPage; a page of another IPage type would throw
        // ClassCastException here.
        for (IPage page : pageArr) {
            ((PDFPage) page).setOpenTimeStamp(mStartTime);
        }
        playerEventsListener.onPageChanged(index, pageArr);
        //region to set the page no to sdk
        if (pageArr.length > 1) {
            if (pageArr[1] != null) {
                GlobalDataManager.getInstance().setPagePos(index);
            }
        }
        //endregion
    }

    public void addOnPlayerEventsListener(OnPlayerEventsListener playerEventsListener) {
        this.playerEventsListener = playerEventsListener;
    }


    private void prepareRxBusObservable() {
        // If the bus already has observers, the subscriptions held in compositeDisposable are
        // released first. Because of observeOn, performAction then runs on the main thread
        // whatever thread published the action.
        if (rxBus.hasObservers()) {
            rxBus.unSubscribe(compositeDisposable);
        }
    /*Getting the object of Observable*/
        compositeDisposable.add(rxBus.toObservable().observeOn(AndroidSchedulers.mainThread()).subscribeWith(getObserver()));
    }

    public DisposableObserver<Object> getObserver() {
        // Each call builds a new observer. onNext hands every bus event to performAction, while
        // errors and completion trigger nothing.
        DisposableObserver<Object> observer = new DisposableObserver<Object>() {

            @Override
            public void onNext(Object object) {
                performAction(object);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        return observer;
    }

    private void performAction(Object object) {
        // Dispatches a bus event by its concrete Actions type. The first matching instanceof
        // branch wins, and a type with no branch is ignored. Branches either change the
        // GlobalDataManager mode or call a helper that walks the visible spread's PDFPageView
        // children.
        if (object instanceof Actions.ActionSearch) {
            Actions.ActionSearch action = (Actions.ActionSearch) object;
            // A non-empty query starts the background search task; an empty query clears the
            // search marks on the clicked result's page instead.
            if (!action.getSearchText().isEmpty()) {
                SearchData searchData = new SearchData(action.getSearchText(), action.getSearchItemVO(), action.isFromElasticSearch(), action.isPrevButtonClicked());
                mTaskhighlight = new SafeLoadHighlightAndNote();
                mTaskhighlight.executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR, searchData);
            } else {
                removeSearchHighlight();
            }
        } else if (object instanceof Actions.ActionReaderMode) {
        } else if (object instanceof Actions.ActionReaderFontSize) {
        } else if (object instanceof Actions.ActionToggleTextSelection) {
        } else if (object instanceof Actions.ActionSetHighlightActionView) {
            Actions.ActionSetHighlightActionView action = (Actions.ActionSetHighlightActionView) object;
            SDKManager.getInstance().setCustomHighlightView(action.getHighlightActionView());

        } else if (object instanceof Actions.ActionSetBookmarkView) {
            Actions.ActionSetBookmarkView action = (Actions.ActionSetBookmarkView) object;
            setBookmarkView(action.getBookmarkview(), action.getFolioid());
            action.getBookmarkview().getLayoutParams();

        } else if (object instanceof Actions.ActionHighlightText) {
            Actions.ActionHighlightText action = (Actions.ActionHighlightText) object;
            setHighlightText(action.getHighlightVo());

        } else if (object instanceof Actions.ActionSearchHighlightColor) {
            Actions.ActionSearchHighlightColor action = (Actions.ActionSearchHighlightColor) object;
        } else if (object instanceof Actions.ActionSetReaderBackgroundColor) {
        } else if (object instanceof Actions.ActionSetReaderFontColor) {
        } else if (object instanceof Actions.ActionFontFamily) {
        } else if (object instanceof Actions.ActionPlayBook) {
            Actions.ActionPlayBook action = (Actions.ActionPlayBook) object;
            // A null book is ignored, so neither a load nor a failure callback reaches the host.
            if (action.getBook() != null) {
                this.playBook(action.getBook());
            }
        } else if (object instanceof Actions.ActionDeleteHighlight) {
            Actions.ActionDeleteHighlight action = (Actions.ActionDeleteHighlight) object;
            deleteHighlight(action.getHighlightObj());
        } else if (object instanceof Actions.ActionHideLoader) {
        } else if (object instanceof Actions.ActionClearAllHighlights) {
        } else if (object instanceof Actions.ActionClearSearchHighlights) {
        } else if (object instanceof Actions.ActionSetReaderLoaderColor) {
            Actions.ActionSetReaderLoaderColor action = (Actions.ActionSetReaderLoaderColor) object;
            setLoaderColor(action.getLoaderColor());
        } else if (object instanceof Actions.ActionSaveNote) {
            Actions.ActionSaveNote action = (Actions.ActionSaveNote) object;
            // A save with no highlighted text is a sticky note; otherwise it is a note on selected
            // text. Both paths refresh the matching page's highlight layer.
            if (action.getHighlightObj().getHighlightedText().isEmpty())
                drawStickyNote(action.getHighlightObj());
            else
                drawNote(action.getHighlightObj());
        } else if (object instanceof Actions.ActionSetBookmarkData) {
            Actions.ActionSetBookmarkData action = (Actions.ActionSetBookmarkData) object;
            ArrayList<BookMarkVO> bookMarkVOList = action.getBookmarkdata();
            // Only the first bookmark in the list is applied; an empty list changes nothing.
            if (bookMarkVOList.size() > 0)
                setBookmarkData(bookMarkVOList.get(0));

        } else if (object instanceof Actions.ActionNavigatePage) {
            Actions.ActionNavigatePage action = (Actions.ActionNavigatePage) object;
            // When getPageindex() is true, getPageid() is already a pager position. When it is
            // false, the value is a page number that navigatetoPage converts for the current
            // layout.
            if (action.getPageindex()) {
                mFixedlayoutViewPager.setCurrentItem(action.getPageid());
            } else {
                navigatetoPage(action.getPageid(), action.getIsmobile());
            }
        } else if (object instanceof Actions.ActionMydataNavigatePage) {
            Actions.ActionMydataNavigatePage action = (Actions.ActionMydataNavigatePage) object;
            mydataNaviagatePage(action.getHighlightObj());
        } else if (object instanceof Actions.ActionLoadLastVisitPage) {
            Actions.ActionLoadLastVisitPage action = (Actions.ActionLoadLastVisitPage) object;
            // The folio ID is mapped to a page number by the adapter, then converted like any
            // other page number.
            int pageid = ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getPageid(action.getFolioId());

            navigatetoPage(pageid, com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity()));
        } else if (object instanceof Actions.ActionDragView) {
            Actions.ActionDragView action = (Actions.ActionDragView) object;
            startDragView(action.getView());
        } else if (object instanceof Actions.ActionLoadAsset) {
            Actions.ActionLoadAsset action = (Actions.ActionLoadAsset) object;
            loadAsset(action.getType(), action.getFolioId());
        } else if (object instanceof Actions.ActionLoadAssetForReview) {
            Actions.ActionLoadAssetForReview action = (Actions.ActionLoadAssetForReview) object;
            loadAssetForReview(action.getType(), action.getFolioId());
        } else if (object instanceof Actions.ActionStickynoteTouchpointValid) {
            Actions.ActionStickynoteTouchpointValid action = (Actions.ActionStickynoteTouchpointValid) object;
            // The hit-test result, possibly null, is written back onto the action object itself.
            HighlightVO highlightVO = isPointValid(action.getPoint());
            action.setHighlightobj(highlightVO);
        } else if (object instanceof Actions.PenMarkerActivate) {
            // Re-registering as pen listener ensures that pen callbacks reach this fragment even
            // if another listener was set since onCreateView.
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.PEN_ENABLE);
            GlobalDataManager.getInstance().setPenMarkerEventListner(this);
        } else if (object instanceof Actions.DeActivatePenMarker) {
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        } else if (object instanceof Actions.onPenColorSelected) {
            Actions.onPenColorSelected action = (Actions.onPenColorSelected) object;
            GlobalDataManager.getInstance().setPenColor(action.getSelectedPenColor());
        } else if (object instanceof Actions.PenSizeChanged) {
            Actions.PenSizeChanged action = (Actions.PenSizeChanged) object;
            GlobalDataManager.getInstance().setPenSize(action.getSelectedPenSize());
        } else if (object instanceof Actions.PageSwipe) {
            Actions.PageSwipe action = (Actions.PageSwipe) object;
            // Only turning swipe on changes state; an off event leaves the current mode in place.
            if (action.getOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (object instanceof Actions.StickyNoteActivate) {
            Actions.StickyNoteActivate action = (Actions.StickyNoteActivate) object;
            if (action.getOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.STICKYNOTE);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        } else if (object instanceof Actions.HighlightActivate) {
            Actions.HighlightActivate action = (Actions.HighlightActivate) object;
            if (action.getOn()) {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                // Leaving highlight mode also drops any active selection on the visible pages.
                deActivateHighlight();
            }
        } else if (object instanceof Actions.TextAnnotationActivate) {
            Actions.TextAnnotationActivate action = (Actions.TextAnnotationActivate) object;
            if (action.getOn()) {
                // Entering text-annotation mode enables the ScalableEditText views on the current
                // spread. Leaving it disables them and resets the touched page to the first page
                // of the spread.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION);
                enableAnnotation();
            } else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
                disableAnnotation();
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
            }
        } else if (object instanceof Actions.setCurrentItem) {
            Actions.setCurrentItem action = (Actions.setCurrentItem) object;
            mFixedlayoutViewPager.setCurrentItem(action.getCurrentItem());
        } else if (object instanceof Actions.ActionSaveTextAnnotation) {
            Actions.ActionSaveTextAnnotation action = (Actions.ActionSaveTextAnnotation) object;
            // The view is added to its page before the host is told that drawing finished.
            drawAnnotation(action.getAnnotationVO());
            mTextAnnotationListener.onAnnotationDrawCompleted(action.getAnnotationVO());
        } else if (object instanceof Actions.ActionRemoveTextAnnotation) {
            Actions.ActionRemoveTextAnnotation action = (Actions.ActionRemoveTextAnnotation) object;
            removeAnnotation(action.getAnnotationView());
            // The activated annotation is cleared in every case. The host is asked to redraw after
            // removing an empty view only when the removal did not come from the done button.
            SDKManager.getInstance().setActivatedAnnotationVO(null);
            if (!action.isFromDoneButton())
                mTextAnnotationListener.drawAnnotationAfterRemoveEmptyView();
        } else if (object instanceof Actions.ActionDragAnnotationView) {
            Actions.ActionDragAnnotationView action = (Actions.ActionDragAnnotationView) object;
        } else if (object instanceof Actions.ActionAddTextAnnotationDeleteView) {
            Actions.ActionAddTextAnnotationDeleteView action = (Actions.ActionAddTextAnnotationDeleteView) object;
            addDeleteButtonTextAnnotation(action.getTextView(), action.getFolioid());
        } else if (object instanceof Actions.ActionSequentialSearch) {
            Actions.ActionSequentialSearch action = (Actions.ActionSequentialSearch) object;
            drawSequesntialSearchHighlight();
        }
    }

    //region text annotation
    private void removeAnnotation(ScalableEditText annotationView) {
        // This walk recurs throughout the class. findViewFromObject gives the spread, its first
        // child holds the page views, and children are matched by exact class, so PDFPageView
        // subclasses are skipped. Here the page whose folio ID matches the annotation loses the
        // view.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getFolioID().equals(annotationView.getFolioID())) {
                            // The view is removed only from a page whose highlight layer exists; a
                            // page without a highlight manager is skipped.
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.getAssetsViewGroup().removeView(annotationView);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    private void disableAnnotation() {
        // Disables every ScalableEditText on every page of the current spread, whatever its folio,
        // so none can be edited outside annotation mode.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        for (int z = 0; z < pdfPageView.getAssetsViewGroup().getChildCount(); z++) {
                            if (pdfPageView.getAssetsViewGroup().getChildAt(z) instanceof ScalableEditText)
                                pdfPageView.getAssetsViewGroup().getChildAt(z).setEnabled(false);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void enableAnnotation() {
        // Mirror of disableAnnotation: re-enables every ScalableEditText child on the pages of the
        // visible spread.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        for (int z = 0; z < pdfPageView.getAssetsViewGroup().getChildCount(); z++) {
                            if (pdfPageView.getAssetsViewGroup().getChildAt(z) instanceof ScalableEditText)
                                pdfPageView.getAssetsViewGroup().getChildAt(z).setEnabled(true);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void drawAnnotation(ScalableEditText scalableEditText) {
        // Adds the annotation view only to the page of the current spread whose folio ID matches.
        // If no visible page matches, the view is added nowhere.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getFolioID().equals(scalableEditText.getFolioID())) {
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.getAssetsViewGroup().addView(scalableEditText);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
     //endregion

    private SearchItemVO mClickedSearchItem;
    /**
     * Word rectangles and the clicked result of the last search, shared by onItemclick,
     * onPageLoadComplete and the search highlight methods. A non-empty list makes every completed
     * page load retry the search marks.
     */
    ArrayList<WordRectVO> searchRects;

    /**
     * Runs on the search task's worker thread. It resolves the hit's pager position, reads the
     * word rectangles from the package database and stores the search state, then posts navigation
     * and drawing to the handler.
     */
    public void onItemclick(String searchedText, SearchItemVO clickedSearchItem, boolean isFromElasticsearch, boolean isPrevButtonClicked, final SearchData data) {

        // A page number of "noSearchResult" marks a search with no hit and only shows a toast.
        if (!clickedSearchItem.get_pageNumber().equals("noSearchResult")) {
            this.mClickedSearchItem = clickedSearchItem;
            // The display number is mapped to a page number, then converted to a pager position
            // for the current orientation and device type.
            int pageIndex = ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getPageid(mClickedSearchItem.get_displayNumber());
            pageIndex = calculatePagewithIdexvalue(pageIndex, com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity()));

            String dbPath = mPath + "/assets/xml-bin/xml.sqlite";
            // Rectangles are looked up by the trimmed query and the hit's numeric page number; a
            // non-numeric page number throws NumberFormatException here.
            searchRects = BookPackageDbHelper.getInstance(getContext(), dbPath).getPdfExtractForSearchHighlightRecord(searchedText.toString().trim(), Integer.parseInt(mClickedSearchItem.get_pageNumber()));
            if (isFromElasticsearch) {
                // For elastic results, a previous-button step starts the in-page position at the
                // rectangle count, and other steps start at the item's own search index. For
                // example, five rectangles and a previous click give 5.
                if (isPrevButtonClicked)
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(searchRects.size());
                else
                    SDKManager.getInstance().setCurrentPositionOfPageSearchData(mClickedSearchItem.getSearchIndex());
                // The shared current-page rectangle list is replaced rather than appended to. The
                // same rectangles and page number also go into data for onPostExecute.
                SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().clear();
                SdkDatabaseManager.getInstance(getContext()).getSearchHightlightRectsForCurrentPage().addAll(searchRects);
                data.setPageNum(Integer.parseInt(mClickedSearchItem.get_pageNumber()));
                data.setSearchRects(searchRects);
            } else {
                // Non-elastic results set the in-page position to -1, and data keeps page number 0
                // and no rectangles.
                SDKManager.getInstance().setCurrentPositionOfPageSearchData(-1);
            }
            int currentPos = mFixedlayoutViewPager.getCurrentItem();
            // The result's page is brought on screen on the main thread and its matches drawn.
            final int resultPos = pageIndex;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mFixedlayoutViewPager.setCurrentItem(resultPos);
                    highlightSearchtext();
                }
            });
        } else {
            if (getActivity() != null)
                DialogUtils.displayToast(getActivity(), getResources().getString(R.string.resource_not_available), Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    public void drawSequesntialSearchHighlight() {
        // Draws the search marks at once on the current spread, without the one-second delay of
        // highlightSearchtext.
        sequesntialSearchHighlight();
    }


    /**
     * Converts a page number to a pager position and moves there without a bounds check, returning
     * the position it used.
     */
    private int navigatetoPage(int pageIndex, Boolean isMobile) {
        int pageid = calculatePagewithIdexvalue(pageIndex, isMobile);
        mFixedlayoutViewPager.setCurrentItem(pageid);
        return pageid;
    }

    private void mydataNaviagatePage(HighlightVO highlightVO) {
        // Opens the spread that contains a highlight's page, found through the adapter's folio
        // lookup.
        int pageid = ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getPageid(highlightVO.getFolioID());
        pageid = calculatePagewithIdexvalue(pageid, com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity()));
        mFixedlayoutViewPager.setCurrentItem(pageid);
    }

    /**
     * Turns an adapter page number into a pager position. Portrait subtracts one except for page
     * 0, so 5 gives 4. A tablet in two-page landscape halves the number, and 0 and 1 both give 0,
     * so 5 gives 2 and 6 gives 3. A one-page landscape book on a tablet, or any phone in
     * landscape, subtracts one, so 5 gives 4.
     */
    private int calculatePagewithIdexvalue(int pageIndex, Boolean isMobile) {
        if (pageIndex != 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageIndex = pageIndex - 1;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isMobile == false) {
            if (SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
                pageIndex = pageIndex - 1;
            } else {
                if (pageIndex == 0 || pageIndex == 1) {
                    pageIndex = 0;
                } else
                    pageIndex = pageIndex / 2;
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isMobile == true) {
            pageIndex = pageIndex - 1;
        }
        return pageIndex;
    }

    private void addDeleteButtonTextAnnotation(CustomFloatingActionButton scalableEditText, String folioId1) {
        // Attaches an annotation's delete button to the visible page with the given folio ID,
        // following the same matching rules as drawAnnotation.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getFolioID().equals(folioId1)) {
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.getAssetsViewGroup().addView(scalableEditText);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }


    }

    private void setBookmarkView(View bookmarkview, String folioId1) {
        // Walks every page view the adapter holds, not only the current spread, so a bookmark view
        // can be placed on a neighbouring page that is already built.
        for (ZoomablePage zoomablePage : ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getParentview()) {
            ViewGroup viewGroup = (ViewGroup) zoomablePage;
            if (viewGroup != null) {
                ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
                try {
                    for (int i = 0; i < groupView.getChildCount(); i++) {
                        if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                            PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                            if (pdfPageView.getData().getFolioID().equals(folioId1)) {
                                pdfPageView.addBookmarkView(bookmarkview);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    private void setHighlightText(HighlightVO highlightVo) {
        // Asks the highlight manager of the visible page with the matching folio ID to draw the
        // highlight; highlights for pages off the current spread are not drawn here.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getFolioID().equals(highlightVo.getFolioID())) {
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.getAssetsViewGroup().getHighlightManager().onDrawHighlight(highlightVo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Hit-tests a sticky-note touch on the current spread. It picks the touched page, converts the
     * point into that page's coordinates where needed, and returns the highlight at the point only
     * if the manager reports space for the sticky-note button. Otherwise, or on any exception, it
     * returns null.
     */
    public HighlightVO isPointValid(Point point) {
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                int pageposition = 0;
                // With double-page sticky-note moves enabled, the second page is chosen when
                // exactly two pages are activated and the second has a non-empty folio ID. The
                // point is then used unchanged.
                if (SDKManager.getInstance().isStickyNoteDoublePageMoveEnable()) {
                    if (SDKManager.getInstance().getCurrentActivatedPageList().size() == 2) {
                        if (!SDKManager.getInstance().getCurrentActivatedPageList().get(1).getFolioID().isEmpty())
                            pageposition = 1;
                    }
                } else {
                    // On a tablet in two-page landscape, SDKManager's stored x position is
                    // compared with half the screen width. For example, width 2000 gives 1000; if
                    // the left page's assets group is 800 wide the offset is 200, so a touch at x
                    // 500 becomes 300 on page 0.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && (!SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) && com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getContext()) == false) {
                        int xposOFview;
                        int screenpart = com.rentalio.commons.utils.Utils.getDeviceWidth(getActivity()) / 2;
                        if (SDKManager.getInstance().getmXpos() <= screenpart) {
                            PDFPageView pdfPageView2 = (PDFPageView) groupView.getChildAt(0);
                            xposOFview = screenpart - pdfPageView2.getAssetsViewGroup().getWidth();
                            point.set(point.x - (xposOFview), point.y);
                            pageposition = 0;
                        } else {
                            // A touch on the right half keeps its coordinates and tests page 1.
                            point.set(point.x, point.y);
                            pageposition = 1;
                        }
                    }
                }

                // Outside those cases page 0 is tested with the point as given.
                if (groupView.getChildAt(pageposition).getClass() == PDFPageView.class) {
                    PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(pageposition);
                    if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                        boolean isValidPoint = pdfPageView.getAssetsViewGroup().getHighlightManager().checkCornersIfStickynoteButtonSpaceAvailable(point);
                        if (isValidPoint) {
                            return pdfPageView.getAssetsViewGroup().getHighlightManager().onTouchStickyNoteOverlay(point);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void loadAsset(AssetType type, String folioId) {
        // Refreshes the highlight layer of every page the adapter holds whose folio ID matches,
        // including pages off screen.
        for (ZoomablePage zoomablePage : ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getParentview()) {
            ViewGroup viewGroup = (ViewGroup) zoomablePage;
            if (viewGroup != null) {
                ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
                try {
                    for (int i = 0; i < groupView.getChildCount(); i++) {
                        if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                            PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                            if (pdfPageView.getData().getFolioID().equals(folioId)) {
                                pdfPageView.addAndUpDateHighLightView();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void loadAssetForReview(AssetTypeForReview type, String folioId) {
        // Same walk as loadAsset, but it refreshes the review variant of the highlight layer and
        // prints any exception.
        for (ZoomablePage zoomablePage : ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getParentview()) {
            ViewGroup viewGroup = (ViewGroup) zoomablePage;
            if (viewGroup != null) {
                ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
                try {
                    for (int i = 0; i < groupView.getChildCount(); i++) {
                        if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                            PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                            if (pdfPageView.getData().getFolioID().equals(folioId)) {
                                pdfPageView.addAndUpDateHighLightViewForReview();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startDragView(View view) {
        // Switches to HIGHLIGHT mode and hands the dragged view to the highlight manager of each
        // page on the visible spread, without a folio filter. The view must be a StickyNoteButton;
        // otherwise the cast throws and the walk stops.
        GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);

            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getAssetsViewGroup() != null) {
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.getAssetsViewGroup().getHighlightManager().startDragView((StickyNoteButton) view);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
    }


    private void drawNote(HighlightVO highlightobj) {
        // The matching visible page rebuilds its highlight layer through
        // addAndUpDateHighLightView; highlightobj is used only to choose the page.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getFolioID().equals(highlightobj.getFolioID())) {
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.addAndUpDateHighLightView();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void drawStickyNote(HighlightVO highlightobj) {
        // Performs the same page refresh as drawNote; the two differ only in which
        // Actions.ActionSaveNote case calls them.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getFolioID().equals(highlightobj.getFolioID())) {
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.addAndUpDateHighLightView();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    private void deleteHighlight(HighlightVO highlightVO) {
        // The manager deletes the highlight first, then the page rebuilds its highlight layer so
        // the deletion shows on screen.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getFolioID().equals(highlightVO.getFolioID())) {
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.getAssetsViewGroup().getHighlightManager().onDeleteHighlight(highlightVO);
                                pdfPageView.addAndUpDateHighLightView();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void deActivateHighlight() {
        // Sends onSingleTapUp(null) to the highlight manager of each page on the visible spread.
        // onTapConfirm, onDoubleTap and leaving highlight mode all go through here.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                            pdfPageView.getAssetsViewGroup().getHighlightManager().onSingleTapUp(null);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void setBookmarkData(BookMarkVO bookMarkVO) {
        // Applies bookmark data to every page the adapter holds that has the bookmark's folio ID,
        // including pages off screen.
        for (ZoomablePage zoomablePage : ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getParentview()) {
            ViewGroup viewGroup = zoomablePage;
            if (viewGroup != null) {
                ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
                try {
                    for (int i = 0; i < groupView.getChildCount(); i++) {
                        if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                            PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                            if (pdfPageView.getData().getFolioID().equals(bookMarkVO.getFolioID())) {
                                pdfPageView.bookmarksetData(bookMarkVO);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void setLoaderColor(int color) {
        this.loaderColor = color;
    }

    /**
     * Used to load the book
     */
    private void playBook(ClientBookInfoInterface book) {
        try {
            // Loading runs in this order: path, book-wide MPO lists, page-load listener, then the
            // pager. If storage permission must be requested first, onRequestPermissionsResult
            // builds the pager instead.
            mBook = book;
            mPath = mBook.getBookPath();
            String dbPath = mPath + "/assets/xml-bin/xml.sqlite";
            ArrayList<LinkVO> linkColl = BookPackageDbHelper.getInstance(getContext(), dbPath).getBookMPOMarkupList();
            // Folio IDs are collected once each in first-seen order, so links on folios A, A, B
            // give [A, B].
            ArrayList<String> FolioIDMPO = new ArrayList<String>();

            for (int i = 0; i < linkColl.size(); i++) {
                if (!FolioIDMPO.contains(linkColl.get(i).getFolioID())) {
                    FolioIDMPO.add(linkColl.get(i).getFolioID());
                }
            }
            SDKManager.getInstance().setBookMpoList(linkColl);
            SDKManager.getInstance().setBookMPOFolioList(FolioIDMPO);

            LogReporter.getInstance().info(TAG, "playBook :" + book.getBookPath() + " " + book.getBookISBN() + " " + book.getBookID());
            LogReporter.getInstance().info(TAG, "playBook :" + getResources().getString(R.string.book_open_msg));
            if (this.mBook != null) {
                initBookData(mBook);

                // When Utils.checkForM() holds and READ_EXTERNAL_STORAGE is not granted, building
                // the pager waits for the permission result.
                if (com.rentalio.commons.utils.Utils.checkForM() && !isStoragePermissionGranted(getActivity())) {
                    checkPermissionForMarshmallow();
                } else {
                    initializePager();
                }
            } else {
                LogReporter.getInstance().error(TAG, "playBook :" + getResources().getString(R.string.book_open_error));
            }
            // The host receives onBookLoaded even while the pager is still waiting for permission.
            // Any exception in the steps above goes to onBookLoadingFailed instead.
            playerEventsListener.onBookLoaded(GlobalDataManager.getInstance().getLocalBookData());
        } catch (Exception e) {
            playerEventsListener.onBookLoadingFailed(e);
        }
    }

    /**
     * Used to initialize the Book data
     */
    private void initBookData(ClientBookInfoInterface book) {
        // Registers this fragment as the page-load listener with the notifier, so onPageLoadStart
        // and onPageLoadComplete begin to arrive; the book argument is not read.
        KitabooFixedNotifier.getInstance().addPageLoadListener(this);
    }

    /**
     * used to check permissions
     */
    private boolean isStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionForMarshmallow() {
        // Requests both read and write storage; the result handler looks only at the first entry,
        // the read permission.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Needs mBook and a created view. The pager is initialised first, then the adapter lays out
     * pages for the activity's current orientation.
     */
    private void initializePager() {
        if (loaderColor != 0) {
            mFixedlayoutViewPager.initialize(getActivity(), mBook.getBookPath(), mBook.getBookISBN(), mBook.getBookID(), loaderColor);
        } else {
            mFixedlayoutViewPager.initialize(getActivity(), mBook.getBookPath(), mBook.getBookISBN(), mBook.getBookID());
        }

        ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).loadPages(getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied or cancelled request, which gives empty results, shows an alert and leaves the
        // pager empty. A granted request builds the pager only if a book is loaded and the view
        // exists.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showOKAlert(new View(getActivity()), 1, getActivity(), getResources().getString(R.string.permission_request), getResources().getString(R.string.storage_permission_not_granted), null);
                } else if (mBook != null && mFixedlayoutViewPager != null) {
                    initializePager();
                }
                return;
            }
        }
    }

    /**
     * used to handle the configuration change
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // The position is captured before the adapter reloads, because the same pager index names
        // different pages in portrait and landscape.
        final int previousposition = GlobalDataManager.getInstance().getCurrentPagePosition();
        SDKManager.getInstance().setConfigchanged(true);
        // Pen, sticky-note and text-annotation modes survive rotation; any other mode falls back
        // to NAVIGATION.
        if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.STICKYNOTE && GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION)
            GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
        super.onConfigurationChanged(newConfig);
        if (mFixedlayoutViewPager.getAdapter() != null) {
            ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).loadPages(newConfig.orientation);
        }
        // Phones keep the same pager index. Tablets remap it in a runnable posted 300 ms later,
        // after the reload has been queued.
        if (com.rentalio.commons.utils.Utils.IsDeviceTypeMobile(getActivity())) {
            mFixedlayoutViewPager.setCurrentItem(mFixedlayoutViewPager.getCurrentItem());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mFixedlayoutViewPager.setLayoutParams(layoutParams);

        } else {
            mFixedlayoutViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Portrait to landscape: even positions are halved, and odd ones are
                        // halved and then increased by one, since integer division already
                        // truncated. So 4 gives 2 and 5 gives 3.
                        int currentPageLoad = (previousposition % 2 == 0) ? Math.round(previousposition / 2) : Math.round(previousposition / 2) + 1;
                        mFixedlayoutViewPager.setCurrentItem(currentPageLoad);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mFixedlayoutViewPager.setLayoutParams(layoutParams);
                    } else {
                        // Landscape to portrait: while read-aloud is playing, the audio-sync page
                        // index is used. Otherwise the position is doubled minus one, so spread 3
                        // becomes 5.
                        if (SDKManager.getInstance().isReadAloudPlaying()) {
                            mFixedlayoutViewPager.setCurrentItem(SDKManager.getInstance().getPageIndexforAudioSync());
                        } else {
                            int currentPageLoad = ((previousposition * 2) - 1);
                            mFixedlayoutViewPager.setCurrentItem(currentPageLoad);
                        }
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        mFixedlayoutViewPager.setLayoutParams(layoutParams);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        // The last visited page is read from the adapter before it is destroyed. For a multi-page
        // spread the second page is reported, for a single page the first.
        IPage currentPage = null;
        SDKManager.getInstance().setCustomHighlightView(null);
        if (mFixedlayoutViewPager != null && ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()) != null) {
            if (((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getCurrentPage(GlobalDataManager.getInstance().getCurrentPagePosition()) != null) {
                IPage[] currentpage = ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getCurrentPage(GlobalDataManager.getInstance().getCurrentPagePosition());
                if (currentpage != null) {
                    if (currentpage.length != 0)
                        currentPage = currentpage.length > 1 ? currentpage[1] : currentpage[0];
                }
            }
            ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).onDestroy();
            mFixedlayoutViewPager.destroy();
            mFixedlayoutViewPager.removeOnPageChangeListener(pageListener);
        }
        // Reported after the pager is torn down; the adapter reference is still used afterwards to
        // set the launch page.
        if (currentPage != null) {
            playerEventsListener.saveLastVisitedPage(currentPage);
            ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).setLaunchPageNum(currentPage.getPageID());
        }
        pageListener = null;
        // Unsubscribing and clearing the disposables stops bus events from reaching performAction
        // once the views are gone; SDKManager.destroy() is called last, before the superclass.
        rxBus.unSubscribe(compositeDisposable);
        playerEventsListener = null;
        compositeDisposable.clear();
        SDKManager.getInstance().destroy();
        super.onDestroy();
    }

    public void setScale(float mscale) {
        // Must be called before onViewCreated, because the value is read only there.
        this.mscale = mscale;
    }

    private float mscale;

    @Override
    public void onPageLoadInit() {

    }

    @Override
    public void onPageLoadStart(IPage page) {
        if (playerEventsListener != null) {
            playerEventsListener.onPageLoadingStart(page);
        }
    }

    /**
     * loads the page markups once the page has finished loading
     */
    @Override
    public void onPageLoadComplete(IPage page) {
        String dbPath = mPath + "/assets/xml-bin/xml.sqlite";
        String path = mPath + "/assets/web.xml";
        SDKManager.getInstance().setTeacherExclusive(com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(path));
        // Without a context, no markups are loaded and the host is not notified.
        if (getContext() != null) {
            page.setMarkupsList(BookPackageDbHelper.getInstance(getContext(), dbPath).loadLinksData(page.getFolioID(), com.rentalio.commons.utils.Utils.getTeacherExclusiveSupported(path), SDKManager.getInstance().getRoleName(), GlobalDataManager.getInstance().getLocalBookData().getBookID()));
            if (playerEventsListener != null) {
                playerEventsListener.onPageLoadingCompleted(page);
            }
            // A pending search result is redrawn on each completed page load, so a hit on a page
            // built after navigation still gets its marks.
            if (searchRects != null && searchRects.size() > 0) {
                highlightSearchtext();
            }
        }
    }

    private void highlightSearchtext() {
        // After a one-second delay, marks the search rectangles on whichever page of the current
        // spread has the clicked result's page number; pages with other numbers are untouched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(mFixedlayoutViewPager.getCurrentItem());
                if (viewGroup != null) {
                    ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
                    try {
                        for (int i = 0; i < groupView.getChildCount(); i++) {
                            if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                                PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                                if (pdfPageView.getData().getPageID() == Integer.parseInt(mClickedSearchItem.get_pageNumber())) {
                                    pdfPageView.setSearchHighlightRects(searchRects);
                                    if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                        pdfPageView.getAssetsViewGroup().getHighlightManager().searchHighlight(Integer.parseInt(mClickedSearchItem.get_pageNumber()));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, 1000);

    }

    private void highlightSearchtextD(final SearchData data) {
        // Same as highlightSearchtext, but the page number and rectangles come from the task's
        // SearchData. For a non-elastic search these stay 0 and null.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(mFixedlayoutViewPager.getCurrentItem());
                if (viewGroup != null) {
                    ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
                    try {
                        for (int i = 0; i < groupView.getChildCount(); i++) {
                            if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                                PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                                if (pdfPageView.getData().getPageID() == data.getPageNum()) {
                                    pdfPageView.setSearchHighlightRects(data.getSearchRects());
                                    if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                        pdfPageView.getAssetsViewGroup().getHighlightManager().searchHighlight(data.getPageNum());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, 1000);

    }

    private void sequesntialSearchHighlight() {
        // Immediate variant that reads the shared mClickedSearchItem and searchRects, for the page
        // already shown.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(mFixedlayoutViewPager.getCurrentItem());
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                for (int i = 0; i < groupView.getChildCount(); i++) {
                    if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                        PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                        if (pdfPageView.getData().getPageID() == Integer.parseInt(mClickedSearchItem.get_pageNumber())) {
                            pdfPageView.setSearchHighlightRects(searchRects);
                            if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                pdfPageView.getAssetsViewGroup().getHighlightManager().searchHighlight(Integer.parseInt(mClickedSearchItem.get_pageNumber()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void removeSearchHighlight() {
        // Posted to the handler: clears the rectangles on the clicked result's page and calls
        // searchHighlight(-1) on its manager. If no earlier search set mClickedSearchItem, the
        // lookup throws inside the try and nothing is cleared.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(mFixedlayoutViewPager.getCurrentItem());
                if (viewGroup != null) {
                    ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
                    try {
                        for (int i = 0; i < groupView.getChildCount(); i++) {
                            if (groupView.getChildAt(i).getClass() == PDFPageView.class) {
                                PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(i);
                                if (pdfPageView.getData().getPageID() == Integer.parseInt(mClickedSearchItem.get_pageNumber())) {
                                    pdfPageView.cleareSearchHighlightsRects();
                                    if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                                        pdfPageView.getAssetsViewGroup().getHighlightManager().searchHighlight(-1);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });


    }

    @Override
    public void onBookmarkSave(BookMarkVO bookMarkVO) {
        if (playerEventsListener != null) {
            playerEventsListener.onBookmarkSave(bookMarkVO);
        }
    }

    @Override
    public void onBookmarkTap(View view) {
        if (playerEventsListener != null) {
            playerEventsListener.onBookmarkTap(view);
        }
    }

    public ScalableEditText isTouchPointValid(Point point) {
        // Text-annotation counterpart of isPointValid. On a tablet in two-page landscape it tests
        // the second page; elsewhere it tests the first. The corner check runs before the lookup,
        // and the lookup's result, or null, is returned.
        ViewGroup viewGroup = mFixedlayoutViewPager.findViewFromObject(GlobalDataManager.getInstance().getCurrentPagePosition());
        ScalableEditText scalableEditText = null;
        if (viewGroup != null) {
            ViewGroup groupView = (ViewGroup) viewGroup.getChildAt(0);
            try {
                int pageposition = 0;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
                    pageposition = 1;
                }

                if (groupView.getChildAt(pageposition).getClass() == PDFPageView.class) {
                    PDFPageView pdfPageView = (PDFPageView) groupView.getChildAt(pageposition);
                    if (pdfPageView.getAssetsViewGroup().getHighlightManager() != null) {
                        pdfPageView.getAssetsViewGroup().getHighlightManager().checkCornersIfTextAnnotationSpaceAvailable(point);
                        scalableEditText = pdfPageView.getAssetsViewGroup().getHighlightManager().onTouchTextAnnotationLayout(point);
                    }
                }
            } catch (Exception e) {
            }
        }
        return scalableEditText;
    }

    /**
     * Set from the host context in onAttach; receives annotation draw, empty-view removal and
     * drag-refresh callbacks.
     */
    private AddTextAnnotationEventListener mTextAnnotationListener;

    @Override
    public void onAnnotationLongPressed(ScalableEditText scalableEditText) {
        // Shows mDragParent as the drop target before the drag starts; the drop branch of onDrag
        // hides it again.
        mDragParent.setVisibility(View.VISIBLE);
        startDragAnnotationView(scalableEditText);
    }

    private View.DragShadowBuilder _myShadow;
    /**
     * Drop target for annotation drags; it is made visible only while an annotation is being
     * dragged.
     */
    LinearLayout mDragParent;

    @Override
    public void onTouchCalledForTextAnnotation(MotionEvent event) {
    }

    @Override
    public void touchEventCalled(MotionEvent event) {
    }

    /**
     * Starts a platform drag that carries the annotation's local ID as plain text, with the view
     * itself as local state. API 24 and later use startDragAndDrop; older versions use startDrag.
     */
    public void startDragAnnotationView(ScalableEditText view) {
        try {

            ClipData.Item item = new ClipData.Item(view.getLocalID() + "");
            String[] convertPagesIntoHighlightPages = new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData(view.getLocalID() + "", convertPagesIntoHighlightPages, item);
            _myShadow = new View.DragShadowBuilder(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.startDragAndDrop(dragData, _myShadow, view, 0);
            } else {
                view.startDrag(dragData, _myShadow, view, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Accepts only drags whose clip is plain text, which is what startDragAnnotationView
        // creates, and does all real work on ACTION_DROP.
        int dragEventAction = dragEvent.getAction();
        int x = 0, y = 0;
        switch (dragEventAction) {

            case DragEvent.ACTION_DRAG_STARTED:

                if (dragEvent.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    return true;
                }
                return false;

            case DragEvent.ACTION_DRAG_ENTERED:
                return true;

            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                return true;

            case DragEvent.ACTION_DROP:
                ClipData.Item item = dragEvent.getClipData().getItemAt(0);
                String dragData = item.getText().toString();
                // Drop coordinates are relative to the listening view, mDragParent.
                x = (int) dragEvent.getX();
                y = (int) dragEvent.getY();
                // Page 0 is assumed unless the drop lands on the right half of a tablet in
                // two-page landscape with an active annotation. Then page 1 is chosen and x is
                // shifted by half the screen: width 2000 and x 1400 give page 1 at x 400.
                GlobalDataManager.getInstance().setCurrentTouchedPagePosition(0);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && SDKManager.getInstance().getActivatedAnnotationVO() != null
                        && !Utils.isDeviceTypeMobile(getContext())
                        && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)) {
                    int screenReducedXpos = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2;
                    if (x > screenReducedXpos) {
                        GlobalDataManager.getInstance().setCurrentTouchedPagePosition(1);
                        x = x - (com.rentalio.commons.utils.Utils.getDeviceWidth(getContext()) / 2);
                    }
                }
                // Move the annotation to the other page when it was dropped there
                if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.MODE_TEXT_ANNOTATION
                        && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        && SDKManager.getInstance().getActivatedAnnotationVO() != null
                        && !Utils.isDeviceTypeMobile(getContext())
                        && !SDKManager.getInstance().getBookMode().equalsIgnoreCase(bookModeIsLand)
                        && !SDKManager.getInstance().getActivatedAnnotationVO().getFolioID()
                        .equalsIgnoreCase(SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition()).getFolioID())) {
                    // The annotation moves only when the drop page's folio differs from its own,
                    // taking over that page's folio, chapter and page IDs. On page 0,
                    // getWidthToBeReduced() is subtracted from x, and both coordinates are divided
                    // by the current scale: on page 1, x 400 at scale 2 stores 200.
                    PDFPage pdfPage = SDKManager.getInstance().getCurrentActivatedPageList().get(GlobalDataManager.getInstance().getCurrentTouchedPagePosition());
                    SDKManager.getInstance().getActivatedAnnotationVO().setFolioID(pdfPage.getFolioID());
                    SDKManager.getInstance().getActivatedAnnotationVO().setChapterName(pdfPage.getChapterName());
                    SDKManager.getInstance().getActivatedAnnotationVO().setPageID(pdfPage.getPageID());
                    SDKManager.getInstance().getActivatedAnnotationVO().setChapterId(pdfPage.getChapterID());
                    x = GlobalDataManager.getInstance().getCurrentTouchedPagePosition() == 0 ? x - SDKManager.getInstance().getWidthToBeReduced() : x;
                    SDKManager.getInstance().getActivatedAnnotationVO().setX1(x / SDKManager.getInstance().getCurrentScale());
                    SDKManager.getInstance().getActivatedAnnotationVO().setY1(y / SDKManager.getInstance().getCurrentScale());
                }
                // Every drop shows the dragged view again, hides the drop target and asks the host
                // to refresh the page.
                view.setVisibility(View.VISIBLE);
                mDragParent.setVisibility(View.INVISIBLE);
                mTextAnnotationListener.refreshPageAfterDragAnnotaion();
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                return true;

            default:
                Log.e("DragDrop Example", "Unknown action type received by OnDragListener.");
                break;
        }
        return false;

    }

    @Override
    public void removeView() {
        // Forwards to the host's removeActiveEmptyAnnotation.
        mTextAnnotationListener.removeActiveEmptyAnnotation();
    }

    @Override
    public void onNoteDragged(HighlightVO data) {

    }

    /**
     * Carries one search request into the background task. It also brings back the page number and
     * rectangles that onItemclick fills in, for onPostExecute.
     */
    class SearchData {
        String searchedtext;
        SearchItemVO searchitem;
        boolean isFromElasticSearch, isPreviousButtonClicked;
        ArrayList<WordRectVO> searchRects;
        int pageNum;

        public SearchData(String searchedtext, SearchItemVO searchitem, boolean isFromElasticSearch, boolean isPreviousButtonClicked) {
            this.searchedtext = searchedtext;
            this.searchitem = searchitem;
            this.isFromElasticSearch = isFromElasticSearch;
            this.isPreviousButtonClicked = isPreviousButtonClicked;
        }

        public String getSearchedtext() {
            return searchedtext;
        }

        public SearchItemVO getSearchitem() {
            return searchitem;
        }

        public boolean isFromElasticSearch() {
            return isFromElasticSearch;
        }

        public boolean isPreviousButtonClicked() {
            return isPreviousButtonClicked;
        }

        public ArrayList<WordRectVO> getSearchRects() {
            return searchRects;
        }

        public void setSearchRects(ArrayList<WordRectVO> searchRects) {
            this.searchRects = searchRects;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    SafeLoadHighlightAndNote mTaskhighlight;

    /**
     * Runs onItemclick off the main thread on the global pool, then applies the marks from
     * onPostExecute with the returned SearchData. Only params[0] is read.
     */
    private class SafeLoadHighlightAndNote extends SafeAsyncTask<SearchData, Void, SearchData> {
        BookPackageDbHelper dbHelper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchData doInBackground(SearchData... params) {
            if (params[0] != null) {
                onItemclick(params[0].getSearchedtext(), params[0].getSearchitem(), params[0].isFromElasticSearch(), params[0].isPreviousButtonClicked(), params[0]);
            }
            return params[0];
        }

        @Override
        protected void onPostExecute(SearchData result) {
            highlightSearchtextD(result);
            super.onPostExecute(result);
        }

        @Override
        public int getPriority() {
            return 4;
        }
    }

    /**
     * Splits page-change reporting by scroll state. While a drag or settle is under way,
     * onPageSelected reports because the state is not idle. With no drag in progress,
     * onPageScrolled reports instead, and its idle check skips the many mid-drag scroll callbacks.
     */
    public class DetailOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        IPage[] mCurrenPageData;
        int currentstate = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageSelected(int position) {
            // The shared position is updated on every selection, even when nothing is reported to
            // the host.
            GlobalDataManager.getInstance().setCurrentPagePosition(mFixedlayoutViewPager.getCurrentItem());

            if (playerEventsListener != null) {
                if (currentstate != ViewPager.SCROLL_STATE_IDLE) {
                    mCurrenPageData = ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getCurrentPage(position);
                    onPageChangeCall(position, mCurrenPageData);
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Records the latest state so that onPageSelected and onPageScrolled can tell a drag
            // apart from other position changes.
            currentstate = state;
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (playerEventsListener != null) {
                if (currentstate == ViewPager.SCROLL_STATE_IDLE) {
                    mCurrenPageData = ((PageReaderAdapter) mFixedlayoutViewPager.getAdapter()).getCurrentPage(position);
                    onPageChangeCall(position, mCurrenPageData);
                }
            }
        }
    }
}
