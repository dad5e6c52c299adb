package com.jalriro.data

import com.jalriro.data.requests.base.HttpResponse
import okhttp3.Response

/**
 * Keeps the status of an OkHttp response. The body is not needed, so the response is closed at
 * once and its connection goes back to the pool.
 */
class OkHttpResponse(response: Response) : HttpResponse {
    private val code = response.code
    private val message = response.message
    private val successful = response.isSuccessful

    init {
        response.close()
    }

    override fun code(): Int = code
    override fun message(): String = message
    override fun isSuccessful(): Boolean = successful
}
