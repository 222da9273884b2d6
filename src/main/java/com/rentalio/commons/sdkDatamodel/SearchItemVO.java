/*
 * Holds one search-result entry for a floating suggestion list as plain strings: page number, page
 * text, display number, chapter name and TOC title. getBody exposes the page text as the
 * suggestion's body.
 */
package com.rentalio.commons.sdkDatamodel;

import android.os.Parcel;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.rentalio.epubreader.interfaces.IDestroyable;

/**
 * Represents an individual item in the {@link FloatingSearchView}'s suggestion list.
 */
public class SearchItemVO implements IDestroyable, SearchSuggestion {

    private String _pageNumber;
    private String _pageTextData;
    private String _displayNumber;
    private String _chapterName;
    /**
     * Written by setTocTitle and kept apart from _chapterName, even though that setter's parameter
     * is called chapterTitle.
     */
    private String _tocTitle;

    /**
     * Page text starts as an empty string, so getBody returns a non-null value before any setter
     * runs; every other field starts null.
     */
    public SearchItemVO(){
        _pageTextData = "";
    }

    public void set_pageNumber(String _pageNumber) {
        this._pageNumber = _pageNumber;
    }

    public String get_pageNumber() {
        return _pageNumber;
    }

    public void set_pageTextData(String _pageTextData) {
        this._pageTextData = _pageTextData;
    }

    public String get_pageTextData() {
        return _pageTextData;
    }

    public String get_displayNumber() {
        return _displayNumber;
    }

    public void set_displayNumber(String _displayNumber) {
        this._displayNumber = _displayNumber;
    }

    public String get_chapterName() {
        return _chapterName;
    }

    public void set_chapterName(String _chapterName) {
        this._chapterName = _chapterName;
    }

    /**
     * Only page text and page number are cleared; display number, chapter name and TOC title keep
     * their values. After this call getBody returns null.
     */
    @Override
    public void destroy() {

        _pageTextData = null;
        _pageNumber = null;
    }

    public String getTocTitle(){

        return this._tocTitle;
    }

    public void setTocTitle(final String chapterTitle){

        this._tocTitle = chapterTitle;
    }

    /**
     * Tracks set_pageTextData directly, so updating the page text changes the suggestion's body.
     */
    @Override
    public String getBody() {
        return _pageTextData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
