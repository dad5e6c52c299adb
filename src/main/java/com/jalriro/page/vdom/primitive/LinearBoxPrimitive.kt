/*
 * Renders one JSON vdom node as a horizontal or vertical box of keyed child slots, each slot
 * holding either a child primitive or an empty spacer view. During render, node-level props go
 * through the composite reconciliation and the direction and size diffs. Next, a keyed list diff
 * moves, inserts and removes views in place. A final pass then sets each slot's layout params and
 * renders its child primitive. childrenPrimitives links each child view to its primitive, and a
 * missing entry marks a spacer. destroy expects the last rendered vdom so that its children line
 * up with the current views.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.DiffUtil

import com.jalriro.model.sketch.serializable.SerializablePaint
import com.jalriro.page.vdom.PrimitiveLayerArtist
import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.diff.FeatureDiff
import com.jalriro.page.vdom.diff.FloatDiff
import com.jalriro.page.vdom.diff.StringDiff
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.OnLongClickReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.slot.KeyedChild
import com.jalriro.page.vdom.slot.VdomListDiffResult
import com.jalriro.page.vdom.slot.VdomListUpdateCallback
import com.jalriro.util.EnDrawUtil
import com.jalriro.util.addFeatureId

import org.json.JSONObject

import kotlin.math.max

class LinearBoxPrimitive(orchestrator: Orchestrator) : AbstractContainerPrimitive() {

    /**
     * With baseline alignment off, LinearLayout does not shift children to line up text baselines,
     * so only each child's gravity places it on the cross axis.
     */
    private val root = LinearBoxLayout(orchestrator.context).apply {
        isBaselineAligned = false
    }
    private val onClickReconciliation = OnClickReconciliation("onClick", root)
    /**
     * Applies the node's own props in a fixed order: click, style, decoded primitiveStyle layers
     * pushed into the layout's artist, then long click.
     */
    private val reconciliation =
        CompositeReconciliation(
            onClickReconciliation,
            StyledReconciliation(root),
            ImperativeReconciliation(
                AtKeyReconciler(
                    "primitiveStyle",
                    ValueReconciler(
                        PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics),
                        PrimitiveLayersConfig.BLANK
                    )
                ),
                { root.updateDrawnLayers(it) }
            ),
            OnLongClickReconciliation("onLongClick", root)
        )

    /**
     * Spacer slots have no entry here, so a null lookup in the child pass means the view is a
     * spacer.
     */
    override val childrenPrimitives = hashMapOf<View, Primitive>()

    override val rootView: View get() = root

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)

        val directionDiff = StringDiff(prev, next, "direction")
        // Any direction other than horizontal or vertical is ignored and the current orientation
        // is kept.
        if (directionDiff.hasChanged && directionDiff.next != null) {
            when (directionDiff.next) {
                "horizontal" -> root.orientation = LinearLayout.HORIZONTAL
                "vertical" -> root.orientation = LinearLayout.VERTICAL
            }
        }
        FloatDiff(prev, next, "mainSize").also { diff ->
            if (diff.hasChanged) {
                // A removed mainSize yields null, which clears the forced size so onMeasure falls
                // back to the parent's measure spec.
                root.mainSizePx =
                    diff.next?.let { EnDrawUtil.dpToPxSize(renderPass.orchestrator.context.resources.displayMetrics, it) }
            }
        }
        FloatDiff(prev, next, "crossSize").also { diff ->
            if (diff.hasChanged) {
                root.crossSizePx =
                    diff.next?.let { EnDrawUtil.dpToPxSize(renderPass.orchestrator.context.resources.displayMetrics, it) }
            }
        }

        FeatureDiff(prev, next).also { diff ->
            if (diff.hasChanged) {
                root.addFeatureId(diff.next)
            }
        }

        val prevChildren = prev?.optJSONArray("children")
        // prev is null on the first render, but next must contain a children array or getJSONArray
        // throws.
        val nextChildren = next.getJSONArray("children")

        // The callbacks edit root's child list while the diff is dispatched, so the positions they
        // receive refer to the list as it stands at that moment, not to prev.
        val diffResult = VdomListDiffResult(KeyedChild.DiffUtilCallback(prevChildren, nextChildren))
            .also { diffResult ->
                diffResult.dispatchUpdatesTo(object : VdomListUpdateCallback {
                    override fun onMoved(fromPosition: Int, toPosition: Int) {
                        val movedChild = root.getChildAt(fromPosition)
                        val hasFocus = root.focusedChild == movedChild
                        // The view is removed and then added again. Removing a focused view drops
                        // its focus, which is why focus is requested again afterwards.
                        root.removeViewAt(fromPosition)
                        root.addView(movedChild, toPosition)
                        if (hasFocus) {
                            movedChild.requestFocus()
                        }
                    }

                    override fun onInserted(currentPosition: Int, finalPosition: Int) {
                        // finalPosition indexes nextChildren, while currentPosition is where the
                        // view goes in the list right now.
                        val nextChild = nextChildren.optJSONObject(finalPosition)
                        val nodeType = KeyedChild.getNullableNodeType(nextChild)
                        if (nodeType == null) {
                            root.addView(View(renderPass.orchestrator.context), currentPosition)
                        } else {
                            val childPrimitive = Primitive.NodeType.valueOf(nodeType).create(renderPass.orchestrator)
                            root.addView(childPrimitive.rootView, currentPosition)
                            childrenPrimitives[childPrimitive.rootView] = childPrimitive
                        }
                    }

                    override fun onRemoved(position: Int, count: Int) {
                        val end = position + count
                        // Map entries are dropped before removeViews, because afterwards
                        // getChildAt would return different views. For example, position 2 and
                        // count 3 clears the views at 2, 3 and 4.
                        for (removedChildIx in position until end) {
                            val child = root.getChildAt(removedChildIx)
                            childrenPrimitives.remove(child)
                        }

                        root.removeViews(position, count)
                    }

                })
            }

        // After dispatch, view index i matches nextChildren index i, so one loop can pair each
        // view with its next and previous JSON.
        var newIndex = 0
        val startChildren = root.childCount
        while (newIndex < startChildren) {
            val childView = root.getChildAt(newIndex)
            val childPrimitive = childrenPrimitives[childView]

            val oldIndex = diffResult.convertNewPositionToOld(newIndex)
            // Inserted children have no old position. Their prev is null, so renderLinearChild
            // applies every layout param from scratch.
            val childPrev = if (oldIndex == DiffUtil.DiffResult.NO_POSITION || prevChildren == null) {
                null
            } else {
                prevChildren.optJSONObject(oldIndex)
            }
            val childNext = nextChildren.optJSONObject(newIndex)!!
            // A direction change forces the params to be recomputed even when the slot is
            // unchanged, because the main axis has swapped.
            renderLinearChild(directionDiff.hasChanged, childPrimitive == null, childView, childPrev, childNext)

            if (childPrimitive != null) {
                childPrimitive.render(
                    renderPass,
                    childPrev?.optJSONObject("child"),
                    childNext.getJSONObject("child")
                )
            }

            newIndex++
        }
    }

    /**
     * Applies slot-level fields to the child's layout params. Padding becomes margins, and
     * drawChild paints the slot background across those margins.
     */
    private fun renderLinearChild(
        directionDidChange: Boolean,
        isSpacerChild: Boolean,
        child: View,
        prev: JSONObject?,
        next: JSONObject
    ) {
        val resources = child.resources
        StringDiff(prev, next, "backgroundColor").also { diff ->
            if (diff.hasChanged) {
                (child.layoutParams as LinearBoxLayoutParams).backgroundColor =
                    diff.next?.let { SerializablePaint.colorFromString(it, 0) }

                child.requestLayout()
            }
        }

        val paddingLeftDiff = FloatDiff(prev, next, "paddingLeft")
        val paddingTopDiff = FloatDiff(prev, next, "paddingTop")
        val paddingRightDiff = FloatDiff(prev, next, "paddingRight")
        val paddingBottomDiff = FloatDiff(prev, next, "paddingBottom")

        // On first render the margins are always written, so a slot without padding gets zero
        // margins.
        if (prev == null || paddingLeftDiff.hasChanged || paddingTopDiff.hasChanged || paddingRightDiff.hasChanged || paddingBottomDiff.hasChanged) {
            (child.layoutParams as LinearLayout.LayoutParams).also { params ->
                params.leftMargin = EnDrawUtil.dpToPxOffset(resources.displayMetrics, paddingLeftDiff.next ?: 0f)
                params.topMargin = EnDrawUtil.dpToPxOffset(resources.displayMetrics, paddingTopDiff.next ?: 0f)
                params.rightMargin = EnDrawUtil.dpToPxOffset(resources.displayMetrics, paddingRightDiff.next ?: 0f)
                params.bottomMargin = EnDrawUtil.dpToPxOffset(resources.displayMetrics, paddingBottomDiff.next ?: 0f)
            }

            child.requestLayout()
        }

        val crossAlignDiff = StringDiff(prev, next, "crossAlign")
        val mainSizeDiff = FloatDiff(prev, next, "mainSize")
        val mainWeightDiff = FloatDiff(prev, next, "mainWeight")

        // mainSize subtracts padding, so a change to any padding value also forces the size to be
        // recomputed.
        if (prev == null || directionDidChange || crossAlignDiff.hasChanged || mainSizeDiff.hasChanged || mainWeightDiff.hasChanged
            || paddingLeftDiff.hasChanged || paddingTopDiff.hasChanged || paddingRightDiff.hasChanged || paddingBottomDiff.hasChanged
        ) {
            // Spacers start at zero size rather than wrap content, so without mainSize, weight or
            // fill they take up only their margins.
            var heightPx = if (isSpacerChild) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
            var widthPx = if (isSpacerChild) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
            var gravity = Gravity.TOP or Gravity.START
            val weight = mainWeightDiff.next ?: 0f

            // The main axis is the width when horizontal and the height when vertical
            if (root.orientation == LinearLayout.HORIZONTAL) {
                // Unknown crossAlign values leave the default top-start gravity in place.
                crossAlignDiff.next?.also {
                    when (it) {
                        "start" -> gravity = Gravity.TOP
                        "end" -> gravity = Gravity.BOTTOM
                        "middle" -> gravity = Gravity.CENTER_VERTICAL
                        "fill" -> heightPx = LinearLayout.LayoutParams.MATCH_PARENT
                        else -> {}
                    }
                }

                val mainSize = mainSizeDiff.next
                if (mainSize != null) {
                    // For example, mainSize 100 with paddingLeft 8 and paddingRight 12 gives a
                    // width of 80dp, and the 20dp of margins bring the slot back to 100dp. If the
                    // padding exceeds mainSize, the width clamps to 0.
                    widthPx = EnDrawUtil
                        .dpToPxSize(
                            resources.displayMetrics,
                            max(0f, mainSize - (paddingLeftDiff.next ?: 0f) - (paddingRightDiff.next ?: 0f))
                        )
                } else if (weight > 0f) {
                    // With a weight and no fixed size, a zero width lets LinearLayout share the
                    // spare space by weight alone.
                    widthPx = 0
                }
            } else {
                // The vertical branch mirrors the horizontal one: crossAlign maps to horizontal
                // gravity and mainSize sets the height.
                crossAlignDiff.next?.also {
                    when (it) {
                        "start" -> gravity = Gravity.START
                        "end" -> gravity = Gravity.END
                        "middle" -> gravity = Gravity.CENTER_HORIZONTAL
                        "fill" -> widthPx = LinearLayout.LayoutParams.MATCH_PARENT
                    }
                }

                val mainSize = mainSizeDiff.next
                if (mainSize != null) {
                    heightPx =
                        EnDrawUtil.dpToPxSize(
                            resources.displayMetrics,
                            max(0f, mainSize - (paddingTopDiff.next ?: 0f) - (paddingBottomDiff.next ?: 0f))
                        )
                } else if (weight > 0f) {
                    heightPx = 0
                }
            }

            (child.layoutParams as LinearLayout.LayoutParams).also {
                it.gravity = gravity
                it.width = widthPx
                it.height = heightPx
                it.weight = weight
            }

            child.requestLayout()
        }
    }

    override fun destroy(vdom: JSONObject) {
        // Reconciliation is recycled first, then each child primitive is destroyed with its slot's
        // child JSON. This relies on vdom children lining up with the current views.
        reconciliation.recycle()
        vdom.optJSONArray("children")?.also { prevChildren ->
            for (childIx in 0 until root.childCount) {
                val childView = root.getChildAt(childIx)
                childrenPrimitives[childView]?.also {
                    val prevChild = prevChildren.optJSONObject(childIx)
                    it.destroy(prevChild.getJSONObject("child"))
                }
            }
        }
        root.removeAllViews()
        childrenPrimitives.clear()
    }

    /**
     * A LinearLayout that can force exact sizes, paints per-slot backgrounds, and routes drawing,
     * touch and focus through a layer artist.
     */
    private class LinearBoxLayout(context: Context) : LinearLayout(context) {

        /**
         * Setting either size triggers a relayout so the new forced size takes effect in
         * onMeasure.
         */
        internal var mainSizePx: Int? = null
            set(value) {
                field = value
                requestLayout()
            }

        internal var crossSizePx: Int? = null
            set(value) {
                field = value
                requestLayout()
            }

        /**
         * Starts blank until updateDrawnLayers receives a decoded config.
         */
        private var artist: PrimitiveLayerArtist = PrimitiveLayerArtist.blank(this)

        init {
            // ViewGroups skip draw by default. Without this line the draw override, and with it
            // the artist layers, would not run.
            setWillNotDraw(false)
        }

        override fun checkLayoutParams(lp: ViewGroup.LayoutParams): Boolean {
            // When a child arrives with other params, addView converts them through
            // generateLayoutParams, so the casts in renderLinearChild and drawChild succeed.
            return lp is LinearBoxLayoutParams
        }

        override fun generateLayoutParams(lp: ViewGroup.LayoutParams): LayoutParams {
            // The MarginLayoutParams branch uses the copy constructor that keeps the source
            // margins.
            return if (lp is MarginLayoutParams) LinearBoxLayoutParams(lp) else LinearBoxLayoutParams(lp)
        }

        override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
            return LinearBoxLayoutParams(context, attrs)
        }

        override fun generateDefaultLayoutParams(): LayoutParams {
            return LinearBoxLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // mainSizePx binds to width when horizontal and to height when vertical. For example,
            // horizontal with mainSizePx 300 and crossSizePx null measures exactly 300 wide while
            // the height keeps the parent's spec.
            val mainSize = if (orientation == HORIZONTAL) mainSizePx else crossSizePx
            val crossSize = if (orientation == HORIZONTAL) crossSizePx else mainSizePx
            super.onMeasure(
                mainSize?.let { View.MeasureSpec.makeMeasureSpec(it, View.MeasureSpec.EXACTLY) } ?: widthMeasureSpec,
                crossSize?.let { View.MeasureSpec.makeMeasureSpec(it, View.MeasureSpec.EXACTLY) } ?: heightMeasureSpec,
            )
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            // Bounds are given in the layout's own coordinates, starting at 0,0.
            artist.setBounds(0, 0, r - l, b - t)
        }

        private val childBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

        override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
            val lp = child.layoutParams as LinearBoxLayoutParams

            lp.backgroundColor?.also { backgroundColor ->
                childBackgroundPaint.color = backgroundColor
                // The rectangle extends past the child by its margins, so the margin area that
                // stands for slot padding is painted too.
                canvas.drawRect(
                    (child.left - lp.leftMargin).toFloat(),
                    (child.top - lp.topMargin).toFloat(),
                    (child.right + lp.rightMargin).toFloat(),
                    (child.bottom + lp.bottomMargin).toFloat(),
                    childBackgroundPaint
                )
            }

            return super.drawChild(canvas, child, drawingTime)
        }

        override fun draw(canvas: Canvas) {
            // Layers are drawn in this order: artist background, then this view and its children,
            // then the artist foreground.
            canvas.save()
            artist.draw(canvas)
            super.draw(canvas)
            artist.drawForeground(canvas)
            canvas.restore()
        }

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // The non-short-circuit or means the artist sees every event, even one a child already
            // consumed.
            return super.dispatchTouchEvent(ev) or artist.handleTouchEvent(ev)
        }

        override fun clearChildFocus(child: View) {
            super.clearChildFocus(child)
            // Focus leaving or entering any child is reported to the artist, which can redraw its
            // focus state.
            artist.setFocus(false)
        }

        override fun requestChildFocus(child: View, focused: View) {
            super.requestChildFocus(child, focused)
            artist.setFocus(true)
        }

        fun updateDrawnLayers(drawnLayersConfig: PrimitiveLayersConfig) {
            artist.updateConfig(drawnLayersConfig)
        }
    }

    /**
     * Adds an optional slot background color. Null means no rectangle is drawn.
     */
    private class LinearBoxLayoutParams : LinearLayout.LayoutParams {

        internal var backgroundColor: Int? = null

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(source: ViewGroup.MarginLayoutParams) : super(source)
    }

}
