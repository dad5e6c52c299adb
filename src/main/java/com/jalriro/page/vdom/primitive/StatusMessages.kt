/*
 * Holds four user-facing texts about permission requests and picture errors. The companion's
 * decoder reads them from a JSON object, and a fixed instance is kept alongside it.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.jsenv.JsEnv
import com.jalriro.page.vdom.render.JsonDecoder
import org.json.JSONObject

internal data class StatusMessages(
    val grantPermissionButtonText: String,
    val permissionErrorMessage: String,
    val pictureErrorMessage: String,
    val requestingPermissionsMessage: String) {

    companion object {
        val empty = StatusMessages("", "", "", "")

        /**
         * The input is cast straight to JSONObject, so any other JSON value throws
         * ClassCastException. Each field is then read by its key through JsEnv.nonNullString.
         */
        val decoder = JsonDecoder<StatusMessages> { json ->
            val jsonObject = json as JSONObject
            StatusMessages(
                JsEnv.nonNullString(jsonObject, "grantPermissionButtonText"),
                JsEnv.nonNullString(jsonObject, "permissionErrorMessage"),
                JsEnv.nonNullString(jsonObject, "pictureErrorMessage"),
                JsEnv.nonNullString(jsonObject, "requestingPermissionsMessage"))
        }
    }
}
