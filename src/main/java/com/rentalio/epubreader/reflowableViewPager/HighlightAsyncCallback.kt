/*
 * Callback receiving the highlight JSON array string and the remove-all flag.
 */
package com.rentalio.epubreader.reflowableViewPager

interface HighlightAsyncCallback {
    fun onHighlightDataCreated(allHighlightData: String, isRemoveAllHighlight: Boolean)
}
