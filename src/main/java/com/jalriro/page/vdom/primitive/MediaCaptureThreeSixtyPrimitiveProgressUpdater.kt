/*
 * A (String) -> Unit callback object whose invoke ignores its input.
 */
package com.jalriro.page.vdom.primitive

internal object MediaCaptureThreeSixtyPrimitiveProgressUpdater: ((String) -> Unit) {
    override fun invoke(it: String) {}
}
