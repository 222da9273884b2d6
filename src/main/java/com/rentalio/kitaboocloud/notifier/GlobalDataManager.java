package com.rentalio.kitaboocloud.notifier;

import android.support.v4.app.Fragment;

import com.rentalio.kitaboocloud.ThemeParser;
import com.rentalio.kitaboocloud.analytics.AddAnalyticsStudentSelectCallback;
import com.rentalio.kitaboocloud.analytics.AddOnBottomDialogDismissCall;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.listeners.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State the shelf's screens share while the app runs: the shelf theme, the tab fragment of each
 * category, the open search and analytics selections, and the flags of the sign-in flows.
 */
public class GlobalDataManager {

    private static GlobalDataManager sInstance;

    private ThemeParser.ThemeParent mTheme;
    private final HashMap<String, Fragment> mFragmentInstances = new HashMap<String, Fragment>();
    private final HashMap<String, ArrayList<IBook>> mBooklistPerCategoryMap = new HashMap<String, ArrayList<IBook>>();
    private DownloadListener mDownloadListener;
    private AddAnalyticsStudentSelectCallback mAnalyticCallback;
    private AddOnBottomDialogDismissCall mDismissListener;
    private String mCurrentActivatedAnalyticClassid = "";
    private long mCurrentActivatedAnalyticUserId;
    private String mCustomeUrlToken;
    private int mCurrenttabPosition;
    private boolean mIsWebViewClosedAfterTokenReceived;
    private boolean mIsBookClicked;
    private boolean mIsSearchItemClicked;
    private boolean mIsLtifirstlaunch;
    private boolean mIsSignedOutFromApp;
    private boolean mIsNoCategoriesFound;
    private boolean mIsBookDescriptionScrolling;

    private GlobalDataManager() {
    }

    public static synchronized GlobalDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalDataManager();
        }
        return sInstance;
    }

    /**
     * The shelf theme the splash screen parsed.
     */
    public ThemeParser.ThemeParent getTheme() {
        return mTheme;
    }

    public void setTheme(ThemeParser.ThemeParent theme) {
        mTheme = theme;
    }

    /**
     * The tab fragment showing the category of this name, or null.
     */
    public Fragment getFragmentInstance(String categoryName) {
        return mFragmentInstances.get(categoryName);
    }

    public void addFragmentInstance(String categoryName, Fragment fragment) {
        mFragmentInstances.put(categoryName, fragment);
    }

    /**
     * Books per category name.
     */
    public HashMap<String, ArrayList<IBook>> getBooklistPerCategoryMap() {
        return mBooklistPerCategoryMap;
    }

    public DownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    /**
     * The view that shows the download state of the books of an open collection.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    public void setAnalyticCallback(AddAnalyticsStudentSelectCallback analyticCallback) {
        mAnalyticCallback = analyticCallback;
    }

    public void setDismissListener(AddOnBottomDialogDismissCall dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * The class open in the analytics screen; "" for none.
     */
    public String getCurrentActivatedAnalyticClassid() {
        return mCurrentActivatedAnalyticClassid;
    }

    public void setCurrentActivatedAnalyticClassid(String classId) {
        mCurrentActivatedAnalyticClassid = classId;
    }

    /**
     * The learner open in the analytics screen; 0 for the whole class.
     */
    public void setCurrentActivatedAnalyticUserId(long userId) {
        mCurrentActivatedAnalyticUserId = userId;
    }

    /**
     * The user token a launch link brought.
     */
    public String getCustomeUrlToken() {
        return mCustomeUrlToken;
    }

    public void setCustomeUrlToken(String token) {
        mCustomeUrlToken = token;
    }

    /**
     * The tab of the sign-in screen last shown.
     */
    public int getCurrenttabPosition() {
        return mCurrenttabPosition;
    }

    public void setCurrenttabPosition(int position) {
        mCurrenttabPosition = position;
    }

    public boolean isWebViewClosedAfterTokenReceived() {
        return mIsWebViewClosedAfterTokenReceived;
    }

    public void setWebViewClosedAfterTokenReceived(boolean closed) {
        mIsWebViewClosedAfterTokenReceived = closed;
    }

    public void setIsBookClicked(boolean isBookClicked) {
        mIsBookClicked = isBookClicked;
    }

    public boolean isSearchItemClicked() {
        return mIsSearchItemClicked;
    }

    public void setSearchItemClicked(boolean searchItemClicked) {
        mIsSearchItemClicked = searchItemClicked;
    }

    /**
     * True from a launch through a link until the linked book has been opened.
     */
    public boolean isLtifirstlaunch() {
        return mIsLtifirstlaunch;
    }

    public void setLtifirstlaunch(boolean ltifirstlaunch) {
        mIsLtifirstlaunch = ltifirstlaunch;
    }

    public void setSignedOutFromApp(boolean signedOut) {
        mIsSignedOutFromApp = signedOut;
    }

    public boolean isNoCategoriesFound() {
        return mIsNoCategoriesFound;
    }

    public void setNoCategoriesFound(boolean noCategoriesFound) {
        mIsNoCategoriesFound = noCategoriesFound;
    }

    public void setmBookDescriptionScrolling(boolean scrolling) {
        mIsBookDescriptionScrolling = scrolling;
    }

    /**
     * The pop-up flag is the reader's: a shelf screen clears it when a pop-up of the reader was
     * left open.
     */
    public void setAnyPopupVisible(boolean visible) {
        com.rentalio.commons.notifier.GlobalDataManager.getInstance().setAnyPopupVisible(visible);
    }
}
