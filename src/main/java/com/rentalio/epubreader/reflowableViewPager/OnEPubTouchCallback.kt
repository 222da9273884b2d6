/*
 * Single-method callback for a confirmed tap; it takes no arguments.
 */
package com.rentalio.epubreader.reflowableViewPager

interface OnEPubTouchCallback {
    fun onTapConfirm()
}
