/*
 * Adapts an OkHttpClient to the HttpClient interface. call copies the request's URL, headers,
 * method and optional body into an OkHttp Request, runs it synchronously through
 * FirebasePerfOkHttpClient so network metrics are recorded, and wraps the result in
 * OkHttpResponse.
 */
package com.jalriro.data

import com.jalriro.data.requests.base.HttpClient
import com.jalriro.data.requests.base.HttpRequest
import com.jalriro.data.requests.base.HttpResponse
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class OkHttpClientAdapter(
    private val client: OkHttpClient
) : HttpClient {

    @Throws(IOException::class)
    override fun call(request: HttpRequest): HttpResponse {
        // Build the request
        val requestBuilder = Request.Builder()
        requestBuilder.url(request.url())
        // header replaces any earlier value for the same name, so each header key ends up with a
        // single value.
        request.headers().forEach { requestBuilder.header(it.key, it.value) }

        // Set the method and body
        requestBuilder.method(
            request.method().value(),
            request.body()?.toRequestBody()
        )

        // Call the request and wrap it
        val response = FirebasePerfOkHttpClient.execute(client.newCall(requestBuilder.build()))
        return OkHttpResponse(response)
    }

}
