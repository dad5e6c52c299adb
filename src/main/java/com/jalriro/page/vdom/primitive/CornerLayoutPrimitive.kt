/*
 * Lays out up to five child views: four pinned to the corners of the box and one central view that
 * fills the space they leave. Each render passes the next vdom node to five slot reconciliations,
 * whose setters swap views into CornerLayoutViewGroup. Measuring sizes the corners first against
 * the parent's bounds. The central view then gets only what the wider left and right corners and
 * the taller top and bottom corners leave, and layout repeats that partition with actual
 * positions.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import kotlin.math.max
import org.json.JSONObject

internal class CornerLayoutPrimitive(orchestrator: Orchestrator) : Primitive() {

    private val root: CornerLayoutViewGroup = CornerLayoutViewGroup(orchestrator.context)

    /**
     * Each slot key drives one setter, and each setter replaces the previous view in its slot, so
     * a slot holds at most one attached view.
     */
    private val reconciliation =
        CompositeReconciliation(
            SlotReconciliation("topLeft", setter = { root.topLeftView = it }),
            SlotReconciliation("topRight", setter = { root.topRightView = it }),
            SlotReconciliation("bottomLeft", setter = { root.bottomLeftView = it }),
            SlotReconciliation("bottomRight", setter = { root.bottomRightView = it }),
            SlotReconciliation("central", setter = { root.centralView = it }),
        )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    private class CornerLayoutViewGroup(context: Context) : ViewGroup(context) {

        /**
         * All five slot properties share this setter: detach the old view first, then attach the
         * new one, and assigning null just empties the slot. Child order inside the group follows
         * assignment order, not slot position.
         */
        var topLeftView: View? = null
            set(value) {
                field?.let { removeView(it) }
                field = value
                value?.let { addView(it) }
            }

        var topRightView: View? = null
            set(value) {
                field?.let { removeView(it) }
                field = value
                value?.let { addView(it) }
            }

        var bottomLeftView: View? = null
            set(value) {
                field?.let { removeView(it) }
                field = value
                value?.let { addView(it) }
            }

        var bottomRightView: View? = null
            set(value) {
                field?.let { removeView(it) }
                field = value
                value?.let { addView(it) }
            }

        var centralView: View? = null
            set(value) {
                field?.let { removeView(it) }
                field = value
                value?.let { addView(it) }
            }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
            val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

            // When the parent gives a bound, corners may take any size up to it (AT_MOST);
            // otherwise they are UNSPECIFIED. Either way they report a natural size instead of
            // being forced to fill.
            val unspecifiedWidthSpec = MeasureSpec.makeMeasureSpec(
                measuredWidth,
                if (widthMeasureSpec.hasBound()) MeasureSpec.AT_MOST else MeasureSpec.UNSPECIFIED
            )
            val unspecifiedHeightSpec = MeasureSpec.makeMeasureSpec(
                measuredHeight,
                if (heightMeasureSpec.hasBound()) MeasureSpec.AT_MOST else MeasureSpec.UNSPECIFIED
            )

            // Step 1 - measure the corner views
            topLeftView?.measure(unspecifiedWidthSpec, unspecifiedHeightSpec)
            topRightView?.measure(unspecifiedWidthSpec, unspecifiedHeightSpec)
            bottomLeftView?.measure(unspecifiedWidthSpec, unspecifiedHeightSpec)
            bottomRightView?.measure(unspecifiedWidthSpec, unspecifiedHeightSpec)

            // Step 2 - calculate the max horizontal size
            val topLeftWidth = topLeftView?.measuredWidth ?: 0
            val bottomLeftWidth = bottomLeftView?.measuredWidth ?: 0
            // Each column is as wide as its wider corner. For example, left corners 50 and 70 give
            // leftMax 70, and right corners 60 and none give rightMax 60, so horizontalUsed is
            // 130.
            val leftMax = max(topLeftWidth, bottomLeftWidth)
            val topRightWidth = topRightView?.measuredWidth ?: 0
            val bottomRightWidth = bottomRightView?.measuredWidth ?: 0
            val rightMax = max(topRightWidth, bottomRightWidth)
            val horizontalUsed = leftMax + rightMax

            // Step 3 - calculate the max vertical size
            val topLeftHeight = topLeftView?.measuredHeight ?: 0
            val topRightHeight = topRightView?.measuredHeight ?: 0
            val topMax = max(topLeftHeight, topRightHeight)
            val bottomLeftHeight = bottomLeftView?.measuredHeight ?: 0
            val bottomRightHeight = bottomRightView?.measuredHeight ?: 0
            val bottomMax = max(bottomLeftHeight, bottomRightHeight)
            // Rows work the same way: top corners 20 and 25 high and bottom corners 30 and none
            // give verticalUsed 25 + 30 = 55.
            val verticalUsed = topMax + bottomMax

            // Step 4 - allow the central view to occupy the remaining space
            centralView?.measure(
                centralMeasureSpec(widthMeasureSpec, horizontalUsed),
                centralMeasureSpec(heightMeasureSpec, verticalUsed)
            )

            // Step 5 - derive measured width from children
            val centralWidth = centralView?.measuredWidth ?: 0
            val width = horizontalUsed + centralWidth

            // Step 6 - derive measured height from children
            val centralHeight = centralView?.measuredHeight ?: 0
            val height = verticalUsed + centralHeight

            // resolveSizeAndState keeps the child-derived size under UNSPECIFIED and uses the spec
            // size under EXACTLY. Under AT_MOST it caps the size at the spec and flags the result
            // too small when it had to cap.
            setMeasuredDimension(
                resolveSizeAndState(
                    width,
                    widthMeasureSpec,
                    combineChildStates { it.measuredWidthAndState }
                ),
                resolveSizeAndState(
                    height,
                    heightMeasureSpec,
                    combineChildStates { it.measuredHeightAndState }
                )
            )
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            // Only the final box size is used. The four indices track the frame the corners leave:
            // leftMax and topMax only grow, and rightMin and bottomMin only shrink.
            val totalHeight = bottom - top
            val totalWidth = right - left

            // Indices of the measured frame
            var leftMax = 0
            var rightMin = totalWidth
            var topMax = 0
            var bottomMin = totalHeight

            topLeftView?.let {
                // compute bounds
                val width = it.measuredWidth
                val height = it.measuredHeight

                // apply layout
                it.layout(0, 0, width, height)

                // update indices
                leftMax = maxOf(leftMax, width)
                topMax = maxOf(topMax, height)
            }
            topRightView?.let {
                // compute bounds
                val width = it.measuredWidth
                val height = it.measuredHeight
                // Right-side corners align to totalWidth, so a corner wider than the box gets a
                // negative left edge.
                val actualLeft = totalWidth - width
                val actualTop = 0

                // apply layout
                it.layout(actualLeft, actualTop, actualLeft + width, actualTop + height)

                // update indices
                rightMin = minOf(rightMin, actualLeft)
                topMax = maxOf(topMax, height)
            }
            bottomLeftView?.let {
                // compute bounds
                val width = it.measuredWidth
                val height = it.measuredHeight
                val actualLeft = 0
                val actualTop = totalHeight - height

                // apply layout
                it.layout(actualLeft, actualTop, actualLeft + width, actualTop + height)

                // update indices
                leftMax = maxOf(leftMax, width)
                bottomMin = minOf(bottomMin, actualTop)
            }
            bottomRightView?.let {
                // compute bounds
                val width = it.measuredWidth
                val height = it.measuredHeight
                val actualLeft = totalWidth - width
                val actualTop = totalHeight - height

                // apply layout
                it.layout(actualLeft, actualTop, actualLeft + width, actualTop + height)

                // update indices
                rightMin = minOf(rightMin, actualLeft)
                bottomMin = minOf(bottomMin, actualTop)
            }
            // The central view fills the remaining frame, and max() keeps its right and bottom at
            // least at its left and top, so overlapping corners give it zero size rather than a
            // negative one. For example, width 400 with leftMax 70 and rightMin 340 spans 70..340.
            centralView?.layout(leftMax, topMax, max(leftMax, rightMin), max(topMax, bottomMin))
        }

        /**
         * Shrinks a bounded spec by the space the corners took, keeping its mode and clamping at
         * 0, so AT_MOST 100 with 130 taken becomes AT_MOST 0. An UNSPECIFIED spec is returned
         * unchanged.
         */
        private fun centralMeasureSpec(measureSpec: Int, taken: Int): Int {
            if (!measureSpec.hasBound()) {
                return measureSpec
            }
            val max = (MeasureSpec.getSize(measureSpec) - taken).coerceAtLeast(0)
            val mode = MeasureSpec.getMode(measureSpec)
            return MeasureSpec.makeMeasureSpec(max, mode)
        }

        /**
         * ORs the state bits of every slot, so a too-small flag from any child reaches
         * resolveSizeAndState; empty slots add 0.
         */
        private inline fun combineChildStates(stateGetter: (View)->Int): Int {
            return topLeftView.getChildState(stateGetter) or
                    topRightView.getChildState(stateGetter) or
                    bottomLeftView.getChildState(stateGetter) or
                    bottomRightView.getChildState(stateGetter) or
                    centralView.getChildState(stateGetter)
        }
    }

    override val rootView: View = root
}

/**
 * True for AT_MOST and EXACTLY, false for UNSPECIFIED.
 */
private fun Int.hasBound(): Boolean {
    val mode = View.MeasureSpec.getMode(this)
    return mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY
}

/**
 * Masks the getter's result down to its state bits, dropping the size; a null view yields 0.
 */
private inline fun View?.getChildState(stateGetter: (View)->Int): Int {
    return this?.let { stateGetter(it) and View.MEASURED_STATE_MASK } ?: 0
}
