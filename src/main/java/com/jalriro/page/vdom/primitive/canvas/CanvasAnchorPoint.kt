/*
 * Nine anchor positions, each as fractional X and Y offsets (0, .5 or 1), encoded to and from JSON
 * by constant name.
 */
package com.jalriro.page.vdom.primitive.canvas

import com.jalriro.page.vdom.render.JsonCodec

enum class CanvasAnchorPoint(val additionalTranslationX: Float, val additionalTranslationY: Float) {
    topLeft(0f, 0f),
    topRight(1f, 0f),
    bottomLeft(0f, 1f),
    bottomRight(1f, 1f),
    center(.5f, .5f),
    topMiddle(.5f, 0f),
    rightMiddle(1f, .5f),
    bottomMiddle(.5f, 1f),
    leftMiddle(0f, .5f),
    ;

    companion object {
        val decoder = object : JsonCodec<CanvasAnchorPoint> {
            override fun encode(content: CanvasAnchorPoint): Any = content.toString()
            // Throws if the value is not a string or names no constant.
            override fun decode(json: Any?): CanvasAnchorPoint = CanvasAnchorPoint.valueOf(json as String)
        }
    }
}
