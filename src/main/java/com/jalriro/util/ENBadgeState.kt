/*
 * Models a badge as unbadged, badged or numbered, and simplified turns a numbered badge of zero
 * into BADGED. fromJSON treats a missing "state" as badged and any unknown state as unbadged.
 */
package com.jalriro.util

import org.json.JSONObject

sealed class ENBadgeState {

    object UNBADGED: ENBadgeState() {
        override fun simplified(): ENBadgeState {
            return this
        }
    }

    object BADGED: ENBadgeState() {
        override fun simplified(): ENBadgeState {
            return this
        }
    }

    data class NUMBERED(val num: Int): ENBadgeState() {
        override fun simplified(): ENBadgeState {
            if(num == 0) {
                return BADGED
            }
            return this
        }
    }

    abstract fun simplified(): ENBadgeState

    companion object {
        fun fromJSON(json: JSONObject): ENBadgeState {
            val state = json.optString("state", "badged")
            return when(state) {
                "badged" -> BADGED
                "unbadged" -> UNBADGED
                "numbered" -> {
                    // A missing badgeNum gives NUMBERED(0), which simplified then turns into
                    // BADGED.
                    val num = json.optInt("badgeNum", 0)
                    return NUMBERED(num)
                }
                else -> UNBADGED
            }
        }
    }
}
