/*
 * Arranges child views in a three-column grid of equal cells, filled row by row in child order.
 * onMeasure sizes every child to exactly one cell and sets the height from the row count. onLayout
 * recomputes the cell width from the final width and centers the grid horizontally.
 * getHitCellIndex maps a point back to a child index.
 */
package com.jalriro.ui.sketch.sticker

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup

import com.jalriro.util.EnDrawUtil

import kotlin.math.ceil
import kotlin.math.min

class StickerGrid @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    companion object {
        private const val MaxCellWidth = 100f

        private const val HorizontalSpaceDP = 17.5f

        private const val VerticalSpaceDP = 25f

        private const val RowHeightDP = 100f

        private const val NumberOfCell = 3
    }

    /**
     * Scratch point shared by the layout helpers. layoutChild copies the start coordinates out
     * before childEndPoint overwrites it.
     */
    private val reusablePointContainer = Point(0, 0)

    private val reusableRectContainer = Rect()

    private val horizontalSpace: Int

    private val verticalSpace: Int

    private val rowHeight: Int

    private val maxCellWidth: Int

    /**
     * Places a child at its cell, then shifts it right by centerOffset so the whole grid sits
     * centered.
     */
    private fun layoutChild(index: Int, cellWidth: Int, centerOffset: Int) {
        getChildAt(index).apply {
            childStartPoint(index, cellWidth, reusablePointContainer)
            val startX = reusablePointContainer.x
            val startY = reusablePointContainer.y
            childEndPoint(cellWidth, reusablePointContainer)
            layout(
                startX + centerOffset,
                startY,
                reusablePointContainer.x + centerOffset,
                reusablePointContainer.y
            )
        }
    }

    private fun childStartPoint(row: Int, col: Int, cellWidth: Int, point: Point) {
        point.set(
            col * (cellWidth + horizontalSpace),
            row * (rowHeight + verticalSpace)
        )
    }

    /**
     * Row-major order: with three columns, index 4 gives row 1, column 1.
     */
    private fun childStartPoint(index: Int, cellWidth: Int, point: Point) {
        val row = index / NumberOfCell

        val col = index % NumberOfCell

        childStartPoint(row, col, cellWidth, point)
    }

    /**
     * Extends the point in place by one cell, so the point must already hold the cell's start.
     */
    private fun childEndPoint(cellWidth: Int, point: Point) {
        point.set(
            point.x + cellWidth,
            point.y + rowHeight
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val parentWidth = right - left

        // Example: width 400, horizontalSpace 20 and maxCellWidth 100 give min(120, 100) = 100 and
        // a centerOffset of (400 - 340) / 2 = 30. A child in column 1 then spans x from 150 to
        // 250.
        val cellWidth = min(
            (parentWidth - (horizontalSpace * 2)) / 3,
            maxCellWidth
        )

        val centerOffset =
            (parentWidth - ((cellWidth * 3) + (horizontalSpace * 2))) / 2

        for (index in 0 until childCount) {
            layoutChild(index, cellWidth, centerOffset)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // With no width bound the cell falls back to its maximum. Otherwise it uses the same
        // formula as onLayout.
        val cellWidth = if (widthMode != MeasureSpec.UNSPECIFIED) {
            min(maxCellWidth, (widthSize - (horizontalSpace * 2)) / 3)
        } else {
            maxCellWidth
        }

        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY)
            )
        }

        // Rows round up, so 4 children give 2 rows. Subtracting one verticalSpace drops the gap
        // under the last row, giving 2 * (rowHeight + verticalSpace) - verticalSpace. No children
        // give height 0.
        val row = ceil(childCount.toDouble() / 3).toInt()

        setMeasuredDimension(
            widthSize,
            if (row == 0) 0 else row * (rowHeight + verticalSpace) - verticalSpace
        )
    }

    /**
     * Returns the first child whose hit rect, in this view's coordinates, contains the point.
     * Returns null when the point falls in a gap or outside every child.
     */
    fun getHitCellIndex(x: Int, y: Int): Int? {
        for (i in 0 until childCount) {
            getChildAt(i).apply {
                getHitRect(reusableRectContainer)
            }
            if (reusableRectContainer.contains(x, y)) return i
        }
        return null
    }

    init {
        context.resources.displayMetrics.let { displayMetrics ->
            horizontalSpace = EnDrawUtil.dpToPxOffset(
                displayMetrics,
                HorizontalSpaceDP
            )

            verticalSpace = EnDrawUtil.dpToPxOffset(
                displayMetrics,
                VerticalSpaceDP
            )

            rowHeight = EnDrawUtil.dpToPxOffset(
                displayMetrics,
                RowHeightDP
            )

            maxCellWidth = EnDrawUtil.dpToPxOffset(
                displayMetrics,
                MaxCellWidth
            )
        }
    }
}
