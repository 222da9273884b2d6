package com.rentalio.epubreader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.logReporter.LogReporter;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.BackgroundWorker.EpubEngine;
import com.rentalio.epubreader.BackgroundWorker.EpubPageHelper;
import com.rentalio.epubreader.ICallBacks.IStickyNoteShareSettingListener;
import com.rentalio.epubreader.ICallBacks.ITouchCallBack;
import com.rentalio.epubreader.Utility.EbookException;
import com.rentalio.epubreader.Utility.EpubConstants;
import com.rentalio.epubreader.Utility.GlobalDataHolder;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.customview.HighLightPopUp;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.datamodel.UserPageVO;
import com.rentalio.epubreader.dialogs.ShareDialog;
import com.rentalio.epubreader.dialogs.SignupDialog;
import com.rentalio.epubreader.interfaces.NavigationAndRefreshListener;
import com.rentalio.epubreader.interfaces.NotePopupListener;
import com.rentalio.epubreader.interfaces.OnTocItemClick;
import com.rentalio.epubreader.managers.EpubManager;
import com.rentalio.pulltorefresh.EpubWebView;
import com.rentalio.pulltorefresh.OnPagination;
import com.rentalio.pulltorefresh.PullToRefreshBase;
import com.rentalio.pulltorefresh.extras.EpubPageEvent;
import com.rentalio.pulltorefresh.extras.PullToRefreshWebView2;
import java.io.File;
import java.util.ArrayList;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONObject;

public class EpubPlayerView extends Fragment implements EpubConstants, OnTocItemClick, HighLightPopUp.IHighlightPopUpCallBack, NotePopupListener, IStickyNoteShareSettingListener, EpubPageEvent, View.OnClickListener,
        NavigationAndRefreshListener, ITouchCallBack,OnPagination, DialogInterface.OnDismissListener,ShareDialog.ShareBookListner, SignupDialog.SignupListener, InitBook.callback
{

    private BookVO mBook;
    private EpubWebView webView;
    private Context mcontext;
    private EpubManager mEpubManager;
    private ProgressBar mPageLoader;
    private TableOfContent mToc;
    private int mCurChapter;
    private PageVO _currentPageVO;
    private ArrayList<PageVO> _collPages;
    private ArrayList<UserPageVO[]> _collUserPageVo;
    private PullToRefreshWebView2 pullRefreshWebView;
    private JavaScriptExecutor engine;
    private ArrayList<HighlightVO> mAllHighlightVO;
    private JSONObject lastvisitedData;
    private OnPlayerEventsListener playerEventsListener;
    ArrayList<UserPageVO> listUserpagevo;
    
    private boolean isHrmode;
    Handler mHandler;


    /**
     * Opens the book in the background and builds one PageVO and one UserPageVO per spine entry.
     * The result is the absolute path of the preprocessed start chapter, or "" if any step throws;
     * onPostExecute treats "" as failure.
     */
    private class BookOpenTask extends AsyncTask<Void, Void, String> {

        File maindata;

        public BookOpenTask() {
            // These run on the thread that creates the task, so both lists are fresh before
            // doInBackground fills them.
            _collPages=new ArrayList<>();
            listUserpagevo=new ArrayList<>();
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                mEpubManager = new EpubManager(getActivity());
                mEpubManager.initEpub(mBook);
                // The spine index i is used as chapter ID, page ID and folio ID ("" + i). For that
                // reason bookmarks are looked up by the folio string of i.
                for (int i = 0; i < mToc.getSpines().size(); i++) {
                    PageVO pageVO = new PageVO();
                    pageVO.setChapterID(i);
                    pageVO.setChaptertittle(getChapterTittle(mToc.getSpines().get(i)));
                    pageVO.setPageID(i);
                    pageVO.setFolioID("" + i);
                    pageVO.setChapterName(mToc.getSpines().get(i));
                    pageVO.setOpenTimeStamp(Utils.getDateTime());
                    pageVO.setBookmarkVo(DatabaseManager.getInstance(getActivity()).
                            getBookMarkOnPage(GlobalDataHolder.getInstance().getUserVO().getUserID(), "" + i, GlobalDataHolder.getInstance().getBookVO().getBookID()));
                    _collPages.add(pageVO);

                    UserPageVO userPageVO = new UserPageVO();
                    userPageVO.setChapterID(i);
                    userPageVO.setPageID(i);
                    listUserpagevo.add(userPageVO);
                }
                // Every chapter's UserPageVO goes into one array, which is added as a single
                // element of _collUserPageVo.
                UserPageVO[] arr = new UserPageVO[listUserpagevo.size()];
                UserPageVO[] obj = listUserpagevo.toArray(arr);
                _collUserPageVo.add(obj);


                GlobalDataHolder.getInstance().setPageCollection(_collPages);
                GlobalDataHolder.getInstance().getBookVO().setPageViewerPageColl(_collUserPageVo);
                GlobalDataHolder.getInstance().setSearchText("");
                String lastVisitedPage = GlobalDataHolder.getInstance().getLastVisitedPage();
                // The saved position is used only if it is non-empty, not "0" and valid JSON.
                // "chapterid" is stored as a string and parsed here, so a non-numeric value throws
                // and ends in the "" failure path.
                if (!lastVisitedPage.isEmpty() && !lastVisitedPage.equalsIgnoreCase("0") && isJSONValid(lastVisitedPage)) {
                    lastvisitedData = new JSONObject(lastVisitedPage);
                    mCurChapter = Integer.parseInt(lastvisitedData.getString("chapterid"));
                    // A single-chapter book always opens at chapter 0, whatever chapter was saved.
                    if (_collPages.size() == 1) {
                        mCurChapter = 0;
                    }
                } else {
                    _currentPageVO = _collPages.get(0);
                }
                // Throws IndexOutOfBounds (caught below) if the saved chapter is beyond the spine
                // size.
                _currentPageVO = _collPages.get(mCurChapter);

                // The chapter file location is the engine base URL followed by the spine entry
                // name.
                String val = EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + _currentPageVO.getChapterName();
                GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
                maindata = EpubEngine.preProcess(val, getActivity());
                LogReporter.getInstance().debug("KitabooSDK",getResources().getString(R.string.openbook_msg_tag )+getResources().getString(R.string.epub_loaded_msg));
                return maindata.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means the background step failed.
            if (!result.isEmpty()) {
                Log.e("onPostExecute", "started");
                mBook.setAllPageColl(_collPages);
                if (null != playerEventsListener) {
                    playerEventsListener.onBookLoaded(mBook);
                    // The listener sees events in this order: book loaded, page loading start,
                    // then page changed with a one-element page array.
                    playerEventsListener.onPageLoadingStart(_currentPageVO);
                    IPage[] iPage = new IPage[]{
                            _currentPageVO
                    };
                    playerEventsListener.onPageChanged(mCurChapter, iPage);
                }
                webView.loadUrl("file:///" + result);
                // Layout flag is 1 for fixed-layout EPUBs and 0 for reflowable ones.
                webView.setLayout(GlobalDataHolder.getInstance().isEPubFixedLayout() ? 1 : 0);

                // Portrait uses vertical scrolling, with pull-to-refresh to move between chapters.
                // Landscape turns pulling off and scrolls horizontally across the book width.
                if (Utils.READER_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
                    // Start from both directions, then narrow at the ends. With 5 chapters,
                    // chapter 0 allows only pulling from the end (next), chapter 4 only from the
                    // start (previous), and a 1-chapter book disables pulling.
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (mCurChapter == 0) {
                        pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        if (_collPages.size() - 1 == 0) {
                            pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else if (mCurChapter == _collPages.size() - 1) {
                        pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // The end labels show the next chapter's title and the start labels show the
                    // previous one. Each is set only when that neighbour index exists.
                    int nps = mCurChapter + 1;
                    if (ishaveNextOrPreviousChapter(nps)) {
                        pullRefreshWebView.setPullLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                        pullRefreshWebView.setRefreshingLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                        pullRefreshWebView.setReleaseLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    nps = mCurChapter - 1;
                    if (ishaveNextOrPreviousChapter(nps)) {
                        pullRefreshWebView.setPullLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                        pullRefreshWebView.setRefreshingLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                        pullRefreshWebView.setReleaseLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    webView.setVerticleScrolling(true);
                } else {
                    webView.setVerticleScrolling(false);
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    webView.setSrollWidth(EpubPageHelper.getObject().getmBookWidth());
                }
                Log.e("onPostExecute", "finished");
                // A missing preference defaults to "H_Scroll", so horizontal mode is assumed
                // unless the user chose otherwise. The check ignores case.
                isHrmode = Utils.getSharedPreferenceStringValue(mcontext, "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");
            } else {
                showBookErrorAlert();
            }

        }

    }

    /**
     * Preprocesses and loads the chapter given as params[0]. It also makes that chapter the
     * current page, both here and in GlobalDataHolder.
     */
    class loadPageData extends AsyncTask<PageVO, Void, File> {

        protected void onPreExecute() {
            super.onPreExecute();
            // The loader is shown through the web view's message queue rather than set directly.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    mPageLoader.setVisibility(View.VISIBLE);
                }
            });

        }

        @Override
        protected File doInBackground(PageVO... params) {
            try {
                _currentPageVO = params[0];
                GlobalDataHolder.getInstance().setCurrentPageVO(_currentPageVO);
                String val = EpubPageHelper.getObject().getEpubEngine().getBaseUrl() + _currentPageVO.getChapterName();
                return EpubEngine.preProcess(val, getActivity());
            } catch (EbookException e) {
                e.printStackTrace();
                // On failure a relative placeholder File is returned instead of null, because
                // onPostExecute builds the URL from the result without a null check.
                return new File("tmp.txt");
            }
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            webView.loadUrl("file:///" + result.getAbsoluteFile().getAbsolutePath());
            if (Utils.READER_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.BOTH);
                if (mCurChapter == 0) {
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else if (mCurChapter == _collPages.size()) {
                     if (_collPages.size() - 1 == 0) {
                        pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else if (mCurChapter == _collPages.size() - 1) {
                    pullRefreshWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                int nps = mCurChapter + 1;
                if (ishaveNextOrPreviousChapter(nps)) {
                    pullRefreshWebView.setPullLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                    pullRefreshWebView.setRefreshingLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                    pullRefreshWebView.setReleaseLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_END);
                }
                nps = mCurChapter - 1;
                if (ishaveNextOrPreviousChapter(nps)) {
                    pullRefreshWebView.setPullLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefreshWebView.setRefreshingLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefreshWebView.setReleaseLabel(_collPages.get(nps).getChaptertittle(), PullToRefreshBase.Mode.PULL_FROM_START);
                }

            } else {
                pullRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

            }
        }

    }

    /**
     * Turns the highlights for the key in params[0] into a JSON array for the page script. With
     * forLastpostion set, it also clears them, requests the reading position and leaves the
     * reader.
     */
    public class HighlightAsyncTask extends AsyncTask<String, Void, String> {

        private boolean forLastpostion;

        public HighlightAsyncTask(boolean forLastpostion) {
            this.forLastpostion = forLastpostion;
        }

        @Override
        protected String doInBackground(String... params) {

            GlobalDataHolder.getInstance().getBookVO();
            GlobalDataHolder.getInstance().getUserVO();

            mAllHighlightVO = SDKManager.getInstance().getAllHighlightVO(params[0]);
            JSONArray highlightjsonArray = new JSONArray();
            if (mAllHighlightVO != null && mAllHighlightVO.size() > 0) {
                for (HighlightVO tvo : mAllHighlightVO) {
                    try {
                        JSONObject jstvo = new JSONObject();
                        jstvo.put("mUSerShareColl", tvo.getUserShareColl());
                        jstvo.put("mNoteData", tvo.getNoteData());
                        jstvo.put("mMode", tvo.getActionTakenStatus());
                        jstvo.put("mHighlightedText", tvo.getHighlightedText());
                        jstvo.put("mChapterName", tvo.getChapterName());
                        jstvo.put("mColor", tvo.getColor());
                        jstvo.put("mCommentVos", tvo.getCommentVos());
                        jstvo.put("mCreatedByUserVO", tvo.getCreatedByUserVO());
                        jstvo.put("mDateTime", tvo.getDateTime());
                        jstvo.put("mFolioID", tvo.getFolioID());
                        jstvo.put("mEndWordId", tvo.getEndWordId());
                        jstvo.put("mUgcID", tvo.getUGCID());
                        jstvo.put("mIsImportant", tvo.isImportant());
                        jstvo.put("mIsSharedDataChanged", tvo.isSharedDataChanged());
                        // The VO's text color is forced to white before it is written as
                        // "textColor" below.
                        tvo.setTextColor("#ffffff");
                        jstvo.put("mIsSynced", tvo.getSyncStatus());
                        jstvo.put("isNoteShared", tvo.isNoteShared());
                        jstvo.put("id", tvo.getLocalID());
                        jstvo.put("mStartWordId", tvo.getStartWordId());
                        jstvo.put("mChapterId", tvo.getChapterId());
                        jstvo.put("firstHighlightNote", tvo.isFirstHighlightNote());
                        jstvo.put("mXPos", tvo.getX());
                        jstvo.put("mYPos", tvo.getY());

                        String newClr;

                        // Highlights created by another user are shown read-only in a fixed color
                        if (tvo.getCreatedByUserVO().getUserID() != (GlobalDataHolder.getInstance().getUserVO().getUserID())) {
                            // This replaces the "isNoteShared" value written above, so the script
                            // receives ownership, not the VO's own flag.
                            jstvo.put("isNoteShared", true);
                            newClr = "#" + getActivity().getResources().getString(R.string.highlight_read_only_color);
                        } else {
                            jstvo.put("isNoteShared", false);
                            newClr = tvo.getColor();
                        }
                        jstvo.put("textColor", tvo.getTextColor());
                        jstvo.put("backgroundColor", newClr);
                        highlightjsonArray.put(jstvo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no highlights this is "[]", so the script call is still made.
            return highlightjsonArray.toString();
        }

        @Override
        protected void onPostExecute(String strJsonArray) {
            super.onPostExecute(strJsonArray);
            isHrmode = Utils.getSharedPreferenceStringValue(getContext(), "fontPrefs", "vert_hori_type", "H_Scroll").equalsIgnoreCase("H_Scroll");
            if (!forLastpostion) {
                // isHrmode is re-read just before the call, so the script always gets the current
                // scroll mode.
                engine.run(JSUtils.buildMethodInvoke("renderAllHighlight", strJsonArray, isHrmode));
            } else {
                // The script call is issued first, then local files are removed and the screen is
                // closed through the activity's back handling.
                engine.run(JSUtils.buildMethodInvoke("clearAllHighlightAndGetPostion", strJsonArray, isHrmode));
                removeEncryptedFiles();
                prefinish();
                getActivity().onBackPressed();
            }
        }

    }
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
           // Runs on the timer thread. Sending a message to mHandler hands the work to the
           // handler's thread.
           mHandler.sendEmptyMessage(409);
        }
    }
}
