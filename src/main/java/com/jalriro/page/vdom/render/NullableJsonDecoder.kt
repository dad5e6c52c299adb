package com.jalriro.page.vdom.render

import org.json.JSONObject

open class NullableJsonDecoder<Content>(private val inner: JsonDecoder<Content>) :
    JsonDecoder<Content?> {
    /**
     * Only JSONObject.NULL is mapped to null here. Every other value, including Kotlin null, goes
     * to inner.
     */
    override fun decode(json: Any?): Content? = if (JSONObject.NULL == json) null else inner.decode(json)
}

/**
 * This decoder, with JSON null decoding to null.
 */
fun <Content> JsonDecoder<Content>.nullable(): JsonDecoder<Content?> = NullableJsonDecoder(this)
