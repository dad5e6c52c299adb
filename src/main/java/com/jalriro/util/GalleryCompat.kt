package com.jalriro.util

import android.content.Intent
import android.net.Uri

/**
 * This helper class displays gallery views to the user so they can choose local files
 * to work with.
 */
class GalleryCompat {
    companion object {

        @JvmStatic
        @JvmOverloads
        fun createIntent(mediaType: GalleryMediaType, multiple: Boolean = true) : Intent {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = getType(mediaType)
            getMime(mediaType)?.let { mimeTypes ->
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
            return intent
        }

        @JvmStatic
        fun processResult(intent: Intent) : List<Uri> {
            val data = intent.clipData
            val dataUri = intent.data
            // clipData is preferred, then data, giving an empty list when both are null.
            return getUris(data) ?: listOfNotNull(dataUri)
        }
    }
}
