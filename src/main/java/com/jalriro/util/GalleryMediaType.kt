/*
 * Decodes the gallery media kind sent from JavaScript as an integer: 0 is Image, 1 is Video, 2 is
 * Both.
 */
package com.jalriro.util

import com.jalriro.JalriroApp
import com.jalriro.page.vdom.render.JsonDecoder
import com.jalriro.page.vdom.render.intJsonCodec

private const val TAG = "GalleryMediaType"

enum class GalleryMediaType {
    Image,
    Video,
    Both;

    companion object {
        @JvmStatic
        val decoder: JsonDecoder<GalleryMediaType> = object: JsonDecoder<GalleryMediaType> {
            override fun decode(json: Any?): GalleryMediaType {
                return when (intJsonCodec.decode(json)) {
                    0 -> Image
                    1 -> Video
                    2 -> Both
                    else -> {
                        // Any other integer is logged and treated as Both, so the widest selection
                        // is allowed.
                        JalriroApp.singleton.telemetry.logError(TAG, Error("Invalid GalleryMediaType received from JS"))
                        Both
                    }
                }
            }
        }
    }
}
