/*
 * Created wraps sticker JSON with a key joined from its id and typekey fields, and Null marks the
 * absence of a model.
 */
package com.jalriro.ui.sketch.sticker

import org.json.JSONObject

sealed class StickerModelId {
    data class Created(val data: JSONObject, val id: String) : StickerModelId() {
        constructor(jsonData: JSONObject) : this(
            jsonData,
            jsonData.getString("id") + jsonData.getString("typekey")
        )

        /**
         * Equality and hash use only id and ignore data.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is Created) {
                id == other.id
            } else false
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    object Null : StickerModelId()
}
