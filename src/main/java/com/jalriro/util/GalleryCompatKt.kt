/*
 * Maps a gallery media type to intent type and MIME extras, and reads picked URIs.
 */
@file:JvmName("GalleryCompatKt")

package com.jalriro.util

import android.content.ClipData
import android.net.Uri

/**
 * Null only when there is no clip data, letting the caller fall back to the single data URI.
 */
internal fun getUris(clipData: ClipData?): List<Uri>? =
    clipData?.let { data ->
       (0 until data.itemCount).map { index ->
           data.getItemAt(index).uri
       }
    }

/**
 * Only Both gets a MIME array; the other types return null.
 */
internal fun getMime(mediaType: GalleryMediaType): Array<String>? {
    return (mediaType.takeIf { it == GalleryMediaType.Both })?.let {
        return arrayOf("image/*", "video/*")
    }
}

internal fun getType(mediaType: GalleryMediaType): String {
    return when (mediaType) {
        GalleryMediaType.Image -> "image/*"
        GalleryMediaType.Video -> "video/*"
        GalleryMediaType.Both -> "*/*"
    }
}
