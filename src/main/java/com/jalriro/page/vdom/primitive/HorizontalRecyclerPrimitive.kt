/*
 * Renders a virtual-DOM node as a horizontally scrolling RecyclerView whose list entries are
 * themselves primitives. render flattens the "sections" array into one list of children and hands
 * it to Adapter. Adapter diffs the list by key and binds each entry through a ViewHolder that
 * wraps a child Primitive created from the entry's node type. The "onClick", "primitiveStyle" and
 * sizing-slot reconciliations update the inner HorizontalRecyclerView, which takes its height from
 * the sizing view and draws style layers through a PrimitiveLayerArtist. destroy recycles the
 * three reconciliations and empties the adapter.
 */
package com.jalriro.page.vdom.primitive

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalriro.page.vdom.PrimitiveLayerArtist
import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.diff.FloatDiff
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.slot.KeyedChild
import com.jalriro.util.EnDrawUtil
import org.json.JSONArray
import org.json.JSONObject

class HorizontalRecyclerPrimitive(orchestrator: Orchestrator) : Primitive() {
    private companion object {
        @Deprecated("sizingView is deprecated")
        const val SIZING_VIEW_KEY = "sizingView"
    }

    override val rootView: View

    private val primitiveStyleReconciliation: ImperativeReconciliation<PrimitiveLayersConfig>
    private val onClickReconciliation: OnClickReconciliation
    private val sizingViewReconciliation: SlotReconciliation

    private val adapter: Adapter
    private val root: HorizontalRecyclerView

    init {
        adapter = Adapter(orchestrator)
        root = HorizontalRecyclerView(orchestrator.context).apply {
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = this@HorizontalRecyclerPrimitive.adapter
        }
        onClickReconciliation = OnClickReconciliation("onClick", root)

        primitiveStyleReconciliation = ImperativeReconciliation(
            AtKeyReconciler(
                "primitiveStyle",
                ValueReconciler(PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics), PrimitiveLayersConfig.BLANK),
            )
        ) {
            root.updateBackground(it)
        }
        // Only non-null views are assigned, so when the slot goes away the previous sizing view
        // stays and the height keeps following it.
        sizingViewReconciliation = SlotReconciliation(SIZING_VIEW_KEY) {
            if (it != null) {
                root.sizingView = it
            }
        }

        rootView = root
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        onClickReconciliation.render(renderPass, next)
        primitiveStyleReconciliation.render(renderPass, next)
        sizingViewReconciliation.render(renderPass, next)

        val children = JSONArray()
        // A section with a header contributes its whole section object as an entry, followed by
        // its items in order. For example, [{header, items:[a,b]}, {items:[c]}] yields [section0,
        // a, b, c]. Null items are skipped, and a section without "items" makes getJSONArray
        // throw.
        next.optJSONArray("sections")?.run {
            (0 until length()).forEach { index -> optJSONObject(index).also { section ->
                val headerVDom = section.optJSONObject("header")
                if (headerVDom != null) {
                    children.put(section)
                }
                val itemsVDom = section.getJSONArray("items")
                (0 until itemsVDom.length()).forEach { index -> itemsVDom.optJSONObject(index)?.also {
                    children.put(it)
                } }
            } }
        }
        adapter.setChildren(children)
    }

    override fun destroy(vdom: JSONObject) {
        onClickReconciliation.recycle()
        primitiveStyleReconciliation.recycle()
        sizingViewReconciliation.recycle()
        adapter.setChildren(JSONArray())
    }

    private class HorizontalRecyclerView(context: Context) : RecyclerView(context) {
        private val artist: PrimitiveLayerArtist = PrimitiveLayerArtist.blank(this)
        /**
         * The setter requests a layout so that onMeasure re-reads the new view's height.
         */
        var sizingView: View = View(context)
            set(value) {
                field = value
                requestLayout()
            }
        private var horizontalOffset: Float = 0f
            private set

        /**
         * sizingView is measured with this view's own specs but is never added as a child. If it
         * reports a positive height, that height plus the vertical padding becomes the wanted
         * height; otherwise the parent's height spec size is used. For example, 48px with 8px top
         * and bottom padding gives 64, which resolveSizeAndState then fits to the spec. Width is
         * always the spec size.
         */
        override fun onMeasure(widthSpec: Int, heightSpec: Int) {
            sizingView.measure(widthSpec, heightSpec)
            val sizingViewHeight = when {
                sizingView.measuredHeight > 0 -> sizingView.measuredHeight
                else -> 0
            }
            val width = MeasureSpec.getSize(widthSpec)
            val height = when {
                sizingViewHeight == 0 -> MeasureSpec.getSize(heightSpec)
                else -> sizingViewHeight + paddingTop + paddingBottom
            }
            setMeasuredDimension(
                resolveSizeAndState(width, widthSpec, 0),
                resolveSizeAndState(height, heightSpec, 0),
            )
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            super.onLayout(changed, left, top, right, bottom)
            // Artist bounds are kept in local coordinates, sized to the view.
            artist.setBounds(0, 0, right - left, bottom - top)
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            // Stores the horizontal scroll position for onDrawForeground.
            horizontalOffset = l.toFloat()
        }

        override fun draw(canvas: Canvas) {
            canvas.save()
            // The artist paints before super.draw, so its layers sit behind the view's own
            // background and the children.
            artist.draw(canvas)
            super.draw(canvas)
            canvas.restore()
        }

        @SuppressLint("MissingSuperCall")
        override fun onDrawForeground(canvas: Canvas) {
            canvas.save()
            // The foreground layers are shifted by the last recorded scroll x.
            canvas.translate(horizontalOffset, 0f)
            artist.drawForeground(canvas)
            super.onDrawForeground(canvas)
            canvas.restore()
        }

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // Every event goes to the artist first, and normal dispatch runs regardless. The event
            // counts as consumed if either one handled it.
            val consumedByArtist = artist.handleTouchEvent(ev)
            val consumedByParent = super.dispatchTouchEvent(ev)
            return  consumedByParent || consumedByArtist
        }

        override fun clearChildFocus(child: View) {
            super.clearChildFocus(child)
            // The artist's focus state follows whether any child currently holds focus.
            artist.setFocus(false)
        }

        override fun requestChildFocus(child: View, focused: View) {
            super.requestChildFocus(child, focused)
            artist.setFocus(true)
        }

        fun updateBackground(config: PrimitiveLayersConfig) {
            artist.updateConfig(config)
        }

        /**
         * Non-null only while a click listener is set.
         */
        private var clickDetector: GestureDetector? = null
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(e: MotionEvent): Boolean {
            return when {
                // Only a confirmed single tap is reported as a click. Any event the detector does
                // not claim falls through to RecyclerView so that scrolling keeps working.
                clickDetector?.onTouchEvent(e) == true -> true
                else -> super.onTouchEvent(e)
            }
        }

        override fun setOnClickListener(listener: OnClickListener?) {
            clickDetector = when {
                listener != null -> GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        performClick()
                        return true
                    }
                })
                else -> null
            }
            super.setOnClickListener(listener)
        }
    }

    /**
     * Stable ids come from each child's key through StableIdGenerator. The view type is the
     * ordinal of the NodeType named by the child, and onCreateViewHolder maps it back through
     * NodeType.VALUES, so that list must follow ordinal order.
     */
    class Adapter(private val orchestrator: Orchestrator) : RecyclerView.Adapter<ViewHolder>() {
        private val stableIdGenerator = KeyedChild.StableIdGenerator()
        private var children: JSONArray = JSONArray()

        init {
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = children.length()

        override fun getItemId(position: Int): Long = KeyedChild.getKey(children.optJSONObject(position)).let {
            stableIdGenerator.getItemId(it)
        }

        override fun getItemViewType(position: Int): Int = KeyedChild.getNodeType(children.optJSONObject(position)).let {
            Primitive.NodeType.valueOf(it).ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(Primitive.NodeType.VALUES[viewType].create(orchestrator))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.render(orchestrator, children.optJSONObject(position))
        }

        override fun onViewRecycled(holder: ViewHolder) {
            holder.destroy()
        }

        /**
         * Keys are registered before diffing so that getItemId can resolve the new children. The
         * diff runs old-against-new before this.children is replaced, and updates are dispatched
         * only once the new list is in place.
         */
        fun setChildren(children: JSONArray) {
            stableIdGenerator.updateChildKeys(children)
            val result = DiffUtil.calculateDiff(KeyedChild.DiffUtilCallback(this.children, children))
            this.children = children
            result.dispatchUpdatesTo(this@Adapter)
            notifyDataSetChanged()
        }
    }

    /**
     * Each child wraps its content in width and fills the recycler's height.
     */
    class ViewHolder(private val child: Primitive) : RecyclerView.ViewHolder(child.rootView) {
        private var recyclerChildJson: JSONObject? = null

        init {
            child.rootView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        fun render(orchestrator: Orchestrator, next: JSONObject) {
            // recyclerChildJson is whatever this holder rendered last, which may be a different
            // position's entry after recycling. It serves as prev, so the child and the width and
            // padding diffs only apply what changed relative to it.
            val renderPass = orchestrator.ephemeralRenderPass
            child.render(renderPass, recyclerChildJson?.optJSONObject("child"), next.getJSONObject("child"))

            val horizontalSizeDiff = FloatDiff(recyclerChildJson, next, "horizontalSize")
            if (horizontalSizeDiff.hasChanged) {
                // horizontalSize is in dp and is converted to pixels. A missing value falls back
                // to wrap-content.
                child.rootView.layoutParams.width = when (horizontalSizeDiff.next) {
                    null -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> EnDrawUtil.dpToPxSize(child.rootView.resources.displayMetrics, horizontalSizeDiff.next)
                }
                child.rootView.requestLayout()
            }

            // The entry's padding is applied as margins on the child's root view, diffed against
            // the previous entry.
            KeyedChild.renderPaddingAsMargins(child.rootView, recyclerChildJson, next)

            recyclerChildJson = next
        }

        fun destroy() {
            // The child is destroyed with the vdom it last rendered. Clearing it afterwards makes
            // the next render treat every property as new.
            recyclerChildJson?.let {
                child.destroy(it.getJSONObject("child"))
            }
            recyclerChildJson = null
        }
    }
}
