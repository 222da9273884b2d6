package com.rentalio.epubreader;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.iconify.DrawableFromView;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.INavigation;
import com.rentalio.customui.views.KitabooSearchView;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.ResourceVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import com.rentalio.renderer.utility.Utility;
import java.io.File;
import java.util.ArrayList;

/**
 * Fragment that hosts the EPUB reader. mCurChapter indexes _collPages, and navigation requests
 * from the TOC, bookmarks, highlights and resources are turned into chapter loads or in-page
 * jumps.
 */
public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick,
        HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent,
        View.OnClickListener, NavigationAndRefreshListener, ITouchCallBack, OnPagination,
        DialogInterface.OnDismissListener, ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback {

    private EpubWebView webView;

    private String anchor;
    private String tocanchor;
    private boolean PrevChapter;
    private boolean scrollMode;
    private int X;
    private FloatingActionButton mFloatingbtn, mHomeFloatingbtn, mSettingsbtn;
    private Boolean isFabOpen;

    private int jumpindex;

    private Context mcontext;

    private boolean fromNext;
    private JavaScriptExecutor engine;

    private boolean isResouceClick;

    private TableOfContent mToc;

    private int mOrientation;

    private ArrayList<PageVO> _collPages;

    private KitabooSearchView mSearchView;

    private boolean mSettingVisible;
    private RelativeLayout mSettingLayout, mLayOver;
    private TextView mResetLayout;
    private TextView mDayMode, mNightMode;
    private TextView mFontDecrease, mFontIncrease;
    private TextView mFontPercent;

    private int mFontSizeState;

    private boolean isday;

    private OnPlayerEventsListener playerEventsListener;

    private int mCurChapter;

    private boolean hideFloatingButtons;

    private ShareDialog mSharedialog;
    private SignupDialog mSignupdialog;

    private boolean fromMydata;

    private PageVO _currentPageVO;
    private PullToRefreshWebView2 pullRefreshWebView;

    /**
     * Updates the note counters on the current page. operation must be non-null and one of "add",
     * "shared" or "deleted"; any other value changes nothing.
     */
    public void setNoteCreatedSharedCount(String operation, HighlightVO vo) {
        PageVO _vo = _currentPageVO;
        int noteCreatedCount = _vo.getTotalNotesCreated();
        int noteDeletedCount = _vo.getTotalNotesDeleted();
        int noteSharedCount = _vo.getTotalNotesShared();
        if (operation.equals("add")) {
            noteCreatedCount = noteCreatedCount + 1;
            _vo.setTotalNotesCreated(noteCreatedCount);
            // A note counts as shared only if it is not yet marked shared and has at least one
            // user in its share list.
            if (!vo.isNoteShared() && vo.getUserShareColl().size() > 0) {
                noteSharedCount = noteSharedCount + 1;
                _vo.setTotalNotesShared(noteSharedCount);
            }
        } else if (operation.equals("shared")) {
            if (!vo.isNoteShared() && vo.getUserShareColl().size() > 0) {
                noteSharedCount = noteSharedCount + 1;
                _vo.setTotalNotesShared(noteSharedCount);
            }
            // The first-highlight flag lets a note that began as a highlight be counted as created
            // once, on its first share. The flag is then cleared so later shares do not count it
            // again.
            if (vo.isFirstHighlightNote()) {
                noteCreatedCount = noteCreatedCount + 1;
                _vo.setTotalNotesCreated(noteCreatedCount);
                vo.setFirstHighlightNote(false);
            }
        } else if (operation.equals("deleted")) {
            // On delete, the shared count is stored only while the decremented value stays above
            // zero. A decrement to zero leaves the stored shared count as it was.
            if (noteCreatedCount >= 0) {
                noteSharedCount = noteSharedCount - 1;
                noteDeletedCount = noteDeletedCount + 1;
                _vo.setTotalNotesDeleted(noteDeletedCount);
                if (noteSharedCount > 0) {
                    _vo.setTotalNotesShared(noteSharedCount);
                }
            }
        }
    }

    @Override
    public void onTapConfirm() {
        if (playerEventsListener != null) {
            playerEventsListener.onTapofBookRenderer();
        }
    }

    @Override
    public void onFling() {
        dismissHighlightPopUp();
        // The bookmark position is requested after a fling only when the reader orientation is not
        // 0.
        boolean isPortrait = (Utils.READER_ORIENTATION == 0);
        Log.v("OnScroll", "OnScroll called in Fling");
        if (isPortrait == false) {
            engine.run(JSUtils.buildMethodInvoke("currentPositionForBookMark"));
        }
    }

    @Override
    public void onPageChange(int pageNumber) {
        cleareSelection();
        Log.v("OnScroll", "OnScroll called in onPageChange");
        if (playerEventsListener != null) {
            // Listeners get a single-element array holding the current page from GlobalDataHolder.
            IPage pages[] = {GlobalDataHolder.getInstance().getCurrentPageVO()};
            playerEventsListener.onPageChanged(pageNumber, pages);
        }
    }

    public void onSerach(String text) {
        if (mSearchView != null) {
            String value = text;
            // The search query is cut to its first 100 characters. Longer text is not rejected.
            if (text.length() > 100) {
                value = text.substring(0, 100);
            }
            mSearchView.setQuery(value, false);
        }

    }

    @Override
    public void onNextPageRequest() {
        // mCurChapter may step to _collPages.size(), one past the last chapter, without loading
        // anything, so the last chapter stays on screen. Example: with 5 chapters and mCurChapter
        // 4, a next request sets it to 5 and loads nothing.
        if (mCurChapter < _collPages.size()) {
            fromNext = true;
            mCurChapter = mCurChapter + 1;
            if (mCurChapter != _collPages.size()) {
                loadChapter(mCurChapter);
            }
        }
    }

    @Override
    public void onPreviousPageRequest() {
        // At chapter 0 a previous request does nothing.
        if (mCurChapter > 0) {
            fromNext = false;
            // From the past-the-end value, step back onto the chapter still on screen before
            // stepping back again. Example: with 5 chapters, 5 becomes 4 and then 3, and chapter 3
            // is loaded.
            if (mCurChapter == _collPages.size()) {
                mCurChapter = mCurChapter - 1;
            }
            if (mCurChapter != 0) {
                mCurChapter = mCurChapter - 1;
                loadChapter(mCurChapter);
            }
        }
    }

    @Override
    public void setX(int currentX) {
        X = currentX;
    }

    @Override
    public void onResourceClick(boolean isResourceClikced) {
        isResouceClick = isResourceClikced;
    }

    @Override
    public void showFloatingButton() {
        // Buttons set to hidden stay hidden even when asked to show.
        if (!hideFloatingButtons) {
            mFloatingbtn.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onVideoFullscreen(boolean isFullscreen) {
        // On entering fullscreen the button is made unclickable as well as hidden. On leaving, the
        // saved page location is sent back to the page.
        if (isFullscreen) {
            engine.run(JSUtils.buildMethodInvoke("restorePagePosition"));
            if (mFloatingbtn != null) {
                mFloatingbtn.setClickable(false);
                mFloatingbtn.setVisibility(View.GONE);
            }
        } else {
            engine.run(JSUtils.buildMethodInvoke("getPagePosition", GlobalDataHolder.getInstance().getPageLocation()));
            if (mFloatingbtn != null) {
                mFloatingbtn.setClickable(true);
                // The floating button is shown again only if floating buttons are not set to
                // hidden.
                if (!hideFloatingButtons) {
                    mFloatingbtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void navigate(String chapterName, String anchor) {
        jumpindex = getIndexFromChapterName(chapterName);
        // A chapter is loaded only when the target index differs. Otherwise the anchor is applied
        // within the page already shown.
        if (mCurChapter != jumpindex) {
            loadChapter(jumpindex);
            mCurChapter = jumpindex;
        } else {
            jumpTopTOCAncher(anchor);
        }
        this.anchor = anchor;
    }

    public void navigateMydata(String chapterName, String anchor) {
        String name = getBaseUrlFromChaptername(chapterName);
        jumpindex = getIndexFromChapterName(name);
        if (mCurChapter != jumpindex) {
            loadChapter(jumpindex);
            mCurChapter = jumpindex;
        } else {
            jumpToAnchor(anchor);
        }
        this.anchor = anchor;
    }

    /**
     * Matches a TOC title case-insensitively and returns that chapter's URL, or "" when nothing
     * matches.
     */
    private String getBaseUrlFromChaptername(String name) {
        if (mToc != null && mToc.getChapterList() != null) {
            for (TableOfContent.Chapter chapter : mToc.getChapterList()) {
                if (chapter.getTitle().equalsIgnoreCase(name)) {
                    return chapter.getUrl();
                }
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        dismissHighlightPopUp();

        Utils.getSharedPreferenceStringValue(getActivity(), "myPrefs",
                "player_type", "");

        if (v == mResetLayout) {
            resetFontSettings();
            mFontDecrease.setEnabled(true);
            mFontDecrease.setAlpha(1);
            mFontDecrease.setTextColor(getResources().getColor(R.color.font_color));
            mFontIncrease.setEnabled(true);
            mFontIncrease.setAlpha(1);
            mFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
            setUPSettingLayout();
        } else if (v == mDayMode) {
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "day_night_mode", "Day");
            change("Day");
            isday = true;
            pullRefreshWebView.setBackgroundColor(Color.WHITE);
            setUPSettingLayout();
        } else if (v == mNightMode) {

            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "day_night_mode", "Night");
            change("Night");
            isday = false;
            pullRefreshWebView.setBackgroundColor(Color.BLACK);
            pullRefreshWebView.setAlpha(0.7f);
            setUPSettingLayout();
        } else if (v == mFontDecrease) {
            // mFontSizeState stays in 1..4. Decrease is disabled at 1 and increase at 4, so the
            // buttons keep it in range.
            mFontSizeState--;
            if (mFontSizeState == 1) {
                mFontDecrease.setEnabled(false);
                mFontDecrease.setAlpha(.5f);
                mFontDecrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
            }
            mFontIncrease.setEnabled(true);
            mFontIncrease.setAlpha(1);
            mFontIncrease.setTextColor(getResources().getColor(R.color.font_color));
            String fontSize = getFontClass(mFontSizeState);
            // The font class is saved to preferences before it is applied, so the stored setting
            // matches what is shown.
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "font_size", fontSize);
            fontchange(fontSize);
            // The label is the state times 50. Example: state 2 shows "100%" and state 4 shows
            // "200%".
            mFontPercent.setText((mFontSizeState * 50) + "%");
        } else if (v == mFontIncrease) {
            mFontSizeState++;
            if (mFontSizeState == 4) {
                mFontIncrease.setEnabled(false);
                mFontIncrease.setAlpha(.5f);
                mFontIncrease.setTextColor(getResources().getColor(R.color.disabled_font_text));
            }
            mFontDecrease.setEnabled(true);
            mFontDecrease.setAlpha(1);
            mFontDecrease.setTextColor(getResources().getColor(R.color.font_text));
            String fontSize = getFontClass(mFontSizeState);
            Utils.insertSharedPrefernceStringValues(mcontext, "fontPrefs",
                    "font_size", fontSize);
            fontchange(fontSize);
            mFontPercent.setText((mFontSizeState * 50) + "%");
        } else if (v == mLayOver) {
            boolean settingVisible = mSettingVisible;
        }
    }

    public void showSettingLayout() {
        try {

            mFloatingbtn.setVisibility(View.INVISIBLE);
            mHomeFloatingbtn.setVisibility(View.GONE);
            mSettingsbtn.setVisibility(View.GONE);


            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The panel becomes visible as the slide-in starts, so the animation can be
                    // seen. The overlay appears only after it ends.
                    mSettingLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mLayOver.setVisibility(View.VISIBLE);
                }

            });
            mSettingLayout.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hideSettingLayout() {
        try {
            isFabOpen = false;
            closeFloatingButtons();
            showFloatingButton();

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // The overlay goes away at once. The panel is hidden only when the slide-out
                    // has finished.
                    mLayOver.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSettingLayout.setVisibility(View.GONE);
                }
            });

            mSettingLayout.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openSignUpDialog() {

        mSignupdialog = new SignupDialog(getActivity(), R.style.DialogThemeColor, mOrientation);
        mSignupdialog.setCanceledOnTouchOutside(true);
        mSignupdialog.setCancelable(true);
        mSignupdialog.setListner(this);
        mSignupdialog.setCanceledOnTouchOutside(true);
        mSignupdialog.setCancelable(true);
        // Android also dismisses a cancelled dialog, so on cancel both listeners run and close the
        // buttons.
        mSignupdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                Log.e("cancelClicked : ", "onCancel");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
        mSignupdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dismiss : ", "onDismiss");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
        mSignupdialog.show();
    }

    private void openShareDialog() {
        // One share dialog is reused. init runs on every open so it shows the current book and
        // orientation.
        if (mSharedialog == null) {
            mSharedialog = new ShareDialog(getActivity(), R.style.DialogThemeColor);
        }
        mSharedialog.init(GlobalDataHolder.getInstance().getBookVO().getBookID(),
                GlobalDataHolder.getInstance().getBookVO().getLandscapeThumbURI(),
                GlobalDataHolder.getInstance().getBookVO().getBookCollectionTitle(),
                GlobalDataHolder.getInstance().getBookVO().getBookTitle(), getResources().getConfiguration().orientation);
        mSharedialog.setListner(this);
        mSharedialog.show();
        mSharedialog.setCanceledOnTouchOutside(true);
        mSharedialog.setCancelable(true);
        mSharedialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {

                Log.e("cancelClicked : ", "onCancel");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
        mSharedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("dismiss : ", "onDismiss");
                isFabOpen = false;
                closeFloatingButtons();
            }
        });
    }

    private void exitActivity() {
        // Page tracking is saved before the activity is left.
        savePageTrackingData(0, false);

        // Saves a snapshot of the current page as the last visited page image
        new DrawableFromView(webView, KitabooSDKModel.getInstance().getStoragePath()
                + GlobalDataHolder.getInstance().getBookVO().getBookID() + File.separator, "lastvisited_page.png");

        // The result must be set before onBackPressed, which finishes the activity and delivers
        // the result to the caller.
        finishWithResult();
        if (mLayOver != null) {
            mLayOver.setVisibility(View.GONE);
        }
        if (mSettingLayout != null) {
            mSettingLayout.setVisibility(View.GONE);
        }
        if (mFloatingbtn != null) {
            mFloatingbtn.setVisibility(View.INVISIBLE);
        }
        getActivity().onBackPressed();
        // No transition animation is played on exit.
        getActivity().overridePendingTransition(0, 0);
    }

    private void finishWithResult() {
        // The caller receives the book id under "bookID" with RESULT_OK.
        Bundle conData = new Bundle();
        conData.putLong("bookID", GlobalDataHolder
                .getInstance().getBookVO().getBookID());
        Intent intent = new Intent();
        intent.putExtras(conData);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void pageChangeListener(INavigation vo) {

        if (vo instanceof HighlightVO) {
            // Highlight anchors combine the word ids. Example: start 12 and end 40 give "12_40".
            String anchor = vo.getStartWordId() + "_" + vo.getEndWordId();
            int chapterindex = vo.getChapterId();
            this.anchor = anchor;
            jumpindex = chapterindex;
            // A chapter is reloaded only when its name differs from the current page's. Otherwise
            // the view jumps to the anchor within the loaded chapter.
            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(jumpindex).getChapterName())) {
                mCurChapter = chapterindex;
                fromMydata = true;
                loadChapter(chapterindex);
            } else {
                jumpToAnchor(anchor);
            }
        } else if (vo instanceof ResourceVO) {
            String href = vo.getHref();
            // href must contain '#'. Without it indexOf gives -1 and substring throws. Example:
            // "ch03.xhtml#fig2" gives base "ch03.xhtml" and anchor "fig2".
            String baseUrl = href.substring(0, href.indexOf("#"));
            int chapterindex = getIndexFromChapterName(baseUrl);
            tocanchor = href.substring(href.indexOf("#") + 1, href.length());
            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(chapterindex).getChapterName())) {
                mCurChapter = chapterindex;
                loadChapter(chapterindex);
            } else {
                jumpToAnchor(tocanchor);
            }
        } else if (vo instanceof TableOfContent) {

            tocanchor = vo.getAnchor();
            jumpindex = getIndexFromChapterName(vo.getBaseUrl());

            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(jumpindex).getChapterName())) {
                mCurChapter = jumpindex;
                fromMydata = false;
                loadChapter(jumpindex);
            } else {
                jumpTopTOCAncher(tocanchor);
            }

        } else if (vo instanceof PageVO) {

            // The page's chapter id indexes _collPages, and that chapter name is then mapped back
            // to a spine index.
            int chapterid = ((PageVO) vo).getChapterID();
            tocanchor = vo.getAnchor();
            jumpindex = getIndexFromChapterName(_collPages.get(chapterid)
                    .getChapterName());

            if (!_currentPageVO.getChapterName().equalsIgnoreCase(_collPages.get(jumpindex).getChapterName())) {
                mCurChapter = jumpindex;
                loadChapter(jumpindex);
            } else {
                jumpTopTOCAncher(tocanchor);
            }

        } else if (vo instanceof BookMarkVO) {
            BookMarkVO bookmark = (BookMarkVO) vo;
            int chapterId = bookmark.getChapterID();
            jumpindex = getIndexFromChapterName(_collPages.get(chapterId).getChapterName());

            mCurChapter = jumpindex;
            getEpubBookMarkDataFromDB();
            // Bookmark paths are sent to the page script only for reflowable books, before any
            // chapter load.
            if (!GlobalDataHolder.getInstance().isEPubFixedLayout()) {
                engine.run(JSUtils.buildMethodInvoke("jumptobookmark", bookmark
                        .getBookmarkPath().toString()));

            }
            try {
                // A non-numeric folio id throws and is caught here, so the bookmark is not loaded.
                // Only ids from 0 to size - 1 load a chapter.
                mCurChapter = Integer.parseInt(((BookMarkVO) vo).getFolioID());

                if (!(mCurChapter >= _collPages.size()) && !(mCurChapter < 0)) {
                    if (mCurChapter != _collPages.size()) {
                        loadChapter(mCurChapter);
                    }
                    PrevChapter = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the spine index of a name that is both a spine entry and the URL of a TOC chapter,
     * compared case-insensitively. With no TOC, or no match, it returns 0, so navigation falls
     * back to the first spine item.
     */
    private int getIndexFromChapterName(String chapterName) {
        if (mToc != null && mToc.getChapterList() != null) {
            for (int j = 0; j < mToc.getChapterList().size(); j++) {
                for (int i = 0; i < mToc.getSpines().size(); i++) {
                    if (mToc.getChapterList().get(j).getUrl()
                            .equalsIgnoreCase(mToc.getSpines().get(i))
                            && mToc.getSpines().get(i)
                            .equalsIgnoreCase(chapterName)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    private void jumpFromPageTOC(WebView view, final String target) {

        // A null or empty target is ignored.
        if (target != null && !target.isEmpty()) {
            // Posted to the web view so the script runs on the UI thread, after work already
            // queued there.
            webView.post(new Runnable() {
                @Override
                public void run() {

                    // Without a stored preference, horizontal paging ("H_Scroll") is assumed.
                    // Scroll mode uses jumpToTOC.
                    String verticalScroll = Utils.getSharedPreferenceStringValue(
                            mcontext, "fontPrefs", "vert_hori_type", "H_Scroll");
                    if (verticalScroll.equalsIgnoreCase("H_Scroll") && !scrollMode) {
                        if (!Utility.isDeviceTypeMobile(mcontext)) {
                            if (mcontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", target));
                            } else {
                                engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", target));
                            }
                        } else {
                            engine.run(JSUtils.buildMethodInvoke("jumpToTOCHr", target));
                        }
                    } else {
                        engine.run(JSUtils.buildMethodInvoke("jumpToTOC", target));
                    }
                }
            });
        }
    }


}
