/*
 * Process-wide store for the fixed-layout reader: page lists for portrait and landscape, the
 * current landscape page, search text and flags, scale and Y offset, and the sticky note being
 * moved. It also passes link clicks, search results and progress-bar show/hide to whichever
 * listener was last registered for each. Only one listener of each kind is held, and a new setter
 * call replaces the old one. The instance is created on the first getInstance call and kept in a
 * static field, so every caller reads and writes the same fields.
 */
package com.rentalio.epubreader.fixedepubreader.Utility;

import com.rentalio.bookreader.views.highlight.StickyNoteButton;
import com.rentalio.epubreader.datamodel.PageVO;
import com.rentalio.epubreader.fixedepubreader.DataObjects.PageVOLandscape;
import com.rentalio.epubreader.fixedepubreader.Interfaces.LinkClickCallback;
import com.rentalio.epubreader.fixedepubreader.Interfaces.ProgessBarUIUpdate;
import com.rentalio.epubreader.fixedepubreader.Interfaces.SearchHighlightCallback;

import java.util.ArrayList;

public class GloabalDataHolderFixedEpub {
    /**
     * Stays null until the first getInstance call creates the single shared instance.
     */
    private static GloabalDataHolderFixedEpub mInstance = null;
    private PageVOLandscape mPageVo;
    private ArrayList<PageVO> mPageList;
    private ArrayList<PageVOLandscape> mPageListForLandscape;
    private SearchHighlightCallback mListener;
    private LinkClickCallback mLinkListener;
    private String mSearchText;
    private String mSearchInput;
    private boolean isFromSearch;
    private boolean mIsMobile;
    private boolean isResourceClick;
    private boolean isSync;
    private ProgessBarUIUpdate mProgressListener;
    private boolean isFirstWebview;
    // Used up for Scaling
    private float scaleForFixedEpub;
    private int YValueNeedToDeduct;
    private StickyNoteButton currentStickyNoteMoved;

    /**
     * Private so that code outside the class can only reach the shared fields through getInstance.
     */
    private GloabalDataHolderFixedEpub() {

    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static GloabalDataHolderFixedEpub getInstance() {
        if (mInstance == null) {
            mInstance = new GloabalDataHolderFixedEpub();
        }
        return mInstance;
    }

    public void setLinkClickCallback(LinkClickCallback listener) {
        this.mLinkListener = listener;
    }

    /**
     * Throws NullPointerException if setLinkClickCallback was never called or was given null.
     */
    public void callLinkClick(boolean isExternal, String url) {
        mLinkListener.onLinkClick(isExternal, url);
    }

    public void setCurrentPageVOLandscape(PageVOLandscape mPageVo) {
        this.mPageVo = mPageVo;
    }

    public PageVOLandscape getCurrentPageVOLandscape() {
        return mPageVo;
    }

    /**
     * Returns the stored list object itself, so a caller's changes to it are seen by every other
     * caller.
     */
    public ArrayList<PageVO> getPageList() {
        return mPageList;
    }

    public void setPageList(ArrayList<PageVO> mPageList) {
        this.mPageList = mPageList;
    }

    public void setPageListForLandscape(ArrayList<PageVOLandscape> mPageListForLandscape) {
        this.mPageListForLandscape = mPageListForLandscape;
    }

    public ArrayList<PageVOLandscape> getPageListForLandscape() {
        return mPageListForLandscape;
    }

    public void setSearchListener(SearchHighlightCallback listener) {
        this.mListener = listener;
    }

    /**
     * Hands searchResult straight to the registered SearchHighlightCallback, and fails with
     * NullPointerException if none is set.
     */
    public void callSearch(String searchResult) {
        mListener.SearchCall(searchResult);
    }

    public void setFromSearch(boolean isFromSearch) {
        this.isFromSearch = isFromSearch;
    }

    public boolean isFromSearch() {
        return isFromSearch;
    }

    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchInput(String searchInput) {
        this.mSearchInput = searchInput;
    }

    public String getSearchInput() {
        return mSearchInput;
    }

    public void setIsMobile(boolean isMobile) {
        this.mIsMobile = isMobile;
    }

    public boolean getIsMobile() {
        return mIsMobile;
    }

    public void setResourceClick(boolean isResourceClick) {
        this.isResourceClick = isResourceClick;
    }

    public boolean isResourceClick() {
        return isResourceClick;
    }

    /**
     * Stores the flag that isSyncing reads back, and it defaults to false.
     */
    public void setSynching(boolean isSync) {
        this.isSync = isSync;
    }

    public boolean isSyncing() {
        return isSync;
    }

    public void setProgressListener(ProgessBarUIUpdate listener) {
        this.mProgressListener = listener;
    }

    /**
     * Both progress calls need setProgressListener to have been called first.
     */
    public void showProgressBar() {
        mProgressListener.showProgressBar();
    }

    public void hideProgressBar() {
        mProgressListener.hideProgressBar();
    }

    public boolean isFirstWebview() {
        return isFirstWebview;
    }

    public void setFirstWebview(boolean isFirstWebview) {
        this.isFirstWebview = isFirstWebview;
    }

    /**
     * Stored unchanged and defaults to 0, and this class does no scaling math with it.
     */
    public void setScaleForFixedEpub(float scaleValue) {
        scaleForFixedEpub = scaleValue;
    }

    /**
     * Kept as given and returned unchanged by getYValueNeedToDeduct.
     */
    public void setYValueNeedToDeduct(int yNeedToDeduct) {

        YValueNeedToDeduct = yNeedToDeduct;
    }

    public float getScaleForFixedEpub() {
        return scaleForFixedEpub;
    }

    public int getYValueNeedToDeduct() {
        return YValueNeedToDeduct;
    }

    /**
     * Holds a reference to the note view, or null until it is set.
     */
    public void setCurrentStickyNoteMoved(StickyNoteButton mStickyNoteButton) {
        currentStickyNoteMoved = mStickyNoteButton;
    }

    public StickyNoteButton getCurrentStickyNoteMoved() {
        return currentStickyNoteMoved;
    }

}
