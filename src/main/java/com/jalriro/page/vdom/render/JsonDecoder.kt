package com.jalriro.page.vdom.render

/**
 * Receives raw org.json values, which may be JSONObject.NULL or null.
 */
interface JsonDecoder<Content> {
    fun decode(json: Any?): Content
}
