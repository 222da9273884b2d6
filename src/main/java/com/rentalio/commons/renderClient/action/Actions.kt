/*
 * Defines small holder classes that carry one request or state change each, together with whatever
 * values that request needs. All of them are nested inside one outer class. Some carry no fields
 * at all, so the class type is the only information. Others hold constructor values in public
 * `var` fields, which any holder of the object can change later. The classes with several
 * constructors fill the values a caller omits with fixed defaults, such as black text or an empty
 * path.
 */
package com.rentalio.commons.renderClient.action

import android.graphics.Point
import android.view.View

import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText

import java.util.ArrayList

/**
 * The nested classes are not `inner`, so code creates them as `Actions.X(...)` without any
 * `Actions` instance, and they share no state.
 */
class Actions {
    class ActionPlayBook(
        val book: ClientBookInfoInterface? = null,
        val bookPath: String = "",
        val bookId: Long = 0,
        val userToken: String = ""
    ) {
        /**
         * Each secondary constructor delegates to the primary one and fills the missing values.
         * For example, `ActionPlayBook(book)` yields `bookPath` "", `bookId` 0 and `userToken` "",
         * while `ActionPlayBook("p", 5L)` yields a null `book`.
         */
        constructor(book: ClientBookInfoInterface) : this(book, "", 0, "")
        constructor(bookPath: String, bookId: Long, userToken: String) : this(null, bookPath, bookId, userToken)
        constructor(bookPath: String, bookId: Long) : this(null, bookPath, bookId, "")
    }

    class ActionSearch{
        var searchText: String
        var searchItemVO: SearchItemVO? = null
        var isFromElasticSearch: Boolean
        var isPrevButtonClicked: Boolean
        var isIndexHighlightRequired: Boolean

        /**
         * `searchItemVO` defaults to null, but the parameters after it have no defaults. A caller
         * can skip it only by naming the later arguments, as in `ActionSearch("a",
         * isFromElasticSearch = true, isPrevButtonClicked = false, isIndexHighlightRequired =
         * true)`.
         */
        constructor(searchText: String, searchItemVO: SearchItemVO? = null, isFromElasticSearch: Boolean, isPrevButtonClicked: Boolean, isIndexHighlightRequired: Boolean) {
            this.searchText = searchText
            this.searchItemVO = searchItemVO
            this.isFromElasticSearch = isFromElasticSearch
            this.isPrevButtonClicked = isPrevButtonClicked
            this.isIndexHighlightRequired = isIndexHighlightRequired
        }

    }
    class ElasticSearchActive(var value: Boolean)

    /**
     * Classes without a body or fields carry no data, so a receiver can act only on which class it
     * got.
     */
    class ActionSequentialSearch


    class ActionFontSettings

    class ActionReaderMode(var mode: String)

    class ActionReaderFontSize(var size: Int)

    class ActionToggleTextSelection(var status: Boolean)

    class ActionSetHighlightActionView(var highlightActionView: HighlightActionView)

    class ActionSetBookmarkView(var bookmarkview: View, var folioid: String)

    class ActionAddTextAnnotationDeleteView(var textView: CustomFloatingActionButton, var folioid: String)



    class ActionHighlightText {
        var textColor: String
        var backgroundColor: String
        var highlightVo: HighlightVO? = null
        /**
         * Only the background is given here: `textColor` becomes "#000000" and `highlightVo` stays
         * null.
         */
        constructor(backgroundColor: String){
            textColor = "#000000"
            this.backgroundColor = backgroundColor
        }

        /**
         * Passing only two strings leaves `highlightVo` null through its default.
         */
        constructor(textColor: String, backgroundColor: String, highlightVo: HighlightVO? = null){
            this.textColor = textColor
            this.backgroundColor = backgroundColor
            this.highlightVo = highlightVo
        }

        /**
         * Here only the highlight object is taken: text stays "#000000" and `backgroundColor` is
         * set empty, so both color fields are always non-null.
         */
        constructor(highlightVo: HighlightVO){
            textColor = "#000000"
            backgroundColor = ""
             this.highlightVo = highlightVo
        }


    }

    class ActionSearchHighlightColor {
        var textColor: String
        var backgroundColor: String

        /**
         * Uses the same defaulting as `ActionHighlightText`, so
         * `ActionSearchHighlightColor("#ff0")` gives black text on "#ff0".
         */
        constructor(backgroundColor: String){
            textColor = "#000000"
            this.backgroundColor = backgroundColor
        }

        constructor(textColor: String, backgroundColor: String){
            this.textColor = textColor
            this.backgroundColor = backgroundColor
        }
    }

    class ActionDeleteHighlight(var highlightObj: HighlightVO)

    class ActionClearAllHighlights

    class ActionClearSearchHighlights

    class ActionSetReaderBackgroundColor(var backgroundColor: String)

    class ActionSetReaderFontColor(var fontColor: String)

    class ActionFontFamily(var font: FONT)

    class ActionTextAlignment(var alignment: TEXT_ALIGNMENT)

    class ActionHideLoader

    class ActionHideDefaultActionButtons





    class ActionResetFontSettings

    class ActionChangeFontStyle(var style: FONT_STYLE)

    class ActionSetReaderLoaderColor(var LoaderColor: Int)

    class ActionSaveNote(var highlightObj: HighlightVO)

    class ActionSetBookmarkData(var bookmarkdata: ArrayList<BookMarkVO>)

    /**
     * All five values are stored exactly as passed, with no checks, so `pageid` may be any `Int`.
     */
    class ActionNavigatePage(var pageid: Int, var baseUrl : String, var anchor : String, var ismobile : Boolean, var pageindex : Boolean)

    class ActionMydataNavigatePage(var highlightObj: HighlightVO)

    class ActionTOBNavigatePage(var tobtObj: BookMarkVO)

    class ActionLoadLastVisitPage(var folioId: String)

    /**
     * Both colors are kept as strings next to the position, exactly as passed.
     */
    class ActionLoadTempElasticSearchWord(var searchText: String, var tmpBackgroundColor: String , var searchHighlightedColor: String, var searchHighlightPosition : Int)

    class ActionDragView(var view: View)

    class ActionDragAnnotationView(var view: View)

    class ActionLoadAsset(var type: AssetType, var folioId: String)

    class ActionLoadAssetForReview(var type : AssetTypeForReview , var folioId: String)

    class ActionStickynoteTouchpointValid{
        var point: Point
        var highlightobj : HighlightVO? = null

        /**
         * This is the only constructor, so `highlightobj` always starts as null and must be set
         * through its field afterwards.
         */
        constructor(point: Point){
            this.point = point
        }


    }

    class PenMarkerActivate

    class DeActivatePenMarker

    class onPenColorSelected(var selectedPenColor : String)

    class PenSizeChanged(var selectedPenSize : Int)

    class onNextClickElasticSearch

    class onPreviousClickElasticSearch

    class HightLightAtPosition(var position: Int)

    class onClearAllElasticSearchData

    class PageSwipe(var on : Boolean)

    class StickyNoteActivate(var on : Boolean)

    class StickyNoteCancelClick

    class TextAnnotationActivate(var on : Boolean)

    class HighlightActivate(var on : Boolean)

    class HandleSettingPanelSeekBarSize(var fontSize : Int)

    class SettingPanelScrollSwitchActivate(var on : Boolean)

    /**
     * Both the switch state and a background color travel together, so a receiver gets the color
     * even when `on` is false.
     */
    class SettingPanelSepiaModeActivate(var on : Boolean, var backgroundColor : String)

    class SettingTextAlignClicked(var alignValue : String)

    class SettingPanelNightSwitchActivate(var on : Boolean, var backgroundColor : String)

    class PageModeType(var pageMode : String)

    /**
     * These hold a reference to the `ScalableEditText` view itself, not to any values read from
     * it.
     */
    class ActionSaveTextAnnotation(var annotationVO: ScalableEditText)

    /**
     * `isFromDoneButton` travels with the view so a receiver can tell which of two callers asked
     * for the removal.
     */
    class ActionRemoveTextAnnotation (var annotationView: ScalableEditText, var isFromDoneButton : Boolean)

    class SetFontFamily(var fontName : String)

    class setCurrentItem(var currentItem : Int)

}
