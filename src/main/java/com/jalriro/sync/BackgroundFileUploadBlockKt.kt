/*
 * Sets the block expiry to six days in seconds, which is 518,400.
 */
@file:JvmName("BackgroundFileUploadBlockKt")

package com.jalriro.sync

internal const val BLOCK_EXPIRY_SECONDS = 6L * 24L * 60L * 60L
