/*
 * Hosts a MultiViewPager as a vdom primitive and feeds it from the vdom's pageWidth, pageHeight,
 * spacing, index and pages keys. Each render first pushes page size, spacing and index through
 * their reconcilers, then hands the pages array to the adapter that backs the pager. Index changes
 * made on the native view flow back through the same index reconciler.
 */
package com.jalriro.page.vdom.primitive

import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation2
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.PixelSizeJsonDecoder
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.render.intJsonCodec
import org.json.JSONArray
import org.json.JSONObject

internal class MultiViewPagerPrimitive(orchestrator: Orchestrator): Primitive() {

    override val rootView: MultiViewPager = MultiViewPager(orchestrator.context)
        .apply {
            // Forwards index changes coming from the native pager into valueRecon.
            setOnIndexChangeListener { index -> valueRecon.updateFromNative(index) }
        }

    private val adapter = MultiViewPagerAdapter(orchestrator)
        .also { rootView.setAdapter(it) }
    /**
     * Width and height are reconciled as a pair, each starting from 0. The combined values go to
     * both the adapter and the pager so that the pages and the pager use the same size.
     */
    private val pageSizeReconciliation = ImperativeReconciliation2(
        AtKeyReconciler("pageWidth", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0)),
        AtKeyReconciler("pageHeight", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0))
    ) { width, height ->
        adapter.setSize(width, height)
        rootView.setSize(width, height)
    }
    private val pageSpacingRecon = ImperativeReconciliation(
        AtKeyReconciler("spacing", ValueReconciler(PixelSizeJsonDecoder(orchestrator.context), 0))
    ) { spacing -> rootView.spacing = spacing }

    private val valueRecon = OnValueChangeReconciliation(
            "index", "onIndexChange", intJsonCodec, 0
        ) { index -> rootView.index = index }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        pageSizeReconciliation.render(renderPass, next)
        pageSpacingRecon.render(renderPass, next)
        valueRecon.render(renderPass, next)
        // With org.json, getJSONArray throws if "pages" is absent or is not an array.
        val pages = next.getJSONArray("pages")
        adapter.setChildren(pages)
    }

    override fun destroy(vdom: JSONObject) {
        // An empty array makes the adapter drop every page before the reconcilers are recycled.
        adapter.setChildren(JSONArray())
        pageSizeReconciliation.recycle()
        pageSpacingRecon.recycle()
        valueRecon.recycle()
    }
}
