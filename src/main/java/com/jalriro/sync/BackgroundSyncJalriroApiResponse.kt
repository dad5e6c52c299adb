/*
 * Sends one JSON request for a sync entry through NetworkClient and wraps a successful reply
 * together with its entry id. Any status outside 200–299 throws
 * BackgroundSyncJalriroApiUnsuccessfulException carrying the body instead.
 */
package com.jalriro.sync

import com.jalriro.jsenv.NetworkClient
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

data class BackgroundSyncJalriroApiResponse(
    val entryId: Long,
    val statusCode: Int,
    val statusText: String,
    val responseText: String)
{
    /**
     * Parses responseText again on each call and throws JSONException if the body is not a JSON
     * object.
     */
    fun asJSONObject(): JSONObject {
        return JSONObject(responseText)
    }

    companion object {
        private val JSON = "application/json".toMediaType()

        fun sendRequest(entryId: Long, networkClient: NetworkClient, uri: String, headers: Map<String, String>, method: BackgroundSyncMethod, jsonBodyStr: String): BackgroundSyncJalriroApiResponse {
                // The HTTP method is the enum constant's name, and the JSON string is always
                // attached as the body.
                val request = Request.Builder()
                    .url(uri)
                    .headers(headers.toHeaders())
                    .method(method.name, jsonBodyStr.toRequestBody(JSON))
                    .build()
                val response = networkClient.newCall(request)
                val statusCode = response.code()
                if (!(statusCode >= 200 && statusCode < 300)){
                    throw(BackgroundSyncJalriroApiUnsuccessfulException(entryId, uri, statusCode, response.readAsUtf8()))
                }
                val statusText = response.message()
                val responseText = response.readAsUtf8()
                return BackgroundSyncJalriroApiResponse(entryId, statusCode, statusText, responseText)
        }
    }
}
