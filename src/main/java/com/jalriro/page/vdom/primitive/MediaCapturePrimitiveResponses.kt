package com.jalriro.page.vdom.primitive

// Default responses handler; ignores the captured responses.
internal object MediaCapturePrimitiveResponses : (List<MediaCapturePrimitive.Response>) -> Unit {
    /**
     * Empty body, so any list, including an empty one, is accepted.
     */
    override fun invoke(values: List<MediaCapturePrimitive.Response>) {
    }
}
