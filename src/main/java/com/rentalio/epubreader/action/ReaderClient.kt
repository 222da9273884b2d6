/*
 * Turns reader requests into action objects from Actions and sends them on a private RxBus that
 * each ReaderClient instance creates for itself; whatever subscribes to that bus carries out the
 * work. Every method first checks hasObservers() and otherwise does nothing. A call made before a
 * subscriber is attached is therefore dropped, not queued, so the reader side must subscribe
 * before calls such as playBook. The methods return Unit and get no reply through this class. Only
 * playBook(ClientBookInfoInterface) does work beyond sending, by logging a book-open analytics
 * event first.
 */
package com.rentalio.epubreader.action

import android.content.Context
import android.graphics.Point
import android.view.View

import com.rentalio.Analytics.AnalyticsManager
import com.rentalio.Analytics.EventName
import com.rentalio.commons.renderClient.action.Actions
import com.rentalio.commons.renderClient.action.Actions.*
import com.rentalio.commons.renderClient.action.FONT
import com.rentalio.commons.renderClient.action.FONT_STYLE
import com.rentalio.commons.renderClient.action.TEXT_ALIGNMENT
import com.rentalio.commons.renderClient.bus.AssetType
import com.rentalio.commons.renderClient.bus.AssetTypeForReview
import com.rentalio.commons.renderClient.bus.RxBus
import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface
import com.rentalio.commons.utils.Utils
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.customui.datamodel.HighlightVO
import com.rentalio.customui.datamodel.SearchItemVO
import com.rentalio.customui.popup.HighlightActionView
import com.rentalio.customui.textAnnotation.CustomFloatingActionButton
import com.rentalio.customui.views.ScalableEditText

import org.json.JSONException
import org.json.JSONObject

/**
 * Client that helps to interact with the Reader. Every action is sent on the bus only when the bus has observers.
 * 
 */
class ReaderClient(private val mContext: Context) {

    /**
     * Built once at construction and shared by every method below; each send depends on this bus
     * having at least one subscriber at the moment of the call.
     */
    private val rxBus: RxBus = RxBus.create()

    /**
     * Function to start playing a book.
     *
     * @param path :- filePath of the epub
     * @param bookId :- id of the book
     * @param usertoken :- token of the current user
     *
     */
    fun playBook(path: String, bookId: Long, usertoken: String) {
        // Without a subscriber the request is discarded silently; nothing is stored to replay
        // later.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionPlayBook(path, bookId, usertoken))
        }
    }

    /**
     * Function to start playing a book.
     *
     * @param path :- filePath of the epub
     * @param bookId :- id of the book
     *
     */
    fun playBook(path: String, bookId: Long) {
        // Same as the overload above but builds ActionPlayBook without a user token.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionPlayBook(path, bookId))
        }
    }

    /**
     * Unlike the other playBook overloads, this one records an analytics event before sending the
     * action.
     */
    fun playBook(book: ClientBookInfoInterface) {
        // Captured at call time through Utils.getDateTime, so the logged time is when the open was
        // requested, not when any subscriber handles it.
        val BookOpenTimeStamp = Utils.getDateTime()
        val obj = JSONObject()
        // A JSONException is printed and then ignored, so obj may be sent partly filled; tracking
        // still proceeds.
        try {
            obj.put("bookOpenTimestamp", BookOpenTimeStamp)
            // Stored as the string "0", not a number.
            obj.put("SuspendData", "0")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Runs before the observer check, so the BOOKOPEN event is logged even when no subscriber
        // exists and the book is never opened; arguments are event name, book id as text, an empty
        // string and the JSON payload.
        AnalyticsManager.getInstance(mContext)
            .TrackEvent(EventName.BOOKOPEN.toString(), book.bookID.toString(), "", obj.toString())
        if (rxBus.hasObservers()) {
            rxBus.send(ActionPlayBook(book))
        }
    }

    /**
     * Apply search on a searchQuery
     *
     * @param searchQuery :-  keyword to be searched on screen
     *
     */
    fun highlightSearchText(searchQuery: String, searchItemVO: SearchItemVO? = null, isFromElasticSearch : Boolean, isPrevButtonClicked : Boolean, isIndexHighlightRequired : Boolean) {
        // searchItemVO defaults to null but comes before required parameters, so a caller who
        // omits it must pass the later arguments by name.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionSearch(searchQuery,searchItemVO,isFromElasticSearch, isPrevButtonClicked , isIndexHighlightRequired))
        }
    }

    /**
     * Sends the flag to the bus rather than returning one.
     */
    fun isElasticSearchActive(value : Boolean){
        if(rxBus.hasObservers()){
            rxBus.send(ElasticSearchActive(value))
        }
    }

    /**
     * Carries no data; the subscriber decides what sequential highlight to draw.
     */
    fun drawSequesntialSearchHighlight(){
        if(rxBus.hasObservers()){
            rxBus.send(ActionSequentialSearch())
        }
    }

    /**
     * Open default font settings popup
     *
     */
    protected fun openDefaultFontSettingsPopup() {

        if (rxBus.hasObservers()) {
            rxBus.send(ActionFontSettings())
        }
    }

    /**
     * Change current reader mode
     *
     * @param mode :- changed reader mode
     *
     */
    protected fun changeReaderMode(mode: String) {

        if (rxBus.hasObservers()) {
            rxBus.send(ActionReaderMode(mode))
        }
    }

    /**
     * Change the font size used by the reader
     * @param size :- changed font size
     *
     */
    protected fun changeReaderFontSize(size: Int) {
        // The size is forwarded as given, with no range check here.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionReaderFontSize(size))
        }
    }

    /**
     * Enable text selection popup
     *
     */
    protected fun enableTextSelectionPopup() {
        // This and disableTextSelectionPopup send the same action type, differing only in the true
        // or false flag.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionToggleTextSelection(true))
        }
    }

    /**
     * Disable/hide text selection popup
     *
     */
    protected fun disableTextSelectionPopup() {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionToggleTextSelection(false))
        }
    }

    /**
     * Set custom highlight action view
     * @param highlightActionView :- custom highlightActionView
     *
     */
    fun setHighlightActionView(highlightActionView: HighlightActionView) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionSetHighlightActionView(highlightActionView))
        }
    }

    fun setBookmarkView(bookmarkview: View, folioid: String) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionSetBookmarkView(bookmarkview, folioid))
        }
    }

    fun addTextAnnotationDeleteView(textView: CustomFloatingActionButton, folioId: String) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionAddTextAnnotationDeleteView(textView, folioId))
        }
    }

    /**
     * Apply Highlight using colors
     * @param textColor :- font color in hex
     * @param backgroundColor :- highlight background color in hex
     *
     */
    fun highlightText(textColor: String, backgroundColor: String) {
        // Both colors are forwarded as strings, unvalidated here; any hex parsing happens in the
        // subscriber.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionHighlightText(textColor, backgroundColor))
        }
    }

    /**
     * Apply Highlight using colors
     * @param backgroundColor :- highlight background color in hex
     *
     */
    fun highlightText(backgroundColor: String) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionHighlightText(backgroundColor))
        }
    }

    /**
     * Apply Highlight using a highlight object
     * @param highlightObj :- highlight to be applied
     *
     */
    fun highlightText(highlightObj: HighlightVO) {
        // Sends the whole HighlightVO, so the subscriber can use its stored data rather than only
        // colors.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionHighlightText(highlightObj))
        }
    }


    /**
     * Set color used when any search keyword is highlighted
     * @param textColor :- font color in hex
     * @param backgroundColor :- highlight background color in hex
     *
     */
    protected fun setSearchHighlightColor(textColor: String, backgroundColor: String) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionSearchHighlightColor(textColor, backgroundColor))
        }
    }


    /**
     * Set color used when any search keyword is highlighted
     * @param backgroundColor :- highlight background color in hex
     *
     */
    protected fun setSearchHighlightColor(backgroundColor: String) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionSearchHighlightColor(backgroundColor))
        }
    }

    /**
     * Delete the given highlight
     *
     */
    fun deleteHighlight(highlightObj: HighlightVO) {
        // The subscriber receives the same HighlightVO instance passed in.
        if (rxBus.hasObservers()) {
            rxBus.send(ActionDeleteHighlight(highlightObj))
        }
    }

    protected fun clearAllHighlights() {
        if (rxBus.hasObservers()) {
            // A separate action from ActionClearSearchHighlights below, so clearing user
            // highlights and clearing search matches stay independent.
            rxBus.send(ActionClearAllHighlights())
        }
    }


    /**
     * Clear all search highlights
     *
     */
    protected fun clearSearchHighlight() {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionClearSearchHighlights())
        }
    }

    /**
     * Change reader background color
     * @param color :- background color in hex
     *
     */
    protected fun setReaderBackgroundColor(color: String) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionSetReaderBackgroundColor(color))
        }
    }

    /**
     * Change font color in reader
     *
     * @param color :- new font color in hex
     *
     */
    protected fun setReaderFontColor(color: String) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionSetReaderFontColor(color))
        }
    }

    /**
     * Change font in reader
     * @param font :- new font for epub
     *
     */
    protected fun setReaderFontFamily(font: FONT) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionFontFamily(font))
        }
    }

    protected fun setReaderTextAlignment(alignment: TEXT_ALIGNMENT) {
        if (rxBus.hasObservers()) {
            // Takes the TEXT_ALIGNMENT type, whereas onTextAlignClicked further down sends a plain
            // string in a different action.
            rxBus.send(ActionTextAlignment(alignment))
        }
    }

    fun hideDefaultLoader() {
        if (rxBus.hasObservers()) {
            // No arguments; which loader gets hidden is up to the subscriber.
            rxBus.send(ActionHideLoader())
        }
    }

    fun hideDefaultActionButtons() {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionHideDefaultActionButtons())
        }
    }

    protected fun resetFontSettings() {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionResetFontSettings())
        }
    }

    protected fun setFontStyle(style: FONT_STYLE) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionChangeFontStyle(style))
        }
    }

    fun setDefaultLoaderColor(color: Int) {
        if (rxBus.hasObservers()) {
            // The color here is an Int, unlike the hex strings the other color setters take.
            rxBus.send(ActionSetReaderLoaderColor(color))
        }
    }

    fun drawNote(highlightObj: HighlightVO) {
        if (rxBus.hasObservers()) {
            // Named drawNote but sends ActionSaveNote built from the highlight.
            rxBus.send(ActionSaveNote(highlightObj))
        }
    }

    fun drawTextAnnotation(annotationText: ScalableEditText) {
        if (rxBus.hasObservers()) {
            // Passes the ScalableEditText view itself to the subscriber.
            rxBus.send(ActionSaveTextAnnotation(annotationText))
        }
    }

    fun removeTextAnnotation(vo: ScalableEditText, isFromDoneButton: Boolean) {
        // Both branches send the same action and differ only in the boolean, so the result matches
        // forwarding isFromDoneButton directly.
        if (isFromDoneButton) {
            if (rxBus.hasObservers()) {
                rxBus.send(ActionRemoveTextAnnotation(vo, true))
            }
        } else {
            if (rxBus.hasObservers()) {
                rxBus.send(ActionRemoveTextAnnotation(vo, false))
            }
        }
    }

    fun setBookmarkData(bookmarkVos: ArrayList<BookMarkVO>) {
        if (rxBus.hasObservers()) {
            // The subscriber receives the same list object passed in by the caller.
            rxBus.send(ActionSetBookmarkData(bookmarkVos))
        }
    }

    fun navigatePage(pageid: Int, baseUrl: String, anchor: String, ismobile: Boolean, pagehistory: Boolean) {
        if (rxBus.hasObservers()) {
            // All five values go into one ActionNavigatePage; this class does not check that
            // pageid, baseUrl and anchor agree.
            rxBus.send(ActionNavigatePage(pageid, baseUrl, anchor, ismobile, pagehistory))
        }
    }

    fun mydataNavigatePage(vo: HighlightVO) {
        if (rxBus.hasObservers()) {
            // Navigates from a saved highlight, while tobNavigatePage below navigates from a
            // bookmark; each uses its own action type.
            rxBus.send(ActionMydataNavigatePage(vo))
        }
    }

    fun tobNavigatePage(vo: BookMarkVO) {
        if (rxBus.hasObservers()) {
            rxBus.send(ActionTOBNavigatePage(vo))
        }
    }

    fun loadLastPage(folioid: String) {
        if (rxBus.hasObservers()) {
            // Only the folio id is sent; the subscriber looks up which page was last visited.
            rxBus.send(ActionLoadLastVisitPage(folioid))
        }
    }

    fun highlightTempElasticSearch(searchWord: String, tmpBackgroundColor: String, searchHighlightedColor: String,searchHighlightPosition : Int) {
        if (rxBus.hasObservers()) {
            // Carries the word, two colors and the position of the match to highlight.
            rxBus.send(ActionLoadTempElasticSearchWord(searchWord, tmpBackgroundColor, searchHighlightedColor, searchHighlightPosition))
        }
    }

    fun dragView(view: View){
        if(rxBus.hasObservers()) {
            // This and dragAnnotationView send different action types for the same kind of View
            // argument, letting the subscriber tell a general drag from an annotation drag.
            rxBus.send(ActionDragView(view))
        }
    }

    fun dragAnnotationView(view: View){
        if(rxBus.hasObservers()){
            rxBus.send(ActionDragAnnotationView(view))
        }
    }

    fun loadAsset(type: AssetType, folioId : String){
        if(rxBus.hasObservers()){
            // loadAssetForReview below takes AssetTypeForReview and sends its own action, so the
            // two asset paths never share a handler.
            rxBus.send(ActionLoadAsset(type,folioId))
        }
    }

    fun loadAssetForReview(type: AssetTypeForReview, folioId : String){
        if(rxBus.hasObservers()){
            rxBus.send(ActionLoadAssetForReview(type,folioId))
        }
    }

    fun isTouchPointValid(point : Point){
        if(rxBus.hasObservers()){
            // Despite the name, returns nothing; the point is sent for the subscriber to judge.
            rxBus.send(ActionStickynoteTouchpointValid(point))
        }
    }

    fun penMarkerActive(){
        if(rxBus.hasObservers()){
            // Paired with deActivatePenMarker, which sends a separate action type rather than a
            // flag.
            rxBus.send(PenMarkerActivate())
        }
    }

    fun deActivatePenMarker(){
        if(rxBus.hasObservers()){
            rxBus.send(DeActivatePenMarker())
        }
    }

    fun setSelectedPenColor(selectedPenColor : String){
        if(rxBus.hasObservers()){
            // Color forwarded as a string, unparsed here.
            rxBus.send(onPenColorSelected(selectedPenColor))
        }
    }

    fun onNextClickElasticSearch(){
        if(rxBus.hasObservers()){
            // Qualified with Actions because this method has the same name; an unqualified call
            // would resolve to the member function and recurse.
            rxBus.send(Actions.onNextClickElasticSearch())
        }
    }

    fun onPreviousClickElasticSearch(){
        if(rxBus.hasObservers()){
            // Qualified for the same reason as onNextClickElasticSearch above.
            rxBus.send(Actions.onPreviousClickElasticSearch())
        }
    }

    fun highlightAtPosition(position : Int){
        if(rxBus.hasObservers()){
            // Position forwarded with no bounds check here.
            rxBus.send(HightLightAtPosition(position))
        }
    }

    fun clearAllElasticSearchData(){
        if(rxBus.hasObservers()) {
            // Needs no Actions qualifier because the method name differs from the action class.
            rxBus.send(onClearAllElasticSearchData())
        }
    }

    fun pageSwipeOn(on : Boolean){
        if(rxBus.hasObservers()){
            // The same action carries both enabling and disabling through the flag.
            rxBus.send(PageSwipe(on))
        }
    }

    fun setSelectedPenSize(selectedPenSize : Int){
        if(rxBus.hasObservers()){
            // Size forwarded as an Int with no range check here.
            rxBus.send(PenSizeChanged(selectedPenSize))
        }
    }

    fun isStcikynoteActivate(on : Boolean){
        if(rxBus.hasObservers()){
            // The flag turns sticky-note mode on or off at the subscriber; it is not read back.
            rxBus.send(StickyNoteActivate(on))
        }
    }

    fun onStickyNoteCancelClick(){
        if(rxBus.hasObservers()){
            rxBus.send(StickyNoteCancelClick())
        }
    }

    fun isTextAnnotationActivate(on : Boolean){
        if(rxBus.hasObservers()){
            // Like the sticky-note and highlight toggles, the mode state is held by the
            // subscriber, not by this client.
            rxBus.send(TextAnnotationActivate(on))
        }
    }

    fun isHighlightActivate(on : Boolean){
        if(rxBus.hasObservers()){
            rxBus.send(HighlightActivate(on))
        }
    }

    fun isSettingPanelActive(fontSize: Int){
        if(rxBus.hasObservers()){
            // The argument is a font size for the settings panel seek bar, not an active flag.
            rxBus.send(HandleSettingPanelSeekBarSize(fontSize))
        }
    }

    fun isSettingPanelScrollSwitchActive(on : Boolean){
        if(rxBus.hasObservers()){
            rxBus.send(SettingPanelScrollSwitchActivate(on))
        }
    }

    fun isSettingPanelNightSwitchActive(on : Boolean, nightModeColor : String){
        if(rxBus.hasObservers()){
            // The color string travels with the flag so the subscriber can apply it when night
            // mode turns on.
            rxBus.send(SettingPanelNightSwitchActivate(on, nightModeColor))
        }
    }

    fun onSepiaModeActivate(on : Boolean, sepiaModeColor : String){
        if(rxBus.hasObservers()){
            // Mirrors the night switch above, with its own action type and color string.
            rxBus.send(SettingPanelSepiaModeActivate(on, sepiaModeColor))
        }
    }

    fun onTextAlignClicked(v : String){
        if(rxBus.hasObservers()){
            rxBus.send(SettingTextAlignClicked(v))
        }
    }

    fun isDoubleModeEnabled(mode : String){
        if(rxBus.hasObservers()){
            // The mode string is sent as a PageModeType; nothing here limits it to particular
            // values.
            rxBus.send(PageModeType(mode))
        }
    }

    fun setFontFamily(fontFamilyName : String){
        if(rxBus.hasObservers()){
            // Sends a font family by name, separate from setReaderFontFamily, which takes the FONT
            // type.
            rxBus.send(SetFontFamily(fontFamilyName))
        }
    }

    fun setCurrentItem(currentItem : Int){
        if(rxBus.hasObservers()){
            // Qualified with Actions because the method and the action share the name
            // setCurrentItem.
            rxBus.send(Actions.setCurrentItem(currentItem))
        }
    }
}
