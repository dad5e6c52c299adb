/*
 * Decodes a JSON object's start and end entries into a Blank through floatJsonCodec.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.page.vdom.render.JsonDecoder

import org.json.JSONObject

internal data class Blank(val start: Float, val end: Float) {
  companion object {
    val decoder: JsonDecoder<Blank> = object: JsonDecoder<Blank> {
      override fun decode(json: Any?): Blank {
        // Non-object input fails this cast, and get throws when either key is absent.
        json as JSONObject
        return Blank(
          floatJsonCodec.decode(json.get("start")),
          floatJsonCodec.decode(json.get("end")),
        )
      }
    }
  }
}
