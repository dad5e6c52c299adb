/*
 * A callback over lists of Response values whose invoke ignores them.
 */
package com.jalriro.page.vdom.primitive

internal object MediaCaptureThreeSixtyPrimitiveResponses: ((List<MediaCaptureThreeSixtyPrimitive.Response>) -> Unit) {
    override fun invoke(it: List<MediaCaptureThreeSixtyPrimitive.Response>) {}
}
