/*
 * Represents the sync state of a queued entry. Each case converts to a JSONObject with a "status"
 * string plus its own fields.
 */
package com.jalriro.sync

import org.json.JSONObject

sealed class BackgroundSyncStatus {

  object Unknown : BackgroundSyncStatus() {
    override fun toJS() =
            JSONObject().apply {
              put("status", "unknown")
            }
  }

  /**
   * JSONObject.put with a null value removes the key, so Pending(null, null) gives only
   * {"status":"pending"}.
   */
  data class Pending(
          val lastHttpStatusCode: Int?,
          val lastHttpResponseBody: String?,
  ) : BackgroundSyncStatus() {
    override fun toJS() =
            JSONObject().apply {
              put("status", "pending")
              put("lastHttpStatusCode", lastHttpStatusCode)
              put("lastHttpResponseBody", lastHttpResponseBody)
            }
  }

  /**
   * All fields are non-null, so the JSON for a completed entry always contains all four keys.
   */
  data class Complete(
          val statusCode: Int,
          val statusText: String,
          val responseText: String,
  ) : BackgroundSyncStatus() {
    override fun toJS() =
            JSONObject().apply {
              put("status", "complete")
              put("statusCode", statusCode)
              put("statusText", statusText)
              put("responseText", responseText)
            }
  }

  abstract fun toJS(): JSONObject
}
