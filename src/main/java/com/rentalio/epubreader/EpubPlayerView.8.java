package com.rentalio.epubreader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.renderClient.action.Actions;
import com.rentalio.commons.renderClient.action.FONT;
import com.rentalio.commons.renderClient.bus.RxBus;
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.PullToRefreshBase;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import com.rentalio.renderer.utility.Utility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the EPUB web view. It takes reader commands from the RxBus, passes most of them
 * to the page's JavaScript through engine, and stores reader settings in the "fontPrefs" shared
 * preferences.
 */
public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack, OnPagination, DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

    private Context mcontext;
    private EpubWebView webView;
    private String modeColor;
    private ArrayList<PageVO> _collPages;
    private int mCurChapter;
    private JavaScriptExecutor engine;
    private ProgressBar mPageLoader;
    private Actions.ActionNavigatePage naviagtepage;
    private boolean isHrmode;

    private boolean isday, scrollMode;
    private PopupWindow popupWindow;

    private ArrayList<BookMarkVO> mAllBookMarkVO;
    private OnPlayerEventsListener playerEventsListener;
    private CompositeDisposable compositeDisposable;
    private JSONObject searchHighlightColorObject;
    private PullToRefreshWebView2 pullRefreshWebView;
    // Boolean to check whether the toc items are clicked or not
    private boolean PrevChapter;
    private HighlightActionView clientHighlightActionView;
    // Dismiss listener set by customer
    private HighlightActionView.OnDismissListener customPopupDismissListener;
    private RxBus rxBus;
    private SwitchCompat mNightSwitchCompat, mPageSwitchCompact;
    private SeekBar mSetFontSize;
    String highlightedText;
    private int jumpindex;
    private boolean hideFloatingButtons ;

    private void prepareRxBusObservable() {
        // The subscription is kept in compositeDisposable so it can be disposed along with any
        // others the fragment holds.
        compositeDisposable.add(rxBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getObserver()));
    }

    public DisposableObserver<Object> getObserver() {
        return new DisposableObserver<Object>() {
            @Override
            public void onNext(Object actionResponse) {
                performAction(actionResponse);
            }

            @Override
            public void onComplete() {

            }

            // After onError the observer is finished under the RxJava contract, so later bus
            // events no longer reach performAction.
            @Override
            public void onError(Throwable e) {
            }
        };
    }

    /**
     * Dispatches one bus event by its action type; events of any other type are ignored.
     */
    private void performAction(Object response) {
        if (response instanceof Actions.ActionSearch) {
            Actions.ActionSearch actionSearch = (Actions.ActionSearch) response;
            // A non-empty search text is stored globally before jumping to the hit; an empty text
            // only removes the search highlight.
            if (!actionSearch.getSearchText().isEmpty()) {
                GlobalDataManager.getInstance().setSearchText(actionSearch.getSearchText());
                onItemclick(actionSearch.getSearchItemVO());
            } else {
                removeSearchHighlight();
            }
        } else if (response instanceof Actions.ActionFontSettings) {

        } else if (response instanceof Actions.ActionReaderMode) {
            changeReaderMode(((Actions.ActionReaderMode) response).getMode());
        } else if (response instanceof Actions.ActionReaderFontSize) {
            changeReaderFont(((Actions.ActionReaderFontSize) response).getSize());
        } else if (response instanceof Actions.ActionToggleTextSelection) {
            toggleTextSelectionFeature(((Actions.ActionToggleTextSelection) response).getStatus());
        } else if (response instanceof Actions.ActionSetHighlightActionView) {
            setupClientPopupActionView(response);
        } else if (response instanceof Actions.ActionHighlightText) {
            showCustomHighlight(((Actions.ActionHighlightText) response).getHighlightVo());
        } else if (response instanceof Actions.ActionSearchHighlightColor) {
            Actions.ActionSearchHighlightColor actionSearchHighlightColor = (Actions.ActionSearchHighlightColor) response;
            setSearchHighlightColor(actionSearchHighlightColor.getTextColor(), actionSearchHighlightColor.getBackgroundColor());
        } else if (response instanceof Actions.ActionSetReaderBackgroundColor) {
            setReaderBackgroundColor(((Actions.ActionSetReaderBackgroundColor) response).getBackgroundColor());
        } else if (response instanceof Actions.ActionSetReaderFontColor) {
            setReaderFontColor(((Actions.ActionSetReaderFontColor) response).getFontColor());
        } else if (response instanceof Actions.ActionFontFamily) {
            setReaderFontFamily(((Actions.ActionFontFamily) response).getFont());
        } else if (response instanceof Actions.ActionPlayBook) {
            Actions.ActionPlayBook actionPlayBook = (Actions.ActionPlayBook) response;
            if (actionPlayBook.getBook() != null) {
                playBook(actionPlayBook.getBook());
            } else if (actionPlayBook.getBookPath() != "" && actionPlayBook.getUserToken() != "") {
                validateplayBook(actionPlayBook.getBookPath(), actionPlayBook.getBookId(), actionPlayBook.getUserToken());
            } else if (actionPlayBook.getBookPath() != "") {
                playBook(actionPlayBook.getBookPath(), actionPlayBook.getBookId());
            }
        } else if (response instanceof Actions.ActionDeleteHighlight) {
            deleteHighlight(((Actions.ActionDeleteHighlight) response).getHighlightObj());
        } else if (response instanceof Actions.ActionHideLoader) {
            hideLoader();
        } else if (response instanceof Actions.ActionHideDefaultActionButtons) {
            hideFloatingActionButtons();
        } else if (response instanceof Actions.ActionResetFontSettings) {
            resetFontSettings();
        } else if (response instanceof Actions.ActionChangeFontStyle) {
            try {
                changeFontStyle(((Actions.ActionChangeFontStyle) response).getStyle());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response instanceof Actions.ActionTextAlignment) {
            changeTextAlignment(((Actions.ActionTextAlignment) response).getAlignment());
        } else if (response instanceof Actions.ActionClearAllHighlights) {

        } else if (response instanceof Actions.ActionClearSearchHighlights) {

        } else if (response instanceof Actions.ActionSetReaderLoaderColor) {
            setLoaderColor(((Actions.ActionSetReaderLoaderColor) response).getLoaderColor());
        } else if (response instanceof Actions.ActionSaveNote) {
            saveNote(((Actions.ActionSaveNote) response).getHighlightObj());
        } else if (response instanceof Actions.ActionSetBookmarkData) {
            setBookmarkData(((Actions.ActionSetBookmarkData) response).getBookmarkdata());
        } else if (response instanceof Actions.ActionNavigatePage) {
            naviagtepage = (Actions.ActionNavigatePage) response;
            navigate(naviagtepage.getBaseUrl(), naviagtepage.getAnchor());
        } else if (response instanceof Actions.ActionMydataNavigatePage) {
            Actions.ActionMydataNavigatePage myDataNaviagtion = (Actions.ActionMydataNavigatePage) response;
            // The anchor joins the start and end word ids with an underscore; start 12 and end 40
            // give "12_40".
            String anchor = myDataNaviagtion.getHighlightObj().getStartWordId() + "_" + myDataNaviagtion.getHighlightObj().getEndWordId();
            navigateMydata(myDataNaviagtion.getHighlightObj().getChapterName(), anchor);
        } else if (response instanceof Actions.ActionLoadAsset) {
            Actions.ActionLoadAsset actionLoadAsset = (Actions.ActionLoadAsset) response;
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            new HighlightAsyncTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, actionLoadAsset.getFolioId());
        } else if (response instanceof Actions.ActionTOBNavigatePage) {
            navigateTOB(((Actions.ActionTOBNavigatePage)(response)).getTobtObj());
        } else if (response instanceof Actions.HandleSettingPanelSeekBarSize) {

            Actions.HandleSettingPanelSeekBarSize fontSeekBarPr = (Actions.HandleSettingPanelSeekBarSize)response;
            int textPer=100;
            String fontsize ="mediumFont";
            // Maps seek bar positions 0 to 5 to a text zoom percent and a stored size name. For
            // example, position 3 gives setTextZoom(300) and stores "largeFont". Any other
            // position keeps 100 and "mediumFont".
            switch (fontSeekBarPr.getFontSize()){
                case 0: textPer=100;
                    fontsize = "xsmallFont";
                    break;
                case 1:textPer=150;
                    fontsize = "smallFont";
                    break;
                case 2: textPer=250;
                    fontsize = "mediumFont";
                    break;
                case 3: textPer=300;
                    fontsize = "largeFont";
                    break;
                case 4: textPer=350;
                    fontsize = "xlargeFont";
                    break;
                case 5: textPer=400;
                    fontsize = "xxlargeFont";
                    break;

            }
            if(playerEventsListener!=null)
                playerEventsListener.settingPanelComponentHandling(mNightSwitchCompat,mPageSwitchCompact,
                    mSetFontSize);

            if(fontSeekBarPr!=null) {
                    if (fontSeekBarPr.getFontSize()==0) {
                        webView.getSettings().setTextZoom(100);
                    } else {
                        webView.getSettings().setTextZoom(textPer);
                    }
            }
            else webView.getSettings().setTextZoom(300);

            // The sticks refresh runs only when the stored layout is horizontal, scroll mode is
            // off and the device is not a mobile type; otherwise only the zoom changes.
            if (Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll")
                    && !scrollMode && !Utility.isDeviceTypeMobile(mcontext)) {
                if(mcontext.getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
                    engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                }else {
                    engine.run(JSUtils.buildMethodInvoke("updatesticksVr"));
                }
            }

            // The size name is saved after the zoom is applied, so the preference reflects the
            // last position handled.
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "font_size", fontsize);
        } else if (response instanceof Actions.SettingPanelScrollSwitchActivate){
            Actions.SettingPanelScrollSwitchActivate scrollSwitchActivate = (Actions.SettingPanelScrollSwitchActivate) response;
            // Turning scrolling on stores "V_Scroll", sets READER_ORIENTATION to 1 and disables
            // pull-to-refresh before reloading. Turning it off reloads first, then stores
            // "H_Scroll", sets READER_ORIENTATION to 0 and enables pull-to-refresh in both
            // directions.
            if (scrollSwitchActivate.getOn()) {
                scrollMode = scrollSwitchActivate.getOn();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "vert_hori_type", "V_Scroll");
                isHrmode = false;
                webView.setVerticalScrollBarEnabled(true);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticleScrolling(true);
                Utils.READER_ORIENTATION = 1;
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                reloadWebView();
                // An open popup is closed because its position belongs to the layout before the
                // reload.
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            } else {
                scrollMode = scrollSwitchActivate.getOn();
                reloadWebView();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll");
                isHrmode = true;
                Utils.READER_ORIENTATION = 0;
                webView.setVerticleScrolling(false);
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        }
        else if(response instanceof Actions.SettingPanelNightSwitchActivate){
            Actions.SettingPanelNightSwitchActivate nightSwitchActivate = (Actions.SettingPanelNightSwitchActivate) response;
            if(nightSwitchActivate.getOn()) {
                // The preference and change("Night") run before Color.parseColor, which throws
                // IllegalArgumentException for a color string it cannot parse, so the mode is
                // already saved if that happens.
                modeColor = nightSwitchActivate.getBackgroundColor();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Night");
                change("Night");
                isday = false;
                pullRefreshWebView.setBackgroundColor(Color.parseColor(modeColor));
            }else{
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Day");
                change("Day");
                isday = true;
                pullRefreshWebView.setBackgroundColor(Color.WHITE);
            }
        }
        else if(response instanceof Actions.PageModeType){
            Actions.PageModeType pageModeType = (Actions.PageModeType)response;
            if(pageModeType.getPageMode().equalsIgnoreCase(PlayerUIConstants.DOUBLE_PAGE_MODE)){
                DisplayMetrics display = mcontext.getResources().getDisplayMetrics();
                int with_device = display.widthPixels / 2;
                int height_device = display.heightPixels;
            }
        }else if(response instanceof  Actions.ActionSetBookmarkView){
            Actions.ActionSetBookmarkView setView = (Actions.ActionSetBookmarkView)response;
            setBookmark(setView.getBookmarkview(), setView.getFolioid());
        } else if(response instanceof Actions.HighlightActivate){
            Actions.HighlightActivate activate = (Actions.HighlightActivate)response;
            if(activate.getOn()){
                // The global player state switches between HIGHLIGHT and NAVIGATION, so the switch
                // controls what a text selection does.
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.HIGHLIGHT);
            }else {
                GlobalDataManager.getInstance().setCurrMode(GlobalDataManager.PlayerState.NAVIGATION);
            }
        }else if(response instanceof Actions.SettingPanelSepiaModeActivate){
            Actions.SettingPanelSepiaModeActivate sepiaModeActivate = (Actions.SettingPanelSepiaModeActivate)response;
            if(sepiaModeActivate.getOn()) {
                // Sepia, like Night, sets isday to false; switching either one off always returns
                // to Day with a white background.
                modeColor = sepiaModeActivate.getBackgroundColor();
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Sepia");
                change("Sepia");
                isday = false;
                pullRefreshWebView.setBackgroundColor(Color.parseColor(modeColor));
            }else{
                Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Day");
                change("Day");
                isday = true;
                pullRefreshWebView.setBackgroundColor(Color.WHITE);
            }

        }else if(response instanceof Actions.SettingTextAlignClicked){
            Actions.SettingTextAlignClicked settingTextAlignClicked =(Actions.SettingTextAlignClicked)response;
            Utils.insertSharedPrefernceStringValues(mcontext,"fontPrefs","text_justification",settingTextAlignClicked.getAlignValue());
            engine.run(JSUtils.buildMethodInvoke("setAlignment", settingTextAlignClicked.getAlignValue()));
        } else if(response instanceof Actions.SetFontFamily){
            Actions.SetFontFamily setFontFamily = (Actions.SetFontFamily)response;
            if(setFontFamily.getFontName()!=null)
            changeFontFamily(setFontFamily.getFontName());
        }
    }

    private void  navigateTOB(BookMarkVO tobVo ){


        int chapterID = tobVo.getChapterID();

        // chapterID indexes _collPages directly and is outside the try block, so an id outside the
        // list throws before any navigation happens.
        jumpindex = getIndexFromChapterName(_collPages.get(chapterID).getChapterName());
        getEpubBookMarkDataFromDB();
        // Within the chapter already shown, the page only scrolls to the bookmark path through
        // JavaScript; any other chapter is loaded first.
        if (mCurChapter == jumpindex) {
            engine.run(JSUtils.buildMethodInvoke("jumptobookmark", tobVo.getBookmarkPath().toString()));
        } else {
            try {
                // mCurChapter takes the looked-up index before the range check, so an index
                // outside _collPages still replaces it even though no chapter loads.
                mCurChapter = jumpindex;
                if (mCurChapter < _collPages.size() && mCurChapter >= 0) {
                    if (mCurChapter != _collPages.size())
                        loadChapter(mCurChapter);
                    PrevChapter = true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setBookmarkData(ArrayList<BookMarkVO> bookmarkdata) {
        mAllBookMarkVO = bookmarkdata;
    }

    private void setLoaderColor(int loaderColor) {
        // MULTIPLY blends the given color with the loader's own drawable colors instead of
        // replacing them.
        mPageLoader.getIndeterminateDrawable().setColorFilter(loaderColor,
                PorterDuff.Mode.MULTIPLY);
    }

    private void playBook(ClientBookInfoInterface book) {
        LogReporter.getInstance().info("KitabooSDK", "playBook :" + book.getBookPath() + " " + book.getBookISBN() + " " + book.getBookID());
        LogReporter.getInstance().info("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
        // On a device where checkForM holds and storage permission is missing, this call only asks
        // for permission and does not open the book.
        if (Utils.checkForM() && !isStoragePermissionGranted()) {
            checkPermissionForMarshmallow();

        } else {
            // The encrypt flag is set on the shared BookVO before InitBook starts.
            GlobalDataHolder.getInstance().getBookVO().setEncrypt(book.isEncrypt());
            // The application context is handed to InitBook, so the task does not keep a reference
            // to the activity.
            new InitBook(getActivity().getApplicationContext(), this, book.getBookID(), book.getBookPath(), book.isEncrypt())
                    .execute();
        }
    }

    private void playBook(String bookPath, Long bookId) {
        LogReporter.getInstance().info("KitabooSDK", "playBook :" + getResources().getString(R.string.book_open_msg));
        if (Utils.checkForM() && !isStoragePermissionGranted()) {
            checkPermissionForMarshmallow();

        } else {
            // A book opened by path is always treated as not encrypted.
            new InitBook(getActivity().getApplicationContext(), this, bookId, bookPath, false)
                    .execute();
        }
    }

    private void validateplayBook(String bookPath, Long bookId, String userToken) {
        playBook(bookPath, bookId);
    }

    private void changeReaderMode(String actionReaderMode) {

        String mode;
            // The mode string is saved and applied exactly as received, with no check against
            // known modes.
            mode = actionReaderMode;
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", mode);
            change(mode);

    }

    /**
     * Only sizes 1 to 4 choose a name; any other value applies "smallFont".
     */
    private void changeReaderFont(int size) {
        String fontSize = "smallFont";

            switch (size) {
                case 1:
                    fontSize = "xSmallFont";
                    break;
                case 2:
                    fontSize = "smallFont";
                    break;
                case 3:
                    fontSize = "mediumFont";
                    break;
                case 4:
                    fontSize = "largeFont";
                    break;
            }
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "font_size", fontSize);
            fontchange(fontSize);

    }

    private void toggleTextSelectionFeature(boolean shouldEnable) {
        if (shouldEnable) {
            engine.run(JSUtils.buildMethodInvoke("addListner"));
        } else {
            engine.run(JSUtils.buildMethodInvoke("removeListener"));
        }
    }

    private void showCustomHighlight(HighlightVO highlightVo) {
        try {
            String textColor = highlightVo.getTextColor();
            String backgroundColor = highlightVo.getColor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clientHighlightActionView != null) {
            // The client popup's selected text is copied into highlightedText before the highlight
            // is drawn.
            highlightedText = clientHighlightActionView.getSearchText();
        }
        highlightText(highlightVo);
    }

    private void setupClientPopupActionView(Object response) {
        clientHighlightActionView = ((Actions.ActionSetHighlightActionView) response).getHighlightActionView();
        customPopupDismissListener = clientHighlightActionView.getPopupDismissListener();
        // The client's own dismiss listener is read before it is replaced; reading it afterwards
        // would return this wrapper, which would then call itself on every dismiss.
        clientHighlightActionView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The selection is cleared before the client's listener runs, so the client sees
                // the page with the selection already gone.
                clearHighlightSelection();
                if (customPopupDismissListener != null) {
                    customPopupDismissListener.onDismiss();
                }
            }
        });
    }

    private void setSearchHighlightColor(String textColor, String backgroundColor) {
        // Each call replaces the previous color object; this method only stores the colors and
        // applies nothing to the page.
        searchHighlightColorObject = new JSONObject();
        try {
            searchHighlightColorObject.put("textColor", textColor);
            searchHighlightColorObject.put("backgroundColor", backgroundColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setReaderFontColor(String fontColor) {
        engine.run(JSUtils.buildMethodInvoke("changeTextColor", fontColor));
    }

    private void setReaderBackgroundColor(String backgroundColor) {
        engine.run(JSUtils.buildMethodInvoke("changeBackgroundColor", backgroundColor));
    }

    private void setReaderFontFamily(FONT font) {
        engine.run(JSUtils.buildMethodInvoke("setFontName", font.getFont()));
    }

    private void hideLoader() {
        mPageLoader.setVisibility(View.GONE);
    }


    private void hideFloatingActionButtons() {
        // Only a flag is set here; nothing hidden changes until the flag is read.
        hideFloatingButtons = true;
    }

    /**
     * Restores the saved and live settings to Day mode and "smallFont", then removes fonts in the
     * page.
     */
    private void resetFontSettings() {
        Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "day_night_mode", "Day");
        change("Day");
        Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs", "font_size", "smallFont");
        fontchange("smallFont");
        engine.run(JSUtils.buildMethodInvoke("removeFonts"));
    }
}
