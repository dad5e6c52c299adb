package com.jalriro.data.requests.base

import java.io.IOException

interface HttpClient {
    @Throws(IOException::class)
    fun call(request: HttpRequest): HttpResponse
}
