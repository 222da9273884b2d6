/*
 * Declares the contract a reader view implements: setup through create, loading assets and books,
 * display settings, search, highlights, annotations and page navigation. Callers pass colors and
 * modes as plain strings and font and alignment choices as enums, and they get search results back
 * asynchronously as an RxJava Observable. All members are abstract with no shared state, so any
 * required call order is set by the implementing class.
 */
package com.rentalio.commons.renderClient

import android.content.Context
import android.graphics.Point
import android.view.View
import com.rentalio.commons.renderClient.action.FONT
import com.rentalio.commons.renderClient.action.FONT_STYLE
import com.rentalio.commons.renderClient.action.TEXT_ALIGNMENT
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText
import io.reactivex.Observable

interface Renderer {

    /**
     * The zoom limit is a Float with no range set here.
     */
    fun create(context: Context, path: String, maxZoomScale: Float)
    fun pageSwipeOn()
    fun pageSwipeOff()
    fun hideDefaultActionButtons()
    fun setCurrentItem(currentItem: Int)
    fun loadAsset(type: AssetType, folioID: String)
    fun loadAssetForReview(type: AssetTypeForReview, folioID : String)

    fun addTextAnnotationDeleteButton(textview: CustomFloatingActionButton, folio: String)

    fun setOnTouchlistener(listener: View.OnTouchListener)

    fun setBookmarkView(bookmarkview: View, folioid: String)
    fun setBookmarkData(bookmarkvo: ArrayList<BookMarkVO>)
    fun changeReaderMode(mode: String)
    fun setDefaultLoaderColor(color: Int)
    fun setReaderBackgroundColor(color: String)
    fun setReaderFontColor(color: String)
    fun setReaderFontFamily(font: FONT)
    fun setReaderTextAlignment(alignment: TEXT_ALIGNMENT)
    fun changeReaderFontSize(size: Int)
    fun setFontFamily(fontFamilyName: String)
    fun setFontStyle(style: FONT_STYLE)
    fun resetFontSettings()
    fun onSettingPanelScrollSwitchClicked(mode: Boolean)
    fun onSettingPanelSepiaModeClicked(mode: Boolean, sepiaModeColor : String)
    fun onSettingPanelNightSwitchClicked(mode: Boolean, nightModeColor : String)
    fun onSettingPanelSeekBarClicked(fontSize: Int)

    fun clearAllHighlights()
    /**
     * Results come only through the returned Observable, so the caller must subscribe to get any
     * SearchItemVO list.
     */
    fun searchText(searchText: String): Observable<List<SearchItemVO>>
    fun setSearchHighlightColor(backgroundColor: String)
    /**
     * The two overloads differ only in whether a text color is given along with the background
     * color.
     */
    fun setSearchHighlightColor(textColor: String, backgroundColor: String)
    fun highlightText(backgroundColor: String)
    fun highlightText(textColor: String, backgroundColor: String)
    /**
     * This overload takes a ready HighlightVO instead of colors, so the highlight's data comes
     * from the caller.
     */
    fun highlightText(highlightObj: HighlightVO)
    /**
     * searchItemVO defaults to null, but the Booleans after it have no defaults, so Kotlin callers
     * who skip it must name the later arguments.
     */
    fun highlightSearchText(searchQuery: String, searchItemVO: SearchItemVO? = null, isFromElasticSearch: Boolean, isPrevButtonClicked: Boolean, isIndexHighlightRequired: Boolean)
    fun clearSearchHighlight()
    fun openDefaultFontSettingsPopup()
    fun disableTextSelectionPopup()
    fun enableTextSelectionPopup()

    fun mydataNavigatePage(vo: HighlightVO)
    fun tobNavigatePage(vo: BookMarkVO)

    fun onDualPageModeClicked(pageMode: String)
    fun setPenColor(selectedPenColor: String)
    fun setPenSize(selectedPenSize: Int)
    fun isPenActive(): Boolean
    fun startDragAnnotation(view: View)
    fun startDragView(view: View)
    fun setHighlightActionView(highlightActionView: HighlightActionView)
    fun deleteHighlight(highlightObj: HighlightVO)
    /**
     * The return type is non-null, so an implementation cannot report an empty point by returning
     * null.
     */
    fun isPointValid(point: Point): HighlightVO
    fun drawNote(vo: HighlightVO)
    fun onStickyNoteCancelClick()
    /**
     * The return type is non-null, as with isPointValid, so no touch point can yield null.
     */
    fun isTouchPointValid(point: Point): ScalableEditText
    fun removeAnnotationView(vo: ScalableEditText, isFromDoneButton: Boolean)
    fun drawTextAnnotation(vo: ScalableEditText)


    fun hightlightItemClicked(value: Boolean)
    fun onTextAlignButtonClicked(value: String)
    fun navigatePage(pageid: Int, baseUrl: String, anchor: String,  ismobile: Boolean, pageindex: Boolean)
    fun hideDefaultLoader()
    fun isAnnotationActive(): Boolean
    /**
     * Despite the "is" prefix, this and the similar members below take a Boolean and return Unit,
     * so they set a mode; isPenActive and isAnnotationActive are the ones that return a value.
     */
    fun isPenMarkerActive(mode: Boolean)
    fun isHighlightActive(mode: Boolean)
    fun highlightAtPosition(position: Int)
    fun isElasticSearchActive(value: Boolean)
    fun drawSequesntialSearchHighlight()
    fun isStickyNoteActive(mode: Boolean)
    fun isTextAnnotationActive(mode: Boolean)
    fun loadLastVisitedPage(folioID: String)


    fun highlightTempElasticSearch(searchWord: String, tmpBackgroundColor : String, searchHighlightedColor: String, searchHighlightPosition: Int)
    fun onNextClickElasticSearch()
    fun onPreviousClickElasticSearch()
    fun clearAllElasticSearchData()
    /**
     * Its book info getters declare IllegalArgumentException, which can reach the caller through
     * this call.
     */
    fun playBook(book: ClientBookInfoInterface)

    /**
     * The path and Long book id overloads skip the interface, and the second one also takes a user
     * token.
     */
    fun playBook(path: String, bookId: Long)
    fun playBook(path: String, bookId: Long, usertoken: String)

}
