/*
 * Casts the input to JSONArray and decodes each element with inner in index order; an empty array
 * gives an empty list.
 */
package com.jalriro.page.vdom.render

import org.json.JSONArray

open class ListJsonDecoder<Content>(private val inner: JsonDecoder<Content>) : JsonDecoder<List<Content>> {
    override fun decode(json: Any?): List<Content> =
        (json as JSONArray).let { array ->
            (0 until array.length()).map { inner.decode(array[it]) }
        }
}
