package com.jalriro.data.requests.base

import java.io.IOException
import java.util.LinkedHashMap

abstract class RequestBase : HttpRequest {
    /**
     * LinkedHashMap keeps headers in the order they are inserted.
     */
    override fun headers(): MutableMap<String, String> = LinkedHashMap()
    @Throws(IOException::class)
    override fun body(): ByteArray? = null
}
