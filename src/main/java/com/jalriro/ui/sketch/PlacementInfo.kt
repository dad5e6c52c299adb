package com.jalriro.ui.sketch

import com.jalriro.page.vdom.render.JsonDecoder
import org.json.JSONObject

/**
 * data object that encapsulates meta data about ui placement to be used when handing off to vdom for json
 * @param placementModel representation of placement tag to be used for synchronization with vdom
 * @param uiKey key to be used when passing this object back to vdom for message synchronization
 */
data class PlacementInfo (
    val placementModel: JSONObject,
    val uiKey: String
) {

    // Identity is determined by the ui key only
    override fun equals(other: Any?): Boolean {
        // Identity is the ui key alone, so two infos with different placement models but the same
        // key are equal.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PlacementInfo
        return uiKey == other.uiKey
    }

    /**
     * Must hash only uiKey to stay consistent with equals; hashing placementModel would break sets
     * and maps.
     */
    override fun hashCode(): Int {
        return uiKey.hashCode()
    }

    companion object {
        val decoder = object : JsonDecoder<PlacementInfo> {
            override fun decode(json: Any?): PlacementInfo {
                // Throws ClassCastException for anything but a JSONObject, and
                // getJSONObject/getString throw JSONException when a key is missing.
                json as JSONObject
                return PlacementInfo(
                    placementModel = json.getJSONObject("placementModel"),
                    uiKey = json.getString("uiKey")
                )
            }
        }
    }

}
