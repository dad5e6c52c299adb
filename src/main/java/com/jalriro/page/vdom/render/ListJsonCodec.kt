/*
 * Adds encoding to the list decoder: each element goes through inner and is appended, in order, to
 * a new JSONArray.
 */
package com.jalriro.page.vdom.render

import org.json.JSONArray

class ListJsonCodec<Content>(private val inner: JsonCodec<Content>) :
    ListJsonDecoder<Content>(inner),
    JsonCodec<List<Content>> {
    override fun encode(content: List<Content>): Any {
        val array = JSONArray()
        content.forEach { array.put(inner.encode(it)) }
        return array
    }
}
