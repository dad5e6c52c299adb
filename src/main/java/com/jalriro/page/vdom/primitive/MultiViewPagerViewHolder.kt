package com.jalriro.page.vdom.primitive

import androidx.recyclerview.widget.RecyclerView
import com.jalriro.page.vdom.render.Orchestrator
import org.json.JSONObject

/**
 * The MultiViewPagerViewHolder holds a reference to the child Primitive of a page.
 *
 * It renders the child from the page's "child" vdom and sizes the child's view to the
 * given page width/height.
 */
internal class MultiViewPagerViewHolder(private val child: Primitive): RecyclerView.ViewHolder(child.rootView) {
    private var recyclerChildJson: JSONObject? = null

    init {
        // Placeholder 0x0 params give the item view RecyclerView params before its first render.
        // render replaces them.
        itemView.layoutParams = RecyclerView.LayoutParams(0,0)
    }

    fun render(orchestrator: Orchestrator, next: JSONObject, pageHeight: Int, pageWidth: Int) {
        val renderPass = orchestrator.ephemeralRenderPass
        val prev = recyclerChildJson
        // On the first render prev is null, so the child gets a null prev vdom.
        val prevChildVDom = prev?.optJSONObject("child")
        val nextChildVDom = next.getJSONObject("child")
        child.render(renderPass, prevChildVDom, nextChildVDom)
        // The whole page JSON is kept so destroy can pass the child its last rendered vdom.
        recyclerChildJson = next
        // The arguments arrive height first, but LayoutParams takes width first.
        itemView.layoutParams = RecyclerView.LayoutParams(pageWidth, pageHeight)
    }

    fun destroy() {
        // This does nothing if the holder never rendered. Clearing the field makes a second
        // destroy a no-op.
        recyclerChildJson?.let { prev -> child.destroy(prev.getJSONObject("child")) }
        recyclerChildJson = null
    }
}
