package com.jalriro.page.vdom.render

/**
 * Receives raw org.json values, which may be JSONObject.NULL or null.
 */
fun interface JsonDecoder<out Content> {
    fun decode(json: Any?): Content
}

/**
 * Decodes this raw value with decoder, e.g. `json.opt("x").decodeVia(stringJsonCodec)`.
 */
fun <Content> Any?.decodeVia(decoder: JsonDecoder<Content>): Content = decoder.decode(this)
