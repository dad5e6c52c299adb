/*
 * Hands out Paint objects set to a requested color, for filling or stroking.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Paint

interface CanvasPaintCache {
    fun getColorFillPaint(color: Int): Paint
    fun getColorStrokePaint(color: Int, strokeWidth: Float): Paint
}
