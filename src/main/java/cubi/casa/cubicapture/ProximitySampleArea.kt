/*
 * Holds a sample area's center pixel and its list of nullable average depths.
 */
package cubi.casa.cubicapture

import android.graphics.Point

data class ProximitySampleArea(
    val centerPoint: Point = Point(),
    val averageDepths: MutableList<Int?> = mutableListOf()
)
