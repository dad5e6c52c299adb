/*
 * Describes one request to the croppable image primitive: an id and one of three kinds. The
 * companion maps it to and from a JSON object with a requestId string and a lowercase type name.
 * That lets it serve as the element codec for the requests list.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.JsonCodec
import org.json.JSONObject

data class CroppableImageRequest(
    val requestId: String,
    val type: Type,
) {
    enum class Type {
        Crop,
        Reset,
        Rotate
    }

    companion object : JsonCodec<CroppableImageRequest> {
        override fun encode(content: CroppableImageRequest): Any = JSONObject().apply {
            put("requestId", content.requestId)
            put("type", when (content.type) {
                CroppableImageRequest.Type.Crop -> "crop"
                CroppableImageRequest.Type.Reset -> "reset"
                CroppableImageRequest.Type.Rotate -> "rotate"
            })
        }

        /**
         * Throws if json is not a JSONObject or a key is missing. It also throws on any type name
         * other than the three lowercase ones.
         */
        override fun decode(json: Any?): CroppableImageRequest {
            val obj = json as JSONObject
            return CroppableImageRequest(
                requestId = obj.getString("requestId"),
                type = when (obj.getString("type")) {
                    "crop" -> CroppableImageRequest.Type.Crop
                    "reset" -> CroppableImageRequest.Type.Reset
                    "rotate" -> CroppableImageRequest.Type.Rotate
                    else -> throw Exception("Invalid request type")
                }
            )
        }
    }
}
