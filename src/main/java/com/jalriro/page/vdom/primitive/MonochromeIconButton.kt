/*
 * Renders a tappable image view from a virtual DOM node. One composite reconciliation applies
 * style, click handling, an interaction color and an optional icon. A feature diff of the previous
 * and next nodes tags the view when its features change, and destroy recycles the composite.
 */
package com.jalriro.page.vdom.primitive

import android.view.View

import com.jalriro.page.vdom.diff.FeatureDiff
import com.jalriro.page.vdom.render.AtKeyReconciler
import com.jalriro.page.vdom.render.CompositeReconciliation
import com.jalriro.page.vdom.render.ImperativeReconciliation
import com.jalriro.page.vdom.render.NullableJsonDecoder
import com.jalriro.page.vdom.render.OnClickReconciliation
import com.jalriro.page.vdom.render.Orchestrator
import com.jalriro.page.vdom.render.RenderPass
import com.jalriro.page.vdom.render.ValueReconciler
import com.jalriro.page.vdom.ui.Interaction
import com.jalriro.page.vdom.ui.InteractiveImageView
import com.jalriro.page.vdom.ui.MonochromeIcon
import com.jalriro.util.addFeatureId

import org.json.JSONObject

class MonochromeIconButton(orchestrator: Orchestrator) : Primitive() {
    override val rootView: View

    private val root: InteractiveImageView = InteractiveImageView(orchestrator.context)
    /**
     * Each child reconciles its own key; color and icon both start as null.
     */
    private val reconciliation = CompositeReconciliation(
            Primitive.StyledReconciliation(root),
            OnClickReconciliation("onClick", root),
            ImperativeReconciliation(
                    AtKeyReconciler("color", ValueReconciler(NullableJsonDecoder(Interaction.Color.decoder), null))
            ) { color: Interaction.Color? ->
                root.setInteractionColor(color)
            },
            ImperativeReconciliation(
                    AtKeyReconciler("icon", ValueReconciler(NullableJsonDecoder(MonochromeIcon.decoder), null))
            ) { icon: MonochromeIcon? ->
                if (icon == null) {
                    // A null icon clears the drawable rather than keeping the last one.
                    root.setImageDrawable(null)
                } else {
                    root.setImageResource(icon.resourceId)
                }
            }
    )

    override fun render(renderPass: RenderPass, prev: JSONObject?, next: JSONObject) {
        reconciliation.render(renderPass, next)
        // The next feature id is written onto the view only when the diff reports a change.
        val diff = FeatureDiff(prev, next)
        if (diff.hasChanged) {
            root.addFeatureId(diff.next)
        }
    }

    override fun destroy(vdom: JSONObject) {
        reconciliation.recycle()
    }

    /**
     * Runs after root's initializer, because init blocks and property initializers execute in
     * declaration order, so rootView never reads an unset root.
     */
    init {
        rootView = root
    }
}
