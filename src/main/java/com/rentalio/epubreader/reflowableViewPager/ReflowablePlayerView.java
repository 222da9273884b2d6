/*
 * Hosts a paged reader for reflowable EPUB books as a support-library Fragment, with one pager
 * item per spine entry of the table of contents. An RxBus subscription created in onCreate sends
 * every bus object to performAction. There an ActionPlayBook starts InitBook, whose onSucess
 * callback builds the TOC, starts MakeBookPages in the background, attaches the page-change
 * listener, creates the adapter and restores the last chapter. Most settings actions save a
 * per-user, per-book key in the "setting_panel_pref" preferences, then rebuild the adapter and
 * return to mCurrentChapterIndex. The pager, adapter and bookmark view sit in static fields that
 * other classes read through static getters, and page state is mirrored into GlobalDataHolder.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.bookmark.BookMarkView;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.InitBook;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.datamodel.UserPageVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.managers.EpubManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ReflowablePlayerView extends Fragment implements InitBook.callback {

    /**
     * Replaced with a new instance on every rebuild (settings change, navigate, configuration
     * change), so getAdapter returns whichever instance was assigned last.
     */
    private static ReflowablePageFragmentAdapter adapter;
    /**
     * Looked up in initUI and kept static so getViewpager can expose it without a reference to
     * this fragment.
     */
    private static ReflowablePlayerViewpager viewpager;
    private Context mContext;
    private CompositeDisposable compositeDisposable;
    private RxBus rxBus;
    private BookVO mBook;
    private TableOfContent mToc;
    /**
     * Set to an empty list by the MakeBookPages constructor and replaced by the built pages in
     * onPostExecute; the page listener checks positions against its size before reading from it.
     */
    private ArrayList<PageVO> _collPages;
    /**
     * Receives one UserPageVO array per MakeBookPages run, which is then stored on the holder's
     * BookVO.
     */
    private ArrayList<UserPageVO[]> _collUserPageVo;
    private PageVO _currentPageVO;
    /**
     * Starts as horizontal; playBook overwrites it from the saved scroll-mode preference and the
     * scroll switch action changes it at run time.
     */
    private ReflowablePlayerViewpager.Direction direction = ReflowablePlayerViewpager.Direction.HORIZONTAL;
    private ArrayList<UserPageVO> listUserpagevo;
    private EpubManager mEpubManager;

    private LinearLayout mParent;
    private ArrayList<BookMarkVO> mAllBookMarkVO;
    private LinearLayout mBookmarkviewLayout;
    /**
     * Static, set once by setBookmark and cleared in onDestroy so a later instance can add its own
     * view.
     */
    private static BookMarkView mBookmarkView;
    private Actions.ActionNavigatePage naviagtepage;
    /**
     * Pager index kept in step by the page listener and restored from the saved last-page JSON;
     * every adapter rebuild returns the pager to this index.
     */
    private int mCurrentChapterIndex;

    /**
     * Lets playBook start InitBook only once per instance; onDestroy sets it back to true.
     */
    private boolean isFirstTime = true;


    private OnPlayerEventsListener playerEventsListener;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        addOnPlayerEventsListener((OnPlayerEventsListener) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        rxBus = RxBus.create();
        prepareRxBusObservable();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reflow_player_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        playerEventsListener.onReaderAttached();
    }


    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addOnPlayerEventsListener(OnPlayerEventsListener onPlayerEventsListener) {
        playerEventsListener = onPlayerEventsListener;
    }

    /**
     * Both views come from the layout inflated in onCreateView.
     */
    private void initUI(View view) {
        viewpager = view.findViewById(R.id.directional_pager);
        mBookmarkviewLayout = view.findViewById(R.id.bookmarkviewlayout);
    }

    /**
     * Static access to the pager shared with other classes; it is null until the view of an
     * instance has been created.
     */
    public static ReflowablePlayerViewpager getViewpager() {
        return viewpager;
    }

    public static ReflowablePageFragmentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        isFirstTime = true;
        compositeDisposable.clear();
        SDKManager.getInstance().setCustomHighlightView(null);
        GlobalDataHolder.getInstance().destroy();
        mBookmarkView = null;
        mBookmarkviewLayout.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GlobalDataManager.getInstance().setStartOrientation(true);
        viewpager.setDirection(direction);
        adapter = new ReflowablePageFragmentAdapter(getFragmentManager(), mToc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), mBook.getBookID());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(mCurrentChapterIndex);
    }

    @Override
    public void onSucess() {
        try {
            mBook = new BookVO();
            mToc = new TableOfContent();

            _collUserPageVo = new ArrayList<UserPageVO[]>();
            mBook = GlobalDataHolder.getInstance().getBookVO();
            // The container size comes from the display metrics, while bookWidth and bookHeigth
            // below come from Display.getSize.
            GlobalDataHolder.getInstance().setPagesContainerWidth(getResources().getDisplayMetrics().widthPixels);
            GlobalDataHolder.getInstance().setPagesContainerHeight(getResources().getDisplayMetrics().heightPixels);
            GlobalDataHolder.getInstance().setScreenOrientation(Utils.getDeviceOrientation(getActivity()));
            GlobalDataHolder.getInstance().setOpenTimeStamp(Utils.getDateTime());
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int bookWidth = point.x;
            int bookHeigth = point.y;
            EpubPageHelper.getObject().setmBookHeight(bookHeigth);
            EpubPageHelper.getObject().setmBookWidth(bookWidth);
            // The helper receives the book type as it was loaded, because the next line overwrites
            // it with EPUB.
            EpubPageHelper.getObject().setBookTyep(mBook.getBookType().toString());
            mBook.setBookType(BOOK_TYPE.EPUB);


            // The TOC spines drive both the page list built in MakeBookPages and the adapter
            // items, so the two line up by index.
            mToc = EpubPageHelper.getObject().getTOC(mBook, mContext);
            SDKManager.getInstance().setReflowableTOC(mToc);

            // The AsyncTask runs in the background while this method goes on at once, so the
            // listener and adapter below are set up while _collPages may still be the empty list
            // from the constructor; until onPostExecute the size checks in the listener skip the
            // page updates.
            new MakeBookPages().execute();

            viewpager.setDirection(direction);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                viewpager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    }
                });
            }
            viewpager.setOnPageChangeListener(new ReflowablePlayerViewpager.OnPageChangeListener() {

                // Runs repeatedly while a swipe is in progress; it tracks the current page and
                // stops audio or video in the fragment at the reported position.
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    if (position < _collPages.size()) {
                        _currentPageVO = _collPages.get(position);
                        GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
                    }
                    mCurrentChapterIndex = position;


                    ReflowableEpubPageFragment fragmentAtPosition = (ReflowableEpubPageFragment) adapter.getItem(position);
                    if (fragmentAtPosition != null)
                        fragmentAtPosition.stopAudioVideo();
                }

                @Override
                public void onPageSelected(int position) {
                    if (position < _collPages.size()) {
                        _currentPageVO = _collPages.get(position);
                        GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
                    }
                    mCurrentChapterIndex = position;
                    // onPageChanged fires only once the page list covers the position, so during
                    // loading the host gets no page events.
                    if (playerEventsListener != null && position < _collPages.size()) {
                        IPage[] informations = new IPage[1];
                        informations[0] = GlobalDataHolder.getInstance().getCurrentPageVO();
                        playerEventsListener.onPageChanged(position, informations);
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Once the scroll settles, the neighbours are reset: for current item 5, item
                    // 4 is scrolled to its end and item 6 to its start, so swiping back shows the
                    // end of the previous chapter and swiping forward shows the start of the next
                    // one.
                    if (state == 0) {  // SCROLL_STATE_IDLE
                        int currentIndex = viewpager.getCurrentItem();
                        ReflowableEpubPageFragment leftFragment = (ReflowableEpubPageFragment) adapter.getItem(currentIndex - 1);
                        ReflowableEpubPageFragment rightFragment = (ReflowableEpubPageFragment) adapter.getItem(currentIndex + 1);
                        if (leftFragment != null) {
                            leftFragment.scrollToLast();
                        }
                        if (rightFragment != null) {
                            rightFragment.scrollToFirst();
                        }

                    }


                }
            });

            // A base URL saved under bookID + "baseUrl" in the "EpubPlayer" preferences replaces
            // the SDK's base URL before the adapter below is built with it.
            SharedPreferences sharedpreferences = mContext.getSharedPreferences("EpubPlayer", Context.MODE_PRIVATE);
            if (sharedpreferences.contains(mBook.getBookID() + "baseUrl")) {
                SDKManager.getInstance().setBaseUrlReflowableEpub(sharedpreferences.getString(mBook.getBookID() + "baseUrl", ""));
            }

            adapter = new ReflowablePageFragmentAdapter(getFragmentManager(), mToc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), mBook.getBookID());
            viewpager.setAdapter(adapter);


            // The key has the form userID_bookID_last_page_reflowable, and its value is JSON whose
            // "chapter_id" string is parsed as the pager index; for example {"chapter_id":"7"}
            // restores index 7. Malformed JSON or a non-numeric id throws into the catch below, so
            // the pager is not moved.
            String lastpageID = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_last_page_reflowable";
            String lastPageData = Utils.getSharedPreferenceStringValue(getContext(), "setting_panel_pref", lastpageID, "");
            if (!lastPageData.isEmpty()) {
                JSONObject jsonObject = new JSONObject(lastPageData);
                mCurrentChapterIndex = Integer.parseInt(jsonObject.getString("chapter_id"));

            }


            // Three cases: elastic search active with the start-orientation flag set restores the
            // saved chapter, elastic search active alone opens item 0, and otherwise the saved
            // chapter is restored.
            if (GlobalDataManager.getInstance().isElasticSearchActive() && GlobalDataManager.getInstance().isStartOrientation()) {
                viewpager.setCurrentItem(mCurrentChapterIndex);

            } else if (GlobalDataManager.getInstance().isElasticSearchActive()) {
                viewpager.setCurrentItem(0);
            } else {
                viewpager.setCurrentItem(mCurrentChapterIndex);
            }

        } catch (Exception e) {
            // Any failure in setup is only logged, and the steps after the failing one are
            // skipped.
            e.printStackTrace();
        }
    }

    /**
     * Bus events are observed on the main thread, so performAction runs on the thread that changes
     * the pager and its fragments.
     */
    private void prepareRxBusObservable() {
        compositeDisposable.add(rxBus
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));
    }

    /**
     * onNext passes every object to performAction. Under RxJava rules an onError ends the
     * subscription, and after that no bus events are delivered.
     */
    public DisposableObserver<Object> getObserver() {
        return new DisposableObserver<Object>() {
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
    }

    /**
     * Maps sizes 0 to 4 to textSizeOne through textSizeFive, and any other value keeps
     * textSizeOne. The name is stored under userID_bookID_font_size, then the adapter is rebuilt
     * with new page fragments and the pager returns to the current chapter.
     */
    private void changeReaderFont(int text) {
        String font = "textSizeOne";
        switch (text) {

            case 0:
                font = "textSizeOne";
                break;
            case 1:
                font = "textSizeTwo";
                break;
            case 2:
                font = "textSizeThree";
                break;
            case 3:
                font = "textSizeFour";
                break;
            case 4:
                font = "textSizeFive";
                break;
            default:
                break;
        }


        String fontid = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_font_size";
        Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", fontid, font);
        viewpager.setDirection(direction);
        adapter = new ReflowablePageFragmentAdapter(getFragmentManager(), mToc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), mBook.getBookID());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(mCurrentChapterIndex);


    }

    /**
     * Dispatches on the runtime type of the bus object. Only the first matching branch runs, and
     * objects of other types are ignored.
     */
    private void performAction(Object o) {
        if (o instanceof Actions.ActionPlayBook) {
            Actions.ActionPlayBook actionPlayBookObj = (Actions.ActionPlayBook) o;
            if (actionPlayBookObj.getBook() != null) {
                playBook(actionPlayBookObj.getBook());
            }

        } else if (o instanceof Actions.SettingPanelScrollSwitchActivate) {
            // The switch on gives VERTICAL and off gives HORIZONTAL. The choice is saved under
            // userID_bookID_scroll_mode_H_V, which playBook reads on the next open.
            SDKManager.getInstance().setSetttingPanelClicked(true);
            String modeid = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_scroll_mode_H_V";
            if (((Actions.SettingPanelScrollSwitchActivate) o).getOn()) {
                direction = ReflowablePlayerViewpager.Direction.VERTICAL;
                Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", modeid, "VERTICAL");
                SDKManager.getInstance().setReflowableEpubDirection("VERTICAL");
            } else {
                direction = ReflowablePlayerViewpager.Direction.HORIZONTAL;
                Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", modeid, "HORIZONTAL");
                SDKManager.getInstance().setReflowableEpubDirection("HORIZONTAL");
            }

            viewpager.setDirection(direction);
            adapter = new ReflowablePageFragmentAdapter(getFragmentManager(), mToc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), mBook.getBookID());
            viewpager.setAdapter(adapter);
            viewpager.setCurrentItem(mCurrentChapterIndex);


        } else if (o instanceof Actions.ActionSetHighlightActionView) {
            // Only the first highlight view is kept; later ones are ignored until onDestroy sets
            // it back to null.
            if (SDKManager.getInstance().getHighlightView() == null) {
                SDKManager.getInstance().setCustomHighlightView(((Actions.ActionSetHighlightActionView) o).getHighlightActionView());
            }
        } else if (o instanceof Actions.ActionReaderFontSize) {
            Actions.ActionReaderFontSize actionReaderFontSize = (Actions.ActionReaderFontSize) o;
            changeReaderFont(actionReaderFontSize.getSize());
        }

        // HandleSettingPanelSeekBarSize
        else if (o instanceof Actions.HandleSettingPanelSeekBarSize) {
            Actions.HandleSettingPanelSeekBarSize handleSettingPanelSeekBarSize = (Actions.HandleSettingPanelSeekBarSize) o;
            changeReaderFont(handleSettingPanelSeekBarSize.getFontSize());
        }

        // for my data navigate
        else if (o instanceof Actions.ActionMydataNavigatePage) {
            Actions.ActionMydataNavigatePage actionMydataNavigatePage = (Actions.ActionMydataNavigatePage) o;
            // The anchor joins the start and end word ids with "_", for example "12_20".
            String anchorId = actionMydataNavigatePage.getHighlightObj().getStartWordId() + "_" + actionMydataNavigatePage.getHighlightObj().getEndWordId();
            int pageno = 0;
            String baseUrl = getBaseUrlFromChaptername(actionMydataNavigatePage.getHighlightObj().getChapterName());
            // If the chapter name matches no TOC title, the folio id is parsed as the pager index;
            // otherwise the index comes from the matched chapter URL.
            if (baseUrl.isEmpty()) {
                pageno = Integer.parseInt(actionMydataNavigatePage.getHighlightObj().getFolioID());
            } else {
                pageno = getIndexFromChapterName(baseUrl);
            }
            // The jump index and anchor are stored only when the target differs from the current
            // item, so a highlight on the page already shown does not set them.
            if (pageno != viewpager.getCurrentItem()) {
                GlobalDataHolder.getInstance().setHighlightJumpPageIndex(actionMydataNavigatePage.getHighlightObj().getFolioID());
                GlobalDataHolder.getInstance().setHighlightJumpAnchor(anchorId);
                viewpager.setCurrentItem(pageno);
            }
        }


        // for elastic search navigate
        else if (o instanceof Actions.ActionSearch) {
            try {
                Actions.ActionSearch actionmydataSearchPage = (Actions.ActionSearch) o;
                GlobalDataManager.getInstance().setElasticSearchActive(actionmydataSearchPage.isFromElasticSearch());
                // The stored search position is the item's search index plus one, so index 0
                // becomes position 1.
                GlobalDataManager.getInstance().setCurrentElasticSearchPositionReflow(actionmydataSearchPage.getSearchItemVO().getSearchIndex() + 1);

                if (actionmydataSearchPage.getSearchItemVO() != null && !actionmydataSearchPage.getSearchText().isEmpty()) {
                    int pageno;

                    // The search text and page input are stored only for searches that do not come
                    // from elastic search.
                    if (!actionmydataSearchPage.isFromElasticSearch()) {
                        GlobalDataManager.getInstance().setSearchText(actionmydataSearchPage.getSearchText());
                        GlobalDataManager.getInstance().setSearchInput(actionmydataSearchPage.getSearchItemVO().get_pageTextData());
                    }

                    // getIndexFromChapterName returns 0 when nothing matches, so an unmatched
                    // chapter name leads to the first item.
                    pageno = getIndexFromChapterName(actionmydataSearchPage.getSearchItemVO().getChapterName());
                    if (pageno != viewpager.getCurrentItem()) {
                        viewpager.setCurrentItem(pageno);
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (o instanceof Actions.ActionNavigatePage) {
            naviagtepage = (Actions.ActionNavigatePage) o;
            // Runs the same rebuild-and-jump path as a TOC tap, including the temporary
            // clicked-from-TOC flag.
            navigate(naviagtepage.getBaseUrl(), naviagtepage.getAnchor());
        } else if (o instanceof Actions.SettingPanelNightSwitchActivate) {
            Actions.SettingPanelNightSwitchActivate actionPlayBook = (Actions.SettingPanelNightSwitchActivate) o;
            // Night mode and sepia mode share the userID_bookID_day_night_mode key, so
            // "nightMode", "Sepia" and "Day" overwrite one another and the last toggle wins.
            String dayid = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_day_night_mode";
            if (actionPlayBook.getOn()) {
                Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", dayid, "nightMode");
            } else {
                Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", dayid, "Day");
            }
            viewpager.setDirection(direction);
            adapter = new ReflowablePageFragmentAdapter(getFragmentManager(), mToc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), mBook.getBookID());
            viewpager.setAdapter(adapter);
            viewpager.setCurrentItem(mCurrentChapterIndex);
        } else if (o instanceof Actions.ActionSetBookmarkView) {
            Actions.ActionSetBookmarkView actionSetBookmarkView = (Actions.ActionSetBookmarkView) o;
            setBookmark(actionSetBookmarkView.getBookmarkview(), actionSetBookmarkView.getFolioid());
        } else if (o instanceof Actions.ActionSetBookmarkData) {
            Actions.ActionSetBookmarkData actionSetBookmarkData = (Actions.ActionSetBookmarkData) o;
            setBookmarkData(actionSetBookmarkData.getBookmarkdata());
        } else if (o instanceof Actions.ActionTOBNavigatePage) {
            Actions.ActionTOBNavigatePage actionTOBNavigatePage = (Actions.ActionTOBNavigatePage) o;
            // The folio id is compared as a string with the current index; a folio id that is not
            // a number throws NumberFormatException on parsing, which is caught and logged.
            if (!actionTOBNavigatePage.getTobtObj().getFolioID().equalsIgnoreCase(String.valueOf(getViewpager().getCurrentItem()))) {
                GlobalDataHolder.getInstance().setBookmarkToNavigate(actionTOBNavigatePage.getTobtObj());
                try {
                    int pageindex = Integer.parseInt(actionTOBNavigatePage.getTobtObj().getFolioID());
                    viewpager.setCurrentItem(pageindex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (o instanceof Actions.SettingTextAlignClicked) {
            Actions.SettingTextAlignClicked actionfontAlignSetting = (Actions.SettingTextAlignClicked) o;
            // The alignment is saved and applied directly to the current fragment, without
            // rebuilding the adapter.
            String alignmentkey = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_text_alignment_mode";
            Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", alignmentkey, actionfontAlignSetting.getAlignValue());
            ((ReflowableEpubPageFragment) adapter.getItem(viewpager.getCurrentItem())).setTextAlignment(actionfontAlignSetting.getAlignValue());
        } else if (o instanceof Actions.SettingPanelSepiaModeActivate) {
            String dayid = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_day_night_mode";
            if (((Actions.SettingPanelSepiaModeActivate) o).getOn()) {
                Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", dayid, "Sepia");
            } else {
                Utils.insertSharedPrefernceStringValues(mContext, "setting_panel_pref", dayid, "Day");
            }
            viewpager.setDirection(direction);
            adapter = new ReflowablePageFragmentAdapter(getFragmentManager(), mToc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), mBook.getBookID());
            viewpager.setAdapter(adapter);
            viewpager.setCurrentItem(mCurrentChapterIndex);
        } else if (o instanceof Actions.onNextClickElasticSearch) {
            try {
                ReflowableEpubPageFragment pageFragment = (ReflowableEpubPageFragment) adapter.getItem(viewpager.getCurrentItem());
                // When the next match would go past the current page's total, later pages are
                // searched for the first one with matches. For example, on page 3 with page 4 at
                // zero and page 5 at two, the pager moves to 5. Otherwise the current page steps
                // to its own next match.
                if (pageFragment.getmCurrentSearchPosition() + 1 > pageFragment.getmCurrentTotalSearchCount()) {
                    int currentItemIndex = viewpager.getCurrentItem() + 1;
                    if (currentItemIndex < viewpager.getAdapter().getCount()) {

                        boolean isSearchFound = (((ReflowableEpubPageFragment) adapter.getItem(currentItemIndex)).getmCurrentTotalSearchCount() == 0);
                        // The loop stops at the last adapter index; if that page also has no
                        // matches, the pager stays where it is.
                        while (isSearchFound && currentItemIndex + 1 < viewpager.getAdapter().getCount()) {
                            currentItemIndex++;
                            isSearchFound = (((ReflowableEpubPageFragment) adapter.getItem(currentItemIndex)).getmCurrentTotalSearchCount() == 0);
                        }
                        if (!isSearchFound) {
                            viewpager.setCurrentItem(currentItemIndex);
                        }

                    }
                } else {
                    pageFragment.onNextClickElasticSearch();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (o instanceof Actions.onPreviousClickElasticSearch) {

            try {
                ReflowableEpubPageFragment pageFragment = (ReflowableEpubPageFragment) adapter.getItem(viewpager.getCurrentItem());
                // A search position of 1 means the first match on this page, so the previous match
                // is looked for on earlier pages.
                if (pageFragment.getmCurrentSearchPosition() - 1 == 0) {
                    int currentItemIndex = viewpager.getCurrentItem() - 1;

                    if (currentItemIndex >= 0) {
                        if (((ReflowableEpubPageFragment) adapter.getItem(currentItemIndex)) != null) {
                            boolean isSearchFound = (((ReflowableEpubPageFragment) adapter.getItem(currentItemIndex)).getmCurrentTotalSearchCount() == 0);
                            // The walk back stops at index 0. For example, from page 6 with page 5
                            // at zero and page 4 at three, it ends on 4.
                            while (isSearchFound && currentItemIndex > 0) {
                                currentItemIndex--;
                                isSearchFound = (((ReflowableEpubPageFragment) adapter.getItem(currentItemIndex)).getmCurrentTotalSearchCount() == 0);
                            }

                        }
                        ReflowableEpubPageFragment pageFragment1 = (ReflowableEpubPageFragment) adapter.getItem(currentItemIndex);
                        // The target fragment is scrolled to its end, selected, and given its
                        // total count as position, which selects its last match; for page 4 with
                        // three matches, position 3 is loaded. Index 0 with no matches leaves
                        // everything unchanged.
                        if (pageFragment1 != null && pageFragment1.getmCurrentTotalSearchCount() > 0) {

                            pageFragment1.scrollToLast();
                            viewpager.setCurrentItem(currentItemIndex);
                            pageFragment1.loadSearchPosition(pageFragment1.getmCurrentTotalSearchCount());
                        }
                    }
                } else {
                    pageFragment.onPreviousClickElasticSearch();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (o instanceof Actions.onClearAllElasticSearchData) {
            // Only fragments the adapter currently holds are cleared, and null slots are skipped.
            for (Fragment fragment : adapter.getFragments()) {
                if (fragment != null) {
                    ((ReflowableEpubPageFragment) fragment).clearElasticSearch();
                }
            }
        } else if (o instanceof Actions.HightLightAtPosition) {
            // The highlight is applied to the fragment of the current item only.
            int position = ((Actions.HightLightAtPosition) o).getPosition();
            ((ReflowableEpubPageFragment) adapter.getItem(viewpager.getCurrentItem())).highlightAtPosition(position);

        } else if (o instanceof Actions.ElasticSearchActive) {
            // Only the global flag changes here; the pager is not moved.
            GlobalDataManager.getInstance().setElasticSearchActive(((Actions.ElasticSearchActive) o).getValue());
        }
    }

    private void setBookmarkData(ArrayList<BookMarkVO> bookmarkdata) {
        // Stored for later use, without any change to the views.
        mAllBookMarkVO = bookmarkdata;
    }

    private void setBookmark(View view, String folioid) {
        // Only the first view is added to the layout; later calls are ignored until onDestroy
        // clears the static reference.
        if (mBookmarkView == null) {
            mBookmarkviewLayout.addView(view);
            mBookmarkView = (BookMarkView) view;
        }
    }


    public void navigate(String inBaseUrl, String anchor) {
        // An unknown URL gives index 0. An empty anchor leaves any previously stored jump anchor
        // as it was.
        int inIndex = getIndexFromChapterName(inBaseUrl);
        if (!anchor.isEmpty()) {
            GlobalDataHolder.getInstance().setJumpToTOCAnchor(anchor);
        }
        // The clicked-from-TOC flag is set before the adapter is rebuilt and cleared 3500 ms later
        // on the main looper, so it stays true while the new fragments are created.
        GlobalDataManager.getInstance().setClickedFromTOCItem(true);
        viewpager.setDirection(direction);
        adapter = new ReflowablePageFragmentAdapter(getFragmentManager(), mToc.getSpines(), SDKManager.getInstance().getBaseUrlReflowableEpub(), mBook.getBookID());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(inIndex);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GlobalDataManager.getInstance().setClickedFromTOCItem(false);
            }
        }, 3500);
    }

    private String getBaseUrlFromChaptername(String inChapterName) {
        // Titles that are empty once newlines are removed are skipped, and the first title
        // matching case-insensitively gives its URL. The empty string returned on no match tells
        // the caller to use the folio id instead.
        String BaseUrl = "";
        if (mToc != null && mToc.getChapterList() != null) {
            for (TableOfContent.Chapter chapterObj : mToc.getChapterList()) {
                if (!chapterObj.getTitle().replace("\n", "").isEmpty())
                    if (chapterObj.getTitle().equalsIgnoreCase(inChapterName)) {
                        BaseUrl = chapterObj.getUrl();
                        break;
                    }
            }
        }
        return BaseUrl;
    }

    private int getIndexFromChapterName(String inChapterUrl) {
        // Returns the spine index j whose entry equals inChapterUrl and also equals the URL of
        // some chapter, comparing case-insensitively. For example, with spines [a, b, c], a
        // chapter at "b" and input "B", the result is 1. URLs missing from either list give 0.
        if (mToc != null && mToc.getChapterList() != null) {
            for (int i = 0; i < mToc.getChapterList().size(); i++) {
                for (int j = 0; j < mToc.getSpines().size(); j++) {
                    if (mToc.getChapterList().get(i).getUrl().equalsIgnoreCase(mToc.getSpines().get(j)) && mToc.getSpines().get(j).equalsIgnoreCase(inChapterUrl)) {
                        return j;
                    }
                }
            }
        }
        return 0;
    }

    private void playBook(ClientBookInfoInterface book) {
        // Runs only while isFirstTime is true, so later ActionPlayBook events on the same instance
        // are ignored.
        if (isFirstTime) {
            GlobalDataHolder.getInstance().getBookVO().setEncrypt(book.isEncrypt());

            SDKManager.getInstance().getLocalBookData().setBookID(book.getBookID());
            // The encrypt flag and book id are stored before InitBook starts, and InitBook reports
            // back through onSucess on this fragment.
            new InitBook(mContext, this, book.getBookID(), book.getBookPath(), book.isEncrypt()).execute();

            isFirstTime = false;
            String modeid = KitabooSDKModel.getInstance().getUserID() + "_" + SDKManager.getInstance().getLocalBookData().getBookID() + "_scroll_mode_H_V";
            String orientationmode = Utils.getSharedPreferenceStringValue(mContext, "setting_panel_pref", modeid, "HORIZONTAL");
            // Any saved value other than "HORIZONTAL", compared case-insensitively, selects
            // VERTICAL, and the default when nothing is saved is HORIZONTAL.
            if (orientationmode.equalsIgnoreCase("HORIZONTAL")) {
                direction = ReflowablePlayerViewpager.Direction.HORIZONTAL;
            } else {
                direction = ReflowablePlayerViewpager.Direction.VERTICAL;
            }
            SDKManager.getInstance().setReflowableEpubDirection(direction.toString());
        }

    }


    /**
     * Builds one PageVO and one UserPageVO per spine entry in the background and publishes them to
     * GlobalDataHolder. onPostExecute then hands the pages to the pager listener and tells the
     * host that the book is loaded.
     */
    private class MakeBookPages extends AsyncTask<Void, Void, Void> {


        File maindata;
        private final ArrayList<PageVO> pages = new ArrayList<PageVO>();

        /**
         * The constructor runs on the calling thread, so _collPages and listUserpagevo are reset
         * before the background work starts.
         */
        public MakeBookPages() {
            _collPages = new ArrayList<PageVO>();
            listUserpagevo = new ArrayList<UserPageVO>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                mEpubManager = new EpubManager(getActivity());
                // The EPUB manager is set up with the book before any pages are built.
                mEpubManager.initEpub(mBook);
                PageVO pageVO;
                UserPageVO userPageVO;
                for (int i = 0; i < mToc.getSpines().size(); i++) {
                    pageVO = new PageVO();
                    // The chapter id, page id and folio id all equal the spine index; for the
                    // third spine they are 2, 2 and "2".
                    pageVO.setChapterID(i);
                    pageVO.setChaptertittle(getChapterTittle(mToc.getSpines().get(i)));
                    pageVO.setPageID(i);
                    pageVO.setFolioID((i) + "");
                    pageVO.setChapterName(mToc.getSpines().get(i));
                    pageVO.setOpenTimeStamp(Utils.getDateTime());

                    // Bookmarks are looked up per page by user id, folio id string and book id.
                    pageVO.setBookmarkVo(DatabaseManager.getInstance(getActivity()).getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), (i) + "", GlobalDataHolder.getInstance().getBookVO().getBookID()));

                    pages.add(pageVO);
                    userPageVO = new UserPageVO();
                    userPageVO.setChapterID(i);
                    userPageVO.setPageID(i);
                    listUserpagevo.add(userPageVO);
                }
                // All user pages are packed into a single array, which is added as one entry of
                // _collUserPageVo.
                UserPageVO arrPages[];
                arrPages = new UserPageVO[listUserpagevo.size()];
                arrPages = listUserpagevo.toArray(arrPages);
                _collUserPageVo.add(arrPages);

                GlobalDataHolder.getInstance().setPageCollection(pages);
                GlobalDataHolder.getInstance().getBookVO().setPageViewerPageColl(_collUserPageVo);
                GlobalDataHolder.getInstance().setSearchText("");
                // The current page is taken from the pager's current item at the moment the
                // background loop finishes.
                _currentPageVO = pages.get(viewpager.getCurrentItem());
                GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
                mBook.setAllPageColl(pages);
                GlobalDataHolder.getInstance().setBookVO(mBook);

                LogReporter.getInstance().debug("KitabooSDK", getResources().getString(R.string.openbook_msg_tag) + getResources().getString(R.string.epub_loaded_msg));
            } catch (Exception e) {
                // Any failure is only logged, and onPostExecute still runs with the pages built up
                // to that point.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread; after this assignment the size checks in the page listener
            // let current-page updates and onPageChanged through.
            _collPages = pages;
            if (playerEventsListener != null) {
                playerEventsListener.onBookLoaded(mBook);
            }
        }
    }

    private String getChapterTittle(String s) {
        // Returns the title of the first chapter whose URL matches the spine entry
        // case-insensitively, or the empty string when no chapter matches or the TOC is missing.
        String tittle = "";
        if (mToc != null && mToc.getChapterList() != null) {
            for (TableOfContent.Chapter chater : mToc.getChapterList()) {
                if (chater.getUrl().equalsIgnoreCase(s)) {
                    tittle = chater.getTitle();
                    return tittle;
                }
            }
        }
        return tittle;
    }

    /**
     * Returns the static bookmark view added by setBookmark, or null before one is added or after
     * onDestroy.
     */
    public static BookMarkView getBookmarkView() {
        return mBookmarkView;
    }
}
