/*
 * Diffs a picture value at one key: the extractor turns the nested JSON object there into a
 * PictureJSON, or null when there is none. PictureJSON holds the parsed fields used for comparison
 * and keeps the raw object so toPicture can build a full Picture from it.
 */
package com.jalriro.page.vdom.diff

import com.jalriro.jsenv.JsEnv
import com.jalriro.model.picture.Picture
import org.json.JSONObject

class PictureDiff (prevJson: JSONObject?,
                   nextJson: JSONObject,
                   key: String) : ValueDiff<PictureDiff.PictureJSON>(prevJson, nextJson, key, pictureJsonExtractor) {

    companion object {
        private val pictureJsonExtractor: Extractor<PictureDiff.PictureJSON> = Extractor { o, k ->
            PictureDiff.PictureJSON.fromJSON(o.optJSONObject(k))
        }
    }

    data class PictureJSON(val uri: String, val id: String?, val local_uri: String?, val tap_x: Double?, val tap_y: Double?) {

        /**
         * Declared in the body, so the data class's equals and hashCode ignore it and compare only
         * the five constructor fields; only fromJSON sets it, so toPicture on an instance built
         * directly throws as lateinit is unset.
         */
        private lateinit var json: JSONObject

        companion object {

            fun fromJSON(json: JSONObject?): PictureDiff.PictureJSON? {
                // A null object, such as a missing key, yields null; the optional fields may each
                // be null on their own.
                json?.let {
                    val uri = JsEnv.nonNullString(json, "uri")
                    val id = JsEnv.nullString(json, "id")
                    val localUri = JsEnv.nullString(json, "local_uri")
                    val tapX = JsEnv.nullDouble(json, "tap_x")
                    val tapY = JsEnv.nullDouble(json, "tap_y")

                    return PictureDiff.PictureJSON(uri, id, localUri, tapX, tapY).apply {
                        this.json = json
                    }
                } ?: return null
            }
        }

        fun toPicture(): Picture {
            return Picture.fromJSON(json)
        }
    }
}
