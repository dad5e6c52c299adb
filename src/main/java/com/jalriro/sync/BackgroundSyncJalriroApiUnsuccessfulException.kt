/*
 * Records a failed sync call's entry, URI, status and body, which also appear in its message.
 */
package com.jalriro.sync

data class BackgroundSyncJalriroApiUnsuccessfulException(
    val entryId: Long,
    val uri: String,
    val statusCode: Int,
    val responseBody: String): Exception("BackgroundSyncEntry $entryId got HTTP $statusCode from $uri, body $responseBody")
