package com.rentalio.kitaboocloud;

import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;

/**
 * Told when ThemeParser.ThemeParserAsyncTask has read the bookshelf theme file.
 */
public interface AddThemeParseCallback {

    /**
     * Called on the main thread with the theme read from the file.
     */
    void onThemeParseCompleted(ThemeParent mTheamParent);
}
