/*
 * Exposes methods that script in an Android WebView can call once an instance is registered
 * through addJavascriptInterface, and only methods annotated @JavascriptInterface are reachable
 * from script. The layout queries return fixed zeros, the reading direction comes from the
 * SDKManager singleton, and pageCount logs its arguments. The class holds no state, so calls may
 * arrive in any order.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.util.Log
import android.webkit.JavascriptInterface

import com.rentalio.commons.sdkDatamodel.SDKManager

class ReflowablePageFragmentJSCallback{

    @JavascriptInterface
    fun textHighlighted(text: String) {
    }


    @JavascriptInterface
    fun spanElement(span: Int) {

    }

    @JavascriptInterface
    fun onBookMarkPageData(data: String) {
    }

    @JavascriptInterface
    fun getTopDistraction(): Int {
        return 0
    }

    @JavascriptInterface
    fun heightToMoved(distance: Int, clientwidth: Int) {
    }

    @JavascriptInterface
    fun getDirection(): String {
        // Bridge calls run on a WebView background thread rather than the main thread, so this
        // SDKManager read happens off the main thread; the string goes back to script unchanged.
        return SDKManager.getInstance().reflowableEpubDirection
    }

    @JavascriptInterface
    fun isBookMarkInScroll(isBookMark: Boolean, localID: Long) {

    }

    @JavascriptInterface
    fun setHorizontalPageCount(horizontalPageCount: Int) {

    }

    @JavascriptInterface
    fun drawBookmarkAtCurrentPosition(isAvailable: Boolean, path: String) {
    }

    @JavascriptInterface
    fun getTopOffSet(offSet: Int) {
    }

    @JavascriptInterface
    fun lastVisitedPageData(data: String) {
    }

    @JavascriptInterface
    fun highlightDrawCompleted() {

    }

    @JavascriptInterface
    fun spanElementString(s: String) {
    }


    @JavascriptInterface
    fun selectionRect(text: String, left: Float, top: Float, right: Float, bottom: Float,width:Float,height:Float) {
    }

    @JavascriptInterface
    fun getBottomDistraction(): Int {
        return 0
    }

    @JavascriptInterface
    fun highlightTaped(text: String, startID: String, endID: String,x: Int, y: Int) {
    }
    @JavascriptInterface
    fun noteTaped(startId: String, endId: String) {
    }

    @JavascriptInterface
    fun onLinkClick(value: Boolean, url: String) {
    }

    @JavascriptInterface
    fun requiredHeight(height:Int, page:Int,pageCeil:Int,pageRound:String) {
    }

    @JavascriptInterface
    fun pageCount(absPos:Int,clientWidth:Int,pageIndex:Int,deviceWidth:Int,leftmargin:Int ) {
        // Joins the five values with colons under the tag "Position: ", for example absPos 1200,
        // clientWidth 400, pageIndex 3, deviceWidth 1080 and leftmargin 16 log as
        // 1200:400:3:1080:16.
        Log.i("Position: ",absPos.toString()+":"+clientWidth+":"+pageIndex+":"+deviceWidth+":"+leftmargin)

    }

    @JavascriptInterface
    fun selectionRange(rangeObj:String) {
    }

    @JavascriptInterface
    fun selectionRangeForNote(rangeObj:String,highlightedText:String) {
    }
}
