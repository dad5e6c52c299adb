/*
 * Sets the blob expiry to 29 days in seconds, which is 2,505,600.
 */
@file:JvmName("BackgroundFileUploadBlobKt")

package com.jalriro.sync

internal const val BLOB_EXPIRY_SECONDS = 29L * 24L * 60L * 60L
