/*
 * Supplies the geometry and timing for a two-step growth animation as function values. It starts
 * from a zero-size rect at the given point with alpha 0.5, grows to a square sized to the shorter
 * side, and splits the duration by the ratio of the sides.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Point
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min

object GrowthAnimationType {
    private const val INITIAL_ALPHA = 0.5f
    
    val getInitialPointInfo: (Point) -> Pair<Rect, Float> = { position ->
        Pair(Rect(position.x, position.y, position.x, position.y), INITIAL_ALPHA)
    }
    
    /**
     * The square's side is the shorter dimension, centred on position along the longer axis and
     * pinned to 0 on the other. Size 300x100 at x 150 gives (100, 0, 200, 100).
     */
    val getIntermediateRect: (Size, Point) -> Rect = { size, position ->
        val (width, height) = size
        val boundsLength = min(width, height)
        val isHorizontal = width >= height
        if (isHorizontal) {
            val left = position.x - boundsLength / 2
            val right = position.x + boundsLength / 2
            Rect(left, 0, right, boundsLength)
        } else {
            val top = position.y - boundsLength / 2
            val bottom = position.y + boundsLength / 2
            Rect(0, top, boundsLength, bottom)
        }
    }
    
    /**
     * Splits the duration by side ratio: 300x100 over 900ms gives 300ms then 600ms. A square gives
     * the whole duration to the first step and 0 to the second, and truncation can leave the sum a
     * few milliseconds short.
     */
    val getDurations: (Size, Long) -> Pair<Long, Long> = { size, duration ->
        val minBound = min(size.width, size.height).toDouble()
        val maxBound = max(size.width, size.height).toDouble()
        val twoStepDuration = duration.toDouble()
        
        val aStepDuration = (minBound / maxBound * twoStepDuration).toLong()
        val bStepDuration =
            ((maxBound - minBound) / maxBound * twoStepDuration).toLong()
        
        Pair(aStepDuration, bStepDuration)
    }
}
