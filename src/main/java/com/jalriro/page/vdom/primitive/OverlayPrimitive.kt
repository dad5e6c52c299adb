/*
 * Stacks a keyed list of child primitives in a FrameLayout, placing each child by its own
 * alignment, size and padding and optionally painting a colored rectangle behind it. render
 * applies the "style" layer config, diffs old and new children by key to move, insert or remove
 * views, then walks every child in the new order to set its overlay props and render its inner
 * "child" node against the matching old JSON. childrenPrimitives must stay in step with the
 * layout's views, since rendering and destroying look primitives up by view. OverlayLayout draws
 * the layer artist behind and in front of the children and passes it touches and focus changes.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.jalriro.model.sketch.serializable.SerializablePaint
import com.jalriro.page.vdom.PrimitiveLayerArtist
import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.diff.FloatDiff
import com.jalriro.page.vdom.diff.StringDiff
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.slot.KeyedChild
import com.jalriro.page.vdom.slot.VdomListDiffResult
import com.jalriro.page.vdom.slot.VdomListUpdateCallback
import com.jalriro.page.vdom.ui.HorizontalAlign
import com.jalriro.page.vdom.ui.VerticalAlign
import com.jalriro.util.EnDrawUtil
import org.json.JSONObject

class OverlayPrimitive(orchestrator: Orchestrator) : AbstractContainerPrimitive() {
    private val root = OverlayLayout(orchestrator.context)

    private val reconciliation = ImperativeReconciliation(
        AtKeyReconciler("style", ValueReconciler(
            PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics),
            PrimitiveLayersConfig.BLANK
        )),
        { root.updateBackground(it) }
    )

    override val rootView: View = root

    /**
     * Keyed by each child's root view so the render loop can go from root.getChildAt to its
     * primitive; onInserted adds entries and onRemoved drops them.
     */
    override val childrenPrimitives = HashMap<View, Primitive>()

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)

        val oldChildren = prev?.optJSONArray("children")
        // "children" is required in next but optional in prev; on the first render prev is null
        // and oldChildren is null too.
        val newChildren = next.getJSONArray("children")

        val diffResult = VdomListDiffResult(KeyedChild.DiffUtilCallback(oldChildren, newChildren))
        // Updates are applied straight to root's views, so the positions each callback receives
        // refer to the layout as it stands partway through the dispatch.
        diffResult.dispatchUpdatesTo(object : VdomListUpdateCallback {
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                // A move is a remove then an add, and removing a view drops its focus, so focus is
                // requested again if the moved child held it.
                val child = root.getChildAt(fromPosition)
                val focused = root.focusedChild == child
                root.removeViewAt(fromPosition)
                root.addView(child, toPosition)
                if (focused) {
                    child.requestFocus()
                }
            }

            // The view is placed at currentPosition in the partly updated layout while its JSON
            // comes from finalPosition in the new list; only the primitive is created here, and
            // the loop below renders it.
            override fun onInserted(currentPosition: Int, finalPosition: Int) {
                val newChildJson = newChildren.optJSONObject(finalPosition)
                // An unrecognised node type name makes the enum valueOf throw
                // IllegalArgumentException.
                val newChild = Primitive.NodeType.valueOf(KeyedChild.getNodeType(newChildJson)).create(renderPass.orchestrator)
                root.addView(newChild.rootView, currentPosition)
                childrenPrimitives[newChild.rootView] = newChild
            }

            override fun onRemoved(position: Int, count: Int) {
                // Map entries are dropped before removeViews, while getChildAt can still reach the
                // views being removed.
                for (i in position until position + count) {
                    val child = root.getChildAt(i)
                    childrenPrimitives.remove(child)
                }
                root.removeViews(position, count)
            }
        })

        // After dispatch the layout's order matches newChildren, so index i lines up with
        // newChildren[i]; the !! holds only because onInserted registered every added view.
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            val primitive = childrenPrimitives[child]!!

            // A child inserted in this pass maps to -1 and renders from a null prev, as on the
            // first render. Example: old [a, b], new [b, c] gives b at 0 → old 1 and c at 1 → -1.
            val prevPosition = diffResult.convertNewPositionToOld(i)
            val prevJson = if (prevPosition == -1 || oldChildren == null) null else oldChildren.optJSONObject(prevPosition)
            val nextJson = newChildren.optJSONObject(i)
            // Overlay props are set before the child primitive renders, so its layout params are
            // already current.
            renderOverlayChild(child, prevJson, nextJson)
            val prevChildRenderInfo = prevJson?.optJSONObject("child")
            val nextChildRenderInfo = nextJson.getJSONObject("child")
            primitive.render(renderPass, prevChildRenderInfo, nextChildRenderInfo)
        }
    }

    private fun renderOverlayChild(child: View, prev: JSONObject?, next: JSONObject) {
        val displayMetrics = child.resources.displayMetrics

        val backgroundColorDiff = StringDiff(prev, next, "backgroundColor")
        if (backgroundColorDiff.hasChanged) {
            val layoutParams = child.layoutParams as OverlayLayoutParams
            // A null next color clears the background; 0 is the second argument passed to
            // colorFromString.
            layoutParams.backgroundColor = backgroundColorDiff.next?.let { SerializablePaint.colorFromString(it, 0) }
            // The background rectangle is painted by OverlayLayout.drawChild from these layout
            // params.
            child.invalidate()
        }

        val paddingLeft = FloatDiff(prev, next, "paddingLeft")
        val paddingTop = FloatDiff(prev, next, "paddingTop")
        val paddingRight = FloatDiff(prev, next, "paddingRight")
        val paddingBottom = FloatDiff(prev, next, "paddingBottom")
        // prev == null forces this block on the first render, so a child with no padding keys
        // still gets margins; each missing key counts as 0 dp, and the dp values become pixel
        // margins.
        if (prev == null || paddingLeft.hasChanged || paddingTop.hasChanged || paddingRight.hasChanged || paddingBottom.hasChanged) {
            val layoutParams = child.layoutParams as OverlayLayoutParams
            layoutParams.leftMargin = EnDrawUtil.dpToPxOffset(displayMetrics, paddingLeft.next ?: 0f)
            layoutParams.topMargin = EnDrawUtil.dpToPxOffset(displayMetrics, paddingTop.next ?: 0f)
            layoutParams.rightMargin = EnDrawUtil.dpToPxOffset(displayMetrics, paddingRight.next ?: 0f)
            layoutParams.bottomMargin = EnDrawUtil.dpToPxOffset(displayMetrics, paddingBottom.next ?: 0f)
            child.requestLayout()
        }

        val horizAlignDiff = StringDiff(prev, next, "horizontalAlign")
        val vertAlignDiff = StringDiff(prev, next, "verticalAlign")
        val widthDiff = StringDiff(prev, next, "width")
        val heightDiff = StringDiff(prev, next, "height")
        // When any of the four keys changes, all four are re-decoded from next; width and height
        // must be "wrap" or "fill", and anything else, including a missing key, makes
        // stringToDimen throw.
        if (horizAlignDiff.hasChanged || vertAlignDiff.hasChanged || widthDiff.hasChanged || heightDiff.hasChanged) {
            val layoutParams = child.layoutParams as OverlayLayoutParams
            // Horizontal and vertical gravity bits are OR-ed into one gravity value.
            layoutParams.gravity = HorizontalAlign.decoder.decode(horizAlignDiff.next).gravity or VerticalAlign.decoder.decode(vertAlignDiff.next).gravity
            layoutParams.width = OverlayLayoutParams.stringToDimen(widthDiff.next)
            layoutParams.height = OverlayLayoutParams.stringToDimen(heightDiff.next)
            child.requestLayout()
        }
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()

        // Each child is destroyed with the JSON at its own index, which relies on the layout order
        // matching the last rendered children array, as render leaves it.
        val oldChildren = vdom.optJSONArray("children")
        if (oldChildren != null) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                val primitive = childrenPrimitives[child]
                if (primitive != null) {
                    val childJson = oldChildren.optJSONObject(i).getJSONObject("child")
                    primitive.destroy(childJson)
                }
            }
        }

        // Views and map entries are cleared only after the loop, which still needs both to pair
        // each view with its primitive.
        root.removeAllViews()
        childrenPrimitives.clear()
    }

    private class OverlayLayout(context: Context) : FrameLayout(context) {
        private val primitiveLayerArtist = PrimitiveLayerArtist.blank(this)

        val childBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

        init {
            // With setWillNotDraw(false), draw() runs even without a background, so the layer
            // artist gets painted.
            setWillNotDraw(false)
        }

        /**
         * Returning false for other params makes addView convert them through
         * generateLayoutParams, so every child ends up with OverlayLayoutParams, which the casts
         * in render and drawChild depend on.
         */
        override fun checkLayoutParams(lp: ViewGroup.LayoutParams): Boolean = lp is OverlayLayoutParams
        override fun generateLayoutParams(lp: ViewGroup.LayoutParams): FrameLayout.LayoutParams {
            return when (lp) {
                is MarginLayoutParams -> OverlayLayoutParams(lp)
                else -> OverlayLayoutParams(lp)
            }
        }
        override fun generateLayoutParams(attrs: AttributeSet): FrameLayout.LayoutParams = OverlayLayoutParams(context, attrs)
        override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams = OverlayLayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)

            // The artist's bounds are in local coordinates, from (0, 0) to the layout's width and
            // height.
            primitiveLayerArtist.setBounds(0, 0, r - l, b - t)
        }

        override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
            // The rectangle is widened by the margins. Example: a child with left 40 and
            // leftMargin 10 gets a rectangle starting at x = 30.
            val layoutParams = child.layoutParams as OverlayLayoutParams
            val backgroundColor = layoutParams.backgroundColor
            if (backgroundColor != null) {
                childBackgroundPaint.color = backgroundColor

                // The background covers the child plus its margins, which act as padding
                canvas.drawRect(
                    child.left.toFloat() - layoutParams.leftMargin,
                    child.top.toFloat() - layoutParams.topMargin,
                    child.right.toFloat() + layoutParams.rightMargin,
                    child.bottom.toFloat() + layoutParams.bottomMargin,
                    childBackgroundPaint
                )
            }

            return super.drawChild(canvas, child, drawingTime)
        }

        /**
         * Paints background layers first, then the layout and its children, then foreground
         * layers; save and restore keep canvas changes from leaking out.
         */
        override fun draw(canvas: Canvas) {
            canvas.save()
            primitiveLayerArtist.draw(canvas)

            super.draw(canvas)

            primitiveLayerArtist.drawForeground(canvas)
            canvas.restore()
        }

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // Children see the event first, but the artist receives it even when a child has
            // consumed it; the event counts as handled if either one handled it.
            val checkChildren = super.dispatchTouchEvent(ev)
            val handled = primitiveLayerArtist.handleTouchEvent(ev)
            return checkChildren || handled
        }

        override fun clearChildFocus(child: View) {
            super.clearChildFocus(child)
            // The artist's focus flag follows whether any child currently holds focus.
            primitiveLayerArtist.setFocus(false)
        }

        override fun requestChildFocus(child: View, focused: View) {
            super.requestChildFocus(child, focused)
            primitiveLayerArtist.setFocus(true)
        }

        fun updateBackground(config: PrimitiveLayersConfig) {
            primitiveLayerArtist.updateConfig(config)
        }
    }

    private class OverlayLayoutParams : FrameLayout.LayoutParams {
        internal var backgroundColor: Int? = null

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(lp: ViewGroup.LayoutParams) : super(lp)
        constructor(lp: ViewGroup.MarginLayoutParams) : super(lp)

        companion object {
            // Only "wrap" and "fill" map to dimensions; any other value, including null, throws.
            fun stringToDimen(str: String?) = when (str) {
                "wrap" -> ViewGroup.LayoutParams.WRAP_CONTENT
                "fill" -> ViewGroup.LayoutParams.MATCH_PARENT
                else -> throw IllegalArgumentException("Unknown dimension: $str")
            }
        }
    }
}
