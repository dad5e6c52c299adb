/*
 * Adds encode, which turns content back into a value that can be stored in JSON.
 */
package com.jalriro.page.vdom.render

interface JsonCodec<Content> : JsonDecoder<Content> {
    fun encode(content: Content): Any
}
