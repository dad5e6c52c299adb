/*
 * Holds a blob access URI, when that access expires, and the blob name.
 */
package com.jalriro.sync

data class BackgroundFileUploadBlobAccess(val accessUri: String, val accessExpiry: PointInTime, val blobName: String)
