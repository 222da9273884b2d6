/*
 * Serializes the bookmarks of the current page into a JSON array string off the main thread, and
 * hands it to the listener in onPostExecute. The bookmark list is looked up by the folio ID of
 * GlobalDataHolder's current page. If no list is found for that folio, the listener receives "[]".
 */
package com.rentalio.epubreader.reflowableViewPager

import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.customui.datamodel.BookMarkVO
import com.rentalio.epubreader.Utility.GlobalDataHolder
import org.json.JSONArray
import org.json.JSONObject

class ReflowBookmarkAsyncTask(listener: OnLoadReflowBookmark) : AsyncTask<Void, Void, String>() {

    private val mListener: OnLoadReflowBookmark = listener

    override fun doInBackground(vararg params: Void?): String {
        val mAllBookmarks = JSONArray()
        try {
            // A null map or a missing folio entry gives a null list, so nothing is added and the
            // empty array is returned.
            val mBookMarkList = SDKManager.getInstance().getmListOfBookMarkByFolio()?.get(GlobalDataHolder.getInstance().getCurrentPageVO()?.folioID) as ArrayList<BookMarkVO>?

            if (mBookMarkList != null) {
                // Each bookmark becomes one object with ten fields, and the array keeps the list's
                // order.
                for (bookMarkVO: BookMarkVO in mBookMarkList) {
                    val mCurrentBookmark = JSONObject()
                    mCurrentBookmark.put("mlocalID", bookMarkVO.localID)
                    mCurrentBookmark.put("mFolioID", bookMarkVO.folioID)
                    mCurrentBookmark.put("mBookmarkUserID", bookMarkVO.bookmarkUserID)
                    mCurrentBookmark.put("mBookmarkTitle", bookMarkVO.bookmarkTitle)
                    mCurrentBookmark.put("mChapterName", bookMarkVO.chaptername)
                    mCurrentBookmark.put("mBookmarkPageID", bookMarkVO.bookmarkPageID)
                    mCurrentBookmark.put("mDateTime", bookMarkVO.dateTime)
                    mCurrentBookmark.put("mUgcID", bookMarkVO.ugcid)
                    mCurrentBookmark.put("mchapterID", bookMarkVO.chapterID)
                    mCurrentBookmark.put("mBookMarkPath", bookMarkVO.bookmarkPath)
                    mAllBookmarks.put(mCurrentBookmark)
                }
            }
        } catch (e: Exception) {
        }
        // Exceptions are swallowed, so the array returned may hold only the bookmarks added before
        // the failure.
        return mAllBookmarks.toString()
    }

    override fun onPostExecute(result: String) {
        super.onPostExecute(result)
        mListener?.onBookmarkDataListCreated(result)
    }
}
