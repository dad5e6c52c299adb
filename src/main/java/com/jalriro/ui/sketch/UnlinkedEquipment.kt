/*
 * Holds one unlinked equipment placement decoded from a flat JSON object, where the same object
 * also supplies placementModel and uiKey for its PlacementInfo, and turns it into an unlinked grid
 * item.
 */
package com.jalriro.ui.sketch

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.ui.sketch.sticker.SketchStickerData
import org.json.JSONObject

data class UnlinkedEquipment (
    val placementInfo: PlacementInfo,
    val stickerType: SketchStickerData.StickerIcon,
    val status: SketchStickerData.StickerStatus,
    val label: String
) {

    fun toGridItem(): GridItem {
        // Passes null in the placement number slot, which moisture point placements fill instead.
        return GridItem.UnlinkedPlacement(stickerType, label, status, null, placementInfo.uiKey, placementInfo.placementModel)
    }

    companion object {
        val decoder = object : JsonDecoder<UnlinkedEquipment> {
            override fun decode(json: Any?): UnlinkedEquipment {
                json as JSONObject
                // stickerType and status must match enum constant names exactly, or valueOf throws
                // IllegalArgumentException.
                return UnlinkedEquipment(
                    label = json.getString("label"),
                    stickerType = SketchStickerData.StickerIcon.valueOf(json.getString("stickerType")),
                    placementInfo = PlacementInfo.decoder.decode(json),
                    status = SketchStickerData.StickerStatus.valueOf(json.getString("status"))
                )
            }
        }

    }

}
