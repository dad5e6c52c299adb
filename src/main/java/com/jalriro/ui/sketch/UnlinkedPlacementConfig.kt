/*
 * Groups a room's unlinked moisture points and equipment, decoded from one JSON object whose two
 * arrays each go through a list decoder built over the matching element decoder.
 */
package com.jalriro.ui.sketch

import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.ListJsonDecoder
import org.json.JSONObject

data class UnlinkedPlacementConfig(
    val roomName: String,
    val moisturePoints: List<UnlinkedMoisturePointPlacement>,
    val equipment: List<UnlinkedEquipment>
) {

    companion object {
        private val moisturePointListDecoder = ListJsonDecoder(UnlinkedMoisturePointPlacement.decoder)
        private val equipmentListDecoder = ListJsonDecoder(UnlinkedEquipment.decoder)

        /**
         * Placeholder with a blank room name and no placements, usable before any config has been
         * decoded.
         */
        val Loading = UnlinkedPlacementConfig(
            roomName = "",
            moisturePoints = listOf(),
            equipment = listOf()
        )

        val decoder = object : JsonDecoder<UnlinkedPlacementConfig> {
            override fun decode(json: Any?): UnlinkedPlacementConfig {
                json as JSONObject
                // All three keys are required, and a missing roomName or array makes the org.json
                // getters throw JSONException.
                return UnlinkedPlacementConfig(
                    roomName = json.getString("roomName"),
                    moisturePoints = moisturePointListDecoder.decode(json.getJSONArray("moisturePoints")),
                    equipment = equipmentListDecoder.decode(json.getJSONArray("equipment"))
                )
            }
        }
    }
}
