/*
 * Converts a photo markup request, made of a request id and an Export or Revert type, to and from
 * a JSONObject. The companion object is the JsonCodec, so callers encode and decode through
 * PhotoMarkupRequest itself.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonCodec
import org.json.JSONObject

data class PhotoMarkupRequest(
    val requestId: String,
    val type: Type
) {
    enum class Type {
        Export, Revert
    }

    companion object : JsonCodec<PhotoMarkupRequest> {
        override fun encode(
            content: PhotoMarkupRequest
        ): Any {
            return JSONObject().apply {
                put("requestId", content.requestId)
                // The enum is written as a lowercase string, for example Type.Revert becomes
                // "revert", and decode matches on those exact strings.
                put("type", when (content.type) {
                    Type.Export -> "export"
                    Type.Revert -> "revert"
                })
            }
        }

        override fun decode(
            json: Any?
        ): PhotoMarkupRequest {
            // The cast throws if json is null or is not a JSONObject, before any field is read.
            json as JSONObject
            val requestId = json.getString("requestId")
            val type = json.getString("type")
            // An unknown type string, such as "Export" with a capital letter, throws
            // IllegalArgumentException.
            return when (type) {
                "export" -> PhotoMarkupRequest(requestId, Type.Export)
                "revert" -> PhotoMarkupRequest(requestId, Type.Revert)
                else -> throw IllegalArgumentException("Unknown request: $json")
            }
        }
    }
}
