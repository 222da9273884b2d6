package com.rentalio.commons.sdkDatamodel

interface ClientBookInfoInterface {
    @Throws(IllegalArgumentException::class)
    fun getBookID(): Long
    @Throws(IllegalArgumentException::class)
    fun getBookPath(): String
    fun isEncrypt(): Boolean
    @Throws(IllegalArgumentException::class)
    fun getBookISBN(): String
}
