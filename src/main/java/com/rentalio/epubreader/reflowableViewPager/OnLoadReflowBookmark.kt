/*
 * Receives the bookmark JSON array string built by ReflowBookmarkAsyncTask.
 */
package com.rentalio.epubreader.reflowableViewPager

interface OnLoadReflowBookmark {
    fun onBookmarkDataListCreated(bookmarkList: String)
}
