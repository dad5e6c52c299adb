/*
 * Point helpers: one maps a point through a Matrix into a new PointF, and the other tests a point,
 * truncated to ints, against a view's hit rectangle.
 */
@file:JvmName("LinearBoxPrimitiveKt")

package com.jalriro.page.vdom.primitive

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.view.View

fun Matrix.offset(point: PointF): PointF {
    val array = floatArrayOf(point.x, point.y)
    mapPoints(array)
    return PointF(array[0], array[1])
}

fun View.contains(point: PointF): Boolean {
    val hitRect = Rect()
    getHitRect(hitRect)
    return hitRect.contains(point.x.toInt(), point.y.toInt())
}
