/*
 * Encodes through the inner codec and decodes JSON null to the default value.
 */
package com.jalriro.page.vdom.render

class DefaultJsonCodec<Content>(private val inner: JsonCodec<Content>, defaultValue: Content) :
    JsonCodec<Content>,
    DefaultJsonDecoder<Content>(inner, defaultValue) {
    override fun encode(content: Content): Any = inner.encode(content)
}
