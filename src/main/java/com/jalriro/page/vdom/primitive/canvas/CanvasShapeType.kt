/*
 * Names the kinds of shape a canvas can hold.
 */
package com.jalriro.page.vdom.primitive.canvas

internal enum class CanvasShapeType {
    circle,
    rectangle,
    text,
    path
}
