/*
 * Rebuilds path on every assignment to points. Zero or one point gives an empty path, and two
 * points give a straight line. Three or more points run InputBuilder and FirstControlPointSolver
 * once for x and once for y, then emit one cubic segment per gap. The builder, the solver and the
 * control-point lists are reused, so each run overwrites the results of the previous one.
 */
package com.jalriro.page.vdom.primitive

import android.graphics.Path
import android.graphics.PointF

/**
 * Builds a smooth path through a series of points out of cubic Bézier segments,
 * whose control points come from solving a tridiagonal system.
 */
internal class SparkLineInterpolator {

    var points: List<PointF> = emptyList()
        set(value) {
            field = value
            invalidatePath()
        }

    val path = Path()

    private val firstControlPointX = arrayListOf<Float>()
    private val firstControlPointY = arrayListOf<Float>()
    private val inputBuilder = InputBuilder()
    private val firstControlPointSolver = FirstControlPointSolver()

    private fun invalidatePath() {
        val count = points.size
        // n counts segments, one fewer than points, and sets the size of the linear system.
        val n = count - 1
        path.rewind()
        if (n < 1) return
        if (n == 1) {
            path.moveTo(points[0].x, points[0].y)
            path.lineTo(points[1].x, points[1].y)
            return
        }

        run {
            firstControlPointSolver.solve(firstControlPointX, inputBuilder.build(n) { i ->
                points[i].x
            })
        }

        run {
            firstControlPointSolver.solve(firstControlPointY, inputBuilder.build(n) { i ->
                points[i].y
            })
        }

        path.moveTo(points[0].x, points[0].y)
        for (i in 0 until n) {
            val firstControlX = firstControlPointX[i]
            val firstControlY = firstControlPointY[i]
            val secondControlX: Float
            val secondControlY: Float
            if (i < n - 1) {
                // The next segment's first control point is reflected about the shared point,
                // giving matching tangents where two segments join.
                secondControlX = 2 * points[i + 1].x - firstControlPointX[i + 1]
                secondControlY = 2 * points[i + 1].y - firstControlPointY[i + 1]
            } else {
                // The last segment's second control point lies midway between the end point and
                // its own first control point.
                secondControlX = (points[n].x + firstControlPointX[n - 1]) / 2
                secondControlY = (points[n].y + firstControlPointY[n - 1]) / 2
            }
            val endX = points[i + 1].x
            val endY = points[i + 1].y
            path.cubicTo(firstControlX, firstControlY, secondControlX, secondControlY, endX, endY)
        }
    }

    /**
     * Builds the right-hand side of the control point system.
     */
    private class InputBuilder {
        val input = arrayListOf<Float>()
        /**
         * Produces n right-hand-side values. With three points (n = 2) the inner loop is empty,
         * and only the first and last rows are added.
         */
        inline fun build(n: Int, get: (Int) -> Float) = input.run {
            ensureCapacity(n)
            clear()
            add(get(0) + 2 * get(1))
            for (i in 1 until n - 1) {
                add(4 * get(i) + 2 * get(i + 1))
            }
            add((8 * get(n - 1) + get(n)) / 2)
            this
        }
    }

    /**
     * Solves the tridiagonal system for the first control points.
     */
    private class FirstControlPointSolver {

        private val workspace = arrayListOf<Float>()

        fun solve(output: ArrayList<Float>, input: List<Float>) {
            val n = input.size
            output.run {
                clear()
                ensureCapacity(n)
            }
            workspace.run {
                clear()
                ensureCapacity(n)
            }


            // This is the forward pass of the Thomas algorithm, with a diagonal of 2 on the first
            // row, 4 on inner rows and 3.5 on the last row, and ones off the diagonal.
            // workspace[i] holds 1/b of the previous row, and workspace[0] is a placeholder that
            // keeps the indices aligned. For example, with x = 0, 1, 2 the inputs are 2 and 5, and
            // this pass gives 1 and 4/3.
            var b = 2.0f
            output.add(input[0] / b)
            workspace.add(0f)
            for (i in 1 until n) {
                // 4 for the inner rows
                // and 3.5 for the last row
                workspace.add(1f / b)
                b = (if (i < n - 1) 4f else 3.5f) - workspace[i]
                output.add((input[i] - output[i - 1]) / b)
            }
            // This is back substitution from the last row upward. In the example above, the first
            // value becomes 1 - 0.5 * 4/3 = 1/3. The first control points are then 1/3 and 4/3,
            // and the second control points are 2/3 and 5/3.
            for (i in 1 until n) {
                val index = n - i
                output[index - 1] = output[index - 1] - workspace[index] * output[index]
            }
        }
    }
}
