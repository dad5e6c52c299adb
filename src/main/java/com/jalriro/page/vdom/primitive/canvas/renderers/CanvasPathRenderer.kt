/*
 * At construction it builds a Path once, from a start point and relative line segments, and a
 * Region matching that path for hit-testing. When rendering it fills and/or strokes the same path,
 * and clicks go to the given handler.
 */
package com.jalriro.page.vdom.primitive.canvas.renderers

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import com.jalriro.page.vdom.primitive.canvas.CanvasShape

internal class CanvasPathRenderer(
    private val shape: CanvasShape.Path,
    private val onClickHandler: () -> Unit
) : CanvasCommonRenderer(shape.commonProps) {

    private val path: Path
    private val region: Region

    init {
        path = Path()
        // The path starts at the absolute shape position, and each segment is relative to the
        // previous end point. For example, a start at (10,10) with segments (5,0) and (0,5) ends
        // at (15,15).
        path.moveTo(shape.commonProps.x, shape.commonProps.y)
        for (line in shape.lines) {
            path.rLineTo(line.dx, line.dy)
        }
        if (shape.autoClose) {
            path.close()
        }
        val bounds = RectF()
        path.computeBounds(bounds, true)
        val roundedBounds = Rect()
        // Region works on an integer grid, so roundOut grows the float bounds to the smallest
        // enclosing Rect and no part of the path is clipped off.
        bounds.roundOut(roundedBounds)
        val clip = Region(roundedBounds)
        region = Region()
        region.setPath(path, clip)
    }

    override fun render(
        canvas: Canvas,
        paintCache: CanvasPaintCache,
        currentFocusRef: String?
    ) {
        val color = shape.getColor(currentFocusRef)
        // The fill uses fillColor as it is, not the focus color. The focus color affects only the
        // stroke, which is drawn only when strokeWidth is positive.
        shape.fillColor?.let {
            canvas.drawPath(path, paintCache.getColorFillPaint(it))
        }
        if (shape.strokeWidth > 0f) {
            canvas.drawPath(path, paintCache.getColorStrokePaint(color, shape.strokeWidth))
        }
    }

    override fun containsPoint(x: Float, y: Float): Boolean {
        // Coordinates are truncated to ints to match the region's integer grid.
        return region.contains(x.toInt(), y.toInt())
    }

    override fun onClick() {
        onClickHandler()
    }
}
