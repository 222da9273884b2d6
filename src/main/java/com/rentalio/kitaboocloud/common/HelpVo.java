package com.rentalio.kitaboocloud.common;

/**
 * One page of the bookshelf help: its title and its text.
 */
public class HelpVo {

    private final String mTitle;
    private final String mDescription;

    public HelpVo(String title, String description) {
        mTitle = title;
        mDescription = description;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
