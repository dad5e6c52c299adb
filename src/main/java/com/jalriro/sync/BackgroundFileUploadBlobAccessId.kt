/*
 * Wraps the numeric id of one blob access record.
 */
package com.jalriro.sync

data class BackgroundFileUploadBlobAccessId(val id: Long)
