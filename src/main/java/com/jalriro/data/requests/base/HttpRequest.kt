package com.jalriro.data.requests.base

import java.io.IOException

interface HttpRequest {
    fun method(): HttpMethod
    fun url(): String
    fun headers(): Map<String, String>
    /**
     * Null means no body, and producing the body may throw.
     */
    @Throws(IOException::class)
    fun body(): ByteArray?
}
