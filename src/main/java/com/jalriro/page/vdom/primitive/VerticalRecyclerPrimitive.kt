/*
 * A vertical list primitive that renders JSON "sections" into a RecyclerView inside a
 * SwipeRefreshLayout. Each render applies the style, height and scroll-position reconciliations,
 * then flattens every section's optional header and its items into one array tagged with
 * "isHeader". It then sets up pull-to-refresh and hands the array to the adapter. The adapter
 * takes view types from each child's node type, stable ids from child keys, and sticky headers
 * from the "isHeader" flag. Scroll position flows both ways: incoming values scroll the list after
 * a post, and the list reports its top item and offset back once scrolling settles.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jalriro.jsenv.EventLoop
import com.jalriro.page.vdom.PrimitiveLayerArtist
import com.jalriro.page.vdom.PrimitiveLayersConfig
import com.jalriro.page.vdom.diff.FloatDiff
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CallbackHandle
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.JsonCodec
import com.jalriro.page.vdom.render.NullableJsonCodec
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.booleanJsonCodec
import com.jalriro.page.vdom.render.floatJsonCodec
import com.jalriro.page.vdom.render.intJsonCodec
import com.jalriro.page.vdom.render.rgbaColorJsonCodec
import com.jalriro.page.vdom.slot.KeyedChild
import com.jalriro.util.EnDrawUtil

import io.doist.recyclerviewext.sticky_headers.StickyHeaders
import io.doist.recyclerviewext.sticky_headers.StickyHeadersLinearLayoutManager

import org.json.JSONArray
import org.json.JSONObject

/**
 * Milliseconds to travel one inch, divided by densityDpi in calculateSpeedPerPixel to give
 * milliseconds per pixel; at 160 dpi that is 80 / 160 = 0.5 ms per pixel.
 */
private const val SMOOTH_SCROLL_SPEED_MS_INCH = 80F

internal class VerticalRecyclerPrimitive(orchestrator: Orchestrator) : Primitive() {
    /**
     * Owns one child primitive for its whole life; the child's node type is fixed when
     * onCreateViewHolder creates it, so binding only re-renders it.
     */
    private class ViewHolder(private val child: Primitive) : RecyclerView.ViewHolder(child.rootView) {
        /**
         * The item JSON last bound here, used as the previous state when diffing the child,
         * "verticalSize" and padding; it is null before the first bind and after destroy.
         */
        private var recyclerChildJson: JSONObject? = null

        init {
            // Full width and content height are set up front, so render only ever overwrites the
            // height.
            child.rootView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }

        fun render(orchestrator: Orchestrator, next: JSONObject) {
            val pass = orchestrator.ephemeralRenderPass
            // Diffing against this holder's own last item keeps a recycled holder correct when it
            // is rebound to a different item.
            val prev = recyclerChildJson?.optJSONObject("child")
            val child = next.getJSONObject("child")
            this.child.render(pass, prev, child)

            // Layout params change only when "verticalSize" differs from the last bound JSON; a dp
            // value becomes a pixel height, and a removed value falls back to WRAP_CONTENT.
            val verticalSizeDiff = FloatDiff(recyclerChildJson, next, "verticalSize")
            if (verticalSizeDiff.hasChanged ) {
                this.child.rootView.layoutParams.height = verticalSizeDiff.next?.let {
                    EnDrawUtil.dpToPxSize(this.child.rootView.resources.displayMetrics, it)
                } ?: RecyclerView.LayoutParams.WRAP_CONTENT
                this.child.rootView.requestLayout()
            }

            // When present, onPrefetch is called on every bind, not only the first.
            CallbackHandle.from(pass, next, "onPrefetch", EventLoop.ThunkMode.INCLUSIVE)?.call()
            KeyedChild.renderPaddingAsMargins(this.child.rootView, recyclerChildJson, next)
            // Stored last, so every diff above compares against the previous item.
            recyclerChildJson = next
        }

        /**
         * Called from onViewRecycled. It resets the height so the next bind starts from
         * WRAP_CONTENT, and destroys the child with the JSON it was last rendered from; a holder
         * that was never bound does nothing.
         */
        fun destroy() {
            recyclerChildJson?.let {
                this.child.rootView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                child.destroy(it.getJSONObject("child"))
            }
            recyclerChildJson = null
        }
    }

    /**
     * Scroll state shared with the JSON side: the index of the item at the top of the flattened
     * list, its pixel offset from the list top, and whether to animate.
     */
    data class ScrollPosition(
        val itemPosition: Int,
        val yOffset: Int,
        val smoothScroll: Boolean,
    ) {
        companion object {
            val codec: JsonCodec<ScrollPosition> = object : JsonCodec<ScrollPosition> {
                // Expects an object carrying all three keys; anything that is not a JSONObject
                // fails at the cast.
                override fun decode(json: Any?): ScrollPosition {
                    json as JSONObject
                    return ScrollPosition(
                        intJsonCodec.decode(json["itemPosition"]),
                        intJsonCodec.decode(json["yOffset"]),
                        booleanJsonCodec.decode(json["smoothScroll"])
                    )
                }

                override fun encode(content: ScrollPosition): Any {
                    return JSONObject().apply {
                        put("itemPosition", content.itemPosition)
                        put("yOffset", content.yOffset)
                        put("smoothScroll", content.smoothScroll)
                    }
                }
            }
        }
    }

    /**
     * RecyclerView that paints the primitive's artist layers around the list, forwards touch and
     * focus to the artist, and reports where scrolling stopped.
     */
    internal inner class VerticalRecyclerView(context: Context) : RecyclerView(context) {
        private var artist: PrimitiveLayerArtist = PrimitiveLayerArtist.blank(this)
        private val rectForGettingChildBounds = Rect()
        /**
         * The sticky-headers layout manager relies on the adapter implementing StickyHeaders.
         */
        val linearLayoutManager: LinearLayoutManager = StickyHeadersLinearLayoutManager<VerticalRecyclerPrimitive.Adapter>(context)

        init {
            layoutManager = linearLayoutManager
        }

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            // The artist works in the view's own coordinates, so only the width and height matter.
            artist.setBounds(0, 0, r - l, b - t)
        }

        override fun draw(canvas: Canvas) {
            canvas.save()
            // Painted before super.draw so the artist layer sits under the list content; save and
            // restore keep canvas changes from leaking.
            artist.draw(canvas)
            super.draw(canvas)
            canvas.restore()
        }

        override fun onDrawForeground(canvas: Canvas) {
            canvas.save()
            artist.drawForeground(canvas)
            super.onDrawForeground(canvas)
            canvas.restore()
        }

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // The artist sees each event first, and the event counts as handled if either the
            // artist or the list consumed it.
            val consumed = artist.handleTouchEvent(ev)
            return super.dispatchTouchEvent(ev) || consumed
        }

        override fun clearChildFocus(child: View?) {
            super.clearChildFocus(child)
            // The artist's focus state tracks whether any child holds focus.
            artist.setFocus(false)
        }

        override fun requestChildFocus(child: View?, focused: View?) {
            super.requestChildFocus(child, focused)
            artist.setFocus(true)
        }

        fun updateBackground(config: PrimitiveLayersConfig) {
            artist.updateConfig(config)
        }

        override fun onScrollStateChanged(state: Int) {
            super.onScrollStateChanged(state)

            // The position is reported only when scrolling settles, not on every frame.
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                val topPosition = linearLayoutManager.findFirstVisibleItemPosition()
                linearLayoutManager.findViewByPosition(topPosition)?.let { topView ->
                    topView.getDrawingRect(rectForGettingChildBounds)
                    // Moves the child's rect into list coordinates, so its top is the item's
                    // distance from the top of the list.
                    offsetDescendantRectToMyCoords(topView, rectForGettingChildBounds)
                    // The settled position is sent back through the scroll-position
                    // reconciliation; smoothScroll is false because the user did the scrolling.
                    value.updateFromNative(
                        ScrollPosition(
                            topPosition,
                            rectForGettingChildBounds.top - ((topView.layoutParams as? MarginLayoutParams)?.topMargin ?: 0),
                            false
                        )
                    )
                }
            }
        }
    }

    private val rootAdapter = Adapter(orchestrator)

    /**
     * SwipeRefreshLayout that is measured at an exact height in dp when "height" is set; null
     * keeps the parent's measure spec.
     */
    inner class FixedSizeSwipeRefreshLayout(context: Context) : SwipeRefreshLayout(context) {
        var fixHightDp: Float? = null
            set(value) {
                field = value
                invalidate()
            }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            fixHightDp?.let {
                super.onMeasure(
                    widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(
                        EnDrawUtil.dpToPxSize(context.resources.displayMetrics, it),
                        View.MeasureSpec.EXACTLY
                    )
                )
            } ?: super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private val root = FixedSizeSwipeRefreshLayout(orchestrator.context).apply {
        // Pull-to-refresh stays off until a render supplies "pullForRefresh".
        isEnabled = false
    }
    internal val innerView = VerticalRecyclerView(orchestrator.context).apply {
        adapter = rootAdapter
        // The list's own size never depends on its adapter contents; root decides it.
        setHasFixedSize(true)
    }.also { root.addView(it) }

    /**
     * Two-way "scrollPosition" value; incoming values run the lambda below, and changes are
     * reported through "onScrollPositionChange".
     */
    private val value = OnValueChangeReconciliation(
        "scrollPosition",
        "onScrollPositionChange",
        ScrollPosition.codec,
        ScrollPosition(0, 0, false)
    ) {
        // Posting defers the scroll until after this render has finished, including the assignment
        // of rootAdapter.children, so the target position refers to the new flat list.
        innerView.post {
            // A smooth scroll ignores yOffset and only brings the item into view; only an instant
            // scroll applies the offset.
            if (it.smoothScroll) {
                val smoothScroller = object : LinearSmoothScroller(orchestrator.context) {
                    override fun getVerticalSnapPreference(): Int {
                        // Snap to the end once the list can no longer scroll further down.
                        return if (innerView.canScrollVertically(1)) {
                            LinearSmoothScroller.SNAP_TO_START
                        } else {
                            LinearSmoothScroller.SNAP_TO_END
                        }
                    }

                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                        return SMOOTH_SCROLL_SPEED_MS_INCH / (displayMetrics?.densityDpi ?: DisplayMetrics.DENSITY_DEFAULT)
                    }
                }.apply {
                    targetPosition = it.itemPosition
                }

                innerView.linearLayoutManager.startSmoothScroll(smoothScroller)
            } else {
                innerView.linearLayoutManager.scrollToPositionWithOffset(
                    it.itemPosition,
                    it.yOffset
                )
            }
        }
    }

    /**
     * Rendered together at the start of each render and recycled together in destroy.
     */
    private val reconciliations = CompositeReconciliation(
        ImperativeReconciliation(
            AtKeyReconciler(
                "primitiveStyle",
                ValueReconciler(
                    PrimitiveLayersConfig.decoder(orchestrator.context.resources.displayMetrics),
                    PrimitiveLayersConfig.BLANK
                )
            ),
            { innerView.updateBackground(it) }
        ),
        ImperativeReconciliation(
            AtKeyReconciler(
                "height",
                ValueReconciler(NullableJsonCodec(floatJsonCodec), null)
            ),
            {
                root.fixHightDp = it
            }
        ),
        value
    )

    override val rootView: View
        get() = root

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliations.render(renderPass, next)

        // Example: sections [{header:H, items:[A,B]}, {items:[C]}] flatten to [H, A, B, C] with H
        // flagged as a header. Adapter positions and ScrollPosition.itemPosition index this flat
        // array, headers included.
        val flatToRender = JSONArray()
        next.optJSONArray("sections")?.let {
            for (sectionI in 0 until it.length()) {
                val section = it.optJSONObject(sectionI)
                // put adds the flag to the incoming header object in place.
                section.optJSONObject("header")?.let {
                    flatToRender.put(it.put("isHeader", true))
                }
                // A section without "items" throws JSONException.
                val items = section.getJSONArray("items")
                for (itemI in 0 until items.length()) {
                    // Entries that are not objects are skipped, so they take up no position.
                    val item = items.optJSONObject(itemI)?.put("isHeader", false)
                    item?.let { flatToRender.put(it) }
                }
            }
        }

        val pullForRefresh = next.optJSONObject("pullForRefresh")
        root.isEnabled = pullForRefresh != null
        if (pullForRefresh == null) {
            root.setOnRefreshListener(null)
        } else {
            val color = rgbaColorJsonCodec.decode(pullForRefresh.opt("tint"))
            root.setColorSchemeColors(color)
            // The listener captures this render's pass and JSON, so a refresh always calls the
            // latest onRefresh.
            root.setOnRefreshListener {
                CallbackHandle.from(renderPass, pullForRefresh, "onRefresh", EventLoop.ThunkMode.INCLUSIVE)?.call()
            }
        }
        // The spinner follows the JSON on every render; a missing flag or a missing pullForRefresh
        // means not refreshing.
        root.isRefreshing = pullForRefresh?.optBoolean("isRefreshing", false) ?: false
        // Assigned last; the setter refreshes ids and calls notifyDataSetChanged, which rebinds
        // the visible holders.
        rootAdapter.children = flatToRender
    }

    override fun destroy(vdom: JSONObject) {
        reconciliations.recycle()
        // Emptying the list leaves no child bound.
        rootAdapter.children = JSONArray()
    }

    private class Adapter(private val orchestrator: Orchestrator)
        : RecyclerView.Adapter<ViewHolder>(), StickyHeaders {
        /**
         * Maps child keys to Long ids so holders are matched to items across notifyDataSetChanged
         * calls.
         */
        private val stableIdGenerator = KeyedChild.StableIdGenerator()

        init {
            setHasStableIds(true)
        }

        var children: JSONArray = JSONArray()
            set(value) {
                // Ids are updated before the field swap and notify, so getItemId sees the keys of
                // the new array.
                stableIdGenerator.updateChildKeys(value)
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = children.length()

        override fun getItemId(position: Int): Long {
            return stableIdGenerator.getItemId(
                KeyedChild.getKey(children.optJSONObject(position))
            )
        }

        /**
         * The view type is the NodeType ordinal, which onCreateViewHolder turns back into a type
         * through VALUES[viewType]; an unknown node type name makes valueOf throw.
         */
        override fun getItemViewType(position: Int): Int {
            return Primitive.NodeType.valueOf(
                KeyedChild.getNodeType(
                    children.optJSONObject(position)
                )
            ).ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(Primitive.NodeType.VALUES[viewType].create(orchestrator))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.render(orchestrator, children.optJSONObject(position))
        }

        override fun onViewRecycled(holder: ViewHolder) {
            holder.destroy()
        }

        override fun isStickyHeader(position: Int): Boolean {
            // Only entries flattened from a section header carry true here.
            return children.getJSONObject(position).optBoolean("isHeader", false)
        }
    }
}
