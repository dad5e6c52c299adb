package com.jalriro.sync

/**
 * The number of blob access URIs requested and added to the table at a time.
 */
internal const val NUM_URIS = 30
