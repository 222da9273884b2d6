/*
 * Defines the callbacks a book reader reports to its host: book and page loading, page changes and
 * scrolling, text selection, and the settings panel. It also covers annotation events for
 * bookmarks, highlights, pen drawings and sticky notes. Bookmark, highlight and pen callbacks
 * carry the matching value object, while sticky-note and bookmark taps pass the tapped View.
 */
package com.rentalio.commons.renderClient;

import android.graphics.Rect;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;

import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;

public interface OnPlayerEventsListener {

    abstract void onBookLoaded(IBook book);

    abstract void onBookLoadingFailed(Exception exception);

    /**
     * The new index arrives together with the whole IPage array rather than a single page.
     */
    abstract void onPageChanged(int newPageIndex, IPage[] pageInfoCollection);

    abstract void onPageLoadingCompleted(IPage page);

    abstract void onPageLoadingFailed(Exception exception);

    abstract void onPageLoadingStart(IPage page);

    abstract void onPageScrolling();

    abstract void onReaderAttached();

    abstract void closeDictionaryView();

    /**
     * The selected text comes with a Rect, so an implementer gets both its area and its string.
     */
    abstract void onPageTextSelected(Rect selectedTextInfo, String selectedText);

    abstract void saveLastVisitedPage(IPage pageInfo);

    abstract void updateCurrentPositionOfPageSearchData(int pageIndex);

    /**
     * Receives two SwitchCompat toggles and a SeekBar; how they are wired is left to the
     * implementer.
     */
    abstract void settingPanelComponentHandling(SwitchCompat edgesColorSwitch,
                                                SwitchCompat dayNightModeSwitch, SeekBar lineHeightSeekbar);

    void onBookmarkSave(BookMarkVO bookModel);

    void onBookmarkTap(View view);

    void onHighlightTaped(HighlightVO highlightVO);

    void onPenSelectedForDeletion(PentoolVO pentoolVO);

    void onPenDrawCompleted(PentoolVO pentoolVO);

    void onPenUndoCompleted(PentoolVO pentoolVO);

    void onStickynoteLongpress(View view);

    /**
     * Passes a plain x/y coordinate pair rather than a View.
     */
    void closeStickyNoteOverLay(float x,float y);

    void onHighlightDrawComplete(HighlightVO highlightVO);

    void onNoteClick(HighlightVO vo);

    void onTapofBookRenderer();
}
