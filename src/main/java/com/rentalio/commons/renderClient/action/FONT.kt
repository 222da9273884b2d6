/*
 * Pairs each reader font choice with a lowercase name, held in font.
 */
package com.rentalio.commons.renderClient.action

enum class FONT(val font: String) {
    ANDADA("andada"),
    LATO("lato"),
    LORA("lora"),
    RALEWAY("raleway")
}
