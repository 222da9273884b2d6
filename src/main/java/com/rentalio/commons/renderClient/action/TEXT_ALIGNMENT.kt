/*
 * Pairs each text alignment choice with a string key held in alignment.
 */
package com.rentalio.commons.renderClient.action

enum class TEXT_ALIGNMENT(val alignment: String) {
    LEFT("leftAlign"),
    RIGHT("rightAlign"),
    CENTER("centerAlign")
}
