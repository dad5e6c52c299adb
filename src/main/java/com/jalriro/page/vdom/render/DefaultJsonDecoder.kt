/*
 * Decodes JSON null to the fixed default and passes any other input to the inner decoder;
 * org.json's NULL also equals a plain null.
 */
package com.jalriro.page.vdom.render

import org.json.JSONObject

open class DefaultJsonDecoder<Content>(
    private val inner: JsonDecoder<Content>,
    private val defaultValue: Content
) : JsonDecoder<Content> {
    override fun decode(json: Any?): Content =
        if (JSONObject.NULL == json) defaultValue else inner.decode(json)
}
