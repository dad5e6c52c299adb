/*
 * Drives a DrawerLayout from a vdom. The background and drawerContent slots become its content and
 * drawer children, and the value key, a DrawerStatus, opens or closes the drawer. The opening and
 * closing states animate, while opened and closed jump straight there. A drawer listener reports
 * finished opens and closes back through updateFromNative, so after an animation the vdom learns
 * the settled state.
 */
package com.jalriro.page.vdom.primitive

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.OnValueChangeReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.Reconciliation
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.SlotReconciliation
import com.jalriro.page.vdom.ui.EnDrawerView
import com.jalriro.util.EnDrawUtil
import org.json.JSONObject

class DrawerPrimitive(val orchestrator: Orchestrator) : Primitive() {
    private val root = DrawerView(orchestrator.context)

    private val reconciliation: Reconciliation

    override val rootView: View
        get() = root

    init {
        val value = OnValueChangeReconciliation<DrawerStatus>("value", "onValueChange", DrawerStatus.codec, DrawerStatus.closed, {
            // While no drawer child is attached, the status is not applied.
            root.drawerView?.also { drawerView ->
                when (it) {
                    DrawerStatus.opened -> root.openDrawer(drawerView, false)
                    DrawerStatus.closed -> root.closeDrawer(drawerView, false)
                    DrawerStatus.opening -> root.openDrawer(drawerView, true)
                    DrawerStatus.closing -> root.closeDrawer(drawerView, true)
                }
            }
        })

        root.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                value.updateFromNative(DrawerStatus.opened)
            }

            override fun onDrawerClosed(drawerView: View) {
                value.updateFromNative(DrawerStatus.closed)
            }

            // Slide progress and drag states are not reported; only the settled opened and closed
            // states reach the vdom.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerStateChanged(newState: Int) {}
        })

        // The same value object serves here and in the listener, so native updates and rendered
        // values pass through one reconciliation.
        reconciliation = CompositeReconciliation(
            SlotReconciliation("background",setter = {root.backgroundView = it}) ,
            SlotReconciliation("drawerContent",setter = {root.drawerView = it}),
            value
            )
    }

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    internal class DrawerView(context: Context) : EnDrawerView(context) {
        companion object {
            const val DRAWER_WIDTH_DP = 280f
        }
        /**
         * 280 dp is converted to pixels once, when the view is built.
         */
        val drawerWidthPx =
            EnDrawUtil.dpToPxSize(context.resources.displayMetrics, DRAWER_WIDTH_DP)
        var backgroundView: View? = null
            set(value) {
                // The old child is removed before the new one is added, so a null value simply
                // clears the slot.
                field?.also {
                    removeView(it)
                }
                field = value
                value?.also {
                    // Index 0 keeps the background first, under the drawer. With no gravity set,
                    // DrawerLayout lays it out as the main content.
                    addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
            }

        var drawerView: View? = null
            set(value) {
                field?.also {
                    removeView(it)
                }
                field = value
                value?.also {
                    // Index 1 is capped at the child count, because ViewGroup rejects an index
                    // past the child count. GravityCompat.END opens the drawer from the
                    // end edge.
                    addView(it, minOf(1, childCount), DrawerLayout.LayoutParams(drawerWidthPx,  ViewGroup.LayoutParams.MATCH_PARENT).apply{ gravity = GravityCompat.END})
                }
            }
    }
}
