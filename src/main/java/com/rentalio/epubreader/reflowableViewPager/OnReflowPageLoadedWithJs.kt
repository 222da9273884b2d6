/*
 * Receives the absolute file path, or an empty string, from ReflowBookOpenAsyncTask.
 */
package com.rentalio.epubreader.reflowableViewPager

interface OnReflowPageLoadedWithJs {
    fun onPageLoadedWithJS(pagePath: String)
}
