/*
 * Holds one unlinked moisture point placement decoded from a flat JSON object and turns it into an
 * unlinked grid item that always uses the MoisturePoint icon.
 */
package com.jalriro.ui.sketch

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.ui.sketch.sticker.SketchStickerData
import org.json.JSONObject

data class UnlinkedMoisturePointPlacement (
    val placementInfo: PlacementInfo,
    val status: SketchStickerData.StickerStatus,
    val placementNumber: Int
) {

    fun toGridItem(): GridItem {
        // Uses an empty label and passes the placement number, the reverse of how equipment fills
        // these two slots.
        return GridItem.UnlinkedPlacement(
            SketchStickerData.StickerIcon.MoisturePoint,
            "",
            status,
            placementNumber,
            placementInfo.uiKey,
            placementInfo.placementModel
        )
    }

    companion object {

        val decoder = object : JsonDecoder<UnlinkedMoisturePointPlacement> {
            override fun decode(json: Any?): UnlinkedMoisturePointPlacement {
                json as JSONObject
                // A missing or non-integer placementNumber makes getInt throw JSONException, and
                // an unknown status name makes valueOf throw IllegalArgumentException.
                return UnlinkedMoisturePointPlacement(
                    status = SketchStickerData.StickerStatus.valueOf(json.getString("status")),
                    placementInfo = PlacementInfo.decoder.decode(json),
                    placementNumber = json.getInt("placementNumber")
                )
            }
        }
    }


}
