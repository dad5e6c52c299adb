/*
 * Models the three outcomes of a photo markup request and converts them to and from a JSONObject
 * through the companion JsonCodec. Every variant writes its requestId under the same key. On
 * decode, the "type" string chooses which variant to build and which extra fields are read.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonCodec
import org.json.JSONObject

sealed class PhotoMarkupResponse {
    /**
     * A successful export carries the resulting uri and the markup state as a JSONObject.
     */
    data class ExportSuccess(
        val requestId: String,
        val uri: String,
        val markupState: JSONObject
    ) : PhotoMarkupResponse()
    data class ExportFailure(
        val requestId: String,
        val reason: String
    ) : PhotoMarkupResponse()

    data class Reverted(
        val requestId: String
    ) : PhotoMarkupResponse()

    companion object : JsonCodec<PhotoMarkupResponse> {
        override fun encode(
            content: PhotoMarkupResponse
        ): Any {
            return JSONObject().also {
                when (content) {
                    is ExportSuccess -> {
                        it.put("type", "exportSuccess")
                        it.put("uri", content.uri)
                        it.put("requestId", content.requestId)
                        // markupState is stored as a nested object rather than a string, so decode
                        // reads it back with getJSONObject.
                        it.put("markupState", content.markupState)
                    }
                    is ExportFailure -> {
                        it.put("type", "exportFailure")
                        it.put("reason", content.reason)
                        it.put("requestId", content.requestId)
                    }
                    is Reverted -> {
                        it.put("type", "reverted")
                        it.put("requestId", content.requestId)
                    }
                }
            }
        }

        override fun decode(
            json: Any?
        ): PhotoMarkupResponse {
            json as JSONObject
            // requestId is read before type is checked, so an input that lacks requestId fails
            // even when its type is unknown.
            val requestId = json.getString("requestId")
            val type = json.getString("type")
            // The type strings must match the camelCase literals written by encode, and any other
            // value throws IllegalArgumentException.
            return when (type) {
                "exportSuccess" -> {
                    val uri = json.getString("uri")
                    val markupState = json.getJSONObject("markupState")
                    ExportSuccess(requestId, uri, markupState)
                }
                "exportFailure" -> ExportFailure(requestId, json.getString("reason"))
                "reverted" -> Reverted(requestId)
                else -> throw IllegalArgumentException("Unknown response: $json")
            }
        }
    }
}
