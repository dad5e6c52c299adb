/*
 * Names the three kinds of shape a canvas can draw.
 */
package com.jalriro.page.vdom.primitive

enum class CanvasShapeType {
    rectangle,
    circle,
    text
}
