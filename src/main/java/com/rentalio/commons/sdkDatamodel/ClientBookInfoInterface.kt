/*
 * Describes a playable book by id, path, ISBN and encryption flag. The id, path and ISBN accessors
 * declare IllegalArgumentException.
 */
package com.rentalio.commons.sdkDatamodel

interface ClientBookInfoInterface {
    @get:Throws(IllegalArgumentException::class)
    val bookID: Long
    @Throws(IllegalArgumentException::class)
    fun getBookPath(): String
    fun isEncrypt(): Boolean
    @Throws(IllegalArgumentException::class)
    fun getBookISBN(): String
}
