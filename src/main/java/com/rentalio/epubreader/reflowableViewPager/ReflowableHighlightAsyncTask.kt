/*
 * Builds a JSON array string of highlights off the main thread, from getAllHighlightVO called with
 * the first execute argument. It then passes the array, together with the remove-all flag, to
 * HighlightAsyncCallback on the main thread. Each highlight object copies fields from its
 * highlight VO. It also adds a backgroundColor chosen from the highlight's owner, stored color and
 * importance. The flag is not read here; it is only forwarded.
 */
package com.rentalio.epubreader.reflowableViewPager

import android.content.Context
import android.os.AsyncTask
import com.rentalio.commons.sdkDatamodel.SDKManager
import com.rentalio.epubreader.R
import com.rentalio.commons.utils.HexValidator
import com.rentalio.epubreader.Utility.GlobalDataHolder
import org.json.JSONArray
import org.json.JSONObject

class ReflowableHighlightAsyncTask(
    isRemoveAllHighlight: Boolean,
    context: Context,
    highlightListenr: HighlightAsyncCallback
) : AsyncTask<String, Void, String>() {

    private var mIsRemoveAllHighlight: Boolean = isRemoveAllHighlight
    private val mContext: Context = context
    private val mHighlightListener: HighlightAsyncCallback = highlightListenr

    override fun doInBackground(vararg params: String): String {
        GlobalDataHolder.getInstance().getBookVO()
        GlobalDataHolder.getInstance().getUserVO()
        val allHighlightVos = SDKManager.getInstance().getAllHighlightVO(params[0])
        val allHighlights = JSONArray()
        // A null or empty list from the SDK gives "[]".
        if (allHighlightVos != null && allHighlightVos.size > 0) {
            for (html5HighlightVo in allHighlightVos) {
                // The try is per highlight, so an exception while building one entry drops only
                // that entry and the loop moves on to the next.
                try {
                    val highlight = JSONObject()

                    highlight.put("mUSerShareColl", html5HighlightVo.userShareColl)
                    highlight.put("mNoteData", html5HighlightVo.noteData)
                    highlight.put("mMode", html5HighlightVo.actionTakenStatus)
                    highlight.put("mHighlightedText", html5HighlightVo.highlightedText)
                    highlight.put("mChapterName", html5HighlightVo.chapterName)
                    highlight.put("mColor", html5HighlightVo.color)
                    highlight.put("mCommentVos", html5HighlightVo.commentVos)
                    highlight.put("mCreatedByUserVO", html5HighlightVo.createdByUserVO)
                    highlight.put("mDateTime", html5HighlightVo.dateTime)
                    highlight.put("mFolioID", html5HighlightVo.folioID)
                    highlight.put("mEndWordId", html5HighlightVo.endWordId)
                    highlight.put("mUgcID", html5HighlightVo.ugcid)
                    highlight.put("mIsImportant", html5HighlightVo.isImportant)
                    highlight.put("mIsSharedDataChanged", html5HighlightVo.isSharedDataChanged)


                    //set text color to white.
                    html5HighlightVo.textColor = "#ffffff"
                    highlight.put("mIsSynced", html5HighlightVo.syncStatus)
                    highlight.put("isNoteShared", html5HighlightVo.isNoteShared)


                    // The local ID is written under the plain key "id", unlike the m-prefixed keys
                    // around it.
                    highlight.put("id", html5HighlightVo.localID)
                    highlight.put("mStartWordId", html5HighlightVo.startWordId)
                    highlight.put("mChapterId", html5HighlightVo.chapterId)
                    highlight.put("firstHighlightNote", html5HighlightVo.isFirstHighlightNote)
                    highlight.put("mXPos", html5HighlightVo.x)
                    highlight.put("mYPos", html5HighlightVo.y)
                    val mColorCode: String
                    // Highlights created by another user always use the read-only color from
                    // resources, with "#" prepended. Otherwise a non-empty stored color that
                    // passes HexValidator is used as is; failing that, importance picks "#cd3a3a",
                    // and everything else gets "#F4D631". For example, an own highlight with color
                    // "" and isImportant true gives "#cd3a3a". An own highlight with an invalid
                    // color and isImportant false gives "#F4D631".
                    if (html5HighlightVo.createdByUserVO.userID != GlobalDataHolder.getInstance().getUserVO().userID) {
                        mColorCode = "#" + mContext.resources.getString(R.string.highlight_read_only_color)
                    } else if (html5HighlightVo.color.length != 0 && HexValidator().validate(html5HighlightVo.color)) {
                        mColorCode = html5HighlightVo.color
                    } else if (html5HighlightVo.isImportant) {
                        mColorCode = "#cd3a3a"
                    } else {
                        mColorCode = "#F4D631"
                    }

                    // textColor is read back through getTextColor after being assigned above,
                    // while backgroundColor carries the chosen color rather than the raw mColor.
                    highlight.put("textColor", html5HighlightVo.getTextColor())
                    highlight.put("backgroundColor", mColorCode)
                    allHighlights.put(highlight)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        return allHighlights.toString()
    }

    override fun onPostExecute(allHighlight: String) {
        super.onPostExecute(allHighlight)
        mHighlightListener?.onHighlightDataCreated(allHighlight, mIsRemoveAllHighlight)
    }
}
