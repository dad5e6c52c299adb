/*
 * Pairs a blob name with the point in time it expires.
 */
package com.jalriro.sync

data class BackgroundFileUploadBlob(val name: String, val expiry: PointInTime)
