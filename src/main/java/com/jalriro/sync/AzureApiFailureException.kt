package com.jalriro.sync

import com.jalriro.jsenv.NetworkClient
import okhttp3.HttpUrl

/**
 * Thrown when a request to the Azure REST API failed. The "sig" query
 * parameter is redacted from the URL in the message.
 *
 * @param url The URL where the request was sent.
 * @param response The response whose code, message and content go into the message.
 */
class AzureApiFailureException(url: HttpUrl, response: NetworkClient.NetworkResponse) : Exception(
    "Request to ${url.newBuilder().setQueryParameter("sig", "redacted").build()} got HTTP ${response.code()} ${response.message()} with content:\n${response.readAsUtf8()}"
)
