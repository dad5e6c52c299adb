/*
 * Writes null as JSONObject.NULL and hands other values to inner; decoding is inherited.
 */
package com.jalriro.page.vdom.render

import org.json.JSONObject

class NullableJsonCodec<Content>(private val inner: JsonCodec<Content>) :
    NullableJsonDecoder<Content>(inner),
    JsonCodec<Content?> {
    override fun encode(content: Content?): Any = if (content == null) JSONObject.NULL else inner.encode(content)
}
