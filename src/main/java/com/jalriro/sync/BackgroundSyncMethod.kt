/*
 * The HTTP methods a queued request may use. GET is not among them.
 */
package com.jalriro.sync

enum class BackgroundSyncMethod {
  POST,
  PUT,
  DELETE,
  PATCH,
}
