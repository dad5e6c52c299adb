/*
 * Pairs a mutable sketch sticker with placement JSON and encodes both as one object, building the
 * sticker with StickerModelId.Null against the given device config; placementData is put in
 * unchanged.
 */
package com.jalriro.ui.sketch

import com.jalriro.model.sketch.SketchDeviceConfig
import com.jalriro.model.sketch.shape.MutableSketchSticker
import com.jalriro.ui.sketch.sticker.StickerModelId

import org.json.JSONObject

data class ConnectStickerProp (val sticker : MutableSketchSticker, val placementData : JSONObject) {
    fun encode(config: SketchDeviceConfig) : JSONObject {
        val json = JSONObject()
        json.put("sticker", sticker.build(StickerModelId.Null).encode(config))
        json.put("placement", placementData)
        return json
    }
}
