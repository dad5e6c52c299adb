/*
 * Encodes and decodes crop-image replies as JSONObjects, using the "type" string to pick one of
 * four sealed subclasses. Every variant carries a requestId; cropSuccess adds a uri and
 * cropFailure a reason. decode reads back the same keys that encode writes.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonCodec
import org.json.JSONObject

sealed class CroppableImageResponse {
    data class CropSuccess(val requestId: String, val uri: String) : CroppableImageResponse()
    data class ResetDone(val requestId: String) : CroppableImageResponse()
    data class RotateDone(val requestId: String) : CroppableImageResponse()
    data class CropFailure(val requestId: String, val reason: String) : CroppableImageResponse()

    companion object : JsonCodec<CroppableImageResponse> {
        override fun encode(content: CroppableImageResponse): Any {
            return JSONObject().apply {
                // This when covers every sealed subclass, so a new subclass won't compile until it
                // gets a branch here; decode also needs a matching case.
                when (content) {
                    is RotateDone -> {
                        put("type", "rotateDone")
                        put("requestId", content.requestId)
                    }

                    is ResetDone -> {
                        put("type", "resetDone")
                        put("requestId", content.requestId)
                    }

                    is CropSuccess -> {
                        put("type", "cropSuccess")
                        put("uri", content.uri)
                        put("requestId", content.requestId)
                    }

                    is CropFailure -> {
                        put("type", "cropFailure")
                        put("reason", content.reason)
                        put("requestId", content.requestId)
                    }
                }
            }
        }

        override fun decode(json: Any?): CroppableImageResponse {
            // Input that is not a JSONObject throws ClassCastException here.
            val json = json as JSONObject
            // requestId is read before type, so a message without it throws JSONException even
            // when its type is unknown; {"type":"cropSuccess","uri":"u","requestId":"r"} decodes
            // to CropSuccess("r","u").
            val requestId = json.getString("requestId")
            return when (json.getString("type")) {
                "rotateDone" -> RotateDone(requestId)
                "resetDone" -> ResetDone(requestId)
                "cropSuccess" -> CropSuccess(requestId, json.getString("uri"))
                "cropFailure" -> CropFailure(requestId, json.getString("reason"))
                else -> throw Exception("Invalid response type")
            }
        }
    }
}
